/*
 * Starts the program: the constructor loads dict.eng, dict.log and prim.set one after another,
 * each behind its own progress window, and every frame created later shares the three resulting
 * objects. Each window is created and disposed on the Swing event thread through invokeAndWait,
 * while the loading runs on the calling thread. A failing stage records its message in fatalError
 * and leaves that stage and every later one null; frames receive the message. Closing the last
 * frame disposes the dictionaries and exits.
 */
package org.jalsatec.lod;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jalsatec.util.ProgressWindow;

public final class JavaLOD
{
    /**
     * The constructor runs on the main thread, so loading does not block the event thread; only
     * frame creation is queued onto it.
     */
    public static final void main(String[] args)
        throws InterruptedException, InvocationTargetException
    {
        final JavaLOD lod = new JavaLOD();
        SwingUtilities.invokeLater
        (
            new Runnable()
            {
                public void run() { lod.createFrame(null); }
            }
        );
    }

    /**
     * Pauses the calling thread; an interrupt just ends the pause early.
     */
    private final void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException error)
        { /* ignore */ }
    }

    /**
     * Open frames; when the last one is removed the program exits.
     */
    private final HashSet<LODFrame> windowSet = new HashSet<LODFrame>();
    private final Dictionary elDict;
    private final Dictionary leDict;
    private final Analyzer analyzer;
    /**
     * Message of the failing load; since later stages are skipped after a failure, at most one
     * message is ever stored.
     */
    private String fatalError = null;
    /**
     * A field rather than a local because the anonymous Runnables assign it; each stage replaces
     * it with a new window.
     */
    ProgressWindow progress;

    /**
     * Turns a load failure into null and records its message instead of throwing.
     */
    private final Dictionary makeDictionary(String name, ProgressWindow progress)
    {
        try
        {
            return new Dictionary(name, progress);
        }
        catch (DictionaryError error)
        {
            fatalError = error.getMessage();
            return null;
        }
    }

    private final Analyzer makeAnalyzer(String name, ProgressWindow progress)
    {
        try
        {
            return new Analyzer(name, progress);
        }
        catch (AnalyzerError error)
        {
            fatalError = error.getMessage();
            return null;
        }
    }

    /**
     * Must not run on the event thread, because invokeAndWait throws an Error when called from it.
     */
    JavaLOD() throws InterruptedException, InvocationTargetException
    {
        SwingUtilities.invokeAndWait
        (
            new Runnable()
            {
                public void run()
                {
                    progress = new ProgressWindow("Loading English-to-Jalsatec dictionary", 'a', 'z');
                    progress.setVisible(true);
                }
            }
        );
        sleep(500);
        // Loading happens here on the calling thread while the event thread keeps the progress
        // window painted.
        elDict = makeDictionary("dict.eng", progress);
        sleep(250);
        SwingUtilities.invokeAndWait
        (
            new Runnable()
            {
                public void run()
                {
                    progress.setVisible(false);
                    progress.dispose();
                }
            }
        );
        // The next stage runs only if the previous one succeeded; otherwise the final field is set
        // to null so it is assigned on every path.
        if (elDict != null)
        {
            SwingUtilities.invokeAndWait
            (
                new Runnable()
                {
                    public void run()
                    {
                        progress = new ProgressWindow("Loading Jalsatec-to-English dictionary", 'a', 'z');
                        progress.setVisible(true);
                    }
                }
            );
            sleep(250);
            leDict = makeDictionary("dict.log", progress);
            sleep(250);
            SwingUtilities.invokeAndWait
            (
                new Runnable()
                {
                    public void run()
                    {
                        progress.setVisible(false);
                        progress.dispose();
                    }
                }
            );
        }
        else
            leDict = null;
        if (leDict != null)
        {
            SwingUtilities.invokeAndWait
            (
                new Runnable()
                {
                    public void run()
                    {
                        progress = new ProgressWindow("Loading Jalsatec primitives", 'a', 'z');
                        progress.setVisible(true);
                    }
                }
            );
            sleep(250);
            analyzer = makeAnalyzer("prim.set", progress);
            sleep(250);
            SwingUtilities.invokeAndWait
            (
                new Runnable()
                {
                    public void run()
                    {
                        progress.setVisible(false);
                        progress.dispose();
                    }
                }
            );
        }
        else
            analyzer = null;
    }

    /**
     * Every frame gets the same dictionaries, analyzer and fatalError; main passes null for
     * modelFrame.
     */
    final void createFrame(LODFrame modelFrame)
    {
        final LODFrame frame
            = new LODFrame(this, elDict, leDict, analyzer, fatalError, modelFrame);
        windowSet.add(frame);
        frame.setVisible(true);
    }

    /**
     * Closing the last open frame releases the dictionaries and ends the program.
     */
    final void closeFrame(LODFrame frame)
    {
        windowSet.remove(frame);
        if (windowSet.isEmpty())
            dispose();
    }

    /**
     * Iterates over a copy so that windowSet may change while frames are disposed without breaking
     * the loop.
     */
    final void closeAll()
    {
        final List<LODFrame> tempList = new ArrayList<LODFrame>(windowSet);
        for (LODFrame lodFrame : tempList)
            lodFrame.dispose();
    }

    /**
     * Frees both dictionaries' record bytes, skipping any that failed to load, then ends the JVM.
     */
    private final void dispose()
    {
        if (elDict != null) elDict.dispose();
        if (leDict != null) leDict.dispose();
        System.exit(0);
    }
}
