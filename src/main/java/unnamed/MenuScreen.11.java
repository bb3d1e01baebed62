package unnamed;
import javax.microedition.lcdui.Image;

import wwe09.AppTHQWWE09;

public class MenuScreen {
    public GameCanvas engine;
    public boolean autoDismiss;
    public boolean finished2;
    public boolean hasExtra;
    public int playerClass;
    public Image screenImage;
    public boolean autoPlay = false;
    public boolean soundEnabled = false;
    public boolean dirty3;
    public int cursorX;
    public int menuIndex;
    public int draws;
    public int bestScore;
    public int rowCount;
    public int columnCount;
    public int savedValue;
    public int barCount;
    public int[] cellValues;
    public Image[] iconImages;
    public int blockHeight;
    public int bottomBound;
    public int elapsed;
    public int flagBits;
    public int bonusTime;
    public int savedCharacter;
    public int[] state;
    public int[] frameBounds = new int[4];
    public int[] slotTable;
    public int[] codes;
    public int[] cursorPos = new int[2];
    public int counter = 0;
    public Image backgroundImage;
    public int[] scrollOffsets = new int[2];
    public Image[] sideImages = new Image[2];
    public int[] slotPair = new int[2];
    public boolean dataLoaded = false;
    public boolean hasDigits = false;
    public boolean dirty2;
    public int countdown;
    public int[] pairCounters = new int[2];
    public static int sharedIndex;
    public boolean firstRoundReset;
    public boolean needsRepaint;
    public int countdown2;
    public long countdownStamp;
    public int focusSide = -1;
    public int fadeSteps = 0;
    public int displayValue;
    public long lastTime;
    public boolean active = false;
    public int[] bufferValues = new int[120];
    public int baseValue;
    public int currentLevel;
    public int idleTicks;
    public int cursor;
    public static Widget animator;
    public long idleSince;
    public boolean isReady = false;
    public boolean isPaused = false;
    public boolean initialized = false;
    public boolean hasChanged = false;
    public boolean changed;
    public int levelIndex;
    public int screenId;
    public int cursorIndex2;
    public int menuSize;
    public int nextScreen2;
    public int prevScreenType;
    public int lastSeq;
    public int itemCount;
    public int prevCursor;
    public boolean isTransitioning;
    public Object[] items;
    public int[] flagTable;
    public int focusScreen;
    public int pendingIndex;
    public int curCursor;
    public int endTime;
    public int currentValue;
    public int bottomLimit;
    public long lastInputTime;
    public int[] entryOffsets;
    public int[] buffer3;
    public int hold3;
    public int stageIndex;
    public int[] softKeyCodes = {186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196};
    public int headerRows = 5;
    public int championRows = 6;
    public int mode2;
    public int entryIndex;
    public int rowHeight;
    public int subMode;
    public int trackIndex;
    public int columns2;
    public int childBase;
    public boolean[] flags;
    public boolean[] buttonPressed;
    public int itemBase;
    public int dataIndex;
    public boolean hasTutorial;
    public int[] unlockTable;
    public boolean[] visibleFlags;
    public int[] orderTable;
    public short[] shortA = new short[11];
    public short[] shortB = new short[11];
    public int[] entryTable;
    public boolean enabled;
    public long idleStart;
    public int totalScore;
    public int transitionValue;
    public int maxDepth = 8;
    public boolean paused = false;
    public int levelStep = 0;
    public boolean autoAdvance;
    public int hintIndex;
    public int errorCount;
    public int damage;
    public int extraRows;
    public short[] selectionState = new short[11];
    public int nodeCount = 0;
    public static final int[] levelTable;
    public int frameIndex2 = 0;
    public static final int[] baseScores;
    public static final int[] menuBranch1;
    public static final int[] menuBranch2;
    public int[] currentBranch;
    public int returnScreen;
    public int nextScreen;
    public int menuDepth;
    public int menuSize2;
    public int cursorTarget;
    public boolean ended;
    public int extraCounter = 0;
    public int backScreen;
    public int backFallback;
    public boolean hintFlag;
    public boolean isMuted;
    public long playStartTime;
    public static final int[][] lookupTable;

