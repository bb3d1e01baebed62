package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import wwe09.AppTHQWWE09;

// Slot and record storage: reading and writing slot bytes and shorts, saving and
// loading the record store, and the selection and mode helpers that work with them.
public class MenuScreen {
    private static final int SHORT_SIZE = 11;

    private static final int ROW_STRIDE = 56;

    private static final int OFF_NAME = 0;

    private static final int OFF_DATA = 11;

    private static final int OFF_SHORTS = 34;

    private static final int PACKED_BYTE_OFFSET = 168;

    private static final String RMS_STORE_NAME = "WWE09RMS2d";

    public GameCanvas engine;
    public boolean soundEnabled = false;
    public boolean dirty3;
    public boolean[] championWon;
    public int cursorX;
    public int cashTotal;
    public int menuIndex;
    public int bestStreak;
    public int draws;
    public int pageCount;
    public short phase = 0;
    public int countdown2 = 0;
    public int pendingIndex;
    public Image backImage;
    public Sprite archive;
    public int blockHeight;
    public int currentLevel2;
    public int camX;
    public int camY;
    public int level;
    public int[] barOffset = new int[2];
    public int bonusTime;
    public int modeTimer = 0;
    public int nextScreen3 = 1;
    public int[] charCodes = new int[4];
    public int[] cellValues;
    public static int defaultCode = 263;
    public Image[] icons = new Image[2];
    public static final int[] LOOKUP_TABLE;
    public FrameSet bitmapSetA;
    public FrameSet bitmapSetB;
    public int[] selectionPair = new int[2];
    public int menuCount = 2;
    public int bestScore;
    public long lastTick;
    public boolean changed = false;
    public boolean isReady = false;
    public boolean cancelled;
    public int cursorIndex2;
    public int curCursor;
    public int itemCount;
    public boolean active3;
    public Object[] items;
    public int prevCursor;
    public int endTime;
    public int currentValue;
    public int[] entryKinds;
    public int[] entryFlags;
    public int activeSlot3 = 0;
    public int cursorRow;
    public int[] moveKind;
    public int activeCode;
    public int item9;
    public int baseCode;
    public int atkBase;
    public int cycleIndex;
    public int randomRoll;
    public int entryIndex;
    public int entryLimit;
    public int lineIndex;
    public int colTotal;
    public int gridX;
    public int gridY;
    public int columns;
    public int kind;
    public int columns2;
    public int groupCount;
    public int itemCount2;
    public int pairCount;
    public int centerX;
    public int depth;
    public int enemyCount;
    public int allyCount;
    public int bitmapIndex;
    public int hintX;
    public int itemBonus;
    public int coinCount;
    public int coinBonus;
    public int anchor;
    public int imageCount;
    public int healthMax;
    public int healthBonus;
    public boolean[] slotFlags;
    public boolean[] buttonPressed;
    public int energyMax;
    public int energyBonus;
    public int labelTextC;
    public int labelTextD;
    public int commandState;
    public int labelTextF;
    public int dmgMax;
    public int dmgBonus;
    public int labelTextI;
    public int cellCount;
    public int labelTextK;
    public int labelTextL;
    public int ammoMax;
    public int ammoBonus;
    public int fuelMax;
    public int fuelBonus;
    public int lives;
    public int livesBonus;
    public int dataIndex;
    public int chance;
    public int chanceBonus;
    public int columnCount2;
    public boolean hasTutorial;
    public boolean initialized2;
    public int[] scoreValues;
    public byte[] buffer;
    public int[] markers;
    public int totalScore;
    public int[] counters = new int[10];
    public int frameIndex;
    public boolean dirty;
    public int selectedIndex;
    public boolean active2;
    public byte[] byteBuffer;
    public int errorCount;
    public int extraRows;
    public int fadeTimer;
    public Object pendingImages;
    public int activeBank;
    public short[] selectionState = new short[11];
    public RecordStore recordStore;
    public byte[] infoBytes;
    public boolean isNewStore = false;
    public int bufferLength = 0;
    public long modeStartMs;
    public boolean hasSession;
    public static final int[] OFFSET_TABLE;
    public int frameIndex2 = 0;
    public int cursorTarget;
    public int difficultyLevel = 0;

