package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuScreen {
    public GameCanvas engine;
    public boolean autoDismiss;
    public Image screenImage;
    public boolean autoPlay = false;
    public boolean soundEnabled = false;
    public boolean vibrationEnabled;
    public int backScreen;
    public short phase = 0;
    public int frameCounter;
    public int cursorIndex;
    public int lineIndex;
    public Image arrowImage;
    public Image iconImage;
    public Image arrowImage2;
    public int[] cellValues;
    public int[] rowOffsets = {4, 9, 14, 19};
    public Image[] cornerImages;
    public ViewState archive;
    public int backFallback;
    public int cursorTarget;
    public int flagBits;
    public int savedCharacter;
    public Image logoImage;
    public byte[] leftLabel;
    public byte[] rightLabel;
    public Sprite animator2;
    public int[] results = new int[12];
    public int[] argBuf = new int[4];
    public int[] dataTable;
    public int[] codes;
    public int[] history;
    public Image backgroundImage;
    public int selectedOption = -1;
    public int[] charCodes;
    public Image[] icons = new Image[2];
    public Image[] barImages = new Image[2];
    public int[] findex = new int[2];
    public int levelIndex;
    public boolean changed;
    public int anchor;
    public int columns;
    public static final int[] levelTable;
    public int[] barTime = new int[2];
    public static int fontHeight;
    public int[] countdown3 = new int[2];
    public int totalScore;
    public long lastTick;
    public int[] animationFrames = new int[120];
    public int level;
    public boolean[] blocked = new boolean[2];
    public static Random random;
    public int animFrame;
    public int scrollOffset;
    public int pendingAction;
    public static Widget animator;
    public Widget digitFont;
    public static int screenWidth;
    public static int screenHeight;
    public boolean isReady = false;
    public boolean dirty2 = false;
    public int[] packedData;
    public int[] commandQueue;
    public int queueSize;
    public boolean paused;
    public int bitmapIndex;
    public int screenId;
    public int cursorIndex2;
    public int previousItem;
    public int menuSize;
    public int nextScreen2;
    public int pendingLoads;
    public boolean isTransitioning;
    public boolean transitionDone;
    public boolean transitionsLocked;
    public int transitionNode;
    public Object[] savedObjects;
    public long timeoutMs;
    public long startTime;
    public int[] scriptData;
    public Object[] items;
    public int[] animationTargets;
    public int[] choiceIndex;
    public int[] spriteModes;
    public int focusScreen;
    public int introTimer;
    public int bonusCount;
    public int prevScreenId;
    public int activeItem;
    public long idleTime;
    public long animTicks;
    public boolean hiddenFlag;
    public int iconCount;
    public int currentValue;
    public int bottomLimit;
    public boolean resourcesReleased = false;
    public long lastActionTime;
    public int[] optionValues;
    public int[] optionLimits;
    public int holdTicks;
    public int elapsed;
    public int itemCount;
    public int alignment;
    public int damage;
    public int dataIndex;
    public int pageCount;
    public boolean[] buttonPressed;
    public boolean[] flags;
    public int defaultCode;
    public int selectedSlot;
    public int panelTop;
    public int[] buffer3;
    public byte[] buffer;
    public int[] entryOffsets;
    public int animStep;
    public int targetIndex;
    public int bannedCount;
    public boolean autoAdvance = false;
    public int blockedDir;
    public int levelStep = 0;
    public int activeSlot = 0;
    public static int frameCount;
    public boolean advancePending;
    public int creatureSelectionIndex;
    public int errorCount;
    public int bonusCredits;
    public RecordStore recordStore;
    public static final int[] levelThresholds;
    public static final int[] baseScores;
    public int selectedRow;
    public int titleTextId;
    public int subtitleTextId;
    public static final int[][] layoutTable;

    /**
     * Takes the most recently queued command, so commands run last-in first-out. On an empty queue
     * the entry is -1, and each extracted id then reads as 1023.
     */
    public void refreshMenu() {
        this.onPrepare();
        int i = this.popCommand();
        int id2 = this.extractIdA(i);
        int id1 = this.extractIdB(i);
        int id3 = this.extractIdC(i);
        // The screen is switched before the item is selected because selectItem reads child words
        // relative to the new screenId.
        this.switchScreen(id2, id1);
        this.selectItem(id3);
    }

    /**
     * The child count sits in bits 12..21 of the node header, so a node has at most 1023 children.
     */
    public int getChildCount(int offset) {
        return (this.packedData[offset] & 0x3FF000) >>> 12;
    }

    public int countEnabledChildren(int offset) {
        int n = this.getChildCount(offset);
        int count = 0;
        for (int j = 0; j < n; ++j) {
            if (!this.isChildEnabled(offset, j)) continue;
            ++count;
        }
        return count;
    }

    public int getSubType(int n) {
        return (this.packedData[n] & 3840) >>> 8;
    }

    public int getNodeSubFlag(int n) {
        return (this.packedData[n] & 240) >>> 4;
    }

    public int getNodeLowNibble(int n) {
        return this.packedData[n] & 0xF;
    }

    /**
     * Each child takes two ints starting three words after the node header. Bit 31 of the child's
     * first word marks it as enabled.
     */
    public boolean isChildEnabled(int offset, int childIndex) {
        // Screen 289 reads its flags from a fixed base instead, with child i at 294 + (i - 1) * 2.
        // Child 0 counts as enabled whatever its flag says.
        if (this.screenId == 289) {
            return (this.packedData[294 + (childIndex - 1) * 2] & Integer.MIN_VALUE) != 0 || childIndex == 0;
        }
        return (this.packedData[offset + 3 + childIndex * 2] & Integer.MIN_VALUE) != 0;
    }

    public void setNodeFlag(int offset, boolean flag) {
        // Rewrites only bit 31 of the header and leaves the other 31 bits unchanged.
        this.packedData[offset] = this.packedData[offset] & Integer.MAX_VALUE | (flag ? Integer.MIN_VALUE : 0);
    }

    public int getSelectedEntryOffset() {
        // Points at the first of the two words of the selected child of the current screen.
        return this.screenId + this.cursorIndex2 * 2 + 3;
    }

    // Upper ten bits of the node header, sign-extended.
    public int getNodeKind(int n) {
        // The arithmetic shift copies bit 31 downward, so a header with the top bit set yields a
        // negative kind.
        return (this.packedData[n] & 0xFFC00000) >> 22;
    }

    // Magnitude in bits 20..29, sign in bit 30 (clear means negative).
    public int getChildValue(int offset, int childIndex) {
        // A zero magnitude yields 0 whatever the sign bit says. For example, a magnitude of 7 with
        // bit 30 clear gives -7.
        return ((this.packedData[offset + 3 + childIndex * 2] & 0x3FF00000) >>> 20) * ((this.packedData[offset + 3 + childIndex * 2] & 0x40000000) == 0 ? -1 : 1);
    }

    public int getNodeSignedValueA(int n) {
        // Nine-bit magnitude in bits 22..30 of the second header word, with its sign in bit 31.
        return ((this.packedData[n + 1] & 0x7FC00000) >>> 22) * ((this.packedData[n + 1] & Integer.MIN_VALUE) == 0 ? -1 : 1);
    }

    public int getNodeSignedValueB(int n) {
        // Nine-bit magnitude in bits 12..20, with its sign in bit 21 (clear means negative).
        return ((this.packedData[n + 1] & 0x1FF000) >>> 12) * ((this.packedData[n + 1] & 0x200000) == 0 ? -1 : 1);
    }

    public int getNodeSignedValueC(int n) {
        // Nine-bit magnitude in bits 2..10, with its sign in bit 11 (clear means negative).
        return ((this.packedData[n + 1] & 0x7FC) >>> 2) * ((this.packedData[n + 1] & 0x800) == 0 ? -1 : 1);
    }

    public int getChildFieldE(int offset, int childIndex) {
        // The child fields A to E are 4-bit nibbles taken from bits 0..19 of the child's first
        // word.
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF0000) >>> 16;
    }

    public int getChildFieldD(int offset, int childIndex) {
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF000) >>> 12;
    }

    public int getChildFieldC(int offset, int childIndex) {
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF00) >>> 8;
    }

    public int getChildFieldB(int offset, int childIndex) {
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF0) >>> 4;
    }

    public int getChildFieldA(int offset, int childIndex) {
        return this.packedData[offset + 3 + childIndex * 2] & 0xF;
    }

    public int getDefaultOffset(int index) {
        return 0;
    }

    public void selectItem(int index) {
        // The old cursor is saved before it is overwritten, so previousItem always holds the item
        // selected before this call.
        this.previousItem = this.cursorIndex2;
        this.cursorIndex2 = index;
        if (!this.isTransitioning) {
            // A transition starts only when none is already running. beginTransition also ignores
            // node values of 511 or more.
            this.beginTransition(this.getChildSignedOffset(this.cursorIndex2));
        }
        if (this.focusScreen == 0 && this.screenId != 531) {
            this.items[35] = null;
            int n = this.getChildIdOffset(this.cursorIndex2);
            // Text ids are 9-bit fields, and 511 (all bits set) means there is no text.
            if (n < 511) {
                this.items[35] = this.getTextBytes(n);
            }
        } else if (this.focusScreen == 338 && this.bitmapIndex == 7 && this.screenId == 441) {
            if (this.cursorIndex2 == 0) {
                this.menuSize = this.savedCharacter;
                this.nextScreen2 = 9;
                this.items[81] = this.getTextBytes(baseScores[this.savedCharacter]);
            } else if (this.cursorIndex2 == 1) {
                this.menuSize = this.flagBits;
                this.nextScreen2 = 8;
                // Each record in codes is 57 bits wide, so this reads the record of entry
                // menuSize.
                this.items[82] = this.getTextBytes(this.readBits(this.menuSize * 57, this.codes, 524310));
            }
        }
        if (this.screenId == 531) {
            // bottomLimit always takes the value currentValue had before this selection.
            this.bottomLimit = this.currentValue;
            this.currentValue = this.getRecordLives(this.errorCount);
        } else if (this.focusScreen == 46 || this.focusScreen == 338 || this.focusScreen == 69 || this.focusScreen == 366) {
            this.bottomLimit = this.currentValue;
            if (this.screenId == 339 || this.screenId == 413) {
                this.currentValue = this.cursorIndex2;
                this.items[35] = this.getTextBytes(this.getChildIdOffset(this.currentValue));
            }
        } else if (this.focusScreen == 0) {
            this.bottomLimit = this.currentValue;
            this.currentValue = this.cursorIndex2;
            if (this.hiddenFlag) {
                this.bottomLimit = this.currentValue;
            }
        } else {
            this.bottomLimit = this.currentValue;
            this.currentValue = this.cursorIndex2;
        }
        // Stamps the selection time so idle timing restarts from this moment.
        this.lastActionTime = System.currentTimeMillis();
    }

    public void resetCommandQueue() {
        this.queueSize = 0;
    }

    // Packs three 10-bit ids into one queue entry.
    public void enqueueCommand(int id1, int id2, int id3) {
        // Entries beyond 50 are dropped silently, and the queue never grows.
        if (this.queueSize < 50) {
            // Each id must fit in 10 bits. A wider id2 or id3 would spill into the neighbouring
            // field. For example, (1, 2, 3) packs as 0x100803.
            this.commandQueue[this.queueSize] = id1 << 20 | id2 << 10 | id3;
            ++this.queueSize;
        }
    }

    public int extractIdA(int value) {
        return (value & 0x3FF00000) >>> 20;
    }

    public int extractIdB(int value) {
        return (value & 0xFFC00) >>> 10;
    }

    public int extractIdC(int value) {
        return value & 0x3FF;
    }

    public int popCommand() {
        int result = -1;
        if (this.queueSize > 0) {
            // The entry is read before queueSize is decremented, so it is the top of the stack.
            result = this.commandQueue[this.queueSize - 1];
            --this.queueSize;
        }
        return result;
    }

    public void loadData3(String resource) {
        this.bitmapIndex = 0;
        this.cursorIndex2 = 0;
        InputStream is = this.getClass().getResourceAsStream(resource);
        DataInputStream dis = new DataInputStream(is);
        try {
            // The stream starts with a count and is followed by that many big-endian ints. Any
            // read error leaves packedData holding only what was read before the error.
            int length = dis.readInt();
            this.packedData = new int[length];
            // The command queue is recreated here, so loading a new layout also drops any pending
            // commands.
            this.commandQueue = new int[50];
            this.queueSize = 0;
            for (int i = 0; i < length; ++i) {
                this.packedData[i] = dis.readInt();
            }
            try {
                dis.close();
            } catch (Exception ignored) {
            }
            try {
                is.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
        }
        // The stream is no longer needed, so the collector is asked to reclaim memory right away.
        System.gc();
    }

    public void beginTransition(int node) {
        // While transitionsLocked is set, no new transition can start. Node values of 511 or more
        // mean there is nothing to play.
        if (!this.transitionsLocked && node < 511) {
            this.isTransitioning = true;
            this.transitionNode = node;
            // The value stored at the node is used directly as the transition length in
            // milliseconds.
            this.timeoutMs = this.getNodeDuration(this.transitionNode);
            this.startTime = System.currentTimeMillis();
            this.transitionDone = false;
            this.savedObjects = null;
        }
    }

    public void endTransition() {
        this.isTransitioning = false;
        // A timeout of -1 makes any stale elapsed-time comparison succeed at once.
        this.timeoutMs = -1L;
        this.savedObjects = null;
    }

    public void updateTransition() {
        // The transition ends either when it is marked done or when its time runs out, whichever
        // comes first.
        if (this.transitionDone || System.currentTimeMillis() - this.startTime >= this.timeoutMs) {
            this.endTransition();
        }
    }

    public void paintExtra(Graphics g) {
    }

    public int getNodeDuration(int offset) {
        return this.packedData[offset];
    }

    public int getNodeSignedValueD(int n) {
        return ((this.packedData[n + 2] & 0x7FC00000) >>> 22) * ((this.packedData[n + 2] & Integer.MIN_VALUE) == 0 ? -1 : 1);
    }

    public int getChildSignedOffset(int childIndex) {
        // Reads the child's second word, where the signed offset sits in bits 22..30 with its sign
        // in bit 31.
        return ((this.packedData[this.screenId + 3 + childIndex * 2 + 1] & 0x7FC00000) >>> 22) * ((this.packedData[this.screenId + 3 + childIndex * 2 + 1] & Integer.MIN_VALUE) == 0 ? -1 : 1);
    }

    public int getNodeBitmap(int offset) {
        // A 9-bit text id. The value 511 means no text.
        return (this.packedData[offset + 2] & 0x1FF000) >>> 12;
    }

    public int getNodeFieldX(int n) {
        return (this.packedData[n + 2] & 0x7FC) >>> 2;
    }

    public int getChildIdOffset(int childIndex) {
        // Same 9-bit text id layout as getNodeBitmap, but read from the child's second word.
        return (this.packedData[this.screenId + 3 + childIndex * 2 + 1] & 0x1FF000) >>> 12;
    }

    public void loadResource(String name) {
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(name));
            // The int count is the number of available bytes divided by four, rounded down. For
            // example, 403 bytes give 100 ints.
            int length = dis.available() >> 2;
            // One extra slot gives a trailing zero word, so bit reads near the end of the data
            // stay inside the array.
            this.scriptData = new int[length + 1];
            for (int i = 0; i < length; ++i) {
                this.scriptData[i] = dis.readInt();
            }
            dis.close();
        } catch (IOException iOException) {
        }
        // The items array is sized from the first 7 bits of the script data, so there are at most
        // 127 resources.
        this.items = new Object[this.getResourceCount()];
        this.introTimer = 0;
        this.bonusCount = -1;
        this.focusScreen = -1;
        this.hiddenFlag = false;
        // Room for 9 animation entries of four ints each, matching the 9 slots of choiceIndex and
        // spriteModes.
        this.animationTargets = new int[36];
        this.choiceIndex = new int[9];
        this.spriteModes = new int[9];
        this.pendingAction = 0;
        // Items 77 and 78 are fixed one-byte texts.
        this.items[77] = new byte[]{60};
        this.items[78] = new byte[]{62};
    }

    public int getResourceCount() {
        return GameCanvas.readBits(this.scriptData, 0, 7);
    }

    public int getSpriteType(int n) {
        return this.readField(n, 0, 4, false);
    }

    public int getSpriteIndex(int n) {
        // A stored 0 comes back as -1, which means no sprite index.
        return this.readField(n, 4, 30, false) - 1;
    }

    public int getSpriteX(int n) {
        return this.readSpriteField(n, 0, 6, true);
    }

    public int getSpriteY(int n) {
        return this.readSpriteField(n, 6, 9, true);
    }

    public int getSpriteScaleX(int n) {
        return this.readSpriteField(n, 15, 8, false);
    }

    public int getSpriteScaleY(int n) {
        return this.readSpriteField(n, 23, 8, false);
    }

    public int getSpriteAlign(int n) {
        return this.readSpriteField(n, 31, 2, false);
    }

    public int getSpriteAnchor(int n) {
        return this.readSpriteField(n, 33, 2, false);
    }

    public int getSpriteImageId(int n) {
        // A stored 0 comes back as -1, which means no image. The width and height helpers then
        // fall back to the screen size.
        return this.readSpriteField(n, 35, 7, false) - 1;
    }

    public int getSpriteImageIdAlt(int n) {
        return this.readSpriteField(n, 42, 5, false) - 1;
    }

    public int getSpriteFrameCount(int n) {
        return this.readSpriteField(n, 47, 5, false);
    }

    public int getSpriteFlags(int n) {
        return this.readSpriteField(n, 52, 3, false);
    }

    public boolean isSpriteVisible(int n) {
        return this.readBitFlag(n, 55, 1);
    }

    public boolean isSpriteScaled(int n) {
        return this.readBitFlag(n, 56, 1);
    }

    public boolean isSpriteFlipped(int n) {
        return this.readBitFlag(n, 57, 1);
    }

    // Resource records are 64 bits each, starting at bit 16 of the script data.
    public int readField(int spriteIndex, int bitOffset, int bitCount, boolean signed) {
        // A negative index reads as 0 instead of reading before the record area.
        if (spriteIndex < 0) {
            return 0;
        }
        // For example, record 2 at bit offset 4 starts at bit 16 + 128 + 4 = 148.
        int n = 16 + spriteIndex * 64 + bitOffset;
        int n2 = bitCount;
        int n3 = -1;
        if (signed) {
            return GameCanvas.readSignedBits(this.scriptData, n, n2);
        }
        return GameCanvas.readBits(this.scriptData, n, n2);
    }

    // Sprite records are 64 bits each, starting at bit 5328 of the script data.
    public int readSpriteField(int spriteIndex, int bitOffset, int bitCount, boolean signed) {
        // Unlike readField, a negative index here is not guarded against.
        int n = 5328 + spriteIndex * 64 + bitOffset;
        int n2 = bitCount;
        int n3 = -1;
        if (signed) {
            return GameCanvas.readSignedBits(this.scriptData, n, n2);
        }
        return GameCanvas.readBits(this.scriptData, n, n2);
    }

    public boolean readBitFlag(int spriteIndex, int bitOffset, int bitCount) {
        return GameCanvas.readBits(this.scriptData, 5328 + spriteIndex * 64 + bitOffset, bitCount) == 1;
    }

    public void setFocusScreen(int focusScreen) {
        this.scrollOffset = 0;
        // Resources are acquired only when the focus actually changes.
        if (focusScreen != this.focusScreen) {
            this.advanceStage();
        }
        // The previous focus is saved before it is overwritten, so onSelectionChanged receives
        // both the old and the new id.
        this.bonusCount = this.focusScreen;
        this.focusScreen = focusScreen;
        int bitmap = this.getNodeBitmap(this.screenId);
        if (focusScreen != 46 && focusScreen != 338) {
            if (focusScreen == 366) {
                this.items[33] = this.getTextBytes(11);
                this.items[34] = null;
                if (bitmap < 511) {
                    this.items[34] = this.getTextBytes(bitmap);
                }
                this.items[61] = this.formatNumber(0);
                this.items[62] = this.formatNumber(0);
                // This runs after the value labels have been reset to zero.
                this.selectCell(this.selectedRow, this.currentValue);
            } else {
                this.items[34] = null;
                if (bitmap < 511) {
                    this.items[34] = this.getTextBytes(bitmap);
                }
            }
        } else {
            this.items[35] = null;
            if (bitmap < 511) {
                this.items[35] = this.getTextBytes(bitmap);
            }
        }
        if (focusScreen == 461) {
            this.items[57] = this.getTextBytes(this.getChildIdOffset(0));
        } else if (focusScreen == 35) {
            // The three labels load only while pendingLoads is 3. The decrement keeps later visits
            // from reloading them.
            if (this.pendingLoads == 3) {
                this.items[36] = this.getTextBytes(this.getChildIdOffset(0));
                this.items[37] = this.getTextBytes(this.getChildIdOffset(1));
                this.items[57] = this.getTextBytes(this.getChildIdOffset(2));
                this.pendingLoads--;
            }
        } else if (focusScreen != 19 && focusScreen != 88 && focusScreen != 328) {
            if (focusScreen != 338 && focusScreen != 366) {
                if (focusScreen != 46) {
                    if (focusScreen != 102 && focusScreen != 113 && focusScreen != 127 && focusScreen != 289 && focusScreen != 312) {
                        if (focusScreen == 140) {
                            this.items[33] = this.getTextBytes(this.titleTextId);
                            this.items[34] = this.getTextBytes(this.subtitleTextId);
                            this.items[58] = this.getTextBytes(100);
                            this.items[60] = this.getTextBytes(96);
                            this.frameCounter = 0;
                            // The cursor starts at the end of the current input and is capped at
                            // 9, the last editable position.
                            this.cursorIndex = this.measureCString((byte[]) this.items[59]);
                            if (this.cursorIndex > 9) {
                                this.cursorIndex = 9;
                            }
                        } else if (focusScreen != 250 && focusScreen != 156) {
                            if (focusScreen == 431) {
                                for (int i = 0; i < this.countEnabledChildren(this.screenId); i++) {
                                    this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                                }
                            } else if (focusScreen != 69 && focusScreen != 366 && focusScreen != 140) {
                                this.items[33] = null;
                            }
                        } else {
                            this.items[49] = this.getTextBytes(bitmap);
                            // The last enabled child gets no label here.
                            for (int i = 0; i < this.countEnabledChildren(this.screenId) - 1; i++) {
                                this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                            }
                            if (this.bonusCredits > 0) {
                                this.items[60] = this.getTextBytes(114);
                            } else {
                                this.items[60] = this.getTextBytes(96);
                            }
                            if (focusScreen == 250) {
                                this.cellValues = new int[8];
                                for (int i = 0; i < 8; i++) {
                                    this.cellValues[i] = this.getSlotByte(this.selectedSlot, 26 + i);
                                }
                                this.loadSlot(this.selectedSlot);
                            } else {
                                this.loadSlot(this.errorCount);
                            }
                        }
                    } else {
                        this.items[49] = this.getTextBytes(bitmap);
                        if (this.bitmapIndex == 4) {
                            int count = 0;
                            // Every child slot is checked, and labels are stored at the slot's own
                            // index, so disabled children leave gaps in the items.
                            for (int i = 0; i < this.getChildCount(this.screenId); i++) {
                                if (this.isChildEnabled(this.screenId, i)) {
                                    this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                                }
                            }
                        } else {
                            for (int i = 0; i < this.countEnabledChildren(this.screenId); i++) {
                                this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                            }
                        }
                        if (focusScreen == 289) {
                            this.optionValues[0] = 0;
                            this.optionLimits[0] = 1;
                            this.items[61] = this.soundEnabled ? this.getTextBytes(52) : this.getTextBytes(53);
                            this.items[62] = GameCanvas.controlMode == 1 ? this.getTextBytes(91) : this.getTextBytes(90);
                            this.items[81] = this.vibrationEnabled ? this.getTextBytes(52) : this.getTextBytes(53);
                        }
                    }
                }
            } else {
                this.items[36] = this.getTextBytes(this.getChildIdOffset(0));
                this.items[37] = this.getTextBytes(this.getChildIdOffset(1));
            }
        } else {
            int childId = this.getChildIdOffset(0);
            if (childId < 511) {
                this.items[56] = this.getTextBytes(childId);
            }
            if (this.screenId != 175) {
                this.items[50] = null;
            } else {
                // Only screen 175 shows the engine's shared label. Every other screen clears it.
                this.items[50] = this.engine.sharedLabel;
            }
        }
        this.onSelectionChanged(this.bonusCount, this.focusScreen, this.dirty2);
    }

    public void tick2() {
        this.pendingAction = 0;
        this.holdTicks = 0;
        if (this.introTimer > 0) {
            // The intro timer clears on the sixth tick after it was set. idleTime counts those
            // ticks.
            if (this.idleTime >= 5L) {
                this.introTimer = 0;
                this.idleTime = 0L;
            } else {
                this.idleTime = this.idleTime + 1L;
            }
        }
        if (this.focusScreen == 140) {
            byte[] centerText = (byte[]) this.items[58];
            byte[] inputText = (byte[]) this.items[59];
            // Key bit 0x80 deletes a character. At the last position a filled character is cleared
            // in place; otherwise the cursor first moves back, stopping at 0.
            if ((this.engine.keyStates & 0x80) > 0) {
                if (inputText[this.cursorIndex] != 0 && this.cursorIndex == 9) {
                    inputText[this.cursorIndex] = 0;
                } else {
                    --this.cursorIndex;
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = 0;
                    }
                }
                if (inputText != null) {
                    inputText[this.cursorIndex] = 0;
                }
                // The key state is cleared so one press deletes only one character.
                this.engine.keyStates = 0;
            }
        }
        if (this.hiddenFlag) {
            this.updateAnimations();
            if (this.autoAdvance) {
                this.advancePending = true;
            }
        }
    }

    public void releaseResources2() {
        // Clearing this flag lets the next advanceStage acquire the resources again.
        this.resourcesReleased = false;

        engine.releaseResource(15);

        screenImage = null;

        int n = getResourceCount();
        for (int i = 0; i < n; i++) {
            try {
                // Only sprite types 5, 6, 7 and 12 own an engine resource, which has the id 67
                // plus the sprite index.
                if (getSpriteType(i) == 5 || getSpriteType(i) == 6 || getSpriteType(i) == 7 || getSpriteType(i) == 12) {
                    int id = getSpriteIndex(i);

                    engine.releaseResource(67 + id);
                    items[i] = null;
                }
            } catch (Exception localException) {
            }
        }
        cornerImages[0] = null;
        cornerImages[1] = null;
        arrowImage = null;
        logoImage = null;
        iconImage = null;
        arrowImage2 = null;
        engine.releaseResource(48);
        engine.releaseResource(49);
        engine.releaseResource(50);
        engine.releaseResource(29);
        engine.releaseResource(30);
        engine.releaseResource(31);

        System.gc();
    }

    public void advanceStage() {
        if (this.resourcesReleased) {
            return;
        }
        // The flag is set before loading so that repeated calls do nothing until releaseResources2
        // runs.
        this.resourcesReleased = true;

        int items_size = getResourceCount();
        for (int i = 0; i < items_size; ++i) {
            try {
                if (this.getSpriteType(i) == 5 || this.getSpriteType(i) == 6 || this.getSpriteType(i) == 7 || this.getSpriteType(i) == 12) {
                    int id = this.getSpriteIndex(i);
                    this.items[i] = engine.getResource(67 + id);
                }
            } catch (Exception e) {
            }
        }
        // These engine ids match the ones freed in releaseResources2, so the two methods must be
        // kept in step.
        this.cornerImages[0] = (Image) this.engine.getResource(48);
        this.cornerImages[1] = (Image) this.engine.getResource(49);
        this.arrowImage = (Image) this.engine.getResource(50);
        this.logoImage = (Image) this.engine.getResource(29);

        this.iconImage = (Image) this.engine.getResource(30);
        this.arrowImage2 = (Image) this.engine.getResource(31);
    }

    public int drawSprite(Graphics g, int spriteIndex, int xOffset, int yOffset, int maxWidth, int maxHeight, int clipTop) {
        return 0;
    }

    public void paintScreen(Graphics g, int count) {
        if (this.hiddenFlag) {
            this.drawAnimations(g);
        } else {
            this.drawSprite(g, count, 0, 0, screenWidth, screenHeight, 0);
        }
        if (this.screenId == 151) {
            // The animator is static, so it is built once and shared. It is rebuilt only when it
            // or its frames are missing.
            if (animator == null || animator.frameImages == null) {
                this.animator2 = new Sprite(this.engine.loadBinary(102));
                animator = new Widget(this.animator2);
                animator.setPlaying(false);
                animator.setBounce(false);
                this.archive.load(this.engine.loadBinary(101), this.animator2);
                short[] indices = new short[this.archive.getFrameCount()];
                this.archive.setFrameValues(indices);
                animator.frameImages = (Image[]) this.archive.render((byte) 2);
            }
            animator.setFrame(this.menuSize);
            // Centres the frame horizontally, and vertically within the screen minus 60 pixels,
            // then shifts it 12 pixels down.
            animator.setOffset(GameCanvas.canvasWidth - animator.getWidth(this.menuSize) >> 1, (GameCanvas.canvasHeight - animator.getHeight(this.menuSize) - 60 >> 1) + 12);
            animator.getHeight(this.menuSize);
            animator.paint(g);
        }
    }

    public void setIntroTimer(int introTimer) {
        if (this.introTimer == 0) {
            this.idleTime = 0L;
            this.introTimer = introTimer;
        }
    }

    public void onSelectionChanged(int prevId, int newId, boolean newScreen) {
    }

    public void finishAnimation() {
        this.transitionDone = true;
        this.hiddenFlag = false;
        if (this.autoAdvance) {
            this.advancePending = true;
        }
    }

    public void updateAnimations() {
        // The check comes before the increment, so the animation finishes on the fifth call after
        // animTicks was reset.
        if (this.animTicks >= 4L) {
            this.finishAnimation();
        }
        this.animTicks += 1L;
        if (this.animationTargets != null) {
            // Each entry: target, position, speed (whole steps * 1000 + per-mille fraction), accumulated fraction.
            for (int i = 0; i < this.animationTargets.length; i += 4) {
                int target = this.animationTargets[i];
                int position = this.animationTargets[i + 1];
                int distance = Math.abs(position - target);
                // For example, a speed of 2500 moves 2 steps each tick and adds 500 to the
                // fraction, so every second tick moves 3.
                int step = this.animationTargets[i + 2] / 1000;
                int fraction = this.animationTargets[i + 2] % 1000;
                this.animationTargets[i + 3] += fraction;
                if (this.animationTargets[i + 3] >= 1000) {
                    // The fraction resets to 0 rather than keeping the remainder, so anything
                    // carried past 1000 is lost.
                    this.animationTargets[i + 3] = 0;
                    step++;
                }
                if (distance >= step) {
                    if (position < target) {
                        position += step;
                    } else if (position > target) {
                        position -= step;
                    }
                } else if (position < target) {
                    position += distance;
                } else if (position > target) {
                    position -= distance;
                }
                this.animationTargets[i + 1] = position;
            }
        }
    }

    public void drawAnimations(Graphics g) {
        int clipY = 0;
        // On screens 338 and 46, on either side of the change, drawing is not clipped. Everywhere
        // else the top 29 pixels are left clear.
        if (this.prevScreenId != 338 && this.activeItem != 338 && this.prevScreenId != 46 && this.activeItem != 46) {
            clipY = 29;
        }
        for (int i = 0; i < 9; ++i) {
            int x = 0;
            int y = 0;
            // Mode 0 slides the sprite horizontally and mode 1 slides it vertically. Any other
            // mode draws it in place.
            if (this.spriteModes[i] == 0) {
                x = this.animationTargets[i * 4 + 1];
            } else if (this.spriteModes[i] == 1) {
                y = this.animationTargets[i * 4 + 1];
            }
            int id = this.choiceIndex[i];
            // A negative choice means the slot is empty and is skipped.
            if (id < 0) continue;
            this.drawSprite(g, id, x, y, screenWidth, screenHeight, clipY);
        }
    }

    public int getSpriteCenteredX(int spriteIndex) {
        int x = this.getSpriteX(spriteIndex);
        int align = this.getSpriteAnchor(spriteIndex);
        int width = this.getSpriteWidth(spriteIndex);
        int result = x;
        if (align == 1) {
            // Anchor 1 centres on the screen and anchor 2 aligns to the right edge, with x added
            // as an offset in both cases.
            result = (screenWidth >>> 1) - (width >>> 1) + x;
        } else if (align == 2) {
            result = screenWidth - width + x;
        }
        return result;
    }

    public int getSpriteCenteredY(int spriteIndex) {
        int y = this.getSpriteY(spriteIndex);
        int align = this.getSpriteAlign(spriteIndex);
        int height = this.getSpriteHeight(spriteIndex);
        int result = y;
        if (align == 1) {
            result = (screenHeight >>> 1) - (height >>> 1) + y;
        } else if (align == 2) {
            result = screenHeight - height + y;
        }
        return result;
    }

    // When the flag is set the stored height is a percentage of the source height.
    public int getSpriteHeight(int spriteIndex) {
        int scaleY = this.getSpriteScaleY(spriteIndex);
        int imageId = this.getSpriteImageId(spriteIndex);
        // While the intro timer matches this sprite's flags, the alternate image's height is used.
        if (this.introTimer > 0 && this.introTimer == this.getSpriteFlags(spriteIndex)) {
            imageId = this.getSpriteImageIdAlt(spriteIndex);
        }
        int type = this.getSpriteType(imageId);
        int height = screenHeight;
        if (imageId >= 0) {
            Object o = this.items[imageId];
            if (o != null) {
                if (type == 5) {
                    height = ((Image) o).getHeight();
                } else if (type != 1 && type != 2 && type != 0) {
                    if (type == 6) {
                        height = ((Image) o).getHeight();
                    }
                } else {
                    height = this.digitFont.getHeight(83);
                }
            }
        }
        int result;
        if (this.isSpriteFlipped(spriteIndex)) {
            // The result equals height * scaleY / 100. For example, a height of 40 at 150 gives
            // 60.
            result = height * 1000 * scaleY / 100000;
        } else {
            result = scaleY;
        }
        return result;
    }

    // When the flag is set the stored width is a percentage of the source width.
    public int getSpriteWidth(int spriteIndex) {
        int scaleX = this.getSpriteScaleX(spriteIndex);
        int imageId = this.getSpriteImageId(spriteIndex);
        int type = this.getSpriteType(imageId);
        int width = screenWidth;
        if (imageId >= 0) {
            Object o = this.items[imageId];
            if (o != null) {
                if (type == 5) {
                    width = ((Image) o).getWidth();
                } else if (type != 1 && type != 2 && type != 0) {
                    if (type == 6) {
                        Image image = (Image) o;
                        // Type 6 is a row of iconCount images with 5 pixels between them. For
                        // example, 3 icons 20 pixels wide give 75.
                        width = this.iconCount * (image.getWidth() + 5);
                    }
                } else {
                    byte[] text = (byte[]) o;
                    width = this.measureText(this.digitFont, text, 0, text.length);
                }
            }
        }
        int result;
        if (this.isSpriteScaled(spriteIndex)) {
            // The result equals width * scaleX / 100. For example, a width of 120 at 50 gives 60.
            result = width * 1000 * scaleX / 100000;
        } else {
            result = scaleX;
        }
        return result;
    }
}
