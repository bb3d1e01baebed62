package unnamed;
import javax.microedition.lcdui.Image;

public class MenuScreen {

    public GameCanvas engine;
    public boolean autoDismiss;
    public boolean autoPlay = false;
    public short stepCount = 0;
    public int deadline = -1;
    public boolean[] laneFlags = {false, false};
    public int level;
    public int holdTime;
    public int fadeLevel;
    public int[] barOffset = new int[2];
    public int[] barOffsetExtra = new int[2];
    public SpriteData animator;
    public int[] state;
    public int[] modeOffsets = {-1, 193};
    public int[] dataTable;
    public int[] codes;
    public int[] cells;
    public int cameraX = 0;
    public int counter = 0;
    public static int barLength = 263;
    public static int fixedFactor = 5000;
    public int[] commandLog;
    public int[] history;
    public int[] slotTimers = new int[2];
    public Image[] slotImages = new Image[2];
    public Image[] slotOverlays = new Image[2];
    public int[] slotFrames = new int[2];
    public boolean canCombo;
    public int blockedDir;
    public int maxScore;
    public int countdown;
    public int bgLevel;
    public boolean[] critical = new boolean[2];
    public Stage stage;
    public int brakeLevel = 0;
    public int[] pending = new int[2];
    public int focusSide = -1;
    public int[] bounds = new int[4];
    public boolean[] ready = new boolean[2];
    public int mode;
    public boolean dirty = false;
    public int activeIndex;
    public boolean[] blocked = new boolean[2];
    public boolean busy = false;
    public boolean tracking;
    public Object[] items;
    public int[] columns;
    public int arrowPos;
    public int offsetX;
    public int phase;
    public int[] checks;
    public int groundY;
    public int offsetY;
    public boolean[] marks;
    public int selection;
    public int[] entries;
    public boolean blink;
    public int bonus;
    public int streak;
    public int comboCount;
    public int chainCount;
    public int animStep;
    public int animTicks;
    public int swapCount;
    public boolean animDone;
    public boolean cancelled;
    public boolean paused = false;
    public int trackId;
    public boolean swapped;

    private static final int GAME_BUTTONS = 58;
    private static final int RCOND_P1_POS = 131195;
    private static final int RCOND_P1_ELEM = 131227;
    private static final int RCOND_ANIM = 131294;
    private static final int RCOND_P1_COST = 196656;
    private static final int RCOND_P1_ATK2 = 65635;
    private static final int RCOND_GOLD = 65605;
    private static final int RCOND_P2_ATK = 65539;
    private static final int RCOND_P1_ATK = 65795;

