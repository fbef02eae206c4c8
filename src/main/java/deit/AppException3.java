/*
 * Checked exception with an optional message and no extra state.
 */
package deit;

public final class AppException3 extends Exception {
    public AppException3() {
    }

    public AppException3( String message ) {
        super( message );
    }
}
