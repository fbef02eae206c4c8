/*
 * Base for drawable widgets with scrollable width and height, alignment, visibility and selection.
 * paint clips to the widget's extent, fills the background unless its colour is -1, and offsets
 * the content either by alignment or, on a scrollable axis, by the scroll value before calling
 * paintContent. A lazily created ItemContainer holds child elements such as the ActionItem
 * commands from addCommand, and getInner returns it once it exists. Size changes reach
 * onBoundsChanged, which runs the layout hooks and then tells the parent once.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public class Widget2
{
    public Drawable parent;
    public ScrollBar2 width;
    public ScrollBar2 height;

    private Alignment alignment;
    private boolean visible;
    private boolean selected;
    private int backgroundColor;
    /**
     * Created on the first getContainer call; until then getInner returns this widget.
     */
    private ItemContainer container;

    /**
     * Absolute position recorded at the last paint and used by contains; it starts at 1000,1000
     * until the first paint.
     */
    public int x;
    public int y;

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(int c) {
        this.backgroundColor = c;
    }

    public ItemContainer getContainer() {
        if(this.container == null) {
            this.container = new ItemContainer(this);
        }
        return this.container;
    }

    public PointerListener getHandler() {
        return null;
    }

    public Widget2 getInner() {
        if(this.container != null) {
            return this.container;
        }
        return this;
    }

    public Widget2 getBase() {
        if(this instanceof ItemContainer) {
            return ((ItemContainer)this).item;
        }
        return this;
    }

    /**
     * Edges are inclusive, so a 10x10 widget at 0,0 also accepts the point 10,10.
     */
    public final boolean contains(int x, int y) {
        return inRect(this.x, this.y, this.x + this.width.extent, this.y + this.height.extent, x, y);
    }

    public static boolean inRect(int x1, int y1, int x2, int y2, int tx, int ty) {
        if(x1 <= tx && tx <= x2 && y1 <= ty && ty <= y2)
            return true;
        else
            return false;
    }

    /**
     * Exceptions from paint are swallowed, and finally restores the translation in either case.
     */
    public final void paintAt(Graphics g, int x, int y) {
        try {
            g.translate(x, y);
            paint(g);
        } catch(Exception e) {
        } finally {
            g.translate(-x, -y);
        }
    }

    public void paint(Graphics g) {
        // Records the position before any alignment or scroll offset is applied.
        x = g.getTranslateX();
        y = g.getTranslateY();
        try {
            DrawUtil.pushClip(g, 0, 0, this.width.extent, this.height.extent);
            if(this.backgroundColor != -1) {
                g.setColor(this.backgroundColor);
                g.fillRect(0, 0, this.width.extent, this.height.extent);
            }
            int offsetX = 0;
            // Example: extent 200 and content max 120 give an offset of 100 - 60 = 40 when centred
            // and 80 when right-aligned; a scrollable axis instead shifts by minus its value.
            if(!this.width.isScrollable()) {
                if(this.alignment.isRight()) {
                    offsetX += this.width.extent - this.width.max;
                } else if(this.alignment.isHCenter()) {
                    offsetX += this.width.extent / 2 - this.width.max / 2;
                }
            } else {
                offsetX -= this.width.value;
            }

            int offsetY = 0;
            if(!this.height.isScrollable()) {
                if(this.alignment.isBottom()) {
                    offsetY += this.height.extent - this.height.max;
                } else if(this.alignment.isVCenter()) {
                    offsetY += this.height.extent / 2 - this.height.max / 2;
                }
            } else {
                offsetY -= this.height.value;
            }

            try {
                g.translate(offsetX, offsetY);
                paintContent(g);
            } finally {
                g.translate(-offsetX, -offsetY);
            }
        } catch(Exception e) {
        } finally {
            // Pops the clip even when painting failed, keeping the clip stack balanced.
            DrawUtil.popClip(g);
        }
    }

    protected void paintContent(Graphics g) {
    }

    public void update() {
    }

    public final Widget2 setAlignment(int alignment) {
        this.alignment.set(alignment);
        return this;
    }

    public final Alignment getAlignment() {
        return this.alignment;
    }

    public final int getWidth() {
        return this.width.extent;
    }

    public final int getHeight() {
        return this.height.extent;
    }

    public final Widget2 setWidth(int width) {
        this.width.setExtentFixed(width);
        return this;
    }

    public final Widget2 setHeight(int height) {
        this.height.setExtentFixed(height);
        return this;
    }

    public void resetHeight() {
        this.height.restoreExtent();
    }

    protected void onLayoutWidth() {
    }

    protected void onLayoutHeight() {
    }

    public void onBoundsChanged(ScrollBar2 sb) {
        // detach the parent while relayouting so it is notified only once
        Drawable oldListener = this.parent;
        this.parent = null;
        if(sb == this.width) {
            onLayoutWidth();
        }

        if(sb == this.height) {
            onLayoutHeight();
        }

        this.parent = oldListener;
        if(this.parent != null) {
            this.parent.onChildChanged(this);
        }
    }

    public final boolean isWidthFixed() {
        return this.width.frozen;
    }

    public final boolean isHeightFixed() {
        return this.height.frozen;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Widget2 addElement(Widget e) {
        getContainer().addElement(e);
        return this;
    }

    /**
     * Each addCommand overload wraps the event in a new ActionItem, sets its listener or keys, and
     * returns whatever the container's addElement returns.
     */
    public final Widget2 addCommand(Event command, ItemFilter listener) {
        ActionItem item = new ActionItem(command);
        item.listener = listener;
        return getContainer().addElement(item);
    }

    public final Widget2 addCommand(Event command, ItemFilter listener, int codes[]) {
        ActionItem item = new ActionItem(command);
        item.listener = listener;
        item.keyCodes = codes;
        return getContainer().addElement(item);
    }

    public final Widget2 addCommand(Event command, ItemFilter listener, int keyCode) {
        ActionItem item = new ActionItem(command);
        item.listener = listener;
        item.keyCode = keyCode;
        return getContainer().addElement(item);
    }

    public final Widget2 addCommand(Event command, int keyCodes[]) {
        ActionItem item = new ActionItem(command);
        item.keyCodes = keyCodes;
        return getContainer().addElement(item);
    }

    public final Widget2 addCommand(Event command, int keyCode) {
        ActionItem item = new ActionItem(command);
        item.keyCode = keyCode;
        return getContainer().addElement(item);
    }

    public Widget2() {
        this.parent = null;
        this.width = new ScrollBar2(this);
        this.height = new ScrollBar2(this);
        this.alignment = new Alignment(5);
        this.visible = true;
        this.selected = false;
        this.backgroundColor = -1;
        this.container = null;
        this.x = 1000;
        this.y = 1000;
    }
}