    public void resolveRound(int flagOffset, int limit, int limit2) {

        // Each record in dataTable spans 309 units, so flagOffset * 309 selects the record; the
        // third argument to readBits is a packed field selector interpreted by readBits itself.
        int turn = readBits(flagOffset * 309, this.dataTable, 131147);
        if (turn > 0) {
            int phase = readBits(flagOffset * 309, this.dataTable, 196685);

            // Only turn values 1 and 2 have handling; any other positive value reads phase and
            // then does nothing.
            if (turn == 2) {
                if (phase == 0) {
                    this.state[228] = GameCanvas.currentTick;
                    this.state[227] = 0;

                    // state[26 + side] is compared against 500 here and is forced to 600 on the
                    // non-advancing branches of phase 3, so a value above 500 takes the full reset
                    // path instead of only scheduling a window.
                    if (this.state[26 + limit2] > 500 && !paused) {
                        clearQueue(limit);
                        clearQueue(limit2);

                        this.blocked[limit] = false;
                        this.blocked[limit2] = false;

                        resetLane(limit);
                        resetLane(limit2);

                        // Both lanes are cleared and reset before the command is issued, so the
                        // new command starts from empty queues on both sides.
                        issueCommand(limit, 88, 2, false);
                    } else {
                        scheduleWindow(limit2);
                        issueCommand(limit, GAME_BUTTONS, 1, false);
                    }
                } else if (phase == 1) {

                    this.state[228] = GameCanvas.currentTick;
                    scheduleWindow(limit2);
                } else if (phase == 2) {
                    this.state[227] += 1;
                } else if (phase == 4) {
                    this.state[227] = 0;

                    // The counter at state[227] is zeroed even while paused; only the queue and
                    // lane cleanup is skipped.
                    if (paused) return;

                    clearQueue(limit);
                    clearQueue(limit2);

                    this.blocked[limit] = false;
                    this.blocked[limit2] = false;
                    // Only the limit lane is reset here, unlike phase 0, which resets both lanes.
                    resetLane(limit);

                    if (limit2 == 0 && (this.state[26 + limit] < 500)) {
                        this.animTicks += 1;
                    }

                } else if (phase == 3) {

                    // While paused the queues and lane are kept, but the blocked flags and the
                    // counter are still cleared below.
                    if (!paused) {
                        clearQueue(limit);
                        clearQueue(limit2);
                        resetLane(limit);
                    }
                    this.blocked[limit] = false;
                    this.blocked[limit2] = false;

                    this.state[227] = 0;
                    // barOffset counts phase-3 events of the turn-2 kind per side; barOffsetExtra
                    // counts the turn-1 kind, and the advance check uses their sum.
                    barOffset[limit] += 1;
                    int switcher = this.state[213];
                    // state[213] selects a record in codes; each codes record spans 57 units.
                    switcher *= 57;
                    int right = readBits(switcher, this.codes, 196608);

                    // Advances when the record's own limit is nonzero and reached, or when the two
                    // counters together reach 5. Example: barOffset 3 plus barOffsetExtra 2 gives
                    // 5 and advances even when right is 0. Nothing advances while paused.
                    if (!paused && (((right > 0) && (barOffset[limit] >= right)) || (barOffset[limit] + barOffsetExtra[limit]) >= 5)) {

                        // The stored fields are one-based; subtracting 1 makes them zero-based
                        // offsets, so a stored 0 becomes -1, the same value modeOffsets[0] starts
                        // with.
                        this.modeOffsets[limit] = readBits(switcher, this.codes, 589854);
                        this.modeOffsets[limit]--;

                        this.modeOffsets[limit2] = readBits(switcher, this.codes, 589863);
                        this.modeOffsets[limit2]--;

                        // Only side 0 builds a streak and a bonus; any other side resets the
                        // streak, bonus and flags.
                        if (limit == 0) {
                            this.streak += 1;
                            this.animDone = true;
                            this.bonus = this.state[26 + limit2] - this.state[26 + limit];
                            // The bonus is the gap state[26 + limit2] - state[26 + limit], floored
                            // at 0. Example: 700 and 450 give 250; 300 and 450 give 0.
                            this.bonus = ((this.bonus < 0) ? 0 : this.bonus);
                        } else {
                            this.streak = 0;
                            this.animDone = false;
                            this.bonus = 0;
                            this.cancelled = false;
                        }
                        beginTurn(limit);

                    } else {

                        // Setting the value to 600 puts it above the 500 threshold tested on the
                        // phase-0 path.
                        this.state[26 + limit2] = 600;

                    }

                }
            } else if (turn == 1) {
                if (phase == 0) {
                    applyLevel(limit2, limit);
                    initSliderSize(limit2);
                    initSliderSize(limit);
                    if (paused) {
                        clearQueue(limit);
                        clearQueue(limit2);
                        this.blocked[limit] = false;
                        this.blocked[limit2] = false;
                        resetLane(limit);
                        resetLane(limit2);
                    }
                } else if (phase == 1) {

                    // 255 appears to be the top of the state[138 + side] range, since it is
                    // compared against 255 here and zeroed later; sliders are re-initialised only
                    // while both sides are below it.
                    if (this.state[138 + limit] < 255 && this.state[138 + limit2] < 255) {
                        initSliderSize(limit2);
                        initSliderSize(limit);
                    }
                } else if (phase == 4) {

                    this.state[138 + limit] = 0;
                    this.state[138 + limit2] = 0;

                    if (limit2 == 0 && (this.state[26 + limit] < 500)) {
                        this.animTicks += 1;
                    }

                } else if (phase == 3) {

                    barOffsetExtra[limit] += 1;
                    int switcher = this.state[213];
                    switcher *= 57;
                    int right = readBits(switcher, this.codes, 196613);

                    // This is the same advance rule as the turn-2 branch, but it uses
                    // barOffsetExtra and the codes field read for the turn-1 case.
                    if (!paused && (((right > 0) && (barOffsetExtra[limit] >= right)) ||
                                    (barOffset[limit] + barOffsetExtra[limit]) >= 5)) {

                        this.modeOffsets[limit] = readBits(switcher, this.codes, 589854);
                        this.modeOffsets[limit]--;

                        this.modeOffsets[limit2] = readBits(switcher, this.codes, 589863);
                        this.modeOffsets[limit2]--;

                        if (limit == 0) {
                            this.streak += 1;
                            this.animDone = true;
                            this.bonus = this.state[26 + limit2] - this.state[26 + limit];
                            this.bonus = ((this.bonus < 0) ? 0 : this.bonus);
                        } else {
                            this.streak = 0;
                            this.animDone = false;
                            this.bonus = 0;
                            this.cancelled = false;
                        }
                        beginTurn(limit);

                    } else {

                        this.state[26 + limit2] = 600;

                    }
                    // These values are zeroed after the advance decision whichever branch was
                    // taken.
                    this.state[138 + limit] = 0;
                    this.state[138 + limit2] = 0;
                }
            }
        }
    }

