package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import wwe09.AppTHQWWE09;

public class MenuScreen {
    public GameCanvas engine;
    public boolean menuActive;
    public boolean textVisible;
    public boolean blinkOn;
    public int selectedOption;
    public Image backgroundImage;
    public boolean loadingDone = false;
    public long lastFrameTime = 0L;
    public long lastUpdateTime = 0L;
    public boolean finished = false;
    public boolean waiting = false;
    public boolean redrawNeeded;
    public boolean[] championWon;
    public int menuIndex;
    public int menuCount;
    public int scrollOffset;
    public int scrollMax;
    public int itemHeight;
    public int itemWidth;
    public short phase = 0;
    public int pendingIndex = 0;
    public int deadline = -1;
    public boolean[] flags2 = {false, false};
    public int roundNumber;
    public int matchType;
    public int opponentIndex;
    public int playerIndex;
    public int venueIndex;
    public Image rightImage;
    public Image bottomImage;
    public Image logoImage;
    public int pairCount;
    public int[] rowHeights;
    public int rowCount;
    public int[] rowOffsets = {4, 9, 14, 19};
    public Image[] cornerImages;
    public Image frameImage;
    public Image arrowImage;
    public Sprite archive;
    public int cursorX;
    public int cursorY;
    public int targetX;
    public int targetY;
    public int offsetX;
    public int level;
    public int bestDelta;
    public int offsetY;
    public int moveSpeed;
    public int moveTimer;
    public int stepCount;
    public int stepDelay;
    public int frameIndex;
    public int frameCount;
    public int[] scores = new int[2];
    public int[] lastScores = new int[2];
    public int winner;
    public int loser;
    public int minDistance;
    public boolean dragging;
    public boolean exitRequested = false;
    public Image spriteImage;
    public byte[] leftLabel;
    public byte[] byteBuffer2;
    public int leftLabelLength;
    public int rightLabelLength;
    public int mode = 0;
    public int nextScreen = 1;
    public boolean modalShown = false;
    public Controller controller;
    public int scrollPos = 0;
    public int scrollLimit = 400;
    public long startTime;
    public static int gridSize = 9;
    public DataInputStream input;
    public int[] state;
    public int[] unitIndex;
    public int[] script;
    public static final int[] scaleTable = {177945, 160344, 149088, 140557, 133564, 127567, 122267, 117482, 113094, 109020,
            105198, 101583, 98141, 94842, 91665, 88589, 85600, 82682, 79824, 77015, 74244, 71502, 68780, 66069, 63360,
            60643, 57909, 55145, 52341, 49481, 46548, 43520, 40369, 37057, 33530, 29703, 25435, 20441, 13954};
    public static final int[] spacingSteps = {6, 8, 12, 18, 26};
    public int[] statValues = new int[12];
    public int[] statBase = new int[12];
    public int[] statBonus = new int[12];
    public int[] statMax = new int[12];
    public boolean[] statLocked = new boolean[12];
    public int[] cornerValues = new int[4];
    public int[] selection = {-1, 193};
    public int[] rowY;
    public int[] columnX;
    public int[] hitValues;
    public int hitCount;
    public int[] comboList;
    public int comboLength;
    public int[] queue;
    public int[] choices;
    public boolean[] attacking = new boolean[2];
    public boolean[] defending = new boolean[2];
    public int[] health = new int[2];
    public int[] stamina = new int[2];
    public int[] momentum = new int[2];
    public int[] damage = new int[2];
    public int menuState = 0;
    public int counter = 0;
    public Image panelImage;
    public Image iconImage;
    public int pendingTicks = 0;
    public static int screenSpan = 263;
    public static int fixedFactor = 5000;
    public int selectedIndex = -1;
    public int[] moveIds;
    public int[] moveCosts;
    public int[] reversals = new int[2];
    public static final int clampX;
    public static final int clampY;
    public static final int crossX;
    public static final int lineY;
    public static final int boundsX;
    public static final int boundsY;
    public int activeSide = -1;
    public int[] attempts = new int[2];
    public static int barFullWidth;
    public static int barHeight;
    public static int[] barX;
    public static int barY;
    public Image[] frameImages = new Image[2];
    public Image[] barImages = new Image[2];
    public int[] lastDistances = new int[2];
    public int[] distances = new int[2];
    public int turn;
    public int turnTimer;
    public boolean dataLoaded = false;
    public boolean hasDigits = false;
    public int holdTime = 0;
    public int keyCode;
    public boolean keyHeld;
    public boolean keyReleased;
    public boolean keyPressed;
    public int inputX;
    public int inputY;
    public int inputDelay;
    public int inputRepeat;
    public static final int[] barStartX;
    public static final int[] barRowY;
    public int[] trackMin = new int[2];
    public int[] trackMax = new int[2];
    public int[] zoneMin = new int[2];
    public int[] zoneMax = new int[2];
    public int[] trackSpeed = new int[2];
    public int[] trackDir = new int[2];
    public int[] trackTarget = new int[2];
    public int[] markerPos = new int[2];
    public int[] markerSpeed = new int[2];
    public boolean[] markerFrozen = new boolean[2];
    public boolean[] markerHit = new boolean[2];
    public boolean[] markerDone = new boolean[2];
    public static int shakeOffset;
    public int shakeAmount = 8;
    public SpriteAnimator cursorAnimator;
    public Image titleImage;
    public SpriteAnimator bitmapSetA;
    public SpriteAnimator bitmapSetB;
    public SpriteAnimator bitmapSetC;
    public SpriteAnimator2 clock;
    public int activeIndex = 0;
    public int altFocusIndex = 1;
    public static int scoreBase;
    public int startTick = GameCanvas.currentTime();
    public int lastRefresh = startTick;
    public boolean timed;
    public boolean expired;
    public int fadeAlpha = 125;
    public int[] countdown3 = new int[2];
    public int activeSlot = 2;
    public int bonusTime;
    public long timeoutMs;
    public int[] timers = new int[2];
    public int focusSide = -1;
    public int timeAccum = 0;
    public boolean resourcesReleased = false;
    public int shakeDistance;
    public int maxScore;
    public int roundBudget;
    public boolean shakeDir = true;
    public int[] menuX = new int[4];
    public int[] menuY = new int[4];
    public int[] starValues = new int[3];
    public int[] starTargets = new int[3];
    public boolean[] ready = new boolean[2];
    public long pauseStart;
    public int pauseTicks;
    public boolean autoPlay = false;
    public long lastTime = 0L;
    public int[] history = new int[120];
    public int historyLength;
    public int historyIndex;
    public boolean replaying = false;
    public int activeSlot3;
    public int[] holdCount = new int[2];
    public int[] holdTarget = new int[2];
    public boolean[] blocked = new boolean[2];
    public static Random random;
    public int seed;
    public int lastRoll;
    public int rollCount;
    public int rollMax;
    public static SpriteAnimator animator;
    public SpriteAnimator actionBuffer;
    public long lastTick;
    public int tick;
    public static int screenWidth;
    public static int screenHeight;
    public boolean soundEnabled = false;
    public boolean vibrationEnabled = false;
    public boolean musicEnabled = false;
    public boolean hintsShown = false;
    public int[] bannedIds;
    public int[] championIds;
    public int bannedCount;
    public boolean changed;
    public int alignment;
    public int screenId;
    public int prevScreenId;
    public int returnScreen;
    public int menuSize;
    public int focusScreen;
    public int lastSeq;
    public int menuDepth;
    public int textX;
    public int textY;
    public boolean textScrolling;
    public boolean textDone;
    public boolean textShown;
    public int textLength;
    public Object[] textLines;
    public long textStartTime;
    public long textTime;
    public int[] lineWidths;
    public Object[] labelTexts;
    public int[] costs;
    public int[] bitWidths;
    public int[] itemOffsets;
    public int itemCount;
    public int itemIndex;
    public int charIndex;
    public int tagIndex;
    public int kind;
    public long frameTime;
    public long lastBeat;
    public boolean cancelled;
    public int entryLimit;
    public int entryIndex;
    public int currentValue;
    public int entryCount;
    public boolean hasCheckpoint = false;
    public long lastSavedTime;
    public int[] pageOffsets;
    public int[] groupOffsets;
    public int groupCount;
    public Image overlayImage;
    public int[] entrySizes;
    public int[] pageIndexOffsets;
    public int hoverIndex = 0;
    public int pageIndexCount;
    public boolean pageChanged;
    public int[] pairOffsets;
    public int entryOffset;
    public int entrySize;
    public int textOffset;
    public int regionOffset;
    public int itemOffset;
    public int gridX;
    public int gridY;
    public byte[] tileBytes;
    public byte[] rowBytes;
    public byte[] digitBytes = new byte[5];
    public int digitCount;
    public int digitValue;
    public int[] softKeyCodes = {186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196};
    public int cycleLength = 6;
    public int headerRows = 5;
    public int columns = 6;
    public int rowsVisible;
    public int[] entryKinds;
    public int[] entryFlags;
    public int regionIndex;
    public int bold;
    public int bonus;
    public int streak;
    public int chainCount;
    public int baseCode;
    public int atkBase;
    public int defaultCode;
    public int activeCode;
    public int comboMultiplier;
    public int hitTotal;
    public int roll;
    public int streakBonus;
    public int animStep;
    public int animTicks;
    public int animIndex;
    public int unlockBits;
    public int keyCount;
    public int chainBonus;
    public int timeBonus;
    public int slotSum;
    public int allyCount;
    public int enemyCount;
    public int totalBits;
    public int divider;
    public int[] levelData;
    public int[] comboThresholds;
    public int[] comboBonuses;
    public byte[][] tileBitmaps;
    public byte[][] rowTexts;
    public Object[] imageSlots;
    public boolean[] flags;
    public boolean[] visibleFlags;
    public int dataPtr;
    public int dataDepth;
    public int healthLimit;
    public int healthOffset;
    public int healthRegen;
    public int totalHealth;
    public int margin;
    public int maxLineLength;
    public int lineIndex;
    public int lineLength;
    public int roundGap;
    public int currentRound;
    public int totalRounds;
    public int pageIndex;
    public int pageType;
    public int charId;
    public int resourceId;
    public int entryId;
    public int dataIndex;
    public int visibleHeight;
    public boolean bordered;
    public int visibleWidth;
    public int refreshRate;
    public int editCount;
    public boolean newBest;
    public boolean hiddenFlag;
    public static final int panelWidth;
    public static final int[] tagMarkers;
    public static final byte[] separatorBytes;
    public int[] animationFrames;
    public int[] animationTargets;
    public int[] counterValues;
    public int[] targetPosY;
    public int[] savedCharacter;
    public int totalTicks;
    public int celebrationBonus;
    public int randomRoll;
    public int introState;
    public int resetCounter;
    public int resetAnim;
    public int allowedCount;
    public int keyThreshold;
    public byte[] infoBytes;
    public byte[] bitmapBytes;
    public boolean[] slotUsed;
    public int[] charCodes;
    public byte[][] cachedBlocks;
    public short[] recordScores = new short[11];
    public short[] recordTimes = new short[11];
    public int[] headerBits;
    public int[] dataTable;
    public int matrixColumnCount;
    public boolean storeOpen;
    public long saveTime;
    public int curCursor;
    public int prevCursor;
    public int focusIndex;
    public int[] counters = new int[10];
    public int fadeTimer;
    public int fadeSteps;
    public int activeItem;
    public int previousItem;
    public int lastPos;
    public int idleTicks;
    public int comboCount;
    public int spriteIndex;
    public int spriteCount;
    public boolean phaseOne;
    public boolean phaseTwo;
    public int maxDepth = 8;
    public int playingTrack = -1;
    public boolean paused = false;
    public int[] spriteKeys;
    public int[] spriteIds;
    public int levelStep;
    public boolean levelDone = false;
    public int[] extraFields;
    public int[] savedValues;
    public int currentTab;
    public int imageCount;
    public int coinCount;
    public int[] coinTable;
    public boolean lockedOut;
    public boolean usesKeys;
    public boolean hasSession;
    public int panelTop = 0;
    public int cursor = 0;
    public boolean cursorMoved = false;
    public int panelHeight = 65;
    public static int sideCount;
    public boolean isTransitioning;
    public int savedValue;
    public byte[] archiveBytes;
    public int errorCount;
    public int bitmapIndex;
    public int extraRows;
    public int championRows;
    public byte[] separators;
    public int introTimer;
    public Object pendingObject;
    public int activeBank = 0;
    public int subMode;
    public short[] recordLevels = new short[11];
    public RecordStore recordStore;
    public byte[] recordBytes;
    public boolean isDone = false;
    public int bufferLength = 0;
    public long idleStart;
    public boolean dirty;
    public static final int[] levelTable;
    public int activeSlot2 = 0;
    public static final int[] baseScores;
    public static final int[] menuBranch1;
    public static final int[] menuBranch2;
    public int[] currentBranch;
    public int energyMax;
    public int energyBonus;
    public int dmgMax;
    public int dmgBonus;
    public int cellCount;
    public boolean hasTutorial;
    public int introStep = 0;
    public int ammoMax;
    public int ammoBonus;
    public boolean canCombo;
    public boolean hintFlag;
    public long countdownStamp;
    public static final int[] bonusPoints;
    public static final int[] bonusCaps;
    public static final int[][] matrixTable;

