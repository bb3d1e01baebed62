package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The options and help menus, driven by keys from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest extends Phone {
    /**
     * Main-menu rows of the options and help entries.
     */
    static final int OPTIONS = 4, HELP = 5;

    @BeforeClass
    public static void begin() throws Exception {
        start();
        toMainMenu(false);
    }

    static String text(int item) throws Exception {
        // Screen texts are byte arrays, decoded as ISO-8859-1.
        return new String((byte[]) ((Object[]) get(screen, "items"))[item], "ISO-8859-1");
    }

    // Opens an option picker, steps its value to the right and applies it.
    static void setOption(int row, int steps) throws Exception {
        open(OPTIONS);
        awaitScreen(1, 97);
        open(row);
        // Waits on whatever screen id is current. This only lets its slide-in end and does not
        // check which picker opened.
        awaitScreen(1, (Integer) get(screen, "screenId"));
        for (int i = 0; i < steps; i++) {
            press(RIGHT);
        }
        press(FIRE);
        awaitScreen(1, 97);
        press(BACK);
        awaitScreen(1, 44);
    }

    @Test
    public void aSoundOnStartsTheMenuMusicAndOffStopsIt() throws Exception {
        // Tests run in name order, and each toggle starts from where the last left off: the first
        // call turns sound on, the second turns it off.
        setOption(0, 1);
        assertEquals(true, get(screen, "soundEnabled"));
        Thread.sleep(500);
        assertEquals(58, get(screen, "playingTrack"));
        assertEquals(Player.STARTED, ((Player) ((Object[]) get(game, "resources"))[58]).getState());
        setOption(0, 1);
        assertEquals(false, get(screen, "soundEnabled"));
        Thread.sleep(500);
        assertEquals(false, call(screen, "isPlaying"));
    }

    @Test
    public void bControlsChangeTheSchemeAndTheKeysPage() throws Exception {
        setOption(1, 1);
        assertEquals(1, get(game.getClass(), "optionMode"));
        open(HELP);
        awaitScreen(1, 21);
        open(0);
        awaitScreen(1, 121);
        assertTrue(text(56), text(56).contains("LOCK UP AND TIMING BAR: 6 OR FIRE"));
        press(BACK);
        awaitScreen(1, 21);
        press(BACK);
        awaitScreen(1, 44);
        // The second toggle puts optionMode back to 0 for the tests after this one.
        setOption(1, 1);
        assertEquals(0, get(game.getClass(), "optionMode"));
    }

    @Test
    public void cVibrationOnIsKept() throws Exception {
        setOption(2, 1);
        assertEquals(true, get(screen, "vibrationOn"));
    }

    @Test
    public void dLanguageTurnsTheMenusAtOnce() throws Exception {
        // Two steps, then three more, bring the language back to English: the list has five
        // languages.
        setOption(4, 2);
        assertEquals("MENU PRINCIPALE", text(34));
        // the list wraps: three steps more on the right come back to English
        setOption(4, 3);
        assertEquals("MAIN MENU", text(34));
    }

    @Test
    public void eEraseDataAsksThenDeletesTheStore() throws Exception {
        // Saves first, so a record store exists to be erased.
        call(screen, "saveRecord");
        open(OPTIONS);
        awaitScreen(1, 97);
        open(5);
        awaitScreen(1, 112);
        // FIRE on the first row of the question backs out, and the store must still be there.
        press(FIRE);
        awaitScreen(1, 97);
        assertEquals(1, RecordStore.listRecordStores().length);
        open(5);
        awaitScreen(1, 112);
        open(1);
        awaitScreen(1, 180);
        // RecordStore.listRecordStores returns null, not an empty array, when the MIDlet has no
        // stores.
        assertEquals(null, RecordStore.listRecordStores());
        assertEquals("SAVED DATA ERASED", new String((byte[]) call(screen, "getTextBytes", 266), "ISO-8859-1"));
        awaitScreen(1, 44);
    }

    @Test
    public void fHelpPagesShowTheirTextAndScroll() throws Exception {
        open(HELP);
        awaitScreen(1, 21);
        // Each entry: help row, its screen, then for the pages under a submenu, the submenu's row
        // and the page's screen.
        int[][] pages = { { 0, 121 }, { 1, 126 }, { 2, 185, 0, 131 }, { 2, 185, 1, 136 }, { 2, 185, 2, 141 }, { 3, 86, 0, 175 },
                { 3, 86, 1, 166 } };
        for (int[] page : pages) {
            open(page[0]);
            awaitScreen(1, page[1]);
            if (page.length > 2) {
                open(page[2]);
                awaitScreen(1, page[3]);
            }
            assertNotNull(((Object[]) get(screen, "items"))[56]);
            if (page[page.length - 1] == 175) {
                assertArrayEquals((byte[]) get(game, "versionLabel"), (byte[]) ((Object[]) get(screen, "items"))[50]);
            }
            // DOWN on page 126 raises idleTicks. UP then lowers it, which shows DOWN was released.
            if (page[page.length - 1] == 126) {
                press(DOWN);
                Thread.sleep(300);
                int down = (Integer) get(screen, "idleTicks");
                assertTrue(down > 0);
                // DOWN is not left held after its release
                press(UP);
                Thread.sleep(300);
                assertTrue((Integer) get(screen, "idleTicks") < down);
            }
            press(BACK);
            // Pages under a submenu need a second BACK to reach the help menu.
            if (page.length > 2) {
                press(BACK);
            }
            awaitScreen(1, 21);
        }
        press(BACK);
        awaitScreen(1, 44);
    }

    @Test
    public void gTheWebsiteRowAsksBeforeItOpensTheLink() throws Exception {
        open(HELP);
        awaitScreen(1, 21);
        open(3);
        awaitScreen(1, 86);
        open(2);
        awaitScreen(1, 194);
        // FIRE on the question backs out. open(1) then confirms, opening the exit dialog.
        press(FIRE);
        awaitScreen(1, 86);
        open(2);
        awaitScreen(1, 194);
        open(1);
        assertEquals(true, get(midlet.getClass(), "exitDialogOpen"));
        assertEquals(get(midlet.getClass(), "homeLink"), get(midlet.getClass(), "exitTarget"));
        press(BACK);
        assertEquals(false, get(midlet.getClass(), "exitDialogOpen"));
        awaitScreen(1, 86);
    }

    // A page selector equal to the page's block count is out of range, so one of the page's own
    // blocks is given, not the first block of the next page.
    @Test
    public void hAPageSelectorPastItsBlocksTakesOneOfThePages() throws Exception {
        String[] fields = { "pageIndexCount", "pageOffsets", "blockOffsets", "blockCount", "buffer", "pageDataSize" };
        Object[] values = { 2, new int[] { 0, 1 }, new int[] { 0, 1 }, 2, "AB".getBytes("ISO-8859-1"), 2 };
        Object[] old = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            old[i] = get(screen, fields[i]);
            set(screen, fields[i], values[i]);
        }
        // The finally block puts the screen's own text fields back, even when the assertion fails.
        try {
            byte[] block = (byte[]) screen.getClass().getMethod("getPageBlock", int.class, int.class).invoke(screen, 0, 1);
            assertEquals("A", new String(block, "ISO-8859-1"));
        } finally {
            for (int i = 0; i < fields.length; i++) {
                set(screen, fields[i], old[i]);
            }
        }
    }
}