    public int readMove(int automa) {
        int unclear;
        int newMovement;
        int newIcon;
        boolean flip;
        int newFrame;
        int IND_ROW = automa * 309;
        // platformFlag chooses between two parallel sets of fields in the same record; the layouts
        // differ only in their field selectors.
        if (GameCanvas.platformFlag == 0) {
            // -1 means the record holds no move for this platform, and no candidate is built.
            if (readBits(IND_ROW, this.dataTable, 65828) == 0) return -1;
            newMovement = readBits(IND_ROW, this.dataTable, 65834);
            newIcon = readBits(IND_ROW, this.dataTable, 196901);
            newFrame = readBits(IND_ROW, this.dataTable, 131368);
            flip = readBits(IND_ROW, this.dataTable, 65827) > 0;
            unclear = readBits(IND_ROW, this.dataTable, 65835);
        } else {
            if (readBits(IND_ROW, this.dataTable, 65837) == 0) return -1;
            newMovement = readBits(IND_ROW, this.dataTable, 65843);
            newIcon = readBits(IND_ROW, this.dataTable, 196910);
            newFrame = readBits(IND_ROW, this.dataTable, 131377);
            flip = readBits(IND_ROW, this.dataTable, 65836) > 0;
            unclear = readBits(IND_ROW, this.dataTable, 65844);
        }

        return GameCanvas.buildCandidate(unclear, newMovement, newIcon, newFrame, flip);
    }

    public void swapSlots(int first, int second) {
        int held = this.state[40 + first];
        // Only slot 0 counts swaps, and only when the value it gave up was greater than 3.
        if (first == 0 && held > 3) {
            this.swapCount++;
        }
        // Slot values at state[40 + i] and their bonuses at state[100 + i] are swapped together so
        // each bonus stays with its slot.
        this.state[40 + first] = this.state[40 + second];
        this.state[40 + second] = held;
        int heldBonus = this.state[100 + first];
        this.state[100 + first] = this.state[100 + second];
        this.state[100 + second] = heldBonus;
        this.state[226] = GameCanvas.currentTick;
        // Both slots restart their 22-tick animation from frame 0 whatever indices were swapped.
        slotTimers[0] = 22;
        slotTimers[1] = 22;
        slotFrames[0] = 0;
        slotFrames[1] = 0;
        slotImages[0] = (Image) this.engine.assets[18];
        slotImages[1] = (Image) this.engine.assets[18];
        slotOverlays[0] = (Image) this.engine.assets[19];
        slotOverlays[1] = (Image) this.engine.assets[19];
    }

