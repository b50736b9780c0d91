/*
 * Shows a canvas that paints text with a bitmap font. startApp loads the font before the canvas is
 * shown. Each paint fills the screen white and hands its Graphics to FontRenderer. It then draws a
 * header line, the text wrapped to the screen width line by line, and one line from page 1, moving
 * a single Position down by the font height plus 2 between lines.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// Loads the shipped font and draws a template line, a wrapped text and a line from page 1.
public class FontMidlet extends MIDlet {

    private final BitmapFont font = new BitmapFont(0);
    
    private final ByteString template = ByteString.fromString("Height \\0, width so far: ", 1);
    private final ByteString text = ByteString.fromString("The quick brown fox jumps over the lazy dog, and a long line wraps at the last space that fits.\nA newline starts a line.", 1);
    
    protected void startApp() throws MIDletStateChangeException {
        try {
            // Failing to load the font throws IOException, which is rethrown as
            // MIDletStateChangeException so the MIDlet does not start.
            font.load(0, 1, 2, true);
        } catch (IOException e) {
            throw new MIDletStateChangeException(e.toString());
        }
        
        Display.getDisplay(this).setCurrent(new Canvas() {
            protected void paint(Graphics g) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                // FontRenderer draws through a static Graphics, so it is set on every paint before
                // any draw call.
                FontRenderer.setGraphics(g);
                
                Position position = new Position();
                position.x = 2;
                position.y = 2;
                
                // substitute puts the height in place of \0, and the width of that filled line is
                // appended. With the 8-pixel font the line begins "Height 8, width so far: ".
                ByteString line = template.substitute(font.height + "");
                line = line.appendInt(font.stringWidth(line));
                font.draw(position, line, 0, line.length);
                System.out.println(line);
                
                for (int offset = 0, n; offset < text.length; offset += n) {
                    // The wrap width leaves a 2-pixel margin on each side. measure never returns 0
                    // while text remains, so offset always advances and the loop ends.
                    n = font.measure(text, offset, getWidth() - 4);
                    position.y += font.height + 2;
                    font.drawClipped(position, text, offset, n, 0, 0);
                    System.out.println("wrapped line: " + n + " chars");
                }
                
                // Page 1 is used for this one line only, then page 0 is restored so the next paint
                // starts from it again.
                font.switchPage(1);
                position.y += font.height + 2;
                ByteString page = ByteString.fromString("Page 1", 1);
                font.draw(position, page, 0, page.length);
                font.switchPage(0);
            }
        });
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
    }
}
