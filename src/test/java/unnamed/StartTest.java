package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Starts the MIDlet in headless MicroEmulator, as the phone does, and presses keys on its canvas. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    @Test
    public void aStartShowsTheLanguageList() throws Exception {
        awaitScreen(0, 0);
        // Five languages are offered.
        assertEquals(5, get(screen, "itemCount"));
        press(DOWN);
        assertEquals(1, get(screen, "selectedRow"));
        press(UP);
        assertEquals(0, get(screen, "selectedRow"));
    }

    @Test
    public void bKeysLeadToTheMainMenuInTheChosenLanguage() throws Exception {
        awaitScreen(0, 0);
        press(DOWN);
        press(FIRE);
        awaitScreen(0, 32);
        press(FIRE);
        awaitScreen(1, 44);
        // Entry 34 is the main menu title in the chosen language.
        assertArrayEquals("MENU PRINCIPAL".getBytes("ISO-8859-1"), (byte[]) ((Object[]) get(screen, "items"))[34]);
        // the rows in order, each opening its node, and back
        int[] nodes = { 70, 79, 97, 21 };
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(2 + i, get(screen, "selectedRow"));
            press(FIRE);
            awaitScreen(1, nodes[i]);
            press(BACK);
            awaitScreen(1, 44);
            press(DOWN);
        }
        // exit shows the last screen and ends the MIDlet
        press(DOWN);
        press(FIRE);
        awaitScreen(2, 217);
        awaitEnd();
        // The game loop has stopped.
        assertEquals(false, get(game, "running"));
    }
}
