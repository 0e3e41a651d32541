package org.jalsatec.lod;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WindowTest
{
    static final String NEW_WINDOW = "Clone another window like this one";
    static final String NEXT = "Next in the alphabet";

    static LODFrame cloneOf(LODFrame model) throws Exception
    {
        return Frames.opened(() -> Frames.button(model, NEW_WINDOW).doClick());
    }

    @Test
    public void aCloneStepsItsOwnCursorNotTheModelsOne() throws Exception
    {
        final LODFrame first = Frames.open();
        Frames.lookUp(first, "warm");
        final LODFrame clone = cloneOf(first);
        Frames.click(clone, NEXT);
        assertTrue(Frames.page(clone).startsWith("wind, "));
        assertTrue(Frames.page(first).startsWith("warm, "));
        Frames.click(first, NEXT);
        assertTrue(Frames.page(first).startsWith("wind, "));
    }
}
