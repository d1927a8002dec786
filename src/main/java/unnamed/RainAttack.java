/*
 * A stationary attack effect. Each render call draws its animation relative to the camera and hits
 * the player when its first flagged collision box overlaps the player's hit box. It ends once its
 * animation's last frame has been shown. A hit applies a capped dodge roll or damage minus defense
 * but does not end the effect, so it can strike again on any later frame whose box overlaps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RainAttack {

    private int posX;

    private int posY;

    private boolean active;

    AnimationPlayer animation;

    private int damage;

    private short[] roleRect;

    private short[] hitRect;

    public RainAttack(int inX, int inY, int inDmg)
    {
        damage = inDmg;
        posX = inX;
        posY = inY;
        active = true;
        animation = new AnimationPlayer("/roleAndMap/xuanguijineng.ani", "/roleAndMap/");
    }
    public final void render(Graphics g, GameScene map)
        {
            if (!active)
                return;
            int col = 0;
            int render_x = posX - map.getCamera().offsetX;
            int render_y = posY - map.getCamera().offsetY;
            animation.draw(g, col, render_x, render_y, false);
            // An open dialog freezes the effect: it is drawn, but there is no hit test and no
            // frame advance.
            if (GameState.dialogOpen)
                return;
            // A transformed player is tested with the secondary hit box.
            if (GameState.transformed)
                roleRect = map.player.findSecondaryHitBox(2);
            else
                roleRect = map.player.findHitBox(2);
            // use the first of the three collision boxes whose flag is set
            if (!((hitRect = animation.getCollisionBox(0, 0, posX, posY)) != null && hitRect[4] == 1)
                && !((hitRect = animation.getCollisionBox(0, 1, posX, posY)) != null && hitRect[4] == 1)
                && !((hitRect = animation.getCollisionBox(0, 2, posX, posY)) != null && hitRect[4] == 1))
                hitRect = null;
            if (roleRect != null && hitRect != null && !GameState.flying && GameState.invulnerableTicks <= 0 && Collision.overlaps(roleRect[0], roleRect[1], roleRect[2], roleRect[3], hitRect[0], hitRect[1], hitRect[2], hitRect[3]))
            {
                map.portraitFrame = 1;
                map.portraitAnim.reset(map.portraitFrame, 0);
                GameState.sparkList.addElement(new HitSpark(roleRect[0] + roleRect[2] / 2, roleRect[1] + roleRect[3] / 2, 0));
                // Counts as a dodge when the roll, reduced below 1000, is at most the player's
                // dodge chance capped at 800.
                int luck = Collision.random(0, 10000) % 1000;
                if (luck <= (map.player.getDodgeChance() < 800 ? map.player.getDodgeChance() : 800))
                {
                    GameState.floatTextList.addElement(new FloatText(map.player.posX, map.player.posY - 40, 0, 1));
                } else
                {
                    // Damage 30 against defense 12 removes 18 hp. A result of 0 shows the same
                    // float text as a dodge.
                    int actDmg = damage - map.player.getDefense() < 0 ? 0 : damage - map.player.getDefense();
                    if (actDmg > 0)
                    {
                        map.player.hp -= actDmg;
                        GameState.floatTextList.addElement(new FloatText(map.player.posX, map.player.posY - 40, actDmg, 4));
                    } else
                    {
                        GameState.floatTextList.addElement(new FloatText(map.player.posX, map.player.posY - 40, 0, 1));
                    }
                }
            }
            // Checked before nextFrame, so the last frame is drawn and hit-tested once before the
            // effect ends.
            if (animation.isLastFrame(col))
                active = false;
            animation.nextFrame(col);
    }
}
