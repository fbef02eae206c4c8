package deit;

import javax.microedition.lcdui.Graphics;

/**
 * Edge bar that forwards painting and scrolling to a ScrollBar2 and turns pointer drags into
 * scroll amounts.
 */
public final class ScrollBar extends Widget implements PointerListener {

    /**
     * Side of the box the scroll bar is attached to.
     */
    private Anchor directions = new Anchor(1);
    /**
     * Scrollable object this bar controls and paints.
     */
    private ScrollBar2 track;
    /**
     * Width of the scroll bar.
     */
    private int barWidth = 5;
    /**
     * Track color.
     */
    private int trackColor = 0xFCBA0D;
    /**
     * Thumb color.
     */
    private int thumbColor = 0x7A7A7A;
    /**
     * Length of scroll.
     */
    private int length = 1;

    /**
     * Creates a scroll bar for a scrollable object and assigns colors to it.
     * 
     * @param aScrollable
     *            scrollable object
     * @param aDirection
     *            direction of the scroll bar (not used)
     * @param aTrackColor
     *            color of the scroll bar track (wherein thumb moves)
     * @param aThumbColor
     *            color of the scroll thumb
     */
    public ScrollBar(final ScrollBar2 aScrollable, final int aDirection,
            final int aTrackColor, final int aThumbColor) {
        super();

        trackColor = aTrackColor;
        thumbColor = aThumbColor;
        track = aScrollable;
        // Both constructors set the same anchor, so the side never depends on the arguments.
        directions.setAnchor(2);

    }

    /**
     * Creates a scroll bar for a scrollable object.
     * 
     * @param aScrollable
     *            scrollable object
     * @param aDirection
     *            direction of the scroll bar (not used)
     */
    public ScrollBar(final ScrollBar2 aScrollable, final int aDirection) {
        super();

        track = aScrollable;
        directions.setAnchor(2);

    }
    
    public final void setPosition(final int x, final int y) {
        
        // The x and y parameters are not read. Only fields for sides the anchor reports are set,
        // each to barWidth + 1 (6 by default).
        if (track.isScrollable()) {
            if (directions.isLeft()) {
                this.x = barWidth + 1;
            }
            if (directions.isRight()) {
                this.width = barWidth + 1;
            }

            if (directions.isTop()) {
                this.y = barWidth + 1;
            }
            if (directions.isBottom()) {
                this.height = barWidth + 1;
            }
        } else {
            // Zero bounds make getHandler return null, so a non-scrollable bar receives no pointer
            // events.
            this.x = (0);
            this.y = (0);
            this.width = (0);
            this.height = (0);
        }
    }
    
    /**
     * Paints widget's content delimited with cuttingX1 (left), cuttingX2 (right), cuttingY1 (top) and cuttingY2 (bottom).
     * 
     * @param g
     *            graphics context
     */
    public final void paint(final Graphics g,
            final int cuttingX1,
            final int cuttingY1,
            final int cuttingX2,
            final int cuttingY2) {


        if (!track.isScrollable()) {
            return;
        }

        if (directions.isRight()) {
            // length is the divisor in the pointer handlers. It starts at 1 so a drag before the
            // first paint divides safely.
            length = cuttingY2 - cuttingY1;
            track.drawVertical(g, cuttingX2 - barWidth, cuttingY1, barWidth, cuttingY2 - cuttingY1, trackColor, thumbColor);
        }

        if (directions.isLeft()) {

            length = cuttingY2 - cuttingY1;
            track.drawVertical(g, cuttingX1, cuttingY1, barWidth, cuttingY2 - cuttingY1, trackColor, thumbColor);
        }

        if (directions.isTop()) {
            length = cuttingX2 - cuttingX1;
            track.drawHorizontal(g, cuttingX1, cuttingY1, cuttingX2 - cuttingX1, barWidth, trackColor, thumbColor);
        }

        if (directions.isBottom()) {
            length = cuttingX2 - cuttingX1;
            track.drawHorizontal(g, cuttingX1, cuttingY2 - barWidth, cuttingX2 - cuttingX1, barWidth, trackColor, thumbColor);
        }
    }
    
    public final PointerListener getHandler() {
        return (this.x==0&&this.width==0&&this.y==0&&this.height==0)? null:this;
    }

    private int pressX = 0;
    private int pressY = 0;

    /**
     * A press while this bar is already top of the router pops it and ends handling. Otherwise it
     * captures the pointer and records the start point.
     */
    public final void onPointerPressed(final InputRouter router, final int x, final int y) {
        Log.write("MgeBoxScrollBar.pointerPressed()");
        if (router.isTop(this)) {
            router.remove(this);
            return;
        }
        router.push(this);
        pressX = x;
        pressY = y;
    }

    public final void onPointerReleased(final InputRouter router, final int x, final int y) {
        if (directions.isRight() || directions.isLeft()) {
            // Converts pixels to scroll units, multiplying before dividing for integer precision.
            // A 20-pixel drag on a 200-pixel track with max 1000 scrolls by 100.
            track.scrollBy((y - pressY) * track.max / length);
        } else if (directions.isTop() || directions.isBottom()) {
            track.scrollBy((x - pressX) * track.max / length);
        }
        router.remove(this);
        pressY = y;
        pressX = x;
    }

    public final void onPointerDragged(final InputRouter router, final int x, final int y) {
        if (directions.isRight() || directions.isLeft()) {
            track.scrollBy((y - pressY) * track.max / length);
        } else if (directions.isTop() || directions.isBottom()) {
            track.scrollBy((x - pressX) * track.max / length);
        }
        // Moving the reference point makes each call scroll only by the movement since the
        // previous event.
        pressY = y;
        pressX = x;
    }
    public final void onPress(InputRouter router, int index) {
    }

    public final void onRelease(InputRouter router, int index) {
    }
}
