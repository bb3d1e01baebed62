package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The saved game: kept by the event loader and by EXIT, read back when the MIDlet starts again on
 * the same record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest extends Phone {
    static final int CAREER = 2, OPTIONS = 4, EXIT = 8, CONTROLS = 1, VIBRATION = 2;

    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    // EXIT shows the last screen, which saves, then the MIDlet ends.
    static void exit() throws Exception {
        open(EXIT);
        awaitScreen(2, 217);
        awaitEnd();
        Thread.sleep(500);
    }

    @Test
    public void aTheSavedGameComesBackAfterARestart() throws Exception {
        toMainMenu(false);
        open(OPTIONS);
        awaitScreen(1, 97);
        open(VIBRATION);
        awaitScreen(1, 156);
        press(RIGHT);
        press(FIRE);
        awaitScreen(1, 97);
        open(CONTROLS);
        awaitScreen(1, 151);
        press(RIGHT);
        press(FIRE);
        awaitScreen(1, 97);
        press(BACK);
        awaitScreen(1, 44);
        // a custom wrestler, from the career menu's CREATE row
        open(CAREER);
        awaitScreen(1, 70);
        CustomWrestlerTest.toSlots();
        CustomWrestlerTest.edit("KEPT", "K", 1, 2);
        press(BACK);
        awaitScreen(1, 70);
        // a career with it, to its first event, whose loader saves
        CareerTest.toFirstEvent();
        // the phone closes the game in the story
        call(midlet.getClass(), "quit");
        // Lets quit finish before the MIDlet starts again on the same store.
        Thread.sleep(500);
        launch();
        toMainMenu(false);
        assertEquals(true, get(screen, "vibrationOn"));
        assertEquals(1, get(game.getClass(), "optionMode"));
        assertEquals(1, get(screen, "extraRows"));
        assertEquals("KEPT", CustomWrestlerTest.name(-1));
        assertEquals(1, CustomWrestlerTest.slotByte(-1, 24));
        // the stored career: START goes straight to its hub, with its wrestler
        open(CAREER);
        awaitScreen(1, 70);
        open(0);
        awaitScreen(5, 300);
        assertEquals(-1, get(screen, "dataIndex"));
        byte[] saved = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false).getRecord(1);
        // A full save is 828 bytes.
        assertEquals(828, saved.length);
        assertEquals(1, saved[1]);
    }

    @Test
    public void bARecordOfTheWrongSizeIsDroppedAndTheGameStartsFresh() throws Exception {
        // The name is read first; after the bad record is dropped, no store is left.
        String name = RecordStore.listRecordStores()[0];
        // Test a left the career hub open, so two BACKs lead to the main menu.
        press(BACK);
        awaitScreen(1, 70);
        press(BACK);
        awaitScreen(1, 44);
        exit();
        RecordStore store = RecordStore.openRecordStore(name, false);
        // Three bytes where 828 are kept, so the loader drops the record.
        store.setRecord(1, new byte[] { 1, 1, 0 }, 0, 3);
        store.closeRecordStore();
        launch();
        toMainMenu(false);
        // Vibration is off again, although test a turned it on.
        assertEquals(false, get(screen, "vibrationOn"));
        assertNull(RecordStore.listRecordStores());
    }
}
