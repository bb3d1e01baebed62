package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in headless MicroEmulator, as the phone does, and presses keys on its canvas.
 * The game's classes live in the emulator's MIDlet class loader, so they are read by reflection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -7;
    static Object midlet, game, screen;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--resizableDevice", "240", "320", "wwe09.AppTHQWWE09" });
        midlet = MIDletBridge.getCurrentMIDlet();
        game = midlet.getClass().getField("game").get(null);
        screen = get(game, "screen");
    }

    @Test
    public void aStartShowsTheLanguageList() throws Exception {
        awaitScreen(0, 0);
        assertEquals(5, get(screen, "itemCount"));
        press(DOWN);
        assertEquals(1, get(screen, "cursorIndex2"));
        press(UP);
        assertEquals(0, get(screen, "cursorIndex2"));
    }

    @Test
    public void bKeysLeadToTheMainMenuInTheChosenLanguage() throws Exception {
        awaitScreen(0, 0);
        press(DOWN);
        press(FIRE);
        awaitScreen(0, 32);
        press(FIRE);
        awaitScreen(1, 44);
        assertArrayEquals("MENU PRINCIPAL".getBytes("ISO-8859-1"), (byte[]) ((Object[]) get(screen, "items"))[34]);
        // the rows in order, each opening its node, and back
        int[] nodes = { 70, 79, 97, 21 };
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(2 + i, get(screen, "cursorIndex2"));
            press(FIRE);
            awaitScreen(1, nodes[i]);
            press(BACK);
            awaitScreen(1, 44);
            press(DOWN);
        }
        // more games asks before it leaves; exit shows the last screen and ends the MIDlet
        press(FIRE);
        assertTrue((Boolean) midlet.getClass().getField("exitDialogOpen").get(null));
        press(BACK);
        press(DOWN);
        press(FIRE);
        awaitScreen(2, 217);
        long end = System.currentTimeMillis() + 10000;
        while ((Boolean) get(game, "running") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(false, get(game, "running"));
    }

    static Object get(Object target, String field) throws Exception {
        return target.getClass().getField(field).get(target);
    }

    // A press and release through the emulator's display, then a wait until both are handled.
    static void press(int key) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        final boolean[] done = new boolean[1];
        ((Display) get(game, "display")).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notify();
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                done.wait();
            }
        }
        Thread.sleep(200);
    }

    // Waits for the screen, and for its slide-in to end: a key during the slide only ends it.
    static void awaitScreen(int level, int id) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if ((Boolean) get(game, "started") && get(screen, "levelIndex").equals(level) && get(screen, "screenId").equals(id)
                    && !(Boolean) get(screen, "hiddenFlag")) {
                return;
            }
            Thread.sleep(100);
        }
        assertEquals("level " + level + " screen " + id, "level " + get(screen, "levelIndex") + " screen " + get(screen, "screenId"));
    }
}
