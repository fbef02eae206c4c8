/*
 * Checked exception whose message is the given text.
 */
package deit;

public final class FeedException extends Exception
{
    public FeedException(int numChars, String text) {
        super(text);
    }
}