    static {
        clampX = 2000;
        clampY = 1700;
        crossX = 2800;
        lineY = 2800;
        boundsX = 5130;
        boundsY = 4400;
        barFullWidth = 0;
        barHeight = 0;
        barX = new int[2];
        barY = 14;
        // barFullWidth is still 0 at this point, so both bar starts resolve to the screen centre.
        barStartX = new int[]{GameCanvas.screenWidth / 2 - barFullWidth / 2, GameCanvas.screenWidth / 2 - barFullWidth / 2};
        barRowY = new int[]{GameCanvas.screenHeight * 1 / 5, GameCanvas.screenHeight * 4 / 5};
        shakeOffset = 0;
        scoreBase = 1148;
        panelWidth = GameCanvas.screenWidth;
        tagMarkers = new int[]{276, 277, 278, 279};
        separatorBytes = new byte[]{58};
        sideCount = 73;
        levelTable = new int[]{46, 47, 88, 87, 89};
        baseScores = new int[]{183, 182, 273, 144, 142, 141, 143, 139, 140};
        menuBranch1 = new int[]{34, 35, 271, 37};
        menuBranch2 = new int[]{255, 256, 257, 258, 272, 259};
        bonusPoints = new int[]{75, 100, 150, 200};
        bonusCaps = new int[]{25, 50, 100, 150};
        matrixTable = new int[][]{{26, 33, 30, 32, 27, 31, 29, 28}, {27, 32, 31, 26, 30, 29, 28, 33},
                {30, 26, 28, 31, 32, 29, 33, 27}, {27, 30, 29, 31, 26, 28, 32, 33}, {28, 31, 32, 26, 30, 33, 27, 29},
                {31, 32, 27, 28, 30, 29, 26, 33}};
    }

