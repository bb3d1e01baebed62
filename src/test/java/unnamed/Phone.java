package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * The phone of the tests: starts the MIDlet in headless MicroEmulator and presses keys on its
 * canvas. The game's classes live in the emulator's MIDlet class loader, so they are read by
 * reflection. Each test class runs in its own JVM, so each starts its own MIDlet.
 */
public class Phone {
    /**
     * Key codes passed as they are to the display's keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6, BACK = -7;
    /**
     * One MIDlet per JVM: set by launch or start and shared by every helper.
     */
    static Object midlet, game, screen;

    // MicroEmulator keeps its record stores under user.home: each test JVM starts with an empty one.
    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        launch();
    }

    // Starts the MIDlet in the phone, with the record stores it has.
    static void launch() throws Exception {
        // --rms file keeps records on disk under the temporary user.home, unlike the in-memory
        // store of start(String[], ...).
        Headless.main(new String[] { "--rms", "file", "--resizableDevice", "240", "320", "wwe09.AppTHQWWE09" });
        midlet = MIDletBridge.getCurrentMIDlet();
        // game is a public static field of the MIDlet class.
        game = midlet.getClass().getField("game").get(null);
        screen = get(game, "screen");
    }

    // Starts the MIDlet as Headless.main does, with more emulator arguments (e.g. --appclasspath),
    // and flips each named static flag of the MIDlet class in the emulator's class loader before
    // startApp.
    static void start(String[] args, String... flags) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless headless = new Headless();
        // Headless keeps its emulator in a private field, so it is opened by reflection.
        Common emulator = (Common) open(Headless.class.getDeclaredField("emulator")).get(headless);
        // --rms memory: nothing is kept on disk between runs.
        List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320"));
        params.addAll(Arrays.asList(args));
        params.add("wwe09.AppTHQWWE09");
        emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The class loader is built here so the MIDlet class can be loaded, and its flags flipped,
        // before startMidlet calls startApp.
        MIDletClassLoader loader = (MIDletClassLoader) open(Common.class.getDeclaredMethod("createMIDletClassLoader", boolean.class)).invoke(emulator, false);
        loader.addClassURL("wwe09.AppTHQWWE09");
        Class<?> app = loader.loadClass("wwe09.AppTHQWWE09");
        for (String flag : flags) {
            // Each flag is inverted, so naming one twice leaves it as it was.
            app.getField(flag).setBoolean(null, !app.getField(flag).getBoolean(null));
        }
        open(Common.class.getDeclaredMethod("startMidlet", Class.class, org.microemu.MIDletAccess.class)).invoke(emulator, app, MIDletBridge.getMIDletAccess());
        midlet = MIDletBridge.getCurrentMIDlet();
        // Read from the class loaded above, the one whose flags were flipped.
        game = app.getField("game").get(null);
        screen = get(game, "screen");
    }

    static <T extends java.lang.reflect.AccessibleObject> T open(T member) {
        member.setAccessible(true);
        return member;
    }

    // The links the MIDlet hands to the phone through platformRequest, from now on.
    static List<String> recordLinks() {
        final List<String> links = new ArrayList<String>();
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        // Every call is passed on to the emulator in place. Only platformRequest's argument is
        // also recorded. The proxy stays in place for the rest of the JVM.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[] { MicroEmulator.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                if (method.getName().equals("platformRequest")) {
                    links.add((String) args[0]);
                }
                return method.invoke(phone, args);
            }
        }));
        return links;
    }

    // A field of the object, or a static field of the class.
    static Object get(Object target, String field) throws Exception {
        // Only public fields. For a static field, Field.get ignores its argument, so passing a
        // Class works.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        return type.getField(field).get(target);
    }

    static Object call(Object target, String method) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // Only public methods with no arguments.
        return type.getMethod(method).invoke(target);
    }

    static Object call(Object target, String method, int arg) throws Exception {
        return target.getClass().getMethod(method, int.class).invoke(target, arg);
    }

    // Moves the cursor down to the row, then presses fire.
    static void open(int row) throws Exception {
        // At most 20 DOWNs. If the row is hidden or never reached, the assertion below fails.
        for (int i = 0; i < 20 && !get(screen, "selectedRow").equals(row); i++) {
            press(DOWN);
        }
        assertEquals(row, get(screen, "selectedRow"));
        press(FIRE);
    }

    // A press and release through the emulator's display, then a wait until both are handled.
    static void press(int key) throws Exception {
        // Press and release are sent back to back, so no key is left held.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        // The empty job waits for the display's thread to take a turn. The 200 ms sleep then gives
        // the game's frames time to act on the key.
        serially(new Runnable() {
            public void run() {
            }
        });
        Thread.sleep(200);
    }

    // Runs the work on the display's thread, between two frames of the game, and waits for it.
    static void serially(final Runnable work) throws Exception {
        // done is guarded by its own monitor. The wait loops in case of spurious wakeups, and the
        // finally block releases the caller even when the work throws.
        final boolean[] done = new boolean[1];
        ((Display) get(game, "display")).callSerially(new Runnable() {
            public void run() {
                try {
                    work.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notify();
                    }
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                done.wait();
            }
        }
    }

    // Calls a method of the game by name, on the display's thread.
    static void call(final Object target, final String method, final Object... args) throws Exception {
        // An exception from the display's thread is kept here and rethrown on the caller's thread.
        // The first public method with the name and the argument count is taken.
        final Exception[] failed = new Exception[1];
        serially(new Runnable() {
            public void run() {
                try {
                    for (java.lang.reflect.Method m : target.getClass().getMethods()) {
                        if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                            m.invoke(target, args);
                            return;
                        }
                    }
                    throw new NoSuchMethodException(method);
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    static void set(Object target, String field, Object value) throws Exception {
        // Public fields only. A boxed value is unboxed for a primitive field.
        target.getClass().getField(field).set(target, value);
    }

    // Waits for the screen, and for its slide-in to end: a key during the slide only ends it. The
    // screen must be seen twice, as the slide starts just after the switch.
    static void awaitScreen(int level, int id) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Samples every 100 ms for up to 20 s. Any sample that misses resets seen, so the two must
        // be in a row.
        for (int seen = 0; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if ((Boolean) get(game, "started") && get(screen, "levelIndex").equals(level) && get(screen, "screenId").equals(id)
                    && !(Boolean) get(screen, "hiddenFlag")) {
                if (++seen == 2) {
                    return;
                }
            } else {
                seen = 0;
            }
        }
        // Reached only on timeout: the failure message shows the expected and the actual screen.
        assertEquals("level " + level + " screen " + id, "level " + get(screen, "levelIndex") + " screen " + get(screen, "screenId"));
    }

    // From the main menu's QUICK MATCH row: PLAY and the exhibition screen, to the difficulty.
    static void toDifficulty(int row) throws Exception {
        open(row);
        awaitScreen(1, 79);
        open(1);
        awaitScreen(7, 408);
        press(FIRE);
        awaitScreen(7, 413);
    }

    // From the main menu's QUICK MATCH row: the default difficulty, then the match of the type.
    static void quickMatch(int matchType) throws Exception {
        // Row 3 is QUICK MATCH in the plain build. Builds with hidden rows call toDifficulty with
        // their own row.
        toDifficulty(3);
        press(FIRE);
        fight(matchType);
    }

    static int[] state() throws Exception {
        return (int[]) get(screen, "state");
    }

    // The game's clock as GameCanvas.currentTime counts it, leaving out the time paused; read
    // from its fields, as a method called often through reflection makes the JVM generate an
    // accessor class that the MIDlet's class loader refuses.
    static int now() throws Exception {
        Class<?> c = game.getClass();
        // For example, 100000 ms now, a startTime of 40000 and a pausedTotal of 5000 give 55000.
        return (int) (System.currentTimeMillis() - ((Number) c.getField("startTime").get(null)).longValue()
            - ((Number) c.getField("pausedTotal").get(null)).longValue());
    }

    // Waits up to ms for side 0's timing window to reach its good band, and presses FIRE there.
    static void pressInTheBand(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            int t = now();
            // The 30 ms margin on each side keeps the press inside the band despite the delay
            // between this check and the key's handling.
            if (((boolean[]) get(screen, "active"))[0] && state()[136] == 0 && t > ((int[]) get(screen, "lowBound"))[0] + 30
                    && t < ((int[]) get(screen, "highBound"))[0] - 30) {
                press(FIRE);
                return;
            }
            // If the deadline passes, this returns without pressing and without failing. The
            // caller's assertions then catch it.
            Thread.sleep(10);
        }
    }

    // From the first pick: both wrestlers as they come, then FIGHT, to the match.
    static void fight() throws Exception {
        fight(0);
    }

    // The same with the match type picked in ARENA AND RULES (441): RIGHT steps from the first.
    static void fight(int matchType) throws Exception {
        // FIRE on both pick screens takes the wrestlers as they are offered.
        for (int id : new int[] { 424, 429 }) {
            awaitScreen(7, id);
            press(FIRE);
        }
        awaitScreen(7, 434);
        if (matchType > 0) {
            press(FIRE);
            awaitScreen(7, 441);
            press(DOWN);
            for (int i = 0; i < matchType; i++) {
                press(RIGHT);
            }
            press(FIRE);
            awaitScreen(7, 434);
        } else {
            press(DOWN);
        }
        press(FIRE);
        awaitScreen(6, 398);
    }

    // From a match: the pause menu's QUIT MATCH, YES, to the main menu.
    static void quitMatch() throws Exception {
        press(BACK);
        awaitScreen(3, 222);
        open(3);
        awaitScreen(3, 233);
        press(DOWN);
        press(FIRE);
        awaitScreen(1, 44);
    }

    // The names a pick list shows, stepping RIGHT through count rows.
    static List<String> pickNames(int count) throws Exception {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // items[35] holds the pick's name. trim drops its padding.
            names.add(new String((byte[]) ((Object[]) get(screen, "items"))[35], "ISO-8859-1").trim());
            press(RIGHT);
        }
        return names;
    }

    // From the start to the main menu in English, with the sound prompt answered.
    // Waits up to 10 s for the MIDlet to end.
    static void awaitEnd() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Does not fail on timeout. Callers check running afterward.
        while ((Boolean) get(game, "running") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    static void toMainMenu(boolean sound) throws Exception {
        awaitScreen(0, 0);
        press(FIRE);
        awaitScreen(0, 32);
        // With sound, DOWN moves to the prompt's second row before FIRE.
        if (sound) {
            press(DOWN);
        }
        press(FIRE);
        awaitScreen(1, 44);
    }
}
