package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import wwe09.AppTHQWWE09;

/**
 * The engine object that every screen holds: the frame loop, the game clock, the screen geometry,
 * the key table and key words, the bit and byte readers, and the resources by id. It is not the
 * lcdui Canvas; PromoCanvas is, and a frame's logic runs inside PromoCanvas.paint.
 */
public class GameCanvas implements Runnable {
    public static GameCanvas instance;
    public Display display;
    public PromoCanvas canvas;
    public MenuScreen screen;
    public boolean running = true;
    public boolean started;
    public boolean initialized;
    public boolean visible;
    public boolean paused;
    public int keyCode;
    // Shown on screen 175 only: the MIDlet's version.
    public byte[] versionLabel;

    // Milliseconds per frame of the loop.
    public static final int FRAME_MS = 60;

    // The game clock counts from the start, less the time spent in the pause menu.
    public static long startTime = System.currentTimeMillis();
    public static long pauseStart;
    public static long pausedTotal;
    public static int lastFrameTime;
    public static int frameStart;

    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int centerX = 120;
    public static int centerY = 160;

    // Control layout, 0 or 1; the key folds and the option screens read it.
    public static int optionMode;
    // Cleared at a turn start or a pause; the match clears the held keys when it sets it again.
    // While it is set, the keys fill the key slots.
    public static boolean ready;

    // Key codes of MicroEmulator's keys: arrows, fire, the two soft keys, clear, then the keypad.
    // The last, -10, is the call key of some phones; MicroEmulator has none.
    public static int keyUp = -1, keyDown = -2, keyLeft = -3, keyRight = -4, keyFire = -5;
    public static int keySoftLeft = -6, keySoftRight = -7, keyClear = -8, keyNum0 = 48, keyStar = 42;
    public static int keyNum1 = 49, keyNum2 = 50, keyNum3 = 51, keyNum4 = 52, keyNum5 = 53;
    public static int keyNum6 = 54, keyNum7 = 55, keyNum8 = 56, keyNum9 = 57, keyPound = 35;
    public static int keyCall = -10;
    // Bits of the pressed-key word, as PromoCanvas.keyBit gives them for the arrows, fire and the
    // left soft key.
    public static final int MASK_UP = 1, MASK_DOWN = 2, MASK_LEFT = 4, MASK_RIGHT = 8, MASK_FIRE = 16;
    /**
     * Fire (16) or the bit above it (32): a test against this mask passes for either.
     */
    public static final int MASK_CONFIRM = 0x30;
    // Keys pressed since the screen last consumed them, and keys held down.
    public static int keyState;
    public static int heldBits;
    // The keys held in this frame: the arrows among them walk the player's side in a match.
    public static int curKeys;
    public static int prevKeys;

    // Key slots of the base actions, filled only while ready (a match is playing).
    public static int[] slotCodes = { keyUp, keyDown, keyLeft, keyRight, keyFire, keySoftLeft, keySoftRight };
    public static int[] slotKeys = new int[7];
    public static int[] pressTimes = new int[7];
    public static int[] releaseTimes = new int[7];
    public static byte[] slotStates = new byte[7];
    // The canvas takes no pointer events: a touch is a key slot's press or release, its gesture
    // the slot and its phase 0 (press) or 2 (release), pending until the match takes it.
    public static boolean touchPending;
    public static int[] slotPhases = new int[7];
    public static int pendingSlots;

    public Object[] resources = new Object[104];
    public byte[] textData;
    public int[] textOffsets;
    public int textCount;
    public int textLength;

    public GameCanvas(AppTHQWWE09 midlet) {
        instance = this;
        display = Display.getDisplay(midlet);
        String version = midlet.getAppProperty("MIDlet-Version");
        // Without a MIDlet-Version attribute the label reads 1.0; the bytes use the platform's
        // default encoding.
        versionLabel = (version != null ? version : "1.0").getBytes();
        // The canvas sets the geometry through resize before the screen reads it.
        canvas = new PromoCanvas(this);
        screen = new ItemMenuScreen(this);
        initialized = true;
    }

