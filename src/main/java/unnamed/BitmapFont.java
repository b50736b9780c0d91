/*
 * Wraps one font for the static FontRenderer: load reads an image and a run of glyph data
 * resources, then builds renderer font data from one page. The measuring and drawing methods call
 * makeCurrent first, so the renderer holds this font's data when they run. A static field records
 * which font id was last set, so a switch is skipped when the id already matches. Page changes
 * push new data straight to the renderer only while this font is current. load must run before
 * pages are selected or text is drawn.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class BitmapFont {

    private byte[][] glyphPages;
    private Image image;
    
    private int fontId;
    
    private Object fontData;
    
    /**
     * Index into glyphPages of the page fontData was built from; -1 until load runs.
     */
    private int pageCurrent = -1;
    
    // font whose data is currently set in the renderer
    private static int fontCurrent = -1;
    
    public int height;
    
    /**
     * Vertical offset added to every draw y: half the renderer's base spacing, rounded up, so a
     * base of 5 gives (5 + 1) >> 1 = 3.
     */
    private int spacing;
    
    public BitmapFont(int id) {
        new FontSetup();
        
        fontId = id;
    }
    
    /**
     * Returns true only when it actually switched the renderer; fonts with the same id count as
     * one, so switching between them is skipped.
     */
    public final boolean makeCurrent(){
        if (fontCurrent == fontId) return false;
        FontRenderer.setFont(fontData);
        fontCurrent = fontId;
        return true;
    }

    public final boolean load(int imageId, int glyphStart, int glyphLength, boolean transparent) throws IOException{     
        image = ResourceLoader.loadImage(imageId, transparent);
        
        glyphPages = new byte[glyphLength][];
        
        for (int p = 0; p < glyphPages.length; ++p) {
            // Pages come from consecutive resource ids, so glyphStart 40 with glyphLength 3 reads
            // ids 40, 41 and 42.
            glyphPages[p] = ResourceLoader.loadData(glyphStart + p);
        }
        
        pageCurrent = 0;
        fontData = FontRenderer.createFont(image, glyphPages[pageCurrent]);
        
        // makeCurrent returns early when the id already matches, so the rebuilt data must be
        // pushed here for that case.
        if (fontCurrent == fontId) FontRenderer.setFont(fontData);
        makeCurrent();
        
        // Read after makeCurrent so the metrics come from this font; they are read before the null
        // check below.
        height = FontRenderer.getHeight();
        spacing = (FontRenderer.getBaseSpacing() + 1) >> 1;

        if (fontData == null) return false;
        else return true;
    }
    
    public final boolean selectPage(int pageIndex) {
        // The image check short-circuits, so calling this before load returns false without
        // touching glyphPages.
        if (image == null || glyphPages[pageIndex] == null) return false;
        
        pageCurrent = pageIndex;
        
        fontData = FontRenderer.createFont(image, glyphPages[pageCurrent]);
        // When another font is current, the new data reaches the renderer only on this font's next
        // makeCurrent.
        if (fontCurrent == fontId) FontRenderer.setFont(fontData);
        
        if (fontData != null) return true;
        else return false;
    }
    
    public final void switchPage(int pageIndex) {
        if (pageCurrent == pageIndex || glyphPages[pageIndex] == null) return;
        
        pageCurrent = pageIndex;
        
        // If load produced no font data, only the index is recorded and no data is rebuilt.
        if (fontData != null) {
            selectPage(pageCurrent);
        }
    }
       
    public final int stringWidth(ByteString text) {
        makeCurrent();
        return FontRenderer.stringWidth(text);
    }

    public final int measure(ByteString text, int textOffset, int wrapWidth) {
        makeCurrent();
        return FontRenderer.measure(text, textOffset, wrapWidth);
    }

    public final void draw(Position position, ByteString text, int textOffset, int textLength) {
        makeCurrent();
        FontRenderer.drawStringClipped(text, textOffset, textLength, position.x, position.y + spacing, 0);
    }

    public final void drawClipped(Position position, ByteString text, int textOffset, int textLength, int clipx, int clipy) {
        makeCurrent();
        
        FontRenderer.drawStringClipped(text, textOffset, textLength, clipx + position.x, clipy + position.y + spacing, 0);
    }
}
