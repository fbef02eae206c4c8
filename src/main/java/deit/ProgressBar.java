/*
 * Draws a horizontal progress bar that fills in proportion to value between min and max. Each
 * paint call picks one of four drawing styles from the style field. Some styles also clamp value
 * into range as they draw.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Sprite {
    public int min = 0;
    public int max = 100;
    public int value = 0;
    public int borderColor = 0xffffff;
    public int progressColor = 0xD0D0FF;
    public int backgroundColor = 0xffffff;
    // 0: filled bar on background, 1: outline with cut corners, 2: rectangle outline, 3: bar only
    private byte style = 2;
    private boolean pending = false;

    public ProgressBar() {
    }

    public ProgressBar(int x, int y, int width, int height, byte style, int min, int max, int value) {
        this.style = style;
        setPosition(x, y);
        this.width = width;
        this.height = height;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public final void paint(Graphics g) {
        if (!visible) {
            System.out.println("ProgressBar paintPre with bVisible == false");
        }

        // Skips drawing when the bar lies completely outside the screen bounds.
        if (x + width < 0 || x > DrawUtil.screenWidth || y + height < 0 || y > DrawUtil.screenHeight) {
            return;
        }

        // Resets the clip to the full screen, so any clip set earlier by the caller no longer
        // applies.
        g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);

        switch (style) {
            case 0:
                // Fill width is the share of the range times width, e.g. value 25 in 0..100 with
                // width 80 gives 25*80/100 = 20 pixels.
                int p = (value - min) * width / (max - min);
                g.setColor(backgroundColor);
                g.fillRect(x, y, width, height);
                g.setColor(progressColor);
                g.fillRect(x, y, p, height);
                break;

            case 2:
                // Inner width is width-3, and a zero range is treated as 1. For example, value 50
                // in 0..100 with width 103 gives 50*100/100 = 50, drawn starting 2 pixels inside
                // the border.
                int w = (value - min) * (width - 3) / ((max - min == 0) ? 1 : (max - min));
                g.setColor(borderColor);
                g.drawRect(x, y, width, height);
                g.setColor(progressColor);
                g.fillRect(x + 2, y + 2, w, height - 3);
                break;

            case 1:
                // The four edge lines leave the corner pixels empty, which makes the corners look
                // cut.
                g.setColor(borderColor);
                g.drawLine(x + 1, y, x + width - 1, y);
                g.drawLine(x + 1, y + height, x + width - 1, y + height);
                g.drawLine(x, y + 1, x, y + height - 1);
                g.drawLine(x + width, y + 1, x + width, y + height - 1);
                g.setColor(backgroundColor);
                g.fillRect(x + 1, y + 1, width - 1, height - 1);
                // Clamping writes back into the public value field, so the stored value stays
                // within min..max after painting.
                if (value <= min) {
                    value = min;
                }
                if (value >= max) {
                    value = max;
                }
                int w2 = (value - min) * (width - 1) / ((max - min == 0) ? 1 : (max - min));
                g.setColor(progressColor);
                g.fillRect(x + 1, y + 1, w2, height - 1);
                break;

            case 3:
                if (value <= min) {
                    value = min;
                }
                if (value >= max) {
                    value = max;
                }
                // With no border, the fill starts at x, and at value == max it is width-1 pixels
                // wide.
                int w3 = (value - min) * (width - 1) / ((max - min == 0) ? 1 : (max - min));
                g.setColor(progressColor);
                g.fillRect(x, y, w3, height);
                break;

            default:
                break;
        }
    }
}
