package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One-shot stone animation that damages the player on contact and turns itself off after its last
 * frame.
 */
public final class StoneAttack {
    private int x;
    private int y;
    private boolean active;
    AnimationPlayer animation;
    private int attackRange;
    private short[] hitBox;
    private short[] targetBox;

    public StoneAttack(int x, int y, int attackRange) {
        this.attackRange = attackRange;
        this.x = x;
        this.y = y;
        active = true;
        animation = new AnimationPlayer("/roleAndMap/shitou.ani", "/roleAndMap/");
    }

    public final void drawAndHit(Graphics graphics, GameScene scene) {
        if (!active) {
            return;
        }
        Position cam1;
        Position cam2;
        animation.draw(graphics, 0, x - (cam1 = scene.getCamera()).offsetX, y - (cam2 = scene.getCamera()).offsetY, false);
        // While a dialog is open it is drawn but frozen: no hit test and no frame advance.
        if (GameState.dialogOpen) {
            return;
        }
        if (GameState.fastMode) {
            hitBox = scene.player.findSecondaryHitBox(2);
        } else {
            hitBox = scene.player.findHitBox(2);
        }
        int count = 1;
        StoneAttack self = this;
        short[] s0;
        short[] s1;
        short[] s2;
        // The target box is the first of collision boxes 0 to 2 whose flag element [4] is 1.
        targetBox = (s0 = animation.getCollisionBox(0, 0, self.x, self.y)) != null && s0[4] == 1 ? s0
                : (s1 = self.animation.getCollisionBox(0, 1, self.x, self.y)) != null && s1[4] == 1 ? s1
                : (s2 = self.animation.getCollisionBox(0, 2, self.x, self.y)) != null && s2[4] == 1 ? s2 : null;
        // No damage is done in hard mode or while lastSaveSlot is positive.
        if (hitBox != null && targetBox != null && !GameState.hardMode && GameState.lastSaveSlot <= 0 && Collision.overlaps(hitBox[0], hitBox[1], hitBox[2], hitBox[3], targetBox[0], targetBox[1], targetBox[2], targetBox[3])) {
            scene.portraitFrame = 1;
            scene.portraitAnim.reset(scene.portraitFrame, 0);
            // The hit can repeat on every frame of overlap, since the stone stays active.
            GameState.messages.addElement(new Projectile(hitBox[0] + hitBox[2] / 2, hitBox[1] + hitBox[3] / 2, 0));
            // Dodge chance is defense out of 1000, capped at 800 (80%). A hit deals attackRange
            // minus agility, never below 0.
            if (Collision.random(0, 10000) % 1000 <= (scene.player.getDefense() >= 800 ? 800 : scene.player.getDefense())) {
                GameState.spriteList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, 0, 1));
            } else {
                int damage;
                if ((damage = attackRange - scene.player.getAgility() >= 0 ? attackRange - scene.player.getAgility() : 0) > 0) {
                    scene.player.hp -= damage;
                    GameState.spriteList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, damage, 4));
                } else {
                    GameState.spriteList.addElement(new FloatText(scene.player.posX, scene.player.posY - 40, 0, 1));
                }
            }
        }
        if (animation.isLastFrame(0)) {
            active = false;
        }
        animation.nextFrame(0);
    }
}