    public void run() {
        while (running) {
            long frame = System.currentTimeMillis();
            // While hidden or paused the loop keeps turning but paints nothing, so resume only has
            // to clear paused.
            if (visible && !paused) {
                canvas.repaint();
                // serviceRepaints waits until the pending paint has run, so each pass runs one
                // frame of logic and the frame time includes the painting.
                canvas.serviceRepaints();
            }
            // The sleep fills the rest of the 60 ms frame and is never below 5 ms, so a frame that
            // ran long still yields to other threads: a 48 ms frame sleeps 12, a 70 ms frame
            // sleeps 5.
            long rest = FRAME_MS - (System.currentTimeMillis() - frame);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    // The frame before the start: one loading step, and the loading image until stage 1 is done.
    public void paintGame(Graphics g) {
        if (screen.isReady()) {
            started = true;
        } else {
            screen.render(g);
        }
    }

    public static void tickInput() {
        // The previous frame's start is kept, so frameStart - lastFrameTime is the length of the
        // last frame.
        lastFrameTime = frameStart;
        frameStart = currentTime();
        // Both words come from one sample, so the whole frame sees one key set.
        curKeys = heldBits = PromoCanvas.keysHeld;
    }

    public void pause() {
        paused = true;
        AppTHQWWE09.paused = true;
        if (screen != null) {
            screen.onStart();
        }
    }

    public void resume() {
        paused = false;
        visible = true;
        AppTHQWWE09.paused = false;
        canvas.repaint();
    }

    public void resize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Integer halves: 240 x 320 gives 120 and 160; an odd width of 175 gives 87.
        centerX = width / 2;
        centerY = height / 2;
    }

    // Screen 217 ends the game after its two seconds.
    public void advance(boolean end) {
        if (end) {
            AppTHQWWE09.quit();
        }
    }

    // Each loading mode starts with no keys pending.
    public void beginTransition() {
        keyState = heldBits = 0;
    }

    // Entering a match empties the key slots and the key words.
    public static void refresh() {
        for (int i = 0; i < 7; i++) {
            slotKeys[i] = 0;
            slotStates[i] = 0;
        }
        pendingSlots = 0;
        // keysHeld is cleared too, so a key still down from the menu does not reach the match as
        // held.
        keyState = heldBits = PromoCanvas.keysHeld = 0;
    }

    public static int currentTime() {
        // The clock is an int of milliseconds, so it wraps after 2^31 ms, about 24.8 days of
        // unpaused time.
        return (int) (System.currentTimeMillis() - startTime - pausedTotal);
    }

    // Sets the control layout; the option screens store whether it is layout 0.
    public static boolean applyOptionMode(int mode) {
        optionMode = mode;
        return mode == 0;
    }

    // A press records a set bit in the slot's history, a release a clear one.
    public static void setSlot(int slot, int state, int phase) {
        slotStates[slot] = (byte) state;
        PromoCanvas.recordInput(slot, phase == 0 ? 1 : 0);
        slotPhases[slot] = phase;
        // One bit per slot: a second event on a slot before nextTouch takes it leaves one pending
        // entry, with the later phase.
        pendingSlots |= 1 << slot;
    }

    // A tap drops the release from the history: the count goes down by one.
    public static int decay(int state) {
        // Bits 5..7 hold a 3-bit count: 0x65 (count 3) becomes 0x45, and 0x05 (count 0) stays as
        // it is, so the count never goes below zero.
        return (state & 0xE0) > 0 ? state - 0x20 : state;
    }

    // The next slot with a pending press or release, or -1; one older than 250 ms is dropped.
    public static int nextTouch() {
        for (int s = 0; s < 7; s++) {
            if ((pendingSlots & 1 << s) != 0) {
                // The bit is cleared before the age test, so an entry too old is dropped for good
                // and the scan goes on; the lowest pending slot always comes first.
                pendingSlots &= ~(1 << s);
                // A press is aged from its press time, a release from its release time.
                if (currentTime() - (slotPhases[s] == 0 ? pressTimes[s] : releaseTimes[s]) <= 250) {
                    return s;
                }
            }
        }
        return -1;
    }

    public static boolean isTouchInRegion(int touch, int region) {
        return false;
    }

    public static int getTouchPhase(int touch) {
        return slotPhases[touch];
    }

    public static int getGesture(int touch) {
        return touch;
    }

    // Packs a move candidate: unclear, movement, icon (3 bits), frame (2 bits) and flip.
    public static int buildCandidate(int unclear, int movement, int icon, int frame, boolean flip) {
        // No field is masked, so each must fit its width or it spills into the next:
        // buildCandidate(0, 1, 5, 2, true) is 64 + 40 + 4 + 1 = 109.
        return unclear << 7 | movement << 6 | icon << 3 | frame << 1 | (flip ? 1 : 0);
    }

    public static int readBits(int[] values, int offset, int count) {
        return MenuScreen.readBitRange(values, offset, count);
    }

    // The top bit of the field is the sign, as in MenuScreen.readBitsSigned.
    public static int readSignedBits(int[] values, int offset, int count) {
        // The field width goes in the upper 16 bits of the third argument.
        return MenuScreen.readBitsSigned(offset, values, count << 16, true);
    }

    // Bit 0 is the top bit of bytes[0]. The field's top bit is its sign, so that what writeBits
    // wrote reads back as itself: the saved record keeps negative slots (-1..-3) and codes (-1000).
    public static int readBits(byte[] bytes, int offset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++, offset++) {
            // The bit within a byte counts from its top: offset 10 is the 0x20 bit of bytes[1].
            value = value << 1 | (bytes[offset >> 3] >> (7 - (offset & 7)) & 1);
        }
        // Sign-extends from the field's top bit: with count 4 the bits 1111 read -1 and 0111 read
        // 7. With count 0 the shift is 32, which Java takes as 0, so the result is 0.
        return value << (32 - count) >> (32 - count);
    }

