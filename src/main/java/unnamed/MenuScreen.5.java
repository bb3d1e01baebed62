package unnamed;

import javax.microedition.lcdui.Image;

public class MenuScreen {
    public GameCanvas engine;
    public boolean running = false;
    public boolean gameOver = false;
    public short tickCount = 0;
    public boolean[] teamReady = {false, false};
    public Image backgroundImage;
    public int offsetX;
    public int offsetY;
    public int frame;
    public boolean inputLocked = false;
    public Bar bar;
    // Per-side match state, indexed by a base offset plus the side (0 or 1)
    public int[] matchState;
    public int[] markerState = {-1, 193};
    public int[] playerButtons;
    public int playerButtonCount;
    public int[] opponentButtons;
    public int opponentButtonCount;
    public int[] buffer;
    public int step = 0;
    public static int startValue = 263;
    public int controlledSide = -1;
    // Packed pending actions, 20 slots per side
    public int[] actionQueue;
    public int[] scratch;
    public int[] previousDistance = new int[2];
    public static final int KEEPER_MAX_X;
    public static final int KEEPER_MAX_Z;
    public static final int BOX_MIN_X;
    public static final int BOX_MIN_Z;
    public static final int FIELD_MAX_X;
    public static final int FIELD_MAX_Z;
    public int specialEvent = -1;
    public Image[] teamImages = new Image[2];
    public boolean powerComputed = false;
    public int overlayId;
    public static final int[] LOOKUP;
    public int selection = 0;
    public int eventSubject = -1;
    public boolean[] humanControlled = new boolean[2];
    public int cursorX;
    public int cursorY;
    public boolean paused = false;
    public int menuIndex;
    public boolean visible;
    public Object[] resources;
    public int round;
    public int period;
    public int timeLeft;
    public int points;
    public int attempts;
    public int goals;
    public int quality;
    public int aiLevel;
    public boolean[] flags;
    public int count;
    public int[] history;
    public int[] scores;
    public int[] extras;
    public boolean tutorialMode = false;
    public int[] tutorialButtons;
    public int tutorialButtonCount;
    public byte[] data;

    public void handleTouch(int side, int opponent) {
        // Touches are read only while no overlay is shown and input is not locked.
        if (GameCanvas.touchPending && overlayId == -1 && !inputLocked) {
            int touch = GameCanvas.nextTouch();
            int unused = 0;
            int buttonCount;
            int[] buttons;
            if (side == 0) {
                buttonCount = this.playerButtonCount;
                buttons = this.playerButtons;
            } else {
                buttonCount = opponentButtonCount;
                buttons = opponentButtons;
            }
            if (tutorialMode) {
                // Only the buttons allowed by the tutorial react
                for (; touch != -1; touch = GameCanvas.nextTouch()) {
                    if (side == 1) {
                        return;
                    }
                    for (int b = 0; b < buttonCount; b++) {
                        int button = buttons[b];
                        int region = getButtonRegion(button);
                        if (region != -1 && GameCanvas.isTouchInRegion(touch, region) && canPress(button, side, opponent)) {
                            for (int t = 0; t < tutorialButtonCount; t++) {
                                if (tutorialButtons[t] == button) {
                                    requestAction(side, button, 2, true);
                                    return;
                                }
                            }
                        }
                    }
                }
            } else if (matchState[30 + side] != 1) {
                int gestureTouch = -1;
                for (; touch != -1; touch = GameCanvas.nextTouch()) {
                    if (gestureTouch == -1 && GameCanvas.getTouchPhase(touch) != 0) {
                        gestureTouch = touch;
                    }
                    for (int b = 0; b < buttonCount; b++) {
                        int button = buttons[b];
                        int region = getButtonRegion(button);
                        if (region != -1 && GameCanvas.isTouchInRegion(touch, region) && canPress(button, side, opponent)) {
                            requestAction(side, button, 2, true);
                            return;
                        }
                    }
                }
                // A swipe starts a move only when the side is idle on both of these flags; 5 and 4
                // are the two gesture codes used here.
                if (gestureTouch > -1 && matchState[60 + side] == 0 && matchState[30 + side] == 0) {
                    int gesture = GameCanvas.getGesture(gestureTouch);
                    int phase = GameCanvas.getTouchPhase(gestureTouch);
                    int triggered = 0;
                    if (gesture == 5) {
                        matchState[84 + side] = 1;
                        triggered = 1;
                    } else if (gesture == 4) {
                        matchState[84 + side] = phase == 2 ? 2 : 3;
                        triggered = 1;
                    }
                    if (triggered != 0) {
                        performMove(side, opponent, 0);
                    }
                }
            }
            // The pending flag is cleared even when no button matched, so stray touches are
            // dropped.
            GameCanvas.touchPending = false;
            return;
        }
    }

