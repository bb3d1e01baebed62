package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Custom wrestlers by keys, from the career menu's CREATE row: create, edit and delete, and the
 * rules of the editor. The test's phone starts with an empty record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CustomWrestlerTest extends Phone {
    /**
     * A character's index here is the keyboard cursor's value for its key, eight keys to a row.
     * Only these characters can be typed.
     */
    static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-. ";

    /**
     * Runs once for the class. The tests share the phone and run in name order, so bb falls
     * between b and c. Each test starts where the one before stopped, on the slot list.
     */
    @BeforeClass
    public static void begin() throws Exception {
        start();
        toMainMenu(false);
        press(FIRE);
        awaitScreen(1, 70);
        toSlots();
    }

    static int value(String field) throws Exception {
        return (Integer) get(screen, field);
    }

    // Moves the keyboard cursor to a key (-2 is OK) by rows of eight, then along the row.
    static void moveTo(int key) throws Exception {
        if (key == -2) {
            while (value("bestScore") != -2) {
                press(DOWN);
            }
            return;
        }
        // From OK, LEFT first puts the cursor back on the keys.
        if (value("bestScore") == -2) {
            press(LEFT);
        }
        // The row is counted rather than read back, so each UP or DOWN must move exactly one row.
        for (int row = value("bestScore") / 8; row != key / 8; row += row < key / 8 ? 1 : -1) {
            press(row < key / 8 ? DOWN : UP);
        }
        while (value("bestScore") != key) {
            press(value("bestScore") < key ? RIGHT : LEFT);
        }
    }

    static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            moveTo(KEYS.indexOf(c));
            press(FIRE);
        }
        // Each entry ends by pressing OK.
        moveTo(-2);
        press(FIRE);
    }

    // A slot (-1..-3) is 56 bytes of the save record: the name first, the style at 24, the theme
    // at 25, the attributes at 26..33.
    static int slotByte(int slot, int index) throws Exception {
        // The byte is masked to read 0..255. Slot -2 starts at byte 56 and -3 at 112.
        return ((byte[]) get(screen, "byteBuffer"))[(-slot - 1) * 56 + index] & 0xFF;
    }

    static String name(int slot) throws Exception {
        // The name takes up to 11 bytes, with its padding trimmed.
        return new String((byte[]) get(screen, "byteBuffer"), (-slot - 1) * 56, 11, "ISO-8859-1").trim();
    }

    // From the slot list's current row: a name, a style row, the attributes as they come, theme
    // row, nickname, both pages of looks, and back to the career menu.
    static void edit(String name, String nickname, int style, int theme) throws Exception {
        press(FIRE);
        awaitScreen(8, 485);
        type(name);
        awaitScreen(8, 495);
        // The style is picked by its row, the theme by its value.
        while (value("selectedRow") != style) {
            press(DOWN);
        }
        press(FIRE);
        awaitScreen(8, 510);
        press(FIRE);
        awaitScreen(8, 531);
        while (value("currentValue") != theme) {
            press(DOWN);
        }
        press(FIRE);
        awaitScreen(8, 536);
        type(nickname);
        awaitScreen(8, 541);
        // Four presses pass the first screen of looks, six the second.
        for (int page = 0; page < 4; page++) {
            press(FIRE);
        }
        awaitScreen(8, 548);
        for (int page = 0; page < 6; page++) {
            press(FIRE);
        }
        awaitScreen(1, 70);
        toSlots();
    }

    // From the career menu, its CREATE row.
    static void toSlots() throws Exception {
        open(1);
        awaitScreen(8, 448);
    }

    @Test
    public void aCreateEditAndDeleteWrestlers() throws Exception {
        edit("ACE", "KID", 2, 3);
        edit("BO", "Z", 4, 0);
        assertEquals(2, value("extraRows"));
        assertEquals("ACE", name(-1));
        assertEquals("BO", name(-2));
        assertEquals(2, slotByte(-1, 24));
        assertEquals(3, slotByte(-1, 25));
        assertEquals(4, slotByte(-2, 24));
        int points = 0;
        for (int i = 26; i < 34; i++) {
            points += slotByte(-2, i);
        }
        // The 300 points of the budget, on top of 8.
        assertEquals(8 + 300, points);
        // an edit opens the screens with the slot's values
        press(DOWN);
        edit("S", "", 0, 3);
        assertEquals(2, value("extraRows"));
        assertEquals("ACES", name(-1));
        assertEquals(0, slotByte(-1, 24));
        // with three saved, a new one offers to delete one: the second, and the third moves up
        edit("CY", "Q", 1, 5);
        press(FIRE);
        awaitScreen(8, 453);
        press(FIRE);
        awaitScreen(8, 471);
        press(DOWN);
        press(FIRE);
        awaitScreen(8, 462);
        press(DOWN);
        press(FIRE);
        awaitScreen(8, 448);
        assertEquals(2, value("extraRows"));
        assertEquals("ACES", name(-1));
        assertEquals("CY", name(-2));
        assertEquals(1, slotByte(-2, 24));
        assertEquals(5, slotByte(-2, 25));
    }

    @Test
    public void bAnInvalidNameTheBudgetAndCancelling() throws Exception {
        press(FIRE);
        awaitScreen(8, 485);
        // An empty name leads to screen 490, and FIRE returns to the name screen.
        type("");
        awaitScreen(8, 490);
        press(FIRE);
        awaitScreen(8, 485);
        type("X");
        awaitScreen(8, 495);
        press(FIRE);
        awaitScreen(8, 510);
        // all 300 points are spent on a new wrestler: a point more is refused, a point taken back
        // can be spent once
        press(UP);
        // errorCount holds the slot being edited, and its last attribute is watched.
        int slot = value("errorCount"), last = slotByte(slot, 33);
        press(RIGHT);
        assertEquals(0, value("damage"));
        assertEquals(last, slotByte(slot, 33));
        press(LEFT);
        assertEquals(1, value("damage"));
        // The first RIGHT spends the point taken back. The second is refused.
        press(RIGHT);
        press(RIGHT);
        assertEquals(0, value("damage"));
        assertEquals(last, slotByte(slot, 33));
        // cancelling leaves the saved ones as they were
        press(BACK);
        awaitScreen(8, 495);
        press(BACK);
        awaitScreen(8, 485);
        press(BACK);
        awaitScreen(8, 476);
        press(DOWN);
        press(FIRE);
        awaitScreen(8, 448);
        assertEquals(2, value("extraRows"));
        assertTrue(name(-1).equals("ACES") && name(-2).equals("CY"));
    }

    // Sideways from OK the cursor lands on the key next to either end of the keyboard: LEFT on
    // the second key (B), RIGHT on the one before the delete key.
    @Test
    public void bbOkStepsSidewaysToTheKeysNextToTheEnds() throws Exception {
        press(FIRE);
        awaitScreen(8, 485);
        moveTo(-2);
        press(LEFT);
        assertEquals(1, value("bestScore"));
        moveTo(-2);
        press(RIGHT);
        assertEquals(38, value("bestScore"));
        press(BACK);
        awaitScreen(8, 476);
        press(DOWN);
        press(FIRE);
        awaitScreen(8, 448);
    }

    // The saved ones follow the built-in wrestlers in the quick match's pick lists.
    @Test
    public void cTheyArePickedInAQuickMatch() throws Exception {
        press(BACK);
        awaitScreen(1, 70);
        press(BACK);
        awaitScreen(1, 44);
        toDifficulty(3);
        press(FIRE);
        awaitScreen(7, 424);
        List<String> names = pickNames(13);
        // Index 10 holds the last built-in wrestler, followed by the saved ones in slot order.
        assertEquals(Arrays.asList("JOHNNY STEEL", "ACES", "CY"), names.subList(10, 13));
    }
}
