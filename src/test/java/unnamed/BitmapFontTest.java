package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/*
 * Runs on the shipped font: 0.png, page 1.bin (' ' 3 wide, 'i' 2, most chars 4, each box a pixel
 * narrower than its glyph, in black) and page 2.bin (' ' 4 wide, the rest 6); both 8 tall with
 * base spacing 5. Each test loads its fonts under ids of its own, since the current font is static.
 */
public class BitmapFontTest {

    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;

    @BeforeClass
    public static void setUpDevice() {
        // Starts a headless emulated device so lcdui images can be created and read outside a
        // phone.
        org.microemu.app.Headless.main(new String[0]);
    }

    private static BitmapFont load(int id, int glyphStart) throws IOException {
        BitmapFont font = new BitmapFont(id);
        // load returns false when page zero is missing, so this asserts that the page exists.
        assertTrue(font.load(0, glyphStart, 2, true));
        return font;
    }

    private static ByteString text(String s) {
        return ByteString.fromString(s, 1);
    }

    private static int pixel(Image image, int x, int y) {
        int rgb[] = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void loadTakesHeightFromPageZeroAndMeasuresWidth() throws IOException {
        BitmapFont font = load(1, 1);
        assertEquals(8, font.height);
        // H 4 + i 2 + space 3 + x 4 = 13.
        assertEquals(13, font.stringWidth(text("Hi x")));
    }

    @Test
    public void measureWrapsAtSpaceNewlineOrInsideLongWord() throws IOException {
        BitmapFont font = load(2, 1);
        ByteString words = text("ab cd ef");
        // "ab cd" is 19 wide; the space after it does not fit in 20 but stays on the line
        assertEquals(6, font.measure(words, 0, 20));
        // "ef" is 8 wide and fits, so measuring stops at the end of the text.
        assertEquals(2, font.measure(words, 6, 20));
        // At the end of the text there is nothing left, so the count is 0.
        assertEquals(0, font.measure(words, 8, 20));
        // The newline is counted in the line: "ab\n" gives 3.
        assertEquals(3, font.measure(text("ab\ncd"), 0, 100));
        // a + b = 8 fits in 10; c brings it to 12, and with no space the line ends before c.
        assertEquals(2, font.measure(text("abcdefgh"), 0, 10));
        // 'a' alone (4) exceeds 2, yet the line still takes one char.
        assertEquals(1, font.measure(text("abcdefgh"), 0, 2));
    }

    @Test
    public void switchPageOrReloadMeasuresWithTheNewPage() throws IOException {
        BitmapFont font = load(3, 1);
        font.switchPage(1);
        // On page 2, H 6 + i 6 + space 4 + x 6 = 22.
        assertEquals(22, font.stringWidth(text("Hi x")));
        font.switchPage(0);
        assertEquals(13, font.stringWidth(text("Hi x")));
        // Reloading with glyphs starting at 2 makes page 2.bin the font's page zero.
        assertTrue(font.load(0, 2, 1, true));
        assertEquals(22, font.stringWidth(text("Hi x")));
    }

    @Test
    public void fontsUsedInTurnMeasureWithTheirOwnPage() throws IOException {
        BitmapFont narrow = load(4, 1);
        BitmapFont wide = load(5, 2);
        assertEquals(13, narrow.stringWidth(text("Hi x")));
        assertEquals(22, wide.stringWidth(text("Hi x")));
        // narrow is measured again after wide to show that it makes its own page current.
        assertEquals(13, narrow.stringWidth(text("Hi x")));
    }

    @Test
    public void drawAndDrawClippedPutGlyphBoxesBelowTheSpacing() throws IOException {
        BitmapFont font = load(6, 1);
        // A new mutable image starts white, which the WHITE checks depend on.
        Image target = Image.createImage(60, 30);
        FontRenderer.setGraphics(target.getGraphics());
        Position position = new Position();
        position.x = 10;
        position.y = 2;

        // "Hi" of "xHix" at (10, 2 + spacing 3): 'H' fills x 10..12, 'i' x 14, rows 5..12
        font.draw(position, text("xHix"), 1, 2);
        assertEquals(BLACK, pixel(target, 10, 5));
        assertEquals(BLACK, pixel(target, 12, 12));
        assertEquals(BLACK, pixel(target, 14, 5));
        // Columns 13 and 15 are the gap columns of H and i; 16 would be x, which lies outside the
        // drawn range.
        assertEquals(WHITE, pixel(target, 13, 5));
        assertEquals(WHITE, pixel(target, 15, 5));
        assertEquals(WHITE, pixel(target, 16, 5));
        assertEquals(WHITE, pixel(target, 10, 4));
        assertEquals(WHITE, pixel(target, 10, 13));

        // only "i" of "Hi", moved by the clip offset (20, 10): x 30, rows 15..22
        font.drawClipped(position, text("Hi"), 1, 1, 20, 10);
        assertEquals(BLACK, pixel(target, 30, 15));
        assertEquals(WHITE, pixel(target, 31, 15));
        assertEquals(WHITE, pixel(target, 30, 14));

        // an opaque font image draws its transparent gap column too
        BitmapFont opaque = new BitmapFont(9);
        assertTrue(opaque.load(0, 1, 2, false));
        position.y = 22;
        opaque.draw(position, text("H"), 0, 1);
        // H's gap column at x 13, row 22 + 3, comes out black once alpha is dropped.
        assertEquals(BLACK, pixel(target, 13, 25));
    }

    @Test
    public void missingPageZeroLoadsFalseAndMissingImageThrows() throws IOException {
        BitmapFont font = new BitmapFont(7);
        // There is no page 3.bin. After the failed load, height and widths read 0.
        assertFalse(font.load(0, 3, 1, true));
        assertEquals(0, font.height);
        assertEquals(0, font.stringWidth(text("Hi")));
        try {
            // The test expects that no image resource exists for id 9.
            new BitmapFont(8).load(9, 1, 1, true);
            fail();
        } catch (IOException expected) {
        }
    }
}
