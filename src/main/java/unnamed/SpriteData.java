package unnamed;

/**
 * This class is used as the runtime sprite data file used by the animator and engine.
 * 
 */
public class SpriteData {
	public int[] frameStarts = null;
	public int[] frameRanges = null;
	public int[] imageRegions = null;
	public int[] drawEntries = null;
	public int flags = 0;
	public byte versionMinor, versionMajor;
	public int maxCellCols, maxCellRows;
	// The largest region width and height: Sprite.render sizes its per-image buffer by them.
	public int frameWidth, frameHeight;
	
	/**
	 * The file holds a header, version, flags, the image regions, per-frame draw entries and then
	 * the range table. All counts are unsigned.
	 */
	public SpriteData(String resourcePath) {
		byte[] resourceBytes = GameCanvas.loadResource(resourcePath);
		int cursor = 0;
		// header word, read and skipped
		GameCanvas.readInt(resourceBytes, cursor);
		cursor += 4;
		versionMajor = resourceBytes[cursor++];
		versionMinor = resourceBytes[cursor++];
		flags = resourceBytes[cursor++];
		int imageRegionCount = GameCanvas.readUnsignedShort(resourceBytes, cursor);
		cursor += 2;
		imageRegions = new int[imageRegionCount];
		for (int imageRegionIndex = 0; imageRegionIndex < imageRegionCount; imageRegionIndex++) {
			imageRegions[imageRegionIndex] = GameCanvas.readInt(resourceBytes, cursor);
			cursor += 4;
			frameWidth = Math.max(frameWidth, imageRegions[imageRegionIndex] >>> 7 & 127);
			frameHeight = Math.max(frameHeight, imageRegions[imageRegionIndex] & 127);
		}
		
		// The frame count is read signed and widened to unsigned, and the loop below compares
		// against the widened count, so counts of 32768 or more parse every frame.
		int frameCount = GameCanvas.readShort(resourceBytes, cursor);
		cursor += 2;
		if (frameCount < 0) {
			frameCount = 65536 + frameCount;
		}
		this.frameStarts = new int[frameCount + 1];

		int[][] frameDrawEntries = new int[frameCount][];

		int drawEntryCount = 0, frameIndex = 0, maxArea = 0;
		maxCellRows = 0 ;
		maxCellCols = 0 ;

		// We need to interpret the data as we parse it. to get the animation
		// loaded and ready to play
		while (frameIndex < frameCount) {
			// The entry count is one unsigned byte, so a frame has at most 255 entries.
			int entryCount = resourceBytes[cursor];
			cursor++;
			if (entryCount < 0) {
				entryCount = 256 + entryCount;
			}

			int[] packedEntries = new int[entryCount];
			int entryIndex = 0;
			while (entryIndex < entryCount) {
				drawEntryCount++;
				int packed = GameCanvas.readInt(resourceBytes, cursor);
				// This tracks the largest width-by-height using the low 14 bits of each draw
				// entry, which use the same layout as a region's width and height.
				int cols = (packed & 0x00003F80) >> 7;
				if (cols < 0) {
					cols += 128;
				}
				int rows = packed & 0x0000007F;
				if (rows < 0) {
					rows += 128;
				}
				if(cols * rows > maxArea) {
					maxArea = cols * rows;
					maxCellCols = cols;
					maxCellRows = rows;
				}
				packedEntries[entryIndex++] = packed;
				cursor += 4;
			}
			frameDrawEntries[frameIndex++] = packedEntries;
		}

		int entryIndex = 0;
		this.drawEntries = new int[drawEntryCount];
		int frameToCopy = 0;
		int entryInFrame = 0;
		int parsedFrameCount = frameDrawEntries.length;
		while (frameToCopy < parsedFrameCount) {
			// The entries are flattened so that frame f occupies drawEntries[frameStarts[f]] up to
			// frameStarts[f+1].
			this.frameStarts[ frameToCopy] = entryIndex;
			entryInFrame = 0;
			int frameEntryCount = frameDrawEntries[ frameToCopy].length;
			while (entryInFrame < frameEntryCount) {
				this.drawEntries[ entryIndex] = frameDrawEntries[
						frameToCopy][entryInFrame];
				entryInFrame++;
				entryIndex++;
			}
			frameToCopy++;
		}
		// The sentinel start lets the last frame's length be computed the same way as every other
		// frame's.
		this.frameStarts[ this.frameStarts.length - 1] = entryIndex;



		 int rangeCount = GameCanvas.readShort(resourceBytes, cursor);
		cursor += 2;
		
		frameIndex = 0;
		if (rangeCount < 0) {
			rangeCount = 65536 + rangeCount;
		}

		this.frameRanges = new int[ rangeCount];

		while (frameIndex < this.frameRanges.length) {
			// Each range packs the start frame in its high 16 bits and the end frame in its low 16
			// bits, as read by setRangeIndex.
			this.frameRanges[ frameIndex] = GameCanvas.readInt(resourceBytes, cursor);
			cursor += 4;
			frameIndex++;
		}

		resourceBytes = null;
		System.gc();
	}
}
