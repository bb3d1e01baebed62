package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** A career by keys, from the career menu's START row with a custom wrestler in slot -1. */
public class CareerTest extends Phone {
    static Object value(String field) throws Exception {
        return get(screen, field);
    }

    @BeforeClass
    public static void begin() throws Exception {
        start("--rms", "memory");
        toMainMenu(false);
    }

    @Test
    public void aCareerFromStartThroughAStoryAndAMatch() throws Exception {
        byte[] slots = (byte[]) value("byteBuffer");
        System.arraycopy("ACE".getBytes("ISO-8859-1"), 0, slots, 0, 3);
        for (int i = 26; i < 34; i++) {
            slots[i] = 40;
        }
        screen.getClass().getField("extraRows").set(screen, 1);
        press(FIRE);
        awaitScreen(1, 70);
        press(FIRE);
        awaitScreen(8, 448);
        press(DOWN);
        press(FIRE);
        awaitScreen(5, 350);
        press(FIRE);
        awaitScreen(5, 339);
        press(FIRE);
        awaitScreen(5, 300);
        assertEquals(-1, value("dataIndex"));
        press(FIRE);
        awaitScreen(6, 378);
        assertEquals(100, value("depth"));
        fireUntil("gridY", 1);
        press(DOWN);
        press(FIRE);
        // refused: the veteran's page is skipped and the boss speaks
        assertEquals(104, value("depth"));
        assertEquals(1, value("enemyCount"));
        fireUntil("depth", 105);
        for (int i = 0; i < 8 && value("levelIndex").equals(6); i++) {
            press(FIRE);
        }
        awaitScreen(6, 383);
        assertEquals(-1, value("blockHeight"));
        call(screen, "beginTurn", 0);
        awaitScreen(5, 357);
        assertEquals(1, value("cursorX"));
        assertEquals(10, value("damage"));
        press(UP);
        press(RIGHT);
        assertEquals(41, call(screen, "getSlotByte", -1, 33));
        assertEquals(9, value("damage"));
    }

    // Turns the story's pages until the field has the value.
    static void fireUntil(String field, int wanted) throws Exception {
        for (int i = 0; i < 8 && !value(field).equals(wanted); i++) {
            press(FIRE);
        }
        assertEquals(wanted, value(field));
    }

    static Object call(Object target, String method, int a, int b) throws Exception {
        return target.getClass().getMethod(method, int.class, int.class).invoke(target, a, b);
    }
}
