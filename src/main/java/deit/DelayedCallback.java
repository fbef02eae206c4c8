package deit;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/*
 * Class representing delayed execution of another class
 */

public final class DelayedCallback extends TimerTask {

	private TimeoutListener callback = null;
	private int argument = 0;
	
	/**
	 * Holds tasks that are scheduled but have not yet run or been cancelled; cancel() looks them
	 * up here by listener.
	 */
	private static Vector pending = new Vector();
	
	// one timer thread serves every callback
	private static Timer timer = new Timer();
	
	// constructor
	private DelayedCallback(TimeoutListener callback, int argument) {
		this.callback = callback;
		this.argument = argument;
	}
	
	// schedule new event
	public static void schedule(int delay, TimeoutListener cb, int arg) {
		DelayedCallback instance = new DelayedCallback(cb, arg);
		pending.addElement(instance);
		// Delay is in milliseconds. Every task runs on the one shared timer thread, so a slow
		// onTimeout delays all the others.
		timer.schedule(instance, delay);
	}
	
	// cancel timer event
	public static void cancel(TimeoutListener cb) {
		TimerTask task;
		// Only the first pending task for this listener is cancelled; any later one still fires.
		if ((task = takePending(cb)) != null) {
			task.cancel();
		}
	}
	
	// find and remove from pending list
	private static synchronized DelayedCallback takePending(TimeoutListener cb) {
		for (int i = 0; i < pending.size(); ++i) { 
			DelayedCallback t = (DelayedCallback)pending.elementAt(i);
			if (t.callback == cb) {
				pending.removeElementAt(i);
				return t;
			}
		}
		return null;
	}

	// callback
	public void run() {
		// remove from pending
		takePending(this.callback);
		// callback
		this.callback.onTimeout(this.argument);
	}
	
}
