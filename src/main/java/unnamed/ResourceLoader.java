/*
 * Loads numbered resources from the classpath root: images from "/<id>.png" and raw bytes from
 * "/<id>.bin". Each stream is closed in a finally block, even when decoding or reading fails.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

    /**
     * Reads the PNG resource "/<id>.png". Without transparency the alpha channel is dropped.
     */
    public static Image loadImage(int id, boolean transparent) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream("/" + id + ".png");
        // A missing image is an error here, unlike loadData, which answers null.
        if (in == null) throw new IOException("no image " + id);
        
        Image image;
        try {
            image = Image.createImage(in);
        } finally {
            in.close();
        }
        
        if (transparent) return image;
        
        // Builds an opaque copy: the pixels are read as ARGB and rebuilt with processAlpha false.
        // A 10x8 image needs an 80-int array.
        int rgb[] = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return Image.createRGBImage(rgb, image.getWidth(), image.getHeight(), false);
    }
    
    /**
     * Returns the bytes of the resource "/<id>.bin", or null when there is no such resource.
     */
    public static byte[] loadData(int id) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream("/" + id + ".bin");
        if (in == null) return null;
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buffer[] = new byte[256];
        try {
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
