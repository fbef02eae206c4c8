/*
 * Anything that can report a display title as a string.
 */
package deit;

public interface Titled {

    public java.lang.String getTitle();

}
