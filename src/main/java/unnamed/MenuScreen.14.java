package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    public GameEngine engine;
    public boolean loaded = false;
    public boolean[] championWon;
    public int cursorX;
    public int cashTotal;
    public int menuIndex;
    public int bestStreak;
    public int curCursor;
    public int bottomLimit;
    public short phase = 0;
    public int frameTick;
    public int timer;
    public Image arrowImage;
    public int savedX;
    public int savedY;
    public int camX;
    public int camY;
    public int level;
    public int elapsed;
    public int[] coords = new int[2];
    public int bonusTime;
    public int[] state;
    public int[] codes;
    public int[] scores;
    public int counter = 0;
    public int selectedIndex = -1;
    public int pageCount;
    public int columnCount;
    public static final int[] baseScores;
    public int[] buffer2 = new int[2];
    public int frameDelay = 125;
    public int stepSize = 2;
    public int scrollOffset;
    public boolean visible = false;
    public boolean finished = false;
    public int amount;
    public int scrollStep;
    public static BitmapFont animator;
    public BitmapFont digitFont;
    public int levelIndex;
    public int screenId;
    public int menuMode;
    public int[] slots;
    public int width;
    public int height;
    public int[] maxLimit;
    public int[] entryOffsets;
    public int[] entryFlags;
    public int activeSlot3 = 0;
    public int cursorRow;
    public int[] moveKind;
    public int activeCode;
    public int defaultCode;
    public int baseCode;
    public int atkBase;
    public int lastPos;
    public int maxSlotValue;
    public int currentSlot;
    public int cycleIndex;
    public int randomRoll;
    public int cycleLength = 6;
    public int headerRows = 5;
    public int championRows = 6;
    public int[] championIds;
    public int entryIndex;
    public int entryLimit;
    public int lineIndex;
    public int stepCount;
    public int gridX;
    public int gridY;
    public int kind;
    public int entryType;
    public int columns2;
    public int groupCount;
    public int itemCount2;
    public int pairCount;
    public int center;
    public int depth;
    public int enemyCount;
    public int allyCount;
    public int bitmapIndex;
    public int hintX;
    public int itemBonus;
    public int coinCount;
    public int anchor;
    public int imageCount;
    public int healthMax;
    public int healthBonus;
    public byte[][] frames;
    public byte[][] rowTexts;
    public Object[] labelTexts;
    public boolean[] flags;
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
    public int fuelMax;
    public int fuelBonus;
    public int lives;
    public int livesBonus;
    public int dataIndex;
    public int blinkPhase;
    public boolean blinkOn;
    public int chance;
    public int chanceBonus;
    public int columnCount2;
    public boolean hasTutorial;
    public static final int panelWidth;
    public int flagCount;
    public boolean[] visibleFlags;
    public int[] offsets;
    public byte[][] textCache;
    public int[] entries;
    public boolean enabled;
    public int depthLevel;
    public boolean keyLocked;
    public int gridSize = 8;
    public boolean paused = false;
    public int levelStep = 0;
    public boolean cursorMoved;
    public byte[] infoBytes;
    public int errorCount;
    public int damage;
    public int bonusCount;
    public byte[] byteBuffer;
    public static final int[] maskTable;
    public int stepValue;
    public static final int[][] rowTable;

    /**
     * Key 7 also resets levelStep, pauses, marks the cursor as moved and sets state[231]. Slot 6
     * of visibleFlags follows controlMode being 0.
     */
    public void activate(int key) {
        buttonPressed[key] = true;
        if (key == 7) {
            levelStep = 0;
            paused = true;
            cursorMoved = true;
            state[231] = 1;
            visibleFlags[6] = (GameEngine.controlMode == 0);
        }
    }

    /**
     * Reverses the key 7 side effects of activate. levelStep and cursorMoved are left as they are.
     */
    public void deactivate(int key) {
        buttonPressed[key] = false;
        if (key == 7) {
            paused = false;
            state[231] = 0;
            visibleFlags[6] = (GameEngine.controlMode == 0);
        }
    }

    /**
     * Mode 0 clears the labels and flags and enters level 0. Mode 1 reloads the labels and the
     * timers for the current item entry. Mode 2 clears the same state, toggles the record stars on
     * level 5, and enters level 8. In every mode the slot labels and the name are then reloaded,
     * and hasTutorial is set to true at the end.
     */
    public void setMode2(int mode) {
        if (mode == 0) {
            cycleIndex = 0;
            int i;
            for (i = 0; i < 12; i++) {
                labelTexts[i] = null;
            }
            for (i = 0; i < 10; i++) {
                flags[i] = false;
            }
            for (i = 0; i < 8; i++) {
                this.buttonPressed[i] = false;
            }
            for (i = 0; i < flagCount; i++) {
                visibleFlags[i] = false;
            }
            hasTutorial = false;
        } else if (mode == 1) {
            loadLabels(0);
            int wide = readWideField(columns2, entryIndex);
            if (wide == 1) {
                int small = readSmallField(columns2, entryIndex);
                int twoBit = readTwoBitFromTwo(small);
                if (twoBit == 2) {
                    if (this.buttonPressed[1]) {
                        elapsed = randomRoll;
                        textCache[12] = getTextBytes(readBits(randomRoll * 57, codes, 524310));
                    } else {
                        elapsed = 0;
                    }
                } else if (twoBit == 1) {
                    elapsed = 7;
                } else if (twoBit == 0) {
                    elapsed = 0;
                }
                if (this.buttonPressed[1]) {
                    if (cycleIndex == 0) {
                        bonusTime = 7;
                    } else if (cycleIndex == 1) {
                        bonusTime = 8;
                    } else if (cycleIndex == 2) {
                        bonusTime = 5;
                    } else if (cycleIndex == 3) {
                        bonusTime = 4;
                    } else if (cycleIndex == 4) {
                        bonusTime = 6;
                    } else if (cycleIndex == 5) {
                        bonusTime = 3;
                    }
                    // cycleIndex is never changed in this method, so this wrap only corrects an
                    // out-of-range value that was set elsewhere.
                    if (cycleIndex >= cycleLength) {
                        cycleIndex = 0;
                    }
                } else {
                    bonusTime = activeSlot3;
                }
            }
        } else if (mode == 2) {
            this.hasTutorial = false;
            for (int i = 0; i < 12; i++) {
                this.labelTexts[i] = null;
            }
            for (int i = 0; i < 10; i++) {
                this.flags[i] = false;
            }
            for (int i = 0; i < 8; i++) {
                this.buttonPressed[i] = false;
            }
            for (int i = 0; i < flagCount; i++) {
                this.visibleFlags[i] = false;
            }
            // Flips the stored star value between 0 and 1. Any nonzero value becomes 0.
            if (levelIndex == 5) {
                int stars = getRecordStars(this.dataIndex) == 0 ? 1 : 0;
                setRecordStars(this.dataIndex, stars);
            }
        }
        this.activeSlot3 = getRecordStars(this.dataIndex);
        // While hasTutorial is false, labels 3 and then 2 are loaded. Mode 2 of loadLabels itself
        // calls mode 0, which needs the codes that were just chosen.
        if (!this.hasTutorial) {
            loadLabels(3);
            loadLabels(2);
        }
        // The buffer holds 11 bytes for the name that readSlotName writes into it.
        this.labelTexts[0] = new byte[11];
        this.textCache[5] = new byte[11];
        readSlotName(this.dataIndex, (byte[]) this.labelTexts[0]);
        readSlotName(this.dataIndex, this.textCache[5]);
        loadLabels(1);
        if (mode == 0) {
            enterLevel(0);
        } else if (mode == 2) {
            enterLevel(8);
        }
        this.hasTutorial = true;
    }

    /**
     * Sets every code to -1000, the value loadLabels treats as "none" for activeCode, and sets
     * counters to zero ahead of a new game.
     */
    public void reset2() {
        this.hasTutorial = false;
        this.lastPos = -1000;
        this.moveKind[0] = -1000;
        this.moveKind[1] = -1000;
        for (int i = 0; i < this.championWon.length; i++) {
            this.championWon[i] = false;
        }
        this.dataIndex = 0;
        clearLists();
        this.entryOffsets = new int[2];
        this.entryFlags = new int[2];
        for (int i = 0; i < 2; i++) {
            this.entryOffsets[i] = -1000;
            this.entryFlags[i] = -1000;
        }
        this.activeCode = -1000;
        this.atkBase = -1000;
        this.baseCode = -1000;
        this.defaultCode = -1000;
        this.entryIndex = 0;
        this.entryLimit = 0;
        this.lineIndex = 0;
        this.stepCount = 0;
        this.gridX = 0;
        this.gridY = 0;
        this.kind = 0;
        this.entryType = 0;
        this.columns2 = 0;
        this.groupCount = 0;
        this.itemCount2 = 0;
        this.pairCount = 0;
        this.depth = 0;
        this.enemyCount = 0;
        this.bitmapIndex = 0;
        this.hintX = 0;
        this.itemBonus = 0;
        this.coinCount = 0;
        this.anchor = 0;
        this.imageCount = 0;
        this.healthMax = 0;
        this.healthBonus = 0;
        this.cycleIndex = 0;
        this.curCursor = 0;
        this.menuIndex = 0;
        this.bestStreak = 0;
        this.bottomLimit = 0;
        this.cursorX = 0;
        this.cashTotal = 0;
        this.bonusCount = 0;
        this.damage = 0;
        this.errorCount = 0;
        this.frames = (byte[][]) null;
        this.rowTexts = (byte[][]) null;
        this.energyMax = 0;
        this.energyBonus = 0;
        this.labelTextC = 0;
        this.labelTextD = 0;
        this.commandState = 0;
        this.labelTextF = 0;
        this.dmgMax = 0;
        this.dmgBonus = 0;
        this.labelTextI = 0;
        this.cellCount = 0;
        this.labelTextK = 0;
        this.labelTextL = 0;
        this.ammoMax = 0;
        this.ammoBonus = 0;
    }

    /**
     * Joins the names of the first four championships won, separated by commas and newlines. When
     * none have been won, text 248 is used instead.
     */
    public byte[] championsText() {
        String result = null;
        int count = 4;
        for (int i = 0; i < count; i++) {
            if (this.championWon[i]) {
                String part = result == null ? new String() : result + ",\n";
                result = part + new String(getTextBytes(this.championIds[i])) + " Championship";
            }
        }
        if (result == null) {
            result = new String(getTextBytes(248));
        }
        return result.getBytes();
    }

    /**
     * Mode 0 caches the names, descriptions and page selectors for the chosen codes. Mode 1 caches
     * the current cycle text and its neighbours, wrapping within cycleLength. Mode 2 picks new
     * codes for activeSlot3. Mode 3 sets the per-slot text ids.
     */
    public void loadLabels(int mode) {
        byte[] nameBytes;
        byte[] descBytes;
        int entryId;
        if (mode == 0) {
            this.textCache[12] = getTextBytes(readBits(randomRoll * 57, codes, 524310));
            entryId = defaultCode;
            nameBytes = getNameBytes(entryId);
            this.labelTexts[2] = nameBytes;
            this.textCache[0] = nameBytes;
            descBytes = getDescBytes(entryId);
            this.textCache[1] = descBytes;
            setPageSelector(33, entryId);
            setPageSelector(34, entryId);
            setPageSelector(35, entryId);
            setPageSelector(37, entryId);
            int eid = activeCode;
            // activeCode may stay -1000, and only then is it skipped. The other codes are used
            // without this check.
            if (activeCode != -1000) {
                nameBytes = getNameBytes(eid);
                this.labelTexts[4] = nameBytes;
                this.textCache[10] = nameBytes;
                descBytes = getDescBytes(eid);
                this.textCache[11] = descBytes;
                setPageSelector(43, eid);
                setPageSelector(38, eid);
            }
            eid = baseCode;
            nameBytes = getNameBytes(eid);
            this.labelTexts[5] = nameBytes;
            this.textCache[17] = nameBytes;
            descBytes = getDescBytes(eid);
            this.textCache[18] = descBytes;
            setPageSelector(40, eid);
            eid = entryFlags[activeSlot3];
            nameBytes = getNameBytes(eid);
            this.labelTexts[7] = nameBytes;
            this.textCache[14] = nameBytes;
            descBytes = getDescBytes(eid);
            this.textCache[15] = descBytes;
            setPageSelector(39, eid);
            setPageSelector(44, eid);
            setPageSelector(45, eid);
            eid = entryOffsets[activeSlot3];
            nameBytes = getNameBytes(eid);
            this.labelTexts[6] = nameBytes;
            this.textCache[2] = nameBytes;
            descBytes = getDescBytes(eid);
            this.textCache[3] = descBytes;
            setPageSelector(41, eid);
            setPageSelector(42, eid);
            setPageSelector(47, eid);
            setPageSelector(46, eid);
        } else if (mode == 1) {
            this.textCache[8] = getTextBytes(139 + cycleIndex);
            if (cycleIndex + 1 >= cycleLength) {
                this.textCache[9] = getTextBytes(139);
            } else {
                this.textCache[9] = getTextBytes(139 + cycleIndex + 1);
            }
            // Wraps to the last entry in the cycle. Example: cycleLength 6 and cycleIndex 0 gives
            // text 144.
            if (cycleIndex - 1 <= -1) {
                this.textCache[7] = getTextBytes(139 + cycleLength - 1);
            } else {
                this.textCache[7] = getTextBytes(139 + cycleIndex - 1);
            }
        } else if (mode == 2) {
            this.hasTutorial = false;
            for (int i = 0; i < 2; i++) {
                this.entryOffsets[i] = -1000;
                this.entryFlags[i] = -1000;
            }
            this.atkBase = -1000;
            this.baseCode = -1000;
            this.defaultCode = -1000;
            this.activeCode = -1000;
            // Every code is first set to -1000 so that findFreeCode sees none of the old choices.
            this.defaultCode = findFreeCode(this.activeSlot3, 0);
            if (this.activeSlot3 == 1) {
                this.entryFlags[this.activeSlot3] = 9;
            } else {
                this.entryFlags[this.activeSlot3] = findFreeCode(this.activeSlot3, 2);
            }
            this.entryOffsets[this.activeSlot3] = findFreeCode(this.activeSlot3, 1);
            this.baseCode = findFreeCode(this.activeSlot3, 5);
            this.activeCode = findFreeCode(this.activeSlot3, 3);
            this.hasTutorial = true;
            loadLabels(0);
        } else if (mode == 3) {
            if (this.activeSlot3 == 1) {
                this.ammoMax = this.headerRows;
                this.energyMax = 133;
                this.energyBonus = 134;
                this.labelTextC = 175;
                this.labelTextD = 179;
                this.commandState = 176;
                this.labelTextF = 180;
                this.dmgMax = 177;
                this.dmgBonus = 181;
                this.labelTextI = 178;
                this.cellCount = 131;
                this.labelTextK = 132;
                this.labelTextL = 182;
                this.ammoBonus = this.championRows;
                this.fuelMax = 14;
                this.fuelBonus = 13;
                this.lives = 15;
                this.livesBonus = 14;
            } else {
                this.ammoMax = 0;
                this.energyMax = 137;
                this.energyBonus = 138;
                this.labelTextC = 156;
                this.labelTextD = 160;
                this.commandState = 157;
                this.labelTextF = 161;
                this.dmgMax = 158;
                this.dmgBonus = 162;
                this.labelTextI = 159;
                this.cellCount = 135;
                this.labelTextK = 136;
                this.labelTextL = 183;
                this.ammoBonus = this.headerRows;
                this.fuelMax = 11;
                this.fuelBonus = 12;
                this.lives = 16;
                this.livesBonus = 12;
            }
            nameBytes = getTextBytes(this.energyMax);
            this.labelTexts[1] = nameBytes;
            this.textCache[24] = nameBytes;
            nameBytes = getTextBytes(this.energyBonus);
            this.textCache[25] = nameBytes;
            nameBytes = getTextBytes(this.labelTextC);
            this.labelTexts[8] = nameBytes;
            this.textCache[26] = nameBytes;
            nameBytes = getTextBytes(this.labelTextD);
            this.textCache[27] = nameBytes;
            nameBytes = getTextBytes(this.commandState);
            this.labelTexts[9] = nameBytes;
            this.textCache[20] = nameBytes;
            nameBytes = getTextBytes(this.labelTextF);
            this.textCache[21] = nameBytes;
            nameBytes = getTextBytes(this.dmgMax);
            this.labelTexts[10] = nameBytes;
            this.textCache[31] = nameBytes;
            nameBytes = getTextBytes(this.dmgBonus);
            this.textCache[32] = nameBytes;
            nameBytes = getTextBytes(this.labelTextI);
            this.textCache[29] = nameBytes;
            nameBytes = getTextBytes(this.cellCount);
            this.textCache[16] = nameBytes;
            nameBytes = getTextBytes(this.labelTextK);
            this.textCache[13] = nameBytes;
            nameBytes = getTextBytes(this.labelTextL);
            this.textCache[30] = nameBytes;
            setPageSelector(0, this.activeSlot3);
            setPageSelector(1, this.activeSlot3);
            setPageSelector(3, this.activeSlot3);
            setPageSelector(5, this.activeSlot3);
            setPageSelector(6, this.activeSlot3);
            setPageSelector(7, this.activeSlot3);
            setPageSelector(8, this.activeSlot3);
            setPageSelector(10, this.activeSlot3);
            setPageSelector(11, this.activeSlot3);
            setPageSelector(12, this.activeSlot3);
            setPageSelector(2, this.activeSlot3);
            setPageSelector(4, this.activeSlot3);
            setPageSelector(9, this.activeSlot3);
            setPageSelector(13, this.activeSlot3);
            setPageSelector(14, this.activeSlot3);
            setPageSelector(15, this.activeSlot3);
            setPageSelector(16, this.activeSlot3);
            setPageSelector(17, this.activeSlot3);
            setPageSelector(18, this.activeSlot3);
            setPageSelector(19, this.activeSlot3);
            setPageSelector(20, this.activeSlot3);
            setPageSelector(21, this.activeSlot3);
            setPageSelector(22, this.activeSlot3);
            setPageSelector(23, this.activeSlot3);
            setPageSelector(24, this.activeSlot3);
            setPageSelector(25, this.activeSlot3);
            setPageSelector(26, this.activeSlot3);
            setPageSelector(28, this.activeSlot3);
            setPageSelector(29, this.activeSlot3);
            setPageSelector(29, this.activeSlot3);
            setPageSelector(30, this.activeSlot3);
            setPageSelector(31, this.activeSlot3);
            setPageSelector(32, this.activeSlot3);
            setPageSelector(39, this.activeSlot3);
        }
    }

    /**
     * Enters a level: the cursor state is reset, randomRoll is rolled again, maxSlotValue is
     * computed, entryLimit is read, and the first entry whose condition holds is started.
     */
    public void enterLevel(int levelId) {
        this.healthBonus = 0;
        this.anchor = 0;
        this.cursorRow = 0;
        this.entryIndex = 0;
        this.columns2 = levelId;
        rollRandom();
        computeMaxSlot();
        this.entryLimit = readMode(levelId);
        advanceEntry(levelId, this.entryIndex);
        loadLabels(0);
    }

    /**
     * Picks randomRoll from randomBelow(8) and rolls again while it is 7, at most 51 more times,
     * so a 7 can still remain in the end. The result is later scaled by 57 to pick a text through
     * readBits.
     */
    public void rollRandom() {
        this.randomRoll = randomBelow(8);
        int attempts = 50;
        // re-roll while the value is 7, giving up after a bounded number of tries
        for (int tries = 0; this.randomRoll == 7 && tries <= attempts; tries++) {
            this.randomRoll = randomBelow(8);
        }
    }

    /**
     * Sets maxSlotValue from the last wide-type-1 entry in the current list that activates key 1;
     * it stays 0 when no entry does. Example: entries 2 and 5 both activate key 1, so entry 5's
     * nibble 1 is used.
     */
    public void computeMaxSlot() {
        final int total = readMode(this.columns2);
        this.maxSlotValue = 0;
        for (int i = 0; i < total; i++) {
            int wide = readWideField(this.columns2, i);
            if (wide == 1) {
                int small = readSmallField(this.columns2, i);
                int count = readThreeBitFromSeven(small);
                boolean found = false;
                for (int j = 0; j < count; ++j) {
                    int val = readItemThreeBit(small, j);
                    if (val == 1) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    this.maxSlotValue = readItemNibble(small, 1);
                }
            }
        }
    }

    /**
     * Starting at startIndex, skips forward past entries whose flag test does not hold. The loop
     * stops at a negative flag id or at a matching flag. Ids outside 1 to 9 never match, so those
     * entries are always skipped. The stopping entry is then started as a text or step entry (wide
     * 0 or 2) or as an item entry (wide 1), and the camera slots are refreshed.
     */
    public void advanceEntry(int modeFlag, int startIndex) {
        this.entryIndex = startIndex;
        boolean stopped = false;
        // skip entries whose flag condition does not hold
        while (!stopped) {
            int flagId = readIndexMinusOne(this.columns2, this.entryIndex);
            if (flagId < 0) {
                stopped = true;
                continue;
            }
            int filterType = readThreeBitField(modeFlag, this.entryIndex);
            boolean wanted = filterType == 1;
            if (flagId > 0 && flagId < 10) {
                if (this.flags[flagId] == wanted) {
                    stopped = true;
                    continue;
                }
            }
            this.entryIndex++;
        }
        int wide;
        int small;
        wide = readWideField(modeFlag, this.entryIndex);
        small = readSmallField(modeFlag, this.entryIndex);
        if (wide == 0 || wide == 2) {
            startEntry(small);
        } else if (wide == 1) {
            selectItem2(small);
        }
        refreshSlots();
    }

    /**
     * Loads a step entry. At most two move kinds are read, since moveKind holds two values. An
     * entry with no steps moves the cursor on at once, and that can recurse into advanceEntry.
     */
    public void startEntry(int offset) {
        this.blinkOn = false;
        this.kind = offset;
        this.entryType = readWideField(this.columns2, this.entryIndex);
        this.lineIndex = 0;
        this.stepCount = readThreeBitTail(offset);
        this.center = readTwoBitA(offset);
        int count = readTwoBitB(offset);
        if (count >= 2) {
            count = 2;
        }
        for (int i = 0; i < count; i++) {
            this.moveKind[i] = readMoveKind(offset, i);
        }
        if (this.stepCount <= 0) {
            advanceCursor();
        } else {
            beginStep(offset, this.lineIndex);
        }
    }

    /**
     * Clears the page and row state left from the previous step before it sets up the new one.
     * Without this clearing, updateText and updateRows would reuse stale frames or rowTexts.
     * chance is always set to 54 afterwards, even for a mode that is neither slot nor rows.
     */
    public void beginStep(int offset, int idx) {
        this.anchor = 0;
        this.frames = (byte[][]) null;
        this.rowTexts = (byte[][]) null;
        this.cursorRow = 0;
        int mode = readPairBitA(offset, idx);
        int slotIdx = readPairBitB(offset, idx);
        switch (mode) {
            case 0:
                setupSlot(offset, slotIdx);
                break;
            case 1:
                setupRows(offset, slotIdx);
                break;
        }
        this.chance = 54;
    }

    /**
     * Maps the speaker code in enemyCount to a text id in allyCount. Any code not listed leaves
     * allyCount unchanged. If the step carries a flag condition that fails, or a flag index
     * outside 0 to 10, the step is skipped through nextStep.
     */
    public void setupSlot(int offset, int idx) {
        this.gridX = idx;
        this.gridY = 0;
        this.depth = readSevenBits(offset, idx);
        this.enemyCount = readFourBits(offset, idx);
        if (this.enemyCount == 11) {
            this.allyCount = this.atkBase;
        } else if (this.enemyCount == 4) {
            this.allyCount = this.activeCode;
        } else if (this.enemyCount == 2) {
            this.allyCount = this.defaultCode;
        } else if (this.enemyCount == 5) {
            this.allyCount = this.baseCode;
        } else if (this.enemyCount == 6) {
            this.allyCount = this.entryOffsets[this.activeSlot3];
        } else if (this.enemyCount == 7) {
            this.allyCount = this.entryFlags[this.activeSlot3];
        } else if (this.enemyCount == 0) {
            this.allyCount = 17;
        } else if (this.enemyCount == 8) {
            this.allyCount = this.fuelMax;
        } else if (this.enemyCount == 9) {
            this.allyCount = this.fuelBonus;
        } else if (this.enemyCount == 10) {
            this.allyCount = this.livesBonus;
        } else if (this.enemyCount == 1) {
            this.allyCount = this.lives;
        }
        int flagVal = readFourBitsMinusOne(this.kind, this.gridX);
        if (flagVal >= 0) {
            boolean state = readOneBitAt(this.kind, this.gridX) == 1;
            if (!(flagVal >= 0 && flagVal <= 10) || this.flags[flagVal] != state) {
                nextStep();
            }
        }
    }

    public void setupRows(int offset, int idx) {
        this.gridX = idx;
        this.gridY = 1;
        this.allyCount = 17;
        this.bitmapIndex = readTwoBitAt(offset, idx);
    }

    /**
     * Resolves both move kinds to values for camX and camY. Kind 11 also picks a new atkBase.
     * currentSlot is taken from whichever kind equals maxSlotValue. The camera is saved only when
     * dataIndex is negative.
     */
    public void refreshSlots() {
        for (int i = 0; i < 2; i++) {
            int count = 0;
            if (this.moveKind[i] == 11) {
                this.atkBase = findFreeCode(this.activeSlot3, 4);
                this.labelTexts[11] = getNameBytes(this.atkBase);
                count = this.atkBase;
            } else if (this.moveKind[i] == 4) {
                count = this.activeCode;
            } else if (this.moveKind[i] == 2) {
                count = this.defaultCode;
            } else if (this.moveKind[i] == 5) {
                count = this.baseCode;
            } else if (this.moveKind[i] == 6) {
                count = this.entryOffsets[this.activeSlot3];
            } else if (this.moveKind[i] == 7) {
                count = this.entryFlags[this.activeSlot3];
            } else if (this.moveKind[i] == 0) {
                count = this.dataIndex;
            } else {
                count = this.dataIndex;
            }
            if (this.moveKind[i] == this.maxSlotValue) {
                this.currentSlot = count;
            }
            if (i == 0) {
                this.camX = count;
            } else if (i == 1) {
                this.camY = count;
            }
        }
        if (this.dataIndex < 0) {
            this.savedX = this.camX;
            this.savedY = this.camY;
        }
    }

    /**
     * Resets all eight keys, then activates the ones the item lists. Afterwards elapsed and
     * bonusTime depend on key 1, and coinCount grows by one per call up to itemBonus.
     */
    public void selectItem2(int offset) {
        for (int i = 0; i < 8; i++) {
            deactivate(i);
        }
        this.kind = offset;
        this.entryType = 1;
        int total = readSevenBitsB(offset);
        if (total >= 2) {
            total = 2;
        }
        for (int i = 0; i < total; i++) {
            this.moveKind[i] = readItemNibble(offset, i);
        }
        total = readThreeBitFromSeven(offset);
        for (int i = 0; i < total; i++) {
            activate(readItemThreeBit(offset, i));
        }
        int twoBit = readTwoBitFromTwo(offset);
        if (twoBit == 2) {
            if (this.buttonPressed[1]) {
                this.elapsed = this.randomRoll;
                rollRandom();
                this.textCache[12] = getTextBytes(readBits(this.randomRoll * 57, this.codes, 524310));
            } else {
                this.elapsed = 0;
            }
        } else if (twoBit == 1) {
            this.elapsed = 7;
        } else if (twoBit == 0) {
            this.elapsed = 0;
        }
        if (this.buttonPressed[1]) {
            if (cycleIndex == 0) {
                bonusTime = 7;
            } else if (cycleIndex == 1) {
                bonusTime = 8;
            } else if (cycleIndex == 2) {
                bonusTime = 5;
            } else if (cycleIndex == 3) {
                bonusTime = 4;
            } else if (cycleIndex == 4) {
                bonusTime = 6;
            } else if (cycleIndex == 5) {
                bonusTime = 3;
            }
            loadLabels(1);
        } else {
            bonusTime = activeSlot3;
        }
        if (this.buttonPressed[1]) {
            this.coinCount++;
            if (this.coinCount > this.itemBonus) {
                this.coinCount = this.itemBonus;
            }
        }
        this.cursorRow = 0;
    }

    /**
     * Shows the current page of text with its speaker label, and an arrow that pulses through
     * frames 0-1-2-3-2-1 across a 13-tick cycle. blinkOn decides whether the arrow sits at the top
     * or at the bottom of the panel.
     */
    public void paintPage(Graphics g) {
        byte[] label;
        byte[] tmp;
        if (this.frames != null) {
            final byte[] text = this.frames[this.anchor];
            label = (byte[]) this.labelTexts[this.enemyCount];
            if (label != null) {
                // speaker label followed by ':'
                tmp = new byte[label.length + 1];
                for (int i = 0; i < label.length; i++) {
                    tmp[i] = label[i];
                }
                // 58 is the ASCII code for ':'.
                tmp[label.length] = 58;
                drawAlignedBytes(g, digitFont, tmp, 0, tmp.length, chanceBonus, columnCount2 + 10, 0);
            }
            // The result is the line count of the wrapped text, which updateText uses as the
            // scroll limit. The text starts healthBonus lines down the page.
            healthMax = drawWrappedLines(g, digitFont, text, chanceBonus, columnCount2 + 21, panelWidth - (chanceBonus << 1), chance - 21 - 8, healthBonus, 0);
            int animFrame = 0;
            // blinking "continue" arrow animation
            switch (blinkPhase) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    animFrame = 0;
                    break;
                case 7:
                    animFrame = 1;
                    break;
                case 8:
                    animFrame = 2;
                    break;
                case 9:
                    animFrame = 3;
                    break;
                case 10:
                    animFrame = 2;
                    break;
                case 11:
                    animFrame = 1;
                    break;
            }
            blinkPhase++;
            if (blinkPhase > 12) {
                blinkPhase = 0;
            }
            Image imgArrow = (Image) engine.getResource(62 + animFrame);
            if (blinkOn) {
                g.drawImage(imgArrow, 240 - chanceBonus - 7, columnCount2, 3);
            } else {
                int animFrameY = 0;
                g.drawImage(imgArrow, 240 - chanceBonus - 7, columnCount2 + 54 - 8 + 4, 3);
            }
        }
    }

    public void paintRows(Graphics g) {
        if (this.rowTexts != null) {
            byte[] label = getTextBytes(265);
            if (label != null) {
                drawAlignedBytes(g, this.digitFont, label, 0, label.length, chanceBonus, columnCount2 + 10, 0);
            }
            int height = this.digitFont.getHeight(83);
            for (int row = 0; row < this.bitmapIndex; row++) {
                byte[] row2 = this.rowTexts[row];
                int yNext = height + 5;
                int yPos = row * yNext;
                if (row == this.cursorRow) {
                    g.setColor(6406387);
                    g.fillRect(chanceBonus, columnCount2 + 25 + yPos - 1 - 1, panelWidth - chanceBonus - 7, height + 2);
                }
                drawAlignedBytes(g, digitFont, row2, 0, row2.length, chanceBonus + 7, columnCount2 + 25 + yPos, 0);
            }
        }
    }

    public void paintExtras(Graphics g) {
    }

    public void paintScreen(Graphics g) {
        if (screenId == 398) {
            paintOverlay(g);
        } else if (screenId == 403) {
            drawStatusPanel(g);
        }
    }

    public void paintOverlay2(Graphics g) {
        if (screenId == 378) {
            fillBackground(g, 0);
            paintExtras(g);
        } else if (screenId == 398 || screenId == 403) {
            paintScreen(g);
        }
    }

    /**
     * Builds the pages for the text step on first use, from expandTags(depth) split by text 275.
     * Each fire press either scrolls the current page down by scrollStep or turns to the next
     * page. The method returns true, and toggles blinkOn, only after anchor goes past the last
     * page.
     */
    public boolean updateText() {
        boolean done = false;
        byte[] text;
        byte[] linesData;
        if (frames == null) {
            text = expandTags(depth);
            anchor = 0;
            linesData = getTextBytes(275);
            frames = splitBytes(text, linesData);
            imageCount = frames.length;
        }
        if ((engine.keyState & GameEngine.KEY_FIRE) > 0) {
            // scroll the current page first, then move to the next one
            if (healthMax - 1 - healthBonus > scrollStep) {
                healthBonus += scrollStep;
                if (healthBonus >= healthMax) {
                    healthBonus = healthMax;
                }
            } else {
                healthBonus = 0;
                anchor++;
                boolean flag = false;
                if (anchor >= imageCount) {
                    flag = true;
                }
                if (flag) {
                    done = true;
                    blinkOn = !blinkOn;
                }
            }
        }
        return done;
    }

    /**
     * Builds the rows on the first call, reading one text id per row, and does no key handling on
     * that call. Up and down wrap cursorRow within 0 to bitmapIndex-1. Fire applies each command
     * stored for the chosen row and returns true.
     */
    public boolean updateRows() {
        boolean selection = false;
        if (this.rowTexts == null) {
            this.rowTexts = new byte[this.bitmapIndex][];
            for (int idx = 0; idx < this.bitmapIndex; idx++) {
                int textId = readSevenBitsAt(this.kind, this.gridX, idx);
                this.rowTexts[idx] = expandTags(textId);
            }
        } else if ((engine.keyState & GameEngine.KEY_UP) > 0) {
            this.cursorRow--;
            if (this.cursorRow < 0) {
                this.cursorRow = this.bitmapIndex - 1;
            }
        } else if ((engine.keyState & GameEngine.KEY_DOWN) > 0) {
            this.cursorRow++;
            if (this.cursorRow >= this.bitmapIndex) {
                this.cursorRow = 0;
            }
        } else if ((engine.keyState & GameEngine.KEY_FIRE) > 0) {
            selection = true;
            int itemTotal = readOneBitTail(this.kind, this.gridX, this.cursorRow);
            if (itemTotal > 0) {
                for (int j = 0; j < itemTotal; j++) {
                    int itemOffset = readPairValue(this.kind, this.gridX, this.cursorRow, j);
                    applyCommand(itemOffset);
                }
            }
        }
        return selection;
    }

    /**
     * Advances the current step of the entry. A text step (gridY 0) or a choice step (gridY 1)
     * reports true when it has finished; nextStep then moves on, and tick returns true only once
     * lineIndex has passed stepCount, meaning every step of the entry is done.
     */
    public boolean tick() {
        boolean done = false;
        if (this.gridY == 0) {
            done = updateText();
        } else if (this.gridY == 1) {
            done = updateRows();
        }
        // The finished flag is cleared here and set again only if no steps remain. Without this,
        // update would move the cursor to the next entry after each step instead of after the last
        // one.
        if (done) {
            done = false;
            nextStep();
            if (this.lineIndex >= this.stepCount) {
                done = true;
            }
        }
        return done;
    }

    public boolean handleKeys() {
        boolean result = !enabled;
        if (screenId == 398) {
            tickGame();
        } else if (screenId == 403) {
            checkIdleTimeout();
        }
        return result;
    }

    /**
     * Runs one frame for the active screen and leaves keyState at 0 afterwards. Each key press is
     * therefore seen by at most one update, which prevents a single fire press from skipping
     * several pages or steps.
     */
    public void update() {
        boolean done = false;
        if (screenId == 378) {
            done = tick();
        } else if (screenId == 398 || screenId == 403) {
            done = handleKeys();
        }
        // Once an entry is done, a positive damage value takes priority and switches screens.
        // Otherwise the cursor moves to the next entry, and advanceTurn runs only after entryIndex
        // reaches entryLimit.
        if (done) {
            int targetScreen = 0;
            if (this.damage > 0) {
                switchScreen(5, 357);
            } else {
                advanceCursor();
                if (this.entryIndex >= this.entryLimit) {
                    advanceTurn();
                }
            }
        }
        engine.keyState = 0;
    }

    /**
     * Moves to the next step. When lineIndex reaches stepCount nothing new begins, and the caller
     * checks the same bound to know that the entry has finished.
     */
    public void nextStep() {
        this.lineIndex++;
        if (this.lineIndex < this.stepCount) {
            beginStep(this.kind, this.lineIndex);
        }
    }

    /**
     * cMode keeps the entry type from before advanceEntry, which may overwrite entryType with the
     * type of the next entry. The screen switch below compares the old type with the new one.
     * Example: old type 2 and new type 2 gives switchScreen(9, 560) followed by switchScreen(5,
     * 300).
     */
    public void advanceCursor() {
        this.entryIndex++;
        int cMode = this.entryType;
        if (this.entryIndex < this.entryLimit) {
            advanceEntry(this.columns2, this.entryIndex);
        }
        if (cMode == 0) {
            switchScreen(9, 560);
        } else if (cMode == 2) {
            if (this.entryType == 2) {
                switchScreen(9, 560);
            }
            switchScreen(5, 300);
        } else if (cMode == 1) {
            if (this.entryType == 2) {
                switchScreen(9, 560);
            } else {
                switchScreen(5, 300);
            }
        }
    }
}