    /**
     * Every field in the record is a filter. A field at its "any" value (0, 15, 255, or 3 for the
     * side fields) passes, and the first filter that fails returns false.
     */
    public boolean meetsConditions(int flagOffset, int oppoIndex, int playerIndex) {
        int phase = flagOffset * 309;
        int condition = readBits(phase, this.dataTable, RCOND_P1_POS);
        if (condition != 0) {
            int interva = this.state[225];
            // Condition 1 caps state[225] at 915, condition 2 at 1300, and condition 3 at the
            // opponent's own limit in state[16 + oppoIndex].
            if (condition == 1 && interva > 915) return false;
            if (condition == 2 && interva > 1300) return false;
            if (condition == 3 && interva > this.state[16 + oppoIndex]) return false;
        }

        int boneA = readBits(phase, this.dataTable, RCOND_P1_ELEM);
        if ((boneA != 0) && (boneA != this.state[56 + oppoIndex])) return false;

        int characterA = readBits(phase, this.dataTable, 65706);
        if ((characterA != 0) && (characterA != this.state[56 + playerIndex])) return false;

        int slot = readBits(phase, this.dataTable, 196688);
        if ((slot != 0) && (slot & this.state[220]) == 0) return false;

        slot = readBits(phase, this.dataTable, 131229);
        // 15 in a 4-bit mask means every bit is set, so the check is skipped; otherwise the masks
        // must share at least one bit.
        if ((slot != 15) && (slot & this.state[32 + oppoIndex]) == 0) return false;
        slot = readBits(phase, this.dataTable, 131243);
        if ((slot != 15) && (slot & this.state[32 + playerIndex]) == 0) return false;

        slot = readBits(phase, this.dataTable, 262331);
        if ((slot > 0) && ((this.state[46 + oppoIndex] & slot) == 0)) return false;
        slot = readBits(phase, this.dataTable, 262341);
        if ((slot > 0) && ((this.state[46 + playerIndex] & slot) == 0)) return false;

        slot = readBits(phase, this.dataTable, 262327);
        if (slot > 0) {
            if ((this.state[50 + oppoIndex] & slot) == 0) return false;
            // When this flag is set, the opponent's bits must also not overlap the mask held in
            // state[230].
            if (readBits(phase, this.dataTable, 65717) > 0 && (this.state[230] & this.state[50 + oppoIndex]) > 0) return false;
        }
        slot = readBits(phase, this.dataTable, 262337);
        if (slot > 0) {
            if ((this.state[50 + playerIndex] & slot) == 0) return false;
            if (readBits(phase, this.dataTable, 65727) > 0 && (this.state[230] & this.state[50 + playerIndex]) > 0) return false;
        }

        slot = readBits(phase, this.dataTable, 65718);
        if ((slot > 0) && ((this.state[48 + oppoIndex] & slot) == 0)) return false;
        slot = readBits(phase, this.dataTable, 65728);
        if ((slot > 0) && ((this.state[48 + playerIndex] & slot) == 0)) return false;

        if (readBits(phase, this.dataTable, 65603) != 0 && this.state[58 + oppoIndex] == 0) return false;

        // This is an equality test, not a bitmask test, so a record field of 0 requires state[60 +
        // oppoIndex] to be 0 as well.
        if (readBits(phase, this.dataTable, 65604) != this.state[60 + oppoIndex]) return false;

        if (readBits(phase, this.dataTable, RCOND_GOLD) != 0) {
            // The gold requirement needs the opponent's gauge at the 1000 cap, while state[128 +
            // playerIndex] must be at most 1.
            if (this.state[22 + oppoIndex] < 1000) return false;
            if (this.state[128 + playerIndex] > 1) return false;
        }

        slot = readBits(phase, this.dataTable, 262263);
        if ((slot != 15) && (this.state[34 + oppoIndex] & slot) == 0) return false;
        slot = readBits(phase, this.dataTable, 524447);
        if ((slot != 255) && (this.state[36 + oppoIndex] & slot) == 0) return false;
        slot = readBits(phase, this.dataTable, 524461);
        if ((slot != 255) && (this.state[36 + playerIndex] & slot) == 0) return false;

        slot = readBits(phase, this.dataTable, 196760);
        // Side selector 3 means any side. 4 must match the other fighter's side. 5 to 7 compare
        // against state[217] to state[219], unless state[217] is 3. Any other value must equal the
        // side exactly.
        if (slot != 3) {
            int side = this.state[28 + oppoIndex];
            if (slot == 4) {
                if (side != this.state[28 + playerIndex]) return false;
            } else if (slot == 5) {
                if (this.state[217] != 3 && side != this.state[217]) return false;
            } else if (slot == 6) {
                if (this.state[217] != 3 && side != this.state[218]) return false;
            } else if (slot == 7) {
                if (this.state[217] != 3 && side != this.state[219]) return false;
            } else if (slot != side) {
                return false;
            }
        }

        slot = readBits(phase, this.dataTable, 196775);
        if (slot != 3) {
            int side = this.state[28 + playerIndex];
            if (slot == 4) {
                if (side != this.state[28 + oppoIndex]) return false;
            } else if (slot == 5) {
                if (this.state[217] != 3 && side != this.state[217]) return false;
            } else if (slot == 6) {
                if (this.state[217] != 3 && side != this.state[218]) return false;
            } else if (slot == 7) {
                if (this.state[217] != 3 && side != this.state[219]) return false;
            } else if (slot != side) {
                return false;
            }
        }
        return true;
    }

