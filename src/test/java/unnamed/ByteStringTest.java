/*
 * Checks ByteString by its behaviour. Coder 1 holds one-byte chars, while coder 0 also holds wider
 * ones such as 0x416. allocate makes an appendable buffer. The tests cover concat, append,
 * substring and template substitution, including the cases where a call returns its receiver
 * unchanged because the widths or kinds do not match.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ByteString.allocate;
import static unnamed.ByteString.fromString;

import org.junit.Test;

public class ByteStringTest {

    // an appendable two-byte buffer holding "xy"
    private static ByteString buffer() {
        // allocate(10, 0) gives an empty appendable coder-0 buffer; append fills it and returns
        // that same buffer.
        return allocate(10, 0).append(fromString("xy", 0));
    }

    @Test
    public void fromStringReadsBackInBothWidths() {
        ByteString one = fromString("Az", 1);
        ByteString two = fromString("A\u0416", 0);
        assertEquals('z', one.charAt(1));
        assertEquals(0x416, two.charAt(1));
        assertEquals("Az", one.toString());
        assertEquals("A\u0416", two.toString());
        assertEquals(1, one.getCoder());
        assertEquals(0, allocate(4, 0).getCoder());
    }

    @Test
    public void concatJoinsStringsAndNumbersByWidth() {
        assertEquals("ab-12", fromString("ab", 1).appendString("-").appendInt(12).toString());
        assertEquals("\u0416ab", fromString("\u0416", 0).concat(fromString("ab", 1)).toString());
        assertEquals("abxy", fromString("ab", 0).concat(buffer()).toString());

        ByteString one = fromString("ab", 1);
        // A coder-1 receiver cannot take coder-0 text, and the buffer is coder 0, so concat hands
        // back the receiver instead of a joined copy.
        assertSame(one, one.concat(fromString("c", 0)));
        assertSame(one, one.concat(buffer()));
    }

    @Test
    public void appendFillsOnlyAnAppendableBufferOfTheRightWidth() {
        ByteString buf = allocate(10, 0);
        // A coder-0 buffer accepts text of either width, and append returns the buffer itself, so
        // calls chain.
        assertSame(buf, buf.append(fromString("ab", 1)).append(fromString("\u0416", 0)));
        assertEquals("ab\u0416", buf.toString());
        // setLength cuts the buffer from 3 chars to 1, leaving "a".
        buf.setLength(1);
        assertEquals("a", buf.toString());
        assertEquals("xy", allocate(10, 0).append(buffer()).toString());

        // A coder-1 buffer rejects coder-0 input, the coder-0 buffer included, so it stays empty.
        ByteString oneByte = allocate(10, 1);
        oneByte.append(fromString("c", 0)).append(buffer());
        assertEquals(0, oneByte.length);
        // A string from fromString is not appendable: both append and setLength(0) leave it as
        // "ab".
        ByteString fixed = fromString("ab", 1);
        fixed.append(fromString("c", 1)).setLength(0);
        assertEquals("ab", fixed.toString());
    }

    @Test
    public void substringIsAViewInsideTheRange() {
        assertEquals("\u0416l", fromString("h\u0416llo", 0).substring(1, 3).toString());
        // Indexes are relative to the view: (1, 4) of "hello" is "ell", and (1, 2) of that is "l".
        assertEquals("l", fromString("hello", 1).substring(1, 4).substring(1, 2).toString());
        assertEquals("", fromString("ab", 1).substring(2, 2).toString());
        // The pairs are a negative start, a start after the end, and an end past the length of 2.
        int bad[][] = { { -1, 1 }, { 2, 1 }, { 0, 3 } };
        for (int i = 0; i < bad.length; i++) {
            try {
                fromString("ab", 1).substring(bad[i][0], bad[i][1]);
                fail();
            } catch (IndexOutOfBoundsException expected) {
            }
        }
    }

    @Test
    public void substituteFillsTemplatesInBothWidths() {
        assertEquals("Hi Bob!", fromString("Hi \\0!", 1).substitute("Bob").toString());
        assertEquals("Hi Bob!", fromString("Hi \\0!", 0).substitute("Bob").toString());
        ByteString groups[] = { fromString("x", 0), fromString("\u0416", 0) };
        // \1 and \0 pick groups by index, a doubled backslash yields one backslash, and an unknown
        // escape such as \q stays as written.
        assertEquals("\u0416-x \\ \\q", fromString("\\1-\\0 \\\\ \\q", 0).substituteGroups(groups).toString());

        ByteString plain = fromString("no \\q", 1);
        // With no \0 in the template, substitute returns the receiver itself.
        assertSame(plain, plain.substitute("Z"));
    }

    @Test
    public void substituteOnTrailingBackslashMismatchOrAppendableTemplate() {
        // A lone trailing backslash is dropped: "a\0\" gives "aZ".
        assertEquals("aZ", fromString("a\\0\\", 1).substitute("Z").toString());

        ByteString template = fromString("x\\0", 0);
        // A coder-1 group does not fit a coder-0 template, so the template comes back unchanged.
        assertSame(template, template.substituteGroups(new ByteString[] { fromString("1", 1) }));

        // Substituting into an appendable buffer yields a fixed copy, so setLength on it has no
        // effect.
        ByteString filled = allocate(20, 1).append(fromString("v\\0", 1)).substitute("1");
        assertEquals("v1", filled.toString());
        filled.setLength(0);
        assertEquals("v1", filled.toString());
    }
}
