/*
 * Refreshes an app with memory storage against the article folder, in name order, each step
 * building on the last: the first feed and its order, then a new article file, then a broken
 * feed.json, then a stopped server.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RefreshTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.start(0, "--rms", "memory");
    }

    /**
     * Reads each shown item's id by reflection, in list order.
     */
    static List<Integer> ids() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Object item : Emu.items()) {
            ids.add((Integer) Emu.call(item, "getId"));
        }
        return ids;
    }

    @Test
    public void a_refreshShowsFeedTagOneFirstThenNewestAndNewArticlesNext() throws Exception {
        Emu.key(-7);
        Emu.waitFor(() -> Emu.items().size() == 7);
        // The feed order is the app's own, not id order; the first refresh also asks for app.jad
        // for the update check.
        assertEquals("[101, 102, 106, 104, 103, 107, 105]", ids().toString());
        assertTrue(Emu.requests.contains("http://mobile.news.example/app.jad"));
        Emu.waitFor(() -> Emu.call(Emu.view(), "getCurrentItem") != null);

        // A new .txt file is enough, since the server builds the feed from the folder's article
        // files while no feed.json is there.
        Files.write(Emu.articles.resolve("108.txt"),
                "title: Новая\ndate: 2026-12-11 07:00:00\ntag: 0\ncat: 4\n\nТекст".getBytes(StandardCharsets.UTF_8));
        Emu.key(-7);
        Emu.waitFor(() -> Emu.items().size() == 8);
        assertEquals(108, ids().get(1).intValue());
        Emu.waitFor(() -> Emu.call(Emu.call(Emu.view(), "getCurrentItem"), "getId").equals(108));
        // Two refreshes but one app.jad request, so the update check is not repeated on a later
        // refresh.
        assertEquals(1, Emu.requests.stream().filter(r -> r.endsWith("app.jad")).count());
    }

    @Test
    public void b_brokenFeedShowsErrorScreenWhichAKeyCloses() throws Exception {
        // A cut-off feed.json is served instead of the built feed, so unpacking fails; once the
        // error screen is closed, the eight earlier items are still listed.
        Files.write(Emu.articles.resolve("feed.json"), "{\"feed\": [{\"id\": ".getBytes(StandardCharsets.UTF_8));
        Emu.key(-7);
        Emu.waitFor(() -> Emu.shownText().contains("Ошибка распаковки"));
        Emu.key(-5);
        Emu.waitFor(() -> Emu.shown().getClass().getSimpleName().equals("ItemList2"));
        assertEquals(8, Emu.items().size());
    }

    @Test
    public void c_stoppedServerShowsErrorScreen() throws Exception {
        // With the server gone the error screen text starts with 'Ошибка', and one key press
        // returns to ItemList2.
        Emu.stopStub();
        Emu.key(-7);
        Emu.waitFor(() -> Emu.shownText().startsWith("Ошибка"));
        Emu.key(-7);
        Emu.waitFor(() -> Emu.shown().getClass().getSimpleName().equals("ItemList2"));
    }
}
