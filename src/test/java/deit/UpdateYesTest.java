/*
 * Serves app.jad with version 0.39 after start but before the refresh that checks it, then accepts
 * the offer; the game loop's thread ends and the app's platformUrl field holds the JAD's URL.
 */
package deit;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class UpdateYesTest {
    @Test
    public void yesOpensTheJadAndExits() throws Exception {
        Emu.start(0, "--rms", "memory");
        String jad = new String(Files.readAllBytes(Emu.articles.resolve("app.jad")), StandardCharsets.UTF_8);
        Files.write(Emu.articles.resolve("app.jad"), jad.replace("0.38", "0.39").getBytes(StandardCharsets.UTF_8));
        Object app = Emu.app();
        Emu.key(-7);
        Emu.waitFor(() -> Emu.shownText().contains("(0.39)"));
        Emu.key(-6);
        Emu.waitFor(() -> Emu.field(Emu.instance("GameLoop"), "thread") == null);
        assertEquals("http://mobile.news.example/app.jad", Emu.field(app, "platformUrl"));
    }
}
