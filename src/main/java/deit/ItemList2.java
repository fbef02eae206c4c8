/*
 * Keeps a list of widgets laid end to end along one axis, vertical or horizontal, with at most one
 * selected item and a cursor box that slides to it. The width and height scroll bars get their
 * ranges from the item sizes: the sum along the axis and the largest size across it. Selecting an
 * item records its pixel span in selStart/selEnd. Each update then moves scrollPos/targetPos
 * toward that span, keeps it in view, and marks the item selected once the span is reached.
 * Insert, rotate and remove shift these positions by the moved item's size so the cursor stays on
 * the same item. Key and pointer input goes to the selected child first, then moves the selection.
 */
package deit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemList2
        extends Widget2 implements Drawable, PointerListener, ItemFilter {

    /**
     * Events accepted by accept(): the first moves the selection forward, the second backward.
     */
    public final static Event FORWARD_KEY = new Event(1441);
    public final static Event BACKWARD_KEY = new Event(1442);
    /**
     * Holds each added widget's inner widget, in display order; an item's position is the sum of
     * the sizes of the items before it.
     */
    private Vector items = new Vector();
    private final int orientation;
    /**
     * When set and the list's width or height is fixed, children are stretched to the list's
     * extent on attach, child change and layout.
     */
    private boolean widthDirty = false;
    private boolean heightDirty = false;
    /**
     * Index into items, or -1 when nothing is selected; getSelectedItem then returns null.
     */
    private int selectedIndex = -1;
    private boolean wrapAround;
    /**
     * Widget painted behind the moving selection span, or nothing when null. By default it is the
     * result of adding a box filled with the theme cursor color to a fresh widget's container.
     */
    private Widget2 cursorLink;
    /**
     * True while the animated span has not yet reached selStart/selEnd; applyScroll does nothing
     * when it is false.
     */
    private boolean needsScroll;
    /**
     * While true, selectItem only starts the animation instead of jumping the cursor straight to
     * the item.
     */
    private boolean deferScroll;
    /**
     * scrollPos and targetPos are the current start and end of the cursor span in pixels along the
     * axis; selStart and selEnd are where they are heading.
     */
    private int scrollPos;
    private int targetPos;
    private int selStart;
    private int selEnd;
    /**
     * When true, attaching an item to a list with no selection selects the first visible item.
     */
    private boolean selectOnAdd;
    private boolean dirty;
    /**
     * Makes the horizontal visibility test use the exact item edges instead of edges moved one
     * pixel inward.
     */
    private boolean fullEdge;
    private boolean dragScroll;
    private boolean keyNavEnabled;
    private boolean pointerEnabled;
    private boolean forwardToChild;
    private boolean layoutDirty;
    /**
     * Key codes compared through KeyCodes.matchesKey; which pair is used depends on the
     * orientation.
     */
    private final int prevKey;
    private final int nextKey;
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * Same as the orientation constructor with VERTICAL.
     */
    public ItemList2() {
        wrapAround = false;
        DecoratedBox box = new DecoratedBox();
        box.fillColor = Theme.cursorColor;
        cursorLink = new Widget2().getContainer().addElement(box);
        needsScroll = false;
        deferScroll = true;
        scrollPos = 0;
        targetPos = 0;
        selStart = 0;
        selEnd = 0;
        selectOnAdd = true;
        dirty = false;
        fullEdge = false;
        dragScroll = true;
        keyNavEnabled = true;
        pointerEnabled = true;
        forwardToChild = true;
        layoutDirty = false;
        orientation = VERTICAL;
        prevKey = (orientation == VERTICAL) ? 1 : 2;
        nextKey = (orientation == VERTICAL) ? 6 : 5;
    }

    public ItemList2(int orientation) {
        wrapAround = false;
        DecoratedBox box = new DecoratedBox();
        box.fillColor = Theme.cursorColor;
        cursorLink = new Widget2().getContainer().addElement(box);
        needsScroll = false;
        deferScroll = true;
        scrollPos = 0;
        targetPos = 0;
        selStart = 0;
        selEnd = 0;
        selectOnAdd = true;
        dirty = false;
        fullEdge = false;
        dragScroll = true;
        keyNavEnabled = true;
        pointerEnabled = true;
        forwardToChild = true;
        layoutDirty = false;
        this.orientation = orientation;
        prevKey = (orientation == VERTICAL) ? 1 : 2;
        nextKey = (orientation == VERTICAL) ? 6 : 5;
    }

    /**
     * The flag stays on until the list is discarded; children added or laid out later get
     * stretched too.
     */
    public final ItemList2 invalidateWidth(boolean clear) {
        widthDirty = true;
        return this;
    }

    public final void invalidateHeight(boolean clear) {
        heightDirty = true;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * A selection exists exactly when selectedIndex is not negative.
     */
    private boolean hasSelection() {
        return selectedIndex >= 0;
    }

    public final ItemList2 setWrapAround(boolean b) {
        wrapAround = b;
        return this;
    }

    public final ItemList2 setCursorLink(Widget2 w) {
        // The inner widget is stored, so the cursor paints that widget and not any wrapper around
        // it.
        cursorLink = w.getInner();
        return this;
    }

    public final ItemList2 clearCursorLink() {
        cursorLink = null;
        return this;
    }

    public final void allowScroll(boolean b) {
        // After this, every selectItem call jumps the cursor straight to the new item.
        deferScroll = false;
    }

    public final void clearSelectOnAdd(boolean b) {
        selectOnAdd = false;
    }

    public final void markFullEdge(boolean b) {
        fullEdge = true;
    }

    public final void disableDragScroll(boolean b) {
        dragScroll = false;
    }

    public final void disableKeys(boolean b) {
        keyNavEnabled = false;
    }

    public final void disablePointer(boolean b) {
        pointerEnabled = false;
    }

    /**
     * Adds a scroll bar bound to the height model to this widget's container.
     */
    public final void addScrollBar(int cols, int total) {
        getContainer().addElement(
                new ScrollBar(height, 2, cols, total));
    }

    public final void addScrollBar() {
        getContainer().addElement(
                new ScrollBar(height, 2));
    }

    /**
     * A null widget is ignored; otherwise its inner widget is appended and attached, which may
     * select it when the list had no selection.
     */
    public final synchronized ItemList2 addItem(Widget2 w) {
        if (w == null) {
            return this;
        }
        items.addElement(w.getInner());
        attachItem(items.size() - 1);
        return this;
    }

    /**
     * The widget always goes to the front of the list, so every existing item moves one place and
     * its size further along the axis.
     */
    public final synchronized ItemList2 insertItem(Widget2 w, int pos) {
        // FIXME: hack to add item at the beginning of list
        items.insertElementAt(w.getInner(), 0);
        // Taken after the insert but before attachItem, so it is the old index, which may now
        // point at the new front item.
        int beforeIndex = selectedIndex;
        attachItem(0);
        // The selected item used to be at index 0 and is now at 1; stepping forward from 0 lands
        // on it again and selectItem recomputes its span.
        if (beforeIndex == 0) {
            if (!selectNext()) {
                if (!selectPrevious()) {
                    resetSelection();
                }
            }
        } else if (selectedIndex > 0) {
            // Every span moves by the new item's size; in a vertical list a 20 px item turns a
            // selection spanning 40..60 at index 2 into 60..80 at index 3.
            selectedIndex++;
            int max = 0;
            switch (orientation) {
                case VERTICAL:
                    max = w.getInner().getHeight();
                    // Set scrolling target values
                    scrollPos += max;
                    targetPos += max;
                    selStart += max;
                    selEnd += max;
                    break;
                default:
                    max = w.getInner().getWidth();
                    // Set scrolling target values
                    scrollPos += max;
                    targetPos += max;
                    selStart += max;
                    selEnd += max;
                    break;
            }
        }
        // Scrolls so the shifted span stays in view and the content does not appear to jump.
        switch (orientation) {
            case VERTICAL:
                height.ensureVisible(scrollPos, targetPos);
                break;
            default:
                width.ensureVisible(scrollPos, targetPos);
                break;
        }
        return this;
    }

    /**
     * Rotates the list by one: the last item becomes the first. The list must not be empty,
     * because Vector.lastElement throws on an empty vector.
     */
    public final void moveLastToFirst() {
        // Index of the item being moved.
        int del = items.size() - 1;
        // Move the selection off the last item
        if (selectedIndex == del) {
            // Wrapping is turned off for the moment, so the selection moves to a real neighbour
            // instead of wrapping onto the item being moved.
            boolean beforeWrap = wrapAround;
            wrapAround = false;
            if (!selectPrevious()) {
                if (!selectNext()) {
                    resetSelection();
                }
            }
            wrapAround = beforeWrap;
        }
        // The moved item's size is taken from this reference after the move; it is the item now at
        // index 0.
        Widget2 w = (Widget2) items.lastElement();
        items.removeElementAt(del);
        items.insertElementAt(w.getInner(), 0);
        // Adjust current selection
        if (selectedIndex >= 0) {
            // Every remaining item sits one place later, e.g. a 30 px moved item turns a span of
            // 100..130 into 130..160.
            selectedIndex++;
        }
        int max = 0;
        switch (orientation) {
            case VERTICAL:
                max = w.getInner().getHeight();
                // Set scrolling target values
                scrollPos += max;
                targetPos += max;
                selStart += max;
                selEnd += max;
                break;
            default:
                max = w.getInner().getWidth();
                // Set scrolling target values
                scrollPos += max;
                targetPos += max;
                selStart += max;
                selEnd += max;
                break;
        }
        switch (orientation) {
            case VERTICAL:
                height.ensureVisible(scrollPos, targetPos);
                break;
            default:
                width.ensureVisible(scrollPos, targetPos);
                break;
        }
    }

    /**
     * Rotates the list by one: the first item becomes the last, pulling every other item one place
     * and one item size back.
     */
    public final void moveFirstToLast() {
        // Move the selection off the first item
        if (selectedIndex == 0) {
            // Wrapping is turned off for the moment, so the selection cannot land on the same
            // first item again after wrapping.
            boolean beforeWrap = wrapAround;
            wrapAround = false;
            if (!selectNext()) {
                if (!selectPrevious()) {
                    resetSelection();
                }
            }
            wrapAround = beforeWrap;
        }
        // Get first item and place in the end
        Widget2 item = (Widget2) items.firstElement();
        items.removeElementAt(0);
        items.addElement(item.getInner());
        // Adjust current selection
        if (selectedIndex > 0) {
            // With a 30 px first item, a selection at index 3 spanning 90..120 becomes index 2
            // spanning 60..90.
            selectedIndex--;
            int max = 0;
            if (orientation == VERTICAL) {
                max = item.getInner().getHeight();
                // Set scrolling target values
                scrollPos -= max;
                targetPos -= max;
                selStart -= max;
                selEnd -= max;
                height.ensureVisible(scrollPos, targetPos);
            } else {
                max = item.getInner().getWidth();
                // Set scrolling target values
                scrollPos -= max;
                targetPos -= max;
                selStart -= max;
                selEnd -= max;
                width.ensureVisible(scrollPos, targetPos);
            }
        }
    }

    /**
     * The selection is reset first because resetSelection reads the selected item, which must
     * still be in the list.
     */
    public final synchronized void clearItems() {
        resetSelection();
        for (int i = 0; i < items.size(); i++) {
            ((Widget2) items.elementAt(i)).getInner().parent = null;
        }
        items.removeAllElements();
        width.setMax(0);
        height.setMax(0);
    }

    /**
     * Zeroing the spans also hides the cursor, which paintContent draws only while scrollPos
     * differs from targetPos.
     */
    private synchronized void resetSelection() {
        if (!hasSelection()) {
            return;
        }
        if (getSelectedItem().isSelected()) {
            getSelectedItem().setSelected(false);
        }
        selectedIndex = -1;
        needsScroll = false;
        scrollPos = 0;
        targetPos = 0;
        selStart = 0;
        selEnd = 0;
    }

    /**
     * Moves the selection off the item before removing it. The item is removed by identity, and
     * items after it shift back by its size.
     */
    public final synchronized void removeItem(int i) {
        Widget2 del = getItem(i);
        // A selected item hands the selection to the next visible item, or else to the previous
        // one, with wrapping off; if neither exists the selection is cleared.
        if (selectedIndex == i) {
            boolean beforeWrap = wrapAround;
            wrapAround = false;
            // Select a neighbour, first next, and if not possible then previous
            if (!selectNext()) {
                if (!selectPrevious()) {
                    // Nothing selected
                    resetSelection();
                }
            }
            wrapAround = beforeWrap;
        }
        del.getInner().parent = null;
        // Ranges are recomputed at once from the remaining items.
        items.removeElement(del);
        updateWidthRange();
        updateHeightRange();
        // Adjust current selection
        if (selectedIndex > i) {
            // A neighbour chosen above had its span computed while the removed item still counted,
            // so this shift also corrects that span.
            selectedIndex--;
            int removeHeight = 0;
            if (orientation == VERTICAL) {
                removeHeight =
                        del.getInner().getHeight();
                // Set scrolling target values
                scrollPos -= removeHeight;
                targetPos -= removeHeight;
                selStart -= removeHeight;
                selEnd -= removeHeight;
                height.ensureVisible(scrollPos, targetPos);
            } else {
                removeHeight =
                        del.getInner().getWidth();
                // Set scrolling target values
                scrollPos -= removeHeight;
                targetPos -= removeHeight;
                selStart -= removeHeight;
                selEnd -= removeHeight;
                width.ensureVisible(scrollPos, targetPos);
            }
        }
    }

    /**
     * An out-of-range index, including -1, makes elementAt throw; the exception is caught and null
     * is returned.
     */
    public final Widget2 getItem(int i) {
        try {
            return (Widget2) items.elementAt(i);
        } catch (Exception e) {
            // Protect against out of bounds
        }
        return null;
    }

    public final int itemCount() {
        return items.size();
    }

    public final Widget2 getSelectedItem() {
        try {
            return (Widget2) items.elementAt(selectedIndex);
        } catch (Exception e) {
            // Protect against out of bounds
        }
        return null;
    }

    /**
     * Called for a child whose size changed; the child is stretched again if needed and both
     * ranges are recomputed.
     */
    public final void onChildChanged(Widget2 w) {
        if (widthDirty && isWidthFixed()) {
            w.setWidth(width.extent);
        }
        if (heightDirty && isHeightFixed()) {
            w.setHeight(height.extent);
        }
        updateWidthRange();
        updateHeightRange();
    }

    /**
     * Vertical lists take the widest item as the width range, horizontal lists the sum of widths:
     * items 40, 60 and 50 wide give 60 or 150.
     */
    private void updateWidthRange() {
        switch (orientation) {
            case VERTICAL:
                ScrollBar2 maxBar = width;
                int maxWidth = 0;
                for (int i = 0; i < items.size(); i++) {
                    Widget2 w = (Widget2) items.elementAt(i);
                    if (maxWidth < w.getWidth()) {
                        maxWidth = w.getWidth();
                    }
                }
                maxBar.setMax(maxWidth);
                break;
            case HORIZONTAL:
                ScrollBar2 sumBar = width;
                int totalWidth = 0;
                for (int i = 0; i < items.size(); i++) {
                    totalWidth += ((Widget2) items.elementAt(i)).getWidth();
                }
                sumBar.setMax(totalWidth);
                break;
        }
    }

    /**
     * The mirror of updateWidthRange: vertical lists sum heights, horizontal lists take the
     * tallest item.
     */
    private void updateHeightRange() {
        switch (orientation) {
            case VERTICAL:
                ScrollBar2 sumBar = height;
                int totalHeight = 0;
                for (int i = 0; i < items.size(); i++) {
                    totalHeight +=
                            ((Widget2) items.elementAt(i)).getHeight();
                }
                sumBar.setMax(totalHeight);
                break;
            case HORIZONTAL:
                ScrollBar2 maxBar = height;
                int maxHeight = 0;
                for (int i = 0; i < items.size(); i++) {
                    Widget2 w = (Widget2) items.elementAt(i);
                    if (maxHeight < w.getHeight()) {
                        maxHeight = w.getHeight();
                    }
                }
                maxBar.setMax(maxHeight);
                break;
        }
    }

    /**
     * Out-of-range or invisible targets leave the selection unchanged. The new item's selected
     * flag is not set here; applyScroll sets it when the cursor arrives.
     */
    public final void selectItem(int i) {
        if ((i < 0) || (i >= items.size())) {
            return;
        }
        Widget2 item = (Widget2) items.elementAt(i);
        if (!item.isVisible()) {
            return;
        }
        if (hasSelection()) {
            getSelectedItem().setSelected(false);
        }
        selectedIndex = i;
        int pos = this.selectedIndex;
        // The span is found by summing sizes up to and including the target, hidden items too:
        // heights 20, 30 and 25 with i = 2 give p = 75, selStart = 50 and selEnd = 75.
        if (orientation == VERTICAL) {
            int p = 0;
            for (int j = 0; j <= pos; j++) {
                p += ((Widget2) items.elementAt(j)).getHeight();
            }
            selStart =
                    p - ((Widget2) items.elementAt(pos)).getHeight();
            selEnd = p;
        } else {
            int p = 0;
            for (int j = 0; j <= pos; j++) {
                p += ((Widget2) items.elementAt(j)).getWidth();
            }
            selStart =
                    p - ((Widget2) items.elementAt(pos)).getWidth();
            selEnd = p;
        }
        needsScroll = true;
        if (!deferScroll) {
            scrollToSelected();
        }
    }

    public final void selectItemAndScroll(int i) {
        selectItem(i);
        scrollToSelected();
    }

    /**
     * Moves the cursor straight to the target span; applyScroll then sees the arrival in the same
     * call and marks the item selected.
     */
    public final void scrollToSelected() {
        scrollPos = selStart;
        targetPos = selEnd;
        applyScroll();
    }

    /**
     * Returns false when no other visible item exists. A forward step animates, and a wrap back to
     * an earlier index jumps, so the cursor does not slide across the whole list.
     */
    public boolean selectNext() {
        int pos = selectedIndex;
        // Find next visible
        int tries = 0;
        do {
            // With no selection the search starts at index 0. On an empty list it stops at once
            // with pos back at -1.
            pos++;
            if (pos >= items.size()) {
                if (wrapAround) {
                    pos = 0;
                } else {
                    pos = selectedIndex;
                    break;
                }
            }
            // The tries counter caps the search at one pass over the list, so it ends even when no
            // item is visible.
            if (tries++ >= items.size()) {
                pos =
                        selectedIndex;
                break;
            }
        } while (!((Widget2) items.elementAt(pos)).isVisible());
        // Check if still in same place
        if (pos == selectedIndex) {
            return false;
        }
        if (selectedIndex < pos) {
            selectItem(pos);
        } else {
            selectItemAndScroll(pos);
        }
        return true;
    }

    /**
     * Mirror of selectNext; a backward step animates, and a wrap to a later index jumps.
     */
    public boolean selectPrevious() {
        int pos = selectedIndex;
        // Find prev visible
        int tries = 0;
        do {
            pos--;
            if (pos < 0) {
                if (wrapAround) {
                    pos = items.size() - 1;
                } else {
                    pos = selectedIndex;
                    break;
                }
            }
            // The cap is one less than selectNext's because the start item itself is never a
            // candidate.
            if (tries++ >= items.size() - 1) {
                pos =
                        selectedIndex;
                break;
            }

        } while (!((Widget2) items.elementAt(pos)).isVisible());
        // Check if still in the same place
        if (pos == selectedIndex) {
            return false;
        }
        if (selectedIndex > pos) {
            selectItem(pos);
        } else {
            selectItemAndScroll(pos);
        }
        return true;
    }

    /**
     * Links the item to this list, stretches it when flagged, refreshes both ranges and, when
     * nothing is selected and selectOnAdd holds, jumps to the first visible item.
     */
    private void attachItem(int at) {
        Widget2 w = (Widget2) items.elementAt(at);
        w.getInner().parent = this;
        if (widthDirty && isWidthFixed()) {
            w.getInner().setWidth(width.extent);
        }
        if (heightDirty && isHeightFixed()) {
            w.getInner().setHeight(height.extent);
        }
        updateHeightRange();
        updateWidthRange();
        if (!hasSelection() && selectOnAdd) {
            selectNext();
            scrollToSelected();
        }
    }

    /**
     * Per-frame step: advance the cursor animation, then let every child update itself.
     */
    public synchronized void update() {
        applyScroll();
        for (int i = 0; i < items.size(); i++) {
            ((Widget2) items.elementAt(i)).getInner().update();
        }
    }

    /**
     * Moves the animated span one step toward the selected span through DrawUtil.interpolate and
     * keeps it on screen. It keeps waking the game loop until the span arrives.
     */
    private synchronized void applyScroll() {
        if (!needsScroll) {
            return;
        }
        // Walk to target position
        scrollPos = DrawUtil.interpolate(scrollPos, selStart, 3, 0);
        targetPos = DrawUtil.interpolate(targetPos, selEnd, 3, 0);
        // Keep the moving range visible
        switch (orientation) {
            case VERTICAL:
                // ensureVisible is skipped when the start is still short of selStart while the
                // bar's value is past scrollPos, or the end is still beyond selEnd while the value
                // is before scrollPos.
                if (scrollPos < selStart && height.value > scrollPos) {
                    break;
                }
                if (targetPos > selEnd && height.value < scrollPos) {
                    break;
                }
                height.ensureVisible(scrollPos, targetPos);
                break;
            case HORIZONTAL:
                if (scrollPos < selStart && width.value > scrollPos) {
                    break;
                }
                if (targetPos > selEnd && width.value < scrollPos) {
                    break;
                }
                width.ensureVisible(scrollPos, targetPos);
                break;
        }
        // Have we arrived?
        if ((scrollPos == selStart) && (targetPos == selEnd)) {
            // End animation
            needsScroll = false;
            // Set selected
            try {
                // Errors here, e.g. when no item is selected, are logged and do not stop the
                // animation from ending.
                if (!getSelectedItem().isSelected()) {
                    getSelectedItem().setSelected(true);
                }
            } catch (Exception e) {
                Log.error("MgeList: setFocus() " + e + " "
                        + e.getMessage());
            }
        }
        // Make sure we're set for another go
        GameLoop.getInstance().wakeUp();
    }

    /**
     * Outside a vertical list with stretched heights, each child resets its own height first. The
     * parent link is cleared around each child's call and restored after, and the ranges are
     * recomputed once at the end.
     */
    public final void resetHeight() {
        if ((orientation != VERTICAL) || !heightDirty) {
            for (int i = 0; i < items.size(); i++) {
                Widget2 w = (Widget2) items.elementAt(i);
                w.getInner().parent = null;
                w.getInner().resetHeight();
                w.getInner().parent = this;
            }
            updateWidthRange();
            updateHeightRange();
            super.resetHeight();
        } else {
            super.resetHeight();
        }
    }

    /**
     * A new width is pushed to every child only when stretching is on and the width is fixed; the
     * parent link is cleared around each call as in resetHeight.
     */
    protected final void onLayoutWidth() {
        if (widthDirty && isWidthFixed()) {
            for (int i = 0; i < items.size(); i++) {
                Widget2 w = (Widget2) items.elementAt(i);
                w.getInner().parent = null;
                w.getInner().setWidth(width.extent);
                w.getInner().parent = this;
            }
            updateWidthRange();
            updateHeightRange();
        }
    }

    protected final void onLayoutHeight() {
        if (heightDirty && isHeightFixed()) {
            for (int i = 0; i < items.size(); i++) {
                Widget2 w = (Widget2) items.elementAt(i);
                w.getInner().parent = null;
                w.getInner().setHeight(height.extent);
                w.getInner().parent = this;
            }
            updateWidthRange();
            updateHeightRange();
        }
    }

    /**
     * Paints the cursor first, then the items in two passes, so a selected item is drawn over any
     * neighbour it overlaps.
     */
    protected final synchronized void paintContent(Graphics g) {
        int pos = 0;
        // Paint the cursor behind the selection
        if (cursorLink != null) {
            switch (orientation) {
                case VERTICAL:
                    // An empty span means no cursor; across the axis the cursor spans the whole
                    // range of the bar.
                    if (scrollPos != targetPos) {
                        cursorLink.setWidth(width.max);
                        cursorLink.setHeight(targetPos - scrollPos);
                        cursorLink.paintAt(g, 0, scrollPos);
                    }
                    break;
                default:
                    if (scrollPos != targetPos) {
                        cursorLink.setWidth(targetPos - scrollPos);
                        cursorLink.setHeight(height.max);
                        cursorLink.paintAt(g, scrollPos, 0);
                    }
            }
        }
        // Paint items which aren't selected first, selected one is drawn on top
        switch (orientation) {
            case VERTICAL:
                pos = 0;
                // pos grows by every item's size, painted or not, which matches how selectItem
                // sums spans.
                for (int i = 0; i < items.size(); i++) {
                    Widget2 item = (Widget2) items.elementAt(i);
                    if (!item.getInner().isSelected()) {
                        paintItemVertical(g, item.getInner(), pos, item.getInner().getHeight());
                    }
                    pos += item.getHeight();
                }
                pos = 0;
                for (int i = 0; i < items.size(); i++) {
                    Widget2 item = (Widget2) items.elementAt(i);
                    if (item.getInner().isSelected()) {
                        paintItemVertical(g, item.getInner(), pos, item.getInner().getHeight());
                    }
                    pos += item.getHeight();
                }
                break;
            case HORIZONTAL:
                pos = 0;
                for (int i = 0; i < items.size(); i++) {
                    Widget2 item = (Widget2) items.elementAt(i);
                    if (!item.getInner().isSelected()) {
                        paintItemHorizontal(g, item, pos, item.getInner().getWidth());
                    }
                    pos += item.getInner().getWidth();
                }
                pos = 0;
                for (int i = 0; i < items.size(); i++) {
                    Widget2 item = (Widget2) items.elementAt(i);
                    if (item.getInner().isSelected()) {
                        paintItemHorizontal(g, item, pos, item.getInner().getWidth());
                    }
                    pos += item.getInner().getWidth();
                }
                break;
        }
    }

    /**
     * The item is painted only if its top, bottom or middle row is visible, with the edges moved
     * one pixel inward. Its horizontal offset follows the list's alignment: with width.max 100 and
     * a 60 px item, right gives 40 and centre gives 20.
     */
    private void paintItemVertical(
            Graphics g, Widget2 e, int pos, int size) {
        // Make sure we're visible, check either upper, lower or middle edge
        if (!height.isVisible(pos + 1)
            && !height.isVisible((pos + size) - 1)
            && !height.isVisible(pos + (size / 2))) {
            // Move out of the way
            e.x = 1000;
            e.y = 1000;
            return;
        }
        int aligned = 0;
        if (getAlignment().isRight()) {
            aligned = width.max - e.getInner().getWidth();
        } else if (getAlignment().isHCenter()) {
            aligned = (width.max / 2)
                      - (e.getInner().getWidth() / 2);
        }
        // Paint this element
        try {
            e.getInner().paintAt(
                    g,
                    aligned,
                    pos);
        } catch (Exception ex) {
            Log.warn("MgeList.paintItemVert " + ex);
        }
    }

    /**
     * Horizontal counterpart of paintItemVertical; fullEdge tests the exact edges. Bottom or
     * centre alignment sets the vertical offset from height.max.
     */
    private void paintItemHorizontal(
            Graphics g, Widget2 e, int pos, int size) {
        // Make sure we're visible, check either upper, lower or middle edge
        if (!width.isVisible(pos + (fullEdge ? 0 : 1))
            && !width.isVisible((pos + size) - (fullEdge ? 0 : 1))
            && !width.isVisible(pos + (size / 2))) {
            // Move out of the way
            e.x = 1000;
            e.y = 1000;
            return;
        }
        int aligned = 0;
        if (getAlignment().isBottom()) {
            aligned = height.max - e.getInner().getHeight();
        } else if (getAlignment().isVCenter()) {
            aligned = (height.max / 2)
                      - (e.getInner().getHeight() / 2);
        }
        // Paint this element
        try {
            e.getInner().paintAt(
                    g,
                    pos,
                    aligned);
        } catch (Exception ex) {
            Log.warn("MgeList.paintItemHoriz " + ex);
        }
    }

    /**
     * Returns true for either navigation event even when the selection could not move.
     */
    public final boolean accept(Event e) {
        if (e.matches(FORWARD_KEY)) {
            selectNext();
            return true;
        }
        if (e.matches(BACKWARD_KEY)) {
            selectPrevious();
            return true;
        }
        return false;
    }

    /**
     * When the list gains the selection with no item selected, it selects the first visible item
     * and jumps the cursor there.
     */
    public final void setSelected(boolean b) {
        super.setSelected(b);
        if (b && !hasSelection()) {
            selectNext();
            scrollToSelected();
        }
    }

    public final PointerListener getHandler() {
        return this;
    }

    /**
     * If this list is already on top of the router, it removes itself and sends the key through
     * the router again. Otherwise the selected child sees the key first; if the child changed the
     * router's top, the list stops there. A navigation key that moves the selection pushes this
     * list onto the router.
     */
    public final void onPress(InputRouter ir, int key) {
        if (ir.isTop(this)) {
            ir.remove(this);
            ir.keyPressed(key);
            return;
        }
        PointerListener prevTop = ir.getTop();
        if (forwardToChild) {
            if (getSelectedItem() != null) {
                if (getSelectedItem().getHandler() != null) {
                    getSelectedItem().getHandler().onPress(ir, key);
                }
            }
            if (prevTop != ir.getTop()) {
                return;
            }
        }
        if (keyNavEnabled) {
            boolean shouldGrab = false;
            if (KeyCodes.matchesKey(key, prevKey)) {
                shouldGrab = selectPrevious();
            } else if (KeyCodes.matchesKey(key, nextKey)) {
                shouldGrab = selectNext();
            }
            if (shouldGrab) {
                ir.push(this);
            }
        }
    }

    public final void onRelease(InputRouter ir, int key) {
        ir.remove(this);
    }

    /**
     * A second press while on top removes the list and resends the press. Otherwise the list
     * pushes itself and passes the press to the selected child only when the point lies inside it.
     */
    public final void onPointerPressed(InputRouter ir, int x, int y) {
        if (ir.isTop(this)) {
            ir.remove(this);
            ir.pointerPressed(x, y);
            return;
        } else {
            ir.push(this);
        }
        PointerListener prevTop = ir.getTop();
        if (forwardToChild) {
            if (getSelectedItem() != null) {
                if (getSelectedItem().getHandler() != null) {
                    if (getSelectedItem().contains(x, y)) {
                        getSelectedItem().getHandler().onPointerPressed(ir, x, y);
                    }
                }
            }
            if (prevTop != ir.getTop()) {
                return;
            }
        }
    }

    /**
     * A tap selects an item only if both the press point and the release point lie inside the same
     * visible unselected item. The selection changes before pointerEnabled is checked, so
     * disabling the pointer only stops the press and release being passed on to the new item.
     */
    public final void onPointerReleased(InputRouter ir, int x, int y) {
        ir.remove(this);
        // Check if we're on any of the unselected
        Widget2 mine = null;
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            Widget2 p = (Widget2) items.elementAt(i);
            if (p.isVisible()) {
                if (getSelectedItem() != p) {
                    if (p.contains(ir.getPressX(), ir.getPressY())) {
                        mine = p;
                        pos = i;
                        break;
                    }
                }
            }
        }
        // Select the item if the pointer is still on it
        if ((mine != null) && mine.contains(x, y)) {
            selectItem(pos);
        } else {
            mine = null;
        }
        if (mine != null) {
            if (!pointerEnabled) {
                return;
            }
            if (getSelectedItem() != null) {
                if (getSelectedItem().getHandler() != null) {
                    if (getSelectedItem().contains(x, y)) {
                        selectItemAndScroll(selectedIndex);
                        getSelectedItem().getHandler().onPointerPressed(ir, x, y);
                        ir.pointerReleased(x, y);
                    }
                }
            }
        }
    }

    /**
     * Scrolls by the distance from the last pointer position; moving from y 100 to y 110 scrolls
     * the height bar by -10.
     */
    public final void onPointerDragged(InputRouter ir, int x, int y) {
        if (dragScroll) {
            height.scrollBy(ir.getLastY() - y);
            width.scrollBy(ir.getLastX() - x);
        }
    }
}
