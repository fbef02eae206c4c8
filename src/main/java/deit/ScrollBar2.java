package deit;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar2 {
	
	/**
	 * value is the first visible position, extent the visible length and max the total length.
	 * frozen keeps extent fixed when max changes.
	 */
	public int value = 0;
	public int extent = 0;
	public int max = 0;
	public boolean frozen = false;
	
	private int lastPos = 0;
	private Widget2 listener = null;

	public ScrollBar2() {}
	
	public ScrollBar2(Widget2 listener) {
		this.listener = listener;
	}

	/*
	 * Public API
	 */

	public final void setExtent(int extent) {
		// Only a real change re-clamps value and notifies the listener.
		if (this.extent == extent) { return; }
		else {
			this.extent = extent;
			this.value = clamp(this.value);
			if (this.listener != null) { this.listener.onBoundsChanged(this); }
		}
	}
	
	public final void setExtentFixed(int extent) {
		this.frozen = true;
		this.setExtent(extent);
	}
	
	public final void setMax(int max) {
		if (this.max == max) { return; }
		else {
			this.max = max;
			// Unless frozen, extent follows max, which leaves nothing to scroll.
			if (!this.frozen) { this.restoreExtent(); }
			this.value = clamp(this.value);
			// Notifies the listener's parent rather than the listener; restoreExtent may already
			// have called onBoundsChanged.
			if (this.listener != null && listener.parent != null) { listener.parent.onChildChanged(listener); }
		}
	}
	
	public final void restoreExtent() {
		this.frozen = false;
		this.setExtent(this.max);
	}

	// check if position lies within the visible range
	public final boolean isVisible(int p) {
		// Both ends are inclusive, so p equal to value + extent counts as visible.
		if (p >= this.value && p <= this.value + this.extent) { return true; }
		else { return false; }
	}

	public final void ensureVisible(int s, int e) {

		// check if we have a scrollable list
		if (this.max <= this.extent) { return; }

		// select new position
		int pos = this.value;

		// check that target can fit to the screen
		if ((e - s) > this.extent) { e = s + this.extent; }

		// check start and scroll position
		if (s < this.value) { pos = s; }

		// check the end and scroll position
		int p = this.value + this.extent;
		// Checked after the start test. For a range cut to extent both tests give s; e.g. value 0,
		// extent 10 and range 5 to 30 scroll to 5.
		if (e > p) { pos = e - this.extent; }

		// set scroll position (if changed)
		this.setPosition(pos);
	}
	
	public final boolean isAtStart() {
		if (this.value == 0) { return true; }
		else { return false; }
	}
	
	public final boolean isAtEnd() {
		if ((this.value + this.extent) >= this.max) { return true; }
		else { return false; }
	}

	/**
	 * Moves by s and clamps; no listener is notified.
	 */
	public final void scrollBy(int s) {
		this.setPosition(this.value + s);
	}

	private int scaleStart(int w) {
		// Divides by max, so drawing needs max above 0; e.g. value 20, max 100 and w 50 give 10.
		return ((this.value * w) / this.max);
	}

	private int scaleExtent(int w) {
		return ((this.extent * w) / this.max);
	}

	/*
	 * Implementation
	 */

	// check if scrolling even possible
	public final boolean isScrollable() {
		if (this.max <= this.extent) {
			return false;
		} else {
			return true;
		}
	}

	// change the scroll position
	private void setPosition(int p) {

		// clamp the value
		p = clamp(p);

		// check if changed
		if (this.value == p) { return; } else { this.value = p; }
		
	}
	
	/**
	 * The result lies in 0 to max - extent, and is 0 when nothing scrolls; e.g. max 100, extent 30
	 * and p 90 give 70.
	 */
	private int clamp(int p) {
		
		// clamp the value
		if (this.isScrollable() == false) {
			p = 0;
		} else {
			if (p + this.extent > this.max) {
				p = this.max - this.extent;
			}
			if (p < 0) {
				p = 0;
			}
		}
		
		return p;
	}

	/*
	 * Drawing
	 */

	public final void drawVertical(Graphics g, int x, int y, int w, int h, int fc, int bc) {

		// fill scrollbar
		g.setColor(fc);
		DrawUtil.fillRoundedFrame(g, x, y + this.scaleStart(h), w, this.scaleExtent(h));

		// border scrollbar
		g.setColor(bc);
		DrawUtil.drawRoundedFrame(g, x, y, w, h);

	}

	public final void drawHorizontal(Graphics g, int x, int y, int w, int h, int fc, int bc) {

		// fill scrollbar
		g.setColor(fc);
		DrawUtil.fillRoundedFrame(g, x + this.scaleStart(w), y, this.scaleExtent(w), h);

		// border scrollbar
		g.setColor(bc);
		DrawUtil.drawRoundedFrame(g, x, y, w, h);

	}
}
