/*
 * Draws a one-line message centred 35 pixels above the bottom of the screen for 20 paints. The
 * countdown pauses while a dialog is open, and once it reaches zero paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Notice {
    int y = 0;
    int lifetime;
    private String message;

    public Notice(String message) {
        y = Screen.getInstance().getHeight() - 35;
        this.message = message;
        lifetime = 20;
    }

    public final void paint(Graphics g) {
        if (lifetime <= 0) {
            return;
        }
        g.setFont(Fonts.font);
        g.setColor(0xffffff);
        g.drawString(message, Screen.getInstance().getWidth() >> 1, y, Graphics.BASELINE | Graphics.HCENTER);
        if (!GameState.dialogOpen) {
            lifetime--;
        }
    }
}
