package unnamed;

public class MenuScreen {
	public static final int[] ROW_OFFSETS;
	public int controlMode;
	public int mode;
	public boolean[] flags;
	public int errorCount;
	public boolean swapSides = false;
	public boolean enabled;
	public static final int[] baseScores;
	public int currentValue;
	public int[] state;
	public int[] textOffsets;
	public boolean[] flags2 = new boolean[]{false, false};
	public int[] costs2;
	public boolean finished2;
	public boolean hasExtra;
	public int playerClass;
	public boolean autoPlay = false;
	public boolean soundEnabled = false;
	public boolean dirty3;
	public boolean forceInput = false;
	public int bestScore;
	public int animFrame;
	public int lineIndex;
	public int levelIndex;
	public int currentLevel;
	public int extraRows;
	public int[] cellValues;
	public static final int[] levelTable;
	public int damage;
	public int blockHeight;
	public int[] buffer3;
	public static final int crossX;
	public static int barFullWidth;
	public int[] minLimit = new int[2];
	public int[] maxLimit = new int[2];
	public int[] lowBound = new int[2];
	public int[] highBound = new int[2];
	public int[] centerTime = new int[2];
	public int[] markerPos = new int[2];
	public boolean[] markerFrozen = new boolean[2];
	public boolean[] active = new boolean[2];
	public static int frameCount;
	public int fadeAlpha = 125;
	public int cursor;
	public int[] countdown3 = new int[2];
	public GameCanvas engine;
	public boolean finished;
	public long lastTick;
	public Object[] items;
	public int screenId;
	public int bitmapIndex;
	public boolean initialized = false;
	public boolean isPaused = false;
	public int[] counterValues = new int[2];
	public int[] targetPosY = new int[2];
	public boolean[] blocked = new boolean[2];
	
	public void followTarget(int keyCode) {
		// Keys are remapped by layout unless in level 6, where only screens 383 and 378 get the
		// remapping.
		if(this.levelIndex != 6 || this.screenId == 383 || this.screenId == 378) {
			if(GameCanvas.layoutMode == 0) {
				if(keyCode == GameCanvas.keyUp) {
					keyCode = GameCanvas.keyLeft;
				}

				if(keyCode == GameCanvas.keyDown) {
					keyCode = GameCanvas.keyRight;
				}

				if(keyCode == GameCanvas.keyFireA) {
					keyCode = GameCanvas.keyFireB;
				}

				if(keyCode == GameCanvas.keyFireC) {
					keyCode = GameCanvas.keyFireD;
				}

				if(keyCode == GameCanvas.keyStart) {
					keyCode = GameCanvas.keyMenu;
				}

				if(keyCode == GameCanvas.keyBack) {
					keyCode = GameCanvas.keyConfirm;
				}
			} else {
				// In the other layout, two source keys fold onto one target in several places, so
				// the mapping cannot be inverted.
				if(keyCode == GameCanvas.keyUp || keyCode == GameCanvas.keyBack) {
					keyCode = GameCanvas.keyLeft;
				}

				if(keyCode == GameCanvas.keyDown) {
					keyCode = GameCanvas.keyRight;
				}

				if(keyCode == GameCanvas.keyStart) {
					keyCode = GameCanvas.keyFireB;
				}

				if(keyCode == GameCanvas.keyFireC || keyCode == GameCanvas.keyCancel) {
					keyCode = GameCanvas.keyFireD;
				}

				if(keyCode == GameCanvas.keyFireA) {
					keyCode = GameCanvas.keyMenu;
				}

				if(keyCode == GameCanvas.keySelect) {
					keyCode = GameCanvas.keyConfirm;
				}
			}
		}

		int slot = this.swapSides?1:0;
		// The right side accepts input only in control mode 2; the left side accepts it in any
		// mode but 1, or in mode 1 when forceInput is set.
		boolean inputAllowed = this.swapSides?this.controlMode == 2:this.controlMode != 1 || this.forceInput;
		int keyBit = this.engine.keyMap.bitFor(keyCode);
		// A press counts once per slot: state[136 + slot] must still be 0, and it is set to 1
		// below so later presses in the same window are ignored.
		if(this.active[slot] && this.state[136 + slot] == 0 && (GameCanvas.keyMask & keyBit) > 0 && inputAllowed) {
			int elapsed = GameCanvas.frameTime() - frameCount;
			// The window is open on both ends, so a press exactly at minLimit or maxLimit is
			// ignored.
			if(elapsed < this.maxLimit[slot] && elapsed > this.minLimit[slot]) {
				this.state[136 + slot] = 1;
				this.markerFrozen[slot] = true;
				int center = this.centerTime[slot];
				// The pull grows with the distance from the center, scaled by fadeAlpha over the
				// window width. With a window of 1000, fadeAlpha 125 and a press 400 from the
				// center, the pull is 400 * 125 / 1000 = 50.
				int pull = Math.abs(center - elapsed) * this.fadeAlpha / (this.maxLimit[slot] - this.minLimit[slot]);
				// Move the hit time towards the center without passing it
				int hitTime;
				if(elapsed > center) {
					if((hitTime = elapsed - pull) < center) {
						hitTime = center;
					}
				} else if((hitTime = elapsed + pull) > center) {
					hitTime = center;
				}

				byte perfect = 0;
				// A corrected hit within 39 of the center counts as perfect. It then succeeds
				// whatever lowBound and highBound say, draws at mid-bar and records zero error.
				if(Math.abs(hitTime - this.centerTime[slot]) < 40) {
					perfect = 1;
				}

				if(hitTime > this.lowBound[slot] && hitTime < this.highBound[slot] || perfect != 0) {
					this.state[132 + slot] = 1;
				} else {
					this.state[132 + slot] = 0;
				}

				// The marker scales the hit time linearly over the window onto the bar width. For
				// a window of 0..1000 and a bar of 200, a hit at 250 draws at x = 50.
				this.markerPos[slot] = perfect != 0?barFullWidth >>> 1:(hitTime - this.minLimit[slot]) * barFullWidth / (this.maxLimit[slot] - this.minLimit[slot]);
				// The stored error is the distance from the center after the pull, not the raw
				// press error.
				this.state[134 + slot] = perfect != 0?0:Math.abs(hitTime - this.centerTime[slot]);
			}
		}

		// Every key is passed on, after any remapping, whether or not it landed in the timing
		// window.
		this.getDefaultOffset(keyCode);
	}
	