    public void applyHealing(int flagOffset, int playerIndex, int oppoIndex) {
        int k = 0;

        flagOffset = flagOffset * 309;

        int heal = readBitsSigned(flagOffset, this.dataTable, 458786, true);

        int flip;
        if (heal > 0) {
            // The part of a positive heal taken by curveX is subtracted from it, with that part
            // floored at 0. For example, if curveX returns 30 for a heal of 100, the meter drains
            // by 70.
            k = curveX(this.state[12 + playerIndex], heal);
            k = (k < 0) ? 0 : k;
            flip = heal - k;
        } else {
            flip = 0;
        }
        drainMeter(flip, playerIndex);

        flip = readBits(flagOffset, this.dataTable, 65761);

        if (flip > 0) {
            if (this.paused) {
                if (playerIndex == 0) {
                    // While paused, only side 0 gets charge, and it gets the full 255 in place of
                    // the curve value.
                    addCharge2(255, playerIndex);
                }
            } else {
                addCharge2(steerCurve(playerIndex), playerIndex);
            }
        }

        flip = readBits(flagOffset, this.dataTable, RCOND_P1_ATK2);
        if (flip > 0) {

            flip = readBits(flagOffset, this.dataTable, 458793);
            if (flip > 0) {
                this.state[22 + playerIndex] += flip;
                // The gauge at state[22 + side] is capped at 1000, the same cap used in
                // applyDamage.
                this.state[22 + playerIndex] = (this.state[22 + playerIndex] > 1000) ? 1000 : this.state[22 + playerIndex];
            }
        }
    }

