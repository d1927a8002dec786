/*
 * Ending scene: load() resets the game state, loads the background image and builds the text from
 * a wrapped story paragraph followed by four verse lines. render() draws the image and its mirror
 * copy side by side at the screen center. When the story has ended, it scrolls the text upward
 * inside the image's band; otherwise it shows a game-over line, and a return prompt blinks near
 * the bottom. tick() moves the text up one pixel per tick and switches to scene 2 after 370 ticks;
 * handleInput() switches as soon as Screen reports ready. unload() drops the image and the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EndingScreen implements Scene {
    private Image bgImage;
    private String[] textLines;
    private int scrollOffset;

    public final void handleInput() {
        if (Screen.getInstance().isReady()) {
            SceneManager.instance.changeScene((byte) 2, true);
            return;
        }
    }

    public final void load() {
        try {
            Screen.getInstance().setPaused(false);
            GameState.getInstance();
            GameState.reset();
            bgImage = Collision.loadImage("/menu/cg.ps");
            textLines = Collision.wrapText("阎王爷大宴，与八位仙人畅饮数日，然后亲自带着钟馗，黑白无常，牛头马面一行人，送吕洞宾等人出地府。临走之时，把那把避邪吸血剑赠与了吕洞宾，以表感激之情。就这样，地府的叛乱事件终于平息了。", 170);
            // appendItem returns an array that replaces textLines each time, so the four verse
            // lines follow the paragraph in order.
            textLines = Collision.appendItem(textLines, "姑妄讲之姑听之，");
            textLines = Collision.appendItem(textLines, "豆棚瓜下雨如丝。");
            textLines = Collision.appendItem(textLines, "料应厌作人间雨，");
            textLines = Collision.appendItem(textLines, "爱听秋坟鬼唱诗。");
            // Scrolling restarts from zero each time the scene is set up; tick() then counts it
            // down.
            scrollOffset = 0;
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public final void tick() {
        scrollOffset--;
        // The offset starts at 0, so the scene changes on the 370th tick, when the text has moved
        // 370 pixels up.
        if (scrollOffset <= -370)
            SceneManager.instance.changeScene((byte) 2, true);
    }

    public final void render(Graphics graphics) {
        graphics.setFont(Fonts.font);
        if (bgImage != null) {
            // The normal copy is right-anchored and the mirrored copy left-anchored at the same
            // center point, so the two halves meet in the middle.
            graphics.drawImage(
                    bgImage,
                    Screen.getInstance().getWidth() >> 1,
                    Screen.getInstance().getHeight() >> 1,
                    Graphics.RIGHT | Graphics.VCENTER);
            graphics.drawRegion(
                    bgImage,
                    0,
                    0,
                    bgImage.getWidth(),
                    bgImage.getHeight(),
                    Sprite.TRANS_MIRROR,
                    Screen.getInstance().getWidth() >> 1,
                    Screen.getInstance().getHeight() >> 1,
                    Graphics.LEFT | Graphics.VCENTER);
        }
        // This branch reads bgImage.getHeight() with no null check, so it relies on load()
        // having loaded the image.
        if (GameState.storyEnded) {
            // The clip is the image's own vertical band centered on the screen, so text is visible
            // only while it passes over the image.
            graphics.setClip(
                    0,
                    ((Screen.getInstance().getHeight() >> 1) - (bgImage.getHeight() / 2)),
                    Screen.getInstance().getWidth(),
                    bgImage.getHeight());
            graphics.setColor(0x2e29e);
            // Line i starts at the image's bottom edge plus i font heights, and the shared
            // negative offset raises all lines together.
            if (textLines != null)
                for (int i = 0; i < textLines.length; i++)
                    graphics.drawString(
                            textLines[i],
                            Screen.getInstance().getWidth() >> 1,
                            ((Screen.getInstance().getHeight() >> 1) + (bgImage.getHeight() / 2))
                                    + (Fonts.font.getHeight() * i)
                                    + scrollOffset,
                            Graphics.TOP | Graphics.HCENTER);
            // The clip is restored to the whole screen so the prompt below is not cut off.
            graphics.setClip(0, 0, Screen.getInstance().getWidth(),
                    Screen.getInstance().getHeight());
        } else {
            graphics.setColor(0x2e29e);
            graphics.drawString("游戏结束", Screen.getInstance().getWidth() >> 1,
                    Screen.getInstance().getHeight() >> 1,
                    Graphics.HCENTER | Graphics.BASELINE);
        }
        // The prompt shows on remainders 0 to 5, that is 6 ticks of every 10, which makes it
        // blink.
        if ((Screen.getInstance().getTick() % 10) < 6) {
            graphics.setColor(0x2e29e);
            graphics.drawString("任意键返回主菜单", Screen.getInstance().getWidth() >> 1,
                    Screen.getInstance().getHeight() - 3,
                    Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    public final void unload() {
        bgImage = null;
        textLines = null;
    }
}
