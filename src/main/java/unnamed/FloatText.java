/*
 * Holds one floating marker or number shown over a character, with its sprite chosen by kind from
 * images preloaded in GameState. It starts active with 12 ticks of life and a random horizontal
 * drift of one pixel direction. The code that moves and draws it reads these package fields
 * directly.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FloatText {
    Image image;
    int posX;
    int posY;
    int amount;
    int direction;
    boolean active = false;
    int life;
    int kind;

    public FloatText(int posX, int posY, int amount, int kind) {
        this.kind = kind;
        // Kinds outside 0 to 7 leave image null.
        switch (kind) {
            case 0:
                image = GameState.immuneImage;
                break;
            case 1:
                image = GameState.dodgeImage;
                break;
            case 2:
                // Kind 2 also starts a three-tick screen shake through ScreenEffects, which
                // applyShake counts down.
                image = GameState.critNumbers;
                ScreenEffects.shaking = true;
                ScreenEffects.shakeTimer = 3;
                break;
            case 3:
                image = GameState.lostHpNumbers;
                break;
            case 4:
                image = GameState.playerLostHpNumbers;
                break;
            case 5:
                image = GameState.levelUpImage;
                break;
            case 6:
                image = GameState.playerHpNumbers;
                break;
            case 7:
                image = GameState.playerMpNumbers;
                break;
        }
        // A random horizontal drift of +1 or -1. random values from 5 upward give +1.
        direction = ((Collision.random(0, 10) >= 5) ? 1 : -1);
        this.posX = posX;
        this.posY = posY;
        this.amount = amount;
        active = true;
        life = 12;
    }


}