    public boolean applyDamage(int flagOffset, int playerIndex, int oppoIndex) {
        int n = 0;
        boolean armor = false;
        int k = 0;

        int row = flagOffset * 309;

        this.blocked[oppoIndex] = false;
        int health = 24 + oppoIndex;
        int temp = readBitsSigned(row, this.dataTable, 524314, true);

        this.state[health] -= temp;
        // Health is floored at 0. A negative signed field would raise it, with no upper cap.
        if (this.state[health] < 0) this.state[health] = 0;

        int flip = readBits(row, this.dataTable, 524306);
        int attack = readBits(row, this.dataTable, RCOND_P2_ATK);
        if (flip > 0) {
            if (critical[oppoIndex]) {
                if (this.state[18 + playerIndex] == 6) {
                    flip += curveX(this.state[82 + playerIndex], flip);
                }
                // A critical hit scales flip by brakeCurve as a percentage. Example: flip 40 with
                // brakeCurve 80 gives 40*100*80/10000 = 32.
                flip = (flip * 100 * brakeCurve(playerIndex)) / 10000;
            }

            temp = curveX(this.state[playerIndex], flip);

            if ((attack != 0) && (attack == this.state[18 + playerIndex])) {
                temp += curveX(this.state[82 + playerIndex], flip);
            }

            if (readBits(row, this.dataTable, RCOND_P1_ELEM) > 1) {

                temp += curveX(this.state[14 + playerIndex], flip);
            }

            flip += temp;
        }

        // Done calculating flip
        if (applyHit(-flip, oppoIndex)) {
            armor = true;
        }

        if (!rollAndTrigger(oppoIndex, flagOffset)) {
             if (armor) {
                 this.state[30 + oppoIndex] = 0;
                 this.state[86 + oppoIndex] = 0;
                 // Integer.MIN_VALUE stands for "never", so any later tick compares as after it.
                 this.state[92 + oppoIndex] = Integer.MIN_VALUE;
             }
        }
        flip = readBits(row, this.dataTable, 458793);

        int jsCount = readBits(row, this.dataTable, RCOND_P1_COST);
        if (jsCount != 0) this.state[40 + playerIndex] += 1;
        k = this.state[40 + playerIndex];

        // A pending opponent slot pays its bonus into the gauge, clamped to 0..1000, and then
        // clears. checkFinish runs before the bonus is zeroed because it tests that the bonus is
        // non-zero.
        if (this.state[40 + oppoIndex] > 0) {
            this.state[22 + oppoIndex] += this.state[100 + oppoIndex];
            if (this.state[22 + oppoIndex] > 1000) this.state[22 + oppoIndex] = 1000;
            else if (this.state[22 + oppoIndex] < 0) this.state[22 + oppoIndex] = 0;
            checkFinish(oppoIndex);
            this.state[100 + oppoIndex] = 0;
            this.state[40 + oppoIndex] = 0;
        }

        // k holds the slot count after the increment, so a count that has gone past the record's
        // cost pays out and restarts at 1.
        if ((k > jsCount) && jsCount != 0) {
            this.state[22 + playerIndex] += this.state[100 + playerIndex];
            if (this.state[22 + playerIndex] > 1000) this.state[22 + playerIndex] = 1000;
            else if (this.state[22 + playerIndex] < 0) this.state[22 + playerIndex] = 0;
            checkFinish(playerIndex);
            this.state[100 + playerIndex] = 0;
            this.state[40 + playerIndex] = 1;
        }

        if (readBits(row, this.dataTable, RCOND_P1_ATK) > 0) {
            if (this.paused) {
                if (oppoIndex == 0) {
                    addCharge2(255, oppoIndex);
                }
            } else {
                addCharge2(steerCurve(oppoIndex), oppoIndex);
            }
        }

        // Progress is skipped for self-targeted records, where player and opponent are the same
        // index.
        if (playerIndex != oppoIndex) {
            n = curveX(this.state[6 + playerIndex], flip);

            if (this.state[18 + playerIndex] == 4) {
                n += curveX(this.state[82 + playerIndex], flip);
            }

            if ((attack != 0) && (this.state[18 + playerIndex] == attack)) {
                n += curveX(this.state[82 + playerIndex], flip);
            }

            if (n > 0) {
                flip += n;
            }

            addProgress(flip, playerIndex);
            this.state[226] = GameCanvas.currentTick;
        }

        return armor;
    }

    public void checkFinish(int playerIndex) {
        if ((playerIndex == 0) && (this.state[22 + playerIndex] >= 1000) && (this.state[100 + playerIndex] != 0)) {
            // The deadline is set only once; later calls keep the first timestamp until it is
            // reset to a negative value.
            if (this.deadline < 0) this.deadline = GameCanvas.nowMillis();
            if (this.autoPlay) {
                if (isTrackPlaying()) stopCurrentTrack();
                playTrack(53);
            }
        }
    }

