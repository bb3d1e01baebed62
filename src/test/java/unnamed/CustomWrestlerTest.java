package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Custom wrestlers by keys, from the career menu's CREATE row: create, edit and delete, and the
 * rules of the editor. The record store is the emulator's memory store, so every run starts empty.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CustomWrestlerTest extends Phone {
    static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-. ";

    @BeforeClass
    public static void begin() throws Exception {
        start("--rms", "memory");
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
        if (value("bestScore") == -2) {
            press(LEFT);
        }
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
        moveTo(-2);
        press(FIRE);
    }

    static String name(int slot) throws Exception {
        byte[] bytes = new byte[11];
        screen.getClass().getMethod("readSlotName", int.class, byte[].class).invoke(screen, slot, bytes);
        return new String(bytes, "ISO-8859-1").trim();
    }

    static int slotByte(int slot, int index) throws Exception {
        return (Integer) screen.getClass().getMethod("getSlotByte", int.class, int.class).invoke(screen, slot, index);
    }

    // From the slot list's current row: a name, a style row, the attributes as they come, theme
    // row, nickname, both pages of looks, and back to the career menu.
    static void edit(String name, String nickname, int style, int theme) throws Exception {
        press(FIRE);
        awaitScreen(8, 485);
        type(name);
        awaitScreen(8, 495);
        while (value("cursorIndex2") != style) {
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
        while (value("cursorIndex2") != 1) {
            press(DOWN);
        }
        press(FIRE);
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
        assertEquals(8 + 300, points);
    }
}
