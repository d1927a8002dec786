/*
 * Holds shared static state for a moving point, screen shake, fades and timed effect animations.
 * advanceSlide and followPath move curX, curY by speed per call, toward a target or along
 * waypoints. applyShake offsets the Graphics by tick, fadeIn and fadeOut step fadeLevel by 5, and
 * drawEffects plays parallel effect animations with delays and repeat counts. Callers must fill
 * the targets, paths and arrays before calling the matching method.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenEffects {
    public static boolean visible;
    public static int curX;
    public static int curY;
    public static int targetX;
    public static int targetY;
    public static int speed;
    public static int[] pathX;
    public static int[] pathY;
    public static int pathIndex;
    /**
     * The value -1 means a shake with no timer, and applyShake then leaves shaking alone. A
     * positive value counts down one per call, and shaking stops on the call after it reaches 0.
     */
    public static int shakeTimer = -1;
    public static boolean shaking = false;
    static int shakeAmount = 2;
    public static int focusIndex;
    public static boolean sceneBlocked;
    public static boolean sceneLocked;
    public static boolean fading = false;
    public static int fadeLevel = 0;
    public static int fadeTarget = 0;
    public static int lastEffect = -1;
    public static boolean paused = false;
    public static boolean hasPath;
    public static boolean ready;
    public static boolean finished;
    public static int wobble = 0;
    public static int warpMapId;
    public static int warpX;
    public static int warpY;
    public static int warpFacing;
    public static int limit;
    public static AnimationPlayer[] effects;
    public static int[] effectX;
    public static int[] effectY;
    public static int[] effectFrame;
    public static int[] effectRepeats;
    public static boolean[] effectActive;
    public static int[] effectDelay;

    /**
     * Each axis moves on its own by speed and clamps to the target, so the slide turns straight
     * once the shorter axis arrives. Example: from (0,0) to (10,4) at speed 4 gives (4,4), (8,4),
     * (10,4).
     */
    public static void advanceSlide() {
        if (curX < targetX) {
            curX += speed;
            if (curX >= targetX) {
                curX = targetX;
            }
        } else if (curX > targetX) {
            curX -= speed;
            if (curX <= targetX) {
                curX = targetX;
            }
        }
        if (curY < targetY) {
            curY += speed;
            if (curY >= targetY) {
                curY = targetY;
            }
        } else if (curY > targetY) {
            curY -= speed;
            if (curY <= targetY) {
                curY = targetY;
            }
        }
    }

    /**
     * Returns true only on reaching the last waypoint, and sets the target to it. pathIndex is
     * left at the path length, so it must be reset before walking a new path.
     */
    public static boolean followPath() {
        if (curX < pathX[pathIndex]) {
            curX += speed;
            if (curX >= pathX[pathIndex]) {
                curX = pathX[pathIndex];
            }
        } else if (curX > pathX[pathIndex]) {
            curX -= speed;
            if (curX <= pathX[pathIndex]) {
                curX = pathX[pathIndex];
            }
        }
        if (curY < pathY[pathIndex]) {
            curY += speed;
            if (curY >= pathY[pathIndex]) {
                curY = pathY[pathIndex];
            }
        } else if (curY > pathY[pathIndex]) {
            curY -= speed;
            if (curY <= pathY[pathIndex]) {
                curY = pathY[pathIndex];
            }
        }
        if ((curY == pathY[pathIndex]) && (curX == pathX[pathIndex])) {
            pathIndex++;
            if (pathIndex >= pathX.length) {
                targetX = pathX[pathIndex - 1];
                targetY = pathY[pathIndex - 1];
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * k picks one of two mirrored four-step patterns driven by the screen tick modulo 4, so layers
     * shaken with different k move opposite ways. The translation is not undone here.
     */
    public static void applyShake(Graphics g, int k) {
        if (GameState.dialogOpen) {
            return;
        }
        if (shakeTimer != -1) {
            if (shakeTimer > 0) {
                shakeTimer--;
            } else {
                shaking = false;
            }
        }
        if (shaking) {
            if (k == 0) {
                if (Screen.getInstance().getTick() % 4 == 0) {
                    g.translate(shakeAmount, shakeAmount);
                } else if (Screen.getInstance().getTick() % 4 == 1) {
                    g.translate(-shakeAmount, -shakeAmount);
                } else if (Screen.getInstance().getTick() % 4 == 2) {
                    g.translate(-shakeAmount, shakeAmount);
                } else {
                    g.translate(shakeAmount, -shakeAmount);
                }
            } else if (Screen.getInstance().getTick() % 4 == 0) {
                g.translate(-shakeAmount, -shakeAmount);
            } else if (Screen.getInstance().getTick() % 4 == 1) {
                g.translate(shakeAmount, shakeAmount);
            } else if (Screen.getInstance().getTick() % 4 == 2) {
                g.translate(shakeAmount, -shakeAmount);
            } else {
                g.translate(-shakeAmount, shakeAmount);
            }
        } else {
            g.translate(0, 0);
        }
    }

    /**
     * Returns true once fadeLevel reaches fadeTarget, including on the first call if it is already
     * there.
     */
    public static boolean fadeIn() {
        if (fadeLevel < fadeTarget) {
            fadeLevel += 5;
            if (fadeLevel >= fadeTarget) {
                fadeLevel = fadeTarget;
            }
        }
        return fadeLevel >= fadeTarget;
    }

    /**
     * Also clears fading when the level reaches zero.
     */
    public static boolean fadeOut() {
        if (fadeLevel > 0) {
            fadeLevel -= 5;
            if (fadeLevel <= 0) {
                fadeLevel = 0;
            }
        }
        if (fadeLevel <= 0) {
            fading = false;
            return true;
        }
        return false;
    }

    /**
     * The effect arrays are parallel. A delay of d skips d+1 calls before drawing starts. Reaching
     * the last frame uses up one repeat, and the effect stops when repeats reach 0.
     */
    public static void drawEffects(Graphics g, GameScene gs) {
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                if (effectDelay[i] >= 0) {
                    effectDelay[i]--;
                } else if (effectActive[i]) {
                    effects[i].draw(g, effectFrame[i], effectX[i] - gs.getCamera().offsetX, effectY[i] - gs.getCamera().offsetY, false);
                    if (effects[i].isLastFrame(effectFrame[i])) {
                        effectRepeats[i]--;
                        if (effectRepeats[i] <= 0) {
                            effectActive[i] = false;
                        }
                    }
                    effects[i].nextFrame(effectFrame[i]);
                }
            }
        }
    }

    /**
     * effectActive must be set even when effects is null.
     */
    public static boolean isIdle() {
        for (int i = 0; i < effectActive.length; i++) {
            if (effectActive[i]) {
                return false;
            }
        }
        return true;
    }
}
