/*
 * Each render call draws a projectile animation at its map position minus the camera offset.
 * Unless a dialog is open, it then tests its first flagged collision box against the player's hit
 * box and applies either a dodge roll or damage reduced by defense. Finally it moves by a step
 * chosen by the direction code and advances the animation. Once active is cleared, render returns
 * at once, so nothing more is drawn, tested or moved.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A moving projectile with the same hit and dodge rules as RainAttack. Unlike RainAttack, it
 * ends on its first hit or when it leaves the camera bounds, never on the animation's last frame.
 */
public final class DirectionalEffect {

    private int posX;

    private int posY;

    private boolean active;

    AnimationPlayer animation;

    private int damage;

    /**
     * Direction code from the constructor. Codes not listed in the switch leave the projectile
     * where it is.
     */
    private int direction;

    /**
     * Fixed at 8, so codes 21 and above move 16, 12 or 4 px per axis per frame.
     */
    private int speed;

    private short[] roleRect;

    private short[] hitRect;

    public DirectionalEffect(int inX, int inY, int inDmg, int inDir) {
        speed = 8;
        direction = 0;
        damage = inDmg;
        posX = inX;
        posY = inY;
        active = true;
        direction = inDir;
        animation = new AnimationPlayer("/roleAndMap/xuanguijineng.ani", "/roleAndMap/");
    }
    public final void render(Graphics g, GameScene map) {
        if (!active)
            return;
        int col = 0;
        int render_x = posX - map.getCamera().offsetX;
        int render_y = posY - map.getCamera().offsetY;
        animation.draw(g, col, render_x, render_y, false);
        // While a dialog is open, the effect is drawn but neither hits, moves nor advances its
        // animation.
        if (GameState.dialogOpen)
            return;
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
            // The roll is reduced below 1000 and counts as a dodge when it is at most the player's
            // dodge chance, capped at 800.
            int luck = Collision.random(0, 10000) % 1000;
            if (luck <= (map.player.getDodgeChance() < 800 ? map.player.getDodgeChance() : 800))
            {
                GameState.floatTextList.addElement(new FloatText(map.player.posX, map.player.posY - 40, 0, 1));
            } else
            {
                // Damage minus defense, floored at 0: damage 30 against defense 12 removes 18 hp.
                // A result of 0 shows the same zero float text as a dodge.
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
            // A hit ends the projectile, but it still makes this frame's move.
            active = false;
        }
        // The bounds check runs before this frame's move, so the last step can carry the
        // projectile just outside the map.
        if (posX > map.getCamera().mapWidth || posX < 0 || posY > map.getCamera().mapHeight || posY < 0)
            active = false;
        // Codes 1 to 9 use fixed pixel steps that do not depend on speed.
        switch (direction)
        {
        case 1:
            posX -= 6;
            break;

        case 2:
            posX -= 5;
            posY += 3;
            break;

        case 3:
            posY += 5;
            posX -= 3;
            break;

        case 4:
            posY += 6;
            break;

        case 5:
            posY += 5;
            posX += 3;
            break;

        case 6:
            posX += 5;
            posY += 3;
            break;

        case 7:
            posX += 6;
            break;

        case 8:
            posX += 4;
            posY += 4;
            break;

        case 9:
            posX -= 4;
            posY += 4;
            break;
        case 21:
            posY -= speed << 1;
            break;
        case 25:
            posY -= speed * 3 / 2;
            posX += speed / 2;
            break;
        case 26:
            posY -= speed * 3 / 2;
            posX -= speed / 2;
            break;
        case 210:
            posX -= speed * 3 / 2;
            posY -= speed / 2;
            break;
        case 212:
            posX += speed * 3 / 2;
            posY -= speed / 2;
            break;
        case 213:
            posX += speed * 3 / 2;
            posY -= speed * 3 / 2;
            break;
        case 216:
            posX -= speed * 3 / 2;
            posY -= speed * 3 / 2;
            break;
    }
        animation.nextFrame(col);
    }
}
