/*
 * Runs the app with file-backed stores, changes the view, the article, the stored version and some
 * settings, then exits through the menu and relaunches. It then checks that the lists view,
 * article 104, the seven feed items and the changed settings came back. It also checks that the
 * cached article text did not come back and that the stored last version reads 0.38 instead of the
 * 0.37 set before exit.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitResumeTest {
    static boolean cached(String url) throws Exception {
        return (Boolean) Emu.call(Emu.instance("Storage"), "exists", url);
    }

    @Test
    public void exitKeepsViewArticleAndSettingsForTheNextStart() throws Exception {
        Emu.start(0, "--rms", "file");
        Emu.key(-7);
        Emu.waitFor(() -> Emu.items().size() == 7);
        Emu.menu(0);
        Emu.waitFor(() -> Emu.view().getClass().getSimpleName().equals("CategoryScreen"));
        Emu.key(-4);
        assertEquals(104, Emu.current());
        Emu.key(-5);
        // The text of 104 is cached before exit so that the check after the relaunch can show it
        // was dropped.
        Emu.waitFor(() -> cached("http://mobile.news.example/text/104.txt"));
        Emu.key(-7);
        Emu.call(Emu.instance("SettingsStore"), "setLastVersion", "0.37");
        Class<?> settings = Emu.loaderClass("Settings");
        Emu.call(settings, "setSlideFont", 2);
        Emu.call(settings, "setImageQuality", 3);
        Emu.call(settings, "setTextCompression", false);
        Object gameLoop = Emu.instance("GameLoop");
        // Menu row 4 exits. The GameLoop thread becoming null shows the app has stopped before it
        // is launched again.
        Emu.menu(4);
        Emu.waitFor(() -> Emu.field(gameLoop, "thread") == null);

        Emu.launch("--rms", "file");
        Emu.waitFor(() -> Emu.view().getClass().getSimpleName().equals("CategoryScreen"));
        assertEquals(104, Emu.current());
        assertEquals(7, Emu.items().size());
        assertFalse(cached("http://mobile.news.example/text/104.txt"));
        assertTrue(cached("feed"));
        assertEquals("0.38", Emu.call(Emu.instance("SettingsStore"), "getLastVersion"));
        Class<?> restarted = Emu.loaderClass("Settings");
        assertEquals(2, Emu.call(restarted, "getSlideFontIndex"));
        assertEquals(3, Emu.call(restarted, "getImageQualityIndex"));
        // Settings the test did not change read 0, 1, true and "jpg" after the restart.
        assertEquals(0, Emu.call(restarted, "getListFontIndex"));
        assertEquals(1, Emu.call(restarted, "getTextFontIndex"));
        assertEquals(false, Emu.call(restarted, "isTextCompression"));
        assertEquals(true, Emu.call(restarted, "isAutoLoadImages"));
        assertEquals("jpg", Emu.call(restarted, "getImageFormat"));
    }
}