    public MenuScreen(GameCanvas engine) {
        this.engine = engine;
        activeSlot3 = 0;
        leftLabel = "(c) 2009 NORTHWIND CO".getBytes();
        byteBuffer2 = "www.mobgame.example".getBytes();
        // These lengths match the byte counts of the two labels above. Changing either string
        // means updating its length here.
        leftLabelLength = 21;
        rightLabelLength = 19;
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        random = new Random();
        archive = new Sprite();
        tick = 0;
        dataLoaded = true;
        hasDigits = true;
        // projectY is called before setMode, so the projection works on whatever state the fields
        // hold at this point.
        counter = -projectY(0, 0, 0) + this.engine.centerY + 30;
        pendingTicks = 0;
        extraRows = 0;
        cornerImages = new Image[2];
        championWon = new boolean[4];
        // MAX_VALUE acts as the "no value yet" start, so the first real value will always be
        // smaller.
        bestDelta = Integer.MAX_VALUE;
        level = Integer.MAX_VALUE;
        minDistance = Integer.MAX_VALUE;
        setMode(1);
    }

    /**
     * This returns true once loadStep has finished, and the result is then cached in modalShown so
     * later calls skip loading.
     */
    public boolean isReady() {
        if (modalShown) {
            return true;
        }
        modalShown = loadStep();
        return modalShown;
    }

