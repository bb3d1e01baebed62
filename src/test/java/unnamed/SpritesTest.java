package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The sprite players and the sprite data they read. */
public class SpritesTest {

    // A playing sprite with no range set, painted once a frame, goes round its frames.
    @Test
    public void aPlayingSpriteWithNoRangeGoesRoundItsFrames() {
        SpriteAnimator keypad = new SpriteAnimator(new SpriteData("/res/102"));
        // The images are left null, one per region, so paint has an array to index.
        keypad.frameImages = new Image[keypad.data.imageRegions.length];
        // Only the clip is given, 240 by 320, which is the part paint reads here.
        Graphics g = new Graphics() {
            public int getClipX() { return 0; }
            public int getClipY() { return 0; }
            public int getClipWidth() { return 240; }
            public int getClipHeight() { return 320; }
        };
        int[] frames = new int[4];
        for (int i = 0; i < frames.length; i++) {
            keypad.paint(g);
            frames[i] = keypad.currentFrame;
        }
        // Each paint moves one frame on and wraps back to frame 0.
        assertEquals("1 0 1 0", frames[0] + " " + frames[1] + " " + frames[2] + " " + frames[3]);
    }

    // A clock whose resource did not load draws nothing, and ends.
    @Test(timeout = 5000)
    public void aClockWhoseResourceFailedToLoadDrawsWithoutHanging() {
        SpriteAnimator2 clock = new SpriteAnimator2(null, "/res/none", 2);
        clock.draw(null, new int[] { 0, 0 }, 0, 2);
    }

    // The elbow pads of the standing wrestler reach 22 pixels left of the feet.
    @Test
    public void getMinXKeepsTheSignOfALeftwardEntry() {
        // The value stays negative for an entry left of the feet.
        assertEquals(-22, new SpriteAnimator(new SpriteData("/res/1")).getMinX(0));
    }
}
