/*
 * Checked exception carrying the message of a dictionary loading or lookup failure.
 */
package org.jalsatec.lod;

final class DictionaryError extends Exception
{
    DictionaryError(String errMsg)
    {
        super(errMsg);
    }
}
