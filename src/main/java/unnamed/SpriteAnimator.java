package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays a SpriteData animation. Each frame is a run of packed draw entries, and each draw entry
 * picks a packed image region.
 */
public class SpriteAnimator {
	public Image image = null;
	public Image[] frameImages = null;
	public int[] boundsX, frameSizes;
	public int currentFrame = 0, imageIndex = 0, offsetSignX = 0, offsetX = 0,
			offsetSignY = 0, offsetY = 0, transform = 0, regionX = 0, regionY = 0,
			originX = 0, originY = 0, regionWidth = 0, regionHeight = 0,
			lastFrame = 0, frameCount = 0, packedEntry = 0;

	/**
	 * frameDelay is compared against elapsed wall-clock milliseconds, so a value of 0 advances on
	 * every paint.
	 */
	public int delaySource = -1, frameDelay = -1; // delaySource == -1 advances
													// every paint; otherwise
													// frameDelay is the
													// milliseconds per frame.
	public long lastTickTime = -1, elapsedMillis = 0l;
	public int rangeStart = -1, rangeEnd = -1;
	public boolean forward = true, playing = true, advance = false; // advance
																	// tells us
																	// if we can
																	// advance.
	public SpriteData data = null;
	public long accumulatedTime = 0, lastStamp = 0, elapsedSpan = 0;
	public int mode = 0, minX = 0, maxX = 0, minY = 0, maxY = 0, frameKey = 0;
	public boolean bounce = true;

	/**
	 * The bounds are computed once here from data, so data must already hold frameStarts,
	 * drawEntries and imageRegions.
	 */
	public SpriteAnimator(SpriteData spriteData) throws IllegalArgumentException {
		data = spriteData;
		computeSizes();
		computeExtents();
		lastTickTime = System.currentTimeMillis();
	}

	/**
	 * SpriteAnimator: copy constructor.
	 * 
	 * Construct an animator sharing the data and images of another one.
	 * 
	 * @param inAnimator
	 */
	public SpriteAnimator(SpriteAnimator inAnimator) {
		copyFrom(inAnimator);
		lastTickTime = System.currentTimeMillis();
	}

	/**
	 * Shares array references with s, so a later computeSizes on either animator replaces only
	 * that animator's arrays. Range, mode and timing fields are not copied.
	 */
	public void copyFrom(SpriteAnimator s) {
		this.data = s.data;
		this.image = s.image;
		this.frameImages = s.frameImages;
		this.frameSizes = s.frameSizes;
		this.boundsX = s.boundsX;
		this.currentFrame = s.currentFrame;
	}

	/**
	 * Sets the playback frame range and jumps to its start.
	 * 
	 * @param in_start
	 * @param in_end
	 * @throws IllegalArgumentException
	 *             if the range is invalid
	 */
	public void setRange(int in_start, int in_end) {
		// in_end may be at most frameStarts.length - 1, but the last index of frameStarts is the
		// end sentinel, not a frame.
		if (in_start <= -1 || in_end <= -1 || in_end < in_start
				|| in_end > data.frameStarts.length - 1) {
			throw new IllegalArgumentException("Bad Range " + in_start + ", "
					+ in_end + " ->" + (data.frameStarts.length - 1));
		}

		// When the range is unchanged, the current frame is kept so that playback is not
		// restarted.
		if (in_start == rangeStart && in_end == rangeEnd) {
			return;
		}

		rangeStart = in_start;
		rangeEnd = in_end;
		currentFrame = rangeStart;
	}

	/**
	 * setRangeIndex: SpriteAnimator.java
	 * 
	 * Selects a range from the packed range table (start in the high 16 bits,
	 * end in the low 16 bits).
	 * 
	 * @param index
	 * @throws IllegalArgumentException
	 */
	public void setRangeIndex(int index) throws IllegalArgumentException {
		if (data == null || data.frameRanges == null
				|| index >= data.frameRanges.length) {
			throw new IllegalArgumentException(
					"Range is invalid, or data container is corrupt");
		}
		int range = data.frameRanges[index];
		// Example: 0x00030007 selects frames 3 through 7.
		setRange((range & 0xFFFF0000) >>> 16, (range & 0x0000FFFF));
	}

	/**
	 * If the sprite needs to be paused for whatever reason ...
	 * 
	 * @param inPlaying
	 */
	public void setPlaying(boolean inPlaying) {
		// true plays and false pauses.
		playing = inPlaying;
	}

