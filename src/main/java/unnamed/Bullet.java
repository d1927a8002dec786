/*
 * Moves one projectile in a straight line and checks it against the player each frame. The
 * constructor picks a sprite cached in GameState, chosen by the shooter's animation path, and
 * splits a fixed speed of 15 between the two axes. Each update draws it relative to the camera and
 * tests it against the player's hit box. On a hit it applies a dodge roll or damage, then it
 * advances and dies once it leaves the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bullet {
    /**
     * Cleared on a hit, when the bullet goes off screen, or when it is fired at its own position;
     * update does nothing once this is false.
     */
    boolean alive;
    private int x;
    private int y;
    private int targetX;
    private int targetY;
    private int stepX;
    private int stepY;
    private Image image;
    private short[] hitRect;
    private int damage;

    public Bullet(int posX, int posY, int aimX, int aimY, String path, int attack) {
        damage = attack;
        try {
            // Each sprite is loaded on first use and then shared through its GameState field by
            // every later bullet; any other path falls back to the first sprite. A load failure is
            // printed and leaves image unset.
            if (path.endsWith("/roleAndMap/xiaoguai5.ani")) {
                if (GameState.bulletImage1 == null) {
                    GameState.bulletImage1 = Collision.loadImage("/roleAndMap/zidan1.ps");
                }
                image = GameState.bulletImage1;
            } else if (path.endsWith("/roleAndMap/xiaoguai6.ani")) {
                if (GameState.bulletImage2 == null) {
                    GameState.bulletImage2 = Collision.loadImage("/roleAndMap/zidan2.ps");
                }
                image = GameState.bulletImage2;
            } else if (path.endsWith("/roleAndMap/xiaoguai7.ani")) {
                if (GameState.bulletImage3 == null) {
                    GameState.bulletImage3 = Collision.loadImage("/roleAndMap/zidan3.ps");
                }
                image = GameState.bulletImage3;
            } else if (path.endsWith("/roleAndMap/xiaoguai8.ani")) {
                if (GameState.bulletImage4 == null) {
                    GameState.bulletImage4 = Collision.loadImage("/roleAndMap/zidan4.ps");
                }
                image = GameState.bulletImage4;
            } else {
                if (GameState.bulletImage1 == null) {
                    GameState.bulletImage1 = Collision.loadImage("/roleAndMap/zidan1.ps");
                }
                image = GameState.bulletImage1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        x = posX;
        y = posY;
        targetX = aimX;
        targetY = aimY;
        alive = true;
        if ((Math.abs(targetX - x) + Math.abs(targetY - y)) != 0) {
            // Each axis gets 15 times its share of the Manhattan distance, in whole percent,
            // signed toward the target. Example: dx=30, dy=10 gives 30*100/40=75 and 15*75/100=11,
            // so stepX=11; the y share of 25 gives stepY=3. Integer division truncates, so the
            // combined step can be under 15.
            stepX = 15 * ((Math.abs(targetX - x) * 100) / (Math.abs(targetX - x) + Math.abs(targetY - y))) / 100 * (((targetX - x) > 0) ? 1 : ((targetX - x) < 0) ? -1 : 0);
        } else {
            // A bullet fired at its own position is marked dead at once; an axis with zero
            // distance gets a zero step.
            alive = false;
        }
        if ((Math.abs(targetX - x) + Math.abs(targetY - y)) != 0) {
            stepY = 15 * ((Math.abs(targetY - y) * 100) / (Math.abs(targetX - x) + Math.abs(targetY - y))) / 100 * (((targetY - y) > 0) ? 1 : ((targetY - y) < 0) ? -1 : 0);
        } else {
            alive = false;
        }
    }

    public final void update(Graphics g, GameScene gs) {
        if (alive) {
            g.drawImage(image, x - gs.camera.offsetX, y - gs.camera.offsetY, Graphics.TOP | Graphics.LEFT);
            // While a dialog is open the bullet is drawn but neither hits nor moves.
            if (GameState.dialogOpen) {
                return;
            }
            // Hit box 2 is read as x, y, width, height, which is the order the overlap test takes.
            hitRect = gs.player.findHitBox(2);
            // Hits are ignored when GameState.flying is set.
            if ((hitRect != null) && alive && !GameState.flying
                    && (Collision.overlaps(hitRect[0], hitRect[1], hitRect[2], hitRect[3],
                    x, y, image.getWidth(), image.getHeight()))) {
                gs.portraitFrame = 1;
                gs.portraitAnim.reset(gs.portraitFrame, 0);
                GameState.sparkList.addElement(new HitSpark(hitRect[0] + hitRect[2] / 2, hitRect[1] + hitRect[3] / 2, 0));
                // The roll random(0, 10000) % 1000 is compared with the dodge chance capped at
                // 800. A roll at or below it shows the kind-1 marker and deals no damage.
                if (Collision.random(0, 10000) % 1000 <= (gs.player.getDodgeChance() >= 800 ? 800 : gs.player.getDodgeChance())) {
                    GameState.floatTextList.addElement(new FloatText(gs.player.posX, gs.player.posY - 40, 0, 1));
                } else {
                    // Damage is attack minus getDefense(), floored at 0. A result of zero shows the
                    // same marker as a block.
                    int dealt = (damage - gs.player.getDefense() >= 0 ? damage - gs.player.getDefense() : 0);
                    if (dealt > 0) {
                        gs.player.hp -= dealt;
                        GameState.floatTextList.addElement(new FloatText(gs.player.posX, gs.player.posY - 40, dealt, 4));
                    } else {
                        GameState.floatTextList.addElement(new FloatText(gs.player.posX, gs.player.posY - 40, 0, 1));
                    }
                }
                // A bullet hits at most once: it still moves this frame but is skipped from the
                // next update on.
                alive = false;
            }
            x += stepX;
            y += stepY;
            // The position is checked after the step, and the far screen edges count as inside.
            if ((x - gs.camera.offsetX >= 0) && (x - gs.camera.offsetX <= Screen.getInstance().getWidth()) &&
                    (y - gs.camera.offsetY >= 0) && (y - gs.camera.offsetY <= Screen.getInstance().getHeight())) {
            } else {
                alive = false;
            }
        }
    }
}