    public void applyEffects(int flagOffset, int playerIndex, int oppoIndex) {
        int phase;
        int k;
        phase = flagOffset * 309;
        if (readBits(phase, this.dataTable, RCOND_GOLD) > 0) {

            if (autoPlay && isTrackPlaying()) stopCurrentTrack();

            this.state[22 + playerIndex] = 0;

            if (playerIndex == 0) this.comboCount += 1;
        }

        k = readBits(phase, this.dataTable, 262370);
        // The record first ORs bits into the state[114 + side] mask and then ANDs it with a second
        // field, so the clear mask has to keep any bits set on the line before.
        this.state[114 + playerIndex] |= k;

        k = readBits(phase, this.dataTable, 262374);
        this.state[114 + playerIndex] &= k;

        // The status bits are applied when the record is unconditional or the side's mask ended up
        // empty.
        if (readBits(phase, this.dataTable, 65760) == 0 || this.state[114 + playerIndex] == 0) {

            k = readBits(phase, this.dataTable, 1245385);
            if (k != 0) {

                if ((k & 0x210) > 0) {

                    this.state[108 + playerIndex] = 5000;
                    this.state[110 + playerIndex] = 10000;

                } else if ((k & 8) > 0) {

                    // The timer's end tick is now plus the duration from p1potions.
                    this.state[164 + playerIndex] = GameCanvas.currentTick + p1potions(playerIndex);

                }

                toggleFlag(k, playerIndex);

                if ((k & 0x61) > 0) {
                    if ((this.state[225] < 1500) && (this.state[28 + playerIndex] == this.state[oppoIndex + 28]) && ((this.state[36 + playerIndex] & 0x0F) > 0)) {
                        this.state[96 + playerIndex] = 1;
                    } else {
                        this.state[96 + playerIndex] = 0;
                    }
                } else {
                    this.state[96 + playerIndex] = 0;
                }
            }
        }

        k = readBits(phase, this.dataTable, 131292);
        if (k != 0) {
            switchTurn(playerIndex, k);
        }

        k = readBits(phase, this.dataTable, RCOND_ANIM);
        if (k != 3) {

            // Only when state[215] is 1 do side changes drive the background: reaching side 1 from
            // side 2 starts it at the current tick, and MAX_VALUE stops it.
            if (this.state[215] == 1) {
                if ((this.state[28 + playerIndex] == 2) && (k == 1)) {

                    this.state[216] = 0;
                    this.bgLevel = GameCanvas.currentTick;
                } else if ((k == 2) && ((this.state[28 + oppoIndex]) == 2)) {

                    this.state[216] = -1;
                    this.bgLevel = Integer.MAX_VALUE;
                }
            }
            // Side 3 means no change, matching the "any" value in meetsConditions.
            this.state[28 + playerIndex] = k;
        }

        k = readBits(phase, this.dataTable, 65606);
        if (k > 0) {

            this.state[98 + playerIndex] = k;
            if (playerIndex == 0) {
                this.animStep += 1;
            }

        }

        k = readBits(phase, this.dataTable, 65603);
        if (k != 0) {
            this.state[60 + playerIndex] = 1;
            this.state[166 + playerIndex] = 0;
            this.state[62 + playerIndex] = GameCanvas.currentTick;
        }
        k = readBits(phase, this.dataTable, 65604);
        if (k != 0) {
            this.state[60 + playerIndex] = 0;
        }
        if ((playerIndex == 0) && (readBits(phase, this.dataTable, RCOND_P2_ATK) == this.state[18 + playerIndex]))
            this.chainCount += 1;

        // Rivals are re-evaluated in both directions because the effects may have changed either
        // fighter's side or flags.
        evaluateRivals(playerIndex, oppoIndex);
        evaluateRivals(oppoIndex, playerIndex);
    }

