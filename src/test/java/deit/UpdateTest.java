/*
 * Raises the version in the served app.jad from 0.38 to 0.40 before any test, so the first refresh
 * offers an update; the tests run in name order. a declines the offer and checks that the news
 * still loads and that the check is not repeated; b calls the version comparison directly.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.start(0, "--rms", "memory");
        String jad = new String(Files.readAllBytes(Emu.articles.resolve("app.jad")), StandardCharsets.UTF_8);
        Files.write(Emu.articles.resolve("app.jad"), jad.replace("0.38", "0.40").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void a_newerVersionAsksAndNoGoesOnToTheNews() throws Exception {
        Emu.key(-7);
        Emu.waitFor(() -> Emu.shownText().contains("Доступна новая версия приложения (0.40). Текущая версия 0.38"));
        Emu.key(-7);
        Emu.waitFor(() -> Emu.items().size() == 7);
        Emu.key(-7);
        // The second refresh fetches the feed again but not app.jad, so the update check ran once.
        Emu.waitFor(() -> Emu.requests.stream().filter(r -> r.endsWith("feed.json")).count() == 2);
        assertEquals(1, Emu.requests.stream().filter(r -> r.endsWith("app.jad")).count());
    }

    @Test
    public void b_versionsCompareByNumber() throws Exception {
        Object client = Emu.instance("FeedClient");
        assertTrue((Integer) Emu.call(client, "compareVersions", "0.38", "0.37") > 0);
        // Parts compare as numbers, not text: 0.9 is below 0.10 since 9 < 10, and 1.0 equals 1.
        assertTrue((Integer) Emu.call(client, "compareVersions", "0.9", "0.10") < 0);
        assertEquals(0, Emu.call(client, "compareVersions", "1.0", "1"));
    }
}
