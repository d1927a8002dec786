/*
 * Turns key and touch input into one shared bitmask, keyState, and passes painting and visibility
 * changes on to the Screen it wraps. Key presses and touches on fixed on-screen buttons set bits,
 * and releases clear them. keyReleased also hands the mask held at that moment to the game through
 * releasedKeys. A touch that misses every button is stored in touchPos instead.
 * GameState.frameCount gets the raw key code on a key press, and is reset to 0 on every release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas {
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Width and height of the two square touch zones in the bottom corners, used by both pointer
     * handlers.
     */
    private static int[] buttonSize = new int[]{60, 60};
    private Screen game;
    /**
     * Bit layout: digit n is 1 << n (bits 1 to 512), '*' is 1024, '#' is 2048, and key codes -1 to
     * -7 map in order to 4096 through 262144. It is static, so every canvas shares it.
     */
    public static int keyState;
    /**
     * Last touch point that hit no button; pointerReleased zeroes it only when the release also
     * misses every button.
     */
    private static int[] touchPos = new int[2];

    /**
     * Full-screen mode is switched on before sizeChanged receives getWidth and getHeight, so the
     * stored size is the full-screen canvas size.
     */
    GameCanvas(Screen game) {
        touchPos[0] = 0;
        touchPos[1] = 1;
        setFullScreenMode(true);
        this.game = game;
        sizeChanged(getWidth(), getHeight());
    }

    protected final void keyPressed(int keyCode) {
        // Stores the raw key code, even for keys that the branches below ignore; keyReleased
        // resets it to 0.
        GameState.frameCount = keyCode;
        // The negative game-action codes and the character codes in the switch never overlap, so
        // each press sets at most one bit.
        if (keyCode == -1) {
            keyState |= 4096;
        } else if (keyCode == -2) {
            keyState |= 8192;
        } else if (keyCode == -3) {
            keyState |= 16384;
        } else if (keyCode == -4) {
            keyState |= 32768;
        } else if (keyCode == -5) {
            keyState |= 65536;
        } else if (keyCode == -6) {
            keyState |= 131072;
        } else if (keyCode == -7) {
            keyState |= 262144;
        }
        switch (keyCode) {
            case '#' /*35*/:
                keyState |= 2048;
                return;
            case '*' /*42*/:
                keyState |= 1024;
                break;
            case '0' /*48*/:
                keyState |= 1;
                return;
            case '1' /*49*/:
                keyState |= 2;
                return;
            case '2' /*50*/:
                keyState |= 4;
                return;
            case '3' /*51*/:
                keyState |= 8;
                return;
            case '4' /*52*/:
                keyState |= 16;
                return;
            case '5' /*53*/:
                keyState |= 32;
                return;
            case '6' /*54*/:
                keyState |= 64;
                return;
            case '7' /*55*/:
                keyState |= 128;
                return;
            case '8' /*56*/:
                keyState |= 256;
                return;
            case '9' /*57*/:
                keyState |= 512;
                return;
            default:
                break;
        }
    }

    protected final void keyReleased(int keyCode) {
        GameState.frameCount = 0;
        // Copies the whole mask into the game before any bit is cleared, so it includes the key
        // being released and any keys still held.
        game.releasedKeys |= keyState;
        // Each negative literal is the complement of the bit keyPressed set (for example -4097 is
        // ~4096), so only that bit is cleared.
        if (keyCode == -1) {
            keyState &= -4097;
        } else if (keyCode == -2) {
            keyState &= -8193;
        } else if (keyCode == -3) {
            keyState &= -16385;
        } else if (keyCode == -4) {
            keyState &= -32769;
        } else if (keyCode == -5) {
            keyState &= -65537;
        } else if (keyCode == -6) {
            keyState &= -131073;
        } else if (keyCode == -7) {
            keyState &= -262145;
        }
        switch (keyCode) {
            case '#' /*35*/:
                keyState &= -2049;
                return;
            case '*' /*42*/:
                keyState &= -1025;
                break;
            case '0' /*48*/:
                keyState &= -2;
                return;
            case '1' /*49*/:
                keyState &= -3;
                return;
            case '2' /*50*/:
                keyState &= -5;
                return;
            case '3' /*51*/:
                keyState &= -9;
                return;
            case '4' /*52*/:
                keyState &= -17;
                return;
            case '5' /*53*/:
                keyState &= -33;
                return;
            case '6' /*54*/:
                keyState &= -65;
                return;
            case '7' /*55*/:
                keyState &= -129;
                return;
            case '8' /*56*/:
                keyState &= -257;
                return;
            case '9' /*57*/:
                keyState &= -513;
                return;
            default:
                break;
        }
    }

    /**
     * Sets the shared font, draws the overlay, then lets the game render on top, in that order.
     */
    protected final void paint(Graphics graphics) {
        graphics.setFont(Fonts.font);
        Screen.drawOverlay(graphics, 0);
        game.render(graphics);
    }

    protected final void pointerPressed(int x, int y) {
        // Five 21x23 buttons sit in a row 2 pixels above the bottom edge, 25 pixels apart,
        // starting 60 pixels left of centre. With a width of 240 they start at x = 60, 85, 110,
        // 135 and 160, and they set the bits for digits 1, 3, 7, 9 and 0.
        int buttonX = (Screen.getWidth() >> 1) - 50 - 10;
        if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
            keyState |= 2;
        } else {
            buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 25;
            if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                keyState |= 8;
            } else {
                buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 50;
                if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                    keyState |= 128;
                } else {
                    buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 75;
                    if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                        keyState |= 512;
                    } else {
                        buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 100;
                        if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                            keyState |= 1;
                        } else if (Collision.contains(x, y, 0, screenHeight - buttonSize[1], buttonSize[0], buttonSize[1])) {
                            keyState |= 131072;
                            GameState.frameCount = -6;
                        } else if (Collision.contains(x, y, screenWidth - buttonSize[0], screenHeight - buttonSize[1], buttonSize[0], buttonSize[1])) {
                            keyState |= 262144;
                            GameState.frameCount = -7;
                        } else {
                            // A touch that hits no button only records its position and leaves
                            // keyState unchanged.
                            touchPos[0] = x;
                            touchPos[1] = y;
                        }
                    }
                }
            }
        }
    }

    protected final void pointerReleased(int x, int y) {
        // The hit tests repeat the layout of pointerPressed. Which bit is cleared depends only on
        // where the release lands, not where the press began.
        GameState.frameCount = 0;
        int buttonX = (Screen.getWidth() >> 1) - 50 - 10;
        if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
            keyState &= -3;
        } else {
            buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 25;
            if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                keyState &= -9;
            } else {
                buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 50;
                if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                    keyState &= -129;
                } else {
                    buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 75;
                    if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                        keyState &= -513;
                    } else {
                        buttonX = (Screen.getWidth() >> 1) - 50 - 10 + 100;
                        if (Collision.contains(x, y, buttonX, Screen.getHeight() - 2 - 23, 21, 23)) {
                            keyState &= -2;
                        } else if (Collision.contains(x, y, 0, screenHeight - buttonSize[1], buttonSize[0], buttonSize[1])) {
                            keyState &= -131073;
                        } else if (Collision.contains(x, y, screenWidth - buttonSize[0], screenHeight - buttonSize[1], buttonSize[0], buttonSize[1])) {
                            keyState &= -262145;
                        } else {
                            // Only a release outside every button resets the stored touch point to
                            // (0, 0).
                            touchPos[0] = 0;
                            touchPos[1] = 0;
                        }
                    }
                }
            }
        }
    }

    protected final void sizeChanged(int width, int height) {
        // Kept in static fields so that both pointer handlers can test the corner zones.
        GameCanvas.screenWidth = width;
        GameCanvas.screenHeight = height;
    }

    /**
     * Becoming visible resumes the game and being hidden pauses it.
     */
    protected final void showNotify() {
        game.resume();
    }

    protected final void hideNotify() {
        game.pause();
    }
}
