package deit;

/**
 * Event posted through EventRouter; events with one id match each other.
 */
public class Event {
    private static int nextId = -1;
    private static Event none = new Event();

    private final int id;

    public Event(int id) {
        this.id = id;
    }

    // an event with an id of its own, matched only by itself
    public Event() {
        synchronized (Event.class) {
            this.id = nextId--;
        }
    }

    public final boolean matches(Event other) {
        return other != null && other.id == this.id;
    }

    public static Event getNone() {
        return none;
    }
}
