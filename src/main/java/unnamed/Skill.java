/*
 * Plays a one-shot skill animation at a fixed map position and damages enemies it touches. Each
 * render call draws the current frame and takes the first active collision box of that frame. It
 * then subtracts power from every live, undefeated role of type 2 whose hit box overlaps that box.
 * Finally it advances the animation, ending after the last frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Skill {
    AnimationPlayer animation;
    private int posX;
    private int posY;
    private int power;
    private boolean alive;
    private short[] hitRect;
    private short[] targetRect;

    public Skill(int posX, int posY, int power) {
        this.power = power;
        this.posX = posX;
        this.posY = posY;
        alive = true;
        animation = new AnimationPlayer("/roleAndMap/huosiguangxiao.ani", "/roleAndMap/");
    }

    public final void render(Graphics g, GameScene gs) {
        if (!alive) {
            return;
        }
        animation.draw(g, 0, posX - gs.getCamera().offsetX, posY - gs.getCamera().offsetY, false);
        if (GameState.dialogOpen) {
            return;
        }
        // the first of the three boxes that is active wins
        short[] box;
        // A box is active when its fifth entry is 1; the first four are read as x, y, width,
        // height.
        targetRect = ((box = animation.getCollisionBox(0, 0, posX, posY)) != null) && (box[4] == 1) ? box
                : ((box = animation.getCollisionBox(0, 1, posX, posY)) != null) && (box[4] == 1) ? box
                : ((box = animation.getCollisionBox(0, 2, posX, posY)) != null) && (box[4] == 1) ? box : null;
        if (targetRect != null) {
            // Nothing limits hits per target, so a role inside the box is hit on every frame the
            // box stays active.
            for (int i = 0; i < gs.roles.length; i++) {
                if ((gs.roles[i].roleType == 2) && (!gs.roles[i].defeated) && (gs.roles[i].alive)) {
                    hitRect = gs.roles[i].findHitBox(2);
                    if (hitRect != null) {
                        if ((Collision.overlaps(hitRect[0], hitRect[1], hitRect[2], hitRect[3],
                                targetRect[0], targetRect[1], targetRect[2], targetRect[3]))) {
                            int hurt = power;
                            gs.roles[i].hp -= hurt;
                            GameState.floatTextList.addElement(new FloatText(gs.roles[i].posX, gs.roles[i].posY - 40, hurt, 3));
                            GameState.sparkList.addElement(new HitSpark(targetRect[0] + targetRect[2] / 2, targetRect[1] + targetRect[3] / 2, 1));
                        }
                    }
                }
            }
        }
        if (animation.isLastFrame(0)) {
            alive = false;
        }
        animation.nextFrame(0);
    }
}
