/*
 * Exercises Role combat on hand-written files: a tiny animation file with body and attack boxes,
 * and an empty 20x20 map. setUp builds a fresh scene with the player at (100, 100) and an
 * attackable enemy 10 pixels to its right, both using the test animation. It resets static game
 * flags and the interpreter so no earlier test leaks in. The tests cover the player's attack and
 * loot drop, an enemy's melee hit, a skill shot beyond the screen width, and the player's death
 * leading to the game-over scene.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoleCombatTest {
    private GameScene scene;
    private Role player;
    private Role enemy;

    /**
     * t.ani: sequence 0 (one frame) has a body box (type 2), sequence 1 (two frames) also an
     * attack box (type 1), sequence 2 is a body frame again. t.map: 20x20 tiles of 16, no walls.
     */
    @BeforeClass
    public static void writeFiles() throws Exception {
        TestHost.install();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(TestHost.file("t.ani")));
        out.writeByte(2);
        out.writeByte(-94);
        out.writeShort(0);
        out.writeShort(2);
        out.writeShort(0); out.writeByte(0); out.writeShort(0); out.writeByte(1);
        out.writeShort(0); out.writeByte(0); out.writeShort(1); out.writeByte(2);
        out.writeShort(0);
        out.writeShort(3);
        for (int i = 0; i < 2; i++) {
            // Two body boxes of type 2, each 16x24 at (-8, -24), for the body frames.
            out.writeShort(-8); out.writeShort(-24); out.writeByte(16); out.writeByte(24); out.writeByte(2);
        }
        // The attack box of type 1, 40x40 at (-20, -30), wide enough to cover an enemy 10 pixels
        // away.
        out.writeShort(-20); out.writeShort(-30); out.writeByte(40); out.writeByte(40); out.writeByte(1);
        out.writeByte(-93);
        out.writeShort(0);
        out.writeShort(3);
        out.writeShort(0); out.writeShort(1);
        out.writeShort(1); out.writeShort(2);
        out.writeShort(3); out.writeShort(1);
        out.writeShort(4);
        out.write(new byte[] {0, 1, 1, 0});
        out.close();
        // 16-pixel tiles, 20x20, two more header bytes, then 800 zero bytes: 400 tile bytes and
        // 400 wall bytes, so there are no walls.
        out = new DataOutputStream(new FileOutputStream(TestHost.file("t.map")));
        out.writeShort(16); out.writeShort(16); out.writeByte(20); out.writeByte(20);
        out.writeByte(0); out.writeByte(1);
        out.write(new byte[800]);
        out.close();
    }

    @Before
    public void setUp() throws Exception {
        GameState.transformed = false;
        GameState.flying = false;
        GameState.invulnerableTicks = 0;
        GameState.pickupList.removeAllElements();
        GameState.eventFlags = new boolean[1];
        Screen.getInstance().setPaused(false);
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        scene = new GameScene();
        // A camera on the 320x320 test map with a full-screen viewport and no map boxes, so only
        // the two roles interact.
        scene.camera = new Position("/unnamed/t.map", "/unnamed/", false);
        scene.camera.setViewport(0, 0, 240, 320);
        scene.camera.setHitboxes(new Hitbox[0]);
        scene.portraitAnim = new AnimationPlayer("/unnamed/t.ani", "/unnamed/");
        player = new Role();
        player.roleType = 1;
        player.hp = 1000;
        player.direction = 2;
        player.hitBox = new Hitbox(-8, -16, 16, 16);
        player.bodyBox = new Hitbox(-8, -16, 16, 16);
        // All 8x4 direction frames are set to 1, the sequence that carries the attack box.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                player.directionFrames[i][j] = 1;
            }
        }
        enemy = new Role();
        enemy.roleType = 2;
        enemy.attackable = true;
        enemy.bodyBox = new Hitbox(-8, -16, 16, 16);
        // The hurt frames use sequence 2, which has only a body box, and the attack frames use
        // sequence 1.
        enemy.hurtFrameA = enemy.hurtFrameB = enemy.hurtFrameC = enemy.hurtFrameD = 2;
        enemy.attackUpFrame = enemy.attackDownFrame = enemy.attackLeftFrame = enemy.attackRightFrame = 1;
        Role[] roles = {player, enemy};
        for (int i = 0; i < 2; i++) {
            roles[i].gameScene = scene;
            roles[i].sprite = new AnimationPlayer("/unnamed/t.ani", "/unnamed/");
            roles[i].posX = 100 + 10 * i;
            roles[i].posY = 100;
        }
        scene.player = player;
        scene.roles = roles;
        scene.interpreter = player.interpreter;
        scene.interpreter.reset(); // no script left running by another test
    }

    @Test
    public void theAttackKeyHurtsTheEnemyAndAKilledEnemyDropsLoot() {
        enemy.hp = 100;
        enemy.lootTotalB = 80;
        enemy.lootPiecesB = 40;
        // The attack key is held only for the player's update, then the tick resolves the hit.
        GameCanvas.keyState = 32;
        player.update();
        GameCanvas.keyState = 0;
        scene.tick();
        // getPower() is 180 at the start; a hit deals 80% to 120% of it, a critical 1.5 times that.
        assertTrue(enemy.hp <= 100 - 144 && enemy.hp >= 100 - 324);
        // Drawing the killed enemy marks it defeated and drops loot. A second draw adds nothing,
        // so loot drops once.
        enemy.draw(null, 0, 0);
        assertTrue(enemy.defeated);
        assertTrue(GameState.pickupList.size() > 0);
        int dropped = GameState.pickupList.size();
        enemy.draw(null, 0, 0);
        assertEquals(dropped, GameState.pickupList.size());
    }

    @Test
    public void anEnemyBesideThePlayerHitsForItsDamageLessDefense() {
        enemy.hp = 100;
        enemy.enemyType = 2;
        enemy.meleeDamage = 500;
        // With interval 1 the enemy may act on every tick. The loop ends at the first hit, within
        // five ticks.
        enemy.tickInterval = 1;
        // No defence, so the dodge roll succeeds only on 0 of 1000.
        player.thirdBuffB = -1000;
        for (int i = 0; i < 5 && player.hp == 1000; i++) {
            scene.tick();
        }
        assertEquals(500, enemy.attackDamage);
        // The damage taken is meleeDamage less the player's defence: 1000 - (500 - defence).
        assertEquals(1000 - (500 - player.getDefense()), player.hp);
    }

    @Test
    public void aSkillShotFliesPastTheScreensWidthOnAWiderMapToHitThePlayer() {
        // t.map is 320 wide, the view 240
        player.posX = 300;
        player.thirdBuffB = -1000;
        SkillEffect shot = new SkillEffect(200, 100, 500, 0, 300, 100);
        // Drawn with a null Graphics, as the enemy is elsewhere in these tests. The loop ends at
        // the first hit or after ten calls.
        for (int i = 0; i < 10 && player.hp == 1000; i++) {
            shot.drawAndHit(null, scene);
        }
        assertEquals(1000 - (500 - player.getDefense()), player.hp);
    }

    @Test
    public void aDeadPlayerOnItsDeathFrameEndsOnTheGameOverScreen() {
        player.hp = 0;
        player.dieFrame = 2;
        scene.overlay = new DialogBox();
        // The ending flag is set beforehand, so finding it false afterwards shows the death path
        // cleared it.
        GameState.storyEnded = true;
        // Clearing current makes apply install the loading screen for the pending switch, whose
        // state gives the target scene.
        SceneManager.instance.current = null;
        scene.tick();
        scene.handleInput();
        SceneManager.instance.apply();
        // the ending scene without the ending's flag is the game-over screen
        assertEquals(8, ((LoadingScreen) SceneManager.instance.current).state);
        assertEquals(false, GameState.storyEnded);
        // Cleared so later tests start with no current scene.
        SceneManager.instance.current = null;
    }
}
