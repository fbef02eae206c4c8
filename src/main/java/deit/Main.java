/*
 * Runs the application's MIDlet lifecycle and paints its loading screen. The constructor publishes
 * the instance and its Display through static getters. The first startApp may swap in small-screen
 * values and then starts the controller. setupAnimation must run before paint, because paint uses
 * the progress bar without a null check. Each paint advances the bar one step, clamped to its
 * range, and the first paint after setup also draws the splash image.
 */
package deit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Drawable2, Loadable {

    private boolean started = false;
    private static Main instance = null;

    /**
     * Returns null until the platform has run the constructor.
     */
    public static Main getInstance() {
        return instance;
    }

    private static Display display;

    public static Display getDisplay() {
        return display;
    }

    public Main() {

        instance = this;
        // Display.getDisplay needs the MIDlet, so getDisplay returns null before construction.
        display = Display.getDisplay(this);
         
    }

    protected void startApp() {
        // The platform can call startApp again after pauseApp; the flag keeps the swap and
        // startAsync to one run per start.
        if (!started) {
            // Small screens take the alternative set of values
            if (ScreenManager.getInstance().getWidth()<240)
            {
                // Each line copies the second field over the first. Because this runs before
                // startAsync, anything that call reads from these fields already sees the
                // small-screen values. entry5 is also the splash image index used in paint.
                Strings.entry1=Strings.entry2;
                Strings.entry3=Strings.entry4;
                Strings.entry5=Strings.entry6;
                Strings.entry7=Strings.entry8;
                
                Strings.entry9=Strings.entry10;
                Strings.entry11=Strings.entry12;
                Strings.entry13=Strings.entry14;
                Strings.entry15=Strings.entry16;

                Strings.entry17=Strings.entry18;
                
                Strings.entry19=Strings.entry20;
                Strings.entry21=Strings.entry22;
                Strings.entry23=Strings.entry24;
                Strings.entry25=Strings.entry26;
                Strings.entry27=Strings.entry28;
                Strings.entry29=Strings.entry30;
                Strings.entry31=Strings.entry32;
                Strings.entry33=Strings.entry34;
                Strings.entry35=Strings.entry36;
                Strings.entry37=Strings.entry38;
                
                Strings.entry33=Strings.entry34;
                Strings.entry21=Strings.entry22;


                Strings.entry39=Strings.entry40;
                
                Strings.entry41=Strings.entry42;
                Strings.entry43=Strings.entry44;
                Strings.entry45=Strings.entry46;
                Strings.entry47=Strings.entry48;
                Strings.entry49=Strings.entry50;
                Strings.entry51=Strings.entry52;
                Strings.entry53=Strings.entry54;
                Strings.entry55=Strings.entry56;
                Strings.entry57=Strings.entry58;
                
                Strings.entry9=Strings.entry10;
                Strings.entry59=Strings.entry60;
                Strings.entry61=Strings.entry62;
                
                Strings.entry11=Strings.entry12;
                Strings.entry63=Strings.entry64;
                Strings.entry65=Strings.entry66;
                
                Strings.entry13=Strings.entry14;
                Strings.entry67=Strings.entry68;
                Strings.entry69=Strings.entry70;

                Strings.entry15=Strings.entry16;
                Strings.entry71=Strings.entry72;
                Strings.entry73=Strings.entry74;
                

                Strings.entry39=Strings.entry40;
                Strings.entry75=Strings.entry76;
                Strings.entry77=Strings.entry78;
                Strings.entry79=Strings.entry80;
                Strings.entry81=Strings.entry82;
            }

            AppController.getInstance().startAsync();

            started = true;
        }
    }
    
    protected void destroyApp(boolean unconditional) {
        // Clearing the flag lets a later startApp redo the setup.
        started = false;
    }

    protected void pauseApp() {
    }
    private ProgressBar animator;
    private boolean needsSplash =true;
    public final void setupAnimation() {
        // Thin progress bar near the bottom edge of the screen
        animator = new ProgressBar(9, DrawUtil.getScreenHeight() - 4 - 8, DrawUtil.getScreenWidth() - 9 - 9, 3, (byte) 1, 0, 20, 0);
        animator.backgroundColor = 0xffffff;
        animator.progressColor = 0xFCBA0D;
        animator.borderColor = Theme.border;
        // With 21 resource objects, max is 20, so the bar fills after 20 paints.
        animator.max = ResourceLoader.objects.length-1;
        animator.value = 0;
        // Makes the next paint draw the splash again.
        needsSplash =true;
    }

    public final void clearAnimation() {

        try {
            // Blocks the calling thread for 600 ms; an interrupt just ends the wait early. After
            // this, paint fails until setupAnimation runs again.
            Thread.sleep(600);
        } catch (InterruptedException ex) {
        }

        animator = null;
    }

    public final void paint(Graphics g) {
        if (needsSplash)
        {
            g.setColor(0);
            g.fillRect(0, 0, DrawUtil.getScreenWidth(), DrawUtil.getScreenHeight());

            try {
                // The image is loaded, drawn and unloaded in one paint. Any exception skips the
                // drawing, but needsSplash is still cleared, so there is no retry.
                ResourceLoader.objects[Strings.entry5].load();
                // Anchor 3 is HCENTER | VCENTER, so the image is centred on the screen.
                g.drawImage(((ImageResource) ResourceLoader.objects[Strings.entry5]).image, DrawUtil.getScreenWidth() / 2, DrawUtil.getScreenHeight() / 2, 3);
                ResourceLoader.objects[Strings.entry5].unload();

            } catch (Exception ex) {
            }
            needsSplash = false;
        }
        
        // The clamp holds the value in [min, max] however many paints arrive, e.g. a 25th paint
        // with max 20 stays at 20.
        animator.value += 1;

        if (animator.value > animator.max) {
            animator.value = animator.max;
        } else if (animator.value < animator.min) {
            animator.value = animator.min;
        }
        animator.paint(g);

        g.setColor(0xffffff);
        // The version text is placed one line spacing plus 2 pixels above the bar's top edge.
        TextMetrics.get().drawAligned(g, AppController.getInstance().version, DrawUtil.getScreenWidth() / 2, animator.y - TextMetrics.get().getLineSpacing() - 2, Graphics.TOP | Graphics.HCENTER);
    }
}
