/*
 * Collects error messages in one shared instance and draws them in red at the top of the screen.
 * error prints the message, keeps only the last three and restarts a countdown. update, called
 * once a frame, clears all lines when the countdown runs out, while log only prints.
 */
package deit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * On-screen log: the last errors are shown over the screen for a few seconds.
 */
public final class Console {
    private static Console instance = null;
    private final Vector lines = new Vector();
    private int ticksLeft = 0;

    public static Console getInstance() {
        if (instance == null) {
            instance = new Console();
        }
        return instance;
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void error(String message) {
        System.out.println(message);
        Console console = getInstance();
        synchronized (console) {
            console.lines.addElement(message);
            // Drops the oldest message, so at most three lines are shown.
            if (console.lines.size() > 3) {
                console.lines.removeElementAt(0);
            }
            // Every new error restarts the countdown, so the lines vanish 75 updates after the
            // latest one.
            console.ticksLeft = 75;
        }
    }

    public final synchronized void update() {
        // Counts down only while lines are pending, and clears them once when the count hits zero.
        if (ticksLeft > 0 && --ticksLeft == 0) {
            lines.removeAllElements();
        }
    }

    public final synchronized void paint(Graphics g) {
        int y = 0;
        for (int i = 0; i < lines.size(); i++) {
            g.setColor(0xFF0000);
            TextMetrics.small().draw(g, (String) lines.elementAt(i), 2, y);
            y += TextMetrics.small().getLineSpacing();
        }
    }
}
