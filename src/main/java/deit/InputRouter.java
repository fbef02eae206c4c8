/*
 * Keeps a stack of pointer listeners in a singleton and sends each key and pointer event only to
 * the listener on top, which is the last one pushed. After each dispatch it wakes the game loop,
 * and an exception from a listener is logged rather than passed to the caller. It also records
 * where the pointer was pressed and where it last was, and listeners can read these back during
 * their callbacks.
 */
package deit;

import java.util.Vector;

/*
 * Dispatches input events to the topmost listener
 */

public final class InputRouter {

	private static InputRouter instance = null;
	
	/**
	 * Ordered from bottom to top; the last element is the active listener, and push or remove
	 * change which one receives events.
	 */
	private Vector listeners = new Vector(); 
	
	public static InputRouter getInstance() {
		if (instance == null) {
			instance = new InputRouter();
		}
		return instance;
	}
	
	private InputRouter() {
	}
	
	/**
	 * Returns null rather than throwing when nothing has been pushed.
	 */
	public final PointerListener getTop() {
		if (this.listeners.size() != 0) {
			return (PointerListener)this.listeners.lastElement();
		}
		return null;
	}
	
	public final synchronized void push(PointerListener t) {
		this.listeners.addElement(t);
	}
	
	public final synchronized void remove(PointerListener t) {
		this.listeners.removeElement(t);
	}
	
	/**
	 * False on an empty stack; the check compares identity, so an equal but distinct object is not
	 * the top.
	 */
	public final synchronized boolean isTop(PointerListener t) {
		if (this.listeners.size() == 0) {
			return false;
		}
		else {
			return (t == this.listeners.lastElement());
		}
	}
	
	/**
	 * Returns the listener just below the top, or null with fewer than two entries; for listeners
	 * A, B, C it gives B.
	 */
	public final PointerListener getPrevious() {
		if (this.listeners.size() <= 1) {
			return null;
		}
		else {
			return (PointerListener)this.listeners.elementAt(this.listeners.size() - 2);
		}
	}
	
	/**
	 * Press coordinates are stored before the top listener is called, so getPressX and getPressY
	 * already report the new press inside onPointerPressed.
	 */
	private int pressX = 0, pressY = 0;
	private int lastX = 0, lastY = 0;
	
	public final synchronized void keyPressed(int keyCode) {
		try {
			if (this.listeners.size() != 0) {
                ((PointerListener)this.listeners.lastElement()).onPress(this, keyCode);
			}
			GameLoop.getInstance().wakeUp();
		} catch (Exception e) {
			Log.error("ControlSource.keyPressed " + e.getClass().getName() + e.getMessage());
		}
	}
	
	public final synchronized void keyRepeated(int keyCode) {
		if (this.listeners.size() != 0) {
			this.listeners.lastElement();
		}
	}
	
	public final synchronized void keyReleased(int keyCode) {
		try {
			if (this.listeners.size() != 0) {
                ((PointerListener)this.listeners.lastElement()).onRelease(this, keyCode);
			}
			GameLoop.getInstance().wakeUp();
		} catch (Exception e) {
			Log.error("ControlSource.keyReleased " + e.getClass().getName() + e.getMessage());
		}
	}
	
	/*
	 * Pointer
	 */

	public final int getPressX() {
		return pressX;
	}
	
	public final int getPressY() {
		return pressY;
	}
	
	public final int getLastX() {
		return lastX;
	}
	
	public final int getLastY() {
		return lastY;
	}
	
	public final synchronized void pointerPressed(int x, int y) {
		try {
			// store press state
			this.pressX = x;
			this.pressY = y;
			if (this.listeners.size() != 0) {
                ((PointerListener)this.listeners.lastElement()).onPointerPressed(this, x, y);
			}
			// store last state
			this.lastX = x;
			this.lastY = y;
			// continue game loop
			GameLoop.getInstance().wakeUp();
		} catch (Exception e) {
			Log.error("ControlSource.pointerPressed " + e.getClass().getName() + e.getMessage());
		}
	}

	public final synchronized void pointerDragged(int x, int y) {
		try {
            if (this.listeners.size() != 0) {
                ((PointerListener)this.listeners.lastElement()).onPointerDragged(this, x, y);
			}
			// Updated only after dispatch, so inside onPointerDragged getLastX and getLastY still
			// give the previous point; a drag from 10 to 14 lets the listener compute a step of 4.
			this.lastX = x;
			this.lastY = y;
			GameLoop.getInstance().wakeUp();
		} catch (Exception e) {
			Log.error("ControlSource.pointerDragged " + e.getClass().getName() + e.getMessage());
		}
	}

	public final synchronized void pointerReleased(int x, int y) {
		try {
            if (this.listeners.size() != 0) {
                ((PointerListener)this.listeners.lastElement()).onPointerReleased(this, x, y);
			}
			// store last state
			this.lastX = x;
			this.lastY = y;
			
			// continue game loop
			GameLoop.getInstance().wakeUp();
			
		} catch (Exception e) {
			Log.error("ControlSource.pointerReleased " + e.getClass().getName() + e.getMessage());
		}
	}
	
}
