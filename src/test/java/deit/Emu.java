package deit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless mode inside the test JVM (one
 * JVM per test class), with the news server stand-in of stubs/ as its HTTP
 * proxy, and reaches the app's objects, which MicroEmulator's class loader
 * loads, by reflection.
 */
final class Emu {
    static Path articles;
    /**
     * Copy-on-write lists: the reader thread appends while tests read and stream them.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static final List<String> gzipped = new CopyOnWriteArrayList<>();
    private static Process stub;
    private static ClassLoader loader = null;

    // copies the sample articles, starts the stand-in, then the MIDlet
    static void start(long stubDelay, String... emulatorArgs) throws Exception {
        articles = Files.createTempDirectory("articles");
        for (File f : new File("stubs/articles").listFiles()) {
            Files.copy(f.toPath(), articles.resolve(f.getName()));
        }
        // One port per test JVM, derived from its pid and kept within 20000 to 39999; pid 123456
        // gives 23456.
        int port = 20000 + (int) (ProcessHandle.current().pid() % 20000);
        stub = new ProcessBuilder("java", "stubs/NewsServer.java", articles.toString(), "" + port, "" + stubDelay)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
        // Blocks until the server writes its first line, so the MIDlet doesn't start before it;
        // the line itself is dropped.
        out.readLine();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    if (line.startsWith("GET ")) {
                        // Lines read "GET <url>", some with a " gzip" marker; urls are stored
                        // without the marker, and marked ones are also added to gzipped.
                        String url = line.substring(4).replace(" gzip", "");
                        if (line.endsWith(" gzip")) {
                            gzipped.add(url);
                        }
                        requests.add(url);
                    }
                }
            } catch (Exception e) {
            }
        });
        // Daemon, so it never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> stub.destroy()));
        // Fresh home per JVM, so whatever the emulator keeps there starts empty.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // All of the app's HTTP goes to the stub as proxy, whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        launch(emulatorArgs);
    }

    // starts the MIDlet (again) and waits for its main screen
    static void launch(String... emulatorArgs) throws Exception {
        String[] args = new String[emulatorArgs.length + 3];
        args[0] = "deit.Main";
        args[1] = "--propertiesjad";
        args[2] = "deit.jad";
        System.arraycopy(emulatorArgs, 0, args, 3, emulatorArgs.length);
        Headless.main(args);
        // Waits for a MIDlet from a new class loader, so a relaunch doesn't return the old one;
        // old is null on the first launch.
        Object old = loader;
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getClassLoader() != old);
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor(() -> field(app(), "content") != null && field(instance("AnyOfWaiter"), "waiting").equals(true));
    }

    // started, and the first refresh done
    static void startWithNews() throws Exception {
        start(0, "--rms", "memory");
        key(-7);
        // The sample feed holds seven articles.
        waitFor(() -> items().size() == 7);
    }

    // the slides or lists view, and the id of its current article
    static Object view() throws Exception {
        return call(call(shown(), "getItem", 0), "getBase");
    }

    static int current() throws Exception {
        return (Integer) call(call(view(), "getCurrentItem"), "getId");
    }

    static Vector layers() throws Exception {
        return (Vector) field(instance("ScreenManager"), "layers");
    }

    // opens the menu and picks its entry at the given row
    static void menu(int row) throws Exception {
        key(-6);
        waitFor(() -> layers().size() == 1);
        for (int i = 0; i < row; i++) {
            key(-2);
        }
        key(-5);
    }

    static void stopStub() {
        stub.destroy();
    }

    static Object app() throws Exception {
        return instance("AppController");
    }

    /**
     * Classes must come from the MIDlet's loader: the same class on the test classpath is a
     * different class with its own statics.
     */
    static Object instance(String name) throws Exception {
        return call(loaderClass(name), "getInstance");
    }

    static Class<?> loaderClass(String name) throws Exception {
        return loader.loadClass("deit." + name);
    }

    // calls a method by name on an object, or a static one on a Class
    static Object call(Object target, String name, Object... args) throws Exception {
        // Takes the first method with that name and argument count, searching the subclass first;
        // overloads with an equal count are ambiguous.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Object target, String name) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        // The nearest declaration up the hierarchy wins.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object statics(String className, String field) throws Exception {
        return field(loader.loadClass("deit." + className), field);
    }

    // a key pressed and released through the display's event queue, as the
    // window delivers it, once the app waits for input (or after a second,
    // when it is busy)
    static void key(int code) throws Exception {
        Object waiter = instance("AnyOfWaiter");
        // Waits at most 10 × 100 ms; after the press each key takes another 500 ms.
        for (int i = 0; i < 10 && !field(waiter, "waiting").equals(true); i++) {
            Thread.sleep(100);
        }
        DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
        display.keyPressed(code);
        Thread.sleep(100);
        display.keyReleased(code);
        Thread.sleep(400);
    }

    static Vector items() throws Exception {
        return (Vector) field(instance("FeedStore"), "items");
    }

    // what the app shows between header and footer, without its container
    static Object shown() throws Exception {
        return call(call(app(), "getContent"), "getBase");
    }

    static String shownText() throws Exception {
        return (String) call(shown(), "getText");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Errors from the condition count as not yet met until the 20 s deadline, and only then
        // are rethrown.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }
}
