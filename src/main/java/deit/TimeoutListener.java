package deit;

/*
 * Listener for delayed callback timeouts
 */

public interface TimeoutListener {
	/**
	 * Receives the int passed to DelayedCallback.schedule, on the shared timer thread.
	 */
	public void onTimeout(int value);
}