    /**
     * Handles one directional key for the focused menu. Items 4 and 5 step the vertical value (4 =
     * down the list, decreasing), items 6 and 7 step the horizontal value (6 decreasing, 7
     * increasing); any other item only refreshes the dependent texts below.
     */
    public void setIntroTimer(int item) {
        // Stamped before any branch so every key press, including ones that change nothing, counts
        // as input for idle timing.
        this.lastInputTime = System.currentTimeMillis();

        if ( item != 4 && item != 5) {
            if ( item == 6 || item == 7) {
                int sound = 5;
                int dir = -1;
                int value = this.menuSize;
                int maxk = 0;
                // Defaults for item 6: step by -1 and, when the value falls below 0, wrap to
                // nextScreen2 - 1. With nextScreen2 = 5 the value runs 4, 3, 2, 1, 0, then back to
                // 4.
                int mink = (this.nextScreen2 - 1);
                boolean checkBelow = true;
                boolean decreasing = true;

                // Item 7 mirrors the defaults: step by +1, wrap past nextScreen2 - 1 back to 0.
                if ( item == 7) {
                    sound = 6;
                    dir = 1;
                    checkBelow = false;
                    maxk = (this.nextScreen2 - 1);
                    mink = 0;
                    decreasing = false;
                }

                // The cursor sound is played before the bounds are worked out, so it sounds even
                // when the value wraps.
                onCursorMove(sound);

                // On screen 140, bestScore is a grid index and -2 marks a separate position
                // outside the grid. Leaving -2 sideways jumps to fixed indices 1 or 38; otherwise
                // the wrap target is -2 itself.
                if ( this.focusScreen == 140) {
                    byte[] arrby = (byte[]) this.items[58];
                    // last stays 0 when items[58] is null, so the horizontal range is then [0, 1].
                    int last = 0;

                    if ( arrby != null) {
                        last = arrby.length - 1;
                    }

                    if ( this.bestScore == -2) {
                        if ( decreasing) {
                            value = 1;
                            mink = 1;
                        } else {
                            mink = 38;
                            value = 38;
                        }

                        // From -2 the comparison is against -2, so next (-1 or -3 after the step)
                        // always wraps. value is set to the target only so the step starts from a
                        // known number.
                        maxk = -2;
                    } else {
                        value = this.bestScore;
                        // Moving left wraps to last + 1 once below 0, and moving right wraps to 0
                        // once past last + 1. Index -2 is never reached this way.
                        maxk = decreasing ? 0 : ( last + 1 );
                        mink = decreasing ? ( last + 1 ) : 0;
                    }
                } else if ( this.focusScreen == 250) {
                    if ( this.cursorIndex2 < 8) {
                        value = getSlotByte(this.dataIndex, 26 + this.cursorIndex2);
                        // The slot bytes at offset 26 onward are percentage-like values clamped to
                        // [0, 100]. Here mink equals maxk, so stepping past either end stays on
                        // that end instead of wrapping.
                        mink = maxk = decreasing ? 0 : 100;
                    }
                } else if ( this.focusScreen == 156) {
                    if ( this.cursorIndex2 < 8) {
                        value = getSlotByte(this.errorCount, 26 + this.cursorIndex2);
                        mink = maxk = decreasing ? 0 : 100;
                    }
                } else if ( this.focusScreen == 289) {
                    // Screen 289 toggles values in {0, 1}. Stepping past either end flips to the
                    // other end, so each press toggles.
                    if ( this.cursorIndex2 == 0) {
                        value = this.soundEnabled ? 1 : 0;
                    } else if ( this.cursorIndex2 == 2) {
                        value = this.dirty3 ? 1 : 0;
                    } else if ( this.cursorIndex2 == 1) {
                        value = GameCanvas.optionMode;
                    }

                    maxk = decreasing ? 0 : 1;
                    mink = decreasing ? 1 : 0;
                }

                // Shared wrap rule: a decreasing step wraps when it drops below maxk, an
                // increasing step wraps when it goes above maxk, and a wrapped value is replaced
                // by mink.
                int next = value + dir;
                boolean wrap;

                if ( checkBelow) {
                    wrap = next < maxk;
                } else {
                    wrap = next > maxk;
                }

                if ( wrap) {
                    next = mink;
                }

                if ( this.focusScreen == 140) {
                    this.bestScore = next;
                } else if ( this.focusScreen == 156) {
                    if ( this.cursorIndex2 < 32) {
                        // A change is charged against the shared damage budget only when the byte
                        // is off the 0 floor, is not at 100 while moving up, and the new value is
                        // at least the cell minimum. Moving down (dir -1) refunds a point and
                        // moving up spends one.
                        if (getSlotByte(this.errorCount, 26 + this.cursorIndex2) != 0 && (getSlotByte(this.errorCount, 26 + this.cursorIndex2) != 100 || dir < 0) && next >= this.cellValues[this.cursorIndex2]) {
                            this.damage -= dir;
                        }

                        // The byte is written first and then corrected: if the budget went
                        // negative, the step is undone and the budget pinned at 0; if the value
                        // fell below cellValues, it is raised by one back to the minimum.
                        setSlotByte(this.errorCount, 26 + this.cursorIndex2, next);

                        if ( this.damage < 0) {
                            this.damage = 0;
                            setSlotByte(this.errorCount, 26 + this.cursorIndex2, --next);
                        }

                        if ( next < this.cellValues[this.cursorIndex2]) {
                            setSlotByte(this.errorCount, 26 + this.cursorIndex2, ++next);
                        }

                        // Rebuilds the hint text from the stored bytes so the display matches the
                        // corrected value.
                        buildHintText(this.errorCount);
                    }
                } else if ( this.focusScreen == 250) {
                    if ( this.cursorIndex2 < 32) {
                        if (getSlotByte(this.dataIndex, 26 + this.cursorIndex2) != 0 && (getSlotByte(this.dataIndex, 26 + this.cursorIndex2) != 100 || dir < 0) && next >= this.cellValues[this.cursorIndex2]) {
                            this.damage -= dir;
                        }

                        setSlotByte(this.dataIndex, 26 + this.cursorIndex2, next);

                        if ( this.damage < 0) {
                            this.damage = 0;
                            setSlotByte(this.dataIndex, 26 + this.cursorIndex2, --next);
                        }

                        if ( next < this.cellValues[this.cursorIndex2]) {
                            setSlotByte(this.dataIndex, 26 + this.cursorIndex2, ++next);
                        }

                        buildHintText(this.dataIndex);
                    }
                } else {
                    this.menuSize = next;
                }

                // On screen 366 the selection callback runs unless both isMuted and hintFlag are
                // set.
                if ( this.focusScreen == 366 && (!this.isMuted || !this.hintFlag)) {
                    changeSelection(item);
                }
            }
        } else {
            // Vertical step. The defaults are for item 5: +1, with wrapTo and maxk filled in by
            // the focused screen.
            int current = 0;
            int wrapTo = 0;
            int maxk = 0;
            int dirk = 1;
            int sound = 4;
            boolean checkBelow = false;
            boolean decreasing = false;

            if ( item == 4) {
                sound = 3;
                dirk = -1;
                checkBelow = true;
                decreasing = true;
            }

            onCursorMove(sound);

            // Screens 19, 88 and 328 scroll idleTicks through [0, currentLevel - cursor], with a
            // negative range treated as 0. Both bounds and the wrap target collapse to 0 when
            // moving up, so the value stops there rather than wrapping.
            if ( this.focusScreen != 19 && this.focusScreen != 88 && this.focusScreen != 328) {
                if ( this.focusScreen != 69 && this.screenId != 531) {
                    if ( this.focusScreen == 140) {
                        current = this.bestScore;

                        if ( this.bestScore == -2) {
                            maxk = -2;

                            if ( decreasing) {
                                // Up from the -2 position returns to savedValue when it is a
                                // bottom-row-or-lower index (savedValue >= columnCount); otherwise
                                // it goes to fixed index 32. Down returns to savedValue when it
                                // lies in the first row, else to index 6.
                                if ( this.savedValue < this.columnCount) {
                                    wrapTo = 32;
                                } else {
                                    wrapTo = this.savedValue;
                                }
                            } else if ( this.savedValue < this.columnCount) {
                                wrapTo = this.savedValue;
                            } else {
                                wrapTo = 6;
                            }
                        } else {
                            // Inside the grid a vertical move steps a whole row (±columnCount)
                            // within the same column. Leaving the top or bottom row lands on -2.
                            // Example: columnCount 6, rowCount 7, bestScore 9 gives column 3, and
                            // moving down wraps once past 3 + 36 = 39.
                            int column = this.bestScore % this.columnCount;
                            maxk = decreasing ? column : column + ( this.columnCount * ( this.rowCount - 1) );
                            wrapTo = -2;
                            dirk = decreasing ? -this.columnCount : this.columnCount;
                        }
                    } else if ( this.focusScreen == 195) {
                        current = this.cursorIndex2;
                        maxk = decreasing ? 0 : (this.maxDepth - 1);
                        wrapTo = decreasing ? (this.maxDepth - 1) : 0;
                    }
                } else {
                    // Screen 69 and screen 531 step currentValue through [0, curCursor - 1] with
                    // wrap-around in both directions.
                    current = this.currentValue;
                    maxk = decreasing ? 0 : (this.curCursor - 1);
                    wrapTo = decreasing ? (this.curCursor - 1) : 0;
                }
            } else {
                current = this.idleTicks;
                int range = this.currentLevel - this.cursor;
                maxk = decreasing ? 0 : (range < 0 ? 0 : range);
                wrapTo = decreasing ? 0 : (range < 0 ? 0 : range);
            }

            int next = current + dirk;
            boolean wrap;

            if ( checkBelow) {
                wrap = next < maxk;
            } else {
                wrap = next > maxk;
            }

            if ( wrap) {
                next = wrapTo;
            }

            if ( this.focusScreen != 19 && this.focusScreen != 88 && this.focusScreen != 328) {
                if ( this.focusScreen != 69 && this.screenId != 531) {
                    if ( this.focusScreen == 140) {
                        if ( this.bestScore != -2) {
                            // The grid index is remembered before moving to -2, so the -2 exit
                            // above can return to where the cursor came from. It is never
                            // overwritten with -2 itself.
                            this.savedValue = this.bestScore;
                        }

                        this.bestScore = next;
                    } else {
                        selectItem(next);
                    }
                } else {
                    // bottomLimit keeps the previous value before it is replaced.
                    this.bottomLimit = this.currentValue;
                    this.currentValue = next;

                    if ( this.screenId == 531) {
                        // On screen 531, currentValue indexes softKeyCodes, so it must stay within
                        // [0, 10]. On screen 471 the name is read from slot -(currentValue + 1),
                        // which gives negative slot numbers -1, -2, and so on.
                        this.items[35] = getTextBytes(this.softKeyCodes[this.currentValue]);
                    } else if ( this.screenId == 471) {
                        this.items[35] = new byte[11];
                        readSlotName( -(this.currentValue + 1), (byte[]) this.items[35]);
                    }
                }
            } else {
                this.idleTicks = next;
            }
        }

        // refresh the texts that depend on the new selection
        if ( this.focusScreen == 69) {
            if ( this.levelIndex == 7) {
                // Refreshes the texts that depend on the new selection. The refresh runs for every
                // item value, including the ones that changed nothing above.
                int levela = this.currentValue;

                if ( this.screenId == 429) {
                    // On screen 429 the index at bottomBound and above is shifted up by one, so
                    // the entry at bottomBound is skipped.
                    if ( levela >= this.bottomBound) {
                        levela++;
                    }

                    // Indices 11 and above map to negative slots: 11 maps to -1, 12 to -2. Lower
                    // indices use the fixed name list.
                    if ( levela >= 11) {
                        levela = -levela - 1 + 11;
                        this.items[35] = new byte[11];
                        readSlotName( levela, (byte[]) this.items[35]);
                    } else {
                        this.items[35] = getSlotName(levela);
                    }

                    this.shortB = readSlotShorts(levela);
                } else if ( this.screenId == 424) {
                    if ( levela >= 11) {
                        levela = -levela - 1 + 11;
                        this.items[35] = new byte[11];
                        readSlotName( levela, (byte[]) this.items[35]);
                    } else {
                        this.items[35] = getSlotName(levela);
                    }

                    this.shortA = readSlotShorts(levela);
                }

                if ( this.levelIndex == 7 && this.screenId == 413) {
                    this.items[35] = getTextBytes(getChildIdOffset(this.currentValue));
                }
            } else if ( this.levelIndex == 8) {
                if ( this.screenId == 448) {
                    if ( this.currentValue == 0) {
                        this.items[35] = getTextBytes(43);

                        // Choice 0 clears all eleven selection entries, while other choices load
                        // and save the stored selection of slot -currentValue.
                        for (int j = 0; j < this.selectionState.length; j++) {
                            this.selectionState[j] = 0;
                        }
                    } else {
                        this.items[35] = new byte[11];
                        readSlotName( -this.currentValue, (byte[]) this.items[35]);

                        this.selectionState = readSlotShorts( -this.currentValue);
                        saveSelection(this.selectionState, 0);
                    }
                }
            } else if ( this.screenId == 531) {
            }
        } else if ( this.levelIndex == 5) {
            if ( this.screenId == 339) {
                this.items[35] = getTextBytes(getChildIdOffset(this.currentValue));
            }
        } else if ( this.screenId != 548 && this.screenId != 541) {
            if ( this.focusScreen == 46) {
                if ( this.levelIndex == 1) {
                    if ( this.screenId != 146 && this.screenId != 156) {
                        if ( this.screenId == 151) {
                            // Text id 90 + menuSize matches the labels used for the option mode
                            // (90 or 91).
                            this.items[36] = getTextBytes(90 + this.menuSize);
                        } else if ( this.screenId == 161) {
                            this.items[36] = getTextBytes(levelTable[this.menuSize]);
                        }
                    } else {
                        this.items[36] = this.menuSize == 1 ? getTextBytes(52) : getTextBytes(53);
                    }
                }
            } else if ( this.focusScreen == 338) {
                if ( this.levelIndex == 7 && this.screenId == 441) {
                    // Resetting entryOffsets and buffer3 for the cursor row restarts that row's
                    // display state after its text changes.
                    this.entryOffsets[this.cursorIndex2] = 0;
                    this.buffer3[this.cursorIndex2] = 1;

                    if ( this.cursorIndex2 == 0) {
                        this.savedCharacter = this.menuSize;
                        this.items[81] = getTextBytes(baseScores[this.savedCharacter]);
                    } else if ( this.cursorIndex2 == 1) {
                        this.flagBits = this.menuSize;
                        // The second value is read as a bit field at offset menuSize * 57 in
                        // codes.
                        this.items[82] = getTextBytes(readBits(this.menuSize * 57, this.codes, 524310));
                    }
                }
            } else if ( this.levelIndex == 10) {
                if ( this.screenId == 565) {
                    handleKeyInput(this.cursorIndex2, item);
                }
            } else if ( this.focusScreen == 289) {
                if ( this.cursorIndex2 == 0) {
                    // Option 0 sets both soundEnabled and autoPlay together.
                    this.soundEnabled = this.autoPlay = this.menuSize == 1;
                } else if ( this.cursorIndex2 == 2) {
                    this.dirty3 = this.menuSize == 1;
                } else if ( this.cursorIndex2 == 1) {
                    this.visibleFlags[6] = GameCanvas.applyOptionMode(this.menuSize);
                }

                this.entryOffsets[0] = 0;
                this.buffer3[0] = 1;

                this.items[61] = this.soundEnabled ? getTextBytes(52) : getTextBytes(53);
                this.items[62] = GameCanvas.optionMode == 1 ? getTextBytes(91) : getTextBytes(90);
                this.items[81] = this.dirty3 ? getTextBytes(52) : getTextBytes(53);
            }
        } else {
            // Screens 548 and 541 pass the value to the branch menu set up in switchScreen.
            applyMenuChoice(this.cursorTarget, this.currentValue);
        }
    }

