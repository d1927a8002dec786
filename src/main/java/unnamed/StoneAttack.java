/*
 * Plays one animation once at a fixed world point and damages the player when one of its flagged
 * collision boxes overlaps the player's hit box. drawAndHit is called once per frame: it draws,
 * tests for a hit, then advances the frame. The attack ends once its last frame has been drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StoneAttack {
    private int x;
    private int y;
    private boolean active;
    AnimationPlayer animation;
    private int hitDamage;
    private short[] hitBox;
    private short[] targetBox;

    public StoneAttack(int x, int y, int hitDamage) {
        this.hitDamage = hitDamage;
        this.x = x;
        this.y = y;
        active = true;
        animation = new AnimationPlayer("/roleAndMap/shitou.ani", "/roleAndMap/");
    }

    public final void drawAndHit(Graphics graphics, GameScene scene) {
        if (!active) {
            return;
        }
        animation.draw(graphics, 0, x - scene.getCamera().offsetX, y - scene.getCamera().offsetY, false);
        // An open dialog freezes the attack after drawing: there is no hit test and no frame
        // advance.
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
        targetBox = (box0 = animation.getCollisionBox(0, 0, x, y)) != null && box0[4] == 1 ? box0
                : (box1 = animation.getCollisionBox(0, 1, x, y)) != null && box1[4] == 1 ? box1
                : (box2 = animation.getCollisionBox(0, 2, x, y)) != null && box2[4] == 1 ? box2 : null;
        // No damage is done while flying or while invulnerableTicks is positive.
        if (hitBox != null && targetBox != null && !GameState.flying && GameState.invulnerableTicks <= 0 && Collision.overlaps(hitBox[0], hitBox[1], hitBox[2], hitBox[3], targetBox[0], targetBox[1], targetBox[2], targetBox[3])) {
            // A hit does not end the attack, so it can hit again on later frames while it still
            // overlaps.
            scene.portraitFrame = 1;
            scene.portraitAnim.reset(scene.portraitFrame, 0);
            GameState.sparkList.addElement(new HitSpark(hitBox[0] + hitBox[2] / 2, hitBox[1] + hitBox[3] / 2, 0));
            // Dodge chance is defense out of 1000, capped at 800 (80%). A hit deals hitDamage
            // minus agility, never below 0.
            if (Collision.random(0, 10000) % 1000 <= (scene.player.getDodgeChance() >= 800 ? 800 : scene.player.getDodgeChance())) {
                GameState.floatTextList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, 0, 1));
            } else {
                int damage;
                // Damage that comes to 0 shows the same float text as a dodge.
                if ((damage = hitDamage - scene.player.getDefense() >= 0 ? hitDamage - scene.player.getDefense() : 0) > 0) {
                    scene.player.hp -= damage;
                    GameState.floatTextList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, damage, 4));
                } else {
                    GameState.floatTextList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, 0, 1));
                }
            }
        }
        // Checked before nextFrame, so the last frame is drawn once before the attack ends.
        if (animation.isLastFrame(0)) {
            active = false;
        }
        animation.nextFrame(0);
    }
}
