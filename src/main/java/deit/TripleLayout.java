/*
 * Singleton widget that lays out up to three child widgets, header, body and footer, in one row
 * and forwards input to them. Setting a part stores its inner widget and reruns layout, which sets
 * the row height to the tallest part and computes offsets. paintContent then draws the header at
 * the left edge, the body centred horizontally and the footer at the right edge, each centred
 * vertically. Presses are offered to the parts in turn until one part's handler becomes the
 * router's top listener.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public final class TripleLayout extends Widget2 implements PointerListener {

	private static TripleLayout instance = null;

	private Widget2 header = null;
	private Widget2 body = null;
	private Widget2 footer = null;
	private int headerY = 0;
	private int footerX = 0;
	private int footerY = 0;
	
	private int bodyX = 0;
	private int bodyY = 0;
	
	private Drawable menu = null;

	public static TripleLayout getInstance() {
		if (instance == null) {
			instance = new TripleLayout();
		}
		return instance;
	}

	/**
	 * A decorated box is added to the container at (1,1) before any part is set, so the first
	 * layout gives a height of 0.
	 */
	private TripleLayout() {
		DecoratedBox box = new DecoratedBox();
		box.x = 1;
		box.y = 1;
		this.getContainer().addElement(box);
		this.layout();
	}

	// calculate layout
	private void layout() {
		
		// maximal height
		int h = 0;

		// check header
		if (this.header != null) { h = Math.max(this.header.getInner().getHeight(), 0); }
		
		// check body
		if (this.body != null) { h = Math.max(this.body.getInner().getHeight(), h); }
		
		// check footer
		if (this.footer != null) { h = Math.max(this.footer.getInner().getHeight(), h); }
		
		// set the height
		this.setHeight(h);
		
		// check header
		if (this.header != null) { this.headerY = (this.getHeight() / 2 - this.header.getInner().getHeight() / 2); }
				
		// check body
		if (this.body != null) { 
			// bodyX holds the vertical offset and bodyY the horizontal one, and paintContent
			// passes them in that order. With a row height of 20 and a body 10 high and 100 wide
			// on a width of 176, bodyX is 5 and bodyY is 38.
			bodyX = (this.getHeight() / 2 - this.body.getInner().getHeight() / 2); 		
			bodyY = (this.getWidth() / 2 - this.body.getInner().getWidth() / 2);
		}
		
		// check footer
		if (this.footer != null) {
			footerX = (this.getHeight() / 2 - this.footer.getInner().getHeight() / 2); 
			// Right-aligns the footer: a width of 176 and a footer 30 wide give 146.
			footerY = this.getWidth() - this.footer.getInner().getWidth();
		}
		
	}
	
	/**
	 * A part counts only when it is set and has a handler, so a set part without one never
	 * receives input.
	 */
	private boolean hasHeader() {
		if (this.header == null) { return false; }
		else { return (this.header.getHandler() != null); }
	}
	
	private boolean hasFooter() {
		if (this.footer == null) { return false; }
		else { return (this.footer.getHandler() != null); }
	}
	
	private boolean hasBody() {
		if (this.body == null) { return false; }
		else { return (this.body.getHandler() != null); }
	}
	
	/*
	 * Public API
	 */
	
	public final void setHeader(Widget2 header) {
		if (header != null) {
			this.header = header.getInner();
		}
		else {
			this.header = null;
		}
		this.layout();
	}
	
	/**
	 * Only the body is dropped; the header and footer stay, and layout recomputes the height from
	 * them.
	 */
	public final void clearBody(Widget2 body) {
		this.body = null;
		this.layout();
	}
	
	public final void setFooter(Widget2 footer) {
		if (footer != null) {
			this.footer = footer.getInner();
		}
		else {
			this.footer = null;
		}
		this.layout();
	}

	public final void setContents(Widget2 header, Widget2 body, Widget2 footer) {
		if (header != null) {
			this.header = header.getInner();
		}
		else {
			this.header = null;
		}
		if (body != null) {
			this.body = body.getInner();
		}
		else {
			this.body = null;
		}
		if (footer != null) {
			this.footer = footer.getInner();
		}
		else {
			this.footer = null;
		}

		this.layout();
	}

	/*
	 * Painting
	 */

	public final void paintContent(Graphics g) {
		if (this.header != null) { this.header.getInner().paintAt(g, 0, this.headerY); }
		if (this.body != null) { this.body.getInner().paintAt(g, this.bodyY, this.bodyX); }
		if (this.footer != null) { this.footer.getInner().paintAt(g, this.footerY, this.footerX); }
	}

	/*
	 * Update
	 */

	public final void update() {
		super.update();
		if (this.header != null) { this.header.getInner().update(); }
		if (this.body != null) { this.body.update(); }
		if (this.footer != null) { this.footer.update(); }
	}

	/*
	 * PointerListener
	 */

	public final PointerListener getHandler() {
		return this;
	}
	
	/**
	 * The order is header, then footer, then body; after each call, if that part's handler is now
	 * on top of the router, the remaining parts do not get the key.
	 */
	public final void onPress(InputRouter r, int t) {

		// event for header
		if (this.hasHeader()) {
			this.header.getHandler().onPress(r, t);
			if (r.isTop(this.header.getHandler())) { return; }
		}

		// event for footer
		if (this.hasFooter()) {
			this.footer.getHandler().onPress(r, t);
			if (r.isTop(this.footer.getHandler())) { return; }
		}

		// event for body
		if (this.hasBody()) {
			this.body.getHandler().onPress(r, t);
			if (r.isTop(this.body.getHandler())) { return; }
		}

	}

	/**
	 * Key releases are not passed to the parts.
	 */
	public final void onRelease(InputRouter r, int t) {}

	/**
	 * Unlike key presses, a part is called only when the point lies inside it, but the top check
	 * still runs for parts the point missed.
	 */
	public final void onPointerPressed(InputRouter r, int x, int y) {

		// event for header
		if (this.hasHeader()) {
			if (this.header.contains(x, y)) { this.header.getHandler().onPointerPressed(r, x, y); }
			if (r.isTop(this.header.getHandler())) { return; }
		}

		// event for footer
		if (this.hasFooter()) {
			if (this.footer.contains(x, y)) { this.footer.getHandler().onPointerPressed(r, x, y); }
			if (r.isTop(this.footer.getHandler())) { return; }
		}

		// event for body
		if (this.hasBody()) {
			if (this.body.contains(x, y)) { this.body.getHandler().onPointerPressed(r, x, y); }
			if (r.isTop(this.body.getHandler())) { return; }
		}

	}

	public final void onPointerReleased(InputRouter r, int x, int y) {}

	public final void onPointerDragged(InputRouter r, int x, int y) {}

}
