/*
 * Static drawing helpers shared by the widgets: a fixed stack of saved clip rectangles, clipped
 * drawing of sprites cut from larger images, drawing of sprite lists, rounded frames, a smoothing
 * step and a memory squeeze. The screen size is held here once setScreenSize runs. Sprite geometry
 * comes from ResourceLoader.spriteInfo, and the image comes from ResourceLoader.objects, indexed
 * through spriteResource. drawSprite works through static scratch fields (tempRect, drawX, drawY,
 * currentFrame, packedInfo), so calls from two threads at once would share them.
 */
package deit;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DrawUtil {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static Rect screenRect = new Rect(0, 0, 0, 0);
    public static Random random = new Random();
    /**
     * Saved clips, one for each open pushClip or pushCurrentClip; clipDepth is the next free slot.
     * The static block creates 28 entries, so no more than 28 pushes may be open at once.
     */
    private static Rect[] clipStack;
    private static int clipDepth;
    private static Rect tempRect;
    private static int drawX;
    private static int drawY;
    private static ImageResource currentFrame;
    private static int packedInfo;

    /**
     * Saves the current clip, then sets the intersection of that clip and the given rectangle, so
     * nested clips can only shrink. Example: current clip (0, 0, 100, 100) and request (-10, 20,
     * 50, 200): x moves to 0, width drops to 40 and height drops to 80.
     */
    public static void pushClip(Graphics g, int x, int y, int width, int height) {
        clipStack[clipDepth].set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        int right = x + width;
        int bottom = y + height;
        int clipRight = clipStack[clipDepth].x + clipStack[clipDepth].width;
        int clipBottom = clipStack[clipDepth].y + clipStack[clipDepth].height;
        if (x < clipStack[clipDepth].x) {
            width -= clipStack[clipDepth].x - x;
            x = clipStack[clipDepth].x;
        }

        if (right > clipRight) {
            width -= right - clipRight;
        }

        if (y < clipStack[clipDepth].y) {
            height -= clipStack[clipDepth].y - y;
            y = clipStack[clipDepth].y;
        }

        if (bottom > clipBottom) {
            height -= bottom - clipBottom;
        }

        g.setClip(x, y, width, height);
        ++clipDepth;
    }

    public static void pushCurrentClip(Graphics g) {
        clipStack[clipDepth].set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        ++clipDepth;
    }

    /**
     * Restores the clip saved by the matching push. At depth 0 it does not decrement and reapplies
     * slot 0, so an extra pop repeats the outermost saved clip instead of failing.
     */
    public static void popClip(Graphics g) {
        if (clipDepth > 0) {
            --clipDepth;
        }

        g.setClip(clipStack[clipDepth].x, clipStack[clipDepth].y, clipStack[clipDepth].width, clipStack[clipDepth].height);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        screenRect.set(0, 0, screenWidth, screenHeight);
    }

    /**
     * A sprite is a region of a shared image. The image is drawn at (x - offset x, y - offset y)
     * so the region's top-left falls on (x, y), and a clip of the sprite's size hides the rest.
     * Example: offsets 32 and 0, size 16 by 16, drawn at (100, 50): the image goes at (68, 50)
     * with clip (100, 50, 16, 16).
     */
    public static void drawSprite(Graphics g, int spriteId, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // packed as: offset x (8 bits), offset y, width, height
        packedInfo = ResourceLoader.spriteInfo[spriteId];
        tempRect.width = packedInfo >> 8 & 255;
        tempRect.height = packedInfo & 255;
        // Skips sprites wholly outside the current clip; the sprite's clip below is also trimmed
        // to the current clip, so the caller's clip is never widened.
        if (x + tempRect.width >= clipX && y + tempRect.height >= clipY && x <= clipX + clipWidth && y <= clipY + clipHeight) {
            tempRect.x = packedInfo >>> 24;
            tempRect.y = packedInfo >> 16 & 255;
            drawX = x - tempRect.x;
            drawY = y - tempRect.y;
            int right = x + tempRect.width;
            int bottom = y + tempRect.height;
            int clipRight = clipX + clipWidth;
            int clipBottom = clipY + clipHeight;
            if (x < clipX) {
                tempRect.width -= clipX - x;
                x = clipX;
            }

            if (right > clipRight) {
                tempRect.width -= right - clipRight;
            }

            if (y < clipY) {
                tempRect.height -= clipY - y;
                y = clipY;
            }

            if (bottom > clipBottom) {
                tempRect.height -= bottom - clipBottom;
            }

            try {
                g.setClip(x, y, tempRect.width, tempRect.height);
                // A missing or unloaded image draws nothing; the finally restores the caller's
                // clip on every path, including the return after a failed drawImage.
                currentFrame = (ImageResource)ResourceLoader.objects[ResourceLoader.spriteResource[spriteId]];
                if (currentFrame != null && currentFrame.image != null) {
                    try {
                        g.drawImage(currentFrame.image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    } catch (Exception e) {
                        return;
                    }
                }
            } finally {
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }

        }
    }

    // the position arguments are not applied; parts are drawn at their stored offsets
    public static void drawAnimation(Graphics g, byte animationId, int x, int y) {
        CompoundObject animation;
        if (!(animation = (CompoundObject)ResourceLoader.objects[animationId]).isReady()) {
            animation.load();
        }

        int i = 0;

        int j;
        // Each entry is {spriteId, x, y}. The first loop draws three entries per pass up to the
        // largest multiple of three, and the second loop draws the remaining zero to two.
        for(int end = animation.entries.length - animation.entries.length % 3; i < end; i += 3) {
            drawSprite(g, animation.entries[i][0], animation.entries[i][1], animation.entries[i][2]);
            drawSprite(g, animation.entries[i + 1][0], animation.entries[i + 1][1], animation.entries[i + 1][2]);
            drawSprite(g, animation.entries[i + 2][0], animation.entries[i + 2][1], animation.entries[i + 2][2]);
        }

        for(j = i; j < animation.entries.length; ++j) {
            drawSprite(g, animation.entries[j][0], animation.entries[j][1], animation.entries[j][2]);
        }

    }

    /**
     * Width is bits 8 to 15 of the packed info; any exception here yields 0, while getSpriteHeight
     * lets it through.
     */
    public static int getSpriteWidth(int spriteId) {
        try {
            return ResourceLoader.spriteInfo[spriteId] >> 8 & 255;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getSpriteHeight(int spriteId) {
        return ResourceLoader.spriteInfo[spriteId] & 255;
    }

    public static void drawRoundedFrame(Graphics g, int x, int y, int width, int height) {
        // drawRoundRect covers width + 1 by height + 1 pixels, so one is taken off to make the
        // outline fit the same box that fillRoundedFrame fills.
        g.drawRoundRect(x, y, width - 1, height - 1, 4, 4);
    }

    public static void fillRoundedFrame(Graphics g, int x, int y, int width, int height) {
        g.fillRoundRect(x, y, width, height, 4, 4);
    }

    // moves a third of the way from current to target, or snaps when the step is zero
    public static int interpolate(int current, int target, int ignoredA, int ignoredB) {
        if (current != target) {
            int step;
            // Integer division truncates toward zero, so a gap under 3 gives a step of 0 and the
            // value snaps to target. Example: from 0 toward 10 the values are 3, 5, 6, 7, 8, then
            // 10.
            return (step = (target - current) / 3) > 0 ? current + step : (step < 0 ? current + step : target);
        } else {
            return current;
        }
    }

    // allocates blocks until a fixed amount of memory is free, then lets the collector reclaim them
    public static final void compactMemory(int size) {
        try {
            int targetFree = 819200;
            Vector blocks = new Vector();

            // Each pass keeps another 10000-int array reachable until free memory reaches the
            // fixed target or allocation throws; every Throwable is swallowed, so System.gc always
            // runs.
            while(Runtime.getRuntime().freeMemory() < targetFree) {
                int[] block = new int[10000];
                blocks.addElement(block);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        } catch (Error e) {
        } catch (Throwable e) {
        }

        System.gc();
    }

    static {
        clipStack = new Rect[]{new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect()};
        clipDepth = 0;
        tempRect = new Rect();
    }
}
