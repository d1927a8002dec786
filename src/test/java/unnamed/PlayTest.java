/*
 * Plays a fresh game frame by frame through Screen.frame and render on an offscreen 240x320 image,
 * pressing keys by mask. It checks dialogs, camera, walls, doors, pickups, menus, combat, script
 * branching and saving. newGame clears static state and the shared interpreter, makes a new
 * GameScene current and runs 40 idle frames. Each test then presses fire once, which closes the
 * opening dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new game on the data in src/main/resources, run frame by frame as Screen runs it: keys,
 * tick, drawing.
 */
public class PlayTest {
    private static final int DOWN = 8192, LEFT = 16384, RIGHT = 32768, FIRE = 65536, MENU = 131072;
    private GameScene scene;
    private Graphics g;

    @BeforeClass
    public static void host() {
        TestHost.install();
    }

    @Before
    public void newGame() {
        MainMenuScreen.musicOn = false;
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        GameState.reset();
        GameState.firstMap = true;
        GameState.loadFromSave = false;
        // what leaving the last test's scene would do
        ScriptInterpreter.getInstance().reset();
        Screen.getInstance().setPaused(false);
        Screen.getInstance().clearKeys();
        scene = new GameScene();
        scene.load();
        SceneManager.instance.current = scene;
        // An offscreen target, so render runs its drawing code on every frame without a display.
        g = Image.createImage(240, 320).getGraphics();
        // The first test expects the intro dialog to be open after these idle frames.
        frames(40, 0);
    }

    /**
     * Holds one mask for n frames, running a full frame and render for each as Screen does, then
     * releases it.
     */
    private void frames(int n, int keys) {
        for (int i = 0; i < n; i++) {
            GameCanvas.keyState = keys;
            Screen.getInstance().frame();
            Screen.getInstance().render(g);
        }
        GameCanvas.keyState = 0;
    }

    /**
     * One frame with the key, then ten without, so the release is seen and the result has frames
     * to play out before the next press.
     */
    private void press(int key) {
        frames(1, key);
        frames(10, 0);
    }

    /**
     * Finds a scene role by its body box's targetIndex, or returns null if none has it.
     */
    private Role actor(int targetIndex) {
        for (int i = 0; i < scene.roles.length; i++) {
            if (scene.roles[i].bodyBox.targetIndex == targetIndex) {
                return scene.roles[i];
            }
        }
        return null;
    }

    @Test
    public void aNewGameOpensWithTheIntroDialogAroundThePlayer() {
        assertTrue(scene.overlay.isOpen());
        assertEquals(0, scene.camera.offsetX);
        // The camera starts at offset (0, 40) around the player.
        assertEquals(40, scene.camera.offsetY);
        press(FIRE);
        assertFalse(scene.overlay.isOpen());
        // Closing the intro sets script variable 1 to 1.
        assertEquals(1, scene.interpreter.getVariables()[1]);
    }

    @Test
    public void walkingEastTheViewFollowsToTheMapEdgeAndTheWallStopsThePlayer() {
        press(FIRE);
        scene.player.posX = 400;
        scene.player.posY = 100;
        frames(20, RIGHT);
        // The 240-wide view stops at offset 240, the right edge of the 480-wide map. The wall
        // holds the player at 454 however long right is held.
        assertEquals(480 - 240, scene.camera.offsetX);
        assertEquals(454, scene.player.posX);
    }

    @Test
    public void walkingUpToTheVillagerAndPressingFireOpensItsDialog() {
        press(FIRE);
        frames(10, RIGHT);
        // Ten frames right from the start at 120 bring the player to 150, next to the villager,
        // without any dialog opening.
        assertEquals(150, scene.player.posX);
        assertFalse(scene.overlay.isOpen());
        press(FIRE);
        assertTrue(scene.overlay.isOpen());
        assertTrue(scene.interpreter.isRunning());
    }

    @Test
    public void theMerchantsThirdChoiceOpensThePurchaseList() {
        press(FIRE);
        scene.player.posX = 280;
        frames(10, RIGHT);
        press(FIRE);
        // Fire twice through the merchant's lines, down twice to the third choice, then fire to
        // pick it.
        press(FIRE);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertTrue(GameState.dialogOpen);
        assertEquals(3, GameState.popupKind);
    }

    @Test
    public void walkingIntoTheChestGivesItsPill() {
        press(FIRE);
        scene.player.posX = 176;
        scene.player.posY = 300;
        frames(10, RIGHT);
        // Extra idle frames let the chest hand over the pill and go inactive.
        frames(20, 0);
        assertEquals(1, ((ShopItem) scene.player.counters.elementAt(0)).count);
        assertFalse(actor(3).active);
    }

    @Test
    public void aDroppedPickupIsCollectedIntoThePlayersItems() {
        press(FIRE);
        // A pickup placed right on the player, then 30 frames for it to be collected into item 0.
        GameState.pickupList.addElement(new Pickup(0, scene.player.posX, scene.player.posY, 2, (byte) 0));
        frames(30, 0);
        assertEquals(2, ((Item) scene.player.items.elementAt(0)).count);
    }