    public void applyCounter(int flagOffset, int playerIndex, int oppoIndex) {
        int k = 0;
        int prevFlags;

        flagOffset = flagOffset * 309;

        k = readBits(flagOffset, this.dataTable, 262404);
        this.state[114 + playerIndex] |= k;

        k = readBits(flagOffset, this.dataTable, 262408);
        this.state[114 + playerIndex] &= k;

        if (readBits(flagOffset, this.dataTable, 65794) == 0 || this.state[114 + playerIndex] == 0) {

            k = readBits(flagOffset, this.dataTable, 1376490);
            if (k != 0) {

                prevFlags = this.state[38 + playerIndex];
                if ((k & 0x210) > 0) {

                    this.state[108 + playerIndex] = 5000;
                    this.state[110 + playerIndex] = 10000;

                } else if ((this.canCombo) && (this.state[26 + playerIndex] < 1) && (k & 6) > 0 && ((prevFlags & 6) == 0)) {
                    if (this.blockedDir == -1) {
                        this.blockedDir = oppoIndex;
                        this.maxScore = GameCanvas.currentTick;
                        this.countdown = 0;
                        this.focusSide = this.blockedDir;
                    }
                }

                toggleFlag(k, playerIndex);

                if ((k & 0x61) > 0) {
                    if ((this.state[225] < 1500) && (this.state[28 + playerIndex] == this.state[oppoIndex + 28]) && ((this.state[36 + playerIndex] & 0xf) > 0)) {
                        this.state[96 + playerIndex] = 1;
                    } else {
                        this.state[96 + playerIndex] = 0;
                    }

                } else {
                    this.state[96 + playerIndex] = 0;
                }

            }
        }

        k = readBits(flagOffset, this.dataTable, 65791);
        if (k != 0) {
            // Unlike applyEffects, the counter record switches the opponent's turn.
            switchTurn(oppoIndex, k);
        }

        k = readBits(flagOffset, this.dataTable, 131328);
        if (k != 3) {

            if (this.state[215] == 1) {
                if ((this.state[28 + playerIndex] == 2) && (k == 1)) {

                    this.state[216] = 0;
                    this.bgLevel = GameCanvas.currentTick;
                } else if ((k == 2) && ((this.state[28 + oppoIndex]) == 2)) {

                    this.state[216] = -1;
                    this.bgLevel = Integer.MAX_VALUE;
                }
            }
            this.state[28 + playerIndex] = k;
        }
        evaluateRivals(oppoIndex, playerIndex);
        evaluateRivals(playerIndex, oppoIndex);
    }

    public int projectX(int size, int px, int py) {
        // The camera-space axes come from rotating (px - 6097, py - 21244) with the 0.961/0.228
        // pair scaled by 1000. The absolute depth keeps the sign stable, but a depth under 1000
        // units divides by zero.
        return (this.engine.originX + (1000 * size / ((Math.abs(((py - 21244) * 961) - ((px - 6097) * 228)) / 1000))) + this.cameraX);
    }

    public int projectY(int size, int px, int py) {
        // This depth is not made absolute, so points with negative depth project mirrored.
        return (((((px - 6097) * 961) + ((py - 21244) * 228)) / 1000) * 1000 /
                ((((py - 21244) * 961) - ((px - 6097) * 228)) / 1000) + this.counter);
    }

    public void addCharge(int playerIndex, int flip) {
        // Example: flip 263 adds exactly fixedFactor (5000), since barLength is 263.
        this.state[42 + playerIndex] += (flip * fixedFactor / barLength);
    }

    public void addGauge(int playerIndex, int addPerCent) {
        // Example: addPerCent 41 adds 2200. Integer division truncates small values, and an input
        // of 0 adds nothing.
        this.state[44 + playerIndex] += 2200 * addPerCent / 41;
    }

    public void reset() {
        this.commandLog = new int[40];
        this.history = new int[10];

        for (int i = 0; i < 2; i++) {

            this.state[116 + i] = -1;
            this.state[120 + i] = -1;

            this.state[118 + i] = 0;

            // Side 1 starts at 20 and 5 here, and side 0 at 0.
            this.state[122 + i] = (i * 20);
            this.state[124 + i] = (i * 5);

            this.state[126 + i] = 0;
            this.state[130 + i] = 0;
            this.state[132 + i] = 0;
            this.state[128 + i] = 0;
        }
    }

    public void dispatchAction(int actionType, int dX) {
        if (actionType == 0) {
                // Side 0 drains its chain outside mode 1 is false: in mode 1 it drains, otherwise
                // it scans only when not dirty. Side 1 mirrors this for mode 2 but scans only when
                // dirty.
                if (this.mode == 1) {
                    drainChain(actionType, dX, this.modeOffsets[0]);
                } else {

                    if (!this.dirty) {
                        // Scanning is allowed only when none of the bits 0xFC000 are set in
                        // state[38 + side].
                        if ((this.state[38 + actionType] & 0xFC000) == 0) scanForTarget(actionType, dX);
                    }
                }
        } else if (actionType == 1) {
            if (this.mode != 2) {
                drainChain(actionType, dX, this.modeOffsets[1]);
            } else {

                if (this.dirty) {
                    if ((this.state[38 + actionType] & 0xFC000) == 0) scanForTarget(actionType, dX);
                }
            }
        }
    }
}
