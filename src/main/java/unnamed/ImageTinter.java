/*
 * Makes recoloured copies of images by masking every pixel that is not fully transparent with a
 * colour. It uses one lazily created instance and a static tint colour. Callers set the colour
 * with setTintColor and then call tint, or pass a colour straight to tintWith; each call allocates
 * fresh pixel buffers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageTinter {
    private static ImageTinter instance = null;
    private int[] pixels;
    private int[] tintedPixels;
    private static int tintColor = -805306368;

    public static ImageTinter getInstance() {
        if (instance == null) {
            instance = new ImageTinter();
        }
        return instance;
    }

    public static void setTintColor(int color) {
        tintColor = color;
    }

    public final Image tint(Image image) {
        pixels = new int[image.getWidth() * image.getHeight()];
        tintedPixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int index = 0; index < tintedPixels.length; index++) {
            // Pixels with an alpha of 0 are skipped and stay 0. The mask is tintColor + 0xFFFFFF
            // because + binds tighter than &: with the default 0xD0000000 the mask is 0xD0FFFFFF,
            // so 0xFF336699 becomes 0xD0336699.
            if ((pixels[index] & -16777216) != 0) {
                tintedPixels[index] = pixels[index] & tintColor + 16777215;
            }
        }
        return Image.createRGBImage(tintedPixels, image.getWidth(), image.getHeight(), true);
    }

    public final Image tintWith(Image image, int color) {
        pixels = new int[image.getWidth() * image.getHeight()];
        tintedPixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int index = 0; index < tintedPixels.length; index++) {
            if ((pixels[index] & -16777216) != 0) {
                tintedPixels[index] = pixels[index] & color + 16777215;
            }
        }
        return Image.createRGBImage(tintedPixels, image.getWidth(), image.getHeight(), true);
    }
}