    public void paint2(Graphics graphics) {
        titleImage = (Image) this.engine.getResource(17);
        graphics.drawImage(titleImage, this.engine.centerX, this.engine.centerY - 30 + 10, 3);
        // When screenId is 448, the clock shows only if currentValue is non-zero. On other screens
        // it shows only if dataIndex or errorCount is negative.
        if (bitmapSetA != null && ((dataIndex < 0 || errorCount < 0) && screenId != 448
                || screenId == 448 && currentValue != 0)) {
            int width = GameCanvas.screenWidth;
            graphics.setClip(0, 0, width, GameCanvas.screenHeight);
            bitmapSetA.setOffset(this.engine.centerX, this.engine.centerY - 30 + 50);
            bitmapSetA.setMode(0);
            activeIndex = 0;
            altFocusIndex = 1;
            // Both countdown slots are reset to 40 on every paint, so the clock always draws the
            // same value.
            countdown3[activeIndex] = 40;
            countdown3[altFocusIndex] = 40;
            clock.draw(graphics, countdown3, 0, 2);
        }
    }

    public void setupOptions() {
        setNodeFlag(59, false);
        setNodeFlag(106, false);
        setNodeFlag(249, false);
        if (AppTHQWWE09.altMenuLayout) {
            setNodeFlag(51, false);
            setNodeFlag(73, false);
            setNodeFlag(77, false);
        } else {
            setNodeFlag(47, false);
            setNodeFlag(49, false);
        }
        if (!AppTHQWWE09.menuOptionEnabled) {
            setNodeFlag(61, false);
        }
    }