    public void requestAction(int side, int action, int type, boolean flag) {
        // A negative controlled side or 2 lets both sides queue actions; otherwise only the
        // controlled side can.
        if (controlledSide < 0 || controlledSide == side || controlledSide == 2) {
            pushAction(side, action, type, flag);
            if (type == 4) {
                processNextAction(side, (side + 1) % 2);
            }
        }
    }

    public int processNextAction(int side, int opponent) {
        // Status values: 0 idle, 1 work queued, 2 an action is running, -1 a move just ran and the
        // next tick should retry as 1.
        int status = matchState[126 + side];
        if (status == 2) {
            return 2;
        }
        if (status == 0) {
            return 0;
        }
        int type = popAction(side);
        int result;
        if (type == 1) {
            performMove(side, opponent, matchState[120 + side]);
            if (status == 0) {
                return 0;
            }
            result = -1;
            matchState[126 + side] = result;
        } else if (type == 3) {
            result = performShot(side, opponent, matchState[120 + side]);
        } else if (type == 2) {
            result = tryDribble(side, opponent) ? 2 : 1;
        } else if (type == 5) {
            result = performPass(side, opponent);
        } else if (type == 4) {
            result = performTackle(side, opponent);
        } else if (type == 6) {
            result = performSlide(side, opponent);
        } else {
            result = 1;
        }
        // A running result only holds for action types 1 to 6; any other type falls back to
        // "queued".
        if (result == 2 && (matchState[118 + side] <= 0 || matchState[118 + side] > 6)) {
            result = 1;
        }
        // Falling back to idle once nothing is left keeps updateActions from looping forever on
        // status 1.
        if (result == 1 && isQueueEmpty(side)) {
            result = 0;
        }
        matchState[126 + side] = result;
        return result;
    }

    public void finishAction(int side) {
        int type = matchState[118 + side];
        if (type == 2) {
            endDribble(side);
        } else if (type == 4) {
            endTackle(side);
        }
        matchState[116 + side] = -1;
        matchState[118 + side] = 0;
        matchState[120 + side] = -1;
        // The status returns to queued rather than idle when entries remain, so the next tick pops
        // them.
        if (matchState[122 + side] % 20 == 0) {
            matchState[126 + side] = 0;
        } else {
            matchState[126 + side] = 1;
        }
    }

    public int popAction(int side) {
        int index = matchState[122 + side];
        // Entries come off the top, so the last pushed action runs first; calling this on an empty
        // queue reads below the side's first slot.
        int packed = actionQueue[index - 1];
        index--;
        matchState[122 + side] = index;
        return decodeAction(side, packed);
    }

    public int decodeAction(int side, int packed) {
        matchState[116 + side] = packed;
        matchState[126 + side] = 2;
        // The action occupies bits 4-13, so values run 0-1023; the type is the low nibble, 0-15.
        int type = (packed & 0xf) >>> 0;
        matchState[118 + side] = type;
        matchState[120 + side] = (packed & 0x3ff0) >>> 4;
        return type;
    }

    public boolean pushAction(int side, int action, int type, boolean flag) {
        // The value at this index is the next free slot; it climbs from a multiple of 20, and a
        // slot count that is a multiple of 20 means the side has nothing queued.
        int index = this.matchState[122 + side];
        // Bits 0-3 type, 4-13 action, 14-18 slot, 19 flag, 20 new-entry marker
        actionQueue[index] = action << 4 & 0x3ff0 | type << 0 & 0xf | (flag ? 1 : 0) << 19 & 0x80000 | 0x100000 | index << 14 & 0x7c000;
        index++;
        this.matchState[122 + side] = index;
        if (this.matchState[126 + side] == 0) {
            this.matchState[126 + side] = 1;
        }
        if (type == 3 && action != this.matchState[140 + side]) {
            // Records which shot was requested and the frame it was first asked for; repeats of
            // the same shot keep the original frame.
            this.matchState[140 + side] = action;
            this.matchState[64 + side] = GameCanvas.frameCount;
        }
        return true;
    }