    @Test
    public void thePillFromTheItemsTabRestoresHpOnly() {
        press(FIRE);
        ((ShopItem) scene.player.counters.elementAt(0)).count = 1;
        int hp = scene.player.hp;
        int mp = scene.player.mp;
        // Open the menu and go right three times to the items tab, then fire twice to use the
        // pill.
        press(MENU);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        press(FIRE);
        // The pill adds exactly 50 hp, leaves mp unchanged and takes the count from 1 to 0.
        assertEquals(hp + 50, scene.player.hp);
        assertEquals(mp, scene.player.mp);
        assertEquals(0, ((ShopItem) scene.player.counters.elementAt(0)).count);
    }

    @Test
    public void theEastDoorLeadsToTheWildsWestEdge() {
        press(FIRE);
        scene.player.posX = 440;
        scene.player.posY = 200;
        // Steps one frame at a time and stops as soon as the map changes, so the checks see the
        // state right after the door fires.
        for (int i = 0; i < 30 && GameState.mapId == 0; i++) {
            frames(1, RIGHT);
        }
        assertEquals(1, GameState.mapId);
        // The wilds start the player at x 40, and a loading screen becomes the current scene.
        assertEquals(40, GameState.player.posX);
        assertTrue(SceneManager.instance.current instanceof LoadingScreen);
    }

    /**
     * Skips walking to the door. It sets mapId, unloads the old scene, loads a new one directly
     * and idles 40 frames as newGame does.
     */
    private void enterTheWilds() {
        press(FIRE);
        GameState.mapId = 1;
        scene.unload();
        scene = new GameScene();
        scene.load();
        SceneManager.instance.current = scene;
        frames(40, 0);
    }

    @Test
    public void theSpellKeyTakesMpAndItsAuraHurtsTheEnemy() {
        enterTheWilds();
        Role enemy = actor(1);
        enemy.posX = scene.player.posX + 30;
        enemy.posY = scene.player.posY;
        int mp = scene.player.mp;
        // The spell key costs exactly skillCost[0] mp, and its aura takes the enemy below its 600
        // hp.
        press(512);
        assertEquals(mp - GameState.skillCost[0], scene.player.mp);
        assertTrue(enemy.hp < 600);
    }

    @Test
    public void slayingTheReturningEnemyUntilItsExpIsPickedUpLevelsThePlayerUpAndItComesBack() {
        enterTheWilds();
        Role enemy = actor(4);
        frames(1, RIGHT);
        // Up to 60 attack rounds, stopping as soon as the level rises from 0.
        for (int i = 0; i < 60 && scene.player.level == 0; i++) {
            // the enemy beside the player, facing it; once slain, its loot flies to the player
            enemy.posX = scene.player.posX + 20;
            enemy.posY = scene.player.posY;
            press(FIRE);
            if (!enemy.alive) {
                frames(100, 0);
            }
        }
        // Levelling up refills hp and mp to their new maxima, and the enemy is back alive at full
        // hp.
        assertEquals(1, scene.player.level);
        assertEquals(scene.player.getMaxHp(), scene.player.hp);
        assertEquals(scene.player.getMaxMp(), scene.player.mp);
        assertTrue(enemy.alive);
        assertEquals(enemy.maxHp, enemy.hp);
    }

    /**
     * Map 98's script: a branch to label 55, 128 instructions it skips, the label at 129, then
     * one that sets variable 151.
     */
    @Test
    public void aBranchReachesALabelPastInstruction127() throws Exception {
        // The script is written as two leading ints, then the instruction count 132, then the
        // instructions.
        press(FIRE);
        File file = new File(TestHost.file("").getParentFile(), "bin/m98s");
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(132);
        // Opcode 46 and its operands, the last of which is label 55.
        for (int value : new int[] {46, 1, 0, 5, 32767, 55}) {
            out.writeInt(value);
        }
        // 128 instructions of opcode 39 that would set variable 150 to 1 if the branch did not
        // skip them.
        for (int i = 0; i < 128; i++) {
            out.writeInt(39);
            out.writeInt(150);
            out.writeInt(1);
        }
        // Label 55 as instruction 129, opcode 39 setting variable 151 to 1, then 19, the end.
        for (int value : new int[] {55, 39, 151, 1, 19}) {
            out.writeInt(value);
        }
        out.close();
        GameState.mapId = 98;
        scene.interpreter.loadScript(98);
        // start(0) yields 132, the same as the instruction count written.
        assertEquals(132, scene.interpreter.start(0));
        frames(10, 0);
        assertFalse(scene.interpreter.isRunning());
        // Variable 150 untouched and 151 set shows the branch landed on the label past instruction
        // 127.
        assertEquals(0, scene.interpreter.getVariables()[150]);
        assertEquals(1, scene.interpreter.getVariables()[151]);
    }

    @Test
    public void theSystemTabSavesToTheChosenSlot() {
        press(FIRE);
        scene.player.gold = 777;
        // the menu; left round to 系统; 存储游戏; down to slot 2; save
        press(MENU);
        press(LEFT);
        press(MENU);
        press(8192);
        press(MENU);
        // Clears the game and loads slot index 1, the second slot, into a new scene. Gold of 777
        // shows the save went to that slot.
        GameState.reset();
        GameState.loadFromSave = true;
        GameState.saveSlot = 1;
        GameState.getInstance().enterMap(new GameScene());
        assertEquals(777, GameState.player.gold);
    }
}
