/*
 * Checked exception for analyzer failures; the three-argument form appends the offending line's
 * number and text.
 */
package org.jalsatec.lod;

final class AnalyzerError extends Exception
{
    AnalyzerError(String errMsg)
    {
        super(errMsg);
    }

    AnalyzerError(String errMsg, int lineNumber, String line)
    {
        super(errMsg + '\n' + lineNumber + ": " + line);
    }
}
