package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The engine's readers that the save record, the menus and the sprites rest on. */
public class GameCanvasTest {

    @Test
    public void savedBitFieldsReadBackAcrossByteEdges() {
        byte[] record = new byte[16];
        // Starting at bit 3 puts every field across a byte edge: bits 3 to 18, 19 to 21, and 22 to
        // 51.
        int pos = 3;
        // writeBits returns the number of bits it wrote: 3 + 16 = 19, then 19 + 3 = 22.
        pos += GameCanvas.writeBits(pos, record, -1000, 16);
        pos += GameCanvas.writeBits(pos, record, 3, 3);
        GameCanvas.writeBits(pos, record, 123456789, 30);
        assertEquals(-1000, GameCanvas.readBits(record, 3, 16));
        assertEquals(3, GameCanvas.readBits(record, 19, 3));
        assertEquals(123456789, GameCanvas.readBits(record, 22, 30));
        // writing a field again clears the bits it no longer has
        GameCanvas.writeBits(19, record, 1, 3);
        assertEquals(1, GameCanvas.readBits(record, 19, 3));
        assertEquals(123456789, GameCanvas.readBits(record, 22, 30));
    }

    @Test
    public void wordReadersTakeTheTopBitFirstAndSignMagnitude() {
        int[] words = { 0x0000000B, 0x80000000, 0 };
        // A field of width 0 reads as 0.
        assertEquals(0, GameCanvas.readBits(words, 5, 0));
        // a field that spills from one word into the next
        assertEquals(0x17, GameCanvas.readBits(words, 28, 5));
        // Bits 28 to 30 are 101: a sign bit of 1 with magnitude 01 gives -1. Bits 29 to 31 are
        // 011, which gives 3.
        assertEquals(-1, GameCanvas.readSignedBits(words, 28, 3));
        assertEquals(3, GameCanvas.readSignedBits(words, 29, 3));
    }
}
