/*
 * Widget that shows a single sprite frame at its own origin. setFrame chooses the sprite and sets
 * the widget's maximum width and height to that sprite's size, and paintContent then draws it at
 * (0, 0).
 */
package deit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation extends Widget2 {
    private int frameId;
    private int altFrameId;
    private Image frameImage;

    public Animation() {
        this.frameId = -1;
        this.altFrameId = -1;
        this.frameImage = null;
    }

    /**
     * An out-of-range frame id comes back as an IndexOutOfBoundsException with this class's own
     * message. The method returns this, so it can be chained as in ArticleItem.
     */
    public final Animation setFrame(int frameId) {
        this.frameId = frameId;
        try {
            this.width.setMax(DrawUtil.getSpriteWidth(frameId));
            this.height.setMax(DrawUtil.getSpriteHeight(frameId));
        } catch (IndexOutOfBoundsException e) {
            throw new IndexOutOfBoundsException("MgeImage.asFrame: idFrame faild!");
        }

        return this;
    }

    public final void paintContent(Graphics g) {
        // frameId stays -1 until setFrame is called, so this branch draws nothing before then.
        if (this.frameId != -1) {
            DrawUtil.drawSprite(g, this.frameId, 0, 0);
        } else if (this.altFrameId != -1) {
            DrawUtil.drawAnimation(g, (byte) this.altFrameId, 0, 0);
        }
    }

    public final void update() {
    }
}