    /**
     * Returns the unsigned byte at the given offset in the given slot's 56-byte block.
     *
     * @param slot  Negative slot number; -1 is the first block.
     * @param index Byte offset inside that slot's block.
     * @return The byte interpreted as a non-negative int (0-255).
     */
    public int getSlotByte(int slot, int index) {
        // Slots are numbered negatively: -1 maps to block 0, -2 to block 1, and so on. For
        // example, slot -3 with index 5 reads byteBuffer[2 * 56 + 5] = byteBuffer[117].
        int v = byteBuffer[(-slot - 1) * ROW_STRIDE + index];
        // Java bytes are signed, so a stored 0xFF reads back as -1 and is lifted to 255 here.
        return v < 0 ? v + 256 : v;
    }

    /**
     * Stores the low byte of the value at the given offset in the given slot's block.
     */
    public void setSlotByte(int slot, int index, int value) {
        // The cast keeps only the low 8 bits, so 300 is stored as 44. Read it back through
        // getSlotByte to get it unsigned.
        byteBuffer[(-slot - 1) * ROW_STRIDE + index] = (byte) value;
    }

    /** Reads the slot's 11 name bytes into the output array, skipping bytes that do not fit. */
    public void readSlotName(int slot, byte[] out) {
        // Out-of-range writes into the output array are swallowed per byte, so an output shorter
        // than 11 bytes gets a partial name instead of an exception.
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            try {
                out[i] = byteBuffer[base * ROW_STRIDE + OFF_NAME + i];
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes 11 name bytes into the slot. */
    public void writeSlotName(int slot, byte[] name) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_NAME + i] = name[i];
        }
    }

    /** Reads the 11 data bytes for the given slot into the output array. */
    public void readSlotData(int slot, byte[] data) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            data[i] = byteBuffer[base * ROW_STRIDE + OFF_DATA + i];
        }
    }

    /**
     * Writes the 11 data bytes into the slot's data region.
     */
    public void writeSlotData(int slot, byte[] data) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_DATA + i] = data[i];
        }
    }

    /**
     * Writes 11 short values (high byte first within each pair)
     * into the slot's short region.
     */
    public void writeSlotShorts(int slot, short[] values) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            // Big-endian split: 0x1234 becomes hi 0x12 at the even offset and lo 0x34 at the odd
            // one. 11 shorts fill bytes 34-55, the end of the 56-byte block.
            byte hi = (byte) ((values[i] & 0xFF00) >> 8);
            byte lo = (byte) (values[i] & 0x00FF);
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 0] = hi;
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 1] = lo;
        }
    }

    /** Reads the 11 short values for the given slot into the output array. */
    public void readSlotShorts(int slot, short[] values) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            // The high byte comes first, matching the layout writeSlotShorts produces.
            values[i] = (short) (byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 0] << 8 | byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 1]);
        }
    }

    /**
     * Resets a slot to its empty state: zeroes the name and data regions and
     * bytes 23 and 25, sets the eight bytes 26-33 to 1, and zeroes the short region.
     */
    public void clearSlot(int slot) {
        int base = (-slot - 1);
        int baseOff = base * ROW_STRIDE;

        // Name bytes are 0-10 and data bytes are 11-21, so this loop clears bytes 0-21 of the
        // block.
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_DATA + i] = 0;
            byteBuffer[base * ROW_STRIDE + OFF_NAME + i] = 0;
        }

        byteBuffer[baseOff + 25] = 0;
        byteBuffer[baseOff + 23] = 0;

        // An empty slot holds 1 in bytes 26-33, not 0. Code that treats a cleared slot as all zero
        // must allow for this.
        for (int i = 0; i < 8; i++) {
            byteBuffer[baseOff + 26 + i] = 1;
        }

        // The short region is cleared byte by byte, so every short in a cleared slot reads back as
        // 0.
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 0] = 0;
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 1] = 0;
        }
    }

    /**
     * Returns the unsigned low byte of a short (returned as 0-255),
     * stored in the slot's short region.
     */
    public int getSlotShortLow(int slot, int index) {
        // The low byte of short N sits at offset 34 + 2N + 1. For N = 3 that is block offset 41.
        int v = byteBuffer[(-slot - 1) * ROW_STRIDE + OFF_SHORTS + index * 2 + 1];
        return v < 0 ? v + 256 : v;
    }

    /** Returns the unsigned high byte of a short stored in the slot's short region. */
    public int getSlotShortHigh(int slot, int index) {
        int v = byteBuffer[(-slot - 1) * ROW_STRIDE + OFF_SHORTS + index * 2 + 0];
        return v < 0 ? v + 256 : v;
    }

    public void render(Graphics g) {
        paint2(g);
    }

    public void update2() {
        // Images fetched in one update are only attached in a later update, never in the same
        // call.
        if (pendingImages != null) {
            applyPendingImages();
        } else if (archive.isReady() && fadeTimer <= 3) {
            fetchPendingImages();
        }

        if (fadeTimer > 0) {
            --fadeTimer;
        }
    }

    public void applyPendingImages() {
        // The bank picks which frame set receives the images. If that set is null, the images are
        // dropped.
        if ((activeBank == 0 ? bitmapSetA : bitmapSetB) != null) {
            (activeBank == 0 ? bitmapSetA : bitmapSetB).frameImages = (Image[]) pendingImages;
        }
        // Clearing the reference before System.gc() lets the collector reclaim the array when no
        // frame set kept it.
        pendingImages = null;
        System.gc();
    }

    public void fetchPendingImages() {
        Sprite sprite = archive;
        Sprite sprite1 = archive;
        // Frame values are cleared right after rendering, so the archive does not keep the
        // selection once images are produced.
        pendingImages = sprite.render((byte) 2);
        archive.setFrameValues(null);
    }

    public void saveSelection(short[] selection, int bank) {
        if (!archive.isLoaded()) {
            resetGame();
        }
        // Exactly 11 entries are copied, one per short in a slot, so the selection array must hold
        // at least 11.
        int i = SHORT_SIZE;
        for (int j = 0; j < i; j++) {
            selectionState[j] = selection[j];
        }

        archive.setFrameValues(selectionState);
        activeBank = bank;
        // Restarts the fade countdown that update2 uses to delay the next image fetch.
        fadeTimer = 6;
    }

    public void changeSelection(int delta) {
        fadeTimer = 6;
        int p = currentValue;
        int part = -1;
        int flag = 0;
        // The working copy is reloaded from the slot numbered errorCount, so edits always start
        // from the stored values.
        readSlotShorts(errorCount, selectionState);
        // When cursorIndex2 is 1, the low byte (colour index) is edited. Otherwise the high byte
        // (palette index) is edited.
        if (cursorIndex2 == 1) {
            flag = 1;
        }
        // Map the cursor position to the index of the selection entry it edits
        if (cursorTarget == 0) {
            if (p == 0) {
                part = 2;
            } else if (p == 1) {
                part = 8;
            } else if (p == 2) {
                part = 9;
            } else if (p == 3) {
                part = 4;
            }
        } else if (cursorTarget == 1) {
            if (p == 0) {
                part = 7;
            } else if (p == 1) {
                part = 10;
            } else if (p == 2) {
                part = 6;
            } else if (p == 3) {
                part = 3;
            } else if (p == 4) {
                part = 1;
            } else if (p == 5) {
                part = 5;
            }
        }
        // Cursor positions without a mapped entry change nothing and do not write the slot, though
        // fadeTimer has already been reset.
        if (part == -1) {
            return;
        }
        int count = flag != 0 ? archive.getColorCount(part) : archive.getPaletteCount(part);
        int lowIndex = selectionState[part] & 0xff;
        int highIndex = (selectionState[part] & 0xff00) >> 8;
        if (flag != 0) {
            // A delta of 6 steps backward. Any other value steps forward.
            lowIndex += delta == 6 ? -1 : 1;
            if (lowIndex < 0) {
                // The index wraps at both ends. With count 5, stepping back from 0 gives 4 and
                // stepping forward from 4 gives 0.
                lowIndex = count - 1;
            } else if (lowIndex >= count) {
                lowIndex = 0;
            }
            // items[62] shows the low index and items[61] the high index. Only the one just edited
            // is refreshed.
            items[62] = formatNumber(lowIndex);
        } else {
            highIndex += delta == 6 ? -1 : 1;
            if (highIndex < 0) {
                highIndex = count - 1;
            } else if (highIndex >= count) {
                highIndex = 0;
            }
            items[61] = formatNumber(highIndex);
        }
        difficultyLevel = archive.getAverageColor(part, lowIndex);
        items[80] = new Integer(difficultyLevel);
        // The entry is repacked as high << 8 | low. For example, high 2 and low 3 give 0x0203.
        selectionState[part] = (short) (highIndex << 8 | lowIndex);
        // While entry 7 has a nonzero high byte, entry 8 keeps only its low byte. Its full value
        // is stashed in phase the first time.
        if ((selectionState[7] & 0xff00) != 0) {
            if (phase == 0) {
                phase = selectionState[8];
            }
            selectionState[8] = (short) (selectionState[8] & 0xff);
        } else if (part == 7) {
            selectionState[8] = phase;
            phase = 0;
        }
        if (!archive.isLoaded()) {
            resetGame();
        }
        archive.setFrameValues(selectionState);
        // The edited selection is written back to the same slot it was read from.
        writeSlotShorts(errorCount, selectionState);
        activeBank = 0;
    }

    public void saveRecord() {
        openStore();
        int pos = 0;


        if (byteBuffer != null) {

            if (infoBytes == null) {
                // The record is always 828 bytes. loadRecord deletes the whole store if the size
                // differs, so this length must change together with the check there.
                infoBytes = new byte[828];
            }

            // 168 bytes is three 56-byte slot blocks, copied into record bytes 3-170.
            for (pos = 0; pos < PACKED_BYTE_OFFSET; pos++) {
                infoBytes[3 + pos] = byteBuffer[pos];
            }
            // Bytes 0-2 hold single values ahead of the slot copy. The sound flag and the
            // extraRows byte are written here.
            infoBytes[0] = (byte) (soundEnabled ? 1 : 0);
            infoBytes[1] = (byte) (dirty3 ? 1 : 0);
            infoBytes[2] = (byte) extraRows;

            // Bit position right after the leading bytes
            pos = 1376;

            // Every field from here on must be written in exactly the order and widths that
            // loadRecord reads. Inserting or reordering a field shifts everything after it.
            pos += GameCanvas.writeBits(pos, infoBytes, columns2, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, moveKind[1], 16);
            pos += GameCanvas.writeBits(pos, infoBytes, activeSlot3, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, columns, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, kind, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, coinCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, bitmapIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cursorRow, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, allyCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, enemyCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, chance, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, chanceBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, columnCount2, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, healthBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, healthMax, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, anchor, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, imageCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, depth, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, coinBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, itemCount2, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, itemBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, item9, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, hintX, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, baseCode, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cycleIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, randomRoll, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, entryIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, entryLimit, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, moveKind[0], 16);
            pos += GameCanvas.writeBits(pos, infoBytes, atkBase, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, activeCode, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, gridX, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, gridY, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, centerX, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, lineIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, colTotal, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, pairCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, groupCount, 16);
            for (int i = 0; i < 2; i++) {
                pos += GameCanvas.writeBits(pos, infoBytes, this.entryKinds[i], 16);
                pos += GameCanvas.writeBits(pos, infoBytes, this.entryFlags[i], 16);
            }
            // Three unused 16-bit fields
            for (int i = 0; i < 3; i++) {
                pos += 16;
            }
            pos += GameCanvas.writeBits(pos, infoBytes, cellCount, 16);

            pos += GameCanvas.writeBits(pos, infoBytes, labelTextK, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextD, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, fuelMax, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextC, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextF, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, fuelBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, commandState, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, energyBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, lives, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, energyMax, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextI, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, dmgBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, livesBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, dmgMax, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, ammoMax, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, ammoBonus, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextL, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, dataIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, draws, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, menuIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, bestStreak, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, pageCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cursorX, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cashTotal, 16);

            // Champion flags - 4x16 bits
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[0] ? 1 : 0, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[1] ? 1 : 0, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[2] ? 1 : 0, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[3] ? 1 : 0, 16);

            // Eight button flags are packed into one 16-bit field.
            pos += GameCanvas.writeBits(pos, infoBytes, packFlags(buttonPressed, 8), 16);
            // These four values are stored with 30 bits each, not 16.
            pos += GameCanvas.writeBits(pos, infoBytes, totalScore, 30);
            pos += GameCanvas.writeBits(pos, infoBytes, bonusTime, 30);
            pos += GameCanvas.writeBits(pos, infoBytes, hasTutorial ? 1 : 0, 30);

            pos += GameCanvas.writeBits(pos, infoBytes, GameCanvas.persistentValue, 30);

            // The ten counters take 32 bits each and form the tail of the record.
            for (int i = 0; i < 10; i++) {
                pos += GameCanvas.writeBits(pos, infoBytes, counters[i], 32);
            }
            try {
                // The record is always kept as id 1: it is overwritten if any record exists and
                // added otherwise.
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, infoBytes, 0, 828);
                } else {
                    recordStore.addRecord(infoBytes, 0, 828);
                }
            } catch (Exception e) {
            }
            // The store is closed after each save, so the next openStore reopens it.
            closeStore();
        }
    }

    public void deleteRecord() {
        try {
            // The store is closed before deleting, because RMS refuses to delete a store that is
            // still open.
            closeStore();
            RecordStore.deleteRecordStore(RMS_STORE_NAME);
        } catch (RecordStoreException e) {
        }
        // Dropping infoBytes makes the next save allocate a fresh 828-byte buffer.
        infoBytes = null;
        loadSaveData();
        reset2();
    }

    public void loadRecord() {
        openStore();
        int pos = 0;
        try {
            // getRecord throws when record 1 does not exist. The catch below swallows that and
            // leaves the current field values in place.
            infoBytes = recordStore.getRecord(1);
            if (infoBytes != null) {
                // A record of any other length is treated as unreadable. The whole store is
                // deleted, and no field is changed.
                if (828 != infoBytes.length) {
                    // Record has an unexpected size: drop the store
                    closeStore();
                    RecordStore.deleteRecordStore(RMS_STORE_NAME);
                    infoBytes = null;
                    return;
                }

                dirty3 = infoBytes[1] == 1;

                // The read position mirrors saveRecord: bit 1376, which is byte 172.
                pos = 1376;

                columns2 = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                // moveKind is only filled if already allocated, but its 16 bits are skipped either
                // way to keep alignment.
                if (moveKind != null) moveKind[1] = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                activeSlot3 = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                columns = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                kind = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                coinCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                bitmapIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cursorRow = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                allyCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                enemyCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                chance = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                chanceBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                columnCount2 = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                healthBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                healthMax = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                anchor = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                imageCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                depth = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                coinBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                // itemCount2 is saved but not restored
                pos += 16;
                itemBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                item9 = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                hintX = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                baseCode = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cycleIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                randomRoll = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                entryIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                entryLimit = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                if (moveKind != null) moveKind[0] = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                atkBase = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                activeCode = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                gridX = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                gridY = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                centerX = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                lineIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                colTotal = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                // pairCount and groupCount are saved but not restored
                pos += 16;
                pos += 16;


                // Both arrays are allocated together when entryKinds is missing, so entryFlags is
                // assumed missing too.
                if (entryKinds == null) {
                    entryKinds = new int[2];
                    entryFlags = new int[2];
                }

                for (int i = 0; i < 2; i++) {
                    entryKinds[i] = GameCanvas.readBits(infoBytes, pos, 16);
                    pos += 16;
                    entryFlags[i] = GameCanvas.readBits(infoBytes, pos, 16);
                    pos += 16;
                }
                // Skips the three 16-bit gap fields that saveRecord leaves unwritten.
                pos += 48;
                cellCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;

                labelTextK = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextD = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                fuelMax = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextC = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextF = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                fuelBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                commandState = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                energyBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                lives = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                energyMax = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextI = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                dmgBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                livesBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                dmgMax = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                ammoMax = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                ammoBonus = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextL = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                dataIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                draws = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                menuIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                bestStreak = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                pageCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cursorX = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cashTotal = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;

                // Champion flags - 4x16 bits
                championWon[0] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;
                championWon[1] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;
                championWon[2] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;
                championWon[3] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;

                buttonPressed = unpackFlags(GameCanvas.readBits(infoBytes, pos, 16), 8);
                pos += 16;
                totalScore = GameCanvas.readBits(infoBytes, pos, 30);
                pos += 30;
                bonusTime = GameCanvas.readBits(infoBytes, pos, 30);
                pos += 30;
                // The tutorial flag counts as set only when the stored value is exactly 1.
                hasTutorial = GameCanvas.readBits(infoBytes, pos, 30) == 1;
                pos += 30;
                GameCanvas.restorePersistentValue(GameCanvas.readBits(infoBytes, pos, 30));
                pos += 30;

                for (int i = 0; i < 10; i++) {
                    counters[i] = GameCanvas.readBits(infoBytes, pos, 32);
                    pos += 32;
                }

                // Labels are reloaded only when the tutorial flag is set and initialized2 is true.
                // Sets 3 and 0 are loaded in that order.
                if (initialized2 && hasTutorial) {
                    loadLabels(3);
                    loadLabels(0);
                }
            }
        } catch (Exception e) {
        }
        // The store is closed whether loading succeeded or failed.
        closeStore();

    }

    public void openStore() {
        try {
            if (recordStore == null) {
                // Opening without create first lets the not-found case below mark a first run
                // through isNewStore.
                recordStore = RecordStore.openRecordStore(RMS_STORE_NAME, false);
            }
        } catch (RecordStoreNotFoundException e) {
            try {
                // isNewStore is set before the create attempt, so it stays true even if creating
                // fails.
                isNewStore = true;
                recordStore = RecordStore.openRecordStore(RMS_STORE_NAME, true);
            } catch (Exception e2) {
            }
        } catch (Exception e) {
        }
    }

    public void closeStore() {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
                // Nulling the handle lets openStore reopen the store on the next save or load.
                recordStore = null;
            }
        } catch (Exception e) {
        }
    }

    public void setMode(int mode) {
        // Modes 1-6 each select a next screen. Any other mode leaves nextScreen3 unchanged but is
        // still stored for finishLoad.
        if (mode == 1) nextScreen3 = 13;
        else if (mode == 2) nextScreen3 = 22;
        else if (mode == 3) nextScreen3 = 0;
        else if (mode == 4) nextScreen3 = 9;
        else if (mode == 5) nextScreen3 = 19;
        else if (mode == 6) {
            nextScreen3 = 17;
        }
        modeTimer = 0;
        // The mode is kept in bufferLength until finishLoad acts on it and resets it to 0.
        bufferLength = mode;
        engine.beginTransition();
        // Records when the transition started, in milliseconds.
        modeStartMs = (long) (System.currentTimeMillis());
    }

    public void finishLoad() {
        if (bufferLength == 1) {
            archive.reset();
            // The cursor, the previous cursor, the item count and the end time all start at the
            // number of enabled children under node 0.
            itemCount = curCursor = countEnabledChildren(0);
            prevCursor = curCursor;
            endTime = itemCount;
            isReady = true;
            active3 = true;

            // Quick start selects level 0 and jumps straight to screen 32 instead of screen 0.
            if (AppTHQWWE09.quickStart) {
                frameIndex2 = 0;
                selectLevel(frameIndex2);
                switchScreen(0, 32);
                setNodeFlag(108, false);

            } else {
                switchScreen(0, 0);
            }
        } else if (bufferLength == 2) {

        } else if (bufferLength == 3) {

        } else if (bufferLength == 4) {
            // Only a session with a negative dataIndex restores the saved camera values into
            // blockHeight and currentLevel2 before switching to screen 5.
            if (hasSession && dataIndex < 0) {
                blockHeight = camX;
                currentLevel2 = camY;
                switchScreen(5, 300);
            } else {
                switchScreen(8, 448);
            }
        } else if (bufferLength == 5) {
            releaseImages();
        } else if (bufferLength == 6) {
            loadImages();
        }
        // Clearing the mode makes a repeated finishLoad call do nothing until setMode runs again.
        bufferLength = 0;
    }
}
