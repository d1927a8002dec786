/*
 * Loads the first two maps from the shipped data through GameState.enterMap. It checks the
 * player's start position, the roles and the door box each map sets up, and that the player stays
 * actors[0] after the map changes. The reset and the firstMap and loadFromSave flags are set
 * before enterMap so that a fresh game is built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new game on the data in src/main/resources: the first map holds the player, the villager and
 * the door, the second map the enemy.
 */
public class GameDataTest {

    @BeforeClass
    public static void host() {
        TestHost.install();
    }

    /**
     * A linear search for the first actor with the given roleType. It returns null when none
     * matches, which the callers assert against.
     */
    private static Role find(Role[] actors, int roleType) {
        for (int i = 0; i < actors.length; i++) {
            if (actors[i].roleType == roleType) {
                return actors[i];
            }
        }
        return null;
    }

    @Test
    public void newGameFindsPlayerNpcDoorAndEnemy() {
        GameState.reset();
        GameState.firstMap = true;
        GameState.loadFromSave = false;
        GameScene village = new GameScene();
        GameState.getInstance().enterMap(village);

        assertEquals(0, GameState.mapId);
        assertEquals(120, GameState.player.posX);
        assertEquals(200, GameState.player.posY);
        assertEquals(GameState.player, GameState.actors[0]);
        Role npc = find(GameState.actors, 6);
        assertNotNull(npc);
        assertEquals(1, npc.bodyBox.targetIndex);
        Hitbox door = village.camera.getHitboxes()[1];
        assertEquals(4, door.targetIndex);
        assertEquals(0, door.type);
        assertEquals(464, door.x);

        // Setting mapId before a second enterMap on a new scene switches maps while the player
        // stays in the first actor slot.
        GameState.mapId = 1;
        GameState.getInstance().enterMap(new GameScene());
        Role enemy = find(GameState.actors, 2);
        assertNotNull(enemy);
        assertEquals(600, enemy.hp);
        assertEquals(GameState.player, GameState.actors[0]);
    }
}