	public void onEvent(int event) {
	}
	
	public void onStart() {
		if(this.levelIndex == 6) {
			this.switchScreen(3, 222);
		}

		if(this.autoPlay) {
			this.stopCurrentTrack();
		}
	}
	
	public void onResult() {
	}
	
	public void onLayout(int width, int height) {
	}
	
	public void onPause() {
	}
	
	/**
	 * Plans a move for unit toward or around target. Returns 1 when the unit's order is cleared or
	 * a slot is assigned, 0 after switching screen in case 21, and 2 otherwise. A new destination
	 * is stored only while move stays true.
	 */
	public int applyCommand(int unit, int target, int command) {
		int destX = 0;
		int destY = 0;
		int unitX = this.stateAt(42, unit);
		int unitY = this.stateAt(44, unit);
		int targetX = this.stateAt(42, target);
		int targetY = this.stateAt(44, target);
		// The result is discarded; only the call itself is kept.
		this.stateAt(38, unit);
		int targetFlags = this.stateAt(38, target);
		boolean move = true;
		switch(command) {
		case 1:
			destX = targetX;
			destY = targetY;
			break;
		case 2:
			if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
				int steerX = this.counterValues[unit];
				int steerY = this.targetPosY[unit];
				// Any steered coordinate that lands inside the box, on either side of zero, is
				// pushed to the fixed values ±3700 and ±3400, so the unit never stops inside it.
				int clampedX = steerX < 0 && steerX > -5600?-3700:steerX;
				destX = clampedX >= 0 && clampedX < 5600?3700:clampedX;
				int clampedY = steerY < 0 && steerY > -5000?-3400:steerY;
				destY = clampedY >= 0 && clampedY < 5000?3400:clampedY;
				move = true;
			} else {
				move = false;
			}
			break;
		case 3:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					// These cases clamp to ±3100 and ±2800 instead, just outside a box 6200 wide
					// and 5600 high.
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				// Aims 600 units behind the target, on its heading plus 180 degrees. Cases 4 and 5
				// use +112 and -112 degrees and case 6 uses the heading itself.
				int angle = FixedMath.fromInt(this.state[94 + target] + 180);
				int radius = FixedMath.fromInt(600);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				destX = targetX + FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				destY = targetY + offsetY;
				if((targetFlags & 6) == 0) {
					this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
					move = false;
				}
			}

