/*
 * Callback a container receives when a child Widget2 changes; Control.setText calls it.
 */
package deit;

public interface Drawable {
    void onChildChanged(Widget2 component);
}
