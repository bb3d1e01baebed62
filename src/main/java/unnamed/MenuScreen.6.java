package unnamed;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    public Engine engine;
    public boolean finished = false;
    public boolean autoPlay = false;
    public int currentLevel;
    public int[] barOffset = new int[2];
    public Animator animator;
    public int[] state;
    public int[] dataTable;
    public int[] charCodes;
    public boolean[] flipped = new boolean[2];
    public Image spriteImage;
    public static final int clampX;
    public static final int clampY;
    public static final int crossX;
    public static final int lineY;
    public static final int boundsX;
    public static final int boundsY;
    public int activeSide = -1;
    public int blockedDir;
    public static final int[] valueTable;
    public BitmapSet bitmapSetA;
    public BitmapSet bitmapSetB;
    public int[] counters = new int[2];
    public boolean[] sideActive = new boolean[2];
    public int mode;
    public boolean dirty = false;
    public int[] counterValues = new int[2];
    public int[] targetPosY = new int[2];
    public boolean[] blocked = new boolean[2];
    public int animStep;
    public int totalScore;
    public boolean busy = false;
    public boolean ready;
    public int[] costs;
    public int cursor;
    public boolean[] flags;
    public int[] buffer;
    public int[] secondaryState;
    public int endTime;
    public int flagBits;
    public boolean cancelled;
    public boolean paused = false;
    public boolean hasCheckpoint = false;
    public static final int[] offsetTable;

    /**
     * Direction bits used throughout: 1 up, 4 down, 8 left, 2 right. Returns true only when the
     * unit's position was actually stepped this call.
     */
    public boolean moveUnit(int side) {
        if (paused && !hasCheckpoint && side == 0 && mode == 0) {
            state[114 + side] = 0;
            return false;
        }
        if (state[128 + side] > 0 || state[30 + side] == 1)
            return false;
        int action = state[38 + side];
        int unitX = state[42 + side];
        int unitY = state[44 + side];
        boolean smooth = true;
        if ((action & 0x1fc1e0) > 0)
            return false;
        int stepX;
        int stepY;
        int moveDir;
        if (blocked[side]) {
            stepX = counterValues[side] - unitX;
            stepY = targetPosY[side] - unitY;
            // Halve the offset toward the target until its Manhattan length is at most 181. The
            // product at line 133 is shifted left by 16, so a larger offset would overflow.
            // Halving also clears smooth, which forces the speed rescale below.
            while (Math.abs(stepX) + Math.abs(stepY) > 181) {
                stepX /= 2;
                stepY /= 2;
                smooth = false;
            }
            // Build the direction bits from the signs of the offset. For example, (-50, 30) gives
            // 8 | 4.
            moveDir = (stepX != 0 ? stepX < 0 ? 8 : 2 : 0) | (stepY != 0 ? stepY < 0 ? 1 : 4 : 0);
        } else if ((action & 0x210) > 0) {
            moveDir = state[114 + side];
            if (moveDir == 0)
                return false;
            stepX = 0;
            stepY = 0;
            if ((moveDir & 4) > 0)
                stepY += 100;
            if ((moveDir & 1) > 0)
                stepY -= 100;
            if ((moveDir & 8) > 0)
                stepX -= 100;
            if ((moveDir & 2) > 0)
                stepX += 100;
        } else {
            if (side == 0 && (dirty || mode == 1))
                return false;
            if (side == 1 && (!dirty || mode == 1 || mode == 0))
                return false;
            if ((action & 0xf) > 0 && blockedDir == -1) {
                if (activeSide > -1)
                    return false;
                moveDir = (Input.keyState & Engine.KEY_UP) > 0 ? 1 : 0;
                moveDir |= (Input.keyState & Engine.KEY_DOWN) > 0 ? 4 : 0;
                moveDir |= (Input.keyState & Engine.KEY_LEFT) > 0 ? 8 : 0;
                moveDir |= (Input.keyState & Engine.KEY_RIGHT) > 0 ? 2 : 0;
                if (moveDir == 0) {
                    state[114 + side] = moveDir;
                    return false;
                }
                // opposite directions cancel out
                if ((moveDir & 5) == 5)
                    moveDir &= 0xa;
                if ((moveDir & 0xa) == 10)
                    moveDir &= 5;
                stepX = 0;
                stepY = 0;
            } else {
                moveDir = state[114 + side];
                if (moveDir == 0)
                    return false;
                stepX = unitX;
                stepY = unitY;
            }
            if ((moveDir & 4) > 0)
                stepY += 100;
            if ((moveDir & 1) > 0)
                stepY -= 100;
            if ((moveDir & 8) > 0)
                stepX -= 100;
            if ((moveDir & 2) > 0)
                stepX += 100;
        }
        // Actions 4 and 2 do not move the unit. They end in commandTurn, and only when the screen
        // is not paused.
        if (action != 4 && action != 2) {
            state[114 + side] = moveDir;
            int absX = Math.abs(stepX) << 16;
            int absY = Math.abs(stepY) << 16;
            // stepX*stepY terms stay small because the offset was capped at 181 or built from ±100
            // steps.
            int length = FixedMath.sqrt(stepX * stepX + stepY * stepY << 16);
            int speed = computeSpeed(side, action);
            // Rescale to the unit's speed unless the unit is homing on a target it can reach
            // within one step. In that case the exact remaining offset is kept, so it lands on the
            // target.
            if (speed < length >>> 16 || !blocked[side] || !smooth) {
                // Heading in degrees from arcsin(|x|/length). Moving down gives 0..90. Moving up
                // adds 90, and straight up is 180. For example, (100, 0) gives 90 and (0, -100)
                // gives 180. The sign of x is applied on the next line.
                int angle = FixedMath.toInt(FixedMath.toDegrees(FixedMath.arcSin(FixedMath.divide(absX, length))))
                        + (stepY < 0 ? stepX == 0 && stepY != 0 ? 180 : 90 : 0);
                int signedAngle = stepX < 0 ? -angle : angle;
                int angle1 = state[94 + side];
                int angle2 = signedAngle;
                if (angle1 < 0)
                    angle1 = 360 + angle1;
                if (angle2 < 0)
                    angle2 = 360 + angle2;
                // Both headings are mapped to 0..359 before comparing. Under 45 degrees counts as
                // forward (1), over 135 as reverse (4), otherwise side 2 or 8. computeSpeed reads
                // this value.
                int delta = angle2 - angle1;
                if (Math.abs(delta) < 45)
                    state[162 + side] = 1;
                else if (Math.abs(delta) > 135)
                    state[162 + side] = 4;
                else if (delta > 0)
                    state[162 + side] = 2;
                else
                    state[162 + side] = 8;
                // Scale the unit vector by speed while keeping each axis's sign. For example,
                // speed 100 on (100, 100) gives about (70, 70).
                stepX = (stepX < 0 ? -1 : 1) * (FixedMath.multiply(speed << 16, FixedMath.divide(absX, length)) >>> 16);
                stepY = (stepY < 0 ? -1 : 1) * (FixedMath.multiply(speed << 16, FixedMath.divide(absY, length)) >>> 16);
            }
            int class1 = state[28 + side];
            boolean move = false;
            int stepYs = 0;
            // Each axis is clamped by its own call. The low 16 bits of each result are the
            // distance actually moved, not the blocked part.
            if (stepY > 0) {
                move = true;
                int i1 = clampUpper(side, action, class1, stepY, false);
                if ((action & 0x210) > 0)
                    stepYs += i1 & 0xffff;
            }
            if (stepY < 0) {
                move = true;
                int j1 = clampLower(side, action, class1, Math.abs(stepY), false);
                if ((action & 0x210) > 0)
                    stepYs = j1 & 0xffff;
            }
            if (stepX < 0) {
                move = true;
                int k1 = clampNegative(side, action, class1, Math.abs(stepX), false);
                if ((action & 0x210) > 0)
                    stepYs = k1 & 0xffff;
                turnTo(side, 2);
            }
            if (stepX > 0) {
                move = true;
                int l1 = clampPositive(side, action, class1, stepX, false);
                if ((action & 0x210) > 0)
                    stepYs = l1 & 0xffff;
                turnTo(side, 1);
            }
            // For actions in 0x210, distance moved first uses up the remaining allowance in
            // state[108]. When that allowance reaches zero the mode switches to 16. Any distance
            // beyond it comes out of the budget in state[110]. When that budget goes negative, the
            // unit returns to mode 1 and stops homing.
            if ((action & 0x210) > 0) {
                int remYs = state[108 + side];
                int stepXs = state[110 + side];
                if (remYs > 0) {
                    if (remYs > stepYs) {
                        remYs -= stepYs;
                        stepYs = 0;
                    } else {
                        stepYs -= remYs;
                        remYs = 0;
                        setMode(16, side);
                    }
                }
                if (stepYs > 0)
                    stepXs -= stepYs;
                if (stepXs < 0) {
                    setMode(1, side);
                    state[114 + side] = 0;
                    blocked[side] = false;
                }
                state[108 + side] = remYs;
                state[110 + side] = stepXs;
            }
            // Project the new world position and store it in state[104]/[106]. The sprite offset
            // is then updated: bitmapSetA for side 0, bitmapSetB for side 1.
            if (move) {
                int j2 = stateAt(42, side);
                int k2 = stateAt(102, side);
                int l2 = stateAt(44, side);
                int x = projectX(j2, k2, l2);
                int y = projectY(j2, k2, l2);
                state[104 + side] = x;
                state[106 + side] = y;
                if (side == 0)
                    bitmapSetA.setOffset(x, y);
                else
                    bitmapSetB.setOffset(x, y);
            }
            return move;
        }
        if (paused)
            return false;
        return commandTurn(side, moveDir);
    }

    // returns the distance moved in the low 16 bits and the blocked part in the high 16 bits
    public int clampUpper(int side, int action, int class1, int x, boolean flag) {
        int i1 = 0;
        int j1 = state[44 + side];
        int k1 = state[42 + side];
        int l1 = j1 + x;
        if (class1 == 2) {
            if (l1 > clampY) {
                i1 += Math.abs(l1 - clampY);
                l1 = clampY;
                // Hitting the class 2 edge while in a 0x3c00 action with state[50] positive
                // cancels the unit's action. Its queue is cleared only when not paused, command
                // 143 is issued, and the chain is drained toward the other side.
                if (!flag && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearQueue(side);
                    issueCommand(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                }
            }
        } else if (class1 == 1) {
            boolean flag4 = false;
            if (l1 > boundsY) {
                i1 += Math.abs(l1 - boundsY);
                l1 = boundsY;
                if (Math.abs(k1) > clampX)
                    flag4 = true;
                else
                    issueCommand(side, 13, 2, false);
            } else if (l1 > -lineY && l1 < 0 && Math.abs(k1) < crossX) {
                i1 += Math.abs(l1 + lineY);
                l1 = -lineY;
                k1 += Math.abs(k1) < clampX ? 0 : k1 < 0 ? -i1 : i1;
                flag4 = true;
            }
            if ((action & 0x3e10) > 0 && !flag && flag4)
                setIdleState(side);
        }
        state[44 + side] = l1;
        state[42 + side] = k1;
        return x - i1 | i1 << 16;
    }

    /**
     * Mirror of clampUpper for upward movement by p1. It uses the same packed return, with moved
     * distance low and blocked distance high.
     */
    public int clampLower(int side, int action, int class1, int p1, boolean timeout) {
        int stepYs = 0;
        int cury = state[44 + side];
        int curx = state[42 + side];
        cury -= p1;
        if (class1 == 2) {
            if (cury < -clampY) {
                stepYs += Math.abs(cury + clampY);
                cury = -clampY;
                if (!timeout && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearQueue(side);
                    issueCommand(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                }
            }
        } else if (class1 == 1) {
            boolean stuck = false;
            if (cury < -boundsY) {
                stepYs += Math.abs(cury + boundsY);
                cury = -boundsY;
                stuck = true;
            } else if (cury < lineY && cury > 0 && Math.abs(curx) < crossX) {
                stepYs += Math.abs(cury - lineY);
                curx += Math.abs(curx) < clampX ? 0 : curx < 0 ? -stepYs : stepYs;
                cury = lineY;
                stuck = true;
            }
            if ((action & 0x3e10) > 0 && !timeout && stuck)
                setIdleState(side);
        }
        state[44 + side] = cury;
        state[42 + side] = curx;

        return p1 - stepYs | stepYs << 16;
    }

    /**
     * Mirror for leftward movement by max. In class 1 the barrier is the vertical edge at crossX
     * for |y| < lineY, and the slide is applied to y.
     */
    public int clampNegative(int side, int action, int class1, int max, boolean flag) {
        int stepYs = 0;
        int cury = state[44 + side];
        int curx = state[42 + side] - max;
        if (class1 == 2) {
            if (curx < -clampX) {
                stepYs += Math.abs(curx + clampX);
                curx = -clampX;
                if (!flag && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearQueue(side);
                    issueCommand(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                } else if (!flag && (action & 0x210) > 0) {
                    curx = -clampX;
                    state[114 + side] &= ~8;
                    issueCommand(side, 133, 2, true);
                }
            }
        } else if (class1 == 1) {
            boolean hasNegCurY = false;
            boolean stuckCrossY = false;
            if (curx < -boundsX) {
                stepYs += Math.abs(curx + boundsX);
                curx = -boundsX;
                hasNegCurY = true;
            } else if (curx < crossX && curx > 0 && Math.abs(cury) < lineY) {
                stepYs += Math.abs(curx - crossX);
                cury += Math.abs(cury) < clampY ? 0 : cury < 0 ? -stepYs : stepYs;
                curx = crossX;
                stuckCrossY = true;
            }
            if ((action & 0x3e10) > 0 && !flag) {
                if (hasNegCurY)
                    setIdleState(side);
                else if (stuckCrossY)
                    setStateByFlag(side, action);
            }
        }
        state[44 + side] = cury;
        state[42 + side] = curx;

        return max - stepYs | stepYs << 16;
    }

    /**
     * Mirror of clampNegative for rightward movement.
     */
    public int clampPositive(int side, int action, int class1, int max, boolean flag) {
        int stepYs = 0;
        int cury = state[44 + side];
        int curx = state[42 + side] + max;
        if (class1 == 2) {
            if (curx > clampX) {
                stepYs += Math.abs(curx - clampX);
                curx = clampX;
                if (!flag && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearQueue(side);
                    issueCommand(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                } else if (!flag && (action & 0x210) > 0) {
                    curx = clampX;
                    state[114 + side] &= ~2;
                    issueCommand(side, 134, 2, true);
                }
            }
        } else if (class1 == 1) {
            boolean hasPosCurY = false;
            boolean stuckCrossY = false;
            if (curx > boundsX) {
                stepYs += Math.abs(curx - boundsX);
                curx = boundsX;
                hasPosCurY = true;
            } else if (curx > -crossX && curx < 0 && Math.abs(cury) < lineY) {
                stepYs += Math.abs(curx + crossX);
                cury += Math.abs(cury) < clampY ? 0 : cury < 0 ? -stepYs : stepYs;
                curx = -crossX;
                stuckCrossY = true;
            }
            if ((action & 0x3e10) > 0 && !flag) {
                if (hasPosCurY)
                    setIdleState(side);
                else if (stuckCrossY)
                    setStateByFlag(side, action);
            }
        }
        state[44 + side] = cury;
        state[42 + side] = curx;
        return max - stepYs | stepYs << 16;
    }

    /**
     * Does nothing if command 131 of type 2 is already current, so repeated contact does not
     * restart it every frame.
     */
    public void setIdleState(int side) {
        if (state[118 + side] == 2 && 131 == state[120 + side])
            return;
        clearQueue(side);
        issueCommand(side, 131, 2, false);
    }

    /**
     * Same guard as setIdleState, for command 130. When val is 16, command 18 is queued ahead of
     * it.
     */
    public void setStateByFlag(int side, int val) {
        int i1 = 130;
        if (state[118 + side] == 2 && i1 == state[120 + side])
            return;
        clearQueue(side);
        if (val == 16)
            issueCommand(side, 18, 2, false);
        issueCommand(side, i1, 2, false);
    }

    // pushes one unit away from the other after a hit
    public boolean applyKnockback(int side, int other, int distance, int dx, int dy) {
        // A zero distance counts as handled. It also keeps the divisions at lines 449-450 from
        // dividing by zero.
        if (distance == 0)
            return true;
        int action = state[38 + side];
        int otherAction = state[38 + other];
        if ((action & 0x3e11) != 0 && state[128 + side] <= 0 && state[128 + other] <= 0 && (otherAction & 6) <= 0) {
            int unitX = state[42 + side];
            int unitY = state[44 + side];
            int otherX = state[42 + other];
            int otherY = state[44 + other];
            int push;
            if ((otherAction | 6) > 0)
                push = 600 - distance;
            else if ((otherAction | 0x180) > 0)
                push = 900 - distance;
            else
                push = 300 - distance / 2;
            // A negative push means the units are already farther apart than the push range, so
            // nothing happens.
            if (push < 0)
                return false;
            int class1 = state[28 + side];
            int pushX = Math.abs(dx * push / distance);
            int pushY = Math.abs(dy * push / distance);
            if (unitX < otherX) {
                clampNegative(side, action, class1, pushX, true);
            } else {
                // Pushes toward +x and +y are at least 150. Pushes toward -x and -y have no
                // minimum.
                if (pushX < 150)
                    pushX = 150;
                clampPositive(side, action, class1, pushX, true);
            }
            if (unitY < otherY) {
                clampLower(side, action, class1, pushY, true);
            } else {
                if (pushY < 150)
                    pushY = 150;
                clampUpper(side, action, class1, pushY, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Speed = base × action factor × level factor × heading factor. Example: base 162 at level 0
     * gives factor 82, so speed is 132. Action 0x3e10 multiplies by 1.85, action 8 by 0.5.
     */
    public int computeSpeed(int i1, int j1) {
        int k1 = computeBaseValue(i1);

        if ((j1 & 0x3e10) > 0)
            k1 = k1 * 100 * 185 / 10000;
        else if (j1 == 8)
            k1 = k1 * 100 * 50 / 10000;
        int l1 = state[24 + i1];
        // Quadratic in state[24], capped at 100 percent. Level 0 gives 82. Level 1000 would give
        // 112, which is capped to 100.
        int i2 = (165 * l1 * l1 + 136343 * l1 + 825660000) / 10000000;
        if (i2 > 100)
            i2 = 100;
        int speed = k1 * 100 * i2 / 10000;

        // The heading bucket from moveUnit applies here: reverse runs at half speed, sideways at
        // 80 percent.
        if (state[96 + i1] == 1) {
            int j2 = state[162 + i1];
            if (j2 == 4)
                speed = speed * 50 / 100;
            else if (j2 == 2 || j2 == 8)
                speed = speed * 80 / 100;
        }
        return speed;
    }

    public int computeBaseValue(int exFlag) {
        int val = stateAt(2, exFlag);
        int k1 = 26;
        if (val >= 50 && val <= 69)
            k1 = 27;
        else if (val >= 70 && val <= 84)
            k1 = 29;
        else if (val >= 85 && val <= 94)
            k1 = 30;
        else if (val >= 95 && val <= 99)
            k1 = 32;
        else if (val == 100)
            k1 = 33;
        // Tiers of stateAt(2) give k1 from 26 to 33. The base is then 162 at 26 and 206 at 33,
        // with integer division.
        return 500000 * k1 / 10000 / 8;
    }

    public void increaseLevel(int side) {
        int k1 = state[26 + side];
        int k2;
        if (state[150 + side] > 0)
            k2 = (31262 * k1 + 8368930) / 1000000;
        else
            k2 = (77670 * k1 + 22165000) / 1000000;
        int l1 = state[24 + side] + k2;
        // state[24] never exceeds 1000. The quadratic terms elsewhere stay within int range only
        // because of this cap.
        if (l1 > 1000)
            l1 = 1000;
        state[24 + side] = l1;
    }

    public void decayValueA(int side) {
        int k1 = state[26 + side];
        // Decay is at least 5 per call (at k1 = 0) and never drops state[88] below zero.
        int i1 = (126 * k1 * k1 + 15400 * k1 + 54531500) / 10000000;
        int j1 = state[88 + side] - i1;
        if (j1 < 0)
            j1 = 0;
        state[88 + side] = j1;
    }

    public void decayValueB(int side) {
        int k1 = state[24 + side];
        int i1 = (126 * k1 * k1 + 15400 * k1 + 54531500) / 10000000;
        int j1 = state[86 + side] - i1;
        if (j1 < 0)
            j1 = 0;
        state[86 + side] = j1;
    }

    public boolean rollAndReset(int side, int k1) {
        // Returns false without touching state[88] when the table entry is zero.
        int i1 = readBits(k1 * 309, dataTable, 524347);
        if (i1 == 0)
            return false;
        int j1 = state[88 + side] + i1;
        // The accumulator is capped at 255 because costCurve's cubic term still fits in an int
        // there.
        if (j1 > 255)
            j1 = 255;
        int k2 = costCurve(j1);
        boolean result;
        // On success the accumulator resets to 0. Otherwise it keeps the raised value, so the
        // chance grows on each later roll.
        if (random(1000000000) < k2) {
            state[88 + side] = 0;
            result = true;
        } else {
            state[88 + side] = j1;
            result = false;
        }
        return result;
    }

    public boolean rollAndTrigger(int side, int k1) {
        if (readBits(k1 * 309, dataTable, 524306) == 0)
            return false;
        int i1 = readBits(k1 * 309, dataTable, 524339);
        if (i1 == 0)
            return false;
        int j1 = state[86 + side] + i1;
        if (j1 > 255)
            j1 = 255;
        int chance = costCurve(j1);
        if (random(1000000000) < chance) {
            state[86 + side] = 0;
            state[30 + side] = 1;
            int k2 = state[26 + side];
            int i2 = state[24 + side];
            // Duration is added to Engine.currentTime and stored in state[92]. With both inputs at
            // 0 it is 9376. With both at 1000 it is 4335.
            int duration = (487 * k2 * k2 - 757269 * k2 + 537586000 + 424 * i2 * i2 - 658495 * i2 + 400075000) / 100000;
            state[92 + side] = Engine.currentTime + duration;
            return true;
        }
        state[86 + side] = j1;
        return false;
    }

    /**
     * Cubic in i1 compared against random(1000000000). It is negative at 0, about 997,000,000 at
     * 255, and stays within int range across 0..255.
     */
    public int costCurve(int i1) {
        return 123 * i1 * i1 * i1 - 26550 * i1 * i1 + 2737040 * i1 - 13611500;
    }

    public int getAnimationIndex(int side, int j1) {
        int valLeft = state[126 + side];
        int valMoveLeft = state[118 + side];
        int valMoveRight = state[120 + side];
        int valMoveRight2 = state[50 + side];
        boolean left = state[30 + side] > 0;
        // In mode 2, the animation comes from the dataTable entry for the current command. flipped
        // swaps the left and right offsets for moves 2/4 and 5/6.
        if (valLeft == 2) {
            if (valMoveLeft == 2)
                return readBits(valMoveRight * 309, dataTable, flipped[side] ? 458843 : 458835) - 1;
            if (valMoveLeft == 5)
                return readBits(valMoveRight * 309, dataTable, flipped[side] ? 393500 : 393493) - 1;
            if (valMoveLeft == 4)
                return readBits(valMoveRight * 309, dataTable, flipped[side] ? 458835 : 458843) - 1;
            if (valMoveLeft == 6)
                return readBits(valMoveRight * 309, dataTable, flipped[side] ? 393493 : 393500) - 1;
        }
        int v = state[38 + side];
        if ((v & 0x3e10) > 0)
            return 112;
        if (v == 4)
            return left ? 7 : 14;
        if (v == 2)
            return left ? 8 : 18;
        if (v == 64)
            return 36;
        if (v == 262144)
            return 48;
        if (v == 16384)
            return 73;
        if (v == 65536)
            return 5;
        if (v == 256)
            return (valMoveRight2 & 3) > 0 ? 86 : 85;
        if (v == 8) {
            if (state[114 + side] != 0)
                return 104;
            return 59;
        }
        if (v == 1048576) {
            if (state[114 + side] != 0)
                return 104;
            return 59;
        }
        if (v == 128)
            return (valMoveRight2 & 3) > 0 ? 101 : 100;
        // A unit with no direction input idles with 70 or 40, chosen by state[30]. Any other unit
        // falls through to 114.
        if (state[114 + side] == 0)
            return left ? 70 : 40;
        return 114;
    }
}
