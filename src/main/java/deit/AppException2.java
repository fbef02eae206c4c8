/*
 * Checked exception type that adds no state or behaviour to Exception.
 */
package deit;

public final class AppException2 extends Exception {

}