	/**
	 * setFrame: SpriteAnimator
	 * 
	 * @param frameID
	 * @throws IllegalArgumentException
	 */
	public void setFrame(int frameID) throws IllegalArgumentException {
		if (frameID < 0) {
			frameID = 0;
		}
		// The clamp stops at the last frame, frameStarts.length - 2, short of the sentinel index.
		if (frameID >= data.frameStarts.length - 1) {
			frameID = data.frameStarts.length - 2;
		}
		currentFrame = frameID;
	}

	/**
	 * nextFrame: SpriteAnimator.java
	 * 
	 * Advance Sprite to the next frame (no range check).
	 */
	public void nextFrame() {
		this.currentFrame++;
	}

	public void previousFrame() {
		this.currentFrame--;
	}

	/**
	 * setOffset: SpriteAnimator.java
	 * 
	 * @param x
	 * @param y
	 *            Set the position the sprite is rendered at.
	 */
	public void setOffset(int x, int y) {
		originX = x;
		originY = y;
	}

	/**
	 * setMode: SpriteAnimator
	 * 
	 * @param inMode
	 * @throws IllegalArgumentException
	 *             Set Paint Logic Mode; mode 2 paints mirrored horizontally
	 */
	public void setMode(int inMode) throws IllegalArgumentException {
		mode = inMode;
	}

