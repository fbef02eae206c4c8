package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ExitResumeTest {
    static Object view() throws Exception {
        return Emu.call(Emu.call(Emu.shown(), "getItem", 0), "getBase");
    }

    static Object current() throws Exception {
        return Emu.call(Emu.call(view(), "getFirstItem"), "getId");
    }

    static void menu(int row) throws Exception {
        Emu.key(-6);
        Emu.waitFor(() -> ((Vector) Emu.field(Emu.instance("ScreenManager"), "layers")).size() == 1);
        for (int i = 0; i < row; i++) {
            Emu.key(-2);
        }
        Emu.key(-5);
    }

    static boolean cached(String url) throws Exception {
        return (Boolean) Emu.call(Emu.instance("Storage"), "exists", url);
    }

    @Test
    public void exitKeepsViewAndArticleForTheNextStart() throws Exception {
        Emu.start(0, "--rms", "file");
        Emu.key(-7);
        Emu.waitFor(() -> Emu.items().size() == 7);
        menu(0);
        Emu.waitFor(() -> view().getClass().getSimpleName().equals("CategoryScreen"));
        Emu.key(-4);
        assertEquals(104, current());
        Emu.key(-5);
        Emu.waitFor(() -> cached("http://mobile.news.example/text/104.txt"));
        Emu.key(-7);
        Emu.call(Emu.instance("SettingsStore"), "setLastVersion", "0.37");
        Object gameLoop = Emu.instance("GameLoop");
        menu(4);
        Emu.waitFor(() -> Emu.field(gameLoop, "thread") == null);

        Emu.launch("--rms", "file");
        Emu.waitFor(() -> view().getClass().getSimpleName().equals("CategoryScreen"));
        assertEquals(104, current());
        assertEquals(7, Emu.items().size());
        assertFalse(cached("http://mobile.news.example/text/104.txt"));
        assertTrue(cached("feed"));
        assertEquals("0.38", Emu.call(Emu.instance("SettingsStore"), "getLastVersion"));
    }
}
