package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;

import wwe09.AppTHQWWE09;

public class MenuScreen {
	public GameCanvas engine;
	public long pressTimer = 0L;
	public boolean autoPlay = false;
	public boolean soundEnabled = false;
	public boolean[] championWon;
	public int deathCount;
	public int cashTotal;
	public int eliminationCount;
	public int eliminationMax;
	public int turnCount;
	public int pageCount;
	public int storedValue;
	public int activeIndex;
	public int selectionIndex;
	public int bufferIndex;
	public int camX;
	public int camY;
	public int levelValue;
	public int coinCount;
	public int quantity;
	public int[] barOffset = new int[2];
	public byte[] rawBytes;
	public int delayValue;
	public Entity entity;
	public int[] state;
	public int[] positionsY;
	public int[] cells;
	public int counter = 0;
	public int[] indexTable;
	public Image[] icons = new Image[2];
	public boolean active;
	public int textIndex;
	public static final int[] BASE_VALUES;
	public static final int[] STEP_VALUES;
	public int stepCount = 8;
	public int delay = 125;
	public int frameIndex;
	public int focusSide = -1;
	public int fadeSteps = 0;
	public boolean ready = false;
	public int amount;
	public int[] counterValues = new int[2];
	public boolean finished = false;
	public boolean loaded;
	public int rowIndex;
	public int menuIndex;
	public Object[] objects;
	public int rangeValue;
	public int offset;
	public int[] entryKinds;
	public int[] entryFlags;
	public int activeSlot3 = 0;
	public int[] championIds;
	public int baseCode;
	public int lastPos;
	public int cycleIndex;
	public int cycleLength = 6;
	public int mode2;
	public int[] rowValues;
	public int entryIndex;
	public int entryLimit;
	public int columns;
	public int columns2;
	public int depth;
	public int dataValue;
	public int hintX;
	public boolean[] flags;
	public boolean[] buttonPressed;
	public int commandIndex;
	public int choice;
	public int dataIndex;
	public int baseTime;
	public static final int[] tagMarkers;
	public static final byte[] separators;
	public int[] header;
	public int[] charCodes;
	public int[] textOffsets;
	public int[] pageOffsets;
	public int[] blockOffsets;
	public int textSize;
	public int pageDataSize;
	public int pageCount2;
	public int entryCount;
	public int textCount;
	public int pageIndexCount;
	public int blockCount;
	public int flagCount;
	public byte[] textData;
	public byte[] buffer;
	public boolean[] visibleFlags;
	public int[] costs;
	public byte[][] cachedBlocks;
	public short[] shortA = new short[11];
	public short[] shortB = new short[11];
	public int[] costs2;
	public int[] bitWidths;
	public int currentTab;
	public boolean enabled;
	public int deathTimer;
	public int totalScore;
	public int roundBudget;
	public int[] counters = new int[10];
	public int bonus;
	public int streak;
	public int comboCount;
	public int chainCount;
	public int hitCount;
	public int animStep;
	public int animTicks;
	public int animIndex;
	public int unlockBits;
	public boolean animDone;
	public boolean cancelled;
	public boolean paused = false;
	public static int sharedValue;
	public byte[] byteTable;
	public int damage;
	public int nextIndex = 0;
	public int target;
	public boolean handled;
	public int accumulator = 0;
	public static final int[][] SLOT_TABLE;
	
	public void advanceTurn() {
		int commandCount = readFlag(columns2);
		if (commandCount > 0) {
			for (int i = 0; i < commandCount; i++) {
				applyCommand(readCellValue(columns2, i));
			}
		}
		int branchCount = readTier(columns2);
		if (branchCount > 0) {
			for (int i = 0; i < branchCount; i++) {
				int flagIndex = readBiasedThree(columns2, i);
				if (flagIndex < 0) {
					columns2 = readBiasedField(columns2, i);
					break;
				}
				int expected = readOneBit(columns2, i);
				boolean bool = false;
				if (expected == 1)
					bool = true;
				if (flagIndex > 0 && flagIndex < 10 && flags[flagIndex] == bool) {
					columns2 = readBiasedField(columns2, i);
					break;
				}
			}
		} else
			columns2++;
		enterLevel(columns2);
	}
	