    public void openGameScreen() {
        switchScreen(2, 217);
    }

    /**
     * Marks the current screen as handled. If initialized is false, the leave is queued as a
     * command with the cursor row. Leaving level 3 adds the paused duration to
     * GameCanvas.pausedTotal.
     */
    public void handleTimerEvent(int levelId, int screenId2) {
        this.isReady = true;

        if ( !this.initialized) {
            enqueueCommand(levelId, screenId2, this.cursorIndex2);
        } else if ( levelId == 3) {
            // add the time spent on the paused screen
            GameCanvas.pausedTotal += System.currentTimeMillis() - GameCanvas.pauseStart;
        } else if ( screenId2 == 151) {
            animator = null;
        }
    }

    /**
     * Level 9 gives back resource 17, which onEnter(9) acquired. No other level releases anything
     * here.
     */
    public void onLeave(int levelId) {

        switch ( levelId ) {
            case 6 :
                break;

            case 9 :
                this.screenImage = null;
                this.engine.releaseResource(17);
        }
    }

    public void onEnter(int levelId) {
            switch ( levelId ) {
                case 6 :

                    this.fadeSteps = 0;
                    this.focusSide = -1;
                    this.cursorPos[0] = 0;
                    this.cursorPos[1] = 0;

                    this.engine.keyState = 0;
                    GameCanvas.refresh();
                    break;

                case 9 :
                    this.dirty2 = false;
                    saveRecord();

                    this.focusSide = -1;
                    this.fadeSteps = 0;
                    dispatchStage(6);
                    dispatchStage(3);

                    this.screenImage = (Image) this.engine.getResource(17);

                    if ( this.mode2 == 0) {
                        if ( !this.hasTutorial) {
                            setMode2(0);
                        } else {
                            setMode2(1);
                        }

                        // After choosing the mode, a field value of 0 or 2 selects mode 5; any
                        // other value selects mode 6.
                        int readField = readWideField(this.columns2, this.entryIndex);

                        if ( readField != 0 && readField != 2) {
                            setMode(6);
                        } else {
                            setMode(5);
                        }
                    } else if ( this.mode2 == 1 || this.paused) {
                        updateTick();
                        this.levelStep = 0;
                        setMode(6);
                    }
                    break;

                case 1 :
                    stopAllTracks();
                    releaseTracks();
                    break;

                case 5 :
                    this.focusSide = -1;
                    this.fadeSteps = 0;

                    if ( this.lastSeq != 541) {
                        clearCaches();
                    }

                    this.dirty2 = false;
                    break;
                case 8 :
                    clearCaches();
                    break;
            }
    }

