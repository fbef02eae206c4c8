package deit;

/**
 * Waits for first of one of the predefined event types.
 */
public final class AnyOfWaiter implements ItemFilter {


    private volatile boolean waiting = false;
    private Event result = Event.getNone();

    private static AnyOfWaiter instance = null;
    private static Object lock = new Object();

    // singleton
    private AnyOfWaiter() {
    }

    public static AnyOfWaiter getInstance() {
        if (instance == null) {
            instance = new AnyOfWaiter();
        }
        return instance;
    }

    /**
     * Accepts events and notifies waiting thread from another thread.
     *
     * @param event event.
     * @return false.
     */
    public final synchronized boolean accept(Event event) {
        // Only a thread blocked in waitFirst receives the event; events that arrive while nobody
        // waits are dropped. Always returns false, unlike NetworkTask, which returns true for
        // events it handles.
        synchronized (lock) {
            if (waiting) {
                result = event;
                lock.notifyAll();
            }
        }
        return false;
    }

    /**
     * Blocks until an incoming event matches one of the given events and returns that array entry,
     * not the received event. Returns Event.getNone() when interrupted. An empty array never
     * matches, so it then returns only on interrupt.
     */
    public Event waitFirst(Event[] events) {
        try {
            // start listening to incoming events
            EventRouter.getInstance().addListener(this);

            while (true) {
                try {
                    // wait for the next event; the flag is set under the lock
                    // so that accept cannot notify before the wait begins
                    synchronized (lock) {
                        waiting = true;
                        lock.wait();
                        waiting = false;
                    }
                } catch (InterruptedException ex) {
                    // interrupted
                    return Event.getNone();
                }

                // what was received from the event bus?
                for (int i = 0; i < events.length; i++) {
                    // Earlier entries win when several match.
                    if (result.matches(events[i])) {
                        return events[i];
                    }
                }
            }
        } finally {
            // always stop listening
            EventRouter.getInstance().removeListener(this);
        }
    }
}
