/*
 * Tests reading an article in the emulated app. Opening an item shows its text on page 1 after a
 * single text request, and leaving returns to page 0 at the same item. A long text scrolls with a
 * held key, and a deleted text file shows the 404 error text.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs the a_, b_ and c_ tests in sequence on the one shared app, each starting where
 * the last left the view.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArticleTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.startWithNews();
    }

    static Object article() throws Exception {
        // Item 1 of the shown screen is the article page, and getBase strips the wrapper around
        // it.
        return Emu.call(Emu.call(Emu.shown(), "getItem", 1), "getBase");
    }

    static int page() throws Exception {
        return (Integer) Emu.call(Emu.shown(), "getSelectedIndex");
    }

    static long textRequests(int id) {
        // The local news server logs each GET, so this counts the fetches of one article's text.
        return Emu.requests.stream().filter(r -> r.equals("http://mobile.news.example/text/" + id + ".txt")).count();
    }

    @Test
    public void a_openShowsTheTextAndDoneReturnsToTheSameItem() throws Exception {
        Emu.key(-5);
        Emu.waitFor(() -> ((String) Emu.call(article(), "getText")).startsWith("На торгах в четверг"));
        assertEquals(1, page());
        assertEquals(1, textRequests(102));
        Emu.key(-7);
        Emu.waitFor(() -> page() == 0);
        Object view = Emu.call(Emu.call(Emu.shown(), "getItem", 0), "getBase");
        assertEquals(102, Emu.call(Emu.call(view, "getCurrentItem"), "getId"));
        Emu.key(-5);
        Emu.waitFor(() -> page() == 1 && ((String) Emu.call(article(), "getText")).startsWith("На торгах"));
        Emu.key(-7);
        Emu.waitFor(() -> page() == 0);
        // Still one request: reopening the same article reused the text fetched the first time.
        assertEquals(1, textRequests(102));
    }

    @Test
    public void b_longTextScrollsWithDown() throws Exception {
        Files.write(Emu.articles.resolve("101.txt"), String.join("", Collections.nCopies(30, "Длинный текст. "))
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        Emu.key(-3);
        Emu.key(-5);
        Emu.waitFor(() -> ((String) Emu.call(article(), "getText")).endsWith("Длинный текст."));
        Object height = Emu.field(article(), "height");
        // A max above the extent means the text is taller than its view, so it can scroll.
        assertTrue((Integer) Emu.field(height, "max") > (Integer) Emu.field(height, "extent"));
        Object canvas = Emu.instance("ScreenManager");
        // Pressed straight on the canvas and held for a second, longer than Emu.key's 100 ms
        // press. A value above 0 afterwards shows the text scrolled.
        Emu.call(canvas, "keyPressed", -2);
        Thread.sleep(1000);
        Emu.call(canvas, "keyReleased", -2);
        assertTrue((Integer) Emu.field(height, "value") > 0);
        Emu.key(-7);
        Emu.waitFor(() -> page() == 0);
    }

    @Test
    public void c_missingTextShowsTheError() throws Exception {
        Files.delete(Emu.articles.resolve("106.txt"));
        Emu.key(-4);
        Emu.key(-4);
        Emu.key(-5);
        Emu.waitFor(() -> "Ошибка загрузки (code 404)".equals(Emu.call(article(), "getText")));
    }
}
