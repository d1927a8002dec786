package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen fade built from one black tile of one eighth size, drawn in an 8x8 grid and
 * re-tinted every frame.
 */
public final class FadeEffect {
    private Image sourceImage;
    private Image tintedImage;
    private int alpha = 0;
    private int direction;
    private int width;
    private int height;

    public FadeEffect(int direction, int width, int height) {
        int startAlpha;
        if (direction == 1) {
            startAlpha = 0;
        } else {
            // Direction 1 starts from alpha 0; any other direction starts from 0xFF000000.
            startAlpha = -16777216;
        }
        this.width = width;
        this.height = height;
        sourceImage = Image.createImage(this.width >> 3, this.height >> 3);
        sourceImage.getGraphics().setColor(0);
        sourceImage.getGraphics().fillRect(0, 0, this.width >> 3, this.height >> 3);
        this.direction = direction;
        alpha = startAlpha;
        ImageTinter.getInstance();
        ImageTinter.setTintColor(alpha);
        tintedImage = ImageTinter.getInstance().tint(sourceImage);
    }

    public final void draw(Graphics graphics) {
        int tileWidth = width >> 3;
        int tileHeight = height >> 3;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                graphics.drawImage(tintedImage, x * tileWidth, y * tileHeight, 20);
            }
        }
        if (direction == 0) {
            // Each frame changes alpha by 0x05000000, i.e. 5 steps of the alpha byte. Int overflow
            // wraps, which the sign checks in isFinished rely on.
            alpha -= 83886080;
        } else {
            alpha += 83886080;
        }
        ImageTinter.getInstance();
        ImageTinter.setTintColor(alpha);
        tintedImage = ImageTinter.getInstance().tint(sourceImage);
    }

    /**
     * Finishes on a sign change: direction 0 counts down from 0xFF000000 and ends once it wraps
     * back to zero or above; the other direction ends when it is at or below 0xFF000000.
     */
    public final boolean isFinished() {
        if (direction == 0) {
            if (alpha >= 0) {
                return true;
            }
        } else if (alpha <= -16777216) {
            return true;
        }
        return false;
    }
}
