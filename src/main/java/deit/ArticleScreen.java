/*
 * Shows one feed item full-screen: a photo centred above a coloured header band that wraps the
 * title and holds previous/next arrows bound to ItemList2's backward and forward keys. bindItem
 * must run before painting; it picks the colour scheme, computes a layout kept in static fields
 * for all instances, and builds the header and photo once, reusing them for later items. Selection
 * drives image loading: a one-second delayed callback starts a download or falls back to the
 * cache, and deselection cancels pending callbacks. Key presses go to both the header and photo
 * handlers, pointer presses only to the part under the point.
 */
package deit;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ArticleScreen extends Widget2 implements PointerListener, TimeoutListener
{
    private boolean ready;
    private FeedItem item;
    private Control header;
    private PhotoView content;

    /**
     * Shared layout, computed by the first bindItem after resetLayout and reused by every
     * instance.
     */
    private static TextMetrics font;
    private static int imageHeight;
    private static int headerHeight;
    private static int imageWidth;
    private static int offsetX;
    private static int offsetY;

    private int topColor;
    private int bottomColor;
    private int textColor;
    private Animation prevArrow;
    private Animation nextArrow;
    private ItemFilter listener;

    /**
     * Zeroing imageHeight makes the next bindItem recompute the font and all geometry.
     */
    public static final void resetLayout() {
        imageHeight = 0;
    }

    public ArticleScreen(ItemFilter listener) {
        this.ready = false;
        this.header = null;
        this.content = null;
        this.topColor = 255;
        this.bottomColor = 255;
        this.textColor = 255;
        this.prevArrow = new Animation();
        this.nextArrow = new Animation();
        this.listener = null;
        this.listener = listener;
    }

    public final void bindItem(FeedItem item) {
        this.item = item;
        this.ready = true;
        // Categories other than 1, 2 and 4 keep the previous item's scheme, or the constructor's
        // values on a first bind.
        switch(this.item.getCategory()) {
        case 1:
            this.topColor = 7518536;
            this.bottomColor = 9699165;
            this.textColor = 17155;
            this.prevArrow.setFrame(Strings.SLIDE_POLITICS_PREV);
            this.nextArrow.setFrame(Strings.SLIDE_POLITICS_NEXT);
            break;
        case 2:
            this.topColor = 7234;
            this.bottomColor = 17311;
            this.textColor = 16777215;
            this.prevArrow.setFrame(Strings.SLIDE_ECONOMICS_PREV);
            this.nextArrow.setFrame(Strings.SLIDE_ECONOMICS_NEXT);
            break;
        case 4:
            this.topColor = 2329061;
            this.bottomColor = 8041708;
            this.textColor = 15071228;
            this.prevArrow.setFrame(Strings.SLIDE_CIVIL_PREV);
            this.nextArrow.setFrame(Strings.SLIDE_CIVIL_NEXT);
            break;
        }

        // Runs after the switch, so tag 1 overrides any category scheme.
        if(this.item.getTagId() == 1) {
            this.topColor = 16770048;
            this.bottomColor = 16776192;
            this.textColor = 0;
            this.prevArrow.setFrame(Strings.SLIDE_TOP_PREV);
            this.nextArrow.setFrame(Strings.SLIDE_TOP_NEXT);
        }

        // the layout is shared by all screens and computed once
        if(imageHeight == 0) {
            // Setting indices 0, 1 and 2 map to the MIDP small (8), medium (0) and large (16) font
            // sizes; any other index keeps small.
            int size = 8;
            if(Settings.getSlideFontIndex() == 0) {
                size = 8;
            } else if(Settings.getSlideFontIndex() == 1) {
                size = 0;
            } else if(Settings.getSlideFontIndex() == 2) {
                size = 16;
            }
            font = new TextMetrics(Font.getFont(0, 0, size));
            // The photo is 4:3: a 240-wide screen gives 240*240/320 = 180, while wider screens
            // start from a height of 240.
            if(this.width.extent > 240) {
                imageHeight = 240;
            } else {
                imageHeight = this.width.extent * 240 / 320;
            }

            // Header starts at three lines plus 10, capped at a quarter of the screen; spare
            // height then grows it up to six lines plus 10, otherwise the photo shrinks. Example:
            // height 320, photo 180, spacing 15: min(55, 80) = 55; 235 < 320 so 140, which exceeds
            // 90, giving 100.
            headerHeight = Math.min(font.getLineSpacing() * 3 + 10, DrawUtil.getScreenHeight() / 4);
            if((imageHeight + headerHeight) < this.getHeight()) {
                headerHeight = this.getHeight() - imageHeight;
                if(headerHeight > font.getLineSpacing() * 6) {
                    headerHeight = font.getLineSpacing() * 6 + 10;
                }
            } else {
                imageHeight = this.getHeight() - headerHeight;
            }

            // Width follows the final height at 4:3 and is centred. With spare height the photo is
            // centred above the header: (320 - 100)/2 - 90 = 20 in the example above; otherwise
            // offsetY keeps its last value.
            imageWidth = imageHeight * 320 / 240;
            offsetX = this.width.extent / 2 - imageWidth / 2;
            if((imageHeight + headerHeight) < this.getHeight()) {
                offsetY = (this.height.extent - headerHeight) / 2 - imageHeight / 2;
            }
        }

        // Built only once, so the arrow command items are added a single time; later binds change
        // just the title and photo item.
        if(this.header == null) {
            this.header = new Control();
            this.header.setFont(font);
            this.header.enableWrap(true);
            this.header.setAlignment(32);
            this.header.setHeight(headerHeight);
            this.header.setWidth(this.width.max);
            this.header.addElement(new Widget(4, 5, 1, 5));
            this.header.addElement(new AlignedWidget(this.prevArrow.addCommand(ItemList2.BACKWARD_KEY, this.listener), 8));
            this.header.addElement(new AlignedWidget(this.nextArrow.addCommand(ItemList2.FORWARD_KEY, this.listener), 2));
        }

        if(this.content == null) {
            this.content = new PhotoView();
            this.content.setWidth(imageWidth);
            this.content.setHeight(imageHeight);
        }

        this.header.setText(item.getTitle());
        this.content.setItem(item);
    }

    public final void stop() {
        if(this.content != null) {
            this.content.loadFromCache();
        }
    }

    protected final void onLayoutWidth() {
        this.width.setMax(this.width.extent);
    }

    protected final void onLayoutHeight() {
        this.height.setMax(this.height.extent);
    }

    /**
     * Draws a black background and the photo, then the header band at the bottom: a 3-pixel
     * bottomColor strip on its top edge, topColor below it, the wrapped title, and the date at the
     * header's nominal top.
     */
    public final void paintContent(Graphics g) {
        if(!this.ready)
            return;

        g.setColor(0);
        g.fillRect(0, 0, this.width.extent, this.height.extent);
        if(this.content != null) {
            this.content.paintAt(g, offsetX, offsetY);
        }

        // Uses the header's actual height so the band sits flush with the bottom edge.
        int y = this.getHeight() - this.header.getInner().getHeight();
        g.setColor(this.topColor);
        g.fillRect(0, y + 3, this.width.max, this.height.max);
        g.setColor(this.bottomColor);
        g.fillRect(0, y, this.width.max, 3);
        this.header.withColor(this.textColor);
        this.header.getInner().paintAt(g, 0, y);

        g.setColor(0xffffff);
        TextMetrics.small().drawAligned(g, this.item.getDateText(), DrawUtil.getScreenWidth() / 2, this.getHeight() - ArticleScreen.headerHeight, 33);
    }

    public final void update() {
        if(!this.ready) {
            return;
        }
        if(this.header != null) {
            this.header.update();
        }
    }

    /**
     * A photo in state 0 gets a load one second after selection; deselecting cancels this screen's
     * and the photo's callbacks and resets a photo in state 3.
     */
    public final void setSelected(boolean value) {
        super.setSelected(value);
        if(value && this.content != null && this.content.state == 0) {
            DelayedCallback.schedule(1000, this, 0);
        }

        if(!value) {
            DelayedCallback.cancel(this);
            if(this.content != null) {
                DelayedCallback.cancel(this.content);
                if(this.content.state == 3) {
                    this.content.resetState();
                }
            }
        }
    }

    /**
     * Id 0 is the callback scheduled in setSelected; with auto-loading off only a cached image is
     * shown.
     */
    public final void onTimeout(int callbackId) {
        if(callbackId == 0 && this.content != null) {
            if(!Settings.isAutoLoadImages()) {
                this.content.loadFromCache();
                return;
            }
            this.content.loadImage();
        }
    }

    public final void start() {
        if(this.content != null) {
            this.content.cancelDownload();
        }
    }

    public final PointerListener getHandler() {
        return this;
    }

    /**
     * Both handlers get every key, so both may react to the same press.
     */
    public final void onPress(InputRouter input, int button) {
        if(this.header != null && this.header.getInner().getHandler() != null) {
            this.header.getInner().getHandler().onPress(input, button);
        }

        if(this.content != null && this.content.getInner().getHandler() != null) {
            this.content.getInner().getHandler().onPress(input, button);
        }
    }

    public final void onRelease(InputRouter input, int button) {
    }

    /**
     * contains uses the positions recorded at the last paint, so hits follow where each part was
     * drawn.
     */
    public final void onPointerPressed(InputRouter input, int x, int y) {
        if(this.header != null && this.header.getInner().getHandler() != null && this.header.getInner().contains(x, y)) {
            this.header.getInner().getHandler().onPointerPressed(input, x, y);
        }

        if(this.content != null && this.content.getInner().getHandler() != null && this.content.getInner().contains(x, y)) {
            this.content.getInner().getHandler().onPointerPressed(input, x, y);
        }
    }

    public final void onPointerReleased(InputRouter input, int x, int y) {
    }

    public final void onPointerDragged(InputRouter input, int x, int y) {
    }

}