    /**
     * Switches to screen screenId inside level levelId. The order is: leave and enter hooks run
     * against the old levelIndex, then the fields are moved over, then per-screen setup runs, then
     * the row buffers are rebuilt for the new item count.
     */
    public void switchScreen(int levelId, int screenId) {
        this.engine.keyCode = 0;
        this.engine.keyState = 0;

        if ( screenId == 441) {
            this.cursorIndex2 = 1;
            this.currentValue = 1;
        }

        // Leaving screen 70 or 44 of level 1 discards queued commands.
        if ( (this.levelIndex == 1) && ( (this.screenId == 70) || (this.screenId == 44) ) ) {
            resetCommandQueue();
        }

        this.screenImage = null;

        if ( levelId == 0) {
            this.isTransitioning = false;

            if ( screenId != 18) {
                this.screenImage = (Image) this.engine.getResource(15);
            }
        }

        this.enabled = false;

        // handleTimerEvent sets isReady. This block runs at most once per switch, and isReady is
        // cleared again at the end.
        if ( !this.isReady) {
            if ( this.levelIndex != levelId) {
                onLeave(this.levelIndex);
            }

            handleTimerEvent(this.levelIndex, this.screenId);
        }

        if ( this.levelIndex != levelId) {
            onEnter(levelId);
        }

        if ( !this.isTransitioning) {
            // The transition starts only when none is active. Level 0 always clears
            // isTransitioning first, so a level-0 target always begins one.
            beginTransition(getNodeOffset(screenId));
        }

        // From here on, levelIndex and screenId refer to the new screen. The previous ones are
        // kept in prevScreenType and lastSeq, which later checks rely on.
        this.prevScreenType = this.levelIndex;
        this.lastSeq = this.screenId;
        this.levelIndex = levelId;
        this.screenId = screenId;
        this.changed = true;
        this.cursorIndex2 = 0;
        this.menuSize = 0;

        if ( !AppTHQWWE09.liteMode && this.screenId == 44) {
            this.cursorIndex2 = 2;
        }

        this.items[75] = null;
        this.items[76] = null;

        if ( this.screenId != 180 && this.screenId != 65 && this.screenId == 408) {
        }

        switch ( levelId ) {
            case 2 :
                if ( screenId == 217) {
                    stopTrackRange();
                    this.idleSince = GameCanvas.currentTime();
                    this.screenImage = (Image) this.engine.getResource(14);
                    this.autoDismiss = false;

                    if ( this.prevScreenType != 0) {
                        saveRecord();
                    }
                }
                break;

            case 3 :
                if ( !isTrackPlaying() && this.autoPlay) {
                }

                // Entering level 3 stamps pauseStart. handleTimerEvent adds the elapsed time when
                // level 3 is left.
                GameCanvas.pauseStart = System.currentTimeMillis();

                GameCanvas.setSuspended(false);

                if ( screenId == 269 || screenId == 264 || this.screenId == 274 || this.screenId == 279 || this.screenId == 284 ) {
                    int r = getTitleId(this.screenId);
                    this.items[49] = getTextBytes(r);
                }

                if ( screenId == 269) {
                    this.items[56] = expandTags(83);
                } else if ( screenId == 264) {
                    this.items[56] = expandTags(82);
                } else if ( this.screenId == 242) {
                    this.finished2 = this.soundEnabled || this.autoPlay;
                    this.hasExtra = this.dirty3;
                    this.playerClass = GameCanvas.optionMode;
                }
                break;

            case 1 :
                this.needsRepaint = false;
                this.firstRoundReset = false;

                if ( this.prevScreenType == 5) {
                    advanceStage();
                }

                this.focusSide = -1;
                this.fadeSteps = 0;

                if ( this.screenId == 180) {
                    this.playStartTime = System.currentTimeMillis();
                } else if ( this.screenId != 175 && this.screenId != 126 && this.screenId != 131 && this.screenId != 121 && this.screenId != 136
                        && this.screenId != 141 && this.screenId != 166 && this.screenId != 112 ) {
                    if ( this.screenId == 65) {
                        this.items[35] = getTextBytes(54);
                    }
                } else {
                    this.visibleFlags[6] = GameCanvas.optionMode == 0;
                }

                this.paused = false;
                this.state[231] = 0;

                if ( screenId == 44) {
                    resetCommandQueue();

                    if ( this.lastSeq == 70) {
                        this.initialized = true;
                    }
                } else if ( screenId == 161) {
                    this.nextScreen2 = 5;
                    this.menuSize = this.frameIndex2;
                    this.items[36] = getTextBytes(levelTable[this.menuSize]);
                } else if ( screenId == 146) {
                    this.nextScreen2 = 2;
                    this.menuSize = this.soundEnabled ? 1 : 0;
                    this.items[36] = this.soundEnabled ? getTextBytes(52) : getTextBytes(53);
                } else if ( screenId == 151) {
                    this.nextScreen2 = 2;
                    this.menuSize = GameCanvas.optionMode;
                    this.items[36] = getTextBytes(90 + this.menuSize);
                } else if ( screenId == 156) {
                    this.nextScreen2 = 2;
                    this.menuSize = this.dirty3 ? 1 : 0;

                    this.items[36] = this.dirty3 ? getTextBytes(52) : getTextBytes(53);
                } else if ( screenId == 70) {
                    this.mode2 = -1;

                    if ( this.lastSeq == 300) {
                        this.initialized = true;
                    }

                } else if ( screenId == 126) {
                    this.items[56] = expandTags(83);
                } else if ( screenId == 121) {
                    this.items[56] = expandTags(82);
                }
                break;

            case 5 :
                this.needsRepaint = false;
                this.firstRoundReset = false;

                if ( this.screenId == 329) {
                    this.barCount = 0;

                    // Score bands for the bar count: 30000 gives 1, 55000 gives 2, 75000 gives 3,
                    // 90000 gives 4, and 100000 gives 5. The text ids 286 + barCount and 140 +
                    // barCount depend on the count staying in 0..5.
                    if ( this.totalScore >= 100000) {
                        this.barCount = 5;
                    } else if ( this.totalScore >= 90000) {
                        this.barCount = 4;
                    } else if ( this.totalScore >= 75000) {
                        this.barCount = 3;
                    } else if ( this.totalScore >= 55000) {
                        this.barCount = 2;
                    } else if ( this.totalScore >= 30000) {
                        this.barCount = 1;
                    }

                    this.items[63] = getTextBytes(292);
                    this.items[64] = getTextBytes(282);
                    this.items[65] = getTextBytes(293);
                    this.items[61] = getTextBytes(286 + this.barCount);
                    this.items[62] = formatNumber(this.totalScore);
                    this.items[57] = null;
                    this.items[57] = expandTags(140 + this.barCount);
                } else if ( screenId == 334) {
                    this.items[66] = getTextBytes(245);
                    this.items[67] = getTextBytes(246);
                    this.items[68] = getTextBytes(247);
                    this.items[70] = getTextBytes(244);

                    this.items[61] = formatNumber(this.cursorX);
                    this.items[62] = formatNumber(this.menuIndex);
                    this.items[63] = formatNumber(this.draws);
                    this.items[57] = null;
                    this.items[57] = championsText();
                } else if ( screenId == 339) {
                    this.items[33] = getTextBytes(249);
                    this.items[35] = getTextBytes(getChildIdOffset(1));
                    this.currentValue = 1;
                    this.cursorIndex2 = 1;
                } else if ( screenId == 300) {

                    byte[] byte0 = getTextBytes(282);

                    byte[] byte1 = formatNumber(this.totalScore);

                    this.items[75] = concatBytes(byte0, byte1);
                    this.items[76] = null;

                    resetCommandQueue();

                } else if ( screenId == 357) {
                    this.cursorIndex2 = 8;
                }
                break;

            case 7 :
                if ( screenId == 441) {

                    this.savedCharacter = this.bonusTime;
                    this.flagBits = this.elapsed;

                    this.items[81] = getTextBytes(baseScores[this.bonusTime]);
                    this.items[82] = getTextBytes(readBits(this.elapsed * 57, this.codes, 524310));

                    this.bottomLimit = 1;
                } else if ( screenId == 413) {

                    this.items[33] = getTextBytes(249);
                    this.items[35] = getTextBytes(getChildIdOffset(1));

                    this.currentValue = 1;
                    this.cursorIndex2 = 1;
                } else if ( this.screenId == 424) {
                    this.shortA = readSlotShorts(0);
                } else if ( this.screenId == 429) {
                    if ( this.blockHeight == 0) {
                        this.shortB = readSlotShorts(1);
                    } else {
                        this.shortB = readSlotShorts(0);
                    }
                } else if ( this.screenId == 408) {
                    this.items[35] = getTextBytes(54);
                }

                if ( screenId == 434) {
                    beginSequence();
                }
                break;

            case 8 :

                this.needsRepaint = false;
                this.firstRoundReset = false;

                if ( this.screenId == 555) {
                    setMode(4);

                } else if ( screenId != 510) {
                    if ( screenId == 485) {
                        this.backScreen = 79;
                        this.backFallback = 261;

                        this.items[59] = new byte[11];
                        readSlotName( this.errorCount, (byte[]) this.items[59]);
                    } else if ( screenId == 536) {
                        this.backScreen = 83;
                        this.backFallback = 261;

                        this.items[59] = new byte[11];
                        readSlotData( this.errorCount, (byte[]) this.items[59]);
                    } else if ( screenId == 495) {

                        this.cursorIndex2 = this.getRecordFlags(this.errorCount);
                    } else if ( screenId == 531) {
                        this.currentValue = this.getRecordLives(this.errorCount);
                        this.bottomLimit = this.currentValue;
                    }
                }
                break;

            case 10 :
                GameCanvas.pauseStart = System.currentTimeMillis();

                GameCanvas.setSuspended(false);

                if ( screenId == 565) {
                    prepareInputScreen();
                }
                break;

            case 6 :
                this.enabled = true;

                if ( screenId == 403) {
                    this.focusSide = -1;
                    this.fadeSteps = 0;

                    this.idleStart = System.currentTimeMillis();
                    this.needsRepaint = false;
                    this.firstRoundReset = false;
                    this.dirty2 = false;
                } else if ( (screenId != 398) && (screenId != 383) ) {
                    if ( (screenId == 388) && this.dirty2 ) {
                        resetRound( 0);
                        this.dirty2 = false;
                    } else if ( (screenId == 393) && this.dirty2 ) {
                        resetRound( 1);
                        this.dirty2 = false;
                    }
                } else {
                    // Screens 398 and 383 re-initialize the round unless a round is already set up
                    // (dirty2). Screen 383, or arriving from 383, always re-initializes. The
                    // countdown is 4 on a fresh start and 0 when resuming a paused round.
                    if ( !this.dirty2 || (screenId == 383) || (this.lastSeq == 383) ) {
                        reset3();
                        initSlots();

                        if ( this.paused) {
                            resetStage();
                        }

                        this.focusSide = -1;

                        if ( this.paused) {
                            this.countdown2 = 0;
                        } else {
                            this.countdown2 = 4;
                        }

                        this.countdown = 0;
                        this.countdownStamp = System.currentTimeMillis();
                        this.dataLoaded = true;
                        this.hasDigits = true;
                        this.needsRepaint = false;
                        this.firstRoundReset = false;

                        if ( (screenId == 383) && !this.buttonPressed[4]) {
                            beginSequence();
                        } else if ( (screenId == 383) && this.buttonPressed[4]) {
                            // With buttonPressed[4] set, screen 383 forwards straight to 398. The
                            // early return leaves the rest of this switch to the nested call.
                            switchScreen(6, 398);
                            return;
                        }
                    }

                    this.dirty2 = true;
                }
                break;

            default :
                break;
        }

        this.hasChanged = false;
        this.isPaused = true;

        this.prevCursor = this.itemCount;
        this.itemCount = getItemCount(this.screenId);

        this.hold3 = 0;

        // The row state arrays are reallocated for the new item count, with every row at offset 0
        // and marker 1.
        this.entryOffsets = new int[this.itemCount];
        this.buffer3 = new int[this.itemCount];

        for (int i = 0; i < this.itemCount; i++) {
            this.entryOffsets[i] = 0;
            this.buffer3[i] = 1;
        }

        // endTime keeps the previous row count, and curCursor is set to the new one. Some screens
        // below override it with their own row count.
        this.endTime = this.curCursor;
        this.curCursor = getItemCount(this.screenId);

        switch ( levelId ) {
            case 7 :
                if ( (this.screenId != 424) && (this.screenId != 429) ) {
                    if ( (screenId == 434) && (this.lastSeq == 441) ) {
                        this.cursorIndex2 = 1;
                        this.currentValue = 1;
                    }
                } else {
                    this.endTime = this.curCursor;
                    this.curCursor = this.headerRows + this.championRows + this.extraRows;

                    if ( AppTHQWWE09.liteMode) {
                        this.curCursor = 2;
                    }

                    this.currentValue = 0;

                    if ( this.screenId == 429) {
                        // Screen 429 shows one row fewer, which matches the bottomBound skip in
                        // setIntroTimer.
                        this.curCursor--;
                    }

                    if ( (this.screenId == 429) && (this.blockHeight == 0) ) {
                        this.items[35] = getSlotName(1);
                    } else {
                        this.items[35] = getSlotName(0);
                    }

                    this.items[33] = getTextBytes(249);
                }
                break;

            case 8 :
                if ( this.screenId == 448) {
                    this.endTime = this.curCursor;
                    this.curCursor = this.extraRows + 1;
                    this.items[33] = getTextBytes(249);
                    this.currentValue = 0;

                    if ( this.currentValue == 0) {
                        this.items[35] = getTextBytes(43);
                    } else {
                        this.items[35] = new byte[11];
                        readSlotName( -this.currentValue, (byte[]) this.items[35]);
                    }
                } else if ( screenId == 471) {
                    this.endTime = this.curCursor;
                    this.curCursor = this.extraRows;
                    this.items[33] = getTextBytes(285);
                    this.items[35] = new byte[11];
                    readSlotName( -(this.currentValue + 1), (byte[]) this.items[35]);
                } else if ( screenId == 531) {
                    this.endTime = this.curCursor;
                    this.curCursor = this.headerRows + this.championRows;
                    this.items[35] = getTextBytes(this.softKeyCodes[this.currentValue]);
                } else if ( screenId == 541) {
                    this.cursorTarget = 0;
                    this.curCursor = 4;

                    // Branch menus open on the first entry on a fresh visit. When initialized or
                    // ended is set, they open on the last entry (curCursor - 1).
                    if ( !this.initialized && !this.ended) {
                        this.currentValue = 0;
                    } else {
                        this.currentValue = this.curCursor - 1;
                    }

                    this.currentBranch = menuBranch1;
                    this.menuSize2 = 8;
                    this.nextScreen = 536;
                    this.menuDepth = 8;
                    this.returnScreen = 548;
                    this.items[35] = getTextBytes(this.currentBranch[this.currentValue]);
                } else if ( screenId == 548) {
                    this.cursorTarget = 1;
                    this.curCursor = 6;

                    if ( !this.initialized && !this.ended) {
                        this.currentValue = 0;
                    } else {
                        this.currentValue = this.curCursor - 1;
                    }

                    this.cursorIndex2 = 0;
                    this.currentBranch = menuBranch2;
                    this.menuSize2 = 8;
                    this.nextScreen = 541;

                    if ( this.mode2 == 0) {
                        this.blockHeight = this.errorCount;
                        this.menuDepth = 5;
                        this.returnScreen = 350;
                    } else {
                        this.menuDepth = 1;
                        this.returnScreen = 70;
                    }

                    this.items[35] = getTextBytes(this.currentBranch[this.currentValue]);
                } else if ( (screenId == 510) || (screenId == 357) ) {
                    this.cursorIndex2 = 8;
                }
                break;
        }

        int icon = getNodeFieldX(screenId);

        // A node value of 511 means no icon and is passed on as -1.
        if ( icon == 511) {
            icon = -1;
        }

        setScreen(icon);

        selectItem(this.cursorIndex2);

        // Screens 388 and 393 run their round reset and then chain to 398 in the same level.
        if ( (levelId == 6) && ( (screenId == 388) || (screenId == 393) ) ) {
            switchScreen(this.levelIndex, 398);
        }

        // Cleared at the end so the next switch runs its leave handling again. A nested
        // switchScreen call also clears these flags.
        this.initialized = false;
        this.isReady = false;

        System.gc();
    }
}
