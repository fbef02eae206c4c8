package deit;

/*
 * Item filter interface class
 */

public interface ItemFilter {
	/**
	 * Called once per event; the result decides whether the event passes the filter.
	 */
	public boolean accept(Event event);
}