	/**
	 * paint: SpriteAnimator
	 * 
	 * @param canvas
	 * @throws IllegalArgumentException
	 * 
	 *             Advances the animation when due and paints the current
	 *             frame according to the mode.
	 */
	public void paint(Graphics canvas) throws IllegalArgumentException {
		if (canvas == null || image == null && frameImages == null) {
			return;
		}

		if (playing) {
			if (delaySource == -1) {
				advance = true;
			} else {
				elapsedMillis = System.currentTimeMillis() - lastTickTime;
				advance = elapsedMillis >= frameDelay;
			}

			if (advance) {
				lastTickTime = System.currentTimeMillis();
				if (forward) {
					nextFrame();
				} else {
					previousFrame();
				}

				// These checks run only when a range is set. Without one, the whole strip of
				// frames is the range, checked after them.
				if (rangeStart != -1 && currentFrame > rangeEnd) {
					if (bounce) {
						currentFrame = forward ? rangeStart : rangeEnd;
					} else {
						currentFrame = forward ? rangeEnd : rangeStart;
					}
				}
				if (rangeEnd != -1 && currentFrame < rangeStart) {
					if (bounce) {
						currentFrame = forward ? rangeStart : rangeEnd;
					} else {
						currentFrame = forward ? rangeEnd : rangeStart;
					}

				}
				if (rangeStart == -1 && (currentFrame > data.frameStarts.length - 2 || currentFrame < 0)) {
					// It wraps round when it bounces, else it holds at its end in the direction of play.
					currentFrame = forward == bounce ? 0 : data.frameStarts.length - 2;
				}
			}
		}
		int cX = canvas.getClipX(), cY = canvas.getClipY(), cW = canvas
				.getClipWidth(), cH = canvas.getClipHeight();

		// frameStarts has one more slot than there are frames, so the entry count is the
		// difference of two neighbouring starts.
		int frameStart = data.frameStarts[currentFrame], drawEntryCount = 0;
		try {
			drawEntryCount = data.frameStarts[currentFrame + 1] - frameStart;
		} catch (Throwable thrown) {
			drawEntryCount = 0;
		}

		// entries are painted from the last to the first.
		for (int entryIndex = drawEntryCount - 1; entryIndex >= 0; entryIndex--) {
			packedEntry = data.drawEntries[frameStart + entryIndex];
			// Draw entry layout: 9-bit image index, X sign bit, 9-bit X offset, Y sign bit, 9-bit
			// Y offset and 3-bit transform. A sign bit of 0 means the offset is negative.
			imageIndex = (packedEntry & 0xFF800000) >>> 23;
			offsetSignX = (packedEntry & 0x00400000) >>> 22;
			offsetX = (packedEntry & 0x003FE000) >>> 13;
			if (offsetSignX == 0) {
				offsetX = -offsetX;
			}
			offsetSignY = (packedEntry & 0x00001000) >>> 12;
			offsetY = (packedEntry & 0x00000FF8) >>> 3;
			if (offsetSignY == 0) {
				offsetY = -offsetY;
			}
			transform = (packedEntry & 0x00000007);

			packedEntry = data.imageRegions[imageIndex];
			// Region layout: 9-bit x, 9-bit y, 7-bit width and 7-bit height in the sheet.
			regionX = (packedEntry & 0xFF800000) >>> 23;
			regionY = (packedEntry & 0x007FC000) >>> 14;
			regionWidth = (packedEntry & 0x00003F80) >>> 7;
			regionHeight = packedEntry & 0x0000007F;

			if (mode != 0 && mode == 2) {
				if (transform < 4) {
					// Transforms 4 to 7 rotate by 90 degrees, so the region's height becomes its
					// drawn width.
					offsetX = -offsetX - regionWidth;
				} else {
					offsetX = -offsetX - regionHeight;
				}

				// swap each transform with its horizontally mirrored one.
				if (transform == 0) {
					transform = 2;
				} else if (transform == 5) {
					transform = 4;
				} else if (transform == 3) {
					transform = 1;
				} else if (transform == 6) {
					transform = 7;
				} else if (transform == 2) {
					transform = 0;
				} else if (transform == 7) {
					transform = 6;
				} else if (transform == 1) {
					transform = 3;
				} else if (transform == 4) {
					transform = 5;
				}
			}

			// Empty regions are skipped, which avoids passing zero sizes to drawRegion.
			if (regionWidth == 0 || regionHeight == 0) {
				continue;
			}
			if (image != null) {
				canvas.drawRegion(image, regionX, regionY, regionWidth,
						regionHeight, transform, originX + offsetX, originY
								+ offsetY, Graphics.TOP | Graphics.LEFT);
			} else {
				if (frameImages == null || frameImages[imageIndex] == null) {
					continue;
				}
				Image out = frameImages[imageIndex];
				if (transform == 0) {
					canvas.drawImage(out, originX + offsetX, originY + offsetY,
							Graphics.TOP | Graphics.LEFT);
				} else {
					canvas.drawRegion(out, 0, 0, regionWidth, regionHeight,
							transform, originX + offsetX, originY + offsetY,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * getWidth: width of a frame.
	 * 
	 * 
	 * @param inFrame
	 * @return
	 */
	public int getWidth(int inFrame) {
		if (inFrame >= data.frameStarts.length) {
			return 0;
		}
			minX = 0;
			maxX = 0;
			if (frameSizes == null) {
				int frameStart = data.frameStarts[inFrame];
				int frameEntryCount = data.frameStarts[inFrame + 1] - frameStart;
				for (int i = frameEntryCount - 1; i >= 0; i--) {
					loadEntry(inFrame,i);
					if (offsetX < minX) {
						minX = offsetX;
					}
					if (offsetX + (transform < 4 ? regionWidth : regionHeight) > maxX) {
						maxX = offsetX + (transform < 4 ? regionWidth : regionHeight);
					}
				}
			} else {
				if (inFrame >= frameSizes.length) {
					return 0;
				}
				// Once computeSizes has run, frameSizes holds the width in the high half and the
				// height in the low half. In that case minX stays 0.
				maxX = (frameSizes[inFrame] & 0xFFFF0000) >>> 0x10;
			}

		return maxX - minX;
	}

	/**
	 * getHeight: height of a frame.
	 * 
	 * @param inFrame
	 * @return
	 */
	public int getHeight(int inFrame) {
		// The bound is stricter than in getWidth because inFrame + 1 has to index frameStarts.
		if (inFrame >= data.frameStarts.length - 1) {
			return 0;
		}
			minY = 0;
			maxY = 0;
			if (frameSizes == null) {
				int frameStart = data.frameStarts[inFrame];
				int frameEntryCount = data.frameStarts[inFrame + 1]
						- frameStart;
				for (int entryInFrame = 0; entryInFrame < frameEntryCount; entryInFrame++) {
					loadEntry(inFrame, entryInFrame);

					if (offsetY < minY) {
						minY = offsetY;
					}
					if (offsetY + (transform < 4 ? regionHeight : regionWidth) > maxY) {
						maxY = offsetY + (transform < 4 ? regionHeight : regionWidth);
					}
				}
			} else {
				maxY = (frameSizes[inFrame] & 0xFFFF);
			}
		return maxY - minY;
	}

	/**
	 * loadEntry: SpriteAnimator.java
	 * 
	 * @param inFrame
	 * @param inDrawEntry
	 * @return
	 * 
	 *         load in a frame for computing metrics. into a list of variables.
	 */
	public boolean loadEntry(int inFrame, int inDrawEntry) {
		if (data == null || data.drawEntries == null
				|| data.imageRegions == null
				|| inFrame >= data.frameStarts.length - 1) {
			return false;
		}
		int frameStart = data.frameStarts[inFrame];
		// An entry index past the end of the frame loads a zero-sized entry, so the bounds loops
		// ignore it.
		if (inDrawEntry >= data.frameStarts[inFrame + 1] - frameStart) {
			offsetX = 0;
			offsetY = 0;
			transform = 0;
			regionX = 0;
			regionY = 0;
			regionWidth = 0;
			regionHeight = 0;
			return true;
		}

		packedEntry = data.drawEntries[frameStart + inDrawEntry];
		imageIndex = (packedEntry & 0xFF800000) >>> 23;

		offsetSignX = (packedEntry & 0x00400000) >>> 22;
		offsetX = (packedEntry & 0x003FE000) >>> 13;
		if (offsetSignX == 0) {
			offsetX = -offsetX;
		}
		offsetSignY = (packedEntry & 0x00001000) >>> 12;
		offsetY = (packedEntry & 0x00000FF8) >>> 3;
		if (offsetSignY == 0) {
			offsetY = -offsetY;
		}
		transform = (packedEntry & 0x00000007);

		packedEntry = data.imageRegions[imageIndex];
		regionX = (packedEntry & 0xFF800000) >>> 23;
		regionY = (packedEntry & 0x007FC000) >>> 14;
		regionWidth = (packedEntry & 0x00003F80) >>> 7;
		regionHeight = packedEntry & 0x0000007F;
		return true;
	}

	/*
* setKey: SpriteAnimator.java
*/
	public void setKey(int inFrameKey) {
		frameKey = inFrameKey;
		setRangeIndex(frameKey);
	}

	public void setBounce(boolean inBounce) {
		bounce = inBounce;
	}

	public int getMinX(int inFrame) {
		minX = 0;
		if (boundsX == null) {
			int frameStart = data.frameStarts[inFrame];
			int frameEntryCount = data.frameStarts[inFrame + 1] - frameStart;
			for (int entryInFrame = 0; entryInFrame < frameEntryCount; entryInFrame++) {
				loadEntry(inFrame,entryInFrame);
				if (offsetX < minX) {
					minX = offsetX;
				}
			}
		}else {
			// This reads boundsX as packed by computeExtents. The signed shift keeps the sign of a
			// negative minX.
			minX = boundsX[inFrame] >> 0x10;
		}
		return minX;
	}

	public int getMaxX(int inFrame) {
		maxX = 0;
		if(boundsX == null) {		
		int frameStart = data.frameStarts[inFrame];
		int frameEntryCount = data.frameStarts[inFrame + 1] - frameStart;
		for (int entryInFrame = 0; entryInFrame < frameEntryCount; entryInFrame++) {
			loadEntry( inFrame, entryInFrame );
			// Transforms 4 to 7 swap width and height, so the height is what extends in X.
			if (transform == 0x5 || transform == 0x6 || transform == 0x7
					|| transform == 0x4) {
			regionWidth = regionHeight;

			}
			if (offsetX + regionWidth > maxX) {
				maxX = offsetX + regionWidth;
			}
		}
	}else {
		maxX = (boundsX[inFrame] & 0x0000FFFF);
	}
	return maxX;
}
	public void seekFrame(int stepsFromRangeStart) {
		currentFrame = rangeStart + stepsFromRangeStart;
	}
	public void computeSizes() {
		int frameCount = data.frameStarts.length - 1;
		frameSizes = null;
		int[] frameSizesTemp = new int[frameCount];
		for (int i = 0; i < frameCount; i++) {
			// frameSizes is cleared first so that getWidth and getHeight measure from the draw
			// entries rather than from stale packed values.
			frameSizesTemp[i] = getWidth(i) << 16 | getHeight(i);
		}
		frameSizes = frameSizesTemp;
	}
	public void computeExtents() {
		int frameCount = data.frameStarts.length - 1;
		boundsX = null;
		int[] boundsTempX = new int[frameCount];
		for (int i = 0; i < frameCount; i++) {
			boundsTempX[i] = getMinX(i) << 16 | getMaxX(i);
		}
		boundsX = boundsTempX;
	}
}
