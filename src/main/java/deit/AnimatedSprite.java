/*
 * Steps and draws one sequence of frames from a sprite resource held in the loader's shared object
 * table. update counts ticks and moves to the next frame once the count reaches the frame's
 * duration. paint draws the current frame's sprites centred on the position, and setFrame restarts
 * a chosen sequence at its first frame.
 */
package deit;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the frames of a SpriteResource of the pack: each frame is the
 * number of updates it stays, then the sprites drawn centred on (x, y).
 */
public final class AnimatedSprite extends Sprite implements Drawable2, DataSource {
    private final int resource;
    private int sequence = 0;
    private int frame = 0;
    private int ticks = 0;
    public boolean looping = false;

    public AnimatedSprite(int resource) {
        this.resource = resource;
    }

    public final void setFrame(int sequence) {
        this.sequence = sequence;
        this.frame = 0;
        this.ticks = 0;
    }

    /**
     * Loads the resource on first use, so either update or paint may trigger the loading; the
     * table entry must be a SpriteResource or the cast fails.
     */
    private int[][] frames() {
        SpriteResource sprites = (SpriteResource) ResourceLoader.objects[resource];
        if (!sprites.isReady()) {
            sprites.load();
        }
        return sprites.frames[sequence];
    }

    public final void update() {
        int[][] frames = frames();
        // Element 0 of a frame is its duration in updates: with a duration of 3, ticks reaches 3
        // on the third call and the frame moves on.
        if (++ticks < frames[frame][0]) {
            return;
        }
        ticks = 0;
        // On the last frame it wraps to 0 only when looping is set; otherwise it stays on the last
        // frame.
        if (frame + 1 < frames.length) {
            frame++;
        } else if (looping) {
            frame = 0;
        }
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        int[] sprites = frames()[frame];
        // Starts at 1 because index 0 holds the duration.
        for (int i = 1; i < sprites.length; i++) {
            DrawUtil.drawSprite(g, sprites[i], x - DrawUtil.getSpriteWidth(sprites[i]) / 2,
                    y - DrawUtil.getSpriteHeight(sprites[i]) / 2);
        }
    }
}
