/*
 * Holds text as raw bytes in a window of a byte array (data, offset, length), with either two
 * big-endian bytes per char or one byte per char. A high bit in coder marks a string as appendable
 * in place. allocate makes appendable buffers that append and setLength modify. fromString,
 * concat, substring and substituteGroups build new strings without that bit, and substring shares
 * the backing array. Widths may mix only from narrow into wide, where each byte becomes a char
 * with a zero high byte; the other direction returns the string unchanged.
 */
package unnamed;

// String stored in a byte array with one (coder != 0) or two (coder == 0) bytes per char
final public class ByteString {

    public byte[] data;
    public int offset;
    /**
     * Counted in chars, not bytes; the casts to short mean counts above 32767 wrap.
     */
    public short length;
    
    public byte coder;
    
    public static ByteString allocate(int capacity, int newCoder) {
        ByteString string = new ByteString();
        
        // the high bit marks the string as appendable
        string.coder = (byte)(-128 | newCoder);
        // Two-byte strings need twice the bytes, so a capacity of 10 chars gives 20 bytes.
        string.data = new byte[newCoder == 0 ? (capacity << 1) : capacity];
        
        string.offset = 0;
        string.length = 0;
        
        return string;
    }
    
    public static ByteString fromString(String s, int coder) {
        ByteString string = new ByteString();
        string.coder = (byte) coder;
        string.offset = 0;
        string.length = (short) s.length();
        
        string.data = new byte[coder == 0 ? (string.length << 1) : string.length];
        
        for (int i=0;i<s.length();i++) {
            if (coder == 0) {
                char c = s.charAt(i);
                string.data[i << 1] = (byte) (c >> 8);
                string.data[(i << 1) + 1] = (byte) c;
            } else {
                // In one-byte mode each char keeps only its low eight bits, so chars above 255
                // lose their high byte.
                string.data[i] = (byte) s.charAt(i);
            }
        }
        
        return string;
    }
    
    public final ByteString append(ByteString input) {
        int coder = this.coder & 0x7f;
        
        // Returns this untouched when a two-byte input meets a one-byte string or the appendable
        // bit is clear; the caller must leave room in data, since chars are written past length
        // directly.
        if ((input.getCoder() == 0 && coder != 0) || ((this.coder & 0xffffff80) == 0)) return this;
        
        for (int i=0;i<input.length;i++) {
            // Recomputed each pass from the growing length, so successive chars land one after
            // another.
            int actualIndex = this.offset + (coder == 0 ? (length << 1) : length);
                        
            if (coder == 0) {
                if (input.getCoder() == 0) {
                    data[actualIndex] = input.data[input.offset + (i << 1)];
                    data[actualIndex + 1] = input.data[(input.offset + (i << 1)) + 1];
                } else {
                    // Widening a one-byte char: zero high byte, then the original byte.
                    data[actualIndex] = 0;
                    data[actualIndex + 1] = input.data[input.offset + i];
                }
            } else {
                data[actualIndex] = input.data[input.offset + i];
            }
            
            length += 1;
        }
        
        return this;
    }
    
    /**
     * Index i counts chars; a two-byte char is read high byte first, and the result is unsigned.
     */
    public final short charAt(int i) {
        int coder = this.coder & 0x7f;
        int char_advance = coder == 0 ? 2 : 1;
        
        int actual_i = offset + (i * char_advance);
      
        if (coder == 0) {
            return (short) (((data[actual_i] & 0xff) << 8) | (data[actual_i + 1] & 0xff));
        } else {
            return (short) (data[actual_i] & 0xff);
        }
    }
    
