/*
 * Text widget that wraps, aligns and scrolls its content. setText wraps the text, sets the width
 * maximum from the widest line and the height maximum from the line count, precomputes each line's
 * alignment offset and notifies the parent. paintContent draws only the lines that fall in the
 * visible band of height. Key presses are recorded in a KeyBinding, and update turns held keys
 * into fixed-point scrolling that speeds up while held and decays after release. Pointer drags
 * scroll directly by the pointer's movement.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public class Control extends Widget2 implements PointerListener {
    public String text;

    /**
     * lines and lineOffsets are parallel arrays rebuilt together in setText; lineOffsets[i] is the
     * x position at which lines[i] is drawn.
     */
    private String[] lines = new String[0];
    private int[] lineOffsets = new int[0];

    /**
     * When enabled, getHeight() is passed to the font's wrap as its third argument; otherwise 0 is
     * passed.
     */
    private boolean wrapEnabled = false;

    public final void enableWrap(boolean enable) {
        this.wrapEnabled = enable;
    }

    private int color = Theme.textColor;
    private TextMetrics font = Theme.textFont;

    public final void resetScroll(int axis) {
        this.scrollMode = 1;
    }

    /**
     * scrollOffset is a fixed-point speed. Holding a key adds scrollSpeed (0.5) per update, up to
     * maxScroll (13), so it takes 26 updates to reach full speed. After release the speed is
     * divided by deceleration (2) on each update until it falls below 0.5, and then it is zeroed.
     */
    private int scrollStep = 26;
    private int scrollMode = 1;
    private int scrollOffset = 0;
    private int maxScroll = FixedMath.fromInt(13);
    private int deceleration = FixedMath.fromInt(2);
    private int scrollSpeed = FixedMath.fromString("0.5");

    /**
     * Records which key codes are currently held. onPress binds them and onRelease releases them,
     * and update reads them every frame.
     */
    private KeyBinding keys = new KeyBinding();

    public Control() {
        setText("");
    }

    public Control(String text) {
        setText(text);
    }

    public void paintContent(Graphics g) {
        g.setColor(color);
        int scanLine = 0;

        // Skips whole lines until it reaches one whose top or bottom edge is visible, adding one
        // line spacing to scanLine for each line skipped.
        int startLine;
        for (startLine = 0; startLine < lines.length; ++startLine) {
            if (!height.isVisible(scanLine)
                    && !height.isVisible(scanLine + font.getLineSpacing())) {
                scanLine += font.getLineSpacing();
            } else {
                break;
            }
        }

        // Drawing stops once the next line's top falls outside the visible band, so at most one
        // partly visible line is drawn at the bottom.
        for (int i = startLine; i < lines.length; ++i) {
            String line = lines[i];
            font.draw(g, line, lineOffsets[i], scanLine);
            scanLine += font.getLineSpacing();

            if (!height.isVisible(scanLine)) {
                break;
            }
        }
    }

    public String toString() {
        return text;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        // null is treated as empty text, so getText and toString never return null after this
        // call.
        if (null == text) {
            text = "";
        }
        this.text = text;
        // A fixed width wraps at width.extent; otherwise 0 is passed as the wrap width.
        if (isWidthFixed()) {
            wrapLines(width.extent);
            width.setMax(maxLineWidth());
        } else {
            wrapLines(0);
            width.setMax(maxLineWidth());
        }

        // Empty text still reserves one line of height.
        int lineCount = (lines.length == 0) ? 1 : lines.length;
        height.setMax(font.getLineSpacing() * lineCount);

        // Offsets are computed from width.extent. That is why they are recomputed on every call,
        // including the re-wrap triggered by onLayoutWidth.
        lineOffsets = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            lineOffsets[i] = lineOffset(this, lines[i]);
        }

        // Tells the container that this control's size may have changed.
        if (null != parent) {
            parent.onChildChanged(this);
        }
    }

    // width start of a line for the component's alignment
    private static int lineOffset(Control control, String line) {
        if (!control.getAlignment().isLeft()) {
            if (control.getAlignment().isHCenter()) {
                return control.width.extent / 2 - control.font.measureWidth(line) / 2;
            } else if (control.getAlignment().isRight()) {
                return control.width.extent - control.font.measureWidth(line);
            }
            return 0;
        }
        return 0;
    }

    /**
     * A fixed width may have changed during layout, so the text is wrapped again against the new
     * extent.
     */
    public void onLayoutWidth() {
        if (isWidthFixed()) {
            setText(text);
        }
    }

    /**
     * Any exception from wrapping is caught, and the control shows a single line with the error
     * instead, so setText never fails on wrapping. The return value is the total line height.
     */
    private int wrapLines(int width) {
        try {
            lines = font.wrap(text, width, ((wrapEnabled) ? getHeight() : 0));
        } catch (Exception e) {
            lines = new String[]{new StringBuffer().append("Error text wraping: ").append(e).toString()};
        }
        return lines.length * font.getLineSpacing();
    }

    /**
     * Returns 0 when there are no lines.
     */
    private int maxLineWidth() {
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            int w = font.measureWidth(line);
            if (width < w) {
                width = w;
            }
        }
        return width;
    }

    public final Control withColor(int color) {
        this.color = color;
        return this;
    }


    public void update() {
        if (scrollMode == 1) {
            if (keys.matches(6)) {
                // Reversing direction first resets the speed to 0, so the new direction builds up
                // from rest instead of first cancelling the old momentum.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                scrollOffset += scrollSpeed;
                if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                }
            } else if (keys.matches(1)) {
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
                scrollOffset -= scrollSpeed;
                if (scrollOffset < -maxScroll) {
                    scrollOffset = -maxScroll;
                }
            } else if (scrollOffset != 0) {
                scrollOffset = FixedMath.divide(scrollOffset,
                        deceleration);
                if (FixedMath.abs(scrollOffset) < scrollSpeed) {
                    scrollOffset = 0;
                }
            }
            // While any speed remains, the control scrolls by its integer part and wakes the
            // GameLoop.
            if (scrollOffset != 0) {
                height.scrollBy(FixedMath
                        .toInt(scrollOffset));
                GameLoop.getInstance().wakeUp();
            }
        }
    }

    /**
     * Wrapping, widths and line height all depend on the font, so the text is laid out again.
     */
    public final void setFont(TextMetrics font) {
        this.font = font;
        setText(text);
    }

    public PointerListener getHandler() {
        return this;
    }

    /**
     * When this control is already on top of the router's stack, a second press removes it and
     * replays the key through the router.
     */
    public void onPress(InputRouter event, int button) {
        if (event.isTop(this)) {
            event.remove(this);
            event.keyPressed(button);
        } else {
            // The key is bound first, and the control pushes itself as the input handler only if
            // that direction (6 toward the end, 1 toward the start) can still scroll. Otherwise it
            // unbinds the key and returns without capturing.
            keys.bind(button);
            if ((keys.matches(6)) && (!height.isAtEnd())) {
                event.push(this);
            } else if ((keys.matches(1)) && (!height.isAtStart())) {
                event.push(this);
            } else {
                keys.release(button);
                return;
            }
            if (scrollMode == 0) {
                if ((!height.isAtStart()) && (keys.matches(1))) {
                    height.scrollBy(-scrollStep);
                    if (height.isAtStart()) {
                        keys.release(1);
                    }
                }
                if ((!height.isAtEnd()) && (keys.matches(6))) {
                    height.scrollBy(scrollStep);
                    if (height.isAtEnd()) {
                        keys.release(6);
                    }
                }
                if ((!width.isAtStart()) && (keys.matches(2))) {
                    width.scrollBy(-scrollStep);
                    if (width.isAtStart()) {
                        keys.release(2);
                    }
                }
                if ((!width.isAtEnd()) && (keys.matches(5))) {
                    width.scrollBy(scrollStep);
                    if (width.isAtEnd()) {
                        keys.release(5);
                    }
                }
            }
        }
    }

    /**
     * Ends capture: the key is released and the control leaves the router stack.
     */
    public final void onRelease(InputRouter event, int button) {
        keys.release(button);
        event.remove(this);
    }

    /**
     * A press while this control is on top hands the press back to the router. Otherwise the
     * control captures the pointer only if content overflows on either axis.
     */
    public final void onPointerPressed(InputRouter event, int lx, int ly) {
        if (event.isTop(this)) {
            event.remove(this);
            event.pointerPressed(lx, ly);
        } else if (height.isScrollable() ||
                width.isScrollable()) {
            event.push(this);
        }
    }

    public final void onPointerReleased(InputRouter event, int lx, int ly) {
        // Scrolls by the distance from the last pointer position to the release point. A last y of
        // 120 and a release at 100 scroll height by +20.
        height.scrollBy(event.getLastY() - ly);
        width.scrollBy(event.getLastX() - lx);
    }

    public final void onPointerDragged(InputRouter event, int lx, int ly) {
        // A vertical drag continues while it moves away from the end that has been reached.
        // Dragging toward the end when height is already at its end, or toward the start when it
        // is at its start, gives up the capture.
        if (((event.getLastY() - ly <= 0) || (!height.isAtEnd()))
                && ((event.getLastY() - ly >= 0) || (!height.isAtStart()))) {
            height.scrollBy(event.getLastY() - ly);
            width.scrollBy(event.getLastX() - lx);
        } else {
            event.remove(this);
        }
    }
}
