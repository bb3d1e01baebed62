import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files into src/main/resources/res, each named by its resource id: the
 * font, the menu tree and layout, the string tables, the loading data and blank placeholder art
 * and sound. Run from the project root: java src/main/resources/res/MakeResources.java
 */
public class MakeResources {
    static final String DIR = "src/main/resources/res/";

    public static void main(String[] args) throws Exception {
        font();
        menuTree();
        layout();
        strings();
        // The bit-packed loading data of stage 2 starts out empty or zero.
        matchData();
        careerScript();
        roster();
        trainingScript();
        moveAnimations();
        wrestlerSprites();
        matchArt();
        levelText();
        keypadPicture();
        // Blank art: backgrounds, the loading image, the menu icons and the corner images.
        png(15, 240, 320, 0xFF101830);
        png(103, 240, 320, 0xFF202020);
        png(17, 160, 40, 0xFF404060);
        png(12, 16, 16, 0xFF000000);
        png(14, 160, 40, 0xFF404060);
        for (int id : new int[] { 30, 48, 49 }) {
            // Alpha 0: these images draw nothing.
            png(id, 8, 8, 0x00000000);
        }
        // Menu art 67 + item: 87, 88 pressed, 89 row icon, 90 selected icon, 96..98 the exit icon.
        for (int id : new int[] { 87, 88, 96, 98 }) {
            png(id, 16, 16, 0xFF808080);
        }
        png(89, 16, 16, 0xFF606060);
        png(90, 16, 16, 0xFFFFFFFF);
        png(97, 16, 16, 0xFFFF4040);
        // the corner logos of the exit dialog
        new File("src/main/resources/telstra").mkdirs();
        // 1 x 1 and fully clear; these files keep the .png name, unlike the numbered resources.
        ImageIO.write(fill(1, 1, 0), "png", new File("src/main/resources/telstra/0.png"));
        ImageIO.write(fill(1, 1, 0), "png", new File("src/main/resources/telstra/1.png"));
        // These ids must be MIDI files: GameCanvas.getResource opens 51..58 as players and every
        // other id as an image.
        for (int id = 51; id <= 58; id++) {
            silentMidi(id);
        }
        carrierImages();
    }

    // ---- issue 14: the carrier art of PromoCanvas.loadPromo and the main menu's banner ----

    // Blank: the four promo pages (one colour each, so a page change shows), the header logo, and
    // the banner under the "more games" row. Only a build with the carrier file shows them.
    static void carrierImages() throws Exception {
        String[] pages = { "indi", "PQ", "Worms08", "thq_gmg" };
        for (int i = 0; i < pages.length; i++) {
            // Each page adds 0x20 to red and green: page 3 is 0xFF304060 + 0x606000 = 0xFF90A060,
            // with no carry into the next byte.
            ImageIO.write(fill(160, 200, 0xFF304060 + i * 0x202000), "png", new File("src/main/resources/telstra/" + pages[i] + ".png"));
        }
        ImageIO.write(fill(120, 40, 0xFF808080), "png", new File("src/main/resources/telstra/thq_logo.png"));
        ImageIO.write(fill(120, 30, 0xFF806040), "png", new File("src/main/resources/telstra/telstra_gmg.png"));
    }

    // ---- the font: SpriteData 9 and its pixel archive 8 ----