    public void updateActions(int side, int opponent) {
        if (matchState[126 + side] == 2) {
            int type = matchState[118 + side];
            if (type == 2) {
                continueDribble(side, opponent, false);
            } else if (type == 4) {
                continueTackle(side, opponent);
            } else if (type == 6) {
                continueSlide(side, opponent);
            } else if (type == 3) {
                finishAction(side);
            }
        } else if (matchState[128 + side] == 0) {
            if (isQueueEmpty(side) && specialEvent == -1) {
                updateIdle(side, opponent);
            }
            int status = matchState[126 + side];
            if (isQueueEmpty(side)) {
                status = 0;
                matchState[126 + side] = status;
            }
            // Keeps popping while each action finishes at once; stops on 0, 2 or -1, so several
            // instant actions can resolve in one tick.
            for (; status == 1; status = processNextAction(side, opponent)) {}
            if (status == -1) {
                matchState[126 + side] = 1;
            }
        }
    }

    public void update() {
        if (!tutorialMode && specialEvent != -1 && isQueueEmpty(0) && isQueueEmpty(1) && matchState[126] == 0 && matchState[127] == 0) {
            setPlayerState(1, 0);
            setPlayerState(1, 1);
            markerState[0] = -1;
            markerState[1] = 193;
            specialEvent = -1;
            eventSubject = -1;
        }
        // The side whose action is running is stepped first, so its result is in place before the
        // other side reacts.
        int opponentBusy = matchState[127] == 2 ? 1 : 0;
        int playerBusy = matchState[126] == 2 ? 1 : 0;
        int advanced = 0;
        if (opponentBusy != 0 && playerBusy != 0) {
            // When both are running, side 1 goes first only if it is dribbling while side 0 is
            // not.
            if ((matchState[119] == 2 && matchState[118] != 2 ? 1 : 0) != 0) {
                int first = advanceAnimation(1) ? 1 : advanced;
                updateActions(1, 0);
                int both = advanceAnimation(0) ? 1 : first;
                updateActions(0, 1);
            } else {
                advanceAnimation(0);
                updateActions(0, 1);
                int first = advanceAnimation(1) ? 1 : advanced;
                updateActions(1, 0);
            }
        } else if (opponentBusy != 0) {
            int first = advanceAnimation(1) ? 1 : advanced;
            updateActions(1, 0);
            int both = advanceAnimation(0) ? 1 : first;
            updateActions(0, 1);
        } else {
            int first = advanceAnimation(0) ? 1 : advanced;
            updateActions(0, 1);
            int both = advanceAnimation(1) ? 1 : first;
            updateActions(1, 0);
        }
        int playerState = matchState[38];
        // 1048576 is bit 20, the same value as the new-entry marker, here compared against the
        // state word.
        if (matchState[39] == 1048576 && matchState[129] == 0) {
            recoverPlayer(1, 0);
            setHeading(1, matchState[94]);
        }
        if (playerState == 1048576 && matchState[128] == 0) {
            recoverPlayer(0, 1);
            setHeading(0, matchState[95]);
        }
        int x0 = matchState[42];
        int z0 = matchState[44];
        int x1 = matchState[43];
        int z1 = matchState[45];
        int dx = x0 - x1;
        int dz = z0 - z1;
        // For example dx 300 and dz 400 give a distance of 500.
        int distance = MathUtil.sqrt(dx * dx + dz * dz);
        // Coinciding players would divide by zero in collision handling, so a fixed 10-unit split
        // along x is used, its sign taken from side 0's heading.
        if (distance == 0) {
            distance = 10;
            dx = matchState[94] > -1 ? 10 : -10;
        }
        resolveCollision(0, 1, distance, dx, dz);
        resolveCollision(1, 0, distance, dx, dz);
        updatePositions(1, 0);
        updatePositions(0, 1);
        // Clears the new-entry marker so each queued action counts as new for one tick only.
        matchState[116] &= ~0x100000;
        matchState[117] &= ~0x100000;
    }

    public void clearActions(int side) {
        int index;
        // Zeroes slots from the top down to the nearest multiple of 20, so the counter lands back
        // on the side's base; the base slot itself is never cleared.
        for (index = matchState[122 + side]; index % 20 > 0; index--) {
            actionQueue[index] = 0;
        }
        matchState[122 + side] = index;
        if (matchState[126 + side] != 2) {
            matchState[126 + side] = 0;
        }
    }

