/*
 * Holds the game's shared state, partly as statics and partly in one lazily built singleton. It
 * loads maps, the player and save slots from packed tables under /bin and from a key-value
 * SaveStore. enterMap is the main path. It takes the map id from a save slot, from the first-map
 * table or from the current value, then reads map.bin, the camera, doors, the player, map objects,
 * per-type hitboxes, the map script and skill tables, and finally lays saved player fields and
 * compose buffs on top. buildMapObjects turns each row of the map's object table into either a
 * blocking Hitbox or a Role appended to the static actors array. saveGame and loadGame write and
 * read one slot as separate records whose field order must match exactly, and every method that
 * touches storage first replaces the store field with a new SaveStore.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameState
{
    /**
     * Blocking boxes for the current map. buildMapObjects empties this list before refilling it,
     * then copies it into an array for the camera. The 20 is only the initial capacity.
     */
    private Vector hitboxes = new Vector(20);
    /**
     * One row for each of six spells, each row being the int array from column 2 of spell.bin.
     * Filled by loadSpells.
     */
    int [] [] spellStats;
    /**
     * Columns 0 and 1 of spell.bin for each of the six spells.
     */
    String [] [] spellNames;
    /**
     * Every save or load method assigns a new SaveStore here before opening it, so no open store
     * carries over from one call to the next.
     */
    private SaveStore store = new SaveStore();
    /**
     * Slot n is opened under this prefix followed by the slot number, so slot 1 opens the store
     * named legame_liaozhai1.
     */
    private String saveKeyPrefix = "legame_liaozhai";
    /**
     * Record keys inside a slot store. script holds 180 shorts of script variables, actorRecord
     * the player fields, game_state the map id, and time six ints of save time.
     */
    private String scriptKey = "script";
    private String actorKey = "actorRecord";
    private String stateKey = "game_state";
    private String timeKey = "time";
    /**
     * Script variables are restored into, reset in and saved from this singleton.
     */
    private ScriptInterpreter scriptData = ScriptInterpreter.getInstance();
    /**
     * Save times of slots 0 and 1 as filled by loadSaveTimes. Every field of a slot stays 0 when
     * its time record cannot be read.
     */
    public int slot0Year;
    public int slot1Year;
    public int slot0Month;
    public int slot1Month;
    public int slot0Day;
    public int slot1Day;
    public int slot0Hour;
    public int slot1Hour;
    public int slot0Minute;
    public int slot1Minute;
    public int slot0Second;
    public int slot1Second;
    private static GameState instance;
    private static String[] tips;
    public static String startMusicPath = "/music/start.mid";
    public static boolean inMenu = false;
    public static boolean popupOpen = false;
    /**
     * Stays true until the first enterMap applies the start position. The firstMap.bin table is
     * only read when no save is being loaded.
     */
    public static boolean firstMap = true;
    public static boolean dialogOpen = false;
    /**
     * When true, the next enterMap takes the map id and script variables from slot saveSlot, then
     * lays the player record over the new player and clears this flag.
     */
    public static boolean loadFromSave = false;
    public static int saveSlot;
    public static int popupKind;
    public static int pageIndex;
    public static boolean isRunning;
    public static int frameCount = 0;
    /**
     * Row index into map.bin and door.bin, and the number in the object table name /bin/m followed
     * by the id.
     */
    public static int mapId = 0;
    /**
     * mapLocked and mapSafe only record whether the map.bin row has column 3 and column 7.
     */
    public static boolean mapLocked = false;
    public static boolean mapSafe = false;
    public static int toastTimer;
    public static String pendingText;
    /**
     * Start position and direction read from firstMap.bin. enterMap uses them only on the first
     * map.
     */
    private int startX;
    private int startY;
    private int startDir;
    public static Role player;
    /**
     * Grows by exactly one element per addActor call; reset() sets it back to null.
     */
    public static Role [] actors;
    public static boolean flying = false;
    public static boolean transformed = false;
    public static boolean [] eventFlags;
    public static int eventFlagIndex = -1;
    public static Vector sparkList = new Vector();
    public static Vector bulletList = new Vector();
    public static Image bulletImage1;
    public static Image bulletImage2;
    public static Image bulletImage3;
    public static Image bulletImage4;
    public static Image barImage;
    public static Image frameImage;
    public static Image critNumbers;
    public static Image playerLostHpNumbers;
    public static Image dodgeImage;
    public static Image lostHpNumbers;
    public static Image immuneImage;
    public static Image levelUpImage;
    public static Image playerHpNumbers;
    public static Image playerMpNumbers;
    public static Image digitsImage;
    public static Image skillImage;
    public static Image itemImage;
    public static Image effectImage;
    public static Vector floatTextList = new Vector();
    public static Image itemIcons;
    public static Image pickupShadow;
    public static Vector pickupList = new Vector();
    public static Vector stoneList = new Vector();
    public static Vector skillEffectList = new Vector();
    public static Vector rainList = new Vector();
    public static Vector blastList = new Vector();
    public static Vector skillList = new Vector();
    public static Image cornerImage;
    public static Image panelImage;
    public static int outlineColor;
    public static boolean isDirty;
    public static int bossHp;
    public static int bossMaxHp;
    /**
     * Five tables of 15 entries each, rising step by step from left to right.
     */
    static final int [] expTable = new int [] { 200, 200, 200, 200, 400, 400, 400, 400, 600, 600, 600, 800, 800, 800, 800 };
    static final int [] maxHpBonusTable = new int [] { 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2500, 3000, 3500, 4000, 4500 };
    static final int [] maxMpBonusTable = new int [] { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1200, 1400, 1600, 1800, 2000 };
    static final int [] powerBonusTable = new int [] { 50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 600, 700, 800, 900, 1000 };
    static final int [] defenseBonusTable = new int [] { 40, 80, 120, 160, 200, 240, 280, 320, 360, 400, 440, 480, 520, 560, 600 };
    /**
     * Fifteen slots each, filled by loadSkillStats mode 0. skillBuffs rows 0 and 1 come from modes
     * 1 and 2.
     */
    static final int [] skillCost = new int [15];
    static final int [] skillPower = new int [15];
    static final int [] skillDelay = new int [15];
    static final int [] [] skillBuffs = new int [2] [15];
    public static boolean storyEnded = false;
    public static boolean vibrateOn = false;
    public static boolean activeFlag = true;
    public static boolean autoSave = true;
    public static int invulnerableTicks = -1;

    /**
     * Lazily creates the single instance. The method is synchronized, so two threads calling at
     * once still get the same object.
     */
    public static final synchronized GameState getInstance()
    {
        if (instance == null)
            instance = new GameState();
        return instance;
    }

    /**
     * Drops the singleton, player and actors so that the next getInstance and enterMap rebuild
     * them. Other statics such as mapId, firstMap and the effect lists keep their values.
     */
    public static void reset()
    {
        instance = null;
        player = null;
        actors = null;
    }

    /**
     * Builds the scene for the current mapId. The order matters. A saved game sets mapId first, so
     * the right map data loads. The actors come next, then the saved player fields are laid over
     * them. The compose stats go last, because they read firstBuffSlot, secondBuffSlot and thirdBuffSlot, which loadGame
     * may have just changed.
     */
    public final void enterMap(GameScene scene)
    {
        // A save slot supplies the map id from game_state and all 180 script variables before any
        // map data is read, so the saved map is the one that loads and the variables are in place
        // before anything reads them.
        if (loadFromSave) {

            DataInputStream dis = null;
            store = null;
            store = new SaveStore();
            try {
                store.open(this.saveKeyPrefix + saveSlot);
                dis = this.store.read(this.stateKey);
                mapId = dis.readInt();
                dis.close();
                dis = null;
                dis = this.store.read(this.scriptKey);
                for (int i = 0; i < 180; i++) {
                    this.scriptData.getVariables()[i] = dis.readShort();
                }
            } catch (Exception e) {
            } finally {
                // Any exception above is ignored. mapId then keeps its previous value, and any
                // variables read before the failure stay written.
                try {
                    if (dis != null)
                        dis.close();
                    if (this.store != null)
                        this.store.close();
                } catch (Exception e) {
                }
            }
        } else if (firstMap) {
            // Entry 0 gives the first map's id, start x, start y and direction in columns 0 to 3.
            // Script variables are reset because this is a new game.
            StringTable st = new BinFile("/bin/firstMap.bin").getEntry(0);
            mapId = st.getInt(0);
            this.startX = st.getInt(1);
            this.startY = st.getInt(2);
            this.startDir = st.getInt(3);
            this.scriptData.resetVariables();
        }
        // Layout of a map.bin row: column 0 is the stage name, 1 the map xml name, 2 the
        // background png, 4 the UI theme, 5 the music index and 6 the scroll png. Columns 3 and 7
        // matter only by being present.
        StringTable st = new BinFile("/bin/map.bin").getEntry(mapId);
        scene.stageName = st.getString(0);
        String mapXmlFile = st.getString(1);
        mapLocked = st.hasEntry(3);
        String backgroundImageFile = st.getString(2);
        mapSafe = st.hasEntry(7);
        scene.uiTheme = st.getInt(4);
        scene.musicIndex = st.getInt(5);
        String scrollImageFile = st.getString(6);
        // The map file is the xml name cut just before "xml" with "map" appended, so town.xml
        // becomes town. and then town.map. The name must contain "xml", because indexOf returns -1
        // otherwise and substring throws outside any try.
        String mapName = mapXmlFile.substring(0, mapXmlFile.indexOf("xml"));
        String mapMapFile = new StringBuffer().append(mapName).append("map").toString();
        try {
            // A name of three characters or fewer means no image. Otherwise the "png" suffix is
            // swapped for "ps", so bg.png is loaded as /roleAndMap/bg.ps.
            if (backgroundImageFile.length() > 3) {
                backgroundImageFile = backgroundImageFile.substring(0, backgroundImageFile.indexOf("png"));
                backgroundImageFile = new StringBuffer().append(backgroundImageFile).append("ps").toString();
                scene.backgroundImage = Collision.loadImage(new StringBuffer().append("/roleAndMap/").append(backgroundImageFile).toString());
            }
            // The scroll image uses the same rename, and its offset and pending count restart at 0
            // for the new map.
            if (scrollImageFile.length() > 3) {
                scrollImageFile = scrollImageFile.substring(0, scrollImageFile.indexOf("png"));
                scrollImageFile = new StringBuffer().append(scrollImageFile).append("ps").toString();
                scene.scrollImage = Collision.loadImage(new StringBuffer().append("/roleAndMap/").append(scrollImageFile).toString());
                scene.scrollOffset = 0;
                scene.pendingCount = 0;
            }
            // The camera is built from the .map file and sized to the whole screen. Any exception
            // in this block is printed and enterMap carries on, leaving the fields that failed
            // unset.
            scene.camera = new Position(new StringBuffer().append("/roleAndMap/").append(mapMapFile).toString(), "/roleAndMap/", false);
            scene.camera.setViewport(0, 0, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills scene.minimapLines from this map's row in door.bin.
        loadDoors(mapId, scene);
        // The player object survives map changes. Only the first call after a reset builds it from
        // role.bin.
        if (player == null) {
            player = createPlayer(0);
            player.visibleSprite = true;
        }
        player.active = true;
        // Only the first map applies the start position. Later maps keep the player's current
        // position, and when loading a save, loadGame overwrites it further down.
        if (firstMap) {
            firstMap = false;
            player.posX = this.startX;
            player.posY = this.startY;
            player.direction = this.startDir;
            // Direction codes here are 2 facing down, 3 left and 4 right. Code 1 sets frame 0 and
            // falls through to default, and any other code leaves frameIndex unchanged.
            switch (player.direction) {
                case 2:
                    player.frameIndex = player.idleDownFrame;
                    break;
                case 3:
                    player.frameIndex = player.idleLeftFrame;
                    break;
                case 4:
                    player.frameIndex = player.idleRightFrame;
                    break;
                case 1:
                    player.frameIndex = 0;
                default:
                    break;
            }
        }
        // The player is appended before the map objects, so the roles built by buildMapObjects
        // come after it in actors.
        addActor(player);
        buildMapObjects(scene);
        // Every actor gets the scene, and its hitBox is set by role type. Types with no case here
        // keep only the boxes buildMapObjects gave them.
        for (int i = 0; i < actors.length; i++) {
            Role actor = actors[i];
            actor.gameScene = scene;
            switch (actor.roleType) {
                case 1:
                    // The transformed form gives the player much larger boxes: 60 wide, and 50 and 150 tall.
                    // Otherwise both boxes are 16 by 16, anchored at the sprite's bottom centre.
                    if (transformed) {
                        actor.hitBox = new Hitbox(-30, -50, 60, 50);
                        actor.bodyBox = new Hitbox(-30, -150, 60, 150);
                    } else {
                        actor.bodyBox = new Hitbox(-8, -16, 16, 16);
                        actor.hitBox = new Hitbox(-8, -16, 16, 16);
                    }
                    actor.spellAnimation = new AnimationPlayer("/roleAndMap/levelUp.ani", "/roleAndMap/");
                    actor.castAnimation = new AnimationPlayer("/roleAndMap/skill9Ani.ani", "/roleAndMap/");
                    break;
                // Type 2 hit boxes depend on the enemy form. Form 4 gets an 8 by 160 box reaching
                // 120 above the anchor, form 6 an 8 by 120 box, and any other form a 20 by 20 box.
                case 2:
                    if (actor.enemyType == 4) {
                        actor.hitBox = new Hitbox(-8, -120, 8, 160);
                    } else if (actor.enemyType == 6) {
                        actor.hitBox = new Hitbox(-8, -100, 8, 120);
                    } else {
                        actor.hitBox = new Hitbox(-8, -20, 20, 20);
                    }
                    actor.deathAnimation = new AnimationPlayer("/roleAndMap/yan.ani", "/roleAndMap/");
                    actor.attackable = true;
                    break;
                case 6:
                case 7:
                    actor.hitBox = new Hitbox(-8, -52, 14, 48);
                    break;
                case 8:
                case 9:
                    actor.hitBox = new Hitbox(-10, -20, 20, 20);
            }
        }
        // The script loads after all actors exist, with the restored or reset variables already in
        // place.
        player.interpreter.loadScript(mapId);
        // Rows 0, 1 and 2 of skillAtk.bin fill skill power, cost and delay, then the two buff
        // rows.
        for (int i = 0; i < 3; i++) {
            loadSkillStats(i);
        }
        // The saved player record goes over the freshly built player. The flag is then cleared so
        // that later map changes keep the live state.
        if (loadFromSave) {
            loadGame(saveSlot);
            loadFromSave = false;
        }
        // A slot value below 0 means no compose buff, and applyComposeStats returns at once for
        // it.
        applyComposeStats(player.firstBuffSlot, player);
        applyComposeStats(player.secondBuffSlot, player);
        applyComposeStats(player.thirdBuffSlot, player);
    }

    /**
     * Reads /bin/m followed by mapId, one row per object, with x, y, w and h in columns 1 to 4 and
     * a sprite name in column 5. Rows without a sprite become Hitboxes. xml sprites become
     * animated roles, split by column 13, and png sprites become static roles. This must run after
     * the player exists, because hitbox conditions read the player's interpreter variables.
     */
    private void buildMapObjects(GameScene scene)
    {
        // Cleared so that boxes from the previous map are not carried over.
        this.hitboxes.removeAllElements();
        BinFile binFile = new BinFile(new StringBuffer().append("/bin/m").append(mapId).toString());
        binFile.open();
        int objectCount = binFile.size();
        for (int i = 0; i < objectCount; i++) {
            StringTable st = binFile.getEntry(i);
            int x = st.getInt(1);
            int y = st.getInt(2);
            int w = st.getInt(3);
            int h = st.getInt(4);
            String spriteFile = st.getString(5);
            boolean isAnimation = false;
            // An empty or missing sprite name marks a pure collision box, whose type byte comes
            // from column 7.
            if ((spriteFile == null) || (spriteFile.length() == 0))
            {
                Hitbox hb = new Hitbox(x, y, w, h, i);
                hb.type = (byte) st.getInt(7);
                int op = st.getInt(9);
                // Column 8 picks a script variable, and column 10 holds the threshold to compare
                // it with. hb.varSlot stores the slot number, not the variable's value, so the check
                // can be run again later against the live variable.
                int slot = st.getInt(8);
                // slot must be a valid index into the interpreter's variable array, or this line
                // throws.
                int value = player.interpreter.getVariables()[slot];
                int threshold = st.getInt(10);
                hb.op = op;
                hb.varSlot = st.getInt(8);
                hb.threshold = threshold;
                // checks to see if this obstacle/block is enabled
                switch (op)
                {
                    // Example: op 3 with threshold 5 enables the box while the variable is 4 or
                    // less and leaves it disabled at 5. Op 0, or any op number not listed, always
                    // enables it.
                    case 1:
                        if (value == threshold)
                            hb.enabled = true;
                        break;
                    case 2:
                        if (value != threshold)
                            hb.enabled = true;
                        break;
                    case 3:
                        if (value < threshold)
                            hb.enabled = true;
                        break;
                    case 4:
                        if (value <= threshold)
                            hb.enabled = true;
                        break;
                    case 5:
                        if (value > threshold)
                            hb.enabled = true;
                        break;
                    case 6:
                        if (value >= threshold)
                            hb.enabled = true;
                        break;
                    case 0:
                    default:
                        hb.enabled = true;
                }
                this.hitboxes.addElement(hb);
            }
            else
            {
                int layer;
                int index;
                // An xml name becomes the .ani animation file, so ghost.xml becomes ghost.ani. A
                // png name becomes the .ps image and a static sprite. The png check runs second,
                // so a name containing both ends up static.
                if ((index = spriteFile.indexOf("xml")) != -1) {
                    spriteFile = new StringBuffer().append(spriteFile.substring(0, index)).append("ani").toString();
                    isAnimation = true;
                }
                if ((index = spriteFile.indexOf("png")) != -1) {
                    spriteFile = new StringBuffer().append(spriteFile.substring(0, index)).append("ps").toString();
                    isAnimation = false;
                }
                if (isAnimation) {
                    int actorType;
                    // Column 13 picks the role kind. Types 6 and 7 go to the npc branch at the
                    // end, 8 and 9 to the prop branch, and any other value builds an enemy.
                    if (((actorType = st.getInt(13)) != 6) && (actorType != 7)) {
                        if ((actorType != 8) && (actorType != 9)) {
                            // Column 12 is the enemy.bin row, column 14 a 1-based start frame
                            // where 0 also means frame 0, and column 6 the enemy form byte.
                            int enemyId = st.getInt(12);
                            int form = st.getInt(14);
                            int startFrame;
                            // Example: column 14 set to 3 gives startFrame 2, while 0 and 1 both
                            // give 0.
                            if (form == 0)
                                startFrame = 0;
                            else
                                startFrame = form - 1;
                            byte startFrameByte = (byte)startFrame;
                            byte formType = (byte)st.getInt(6);
                            Role enemy;
                            (enemy = new Role()).spritePath = new StringBuffer().append("/roleAndMap/").append(spriteFile).toString();
                            enemy.spriteDir = "/roleAndMap/";
                            enemy.posX = x;
                            enemy.posY = y;
                            enemy.respawnX = x;
                            enemy.respawnY = y;
                            // Columns of an enemy.bin row: 1 is hp and also max hp, 2 to 7 are
                            // three drop item and count pairs, 8 to 13 three loot total and piece
                            // pairs, 14 the tick interval, 15 melee damage, and 16 to 18 skill
                            // damage.
                            StringTable enemyStats = new BinFile("/bin/enemy.bin").getEntry(enemyId);
                            enemy.hp = enemyStats.getInt(1);
                            enemy.maxHp = enemyStats.getInt(1);
                            enemy.dropItemA = enemyStats.getInt(2);
                            enemy.dropCountA = enemyStats.getInt(3);
                            enemy.dropItemB = enemyStats.getInt(4);
                            enemy.dropCountB = enemyStats.getInt(5);
                            enemy.dropItemC = enemyStats.getInt(6);
                            enemy.dropCountC = enemyStats.getInt(7);
                            enemy.lootTotalA = enemyStats.getInt(8);
                            enemy.lootPiecesA = enemyStats.getInt(9);
                            enemy.lootTotalB = enemyStats.getInt(10);
                            enemy.lootPiecesB = enemyStats.getInt(11);
                            enemy.lootTotalC = enemyStats.getInt(12);
                            // Adds a random 0 to 30 to the third loot total, so enemies of the
                            // same kind do not all drop the same amount.
                            enemy.lootTotalC += Collision.random(0, 30);
                            enemy.lootPiecesC = enemyStats.getInt(13);
                            enemy.tickInterval = enemyStats.getInt(14);
                            enemy.roleType = (byte)actorType;
                            enemy.enemyType = formType;
                            enemy.meleeDamage = enemyStats.getInt(15);
                            enemy.skillDamageA = enemyStats.getInt(16);
                            enemy.skillDamageB = enemyStats.getInt(17);
                            enemy.skillDamageC = enemyStats.getInt(18);
                            // Each form has its own frame layout. Forms 4, 6 and 7 also pick one
                            // of two facings from the parity of a random number.
                            switch (enemy.enemyType) {
                                case 4:
                                    enemy.extraFrameB = 0;
                                    enemy.jumpFrame = 1;
                                    enemy.quakeFrame = 2;
                                    enemy.bossDeathFrame = 3;
                                    if ((Collision.random(0, 100) % 2) == 0)
                                        enemy.direction = 1;
                                    else
                                        enemy.direction = 2;
                                    break;
                                case 5:
                                    enemy.patrolUpFrame = 4;
                                    enemy.patrolDownFrame = 5;
                                    enemy.patrolLeftFrame = 6;
                                    enemy.patrolRightFrame = 7;
                                    enemy.strikeUpFrame = 8;
                                    enemy.strikeDownFrame = 9;
                                    enemy.strikeLeftFrame = 10;
                                    enemy.strikeRightFrame = 11;
                                    enemy.castAFrame = 12;
                                    enemy.castBFrame = 13;
                                    enemy.vanishFrame = 14;
                                    enemy.reappearFrame = 15;
                                    // Form 5 frames start at 4, so column 14 set to 1 gives frame
                                    // 4 and direction 5.
                                    enemy.frameIndex = (byte)(startFrameByte + 4);
                                    enemy.direction = (enemy.frameIndex + 1);
                                    break;
                                case 6:
                                    enemy.extraFrameC = 0;
                                    enemy.hoverFrame = 1;
                                    enemy.slamFrame = 2;
                                    enemy.rainFrame = 3;
                                    enemy.collapseFrame = 4;
                                    if ((Collision.random(0, 100) % 2) == 0)
                                        enemy.direction = 1;
                                    else
                                        enemy.direction = 2;
                                    enemy.frameIndex = enemy.hoverFrame;
                                    break;
                                case 7:
                                    enemy.extraFrameD = 0;
                                    enemy.chargeLeftFrame = 1;
                                    enemy.chargeRightFrame = 2;
                                    enemy.blastFrame = 3;
                                    enemy.fallFrame = 4;
                                    if ((Collision.random(0, 100) % 2) == 0)
                                        enemy.direction = 3;
                                    else
                                        enemy.direction = 4;
                                    enemy.frameIndex = 0;
                                    break;
                                default:
                                    enemy.hurtFrameA = 8;
                                    enemy.hurtFrameB = 9;
                                    enemy.hurtFrameC = 10;
                                    enemy.hurtFrameD = 11;
                                    enemy.walkUpFrame = 0;
                                    enemy.walkDownFrame = 1;
                                    enemy.walkLeftFrame = 2;
                                    enemy.walkRightFrame = 3;
                                    enemy.attackUpFrame = 4;
                                    enemy.attackDownFrame = 5;
                                    enemy.attackLeftFrame = 6;
                                    enemy.attackRightFrame = 7;
                                    enemy.frameIndex = startFrameByte;
                                    // Direction is the frame plus one, so start frame 2 gives
                                    // direction 3.
                                    enemy.direction = (enemy.frameIndex + 1);
                            }
                            // The body box is w wide and h tall, centred on x with its bottom edge
                            // at y. (-w)>>1 rounds down, so w = 15 starts at -8 and w = 32 at -16.
                            enemy.bodyBox = new Hitbox(-w >> 1, -h, w, h, i);
                            enemy.bodyBox.enabled = true;
                            layer = st.getInt(7);
                            enemy.kind = (byte)layer;
                            enemy.useAnimation = true;
                            // Column 11 being present marks a respawning enemy, and column 15
                            // being present sets applyFlag below.
                            enemy.respawnable = st.hasEntry(11);
                            enemy.varIndex = st.getInt(8);
                            enemy.condType = st.getInt(9);
                            enemy.condValue = st.getInt(10);
                            // Called after varIndex, condType and condValue are set, because it reads
                            // them.
                            enemy.applyStateCondition();
                            enemy.visibleSprite = true;
                            enemy.applyFlag = st.hasEntry(15);
                            addActor(enemy);
                        }
                        else {
                            // Props of types 8 and 9 use the same condition columns 8 to 10 and
                            // the same centred body box as enemies. Column 16 being present sets
                            // useRegion.
                            Role prop;
                            (prop = new Role()).spritePath = new StringBuffer().append("/roleAndMap/").append(spriteFile).toString();
                            prop.spriteDir = "/roleAndMap/";
                            prop.posX = x;
                            prop.posY = y;
                            prop.varIndex = st.getInt(8);
                            prop.condType = st.getInt(9);
                            prop.condValue = st.getInt(10);
                            prop.applyStateCondition();
                            prop.useAnimation = true;
                            prop.roleType = (byte)st.getInt(13);
                            int form = st.getInt(14);
                            int startFrame;
                            if (form == 0)
                                startFrame = 0;
                            else
                                startFrame = form - 1;
                            prop.frameIndex = (byte) startFrame;
                            prop.bodyBox = new Hitbox(-w >> 1, -h, w, h, i);
                            prop.bodyBox.enabled = true;
                            layer = st.getInt(7);
                            prop.kind = (byte) layer;
                            prop.visibleSprite = true;
                            prop.useRegion = st.hasEntry(16);
                            addActor(prop);
                        }
                    }
                    else {
                        Role npc;
                        (npc = new Role()).spritePath = new StringBuffer().append("/roleAndMap/").append(spriteFile).toString();
                        npc.spriteDir = "/roleAndMap/";
                        npc.posX = x;
                        npc.posY = y;
                        npc.extraFrameA = 0;
                        npc.idleDownFrame = 1;
                        npc.idleLeftFrame = 2;
                        npc.idleRightFrame = 3;
                        npc.walkUpFrame = 4;
                        npc.walkDownFrame = 5;
                        npc.walkLeftFrame = 6;
                        npc.walkRightFrame = 7;
                        // Type 7 points every idle and walk frame at 0 and also starts at frame 0
                        // below. Type 6 keeps the layout of idle frames 1 to 3 and walk frames 4
                        // to 7.
                        if (actorType == 7) {
                            npc.extraFrameA = 0;
                            npc.idleDownFrame = 0;
                            npc.idleLeftFrame = 0;
                            npc.idleRightFrame = 0;
                            npc.walkUpFrame = 0;
                            npc.walkDownFrame = 0;
                            npc.walkLeftFrame = 0;
                            npc.walkRightFrame = 0;
                        } else {
                            npc.extraFrameA = 0;
                            npc.idleDownFrame = 1;
                            npc.idleLeftFrame = 2;
                            npc.idleRightFrame = 3;
                            npc.walkUpFrame = 4;
                            npc.walkDownFrame = 5;
                            npc.walkLeftFrame = 6;
                            npc.walkRightFrame = 7;
                        }
                        npc.varIndex = st.getInt(8);
                        npc.condType = st.getInt(9);
                        npc.condValue = st.getInt(10);
                        npc.applyStateCondition();
                        npc.useAnimation = true;
                        npc.roleType = (byte)st.getInt(13);
                        int form = st.getInt(14);
                        int startFrame;
                        if (form == 0)
                            startFrame = 0;
                        else
                            startFrame = form - 1;
                        npc.frameIndex = (byte) startFrame;
                        if (actorType == 7) {
                            npc.frameIndex = 0;
                        }
                        // sets the positions of this actors hitbox
                        npc.bodyBox = new Hitbox(-w >> 1, -h, w, h, i);
                        npc.bodyBox.enabled = true;
                        layer = st.getInt(7);
                        npc.kind = (byte) layer;
                        npc.visibleSprite = true;
                        addActor(npc);
                    }
                } else {
                    // png sprites become non-animated roles, with the same body box, layer,
                    // condition columns and column 16 region flag as props.
                    Role staticSprite;
                    (staticSprite = new Role()).posX = x;
                    staticSprite.posY = y;
                    staticSprite.spritePath = new StringBuffer().append("/roleAndMap/").append(spriteFile).toString();
                    staticSprite.roleType = (byte)st.getInt(13);
                    staticSprite.useAnimation = false;
                    Hitbox bodyBox;
                    (bodyBox = new Hitbox(-w >> 1, -h, w, h, i)).enabled = true;
                    staticSprite.bodyBox = bodyBox;
                    layer = st.getInt(7);
                    staticSprite.kind = (byte) layer;
                    staticSprite.varIndex = st.getInt(8);
                    staticSprite.condType = st.getInt(9);
                    staticSprite.condValue = st.getInt(10);
                    staticSprite.applyStateCondition();
                    staticSprite.visibleSprite = true;
                    staticSprite.useRegion = st.hasEntry(16);
                    addActor(staticSprite);
                }
            }
        }
        // Hands the boxes to the camera as an array, so this must run after enterMap has built
        // scene.camera.
        applyHitboxes(this.hitboxes, scene.camera);
    }

    /**
     * Copies the Vector into a Hitbox array in the same order and passes it to camera.setHitboxes.
     * A null camera is reported on the console before the call.
     */
    private static void applyHitboxes(Vector boxList, Position camera) {
        Hitbox[] hitboxes = new Hitbox[boxList.size()];
        int size = boxList.size();
        for (int i = 0; i < size; i++) {
            hitboxes[i] = (Hitbox)boxList.elementAt(i);
        }
        if (camera == null) {
            System.out.println("map is null");
        }
        camera.setHitboxes(hitboxes);
    }

    /**
     * Builds the player from entry 0 of role.bin. The entry argument is ignored. The item (25),
     * shop (12) and compose (33) lists have fixed sizes. saveGame and loadGame walk these lists by
     * size, so a change in any count changes the save layout.
     */
    private Role createPlayer(int entry) {
        StringTable st = new BinFile("/bin/role.bin").getEntry(0);
        String spritePath = st.getString(1);
        // Column 1's xml name becomes a full .ani path, so hero.xml becomes /roleAndMap/hero.ani.
        int end = spritePath.indexOf("xml");
        spritePath = spritePath.substring(0, end);
        spritePath = new StringBuffer().append(spritePath).append("ani").toString();
        spritePath = new StringBuffer().append("/roleAndMap/").append(spritePath).toString();
        Role player;
        (player = new Role()).spritePath = spritePath;
        player.spriteDir = "/roleAndMap/";
        // Columns of the role.bin row: 2 is hp, 3 exp, 4 role type, 5 gold, 6 walk speed, 7 base
        // attack and 8 mp.
        player.hp = st.getInt(2);
        player.mp = st.getInt(8);
        player.exp = st.getInt(3);
        player.gold = st.getInt(5);
        player.roleType = (byte)st.getInt(4);
        player.walkSpeed = st.getInt(6);
        player.useAnimation = true;
        player.baseAttack = st.getInt(7);
        player.walkUpFrame = 4;
        player.walkDownFrame = 5;
        player.walkLeftFrame = 6;
        player.walkRightFrame = 7;
        player.extraFrameA = 0;
        player.idleDownFrame = 1;
        player.idleLeftFrame = 2;
        player.idleRightFrame = 3;
        player.dieFrame = 41;
        player.castSkillFrame = 40;
        player.flyUpFrame = 42;
        player.flyDownFrame = 43;
        player.flyLeftFrame = 44;
        player.flyRightFrame = 45;
        // Eight skill animations, four frames each, take frames 8 to 39 in order. Frames 40 to 45
        // are the cast, death and four flight frames.
        player.directionFrames[0][0] = 8;
        player.directionFrames[0][1] = 9;
        player.directionFrames[0][2] = 10;
        player.directionFrames[0][3] = 11;
        player.directionFrames[1][0] = 12;
        player.directionFrames[1][1] = 13;
        player.directionFrames[1][2] = 14;
        player.directionFrames[1][3] = 15;
        player.directionFrames[2][0] = 16;
        player.directionFrames[2][1] = 17;
        player.directionFrames[2][2] = 18;
        player.directionFrames[2][3] = 19;
        player.directionFrames[3][0] = 20;
        player.directionFrames[3][1] = 21;
        player.directionFrames[3][2] = 22;
        player.directionFrames[3][3] = 23;
        player.directionFrames[4][0] = 24;
        player.directionFrames[4][1] = 25;
        player.directionFrames[4][2] = 26;
        player.directionFrames[4][3] = 27;
        player.directionFrames[5][0] = 28;
        player.directionFrames[5][1] = 29;
        player.directionFrames[5][2] = 30;
        player.directionFrames[5][3] = 31;
        player.directionFrames[6][0] = 32;
        player.directionFrames[6][1] = 33;
        player.directionFrames[6][2] = 34;
        player.directionFrames[6][3] = 35;
        player.directionFrames[7][0] = 36;
        player.directionFrames[7][1] = 37;
        player.directionFrames[7][2] = 38;
        player.directionFrames[7][3] = 39;
        player.missions = new Vector();
        player.items = new Vector();
        // Each item starts with count 0 and takes its two strings from item.bin row i. A new
        // BinFile is created for every row.
        for (int i = 0; i < 25; i++) {
            StringTable itemTable = new BinFile("/bin/item.bin").getEntry(i);
            String name = itemTable.getString(0);
            player.items.addElement(new Item(0, name, itemTable.getString(1)));
        }
        player.counters = new Vector();
        for (int i = 0; i < 12; i++) {
            StringTable shopTable = new BinFile("/bin/recovery.bin").getEntry(i);
            // Ints come from recovery.bin columns 1, 2 and 4, and strings from columns 3 and 0.
            // The row number i is passed in as well.
            player.counters.addElement(new ShopItem(shopTable.getInt(1), shopTable.getInt(2), shopTable.getInt(4), i, shopTable.getString(3), shopTable.getString(0)));
        }
        player.composeEntries = new Vector();
        for (int i = 0; i < 33; i++) {
            if (i < 0) {
                continue;
            }
            StringTable table = new BinFile("/bin/compose.bin").getEntry(i);
            String name = table.getString(1);
            // The row index, the column 1 name, the ints from column 0 and columns 2 to 13, the
            // column 14 string and the column 15 int are passed in that order.
            player.composeEntries.addElement(new ComposeEntry(i, name, table.getInt(0), table.getInt(2), table.getInt(3), table.getInt(4), table.getInt(5), table.getInt(6), table.getInt(7), table.getInt(8), table.getInt(9), table.getInt(10), table.getInt(11), table.getInt(12), table.getInt(13), table.getString(14), table.getInt(15)));
        }
        return player;
    }

    /**
     * The door.bin row for mapId starts with a count, and each counted line takes the next four
     * ints. A count of 2 reads columns 1 to 8 into minimapLines 0 to 7.
     */
    private static void loadDoors(int mapId, GameScene scene) {
        StringTable st = new BinFile("/bin/door.bin").getEntry(mapId);
        scene.minimapLines = new int[st.getInt(0) << 2];
        for (int i = 0; i < scene.minimapLines.length; i += 4) {
            scene.minimapLines[i] = st.getInt(i + 1);
            scene.minimapLines[(i + 1)] = st.getInt(i + 2);
            scene.minimapLines[(i + 2)] = st.getInt(i + 3);
            scene.minimapLines[(i + 3)] = st.getInt(i + 4);
        }
    }

    /**
     * Reads all six spell rows on each call and replaces both tables. Each stats row becomes the
     * array getInts returns, so its length follows the data rather than the 3 allocated.
     */
    public final void loadSpells()
    {
        this.spellStats = new int[6][3];
        this.spellNames = new String[6][2];
        for (int i = 0; i < 6; i++) {
            StringTable st = new BinFile("/bin/spell.bin").getEntry(i);
            this.spellStats[i] = st.getInts(2);
            this.spellNames[i][0] = st.getString(0);
            this.spellNames[i][1] = st.getString(1);
        }
    }

    /**
     * compose.bin column 0 chooses which of the three buff groups receives columns 10 to 13, so a
     * row of type 2 fills secondBuffA to secondBuffD. Other types and negative ids change nothing,
     * and a later call overwrites a group set by an earlier one.
     */
    private static void applyComposeStats(int composeId, Role player)
    {
        if (composeId < 0) {
            return;
        }
        StringTable st = new BinFile("/bin/compose.bin").getEntry(composeId);
        int type = st.getInt(0);
        switch (type) {
            case 1:
                player.firstBuffA = st.getInt(10);
                player.firstBuffB = st.getInt(11);
                player.firstBuffC = st.getInt(12);
                player.firstBuffD = st.getInt(13);
                break;
            case 2:
                player.secondBuffA = st.getInt(10);
                player.secondBuffB = st.getInt(11);
                player.secondBuffC = st.getInt(12);
                player.secondBuffD = st.getInt(13);
                break;
            case 3:
                player.thirdBuffA = st.getInt(10);
                player.thirdBuffB = st.getInt(11);
                player.thirdBuffC = st.getInt(12);
                player.thirdBuffD = st.getInt(13);
                break;
            default:
        }
    }

    /**
     * Entry mode of skillAtk.bin holds 15 multi-int columns starting at column 1. Mode 0 takes
     * power, cost and delay from each column. Modes 1 and 2 take the first int into skillBuffs
     * rows 0 and 1. Any other mode reads the entry and stores nothing.
     */
    private static void loadSkillStats(int mode) {
        StringTable st = new BinFile("/bin/skillAtk.bin").getEntry(mode);
        int i;
        switch(mode) {
            case 0:
                for (i = 0; i < skillPower.length; ++i) {
                    int[] vals = st.getInts(i + 1);
                    skillPower[i] = vals[0];
                    skillCost[i] = vals[1];
                    // Multiplying before dividing keeps precision in integer division. A value of
                    // 30 at a frame rate of 15 gives 2000, and 3 at 15 gives 200.
                    skillDelay[i] = vals[2] * 1000 / Screen.getInstance().getFrameRate();
                }
                break;
            case 1:
                for (i = 0; i < skillBuffs[0].length; ++i) {
                    int[] vals = st.getInts(i + 1);
                    skillBuffs[0][i] = vals[0];
                }
                break;
            case 2:
                for (i = 0; i < (skillBuffs[1]).length; ++i) {
                    int[] vals = st.getInts(i + 1);
                    skillBuffs[1][i] = vals[0];
                }
                break;
        }
    }

    /**
     * Reads column 0 of every row of tips.bin once, for getTip.
     */
    public static void loadTips() {
        if (tips == null) {
            BinFile tipFile = new BinFile("/bin/tips.bin");
            tips = new String[tipFile.size()];
            for (int i = 0; i < tips.length; i++)
                tips[i] = tipFile.getEntry(i).getString(0);
        }
    }

    /**
     * loadTips must have run first, since tips stays null until then. An index outside the table
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getTip(int index) {
        return tips[index];
    }

    /**
     * Appends by copying into an array one longer on each call, so actors never has a spare slot.
     * A null array starts as a single slot.
     */
    private static void addActor(Role actor)
    {
        if (actors == null) {
            actors = new Role[1];
        } else {
            Role[] newArray = new Role[actors.length + 1];
            System.arraycopy(actors, 0, newArray, 0, actors.length);
            actors = newArray;
        }
        actors[(actors.length - 1)] = actor;
    }

    /**
     * The flag lives in its own store, legameActive1, under the key active, apart from the save
     * slots. Failures are printed.
     */
    public final void saveActiveFlag() {
        DataOutputStream dos = null;
        this.store = null;
        this.store = new SaveStore();
        try {
            this.store.open("legameActive1");
            dos = this.store.create("active", false);
            dos.writeBoolean(activeFlag);
            this.store.delete("active");
            dos = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null)
                    dos.close();
                if (this.store != null)
                    this.store.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any exception is ignored, and activeFlag then keeps its current value, which is true by
     * default.
     */
    public final void loadActiveFlag() {
        DataInputStream dis = null;
        this.store = null;
        this.store = new SaveStore();
        try {
            this.store.open("legameActive1");
            dis = this.store.read("active");
            activeFlag = dis.readBoolean();
            dis.close();
            dis = null;
        } catch (Exception e) {
        } finally {
            try {
                if (dis != null)
                    dis.close();
                if (this.store != null)
                    this.store.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the slot as four records in this order: time, game_state, actorRecord and script.
     * Each must be read back in the same field order, by readSaveTime, enterMap and loadGame. An
     * exception stops the writing at that point and is printed.
     */
    public final void saveGame(int slot, Role player) {
        DataOutputStream output = null;
        this.store = null;
        this.store = new SaveStore();
        try {
            this.store.open(new StringBuffer().append(this.saveKeyPrefix).append(slot).toString());
            // The time is taken in the fixed GMT+8 zone. Calendar field 2 is the 0-based month,
            // hence the +1, field 11 is the 24-hour hour, and fields 1, 5, 12 and 13 are year, day
            // of month, minute and second.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

            int year = calendar.get(1);
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            int hour = calendar.get(11);
            int minute = calendar.get(12);
            int second = calendar.get(13);

            output = this.store.create(this.timeKey, false);
            output.writeInt(year);
            output.writeInt(month);
            output.writeInt(day);
            output.writeInt(hour);
            output.writeInt(minute);
            output.writeInt(second);
            this.store.delete(this.timeKey);
            output = null;
            // Only the map id goes into game_state. enterMap reads it before the map loads.
            output = this.store.create(this.stateKey, false);
            output.writeInt(mapId);
            this.store.delete(this.stateKey);
            output = null;
            // This field order is the contract with loadGame: 43 ints, then flying and transformed
            // as booleans, then three more ints, then the list values.
            output = this.store.create(this.actorKey, false);
            output.writeInt(player.level);
            output.writeInt(player.gold);
            output.writeInt(player.skillPoints);
            output.writeInt(player.hp);
            output.writeInt(player.mp);
            output.writeInt(player.strength);
            output.writeInt(player.constitution);
            output.writeInt(player.intelligence);
            output.writeInt(player.spirit);
            output.writeInt(player.exp);
            output.writeInt(player.expNext);
            output.writeInt(player.growthType);
            output.writeInt(player.skillCooldown);
            output.writeInt(player.hpItemIndex);
            output.writeInt(player.mpItemIndex);
            output.writeInt(player.spellTier);
            output.writeInt(player.spellExp);
            output.writeInt(player.maxHpTier);
            output.writeInt(player.maxHpExp);
            output.writeInt(player.maxMpTier);
            output.writeInt(player.maxMpExp);
            output.writeInt(player.powerTier);
            output.writeInt(player.powerExp);
            output.writeInt(player.defenseTier);
            output.writeInt(player.defenseExp);
            output.writeInt(player.critTier);
            output.writeInt(player.critExp);
            output.writeInt(player.firstBuffSlot);
            output.writeInt(player.secondBuffSlot);
            output.writeInt(player.thirdBuffSlot);
            output.writeInt(player.direction);
            output.writeInt(player.posX);
            output.writeInt(player.posY);
            // frameIndex is written as an int, and loadGame narrows it back to a byte.
            output.writeInt(player.frameIndex);
            output.writeInt(player.dodgeTier);
            output.writeInt(player.dodgeExp);
            output.writeInt(player.sideATimer);
            output.writeInt(player.sideBTimer);
            output.writeInt(player.sideAType);
            output.writeInt(player.sideBType);
            output.writeInt(player.tierA);
            output.writeInt(player.tierB);
            output.writeInt(player.sideOffset);
            output.writeBoolean(flying);
            output.writeBoolean(transformed);
            output.writeInt(player.walkSpeed);
            output.writeInt(player.baseAttack);
            output.writeInt(player.baseDefense);
            // List values are written without their sizes, so loadGame needs lists of the same
            // length. Only missions are prefixed by a count.
            for (int i = 0; i < player.items.size(); i++) {
                output.writeInt(((Item)player.items.elementAt(i)).count);
            }
            for (int i = 0; i < player.counters.size(); i++) {
                output.writeInt(((ShopItem)player.counters.elementAt(i)).count);
            }
            for (int i = 0; i < player.composeEntries.size(); i++) {
                output.writeInt(((ComposeEntry)player.composeEntries.elementAt(i)).obtained);
            }
            // Only mission ids are stored. loadGame rebuilds each entry's two strings from
            // mission.bin.
            output.writeInt(player.missions.size());
            for (int i = 0; i < player.missions.size(); i++) {
                output.writeInt(((MissionEntry)player.missions.elementAt(i)).id);
            }
            this.store.delete(this.actorKey);
            output = null;
            // All 180 script variables are written as shorts and read back by enterMap when
            // loadFromSave is set.
            output = this.store.create(this.scriptKey, false);
            for (int i = 0; i < 180; i++) {
                output.writeShort(this.scriptData.getVariables()[i]);
            }
            this.store.delete(this.scriptKey);
            output = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (this.store != null)
                    this.store.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads only the actorRecord record, since enterMap has already read the map id and script
     * variables. It must run after createPlayer, because it fills the existing item, shop and
     * compose lists in place. On any exception the rest is skipped silently: fields already read
     * keep their new values, and the others stay as built.
     */
    private void loadGame(int slot)
    {
        DataInputStream input = null;

        this.store = null;
        this.store = new SaveStore();
        try
        {
            this.store.open(new StringBuffer().append(this.saveKeyPrefix).append(slot).toString());
            input = this.store.read(this.actorKey);
            player.level = input.readInt();
            player.gold = input.readInt();
            player.skillPoints = input.readInt();
            player.hp = input.readInt();
            player.mp = input.readInt();

            player.strength = input.readInt();
            player.constitution = input.readInt();
            player.intelligence = input.readInt();
            player.spirit = input.readInt();
            player.exp = input.readInt();
            player.expNext = input.readInt();
            player.growthType = input.readInt();
            player.skillCooldown = input.readInt();
            player.hpItemIndex = input.readInt();
            player.mpItemIndex = input.readInt();
            player.spellTier = input.readInt();
            player.spellExp = input.readInt();
            player.maxHpTier = input.readInt();
            player.maxHpExp = input.readInt();
            player.maxMpTier = input.readInt();
            player.maxMpExp = input.readInt();
            player.powerTier = input.readInt();
            player.powerExp = input.readInt();
            player.defenseTier = input.readInt();
            player.defenseExp = input.readInt();
            player.critTier = input.readInt();
            player.critExp = input.readInt();
            player.firstBuffSlot = input.readInt();
            player.secondBuffSlot = input.readInt();
            player.thirdBuffSlot = input.readInt();
            player.direction = input.readInt();
            player.posX = input.readInt();
            player.posY = input.readInt();
            // Stored as an int, so it is narrowed back to a byte here.
            player.frameIndex = (byte)input.readInt();
            player.dodgeTier = input.readInt();
            player.dodgeExp = input.readInt();
            player.sideATimer = input.readInt();
            player.sideBTimer = input.readInt();
            player.sideAType = input.readInt();
            player.sideBType = input.readInt();
            player.tierA = input.readInt();
            player.tierB = input.readInt();
            player.sideOffset = input.readInt();

            // These two statics sit between the player fields, so they are read at the same point
            // where saveGame wrote them.
            flying = input.readBoolean();
            transformed = input.readBoolean();

            player.walkSpeed = input.readInt();
            player.baseAttack = input.readInt();
            player.baseDefense = input.readInt();

            // Assumes the lists have the same sizes as when the game was saved: 25 items, 12 shop
            // entries and 33 compose entries.
            for (int i = 0; i < player.items.size(); i++) {
                ((Item)player.items.elementAt(i)).count = input.readInt();
            }
            for (int i = 0; i < player.counters.size(); i++) {
                ((ShopItem)player.counters.elementAt(i)).count = input.readInt();
            }
            for (int i = 0; i < player.composeEntries.size(); i++) {
                ((ComposeEntry)player.composeEntries.elementAt(i)).obtained = input.readInt();
            }
            // missions is cleared and rebuilt from the saved ids, each one looked up in
            // mission.bin for its two strings.
            int missionCount = input.readInt();
            player.missions.removeAllElements();
            for (int i = 0; i < missionCount; i++) {
                int id = input.readInt();
                StringTable st = new BinFile("/bin/mission.bin").getEntry(id);
                player.missions.addElement(new MissionEntry(id, st.getString(0), st.getString(1)));
            }
            input.close();
            input = null;
            input.close();
            input = null;
        }
        catch (Exception e)
        {

        }
        finally
        {
            try
            {
                if (input != null) {
                    input.close();
                }
                if (this.store != null) {
                    this.store.close();
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Fills the twelve slot time fields from slots 0 and 1. A slot whose time record cannot be
     * read shows all zeros.
     */
    public final void loadSaveTimes() {
        int[] timeArray = readSaveTime(0);
        this.slot0Year = timeArray[0];
        this.slot0Month = timeArray[1];
        this.slot0Day = timeArray[2];
        this.slot0Hour = timeArray[3];
        this.slot0Minute = timeArray[4];
        this.slot0Second = timeArray[5];
        timeArray = readSaveTime(1);
        this.slot1Year = timeArray[0];
        this.slot1Month = timeArray[1];
        this.slot1Day = timeArray[2];
        this.slot1Hour = timeArray[3];
        this.slot1Minute = timeArray[4];
        this.slot1Second = timeArray[5];
    }

    /**
     * Opens the slot's store and reads six ints in the order saveGame wrote them: year, month,
     * day, hour, minute, second. A failure leaves every entry not yet read at 0.
     */
    private int[] readSaveTime(int slot) {
        int[] timeArray = new int[6];
        DataInputStream input = null;
        this.store = null;
        this.store = new SaveStore();
        try {
            this.store.open(new StringBuffer().append(this.saveKeyPrefix).append(slot).toString());
            input = this.store.read(this.timeKey);
            for (int i = 0; i < timeArray.length; i++) {
                timeArray[i] = input.readInt();
            }
            input.close();
            input = null;
        } catch (Exception e) {
        } finally {
            try {
                if (input != null)
                    input.close();
                if (this.store != null)
                    this.store.close();
            } catch (Exception e) {
            }
        }
        return timeArray;
    }
}
