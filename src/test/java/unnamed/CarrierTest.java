package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The carrier build: the carrier file, on the classpath of this run only, sets its two flags. */
public class CarrierTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        // The extra application classpath brings the carrier file into this class's run only.
        start(new String[] { "--appclasspath", "src/test/carrier" });
    }

    @Test
    public void moreGamesOpensThePromoCarousel() throws Exception {
        toMainMenu(false);
        // Four rows down from the top of the main menu is row 7, the promo entry.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        assertEquals(7, get(screen, "selectedRow"));
        assertNotNull(get(screen, "promoImage"));
        // The list is checked after the presses below, so it holds the links opened from here on.
        List<String> links = recordLinks();
        Object canvas = get(game, "canvas");
        press(FIRE);
        assertEquals(true, get(canvas, "promoActive"));
        // a phone that does not double-buffer: the frame goes through the offscreen buffer, and
        // the promo (its white header, black beside the page) is drawn over the copied frame
        final Object promo = canvas;
        final Image shown = Image.createImage(240, 320);
        serially(new Runnable() {
            public void run() {
                try {
                    // The canvas gets an offscreen buffer and its graphics for one paint. The
                    // buffer is then cleared, so later frames paint without it.
                    Image buffer = Image.createImage(240, 320);
                    set(promo, "bufferGraphics", buffer.getGraphics());
                    set(promo, "buffer", buffer);
                    promo.getClass().getMethod("paint", Graphics.class).invoke(promo, shown.getGraphics());
                    set(promo, "buffer", null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        int[] rgb = new int[240 * 320];
        shown.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        // Pixel (0,0) is in the white header. The index is y*240+x, so (5,100) lies beside the
        // page.
        assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
        assertEquals(0, rgb[100 * 240 + 5] & 0xFFFFFF);
        // 6 and RIGHT go on, 4 and LEFT back, from the last page to the first
        int[] keys = { 54, RIGHT, LEFT, 52, 52 };
        int[] pages = { 1, 2, 1, 0, 3 };
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(pages[i], get(canvas, "promoIndex"));
        }
        // 5 and FIRE open the page's link and the carousel stays; the soft key closes it
        press(FIRE);
        press(LEFT);
        press(53);
        // FIRE on page 3 opened homeLink and 5 on page 2 opened that page's URL, in that order.
        assertEquals(Arrays.asList(get(midlet, "homeLink"), ((String[]) get(canvas, "promoUrls"))[2]), links);
        assertEquals(true, get(canvas, "promoActive"));
        press(BACK);
        assertEquals(false, get(canvas, "promoActive"));
        awaitScreen(1, 44);
        // the carrier file lets the '*' key through
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(42);
        // The key goes in outside press, so the wait gives it time to reach the canvas.
        Thread.sleep(200);
        assertTrue(((Integer) get(canvas, "keysHeld") & 512) != 0);
    }
}