    public boolean isQueueEmpty(int side) {
        // With 20 slots per side, a counter of 0 or 20 reads as empty, and a counter of 40 would
        // read empty too if a side ever filled all 20 slots.
        return matchState[122 + side] % 20 == 0;
    }

    public int shotSpread(int a, int b) {
        return (18 * (a * a) + 20 * a * b - 5 * (b * b) - 1479 * a + 308 * b + 4936) / 10000;
    }

    public int speedFactor(int side) {
        int stat = matchState[2 + side];
        return (54 * stat * stat - 3891 * stat + 2492730) / 1000;
    }

    public int accuracyFactor(int side) {
        int stat = getStat(10, side);
        return (36 * (stat * stat) + 845 * stat + 5990) / 10000;
    }

    public int powerFactor(int side) {
        int stat = getStat(4, side);
        int factor = (3628 * (stat * stat) - 17428 * stat + 29465900) / 1000000;
        // Mode 5 reads the stat at base 82 instead of base 4.
        if (matchState[18 + side] == 5) {
            int altStat = getStat(82, side);
            factor = (3628 * (altStat * altStat) - 17428 * altStat + 29465900) / 1000000;
        }
        return factor;
    }

    public int getStat(int offset, int side) {
        return matchState[offset + side];
    }

    public void computeShotPower(int side, int opponent) {
        powerComputed = true;
        if (tutorialMode) {
            matchState[138 + side] = 0;
            matchState[138 + opponent] = 0;
        } else {
            // For example a stat of 100 gives (14195300 + 2493080) / 1000000 = 16; the result is
            // then kept between 0 and 255.
            int power = (141953 * matchState[26 + side] + 2493080) / 1000000;
            int capped = power < 255 ? power : 255;
            int clamped = capped < 0 ? 0 : capped;
            showPower(clamped, side);
            matchState[138 + side] = clamped;
        }
    }

    public void setPlayerState(int state, int side) {
        matchState[38 + side] = state;
        if ((state & 6) > 0) {
            matchState[88 + side] = 0;
        }
        refreshState();
    }