    // One glyph image per drawable character; frame c of the font draws glyph image of c. The
    // code takes the height of S (glyph 83) as the line height: the 10 rows of a capital with its
    // outline (rows 3..12 of render), so a story's two choice rows (15 apart) and their bars sit
    // inside its 54-pixel panel. A glyph keeps the rows it fills above them (accents) and below
    // (the cedilla, J, Q, the comma, the caret _), and is drawn that many rows higher.
    static void font() throws Exception {
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 11);
        List<int[][]> glyphs = new ArrayList<>();
        List<Integer> rises = new ArrayList<>();
        // Frames 0..256; 256 is always skipped, so that frame, like every skipped code, draws
        // nothing.
        int[] glyphOf = new int[257];
        for (int c = 0; c < 257; c++) {
            glyphOf[c] = -1;
            // Left out: the control codes below 32, and 127..191 but for the inverted ! and ?
            // (161, 191) that the Spanish texts use.
            if (c < 32 || (c >= 127 && c < 192 && c != 161 && c != 191) || c > 255) {
                continue;
            }
            glyphOf[c] = glyphs.size();
            // A lower-case code gets the capital's glyph.
            int[][] px = render(font, Character.toUpperCase((char) c));
            int top = 0, bottom = px.length - 1;
            // Rows 3..12 are always kept, so every glyph is at least these 10 rows and they line
            // up; only blank rows outside them are cut.
            while (top < 3 && blank(px[top])) {
                top++;
            }
            while (bottom > 12 && blank(px[bottom])) {
                bottom--;
            }
            glyphs.add(java.util.Arrays.copyOfRange(px, top, bottom + 1));
            // An accent that starts at row 0 keeps rows 0..2 and gets rise 3; a glyph with nothing
            // above row 3 gets 0. A blank glyph such as the space keeps exactly rows 3..12.
            rises.add(3 - top);
        }
        int[] rise = new int[rises.size()];
        for (int g = 0; g < rise.length; g++) {
            rise[g] = rises.get(g);
        }
        // Index 0 clear, 1 the white letter, 2 its black outline, as render gives them.
        sprites(9, 8, glyphs, glyphOf, rise, new int[] { 0x00000000, 0xFFFFFFFF, 0xFF000000 });
    }

    static boolean blank(int[] row) {
        for (int p : row) {
            if (p != 0) {
                return false;
            }
        }
        return true;
    }

    // A SpriteData and its pixel archive: frame f draws image frameOf[f] (none where -1), rise[i]
    // rows above the frame's top; the images are 2-bit palette indexes into the one palette of up
    // to four colours.
    static void sprites(int dataId, int archiveId, List<int[][]> glyphs, int[] glyphOf, int[] rise, int[] palette) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.write(new byte[] { 1, 0, 0 });
        out.writeShort(glyphs.size());
        for (int[][] g : glyphs) {
            // Width from bit 7 and height in the low 7 bits, so a height must stay below 128: a 9
            // x 12 glyph is 9 * 128 + 12 = 1164.
            out.writeInt(g[0].length << 7 | g.length);
        }
        out.writeShort(glyphOf.length);
        for (int c = 0; c < glyphOf.length; c++) {
            // A code with no glyph still takes a byte, so frame numbers stay equal to character
            // codes.
            if (glyphOf[c] < 0) {
                out.writeByte(0);
            } else {
                out.writeByte(1);
                // image index, x offset 0 and the y offset -rise, each after its sign bit (set:
                // positive)
                int up = rise[glyphOf[c]];
                // Glyph 5 with rise 3 gives 41943040 + 4194304 + 24 = 46137368; with rise 0 the y
                // sign bit is set and y is +0.
                out.writeInt(glyphOf[c] << 23 | 1 << 22 | (up > 0 ? 0 : 1) << 12 | up << 3);
            }
        }
        out.writeShort(0);
        write(dataId, bytes.toByteArray());

        int n = glyphs.size();
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.write(new byte[] { 0, 0, 0, 0 });
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(1);
        out.writeShort(0);
        // images: one cell each, using frame ref g
        out.writeShort(n);
        for (int g = 0; g < n; g++) {
            out.writeByte(1);
        }
        for (int g = 0; g < n; g++) {
            out.writeInt(g << 20);
        }
        // frame ref g takes pixel block g
        out.writeShort(n);
        for (int g = 0; g < n; g++) {
            out.writeByte(1);
        }
        for (int g = 0; g < n; g++) {
            out.writeInt(g << 14);
        }
        out.writeShort(n);
        for (int g = 0; g < n; g++) {
            out.writeByte(1);
        }
        out.write(new byte[n]);
        out.writeByte(1);
        // One byte of count, but the pixels are 2 bits, so only the first four colours can be
        // reached.
        out.writeByte(palette.length);
        for (int colour : palette) {
            out.writeInt(colour);
        }
        // pixel blocks at 8 + 8b: header (bpp - 1, width, height), then the distance to the words
        ByteArrayOutputStream words = new ByteArrayOutputStream();
        DataOutputStream wordOut = new DataOutputStream(words);
        int[] starts = new int[n];
        for (int g = 0; g < n; g++) {
            starts[g] = words.size();
            int[][] px = glyphs.get(g);
            int h = px.length, w = px[0].length;
            // Sixteen 2-bit pixels per word, rounded up: a 9 x 12 glyph of 108 pixels takes 7
            // words, the last holding 12 pixels and zero bits after them.
            int count = (w * h + 15) / 16;
            for (int k = 0; k < count; k++) {
                int word = 0;
                for (int s = 0; s < 16; s++) {
                    int p = k * 16 + s;
                    if (p < w * h) {
                        // Pixel s of a word sits in bits 2s and 2s + 1, so the first pixel is in
                        // the lowest bits; pixels run row by row from the top left.
                        word |= px[p / w][p % w] << (2 * s);
                    }
                }
                wordOut.writeInt(word);
            }
        }
        out.write(new byte[8]);
        // The pixel words start right after the n block headers.
        int table = 8 + 8 * n;
        for (int g = 0; g < n; g++) {
            int[][] px = glyphs.get(g);
            // 1 << 28 is bpp - 1 = 1, two bits per pixel; width from bit 14, height in the low 14
            // bits.
            out.writeInt(1 << 28 | px[0].length << 14 | px.length);
            // The distance counts from the end of this header: with n = 3 the words start at byte
            // 32 and block 1's header ends at 24, so a block whose words start 28 bytes in is 36
            // away.
            out.writeInt(table + starts[g] - (8 + 8 * g + 8));
        }
        out.write(words.toByteArray());
        write(archiveId, bytes.toByteArray());
    }

    // A glyph as palette indexes: 1 the letter, 2 its outline, 0 clear; one column of space after.
    static int[][] render(Font font, char c) {
        // 20 x 16 leaves column 0, and rows around the baseline at 12, free for the outline.
        BufferedImage img = new BufferedImage(20, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(font);
        // The space has no ink and a fixed advance of 4.
        int advance = c == ' ' ? 4 : g.getFontMetrics().charWidth(c);
        g.drawString(String.valueOf(c), 1, 12);
        g.dispose();
        // 16 rows: the accents, the capitals (rows 4..11) and the descenders, each with its outline
        int w = Math.min(advance + 2, 20), h = 16;
        int[][] px = new int[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // With anti-aliasing off, any alpha above zero counts as ink.
                if ((img.getRGB(x, y) >>> 24) > 0) {
                    px[y][x] = 1;
                }
            }
        }
        // A second pass, once all ink is known, so the outline only borders ink (1) and never
        // grows from other outline pixels; the neighbours are the four sides, not the diagonals.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (px[y][x] == 0 && (lit(px, x - 1, y) || lit(px, x + 1, y) || lit(px, x, y - 1) || lit(px, x, y + 1))) {
                    px[y][x] = 2;
                }
            }
        }
        return px;
    }

    static boolean lit(int[][] px, int x, int y) {
        // Outside the image counts as no ink.
        return y >= 0 && y < px.length && x >= 0 && x < px[0].length && px[y][x] == 1;
    }

    // ---- the menu tree, resource 10: a screen id is the word offset of its node ----

    // Every node, packed end to end, with its level; a node's row count fills the words up to
    // the next one. The nodes 13, 21, 39, 86, 97, 185, 201 and 318 are the ones the code
    // reaches only through the tree.
    static final int[][] NODES = {
        { 0, 0 }, { 13, 0 }, { 18, 0 }, { 21, 1 }, { 32, 0 }, { 39, 0 }, { 44, 1 }, { 65, 1 }, { 70, 1 },
        { 79, 1 }, { 86, 1 }, { 97, 1 }, { 112, 1 }, { 121, 1 }, { 126, 1 }, { 131, 1 }, { 136, 1 },
        { 141, 1 }, { 146, 1 }, { 151, 1 }, { 156, 1 }, { 161, 1 }, { 166, 1 }, { 175, 1 }, { 180, 1 },
        { 185, 1 }, { 194, 1 }, { 201, 1 }, { 208, 1 }, { 217, 2 }, { 222, 3 }, { 233, 3 }, { 242, 3 },
        { 251, 3 }, { 264, 3 }, { 269, 3 }, { 274, 3 }, { 279, 3 }, { 284, 3 }, { 289, 4 }, { 300, 5 },
        { 311, 5 }, { 318, 5 }, { 329, 5 }, { 334, 5 }, { 339, 5 }, { 350, 5 }, { 357, 5 }, { 378, 6 },
        { 383, 6 }, { 388, 6 }, { 393, 6 }, { 398, 6 }, { 403, 6 }, { 408, 7 }, { 413, 7 }, { 424, 7 },
        { 429, 7 }, { 434, 7 }, { 441, 7 }, { 448, 8 }, { 453, 8 }, { 462, 8 }, { 471, 8 }, { 476, 8 },
        { 485, 8 }, { 490, 8 }, { 495, 8 }, { 510, 8 }, { 531, 8 }, { 536, 8 }, { 541, 8 }, { 548, 8 },
        { 555, 8 }, { 560, 9 }, { 565, 10 }, { 584, 10 }, { 587, 0 } };

    /**
     * 587 is the offset of the last NODES entry, which ends the table and has no node of its own.
     */
    static int[] tree = new int[587];

    // Header: level, row count, soft-key actions; no soft-key targets, no transition. A row is
    // { target, text, fire action, keys }; rows beyond those given are enabled, with no target,
    // text or fire action. With keys 0 or none a row steps UP to the previous row and DOWN to the
    // next; keys 1 makes LEFT and RIGHT change the row's value (codes 6 and 7), keys 2 also moves
    // UP and DOWN on a grid (codes 4 and 5), keys 3 only scrolls with UP and DOWN (4 and 5), keys 4
    // makes all four step the grid (codes 4 and 5).
    static void node(int at, int title, int layout, int softRight, int[][] rows) {
        int level = 0, count = 0;
        // An offset not in NODES leaves level and count 0, so that node gets a header and no rows.
        for (int n = 0; n < NODES.length - 1; n++) {
            if (NODES[n][0] == at) {
                level = NODES[n][1];
                // Three header words, then two words per row: node 0 ends at 13, so (13 - 0 - 3) /
                // 2 = 5 rows; node 13 gets (18 - 13 - 3) / 2 = 1.
                count = (NODES[n + 1][0] - at - 3) / 2;
            }
        }
        // Level from bit 22, row count in bits 12..21, the right soft-key action in bits 4..7;
        // softKey later rewrites the actions in bits 4..11.
        tree[at] = (level & 0x3FF) << 22 | count << 12 | softRight << 4;
        // Both 10-bit target fields all ones: no soft-key target.
        tree[at + 1] = 0xFFFFFFFC;
        tree[at + 2] = 0xFFC00000 | title << 12 | layout << 2;
        for (int i = 0; i < count; i++) {
            // A row not given has no target, no text and fire 0.
            int[] row = i < rows.length ? rows[i] : new int[] { 0x3FF, 511, 0 };
            // A row given as { target, text } fires with code 8; a third value of 0 gives it no
            // fire action.
            int fire = row.length > 2 ? row[2] : 8;
            int keys = row.length > 3 ? row[3] : 0;
            int vertical = keys >= 2 ? 4 << 16 | 5 << 8 : 2 << 16 | 1 << 8;
            int sides = keys == 4 ? 4 << 12 | 5 << 4 : keys == 1 || keys == 2 ? 6 << 12 | 7 << 4 : 0;
            // Text -1 clears bit 31, which hides the row; its text field still reads 511, none.
            // The target sits in bits 20..29, 0x3FF for none.
            tree[at + 3 + 2 * i] = (row[1] == -1 ? 0x40000000 : 0xC0000000) | (row[0] & 0x3FF) << 20 | vertical | sides | fire;
            tree[at + 4 + 2 * i] = 0xFFC00000 | (row[1] & 511) << 12;
        }
    }

    static void menuTree() throws Exception {
        int icons = 0, none = 511, back = 3;
        for (int n = 0; n < NODES.length - 1; n++) {
            // A first pass gives every node its level, its rows and, on level 1, back on the right
            // soft key; the calls after it rewrite the nodes they define. It must come first,
            // since node rewrites the whole header and every row.
            node(NODES[n][0], none, none, NODES[n][1] == 1 ? back : 0, new int[0][]);
        }
        node(0, 325, 102, 0, new int[][] { { 32, 320 }, { 32, 321 }, { 32, 322 }, { 32, 323 }, { 32, 324 } });
        node(32, 326, 113, 0, new int[][] { { 18, 327 }, { 18, 328 } });
        node(44, 329, icons, 0, new int[][] { { 70, 332 }, { 79, 333 }, { 70, 332 }, { 79, 333 }, { 97, 334 },
                { 21, 335 }, { 175, 336 }, { 44, 337 }, { 217, 338, 9 } });
        // the menus behind the main menu; their rows are finished with their screens
        // the career menu: its third row stays hidden, the code acts on START (73) and CREATE alone.
        // Its layout is the main menu's (0: a row of icons and the selected row's label): with
        // altMenuLayout setupOptions hides START too, and a list (113) labels its rows from the
        // first child on, hidden or not, so CREATE would show another screen's label
        node(70, 332, icons, back, new int[][] { { 0x3FF, 348, 0 }, { 555, 349 }, { 0x3FF, -1, 0 } });
        // leaving the career menu empties the back-stack, so its back goes to the main menu
        softKey(70, 2, 8, 44);
        node(79, 333, 113, back, new int[][] { { 0x3FF, 344, 0 }, { 408, 350 } });
        node(97, 334, icons, back, new int[][] { { 146, 339 }, { 151, 340 }, { 156, 341 }, { 0x3FF, 342, 0 },
                { 161, 325 }, { 112, 343 } });
        node(112, 343, 113, back, new int[][] { { 0x3FF, 327, back }, { 180, 328 }, { 0x3FF, -1, 0 } });
        optionsAndHelp();
        customWrestlerNodes();
        quickMatchNodes();
        inMatchNodes();
        careerNodes();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The word count goes first, then the words.
        out.writeInt(tree.length);
        for (int word : tree) {
            out.writeInt(word);
        }
        write(10, bytes.toByteArray());
    }

    // The option pickers (146, 151, 156, 161: LEFT/RIGHT change the value, fire applies it), the
    // message after erasing (180, on to the main menu by itself after 3 s), the help and about pages (one row that
    // scrolls the text with UP/DOWN; fire goes back) and the two link screens (194, 208).
    static void optionsAndHelp() {
        int none = 511, back = 3, picker = 46, page = 19;
        for (int[] option : new int[][] { { 146, 339 }, { 151, 340 }, { 156, 341 }, { 161, 325 } }) {
            node(option[0], option[1], picker, back, new int[][] { { 0x3FF, none, 8, 1 } });
        }
        node(180, none, none, 0, new int[][] { { 44, none } });
        node(21, 335, 0, back, new int[][] { { 121, 345 }, { 126, 346 }, { 185, 352 }, { 86, 336 } });
        node(185, 352, 127, back, new int[][] { { 131, 347 }, { 136, 332 }, { 141, 349 } });
        node(86, 336, 127, back, new int[][] { { 175, 356 }, { 166, 354 }, { 194, 355 }, { 0x3FF, -1, 0 } });
        int[][] pages = { { 121, 345, none }, { 126, 346, none }, { 131, 347, 357 }, { 136, 332, 358 }, { 141, 349, 359 },
                { 166, 354, 360 }, { 175, 356, 361 } };
        for (int[] p : pages) {
            node(p[0], p[1], p[0] == 175 ? 88 : page, back, new int[][] { { 0x3FF, p[2], back, 3 }, { 0x3FF, -1, 0 }, { 0x3FF, -1, 0 } });
        }
        node(194, 362, 113, back, new int[][] { { 0x3FF, 327, back }, { 0x3FF, 328 } });
        node(208, 363, 113, back, new int[][] { { 0x3FF, 327, back }, { 0x3FF, 328 }, { 0x3FF, -1, 0 } });
    }

    // ---- the menu layout, resource 7: item records at bit 16, layout records at bit 5328 ----

    static int[] bits = new int[1120];

    /**
     * Bit 0 is the top bit of bits[0] and a field is written high bit first. Bits are only set,
     * never cleared, so a field must be written once onto zero bits; each writer that reuses the
     * array fills it with 0 first.
     */
    static void set(int pos, int n, int value) {
        for (int i = n - 1; i >= 0; i--, pos++) {
            if ((value >> i & 1) != 0) {
                bits[pos >> 5] |= 1 << (31 - (pos & 31));
            }
        }
    }

    // A signed field keeps its sign in the top bit.
    static int signed(int value, int n) {
        // Sign and magnitude, not two's complement: signed(-20, 6) is 32 | 20 = 52 and signed(20,
        // 6) is 20; the magnitude must stay below 2^(n-1).
        return value < 0 ? 1 << (n - 1) | -value : value;
    }

    /**
     * Item records are 64 bits from bit 16, so items 0..82 fit below the layout records at 5328
     * ((5328 - 16) / 64 = 83). The index is stored plus one, so -1 is 0.
     */
    static void item(int i, int type, int index) {
        set(16 + 64 * i, 4, type);
        set(16 + 64 * i + 4, 30, index + 1);
    }

    // A box sized in percent of its content, centred across its parent when centre is set. A
    // line of text is the 10 rows of the capitals; its box is 120 percent high, so the cursor
    // bar (3 rows above the box to 1 below) holds the accents above and the descenders below.
    static void box(int k, int x, int y, int item, int alt, int children, boolean centre) {
        box(k, x, y, item, alt, children, centre ? 1 : 0);
    }

    // anchor 0 keeps x, 1 centres the box across its parent and 2 puts it at the right edge.
    static void box(int k, int x, int y, int item, int alt, int children, int anchor) {
        // A 64-bit record from bit 5328: x has 6 bits and y 9, each with its sign, so |x| <= 31
        // and |y| <= 255; item + 1 has 7 bits, alt + 1 and children 5, so item <= 126, alt <= 30,
        // with -1 stored as 0. The 1120 words end the records at 475.
        int at = 5328 + 64 * k;
        set(at, 6, signed(x, 6));
        set(at + 6, 9, signed(y, 9));
        set(at + 15, 8, 100);
        set(at + 23, 8, 120);
        set(at + 33, 2, anchor);
        set(at + 35, 7, item + 1);
        set(at + 42, 5, alt + 1);
        set(at + 47, 5, children);
        set(at + 56, 2, 3);
    }

    // A box of a fixed size in pixels, for a block of wrapped text.
    static void area(int k, int x, int y, int w, int h, int item) {
        // Width and height are 8 bits, up to 255. The anchor stays 0, so a fixed box that needs
        // one gets it set by hand at bit 33 of its record.
        int at = 5328 + 64 * k;
        set(at, 6, signed(x, 6));
        set(at + 6, 9, signed(y, 9));
        set(at + 15, 8, w);
        set(at + 23, 8, h);
        set(at + 35, 7, item + 1);
    }

    // Layout k: the title, then one row with a cursor bar per child.
    static void list(int k, int rows) {
        // A layout's children are the records right after it: a list of n rows takes n + 2
        // records, so list(102, 5) uses 102..108 and must end before the next layout.
        box(k, 0, 0, -1, -1, rows + 1, false);
        box(k + 1, 0, 24, 49, -1, 0, true);
        for (int r = 0; r < rows; r++) {
            // Rows 22 pixels apart from y 70, row r showing item 36 + r.
            box(k + 2 + r, 0, 70 + 22 * r, 36 + r, -1, 0, true);
        }
    }

    static void layout() throws Exception {
        set(0, 7, 83);
        // text items: 34 title, 35 selected row, 36..48 rows with a cursor bar, 49 list title
        for (int i = 36; i <= 48; i++) {
            item(i, 2, -1);
        }
        // image items 67 + index: the row icon, the selected icon, the pressed and exit frames
        item(22, 6, 22);
        item(23, 5, 23);
        for (int i : new int[] { 20, 21, 29, 30, 31 }) {
            item(i, 5, i);
        }
        // the falls markers of the match's bottom band (paintBottomBar): 76 not scored, 77 scored
        item(9, 5, 9);
        item(10, 5, 10);
        // layout 0: title, the row of icons and the selected row's text
        box(0, 0, 0, -1, -1, 3, false);
        box(1, 0, 24, 34, -1, 0, true);
        box(2, 0, 120, 22, 23, 0, true);
        box(3, 0, 160, 35, -1, 0, true);
        // the labelled lists: 113 of two rows, 127 of three and 102 of five
        list(113, 2);
        list(127, 3);
        list(102, 5);
        // 46: the option picker, its title, and its value between the arrow items 77 and 78
        box(46, 0, 0, -1, -1, 4, false);
        box(47, 0, 24, 35, -1, 0, true);
        box(48, 0, 250, 36, -1, 0, true);
        // The left arrow sits 20 in from the left edge; the right one, at anchor 2, takes x -20
        // against the right edge.
        box(49, 20, 250, 77, -1, 0, false);
        box(50, -20, 250, 78, -1, 0, 2);
        // 19: a help page, its title and its text (item 56) that scrolls; 88 also shows the
        // engine's label (item 50) under the text. The text wraps at the width of S a letter and
        // wider letters run past it, so 196 pixels keep every line clear of the scroll bar (x 229).
        item(56, 3, 56);
        item(50, 4, 50);
        box(19, 0, 0, -1, -1, 2, false);
        box(20, 0, 24, 34, -1, 0, true);
        // 12 + 196 ends the text at x 208, clear of the scroll bar at 229.
        area(21, 12, 56, 196, 230, 56);
        box(88, 0, 0, -1, -1, 3, false);
        box(89, 0, 24, 34, -1, 0, true);
        area(90, 12, 56, 204, 170, 56);
        area(91, 12, 240, 204, 30, 50);
        customWrestlerLayouts();
        quickMatchLayouts();
        inMatchLayouts();
        careerLayouts();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int word : bits) {
            out.writeInt(word);
        }
        write(7, bytes.toByteArray());
    }

    // ---- string tables 43..47: English, French, Italian, German, Spanish ----

    static final String[][] TEXTS = {
        { "275", "^" }, { "276", "#[" }, { "277", "$[" }, { "278", "%[" }, { "279", "&[" },
        { "320", "ENGLISH" }, { "321", "FRAN\u00c7AIS" }, { "322", "ITALIANO" }, { "323", "DEUTSCH" }, { "324", "ESPA\u00d1OL" },
        { "325", "LANGUAGE", "LANGUE", "LINGUA", "SPRACHE", "IDIOMA" },
        { "326", "ENABLE SOUND?", "ACTIVER LE SON ?", "ATTIVARE L'AUDIO?", "TON EINSCHALTEN?", "\u00bfACTIVAR SONIDO?" },
        { "327", "NO", "NON", "NO", "NEIN", "NO" },
        { "328", "YES", "OUI", "S\u00cc", "JA", "S\u00cd" },
        { "329", "MAIN MENU", "MENU PRINCIPAL", "MENU PRINCIPALE", "HAUPTMEN\u00dc", "MEN\u00da PRINCIPAL" },
        { "332", "CAREER", "CARRI\u00c8RE", "CARRIERA", "KARRIERE", "CARRERA" },
        { "333", "QUICK MATCH", "MATCH RAPIDE", "INCONTRO RAPIDO", "SCHNELLES MATCH", "COMBATE R\u00c1PIDO" },
        { "334", "OPTIONS", "OPTIONS", "OPZIONI", "OPTIONEN", "OPCIONES" },
        { "335", "HELP", "AIDE", "AIUTO", "HILFE", "AYUDA" },
        { "336", "ABOUT", "\u00c0 PROPOS", "INFO", "\u00dcBER", "ACERCA DE" },
        { "337", "MORE GAMES", "PLUS DE JEUX", "ALTRI GIOCHI", "MEHR SPIELE", "M\u00c1S JUEGOS" },
        { "338", "EXIT", "QUITTER", "ESCI", "BEENDEN", "SALIR" },
        { "339", "SOUND", "SON", "AUDIO", "TON", "SONIDO" },
        { "340", "CONTROLS", "COMMANDES", "COMANDI", "STEUERUNG", "CONTROLES" },
        { "341", "VIBRATION", "VIBREUR", "VIBRAZIONE", "VIBRATION", "VIBRACI\u00d3N" },
        { "342", "ONLINE", "EN LIGNE", "ONLINE", "ONLINE", "EN L\u00cdNEA" },
        { "343", "ERASE DATA", "EFFACER", "CANCELLA DATI", "DATEN L\u00d6SCHEN", "BORRAR DATOS" },
        { "344", "TRAINING", "ENTRA\u00ceNEMENT", "ALLENAMENTO", "TRAINING", "ENTRENAMIENTO" },
        { "345", "KEYS", "TOUCHES", "TASTI", "TASTEN", "TECLAS" },
        { "346", "HOW TO PLAY", "COMMENT JOUER", "COME GIOCARE", "SPIELANLEITUNG", "C\u00d3MO JUGAR" },
        { "347", "MOVES", "PRISES", "MOSSE", "GRIFFE", "LLAVES" },
        { "348", "START", "COMMENCER", "INIZIA", "STARTEN", "EMPEZAR" },
        { "349", "CREATE", "CR\u00c9ER", "CREA", "ERSTELLEN", "CREAR" },
        { "351", "CONTINUE", "CONTINUER", "CONTINUA", "WEITER", "CONTINUAR" },
        { "350", "PLAY", "JOUER", "GIOCA", "SPIELEN", "JUGAR" },
    };

    // The options, help and about screens.
    static final String[][] HELP_TEXTS = {
        { "46", "ENGLISH" }, { "47", "FRAN\u00c7AIS" }, { "88", "ITALIANO" }, { "87", "DEUTSCH" }, { "89", "ESPA\u00d1OL" },
        { "52", "ON", "OUI", "S\u00cc", "AN", "S\u00cd" },
        { "53", "OFF", "NON", "NO", "AUS", "NO" },
        { "90", "STANDARD", "STANDARD", "STANDARD", "STANDARD", "EST\u00c1NDAR" },
        { "91", "ALTERNATIVE", "ALTERNATIVE", "ALTERNATIVI", "ALTERNATIV", "ALTERNATIVO" },
        { "266", "SAVED DATA ERASED", "DONN\u00c9ES EFFAC\u00c9ES", "DATI CANCELLATI", "DATEN GEL\u00d6SCHT", "DATOS BORRADOS" },
        { "352", "MORE HELP", "PLUS D'AIDE", "ALTRO AIUTO", "MEHR HILFE", "M\u00c1S AYUDA" },
        { "354", "CREDITS", "CR\u00c9DITS", "RICONOSCIMENTI", "MITWIRKENDE", "CR\u00c9DITOS" },
        { "355", "WEBSITE", "SITE WEB", "SITO WEB", "WEBSEITE", "SITIO WEB" },
        { "356", "GAME", "JEU", "GIOCO", "SPIEL", "JUEGO" },
        { "357", "THE TIMING BAR: PRESS FIRE WHILE THE MARKER IS INSIDE ITS WINDOW; A PRESS RIGHT AT THE CENTRE IS PERFECT. ONE PRESS COUNTS PER BAR. WHEN YOUR OPPONENT LOCKS YOU UP, A PRESS IN TIME TURNS HIS ATTACK ROUND. WHEN YOU LOCK HIM UP WITH FIRE, HE GETS HIS OWN BAR TO TURN YOURS. WHEN YOU ARE PINNED, A PRESS IN TIME KICKS OUT.",
            "LA BARRE : APPUYEZ SUR FEU QUAND LE REP\u00c8RE EST DANS SA FEN\u00caTRE ; UN APPUI PILE AU CENTRE EST PARFAIT. UN SEUL APPUI COMPTE PAR BARRE. QUAND L'ADVERSAIRE VOUS SAISIT, UN APPUI \u00c0 TEMPS RENVERSE SON ATTAQUE. QUAND VOUS LE SAISISSEZ AVEC FEU, IL A SA BARRE POUR RENVERSER LA V\u00d4TRE. \u00c9PINGL\u00c9, UN APPUI \u00c0 TEMPS VOUS D\u00c9GAGE.",
            "LA BARRA: PREMI FUOCO QUANDO L'INDICATORE \u00c8 NELLA FINESTRA; UNA PRESSIONE AL CENTRO \u00c8 PERFETTA. CONTA UNA SOLA PRESSIONE PER BARRA. QUANDO L'AVVERSARIO TI AFFERRA, UNA PRESSIONE IN TEMPO RIBALTA IL SUO ATTACCO. QUANDO LO AFFERRI CON FUOCO, HA LA SUA BARRA PER RIBALTARE IL TUO. SE SEI SCHIENATO, UNA PRESSIONE IN TEMPO TI LIBERA.",
            "DER BALKEN: DR\u00dcCKE FEUER, WENN DIE MARKE IN SEINEM FENSTER IST; EIN DRUCK GENAU IN DER MITTE IST PERFEKT. PRO BALKEN Z\u00c4HLT EIN DRUCK. PACKT DICH DEIN GEGNER, KONTERT EIN DRUCK IM TAKT SEINEN ANGRIFF. PACKST DU IHN MIT FEUER, BEKOMMT ER SEINEN BALKEN, UM DEINEN ZU KONTERN. WIRST DU GECOVERT, BEFREIT DICH EIN DRUCK IM TAKT.",
            "LA BARRA: PULSA FUEGO CUANDO LA MARCA EST\u00c9 EN SU VENTANA; UNA PULSACI\u00d3N EN EL CENTRO ES PERFECTA. CUENTA UNA PULSACI\u00d3N POR BARRA. CUANDO TU RIVAL TE AGARRA, UNA PULSACI\u00d3N A TIEMPO REVIERTE SU ATAQUE. CUANDO LO AGARRAS CON FUEGO, TIENE SU BARRA PARA REVERTIR EL TUYO. SI TE INMOVILIZAN, UNA PULSACI\u00d3N A TIEMPO TE LIBERA." },
        { "358", "IN CAREER YOUR WRESTLER FIGHTS THROUGH A SEASON OF STORIES AND MATCHES. WINS EARN UPGRADE POINTS FOR YOUR ATTRIBUTES, AND TITLE MATCHES WIN CHAMPIONSHIPS. YOUR RECORD AND RATING ARE KEPT.",
            "EN CARRI\u00c8RE VOTRE CATCHEUR TRAVERSE UNE SAISON D'HISTOIRES ET DE MATCHS. LES VICTOIRES DONNENT DES POINTS POUR SES ATTRIBUTS, ET LES MATCHS POUR LE TITRE RAPPORTENT DES CEINTURES. SON BILAN ET SA NOTE SONT GARD\u00c9S.",
            "IN CARRIERA IL TUO LOTTATORE AFFRONTA UNA STAGIONE DI STORIE E INCONTRI. LE VITTORIE DANNO PUNTI PER I SUOI ATTRIBUTI E GLI INCONTRI PER IL TITOLO VALGONO CINTURE. IL SUO RECORD E IL SUO VOTO VENGONO SALVATI.",
            "IN DER KARRIERE K\u00c4MPFT SICH DEIN WRESTLER DURCH EINE SAISON AUS GESCHICHTEN UND MATCHES. SIEGE BRINGEN PUNKTE F\u00dcR SEINE WERTE, TITELMATCHES BRINGEN MEISTERSCHAFTEN. BILANZ UND WERTUNG WERDEN GESPEICHERT.",
            "EN CARRERA TU LUCHADOR PASA UNA TEMPORADA DE HISTORIAS Y COMBATES. LAS VICTORIAS DAN PUNTOS PARA SUS ATRIBUTOS Y LOS COMBATES POR EL T\u00cdTULO GANAN CAMPEONATOS. SU R\u00c9CORD Y SU NOTA SE GUARDAN." },
        { "359", "CREATE UP TO THREE WRESTLERS OF YOUR OWN: GIVE EACH A NAME, A STYLE AND A LOOK, AND SHARE 300 POINTS AMONG THE EIGHT ATTRIBUTES. THEY CAN FIGHT IN QUICK MATCHES AND IN CAREER.",
            "CR\u00c9EZ JUSQU'\u00c0 TROIS CATCHEURS : DONNEZ \u00c0 CHACUN UN NOM, UN STYLE ET UN LOOK, ET R\u00c9PARTISSEZ 300 POINTS ENTRE LES HUIT ATTRIBUTS. ILS COMBATTENT EN MATCH RAPIDE ET EN CARRI\u00c8RE.",
            "CREA FINO A TRE LOTTATORI: DAI A OGNUNO UN NOME, UNO STILE E UN ASPETTO, E DIVIDI 300 PUNTI TRA GLI OTTO ATTRIBUTI. POSSONO LOTTARE NEGLI INCONTRI RAPIDI E IN CARRIERA.",
            "ERSTELLE BIS ZU DREI EIGENE WRESTLER: GIB JEDEM NAMEN, STIL UND AUSSEHEN, UND VERTEILE 300 PUNKTE AUF DIE ACHT WERTE. SIE K\u00c4MPFEN IN SCHNELLEN MATCHES UND IN DER KARRIERE.",
            "CREA HASTA TRES LUCHADORES PROPIOS: DALE A CADA UNO NOMBRE, ESTILO Y ASPECTO, Y REPARTE 300 PUNTOS ENTRE LOS OCHO ATRIBUTOS. LUCHAN EN COMBATES R\u00c1PIDOS Y EN CARRERA." },
        { "360", "A GAME OF THE PROJECT'S DEVELOPERS. RUNS ON MICROEMULATOR.", "UN JEU DES D\u00c9VELOPPEURS DU PROJET. TOURNE SOUS MICROEMULATOR.",
            "UN GIOCO DEGLI SVILUPPATORI DEL PROGETTO. GIRA SU MICROEMULATOR.", "EIN SPIEL DER ENTWICKLER DES PROJEKTS. L\u00c4UFT AUF MICROEMULATOR.",
            "UN JUEGO DE LOS DESARROLLADORES DEL PROYECTO. FUNCIONA EN MICROEMULATOR." },
        { "361", "WRESTLING FOR MIDP 2.0 PHONES. VERSION:", "CATCH POUR T\u00c9L\u00c9PHONES MIDP 2.0. VERSION :",
            "WRESTLING PER TELEFONI MIDP 2.0. VERSIONE:", "WRESTLING F\u00dcR MIDP-2.0-HANDYS. VERSION:", "LUCHA LIBRE PARA M\u00d3VILES MIDP 2.0. VERSI\u00d3N:" },
        { "362", "VISIT THE WEBSITE?", "VISITER LE SITE ?", "VISITARE IL SITO?", "WEBSEITE BESUCHEN?", "\u00bfVISITAR EL SITIO?" },
        { "363", "MORE GAMES ONLINE?", "PLUS DE JEUX EN LIGNE ?", "ALTRI GIOCHI ONLINE?", "MEHR SPIELE ONLINE?", "\u00bfM\u00c1S JUEGOS EN L\u00cdNEA?" },
    };

    // int count, count start offsets, int length, then the ISO-8859-1 text.
    static void strings() throws Exception {
        for (int lang = 0; lang < 5; lang++) {
            // Ids 0..510; 511 is the 9-bit none of the menu tree, so no text may use it.
            String[] text = new String[511];
            for (String[][] table : new String[][][] { TEXTS, HELP_TEXTS, CAREER_TEXTS, CUSTOM_WRESTLER_TEXTS, QUICK_MATCH_TEXTS, IN_MATCH_TEXTS }) {
                for (String[] row : table) {
                    // A row of two entries is the same in every language, otherwise column 1 +
                    // lang. A later table replaces an earlier one's text for the same id.
                    text[Integer.parseInt(row[0])] = row[row.length == 2 ? 1 : 1 + lang];
                }
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int[] offsets = new int[511];
            for (int i = 0; i < 511; i++) {
                // An id with no text takes no bytes, so its offset equals the next one.
                offsets[i] = data.size();
                if (text[i] != null) {
                    // ISO-8859-1, one byte a character; a character outside it would be written as
                    // ?.
                    data.write(text[i].getBytes("ISO-8859-1"));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The layout GameCanvas.loadTextTable reads: 511, the 511 offsets, the length, the
            // text.
            out.writeInt(511);
            for (int offset : offsets) {
                out.writeInt(offset);
            }
            out.writeInt(data.size());
            out.write(data.toByteArray());
            write(43 + lang, bytes.toByteArray());
        }
    }

    // The text blocks of the pages, by block id, in the five languages. A %[6:A:B] tag shows A
    // with the standard controls and B with the alternative ones.
    static final String[][] BLOCKS = {
        { "82", "UP: 2 OR UP. DOWN: 8 OR DOWN. LEFT: 4 OR LEFT. RIGHT: %[6:6:5] OR RIGHT. LOCK UP AND TIMING BAR: %[6:5:6] OR FIRE. PAUSE: RIGHT SOFT KEY.",
            "HAUT : 2 OU HAUT. BAS : 8 OU BAS. GAUCHE : 4 OU GAUCHE. DROITE : %[6:6:5] OU DROITE. SAISIE ET BARRE : %[6:5:6] OU FEU. PAUSE : TOUCHE DROITE.",
            "SU: 2 O SU. GI\u00d9: 8 O GI\u00d9. SINISTRA: 4 O SINISTRA. DESTRA: %[6:6:5] O DESTRA. PRESA E BARRA: %[6:5:6] O FUOCO. PAUSA: TASTO DESTRO.",
            "HOCH: 2 ODER HOCH. RUNTER: 8 ODER RUNTER. LINKS: 4 ODER LINKS. RECHTS: %[6:6:5] ODER RECHTS. PACKEN UND BALKEN: %[6:5:6] ODER FEUER. PAUSE: RECHTE TASTE.",
            "ARRIBA: 2 O ARRIBA. ABAJO: 8 O ABAJO. IZQUIERDA: 4 O IZQUIERDA. DERECHA: %[6:6:5] O DERECHA. AGARRE Y BARRA: %[6:5:6] O FUEGO. PAUSA: TECLA DERECHA." },
        { "83", "BEAT YOUR OPPONENT BY FALLS OR BY A COUNT OF TEN BEFORE THE TIME RUNS OUT. THE ARROWS WALK YOUR WRESTLER. WHILE BOTH STAND, PRESS %[6:5:6] TO LOCK UP AND ATTACK: YOUR OPPONENT GETS A TIMING BAR TO TURN IT ROUND. WHEN HE LOCKS YOU UP, PRESS %[6:5:6] WHEN THE MARKER CROSSES THE WINDOW OF YOUR TIMING BAR TO TURN HIS ATTACK ROUND. A WRESTLER DOWN AND HURT IS PINNED: PRESS IN THE WINDOW TO KICK OUT BEFORE THE COUNT OF THREE, WHICH SCORES A FALL. IN A SUBMISSION MATCH HE IS HELD INSTEAD: PRESS IN YOUR BAR TO FILL YOUR GAUGE; A FULL GAUGE BREAKS THE HOLD OR MAKES HIM GIVE UP. AT THE TIME LIMIT THE MORE FALLS WIN. A WRESTLER WITH NO HEALTH LEFT IS COUNTED OUT AT TEN. THE RIGHT SOFT KEY PAUSES THE MATCH: THE PAUSE MENU CHANGES THE OPTIONS, SHOWS THE HELP OR QUITS THE MATCH. IN CAREER EACH WIN EARNS UP TO 10 UPGRADE POINTS AND EACH LOSS UP TO 5; SPEND THEM ON YOUR ATTRIBUTES.",
            "BATTEZ VOTRE ADVERSAIRE PAR TOMB\u00c9S OU PAR UN COMPTE DE DIX AVANT LA FIN DU TEMPS. LES FL\u00c8CHES FONT MARCHER VOTRE CATCHEUR. QUAND LES DEUX SONT DEBOUT, APPUYEZ SUR %[6:5:6] POUR LE SAISIR ET ATTAQUER : L'ADVERSAIRE A UNE BARRE POUR RENVERSER L'ATTAQUE. QUAND IL VOUS SAISIT, APPUYEZ SUR %[6:5:6] QUAND LE REP\u00c8RE PASSE DANS LA FEN\u00caTRE DE VOTRE BARRE POUR RENVERSER SON ATTAQUE. UN CATCHEUR AU SOL ET BLESS\u00c9 EST \u00c9PINGL\u00c9 : APPUYEZ DANS LA FEN\u00caTRE POUR VOUS D\u00c9GAGER AVANT LE COMPTE DE TROIS, QUI DONNE UN TOMB\u00c9. EN MATCH SOUMISSION, IL EST TENU : APPUYEZ DANS VOTRE BARRE POUR REMPLIR VOTRE JAUGE ; UNE JAUGE PLEINE BRISE LA PRISE OU LE FAIT ABANDONNER. \u00c0 LA FIN DU TEMPS, LE PLUS DE TOMB\u00c9S GAGNE. UN CATCHEUR SANS SANT\u00c9 EST COMPT\u00c9 JUSQU'\u00c0 DIX. LA TOUCHE DROITE MET LE MATCH EN PAUSE : LE MENU DE PAUSE CHANGE LES OPTIONS, MONTRE L'AIDE OU ARR\u00caTE LE MATCH. EN CARRI\u00c8RE, CHAQUE VICTOIRE RAPPORTE JUSQU'\u00c0 10 POINTS D'AM\u00c9LIORATION ET CHAQUE D\u00c9FAITE JUSQU'\u00c0 5 ; D\u00c9PENSEZ-LES POUR VOS ATTRIBUTS.",
            "BATTI L'AVVERSARIO CON GLI SCHIENAMENTI O AL CONTO DI DIECI PRIMA CHE SCADA IL TEMPO. LE FRECCE MUOVONO IL TUO LOTTATORE. QUANDO SIETE IN PIEDI, PREMI %[6:5:6] PER AFFERRARLO E ATTACCARE: L'AVVERSARIO HA UNA BARRA PER RIBALTARE L'ATTACCO. QUANDO TI AFFERRA, PREMI %[6:5:6] QUANDO L'INDICATORE ATTRAVERSA LA FINESTRA DELLA TUA BARRA PER RIBALTARE IL SUO ATTACCO. UN LOTTATORE A TERRA E FERITO VIENE SCHIENATO: PREMI NELLA FINESTRA PER LIBERARTI PRIMA DEL TRE, CHE VALE UNO SCHIENAMENTO. NELL'INCONTRO DI SOTTOMISSIONE VIENE TENUTO: PREMI NELLA TUA BARRA PER RIEMPIRE L'INDICATORE; PIENO, ROMPE LA PRESA O LO FA ARRENDERE. A TEMPO SCADUTO VINCE CHI HA PI\u00d9 SCHIENAMENTI. CHI NON HA PI\u00d9 SALUTE VIENE CONTATO FINO A DIECI. IL TASTO DESTRO METTE IN PAUSA L'INCONTRO: IL MENU DI PAUSA CAMBIA LE OPZIONI, MOSTRA L'AIUTO O ABBANDONA L'INCONTRO. IN CARRIERA OGNI VITTORIA D\u00c0 FINO A 10 PUNTI DI POTENZIAMENTO E OGNI SCONFITTA FINO A 5; USALI PER I TUOI ATTRIBUTI.",
            "BESIEGE DEINEN GEGNER DURCH WERTUNGEN ODER BIS ZEHN, BEVOR DIE ZEIT ABL\u00c4UFT. DIE PFEILE BEWEGEN DEINEN WRESTLER. STEHEN BEIDE, DR\u00dcCKE %[6:5:6], UM IHN ZU PACKEN UND ANZUGREIFEN: DEIN GEGNER BEKOMMT EINEN BALKEN, UM ZU KONTERN. PACKT ER DICH, DR\u00dcCKE %[6:5:6], WENN DIE MARKE DAS FENSTER DEINES BALKENS KREUZT, UM SEINEN ANGRIFF ZU KONTERN. WER VERLETZT AM BODEN LIEGT, WIRD GECOVERT: DR\u00dcCKE IM FENSTER, UM VOR DREI FREIZUKOMMEN; BEI DREI Z\u00c4HLT EINE WERTUNG. IM AUFGABEMATCH WIRD ER STATTDESSEN FESTGEHALTEN: DR\u00dcCKE IN DEINEM BALKEN, UM DEINE LEISTE ZU F\u00dcLLEN; EINE VOLLE LEISTE L\u00d6ST DEN GRIFF ODER ZWINGT IHN ZUR AUFGABE. BEI ZEITABLAUF SIEGT, WER MEHR WERTUNGEN HAT. WER KEINE ENERGIE MEHR HAT, WIRD BIS ZEHN ANGEZ\u00c4HLT. DIE RECHTE TASTE PAUSIERT DAS MATCH: DAS PAUSENMEN\u00dc \u00c4NDERT DIE OPTIONEN, ZEIGT DIE HILFE ODER BEENDET DAS MATCH. IN DER KARRIERE BRINGT JEDER SIEG BIS ZU 10 AUFWERTUNGSPUNKTE UND JEDE NIEDERLAGE BIS ZU 5; VERTEILE SIE AUF DEINE ATTRIBUTE.",
            "VENCE A TU RIVAL POR CA\u00cdDAS O POR CUENTA DE DIEZ ANTES DE QUE ACABE EL TIEMPO. LAS FLECHAS MUEVEN A TU LUCHADOR. CON LOS DOS DE PIE, PULSA %[6:5:6] PARA AGARRARLO Y ATACAR: TU RIVAL TIENE UNA BARRA PARA REVERTIRLO. CUANDO TE AGARRA, PULSA %[6:5:6] CUANDO LA MARCA CRUCE LA VENTANA DE TU BARRA PARA REVERTIR SU ATAQUE. UN LUCHADOR EN EL SUELO Y HERIDO ES INMOVILIZADO: PULSA EN LA VENTANA PARA ESCAPAR ANTES DEL TRES, QUE DA UNA CA\u00cdDA. EN EL COMBATE DE SUMISI\u00d3N LO SUJETA: PULSA EN TU BARRA PARA LLENAR TU INDICADOR; LLENO, ROMPE LA LLAVE O LO HACE RENDIRSE. AL ACABAR EL TIEMPO GANA QUIEN TIENE M\u00c1S CA\u00cdDAS. QUIEN SE QUEDA SIN SALUD ES CONTADO HASTA DIEZ. LA TECLA DERECHA PAUSA EL COMBATE: EL MEN\u00da DE PAUSA CAMBIA LAS OPCIONES, MUESTRA LA AYUDA O ABANDONA EL COMBATE. EN LA CARRERA CADA VICTORIA DA HASTA 10 PUNTOS DE MEJORA Y CADA DERROTA HASTA 5; G\u00c1STALOS EN TUS ATRIBUTOS." },
    };

    // The per-language page text 37..41: a 197-word header, then the text blocks and no page
    // data. The header: text size (32 bits), block count (8), page data size (15), page block
    // count (8), 8 flags (4), 48 page indexes (6), no entries (4), 35 page slots (6), then the
    // block offsets of 14 bits each and the page indexes of 8 bits each.
    static void levelText() throws Exception {
        for (int lang = 0; lang < 5; lang++) {
            // 253 blocks, inside the 8-bit block count.
            String[] text = new String[253];
            for (String[][] table : new String[][][] { BLOCKS, CAREER_BLOCKS, TRAINING_BLOCKS }) {
                for (String[] row : table) {
                    text[Integer.parseInt(row[0])] = row[row.length == 2 ? 1 : 1 + lang];
                }
            }
            // Each language reuses the array, so it is cleared first.
            java.util.Arrays.fill(bits, 0);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int i = 0; i < text.length; i++) {
                set(83 + 14 * i, 14, data.size());
                if (text[i] != null) {
                    data.write(text[i].getBytes("ISO-8859-1"));
                }
            }
            set(0, 32, data.size());
            set(32, 8, text.length);
            set(63, 4, 8);
            set(67, 6, 48);
            set(77, 6, 35);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Always 197 words, whatever the content, then the text.
            for (int w = 0; w < 197; w++) {
                out.writeInt(bits[w]);
            }
            out.write(data.toByteArray());
            write(37 + lang, bytes.toByteArray());
        }
    }

    // Resources 101 and 102: the keypad picture of each control scheme, a blank placeholder of
    // one colour each.
    static void keypadPicture() throws Exception {
        List<int[][]> pictures = new ArrayList<>();
        for (int scheme = 0; scheme < 2; scheme++) {
            int[][] px = new int[80][120];
            for (int[] row : px) {
                // Palette entry 1 for scheme 0 and 2 for scheme 1, so the two pictures differ in
                // grey.
                java.util.Arrays.fill(row, 1 + scheme);
            }
            pictures.add(px);
        }
        // Frame 0 draws picture 0 and frame 1 picture 1, neither raised.
        sprites(102, 101, pictures, new int[] { 0, 1 }, new int[2], new int[] { 0x00000000, 0xFF606060, 0xFF909090 });
    }

    // Resource 2: 128 move animations that all share one body of 20 frames of one tick each;
    // every frame draws the wrestler's standing frame 0 (cell 0, the side's own sprite), and the
    // tick count is what the move phases of the match wait for.
    static void moveAnimations() throws Exception {
        // Cleared, as set only ORs bits in.
        java.util.Arrays.fill(bits, 0);
        set(0, 16, 128);
        set(16, 16, 1);
        // field widths: cell index, offset, value, colours, cell count, cells in frame, frame
        // count (5), duration, total frames (5)
        int[] widths = { 1, 1, 1, 1, 1, 1, 1, 5, 1, 5 };
        for (int f = 0; f < 10; f++) {
            set(48 + 5 * f, 5, widths[f]);
        }
        // 98 + 128 * 16 = 2146: the body starts after the 128 16-bit pointers, which all point at
        // it.
        int body = 98 + 128 * 16;
        for (int a = 0; a < 128; a++) {
            set(98 + 16 * a, 16, body);
        }
        set(body, 5, 20);
        set(body + 5, 5, 20);
        int end = body + 10;
        for (int frame = 0; frame < 20; frame++) {
            // duration 1, no cell records, one cell: offset 0, cell 0
            set(end, 3, 0x5);
            end += 5;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The body ends at bit 2146 + 10 + 20 * 5 = 2256, so words 0..70, 71 of them, are written.
        for (int w = 0; w <= end / 32; w++) {
            out.writeInt(bits[w]);
        }
        write(2, bytes.toByteArray());
    }

    // ---- quick match (issue 9): the setup screens 408..441, the loader 560, the match 383..403 ----

    static void quickMatchNodes() {
        int none = 511, back = 3, setup = 113, picker = 69;
        node(408, 440, 380, back, new int[][] { { 413, 351 } });
        // All four difficulty rows lead to the same screen, 424.
        node(413, 441, picker, back, new int[][] { { 424, 442, 8, 4 }, { 424, 443, 8, 4 }, { 424, 444, 8, 4 }, { 424, 445, 8, 4 } });
        node(424, 446, picker, back, new int[][] { { 429, none, 8, 4 } });
        node(429, 447, picker, back, new int[][] { { 434, none, 8, 4 } });
        node(434, 448, setup, back, new int[][] { { 441, 449 }, { 560, 450 } });
        node(441, 448, 338, back, new int[][] { { 0x3FF, 451, 8, 1 }, { 0x3FF, 452, 8, 1 } });
        node(560, 454, none, 0, new int[][] { { 0x3FF, none, 0 } });
        for (int at : new int[] { 383, 388, 393, 398, 403 }) {
            // The match screens are single rows with no fire action, so fire does not leave them
            // through the tree.
            node(at, none, none, 0, new int[][] { { 0x3FF, none, 0 } });
        }
    }

    // Layout 69: a value picker (title, the value between arrows, the hint 249); 338: two rows
    // with their values; 380: the title and the exhibition text 54 of 408; 469 and 394: the
    // empty panels that paint draws under 408 and under 434 and 441.
    static void quickMatchLayouts() {
        item(33, 0, -1);
        item(81, 0, -1);
        item(82, 0, -1);
        box(69, 0, 0, -1, -1, 3, false);
        box(70, 0, 24, 34, -1, 0, true);
        box(71, 0, 150, 35, -1, 0, true);
        box(72, 0, 190, 33, -1, 0, true);
        box(380, 0, 0, -1, -1, 2, false);
        box(381, 0, 24, 34, -1, 0, true);
        box(382, 0, 150, 35, -1, 0, true);
        box(338, 0, 0, -1, -1, 5, false);
        box(339, 0, 24, 35, -1, 0, true);
        box(340, 0, 90, 36, -1, 0, true);
        box(341, 0, 112, 81, -1, 0, true);
        box(342, 0, 160, 37, -1, 0, true);
        box(343, 0, 182, 82, -1, 0, true);
        box(469, 0, 0, -1, -1, 0, false);
        box(394, 0, 0, -1, -1, 0, false);
    }

    // Resource 5: 62 header words, the styles (styleStatPairs: 7 x 12 bits, two stat indexes whose mean
    // is the style stat) and the 8 match types (codes: 57 bits each), then the move rows.
    // A match type: { text, minutes of the time limit (0 none), a side down can be counted out
    // (canCombo; without it only the falls and the time limit end the match), state[220] (4: NO
    // HOLDS raises the pick menu 289 once, see unit 193), the pins and the submissions that win
    // it }. At the time limit the side with more falls wins. The training plays type 1, so it has
    // no time limit.
    static final int[][] MATCH_TYPES = { { 171, 0, 1, 0, 1, 1 }, { 173, 0, 1, 0, 0, 1 }, { 172, 3, 1, 0, 1, 1 }, { 174, 0, 1, 4, 1, 1 },
        { 175, 5, 1, 0, 5, 0 }, { 176, 1, 1, 0, 2, 1 }, { 177, 9, 1, 0, 3, 2 }, { 178, 2, 1, 0, 1, 1 } };

    static void matchData() throws Exception {
        // 5540 words, 177280 bits; every table and unit below ends inside them.
        bits = new int[5540];
        int[][] styles = { { 0, 2 }, { 2, 12 }, { 6, 8 }, { 0, 10 }, { 4, 14 }, { 6, 12 }, { 2, 8 } };
        for (int i = 0; i < styles.length; i++) {
            set(62 * 32 + 12 * i, 4, styles[i][0]);
            set(62 * 32 + 12 * i + 4, 8, styles[i][1]);
        }
        for (int t = 0; t < MATCH_TYPES.length; t++) {
            // Types from word 65, 57 bits each: the eight end at bit 2080 + 456 = 2536, before the
            // move rows at word 80 (bit 2560).
            int at = 65 * 32 + 57 * t;
            set(at, 3, MATCH_TYPES[t][4]);
            set(at + 3, 2, 3);
            set(at + 5, 3, MATCH_TYPES[t][5]);
            set(at + 10, 1, MATCH_TYPES[t][2]);
            set(at + 13, 3, MATCH_TYPES[t][3]);
            set(at + 18, 4, MATCH_TYPES[t][1]);
            set(at + 22, 8, MATCH_TYPES[t][0]);
        }
        for (int[] row : MOVES) {
            move(row);
        }
        // the script: every unit not named reads word 0, which does nothing
        int script = 1682 * 32, units = 1548 * 32;
        set(units, 11, 30);
        set(units + 193 * 11, 11, 1);
        set(units + GET_UP_UNIT * 11, 11, 11);
        set(units + ATTACK_UNIT * 11, 11, 20);
        // unit 193, the CPU side: nothing while either side is down or while it is held (state
        // 0x4000 and up); in a match type with state[220] 4, command 21 (the pick menu) for side 0
        // (rule 1 is hidden: the other side) while |state[64]| <= state[220]: state[64], the time
        // side 0 was handed a command, is -1 until the first and Integer.MAX_VALUE once command
        // 21 ran, so it is issued once (with state[220] 0 it would need state[64] == 0, a command
        // at clock 0); the lock-up once it has stood 1.5 s since its last move
        int at = unit(script + 32, new int[][] { { LOCK_UP + 1, 0, 2 }, { 21 + 1, 0, 3, 1 } });
        at = event(at, 38, 2, 6, 4, 1, -1);
        at = event(at, 38, 1, 6, 4, 1, -1);
        // 16383 is the largest constant the 14-bit field holds.
        at = event(at, 38, 1, 16383, 0, 1, -1);
        at = event(at, 64, 0, -220, 10, 4, 1);
        event(at, 66, 1, 30, 6, 4, 0);
        // unit 0, the player's keys (handleTouch: FIRE released sets state[84] to 2): the
        // lock-up, unless a side is down
        at = unit(script + 30 * 32, new int[][] { { LOCK_UP + 1, 0, 2 } });
        at = event(at, 38, 2, 6, 4, 1, -1);
        at = event(at, 38, 1, 6, 4, 1, -1);
        event(at, 84, 1, 2, 2, 4, 0);
        // the unit of a side that went down: it stays down when its health is gone (the count-out),
        // gets up above 500, and else the other side covers it (holds it in SUBMISSION)
        at = unit(script + 11 * 32, new int[][] { { GET_UP + 1, 0, 2 }, { PIN + 1, 1, 2, 1 }, { SUB + 1, 0, 2, 1 } });
        at = event(at, 26, 1, 0, 2, 1, -1);
        at = event(at, 26, 1, 500, 0, 4, 0);
        event(at, 213, 0, 1, 2, 4, 2);
        set(units + PIN_UNIT * 11, 11, 40);
        set(units + COUNTED_UNIT * 11, 11, 50);
        set(units + SUB_UNIT * 11, 11, 60);
        set(units + ROUND_UNIT * 11, 11, 80);
        set(units + RESISTED_UNIT * 11, 11, 90);
        set(units + REST_UNIT * 11, 11, 100);
        set(units + THREE_UNIT * 11, 11, 110);
        // unit 58 (resolveRound queues it for the side that covers): it waits until the window
        // that opened at state[228] is over (900 ms, the longest), then the judge: the kick-out on
        // a hit in the window, else a count 1 s after the window opened
        set(units + JUDGE_UNIT * 11, 11, 120);
        at = unit(script + 40 * 32, new int[][] { { PIN_UNIT + 1, 1, 1 }, { JUDGE_UNIT + 1, 0, 1 } });
        event(at, 228, 0, 17, 6, 4, 1);
        at = unit(script + 120 * 32, new int[][] { { JUDGE_UNIT + 1, 1, 1 }, { KICK_OUT + 1, 0, 2 }, { PIN_COUNT + 1, 0, 2 } });
        at = event(at, 132, 2, 1, 2, 4, 1);
        event(at, 228, 0, 20, 6, 4, 2);
        // after a count: the next window, or on 3 the fall, 1 s later
        at = unit(script + 50 * 32, new int[][] { { PIN_OPEN + 1, 1, 2 }, { THREE_UNIT + 1, 0, 1 } });
        event(at, 227, 0, 3, 8, 4, 1);
        at = unit(script + 110 * 32, new int[][] { { THREE_UNIT + 1, 1, 1 }, { PIN_FALL + 1, 0, 2 } });
        event(at, 228, 0, 40, 6, 4, 1);
        // the hold (run by the holder): a full gauge ends it, and so does the held side's health
        // gone; once both windows are over, a hit of the held side fills its gauge, a hit of the
        // holder hurts it and fills the holder's, and the next round opens
        at = unit(script + 60 * 32, new int[][] { { SUB_UNIT + 1, 0, 1 }, { SUB_ESCAPE + 1, 0, 2 }, { SUB_FALL + 1, 0, 2 },
            { SUB_PRESS + 1, 0, 2 }, { SUB_RESIST + 1, 0, 2 }, { SUB_ROUND + 1, 1, 2 } });
        at = event(at, 138, 2, 255, 8, 4, 1);
        at = event(at, 138, 1, 255, 8, 4, 2);
        at = event(at, 26, 2, 0, 2, 4, 2);
        at = event(at, 136, 1, 0, 2, 4, 0);
        at = event(at, 136, 2, 0, 2, 4, 0);
        at = event(at, 132, 2, 1, 2, 4, 4);
        event(at, 132, 1, 1, 2, 4, 3);
        unit(script + 80 * 32, new int[][] { { SUB_ROUND + 1, 1, 2 } });
        at = unit(script + 90 * 32, new int[][] { { SUB_PRESS + 1, 0, 2 }, { SUB_ROUND + 1, 1, 2 } });
        event(at, 132, 1, 1, 2, 4, 0);
        // a rest for both sides after a fall, a kick-out or an escape (the row has the other side
        // run it, as the end of the mover's turn would run it again): unit 193 waits 1.5 s after it
        set(units + OTHER_REST_UNIT * 11, 11, 105);
        // The rule's next unit is stored plus one in its first 9 bits.
        unit(script + 100 * 32, new int[][] { { REST + 1, 1, 2, 0, OTHER_REST_UNIT } });
        unit(script + 105 * 32, new int[][] { { REST + 1, 1, 2, 1 } });
        // the attack out of the lock-up
        unit(script + 20 * 32, new int[][] { { ATTACK + 1, 1, 2 } });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int word = 0; word < 5540; word++) {
            out.writeInt(bits[word]);
        }
        write(5, bytes.toByteArray());
    }

    // The move rows of dataTable (309 bits each, at word 80): a row is { row, anim of the mover,
    // anim of the other side, merge (reversal window) tick, move tick, capture tick, health hit,
    // stamina hit, state of the other side after it, reversal row (-1 none), instant, state of
    // the mover at its end, a script unit, run by the other side at the end (1) or by the mover
    // at once (0), taken in a hold (a reversal) }. The CPU side locks up first: the other side,
    // held (state 0x4000), sees the timing bar of its reversal window.
    static final int ATTACK = 1, GET_UP = 2, REVERSAL = 3, LOCK_UP = 4, GET_UP_UNIT = 1, ATTACK_UNIT = 2;
    // falls: the pin (turn 2) and the hold (turn 1) and their phases; 88 and unit 58 are the code's
    static final int PIN = 5, PIN_OPEN = 6, PIN_COUNT = 7, PIN_FALL = 8, KICK_OUT = 88;
    static final int SUB = 9, SUB_ROUND = 10, SUB_PRESS = 11, SUB_RESIST = 12, SUB_FALL = 13, SUB_ESCAPE = 14, REST = 15;
    static final int PIN_UNIT = 58, COUNTED_UNIT = 3, SUB_UNIT = 4, ROUND_UNIT = 5, RESISTED_UNIT = 6, REST_UNIT = 7,
        THREE_UNIT = 8, JUDGE_UNIT = 9, OTHER_REST_UNIT = 10;
    static final int PINNED = 0x40000, HOLDER = 0x10000, HELD = 0x8000;
    static final int[][] MOVES = {
        { ATTACK, 20, 21, 10, 12, 14, 110, 40, 2, REVERSAL, 0, 1, GET_UP_UNIT, 1, 0 },
        { REVERSAL, 22, 23, 10, 12, 14, 110, 40, 2, -1, 0, 1, GET_UP_UNIT, 1, 1 },
        { GET_UP, 24, 24, -1, -1, -1, 0, 0, 0, -1, 1, 1, -1, 0, 0 },
        { LOCK_UP, 25, 26, -1, -1, -1, 0, 0, 0x4000, -1, 1, 0, ATTACK_UNIT, 0, 0 },
        // an arrow while down (requestMoveAction: UP 22, the others 24; 23 and 25 from state 4)
        { 22, 24, 24, -1, -1, -1, 0, 0, 0, -1, 1, 1, -1, 0, 0 },
        { 23, 24, 24, -1, -1, -1, 0, 0, 0, -1, 1, 1, -1, 0, 0 },
        { 24, 24, 24, -1, -1, -1, 0, 0, 0, -1, 1, 1, -1, 0, 0 },
        { 25, 24, 24, -1, -1, -1, 0, 0, 0, -1, 1, 1, -1, 0, 0 },
        // { ..., turn, phase, the mover's gauge, the other's gauge }
        { PIN, 27, 28, -1, -1, -1, 0, 0, PINNED, -1, 1, 0, -1, 0, 0, 2, 0, 0, 0 },
        { PIN_OPEN, 27, 28, -1, -1, -1, 0, 0, 0, -1, 1, 0, PIN_UNIT, 0, 0, 2, 1, 0, 0 },
        { PIN_COUNT, 27, 28, -1, -1, -1, 0, 0, 0, -1, 1, 0, COUNTED_UNIT, 0, 0, 2, 2, 0, 0 },
        { PIN_FALL, 24, 24, -1, -1, -1, 0, 0, 1, -1, 1, 1, REST_UNIT, 1, 0, 2, 3, 0, 0 },
        { KICK_OUT, 24, 24, -1, -1, -1, 0, 0, 1, -1, 1, 1, REST_UNIT, 1, 0, 2, 4, 0, 0 },
        { SUB, 29, 30, -1, -1, -1, 0, 0, HELD, -1, 1, HOLDER, SUB_UNIT, 0, 0, 1, 0, 0, 0 },
        { SUB_ROUND, 29, 30, -1, -1, -1, 10, 0, HELD, -1, 1, 0, SUB_UNIT, 0, 0, 1, 1, 0, 0 },
        { SUB_PRESS, 29, 30, -1, -1, -1, 15, 0, HELD, -1, 1, 0, ROUND_UNIT, 0, 0, 0, 0, 1, 0 },
        { SUB_RESIST, 29, 30, -1, -1, -1, 0, 0, HELD, -1, 1, 0, RESISTED_UNIT, 0, 0, 0, 0, 0, 1 },
        { SUB_FALL, 24, 24, -1, -1, -1, 0, 0, 1, -1, 1, 1, REST_UNIT, 1, 0, 1, 3, 0, 0 },
        { SUB_ESCAPE, 24, 24, -1, -1, -1, 0, 0, 1, -1, 1, 1, REST_UNIT, 1, 0, 1, 4, 0, 0 },
        { REST, 24, 24, -1, -1, -1, 0, 0, 0, -1, 0, 1, -1, 0, 0 } };

    static void move(int[] m) {
        // Row id from word 80, 309 bits each, so ids up to 151 end before the unit table at word
        // 1548. Animations, ticks and units are stored plus one, -1 as 0 for none, so an animation
        // must stay below 127 and a unit below 255.
        int at = 80 * 32 + 309 * m[0];
        // conditions that pass for any side, facing and place
        set(at + 157, 2, 3);
        set(at + 171, 2, 3);
        set(at + 119, 4, 15);
        set(at + 159, 8, 255);
        set(at + 173, 8, 255);
        set(at + 152, 3, 3);
        set(at + 167, 3, 3);
        // both stay in the ring (3: no change of place)
        set(at + 222, 2, 3);
        set(at + 256, 2, 3);
        set(at + 83, 7, m[1] + 1);
        set(at + 91, 7, m[2] + 1);
        // both sides when a reversal is turned round and they break apart
        set(at + 277, 6, m[2] + 1);
        set(at + 284, 6, m[2] + 1);
        set(at + 109, 4, m[3] + 1);
        set(at + 105, 4, m[4] + 1);
        set(at + 100, 5, m[5] + 1);
        set(at + 18, 8, m[6]);
        set(at + 26, 8, m[7]);
        set(at + 234, 21, m[8]);
        set(at + 268, 1, m[9] < 0 ? 0 : 1);
        set(at + 270, 7, m[9] + 1);
        set(at + 15, 1, m[10]);
        // an instant move that sets nothing on the other side leaves it alone
        set(at + 99, 1, m[10] == 1 && m[8] == 0 ? 1 : 0);
        set(at + 201, 19, m[11]);
        set(at + 74, 1, m[10] == 0 ? 1 : 0);
        set(at + 4, 8, m[12] + 1);
        set(at + 12, 1, m[13]);
        set(at + 17, 1, m[14]);
        // Rows of 15 values leave the turn, phase and gauge fields 0.
        if (m.length > 15) {
            set(at + 75, 2, m[15]);
            set(at + 77, 3, m[16]);
            set(at + 225, 1, m[17]);
            set(at + 259, 1, m[18]);
        }
    }

    // A script unit: its rules { target + 1, weight, mode, hidden (1: the command is the other
    // side's), the unit the chain runs next (none: the end of the chain) }; returns where its
    // events start. event() adds one event and counts it in the unit.
    static int unitStart, events;

    /**
     * The 9-bit header: the rule count (4 bits, up to 15) and the event count (5 bits, up to 31)
     * that event rewrites.
     */
    static int unit(int at, int[][] rules) {
        unitStart = at;
        events = 0;
        set(at, 4, rules.length);
        at += 9;
        for (int[] r : rules) {
            set(at + 9, 4, r[1]);
            set(at + 13, 2, r[2]);
            set(at + 15, 9, r[0]);
            set(at + 24, 1, r.length > 3 ? r[3] : 0);
            set(at, 9, r.length > 4 ? r[4] + 1 : 0);
            // Each rule is 25 bits: next unit + 1 (9), weight (4), mode (2), target (9, passed
            // plus one by the callers), hidden (1).
            at += 25;
        }
        return at;
    }

    // An event: state[left] of the side (tag 1 itself, 2 the other, 0 state[left] for either)
    // against a constant, or against state[-right] (tag 0) when right is negative, by comparator;
    // action 1 ends the chain, action 4 takes the rule given.
    static int event(int at, int left, int tag, int right, int comparator, int action, int rule) {
        // The event count is rewritten for each event and set only ORs, so its 5 bits are cleared
        // first: after the third event they hold 3.
        for (int pos = unitStart + 4; pos < unitStart + 9; pos++) {
            bits[pos >> 5] &= ~(1 << (31 - (pos & 31)));
        }
        set(unitStart + 4, 5, ++events);
        set(at + 4, 8, left);
        set(at + 12, 14, Math.abs(right));
        set(at + 27, 2, tag);
        set(at + 29, 1, right < 0 ? 0 : 1);
        set(at + 32, 4, comparator);
        set(at + 36, 2, 2);
        set(at + 38, 3, action);
        set(at + 41, 3, rule < 0 ? 0 : 1);
        // An event is 44 bits, plus 4 for the rule when it has one.
        at += 44;
        if (rule >= 0) {
            set(at, 4, rule);
            at += 4;
        }
        return at;
    }

    // The match's art: the arena (SpriteData 4 with 3 empty frames and 11 ranges, archive 3 of
    // four frame refs), the effects (SpriteData 35 of one frame, archive 34), and the HUD images:
    // the bars 18, 19, 23..27 (23 gives the bar size), the bands 22 and 61, the marker 60 and the
    // window 100 of the timing bar, 32 and 33.
    static void matchArt() throws Exception {
        byte[] arena = new byte[60];
        arena[10] = 3;
        arena[15] = 11;
        write(4, arena);
        byte[] arenaPixels = new byte[24];
        arenaPixels[8] = 4;
        write(3, arenaPixels);
        byte[] effects = new byte[14];
        effects[10] = 1;
        write(35, effects);
        write(34, new byte[20]);
        int[][] bars = { { 23, 0xFF30C030 }, { 24, 0xFFE04040 }, { 18, 0xFFE0C020 }, { 19, 0xFFFF8020 },
            { 25, 0xFF808080 }, { 26, 0xFF4080F0 }, { 27, 0xFFA040E0 } };
        for (int[] bar : bars) {
            png(bar[0], 93, 8, bar[1]);
        }
        png(22, 240, 30, 0xFF303848);
        png(61, 240, 18, 0xFF202838);
        png(60, 3, 10, 0xFFFFFFFF);
        png(100, 12, 6, 0xFFFFE000);
        png(32, 16, 16, 0xFF606060);
        png(33, 24, 16, 0xFF909090);
        png(76, 8, 8, 0xFF404040);
        png(77, 8, 8, 0xFFFFD000);
    }

    // Resource 16: 11 wrestlers of 128 bits: name text id, style 0..6, eight stats of 0..100
    // (strength, speed, stamina, technique, charisma, toughness, agility, recovery), a 4-bit value.
    static final int[][] ROSTER = {
        { 160, 0, 88, 52, 80, 60, 75, 85, 45, 70, 3 }, { 161, 1, 60, 90, 65, 70, 80, 55, 92, 60, 2 },
        { 162, 2, 70, 70, 70, 88, 65, 70, 68, 75, 4 }, { 163, 3, 95, 40, 85, 50, 60, 92, 35, 65, 5 },
        { 164, 4, 55, 85, 60, 75, 90, 50, 88, 55, 1 }, { 165, 5, 75, 65, 90, 65, 55, 80, 60, 90, 3 },
        { 166, 6, 65, 75, 55, 92, 70, 60, 75, 60, 2 }, { 167, 0, 80, 60, 75, 55, 85, 75, 55, 80, 4 },
        { 168, 1, 50, 95, 50, 80, 70, 45, 95, 50, 1 }, { 169, 2, 85, 55, 80, 70, 60, 88, 50, 70, 5 },
        { 170, 3, 72, 72, 72, 72, 72, 72, 72, 72, 3 } };

    static void roster() throws Exception {
        // Cleared, as set only ORs bits in.
        java.util.Arrays.fill(bits, 0);
        for (int w = 0; w < ROSTER.length; w++) {
            int[] r = ROSTER[w];
            set(128 * w, 8, r[0]);
            set(128 * w + 8, 8, r[0]);
            set(128 * w + 21, 3, r[1]);
            // Eight 7-bit stats from bit 24; 0..100 fits below 128.
            for (int s = 0; s < 8; s++) {
                set(128 * w + 24 + 7 * s, 7, r[2 + s]);
            }
            set(128 * w + 80, 4, r[10]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Four words per wrestler: 11 wrestlers are 44 words.
        for (int word = 0; word < 4 * ROSTER.length; word++) {
            out.writeInt(bits[word]);
        }
        write(16, bytes.toByteArray());
    }

    static final String[][] QUICK_MATCH_TEXTS = {
        { "54", "ONE ON ONE MATCH", "MATCH EN UN CONTRE UN", "INCONTRO UNO CONTRO UNO", "EINZELMATCH", "COMBATE UNO CONTRA UNO" },
        { "249", "< CHOOSE >", "< CHOISIR >", "< SCEGLI >", "< W\u00c4HLEN >", "< ELEGIR >" },
        { "280", "YOU WIN!", "VICTOIRE !", "HAI VINTO!", "SIEG!", "\u00a1HAS GANADO!" },
        { "281", "YOU LOSE!", "D\u00c9FAITE !", "HAI PERSO!", "NIEDERLAGE!", "\u00a1HAS PERDIDO!" },
        { "319", "DRAW", "MATCH NUL", "PAREGGIO", "UNENTSCHIEDEN", "EMPATE" },
        // the prompts of the timing window (312 reversal, 313 escape; 315/316 by control scheme)
        // and of low health (317, 314), centred over the left bar (x 55): at most 108 pixels wide
        { "312", "REVERSAL!", "CONTRE !", "RIBALTA!", "KONTER!", "\u00a1CONTRA!" },
        { "313", "BREAK FREE!", "LIB\u00c9REZ-VOUS", "LIBERATI!", "BEFREIEN!", "\u00a1LIB\u00c9RATE!" },
        { "315", "PRESS FIRE", "APPUYEZ : OK", "PREMI FUOCO", "FEUERTASTE!", "PULSA FUEGO" },
        { "316", "PRESS 5", "APPUYEZ : 5", "PREMI 5", "5 DR\u00dcCKEN", "PULSA 5" },
        { "317", "LOW HEALTH", "SANT\u00c9 FAIBLE", "SALUTE BASSA", "WENIG KRAFT", "POCA SALUD" },
        { "314", "WATCH OUT!", "ATTENTION !", "ATTENTO!", "VORSICHT!", "\u00a1CUIDADO!" },
        { "440", "EXHIBITION", "EXHIBITION", "ESIBIZIONE", "SCHAUKAMPF", "EXHIBICI\u00d3N" },
        { "441", "DIFFICULTY", "DIFFICULT\u00c9", "DIFFICOLT\u00c0", "SCHWIERIGKEIT", "DIFICULTAD" },
        { "442", "EASY", "FACILE", "FACILE", "LEICHT", "F\u00c1CIL" },
        { "443", "NORMAL", "NORMAL", "NORMALE", "NORMAL", "NORMAL" },
        { "444", "HARD", "DIFFICILE", "DIFFICILE", "SCHWER", "DIF\u00cdCIL" },
        { "445", "LEGEND", "L\u00c9GENDE", "LEGGENDA", "LEGENDE", "LEYENDA" },
        { "446", "YOUR WRESTLER", "VOTRE CATCHEUR", "IL TUO LOTTATORE", "DEIN WRESTLER", "TU LUCHADOR" },
        { "447", "OPPONENT", "ADVERSAIRE", "AVVERSARIO", "GEGNER", "RIVAL" },
        { "448", "MATCH SETUP", "R\u00c9GLAGES DU MATCH", "IMPOSTAZIONI", "MATCH-EINSTELLUNG", "AJUSTES DEL COMBATE" },
        { "449", "ARENA AND RULES", "AR\u00c8NE ET R\u00c8GLES", "ARENA E REGOLE", "ARENA UND REGELN", "ARENA Y REGLAS" },
        { "450", "FIGHT!", "COMBATTRE !", "COMBATTI!", "K\u00c4MPFEN!", "\u00a1A LUCHAR!" },
        { "451", "ARENA", "AR\u00c8NE", "ARENA", "ARENA", "ARENA" },
        { "452", "MATCH TYPE", "TYPE DE MATCH", "TIPO DI INCONTRO", "MATCH-ART", "TIPO DE COMBATE" },
        { "454", "LOADING", "CHARGEMENT", "CARICAMENTO", "LADEN", "CARGANDO" },
        // the arenas, by the code's baseScores
        { "183", "CITY HALL" }, { "182", "STEEL DOME" }, { "273", "HARBOUR ARENA" }, { "144", "DESERT BOWL" },
        { "142", "NORTH GARDEN" }, { "141", "IRON PALACE" }, { "143", "SUMMER COLISEUM" }, { "139", "FIRE PIT" },
        { "140", "GRAND STADIUM" },
        // the wrestlers of the roster
        { "160", "IRON HAWK" }, { "161", "BLUE VIPER" }, { "162", "DOC MAYHEM" }, { "163", "BIG TORO" },
        { "164", "LUNA FLASH" }, { "165", "GRIM OAK" }, { "166", "PROFESSOR PAIN" }, { "167", "RED BARON" },
        { "168", "SKY KID" }, { "169", "THE GOLEM" }, { "170", "JOHNNY STEEL" },
        // the match types of codes
        { "171", "SINGLE MATCH", "MATCH SIMPLE", "INCONTRO SINGOLO", "EINZELMATCH", "COMBATE INDIVIDUAL" },
        { "172", "TIMED MATCH", "MATCH CHRONO", "INCONTRO A TEMPO", "ZEITMATCH", "COMBATE CRONOMETRADO" },
        { "173", "SUBMISSION", "SOUMISSION", "SOTTOMISSIONE", "AUFGABEMATCH", "SUMISI\u00d3N" },
        { "174", "NO HOLDS", "SANS R\u00c8GLES", "SENZA REGOLE", "OHNE REGELN", "SIN REGLAS" },
        { "175", "IRON MAN", "HOMME DE FER", "UOMO DI FERRO", "EISENMANN", "HOMBRE DE HIERRO" },
        { "176", "SPRINT", "SPRINT", "SPRINT", "SPRINT", "SPRINT" },
        { "177", "MARATHON", "MARATHON", "MARATONA", "MARATHON", "MARAT\u00d3N" },
        { "178", "SHOWDOWN", "AFFRONTEMENT", "RESA DEI CONTI", "SHOWDOWN", "DUELO FINAL" },
    };

    // ---- custom wrestlers (issue 11): the career menu's CREATE row, the screens 448..555 ----

    // A soft key of node at (key 1 the left, 2 the right) takes the action, and with action 8
    // goes to target (511: the selected row's target).
    static void softKey(int at, int key, int action, int target) {
        // Key 1 puts the action in bits 8..11 and the target in bits 22..31 of the second word,
        // key 2 in bits 4..7 and 12..21. 0x200 is or'ed into the target, so 511 is stored as
        // 0x3FF, the same all-ones as none. This and every other direct write into tree must
        // follow node() for that node, which rewrites these words.
        tree[at] = tree[at] & ~(0xF << (12 - 4 * key)) | action << (12 - 4 * key);
        int shift = key == 1 ? 22 : 12;
        tree[at + 1] = tree[at + 1] & ~(0x3FF << shift) | (0x200 | target) << shift;
    }

    // Row i of node at takes DOWN as its fire (code 8): the paged editor steps its rows and pages
    // in performAction.
    static void downEnters(int at, int i) {
        // Bits 8..11 held the DOWN code that node set (1 or 5).
        tree[at + 3 + 2 * i] = tree[at + 3 + 2 * i] & ~0xF00 | 8 << 8;
    }

    // The picker row of node at steps its value with LEFT and RIGHT too (codes 4 and 5).
    static void sidesStep(int at) {
        // Bits 12..15 and 4..7 are the LEFT and RIGHT codes that node set from keys.
        tree[at + 3] = tree[at + 3] & ~0xF0F0 | 4 << 12 | 5 << 4;
    }

    static void customWrestlerNodes() {
        int none = 511, back = 3, picker = 69, twoRows = 113, keyboard = 140;
        // 448 the slots (new, then the saved ones), 453 all slots full, 471 the one to delete,
        // 462 delete it?, 476 discard the changes?, 490 an invalid name
        node(448, 390, picker, 8, new int[][] { { 0x3FF, none, 8, 2 } });
        // The right soft key goes back to the career menu 70.
        softKey(448, 2, 8, 70);
        node(453, 391, twoRows, back, new int[][] { { 471, 392 }, { 0x3FF, 393, back }, { 0x3FF, -1, 0 } });
        node(471, 395, picker, back, new int[][] { { 462, none, 8, 2 } });
        node(462, 394, twoRows, back, new int[][] { { 0x3FF, 327, back }, { 0x3FF, 328 }, { 0x3FF, -1, 0 } });
        node(476, 396, twoRows, back, new int[][] { { 0x3FF, 327, back }, { 448, 328 }, { 0x3FF, -1, 0 } });
        node(490, 397, 461, back, new int[][] { { 0x3FF, 96, back } });
        // the editor: name, style, attributes, entrance theme, nickname, then the two pages of looks
        node(485, none, keyboard, 8, new int[][] { { 0x3FF, none, 8, 2 } });
        softKey(485, 2, 8, 476);
        node(495, 398, 431, back, new int[][] { { 510, 106 }, { 510, 107 }, { 510, 108 }, { 510, 109 }, { 510, 110 },
                { 510, 111 } });
        int[][] stats = new int[9][];
        for (int i = 0; i < 8; i++) {
            // Eight attribute rows, texts 400..407, whose values change with LEFT and RIGHT; the
            // ninth row has no text.
            stats[i] = new int[] { 0x3FF, 400 + i, 8, 1 };
        }
        stats[8] = new int[] { 0x3FF, none };
        node(510, 399, 156, back, stats);
        node(531, 408, 190, back, new int[][] { { 536, none, 8, 2 } });
        for (int at : new int[] { 448, 471, 531 }) {
            // After the node calls, which would overwrite it.
            sidesStep(at);
        }
        node(536, none, keyboard, back, new int[][] { { 0x3FF, none, 8, 2 } });
        for (int at : new int[] { 541, 548 }) {
            node(at, at == 541 ? 409 : 410, 366, 8, new int[][] { { 0x3FF, 411, 8, 1 }, { 0x3FF, 412, 8, 1 } });
            // Both rows of each looks page.
            downEnters(at, 0);
            downEnters(at, 1);
        }
        node(555, none, none, 0, new int[][] { { 0x3FF, none, 0 } });
    }

    // 69 the value picker (written with the quick match), 140 the keyboard, 156 the attributes with the
    // points left, 366 the looks (the shape of a part and its colour), 431 a list of six
    // rows, 461 a message, 190 a picker without hint.
    static void customWrestlerLayouts() throws Exception {
        item(58, 9, -1);
        item(59, 10, -1);
        item(60, 2, -1);
        item(80, 11, -1);
        // the keyboard grid is eight keys wide (a key is the width of S and 5 pixels), the last
        // one deletes and shows image 29
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 11);
        // The key width follows the rendered S: an S 10 columns wide makes 15-pixel keys and a
        // 120-pixel grid.
        int key = render(font, 'S')[0].length + 5;
        box(140, 0, 0, -1, -1, 4, 0);
        box(141, 0, 16, 33, -1, 0, 1);
        box(142, 0, 36, 34, -1, 0, 1);
        box(143, 0, 70, 59, -1, 0, 1);
        // the fixed boxes get their anchor by hand: the grid centred, the colour at the right edge
        area(144, 0, 110, 8 * key, 120, 58);
        set(5328 + 64 * 144 + 33, 2, 1);
        statEditor(156);
        box(366, 0, 0, -1, -1, 7, 0);
        box(367, 0, 16, 34, -1, 0, 1);
        box(368, 0, 40, 35, -1, 0, 1);
        box(369, 10, 196, 36, -1, 0, 0);
        box(370, -10, 196, 61, -1, 0, 2);
        box(371, 10, 218, 37, -1, 0, 0);
        area(372, -10, 218, 20, 12, 80);
        set(5328 + 64 * 372 + 33, 2, 2);
        box(373, 0, 250, 33, -1, 0, 1);
        // 431: the rows of every enabled child under the screen's title
        box(431, 0, 0, -1, -1, 7, false);
        box(432, 0, 24, 34, -1, 0, true);
        for (int r = 0; r < 6; r++) {
            box(433 + r, 0, 70 + 22 * r, 36 + r, -1, 0, true);
        }
        // 461: a message, the screen's title, over its first row's text; that text (item 57)
        // wraps from the left of its box, so the box is as wide as OK (text 96) and centred
        box(461, 0, 0, -1, -1, 2, false);
        box(462, 0, 100, 34, -1, 0, true);
        // render makes each glyph two columns wider than its advance, so this width is the advance
        // of O and K plus 2.
        area(463, 0, 140, render(font, 'O')[0].length + render(font, 'K')[0].length - 2, 30, 57);
        set(5328 + 64 * 463 + 33, 2, 1);
        // 190: the picker of 531, which has no hint
        box(190, 0, 0, -1, -1, 2, false);
        box(191, 0, 24, 34, -1, 0, true);
        box(192, 0, 150, 35, -1, 0, true);
        // the keyboard's art: 29 the delete key, 50 and 31 the arrows either side of a chosen OK
        // (each drawn centred on an end of OK, so the arrow sits at the outer edge of the image)
        int[][][] shapes = { { { 0, 5, 5, 9, 9, 5, 5 }, { 5, 0, 3, 3, 7, 7, 10 } }, { { 0, 7, 0 }, { 6, 11, 16 } },
            { { 25, 18, 25 }, { 6, 11, 16 } } };
        int[] ids = { 29, 50, 31 };
        for (int i = 0; i < 3; i++) {
            // The delete key is 10 x 10 and each arrow 26 x 17; the clear background leaves only
            // the polygon.
            BufferedImage art = fill(i == 0 ? 10 : 26, i == 0 ? 10 : 17, 0);
            Graphics2D g = art.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillPolygon(shapes[i][0], shapes[i][1], shapes[i][0].length);
            g.dispose();
            ImageIO.write(art, "png", new File(DIR + ids[i]));
        }
    }

    static final String[][] CUSTOM_WRESTLER_TEXTS = {
        { "390", "CUSTOM WRESTLERS", "CATCHEURS PERSO", "LOTTATORI CREATI", "EIGENE WRESTLER", "LUCHADORES PROPIOS" },
        { "43", "NEW WRESTLER", "NOUVEAU CATCHEUR", "NUOVO LOTTATORE", "NEUER WRESTLER", "NUEVO LUCHADOR" },
        { "391", "ALL SLOTS FULL", "PLUS DE PLACE", "SLOT PIENI", "ALLE PL\u00c4TZE BELEGT", "NO QUEDA SITIO" },
        { "392", "DELETE ONE", "EN EFFACER UN", "ELIMINANE UNO", "EINEN L\u00d6SCHEN", "BORRAR UNO" },
        { "393", "BACK", "RETOUR", "INDIETRO", "ZUR\u00dcCK", "VOLVER" },
        { "394", "DELETE WRESTLER?", "EFFACER CATCHEUR ?", "ELIMINARE?", "WRESTLER L\u00d6SCHEN?", "\u00bfBORRAR LUCHADOR?" },
        { "395", "DELETE WRESTLER", "EFFACER CATCHEUR", "ELIMINA LOTTATORE", "WRESTLER L\u00d6SCHEN", "BORRAR LUCHADOR" },
        { "285", "< DELETE >", "< EFFACER >", "< ELIMINA >", "< L\u00d6SCHEN >", "< BORRAR >" },
        { "396", "DISCARD CHANGES?", "TOUT ANNULER ?", "ANNULLARE TUTTO?", "\u00c4NDERUNGEN VERWERFEN?", "\u00bfDESCARTAR CAMBIOS?" },
        { "397", "INVALID NAME", "NOM INVALIDE", "NOME NON VALIDO", "UNG\u00dcLTIGER NAME", "NOMBRE NO V\u00c1LIDO" },
        { "79", "NAME", "NOM", "NOME", "NAME", "NOMBRE" },
        { "83", "NICKNAME", "SURNOM", "SOPRANNOME", "SPITZNAME", "APODO" },
        { "261", "ENTER A NAME", "ENTREZ UN NOM", "INSERISCI UN NOME", "NAMEN EINGEBEN", "ESCRIBE UN NOMBRE" },
        { "100", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-. " }, { "96", "OK" }, { "274", "_" },
        { "398", "STYLE", "STYLE", "STILE", "STIL", "ESTILO" },
        { "106", "BRAWLER", "BAGARREUR", "ATTACCABRIGHE", "RAUFBOLD", "PENDENCIERO" },
        { "107", "HIGH FLYER", "VOLTIGEUR", "ACROBATA", "HOCHFLIEGER", "A\u00c9REO" },
        { "108", "TECHNICIAN", "TECHNICIEN", "TECNICO", "TECHNIKER", "T\u00c9CNICO" },
        { "109", "POWERHOUSE", "COLOSSE", "COLOSSO", "KRAFTPAKET", "COLOSO" },
        { "110", "SHOWMAN", "FRIMEUR", "SHOWMAN", "ENTERTAINER", "FANFARR\u00d3N" },
        { "111", "SUBMISSION", "SOUMISSION", "SOTTOMISSIONE", "AUFGABEGRIFFE", "SUMISI\u00d3N" },
        { "399", "ATTRIBUTES", "ATTRIBUTS", "ATTRIBUTI", "ATTRIBUTE", "ATRIBUTOS" },
        // the eight attributes, slot bytes 26..33
        { "400", "STRENGTH", "FORCE", "FORZA", "KRAFT", "FUERZA" },
        { "401", "SPEED", "VITESSE", "VELOCIT\u00c0", "TEMPO", "VELOCIDAD" },
        { "402", "STAMINA", "ENDURANCE", "RESISTENZA", "AUSDAUER", "AGUANTE" },
        { "403", "TECHNIQUE", "TECHNIQUE", "TECNICA", "TECHNIK", "T\u00c9CNICA" },
        { "404", "CHARISMA", "CHARISME", "CARISMA", "CHARISMA", "CARISMA" },
        { "405", "AGILITY", "AGILIT\u00c9", "AGILIT\u00c0", "BEWEGLICHKEIT", "AGILIDAD" },
        { "406", "RECOVERY", "R\u00c9CUP\u00c9RATION", "RECUPERO", "ERHOLUNG", "RECUPERACI\u00d3N" },
        { "407", "TOUGHNESS", "ROBUSTESSE", "TEMPRA", "H\u00c4RTE", "DUREZA" },
        { "114", "SPREAD POINTS", "R\u00c9PARTIR", "DISTRIBUISCI", "VERTEILEN", "REPARTIR" },
        { "264", "POINTS LEFT", "POINTS RESTANTS", "PUNTI RIMASTI", "RESTPUNKTE", "PUNTOS RESTANTES" },
        { "408", "ENTRANCE THEME", "MUSIQUE D'ENTR\u00c9E", "MUSICA D'INGRESSO", "EINZUGSMUSIK", "M\u00daSICA DE ENTRADA" },
        // the entrance themes picked on 531
        { "186", "STEEL THUNDER" }, { "187", "NIGHT RIDE" }, { "188", "WILDFIRE" }, { "189", "RED STORM" },
        { "190", "IRON WILL" }, { "191", "LAST CALL" }, { "192", "SHOCKWAVE" }, { "193", "GOLDEN HOUR" },
        { "194", "DARK TIDE" }, { "195", "CROWN OF FIRE" }, { "196", "MIDNIGHT BELL" },
        { "409", "LOOKS 1/2", "APPARENCE 1/2", "ASPETTO 1/2", "AUSSEHEN 1/2", "ASPECTO 1/2" },
        { "410", "LOOKS 2/2", "APPARENCE 2/2", "ASPETTO 2/2", "AUSSEHEN 2/2", "ASPECTO 2/2" },
        { "411", "SHAPE", "FORME", "FORMA", "FORM", "FORMA" },
        { "412", "COLOUR", "COULEUR", "COLORE", "FARBE", "COLOR" },
        { "11", "< CHANGE >", "< CHANGER >", "< CAMBIA >", "< \u00c4NDERN >", "< CAMBIAR >" },
        // the parts of the two pages of looks
        { "34", "SKIN", "PEAU", "CARNAGIONE", "HAUT", "PIEL" },
        { "35", "HAIR", "CHEVEUX", "CAPELLI", "HAARE", "PELO" },
        { "271", "BEARD", "BARBE", "BARBA", "BART", "BARBA" },
        { "37", "HEAD", "T\u00caTE", "TESTA", "KOPF", "CABEZA" },
        { "255", "MASK", "MASQUE", "MASCHERA", "MASKE", "M\u00c1SCARA" },
        { "256", "ELBOW PADS", "COUDI\u00c8RES", "GOMITIERE", "ELLBOGENSCH\u00dcTZER", "CODERAS" },
        { "257", "TRUNKS", "SHORT", "PANTALONCINI", "HOSE", "CALZONES" },
        { "258", "SHIRT", "MAILLOT", "MAGLIA", "HEMD", "CAMISETA" },
        { "272", "KNEE PADS", "GENOUILL\u00c8RES", "GINOCCHIERE", "KNIESCH\u00dcTZER", "RODILLERAS" },
        { "259", "BOOTS", "BOTTES", "STIVALI", "STIEFEL", "BOTAS" },
    };

    // ---- the wrestler sprites: archive 0 and its SpriteData 1 (issue 11) ----

    // The eleven parts a wrestler is built of: width, height, x and y of the part's place from the
    // feet, how many shapes it has (shape 0 of the optional parts is a dot: none), and its first
    // colour and colour count in WRESTLER_COLOURS. A part's short in a slot or record is
    // shape << 8 | colour.
    static final int[][] WRESTLER_PARTS = {
        { 24, 64, -12, -72, 1, 8, 4, 0 }, // 0 body
        { 26, 6, -13, -22, 3, 0, 8, 1 }, // 1 knee pads
        { 40, 8, -20, -70, 1, 8, 4, 0 }, // 2 arms, the skin
        { 28, 18, -14, -72, 3, 0, 8, 1 }, // 3 shirt
        { 20, 16, -10, -90, 4, 8, 1, 0 }, // 4 head
        { 26, 10, -13, -10, 3, 0, 8, 0 }, // 5 boots
        { 26, 14, -13, -46, 3, 0, 8, 0 }, // 6 trunks
        { 16, 12, -8, -91, 3, 0, 8, 1 }, // 7 mask
        { 18, 6, -9, -94, 4, 0, 8, 1 }, // 8 hair
        { 10, 4, -5, -78, 3, 0, 8, 1 }, // 9 facial hair
        { 44, 4, -22, -66, 2, 0, 8, 1 } }; // 10 elbow pads

    static final int[] WRESTLER_COLOURS = { 0xFFE0E0E0, 0xFF202020, 0xFFC02020, 0xFF2040C0, 0xFFD0A020,
        0xFF20A040, 0xFF8030A0, 0xFFA0A0B0, 0xFFF0C8A0, 0xFFD09870, 0xFFA06840, 0xFF684028 };

    // Archive 0: frame f is part f, with one ref f; image f is one cell of ref f. Ref f has a
    // palette ref (a solid block) per shape and a colour index per colour; every colour is a
    // palette of one entry, so the blocks hold 1-bit zeros. SpriteData 1: one region per part and
    // frame 0, the standing wrestler.
    static void wrestlerSprites() throws Exception {
        int parts = WRESTLER_PARTS.length;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.write(new byte[] { 0, 0, 0, 0 });
        out.writeByte(parts);
        out.writeShort(64);
        out.writeShort(96);
        for (int f = 0; f < parts; f++) {
            out.writeByte(1);
        }
        for (int f = 0; f < parts; f++) {
            out.writeShort(f);
        }
        out.writeShort(parts);
        for (int f = 0; f < parts; f++) {
            out.writeByte(1);
        }
        for (int f = 0; f < parts; f++) {
            out.writeInt(f << 20);
        }
        out.writeShort(parts);
        for (int[] p : WRESTLER_PARTS) {
            out.writeByte(p[4]);
        }
        List<int[]> blocks = new ArrayList<>();
        for (int[] p : WRESTLER_PARTS) {
            for (int s = 0; s < p[4]; s++) {
                // The last shape of a part is full width and each earlier one 4 pixels narrower,
                // at least 1: the shirt (28 wide, 3 shapes) gives 20, 24, 28. Shape 0 of an
                // optional part is then made 1 x 1, so the shirt's shapes are 1, 24 and 28 wide.
                int w = Math.max(1, p[0] - 4 * (p[4] - 1 - s)), h = p[1];
                if (s == 0 && p[7] == 1) {
                    w = h = 1;
                }
                // Each block is centred in its part: the shirt's shape 1 sits (28 - 24) / 2 = 2
                // pixels in.
                out.writeInt(blocks.size() << 14 | (p[0] - w) / 2 << 7 | (p[1] - h) / 2);
                blocks.add(new int[] { w, h });
            }
        }
        out.writeShort(parts);
        for (int[] p : WRESTLER_PARTS) {
            out.writeByte(p[6]);
        }
        for (int[] p : WRESTLER_PARTS) {
            for (int c = 0; c < p[6]; c++) {
                // The colours p[5] .. p[5] + p[6] - 1 must stay inside WRESTLER_COLOURS: the
                // body's 8..11 are its last four.
                out.writeByte(p[5] + c);
            }
        }
        out.writeByte(WRESTLER_COLOURS.length);
        for (int c = 0; c < WRESTLER_COLOURS.length; c++) {
            out.writeByte(1);
        }
        for (int colour : WRESTLER_COLOURS) {
            out.writeInt(colour);
        }
        // block headers at 8 + 8b, all pointing at one run of zero words after them
        out.write(new byte[8]);
        int zeros = 8 + 8 * blocks.size();
        for (int b = 0; b < blocks.size(); b++) {
            out.writeInt(blocks.get(b)[0] << 14 | blocks.get(b)[1]);
            out.writeInt(zeros - (8 + 8 * b + 8));
        }
        // 200 zero bytes: 48 words are 1536 one-bit pixels, the body's 24 x 64, the largest part,
        // and 2 words more; a larger part would read past them.
        out.write(new byte[4 * (24 * 64 / 32 + 2)]);
        write(0, bytes.toByteArray());

        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.write(new byte[] { 1, 0, 0 });
        out.writeShort(parts);
        for (int[] p : WRESTLER_PARTS) {
            out.writeInt(p[0] << 7 | p[1]);
        }
        out.writeShort(1);
        out.writeByte(parts);
        // the first entry is painted last: the head parts on top, the body below all
        for (int f : new int[] { 8, 7, 9, 4, 10, 3, 2, 6, 1, 5, 0 }) {
            int x = WRESTLER_PARTS[f][2], y = WRESTLER_PARTS[f][3];
            // Sign and magnitude: the body (x -12, y -72) gives 12 << 13 | 72 << 3 = 98304 + 576 =
            // 98880, both sign bits clear for negative.
            out.writeInt(f << 23 | (x < 0 ? 0 : 1) << 22 | Math.abs(x) << 13 | (y < 0 ? 0 : 1) << 12 | Math.abs(y) << 3);
        }
        out.writeShort(0);
        write(1, bytes.toByteArray());
    }

    // ---- career (issue 12): the START row of 70, the screens 300..357, the script (resource
    // 11) and its pages ----

    // 300 the hub (next event, record, rating, switch show), 311 switch show?, 329 the rating
    // (fire ends the career), 334 the record, 339 the difficulty, 350 the show, 357 the upgrades.
    static void careerNodes() {
        int none = 511, back = 3;
        // START (row 73 of 70) opens the career loader, which resumes a stored career at the hub
        tree[73] = tree[73] & ~0xF | 8;
        // 383, the intro before a career match (layout 96, its text block 84): fire starts the
        // match (388, then 398)
        node(383, none, 96, 0, new int[][] { { 0x3FF, none } });
        node(300, 332, 312, back, new int[][] { { 560, 364 }, { 334, 365 }, { 329, 366 }, { 311, 367 } });
        // the hub clears the way back (resetCommandQueue), so its soft key leads to the career menu
        softKey(300, 2, 8, 70);
        node(311, 368, 113, back, new int[][] { { 0x3FF, 327, back }, { 0x3FF, 328 } });
        node(329, 366, 271, back, new int[][] { { 70, none } });
        node(334, 365, 277, back, new int[][] { { 0x3FF, none, back } });
        node(339, 369, 0, back, new int[][] { { 300, 370 }, { 300, 371 }, { 300, 372 }, { 0x3FF, -1, 0 } });
        node(350, 373, 113, back, new int[][] { { 339, 374 }, { 339, 375 } });
        int[][] stats = new int[9][];
        for (int i = 0; i < 8; i++) {
            stats[i] = new int[] { 0x3FF, 400 + i, 8, 1 };
        }
        stats[8] = new int[] { 0x3FF, none };
        node(357, 376, 250, 0, stats);
    }

    // 312 the hub, the pause menu and the pick menu: a panel (item 79, a colour fill) under the
    // rows, as the pick menu is drawn over the running match, the title, score line and four
    // rows; 250 the upgrades (as 156); 271 the rating;
    // 277 the record with the championships won (item 57 wraps).
    static void careerLayouts() {
        item(57, 3, 57);
        item(79, 11, 0x202020);
        box(312, 0, 0, -1, -1, 7, false);
        area(313, 0, 78, 240, 100, 79);
        box(314, 0, 24, 49, -1, 0, true);
        box(315, 0, 48, 75, -1, 0, true);
        for (int r = 0; r < 4; r++) {
            box(316 + r, 0, 90 + 22 * r, 36 + r, -1, 0, true);
        }
        statEditor(250);
        box(271, 0, 0, -1, -1, 5, 0);
        box(272, 0, 16, 63, -1, 0, 1);
        box(273, 0, 50, 61, -1, 0, 1);
        box(274, 10, 84, 64, -1, 0, 0);
        box(275, -10, 84, 62, -1, 0, 2);
        area(276, 12, 120, 216, 160, 57);
        box(277, 0, 0, -1, -1, 8, 0);
        box(278, 0, 16, 34, -1, 0, 1);
        for (int r = 0; r < 3; r++) {
            box(279 + 2 * r, 10, 50 + 22 * r, 66 + r, -1, 0, 0);
            box(280 + 2 * r, -10, 50 + 22 * r, 61 + r, -1, 0, 2);
        }
        area(285, 12, 130, 216, 150, 57);
        // 96: the two names (items 51, 52) and the intro text (item 55) of a career match
        item(55, 3, 55);
        box(96, 0, 0, -1, -1, 3, false);
        box(97, 0, 70, 51, -1, 0, true);
        box(98, 0, 110, 52, -1, 0, true);
        area(99, 12, 160, 216, 100, 55);
    }

    // Resource 11: 4-bit group count, 5-bit pair (story) count, 5-bit item (match) count, the
    // difficulty records from bit 14 (4-bit start rank, 5-bit bonus), then the 16-bit offset
    // tables of the groups (bit 3854), pairs (10574) and items (12158), then the records.
    // Group: entry count, branch count, command count, branch stride, entry stride, branch
    // table, command table, entry table; an entry: flag + 1 (0 always), wanted value, pair or
    // item, kind (0 a story the next event follows, 1 a match, 2 a story back to the hub). A
    // group's last entry is a match: the hub follows it. Group 0 opens the season and group 8
    // (a new show) does the same; group 1 is the title match; group 2 ends the season with a
    // match against the veteran, and the next season starts again from group 1.
    static final int[][][] GROUPS = { { { 0, 0, 0, 0 }, { 0, 0, 0, 1 } }, { { 0, 0, 1, 0 }, { 0, 0, 1, 1 } },
        { { 0, 0, 2, 2 }, { 0, 0, 0, 1 } } };
    static final int[] NEXT_GROUP = { 1, 2, 1 };
    // Pair: two wrestlers of the scene (the player, the veteran or the champion), then its steps: { 0, text block,
    // speaker, flag + 1, wanted } a page, { 1, choice text, command, choice text, command } two
    // choices. Command 9 sets flag 8, 10 clears it; flag 4 is the last match won.
    static final int[][][] PAIRS = {
        { { 0, 5 }, { 0, 100, 1, 0, 0 }, { 1, 101, 9, 102, 10 }, { 0, 103, 5, 9, 1 }, { 0, 104, 1, 9, 0 }, { 0, 105, 1, 0, 0 } },
        { { 0, 7 }, { 0, 106, 1, 5, 1 }, { 0, 107, 1, 0, 0 } },
        { { 0, 7 }, { 0, 108, 1, 5, 1 }, { 0, 109, 1, 5, 0 } } };
    // Item: match type kind (0 the first type, 1 type 7), the two wrestlers (0 the player, 5 the
    // veteran, whom a win replaces, 7 the champion), the keys it activates (0 a title match).
    // Their codes are all kept in the saved record.
    static final int[][][] ITEMS = { { { 0 }, { 0, 5 }, {} }, { { 1 }, { 0, 7 }, { 0 } } };

    static void careerScript() throws Exception {
        java.util.Arrays.fill(bits, 0);
        // Nine group slots but three records; groups 3..8 reuse group 0's record through the
        // offset table.
        int groups = 9;
        set(0, 4, groups);
        set(4, 5, PAIRS.length);
        set(9, 5, ITEMS.length);
        // Each difficulty starts at rank 0, with bonus 2, 4 and 6.
        for (int d = 0; d < 3; d++) {
            set(14 + 32 * d, 4, 0);
            set(18 + 32 * d, 5, 2 + 2 * d);
        }
        // The records start after the item offset table, which has room for 31 items, the most the
        // 5-bit count allows.
        int at = 12158 + 16 * 31;
        int[] groupAt = new int[GROUPS.length];
        for (int g = 0; g < GROUPS.length; g++) {
            int[][] entries = GROUPS[g];
            groupAt[g] = at;
            set(at, 4, entries.length);
            set(at + 4, 3, 1);
            set(at + 8, 16, 8);
            set(at + 24, 16, 11);
            set(at + 40, 16, 88 + 11 * entries.length);
            set(at + 56, 16, 88 + 11 * entries.length + 8);
            set(at + 72, 16, 88);
            for (int e = 0; e < entries.length; e++) {
                int row = at + 88 + 11 * e;
                set(row, 3, entries[e][0]);
                set(row + 3, 1, entries[e][1]);
                set(row + 4, 5, entries[e][2]);
                set(row + 9, 2, entries[e][3]);
            }
            set(at + 88 + 11 * entries.length + 4, 4, NEXT_GROUP[g] + 1);
            // The branch holds the next group plus one: group 0's holds 2, leading to group 1.
            at += 88 + 11 * entries.length + 8;
        }
        for (int g = 0; g < groups; g++) {
            set(3854 + 16 * g, 16, groupAt[g < GROUPS.length ? g : 0]);
        }
        for (int p = 0; p < PAIRS.length; p++) {
            int[][] steps = PAIRS[p];
            int count = steps.length - 1, pages = 0, choices = 0;
            set(10574 + 16 * p, 16, at);
            // A pair is 107 header bits, two 3-bit wrestler codes, 4 bits per step of modes and
            // indexes, 16 per step of page slots (kept for every step) and 42 per choice row. Pair
            // 0 (five steps, one choice) has its rows at +213 and ends at +255.
            int moves = at + 107, modes = moves + 6, slots = modes + 4 * count, rows = slots + 16 * count;
            set(at + 2, 2, 2);
            set(at + 8, 3, count);
            set(at + 11, 16, 42);
            set(at + 27, 16, 16);
            set(at + 43, 16, moves - at);
            set(at + 59, 16, rows - at);
            set(at + 75, 16, slots - at);
            set(at + 91, 16, modes - at);
            set(moves, 3, steps[0][0]);
            set(moves + 3, 3, steps[0][1]);
            for (int s = 0; s < count; s++) {
                int[] step = steps[s + 1];
                set(modes + s, 1, step[0]);
                set(modes + count + 3 * s, 3, step[0] == 0 ? pages : choices);
                if (step[0] == 0) {
                    int slot = slots + 16 * pages++;
                    set(slot, 7, step[1]);
                    set(slot + 7, 4, step[2]);
                    set(slot + 11, 4, step[3]);
                    set(slot + 15, 1, step[4]);
                } else {
                    int row = rows + 42 * choices++;
                    set(row, 2, 2);
                    set(row + 2, 16, 12);
                    for (int c = 0; c < 2; c++) {
                        set(row + 18 + 12 * c, 7, step[1 + 2 * c]);
                        set(row + 25 + 12 * c, 1, 1);
                        set(row + 26 + 12 * c, 4, step[2 + 2 * c]);
                    }
                }
            }
            at = rows + 42 * choices;
        }
        for (int i = 0; i < ITEMS.length; i++) {
            int[][] item = ITEMS[i];
            set(12158 + 16 * i, 16, at);
            set(at + 3, 2, item[0][0]);
            set(at + 5, 2, item[1].length);
            set(at + 7, 3, item[2].length);
            set(at + 10, 16, 42);
            set(at + 26, 16, 42 + 3 * item[2].length);
            for (int k = 0; k < item[2].length; k++) {
                set(at + 42 + 3 * k, 3, item[2][k]);
            }
            for (int k = 0; k < item[1].length; k++) {
                set(at + 42 + 3 * item[2].length + 4 * k, 4, item[1][k]);
            }
            // Item 1, with one key and two wrestlers, is 42 + 3 + 8 = 53 bits.
            at += 42 + 3 * item[2].length + 4 * item[1].length;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int w = 0; w <= at / 32; w++) {
            out.writeInt(bits[w]);
        }
        write(11, bytes.toByteArray());
        // the four frames of the story's page arrow
        for (int id = 62; id <= 65; id++) {
            png(id, 7, 7, 0xFFFFFFFF);
        }
    }

    static final String[][] CAREER_TEXTS = {
        { "364", "NEXT EVENT", "PROCHAIN \u00c9V\u00c9NEMENT", "PROSSIMO EVENTO", "N\u00c4CHSTES EVENT", "PR\u00d3XIMO EVENTO" },
        { "365", "RECORD", "BILAN", "RECORD", "BILANZ", "R\u00c9CORD" },
        { "366", "RATING", "NOTE", "VALUTAZIONE", "WERTUNG", "VALORACI\u00d3N" },
        { "367", "SWITCH SHOW", "CHANGER DE SHOW", "CAMBIA SHOW", "SHOW WECHSELN", "CAMBIAR DE SHOW" },
        { "368", "SWITCH SHOW?", "CHANGER DE SHOW ?", "CAMBIARE SHOW?", "SHOW WECHSELN?", "\u00bfCAMBIAR DE SHOW?" },
        { "369", "DIFFICULTY", "DIFFICULT\u00c9", "DIFFICOLT\u00c0", "SCHWIERIGKEIT", "DIFICULTAD" },
        { "370", "EASY", "FACILE", "FACILE", "LEICHT", "F\u00c1CIL" },
        { "371", "NORMAL", "NORMAL", "NORMALE", "NORMAL", "NORMAL" },
        { "372", "HARD", "DIFFICILE", "DIFFICILE", "SCHWER", "DIF\u00cdCIL" },
        { "373", "CHOOSE YOUR SHOW", "CHOISISSEZ VOTRE SHOW", "SCEGLI IL TUO SHOW", "W\u00c4HLE DEINE SHOW", "ELIGE TU SHOW" },
        { "374", "MONDAY NIGHT", "LUNDI SOIR", "LUNED\u00cc SERA", "MONTAGABEND", "LUNES NOCHE" },
        { "375", "FRIDAY NIGHT", "VENDREDI SOIR", "VENERD\u00cc SERA", "FREITAGABEND", "VIERNES NOCHE" },
        { "376", "UPGRADES", "AM\u00c9LIORATIONS", "POTENZIAMENTI", "VERBESSERUNGEN", "MEJORAS" },
        { "282", "SCORE ", "SCORE ", "PUNTEGGIO ", "PUNKTE ", "PUNTOS " },
        { "286", "UNKNOWN", "INCONNU", "SCONOSCIUTO", "UNBEKANNT", "DESCONOCIDO" },
        { "287", "ROOKIE", "D\u00c9BUTANT", "ESORDIENTE", "NEULING", "NOVATO" },
        { "288", "MIDCARDER", "MILIEU DE CARTE", "MEDIA CARD", "MITTELFELD", "MEDIO CARTEL" },
        { "289", "CONTENDER", "PR\u00c9TENDANT", "SFIDANTE", "HERAUSFORDERER", "ASPIRANTE" },
        { "290", "MAIN EVENTER", "T\u00caTE D'AFFICHE", "MAIN EVENTER", "HAUPTK\u00c4MPFER", "ESTELAR" },
        { "291", "LEGEND", "L\u00c9GENDE", "LEGGENDA", "LEGENDE", "LEYENDA" },
        { "292", "YOUR RATING", "VOTRE NOTE", "LA TUA VALUTAZIONE", "DEINE WERTUNG", "TU VALORACI\u00d3N" },
        { "245", "WINS", "VICTOIRES", "VITTORIE", "SIEGE", "VICTORIAS" },
        { "246", "WIN STREAK", "S\u00c9RIE", "SERIE", "SERIE", "RACHA" },
        { "247", "DRAWS", "NULS", "PAREGGI", "UNENTSCHIEDEN", "EMPATES" },
        { "248", "NO CHAMPIONSHIPS YET", "AUCUN TITRE", "NESSUN TITOLO", "NOCH KEIN TITEL", "NING\u00daN T\u00cdTULO" },
        { "265", "YOUR ANSWER", "VOTRE R\u00c9PONSE", "LA TUA RISPOSTA", "DEINE ANTWORT", "TU RESPUESTA" },
        { "135", "MONDAY WORLD", "MONDIAL DU LUNDI", "MONDIALE DEL LUNED\u00cc", "MONTAGS-WELT", "MUNDIAL DEL LUNES" },
        { "136", "MONDAY NATIONAL", "NATIONAL DU LUNDI", "NAZIONALE DEL LUNED\u00cc", "MONTAGS-NATIONAL", "NACIONAL DEL LUNES" },
        { "131", "FRIDAY WORLD", "MONDIAL DU VENDREDI", "MONDIALE DEL VENERD\u00cc", "FREITAGS-WELT", "MUNDIAL DEL VIERNES" },
        { "132", "FRIDAY NATIONAL", "NATIONAL DU VENDREDI", "NAZIONALE DEL VENERD\u00cc", "FREITAGS-NATIONAL", "NACIONAL DEL VIERNES" },
        { "137", "THE MONDAY BOSS", "LE PATRON DU LUNDI", "IL CAPO DEL LUNED\u00cc", "DER MONTAGS-BOSS", "EL JEFE DEL LUNES" },
        { "133", "THE FRIDAY BOSS", "LE PATRON DU VENDREDI", "IL CAPO DEL VENERD\u00cc", "DER FREITAGS-BOSS", "EL JEFE DEL VIERNES" },
    };

    // The career's pages by block id: the story (100..109; ^ turns a page, and the story panel
    // shows one line of this font, so a page is one line) and the text of each rating band
    // (140..145).
    static final String[][] CAREER_BLOCKS = {
        { "84", "TONIGHT: &[34] AT &[33]. PRESS FIRE TO START.", "CE SOIR : &[34] \u00c0 &[33]. APPUYEZ SUR FEU POUR COMMENCER.",
            "STASERA: &[34] A &[33]. PREMI FUOCO PER INIZIARE.", "HEUTE: &[34] IN &[33]. DR\u00dcCKE FEUER ZUM START.",
            "ESTA NOCHE: &[34] EN &[33]. PULSA FUEGO PARA EMPEZAR." },
        { "100", "WELCOME, ROOKIE.^EVERYONE STARTS HERE^AT THE BOTTOM.^A VETERAN WANTS TO^TEACH YOU A LESSON.^WILL YOU FIGHT HIM?",
            "BIENVENUE, D\u00c9BUTANT.^ICI, TOUT COMMENCE^EN BAS DE L'AFFICHE.^UN V\u00c9T\u00c9RAN VEUT^VOUS DONNER UNE LE\u00c7ON.^L'AFFRONTEREZ-VOUS ?",
            "BENVENUTO, ESORDIENTE.^QUI SI PARTE^DAL BASSO.^UN VETERANO VUOLE^DARTI UNA LEZIONE.^LO AFFRONTERAI?",
            "WILLKOMMEN, NEULING.^HIER F\u00c4NGT JEDER^GANZ UNTEN AN.^EIN VETERAN WILL DIR^EINE LEKTION ERTEILEN.^K\u00c4MPFST DU GEGEN IHN?",
            "BIENVENIDO, NOVATO.^AQU\u00cd TODOS EMPIEZAN^DESDE ABAJO.^UN VETERANO QUIERE^DARTE UNA LECCI\u00d3N.^\u00bfLUCHAR\u00c1S CON \u00c9L?" },
        { "101", "ACCEPT", "ACCEPTER", "ACCETTA", "ANNEHMEN", "ACEPTAR" },
        { "102", "REFUSE", "REFUSER", "RIFIUTA", "ABLEHNEN", "RECHAZAR" },
        { "103", "SO YOU HAVE NERVE.^SEE YOU IN THE RING.", "TU AS DU CRAN.^ON SE VOIT AU RING.", "HAI CORAGGIO.^CI VEDIAMO SUL RING.",
            "DU HAST MUT.^WIR SEHEN UNS IM RING.", "TIENES VALOR.^NOS VEMOS EN EL RING." },
        { "104", "NOBODY REFUSES HERE.^YOU FIGHT HIM ANYWAY.^THE CROWD WILL KNOW^YOU TRIED TO HIDE.",
            "PERSONNE NE REFUSE.^VOUS LE COMBATTEZ^QUAND M\u00caME. LE PUBLIC^SAURA QUE VOUS AVEZ^VOULU FUIR.",
            "QUI NESSUNO RIFIUTA.^LO AFFRONTI LO STESSO.^IL PUBBLICO SAPR\u00c0^CHE VOLEVI SCAPPARE.",
            "HIER LEHNT KEINER AB.^DU K\u00c4MPFST TROTZDEM.^DAS PUBLIKUM WEISS:^DU WOLLTEST KNEIFEN.",
            "AQU\u00cd NADIE SE NIEGA.^LUCHAR\u00c1S IGUAL.^EL P\u00daBLICO SABR\u00c1^QUE QUISISTE HUIR." },
        { "105", "THE BELL RINGS SOON.^GOOD LUCK.", "LA CLOCHE VA SONNER.^BONNE CHANCE.", "LA CAMPANA SUONA.^BUONA FORTUNA.",
            "GLEICH L\u00c4UTET ES.^VIEL GL\u00dcCK.", "YA SUENA LA CAMPANA.^BUENA SUERTE." },
        { "106", "A FINE WIN.^YOU HAVE EARNED^A TITLE SHOT.", "BELLE VICTOIRE.^VOUS AVEZ GAGN\u00c9^UN MATCH POUR LE TITRE.",
            "BELLA VITTORIA.^TI SEI GUADAGNATO^UN INCONTRO TITOLATO.", "STARKER SIEG.^DU HAST DIR EIN^TITELMATCH VERDIENT.",
            "BUENA VICTORIA.^TE HAS GANADO^UN COMBATE TITULAR." },
        { "107", "TONIGHT THE TITLE^IS ON THE LINE.^THE CHAMPION WAITS.", "CE SOIR, LE TITRE^EST EN JEU.^LE CHAMPION ATTEND.",
            "STASERA IL TITOLO^\u00c8 IN PALIO.^IL CAMPIONE ASPETTA.", "HEUTE GEHT ES^UM DEN TITEL.^DER CHAMPION WARTET.",
            "ESTA NOCHE EL T\u00cdTULO^EST\u00c1 EN JUEGO.^EL CAMPE\u00d3N ESPERA." },
        { "108", "YOU ARE CHAMPION!^THE SEASON IS OVER.^SEE YOUR RATING OR^DEFEND THE BELT.",
            "VOUS \u00caTES CHAMPION !^LA SAISON EST FINIE.^VOYEZ VOTRE NOTE OU^D\u00c9FENDEZ LA CEINTURE.",
            "SEI IL CAMPIONE!^LA STAGIONE \u00c8 FINITA.^GUARDA IL TUO VOTO O^DIFENDI LA CINTURA.",
            "DU BIST CHAMPION!^DIE SAISON IST VORBEI.^SIEH DEINE WERTUNG AN^ODER VERTEIDIGE IHN.",
            "\u00a1ERES EL CAMPE\u00d3N!^LA TEMPORADA ACAB\u00d3.^MIRA TU VALORACI\u00d3N O^DEFIENDE EL CINTUR\u00d3N." },
        { "109", "NOT THIS TIME.^THE SEASON IS OVER.^SEE YOUR RATING OR^TRY AGAIN NEXT YEAR.",
            "PAS CETTE FOIS.^LA SAISON EST FINIE.^VOYEZ VOTRE NOTE OU^RETENTEZ L'AN PROCHAIN.",
            "NON QUESTA VOLTA.^LA STAGIONE \u00c8 FINITA.^GUARDA IL TUO VOTO O^RIPROVA PI\u00d9 AVANTI.",
            "DIESMAL NICHT.^DIE SAISON IST VORBEI.^SIEH DEINE WERTUNG AN^ODER VERSUCHE ES NEU.",
            "ESTA VEZ NO.^LA TEMPORADA ACAB\u00d3.^MIRA TU VALORACI\u00d3N O^INT\u00c9NTALO OTRA VEZ." },
        { "140", "NOBODY KNOWS YOUR NAME YET. WIN MATCHES TO BE NOTICED.", "PERSONNE NE CONNA\u00ceT ENCORE VOTRE NOM. GAGNEZ POUR VOUS FAIRE REMARQUER.",
            "NESSUNO CONOSCE ANCORA IL TUO NOME. VINCI PER FARTI NOTARE.", "NOCH KENNT NIEMAND DEINEN NAMEN. GEWINNE, UM AUFZUFALLEN.",
            "NADIE CONOCE A\u00daN TU NOMBRE. GANA PARA HACERTE NOTAR." },
        { "141", "THE CROWD IS STARTING TO KNOW YOU.", "LE PUBLIC COMMENCE \u00c0 VOUS CONNA\u00ceTRE.", "IL PUBBLICO INIZIA A CONOSCERTI.",
            "DAS PUBLIKUM LERNT DICH KENNEN.", "EL P\u00daBLICO EMPIEZA A CONOCERTE." },
        { "142", "A SOLID WRESTLER ON EVERY CARD.", "UN CATCHEUR SOLIDE SUR CHAQUE CARTE.", "UN LOTTATORE SOLIDO IN OGNI CARD.",
            "EIN SOLIDER WRESTLER AUF JEDER KARTE.", "UN LUCHADOR S\u00d3LIDO EN CADA CARTEL." },
        { "143", "THE CHAMPIONS ARE WATCHING YOU.", "LES CHAMPIONS VOUS SURVEILLENT.", "I CAMPIONI TI TENGONO D'OCCHIO.",
            "DIE CHAMPIONS BEOBACHTEN DICH.", "LOS CAMPEONES TE VIGILAN." },
        { "144", "YOUR NAME SELLS THE TICKETS.", "VOTRE NOM VEND LES BILLETS.", "IL TUO NOME VENDE I BIGLIETTI.",
            "DEIN NAME VERKAUFT DIE TICKETS.", "TU NOMBRE VENDE LAS ENTRADAS." },
        { "145", "ONE OF THE GREATEST OF ALL TIME.", "L'UN DES PLUS GRANDS DE TOUS LES TEMPS.", "UNO DEI PI\u00d9 GRANDI DI SEMPRE.",
            "EINER DER GR\u00d6SSTEN ALLER ZEITEN.", "UNO DE LOS M\u00c1S GRANDES DE LA HISTORIA." },
    };

    // ---- issue 10: the training match, the pause menu and the in-match menus ----

    // 222 the pause menu (RESUME goes back to the match, as does the right soft key), 242 the
    // options (LEFT/RIGHT or fire change a value; the left soft key keeps the changes, the right
    // one restores the old values), 251 the help pages 264..284, 233 quit the match, 289 the pick
    // menu of a match. The match's right soft key pauses it; TRAINING starts the training match.
    static void inMatchNodes() {
        int none = 511, back = 3, list = 312, twoRows = 113, options = 289, page = 328;
        node(222, 500, list, back, new int[][] { { 0x3FF, 501, back }, { 242, 334 }, { 251, 335 }, { 233, 502 } });
        node(242, 334, options, back, new int[][] { { 0x3FF, 339, 8, 1 }, { 0x3FF, 340, 8, 1 }, { 0x3FF, 341, 8, 1 } });
        // Target 511 is stored as 0x3FF, none: the left soft key acts without a screen change.
        softKey(242, 1, back, none);
        node(251, 335, 102, back, new int[][] { { 264, 345 }, { 269, 346 }, { 274, 347 }, { 279, 332 }, { 284, 349 } });
        int[][] pages = { { 264, 345, none }, { 269, 346, none }, { 274, 347, 357 }, { 279, 332, 358 }, { 284, 349, 359 } };
        for (int[] p : pages) {
            node(p[0], p[1], page, back, new int[][] { { 0x3FF, p[2], back, 3 } });
        }
        node(233, 503, twoRows, back, new int[][] { { 0x3FF, 327, back }, { 44, 328 }, { 0x3FF, -1, 0 } });
        node(289, 504, list, 0, new int[][] { { 0x3FF, 351 }, { 0x3FF, 505 }, { 0x3FF, 506 }, { 0x3FF, 507 } });
        // The match screen 398's right soft key opens the pause menu 222.
        softKey(398, 2, 8, 222);
        // Word 82 is row 0 of node 79: its target (bits 20..29) becomes 560 and its fire (bits
        // 0..3) 8. This must follow node(79).
        tree[79 + 3] = tree[79 + 3] & ~(0x3FF << 20 | 0xF) | 560 << 20 | 8;
    }

    // 289 the options with their values (items 61 and 62) on the right (setupOptions turns the
    // third row, the vibration, off); 328 a help page with its title (item 49) and its text
    // (item 56), narrower than 19's: off the main menu's pages the scroll bar is 42 pixels further
    // left (x 187..191). The lists of four rows use the career's layout 312.
    static void inMatchLayouts() {
        box(289, 0, 0, -1, -1, 5, false);
        box(290, 0, 24, 49, -1, 0, true);
        for (int r = 0; r < 2; r++) {
            box(291 + r, 16, 80 + 40 * r, 36 + r, -1, 0, false);
            box(293 + r, -16, 80 + 40 * r, 61 + r, -1, 0, 2);
        }
        box(328, 0, 0, -1, -1, 2, false);
        box(329, 0, 24, 49, -1, 0, true);
        area(330, 12, 56, 160, 230, 56);
    }

    static final String[][] IN_MATCH_TEXTS = {
        { "500", "PAUSED", "PAUSE", "PAUSA", "PAUSE", "PAUSA" },
        { "501", "RESUME", "REPRENDRE", "RIPRENDI", "FORTSETZEN", "REANUDAR" },
        { "502", "QUIT MATCH", "QUITTER LE MATCH", "ABBANDONA", "MATCH BEENDEN", "ABANDONAR" },
        { "503", "QUIT THE MATCH?", "QUITTER LE MATCH ?", "ABBANDONARE L'INCONTRO?", "MATCH BEENDEN?", "\u00bfABANDONAR EL COMBATE?" },
        { "504", "PICK ONE", "CHOISISSEZ", "SCEGLI", "W\u00c4HLE", "ELIGE" },
        { "505", "STEEL CHAIR", "CHAISE", "SEDIA", "STUHL", "SILLA" },
        { "506", "LADDER", "\u00c9CHELLE", "SCALA", "LEITER", "ESCALERA" },
        { "507", "KENDO STICK", "B\u00c2TON", "BASTONE", "STOCK", "PALO" },
    };

    // The messages of the training steps: text blocks of resources 37..41, shown as tags.
    static final String[][] TRAINING_BLOCKS = {
        { "250", "TRAINING: THE BASICS OF A MATCH. PRESS FIRE TO GO ON.", "ENTRA\u00ceNEMENT : LES BASES D'UN MATCH. APPUYEZ SUR FEU.",
            "ALLENAMENTO: LE BASI DI UN INCONTRO. PREMI FUOCO.", "TRAINING: DIE GRUNDLAGEN EINES MATCHES. DR\u00dcCKE FEUER.",
            "ENTRENAMIENTO: LO B\u00c1SICO DE UN COMBATE. PULSA FUEGO." },
        { "251", "HE ATTACKS! PRESS FIRE TO TURN IT ROUND.", "IL ATTAQUE ! APPUYEZ SUR FEU POUR LE RENVERSER.",
            "ATTACCA! PREMI FUOCO PER RIBALTARLO.", "ER GREIFT AN! DR\u00dcCKE FEUER, UM IHN ZU KONTERN.",
            "\u00a1ATACA! PULSA FUEGO PARA REVERTIRLO." },
        { "252", "WELL DONE! TRAINING IS OVER. PRESS FIRE TO FINISH.", "BRAVO ! L'ENTRA\u00ceNEMENT EST FINI. APPUYEZ SUR FEU.",
            "BEN FATTO! L'ALLENAMENTO \u00c8 FINITO. PREMI FUOCO.", "GUT GEMACHT! DAS TRAINING IST VORBEI. DR\u00dcCKE FEUER.",
            "\u00a1BIEN HECHO! EL ENTRENAMIENTO TERMIN\u00d3. PULSA FUEGO." },
    };

    // Resource 28, the training: int 0 the step count, ints 1..n the bit position of each step,
    // then the steps: move count (3 bits), the four commands (9 bits each: the opening and the
    // follow-up unit of side 0, then of side 1; 0 none), a flag, the message count (2 bits) and
    // the text block of each message (8 bits). The second step has the CPU side attack with the
    // quick match's unit.
    static final int[][] TRAINING_STEPS = { { 0, 0, 0, 0, 250 }, { 0, 0, 0, ATTACK_UNIT, 251 }, { 0, 0, 0, 0, 252 } };

    static void trainingScript() throws Exception {
        java.util.Arrays.fill(bits, 0);
        // Word 0 is the count, then one word per step, so the steps start at bit 32 * 4 = 128.
        int steps = TRAINING_STEPS.length, at = 32 * (1 + steps);
        set(0, 32, steps);
        for (int s = 0; s < steps; s++) {
            set(32 * (1 + s), 32, at);
            at += 3;
            for (int c = 0; c < 4; c++, at += 9) {
                set(at, 9, TRAINING_STEPS[s][c]);
            }
            set(at + 1, 2, 1);
            set(at + 3, 8, TRAINING_STEPS[s][4]);
            // Each step is 3 + 36 + 11 = 50 bits: they start at 128, 178 and 228, each showing one
            // text block with its flag bit left 0.
            at += 11;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int w = 0; w <= at / 32; w++) {
            out.writeInt(bits[w]);
        }
        write(28, bytes.toByteArray());
    }

    // The attribute editor (156 for a custom wrestler, 250 for the career's upgrades): the title,
    // eight rows with their values, OK, and the points left.
    static void statEditor(int k) {
        // Takes records k..k+20, 21 of them: 250..270 ends right before layout 271.
        box(k, 0, 0, -1, -1, 20, 0);
        box(k + 1, 0, 16, 49, -1, 0, 1);
        for (int r = 0; r < 8; r++) {
            box(k + 2 + r, 10, 48 + 20 * r, 36 + r, -1, 0, 0);
            box(k + 10 + r, -10, 48 + 20 * r, 61 + r, -1, 0, 2);
        }
        // OK sits at y 48 + 160 = 208, under the eight rows.
        box(k + 18, 0, 48 + 20 * 8, 60, -1, 0, 1);
        box(k + 19, 10, 250, 50, -1, 0, 0);
        box(k + 20, -10, 250, 69, -1, 0, 2);
    }

    static void png(int id, int w, int h, int argb) throws Exception {
        // Named by the id alone, with no extension, as GameCanvas.resourceName looks it up.
        ImageIO.write(fill(w, h, argb), "png", new File(DIR + id));
    }

    static BufferedImage fill(int w, int h, int argb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, argb);
            }
        }
        return img;
    }

    // A MIDI file of one track that rests for two seconds: four beats at 120 per minute.
    static void silentMidi(int id) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MThd");
        // Header data of 6 bytes: format 0, one track, 96 ticks per quarter. With no tempo event
        // the default of 120 per minute holds, so 384 ticks are 2 s.
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        // The track is 5 bytes: the 2-byte delta and the 3-byte end of track.
        out.writeInt(5);
        // after 384 ticks (0x83 0x00 as a variable-length number), the end of the track
        out.write(new byte[] { (byte) 0x83, 0x00, (byte) 0xFF, 0x2F, 0x00 });
        write(id, bytes.toByteArray());
    }

    static void write(int id, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(DIR + id);
        out.write(data);
        out.close();
    }
}
