package deit;

public interface PointerListener
{
	public abstract void onPress(InputRouter inputRouter, int pointerKey);
	public abstract void onRelease(InputRouter inputRouter, int pointerKey);
	public abstract void onDrag(InputRouter inputRouter, int pointerX, int pointerY);

	public abstract void onHover(InputRouter inputRouter, int pointerX, int pointerY);
	public abstract void onCancel(InputRouter inputRouter, int pointerX, int pointerY);
}