    public void updatePositions(int side, int other) {
        int x = matchState[42 + side];
        int y = matchState[102 + side];
        int z = matchState[44 + side];
        int otherX = matchState[42 + other];
        int otherY = matchState[102 + other];
        int otherZ = matchState[44 + other];
        int state = matchState[38 + side];
        int otherState = matchState[38 + other];
        int dx = x - otherX;
        int dz = z - otherZ;
        int absDx = Math.abs(x - otherX);
        int absDy = Math.abs(y - otherY);
        // Depth is stretched by 2500/2200 to match the x scale; for example dz 2200 becomes 2500.
        int absDz = Math.abs(2500 * (z - otherZ) / 2200);
        matchState[222] = absDx;
        matchState[223] = absDy;
        matchState[224] = absDz;
        int root = MathUtil.sqrt(absDx * absDx + absDz * absDz);
        // A distance of at least 1 keeps later divisions by it defined.
        int distance = root == 0 ? 1 : root;
        previousDistance[side] = matchState[225];
        int previous = previousDistance[side];
        matchState[225] = distance;
        matchState[230] = 0;
        if ((state & 0x180) > 0) {
            matchState[230] |= matchState[50 + side];
        }
        if ((otherState & 0x180) > 0) {
            matchState[230] |= matchState[50 + other];
        }
        updateFacingSector(side, x, z, otherX, otherZ, absDx, distance);
        if ((state & 0x61) > 0) {
            if (matchState[225] < 1500 && matchState[28 + side] == matchState[28 + other] && (matchState[36 + side] & 0xf) > 0) {
                matchState[96 + side] = 1;
            } else {
                matchState[96 + side] = 0;
            }
        } else {
            matchState[96 + side] = 0;
        }
        // Within 800 units the players count as close.
        if (distance > 800) {
            matchState[90 + side] = 0;
        } else {
            matchState[90 + side] = 1;
        }
        updateRelativeDirection(side, x, z, otherX, otherZ);
        updateRelativeDirection(other, otherX, otherZ, x, z);
        int sideZone = 0;
        int innerX = 1700;
        int outerX = 3100;
        int innerZ = 1400;
        int outerZ = 2800;
        if (Math.abs(z) < innerZ + 600) {
            if (x < -innerX && x > -outerX) {
                sideZone |= 8;
            } else if (x > innerX && x < outerX) {
                sideZone |= 2;
            }
        }
        matchState[46 + side] = sideZone;
        int cornerZone = 0;
        if (z > -outerZ && z < -innerZ) {
            if (x > -outerX && x < -innerX) {
                cornerZone |= 1;
            } else if (x < outerX && x > innerX) {
                cornerZone |= 2;
            }
        } else if (z < outerZ && z > innerZ) {
            if (x > -outerX && x < -innerX) {
                cornerZone |= 8;
            } else if (x < outerX && x > innerX) {
                cornerZone |= 4;
            }
        }
        matchState[50 + side] = cornerZone;
        int unusedZone = 0;
        int halfSide = x > 0 ? 2 : 8;
        matchState[72 + side] = halfSide;
        int cornerDx = Math.abs(x - (x > 0 ? 2499 : -2499));
        int cornerDz = Math.abs(z - (z > 0 ? 2199 : -2199));
        int nearCorner = 0;
        // 9000000 is 3000 squared, so this tests for a point within 3000 units of the corner point
        // at plus or minus 2499 and 2199.
        if (cornerDx * cornerDx + cornerDz * cornerDz < 9000000) {
            // Quadrant bits: 1 for negative x and z, 2 for positive x with negative z, 4 for both
            // positive, 8 for negative x with positive z.
            nearCorner = x > 0 ? z > 0 ? 4 : 2 : z > 0 ? 8 : 1;
        }
        matchState[70 + side] = nearCorner;
        int outside = 0;
        int limitX = 4830;
        int limitZ = 4100;
        if (x < -limitX) {
            outside |= 8;
        } else if (x > limitX) {
            outside |= 2;
        }
        if (z < -limitZ) {
            outside |= 1;
        } else if (z > limitZ) {
            outside |= 4;
        }
        matchState[48 + side] = outside;
        updateFacing(side, other, false);
        updateFacingSector(side, x, z, otherX, otherZ, absDx, distance);
        int unusedRegion = 0;
        int region;
        // Role 2 always reports region 16, whatever its position.
        if (matchState[28 + side] == 2) {
            region = 16;
        } else if (z <= -BOX_MIN_Z) {
            if (Math.abs(x) <= 2500) {
                region = 2;
            } else {
                // This branch always has z at or below -BOX_MIN_Z, so z is negative whenever
                // BOX_MIN_Z is positive.
                region = z < 0 ? 1 : 4;
            }
        } else if (z >= BOX_MIN_Z) {
            if (Math.abs(x) <= 2500) {
                region = 128;
            } else {
                region = z < 0 ? 64 : 256;
            }
        } else {
            region = x < 0 ? 8 : 32;
        }
        matchState[80 + side] = region;
        // Keep the player inside the allowed area
        if (matchState[128 + side] == 0 && (state & 0x180) <= 0 && specialEvent == -1) {
            if (matchState[28 + side] == 2) {
                matchState[102 + side] = side;
                if (Math.abs(x) > KEEPER_MAX_X) {
                    matchState[42 + side] = x < 0 ? -KEEPER_MAX_X : KEEPER_MAX_X;
                }
                if (Math.abs(z) > KEEPER_MAX_Z) {
                    matchState[44 + side] = z < 0 ? -KEEPER_MAX_Z : KEEPER_MAX_Z;
                }
            } else {
                matchState[102 + side] = -(700 + side);
                if (Math.abs(x) > FIELD_MAX_X) {
                    matchState[42 + side] = x < 0 ? -FIELD_MAX_X : FIELD_MAX_X;
                }
                if (Math.abs(z) > FIELD_MAX_Z) {
                    matchState[44 + side] = z < 0 ? -FIELD_MAX_Z : FIELD_MAX_Z;
                }
                // A point inside the central box is pushed out along the axis where it lies
                // farther out, so it leaves by the nearest edge in x or z.
                if (Math.abs(z) < BOX_MIN_Z && Math.abs(x) < BOX_MIN_X) {
                    if (Math.abs(x) > Math.abs(z)) {
                        matchState[42 + side] = x < 0 ? -BOX_MIN_X : BOX_MIN_X;
                    } else {
                        matchState[44 + side] = z < 0 ? -BOX_MIN_Z : BOX_MIN_Z;
                    }
                }
            }
            return;
        }
    }