    public boolean updateState() {
        // Setup runs only while the buffer is still empty, which keeps it from re-running on later
        // calls as loading proceeds.
        if (bufferLength == 0) {
            setupOptions();
            dispatchStage(1);
            setMode(2);
        }
        loadingDone = loadStep();
        return loadingDone;
    }

    /**
     * A failed read leaves that slot unchanged and moves on. A short stream therefore leaves the
     * rest of the range as it was rather than throwing.
     */
    public static void readInts(int[] values, DataInputStream stream, int start, int end) {
        for (int index = start; index < end; index++) {
            try {
                values[index] = stream.readInt();
            } catch (IOException e) {
            }
        }
    }

    public DataInputStream openResource(String path) {
        InputStream resourceAsStream = getClass().getResourceAsStream(path);
        return new DataInputStream(resourceAsStream);
    }

    // The upper 16 bits of packed hold the field width, the lower 16 bits its bit offset.
    // Signed fields keep the sign in their top bit.
    public static int readBitsSigned(int base, int[] values, int packed, boolean signed) {
        // Example: packed 0x0008000C reads 8 bits starting at bit base + 12.
        int bitCount = packed >>> 16;
        int raw = readBitRange(values, base + (packed & 0xFFFF), bitCount);
        if (!signed) {
            return raw;
        }
        // The top bit of a signed field is a sign flag, not two's complement. A 5-bit raw value of
        // 0b10011 yields -3, and 0b10000 yields 0.
        bitCount--;
        int value = raw & (1 << bitCount) - 1;
        if ((raw & 1 << bitCount) > 0) {
            return -value;
        }
        return value;
    }

    public static int readBits(int base, int[] values, int packed) {
        return readBitsSigned(base, values, packed, false);
    }

    // Reads count bits starting at the given bit offset, possibly spanning two words.
    public static int readBitRange(int[] values, int offset, int count) {
        // A count of zero returns early because the shift by 32 - count would be a shift by 32,
        // and Java masks that to 0, which would leave the word unshifted.
        if (count == 0) {
            return 0;
        }
        // Bit offsets count from the most significant bit of values[0]. Offset 37 is word 1, bit 5
        // from the top.
        int wordIndex = offset >>> 5;
        int bitInWord = offset - (wordIndex << 5);
        int spill = 0;
        int spillBits = 0;
        // A field that runs past bit 31 of its word takes its remaining low-order bits from the
        // following word, so values must hold wordIndex + 1 in that case.
        if (count + bitInWord > 32) {
            spill = count + bitInWord - 32;
            count -= spill;
            spillBits = values[wordIndex + 1] >>> 32 - spill;
        }
        // Shifting left by bitInWord drops the bits before the field, and the unsigned right shift
        // by 32 - count keeps its top count bits. The result is then shifted left by spill and
        // ORed with the leading spill bits of the next word. Example: offset 30 and count 4 give
        // bitInWord 30 and spill 2, so 2 bits come from each word.
        return values[wordIndex] << bitInWord >>> 32 - count << spill | spillBits;
    }

    public void allocState() {
        state = new int[280];
    }

    /**
     * The stream must hold 134 ints for unitIndex followed by 3858 for script, in that order.
     */
    public void loadTables(DataInputStream stream) {
        unitIndex = new int[134];
        script = new int[3858];
        readInts(unitIndex, stream, 0, 134);
        readInts(script, stream, 0, 3858);
    }

    public void drainChain(int first, int second, int index) {
        // runEvent returns the next index, and the chain stops at any negative value. An index
        // that starts negative runs nothing.
        for (; index > -1; index = runEvent(index, first, second)) {
        }
    }

