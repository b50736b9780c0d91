package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Glyph page layout, one byte[] per page, big-endian:
 *   [0] height, [1] base spacing, [2..3] first char code,
 *   then 5 bytes per glyph for consecutive char codes: x (2), y (2), width (1).
 * Every glyph is height tall and lies at (x, y) in the font image. A char the page lacks has
 * width 0 and draws nothing.
 */
public class FontRenderer {

    /**
     * The header holds height, base spacing and a two-byte first char code.
     */
    private static final int HEADER = 4;
    private static final int GLYPH = 5;
    
    /**
     * One static current font serves all callers; whoever draws or measures must set it first.
     */
    private static Image image;
    private static byte[] page;
    
    private static Graphics graphics;
    
    /**
     * Returns the font object for setFont, or null when the image or page cannot make one.
     */
    public static Object createFont(Image image, byte[] page) {
        // A page shorter than the header has no height or first char code, so it makes no font.
        if (image == null || page == null || page.length < HEADER) return null;
        return new Object[] { image, page };
    }
    
    // null leaves no current font: the queries then answer 0
    public static void setFont(Object font) {
        // font must be null or an array made by createFont; anything else fails the cast.
        image = font == null ? null : (Image) ((Object[]) font)[0];
        page = font == null ? null : (byte[]) ((Object[]) font)[1];
    }
    
    public static void setGraphics(Graphics g) {
        graphics = g;
    }
    
    public static int getHeight() {
        return page == null ? 0 : page[0] & 0xff;
    }
    
    public static int getBaseSpacing() {
        return page == null ? 0 : page[1] & 0xff;
    }
    
    // byte index of the char's glyph in the page, or -1 when the page lacks it
    private static int glyph(int ch) {
        if (page == null) return -1;
        
        // For example, with first char code 32, 'A' (65) has index 33 and its record starts at 4 +
        // 33 * 5 = 169.
        int index = ch - readShort(2);
        int g = HEADER + index * GLYPH;
        // This rejects chars below the first code, chars past the table, and a truncated last
        // record.
        if (index < 0 || g + GLYPH > page.length) return -1;
        return g;
    }
    
    private static int readShort(int i) {
        return ((page[i] & 0xff) << 8) | (page[i + 1] & 0xff);
    }
    
    // width of the glyph at byte index g, 0 when there is none
    private static int glyphWidth(int g) {
        return g < 0 ? 0 : page[g + 4] & 0xff;
    }
    
    public static int stringWidth(ByteString text) {
        int width = 0;
        for (int i=0;i<text.length;i++) {
            width += glyphWidth(glyph(text.charAt(i)));
        }
        return width;
    }
    
    /**
     * Returns how many chars from offset make the next line wrapped at wrapWidth. A '\n' ends the
     * line and is counted. A char that does not fit ends the line after the last space on it (a
     * space that does not fit stays on the line), or else before that char; the line is never
     * empty while text is left.
     */
    public static int measure(ByteString text, int offset, int wrapWidth) {
        int width = 0;
        int lastSpace = -1;
        int i = offset;
        
        for (;i<text.length;i++) {
            int ch = text.charAt(i);
            // A newline is checked before any width is added, so it ends the line even when the
            // line is already full.
            if (ch == '\n') return i + 1 - offset;
            // The space is recorded before the width test, so a space that overflows still ends
            // the line after itself.
            if (ch == ' ') lastSpace = i;
            
            width += glyphWidth(glyph(ch));
            if (width > wrapWidth) {
                if (lastSpace >= 0) return lastSpace + 1 - offset;
                // Returning 1 when the first char alone is too wide keeps the line from being
                // empty.
                return i > offset ? i - offset : 1;
            }
        }
        // At the end of the text this is 0 when offset equals text.length.
        return i - offset;
    }
    
    // draws length chars of text from offset, left to right from (x, y)
    public static void drawStringClipped(ByteString text, int offset, int length, int x, int y, int anchor) {
        // No bounds check is made here, so offset + length must not exceed text.length.
        for (int i=offset;i<offset + length;i++) {
            int g = glyph(text.charAt(i));
            int width = glyphWidth(g);
            
            // Zero-width glyphs skip drawRegion. The pen moves by the glyph width only, with no
            // gap added.
            if (width > 0) graphics.drawRegion(image, readShort(g), readShort(g + 2), width, getHeight(), 0, x, y, anchor);
            x += width;
        }
    }
}
