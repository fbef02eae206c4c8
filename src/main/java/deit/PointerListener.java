/*
 * Receives key presses and releases, plus pointer press, release and drag positions, each together
 * with the InputRouter that delivered it.
 */
package deit;

public interface PointerListener
{
	public abstract void onPress(InputRouter inputRouter, int keyCode);
	public abstract void onRelease(InputRouter inputRouter, int keyCode);
	public abstract void onPointerPressed(InputRouter inputRouter, int pointerX, int pointerY);

	public abstract void onPointerReleased(InputRouter inputRouter, int pointerX, int pointerY);
	public abstract void onPointerDragged(InputRouter inputRouter, int pointerX, int pointerY);
}
