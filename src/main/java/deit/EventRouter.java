/*
 * Delivers events to registered listeners on a thread of its own. post appends to the inbox under
 * the object lock and wakes the thread; run swaps inbox and outbox, then delivers each outbox
 * event in order to every listener. Queued listener additions and removals are applied before each
 * event, so listeners can register or unregister from inside accept without disturbing the pass in
 * progress. getInstance creates the router lazily; start must precede stop, which ends the thread,
 * drops queued events and clears the instance so the next getInstance builds a fresh router.
 */
package deit;

import java.util.Vector;

public final class EventRouter implements Runnable
{
    private static EventRouter instance = null;
    private Event currentEvent;
    private Thread thread;
    /**
     * Live listener list, read and changed only on the router thread.
     */
    private final Vector pending;
    private final Vector pendingAdds;
    private final Vector pendingRemovals;
    /**
     * volatile so the router thread sees stop's write without taking a lock.
     */
    private volatile boolean stopped;
    private final Vector queueOne;
    private final Vector queueTwo;
    /**
     * inbox takes posts, outbox is drained by run; the two always refer to queueOne and queueTwo
     * in some order.
     */
    private Vector inbox;
    private Vector outbox;

    public static EventRouter getInstance() {
        if(instance == null) {
            instance = new EventRouter();
        }

        return instance;
    }

    private EventRouter() {
        pending = new Vector();
        pendingAdds = new Vector();
        pendingRemovals = new Vector();
        stopped = false;
        queueOne = new Vector();
        queueTwo = new Vector();
        inbox = queueOne;
        outbox = queueTwo;
        currentEvent = null;
    }

    public final void start() {
        thread = new Thread(this);

        thread.start();
    }

    public final void addListener(ItemFilter listener) {
        synchronized(pendingAdds) {
            pendingAdds.addElement(listener);
        }
    }

    public final void removeListener(ItemFilter listener) {
        synchronized(pendingRemovals) {
            pendingRemovals.addElement(listener);
        }
    }

    public final void post(Event command) {
        if(stopped) {
            return;
        }

        try {
            synchronized(this) {
                inbox.addElement(command);
                notify();
            }
        } catch(Exception e) {
            Log.warn((new StringBuffer()).append("").append(e).toString());
        }
    }

    public final void run() {
        try {
            while(!stopped) {
                // The wait times out each second, so the loop re-checks stopped and the inbox even
                // when no notify arrives.
                while(inbox.size() == 0) {
                    try {
                        synchronized(this) {
                            wait(1000L);
                        }
                    } catch(InterruptedException ee) { }

                    if(stopped) {
                        return;
                    }
                }
                // swap the queues so posting can go on while events are delivered;
                // under the lock that post adds under, so no new event is cleared
                synchronized(this) {
                    if(inbox == queueOne) {
                        outbox = queueOne;
                        inbox = queueTwo;
                        inbox.removeAllElements();
                    } else if(inbox == queueTwo) {
                        outbox = queueTwo;
                        inbox = queueOne;
                        inbox.removeAllElements();
                    }
                }

                if(stopped) {
                    return;
                }

                while(outbox.size() != 0 && !stopped) {
                    this.currentEvent = (Event)outbox.elementAt(0);
                    outbox.removeElementAt(0);
                    if(stopped) {
                        return;
                    }

                    Event currentEvent = this.currentEvent;
                    synchronized(pendingAdds) {
                        // Queued additions are appended last-registered first.
                        for(int i = pendingAdds.size() - 1; i >= 0; i--) {
                            pending.addElement(pendingAdds.elementAt(i));
                        }

                        pendingAdds.removeAllElements();
                    }
                    int index;
                    synchronized(pendingRemovals) {
                        for(int i = pendingRemovals.size() - 1; i >= 0; i--) {
                            pending.removeElement(pendingRemovals.elementAt(i));
                        }

                        pendingRemovals.removeAllElements();
                        index = 0;
                    }
                    // An exception from one listener skips the remaining listeners for this event
                    // only; the loop goes on with the next event.
                    try {
                        for(; index < pending.size(); index++) {
                            ((ItemFilter)pending.elementAt(index)).accept(currentEvent);
                        }

                    } catch(Exception e) {
                        Log.error((new StringBuffer()).append(getClass().getName()).append(": ").append(e.getClass().getName()).append(" ").append(e.getMessage()).toString());
                    }
                }
            }
        } catch(Exception e) {
            System.out.println((new StringBuffer()).append(" EventRouter thread: ").append(e).toString());
        }
    }

    /**
     * Throws when start was never called. Clearing both queues drops undelivered events; join
     * waits until run returns after the notify.
     */
    public final void stop() {
        if(thread == null) {
            throw new IllegalStateException("EventRouter not started");
        }
        stopped = true;
        queueOne.removeAllElements();
        queueTwo.removeAllElements();
        synchronized(this) {
            notify();
        }
        try {
            if(thread.isAlive()) {
                thread.join();
            }
        } catch(InterruptedException interruptedexception) { }
        instance = null;
    }
}