    public final ByteString substituteGroups(ByteString input[]) {
        // expands "\0".."\9" with the matching input strings and "\\" with a single backslash;
        // other escapes are kept as they are
        
        int lengthNew = 0;
        
        // this is a state machine with two states
            // 2: scanning string flat data
            // 1: encountered a (possible) escape sequence
        int state = 2;
        
        // The first pass only counts output chars: "a\0b" with input[0] = "xy" counts 1 + 2 + 1 =
        // 4.
        boolean altered = false;
        
        for (int i=0;i<length;i++) {

            // first, get the glyph
            short ch = charAt(i);
            
            // now, incorporate the glyph
            switch (state) {
                case 1:
                    state = 2;
                    
                    if (ch == '\\') {
                        lengthNew++; // handle \\ as a single escape sequence (\)
                        altered = true;
                    } else {
                        if (ch >= '0' && ch <= '9') {
                            // Each digit used must have an entry in input, or the index throws.
                            lengthNew += input[ch - '0'].length;
                            altered = true;
                        } else {
                            // An unknown escape such as \n keeps both of its chars.
                            lengthNew += 2;
                        }
                    }
                    break;
                    
                case 2:
                    if (ch == '\\') {
                        state = 1;
                    } else {
                        lengthNew++;
                    }
                    break;
            }
        }
        
        // nothing to expand
        if (!altered) return this;
        
        // allocate for the final string
        ByteString output = new ByteString();
        output.offset = 0;
        output.coder = (byte) getCoder();
        
        int out_iter = 0;
                
        // every substitution must use the same coder as this string
        boolean fail = false;
        for (int p = 0; p < input.length; ++p) {
            // Every entry is checked, even one no digit refers to; any mismatch returns this
            // unchanged.
            if (input[p].getCoder() != output.coder) {
                fail = true;
                break;
            }
        }
                        
        if (fail) {
            return this;
        } else {
            int char_advance = output.coder == 0 ? 2 : 1;
            
            output.length = (short)lengthNew;
            output.data = new byte[lengthNew * char_advance];
            // A backslash at the very end leaves state 1 and adds nothing, so it does not appear
            // in the rebuilt string.
            state = 2;
        
            // expand input substrings
            for (int i=0;i<length;) {
                short ch = charAt(i);

                switch (state) {
                    case 1:
                        state = 2;
                        
                        if (ch == '\\') {
                            // (out_iter + 1) * char_advance - 1 is the low byte of output char
                            // out_iter: byte out_iter for one-byte, 2 * out_iter + 1 for two-byte;
                            // the fresh array leaves the backslash's high byte at 0.
                            output.data[(out_iter + 1) * char_advance - 1] = (byte)(ch & 0x00ff);
                        } else {
                            if (ch >= '0' && ch <= '9') {
                                for (int k=0;k<input[ch - '0'].length;k++) {
                                    short subch = input[ch - '0'].charAt(k);
                                    
                                    output.data[(out_iter + 1) * char_advance - 1] = (byte) (subch & 0x00ff);
                                    if (char_advance == 2) {
                                        output.data[out_iter * char_advance] = (byte) ((subch & 0xff00) >> 8);
                                    }
                                    out_iter++;
                                }
                                // Leaves the switch early so the shared out_iter++ below is
                                // skipped, because the loop already advanced it once per copied
                                // char.
                                break;
                            } else {
                                // Writes the backslash, then the unknown char after it.
                                output.data[(out_iter + 1) * char_advance - 1] = '\\';
                                out_iter++;
                                output.data[(out_iter + 1) * char_advance - 1] = (byte) (ch & 0x00ff);
                                if (char_advance == 2) {
                                    output.data[out_iter * char_advance] = (byte) ((ch & 0xff00) >> 8);
                                }
                            }
                        }
                        out_iter++;
                        break;
                        
                    case 2:
                        if (ch == '\\') {
                            state = 1;
                        } else {
                            output.data[(out_iter + 1) * char_advance - 1] = (byte) (ch & 0x00ff);
                            if (char_advance == 2) {
                                output.data[out_iter * char_advance] = (byte) ((ch & 0xff00) >> 8);
                            }
                            out_iter++;
                        }
                        break;
                }

                i++;
            }
        }
            
        return output;
    }
    
    public final ByteString concat(ByteString input) {
        // The result drops the appendable bit; this is returned unchanged only when a two-byte
        // input meets a one-byte string.
        int coder = this.coder & 0x7f;
        
        if (input.getCoder() == 0 && coder != 0) return this;
        
        int char_advance = coder == 0 ? 2 : 1;
         
        ByteString ret = new ByteString();
        ret.length = (short) (length + input.length);
        ret.data = new byte[ret.length * char_advance];
        ret.offset = 0;
        ret.coder = (byte) coder;
        
        System.arraycopy(data, offset, ret.data, 0, length * char_advance);
        
        // Widening case: the input is one-byte, so its bytes are indexed directly and each gets a
        // zero high byte.
        if (coder != input.getCoder() && char_advance == 2) {
            int q = length << 1;
            for (int i=input.offset;i<input.offset + input.length;i++) {
                ret.data[q] = 0; ret.data[q + 1] = input.data[i]; q += 2;
            }
        } else {
            // Both sides have the same width, so the bytes copy straight across.
            System.arraycopy(input.data, input.offset, ret.data, length * char_advance, input.length * char_advance);
        }
        
        return ret;
    }
    
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i=0;i<length;i++) {
            buffer.append((char) charAt(i));
        }
        return buffer.toString();
    }
    
    public final int getCoder() {
        return coder & 0x7f;
    }
    
    // shares the backing array; the result is not appendable
    public final ByteString substring(int startIndex, int endIndex) throws IndexOutOfBoundsException {
        // endIndex is exclusive and may equal length, which gives an empty string at the end.
        if ((startIndex < 0 || endIndex < startIndex) || endIndex > length) throw new IndexOutOfBoundsException();
        
        ByteString output = new ByteString();
        output.coder = (byte) getCoder();
        int char_advance = output.coder == 0 ?  2 : 1;
        output.length = (short) (endIndex - startIndex);
        
        // The offset is in bytes, so start index 3 on a two-byte string moves 6 bytes further in.
        output.offset = offset + (startIndex * char_advance);
        output.data = data;
                        
        return output;
    }
    
    public final ByteString appendInt(int i) {
        // Digits come from Java's decimal conversion, so -12 becomes the three chars '-', '1' and
        // '2'.
        return concat(fromString(i + "", getCoder()));
    }
    
    public final ByteString appendString(String s) {
        return concat(fromString(s, getCoder()));
    }
    
    public final ByteString substitute(String s) {
        ByteString l[] = new ByteString[1];
        // Only \0 can refer to s; any other digit escape indexes past this one-element array.
        l[0] = fromString(s, getCoder());
        
        return substituteGroups(l);
    }
    
    public final void setLength(int n) {
        // A negative coder means the appendable bit is set; other strings ignore the call, so only
        // allocate buffers can be truncated or extended this way.
        if (coder < 0) length = (short) n;
    }
}
