/*
 * Checked exception with no fields or message; only its type carries meaning.
 */
package deit;

public final class LoadException extends Exception 
{
}