	public void loadData(String string) {
		try {
			int i = 0;
			DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream(string));
			int j = 197;
			header = new int[j + 1];
			for (i = 0; i < j; i++)
				header[i] = datainputstream.readInt();
			textSize = GameCanvas.getBits(header, 0, 32);
			textData = new byte[textSize];
			for (i = 0; i < textSize; i++)
				textData[i] = datainputstream.readByte();
			pageDataSize = GameCanvas.getBits(header, 40, 15);
			buffer = new byte[pageDataSize];
			for (i = 0; i < pageDataSize; i++)
				buffer[i] = datainputstream.readByte();
			pageCount2 = GameCanvas.getBits(header, 77, 6);
			entryCount = GameCanvas.getBits(header, 73, 4);
			textCount = GameCanvas.getBits(header, 32, 8);
			pageIndexCount = GameCanvas.getBits(header, 67, 6);
			blockCount = GameCanvas.getBits(header, 55, 8);
			flagCount = GameCanvas.getBits(header, 63, 4);
			charCodes = new int[entryCount];
			textOffsets = new int[textCount];
			pageOffsets = new int[pageIndexCount];
			blockOffsets = new int[blockCount];
			// offset tables are packed one after another in the header bits
			int bitPos = 83;
			for (i = 0; i < entryCount; i++) {
				charCodes[i] = GameCanvas.getBits(header, bitPos, 8);
				bitPos += 8;
			}
			for (i = 0; i < textCount; i++) {
				textOffsets[i] = GameCanvas.getBits(header, bitPos, 14);
				bitPos += 14;
			}
			for (i = 0; i < pageIndexCount; i++) {
				pageOffsets[i] = GameCanvas.getBits(header, bitPos, 8);
				bitPos += 8;
			}
			for (i = 0; i < blockCount; i++) {
				blockOffsets[i] = GameCanvas.getBits(header, bitPos, 15);
				bitPos += 15;
			}
			visibleFlags = new boolean[flagCount];
			costs = new int[pageIndexCount];
			cachedBlocks = new byte[pageCount2][];
			visibleFlags[7] = false;
			datainputstream.close();
		} catch (IOException ioexception) {
			return;
		}
	}
	
	public byte[] expandTags(int i) {
		visibleFlags[6] = GameCanvas.textMode == 0;
		byte[] text = getTextBlock(i);
		boolean bool = true;
		int j = 0;
		int maxPasses = 50;
		if (text != null) {
			while (bool) {
				for (int k = 0; k < 4; k++) {
					byte[] marker = getTextBytes(MenuScreen.tagMarkers[k]);
					int pos = indexOfBytes(text, marker, 0);
					while (pos != -1) {
						text = expandTagsOf(text, k);
						pos = indexOfBytes(text, marker, 0);
					}
				}
				bool = false;
				for (int k = 0; k < 4; k++) {
					byte[] marker = getTextBytes(MenuScreen.tagMarkers[k]);
					int pos = indexOfBytes(text, marker, 0);
					if (pos != -1) {
						bool = true;
						break;
					}
				}
				j++;
				if (j >= maxPasses)
					bool = false;
			}
		}
		return text;
	}
	
	public byte[][] splitBytes(byte[] bs, byte[] separator) {
		byte[][] parts = (byte[][]) null;
		int pos = indexOfBytes(bs, separator, 0);
		int separatorLength = separator.length;
		Vector vector = new Vector();
		while (pos != -1) {
			vector.addElement(copyRange(bs, 0, pos));
			bs = copyRange(bs, pos + separatorLength, bs.length);
			pos = indexOfBytes(bs, separator, 0);
		}
		vector.addElement(bs);
		parts = new byte[vector.size()][];
		for (int i = 0; i < vector.size(); i++)
			parts[i] = (byte[]) vector.elementAt(i);
		return parts;
	}
	
	public byte[] replaceBytes(byte[] bs, byte[] pattern, byte[] replacement) {
		byte[] result = null;
		if (bs != null && pattern != null) {
			if (replacement == null) {
				replacement = new byte[1];
				replacement[0] = (byte) 32;
			}
			int length = bs.length;
			int patternLength = pattern.length;
			int replacementLength = replacement.length;
			if (length >= patternLength) {
				int resultLength = length - patternLength + replacementLength;
				int pos = indexOfBytes(bs, pattern, 0);
				if (pos != -1) {
					result = new byte[resultLength];
					int src = 0;
					int dst;
					for (dst = 0; src < pos; src++)
						result[dst++] = bs[src];
					for (src = 0; src < replacementLength; src++)
						result[dst++] = replacement[src];
					for (src = pos + patternLength; src < length; src++)
						result[dst++] = bs[src];
				}
			}
		}
		return result;
	}
	
	public byte[] getPageEntry(int i, int entry) {
		byte[] bs = null;
		int first = charCodes[i];
		int notFound = -1;
		int count;
		if (i == entryCount - 1)
			count = textCount - first;
		else
			count = charCodes[i + 1] - first;
		if (entry < count)
			bs = getTextBlock(first + entry);
		return bs;
	}
	
	public byte[] getTextBlock(int i) {
		byte[] bs = null;
		if (i < textCount) {
			int notFound = -1;
			int start = textOffsets[i];
			int length;
			if (i == textCount - 1)
				length = textSize - start;
			else
				length = textOffsets[i + 1] - start;
			bs = new byte[length];
			for (int k = 0; k < length; k++)
				bs[k] = textData[start + k];
		}
		return bs;
	}
	
	public byte[] getPageBlock(int i, int choiceIndex) {
		byte[] bs = null;
		if (i < pageIndexCount) {
			int notFound = -1;
			int firstBlock = pageOffsets[i];
			int dataStart = blockOffsets[firstBlock];
			int missing = -1;
			int blockTotal;
			if (i == pageIndexCount - 1)
				blockTotal = blockCount - firstBlock;
			else
				blockTotal = pageOffsets[i + 1] - firstBlock;
			// out-of-range choice picks a random block of the page
			if (choiceIndex > blockTotal || choiceIndex < 0)
				choiceIndex = randomBelow(blockTotal);
			int block = firstBlock + choiceIndex;
			dataStart = blockOffsets[block];
			int length;
			if (block == blockCount - 1)
				length = pageDataSize - dataStart;
			else
				length = blockOffsets[block + 1] - dataStart;
			bs = new byte[length];
			for (int k = 0; k < length; k++)
				bs[k] = buffer[dataStart + k];
		}
		return bs;
	}
	
	public void setPageSelector(int i, int value) {
		costs[i] = value;
	}
	
	public int lastIndexOfBytes(byte[] bs, byte[] pattern, int i) {
		int found = -1;
		if (bs != null && pattern != null) {
			int patternLength = pattern.length;
			for (int start = i - patternLength - 1; start >= 0; start--) {
				boolean bool = true;
				for (int k = 0; k < patternLength; k++) {
					if (bs[start + k] != pattern[k]) {
						bool = false;
						break;
					}
				}
				if (bool) {
					found = start;
					break;
				}
			}
		}
		return found;
	}
	
	public int indexOfBytes(byte[] bs, byte[] pattern, int i) {
		int found = -1;
		if (bs != null && pattern != null) {
			int patternLength = pattern.length;
			for (int start = i; start <= bs.length - patternLength; start++) {
				boolean bool = true;
				for (int k = 0; k < patternLength; k++) {
					if (bs[start + k] != pattern[k]) {
						bool = false;
						break;
					}
				}
				if (bool) {
					found = start;
					break;
				}
			}
		}
		return found;
	}
	
	public byte[] copyRange(byte[] bs, int i, int end) {
		byte[] result = null;
		if (bs != null && i < end && i >= 0 && end <= bs.length) {
			int length = end - i;
			result = new byte[length];
			for (int k = 0; k < length; k++)
				result[k] = bs[i + k];
		}
		return result;
	}
	
	public byte[] expandTagsOf(byte[] bs, int i) {
		byte[] marker = getTextBytes(tagMarkers[i]);
		int tagStart = lastIndexOfBytes(bs, marker, bs.length);
		while (tagStart != -1) {
			int tagEnd = -1;
			if (tagStart + 1 < bs.length) {
				int nesting = 0;
				// find the matching ']' of the tag's '['
				for (int pos = tagStart; pos < bs.length; pos++) {
					if (bs[pos] == (byte) 91)
						nesting++;
					if (bs[pos] == (byte) 93 && --nesting == 0) {
						tagEnd = pos;
						break;
					}
				}
				if (tagEnd != -1) {
					byte[] replacement = null;
					byte[] tag = copyRange(bs, tagStart, tagEnd + 1);
					byte[] body = copyRange(bs, tagStart + 2, tagEnd);
					byte[][] args = splitBytes(body, separators);
					String string = new String(args[0]);
					int index = Integer.parseInt(string);
					if (i == 3) {
						if (index != -1 && cachedBlocks[index] != null)
							replacement = cachedBlocks[index];
					} else if (i == 0) {
						if (index != -1)
							replacement = getPageBlock(index,
									costs[index]);
					} else if (i == 1) {
						int entry = 0;
						if (args[1] != null) {
							String entryString = new String(args[1]);
							entry = Integer.parseInt(entryString);
						}
						if (index != -1)
							replacement = getPageEntry(index, entry);
					} else if (i == 2 && index != -1)
						replacement = visibleFlags[index] ? args[1]
								: args[2];
					bs = replaceBytes(bs, tag, replacement);
				}
			}
			tagStart = lastIndexOfBytes(bs, marker, tagStart);
		}
		return bs;
	}
	
	public short readShortA(int i) {
		int low = readBits(i, 84, 2, false);
		int high = readBits(i, 96, 0, false);
		return (short) (low | high << 8);
	}
	
	public short readShortB(int i) {
		int low = readBits(i, 86, 2, false);
		int high = readBits(i, 96, 3, false);
		return (short) (low | high << 8);
	}
	
	public short readShortC(int i) {
		int low = readBits(i, 88, 0, false);
		int high = readBits(i, 99, 2, false);
		return (short) (low | high << 8);
	}
	
	public short readShortD(int i) {
		int low = readBits(i, 88, 3, false);
		int high = readBits(i, 101, 2, false);
		return (short) (low | high << 8);
	}
	
	public short readShortE(int i) {
		int low = readBits(i, 91, 1, false);
		int high = readBits(i, 103, 1, false);
		return (short) (low | high << 8);
	}
	
	public short readShortF(int i) {
		int low = readBits(i, 92, 1, false);
		int high = readBits(i, 104, 2, false);
		return (short) (low | high << 8);
	}
	
	public short readShortG(int i) {
		int low = readBits(i, 93, 0, false);
		int high = readBits(i, 106, 1, false);
		return (short) (low | high << 8);
	}
	
	public short readShortH(int i) {
		int low = readBits(i, 93, 2, false);
		int high = readBits(i, 107, 3, false);
		return (short) (low | high << 8);
	}
	
	public short readShortI(int i) {
		int low = readBits(i, 95, 0, false);
		int high = readBits(i, 110, 3, false);
		return (short) (low | high << 8);
	}
	
	public short readShortJ(int i) {
		int low = readBits(i, 95, 0, false);
		int high = readBits(i, 113, 4, false);
		return (short) (low | high << 8);
	}
	
	public short readShortK(int i) {
		int low = readBits(i, 95, 1, false);
		int high = readBits(i, 117, 1, false);
		return (short) (low | high << 8);
	}
	
	public short[] readRecord(int i) {
		short[] numbers = new short[11];
		numbers[7] = readShortG(i);
		if ((readShortG(i) & 65280) != 0) {
			numbers[2] = (short) (readShortA(i) & 255);
			numbers[8] = (short) (readShortB(i) & 255);
		} else {
			numbers[2] = readShortA(i);
			numbers[8] = readShortB(i);
		}
		numbers[9] = readShortC(i);
		numbers[6] = readShortD(i);
		numbers[10] = readShortE(i);
		numbers[3] = readShortF(i);
		numbers[1] = readShortH(i);
		numbers[4] = readShortI(i);
		numbers[0] = readShortJ(i);
		numbers[5] = readShortK(i);
		readFlagBit(i);
		return numbers;
	}
	
	public void setShortTable(int i, int side) {
		if (side == 0)
			shortA = buildShortTable(i);
		else
			shortB = buildShortTable(i);
		saveSelection(side == 0 ? shortA : shortB, side == 0 ? 0 : 1);
		fetchPendingImages();
		applyPendingImages();
	}
	
	public int readByteLow(int i) {
		return readBits(i, 0, 8, false);
	}
	
	public int readByteHigh(int i) {
		return readBits(i, 8, 8, false);
	}
	
	public int readFlagBit(int i) {
		return readBits(i, 20, 1, false);
	}
	
	public int readThreeBits(int i) {
		return readBits(i, 21, 3, false);
	}
	
	public int readSevenBitsA(int i) {
		return readBits(i, 24, 7, false);
	}
	
	public int readSevenBitsB(int i) {
		return readBits(i, 31, 7, false);
	}
	
	public int readSevenBitsC(int i) {
		return readBits(i, 38, 7, false);
	}
	
	public int readSevenBitsD(int i) {
		return readBits(i, 45, 7, false);
	}
	
	public int readSevenBitsE(int i) {
		return readBits(i, 52, 7, false);
	}
	
	public int readSevenBitsF(int i) {
		return readBits(i, 59, 7, false);
	}
	
	public int readSevenBitsG(int i) {
		return readBits(i, 66, 7, false);
	}
	
	public int readSevenBitsH(int i) {
		return readBits(i, 73, 7, false);
	}
	
	public int readFourBits(int i) {
		return readBits(i, 80, 4, false);
	}
	
	public int readSixBits(int i) {
		return readBits(i, 118, 6, false);
	}
	
	// each record occupies 128 bits of the table
	public int readBits(int i, int bitOffset, int bitCount, boolean signed) {
		i = i * 128 + bitOffset;
		int notFound = -1;
		int value;
		if (signed)
			value = GameCanvas.getSignedBits(costs2, i, bitCount);
		else
			value = GameCanvas.getBits(costs2, i, bitCount);
		return value;
	}
	
	public void loadBitTable(String string) {
		try {
			int i = 0;
			DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream(string));
			i = datainputstream.available() >> 2;
			costs2 = new int[i + 1];
			for (int k = 0; k < i; k++)
				costs2[k] = datainputstream.readInt();
			datainputstream.close();
		} catch (IOException ioexception) {
		}
		bitWidths = new int[11];
		for (int i = 0; i < 11; i++)
			bitWidths[i] = getBitWidth(i);
	}
	
	public void advanceRound() {
		if (!enabled)
			return;
		enabled = false;
		coinCount = 0;
		focusSide = -1;
		fadeSteps = 0;
		if (mode2 == 0) {
			cashTotal++;
			lastPos = camY;
			if (buttonPressed[7]) {
				paused = false;
				state[231] = 0;
			}
			if (currentTab == 0) {
				if (!buttonPressed[3]) {
					deathCount++;
					eliminationCount++;
					if (eliminationCount > eliminationMax)
						eliminationMax = eliminationCount;
					int i = 0;
					for (int slot = 0; slot < 8; slot++)
						i += 100
								- getSlotByte(dataIndex,
								MenuScreen.SLOT_TABLE[0]
										[slot]);
					damage = 10 < i ? 10 : i;
					int result = readTwoBitFromTwo(columns);
					if (result == 2) {
						cancelled = true;
						turnCount++;
					}
				}
				cachedBlocks[22] = getNameText(camY);
				cachedBlocks[23] = getDetailText(camY);
				flags[4] = true;
				if (championIds[1] == 5)
					baseCode = findFreeCode(activeSlot3, 5);
				if (buttonPressed[2])
					flags[5] = true;
				if (buttonPressed[0]) {
					if (championIds[1] == 7) {
						entryFlags[activeSlot3] = camX;
						flags[6] = true;
						visibleFlags[3] = true;
						championWon[activeSlot3 * 2 + 1] = true;
					} else if (championIds[1] == 6) {
						entryKinds[activeSlot3] = camX;
						if (entryFlags[activeSlot3] == camX) {
							entryFlags[activeSlot3] = findFreeCode(activeSlot3, 2);
							visibleFlags[3] = false;
						}
						championWon[activeSlot3 * 2 + 0] = true;
					} else if (entryKinds[activeSlot3] == camX)
						pageCount++;
				}
			} else {
				if (!buttonPressed[3]) {
					int i = 0;
					for (int slot = 0; slot < 8; slot++)
						i += 100
								- getSlotByte(dataIndex,
								MenuScreen.SLOT_TABLE[0]
										[slot]);
					damage = 5 < i ? 5 : i;
					eliminationCount = 0;
				}
				if (buttonPressed[1]) {
					hintX--;
					if (hintX < dataValue)
						hintX = dataValue;
				}
				cachedBlocks[22] = getNameText(camX);
				cachedBlocks[23] = getDetailText(camX);
				flags[4] = false;
				if (buttonPressed[0]) {
					if (entryFlags[activeSlot3] == camX) {
						entryFlags[activeSlot3] = camY;
						visibleFlags[3] = false;
					} else if (entryKinds[activeSlot3] == camX) {
						entryKinds[activeSlot3] = camY;
						pageCount = 0;
					}
				}
			}
			if (buttonPressed[1]) {
				cycleIndex++;
				if (cycleIndex >= cycleLength)
					cycleIndex = 0;
			}
			computeScore();
		} else if (mode2 == 1)
			switchScreen(1, 44);
	}
	
	public void beginTurn(int i) {
		state[220] = 1;
		currentTab = i;
		clearQueue(0);
		clearQueue(1);
		GameCanvas.setEnabled(false);
		if (autoPlay && soundEnabled)
			playTrack(54);
		int startTime = GameCanvas.currentTime();
		while (isTrackPlaying()
				&& startTime + 1000 < GameCanvas.currentTime()) {
		}
		deathTimer = 0;
		if (AppTHQWWE09.suspended) {
			switchScreen(1, 208);
			return;
		}
		if (mode2 == 0 && buttonPressed[5] || paused) {
			if (paused && mode2 != 0)
				switchScreen(1, 44);
			else {
				advanceRound();
				if (damage > 0)
					switchScreen(5, 357);
				else {
					advanceCursor();
					if (entryIndex >= entryLimit)
						advanceTurn();
				}
			}
		} else
			switchScreen(6, 403);
	}
	
	public void computeScore() {
		if (mode2 == 1)
			return;
		// each term is capped on its own before being summed
		int i = 0;
		int part = animDone ? 100 : 0;
		i += part > 100 ? 100 : part;
		part = (cancelled ? 1 : 0) * 50;
		i += part > 50 ? 50 : part;
		part = bonus / 50 * 10;
		i += part > 10 ? 10 : part;
		part = comboCount * 20;
		i += part > 20 ? 20 : part;
		part = animIndex * 5;
		i += part > 25 ? 25 : part;
		part = animTicks * 5;
		i += part > 15 ? 15 : part;
		part = hitCount * 2;
		i += part > 20 ? 20 : part;
		part = animStep * 3;
		i += part > 9 ? 9 : part;
		part = chainCount * 4;
		i += part > 16 ? 16 : part;
		part = streak * 10;
		i += part > 25 ? 25 : part;
		roundBudget = 3000;
		int level = state[229];
		if (level < 5) {
			roundBudget = 1500;
		} else if (level < 10) {
			roundBudget = 2000;
		} else if (level < 15)
			roundBudget = 2500;
		roundBudget = roundBudget * i / 100;
		totalScore = 0;
		int lowest = Integer.MAX_VALUE;
		int lowestSlot = -1;
		for (int slot = 0; slot < 10; slot++) {
			if (roundBudget > counters[slot] && lowest > counters[slot]) {
				lowest = counters[slot];
				lowestSlot = slot;
			}
			totalScore += counters[slot];
		}
		if (lowestSlot != -1) {
			totalScore -= counters[lowestSlot];
			counters[lowestSlot] = roundBudget;
			totalScore += counters[lowestSlot];
		}
		i = 0;
		int unlocked = 0;
		for (int bit = 0; bit < 11; bit++)
			unlocked += ((1 << bit) & unlockBits) <= 0 ? 0 : 1;
		i += unlocked * 250;
		if (championWon[0])
			i += 5000;
		if (championWon[1])
			i += 2500;
		if (championWon[2])
			i += 5000;
		if (championWon[2])
			i += 5000;
		if (championWon[3])
			i += 2500;
		i += 2500 * deathCount / cashTotal;
		if (level < 5) {
			i += 0;
		} else if (level < 10) {
			i = i * 125 / 100;
		} else if (level < 15)
			i = i * 150 / 100;
		else
			i = i * 175 / 100;
		totalScore += i;
	}
	
}