			// When targetFlags bit 2 or 4 is set, the unit goes straight for the target if the
			// point is outside the region for side 2, or inside it on either axis for side 1.
			if((targetFlags & 6) > 0 && (this.state[28 + unit] == 2 && (Math.abs(destX) > 2500 || Math.abs(destY) > 2200) || this.state[28 + unit] == 1 && (Math.abs(destX) < 2500 || Math.abs(destY) < 2200))) {
				destX = targetX;
				destY = targetY;
				move = true;
			}
			break;
		case 4:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				int heading = this.state[94 + target];
				heading += 112;
				int angle = FixedMath.fromInt(heading);
				int radius = FixedMath.fromInt(600);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				destX = targetX + FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				destY = targetY + offsetY;
				if((targetFlags & 6) == 0) {
					this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
					move = false;
				}
			}

			if((targetFlags & 6) > 0 && (this.state[28 + unit] == 2 && (Math.abs(destX) > 2500 || Math.abs(destY) > 2200) || this.state[28 + unit] == 1 && (Math.abs(destX) < 2500 || Math.abs(destY) < 2200))) {
				destX = targetX;
				destY = targetY;
				move = true;
			}
			break;
		case 5:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				int heading = this.state[94 + target];
				heading -= 112;
				int angle = FixedMath.fromInt(heading);
				int radius = FixedMath.fromInt(600);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				destX = targetX + FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				destY = targetY + offsetY;
				if((targetFlags & 6) == 0) {
					this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
					move = false;
				}
			}

			if((targetFlags & 6) > 0 && (this.state[28 + unit] == 2 && (Math.abs(destX) > 2500 || Math.abs(destY) > 2200) || this.state[28 + unit] == 1 && (Math.abs(destX) < 2500 || Math.abs(destY) < 2200))) {
				destX = targetX;
				destY = targetY;
				move = true;
			}
			break;
		case 6:
			int angle6 = FixedMath.fromInt(this.state[94 + target]);
			int radius6 = FixedMath.fromInt(600);
			int offsetY6 = FixedMath.toInt(FixedMath.multiply(radius6, FixedMath.sinVariant(angle6)));
			destX = targetX + FixedMath.toInt(FixedMath.multiply(radius6, FixedMath.cos(angle6)));
			destY = targetY + offsetY6;
			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 7:
			if(unit == 0) {
				this.steerAround(unit, -1250, 0, targetX, targetY, 600, 600);
			} else {
				this.steerAround(unit, 1250, 0, targetX, targetY, 600, 600);
			}

			move = false;
			break;
		case 8:
			// Steers to the corner just inside ±2500 and ±2200 on the unit's own quadrant. If
			// steering changes that corner, the order is dropped and 1 is returned.
			destX = unitX > 0?2499:-2499;
			destY = unitY > 0?2199:-2199;
			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				if(Math.abs(this.counterValues[unit]) != 2499 || Math.abs(this.targetPosY[unit]) != 2199) {
					this.clearQueue(unit);
					this.state[140 + unit] = -1;
					this.state[64 + unit] = Integer.MAX_VALUE;
					this.state[114 + unit] = 0;
					this.state[78 + unit] = 0;
					this.blocked[unit] = false;
					return 1;
				}

				move = false;
			}
			break;
		case 9:
			int facing9 = this.state[32 + target];
			if(facing9 != 2 && facing9 != 1) {
				destX = targetX;
				destY = unitY;
			} else {
				destX = unitX;
				destY = targetY;
			}

			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 10:
			int facing10 = this.state[32 + target];
			if(facing10 != 2 && facing10 != 1) {
				destX = unitX < targetX?-5430:5430;
				destY = unitY;
			} else {
				destX = unitX;
				destY = targetY > 0?-4700:4700;
			}

			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 11:
			if(this.state[28 + unit] == 2) {
				destY = unitY;
				destX = unitX > 0?2500:-2500;
			} else {
				destY = 0;
				destX = unitX > 0?crossX:-crossX;
				this.steerAround(unit, destX, destY, 0, 0, 5000, 4400);
				move = false;
			}
			break;
		case 12:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				int heading = this.state[94 + target];
				// Sides by 90 degrees, with the sign taken from the target's bits masked by
				// state[85]. If the result falls outside the allowed area, the point is mirrored
				// to three times the offset on the far side.
				int side = (this.state[36 + target] & this.state[85]) > 0?90:-90;
				int angle = FixedMath.fromInt(heading + side);
				int radius = FixedMath.fromInt(300);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				int offsetX = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				destX = targetX + offsetX;
				destY = targetY + offsetY;
				if(this.state[28 + target] == this.state[1]) {
					if(destX < 2800 || destY < 2500 || destX > 5130 || destY > 4400 || destX > -2800 || destY > -2500 || destX < -5130 || destY < -4400) {
						destX -= offsetX << 2;
						destY -= offsetY << 2;
					}
				} else if(destX > 2200 || destY > 1900 || destX < -2200 || destY < -1900) {
					destX -= offsetX << 2;
					destY -= offsetY << 2;
				}
			}

			if((targetFlags & 6) > 0) {
				destX = targetX;
				destY = targetY;
				move = true;
			} else if(Math.abs(destX) != 2500 || Math.abs(destY) != 4700) {
				this.clearQueue(unit);
				this.state[140 + unit] = -1;
				this.state[64 + unit] = Integer.MAX_VALUE;
				this.state[114 + unit] = 0;
				this.state[78 + unit] = 0;
				this.blocked[unit] = false;
				return 1;
			}
			break;
		case 13:
			this.beginTurn(unit);
			break;
		case 14:
			if(this.state[72 + target] == 8) {
				destX = -2500;
				destY = unitY;
			} else if(this.state[72 + target] == 2) {
				destX = 2500;
				destY = unitY;
			}

			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 15:
			this.state[76 + unit] = 1;
			destY = -2200;
			destX = -2500;
			break;
		case 16:
			this.state[76 + unit] = 2;
			destY = -2200;
			destX = 2500;
			break;
		case 17:
			this.state[76 + unit] = 8;
			destY = 2200;
			destX = -2500;
			break;
		case 18:
			this.state[76 + unit] = 4;
			destY = 2200;
			destX = 2500;
			break;
		case 19:
			int stepX19 = this.state[222];
			int stepY19 = this.state[224];
			destX = unitX + (unitX < targetX?-stepX19:stepX19);
			destY = unitY + (unitY < targetY?-stepY19:stepY19);
			break;
		case 20:
			int rawStepX = this.state[222];
			int rawStepY = this.state[224];
			// Steps below 10 are raised to 10, so the unit always moves away from the target.
			int stepX = rawStepX < 10?10:rawStepX;
			int stepY = rawStepY < 10?10:rawStepY;
			if(this.state[28 + unit] != this.state[28 + target]) {
				destX = unitX + (unitX < targetX?-stepX:stepX);
				destY = unitY + (unitY < targetY?-stepY:stepY);
			} else if(Math.abs(unitX) > 2500 && Math.abs(unitY) > 2200) {
				// In a corner: head along the side whose exit bit is set
				int exits = this.state[34 + unit];
				if(unitX > 0 && unitY > 0) {
					boolean open = (exits & 3) > 0;
					destX = open?0:5430;
					destY = open?4700:0;
				} else if(unitX < 0 && unitY < 0) {
					boolean open = (exits & 12) > 0;
					destX = open?0:-5430;
					destY = open?-4700:0;
				} else if(unitX > 0 && unitY < 0) {
					boolean open = (exits & 6) > 0;
					destX = open?5430:0;
					destY = open?0:-4700;
				} else {
					boolean open = (exits & 9) > 0;
					destX = open?-5430:0;
					destY = open?0:4700;
				}
			} else {
				destX = unitX + (unitX < targetX?-stepX:stepX);
				destY = unitY + (unitY < targetY?-stepY:stepY);
			}
			break;
		case 21:
			this.clearQueue(unit);
			this.resetLane(unit);
			this.state[126 + unit] = 0;
			this.state[124 + unit] = unit * 5;
			this.state[140 + unit] = -1;
			this.state[64 + unit] = Integer.MAX_VALUE;
			this.state[114 + unit] = 0;
			this.blocked[unit] = false;
			move = false;
			if(this.state[220] == 2 || unit == 1) {
				// Start at a random slot and take the next free one
				int slot;
				// Loops forever if all three entries state[232..234] are taken. Callers must leave
				// one entry at -1.
				for(slot = GameCanvas.nextRandom(3); this.state[232 + slot] != -1; slot = slot + 1 > 2?0:slot + 1) {
				}

				this.assignSlot(slot, unit);
				return 1;
			}

			if(this.state[220] == 4) {
				this.switchScreen(4, 289);
				return 0;
			}
			break;
		case 22:
			this.state[140 + unit] = -1;
			this.state[64 + unit] = Integer.MAX_VALUE;
			this.state[114 + unit] = 0;
			this.blocked[unit] = false;
			move = false;
			this.releaseSlot(unit);
			break;
		}

		if(move) {
			this.blocked[unit] = true;
			this.counterValues[unit] = destX;
			this.targetPosY[unit] = destY;
		}

		return 2;
	}
	
	/**
	 * If the straight path from the unit to (targetX, targetY) crosses the box centered at boxX,
	 * boxY, the unit is sent to the nearest box corner instead. Returns true only when it steered.
	 * Either way the result is written to counterValues and targetPosY, and blocked is set.
	 */
	public boolean steerAround(int unit, int targetX, int targetY, int boxX, int boxY, int boxWidth, int boxHeight) {
		int left = boxX - boxWidth / 2;
		int right = boxX + boxWidth / 2;
		int top = boxY - boxHeight / 2;
		int bottom = boxY + boxHeight / 2;
		int startX = this.state[42 + unit];
		int startY = this.state[44 + unit];
		int endX = targetX;
		int endY = targetY;
		boolean steered = true;
		int resultX;
		int resultY;
		// Only a path that straddles one of the four edge lines is tested for real crossings;
		// otherwise the unit heads straight for the target.
		if(startX <= left && endX >= left || startX <= right && endX >= right || startY <= top && endY >= top || startY <= bottom && endY >= bottom || endX <= left && startX >= left || endX <= right && startX >= right || endY <= top && startY >= top || endY <= bottom && startY >= bottom) {
			int dx = endX - startX;
			int dy = endY - startY;
			int yAtRight;
			int yAtLeft;
			int xAtTop;
			int xAtBottom;
			// Vertical and horizontal paths would divide by zero, so the edge they cannot cross
			// gets MAX_VALUE, which fails every range test below.
			if(dx == 0) {
				yAtRight = Integer.MAX_VALUE;
				yAtLeft = Integer.MAX_VALUE;
				xAtTop = startX;
				xAtBottom = startX;
			} else if(dy == 0) {
				xAtBottom = Integer.MAX_VALUE;
				xAtTop = Integer.MAX_VALUE;
				yAtLeft = startY;
				yAtRight = startY;
			} else {
				// Integer division truncates here, so crossing points near a corner can be off by
				// a unit.
				int intercept = endY - endX * dy / dx;
				yAtLeft = left * dy / dx + intercept;
				yAtRight = right * dy / dx + intercept;
				xAtTop = (top - intercept) * dx / dy;
				xAtBottom = (bottom - intercept) * dx / dy;
			}

			// Bits: 4 left, 8 right, 1 top, 2 bottom edge crossed
			int edges = 0;
			if(yAtLeft > top && yAtLeft < bottom && startX != endY) {
				edges |= 4;
			}

			if(yAtRight > top && yAtRight < bottom && startX != endY) {
				edges |= 8;
			}

			if(xAtTop > left && xAtTop < right && startX != endX) {
				edges |= 1;
			}

			if(xAtBottom > left && xAtBottom < right && startX != endX) {
				edges |= 2;
			}

			if((edges & 1) > 0 && (edges & 2) > 0) {
				// When the path crosses both opposite edges, the side with the smaller total
				// distance from the crossings is kept, plus the edge the path enters by.
				edges = (xAtTop - left + (xAtBottom - left) < right - xAtTop + (right - xAtBottom)?4:8) | (dy > 0?1:2);
			} else if((edges & 4) > 0 && (edges & 8) > 0) {
				edges = (yAtLeft - top + (yAtRight - top) < bottom - yAtLeft + (bottom - yAtRight)?1:2) | (dx > 0?4:8);
			}

			if(edges != 0) {
				// The chosen corner sits at ±half the width and height from the box center.
				// Example: for a box at (0, 0) of 5000 by 4400, the corners are (±2500, ±2200).
				resultX = boxX + ((edges & 8) > 0?1:-1) * (boxWidth / 2);
				resultY = boxY + ((edges & 2) > 0?1:-1) * (boxHeight / 2);
				if(resultX == startX && resultY == startY) {
					// Already at that corner: move on to the neighbouring one
					int spanX;
					if(startX > boxX) {
						spanX = xAtTop - left + (xAtBottom - left);
					} else {
						spanX = right - xAtTop + (right - xAtBottom);
					}

					int spanY;
					if(startY < boxY) {
						spanY = bottom - yAtLeft + (bottom - yAtRight);
					} else {
						spanY = yAtLeft - top + (yAtRight - top);
					}

					// Moves one full box side to the adjacent corner, along the axis with the
					// smaller span.
					if(spanY < spanX) {
						resultY -= ((edges & 2) > 0?1:-1) * boxHeight;
					} else {
						resultX -= ((edges & 8) > 0?1:-1) * boxWidth;
					}
				}
			} else {
				steered = false;
				resultX = endX;
				resultY = endY;
			}
		} else {
			steered = false;
			resultX = endX;
			resultY = endY;
		}

		this.blocked[unit] = true;
		this.counterValues[unit] = resultX;
		this.targetPosY[unit] = resultY;
		return steered;
	}
	
	public void onPrepare() {
		this.initialized = true;
		if(this.levelIndex == 8) {
			// Only when errorCount matches extraRows are the eight cell values written into slot
			// bytes 26..33.
			if(this.screenId == 510 && this.errorCount == this.extraRows) {
				this.damage = 300;

				for(int i = 0; i < 8; ++i) {
					this.setSlotByte(this.errorCount, 26 + i, this.cellValues[i]);
				}
			}
		} else if(this.levelIndex == 3 && this.screenId == 242) {
			int keys = this.engine.keyState;
			// Settings are applied only while key bit 64 is held.
			if((keys & 64) > 0) {
				this.soundEnabled = this.autoPlay = this.finished2;
				this.dirty3 = this.hasExtra;
				GameCanvas.setPlayerClass(this.playerClass);
			}
		}

	}
	
	public void onSelect() {
		this.setMenuMode(4);
		if(this.levelIndex == 5) {
			if(this.screenId == 339) {
				this.items[35] = this.buildItem(this.resolveIndex(this.bitmapIndex));
			}
		} else if(this.levelIndex == 7) {
			if(this.screenId == 413) {
				this.items[35] = this.buildItem(this.resolveIndex(this.bitmapIndex));
			}
		} else if(this.screenId == 485 || this.screenId == 536) {
			byte[] data = (byte[]) this.items[59];
			if(this.screenId == 485) {
				// Screen 485 goes to 495 and screen 536 goes to 541 when the check passes. Both go
				// to 490 when it fails.
				if(this.checkBytes(data, 0, data.length)) {
					this.switchScreen(8, 495);
				} else {
					this.switchScreen(8, 490);
				}
			} else if(this.screenId == 536) {
				if(this.checkBytes(data, 0, data.length)) {
					this.switchScreen(8, 541);
				} else {
					this.switchScreen(8, 490);
				}
			}
		}
	}
	
	public void onCancel() {
		this.setMenuMode(3);
		if(this.levelIndex == 5) {
			if(this.screenId == 339) {
				this.items[35] = this.buildItem(this.resolveIndex(this.bitmapIndex));
			}
		} else if(this.levelIndex == 7 && this.screenId == 413) {
			this.items[35] = this.buildItem(this.resolveIndex(this.bitmapIndex));
		}
	}
}