    public void updateFacingSector(int side, int x, int z, int otherX, int otherZ, int absDx, int distance) {
        // At 50 units or less the bearing is unreliable, so every sector bit is set.
        if (distance <= 50) {
            matchState[36 + side] = 255;
            return;
        }
        int angle = MathUtil.toDegrees(MathUtil.toInt(MathUtil.asin(MathUtil.divide(absDx, distance))));
        int zAdjusted = z > otherZ ? 180 - angle : angle;
        int bearing = x > otherX ? -zAdjusted : zAdjusted;
        int relative = matchState[94 + side] - bearing;
        // Wraps the heading difference into the range -180 to 180; for example 200 becomes 20 -
        // 180 = -160.
        int wrapped = relative > 180 ? relative % 180 - 180 : relative;
        int normalized = wrapped < -180 ? 180 - Math.abs(wrapped) % 180 : wrapped;
        int sector = 0;
        if (normalized >= 0) {
            if (normalized < 45) {
                sector |= 2;
            } else if (normalized < 90) {
                sector |= 8;
            } else if (normalized < 135) {
                sector |= 0x20;
            } else {
                sector |= 0x80;
            }
        }
        // A difference of exactly 0 sets both bit 2 and bit 1.
        if (normalized <= 0) {
            if (normalized > -45) {
                sector |= 1;
            } else if (normalized > -90) {
                sector |= 4;
            } else if (normalized > -135) {
                sector |= 0x10;
            } else {
                sector |= 0x40;
            }
        }
        matchState[36 + side] = sector;
    }

    public void updateRelativeDirection(int side, int x, int z, int otherX, int otherZ) {
        int none = 0;
        int horizontal;
        if (x - otherX > 0) {
            horizontal = none | 8;
        } else {
            horizontal = none | 2;
        }
        int direction;
        if (z - otherZ > 0) {
            direction = horizontal | 1;
        } else {
            direction = horizontal | 4;
        }
        matchState[34 + side] = direction;
    }

    public void setHeading(int side, int angle) {
        matchState[94 + side] = angle;
        matchState[96 + side] = 0;
        // A negative angle faces side 2, and zero or more faces side 1.
        if (angle < 0) {
            matchState[32 + side] = 2;
        } else {
            matchState[32 + side] = 1;
        }
    }

    public boolean faceDirection(int side, int direction) {
        // A side locked onto facing the other player ignores direction requests.
        if (matchState[96 + side] == 1) {
            return false;
        }
        int previous = matchState[32 + side];
        int unused = 0;
        int angle = direction == 2 ? -90 : 90;
        matchState[94 + side] = angle;
        matchState[32 + side] = direction;
        return previous != direction;
    }

    public void updateFacing(int side, int other, boolean force) {
        int samePosition = matchState[42 + side] == matchState[42 + other] && matchState[44 + side] == matchState[44 + other] ? 1 : 0;
        int facingOther = matchState[96 + side];
        // State 128 turns the player toward the field from its corner; each corner bit maps to a
        // diagonal of plus or minus 45 or 135 degrees.
        if (matchState[38 + side] == 128) {
            if (matchState[128 + side] != 0) {
                return;
            }
            matchState[96 + side] = 0;
            int otherX = matchState[42 + other];
            int otherZ = matchState[44 + other];
            int x = matchState[42 + side];
            int z = matchState[44 + side];
            int corner = matchState[50 + side];
            int angle;
            if ((corner & 1) > 0) {
                angle = 45;
            } else if ((corner & 2) > 0) {
                angle = -45;
            } else if ((corner & 4) > 0) {
                angle = -135;
            } else {
                angle = 135;
            }
            setHeading(side, angle);
        } else if (facingOther == 1 && samePosition == 0 && (force || matchState[128 + side] == 0)) {
            int angle;
            if (matchState[42 + side] < matchState[42 + other]) {
                angle = 90;
            } else {
                angle = -90;
            }
            setHeading(side, angle);
            matchState[96 + side] = 1;
        }
    }

    public boolean requestMoveAction(int side, int directionFlags) {
        if (directionFlags == 0) {
            return false;
        }
        // Picks one of four move actions from two choices: whether the state is 2, and whether
        // direction bit 1 is set.
        requestAction(side, (matchState[38 + side] == 2 ? 1 : 0) != 0 ? (directionFlags & 1) > 0 ? 22 : 24 : (directionFlags & 1) > 0 ? 23 : 25, 2, true);
        return false;
    }
}
