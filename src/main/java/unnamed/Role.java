/*
 * Models one map entity and drives it through three per-frame entry points: draw paints it
 * relative to the camera offset, update reads keys for the player, and onTick advances animations
 * and enemy AI. The three share frameIndex, direction, velocity and position, while game-wide
 * state such as transformed, flying, the effect lists and the toast text lives in GameState
 * statics. A player move passes through checkTriggers, canMoveTo and isClearOf before posX and
 * posY change, and touched zones or roles start scripts through useItem. Scripts drive roles with
 * paired calls (setPath then followPath, moveTo then stepToTarget, startMove then stepMove),
 * repeating the second until it returns true. Boss defeat, loot drops and enemy respawn are
 * decided inside draw, so draw changes game state as well as painting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One map entity: the player (roleType 1), enemies and bosses (2, with enemyType choosing the
 * behaviour), still images (3, 4, 5, 10) and animated props (6 to 9). Each roleType uses only some
 * of the fields below.
 */
public final class Role {
    /**
     * Scene this role lives in. Enemy AI, trigger checks and collision read its camera, its roles
     * array and its player, so it has to be set before update, onTick or draw run for any roleType
     * other than still images.
     */
    public GameScene gameScene;
    /**
     * Script index last started by a flag-driven type 2 zone in update. It is set to -1 right
     * after that script starts, and also when the zone scan finds no type 2 zone.
     */
    private int interactIndex;
    /**
     * Shared script interpreter from getInstance. While isRunning is true, enemy AI pauses, zone
     * scans are skipped and touches start no new scripts.
     */
    public ScriptInterpreter interpreter = ScriptInterpreter.getInstance();
    /**
     * targetIndex of the walk-in zone the player last overlapped. A script starts only when this
     * changes, so standing inside one zone does not restart its script each tick; it returns to -1
     * once no zone overlaps.
     */
    private int touchIndex;
    /**
     * targetIndex of the role whose body the player last touched in checkTriggers. It goes back to
     * -1 only when the scan finds no overlapping role, which lets the same role fire again after
     * the player steps away.
     */
    private int lastTouch;
    /**
     * The four corner points are scratch objects reused by every canMoveTo call, so checking a
     * move creates no new objects.
     */
    private Point pointTopLeft = new Point();
    private Point pointTopRight = new Point();
    private Point pointBottomLeft = new Point();
    private Point pointBottomRight = new Point();
    /**
     * Parallel arrays read by followPath: pathDirs[i] is a direction from 1 to 4, and
     * pathLengths[i] is how many pixels to travel in it. Completion is tested against
     * pathLengths.length, so pathDirs must be at least as long.
     */
    private int[] pathDirs;
    private int[] pathLengths;
    /**
     * Pixels per step for followPath, stepToTarget and stepMove. setPath, moveTo and startMove
     * each overwrite it, so the most recent setup decides the speed.
     */
    private int moveSpeed;
    private int pathStep;
    /**
     * Pixels already covered in the current path segment or startMove run. It is reset to 0 when a
     * segment finishes.
     */
    private int stepProgress;
    private int targetX;
    private int targetY;
    private int arriveDirection;
    /**
     * moveMode is the direction used by stepMove and moveTargetValue the distance in pixels it
     * should cover. Both are set by startMove.
     */
    private int moveTargetValue;
    private int moveMode;
    /**
     * Scratch box that isClearOf fills in and passes to the camera's hitTest, reused on every
     * call.
     */
    private Hitbox tempBox = new Hitbox();
    private int walkStep = 0;
    /**
     * For enemyType 2 it counts ticks spent in melee range, and an attack starts once it reaches
     * tickInterval. Wandering sets it to tickInterval, so the first tick in range attacks at once.
     */
    int waitTimer = 0;
    /**
     * Set by applyStateCondition when an inactive role becomes active. While true, draw shows only
     * deathAnimation sequence 0 and onTick advances it until its last frame, then clears the flag.
     */
    private boolean deathPlaying;
    /**
     * Player Y recorded when an enemyType 4 jump or an enemyType 6 slam starts. The jump snaps the
     * boss's posY to it when nextFrame returns 3.
     */
    private int restY;
    /**
     * Player position captured while enemyType 5 plays its vanish sequence (when frameHitType is
     * 11). The boss is moved here when the vanish sequence ends.
     */
    private int homeX;
    private int homeY;
    /**
     * While set, regenStats refills HP on ticks where tick % 6 == 0 and MP on ticks where tick % 6
     * == 5, and clears this flag once both equal their maximum.
     */
    public boolean fullRestore;
    /**
     * Consecutive regenStats attempts that found the assigned item at zero count. The toast shows
     * only when the count first reaches 1, and a successful use resets it.
     */
    int hpFailCount = 0;
    int mpFailCount = 0;
    /**
     * Set true by setPath, moveTo and startMove for any roleType except 1, so the player never
     * gets it through these methods.
     */
    public boolean pathActive = false;
    /**
     * Passed to each Bullet that an enemyType 3 fires.
     */
    public String spritePath;
    public String spriteDir = "/roleAndMap/";
    /**
     * Main animation. frameIndex selects which sequence of it plays, and nextFrame advances that
     * sequence by one step.
     */
    AnimationPlayer sprite;
    /**
     * Animation for the player's transformed form. It is drawn and advanced instead of sprite
     * while GameState.transformed is set, and it is loaded the first time it is needed.
     */
    AnimationPlayer skillAnimation;
    /**
     * Serves both as the appear animation (with deathPlaying) and as the respawn animation for
     * respawnable enemies. Only sequence 0 is ever used.
     */
    AnimationPlayer deathAnimation;
    /**
     * False only for a respawnable enemy between its death and the end of its respawn animation.
     */
    boolean alive = true;
    private int respawnDelay = 0;
    /**
     * Once true, onTick skips all further AI and animation for the enemy. draw sets it at the end
     * of a boss death or when a non-respawnable enemy falls.
     */
    boolean defeated;
    /**
     * Index of the animation sequence now playing. Most of the byte fields below hold such
     * indices, and sequence 0 is used directly as the player's idle-up frame and as the resting
     * frame of several bosses.
     */
    public byte frameIndex = 0;
    /**
     * Value returned by the last nextFrame call. The code compares it with fixed values to time
     * effects such as shaking, flashes and spawned attacks.
     */
    private int frameHitType;
    /**
     * Facing: 1 up, 2 down, 3 left, 4 right, as the walk frames and velocity signs chosen for each
     * value show. The starting value 0 matches no case, so switch statements on it do nothing.
     */
    int direction = 0;
    Image image;
    /**
     * World position. Still images are drawn with a BOTTOM | HCENTER anchor, so for them this
     * point is the bottom centre of the image.
     */
    int posX;
    int posY;
    /**
     * Per-tick displacement. The player and enemy AI add it to the position and then zero it, so
     * it never carries over to the next decision.
     */
    private int velocityX;
    private int velocityY;
    /**
     * Box relative to posX and posY that is tested for overlap with other roles and map zones. Its
     * targetIndex names the script a touch starts, and -1 means no script.
     */
    public Hitbox bodyBox;
    /**
     * Box relative to posX and posY used for the map-bounds and tile tests in canMoveTo, isClearOf
     * and tryMove. Flying movement rewrites its y and height in place.
     */
    public Hitbox hitBox;
    /**
     * Checked in checkTriggers: kind 3 starts its script when the player presses into it facing
     * it, while kinds 1, 2 and 3 start nothing when merely walked into.
     */
    public byte kind;
    public boolean active = true;
    /**
     * Recomputed in onTick from the camera position. draw and onTick skip roles for which it is
     * false.
     */
    private boolean onScreen = true;
    public byte enemyType;
    public boolean respawnable;
    public int respawnX;
    public int respawnY;
    /**
     * Full HP used for the enemy HP bar, for refilling on respawn, and for the boss HP shown
     * through GameState.bossMaxHp.
     */
    public int maxHp;
    /**
     * Created in draw once a boss's hp drops below 0. Its finishing marks the boss defeated and
     * drops the loot.
     */
    RingEffect ringEffect;
    /**
     * Item id and count pairs for drops. Ordinary enemies roll each unit separately when they
     * fall, while bosses pass all pairs to lootDrop.configure.
     */
    int dropItemA;
    int dropCountA;
    int dropItemB;
    int dropCountB;
    int dropItemC;
    int dropCountC;
    /**
     * Total value and number of pieces for three kinds of drop. An ordinary enemy rolls each piece
     * and gives lootTotal / lootPieces per surviving piece: a total of 100 over 3 pieces gives
     * pickups worth 33 each.
     */
    int lootTotalA;
    int lootPiecesA;
    int lootTotalB;
    int lootPiecesB;
    int lootTotalC = 1000;
    int lootPiecesC;
    byte roleType;
    /**
     * Period in ticks between AI decisions. It is used as a modulus for enemy types 3 to 7 and in
     * patrol and chase, so a zero value there would throw ArithmeticException.
     */
    int tickInterval;
    /**
     * Damage of the attack an enemy last chose. It is set from meleeDamage or one of the skill
     * damages whenever a new attack sequence starts.
     */
    int attackDamage;
    int meleeDamage;
    int skillDamageA;
    int skillDamageB;
    int skillDamageC;
    /**
     * Sequence indices into sprite. The player code assumes the walk sequences form a low block
     * ending at walkRightFrame and the fly sequences a high block starting at flyUpFrame, with
     * attack and cast sequences in between, because movement is allowed only when frameIndex <=
     * walkRightFrame or >= flyUpFrame.
     */
    byte walkUpFrame;
    byte walkDownFrame;
    byte walkLeftFrame;
    byte walkRightFrame;
    byte extraFrameA;
    byte idleDownFrame;
    byte idleLeftFrame;
    byte idleRightFrame;
    /**
     * Attack sequences for enemy types 2 and 3. When one of them ends, enemyType 3 fires its
     * bullet.
     */
    byte attackUpFrame;
    byte attackDownFrame;
    byte attackLeftFrame;
    byte attackRightFrame;
    /**
     * Hurt sequences. While one plays, enemy types 2 and 3 are knocked back, and an ordinary enemy
     * does not die until it ends.
     */
    byte hurtFrameA;
    byte hurtFrameB;
    byte hurtFrameC;
    byte hurtFrameD;
    byte extraFrameB;
    /**
     * jumpFrame and quakeFrame are the two attacks of enemyType 4, and bossDeathFrame is the final
     * sequence for enemy types 4 and 8 to 11.
     */
    byte jumpFrame;
    byte quakeFrame;
    byte bossDeathFrame;
    /**
     * Patrol and strike sequences of enemyType 5. Its AI only makes a decision while a patrol
     * sequence is playing.
     */
    byte patrolUpFrame;
    byte patrolDownFrame;
    byte patrolLeftFrame;
    byte patrolRightFrame;
    byte strikeUpFrame;
    byte strikeDownFrame;
    byte strikeLeftFrame;
    byte strikeRightFrame;
    /**
     * castAFrame and castBFrame spawn SkillEffects at set nextFrame values. vanishFrame ends by
     * moving the boss to homeX and homeY and switching to reappearFrame.
     */
    byte castAFrame;
    byte castBFrame;
    byte vanishFrame;
    byte reappearFrame;
    byte extraFrameC;
    /**
     * Sequences of enemyType 6: hover moves and waits, slam and rain are its attacks, and collapse
     * is its death.
     */
    byte hoverFrame;
    byte slamFrame;
    byte rainFrame;
    byte collapseFrame;
    byte extraFrameD;
    /**
     * Sequences of enemyType 7: charging toward the player's side, blasting in seven directions,
     * and falling on death.
     */
    byte chargeLeftFrame;
    byte chargeRightFrame;
    byte blastFrame;
    byte fallFrame;
    /**
     * Player fly sequences. frameIndex >= flyUpFrame is treated as being in flight.
     */
    byte flyUpFrame;
    byte flyDownFrame;
    byte flyLeftFrame;
    byte flyRightFrame;
    /**
     * dieFrame is shown once the player's hp reaches 0 or below. castSkillFrame is the player's
     * spell cast.
     */
    byte dieFrame;
    byte castSkillFrame;
    /**
     * Player combo gate. Starting an attack clears it, and onTick sets it again when the sprite
     * reaches the last frame, so a held attack key cannot restart an attack mid-sequence.
     */
    private boolean canAct = true;
    /**
     * Row within directionFrames of the next player attack. onTick steps it 0, 1, 2, 3 and back to
     * 0 after each finished attack, and it goes back to 0 on movement, on other keys, or after
     * more than four still ticks.
     */
    private int idleCounter = 0;
    /**
     * Either 0 or 4. It is added to the combo row so that rows 0 to 3 or rows 4 to 7 of
     * directionFrames are used, and it also chooses the skillBuffs row, the timer and the dust
     * followers.
     */
    public int sideOffset = 0;
    /**
     * Player attack sequences as 8 rows by 4 columns, where column direction - 1 gives the facing.
     * [0][0] is also the transformed special attack. Range tests between [0][0] and [7][3] assume
     * the sequence numbers rise through the table.
     */
    public byte[][] directionFrames = new byte[8][4];
    /**
     * Player ticks spent without input while canAct is set. Once it passes 4, the combo row resets
     * to 0.
     */
    private int stillFrames = 0;
    /**
     * Dust followers drawn around the player. Near and far are used for sideOffset 0, the Alt pair
     * for sideOffset 4, and each one is created the first time it is needed.
     */
    private Follower dustNear;
    private Follower dustFar;
    private Follower dustNearAlt;
    private Follower dustFarAlt;
    /**
     * Indices into the two rows of GameState.skillBuffs. draw also shows near dust at 5 or more
     * and far dust at 10 or more.
     */
    int sideATimer = 0;
    int sideBTimer = 0;
    /**
     * Must be 1 before key 128 can switch sideOffset to 4 (sideAType) or key 2 can start flight
     * (sideBType).
     */
    int sideAType = 0;
    int sideBType = 0;
    /**
     * Must be 1 before key 8 can toggle the transformed form.
     */
    int tierA = 0;
    /**
     * 0 to 3, choosing strength, constitution, intelligence or spirit to receive an extra point on
     * each level.
     */
    int growthType = 0;
    int tierB = 0;
    /**
     * Damage of the player's current action: getPower for normal attacks and movement, twice that
     * for the transformed special, and the skillPower entry for a cast.
     */
    int damage;
    int baseAttack;
    int skillIndex;
    int extraStat;
    /**
     * Cooldown of the transformed special. It falls by one each tick, and the special fires only
     * once it is below 0. With skillDelay 10, the next special can come 11 ticks later.
     */
    private int cooldown;
    /**
     * Cooldown of the cast. It falls by one each tick, and the cast fires once it is 0 or below.
     */
    int skillCooldown;
    AnimationPlayer castAnimation;
    /**
     * castFrame is the castAnimation sequence (0 for the opening, then 1 to loop), and castTimer
     * counts down the 100 ticks of a cast.
     */
    int castFrame = 0;
    int castTimer;
    int baseDefense;
    int baseAgility;
    /**
     * Raised by 20 * (level - 1) each time levelUp or applyGrowth runs.
     */
    int expNext = 100;
    /**
     * Starts at 0. The stat formulas use level - 1, so at level 0 they take 50 away from base HP
     * and 25 away from base MP.
     */
    int level = 0;
    int hp;
    int mp;
    int strength = 10;
    int constitution = 10;
    int intelligence = 10;
    int spirit = 10;
    int expLimit = 500;
    int bonusExp = 0;
    /**
     * Set by other code to play spellAnimation sequence 0 once. draw clears it on the last frame.
     */
    boolean spellActive = false;
    AnimationPlayer spellAnimation;
    /**
     * Each tier and exp pair rises through the advance methods: when exp reaches
     * GameState.expTable[tier], that amount is taken from exp and the tier goes up by one, to at
     * most 15.
     */
    int spellTier = 0;
    int spellExp = 0;
    int maxHpTier = 0;
    int maxHpExp = 0;
    int maxMpTier = 0;
    int maxMpExp = 0;
    int powerTier = 0;
    int powerExp = 0;
    int defenseTier = 0;
    int defenseExp = 0;
    int critTier = 0;
    int critExp = 0;
    int dodgeTier = 0;
    int dodgeExp;
    /**
     * Bonuses of three equipment slots, filled by applyItemEffect. In each slot A is defence, B is
     * dodge, C is crit and D is power.
     */
    int firstBuffA;
    int firstBuffB;
    int firstBuffC;
    int firstBuffD;
    int secondBuffA;
    int secondBuffB;
    int secondBuffC;
    int secondBuffD;
    int thirdBuffA;
    int thirdBuffB;
    int thirdBuffC;
    int thirdBuffD;
    /**
     * Item id worn in each slot, with -1 meaning empty.
     */
    int thirdBuffSlot = -1;
    int secondBuffSlot = -1;
    int firstBuffSlot = -1;
    int walkSpeed;
    /**
     * Set when a forward probe starts a kind 3 role's script. It suppresses the next attack and is
     * cleared straight after.
     */
    private boolean skipNextMove = false;
    /**
     * For still images it draws the image mirrored. For roleTypes 8 and 9 it is passed as the last
     * argument of sprite.draw.
     */
    boolean useRegion;
    boolean unusedFlag;
    /**
     * When set, effectAnimation sequence effectIndex is drawn above the role and advanced each
     * frame.
     */
    boolean hasEffect;
    int effectIndex;
    AnimationPlayer effectAnimation;
    /**
     * Set by onTick for roleTypes 6 and 7 while the player's next step would overlap this role and
     * its hitBox targetIndex is 3. Drawing then shows the effect overlay.
     */
    private boolean touchingMovable;
    /**
     * When set, the player sprite, dust and cast overlay are not drawn, but the effect and spell
     * overlays still are.
     */
    public boolean hidden;
    /**
     * applyStateCondition compares interpreter variable varIndex with condValue in the way
     * condType selects, to decide whether the role is active.
     */
    public int varIndex;
    public int condType;
    public int condValue;
    public boolean flagJ;
    /**
     * When set, the role's defeat calls expandFlags to set one more event flag.
     */
    public boolean applyFlag;
    public Vector missions;
    public Vector items;
    /**
     * counters holds the ShopItem entries that hpItemIndex and mpItemIndex point to.
     * composeEntries holds the ComposeEntry objects that applyItemEffect reads.
     */
    public Vector counters;
    public Vector composeEntries;
    public int exp;
    public int gold;
    public int skillPoints;
    public boolean useAnimation;
    public boolean visibleSprite;
    public boolean attackable;
    /**
     * Index into counters of the item regenStats uses automatically. -1 turns automatic use off.
     */
    public int hpItemIndex = -1;
    public int mpItemIndex = -1;
    /**
     * Set by onTick when an attack frame hits value 5. The next draw fills the screen once and
     * clears it.
     */
    private boolean flashPending = false;

