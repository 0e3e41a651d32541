/*
 * Tests the Analyzer's rules for word shapes against one Analyzer loaded from the "prim.set"
 * resource. makePrimitive and makeAffix return objects whose type names the letter pattern. Input
 * that breaks a rule raises PrimitiveError or AffixError, and each message is compared word for
 * word. analyzeWord returns a WordType directly, with INVALID when no shape fits. buildComplex
 * returns null when any word it is given is not a known primitive.
 */
package org.jalsatec.lod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.jalsatec.lod.Analyzer.AffixType;
import org.jalsatec.lod.Analyzer.WordType;
import org.jalsatec.util.ProgressWindow;
import org.junit.BeforeClass;
import org.junit.Test;

public class AnalyzerTest
{
    private static Analyzer analyzer;

    @BeforeClass
    public static void load() throws Exception
    {
        // If loading throws, JUnit runs none of the tests in this class and reports the error
        // against each of them.
        analyzer = new Analyzer("prim.set", new ProgressWindow("Loading", 'a', 'z'));
    }

    @Test
    public void primitivesOfEachShapeAreMade() throws Exception
    {
        // In these cases each type name spells the letter pattern: "tivno" is consonant, vowel,
        // consonant, consonant, vowel.
        assertEquals(WordType.CVCCV, analyzer.makePrimitive("tivno").getType());
        assertEquals(WordType.CCVCV, analyzer.makePrimitive("plozu").getType());
        assertEquals(WordType.CV, analyzer.makePrimitive("ne").getType());
    }

    @Test
    public void withoutMustOtherWordsAreClassedOnTheirLeadingLetters() throws Exception
    {
        // The second argument is false in every call here; "bou" is consonant, vowel, vowel.
        assertEquals(WordType.CVV, analyzer.analyzeWord("bou", false));
        assertEquals(WordType.VV, analyzer.analyzeWord("ai", false));
        assertEquals(WordType.CVV, analyzer.analyzeWord("a", false));
        // A five-letter word that fails is tested again on its first three letters.
        assertEquals(WordType.CVV, analyzer.analyzeWord("boa9z", false));
        // "tsnto" fails as five letters, and its first three letters "tsn" fail as well, so the
        // result is INVALID.
        assertEquals(WordType.INVALID, analyzer.analyzeWord("tsnto", false));
        // A four-letter word fits no shape and has no shorter form that is tried.
        assertEquals(WordType.INVALID, analyzer.analyzeWord("blan", false));
    }

    @Test
    public void eachRejectedPrimitiveSaysWhy()
    {
        // Each pair holds an input and the exact message expected, so any change to the wording in
        // Analyzer breaks this test. The cases also fix which rule is reported first: "t9nto"
        // reports its second letter, although its third letter is a consonant too.
        final String[][] cases = {
            { "atlan", "Primitive \"atlan\" begins with a vowel" },
            { "9tlan", "Primitive \"9tlan\" begins with a non-letter" },
            { "tanao", "Fourth letter of primitive \"tanao\" is a vowel" },
            { "tan9o", "Fourth letter of primitive \"tan9o\" is a non-letter" },
            { "tantk", "Primitive \"tantk\" ends with a consonant" },
            { "tant9", "Primitive \"tant9\" ends with a non-letter" },
            { "taeto", "Second and third letters of primitive \"taeto\" are both vowels" },
            { "ta9to", "Third letter of primitive \"ta9to\" is a non-letter" },
            { "tsnto", "Second and third letters of primitive \"tsnto\" are both consonants" },
            { "ts9to", "Third letter of primitive \"ts9to\" is a non-letter" },
            { "t9nto", "Second letter of primitive \"t9nto\" is a non-letter" },
            { "bou", "Primitive \"bou\" is three letters" },
            { "ae", "Primitive \"ae\" begins with a vowel" },
            { "tk", "Both letters of primitive \"tk\" are consonants" },
            { "t9", "Second letter of primitive \"t9\" is a non-letter" },
            { "9a", "Primitive \"9a\" begins with a non-letter" },
            { "a", "Primitive \"a\" is one letters" },
            { "blan", "Primitive \"blan\" not two or five letters" },
        };
        for (String[] rejected : cases)
            try
            {
                analyzer.makePrimitive(rejected[0]);
                // fail throws an AssertionError, which is not a PrimitiveError, so it escapes the
                // catch and names the input that was wrongly accepted.
                fail(rejected[0]);
            }
            catch (Analyzer.PrimitiveError error)
            {
                assertEquals(rejected[1], error.getMessage());
            }
    }

    @Test
    public void aComplexIsBuiltAroundWordsThatAreNoPrimitives()
    {
        // The result is null whichever position the non-primitive word takes.
        assertNull(analyzer.buildComplex(new String[] { "qxqxq", "tivno" }));
        assertNull(analyzer.buildComplex(new String[] { "tivno", "qxqxq" }));
    }

    @Test
    public void affixesOfEachShapeAreMadeAndOthersRejected() throws Exception
    {
        // "plo" is accepted as a CCV affix of "tivno" even though those letters do not occur in
        // it, so these cases check only the affix's own shape.
        final Analyzer.Primitive primitive = analyzer.makePrimitive("tivno");
        assertEquals(AffixType.CVV, analyzer.makeAffix(primitive, "tio").getType());
        assertEquals(AffixType.CVC, analyzer.makeAffix(primitive, "tiv").getType());
        assertEquals(AffixType.CCV, analyzer.makeAffix(primitive, "plo").getType());
        final String[][] cases = {
            { "ti", "Affix \"ti\" not three letters" },
            { "ati", "Affix \"ati\" begins with a vowel" },
            { "9ti", "Affix \"9ti\" begins with a non-letter" },
            { "t9i", "Second letter of affix \"t9i\" is a non-letter" },
            { "ti9", "Affix \"ti9\" ends with a non-letter" },
            { "pl9", "Affix \"pl9\" ends with a non-letter" },
            { "plk", "Affix \"plk\" is all consonants" },
        };
        for (String[] rejected : cases)
            try
            {
                analyzer.makeAffix(primitive, rejected[0]);
                // As above, fail escapes the AffixError catch and reports the input that was
                // accepted.
                fail(rejected[0]);
            }
            catch (Analyzer.AffixError error)
            {
                assertEquals(rejected[1], error.getMessage());
            }
    }
}
