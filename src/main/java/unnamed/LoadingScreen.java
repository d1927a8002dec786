/*
 * Shows a loading screen with a random tip and a progress bar, and hands off to SceneManager once
 * progress passes 100. load wraps the tip into lines no wider than 200 pixels and loads the bar
 * image. Each tick adds 10 to progress, and render draws the text and bar from it. The caller sets
 * state and done, which are passed unchanged to changeScene; state 1 skips the display and
 * switches at once.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen
        implements Scene, Runnable {


    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public boolean done;
    public byte state;
    private int progress;
    private String[] lines;
    private Image barImage;

    public final void load() {
        progress = 0;
        lines = null;
        GameState.loadTips();
        // The tip index comes from random(0, 9). A null or empty tip leaves a single empty line,
        // so render always has an array to loop over.
        final String tip = GameState.getTip(Collision.random(0, 9));
        if ((tip != null) && (!tip.equals(""))) {
            String[] wrapped = null;
            final int width = 200;
            StringBuffer line = new StringBuffer("");
            // Greedy wrap: a character that pushes the line past the width is removed, the line is
            // stored, and i is stepped back so that character starts the next line. The array
            // grows by one slot for each stored line.
            for (int i = 0; i < tip.length(); i++) {
                line.append(tip.charAt(i));
                if (font.stringWidth(line.toString()) > width) {
                    line.deleteCharAt(line.length() - 1);
                    if (wrapped == null) {
                        wrapped = new String[1];
                    } else {
                        String[] grown = new String[wrapped.length + 1];
                        System.arraycopy(wrapped, 0, grown, 0, wrapped.length);
                        wrapped = grown;
                    }
                    wrapped[wrapped.length - 1] = line.toString();
                    line.delete(0, line.length());
                    i--;
                }
            }
            if (line.length() > 0) {
                if (wrapped == null) {
                    wrapped = new String[1];
                } else {
                    String[] grown = new String[wrapped.length + 1];
                    System.arraycopy(wrapped, 0, grown, 0, wrapped.length);
                    wrapped = grown;
                }
                wrapped[wrapped.length - 1] = line.toString();
            }
            lines = wrapped;
        } else {
            lines = new String[]{""};
        }
        try {
            barImage = Image.createImage("/menu/loading.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void unload() {
        lines = null;
        barImage = null;
    }

    public final void handleInput() {
    }

    public final void tick() {
        if (state == 1) {
            // State 1 jumps progress to 110, so changeScene fires on the first tick. Otherwise it
            // takes 11 ticks from 0, since 100 is not over 100 but 110 is.
            progress = 110;
        } else {
            progress += 10;
        }
        if (progress > 100) {
            SceneManager.instance.changeScene(state, done);
        }
    }

    public final void run() {
    }

    public final void render(Graphics g) {
        g.setFont(font);
        if (state == 1) {
            return;
        }
        g.setColor(0x00);
        g.fillRect(0, 0, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
        g.setColor(0xFFFFFF);
        // At exactly 100 both the text and the bar show 95.
        String progressText = "正在加载" + (progress == 100 ? 95 : progress) + "%";
        g.drawString(progressText, Screen.getInstance().getWidth() >> 1, Screen.getInstance().getHeight() - 50, Graphics.BASELINE | Graphics.HCENTER);
        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i];
            g.drawString(line, Screen.getInstance().getWidth() >> 1, 10 + font.getHeight() * i, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(0xFF0000);
        // Bar width is a tenth of the image width times progress over ten. For example, a
        // 100-pixel image at progress 50 gives 10*50/10 = 50 pixels.
        g.fillRoundRect(((Screen.getInstance().getWidth() - barImage.getWidth()) >> 1), Screen.getInstance().getHeight() - 42, (barImage.getWidth() / 10) * (progress == 100 ? (100 - 5) : progress) / 10, 4, 8, 8);
        g.drawImage(barImage, Screen.getInstance().getWidth() >> 1, Screen.getInstance().getHeight() - 45, Graphics.TOP | Graphics.HCENTER);

    }
}