    // Writes the low count bits of value; returns count.
    public static int writeBits(int offset, byte[] bytes, int value, int count) {
        // High bit first, the order readBits reads; bits of value above count are dropped, so -1
        // in 4 bits is written 1111 and reads back as -1.
        for (int i = count - 1; i >= 0; i--, offset++) {
            int mask = 1 << (7 - (offset & 7));
            // Each bit is set or cleared, so a field can be written over an older value in place.
            if ((value >> i & 1) != 0) {
                bytes[offset >> 3] |= mask;
            } else {
                bytes[offset >> 3] &= ~mask;
            }
        }
        return count;
    }

    public static int readInt(byte[] bytes, int offset) {
        // Big-endian, and only the first byte keeps its sign: FF FF FF FE reads -2, 00 00 01 00
        // reads 256.
        return bytes[offset] << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | bytes[offset + 3] & 0xFF;
    }

    public static short readShort(byte[] bytes, int offset) {
        // Big-endian and signed: FF FE reads -2.
        return (short) (bytes[offset] << 8 | bytes[offset + 1] & 0xFF);
    }

    public static int readUnsignedShort(byte[] bytes, int offset) {
        // Unsigned: FF FE reads 65534.
        return (bytes[offset] & 0xFF) << 8 | bytes[offset + 1] & 0xFF;
    }

    public static int readUnsignedByte(byte[] bytes, int offset) {
        return bytes[offset] & 0xFF;
    }

    public static byte[] loadResource(String path) {
        try {
            InputStream in = GameCanvas.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            // read returns -1 at the end and, with a 1024-byte buffer, never 0 before it. An
            // absent resource gives a null stream, and the exception from reading it returns null
            // here, as any failure does, never part of the data.
            for (int n; (n = in.read(chunk)) > 0;) {
                out.write(chunk, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    // Resource id to its path in the jar.
    public String resourceName(int id) {
        return "/res/" + id;
    }

    // Loads a resource on first use: a Player for the tracks 51 to 58, an Image for the rest.
    // A missing resource stays null.
    public Object getResource(int id) {
        // Only the first call loads; a failed load leaves the slot null, so every later call tries
        // again.
        if (resources[id] == null) {
            try {
                if (id >= 51 && id <= 58) {
                    Player player = Manager.createPlayer(getClass().getResourceAsStream(resourceName(id)), "audio/midi");
                    // realize and prefetch run at load time, so starting a track later does not
                    // wait for the player to acquire its data.
                    player.realize();
                    player.prefetch();
                    resources[id] = player;
                } else {
                    resources[id] = Image.createImage(resourceName(id));
                }
            } catch (Exception e) {
            }
        }
        return resources[id];
    }

    public void releaseResource(int id) {
        // An exception from stop is ignored so that close still runs; the slot is then cleared, so
        // the next getResource loads the resource afresh.
        if (resources[id] instanceof Player) {
            try {
                ((Player) resources[id]).stop();
            } catch (Exception e) {
            }
            ((Player) resources[id]).close();
        }
        resources[id] = null;
    }

    // A string table: int count, count start offsets, int length, then the text bytes.
    public void loadTextTable(String path) {
        // The resource must exist: a null from loadResource fails on the first read. For count 2
        // the offsets sit at bytes 4 and 8, the length at 12 and the text from 16, that is 8 + 4 *
        // count.
        byte[] bytes = loadResource(path);
        textCount = readInt(bytes, 0);
        textOffsets = new int[textCount];
        for (int i = 0; i < textCount; i++) {
            // Offsets count from the start of textData, since the text is copied to its index 0.
            textOffsets[i] = readInt(bytes, 4 + 4 * i);
        }
        textLength = readInt(bytes, 4 + 4 * textCount);
        textData = new byte[textLength];
        System.arraycopy(bytes, 8 + 4 * textCount, textData, 0, textLength);
    }
}
