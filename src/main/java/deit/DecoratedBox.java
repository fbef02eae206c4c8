/*
 * Draws a box decoration in four layers: a rounded fill, a sprite icon, a rounded outline and
 * single corner pixels. Fill, icon and outline each have an active variant, which is used only
 * while the widget has a container and that container reports itself selected. A value of -1
 * leaves a colour or icon unset, so that layer is skipped. The icon setters cache the sprite's
 * size from DrawUtil, so paint can place the icon without looking it up again.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public final class DecoratedBox extends Widget {
    /**
     * Colours use -1 as unset; any other int goes straight to Graphics.setColor.
     */
    public int outlineColor = -1;
    public int fillColor = -1;
    private int iconId = -1;
    public int fallbackCornerColor = -1;
    private Alignment iconAlign = new Alignment(9);
    private int activeOutlineColor = -1;
    public int activeFillColor = -1;
    private int activeIconId = -1;
    public int cornerColor = -1;
    private Alignment activeIconAlign = new Alignment(9);
    private int iconHeight = 0;
    private int iconWidth = 0;
    private int activeIconHeight = 0;
    private int activeIconWidth = 0;

    public DecoratedBox() {
    }

    public DecoratedBox(int left, int right, int top, int bottom) {
        super(left, right, top, bottom);
    }

    /**
     * Reads the sprite's size once here, and paint uses these cached values; returns this so
     * setters can be chained.
     */
    public final DecoratedBox setIcon(int id) {
        this.iconId = id;
        this.iconHeight = DrawUtil.getSpriteHeight(id);
        this.iconWidth = DrawUtil.getSpriteWidth(id);
        return this;
    }

    public final DecoratedBox setIconWithAlign(int id, int align) {
        this.setIcon(id);
        this.iconAlign.set(align);
        return this;
    }

    // the alignment argument is not used; the active icon always gets alignment 9
    public final DecoratedBox setActiveIcon(int id, int align) {
        this.activeIconId = id;
        this.activeIconHeight = DrawUtil.getSpriteHeight(this.activeIconId);
        this.activeIconWidth = DrawUtil.getSpriteWidth(this.activeIconId);
        this.activeIconAlign.set(9);
        return this;
    }

    /**
     * Empty, so the call made by a container's layout pass has no effect on this box.
     */
    public final void setPosition(int x, int y) {
    }

    /**
     * Paints inside x1..x2 by y1..y2, with x2 and y2 exclusive, as the corner pixels at x2 - 1 and
     * y2 - 1 show. The fill goes first and the outline after the icon, so the outline stays
     * visible over an icon that reaches the edges.
     */
    public final void paint(Graphics g, int x1, int y1, int x2, int y2) {
        if (this.activeFillColor != -1 && this.getContainer() != null && this.getContainer().isSelected()) {
            g.setColor(this.activeFillColor);
            DrawUtil.fillRoundedFrame(g, x1, y1, x2 - x1, y2 - y1);
        } else if (this.fillColor != -1) {
            g.setColor(this.fillColor);
            DrawUtil.fillRoundedFrame(g, x1, y1, x2 - x1, y2 - y1);
        }

        int iconX;
        int iconY;
        // The icon sits at the left and top by default, or at the right or bottom edge, or
        // centred. Example: x1 = 10, x2 = 60, icon 20 wide and centred gives 10 + (25 - 10) = 25.
        if (this.activeIconId != -1 && this.getContainer() != null && this.getContainer().isSelected()) {
            iconX = x1;
            iconY = y1;
            if (this.activeIconAlign.isRight()) {
                iconX = x2 - this.activeIconWidth;
            } else if (this.activeIconAlign.isHCenter()) {
                iconX = x1 + ((x2 - x1) / 2 - this.activeIconWidth / 2);
            }

            if (this.activeIconAlign.isBottom()) {
                iconY = y2 - this.activeIconHeight;
            } else if (this.activeIconAlign.isVCenter()) {
                iconY = y1 + ((y2 - y1) / 2 - this.activeIconHeight / 2);
            }

            // The clip keeps the icon and its tiles inside the box; each pushClip needs its
            // popClip to keep DrawUtil's clip stack balanced.
            DrawUtil.pushClip(g, x1, y1, x2 - x1, y2 - y1);
            // Whenever the icon lands on the left edge, including a centred icon exactly as wide
            // as the box, it is repeated across the whole width instead of drawn once.
            if (iconX == x1) {
                drawIconTiled(g, this.activeIconId, this.activeIconWidth, iconX, iconY, x2);
            } else {
                DrawUtil.drawSprite(g, this.activeIconId, iconX, iconY);
            }

            DrawUtil.popClip(g);
        } else if (this.iconId != -1) {
            iconX = x1;
            iconY = y1;
            if (this.iconAlign.isRight()) {
                iconX = x2 - this.iconWidth;
            } else if (this.iconAlign.isHCenter()) {
                iconX = x1 + ((x2 - x1) / 2 - this.iconWidth / 2);
            }

            if (this.iconAlign.isBottom()) {
                iconY = y2 - this.iconHeight;
            } else if (this.iconAlign.isVCenter()) {
                iconY = y1 + ((y2 - y1) / 2 - this.iconHeight / 2);
            }

            DrawUtil.pushClip(g, x1, y1, x2 - x1, y2 - y1);
            if (iconX == x1) {
                drawIconTiled(g, this.iconId, this.iconWidth, iconX, iconY, x2);
            } else {
                DrawUtil.drawSprite(g, this.iconId, iconX, iconY);
            }
            DrawUtil.popClip(g);
        }

        if (this.activeOutlineColor != -1 && this.getContainer() != null && this.getContainer().isSelected()) {
            g.setColor(this.activeOutlineColor);
            DrawUtil.drawRoundedFrame(g, x1, y1, x2 - x1, y2 - y1);
        } else if (this.outlineColor != -1) {
            g.setColor(this.outlineColor);
            DrawUtil.drawRoundedFrame(g, x1, y1, x2 - x1, y2 - y1);
        }

        // Marks the four corner pixels with one-pixel lines drawn after the outline, so they
        // overwrite it; cornerColor wins over fallbackCornerColor.
        if (this.cornerColor != -1) {
            g.setColor(this.cornerColor);
            g.drawLine(x1, y1, x1, y1);
            g.drawLine(x2 - 1, y1, x2 - 1, y1);
            g.drawLine(x1, y2 - 1, x1, y2 - 1);
            g.drawLine(x2 - 1, y2 - 1, x2 - 1, y2 - 1);
        } else if (this.fallbackCornerColor != -1) {
            g.setColor(this.fallbackCornerColor);
            g.drawLine(x1, y1, x1, y1);
            g.drawLine(x2 - 1, y1, x2 - 1, y1);
            g.drawLine(x1, y2 - 1, x1, y2 - 1);
            g.drawLine(x2 - 1, y2 - 1, x2 - 1, y2 - 1);
        }

    }


    /**
     * Draws at fromX, fromX + w, and so on while x < toX; the last copy may cross toX and is cut
     * off by the caller's clip. Example: fromX = 0, toX = 50, w = 16 draws at 0, 16, 32 and 48.
     */
    private static void drawIconTiled(Graphics g, int id, int w, int fromX, int at_y, int toX) {
        for (int x = fromX; x < toX; x += w) DrawUtil.drawSprite(g, id, x, at_y);
    }
}
