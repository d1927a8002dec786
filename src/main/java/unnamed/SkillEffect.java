/*
 * Runs one enemy skill effect that is drawn each frame and can damage the player. Mode 0 is a
 * projectile that flies from its start toward a target point and ends on a hit or on leaving the
 * map. Mode 1 appears at the target, plays its animation once and ends on the last frame.
 * drawAndHit is called once per frame and draws, tests for a hit, advances the frame and moves the
 * projectile, in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SkillEffect {
    private int x;
    private int y;
    private boolean active;
    AnimationPlayer animation;
    private int damage;
    private int mode;
    private int targetX;
    private int targetY;
    private int velocityX;
    private int velocityY;
    private short[] hitBox;
    private short[] targetBox;

    public SkillEffect(int x, int y, int damage, int mode, int targetX, int targetY) {
        this.damage = damage;
        this.x = x;
        this.y = y;
        active = true;
        animation = new AnimationPlayer("/roleAndMap/lizichengjineng.ani", "/roleAndMap/");
        this.mode = mode;
        switch (mode) {
            case 0:
                this.targetX = targetX;
                this.targetY = targetY;
                active = true;
                if ((this.targetX - this.x > 0 ? 1 : this.targetX - this.x < 0 ? -1 : 0) != 0 && Math.abs(this.targetX - this.x) + Math.abs(this.targetY - this.y) != 0) {
                    // A total step of 20 is split between the axes by integer percentages of the
                    // distance. From (0, 0) to (30, 10): 30*100/40 = 75, so velocityX = 20*75/100
                    // = 15 and velocityY = 5. An axis with zero distance keeps a step of 0.
                    velocityX = 20 * (Math.abs(this.targetX - this.x) * 100 / (Math.abs(this.targetX - this.x) + Math.abs(this.targetY - this.y))) / 100 * (this.targetX - this.x > 0 ? 1 : this.targetX - this.x < 0 ? -1 : 0);
                }
                if (Math.abs(this.targetX - this.x) + Math.abs(this.targetY - this.y) != 0 && (this.targetY - this.y > 0 ? 1 : this.targetY - this.y < 0 ? -1 : 0) != 0) {
                    velocityY = 20 * (Math.abs(this.targetY - this.y) * 100 / (Math.abs(this.targetX - this.x) + Math.abs(this.targetY - this.y))) / 100 * (this.targetY - this.y > 0 ? 1 : this.targetY - this.y < 0 ? -1 : 0);
                }
                // Both steps are 0 only when the target equals the start point, and such a
                // projectile is never drawn.
                if (velocityY == 0 && velocityX == 0) {
                    active = false;
                } else {
                    active = true;
                }
                animation.reset(mode, 0);
                return;
            case 1:
                // Mode 1 ignores its start point and is placed at the target.
                this.x = targetX;
                this.y = targetY;
                animation.reset(mode, 0);
                break;
            default:
                break;
        }
    }

    public final void drawAndHit(Graphics graphics, GameScene scene) {
        if (!active) {
            return;
        }
        animation.draw(graphics, mode, x - scene.getCamera().offsetX, y - scene.getCamera().offsetY, false);
        // While a dialog is open the effect is drawn but frozen: there is no hit test, no frame
        // advance and no movement.
        if (GameState.dialogOpen) {
            return;
        }
        if (GameState.transformed) {
            hitBox = scene.player.findSecondaryHitBox(2);
        } else {
            hitBox = scene.player.findHitBox(2);
        }
        short[] box0;
        short[] box1;
        short[] box2;
        // Uses the first of collision boxes 0 to 2 whose flag at index 4 is 1, or null when none
        // is flagged.
        targetBox = (box0 = animation.getCollisionBox(mode, 0, x, y)) != null && box0[4] == 1 ? box0
                : (box1 = animation.getCollisionBox(mode, 1, x, y)) != null && box1[4] == 1 ? box1
                : (box2 = animation.getCollisionBox(mode, 2, x, y)) != null && box2[4] == 1 ? box2 : null;
        if (hitBox != null && targetBox != null && !GameState.flying && GameState.invulnerableTicks <= 0 && Collision.overlaps(hitBox[0], hitBox[1], hitBox[2], hitBox[3], targetBox[0], targetBox[1], targetBox[2], targetBox[3])) {
            scene.portraitFrame = 1;
            scene.portraitAnim.reset(scene.portraitFrame, 0);
            GameState.sparkList.addElement(new HitSpark(hitBox[0] + hitBox[2] / 2, hitBox[1] + hitBox[3] / 2, 0));
            // With a dodge chance of 300, a roll whose remainder mod 1000 is at most 300 is a
            // dodge; chances above 800 count as 800. Otherwise damage 50 against defense 20 takes
            // 30 hp.
            if (Collision.random(0, 10000) % 1000 <= (scene.player.getDodgeChance() >= 800 ? 800 : scene.player.getDodgeChance())) {
                GameState.floatTextList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, 0, 1));
            } else {
                int amount;
                if ((amount = damage - scene.player.getDefense() >= 0 ? damage - scene.player.getDefense() : 0) > 0) {
                    scene.player.hp -= amount;
                    GameState.floatTextList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, amount, 4));
                } else {
                    GameState.floatTextList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, 0, 1));
                }
            }
            // Only the projectile ends on a hit. A mode 1 effect stays and is tested again on
            // every later frame.
            if (mode == 0) {
                active = false;
            }
        }
        // Checked before nextFrame, so the last frame is drawn once before the effect ends.
        if (mode == 1 && animation.isLastFrame(mode)) {
            active = false;
        }
        animation.nextFrame(mode);
        if (mode == 0) {
            x += velocityX;
            y += velocityY;
            // Bounds are checked against the map size using world coordinates, not offsets from
            // the camera.
            if (x > scene.getCamera().mapWidth || x < 0 || y > scene.getCamera().mapHeight || y < 0) {
                active = false;
            }
        }
    }
}