    public boolean applyEffect(int track, int slot) {
        // While paused, track 1 never gets a new target and reports no hit.
        if (track == 1 && paused) {
            return false;
        }
        // state[40 + slot] must be in the range 0 to 4 to index spacingSteps.
        int spacing = spacingSteps[state[40 + slot]] + 2 * state[229];
        int level = state[152 + slot];
        // Levels below 2 use a factor of 100. Otherwise a quadratic in level is computed in
        // ten-thousandths, so level 2 gives (22856 - 43428 + 1072000) / 10000 = 105. The result
        // multiplies the spacing.
        int scaled = (level < 2 ? 100 : (5714 * level * level - 21714 * level + 1072000) / 10000) * spacing;
        int stat = state[24 + track];
        // Stats above 700 cap the multiplier at 100 percent. Below that it rises linearly, for
        // example stat 0 gives 38 and stat 500 gives 85, all integer percent.
        setTrackTarget(track, scaled * (stat > 700 ? 100 : (92698 * stat + 38790500) / 1000000) / 100);
        // The result is the hit flag that setTrackTarget just wrote for this track.
        return state[132 + track] > 0;
    }

    public void applyDecay(int track) {
        int stat = state[24 + track];
        // The quadratic in the stat is divided down to a small integer before the multiply by 4 *
        // state[229] + 85. Stat 0 gives 14 * 85 with state[229] at 0.
        setTrackTarget(track, (-100 * stat * stat + 162991 * stat + 14712400) / 1000000 * (4 * state[229] + 85));
    }

    // Picks a random deviation and places the track marker inside or outside the target zone.
    public void setTrackTarget(int trackIndex, int targetValue) {
        int idx = GameCanvas.randomInt(40);
        int widthTrack = trackMax[trackIndex] - trackMin[trackIndex];
        int heightTrack = zoneMax[trackIndex] - zoneMin[trackIndex];

        int rand = 0;

        // Index 39 is one past the last scaleTable entry, which has 39 values, 0 to 38. That roll
        // means zero deviation and a centred marker, with a 1 in 40 chance.
        if (idx == 39) {
            rand = 0;
        } else {
            // The scale entries fall as idx grows, so a lower roll gives a wider deviation. The
            // zone height is scaled by 7000 / (4 * targetValue) and shifted into 16.16 fixed point
            // before the multiply, then shifted back down. A larger targetValue therefore narrows
            // the spread. targetValue must be non-zero, or the integer division throws.
            rand = (FixedMath.multiply(heightTrack * 7000 / (4 * targetValue) << 16, scaleTable[idx]) >> 16)
                    * (GameCanvas.randomInt(2) == 0 ? -1 : 1);
        }
        // A deviation of at least half the track width misses the track entirely. The marker is
        // then parked at the last bar pixel, and state[132 + track] records the miss as 0.
        if (Math.abs(rand) >= widthTrack >>> 1) {
            markerFrozen[trackIndex] = false;
            state[132 + trackIndex] = 0;
            state[136 + trackIndex] = 1;
            markerPos[trackIndex] = barFullWidth - 1;
        } else {
            markerFrozen[trackIndex] = true;
            state[136 + trackIndex] = 1;
            // Inside half the zone height it counts as a hit and keeps the real deviation. Outside
            // the zone but inside the track, the offset is pinned to half the track width.
            if (Math.abs(rand) < heightTrack >>> 1) {
                state[132 + trackIndex] = 1;
                state[134 + trackIndex] = Math.abs(rand);
            } else {
                state[132 + trackIndex] = 0;
                state[134 + trackIndex] = widthTrack >>> 1;
            }
            // This maps an offset from the track centre onto the bar in pixels. The centre, offset
            // 0, lands at barFullWidth / 2, and widthTrack must be non-zero.
            markerPos[trackIndex] = ((widthTrack >>> 1) + state[134 + trackIndex]) * barFullWidth / widthTrack;
        }
    }

    public boolean computeRecovery(int trackIndex) {
        int configId = state[26 + trackIndex];
        // The numerator is integer-divided by one million, so the modifier stays a small whole
        // number before the percentage scaling that follows.
        int modifierScaled = (245 * configId * configId + 40491 * configId + 6132860
                + 14328 * state[24 + trackIndex] + 522388) / 1000000;
        // Each step of state[227] above 1 adds 12 percent.
        modifierScaled *= 100 + (state[227] - 1) * 12;
        setTrackTarget(trackIndex, (4 * state[229] + 85) * modifierScaled / 100);
        return state[132 + trackIndex] > 0;
    }
}