    /**
     * Paints the role at its world position minus the camera offset. Some branches also advance
     * animations and end lives, so each frame should call it exactly once.
     */
    public final void draw(Graphics graphics, int offsetX, int offsetY) {
        if (!active) {
            return;
        }
        switch (roleType) {
            case 1:
                // In transformed form only skillAnimation is drawn. The first frame after
                // transforming only loads it and draws nothing.
                if (GameState.transformed) {
                    if (skillAnimation != null) {
                        if (!hidden) {
                            skillAnimation.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                        }
                        if (hasEffect) {
                            // In this form the effect sits 80 pixels above the anchor, against 40
                            // in the normal form.
                            effectAnimation.draw(graphics, effectIndex, posX - offsetX + 5, posY - offsetY - 80, false);
                            effectAnimation.nextFrame(effectIndex);
                        }
                        // The return below skips the break only; nothing else follows the spell
                        // overlay in this case.
                        if (spellActive) {
                            spellAnimation.draw(graphics, 0, posX - offsetX, posY - offsetY, false);
                            if (spellAnimation.isLastFrame(0)) {
                                spellActive = false;
                            }
                            spellAnimation.nextFrame(0);
                            return;
                        }
                        break;
                    }
                    skillAnimation = new AnimationPlayer("/roleAndMap/huosi.ani", "/roleAndMap/");
                    return;
                }
                if (sprite != null) {
                    // One-frame flash: white while the frame is in rows 0 to 3 of directionFrames,
                    // red otherwise. It is cleared at once, so it lasts a single frame.
                    if (flashPending) {
                        if (frameIndex <= directionFrames[3][3]) {
                            graphics.setColor(0xFFFFFF);
                            graphics.fillRect(0, 0, Screen.getWidth(), Screen.getHeight());
                        } else {
                            graphics.setColor(0xFF0000);
                            graphics.fillRect(0, 0, Screen.getWidth(), Screen.getHeight());
                        }
                        flashPending = false;
                    }
                    if (!hidden) {
                        // Far dust needs a timer of 10 or more and is drawn before the sprite, so
                        // it appears behind; near dust needs 5 or more and is drawn after. With
                        // sideATimer at 7, only the near follower is shown.
                        if (sideOffset == 0) {
                            if (sideATimer >= 10) {
                                if (dustFar != null) {
                                    // While flying, the dust is raised by a further 75 pixels to
                                    // match the flying sprite.
                                    dustFar.follow(graphics, sideOffset, posX - offsetX, posY - offsetY - 20 - (!GameState.flying ? 0 : 75), true);
                                } else {
                                    // A missing follower is created on this frame and only drawn
                                    // from the next one.
                                    dustFar = new Follower(posX - offsetX, posY - offsetY - 20 - (!GameState.flying ? 0 : 75));
                                }
                            }
                        } else if (sideBTimer >= 10) {
                            if (dustFarAlt != null) {
                                dustFarAlt.follow(graphics, sideOffset, posX - offsetX, posY - offsetY - 20 - (!GameState.flying ? 0 : 75), true);
                            } else {
                                dustFarAlt = new Follower(posX - offsetX, posY - offsetY - 20 - (!GameState.flying ? 0 : 75));
                            }
                        }
                        sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                        if (sideOffset == 0) {
                            if (sideATimer >= 5) {
                                if (dustNear != null) {
                                    dustNear.follow(graphics, sideOffset, posX - offsetX, posY - offsetY - 10 - (!GameState.flying ? 0 : 75), false);
                                } else {
                                    dustNear = new Follower(posX - offsetX, posY - offsetY - 10 - (!GameState.flying ? 0 : 75));
                                }
                            }
                        } else if (sideBTimer >= 5) {
                            if (dustNearAlt != null) {
                                dustNearAlt.follow(graphics, sideOffset, posX - offsetX, posY - offsetY - 10 - (!GameState.flying ? 0 : 75), false);
                            } else {
                                dustNearAlt = new Follower(posX - offsetX, posY - offsetY - 10 - (!GameState.flying ? 0 : 75));
                            }
                        }
                        // The cast overlay plays sequence 0 once and then loops sequence 1 while
                        // castTimer is positive. When the timer runs out, it starts again from
                        // sequence 0 next time.
                        if (castTimer > 0) {
                            castAnimation.draw(graphics, castFrame, posX - offsetX, posY - offsetY, false);
                            if (castFrame == 0 && castAnimation.isLastFrame(castFrame)) {
                                castFrame = 1;
                            }
                            castAnimation.nextFrame(castFrame);
                        } else {
                            castFrame = 0;
                        }
                    }
                    // The effect and spell overlays are drawn even when the player is hidden.
                    if (hasEffect) {
                        effectAnimation.draw(graphics, effectIndex, posX - offsetX + 5, posY - offsetY - 40, false);
                        effectAnimation.nextFrame(effectIndex);
                    }
                    if (spellActive) {
                        spellAnimation.draw(graphics, 0, posX - offsetX, posY - offsetY, false);
                        if (spellAnimation.isLastFrame(0)) {
                            spellActive = false;
                        }
                        spellAnimation.nextFrame(0);
                        return;
                    }
                }
                break;
            case 2:
                // Only frame 0 is painted here. onTick advances the animation and clears
                // deathPlaying.
                if (deathPlaying) {
                    deathAnimation.draw(graphics, 0, posX - offsetX, posY - offsetY, false);
                    return;
                }
                switch (enemyType) {
                    case 1:
                        if (!onScreen) {
                            return;
                        }
                        if (sprite != null) {
                            sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                            // Drawing an enemyType 1 enemy re-arms its attackDamage every frame.
                            attackDamage = meleeDamage;
                            return;
                        }
                        return;
                    case 4:
                        // For bosses an hp of exactly 0 still counts as alive; only a negative hp
                        // starts the death sequence.
                        if (hp >= 0) {
                            if (sprite != null) {
                                sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                                if (hasEffect) {
                                    effectAnimation.draw(graphics, effectIndex, posX - offsetX + 15, posY - offsetY - 50, false);
                                    effectAnimation.nextFrame(effectIndex);
                                }
                            }
                        } else {
                            // The death sequence is selected and reset only once, so later frames
                            // keep playing it instead of restarting it.
                            if (frameIndex != bossDeathFrame) {
                                frameIndex = bossDeathFrame;
                                sprite.reset(frameIndex, 0);
                            }
                            sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                            if (sprite.isLastFrame(frameIndex)) {
                                // defeated stops any further AI in onTick. The loot drop here is
                                // centred on the middle of the map, unlike stateModes 8 to 11,
                                // which drop at the boss position.
                                defeated = true;
                                gameScene.lootDrop.configure(gameScene.getCamera().mapWidth >> 1, gameScene.getCamera().mapHeight >> 1,
                                        dropItemA, dropCountA, dropItemB, dropCountB, dropItemC, dropCountC,
                                        lootTotalA, lootPiecesA, lootTotalB, lootPiecesB, lootTotalC, lootPiecesC);
                                if (applyFlag) {
                                    expandFlags();
                                }
                                // Once the boss has fallen, every stone still on the map is
                                // released and removed, so its attacks vanish with it.
                                if (GameState.stoneList != null) {
                                    for (int i = 0; i < GameState.stoneList.size(); i++) {
                                        ((StoneAttack) GameState.stoneList.elementAt(i)).animation.release();
                                    }
                                    GameState.stoneList.removeAllElements();
                                }
                            }
                            sprite.nextFrame(frameIndex);
                        }
                        // Copied into GameState on every frame, including the death frames.
                        GameState.bossHp = hp;
                        GameState.bossMaxHp = maxHp;
                        return;
                    case 5:
                        if (hp >= 0) {
                            if (sprite != null) {
                                sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                                if (hasEffect) {
                                    effectAnimation.draw(graphics, effectIndex, posX - offsetX + 15, posY - offsetY - 50, false);
                                    effectAnimation.nextFrame(effectIndex);
                                }
                            }
                        } else {
                            // enemyType 5 has no death sequence. Its sprite stays on the current
                            // frame without advancing while the ring effect plays over it.
                            if (ringEffect == null) {
                                ringEffect = new RingEffect(32, 1);
                            }
                            sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                            ringEffect.render(graphics, posX - offsetX, posY - offsetY);
                            if (ringEffect.isFinished()) {
                                defeated = true;
                                gameScene.lootDrop.configure(gameScene.getCamera().mapWidth >> 1, gameScene.getCamera().mapHeight >> 1,
                                        dropItemA, dropCountA, dropItemB, dropCountB, dropItemC, dropCountC,
                                        lootTotalA, lootPiecesA, lootTotalB, lootPiecesB, lootTotalC, lootPiecesC);
                                if (applyFlag) {
                                    expandFlags();
                                }
                                ringEffect = null;
                                // At defeat, every live SkillEffect is released and removed, just
                                // as stones are for enemyType 4.
                                if (GameState.skillEffectList != null) {
                                    for (int i = 0; i < GameState.skillEffectList.size(); i++) {
                                        ((SkillEffect) GameState.skillEffectList.elementAt(i)).animation.release();
                                    }
                                    GameState.skillEffectList.removeAllElements();
                                }
                            }
                            // The ring is advanced after it is drawn and only while it still
                            // exists, since the line above sets it to null on the defeating frame.
                            if (ringEffect != null) {
                                ringEffect.nextDelay();
                            }
                        }
                        GameState.bossHp = hp;
                        GameState.bossMaxHp = maxHp;
                        return;
                    case 6:
                        if (hp >= 0) {
                            if (sprite != null) {
                                sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                                if (hasEffect) {
                                    effectAnimation.draw(graphics, effectIndex, posX - offsetX + 15, posY - offsetY - 50, false);
                                    effectAnimation.nextFrame(effectIndex);
                                }
                            }
                        } else {
                            // The same pattern as enemyType 4, using collapseFrame, with rain
                            // attacks cleared at defeat.
                            if (frameIndex != collapseFrame) {
                                frameIndex = collapseFrame;
                                sprite.reset(frameIndex, 0);
                            }
                            sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                            if (sprite.isLastFrame(frameIndex)) {
                                defeated = true;
                                gameScene.lootDrop.configure(gameScene.getCamera().mapWidth >> 1, gameScene.getCamera().mapHeight >> 1,
                                        dropItemA, dropCountA, dropItemB, dropCountB, dropItemC, dropCountC,
                                        lootTotalA, lootPiecesA, lootTotalB, lootPiecesB, lootTotalC, lootPiecesC);
                                if (applyFlag) {
                                    expandFlags();
                                }
                                if (GameState.rainList != null) {
                                    for (int i = 0; i < GameState.rainList.size(); i++) {
                                        ((RainAttack) GameState.rainList.elementAt(i)).animation.release();
                                    }
                                    GameState.rainList.removeAllElements();
                                }
                            }
                            sprite.nextFrame(frameIndex);
                        }
                        GameState.bossHp = hp;
                        GameState.bossMaxHp = maxHp;
                        return;
                    case 7:
                        if (hp >= 0) {
                            if (sprite != null) {
                                sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                                if (hasEffect) {
                                    effectAnimation.draw(graphics, effectIndex, posX - offsetX + 15, posY - offsetY - 50, false);
                                    effectAnimation.nextFrame(effectIndex);
                                }
                            }
                        } else {
                            // The same pattern using fallFrame, with the blast effects cleared at
                            // defeat.
                            if (frameIndex != fallFrame) {
                                frameIndex = fallFrame;
                                sprite.reset(frameIndex, 0);
                            }
                            sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                            if (sprite.isLastFrame(frameIndex)) {
                                defeated = true;
                                gameScene.lootDrop.configure(gameScene.getCamera().mapWidth >> 1, gameScene.getCamera().mapHeight >> 1,
                                        dropItemA, dropCountA, dropItemB, dropCountB, dropItemC, dropCountC,
                                        lootTotalA, lootPiecesA, lootTotalB, lootPiecesB, lootTotalC, lootPiecesC);
                                if (applyFlag) {
                                    expandFlags();
                                }
                                if (GameState.blastList != null) {
                                    for (int i = 0; i < GameState.blastList.size(); i++) {
                                        ((DirectionalEffect) GameState.blastList.elementAt(i)).animation.release();
                                    }
                                    GameState.blastList.removeAllElements();
                                }
                            }
                            sprite.nextFrame(frameIndex);
                        }
                        GameState.bossHp = hp;
                        GameState.bossMaxHp = maxHp;
                        return;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // Types 8 to 11 combine the death sequence with the ring effect. The ring
                        // decides defeat, and these bosses drop loot at their own position.
                        if (hp >= 0) {
                            if (sprite != null) {
                                sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                                if (hasEffect) {
                                    effectAnimation.draw(graphics, effectIndex, posX - offsetX + 15, posY - offsetY - 50, false);
                                    effectAnimation.nextFrame(effectIndex);
                                }
                            }
                        } else {
                            if (ringEffect == null) {
                                ringEffect = new RingEffect(32, 1);
                            }
                            if (frameIndex != bossDeathFrame) {
                                frameIndex = bossDeathFrame;
                                sprite.reset(frameIndex, 0);
                            }
                            sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                            ringEffect.render(graphics, posX - offsetX, posY - offsetY);
                            if (ringEffect.isFinished()) {
                                defeated = true;
                                gameScene.lootDrop.configure(posX, posY,
                                        dropItemA, dropCountA, dropItemB, dropCountB, dropItemC, dropCountC,
                                        lootTotalA, lootPiecesA, lootTotalB, lootPiecesB, lootTotalC, lootPiecesC);
                                if (applyFlag) {
                                    expandFlags();
                                }
                                ringEffect = null;
                            }
                            if (ringEffect != null) {
                                ringEffect.nextDelay();
                            }
                        }
                        GameState.bossHp = hp;
                        GameState.bossMaxHp = maxHp;
                        return;
                    default:
                        if (alive) {
                            // An enemy whose hp is below 0 falls only when it is not in a hurt
                            // sequence, so the hurt animation finishes first.
                            if (hp < 0 && frameIndex != hurtFrameA && frameIndex != hurtFrameB
                                    && frameIndex != hurtFrameC && frameIndex != hurtFrameD) {
                                // A respawnable enemy waits about 60 draw calls (respawnDelay runs
                                // down to -1), then plays deathAnimation at its respawn point and
                                // comes back with full hp. A non-respawnable one is marked
                                // defeated and stays down.
                                if (respawnable) {
                                    alive = false;
                                    deathAnimation.reset(0, 0);
                                    respawnDelay = 60;
                                } else {
                                    defeated = true;
                                    active = false;
                                    if (applyFlag) {
                                        expandFlags();
                                    }
                                }
                                // each loot piece drops with a 30% chance
                                for (int i = 0; i < dropCountA; i++) {
                                    // Each unit of dropCountA is rolled on its own, so a count of
                                    // 5 gives between 0 and 5 pickups of dropItemA.
                                    if (Collision.random(0, 100) % 10 < 3) {
                                        GameState.pickupList.addElement(new Pickup(dropItemA, posX, posY, 1, (byte) 0));
                                    }
                                }
                                for (int i = 0; i < dropCountB; i++) {
                                    if (Collision.random(0, 100) % 10 < 3) {
                                        GameState.pickupList.addElement(new Pickup(dropItemB, posX, posY, 1, (byte) 0));
                                    }
                                }
                                for (int i = 0; i < dropCountC; i++) {
                                    if (Collision.random(0, 100) % 10 < 3) {
                                        GameState.pickupList.addElement(new Pickup(dropItemC, posX, posY, 1, (byte) 0));
                                    }
                                }
                                // Value pieces use the fixed pickup ids 22, 23 and 24. Because the
                                // division sits inside the loop, a piece count of 0 never divides.
                                for (int i = 0; i < lootPiecesA; i++) {
                                    if (Collision.random(0, 100) % 10 < 3) {
                                        GameState.pickupList.addElement(new Pickup(22, posX, posY, lootTotalA / lootPiecesA, (byte) 0));
                                    }
                                }
                                for (int i = 0; i < lootPiecesB; i++) {
                                    if (Collision.random(0, 100) % 10 < 3) {
                                        GameState.pickupList.addElement(new Pickup(23, posX, posY, lootTotalB / lootPiecesB, (byte) 0));
                                    }
                                }
                                for (int i = 0; i < lootPiecesC; i++) {
                                    if (Collision.random(0, 100) % 10 < 3) {
                                        GameState.pickupList.addElement(new Pickup(24, posX, posY, lootTotalC / lootPiecesC, (byte) 0));
                                    }
                                }
                                // The enemy is not drawn on the frame it falls.
                                return;
                            }
                            if (!onScreen) {
                                return;
                            }
                            if (sprite != null) {
                                sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                                if (hasEffect) {
                                    effectAnimation.draw(graphics, effectIndex, posX - offsetX + 15, posY - offsetY - 50, false);
                                    effectAnimation.nextFrame(effectIndex);
                                    return;
                                }
                                // HP bar 50 pixels above the anchor: a red fill hp * 30 / maxHp
                                // pixels wide inside a grey 32 by 2 outline, drawn twice one pixel
                                // apart. For example, hp 50 of 200 gives a fill 7 pixels wide. An
                                // enemy with an effect overlay returns before the bar is drawn.
                                graphics.setColor(0xFF0000);
                                if (maxHp != 0) {
                                    graphics.fillRect(posX - offsetX - 15, posY - offsetY + 1 - 50, hp * 30 / maxHp, 1);
                                }
                                graphics.setColor(0x6D6D6D);
                                graphics.drawRect(posX - offsetX - 1 - 15, posY - offsetY - 50, 32, 2);
                                graphics.drawRect(posX - offsetX - 2 - 15, posY - offsetY - 50, 32, 2);
                                return;
                            }
                            return;
                        }
                        // While dead, respawnDelay counts down each draw; the respawn animation
                        // starts at the respawn point once it goes below 0.
                        if (respawnDelay >= 0) {
                            respawnDelay--;
                            return;
                        }
                        if (deathAnimation != null) {
                            deathAnimation.draw(graphics, 0, respawnX - offsetX, respawnY - offsetY, false);
                            // On the last respawn frame the enemy comes back at full hp at its
                            // respawn point, and the line below still advances the animation.
                            if (deathAnimation.isLastFrame(0)) {
                                alive = true;
                                hp = maxHp;
                                posX = respawnX;
                                posY = respawnY;
                            }
                            deathAnimation.nextFrame(0);
                            return;
                        }
                        return;
                }
            case 3:
            case 4:
            case 5:
            case 10:
                // onScreen is computed in onTick from the image size; until onTick first runs, it
                // keeps its initial value of true.
                if (!onScreen) {
                    return;
                }
                if (image != null) {
                    if (useRegion) {
                        // TRANS_MIRROR flips the whole image horizontally about the same bottom
                        // centre anchor.
                        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, posX - offsetX, posY - offsetY, Graphics.BOTTOM | Graphics.HCENTER);
                        return;
                    }
                    graphics.drawImage(image, posX - offsetX, posY - offsetY, Graphics.BOTTOM | Graphics.HCENTER);
                    return;
                }
                break;
            case 6:
            case 7:
                if (!onScreen) {
                    return;
                }
                if (sprite != null) {
                    sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, false);
                    // The effect overlay appears while hasEffect is set or while the player is
                    // pressing against this role; otherwise only the sprite is drawn.
                    if (!hasEffect && !touchingMovable) {
                        break;
                    }
                    effectAnimation.draw(graphics, effectIndex, posX - offsetX + 15, posY - offsetY - 50, false);
                    effectAnimation.nextFrame(effectIndex);
                    return;
                }
                break;
            case 8:
            case 9:
                if (!onScreen) {
                    return;
                }
                if (sprite != null) {
                    sprite.draw(graphics, frameIndex, posX - offsetX, posY - offsetY, useRegion);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads player input once per tick, turns it into frame changes and a velocity, resolves
     * collisions, moves, and then starts any zone scripts. Only roleType 1 does anything here.
     */
    public final void update() {
        if (!active) {
            return;
        }
        switch (roleType) {
            case 1: {
                // Input stops only below 0, while onTick already shows the die sequence at 0.
                if (hp < 0) {
                    return;
                }
                // A break out of this labelled block skips collision, the position update, the
                // walk-in zone scan and the velocity reset, and goes straight to the flag zone
                // check.
                movement: {
                    // The direction keys form an else-if chain in the order left, right, up, down,
                    // so only one counts per tick and diagonal movement cannot happen.
                    if (Screen.getInstance().isKeyDown(16400)) {
                        if (GameState.transformed) {
                            damage = getPower();
                            idleCounter = 0;
                            // In the transformed form, movement is ignored while the special attack frame
                            // (directionFrames[0][0]) is playing.
                            if (frameIndex != directionFrames[0][0]) {
                                if (frameIndex != walkLeftFrame) {
                                    frameIndex = walkLeftFrame;
                                    if (skillAnimation != null) {
                                        skillAnimation.reset(frameIndex, 0);
                                    }
                                }
                                // -walkSpeed << 1 doubles the negative speed: walkSpeed 4 gives
                                // -8.
                                velocityX = -walkSpeed << 1;
                                direction = 3;
                            }
                        } else {
                            idleCounter = 0;
                            // Normal form moves only from a walk or fly sequence. While an attack
                            // or cast sequence plays, the key is ignored until onTick returns the
                            // player to idle.
                            if (frameIndex <= walkRightFrame || frameIndex >= flyUpFrame) {
                                if (!GameState.flying) {
                                    if (frameIndex != walkLeftFrame) {
                                        frameIndex = walkLeftFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    velocityX = -walkSpeed;
                                } else {
                                    if (frameIndex != flyLeftFrame) {
                                        frameIndex = flyLeftFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    // Flight is 1.5 times walking speed with integer division
                                    // toward zero: walkSpeed 5 gives -7 here and 7 on the right.
                                    velocityX = -walkSpeed * 3 / 2;
                                }
                                direction = 3;
                            }
                        }
                    } else if (Screen.getInstance().isKeyDown(32832)) {
                        if (GameState.transformed) {
                            damage = getPower();
                            idleCounter = 0;
                            if (frameIndex != directionFrames[0][0]) {
                                if (frameIndex != walkRightFrame) {
                                    frameIndex = walkRightFrame;
                                    if (skillAnimation != null) {
                                        skillAnimation.reset(frameIndex, 0);
                                    }
                                }
                                velocityX = walkSpeed << 1;
                                direction = 4;
                            }
                        } else {
                            idleCounter = 0;
                            if (frameIndex <= walkRightFrame || frameIndex >= flyUpFrame) {
                                if (!GameState.flying) {
                                    if (frameIndex != walkRightFrame) {
                                        frameIndex = walkRightFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    velocityX = walkSpeed;
                                } else {
                                    if (frameIndex != flyRightFrame) {
                                        frameIndex = flyRightFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    velocityX = walkSpeed * 3 / 2;
                                }
                                direction = 4;
                            }
                        }
                    } else if (Screen.getInstance().isKeyDown(4100)) {
                        if (GameState.transformed) {
                            damage = getPower();
                            idleCounter = 0;
                            if (frameIndex != directionFrames[0][0]) {
                                if (frameIndex != walkUpFrame) {
                                    frameIndex = walkUpFrame;
                                    if (skillAnimation != null) {
                                        skillAnimation.reset(frameIndex, 0);
                                    }
                                }
                                velocityY = -walkSpeed << 1;
                                direction = 1;
                            }
                        } else {
                            idleCounter = 0;
                            if (frameIndex <= walkRightFrame || frameIndex >= flyUpFrame) {
                                if (!GameState.flying) {
                                    if (frameIndex != walkUpFrame) {
                                        frameIndex = walkUpFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    velocityY = -walkSpeed;
                                } else {
                                    if (frameIndex != flyUpFrame) {
                                        frameIndex = flyUpFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    velocityY = -walkSpeed * 3 / 2;
                                }
                                direction = 1;
                            }
                        }
                    } else if (Screen.getInstance().isKeyDown(8448)) {
                        if (GameState.transformed) {
                            damage = getPower();
                            idleCounter = 0;
                            if (frameIndex != directionFrames[0][0]) {
                                if (frameIndex != walkDownFrame) {
                                    frameIndex = walkDownFrame;
                                    if (skillAnimation != null) {
                                        skillAnimation.reset(frameIndex, 0);
                                    }
                                }
                                velocityY = walkSpeed << 1;
                                direction = 2;
                            }
                        } else {
                            idleCounter = 0;
                            if (frameIndex <= walkRightFrame || frameIndex >= flyUpFrame) {
                                if (!GameState.flying) {
                                    if (frameIndex != walkDownFrame) {
                                        frameIndex = walkDownFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    velocityY = walkSpeed;
                                } else {
                                    if (frameIndex != flyDownFrame) {
                                        frameIndex = flyDownFrame;
                                        sprite.reset(frameIndex, 0);
                                    }
                                    velocityY = walkSpeed * 3 / 2;
                                }
                                direction = 2;
                            }
                        }
                    } else if (!Screen.getInstance().isKeyDown(32) && !Screen.getInstance().isKeyDown(65536)) {
                        if (Screen.getInstance().isKeyPressed(1)) {
                            idleCounter = 0;
                        } else if (Screen.getInstance().isKeyPressed(8)) {
                            idleCounter = 0;
                            if (tierA == 1) {
                                if (GameState.mapSafe) {
                                    // The cast overlay stops at once when the form changes.
                                    castTimer = 0;
                                    if (GameState.transformed) {
                                        hitBox = new Hitbox(-8, -16, 16, 16);
                                        bodyBox = new Hitbox(-8, -16, 16, 16);
                                        GameState.transformed = false;
                                        switch (direction) {
                                            case 1:
                                                frameIndex = walkUpFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 1;
                                                break;
                                            case 2:
                                                frameIndex = walkDownFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 2;
                                                break;
                                            case 3:
                                                frameIndex = walkLeftFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 3;
                                                break;
                                            case 4:
                                                frameIndex = walkRightFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 4;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // Both boxes grow to the 60 by 50 transformed size before
                                        // the room checks, so the map bounds and other roles are
                                        // tested against the larger body. If there is not enough
                                        // room, they shrink back to 16 by 16.
                                        hitBox = new Hitbox(-30, -50, 60, 50);
                                        bodyBox = new Hitbox(-30, -50, 60, 50);
                                        if (canMoveTo(posX, posY, 0, 0, hitBox, gameScene) && isPathFree()) {
                                            if (skillAnimation == null) {
                                                skillAnimation = new AnimationPlayer("/roleAndMap/huosi.ani", "/roleAndMap/");
                                            }
                                            // transformed and flying are kept mutually exclusive.
                                            // Entering one always clears the other.
                                            GameState.flying = false;
                                            GameState.transformed = true;
                                            switch (direction) {
                                                case 1:
                                                    frameIndex = walkUpFrame;
                                                    skillAnimation.reset(frameIndex, 0);
                                                    direction = 1;
                                                    break;
                                                case 2:
                                                    frameIndex = walkDownFrame;
                                                    skillAnimation.reset(frameIndex, 0);
                                                    direction = 2;
                                                    break;
                                                case 3:
                                                    frameIndex = walkLeftFrame;
                                                    skillAnimation.reset(frameIndex, 0);
                                                    direction = 3;
                                                    break;
                                                case 4:
                                                    frameIndex = walkRightFrame;
                                                    skillAnimation.reset(frameIndex, 0);
                                                    direction = 4;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            GameState.toastTimer = 10;
                                            // The toast text is shown for 10 ticks by whatever
                                            // code reads pendingText.
                                            GameState.pendingText = "\u65e0\u64cd\u4f5c\u7a7a\u95f4";
                                            hitBox = new Hitbox(-8, -16, 16, 16);
                                            bodyBox = new Hitbox(-8, -16, 16, 16);
                                        }
                                    }
                                } else {
                                    GameState.toastTimer = 10;
                                    GameState.pendingText = "\u4e0d\u53ef\u64cd\u4f5c";
                                }
                            }
                        } else if (Screen.getInstance().isKeyPressed(128)) {
                            // Key 128 switches between the two sets of combo rows, only from a
                            // walk sequence. Going to 4 needs sideAType 1, and going back to 0
                            // always works.
                            if (frameIndex <= walkRightFrame) {
                                if (sideOffset == 0) {
                                    if (sideAType == 1) {
                                        sideOffset = 4;
                                    } else {
                                        sideOffset = 0;
                                    }
                                } else {
                                    sideOffset = 0;
                                }
                            }
                            idleCounter = 0;
                        } else if (Screen.getInstance().isKeyPressed(512)) {
                            idleCounter = 0;
                            if (!GameState.transformed) {
                                if (frameIndex >= 0 && frameIndex <= walkRightFrame) {
                                    // A cast needs the normal form, a walk sequence, enough mp for
                                    // spellTier and skillCooldown at 0 or below. Each failing
                                    // check shows its own toast.
                                    if (mp >= GameState.skillCost[spellTier]) {
                                        if (skillCooldown <= 0) {
                                            skillCooldown = GameState.skillDelay[spellTier];
                                            mp -= GameState.skillCost[spellTier];
                                            if (frameIndex != castSkillFrame) {
                                                frameIndex = castSkillFrame;
                                                sprite.reset(frameIndex, 0);
                                            }
                                            // The cast damage comes from the skillPower table, not
                                            // from getPower.
                                            damage = GameState.skillPower[spellTier];
                                            castFrame = 0;
                                            castTimer = 100;
                                            castAnimation.reset(castFrame, 0);
                                        } else {
                                            GameState.toastTimer = 10;
                                            GameState.pendingText = "\u51b7\u5374\u65f6\u95f4\u672a\u5230";
                                        }
                                    } else {
                                        GameState.toastTimer = 10;
                                        GameState.pendingText = "\u7075\u529b\u4e0d\u591f";
                                    }
                                }
                            } else {
                                GameState.toastTimer = 10;
                                GameState.pendingText = "\u4e0d\u53ef\u64cd\u4f5c";
                            }
                        } else if (Screen.getInstance().isKeyPressed(2)) {
                            idleCounter = 0;
                            // Key 2 toggles flight. It needs sideBType 1 and GameState.autoSave,
                            // and the toast appears for 20 ticks here.
                            if (sideBType == 1) {
                                if (GameState.autoSave) {
                                    if (GameState.flying) {
                                        hitBox = new Hitbox(-8, -16, 16, 16);
                                        bodyBox = new Hitbox(-8, -16, 16, 16);
                                        // Landing shrinks the boxes and succeeds only if no map
                                        // tile or active role overlaps the body. The player then
                                        // stands in the idle sequence of their facing.
                                        if (isPathFree()) {
                                            switch (direction) {
                                                case 1:
                                                    if (frameIndex != 0) {
                                                        frameIndex = 0;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                case 2:
                                                    if (frameIndex != idleDownFrame) {
                                                        frameIndex = idleDownFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                case 3:
                                                    if (frameIndex != idleLeftFrame) {
                                                        frameIndex = idleLeftFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                case 4:
                                                    if (frameIndex != idleRightFrame) {
                                                        frameIndex = idleRightFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            GameState.flying = false;
                                        } else {
                                            GameState.toastTimer = 20;
                                            GameState.pendingText = "\u4e0d\u53ef\u64cd\u4f5c";
                                        }
                                    } else if (GameState.transformed) {
                                        hitBox = new Hitbox(-8, -16, 16, 16);
                                        bodyBox = new Hitbox(-8, -16, 16, 16);
                                        GameState.transformed = false;
                                        if (frameIndex <= walkRightFrame) {
                                            GameState.flying = true;
                                            switch (direction) {
                                                case 1:
                                                    if (frameIndex != flyUpFrame) {
                                                        frameIndex = flyUpFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                case 2:
                                                    if (frameIndex != flyDownFrame) {
                                                        frameIndex = flyDownFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                case 3:
                                                    if (frameIndex != flyLeftFrame) {
                                                        frameIndex = flyLeftFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                case 4:
                                                    if (frameIndex != flyRightFrame) {
                                                        frameIndex = flyRightFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            castTimer = 0;
                                        }
                                    } else if (frameIndex <= walkRightFrame) {
                                        castTimer = 0;
                                        GameState.flying = true;
                                        switch (direction) {
                                            case 1:
                                                if (frameIndex != flyUpFrame) {
                                                    frameIndex = flyUpFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            case 2:
                                                if (frameIndex != flyDownFrame) {
                                                    frameIndex = flyDownFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            case 3:
                                                if (frameIndex != flyLeftFrame) {
                                                    frameIndex = flyLeftFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            case 4:
                                                if (frameIndex != flyRightFrame) {
                                                    frameIndex = flyRightFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } else {
                                    GameState.toastTimer = 20;
                                    GameState.pendingText = "\u4e0d\u53ef\u64cd\u4f5c";
                                }
                            }
                        } else {
                            // With no key pressed, more than four still ticks in a row reset the
                            // combo so that the next attack starts again at row 0.
                            if (canAct) {
                                if (stillFrames > 4) {
                                    idleCounter = 0;
                                } else {
                                    stillFrames++;
                                }
                            }
                            // A walk sequence with no key held switches to the idle sequence of
                            // the facing; idle up is sequence 0.
                            if (frameIndex == walkUpFrame || frameIndex == walkDownFrame
                                    || frameIndex == walkLeftFrame || frameIndex == walkRightFrame) {
                                switch (direction) {
                                    case 1:
                                        if (frameIndex != 0) {
                                            frameIndex = 0;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    case 2:
                                        if (frameIndex != idleDownFrame) {
                                            frameIndex = idleDownFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    case 3:
                                        if (frameIndex != idleLeftFrame) {
                                            frameIndex = idleLeftFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    case 4:
                                        if (frameIndex != idleRightFrame) {
                                            frameIndex = idleRightFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else if (GameState.transformed) {
                        // The forward probe runs first. If it starts a kind 3 role's script, it
                        // sets skipNextMove and this attack is not fired.
                        checkTriggers(true);
                        // frameIndex below directionFrames[0][0] means no special attack is
                        // already playing.
                        if (!skipNextMove && frameIndex < directionFrames[0][0]) {
                            if (mp >= GameState.skillCost[spellTier]) {
                                if (cooldown < 0) {
                                    cooldown = GameState.skillDelay[spellTier];
                                    mp -= GameState.skillCost[spellTier];
                                    // The special attack in the transformed form does double power.
                                    damage = getPower() << 1;
                                    frameIndex = directionFrames[0][0];
                                    if (skillAnimation != null) {
                                        skillAnimation.reset(frameIndex, 0);
                                    }
                                    // The special always turns the player to face down and shakes
                                    // the screen for 10 ticks.
                                    ScreenEffects.shaking = true;
                                    ScreenEffects.shakeTimer = 10;
                                    direction = 2;
                                } else {
                                    GameState.toastTimer = 10;
                                    GameState.pendingText = "\u51b7\u5374\u65f6\u95f4\u672a\u5230";
                                }
                            } else {
                                GameState.toastTimer = 10;
                                GameState.pendingText = "\u7075\u529b\u4e0d\u591f";
                            }
                        }
                        skipNextMove = false;
                    } else {
                        // An attack key held in flight does nothing, and the break also skips the
                        // position update for this tick.
                        if (GameState.flying) {
                            break movement;
                        }
                        checkTriggers(true);
                        damage = getPower();
                        // A combo attack picks row idleCounter + sideOffset and column direction -
                        // 1. For example, idleCounter 2, sideOffset 4 and direction 3 give
                        // directionFrames[6][2]. canAct stays false until onTick sees the last
                        // frame.
                        if (!skipNextMove && canAct) {
                            stillFrames = 0;
                            switch (direction) {
                                case 1:
                                    frameIndex = directionFrames[idleCounter + sideOffset][0];
                                    sprite.reset(frameIndex, 0);
                                    direction = 1;
                                    break;
                                case 2:
                                    frameIndex = directionFrames[idleCounter + sideOffset][1];
                                    sprite.reset(frameIndex, 0);
                                    direction = 2;
                                    break;
                                case 3:
                                    frameIndex = directionFrames[idleCounter + sideOffset][2];
                                    sprite.reset(frameIndex, 0);
                                    direction = 3;
                                    break;
                                case 4:
                                    frameIndex = directionFrames[idleCounter + sideOffset][3];
                                    sprite.reset(frameIndex, 0);
                                    direction = 4;
                                    break;
                                default:
                                    break;
                            }
                            canAct = false;
                        }
                        skipNextMove = false;
                    }
                    // Flight checks only the map bounds and ignores tiles and roles. The hitBox is
                    // changed in place: 16 pixels tall, or 96 pixels above the anchor while flying
                    // up.
                    if (GameState.flying) {
                        if (velocityX != 0) {
                            hitBox.y = -16;
                            hitBox.height = 16;
                            if (!canMoveTo(posX, posY, velocityX, 0, hitBox, gameScene)) {
                                velocityX = 0;
                            }
                        }
                        if (velocityY != 0) {
                            if (frameIndex == flyUpFrame) {
                                hitBox.y = -96;
                                hitBox.height = 96;
                            } else {
                                hitBox.y = -16;
                                hitBox.height = 16;
                            }
                            if (!canMoveTo(posX, posY, 0, velocityY, hitBox, gameScene)) {
                                velocityY = 0;
                            }
                        }
                    } else {
                        // On the ground some attack rows move the player themselves: row 6 lunges
                        // 4 pixels and row 2 dashes 10 pixels in the facing direction. Row 7, or
                        // row 3 with a hit value of 5, shakes the screen.
                        if (frameIndex >= directionFrames[6][0] && frameIndex <= directionFrames[6][3]) {
                            switch (direction) {
                                case 1:
                                    velocityX = 0;
                                    velocityY = -4;
                                    break;
                                case 2:
                                    velocityX = 0;
                                    velocityY = 4;
                                    break;
                                case 3:
                                    velocityX = -4;
                                    velocityY = 0;
                                    break;
                                case 4:
                                    velocityX = 4;
                                    velocityY = 0;
                                    break;
                                default:
                                    break;
                            }
                        } else if (frameIndex >= directionFrames[2][0] && frameIndex <= directionFrames[2][3]) {
                            switch (direction) {
                                case 1:
                                    velocityX = 0;
                                    velocityY = -10;
                                    break;
                                case 2:
                                    velocityX = 0;
                                    velocityY = 10;
                                    break;
                                case 3:
                                    velocityX = -10;
                                    velocityY = 0;
                                    break;
                                case 4:
                                    velocityX = 10;
                                    velocityY = 0;
                                    break;
                                default:
                                    break;
                            }
                        } else if (frameIndex >= directionFrames[7][0] && frameIndex <= directionFrames[7][3]) {
                            ScreenEffects.shaking = true;
                            ScreenEffects.shakeTimer = 8;
                        } else if (frameIndex >= directionFrames[3][0] && frameIndex <= directionFrames[3][3]) {
                            if (frameHitType == 5) {
                                ScreenEffects.shaking = true;
                                ScreenEffects.shakeTimer = 8;
                            }
                        } else {
                            // Any frame outside these attack rows clears GameState.isRunning.
                            GameState.isRunning = false;
                        }
                        if (velocityX != 0 || velocityY != 0) {
                            // The movement probe can zero or deflect the velocity, or start a
                            // touched role's script, before the map tests run.
                            checkTriggers(false);
                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                if (!GameState.transformed) {
                                    // slide sideways around a blocking corner
                                    switch (direction) {
                                        case 1:
                                        case 2:
                                            if (canMoveTo(posX, posY, hitBox.width >> 1, velocityY, hitBox, gameScene)
                                                    && isClearOf(posX, posY, hitBox.width >> 1, velocityY, hitBox, gameScene)) {
                                                velocityX = hitBox.width >> 1;
                                                break;
                                            }
                                            if (canMoveTo(posX, posY, -hitBox.width >> 1, velocityY, hitBox, gameScene)
                                                    && isClearOf(posX, posY, -hitBox.width >> 1, velocityY, hitBox, gameScene)) {
                                                velocityX = -hitBox.width >> 1;
                                                break;
                                            }
                                            velocityX = 0;
                                            velocityY = 0;
                                            break;
                                        case 3:
                                        case 4:
                                            // Moving sideways, the slide tries half the hitbox
                                            // height down first and then up, in the same way.
                                            if (canMoveTo(posX, posY, velocityX, hitBox.height >> 1, hitBox, gameScene)
                                                    && isClearOf(posX, posY, velocityX, hitBox.height >> 1, hitBox, gameScene)) {
                                                velocityY = hitBox.height >> 1;
                                                break;
                                            }
                                            if (canMoveTo(posX, posY, velocityX, -hitBox.height >> 1, hitBox, gameScene)
                                                    && isClearOf(posX, posY, velocityX, -hitBox.height >> 1, hitBox, gameScene)) {
                                                velocityY = -hitBox.height >> 1;
                                                break;
                                            }
                                            velocityX = 0;
                                            velocityY = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    // The transformed form does not slide around obstacles; it
                                    // simply stops.
                                    velocityX = 0;
                                    velocityY = 0;
                                }
                            }
                        }
                    }
                    posX += velocityX;
                    posY += velocityY;
                    // Walk-in zones are checked only after a real ground move while no script
                    // runs. The first enabled zone whose type is neither 1 nor 2 and that overlaps
                    // the body is the only one looked at, and its script starts only when its
                    // targetIndex differs from touchIndex.
                    if (!GameState.flying && (velocityX != 0 || velocityY != 0)) {
                        if (!interpreter.isRunning()) {
                            int index = 0;
                            int count = gameScene.camera.getHitboxes().length;
                            while (true) {
                                if (index >= count) {
                                    touchIndex = -1;
                                    break;
                                }
                                Hitbox zone;
                                if ((zone = gameScene.camera.getHitboxes()[index]).enabled && zone.type != 1 && zone.type != 2
                                        && Collision.overlaps(posX + bodyBox.x, posY + bodyBox.y, bodyBox.width, bodyBox.height,
                                        zone.x, zone.y, zone.width, zone.height)) {
                                    int target = zone.targetIndex;
                                    if (touchIndex != target) {
                                        touchIndex = target;
                                        useItem(target);
                                    }
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                    // Velocity is cleared so the next tick starts from rest.
                    velocityX = 0;
                    velocityY = 0;
                }
                // If several flags are set, eventFlagIndex ends as the highest set index.
                boolean flagSet = false;
                for (int i = 0; i < GameState.eventFlags.length; i++) {
                    if (GameState.eventFlags[i]) {
                        flagSet = true;
                        GameState.eventFlagIndex = i;
                    }
                }
                // Type 2 zones are not tested for overlap: while any event flag is set and no
                // script runs, the first enabled type 2 zone starts its script. interactIndex is
                // set back to -1 at once, and nothing here clears eventFlags, so the script can
                // start again on a later idle tick.
                if (flagSet && !interpreter.isRunning()) {
                    int index = 0;
                    int count = gameScene.camera.getHitboxes().length;
                    while (true) {
                        if (index >= count) {
                            interactIndex = -1;
                            break;
                        }
                        Hitbox zone;
                        if ((zone = gameScene.camera.getHitboxes()[index]).enabled && zone.type == 2) {
                            int target = zone.targetIndex;
                            if (interactIndex != target) {
                                interactIndex = target;
                                useItem(target);
                                interactIndex = -1;
                                return;
                            }
                            break;
                        }
                        index++;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Advances animations and AI by one tick, using the frame and hit values that update and draw
     * depend on. The scene argument is used only by roleTypes 6 and 7; everything else uses
     * gameScene.
     */
    public final void onTick(GameScene scene) {
        if (!active) {
            return;
        }
        switch (roleType) {
            case 1:
                // At 0 hp or less the player drops out of the transformed form and switches to the
                // die sequence once.
                if (hp <= 0) {
                    GameState.transformed = false;
                    if (frameIndex != dieFrame) {
                        frameIndex = dieFrame;
                        sprite.reset(frameIndex, 0);
                    }
                } else if (GameState.transformed) {
                    if (skillAnimation != null) {
                        // When the special attack ends, the frame drops to the idle sequence of
                        // the facing without a reset call.
                        if (skillAnimation.isLastFrame(frameIndex)) {
                            if (frameIndex == directionFrames[0][0]) {
                                switch (direction) {
                                    case 1:
                                        frameIndex = 0;
                                        break;
                                    case 2:
                                        frameIndex = idleDownFrame;
                                        break;
                                    case 3:
                                        frameIndex = idleLeftFrame;
                                        break;
                                    case 4:
                                        frameIndex = idleRightFrame;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (frameIndex == directionFrames[0][0]) {
                            // Every tick of the special attack spawns a Skill at a random point
                            // within one screen width and one screen height of the player, with
                            // getPower as its power (not doubled).
                            Vector skills = GameState.skillList;
                            int x = Collision.random(-Screen.getWidth(), Screen.getWidth()) + posX;
                            skills.addElement(new Skill(x, Collision.random(-Screen.getHeight(), Screen.getHeight()) + this.posY, getPower()));
                        }
                    }
                    regenStats();
                } else {
                    // At the end of an attack, canAct is set again and the combo row moves on,
                    // wrapping at directionFrames.length / 2 = 4: from row 3 it goes back to 0.
                    if (sprite.isLastFrame(frameIndex)) {
                        canAct = true;
                        if (frameIndex >= directionFrames[0][0] && frameIndex <= directionFrames[7][3]) {
                            idleCounter++;
                            if (idleCounter >= directionFrames.length / 2) {
                                idleCounter = 0;
                            }
                        }
                        // Attack and cast sequences return to the idle sequence of the facing when
                        // they end.
                        if (frameIndex >= directionFrames[0][0] && frameIndex <= directionFrames[7][3] || frameIndex == castSkillFrame) {
                            switch (direction) {
                                case 1:
                                    frameIndex = 0;
                                    break;
                                case 2:
                                    frameIndex = idleDownFrame;
                                    break;
                                case 3:
                                    frameIndex = idleLeftFrame;
                                    break;
                                case 4:
                                    frameIndex = idleRightFrame;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (castTimer > 0) {
                        castTimer--;
                    }
                    regenStats();
                }
                if (GameState.transformed) {
                    if (skillAnimation != null) {
                        frameHitType = skillAnimation.nextFrame(frameIndex);
                    }
                } else {
                    // This test uses frameHitType from the previous tick, because the new value is
                    // stored only after it.
                    if ((frameIndex >= directionFrames[3][0] && frameIndex <= directionFrames[3][3]
                            || frameIndex >= directionFrames[7][0] && frameIndex <= directionFrames[7][3]) && frameHitType == 5) {
                        flashPending = true;
                    }
                    frameHitType = sprite.nextFrame(frameIndex);
                }
                // Both cooldowns fall every tick with no lower limit. update compares them with 0
                // and does not reset them in between.
                cooldown--;
                skillCooldown--;
                return;
            case 2: {
                if (deathPlaying) {
                    // A role that has just appeared only plays its appear animation until the last
                    // frame; no AI or other animation runs meanwhile.
                    if (deathAnimation.isLastFrame(0)) {
                        deathPlaying = false;
                    }
                    deathAnimation.nextFrame(0);
                    return;
                }
                // Ordinary enemies think only while near the screen. Bosses (types 4 to 11) think
                // wherever they are, until they are defeated.
                if (enemyType != 4 && enemyType != 5 && enemyType != 6 && enemyType != 7 && enemyType != 8
                        && enemyType != 9 && enemyType != 10 && enemyType != 11) {
                    updateVisible();
                    if (!onScreen || defeated) {
                        return;
                    }
                } else if (defeated) {
                    return;
                }
                // AI runs only after the scene countdown has gone below 0, while no script runs
                // and while hp is 0 or more.
                if (gameScene.countdown < 0) {
                    if (!interpreter.isRunning() && hp >= 0) {
                        switch (enemyType) {
                            case 2:
                                // Melee range is a 40 pixel square around the enemy on both axes,
                                // with the player on the ground and the enemy not hurt.
                                if (Math.abs(posY - gameScene.player.posY) < 40 && Math.abs(posX - gameScene.player.posX) < 40
                                        && !GameState.flying && frameIndex != hurtFrameA && frameIndex != hurtFrameB
                                        && frameIndex != hurtFrameD && frameIndex != hurtFrameC) {
                                    if (waitTimer >= tickInterval) {
                                        // The attack turns along the axis with the larger
                                        // distance. When both distances are equal, neither branch
                                        // matches, the frame stays unchanged and attackDamage is
                                        // still set.
                                        if (Math.abs(posX - gameScene.player.posX) < Math.abs(posY - gameScene.player.posY)) {
                                            if (posY > gameScene.player.posY) {
                                                if (frameIndex != attackUpFrame) {
                                                    frameIndex = attackUpFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                direction = 1;
                                            } else {
                                                if (frameIndex != attackDownFrame) {
                                                    frameIndex = attackDownFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                direction = 2;
                                            }
                                        } else if (Math.abs(posX - gameScene.player.posX) > Math.abs(posY - gameScene.player.posY)) {
                                            if (posX > gameScene.player.posX) {
                                                if (frameIndex != attackLeftFrame) {
                                                    frameIndex = attackLeftFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                direction = 3;
                                            } else {
                                                if (frameIndex != attackRightFrame) {
                                                    frameIndex = attackRightFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                direction = 4;
                                            }
                                        }
                                        attackDamage = meleeDamage;
                                        waitTimer = 0;
                                        break;
                                    }
                                    waitTimer++;
                                    break;
                                }
                                // Out of range, the enemy wanders 2 pixels per tick and picks a
                                // new random direction when the tick count is a multiple of 60.
                                // Setting waitTimer to tickInterval makes the first tick in range
                                // attack at once.
                                if (frameIndex != attackUpFrame && frameIndex != attackDownFrame && frameIndex != attackRightFrame
                                        && frameIndex != attackLeftFrame && frameIndex != hurtFrameA && frameIndex != hurtFrameB
                                        && frameIndex != hurtFrameD && frameIndex != hurtFrameC) {
                                    if (Screen.getInstance().getTick() % 60 == 0) {
                                        direction = Collision.random(1, 4);
                                    }
                                    waitTimer = tickInterval;
                                    walkStep = 2;
                                    switch (direction) {
                                        case 1:
                                            if (frameIndex != walkUpFrame) {
                                                frameIndex = walkUpFrame;
                                                sprite.reset(frameIndex, 0);
                                            }
                                            direction = 1;
                                            velocityY = -walkStep;
                                            velocityX = 0;
                                            // A blocked step, whether by the map edge or a tile,
                                            // is cancelled and a new random direction is chosen.
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityY = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        case 2:
                                            if (frameIndex != walkDownFrame) {
                                                frameIndex = walkDownFrame;
                                                sprite.reset(frameIndex, 0);
                                            }
                                            direction = 2;
                                            velocityY = walkStep;
                                            velocityX = 0;
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityY = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        case 3:
                                            if (frameIndex != walkLeftFrame) {
                                                frameIndex = walkLeftFrame;
                                                sprite.reset(frameIndex, 0);
                                            }
                                            direction = 3;
                                            velocityX = -walkStep;
                                            velocityY = 0;
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityX = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        case 4:
                                            if (frameIndex != walkRightFrame) {
                                                frameIndex = walkRightFrame;
                                                sprite.reset(frameIndex, 0);
                                            }
                                            direction = 4;
                                            velocityX = walkStep;
                                            velocityY = 0;
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityX = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        default:
                                            direction = Collision.random(1, 4);
                                            break;
                                    }
                                    posX += velocityX;
                                    posY += velocityY;
                                }
                                break;
                            case 3:
                                // Every tickInterval ticks, and only while the player is on the
                                // ground, the ranged enemy turns toward the player and starts an
                                // attack. Equal distances choose left or right because of the >=
                                // test. The bullet is fired when the attack sequence ends.
                                if (Screen.getInstance().getTick() % tickInterval == 0 && !GameState.flying
                                        && frameIndex != hurtFrameA && frameIndex != hurtFrameB
                                        && frameIndex != hurtFrameD && frameIndex != hurtFrameC) {
                                    if (Math.abs(posX - gameScene.player.posX) < Math.abs(posY - gameScene.player.posY)) {
                                        if (posY > gameScene.player.posY) {
                                            if (frameIndex != attackUpFrame) {
                                                frameIndex = attackUpFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 1;
                                            }
                                            break;
                                        }
                                        if (frameIndex != attackDownFrame) {
                                            frameIndex = attackDownFrame;
                                            sprite.reset(frameIndex, 0);
                                            direction = 2;
                                        }
                                        break;
                                    }
                                    if (Math.abs(posX - gameScene.player.posX) >= Math.abs(posY - gameScene.player.posY)) {
                                        if (posX > gameScene.player.posX) {
                                            if (frameIndex != attackLeftFrame) {
                                                frameIndex = attackLeftFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 3;
                                            }
                                            break;
                                        }
                                        if (frameIndex != attackRightFrame) {
                                            frameIndex = attackRightFrame;
                                            sprite.reset(frameIndex, 0);
                                            direction = 4;
                                        }
                                    }
                                    break;
                                }
                                if (frameIndex != attackUpFrame && frameIndex != attackDownFrame && frameIndex != attackRightFrame
                                        && frameIndex != attackLeftFrame && frameIndex != hurtFrameA && frameIndex != hurtFrameB
                                        && frameIndex != hurtFrameD && frameIndex != hurtFrameC) {
                                    // Here the wander direction changes only when tick % 100
                                    // equals a fresh random value from 1 to 4, so changes are
                                    // rare.
                                    if (Screen.getInstance().getTick() % 100 == Collision.random(1, 4)) {
                                        direction = Collision.random(1, 4);
                                    }
                                    walkStep = 2;
                                    switch (direction) {
                                        case 1:
                                            if (frameIndex != walkUpFrame) {
                                                frameIndex = walkUpFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 1;
                                            }
                                            velocityY = -walkStep;
                                            velocityX = 0;
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityY = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        case 2:
                                            if (frameIndex != walkDownFrame) {
                                                frameIndex = walkDownFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 2;
                                            }
                                            velocityY = walkStep;
                                            velocityX = 0;
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityY = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        case 3:
                                            if (frameIndex != walkLeftFrame) {
                                                frameIndex = walkLeftFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 3;
                                            }
                                            velocityX = -walkStep;
                                            velocityY = 0;
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityX = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        case 4:
                                            if (frameIndex != walkRightFrame) {
                                                frameIndex = walkRightFrame;
                                                sprite.reset(frameIndex, 0);
                                                direction = 4;
                                            }
                                            velocityX = walkStep;
                                            velocityY = 0;
                                            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                                    || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                                velocityX = 0;
                                                direction = Collision.random(1, 4);
                                            }
                                            break;
                                        default:
                                            direction = Collision.random(1, 4);
                                            break;
                                    }
                                    posX += velocityX;
                                    posY += velocityY;
                                }
                                break;
                            case 4:
                                // On each decision tick, a 60 in 100 roll made while resting in
                                // sequence 0 starts a jump toward the player's current Y. Any
                                // other case, including a roll of 60 or more or a boss that is
                                // mid-sequence, switches to the quake, which shakes the screen for
                                // 50 ticks.
                                if (Screen.getInstance().getTick() % tickInterval == 0) {
                                    if (Collision.random(0, 1000) % 100 < 60 && frameIndex == 0) {
                                        if (frameIndex != jumpFrame) {
                                            frameIndex = jumpFrame;
                                            sprite.reset(frameIndex, 0);
                                            restY = gameScene.player.posY;
                                            attackDamage = meleeDamage;
                                        }
                                        break;
                                    }
                                    if (frameIndex != quakeFrame) {
                                        frameIndex = quakeFrame;
                                        sprite.reset(frameIndex, 0);
                                        ScreenEffects.shaking = true;
                                        ScreenEffects.shakeTimer = 50;
                                    }
                                    break;
                                }
                                // At rest the boss moves 4 pixels up or down, choosing again every
                                // 30 ticks. It tests only the map bounds, and reverses direction
                                // when blocked.
                                if (frameIndex == 0) {
                                    if (Screen.getInstance().getTick() % 30 == 0) {
                                        if (Collision.random(0, 100) % 2 == 0) {
                                            direction = 1;
                                        } else {
                                            direction = 2;
                                        }
                                    }
                                    switch (direction) {
                                        case 1:
                                            velocityY = -4;
                                            velocityX = 0;
                                            break;
                                        case 2:
                                            velocityY = 4;
                                            velocityX = 0;
                                            break;
                                        default:
                                            direction = 2;
                                            break;
                                    }
                                    if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                        velocityY = 0;
                                        if (direction == 2) {
                                            direction = 1;
                                        } else {
                                            direction = 2;
                                        }
                                    }
                                    posX += velocityX;
                                    posY += velocityY;
                                }
                                break;
                            case 5:
                                // Decides only while a patrol sequence plays. A roll under 40 with
                                // the player inside a 100 pixel square around the boss strikes
                                // toward them. Otherwise the same roll chooses: under 15 cast A,
                                // under 30 cast B, under 40 vanish; or, at 40 and above, under 60
                                // cast A, under 80 cast B, the rest vanish. For example, a roll of
                                // 35 with the player far away vanishes, and a roll of 70 casts B.
                                if (Screen.getInstance().getTick() % tickInterval == 0) {
                                    if (frameIndex != patrolUpFrame && frameIndex != patrolDownFrame
                                            && frameIndex != patrolLeftFrame && frameIndex != patrolRightFrame) {
                                        break;
                                    }
                                    int roll;
                                    if ((roll = Collision.random(0, 1000) % 100) < 40) {
                                        if (Collision.overlaps(posX - 50, posY - 50, 100, 100, gameScene.player.posX - 5,
                                                gameScene.player.posY - 10, 10, 10)) {
                                            int facing;
                                            if (Math.abs(posX - gameScene.player.posX) > Math.abs(posY - gameScene.player.posY)) {
                                                if (posY > gameScene.player.posY) {
                                                    facing = 1;
                                                } else {
                                                    facing = 2;
                                                }
                                            } else if (posX > gameScene.player.posX) {
                                                facing = 3;
                                            } else {
                                                facing = 4;
                                            }
                                            switch (facing) {
                                                case 2:
                                                    if (frameIndex != strikeDownFrame) {
                                                        frameIndex = strikeDownFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    direction = 2;
                                                    break;
                                                case 3:
                                                    if (frameIndex != strikeLeftFrame) {
                                                        frameIndex = strikeLeftFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    direction = 3;
                                                    break;
                                                case 4:
                                                    if (frameIndex != strikeRightFrame) {
                                                        frameIndex = strikeRightFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    direction = 4;
                                                    break;
                                                default:
                                                    if (frameIndex != strikeUpFrame) {
                                                        frameIndex = strikeUpFrame;
                                                        sprite.reset(frameIndex, 0);
                                                    }
                                                    direction = 1;
                                                    break;
                                            }
                                            attackDamage = meleeDamage;
                                            break;
                                        }
                                        if (roll < 15) {
                                            if (frameIndex != castAFrame) {
                                                frameIndex = castAFrame;
                                                sprite.reset(frameIndex, 0);
                                                attackDamage = skillDamageA;
                                                direction = 2;
                                            }
                                            break;
                                        }
                                        if (roll < 30) {
                                            if (frameIndex != castBFrame) {
                                                frameIndex = castBFrame;
                                                sprite.reset(frameIndex, 0);
                                                attackDamage = skillDamageB;
                                                direction = 2;
                                            }
                                            break;
                                        }
                                        if (frameIndex != vanishFrame) {
                                            frameIndex = vanishFrame;
                                            sprite.reset(frameIndex, 0);
                                            attackDamage = skillDamageC;
                                            direction = 2;
                                        }
                                        break;
                                    }
                                    if (roll < 60) {
                                        if (frameIndex != castAFrame) {
                                            frameIndex = castAFrame;
                                            sprite.reset(frameIndex, 0);
                                            attackDamage = skillDamageA;
                                            direction = 2;
                                        }
                                        break;
                                    }
                                    if (roll < 80) {
                                        if (frameIndex != castBFrame) {
                                            frameIndex = castBFrame;
                                            sprite.reset(frameIndex, 0);
                                            attackDamage = skillDamageB;
                                            direction = 2;
                                        }
                                        break;
                                    }
                                    if (frameIndex != vanishFrame) {
                                        frameIndex = vanishFrame;
                                        sprite.reset(frameIndex, 0);
                                        attackDamage = skillDamageC;
                                        direction = 2;
                                    }
                                    break;
                                }
                                // Any sequence at or above patrolUpFrame that is not a patrol
                                // sequence is an attack in progress, so the boss does not move.
                                if (frameIndex >= patrolUpFrame && frameIndex != patrolUpFrame && frameIndex != patrolDownFrame
                                        && frameIndex != patrolLeftFrame && frameIndex != patrolRightFrame) {
                                    break;
                                }
                                if (Screen.getInstance().getTick() % 30 == 0) {
                                    direction = Collision.random(1, 4);
                                }
                                switch (direction) {
                                    case 1:
                                        velocityY = -4;
                                        velocityX = 0;
                                        if (frameIndex != patrolUpFrame) {
                                            frameIndex = patrolUpFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    case 2:
                                        velocityY = 4;
                                        velocityX = 0;
                                        if (frameIndex != patrolDownFrame) {
                                            frameIndex = patrolDownFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    case 3:
                                        velocityY = 0;
                                        velocityX = -4;
                                        if (frameIndex != patrolLeftFrame) {
                                            frameIndex = patrolLeftFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    case 4:
                                        velocityY = 0;
                                        velocityX = 4;
                                        if (frameIndex != patrolRightFrame) {
                                            frameIndex = patrolRightFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                        break;
                                    default:
                                        direction = 2;
                                        break;
                                }
                                // When blocked, the vertical speed is cancelled and the facing
                                // flips to down, or to up if it was already down.
                                if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                                        || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                                    velocityY = 0;
                                    if (direction == 2) {
                                        direction = 1;
                                    } else {
                                        direction = 2;
                                    }
                                }
                                posX += velocityX;
                                posY += velocityY;
                                break;
                            case 6:
                                patrol();
                                break;
                            case 7:
                                chase();
                                break;
                            default:
                                break;
                        }
                        // Velocity is cleared after the AI step, whichever branch ran.
                        velocityX = 0;
                        velocityY = 0;
                    }
                }
                // Enemy types 2 and 3 always animate here. Other types animate here only while hp
                // is 0 or more, since boss death sequences are advanced in draw.
                if (enemyType == 3 || enemyType == 2 || hp >= 0) {
                    switch (enemyType) {
                        case 1:
                            sprite.nextFrame(frameIndex);
                            return;
                        case 2:
                            // When an attack or hurt sequence ends, the enemy returns to the walk
                            // sequence of its facing without a reset call.
                            if ((frameIndex == attackDownFrame || frameIndex == attackLeftFrame || frameIndex == attackRightFrame
                                    || frameIndex == attackUpFrame || frameIndex == hurtFrameB || frameIndex == hurtFrameC
                                    || frameIndex == hurtFrameD || frameIndex == hurtFrameA) && sprite.isLastFrame(frameIndex)) {
                                switch (direction) {
                                    case 1:
                                        frameIndex = walkUpFrame;
                                        break;
                                    case 2:
                                        frameIndex = walkDownFrame;
                                        break;
                                    case 3:
                                        frameIndex = walkLeftFrame;
                                        break;
                                    case 4:
                                        frameIndex = walkRightFrame;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // While hurt, the enemy is pushed opposite its facing by up to four
                            // steps of 6 pixels per tick, each step checked with tryMove. Facing
                            // left (3), it moves as much as 24 pixels to the right per tick.
                            if (frameIndex == hurtFrameB || frameIndex == hurtFrameA || frameIndex == hurtFrameC || frameIndex == hurtFrameD) {
                                // knockback away from the facing direction
                                switch (direction) {
                                    case 1:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(0, 6)) {
                                                posY += 6;
                                            }
                                        }
                                        break;
                                    case 2:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(0, -6)) {
                                                posY -= 6;
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(6, 0)) {
                                                posX += 6;
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(-6, 0)) {
                                                posX -= 6;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            sprite.nextFrame(frameIndex);
                            return;
                        case 3:
                            // The bullet is fired as the attack sequence ends, starting 25 pixels
                            // above the anchor and aimed at the player's position at that moment.
                            if (sprite.isLastFrame(frameIndex) && (frameIndex == hurtFrameB || frameIndex == hurtFrameC
                                    || frameIndex == hurtFrameD || frameIndex == hurtFrameA || frameIndex == attackDownFrame
                                    || frameIndex == attackLeftFrame || frameIndex == attackRightFrame || frameIndex == attackUpFrame)) {
                                if (frameIndex == attackDownFrame || frameIndex == attackLeftFrame
                                        || frameIndex == attackRightFrame || frameIndex == attackUpFrame) {
                                    GameState.bulletList.addElement(new Bullet(posX, posY - 25, gameScene.player.posX,
                                            gameScene.player.posY, spritePath, meleeDamage));
                                }
                                switch (direction) {
                                    case 1:
                                        frameIndex = walkUpFrame;
                                        break;
                                    case 2:
                                        frameIndex = walkDownFrame;
                                        break;
                                    case 3:
                                        frameIndex = walkLeftFrame;
                                        break;
                                    case 4:
                                        frameIndex = walkRightFrame;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (frameIndex == hurtFrameB || frameIndex == hurtFrameA || frameIndex == hurtFrameC || frameIndex == hurtFrameD) {
                                switch (direction) {
                                    case 1:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(0, 6)) {
                                                posY += 6;
                                            }
                                        }
                                        break;
                                    case 2:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(0, -6)) {
                                                posY -= 6;
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(6, 0)) {
                                                posX += 6;
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (int i = 0; i < 4; i++) {
                                            if (tryMove(-6, 0)) {
                                                posX -= 6;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            sprite.nextFrame(frameIndex);
                            return;
                        case 4: {
                            // Every sequence loops back to sequence 0. The jump lands at restY
                            // when nextFrame returns 3, unless the player is flying, and every
                            // tick of the quake adds a StoneAttack at a random map position.
                            if (sprite.isLastFrame(frameIndex)) {
                                frameIndex = 0;
                                sprite.reset(frameIndex, 0);
                            }
                            int step = sprite.nextFrame(frameIndex);
                            if (frameIndex == jumpFrame && step == 3 && !GameState.flying) {
                                posY = restY;
                                return;
                            }
                            if (frameIndex == quakeFrame) {
                                GameState.stoneList.addElement(new StoneAttack(Collision.random(0, gameScene.getCamera().mapWidth),
                                        Collision.random(0, gameScene.getCamera().mapHeight), skillDamageA));
                                return;
                            }
                            break;
                        }
                        case 5:
                            if (hp >= 0) {
                                // These checks read frameHitType from the previous tick: the
                                // vanish sequence records the player's position at value 11, and
                                // the casts spawn a SkillEffect aimed at the player at the values
                                // listed.
                                if (frameIndex == vanishFrame) {
                                    if (frameHitType == 11) {
                                        homeX = gameScene.player.posX;
                                        homeY = gameScene.player.posY;
                                    }
                                } else if (frameIndex == castAFrame) {
                                    if (frameHitType == 5 || frameHitType == 10 || frameHitType == 14) {
                                        GameState.skillEffectList.addElement(new SkillEffect(posX, posY, skillDamageA, 0,
                                                gameScene.player.posX, gameScene.player.posY));
                                    }
                                } else if (frameIndex == castBFrame && (frameHitType == 11 || frameHitType == 20 || frameHitType == 30)) {
                                    GameState.skillEffectList.addElement(new SkillEffect(posX, posY, skillDamageB, 1,
                                            gameScene.player.posX, gameScene.player.posY));
                                }
                                if (sprite.isLastFrame(frameIndex)) {
                                    // At the end of the vanish sequence the boss moves to the
                                    // recorded spot and plays reappearFrame. Any other sequence
                                    // from strikeUpFrame upward returns to the patrol sequence of
                                    // its facing.
                                    if (frameIndex == vanishFrame) {
                                        if (frameIndex != reappearFrame) {
                                            posX = homeX;
                                            posY = homeY;
                                            frameIndex = reappearFrame;
                                            sprite.reset(frameIndex, 0);
                                        }
                                    } else if (frameIndex >= strikeUpFrame && frameIndex != vanishFrame) {
                                        switch (direction) {
                                            case 1:
                                                if (frameIndex != patrolUpFrame) {
                                                    frameIndex = patrolUpFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            case 2:
                                                if (frameIndex != patrolDownFrame) {
                                                    frameIndex = patrolDownFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            case 3:
                                                if (frameIndex != patrolLeftFrame) {
                                                    frameIndex = patrolLeftFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            case 4:
                                                if (frameIndex != patrolRightFrame) {
                                                    frameIndex = patrolRightFrame;
                                                    sprite.reset(frameIndex, 0);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                frameHitType = sprite.nextFrame(frameIndex);
                                return;
                            }
                            break;
                        case 6:
                            // Every sequence loops back to hover, and each tick of the rain
                            // sequence adds one RainAttack at a random map position.
                            if (sprite.isLastFrame(frameIndex)) {
                                frameIndex = hoverFrame;
                                sprite.reset(frameIndex, 0);
                            }
                            sprite.nextFrame(frameIndex);
                            if (frameIndex == rainFrame) {
                                GameState.rainList.addElement(new RainAttack(Collision.random(0, gameScene.getCamera().mapWidth),
                                        Collision.random(0, gameScene.getCamera().mapHeight), skillDamageA));
                                return;
                            }
                            break;
                        case 7: {
                            // Sequences loop back to 0. A charge shakes the screen for 5 ticks
                            // when nextFrame returns 14, and the blast spawns seven
                            // DirectionalEffects, numbered 1 to 7, when it returns 5.
                            if (sprite.isLastFrame(frameIndex)) {
                                frameIndex = 0;
                                sprite.reset(frameIndex, 0);
                            }
                            int step = sprite.nextFrame(frameIndex);
                            if (frameIndex != chargeLeftFrame && frameIndex != chargeRightFrame || step != 14) {
                                if (frameIndex == blastFrame && step == 5) {
                                    for (int i = 1; i <= 7; i++) {
                                        GameState.blastList.addElement(new DirectionalEffect(posX, posY - 25, skillDamageA, i));
                                    }
                                }
                                break;
                            }
                            ScreenEffects.shaking = true;
                            ScreenEffects.shakeTimer = 5;
                            return;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            case 3:
            case 4:
            case 5:
            case 10: {
                // The visible window for still images uses the image size: x from offsetX - width
                // / 2 to offsetX + screen width + width, and y from offsetY to offsetY + screen
                // height + height. With a 40 pixel image, the window reaches 20 pixels past the
                // left edge and 40 past the right. image must not be null.
                if (posX >= gameScene.getCamera().offsetX - (image.getWidth() >> 1)) {
                    if (posX <= gameScene.getCamera().offsetX + Screen.getWidth() + image.getWidth() && posY >= gameScene.getCamera().offsetY) {
                        if (posY <= gameScene.getCamera().offsetY + Screen.getHeight() + image.getHeight()) {
                            onScreen = true;
                        } else {
                            onScreen = false;
                        }
                    } else {
                        onScreen = false;
                    }
                } else {
                    onScreen = false;
                }
                if (!onScreen) {
                    return;
                }
                break;
            }
            case 6:
            case 7: {
                // updateWander acts only for roleType 7, so roleType 6 props stay in place.
                updateWander();
                updateVisible();
                if (!onScreen) {
                    return;
                }
                sprite.nextFrame(frameIndex);
                if (!scene.interpreter.isRunning()) {
                    int dx = 0;
                    int dy = 0;
                    // The player's body is moved one walkSpeed step in their facing direction
                    // before the overlap test, so the effect shows while the player is pushing
                    // toward this role. The test uses this role's hitBox targetIndex, not its
                    // bodyBox.
                    switch (scene.player.direction) {
                        case 1:
                            dy = -scene.player.walkSpeed;
                            dx = 0;
                            break;
                        case 2:
                            dy = scene.player.walkSpeed;
                            dx = 0;
                            break;
                        case 3:
                            dx = -scene.player.walkSpeed;
                            dy = 0;
                            break;
                        case 4:
                            dx = scene.player.walkSpeed;
                            dy = 0;
                            break;
                        default:
                            break;
                    }
                    if (Collision.overlaps(scene.player.posX + scene.player.bodyBox.x + dx,
                            scene.player.posY + scene.player.bodyBox.y + dy, scene.player.bodyBox.width,
                            scene.player.bodyBox.height, posX + bodyBox.x, this.posY + bodyBox.y, bodyBox.width, bodyBox.height)) {
                        if (hitBox.targetIndex == 3) {
                            touchingMovable = true;
                            effectIndex = 0;
                            return;
                        }
                        touchingMovable = false;
                        return;
                    }
                    touchingMovable = false;
                    return;
                }
                touchingMovable = false;
                return;
            }
            case 8:
            case 9: {
                // Types 8 and 9 animate only while near the screen and have no AI.
                updateVisible();
                if (!onScreen) {
                    return;
                }
                sprite.nextFrame(frameIndex);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Enemy and prop visibility window: 80 pixels past each side, 30 pixels above the top and 203
     * below the bottom. With offsetX 100 and a screen 240 pixels wide, x from 20 to 420 counts as
     * visible.
     */
    private void updateVisible() {
        if (posX >= gameScene.getCamera().offsetX - 80) {
            if (posX <= gameScene.getCamera().offsetX + Screen.getWidth() + 80 && this.posY >= gameScene.getCamera().offsetY - 30) {
                if (this.posY <= gameScene.getCamera().offsetY + Screen.getHeight() + 203) {
                    onScreen = true;
                    return;
                }
            }
        }
        onScreen = false;
    }

    /**
     * Starts the script at scriptIndex. On a positive result it latches input and puts the player
     * into the idle frame for their current facing, so no walk frame is stuck during the script.
     */
    private int useItem(int scriptIndex) {
        // A result of 0 or less means nothing started, and the player's state is then left as it
        // was. The callers in this class ignore the returned value.
        int result;
        if ((result = this.interpreter.start(scriptIndex)) > 0) {
            canAct = true;
            idleCounter = 0;
            Screen.getInstance().setPaused(true);
            switch (direction) {
                case 1:
                    if (frameIndex != 0) {
                        frameIndex = 0;
                        this.sprite.reset(frameIndex, 0);
                    }
                    break;
                case 2:
                    if (frameIndex != idleDownFrame) {
                        frameIndex = idleDownFrame;
                        this.sprite.reset(frameIndex, 0);
                    }
                    break;
                case 3:
                    if (frameIndex != idleLeftFrame) {
                        frameIndex = idleLeftFrame;
                        this.sprite.reset(frameIndex, 0);
                    }
                    break;
                case 4:
                    if (frameIndex != idleRightFrame) {
                        frameIndex = idleRightFrame;
                        this.sprite.reset(frameIndex, 0);
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    // probeAhead == true: probe the tile in front of the player; otherwise check the pending move for collisions
    private void checkTriggers(boolean probeAhead) {
        // Only active non-player roles with an enabled body and a targetIndex other than -1 are
        // checked. In flight the probe returns at the first such role without resetting lastTouch.
        int count = gameScene.roles.length;
        for (int i = 0; i < count; i++) {
            Role other;
            if ((other = gameScene.roles[i]).roleType != 1 && (other.roleType != 10 || other.roleType != 5 || other.roleType != 4
                    || other.roleType != 3 || other.roleType != 9 || other.roleType != 8)
                    && other.bodyBox.targetIndex != -1 && other.bodyBox.enabled && other.active) {
                if (probeAhead) {
                    if (GameState.flying) {
                        return;
                    }
                    // The probe moves the player's body one walkSpeed step in the facing
                    // direction. Only a kind 3 role it overlaps ends the scan; overlapping other
                    // kinds is ignored, and the scan goes on.
                    int dx = 0;
                    int dy = 0;
                    switch (direction) {
                        case 1:
                            dy = -walkSpeed;
                            dx = 0;
                            break;
                        case 2:
                            dy = walkSpeed;
                            dx = 0;
                            break;
                        case 3:
                            dx = -walkSpeed;
                            dy = 0;
                            break;
                        case 4:
                            dx = walkSpeed;
                            dy = 0;
                            break;
                        default:
                            break;
                    }
                    if (Collision.overlaps(posX + bodyBox.x + dx, posY + bodyBox.y + dy, bodyBox.width, bodyBox.height,
                            other.posX + other.bodyBox.x, other.posY + other.bodyBox.y, other.bodyBox.width, other.bodyBox.height)) {
                        if (interpreter.isRunning()) {
                            return;
                        }
                        if (!active) {
                            return;
                        }
                        if (other.kind == 3) {
                            skipNextMove = true;
                            int target;
                            // A kind 3 role with a negative targetIndex still blocks the attack
                            // through skipNextMove, but starts no script.
                            if ((target = other.bodyBox.targetIndex) >= 0) {
                                if (lastTouch == target) {
                                    return;
                                }
                                lastTouch = target;
                                useItem(target);
                            }
                            return;
                        }
                    }
                } else if (Collision.overlaps(posX + bodyBox.x + velocityX, posY + bodyBox.y + velocityY, bodyBox.width, bodyBox.height,
                        other.posX + other.bodyBox.x, other.posY + other.bodyBox.y, other.bodyBox.width, other.bodyBox.height)) {
                    // In the movement check, an overlapped role with a script not yet started
                    // stops the player. Once its script has run (lastTouch matches), a solid role
                    // instead lets the player slip 10 pixels sideways if that side is free: moving
                    // right into it, the player tries up first and then down.
                    int target = other.bodyBox.targetIndex;
                    if (!GameState.flying) {
                        if (target >= 0 && lastTouch != target) {
                            // A body of width and height 0 never stops or deflects the player, but
                            // it can still start a script.
                            if (other.bodyBox.width > 0 || other.bodyBox.height > 0) {
                                velocityX = 0;
                                velocityY = 0;
                            }
                        } else if (other.bodyBox.width > 0 || other.bodyBox.height > 0) {
                            if (velocityX != 0) {
                                if (!Collision.overlaps(posX + bodyBox.x + velocityX, posY + bodyBox.y - 10, bodyBox.width, bodyBox.height,
                                        other.posX + other.bodyBox.x, other.posY + other.bodyBox.y, other.bodyBox.width, other.bodyBox.height)) {
                                    velocityY = -10;
                                } else if (!Collision.overlaps(posX + bodyBox.x + velocityX, posY + bodyBox.y + 10, bodyBox.width, bodyBox.height,
                                        other.posX + other.bodyBox.x, other.posY + other.bodyBox.y, other.bodyBox.width, other.bodyBox.height)) {
                                    velocityY = 10;
                                } else {
                                    velocityX = 0;
                                    velocityY = 0;
                                }
                            } else if (velocityY != 0) {
                                if (!Collision.overlaps(posX + bodyBox.x - 10, posY + bodyBox.y + velocityY, bodyBox.width, bodyBox.height,
                                        other.posX + other.bodyBox.x, other.posY + other.bodyBox.y, other.bodyBox.width, other.bodyBox.height)) {
                                    velocityX = -10;
                                } else if (!Collision.overlaps(posX + bodyBox.x + 10, posY + bodyBox.y + velocityY, bodyBox.width, bodyBox.height,
                                        other.posX + other.bodyBox.x, other.posY + other.bodyBox.y, other.bodyBox.width, other.bodyBox.height)) {
                                    velocityX = 10;
                                } else {
                                    velocityX = 0;
                                    velocityY = 0;
                                }
                            }
                        }
                    }
                    if (interpreter.isRunning()) {
                        return;
                    }
                    // Kinds 1, 2 and 3 start nothing when walked into, although they may still
                    // stop or deflect the player above. Any other kind starts its script once per
                    // contact.
                    if (other.kind == 1) {
                        return;
                    }
                    if (other.kind == 2) {
                        return;
                    }
                    if (other.kind == 3) {
                        return;
                    }
                    if (target >= 0) {
                        if (lastTouch == target) {
                            return;
                        }
                        lastTouch = target;
                        useItem(target);
                    }
                    return;
                }
            }
        }
        // Reached only when no role matched, which lets the last touched role start again on the
        // next contact.
        lastTouch = -1;
    }

    /**
     * Room check used before transforming and landing. The tile test uses only the horizontal
     * velocity, while the role test moves the body by both velocities and fails on any active
     * non-player role it overlaps.
     */
    private boolean isPathFree() {
        if (!isClearOf(posX, posY, velocityX, 0, hitBox, gameScene)) {
            return false;
        }
        int count = gameScene.roles.length;
        for (int i = 0; i < count; i++) {
            Role other;
            if ((other = gameScene.roles[i]).roleType != 1 && other.active
                    && Collision.overlaps(posX + bodyBox.x + velocityX, posY + bodyBox.y + velocityY, bodyBox.width, bodyBox.height,
                    other.posX + other.bodyBox.x, other.posY + other.bodyBox.y, other.bodyBox.width, other.bodyBox.height)) {
                return false;
            }
        }
        return true;
    }

    // keeps the moved box inside the map bounds
    private boolean canMoveTo(int x, int y, int dx, int dy, Hitbox box, GameScene scene) {
        // Each corner is shifted by dx and dy and compared with the map edges in turn, returning
        // false at the first one outside. A coordinate equal to 0 or to the map size still counts
        // as inside.
        pointTopLeft.set(x + box.x, y + box.y);
        pointTopRight.set(x + box.width, y);
        pointBottomLeft.set(x, y + box.height);
        pointBottomRight.set(pointTopLeft.x + box.width, pointTopLeft.y + box.height);
        pointTopLeft.x += dx;
        pointTopLeft.y += dy;
        if (pointTopLeft.x >= 0 && pointTopLeft.y >= 0) {
            pointTopRight.x += dx;
            pointTopRight.y += dy;
            if (pointTopRight.x >= 0 && pointTopRight.y <= scene.getCamera().mapHeight) {
                pointBottomLeft.x += dx;
                pointBottomLeft.y += dy;
                if (pointBottomLeft.x <= scene.getCamera().mapWidth && pointBottomLeft.y >= 0) {
                    pointBottomRight.x += dx;
                    pointBottomRight.y += dy;
                    if (pointBottomRight.x <= scene.getCamera().mapWidth && pointBottomRight.y <= scene.getCamera().mapHeight) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Starts a scripted path. The caller then calls followPath each tick until it returns true;
     * calling it again after that reads past the end of the arrays.
     */
    public final void setPath(int[] pathDirs, int[] pathLengths, int speed) {
        this.pathDirs = pathDirs;
        this.pathLengths = pathLengths;
        this.moveSpeed = speed;
        pathActive = true;
        if (roleType == 1) {
            pathActive = false;
        }
        pathStep = 0;
        stepProgress = 0;
    }

    public final boolean followPath() {
        // The first switch only sets the walk sequence and facing, and the second does the
        // movement. An unknown direction value neither moves the role nor advances pathStep.
        switch (pathDirs[pathStep]) {
            case 1:
                if (frameIndex != walkUpFrame) {
                    frameIndex = walkUpFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 1;
                break;
            case 2:
                if (frameIndex != walkDownFrame) {
                    frameIndex = walkDownFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 2;
                break;
            case 3:
                if (frameIndex != walkLeftFrame) {
                    frameIndex = walkLeftFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 3;
                break;
            case 4:
                if (frameIndex != walkRightFrame) {
                    frameIndex = walkRightFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 4;
                break;
            default:
                break;
        }
        switch (pathDirs[pathStep]) {
            case 1:
                stepProgress += moveSpeed;
                if (stepProgress < pathLengths[pathStep]) {
                    posY -= moveSpeed;
                    break;
                }
                // The last step is shortened so the segment ends exactly. With length 10 and speed
                // 4, the steps are 4, 4, then 4 + (10 - 12) = 2, covering 10 in all.
                posY -= moveSpeed + (pathLengths[pathStep] - stepProgress);
                pathStep++;
                stepProgress = 0;
                break;
            case 2:
                stepProgress += moveSpeed;
                if (stepProgress < pathLengths[pathStep]) {
                    posY += moveSpeed;
                    break;
                }
                posY += moveSpeed + (pathLengths[pathStep] - stepProgress);
                pathStep++;
                stepProgress = 0;
                break;
            case 3:
                stepProgress += moveSpeed;
                if (stepProgress < pathLengths[pathStep]) {
                    posX -= moveSpeed;
                    break;
                }
                posX -= moveSpeed + (pathLengths[pathStep] - stepProgress);
                pathStep++;
                stepProgress = 0;
                break;
            case 4:
                stepProgress += moveSpeed;
                if (stepProgress < pathLengths[pathStep]) {
                    posX += moveSpeed;
                    break;
                }
                posX += moveSpeed + (pathLengths[pathStep] - stepProgress);
                pathStep++;
                stepProgress = 0;
                break;
            default:
                break;
        }
        // After the final segment the role shows the idle sequence of its last facing and the
        // method reports completion.
        if (pathStep >= pathLengths.length) {
            switch (direction) {
                case 1:
                    if (frameIndex != 0) {
                        frameIndex = 0;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                case 2:
                    if (frameIndex != idleDownFrame) {
                        frameIndex = idleDownFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                case 3:
                    if (frameIndex != idleLeftFrame) {
                        frameIndex = idleLeftFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                case 4:
                    if (frameIndex != idleRightFrame) {
                        frameIndex = idleRightFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets a straight-line target reached by repeated stepToTarget calls. The facing follows the
     * axis with the larger distance, and a tie chooses left or right.
     */
    public final void moveTo(int targetX, int targetY, int arriveDirection, int speed) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.arriveDirection = arriveDirection;
        this.moveSpeed = speed;
        pathActive = true;
        if (roleType == 1) {
            pathActive = false;
        }
        if (Math.abs(posX - this.targetX) >= Math.abs(posY - this.targetY)) {
            if (posX > this.targetX) {
                if (frameIndex != walkLeftFrame) {
                    frameIndex = walkLeftFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 3;
                return;
            }
            if (frameIndex != walkRightFrame) {
                frameIndex = walkRightFrame;
                sprite.reset(frameIndex, 0);
            }
            direction = 4;
            return;
        }
        if (posY > this.targetY) {
            if (frameIndex != walkUpFrame) {
                frameIndex = walkUpFrame;
                sprite.reset(frameIndex, 0);
            }
            direction = 1;
            return;
        }
        if (frameIndex != walkDownFrame) {
            frameIndex = walkDownFrame;
            sprite.reset(frameIndex, 0);
        }
        direction = 2;
    }

    /**
     * Each axis moves by moveSpeed and is clamped at the target, so the role travels diagonally
     * until one axis arrives and then straight. From (0, 0) to (10, 3) at speed 4: (4, 3), then
     * (8, 3), then (10, 3).
     */
    public final boolean stepToTarget() {
        if (posX > targetX) {
            posX -= moveSpeed;
            if (posX <= targetX) {
                posX = targetX;
            }
        } else if (posX < targetX) {
            posX += moveSpeed;
            if (posX >= targetX) {
                posX = targetX;
            }
        }
        if (posY > targetY) {
            posY -= moveSpeed;
            if (posY <= targetY) {
                posY = targetY;
            }
        } else if (posY < targetY) {
            posY += moveSpeed;
            if (posY >= targetY) {
                posY = targetY;
            }
        }
        // On arrival the role takes the idle sequence of arriveDirection, not of the direction it
        // was travelling.
        if (posX == targetX && posY == targetY) {
            switch (arriveDirection) {
                case 1:
                    if (frameIndex != 0) {
                        frameIndex = 0;
                        sprite.reset(frameIndex, 0);
                    }
                    direction = 1;
                    break;
                case 2:
                    if (frameIndex != idleDownFrame) {
                        frameIndex = idleDownFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    direction = 2;
                    break;
                case 3:
                    if (frameIndex != idleLeftFrame) {
                        frameIndex = idleLeftFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    direction = 3;
                    break;
                case 4:
                    if (frameIndex != idleRightFrame) {
                        frameIndex = idleRightFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    direction = 4;
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets up a straight move of moveTargetValue pixels. With changeFrame false, the current
     * sequence is kept but the facing still changes.
     */
    public final void startMove(int moveMode, int moveTargetValue, int speed, boolean changeFrame) {
        switch (moveMode) {
            case 1:
                if (frameIndex != walkUpFrame && changeFrame) {
                    frameIndex = walkUpFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 1;
                break;
            case 2:
                if (frameIndex != walkDownFrame && changeFrame) {
                    frameIndex = walkDownFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 2;
                break;
            case 3:
                if (frameIndex != walkLeftFrame && changeFrame) {
                    frameIndex = walkLeftFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 3;
                break;
            case 4:
                if (frameIndex != walkRightFrame && changeFrame) {
                    frameIndex = walkRightFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 4;
                break;
            default:
                break;
        }
        this.moveMode = moveMode;
        this.moveTargetValue = moveTargetValue;
        this.moveSpeed = speed;
        pathActive = true;
        if (roleType == 1) {
            pathActive = false;
        }
        stepProgress = 0;
    }

    /**
     * Called each tick after startMove and returns true once the distance is covered. The last
     * step is shortened as in followPath, and a target of 0 or less ends on the first call without
     * moving, because 4 + (0 - 4) = 0.
     */
    public final boolean stepMove() {
        switch (moveMode) {
            case 1:
                stepProgress += moveSpeed;
                if (stepProgress < moveTargetValue) {
                    posY -= moveSpeed;
                    break;
                }
                posY -= moveSpeed + (moveTargetValue - stepProgress);
                break;
            case 2:
                stepProgress += moveSpeed;
                if (stepProgress < moveTargetValue) {
                    posY += moveSpeed;
                    break;
                }
                posY += moveSpeed + (moveTargetValue - stepProgress);
                break;
            case 3:
                stepProgress += moveSpeed;
                if (stepProgress < moveTargetValue) {
                    posX -= moveSpeed;
                    break;
                }
                posX -= moveSpeed + (moveTargetValue - stepProgress);
                break;
            case 4:
                stepProgress += moveSpeed;
                if (stepProgress < moveTargetValue) {
                    posX += moveSpeed;
                    break;
                }
                posX += moveSpeed + (moveTargetValue - stepProgress);
                break;
            default:
                break;
        }
        // stepProgress is reset here, so another call moves the role again toward a new
        // moveTargetValue.
        if (stepProgress >= moveTargetValue) {
            stepProgress = 0;
            switch (direction) {
                case 1:
                    if (frameIndex != 0) {
                        frameIndex = 0;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                case 2:
                    if (frameIndex != idleDownFrame) {
                        frameIndex = idleDownFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                case 3:
                    if (frameIndex != idleLeftFrame) {
                        frameIndex = idleLeftFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                case 4:
                    if (frameIndex != idleRightFrame) {
                        frameIndex = idleRightFrame;
                        sprite.reset(frameIndex, 0);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    // true when the moved box hits no blocking tile of the map
    private boolean isClearOf(int x, int y, int dx, int dy, Hitbox box, GameScene scene) {
        // The box is placed where the move would put it, and the camera's hitTest returns null
        // when no blocking tile overlaps.
        tempBox.x = x + box.x + dx;
        tempBox.y = y + box.y + dy;
        tempBox.width = box.width;
        tempBox.height = box.height;
        return scene.getCamera().hitTest(this.tempBox) == null;
    }

    /**
     * A move counts as allowed only if it stays inside the map and hits no tile, both tested with
     * hitBox.
     */
    public final boolean tryMove(int dx, int dy) {
        if (canMoveTo(posX, posY, dx, dy, hitBox, gameScene) && isClearOf(posX, posY, dx, dy, hitBox, gameScene)) {
            return true;
        }
        return false;
    }

    /**
     * Same wandering as enemyType 2 out of range: 2 pixels per tick, a new random direction every
     * 60 ticks, and a new direction when blocked.
     */
    private void updateWander() {
        if (roleType != 7) {
            return;
        }
        if (Screen.getInstance().getTick() % 60 == 0) {
            direction = Collision.random(1, 4);
        }
        waitTimer = tickInterval;
        walkStep = 2;
        switch (direction) {
            case 1:
                if (frameIndex != walkUpFrame) {
                    frameIndex = walkUpFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 1;
                velocityY = -walkStep;
                velocityX = 0;
                if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                        || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                    velocityY = 0;
                    direction = Collision.random(1, 4);
                }
                break;
            case 2:
                if (frameIndex != walkDownFrame) {
                    frameIndex = walkDownFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 2;
                velocityY = walkStep;
                velocityX = 0;
                if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                        || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                    velocityY = 0;
                    direction = Collision.random(1, 4);
                }
                break;
            case 3:
                if (frameIndex != walkLeftFrame) {
                    frameIndex = walkLeftFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 3;
                velocityX = -walkStep;
                velocityY = 0;
                if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                        || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                    velocityX = 0;
                    direction = Collision.random(1, 4);
                }
                break;
            case 4:
                if (frameIndex != walkRightFrame) {
                    frameIndex = walkRightFrame;
                    sprite.reset(frameIndex, 0);
                }
                direction = 4;
                velocityX = walkStep;
                velocityY = 0;
                if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)
                        || !isClearOf(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                    velocityX = 0;
                    direction = Collision.random(1, 4);
                }
                break;
            default:
                direction = Collision.random(1, 4);
                break;
        }
        posX += velocityX;
        posY += velocityY;
    }

    /**
     * Looks through the current frame's collision boxes 0 to 4 at the role's position, and returns
     * the first whose element 4 equals type, or null when none does.
     */
    public final short[] findHitBox(int type) {
        short[] box;
        if ((box = this.sprite.getCollisionBox(frameIndex, 0, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = this.sprite.getCollisionBox(frameIndex, 1, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = this.sprite.getCollisionBox(frameIndex, 2, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = this.sprite.getCollisionBox(frameIndex, 3, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = this.sprite.getCollisionBox(frameIndex, 4, posX, posY)) != null && box[4] == type) {
            return box;
        }
        return null;
    }

    /**
     * Same search on the transformed-form animation. It returns null when that animation has not
     * been loaded yet.
     */
    public final short[] findSecondaryHitBox(int type) {
        if (skillAnimation == null) {
            return null;
        }
        short[] box;
        if ((box = skillAnimation.getCollisionBox(frameIndex, 0, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = skillAnimation.getCollisionBox(frameIndex, 1, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = skillAnimation.getCollisionBox(frameIndex, 2, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = skillAnimation.getCollisionBox(frameIndex, 3, posX, posY)) != null && box[4] == type) {
            return box;
        }
        if ((box = skillAnimation.getCollisionBox(frameIndex, 4, posX, posY)) != null && box[4] == type) {
            return box;
        }
        return null;
    }

    /**
     * Sets active from a script variable: condType 1 keeps the role only when the variable equals
     * condValue, 2 when it differs, 3 when it is below, 4 when it is at or below, 5 when it is
     * above, and 6 when it is at or above. -1 always hides the role, and any other value always
     * shows it. For example, condType 3 with condValue 5 and a variable of 4 keeps it active.
     */
    public final void applyStateCondition() {
        switch (condType) {
            case -1:
                active = false;
                return;
            case 1:
                if (interpreter.getVariables()[varIndex] != condValue) {
                    active = false;
                    return;
                }
                // Only a change from inactive to active starts the appear animation; a role that
                // is already active does not replay it.
                if (!active) {
                    deathPlaying = true;
                }
                active = true;
                return;
            case 2:
                if (interpreter.getVariables()[varIndex] == condValue) {
                    active = false;
                    return;
                }
                if (!active) {
                    deathPlaying = true;
                }
                active = true;
                return;
            case 3:
                if (interpreter.getVariables()[varIndex] >= condValue) {
                    active = false;
                    return;
                }
                if (!active) {
                    deathPlaying = true;
                }
                active = true;
                return;
            case 4:
                if (interpreter.getVariables()[varIndex] > condValue) {
                    active = false;
                    return;
                }
                if (!active) {
                    deathPlaying = true;
                }
                active = true;
                return;
            case 5:
                if (interpreter.getVariables()[varIndex] <= condValue) {
                    active = false;
                    return;
                }
                if (!active) {
                    deathPlaying = true;
                }
                active = true;
                return;
            case 6:
                if (interpreter.getVariables()[varIndex] < condValue) {
                    active = false;
                    return;
                }
                if (!active) {
                    deathPlaying = true;
                }
                active = true;
                return;
            default:
                if (!active) {
                    deathPlaying = true;
                }
                active = true;
                return;
        }
    }

    /**
     * enemyType 6 decides on each tickInterval tick while resting or hovering: a roll under 60
     * slams toward the player's current Y and shakes the screen for 20 ticks, and anything else
     * starts rain. Between decisions, the hover sequence drifts 2 pixels vertically and reverses
     * at the map edge.
     */
    private void patrol() {
        if (Screen.getInstance().getTick() % tickInterval == 0) {
            if (frameIndex == 0 || frameIndex == hoverFrame) {
                if (Collision.random(0, 1000) % 100 < 60) {
                    if (frameIndex != slamFrame) {
                        frameIndex = slamFrame;
                        sprite.reset(frameIndex, 0);
                        restY = gameScene.player.posY;
                        attackDamage = meleeDamage;
                        ScreenEffects.shaking = true;
                        ScreenEffects.shakeTimer = 20;
                        return;
                    }
                } else if (frameIndex != rainFrame) {
                    frameIndex = rainFrame;
                    sprite.reset(frameIndex, 0);
                    return;
                }
            }
        } else if (frameIndex == hoverFrame) {
            if (Screen.getInstance().getTick() % 30 == 0) {
                if (Collision.random(0, 100) % 2 == 0) {
                    direction = 1;
                } else {
                    direction = 2;
                }
            }
            switch (direction) {
                case 1:
                    velocityY = -2;
                    velocityX = 0;
                    break;
                case 2:
                    velocityY = 2;
                    velocityX = 0;
                    break;
                default:
                    direction = 2;
                    break;
            }
            if (!canMoveTo(posX, posY, velocityX, velocityY, hitBox, gameScene)) {
                velocityY = 0;
                if (direction == 2) {
                    direction = 1;
                } else {
                    direction = 2;
                }
            }
            posX += velocityX;
            posY += velocityY;
        }
    }

    /**
     * enemyType 7 decides only in sequence 0 on tickInterval ticks. A player in the area from 30
     * pixels left to 30 pixels right and up to 100 pixels below the boss gets a blast. Otherwise a
     * roll under 60 charges toward the player's side (ties go left) and anything else blasts.
     */
    private void chase() {
        if (Screen.getInstance().getTick() % tickInterval == 0 && frameIndex == 0) {
            if (Collision.overlaps(posX - 30, posY, 60, 100, gameScene.player.posX - 5, gameScene.player.posY - 10, 10, 10)) {
                if (frameIndex != blastFrame) {
                    frameIndex = blastFrame;
                    sprite.reset(frameIndex, 0);
                    return;
                }
            } else if (Collision.random(0, 1000) % 100 < 60) {
                attackDamage = meleeDamage;
                if (gameScene.player.posX > posX) {
                    if (frameIndex != chargeRightFrame) {
                        frameIndex = chargeRightFrame;
                        sprite.reset(frameIndex, 0);
                        return;
                    }
                } else if (frameIndex != chargeLeftFrame) {
                    frameIndex = chargeLeftFrame;
                    sprite.reset(frameIndex, 0);
                    return;
                }
            } else if (frameIndex != blastFrame) {
                frameIndex = blastFrame;
                sprite.reset(frameIndex, 0);
            }
        }
    }

    /**
     * Uses the assigned recovery items when HP or MP drop below half, and while
     * fullRestore is set refills HP and MP to their maximum.
     */
    private void regenStats() {
        // Example for maximum HP: level 1 with constitution 10 gives 1200 + 0 + 500 +
        // maxHpBonusTable[maxHpTier]. The same formula appears in getMaxHp and must be kept in step with
        // it.
        int maxHpNow = 1200 + 50 * (level - 1) + constitution * 50 + GameState.maxHpBonusTable[maxHpTier];
        int maxMpNow = 600 + 25 * (level - 1) + GameState.maxMpBonusTable[maxMpTier] + spirit * 25;
        // Runs every tick, so while HP stays below half one item is used each tick. A positive
        // hpAmount heals up to the maximum and the float text shows the amount actually restored;
        // an amount of 0 or less refills HP to full. With a maximum of 2000 and hp 900, an amount
        // of 500 shows 500 and gives 1400, and an amount of 1500 shows 1100 and gives 2000.
        if (hpItemIndex >= 0 && hp < maxHpNow / 2) {
            if (((ShopItem) counters.elementAt(hpItemIndex)).count > 0) {
                ((ShopItem) counters.elementAt(hpItemIndex)).count--;
                if (((ShopItem) counters.elementAt(hpItemIndex)).hpAmount > 0) {
                    if (hp + ((ShopItem) counters.elementAt(hpItemIndex)).hpAmount <= maxHpNow) {
                        if (((ShopItem) counters.elementAt(hpItemIndex)).hpAmount != 0) {
                            GameState.floatTextList.addElement(new FloatText(posX, posY - 40, ((ShopItem) counters.elementAt(hpItemIndex)).hpAmount, 6));
                        }
                    } else if (maxHpNow - hp != 0) {
                        GameState.floatTextList.addElement(new FloatText(posX, posY - 40, maxHpNow - hp, 6));
                    }
                    hp += ((ShopItem) counters.elementAt(hpItemIndex)).hpAmount;
                    if (hp >= maxHpNow) {
                        hp = maxHpNow;
                    }
                } else {
                    GameState.floatTextList.addElement(new FloatText(posX, posY - 40, maxHpNow - hp, 6));
                    hp = maxHpNow;
                }
                hpFailCount = 0;
            } else {
                hpFailCount++;
                if (hpFailCount == 1) {
                    GameState.toastTimer = 10;
                    GameState.pendingText = "\u56de\u590d\u9053\u5177\u5df2\u7528\u5b8c";
                }
            }
        }
        // MP uses the same rules with mpAmount and the MP maximum. counters must hold a ShopItem
        // at each index that is 0 or more.
        if (mpItemIndex >= 0 && mp < maxMpNow / 2) {
            if (((ShopItem) counters.elementAt(mpItemIndex)).count > 0) {
                ((ShopItem) counters.elementAt(mpItemIndex)).count--;
                if (((ShopItem) counters.elementAt(mpItemIndex)).mpAmount > 0) {
                    if (mp + ((ShopItem) counters.elementAt(mpItemIndex)).mpAmount <= maxMpNow) {
                        if (((ShopItem) counters.elementAt(mpItemIndex)).mpAmount != 0) {
                            GameState.floatTextList.addElement(new FloatText(posX, posY - 40, ((ShopItem) counters.elementAt(mpItemIndex)).mpAmount, 6));
                        }
                    } else if (maxMpNow - mp != 0) {
                        GameState.floatTextList.addElement(new FloatText(posX, posY - 40, maxMpNow - mp, 6));
                    }
                    mp += ((ShopItem) counters.elementAt(mpItemIndex)).mpAmount;
                    if (mp >= maxMpNow) {
                        mp = maxMpNow;
                    }
                } else {
                    GameState.floatTextList.addElement(new FloatText(posX, posY - 40, maxMpNow - mp, 6));
                    mp = maxMpNow;
                }
                mpFailCount = 0;
            } else {
                mpFailCount++;
                if (mpFailCount == 1) {
                    GameState.toastTimer = 10;
                    GameState.pendingText = "\u56de\u590d\u9053\u5177\u5df2\u7528\u5b8c";
                }
            }
        }
        if (!fullRestore) {
            return;
        }
        int oldHp = this.hp;
        int oldMp = this.mp;
        int fullHp = 1200 + 50 * (level - 1) + constitution * 50 + GameState.maxHpBonusTable[maxHpTier];
        int fullMp = 600 + 25 * (level - 1) + GameState.maxMpBonusTable[maxMpTier] + spirit * 25;
        // HP and MP are refilled on different ticks (remainders 0 and 5 of 6), so a full restore
        // takes up to six ticks. Each refill shows the amount gained.
        if (Screen.getInstance().getTick() % 6 == 0) {
            this.hp = fullHp;
            if (this.hp - oldHp > 0) {
                GameState.floatTextList.addElement(new FloatText(posX, posY - 40, this.hp - oldHp, 6));
            }
        } else if (Screen.getInstance().getTick() % 6 == 5) {
            this.mp = fullMp;
            if (this.mp - oldMp > 0) {
                GameState.floatTextList.addElement(new FloatText(posX, posY - 40, this.mp - oldMp, 7));
            }
        }
        if (this.hp == fullHp && this.mp == fullMp) {
            fullRestore = false;
        }
    }

    public final int getCritChance() {
        int value;
        // Example: critTier 0, strength 10 and no buffs gives (10 + 1) * 10 + 20 = 130. Negative
        // results are clamped to 0.
        if ((value = (10 + (critTier + 1)) * 10 + (strength << 1) + (thirdBuffC + secondBuffC + firstBuffC)) <= 0) {
            value = 0;
        }
        return value;
    }

    public final int getDodgeChance() {
        int value;
        // Example: dodgeTier 0, intelligence 10 and no buffs gives 110 + 20 = 130. Negative
        // results are clamped to 0.
        if ((value = (10 + (dodgeTier + 1)) * 10 + (intelligence << 1) + (thirdBuffB + secondBuffB + firstBuffB)) <= 0) {
            value = 0;
        }
        return value;
    }

    public final int getDefense() {
        int value;
        // Example: baseDefense 5, constitution 10 and spirit 10 give 5 + 50 + 20 = 75 plus buffs
        // and the defenseBonusTable entry, clamped at 0.
        if ((value = baseDefense + thirdBuffA + secondBuffA + firstBuffA + constitution * 5 + (spirit << 1)
                + GameState.defenseBonusTable[defenseTier]) <= 0) {
            value = 0;
        }
        return value;
    }

    public final int getPower() {
        // Example: baseAttack 20, strength 10 and intelligence 10 give 20 + 100 + 30 = 150 before
        // buffs and tables. The skillBuffs row follows sideOffset and its column is the matching
        // timer, which must stay inside that row.
        int base = baseAttack + strength * 10 + intelligence * 3 + thirdBuffD + secondBuffD + firstBuffD + GameState.powerBonusTable[powerTier];
        int value;
        if (sideOffset == 0) {
            value = base + GameState.skillBuffs[0][sideATimer];
        } else {
            value = base + GameState.skillBuffs[1][sideBTimer];
        }
        return value;
    }

    public final int getMaxHp() {
        // Same formula as in regenStats and levelUp. At level 1 with constitution 10 it gives 1700
        // plus the maxHpBonusTable entry.
        return 1200 + 50 * (level - 1) + constitution * 50 + GameState.maxHpBonusTable[maxHpTier];
    }

    public final int getMaxMp() {
        // At level 1 with spirit 10: 600 + 0 + 250 = 850 plus the maxMpBonusTable entry.
        return 600 + 25 * (level - 1) + GameState.maxMpBonusTable[maxMpTier] + spirit * 25;
    }

    /**
     * Stops at level 99. Each level adds one point to every stat and one more to the growthType
     * stat, then refills HP and MP. Strength 10 with growthType 0 becomes 12, and reaching level 2
     * adds 20 to expNext.
     */
    public final void levelUp() {
        if (level < 99) {
            level++;
            expNext += 20 * (level - 1);
            switch (growthType) {
                case 0:
                    strength++;
                    break;
                case 1:
                    constitution++;
                    break;
                case 2:
                    intelligence++;
                    break;
                case 3:
                    spirit++;
                    break;
                default:
                    break;
            }
            strength++;
            constitution++;
            intelligence++;
            spirit++;
            hp = 1200 + 50 * (level - 1) + constitution * 50 + GameState.maxHpBonusTable[maxHpTier];
            mp = 600 + 25 * (level - 1) + spirit * 25 + GameState.maxMpBonusTable[maxMpTier];
        }
    }

    /**
     * The same growth and refill as levelUp, but level is neither raised nor capped, so the
     * expNext step and the refill use the current level.
     */
    public final void applyGrowth() {
        expNext += 20 * (level - 1);
        strength++;
        constitution++;
        intelligence++;
        spirit++;
        switch (growthType) {
            case 0:
                strength++;
                break;
            case 1:
                constitution++;
                break;
            case 2:
                intelligence++;
                break;
            case 3:
                spirit++;
                break;
            default:
                break;
        }
        hp = 1200 + 50 * (level - 1) + constitution * 50 + GameState.maxHpBonusTable[maxHpTier];
        mp = 600 + 25 * (level - 1) + spirit * 25 + GameState.maxMpBonusTable[maxMpTier];
    }

    /**
     * Leaves the transformed form with the small 16 by 16 boxes and the idle sequence of the
     * facing. It does nothing when the player is not transformed.
     */
    public final void revertForm() {
        if (GameState.transformed) {
            hitBox = new Hitbox(-8, -16, 16, 16);
            bodyBox = new Hitbox(-8, -16, 16, 16);
            GameState.transformed = false;
            switch (direction) {
                case 1:
                    frameIndex = 0;
                    sprite.reset(frameIndex, 0);
                    direction = 1;
                    return;
                case 2:
                    frameIndex = idleDownFrame;
                    sprite.reset(frameIndex, 0);
                    direction = 2;
                    return;
                case 3:
                    frameIndex = idleLeftFrame;
                    sprite.reset(frameIndex, 0);
                    direction = 3;
                    return;
                case 4:
                    frameIndex = idleRightFrame;
                    sprite.reset(frameIndex, 0);
                    direction = 4;
                    break;
                default:
                    break;
            }
        }
    }

    public final void advanceSpell() {
        // Tiers stop at 15, so expTable needs at least 15 entries. Leftover experience is kept,
        // and only one tier is gained per call.
        if (spellTier < 15 && spellExp >= GameState.expTable[spellTier]) {
            spellExp -= GameState.expTable[spellTier];
            spellTier++;
        }
    }

    /**
     * Raises maxHpTier from maxHpExp by the same rule as advanceSpell: one tier per call, up to
     * 15.
     */
    public final void advanceGold() {
        if (maxHpTier < 15 && maxHpExp >= GameState.expTable[maxHpTier]) {
            maxHpExp -= GameState.expTable[maxHpTier];
            maxHpTier++;
        }
    }

    /**
     * Raises maxMpTier from maxMpExp, one tier per call up to 15.
     */
    public final void advanceHp() {
        if (maxMpTier < 15 && maxMpExp >= GameState.expTable[maxMpTier]) {
            maxMpExp -= GameState.expTable[maxMpTier];
            maxMpTier++;
        }
    }

    /**
     * Raises powerTier from powerExp, which adds to getPower through powerBonusTable.
     */
    public final void advanceMp() {
        if (powerTier < 15 && powerExp >= GameState.expTable[powerTier]) {
            powerExp -= GameState.expTable[powerTier];
            powerTier++;
        }
    }

    /**
     * Raises defenseTier from defenseExp, which adds to getDefense through defenseBonusTable.
     */
    public final void advanceSpeed() {
        if (defenseTier < 15 && defenseExp >= GameState.expTable[defenseTier]) {
            defenseExp -= GameState.expTable[defenseTier];
            defenseTier++;
        }
    }

    /**
     * Raises critTier from critExp, worth 10 more crit chance per tier.
     */
    public final void advanceArmor() {
        if (critTier < 15 && critExp >= GameState.expTable[critTier]) {
            critExp -= GameState.expTable[critTier];
            critTier++;
        }
    }

    /**
     * Raises dodgeTier from dodgeExp, worth 10 more dodge chance per tier.
     */
    public final void advanceWeapon() {
        if (dodgeTier < 15 && dodgeExp >= GameState.expTable[dodgeTier]) {
            dodgeExp -= GameState.expTable[dodgeTier];
            dodgeTier++;
        }
    }

    // sets the first unset event flag; if all are set, grows the array by one set flag
    private static void expandFlags() {
        boolean found = false;
        for (int i = 0; i < GameState.eventFlags.length; i++) {
            if (!GameState.eventFlags[i]) {
                GameState.eventFlags[i] = true;
                found = true;
                break;
            }
        }
        // The replacement is one longer and fully set: three set flags become four.
        if (!found) {
            boolean[] flags = new boolean[GameState.eventFlags.length + 1];
            for (int i = 0; i < flags.length; i++) {
                flags[i] = true;
            }
            GameState.eventFlags = null;
            GameState.eventFlags = new boolean[flags.length];
            for (int i = 0; i < flags.length; i++) {
                GameState.eventFlags[i] = flags[i];
            }
            return;
        }
    }

    /**
     * Always equips onto the scene's player, whichever role it is called on. Entry kind 1, 2 or 3
     * picks the slot, the entry's four bonuses and item id overwrite that slot, and other kinds
     * change nothing.
     */
    public final void applyItemEffect(int entryIndex) {
        switch (((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).kind) {
            case 1:
                gameScene.player.firstBuffA = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).defenseBonus;
                gameScene.player.firstBuffB = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).dodgeBonus;
                gameScene.player.firstBuffC = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).critBonus;
                gameScene.player.firstBuffD = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).powerBonus;
                gameScene.player.firstBuffSlot = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).itemId;
                return;
            case 2:
                gameScene.player.secondBuffA = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).defenseBonus;
                gameScene.player.secondBuffB = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).dodgeBonus;
                gameScene.player.secondBuffC = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).critBonus;
                gameScene.player.secondBuffD = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).powerBonus;
                gameScene.player.secondBuffSlot = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).itemId;
                return;
            case 3:
                gameScene.player.thirdBuffA = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).defenseBonus;
                gameScene.player.thirdBuffB = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).dodgeBonus;
                gameScene.player.thirdBuffC = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).critBonus;
                gameScene.player.thirdBuffD = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).powerBonus;
                gameScene.player.thirdBuffSlot = ((ComposeEntry) gameScene.player.composeEntries.elementAt(entryIndex)).itemId;
                break;
            default:
                break;
        }
    }
}
