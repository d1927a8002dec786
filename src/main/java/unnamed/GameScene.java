/*
 * Runs one playable map. load() takes the player, actor array and script interpreter from
 * GameState after enterMap(this), loads shared images, picks the panel theme and music, and may
 * start a script from an enabled type-1 hitbox. Each tick() counts down the stage banner, moves
 * the camera, lets roles act, resolves melee, skill and enemy hits by box overlap, steps the
 * interpreter and spawns loot. Most of that is paused while GameState.dialogOpen is set. render()
 * draws map layers, roles, effects, HUD, panels and the fade, and handleInput() routes keys by the
 * same flags. showSmsDialog(n) starts a loading mode that closeDialog() or applyDialogReward()
 * ends.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A map scene. load() loads resources and sets the scene up. tick() advances one logic tick.
 * render() draws one frame. handleInput() handles input. unload() releases everything the scene holds.
 * Most shared state lives in static GameState fields, so only one scene can be live at a time.
 */
public final class GameScene implements Cancelable, Scene {
    /**
     * Set in load() from GameState.player.interpreter, so it is the same object render() and
     * tick() reach through player.interpreter. A running script blocks player movement in
     * handleInput(), hides the HUD and menu label in render(), and stops load() from starting a
     * hitbox script.
     */
    public ScriptInterpreter interpreter;
    public Role player;
    /**
     * The same array object as GameState.actors. sortRolesByY reorders it in place on every
     * unpaused tick, so an index into it is only valid until the next sort. This is why
     * ScreenEffects.focusIndex is recomputed after each sort.
     */
    Role[] roles;
    String stageName;
    /**
     * Selects the panel tile and the two theme colours in load(). Values 0 to 3 each have their
     * own set, and anything else uses the case-0 set. It has to be assigned before load() runs,
     * because the panel image is loaded there and nowhere else.
     */
    int uiTheme;
    /**
     * Banner counter in ticks. load() sets it to 20 for a long stage name and 0 otherwise. tick()
     * lowers it by one while it is 0 or more. Once it is negative, handleInput() starts accepting
     * keys and render() stops drawing the stage-name panel.
     */
    public int countdown;
    /**
     * Chooses the map music in load(). Values 1 to 6 set GameState.startMusicPath. Any other value
     * leaves whatever path that static field already held, so the previous map's track plays
     * again.
     */
    public int musicIndex;
    private Image minimapImage;
    private boolean hudEnabled = true;
    /**
     * Maps resource path to Image for loadImage. An image requested twice during one scene is
     * loaded once, and every caller gets the same instance. unload() clears the table and sets it
     * to null.
     */
    private Hashtable imageCache = new Hashtable();
    private Image redMaskImage;
    /**
     * Built lazily from panelTile, in load() or in render() when the popup state is shown and no
     * panel exists. closeDialog(), applyDialogReward() and unload() set it to null, so the next
     * popup starts with a fresh CraftPanel.
     */
    CraftPanel popupMenu;
    int[] minimapLines;
    /**
     * Replaced with a new LootDrop on every load(). tick() reads its counters to spawn pickups
     * while active is set, and render() draws the ripple at dropX/dropY.
     */
    LootDrop lootDrop;
    /**
     * Holds Notice objects added by addMessage. addMessage trims it to three entries, and render()
     * removes each one once its lifetime reaches 0 or below.
     */
    private Vector textLog = new Vector();
    private Image hudFrame;
    AnimationPlayer portraitAnim;
    /**
     * Frame index handed to portraitAnim. tick() sets it to 1 and resets the animation when an
     * enemy box touches the player. render() puts it back to 0 after the last frame of that
     * animation is drawn.
     */
    int portraitFrame = 0;
    private Image skillBar;
    private Image bossBarIcon;
    private Image skillIcons;
    private Image panelTile;
    public static boolean sceneActive = false;
    public Image backgroundImage;
    public Image scrollImage;
    /**
     * Horizontal offset of the scrolling strip, in pixels. It is 0 or negative, and it changes
     * once per rendered frame, not once per tick.
     */
    int scrollOffset;
    int pendingCount;
    Image goldIcon;
    /**
     * Dialog built by showSmsDialog. While loadingMode is set, handleInput() feeds it the frame
     * count and render() draws it over a full-screen panel.
     */
    private SmsDialog loadingScreen;
    /**
     * When true, tick() does nothing, handleInput() only drives loadingScreen, and render() draws
     * only the panel background and the dialog. closeDialog() and applyDialogReward() clear it.
     */
    private boolean loadingMode;
    /**
     * Dialog kind passed to showSmsDialog. closeDialog() and applyDialogReward() switch on it, and
     * neither resets it, so it keeps the last value until the next showSmsDialog call.
     */
    private int loadingKind = 0;
    /**
     * load() calls centerOn and getHitboxes on this without a null check, so it must be assigned
     * before load() runs. Its offsetX/offsetY turn map coordinates into screen coordinates for
     * every world-space draw in render().
     */
    Position camera;
    /**
     * Created in load(). While it is unfinished, tick() and handleInput() return early. render()
     * sets it to null on the first frame it reports finished.
     */
    FadeEffect fadeEffect;
    DialogBox overlay;
    
    /**
     * Input is checked in a fixed order, and the first gate that applies stops the call: an
     * unfinished fade, loading mode, and the stage banner. After those, input goes to the
     * CraftPanel when the popup is fully open. Otherwise it goes to the player and overlay. The
     * death check at the end runs whatever branch was taken.
     */
    public final void handleInput() {
        if (this.fadeEffect != null && !this.fadeEffect.isFinished()) {
            return;
        }
        if (this.loadingMode) {
            if (this.loadingScreen != null) {
                // GameState.frameCount is handed over and then set to 0, so each accumulated count
                // reaches the dialog once.
                this.loadingScreen.update(GameState.frameCount);
            }
            GameState.frameCount = 0;
            return;
        }
        // countdown is 0 or more while the stage-name banner shows. It drops below 0 only after
        // tick() has ticked it past zero.
        if (this.countdown >= 0) {
            return;
        }
        // The menu-key branch below sets popupOpen and dialogOpen together. From the next call on,
        // every key goes to the CraftPanel until closeDialog() or applyDialogReward() clears both
        // flags.
        if (GameState.popupOpen && this.countdown < 0 && GameState.dialogOpen) {
            if (this.popupMenu != null) {
                this.popupMenu.update(this);
            }
        }
        else {
            if (!GameState.dialogOpen) {
                // The player moves only when no dialog is open, no ScreenEffects view is visible
                // and no script is running. This keeps scripted scenes and camera effects from
                // being interrupted by walking.
                if (this.player != null && !ScreenEffects.visible && !this.interpreter.isRunning()) {
                    this.player.update();
                }
                if (this.overlay != null) {
                    this.overlay.handleKey();
                }
            }
            // overlay is created in load() and set to null in unload(), so this line assumes
            // load() has run first.
            if (!this.overlay.isOpen()) {
                if (Screen.getInstance().isKeyDown(262144)) {
                    this.interpreter.isRunning();
                }
                else if (Screen.getInstance().isKeyDown(131072) && !this.interpreter.isRunning()) {
                    // Music stops while the popup is up. closeDialog() and applyDialogReward()
                    // restart GameState.startMusicPath when music is on.
                    if (MainMenuScreen.musicOn) {
                        Screen.getInstance().stopMusic();
                    }
                    GameState.popupOpen = true;
                    GameState.dialogOpen = true;
                    // popupKind is set to 1 here. render() then shows the CraftPanel branch,
                    // because the popup is open, the banner has ended and dialogOpen is set.
                    GameState.popupKind = 1;
                }
            }
        }
        // Death is handled once the player's animation is on its death frame (set by Role.onTick
        // at hp <= 0).
        if (this.player != null && this.player.hp <= 0 && this.player.frameIndex == this.player.dieFrame) {
            GameState.storyEnded = false;
            // Scene id 8 is also where closeDialog() goes for dialog kind 8. storyEnded is cleared
            // first in both places.
            SceneManager.instance.changeScene((byte)8, true);
        }
    }
    
    /**
     * Preconditions: camera and stageName are set, and uiTheme and musicIndex hold their intended
     * values. The call to enterMap(this) comes before GameState.player and GameState.actors are
     * read. Shared images go into static GameState fields that unload() later sets to null. Most
     * of them pass through the scene's cache, so a repeated path is loaded once.
     */
    public final void load() {
        GameScene.sceneActive = true;
        this.overlay = new DialogBox();
        GameState.getInstance().enterMap(this);
        this.player = GameState.player;
        this.interpreter = GameState.player.interpreter;
        this.roles = GameState.actors;
        for (int i = 0; i < this.roles.length; ++i) {
            // Animated roles get a new sprite player from their own path and directory, plus an
            // effect animation from one fixed file. Still roles get an Image through the cache, so
            // roles with the same spritePath share one Image. If the load fails, image is left
            // null.
            if (this.roles[i].useAnimation) {
                this.roles[i].sprite = new AnimationPlayer(this.roles[i].spritePath, this.roles[i].spriteDir);
                this.roles[i].effectAnimation = new AnimationPlayer("/roleAndMap/biaoqingpaopao.ani", "/roleAndMap/");
            }
            else {
                try {
                    this.roles[i].image = this.loadImage(this.roles[i].spritePath);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The fade effect blocks tick() and handleInput() until it finishes, and render() drops it once
        // it is done.
        this.fadeEffect = new FadeEffect(0, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
        // Number and marker images shared through GameState. They are loaded once per scene here
        // and set to null in unload(), so other code can use them only between load() and
        // unload().
        GameState.lostHpNumbers = this.loadImage("/roleAndMap/numLostHp.ps");
        GameState.critNumbers = this.loadImage("/roleAndMap/numBlastHit.ps");
        GameState.playerLostHpNumbers = this.loadImage("/roleAndMap/myselfLostHp.ps");
        GameState.dodgeImage = this.loadImage("/roleAndMap/shangbi.ps");
        GameState.playerHpNumbers = this.loadImage("/roleAndMap/myselfHp.ps");
        GameState.playerMpNumbers = this.loadImage("/roleAndMap/myselfSp.ps");
        GameState.immuneImage = this.loadImage("/roleAndMap/wuxiao.ps");
        GameState.levelUpImage = this.loadImage("/roleAndMap/levelUp.ps");
        GameState.itemIcons = this.loadImage("/roleAndMap/item.ps");
        GameState.pickupShadow = this.loadImage("/roleAndMap/xiaoyingzi.ps");
        GameState.cornerImage = this.loadImage("/ui/kuang.ps");
        GameState.digitsImage = this.loadImage("/ui/ui4.ps");
        GameState.effectImage = this.loadImage("/ui/ui10.ps");
        this.goldIcon = this.loadImage("/ui/ui16.ps");
        this.hudFrame = this.loadImage("/ui/ui41.ps");
        // The portrait animation is drawn at the screen origin in the HUD and switched to frame 1
        // when the player is hit.
        this.portraitAnim = new AnimationPlayer("/ui/uitouxiang.ani", "/ui/");
        this.skillBar = this.loadImage("/ui/ui26.ps");
        this.bossBarIcon = this.loadImage("/ui/ui33.ps");
        GameState.itemImage = this.loadImage("/ui/props.ps");
        GameState.skillImage = this.loadImage("/ui/jinengtupiao.ps");
        this.skillIcons = this.loadImage("/ui/ui38.ps");
        try {
            // The uiTheme picks the panel background tile and two colours: GameState.outlineColor, used
            // as the text outline colour, and the craft-panel highlight. Any value outside 0 to 3
            // falls back to the same values as case 0.
            switch (this.uiTheme) {
                case 0: {
                    GameState.panelImage = this.loadImage("/ui/bk1.ps");
                    // panelTile is loaded directly rather than through loadImage. It keeps the
                    // untinted image for the CraftPanel, while GameState.panelImage is replaced by
                    // a tinted copy below.
                    this.panelTile = Collision.loadImage("/ui/bk1.ps");
                    GameState.outlineColor = 8654030;
                    CraftPanel.highlightColor = 12674547;
                    break;
                }
                case 1: {
                    GameState.panelImage = this.loadImage("/ui/bk2.ps");
                    this.panelTile = Collision.loadImage("/ui/bk2.ps");
                    GameState.outlineColor = 2593949;
                    CraftPanel.highlightColor = 10934767;
                    break;
                }
                case 2: {
                    GameState.panelImage = this.loadImage("/ui/bk4.ps");
                    this.panelTile = Collision.loadImage("/ui/bk4.ps");
                    GameState.outlineColor = 1468891;
                    CraftPanel.highlightColor = 6663927;
                    break;
                }
                case 3: {
                    GameState.panelImage = this.loadImage("/ui/bk3.ps");
                    this.panelTile = Collision.loadImage("/ui/bk3.ps");
                    GameState.outlineColor = 11473683;
                    CraftPanel.highlightColor = 14787173;
                    break;
                }
                default: {
                    GameState.panelImage = this.loadImage("/ui/bk1.ps");
                    this.panelTile = Collision.loadImage("/ui/bk1.ps");
                    CraftPanel.highlightColor = 12674547;
                    GameState.outlineColor = 8654030;
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The tinted result replaces GameState.panelImage. drawPanel() and the loading-mode
        // background tile this version.
        GameState.panelImage = ImageTinter.getInstance().tintWith(GameState.panelImage, 1879048192);
        if (this.hudEnabled) {
            // A 30x30 image filled with colour 0 and then passed through tintWith. render() draws
            // it as the minimap background at the top right, but only when there is no
            // backgroundImage.
            this.minimapImage = Image.createImage(30, 30);
            final Graphics graphics = this.minimapImage.getGraphics();
            graphics.setColor(0);
            graphics.fillRect(0, 0, 30, 30);
            this.minimapImage = ImageTinter.getInstance().tintWith(this.minimapImage, -805306368);
        }
        // A 30x30 square filled with 16711680 and tinted. render() tiles it over the whole screen
        // while hp is at or below a third of the maximum.
        this.redMaskImage = Image.createImage(30, 30);
        final Graphics redGraphics = this.redMaskImage.getGraphics();
        redGraphics.setColor(16711680);
        redGraphics.fillRect(0, 0, 30, 30);
        this.redMaskImage = ImageTinter.getInstance().tintWith(this.redMaskImage, 805306368);
        switch (this.musicIndex) {
            case 1: {
                GameState.startMusicPath = "/music/sea.mid";
                break;
            }
            case 2: {
                GameState.startMusicPath = "/music/sky.mid";
                break;
            }
            case 3: {
                GameState.startMusicPath = "/music/glass.mid";
                break;
            }
            case 4: {
                GameState.startMusicPath = "/music/hole.mid";
                break;
            }
            case 5: {
                GameState.startMusicPath = "/music/city.mid";
                break;
            }
            case 6: {
                GameState.startMusicPath = "/music/boss.mid";
                break;
            }
        }
        // Music is always stopped, even when musicIndex left the path unchanged, so the track
        // restarts from the beginning on each load() when music is on.
        Screen.getInstance().stopMusic();
        if (MainMenuScreen.musicOn) {
            Screen.getInstance().playMusic(GameState.startMusicPath, -1);
        }
        // Per-map resets: a new LootDrop, a fresh one-element eventFlags array, and bossHp 0. With
        // bossHp at 0, render() hides the boss bar until something raises bossHp.
        this.lootDrop = new LootDrop();
        GameState.eventFlags = new boolean[1];
        GameState.bossHp = 0;
        // A CraftPanel that survived from an earlier load() is reused. After unload() the field is
        // null, so a new one is built.
        if (this.popupMenu == null) {
            this.popupMenu = new CraftPanel(this.panelTile);
        }
        GameState.inMenu = false;
        // A stage name of one character or fewer skips the 20-tick banner. For a longer name, the
        // banner sets dialogOpen, which pauses the gameplay in tick() until the countdown runs
        // out.
        if (this.stageName.length() <= 1) {
            this.countdown = 0;
            GameState.dialogOpen = false;
        }
        else {
            this.countdown = 20;
            GameState.dialogOpen = true;
        }
        GameState.getInstance().loadActiveFlag();
        // The sort runs before the first frame so roles are already in posY draw order. The camera
        // is centred on the player so the first frame starts at the player's position.
        this.sortRolesByY(this.roles);
        this.camera.centerOn(this.player.posX, this.player.posY);
        // Only when no script is running: the hitboxes are scanned in order, and the first one
        // that is enabled with type 1 starts the interpreter at its targetIndex. Screen is paused
        // and keys are cleared so no key pressed during loading reaches the script.
        if (!this.interpreter.isRunning()) {
            final int count = this.camera.getHitboxes().length;
            for (int j = 0; j < count; ++j) {
                final Hitbox hitbox = this.camera.getHitboxes()[j];
                if (hitbox.enabled && hitbox.type == 1) {
                    this.interpreter.start(hitbox.targetIndex);
                    Screen.getInstance().setPaused(true);
                    Screen.getInstance().clearKeys();
                    return;
                }
            }
        }
    }
    
    /**
     * Order of steps: loading mode stops everything, and the banner countdown runs even during the
     * fade. The fade then stops everything else, and the camera still moves while a dialog is
     * open. Past the dialog gate come role updates and the sort, the invulnerability countdown,
     * player melee, skill boxes, enemy hits, the interpreter step and loot spawning.
     */
    public final void tick() {
        if (this.loadingMode) {
            return;
        }
        // This runs before the fade check, so the banner keeps counting while the fade plays. A
        // countdown that starts at 20 reaches -1 after 21 ticks.
        if (this.countdown >= 0) {
            if (this.countdown == 0) {
                GameState.dialogOpen = false;
            }
            --this.countdown;
        }
        if (this.fadeEffect != null && !this.fadeEffect.isFinished()) {
            return;
        }
        // Camera priority: the role at ScreenEffects.focusIndex while sceneBlocked, then the
        // ScreenEffects point while visible, then the player. This runs before the dialog gate, so
        // the camera keeps following while a dialog is open.
        if (this.camera != null && this.player != null) {
            if (ScreenEffects.sceneBlocked) {
                this.camera.centerOn(this.roles[ScreenEffects.focusIndex].posX, this.roles[ScreenEffects.focusIndex].posY);
            }
            else if (ScreenEffects.visible) {
                this.camera.centerOn(ScreenEffects.curX, ScreenEffects.curY);
            }
            else {
                this.camera.centerOn(this.player.posX, this.player.posY);
            }
        }
        // Everything below, including interpreter.update, is frozen while a dialog or banner holds
        // dialogOpen.
        if (GameState.dialogOpen) {
            return;
        }
        if (this.roles != null) {
            for (int i = 0; i < this.roles.length; ++i) {
                // Each role acts in the current array order. The sort comes after all moves, so
                // render() draws the positions reached this tick in posY order.
                this.roles[i].onTick(this);
            }
            this.sortRolesByY(this.roles);
        }
        // While invulnerableTicks is above 0, enemy hits on the player are skipped further down. It
        // serves as a short invulnerability window, which applyDialogReward sets to 20 ticks.
        if (GameState.invulnerableTicks > 0) {
            GameState.invulnerableTicks--;
        }
        final short[] hitBox;
        // In the transformed form, the player's secondary hit box is used for attacks.
        if (GameState.transformed) {
            hitBox = this.player.findSecondaryHitBox(1);
        }
        else {
            hitBox = this.player.findHitBox(1);
        }
        // Player's melee attack against enemies
        if (hitBox != null) {
            for (int j = 0; j < this.roles.length; ++j) {
                // Targets must be active roleType-2 roles with hp 0 or more, not hidden,
                // attackable and with a kind-2 box. Damage is applied on every tick the boxes
                // overlap, and each overlapping enemy is hit in the same tick.
                if (this.roles[j].active && this.roles[j].hp >= 0) {
                    if (this.roles[j].roleType != 2) {
                        continue;
                    }
                    if (this.roles[j].hidden) {
                        continue;
                    }
                    if (!this.roles[j].attackable) {
                        continue;
                    }
                    final short[] targetBox;
                    if ((targetBox = this.roles[j].findHitBox(2)) == null) {
                        continue;
                    }
                    if (!Collision.overlaps(hitBox[0], hitBox[1], hitBox[2], hitBox[3], targetBox[0], targetBox[1], targetBox[2], targetBox[3])) {
                        continue;
                    }
                    // About a 10% chance per hit to restore MP or HP, depending on sideOffset.
                    // Streaks of 5 to 9 restore 1/20 of the maximum, and streaks of 10 or more
                    // restore 1/10. For example, a max MP of 200 with a streak of 7 restores 10.
                    // The result is capped at the maximum.
                    if (Collision.random(0, 1000) % 100 < 10 && !GameState.transformed) {
                        if (this.player.sideOffset == 0) {
                            if (this.player.sideATimer >= 5 && this.player.sideATimer < 10) {
                                this.player.mp += this.player.getMaxMp() / 20;
                                GameState.floatTextList.addElement(new FloatText(this.player.posX, this.player.posY - 40, this.player.getMaxMp() / 20, 7));
                            }
                            else if (this.player.sideATimer >= 10) {
                                this.player.mp += this.player.getMaxMp() / 10;
                                GameState.floatTextList.addElement(new FloatText(this.player.posX, this.player.posY - 40, this.player.getMaxMp() / 10, 7));
                            }
                            if (this.player.mp > this.player.getMaxMp()) {
                                this.player.mp = this.player.getMaxMp();
                            }
                        }
                        else {
                            if (this.player.sideBTimer >= 5 && this.player.sideBTimer < 10) {
                                this.player.hp += this.player.getMaxHp() / 20;
                                GameState.floatTextList.addElement(new FloatText(this.player.posX, this.player.posY - 40, this.player.getMaxHp() / 20, 6));
                            }
                            else if (this.player.sideBTimer >= 10) {
                                this.player.hp += this.player.getMaxHp() / 10;
                                GameState.floatTextList.addElement(new FloatText(this.player.posX, this.player.posY - 40, this.player.getMaxHp() / 10, 6));
                            }
                            if (this.player.hp > this.player.getMaxHp()) {
                                this.player.hp = this.player.getMaxHp();
                            }
                        }
                    }
                    // In the transformed form, enemies of category 2 or 3 are turned to face the player.
                    // Directions 1/2 and 3/4 are opposite pairs. Each enemy's animation restarts
                    // on its matching frame.
                    if (GameState.transformed && (this.roles[j].enemyType == 2 || this.roles[j].enemyType == 3)) {
                        switch (this.player.direction) {
                            case 1: {
                                this.roles[j].direction = 2;
                                this.roles[j].frameIndex = this.roles[j].hurtFrameA;
                                break;
                            }
                            case 2: {
                                this.roles[j].direction = 1;
                                this.roles[j].frameIndex = this.roles[j].hurtFrameB;
                                break;
                            }
                            case 3: {
                                this.roles[j].direction = 4;
                                this.roles[j].frameIndex = this.roles[j].hurtFrameD;
                                break;
                            }
                            case 4: {
                                this.roles[j].direction = 3;
                                this.roles[j].frameIndex = this.roles[j].hurtFrameC;
                                break;
                            }
                        }
                        this.roles[j].sprite.reset(this.roles[j].frameIndex, 0);
                    }
                    // Damage is the player's damage adjusted by up to 20% either way. For example,
                    // a damage of 100 gives 80 to 120, and the transformed form multiplies that by 1.5.
                    int damage = this.player.damage + this.player.damage * Collision.random(-20, 20) / 100;
                    if (GameState.transformed) {
                        damage = damage * 3 / 2;
                    }
                    // Critical chance is getCritChance() per mille, capped at 900, so at most about
                    // 90%. A critical deals 1.5x the damage. The float-text kind changes between 2
                    // (critical) and 3 (normal).
                    if (Collision.random(0, 10000) % 1000 <= ((this.player.getCritChance() >= 900) ? 900 : this.player.getCritChance())) {
                        // Example: a rolled damage of 90 becomes 90 * 3 / 2 = 135 on a critical.
                        // The same value is used for the hp loss and the float text.
                        this.roles[j].hp -= damage * 3 / 2;
                        // Enemies with enemyType 4 or 6 show their float text 150 px left of posX.
                        // All other enemies show it at posX, 40 px above posY in both cases.
                        if (this.roles[j].enemyType == 4 || this.roles[j].enemyType == 6) {
                            GameState.floatTextList.addElement(new FloatText(this.roles[j].posX - 150, this.roles[j].posY - 40, damage * 3 / 2, 2));
                        }
                        else {
                            GameState.floatTextList.addElement(new FloatText(this.roles[j].posX, this.roles[j].posY - 40, damage * 3 / 2, 2));
                        }
                    }
                    else {
                        this.roles[j].hp -= damage;
                        if (this.roles[j].enemyType == 4 || this.roles[j].enemyType == 6) {
                            GameState.floatTextList.addElement(new FloatText(this.roles[j].posX - 150, this.roles[j].posY - 40, damage, 3));
                        }
                        else {
                            GameState.floatTextList.addElement(new FloatText(this.roles[j].posX, this.roles[j].posY - 40, damage, 3));
                        }
                    }
                    int sparkStyle;
                    if (!GameState.transformed) {
                        // The hit-spark style is picked from the attack-animation frame range the
                        // player is in. directionFrames rows 0/4, 1/5 and 2/6 pair two ranges per
                        // style, with column 0 as the first frame and column 3 as the last. Fast
                        // mode always uses style 6.
                        if ((this.player.frameIndex >= this.player.directionFrames[0][0] && this.player.frameIndex <= this.player.directionFrames[0][3]) || (this.player.frameIndex >= this.player.directionFrames[4][0] && this.player.frameIndex <= this.player.directionFrames[4][3])) {
                            if (Collision.random(0, 100) % 2 == 0) {
                                sparkStyle = 2;
                            }
                            else {
                                sparkStyle = 3;
                            }
                        }
                        else if ((this.player.frameIndex >= this.player.directionFrames[1][0] && this.player.frameIndex <= this.player.directionFrames[1][3]) || (this.player.frameIndex >= this.player.directionFrames[5][0] && this.player.frameIndex <= this.player.directionFrames[5][3])) {
                            if (Collision.random(0, 100) % 2 == 0) {
                                sparkStyle = 4;
                            }
                            else {
                                sparkStyle = 5;
                            }
                        }
                        else if ((this.player.frameIndex >= this.player.directionFrames[2][0] && this.player.frameIndex <= this.player.directionFrames[2][3]) || (this.player.frameIndex >= this.player.directionFrames[6][0] && this.player.frameIndex <= this.player.directionFrames[6][3])) {
                            sparkStyle = 6;
                        }
                        else {
                            sparkStyle = 1;
                        }
                    }
                    else {
                        sparkStyle = 6;
                    }
                    // The spark is placed at the centre of the target box, x + width / 2 and y +
                    // height / 2, in map coordinates. render() subtracts the camera offset when
                    // drawing it.
                    GameState.sparkList.addElement(new HitSpark(targetBox[0] + targetBox[2] / 2, targetBox[1] + targetBox[3] / 2, sparkStyle));
                    // Only enemies still at hp 0 or more with enemyType 2 or 3 are pushed back.
                    // The push of 16 px is applied only if tryMove allows it. Example: in the
                    // transformed form, a player facing direction 1 turns the enemy to direction
                    // 2, so the enemy then moves 16 px up in y.
                    if (this.roles[j].hp >= 0) {
                        if (this.roles[j].enemyType != 2) {
                            if (this.roles[j].enemyType != 3) {
                                continue;
                            }
                        }
                        // Knock the enemy back along its facing direction
                        switch (this.roles[j].direction) {
                            case 1: {
                                if (this.roles[j].tryMove(0, 16)) {
                                    this.roles[j].posY += 16;
                                }
                                break;
                            }
                            case 2: {
                                if (this.roles[j].tryMove(0, -16)) {
                                    this.roles[j].posY -= 16;
                                }
                                break;
                            }
                            case 3: {
                                if (this.roles[j].tryMove(16, 0)) {
                                    this.roles[j].posX += 16;
                                }
                                break;
                            }
                            case 4: {
                                if (this.roles[j].tryMove(-16, 0)) {
                                    this.roles[j].posX -= 16;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Skill effect collision box: the first of five boxes that is flagged active
        final Role attacker = this.player;
        short[] skillBox;
        // While castTimer is positive, the skill animation's boxes 0 to 4 are checked in order. The
        // first one whose flag element [4] is 1 becomes the active damage box.
        if (attacker.castTimer > 0) {
            short[] box;
            if ((box = attacker.castAnimation.getCollisionBox(attacker.castFrame, 0, attacker.posX, attacker.posY)) != null && box[4] == 1) {
                skillBox = box;
            }
            else if ((box = attacker.castAnimation.getCollisionBox(attacker.castFrame, 1, attacker.posX, attacker.posY)) != null && box[4] == 1) {
                skillBox = box;
            }
            else if ((box = attacker.castAnimation.getCollisionBox(attacker.castFrame, 2, attacker.posX, attacker.posY)) != null && box[4] == 1) {
                skillBox = box;
            }
            else if ((box = attacker.castAnimation.getCollisionBox(attacker.castFrame, 3, attacker.posX, attacker.posY)) != null && box[4] == 1) {
                skillBox = box;
            }
            else if ((box = attacker.castAnimation.getCollisionBox(attacker.castFrame, 4, attacker.posX, attacker.posY)) != null && box[4] == 1) {
                skillBox = box;
            }
            else {
                skillBox = null;
            }
        }
        else {
            skillBox = null;
        }
        if (skillBox != null) {
            for (int k = 0; k < this.roles.length; ++k) {
                if (this.roles[k].active && this.roles[k].hp >= 0) {
                    if (this.roles[k].roleType != 2) {
                        continue;
                    }
                    if (this.roles[k].hidden) {
                        continue;
                    }
                    if (!this.roles[k].attackable) {
                        continue;
                    }
                    final short[] targetBox;
                    if ((targetBox = this.roles[k].findHitBox(2)) == null) {
                        continue;
                    }
                    if (!Collision.overlaps(skillBox[0], skillBox[1], skillBox[2], skillBox[3], targetBox[0], targetBox[1], targetBox[2], targetBox[3])) {
                        continue;
                    }
                    // Skill damage comes from skillPower at the player's spellTier, plus a random
                    // value from -10 to +10. It uses the same critical roll as melee, but has no
                    // knockback and no heal.
                    final int skillDamage = GameState.skillPower[this.player.spellTier] + Collision.random(-10, 10);
                    if (Collision.random(0, 10000) % 1000 <= ((this.player.getCritChance() >= 900) ? 900 : this.player.getCritChance())) {
                        this.roles[k].hp -= skillDamage * 3 / 2;
                        if (this.roles[k].enemyType == 4 || this.roles[k].enemyType == 6) {
                            GameState.floatTextList.addElement(new FloatText(this.roles[k].posX - 150, this.roles[k].posY - 40, skillDamage * 3 / 2, 2));
                        }
                        else {
                            GameState.floatTextList.addElement(new FloatText(this.roles[k].posX, this.roles[k].posY - 40, skillDamage * 3 / 2, 2));
                        }
                    }
                    else {
                        this.roles[k].hp -= skillDamage;
                        if (this.roles[k].enemyType == 4 || this.roles[k].enemyType == 6) {
                            GameState.floatTextList.addElement(new FloatText(this.roles[k].posX - 150, this.roles[k].posY - 40, skillDamage, 3));
                        }
                        else {
                            GameState.floatTextList.addElement(new FloatText(this.roles[k].posX, this.roles[k].posY - 40, skillDamage, 3));
                        }
                    }
                    // Skill hits always use spark style 6. The hit repeats on every tick the box
                    // stays flagged and overlapping, while castTimer is above 0.
                    GameState.sparkList.addElement(new HitSpark(targetBox[0] + targetBox[2] / 2, targetBox[1] + targetBox[3] / 2, 6));
                }
            }
        }
        final short[] bodyBox;
        if (GameState.transformed) {
            bodyBox = this.player.findSecondaryHitBox(2);
        }
        else {
            bodyBox = this.player.findHitBox(2);
        }
        // Enemy attacks against the player
        if (bodyBox != null) {
            // invulnerableTicks is checked before every role, but nothing in the loop changes it.
            // Every overlapping enemy therefore hits the player in the same tick unless the window
            // was already open.
            for (int i = 0; i < this.roles.length && GameState.invulnerableTicks <= 0; ++i) {
                // enemyType-1 enemies can still hit the player at hp 0 or below. All other enemies
                // must have hp above 0.
                if (this.roles[i].active && (this.roles[i].hp > 0 || this.roles[i].enemyType == 1)) {
                    if (this.roles[i].roleType != 2) {
                        continue;
                    }
                    if (this.roles[i].hidden) {
                        continue;
                    }
                    if (!this.roles[i].attackable) {
                        continue;
                    }
                    final short[] attackBox;
                    if ((attackBox = this.roles[i].findHitBox(1)) == null) {
                        continue;
                    }
                    if (!Collision.overlaps(bodyBox[0], bodyBox[1], bodyBox[2], bodyBox[3], attackBox[0], attackBox[1], attackBox[2], attackBox[3])) {
                        continue;
                    }
                    // The portrait plays its hit animation from frame 1, and a style-0 spark is
                    // placed at the centre of the player's box. Both happen before the dodge roll,
                    // so a dodged hit shows them as well.
                    this.portraitFrame = 1;
                    this.portraitAnim.reset(this.portraitFrame, 0);
                    GameState.sparkList.addElement(new HitSpark(bodyBox[0] + bodyBox[2] / 2, bodyBox[1] + bodyBox[3] / 2, 0));
                    // Dodge chance is getDodgeChance() per mille, capped at 800. Otherwise damage is
                    // attackDamage minus getDefense(), with a floor of 0. For example, 50 - 35 gives 15.
                    // A result of 0 shows the same marker as a dodge.
                    if (Collision.random(0, 10000) % 1000 <= ((this.player.getDodgeChance() >= 800) ? 800 : this.player.getDodgeChance())) {
                        GameState.floatTextList.addElement(new FloatText(this.player.posX, this.player.posY - 40, 0, 1));
                    }
                    else {
                        final int damageTaken = this.roles[i].attackDamage - this.player.getDefense() >= 0 ? this.roles[i].attackDamage - this.player.getDefense() : 0;
                        if (damageTaken > 0) {
                            this.player.hp -= damageTaken;
                            GameState.floatTextList.addElement(new FloatText(this.player.posX, this.player.posY - 40, damageTaken, 4));
                        }
                        else {
                            GameState.floatTextList.addElement(new FloatText(this.player.posX, this.player.posY - 40, 0, 1));
                        }
                    }
                }
            }
        }
        if (this.player != null) {
            // The interpreter steps once per unpaused tick, after combat, so scripts see this
            // tick's hp values.
            this.player.interpreter.update(this);
        }
        // Each counter that is still above zero spawns one pickup per tick and lowers remaining.
        // When remaining reaches 0 or below, the effect ends. The pickups with ids 22 to 24 divide
        // by loot fields, so the divisors (expPieceCount, goldPieceCount, skillPointPieceCount) have to be nonzero
        // whenever their counter is positive.
        if (this.lootDrop != null && this.lootDrop.active) {
            // At most one pickup per counter is spawned each tick, so up to six in one tick, and
            // each one lowers remaining. remaining must equal the sum of the counters for the drop
            // to end when they run out. Item pickups carry the value 1.
            if (this.lootDrop.itemCountA > 0) {
                --this.lootDrop.itemCountA;
                --this.lootDrop.remaining;
                GameState.pickupList.addElement(new Pickup(this.lootDrop.itemA, this.lootDrop.dropX, this.lootDrop.dropY, 1));
            }
            if (this.lootDrop.itemCountB > 0) {
                --this.lootDrop.itemCountB;
                --this.lootDrop.remaining;
                GameState.pickupList.addElement(new Pickup(this.lootDrop.itemB, this.lootDrop.dropX, this.lootDrop.dropY, 1));
            }
            if (this.lootDrop.itemCountC > 0) {
                --this.lootDrop.itemCountC;
                --this.lootDrop.remaining;
                GameState.pickupList.addElement(new Pickup(this.lootDrop.itemC, this.lootDrop.dropX, this.lootDrop.dropY, 1));
            }
            if (this.lootDrop.expPieces > 0) {
                --this.lootDrop.expPieces;
                --this.lootDrop.remaining;
                // Integer division splits the total. expTotal 100 over an expPieceCount of 4 gives
                // pieces of 25, while 10 over 3 gives 3 each, so only 9 is handed out.
                GameState.pickupList.addElement(new Pickup(22, this.lootDrop.dropX, this.lootDrop.dropY, this.lootDrop.expTotal / this.lootDrop.expPieceCount));
            }
            if (this.lootDrop.goldPieces > 0) {
                --this.lootDrop.goldPieces;
                --this.lootDrop.remaining;
                GameState.pickupList.addElement(new Pickup(23, this.lootDrop.dropX, this.lootDrop.dropY, this.lootDrop.goldTotal / this.lootDrop.goldPieceCount));
            }
            if (this.lootDrop.skillPointPieces > 0) {
                --this.lootDrop.skillPointPieces;
                --this.lootDrop.remaining;
                GameState.pickupList.addElement(new Pickup(24, this.lootDrop.dropX, this.lootDrop.dropY, this.lootDrop.skillPointTotal / this.lootDrop.skillPointPieceCount));
            }
            if (this.lootDrop.remaining <= 0) {
                this.lootDrop.active = false;
            }
        }
    }
    
    /**
     * Loading mode draws only a full-screen panel and the dialog. Otherwise, drawn back to front:
     * background, scroll strip, map back layer, roleType 5, enemyType-1 enemies, the loot ripple,
     * pickups, the other roles in posY order, effect lists, map front, roleType 8 and 3, the
     * flying player, screen effects, sparks, bullets, float text, the low-hp mask, roleType 10,
     * fade bars, HUD, panels or popup, and the fade.
     */
    public final void render(final Graphics graphics) {
        if (this.loadingMode) {
            final Image face = GameState.cornerImage;
            final int width = Screen.getInstance().getWidth();
            final int height = Screen.getInstance().getHeight();
            graphics.setClip(0, 0, width, height);
            // Tiles GameState.panelImage over the screen. The extra tile per axis covers the
            // remainder: a width of 240 with 32 px tiles draws 240 / 32 + 1 = 8 columns, which is
            // 256 px. The clip cuts off the overflow.
            for (int i = 0; i < width / GameState.panelImage.getWidth() + 1; ++i) {
                for (int j = 0; j < height / GameState.panelImage.getHeight() + 1; ++j) {
                    graphics.drawImage(GameState.panelImage, i * GameState.panelImage.getWidth(), j * GameState.panelImage.getHeight(), 20);
                }
            }
            // Two one-pixel frames, then the corner image in all four corners. The corners use
            // Sprite transforms TRANS_NONE, TRANS_ROT90, TRANS_ROT180 and TRANS_ROT270, with
            // anchors TOP|LEFT, TOP|RIGHT, BOTTOM|RIGHT and BOTTOM|LEFT, so each corner sits
            // inside the screen edge. drawPanel() uses the same steps.
            graphics.setColor(398099);
            graphics.drawRect(0, 0, width - 1, height - 1);
            graphics.setColor(251, 189, 106);
            graphics.drawRect(1, 1, width - 3, height - 3);
            graphics.drawRegion(face, 0, 0, face.getWidth(), face.getHeight(), 0, 0, 0, 20);
            graphics.drawRegion(face, 0, 0, face.getWidth(), face.getHeight(), 5, width, 0, 24);
            graphics.drawRegion(face, 0, 0, face.getWidth(), face.getHeight(), 3, width, height, 40);
            graphics.drawRegion(face, 0, 0, face.getWidth(), face.getHeight(), 6, 0, height, 36);
            graphics.setClip(0, 0, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
            if (this.loadingScreen != null) {
                this.loadingScreen.render(graphics);
            }
            return;
        }
        if (this.backgroundImage != null) {
            graphics.drawImage(this.backgroundImage, 0, 0, 20);
        }
        if (this.scrollImage != null) {
            // Three copies are drawn side by side. The offset runs from 0 down to -(width - 1) and
            // then wraps to 0. The strip's right edge is never less than 2 * width + 1, so a 100
            // px image covers screens up to 201 px wide.
            for (int i = 0; i < 3; ++i) {
                graphics.drawImage(this.scrollImage, this.scrollOffset + this.scrollImage.getWidth() * i, 0, 20);
            }
            --this.scrollOffset;
            if (this.scrollOffset <= -this.scrollImage.getWidth()) {
                this.scrollOffset = 0;
            }
        }
        // applyShake is called with 0 before the map and world layers and with 1 after the
        // front-layer roles.
        ScreenEffects.applyShake(graphics, 0);
        if (this.camera != null) {
            this.camera.drawBack(graphics);
        }
        if (this.roles != null) {
            for (int k = 0; k < this.roles.length; ++k) {
                if (this.roles[k].roleType == 5) {
                    this.roles[k].draw(graphics, this.camera.offsetX, this.camera.offsetY);
                }
            }
        }
        if (this.roles != null) {
            for (int l = 0; l < this.roles.length; ++l) {
                if (this.roles[l].roleType == 2 && this.roles[l].enemyType == 1) {
                    this.roles[l].draw(graphics, this.camera.offsetX, this.camera.offsetY);
                }
            }
        }
        if (this.lootDrop != null) {
            final LootDrop drop = this.lootDrop;
            if (drop.active) {
                // Example at tick % 10 = 4: the fill is 4*5+6 = 26 px wide and 4*3+4 = 16 px tall,
                // starting 10 + 2 px left of dropX. Each of the five rings after it starts one
                // pixel further out on every side and is 2 px wider and taller than the previous
                // one.
                graphics.setColor(201, 240, 250);
                // A ripple that grows over a 10-tick cycle. Its width grows by 5 px per tick and
                // its height by 3 px, and it stays centred on dropX/dropY because half the growth
                // is subtracted from the position.
                final int fillX = drop.dropX - Screen.getInstance().getTick() % 10 * 5 / 2 - this.camera.offsetX - 2;
                final int fillY = drop.dropY - Screen.getInstance().getTick() % 10 * 3 / 2 - 2;
                graphics.fillArc(fillX, fillY - this.camera.offsetY, Screen.getInstance().getTick() % 10 * 5 + 6, Screen.getInstance().getTick() % 10 * 3 + 4, 0, 360);
                graphics.setColor(165, 230, 245);
                final int ring1X = drop.dropX - Screen.getInstance().getTick() % 10 * 5 / 2 - this.camera.offsetX - 1;
                final int ring1Y = drop.dropY - Screen.getInstance().getTick() % 10 * 3 / 2 - 1;
                graphics.drawArc(ring1X, ring1Y - this.camera.offsetY, Screen.getInstance().getTick() % 10 * 5 + 2, Screen.getInstance().getTick() % 10 * 3 + 2, 0, 360);
                graphics.setColor(143, 223, 243);
                final int ring2X = drop.dropX - Screen.getInstance().getTick() % 10 * 5 / 2 - this.camera.offsetX - 2;
                final int ring2Y = drop.dropY - Screen.getInstance().getTick() % 10 * 3 / 2 - 2;
                graphics.drawArc(ring2X, ring2Y - this.camera.offsetY, Screen.getInstance().getTick() % 10 * 5 + 4, Screen.getInstance().getTick() % 10 * 3 + 4, 0, 360);
                graphics.setColor(99, 211, 239);
                final int ring3X = drop.dropX - Screen.getInstance().getTick() % 10 * 5 / 2 - this.camera.offsetX - 3;
                final int ring3Y = drop.dropY - Screen.getInstance().getTick() % 10 * 3 / 2 - 3;
                graphics.drawArc(ring3X, ring3Y - this.camera.offsetY, Screen.getInstance().getTick() % 10 * 5 + 6, Screen.getInstance().getTick() % 10 * 3 + 6, 0, 360);
                graphics.setColor(66, 202, 236);
                final int ring4X = drop.dropX - Screen.getInstance().getTick() % 10 * 5 / 2 - this.camera.offsetX - 4;
                final int ring4Y = drop.dropY - Screen.getInstance().getTick() % 10 * 3 / 2 - 4;
                graphics.drawArc(ring4X, ring4Y - this.camera.offsetY, Screen.getInstance().getTick() % 10 * 5 + 8, Screen.getInstance().getTick() % 10 * 3 + 8, 0, 360);
                graphics.setColor(45, 196, 234);
                final int ring5X = drop.dropX - Screen.getInstance().getTick() % 10 * 5 / 2 - this.camera.offsetX - 5;
                final int ring5Y = drop.dropY - Screen.getInstance().getTick() % 10 * 3 / 2 - 5;
                graphics.drawArc(ring5X, ring5Y - this.camera.offsetY, Screen.getInstance().getTick() % 10 * 5 + 10, Screen.getInstance().getTick() % 10 * 3 + 10, 0, 360);
            }
        }
        // The list is walked from the end, so removing element i does not shift any pickup that
        // has not been visited yet. update gets the scene for each pickup on every rendered frame.
        for (int i = GameState.pickupList.size() - 1; i >= 0; --i) {
            ((Pickup)GameState.pickupList.elementAt(i)).update(graphics, this);
            if (!((Pickup)GameState.pickupList.elementAt(i)).active) {
                GameState.pickupList.removeElementAt(i);
            }
        }
        if (this.roles != null) {
            for (int i = 0; i < this.roles.length; ++i) {
                // Roles of type 8, 3, 5 and 10 and enemyType-1 enemies have their own passes. This
                // pass draws everything else that is not hidden and has visibleSprite set. Because
                // roles is sorted by posY, roles lower on the map are drawn later and cover higher
                // ones.
                if (this.roles[i].roleType != 8 && this.roles[i].roleType != 3 && this.roles[i].roleType != 5 && this.roles[i].roleType != 10) {
                    // While flying, type 1 roles are skipped here and the player is drawn later,
                    // above the map front.
                    if (GameState.flying && this.roles[i].roleType == 1) {
                        continue;
                    }
                    if ((this.roles[i].roleType != 2 || this.roles[i].enemyType != 1) && !this.roles[i].hidden && this.roles[i].visibleSprite) {
                        this.roles[i].draw(graphics, this.camera.offsetX, this.camera.offsetY);
                    }
                }
            }
        }
        // Each effect list is walked from its last element to its first. If an element removes
        // itself from its list during its call, the unvisited indices stay valid.
        for (int i = GameState.stoneList.size() - 1; i >= 0; --i) {
            ((StoneAttack)GameState.stoneList.elementAt(i)).drawAndHit(graphics, this);
        }
        for (int i = GameState.rainList.size() - 1; i >= 0; --i) {
            ((RainAttack)GameState.rainList.elementAt(i)).render(graphics, this);
        }
        for (int i = GameState.blastList.size() - 1; i >= 0; --i) {
            ((DirectionalEffect)GameState.blastList.elementAt(i)).render(graphics, this);
        }
        for (int i = GameState.skillEffectList.size() - 1; i >= 0; --i) {
            ((SkillEffect)GameState.skillEffectList.elementAt(i)).drawAndHit(graphics, this);
        }
        for (int i = GameState.skillList.size() - 1; i >= 0; --i) {
            ((Skill)GameState.skillList.elementAt(i)).render(graphics, this);
        }
        if (this.camera != null) {
            this.camera.drawFront(graphics);
        }
        if (this.roles != null) {
            for (int i = 0; i < this.roles.length; ++i) {
                // roleType 8 and 3 are drawn after drawFront, so they appear above the map's front
                // layer.
                if (this.roles[i].roleType == 8 || this.roles[i].roleType == 3) {
                    this.roles[i].draw(graphics, this.camera.offsetX, this.camera.offsetY);
                }
            }
        }
        ScreenEffects.applyShake(graphics, 1);
        if (GameState.flying) {
            this.player.draw(graphics, this.camera.offsetX, this.camera.offsetY);
        }
        ScreenEffects.drawEffects(graphics, this);
        for (int i = GameState.sparkList.size() - 1; i >= 0; --i) {
            final HitSpark spark = (HitSpark)GameState.sparkList.elementAt(i);
            // Sparks are drawn at map position minus camera offset and marked inactive on their
            // last frame. Frames advance only while no dialog is open, so sparks freeze during
            // dialogs.
            if (spark.active && spark.animation != null) {
                spark.animation.draw(graphics, spark.frame, spark.x - this.camera.offsetX, spark.y - this.camera.offsetY, false);
                if (spark.animation.isLastFrame(spark.frame)) {
                    spark.active = false;
                }
                if (!GameState.dialogOpen) {
                    spark.animation.nextFrame(spark.frame);
                }
            }
        }
        // Bullets are updated and drawn in one call, then removed here as soon as alive is false.
        for (int i = GameState.bulletList.size() - 1; i >= 0; --i) {
            ((Bullet)GameState.bulletList.elementAt(i)).update(graphics, this);
            if (!((Bullet)GameState.bulletList.elementAt(i)).alive) {
                GameState.bulletList.removeElementAt(i);
            }
        }
        for (int i = GameState.floatTextList.size() - 1; i >= 0; --i) {
            final FloatText floatText = (FloatText)GameState.floatTextList.elementAt(i);
            if (floatText.active) {
                // Kinds 0, 1 and 5 draw a single image. Kinds 2, 3, 4, 6 and 7 draw the amount
                // with Collision.drawNumber, treating the image as a strip of ten equal-width
                // digit cells, so the image width should be a multiple of 10.
                switch (floatText.kind) {
                    case 0:
                    case 1:
                    case 5: {
                        graphics.drawImage(floatText.image, floatText.posX - this.camera.offsetX, floatText.posY - this.camera.offsetY, 20);
                        break;
                    }
                    case 2:
                    case 3: {
                        Collision.drawNumber(graphics, floatText.amount, floatText.posX - this.camera.offsetX, floatText.posY - this.camera.offsetY, floatText.image, floatText.image.getWidth() / 10, floatText.image.getHeight(), 20);
                        break;
                    }
                    case 4: {
                        Collision.drawNumber(graphics, floatText.amount, floatText.posX - this.camera.offsetX, floatText.posY - this.camera.offsetY, floatText.image, floatText.image.getWidth() / 10, floatText.image.getHeight(), 20);
                        break;
                    }
                    case 6:
                    case 7: {
                        Collision.drawNumber(graphics, floatText.amount, floatText.posX - this.camera.offsetX, floatText.posY - this.camera.offsetY, floatText.image, floatText.image.getWidth() / 10, floatText.image.getHeight(), 20);
                        break;
                    }
                }
                // While life is 0 or more, the text drifts direction*2 px sideways and rises by
                // life each frame. Example: kind 3 with a life of 12 rises 12, 9, 6, 3 and 0,
                // which is 30 px. Life then goes to -3 and -6, and the text turns inactive after
                // six frames. Kinds 6 and 7 lose 2 per frame instead of 3.
                if (!GameState.dialogOpen) {
                    switch (floatText.kind) {
                        case 0:
                        case 1:
                        case 5: {
                            if (floatText.life >= 0) {
                                floatText.posX += floatText.direction << 1;
                                floatText.posY -= floatText.life;
                            }
                            floatText.life -= 3;
                            break;
                        }
                        case 2:
                        case 3:
                        case 4: {
                            if (floatText.life >= 0) {
                                floatText.posX += floatText.direction << 1;
                                floatText.posY -= floatText.life;
                            }
                            floatText.life -= 3;
                            break;
                        }
                        case 6:
                        case 7: {
                            if (floatText.life >= 0) {
                                floatText.posX += floatText.direction << 1;
                                floatText.posY -= floatText.life;
                            }
                            floatText.life -= 2;
                            break;
                        }
                    }
                    if (floatText.life <= -6) {
                        floatText.active = false;
                    }
                }
            }
            if (!((FloatText)GameState.floatTextList.elementAt(i)).active) {
                GameState.floatTextList.removeElementAt(i);
            }
        }
        // Red tint over the screen when health is low
        if (this.player.hp <= this.player.getMaxHp() / 3) {
            for (int i = 0; i <= Screen.getInstance().getWidth() / this.redMaskImage.getWidth(); ++i) {
                for (int j = 0; j <= Screen.getInstance().getHeight() / this.redMaskImage.getHeight(); ++j) {
                    graphics.drawImage(this.redMaskImage, this.redMaskImage.getWidth() * i, this.redMaskImage.getHeight() * j, 20);
                }
            }
        }
        if (this.roles != null) {
            for (int i = 0; i < this.roles.length; ++i) {
                // roleType 10 is drawn above the low-hp mask and under the HUD.
                if (this.roles[i].roleType == 10) {
                    this.roles[i].draw(graphics, this.camera.offsetX, this.camera.offsetY);
                }
            }
        }
        // Two black bars, each fadeLevel pixels tall, one at the top edge and one at the bottom
        // edge. While fading is set, the top HUD is also skipped.
        if (ScreenEffects.fading) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, Screen.getInstance().getWidth(), ScreenEffects.fadeLevel);
            final int barY = Screen.getInstance().getHeight() - ScreenEffects.fadeLevel;
            graphics.fillRect(0, barY, Screen.getInstance().getWidth(), ScreenEffects.fadeLevel);
        }
        // The whole HUD is hidden while a script runs. The top part, meaning the minimap, bars,
        // portrait, level, gold and boss bar, needs posY above 60. The bottom skill bar needs posY
        // below mapHeight - 40.
        if (!this.player.interpreter.isRunning()) {
            if (this.player.posY > 60) {
                if (this.hudEnabled && !ScreenEffects.fading) {
                    if (this.backgroundImage == null) {
                        graphics.setColor(251, 189, 106);
                        graphics.drawRect(Screen.getInstance().getWidth() - 31 - 3, 1, this.minimapImage.getWidth() + 1, this.minimapImage.getHeight() + 1);
                        graphics.drawImage(this.minimapImage, Screen.getInstance().getWidth() - 31 - 2, 2, 0);
                        // Positions are scaled into the box by 29 / map size. Example: posX 290 on
                        // a 580 px wide map lands 14 px into the box. roleType 1 always gets a
                        // dot. Active attackable visible enemies that are not enemyType 1, and
                        // active roleType-6 roles, get a dot in the other colour.
                        for (int i = 0; i < this.roles.length; ++i) {
                            if (this.roles[i].roleType == 1) {
                                graphics.setColor(16711680);
                                graphics.fillRect(this.roles[i].posX * 29 / this.camera.mapWidth + (Screen.getInstance().getWidth() - 31 - 2), this.roles[i].posY * 29 / this.camera.mapHeight + 2, 2, 2);
                            }
                            else {
                                if (this.roles[i].roleType != 2 || this.roles[i].enemyType == 1 || this.roles[i].hidden || !this.roles[i].attackable) {
                                    if (this.roles[i].roleType != 6) {
                                        continue;
                                    }
                                }
                                if (this.roles[i].active) {
                                    graphics.setColor(65280);
                                    graphics.fillRect(this.roles[i].posX * 29 / this.camera.mapWidth + (Screen.getInstance().getWidth() - 31 - 2), this.roles[i].posY * 29 / this.camera.mapHeight + 2, 2, 2);
                                }
                            }
                        }
                        // minimapLines holds groups of four values (x1, y1, x2, y2) in map
                        // coordinates. Each group is drawn as a line that blinks on a 10-tick
                        // cycle. The length must be a multiple of 4.
                        for (int i = 0; i < this.minimapLines.length; i += 4) {
                            if (Screen.getInstance().getTick() % 10 <= 4) {
                                graphics.setColor(0);
                            }
                            else {
                                graphics.setColor(128, 255, 255);
                            }
                            final int x1 = this.minimapLines[i + 0] * 30 / this.camera.mapWidth + (Screen.getInstance().getWidth() - 31 - 2);
                            final int y1 = this.minimapLines[i + 1] * 30 / this.camera.mapHeight + 2;
                            graphics.drawLine(x1, y1, this.minimapLines[i + 2] * 30 / this.camera.mapWidth + (Screen.getInstance().getWidth() - 31 - 2), this.minimapLines[i + 3] * 30 / this.camera.mapHeight + 2);
                        }
                    }
                    // Background bars are 91, 91 and 80 px, and the fills are scaled to them.
                    // Example: hp 150 of 300 gives 91 * 150 / 300 = 45 px. getMaxHp(), getMaxMp()
                    // and expNext must be nonzero. A negative width from hp below 0 draws nothing,
                    // because fillRect skips non-positive sizes.
                    graphics.setColor(4064273);
                    graphics.fillRect(36, 13, 91, 3);
                    graphics.fillRect(36, 21, 91, 3);
                    graphics.fillRect(36, 30, 80, 3);
                    graphics.setColor(203, 21, 0);
                    graphics.fillRect(36, 13, 91 * this.player.hp / this.player.getMaxHp(), 3);
                    graphics.setColor(0, 173, 158);
                    graphics.fillRect(36, 21, 91 * this.player.mp / this.player.getMaxMp(), 3);
                    graphics.setColor(255, 132, 0);
                    graphics.fillRect(36, 30, 80 * this.player.exp / this.player.expNext, 3);
                    graphics.drawImage(this.hudFrame, 32, 10, 20);
                    this.portraitAnim.draw(graphics, this.portraitFrame, 0, 0, false);
                    if (this.portraitAnim.isLastFrame(this.portraitFrame)) {
                        this.portraitFrame = 0;
                    }
                    this.portraitAnim.nextFrame(this.portraitFrame);
                    // The level is drawn with anchor TOP|HCENTER at x 34. The gold amount uses the
                    // same ten-cell digits image with TOP|LEFT at x 48, next to the gold icon.
                    Collision.drawNumber(graphics, this.player.level, 34, 42, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 17);
                    // Only the top quarter of effectImage is drawn, from the screen's left edge at
                    // y 40.
                    graphics.drawRegion(GameState.effectImage, 0, 0, GameState.effectImage.getWidth(), GameState.effectImage.getHeight() / 4, 0, 0, 40, 20);
                    graphics.drawImage(this.goldIcon, 36, 1, 20);
                    Collision.drawNumber(graphics, this.player.gold, 48, 0, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
                }
                // The boss HP bar is drawn only when bossMaxHp is nonzero, which also keeps the
                // division that follows safe.
                if (GameState.bossHp > 0 && GameState.bossMaxHp != 0) {
                    graphics.setColor(62, 4, 17);
                    graphics.fillRect(Screen.getInstance().getWidth() - 165, 41, 140, 4);
                    graphics.setColor(203, 21, 0);
                    // Example: bossHp 300 of 1200 fills 140 * 300 / 1200 = 35 px of the 140 px
                    // bar.
                    graphics.fillRect(Screen.getInstance().getWidth() - 165, 41, 140 * GameState.bossHp / GameState.bossMaxHp, 4);
                    graphics.drawImage(this.bossBarIcon, Screen.getInstance().getWidth(), 37, 24);
                }
            }
            if (this.player.posY < this.camera.mapHeight - 40) {
                // The same skill-bar image is drawn twice: unchanged, anchored BOTTOM|LEFT near
                // the left edge, and with TRANS_MIRROR, anchored BOTTOM|RIGHT near the right edge.
                graphics.drawRegion(this.skillBar, 0, 0, this.skillBar.getWidth(), this.skillBar.getHeight(), 0, 5, Screen.getInstance().getHeight() - 25, 36);
                final int rightX = Screen.getInstance().getWidth() - 5;
                graphics.drawRegion(this.skillBar, 0, 0, this.skillBar.getWidth(), this.skillBar.getHeight(), 2, rightX, Screen.getInstance().getHeight() - 25, 40);
                if (this.player.hpItemIndex >= 0) {
                    // itemImage is split into 12 equal columns, and hpItemIndex picks both the
                    // column and the entry in player.counters whose count is shown. Example: a 240
                    // px wide image with index 3 uses source x 60 and width 20. An index below 0
                    // hides the slot.
                    final int srcX = this.player.hpItemIndex * GameState.itemImage.getWidth() / 12;
                    graphics.drawRegion(GameState.itemImage, srcX, 0, GameState.itemImage.getWidth() / 12, GameState.itemImage.getHeight(), 0, 9, Screen.getInstance().getHeight() - 29, 36);
                    final int count = ((ShopItem)this.player.counters.elementAt(this.player.hpItemIndex)).count;
                    Collision.drawNumber(graphics, count, 25, Screen.getInstance().getHeight() - 39, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
                }
                if (this.player.mpItemIndex >= 0) {
                    final int srcX = this.player.mpItemIndex * GameState.itemImage.getWidth() / 12;
                    final int slotX = Screen.getInstance().getWidth() - 9;
                    graphics.drawRegion(GameState.itemImage, srcX, 0, GameState.itemImage.getWidth() / 12, GameState.itemImage.getHeight(), 0, slotX, Screen.getInstance().getHeight() - 29, 40);
                    final int count = ((ShopItem)this.player.counters.elementAt(this.player.mpItemIndex)).count;
                    final int countX = Screen.getInstance().getWidth() - 25;
                    Collision.drawNumber(graphics, count, countX, Screen.getInstance().getHeight() - 39, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 40);
                }
                // skillIcons is split into five columns, placed at half the screen width minus 51,
                // minus 25, plus 1 and plus 27, 26 px apart. The first slot shows column 3 only
                // when sideAType is 1 and sideOffset is nonzero, and column 2 otherwise. The digit
                // 7 is drawn only when sideAType is 1.
                if (this.player.sideAType == 1) {
                    if (this.player.sideOffset == 0) {
                        final int iconX = (Screen.getInstance().getWidth() >> 1) - 51;
                        graphics.drawRegion(this.skillIcons, 2 * this.skillIcons.getWidth() / 5, 0, this.skillIcons.getWidth() / 5, this.skillIcons.getHeight(), 0, iconX, Screen.getInstance().getHeight() - 5, 36);
                    }
                    else {
                        final int iconX = (Screen.getInstance().getWidth() >> 1) - 51;
                        graphics.drawRegion(this.skillIcons, 3 * this.skillIcons.getWidth() / 5, 0, this.skillIcons.getWidth() / 5, this.skillIcons.getHeight(), 0, iconX, Screen.getInstance().getHeight() - 5, 36);
                    }
                    final int keyX = (Screen.getInstance().getWidth() >> 1) - 45;
                    Collision.drawNumber(graphics, 7, keyX, Screen.getInstance().getHeight() - 30, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
                }
                else {
                    final int iconX = (Screen.getInstance().getWidth() >> 1) - 51;
                    graphics.drawRegion(this.skillIcons, 2 * this.skillIcons.getWidth() / 5, 0, this.skillIcons.getWidth() / 5, this.skillIcons.getHeight(), 0, iconX, Screen.getInstance().getHeight() - 5, 36);
                }
                if (!GameState.transformed && !GameState.flying) {
                    final int iconX = (Screen.getInstance().getWidth() >> 1) - 25;
                    graphics.drawRegion(this.skillIcons, 4 * this.skillIcons.getWidth() / 5, 0, this.skillIcons.getWidth() / 5, this.skillIcons.getHeight(), 0, iconX, Screen.getInstance().getHeight() - 5, 36);
                    // Cooldown shade over the skill icon
                    graphics.setColor(0);
                    final int shadeX = (Screen.getInstance().getWidth() >> 1) - 25 + 2;
                    // The shade width is the cooldown fraction still left, across 20 px. For
                    // example, with a table value of 100 and 40 left, it is 20 - 60*20/100 = 8 px.
                    // A negative skillCooldown is treated as 0.
                    graphics.fillRect(shadeX, Screen.getInstance().getHeight() - 5 - 2 - 19, 20 - (GameState.skillDelay[this.player.spellTier] - (this.player.skillCooldown > 0 ? this.player.skillCooldown : 0)) * 20 / GameState.skillDelay[this.player.spellTier], 19);
                    final int keyX = (Screen.getInstance().getWidth() >> 1) - 19;
                    Collision.drawNumber(graphics, 9, keyX, Screen.getInstance().getHeight() - 30, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
                }
                // Column 0 with digit 1 needs sideBType 1 and mapLocked. applyDialogReward kind 4
                // sets sideBType to 1.
                if (this.player.sideBType == 1 && GameState.mapLocked) {
                    final int iconX = (Screen.getInstance().getWidth() >> 1) + 1;
                    graphics.drawRegion(this.skillIcons, 0, 0, this.skillIcons.getWidth() / 5, this.skillIcons.getHeight(), 0, iconX, Screen.getInstance().getHeight() - 5, 36);
                    final int keyX = (Screen.getInstance().getWidth() >> 1) + 7;
                    Collision.drawNumber(graphics, 1, keyX, Screen.getInstance().getHeight() - 30, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
                }
                // Column 1 with digit 3 needs tierA 1 and mapSafe. applyDialogReward kind 3 sets
                // tierA to 1.
                if (this.player.tierA == 1 && GameState.mapSafe) {
                    final int iconX = (Screen.getInstance().getWidth() >> 1) + 1 + 26;
                    graphics.drawRegion(this.skillIcons, this.skillIcons.getWidth() / 5, 0, this.skillIcons.getWidth() / 5, this.skillIcons.getHeight(), 0, iconX, Screen.getInstance().getHeight() - 5, 36);
                    final int keyX = (Screen.getInstance().getWidth() >> 1) + 33;
                    Collision.drawNumber(graphics, 3, keyX, Screen.getInstance().getHeight() - 30, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
                }
            }
        }
        // This test is the negation of the popup test in handleInput(). Notices, toast, banner,
        // overlay and the menu label are drawn unless the popup is fully open. In that case the
        // CraftPanel and its two key labels are drawn instead.
        if (!GameState.popupOpen || this.countdown >= 0 || !GameState.dialogOpen) {
            // toastTimer counts rendered frames, not ticks. The panel is 40 px wider and 10 px
            // taller than the text, centred horizontally, and raised by a sixth of the screen
            // height. Example: a 240 px screen and 100 px of text give width 140 and x (240 - 100
            // - 40) >> 1 = 50.
            if (GameState.toastTimer > 0) {
                GameState.toastTimer--;
                final Image face = GameState.cornerImage;
                final int x = Screen.getInstance().getWidth() - Fonts.font.stringWidth(GameState.pendingText) - 40 >> 1;
                final int y = Screen.getInstance().getHeight() - Fonts.font.getHeight() - 10 >> 1;
                drawPanel(graphics, face, x, y - Screen.getInstance().getHeight() / 6, Fonts.font.stringWidth(GameState.pendingText) + 40, Fonts.font.getHeight() + 10, GameState.pendingText);
            }
            for (int i = this.textLog.size() - 1; i >= 0; --i) {
                ((Notice)this.textLog.elementAt(i)).paint(graphics);
                if (((Notice)this.textLog.elementAt(i)).lifetime <= 0) {
                    this.textLog.removeElementAt(i);
                }
            }
            if (this.countdown >= 0) {
                final Image face = GameState.cornerImage;
                // x works out to (width - (width - 20)) >> 1 = 10, so the banner has 10 px margins
                // on both sides.
                final int x = Screen.getInstance().getWidth() - (Screen.getInstance().getWidth() - 20) >> 1;
                final int y = Screen.getInstance().getHeight() - Fonts.font.getHeight() - 10 >> 1;
                final int panelY = y - Screen.getInstance().getHeight() / 6;
                drawPanel(graphics, face, x, panelY, Screen.getInstance().getWidth() - 20, Fonts.font.getHeight() + 10, this.stageName);
            }
            if (this.overlay != null) {
                this.overlay.paint(graphics);
            }
            if (!this.player.interpreter.isRunning()) {
                // The label is drawn four times in outlineColor, shifted one pixel left, right,
                // down and up, then once unshifted in 16777215 on top, which gives an outline.
                // Anchor 68 is BASELINE|LEFT.
                graphics.setColor(GameState.outlineColor);
                graphics.drawString("\u83dc\u5355", 6, Screen.getInstance().getHeight() - 5, 68);
                graphics.drawString("\u83dc\u5355", 4, Screen.getInstance().getHeight() - 5, 68);
                graphics.drawString("\u83dc\u5355", 5, Screen.getInstance().getHeight() - 5 + 1, 68);
                graphics.drawString("\u83dc\u5355", 5, Screen.getInstance().getHeight() - 5 - 1, 68);
                graphics.setColor(16777215);
                graphics.drawString("\u83dc\u5355", 5, Screen.getInstance().getHeight() - 5, 68);
            }
        }
        else if (this.popupMenu != null) {
            // Both labels use the same outline method. The right one uses anchor 72,
            // BASELINE|RIGHT, 5 px from the right edge.
            this.popupMenu.draw(graphics, this);
            graphics.setColor(GameState.outlineColor);
            graphics.drawString("\u786e\u5b9a", 6, Screen.getInstance().getHeight() - 5, 68);
            graphics.drawString("\u786e\u5b9a", 4, Screen.getInstance().getHeight() - 5, 68);
            graphics.drawString("\u786e\u5b9a", 5, Screen.getInstance().getHeight() - 5 + 1, 68);
            graphics.drawString("\u786e\u5b9a", 5, Screen.getInstance().getHeight() - 5 - 1, 68);
            graphics.setColor(16777215);
            graphics.drawString("\u786e\u5b9a", 5, Screen.getInstance().getHeight() - 5, 68);
            graphics.setColor(GameState.outlineColor);
            graphics.drawString("\u8fd4\u56de", Screen.getInstance().getWidth() - 5 + 1, Screen.getInstance().getHeight() - 5, 72);
            graphics.drawString("\u8fd4\u56de", Screen.getInstance().getWidth() - 5 - 1, Screen.getInstance().getHeight() - 5, 72);
            graphics.drawString("\u8fd4\u56de", Screen.getInstance().getWidth() - 5, Screen.getInstance().getHeight() - 5 + 1, 72);
            graphics.drawString("\u8fd4\u56de", Screen.getInstance().getWidth() - 5, Screen.getInstance().getHeight() - 5 - 1, 72);
            graphics.setColor(16777215);
            graphics.drawString("\u8fd4\u56de", Screen.getInstance().getWidth() - 5, Screen.getInstance().getHeight() - 5, 72);
        }
        else {
            // Reached when the popup is open but its panel was set to null. A new panel is built
            // here and first drawn on the next frame.
            this.popupMenu = new CraftPanel(this.panelTile);
        }
        // The fade draws over everything. The reference is dropped once it finishes, and that is
        // what lets tick() and handleInput() start working.
        if (this.fadeEffect != null) {
            if (!this.fadeEffect.isFinished()) {
                this.fadeEffect.draw(graphics);
                return;
            }
            this.fadeEffect = null;
        }
    }
    
    /**
     * Teardown when the scene is left. It releases the animations, clears and replaces every
     * shared GameState list, and sets the cached images to null. It assumes load() ran first:
     * player, roles and portraitAnim are dereferenced without null checks.
     */
    public final void unload() {
        this.goldIcon = null;
        this.redMaskImage = null;
        ScreenEffects.shaking = false;
        // With bossMaxHp at 0, render() cannot draw the boss bar, even if bossHp still holds a
        // value.
        GameState.bossMaxHp = 0;
        GameScene.sceneActive = false;
        if (this.minimapImage != null) {
            this.minimapImage = null;
        }
        this.hudFrame = null;
        this.portraitAnim.release();
        this.portraitAnim = null;
        // The interpreter is reset while player still points to it, because the player reference
        // is dropped on the next line.
        this.player.interpreter.reset();
        this.player = null;
        for (int i = 0; i < this.roles.length; ++i) {
            // Resources are released by roleType. Type 1 frees sprite, cast, skill and effect
            // animations. Type 2 frees sprite and death animation and drops ringEffect. Types 3,
            // 4, 5 and 10 drop their still image. Types 6 to 9 free their sprite. Roles of any
            // other type are left as they are.
            switch (this.roles[i].roleType) {
                case 1: {
                    this.roles[i].sprite.release();
                    this.roles[i].castAnimation.release();
                    this.roles[i].castAnimation = null;
                    if (this.roles[i].skillAnimation != null) {
                        this.roles[i].skillAnimation.release();
                    }
                    this.roles[i].skillAnimation = null;
                    this.roles[i].effectAnimation.release();
                    break;
                }
                case 2: {
                    this.roles[i].sprite.release();
                    this.roles[i].deathAnimation.release();
                    this.roles[i].ringEffect = null;
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 10: {
                    this.roles[i].image = null;
                    break;
                }
                case 6:
                case 7: {
                    this.roles[i].sprite.release();
                    break;
                }
                case 8:
                case 9: {
                    this.roles[i].sprite.release();
                    break;
                }
            }
        }
        this.roles = null;
        // Both references to the actor array are cleared, because it was shared with GameState in
        // load().
        GameState.actors = null;
        if (this.camera != null) {
            this.camera.release();
        }
        if (this.overlay != null) {
            this.overlay.hide();
            this.overlay = null;
        }
        this.stageName = null;
        this.backgroundImage = null;
        // Each effect list follows the same steps: release each element's animation, empty the
        // list, then put a new empty Vector in the static field. The next scene then starts with
        // empty lists. Bullets, float text and pickups hold no animation here, so they are only
        // emptied.
        for (int j = 0; j < GameState.sparkList.size(); ++j) {
            ((HitSpark)GameState.sparkList.elementAt(j)).animation.release();
        }
        GameState.sparkList.removeAllElements();
        GameState.sparkList = null;
        GameState.sparkList = new Vector();
        GameState.bulletList.removeAllElements();
        GameState.bulletList = null;
        GameState.bulletList = new Vector();
        GameState.floatTextList.removeAllElements();
        GameState.floatTextList = null;
        GameState.floatTextList = new Vector();
        GameState.pickupList.removeAllElements();
        GameState.pickupList = null;
        GameState.pickupList = new Vector();
        for (int k = 0; k < GameState.stoneList.size(); ++k) {
            ((StoneAttack)GameState.stoneList.elementAt(k)).animation.release();
        }
        GameState.stoneList.removeAllElements();
        GameState.stoneList = null;
        GameState.stoneList = new Vector();
        for (int l = 0; l < GameState.rainList.size(); ++l) {
            ((RainAttack)GameState.rainList.elementAt(l)).animation.release();
        }
        GameState.rainList.removeAllElements();
        GameState.rainList = null;
        GameState.rainList = new Vector();
        for (int i = 0; i < GameState.blastList.size(); ++i) {
            ((DirectionalEffect)GameState.blastList.elementAt(i)).animation.release();
        }
        GameState.blastList.removeAllElements();
        GameState.blastList = null;
        GameState.blastList = new Vector();
        for (int i = 0; i < GameState.skillEffectList.size(); ++i) {
            ((SkillEffect)GameState.skillEffectList.elementAt(i)).animation.release();
        }
        GameState.skillEffectList.removeAllElements();
        GameState.skillEffectList = null;
        GameState.skillEffectList = new Vector();
        for (int i = 0; i < GameState.skillList.size(); ++i) {
            ((Skill)GameState.skillList.elementAt(i)).animation.release();
        }
        GameState.skillList.removeAllElements();
        GameState.skillList = null;
        GameState.skillList = new Vector();
        this.textLog.removeAllElements();
        this.textLog = null;
        this.textLog = new Vector();
        // After clear(), the cache field is set to null.
        this.imageCache.clear();
        this.imageCache = null;
        GameState.isDirty = false;
        if (this.lootDrop != null) {
            this.lootDrop.active = false;
            this.lootDrop = null;
        }
        // Static images are set to null so their memory can be freed. Code that draws with them,
        // such as drawPanel(), must not run again until the next load() sets them.
        GameState.bulletImage1 = null;
        GameState.bulletImage2 = null;
        GameState.bulletImage3 = null;
        GameState.bulletImage4 = null;
        GameState.barImage = null;
        GameState.cornerImage = null;
        GameState.panelImage = null;
        GameState.lostHpNumbers = null;
        GameState.critNumbers = null;
        GameState.playerLostHpNumbers = null;
        GameState.dodgeImage = null;
        GameState.playerHpNumbers = null;
        GameState.playerMpNumbers = null;
        GameState.immuneImage = null;
        GameState.levelUpImage = null;
        GameState.digitsImage = null;
        GameState.skillImage = null;
        GameState.effectImage = null;
        this.panelTile = null;
        this.skillBar = null;
        this.bossBarIcon = null;
        GameState.itemImage = null;
        this.minimapLines = null;
        this.popupMenu = null;
        // System.gc() asks the VM to collect, now that the scene's images and animations are
        // unreferenced.
        System.gc();
    }
    
    public final Position getCamera() {
        return this.camera;
    }
    
    // Shell sort by vertical position so lower roles are drawn later
    private void sortRolesByY(final Role[] rolesToSort) {
        // A null array returns before the focus update as well.
        if (rolesToSort == null) {
            return;
        }
        final int length;
        // Gaps start at half of length + 1 and halve down to 1. For each gap, elements that far
        // apart are compared by posY. When the earlier one is further down, they are swapped and
        // the index steps back by the gap. Setting k to 0 ends the walk once a pair is in order.
        for (int i = (length = rolesToSort.length + 1) / 2; i > 0; i /= 2) {
            for (int j = i; j < length; ++j) {
                int k = j - i;
                while (k >= i) {
                    if (rolesToSort[k - 1].posY > rolesToSort[k + i - 1].posY) {
                        final Role role = rolesToSort[k - 1];
                        rolesToSort[k - 1] = rolesToSort[k + i - 1];
                        rolesToSort[k + i - 1] = role;
                        k -= i;
                        continue;
                    }
                    k = 0;
                }
            }
        }
        // While a script runs, ScreenEffects.focusIndex must follow the focused role's index after
        // every sort. tick() centres the camera on roles[ScreenEffects.focusIndex], so a stale index
        // would track the wrong role. If no role has focus, the counter keeps its old value.
        if (this.player.interpreter.isRunning()) {
            for (int i = 0; i < this.roles.length; ++i) {
                if (this.roles[i].pathActive) {
                    ScreenEffects.focusIndex = i;
                    return;
                }
            }
        }
    }
    
    /**
     * The target map is passed only through the static GameState.mapId, which is set before the
     * change to scene id 3 is requested.
     */
    public static void changeMap(final int mapId) {
        GameState.mapId = mapId;
        SceneManager.instance.changeScene((byte)3, true);
    }
    
    /**
     * Needs GameState.panelImage, so it can only be used between load() and unload(). The clip
     * keeps the tiled background inside the box. Text is centred with TOP|HCENTER, and its top is
     * (height - font height) >> 1 below y, so height 30 with a 16 px font gives 7. Afterwards the
     * clip is reset to the full screen, and any clip set earlier is lost.
     */
    public static void drawPanel(final Graphics graphics, final Image corner, final int x, final int y, final int width, final int height, final String text) {
        graphics.setClip(x, y, width, height);
        for (int i = 0; i < width / GameState.panelImage.getWidth() + 1; ++i) {
            for (int j = 0; j < height / GameState.panelImage.getHeight() + 1; ++j) {
                graphics.drawImage(GameState.panelImage, x + i * GameState.panelImage.getWidth(), y + j * GameState.panelImage.getHeight(), 20);
            }
        }
        graphics.setColor(398099);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(251, 189, 106);
        graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
        graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 0, x, y, 20);
        graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 5, x + width, y, 24);
        graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, x + width, y + height, 40);
        graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 6, x, y + height, 36);
        graphics.setColor(GameState.outlineColor);
        graphics.drawString(text, x + (width >> 1) + 1, y + (height - Fonts.font.getHeight() >> 1), 17);
        graphics.drawString(text, x + (width >> 1) - 1, y + (height - Fonts.font.getHeight() >> 1), 17);
        graphics.drawString(text, x + (width >> 1), y + (height - Fonts.font.getHeight() >> 1) + 1, 17);
        graphics.drawString(text, x + (width >> 1), y + (height - Fonts.font.getHeight() >> 1) - 1, 17);
        graphics.setColor(16777215);
        graphics.drawString(text, x + (width >> 1), y + (height - Fonts.font.getHeight() >> 1), 17);
        graphics.setClip(0, 0, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
    }
    
    /**
     * Loads an image through a cache keyed by path. A failed load is not cached (Hashtable takes
     * no null), so the path is tried again on the next call.
     */
    private Image loadImage(final String path) {
        Image image = null;
        // A cache hit returns the stored instance, so callers that ask for the same path share one
        // Image.
        if (this.imageCache.containsKey(path)) {
            image = (Image)this.imageCache.get(path);
        }
        else {
            try {
                image = Collision.loadImage(path);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            if (image != null) {
                this.imageCache.put(path, image);
            }
        }
        return image;
    }
    
    public final void addMessage(final String text) {
        // Existing notices move up by one font height, and the new one goes at the end. Example:
        // with three notices present, a fourth makes four, and the loop removes the oldest, so
        // three remain.
        for (int i = 0; i < this.textLog.size(); ++i) {
            ((Notice)this.textLog.elementAt(i)).y -= Fonts.font.getHeight();
        }
        this.textLog.addElement(new Notice(text));
        while (this.textLog.size() >= 4) {
            this.textLog.removeElementAt(0);
        }
    }
    
    /**
     * Enters loading mode. Keys are cleared, frameCount is reset and autoSave is turned off, then
     * an SmsDialog sized to the screen is built and loaded from a fixed resource with kind n.
     * loadingKind and loadingMode are set only after that load returns. If it throws, the
     * exception is printed and the scene stays out of loading mode, but autoSave remains off.
     */
    public final void showSmsDialog(final int n) {
        try {
            Screen.getInstance().clearKeys();
            GameState.frameCount = 0;
            GameState.autoSave = false;
            final int width = Screen.getInstance().getWidth();
            this.loadingScreen = new SmsDialog(width, Screen.getInstance().getHeight(), -1, -2, -6, -7, this);
            this.loadingScreen.load("/sys/1.sms", n);
            this.loadingKind = n;
            this.loadingMode = true;
            Screen.getInstance();
            Screen.getInstance();
            if (!MainMenuScreen.musicOn) {
                return;
            }
            // Music stops while the dialog is up. closeDialog() and applyDialogReward() restart
            // it.
            Screen.getInstance().stopMusic();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Leaves loading mode and the popup, unpauses Screen and restarts the map music when music is
     * on. Kind 1 then clears activeFlag, turns autoSave back on and changes to scene id 2. Kind 8
     * changes to scene id 8, as the death check in handleInput() does. Other kinds stay in the
     * map.
     */
    public final void closeDialog() {
        this.loadingMode = false;
        Screen.getInstance().clearKeys();
        GameState.popupOpen = false;
        GameState.dialogOpen = false;
        this.popupMenu = null;
        Screen.getInstance().setPaused(false);
        if (MainMenuScreen.musicOn) {
            Screen.getInstance().playMusic(GameState.startMusicPath, -1);
        }
        switch (this.loadingKind) {
            case 1: {
                GameState.activeFlag = false;
                GameState.autoSave = true;
                SceneManager.instance.changeScene((byte)2, true);
                return;
            }
            case 8: {
                GameState.storyEnded = false;
                SceneManager.instance.changeScene((byte)8, true);
                break;
            }
        }
    }
    
    /**
     * Grants the reward for loadingKind, then ends the dialog the same way closeDialog() does, but
     * without any scene change. Kinds not listed here grant nothing.
     */
    public final void applyDialogReward() {
        switch (this.loadingKind) {
            case 1: {
                // Kind 1 sets activeFlag and saves it through saveActiveFlag(). load() reads it
                // back with loadActiveFlag(), and closeDialog() clears it for the same kind.
                GameState.activeFlag = true;
                GameState.autoSave = true;
                GameState.getInstance().saveActiveFlag();
                break;
            }
            case 7: {
                this.player.skillPoints += 5000;
                break;
            }
            case 5: {
                this.player.gold += 50000;
                break;
            }
            case 8: {
                // Kind 8: three levelUp() calls, then applyGrowth(). The frame is then set to the
                // idle frame for the current direction, so it is no longer on dieFrame. The death
                // check in handleInput() needs dieFrame, and the 20-tick window blocks enemy hits
                // right afterwards.
                for (int i = 0; i < 3; ++i) {
                    this.player.levelUp();
                }
                this.player.applyGrowth();
                switch (this.player.direction) {
                    case 1: {
                        this.player.frameIndex = 0;
                        break;
                    }
                    case 2: {
                        this.player.frameIndex = this.player.idleDownFrame;
                        break;
                    }
                    case 3: {
                        this.player.frameIndex = this.player.idleLeftFrame;
                        break;
                    }
                    case 4: {
                        this.player.frameIndex = this.player.idleRightFrame;
                        break;
                    }
                }
                GameState.invulnerableTicks = 20;
                break;
            }
            case 6: {
                for (int j = 0; j < 10; ++j) {
                    this.player.levelUp();
                }
                this.player.gold += 1000;
                break;
            }
            // Kind 2 needs at least 33 compose entries, because it marks entries 30, 31 and 32 as
            // obtained and applies the item effect for each.
            case 2: {
                ((ComposeEntry)this.player.composeEntries.elementAt(30)).obtained = 1;
                ((ComposeEntry)this.player.composeEntries.elementAt(31)).obtained = 1;
                ((ComposeEntry)this.player.composeEntries.elementAt(32)).obtained = 1;
                this.player.applyItemEffect(30);
                this.player.applyItemEffect(31);
                this.player.applyItemEffect(32);
                break;
            }
            case 4: {
                this.player.sideBType = 1;
                this.player.tierB = 1;
                break;
            }
            case 3: {
                this.player.tierA = 1;
                break;
            }
        }
        this.loadingMode = false;
        Screen.getInstance().clearKeys();
        GameState.popupOpen = false;
        GameState.dialogOpen = false;
        this.popupMenu = null;
        Screen.getInstance().setPaused(false);
        if (MainMenuScreen.musicOn) {
            Screen.getInstance().playMusic(GameState.startMusicPath, -1);
        }
    }
    
    /**
     * Cancelling behaves exactly like closeDialog(), including the scene change for kinds 1 and 8,
     * and no reward is applied.
     */
    public final void cancel() {
        this.closeDialog();
    }
}
