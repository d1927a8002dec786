/*
 * Round-trips a game through save slot 1. The test changes gold, position, an item count, a
 * compose entry and script variable 7, saves, then wipes the game state and the variables. It then
 * loads the slot into a new scene and checks that each value came back on a different player
 * object. loadSaveTimes reports a positive year only for the written slot. The store is deleted at
 * the end so no save is left behind in that slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameStateTest {
    @BeforeClass
    public static void host() {
        TestHost.install();
    }

    @Test
    public void aSavedGameLoadsBackWithTheChangedPlayer() throws Exception {
        GameState.reset();
        GameState.firstMap = true;
        GameState.loadFromSave = false;
        GameState.getInstance().enterMap(new GameScene());
        Role player = GameState.player;
        player.gold = 4321;
        player.posX += 17;
        ((Item) player.items.elementAt(3)).count = 5;
        ((ComposeEntry) player.composeEntries.elementAt(32)).obtained = 1;
        ScriptInterpreter.getInstance().getVariables()[7] = 9;
        GameState.getInstance().saveGame(1, player);

        GameState.reset();
        // The variables are cleared too, so reading 9 from variable 7 afterwards can only come
        // from the save.
        ScriptInterpreter.getInstance().resetVariables();
        GameState.getInstance().loadSaveTimes();
        assertTrue(GameState.getInstance().slot1Year > 0);
        assertEquals(0, GameState.getInstance().slot0Year);
        GameState.loadFromSave = true;
        GameState.saveSlot = 1;
        GameState.getInstance().enterMap(new GameScene());
        // A different Role object, so the matching values must come from the load and not from a
        // leftover reference.
        assertNotSame(player, GameState.player);
        assertEquals(4321, GameState.player.gold);
        assertEquals(player.posX, GameState.player.posX);
        assertEquals(5, ((Item) GameState.player.items.elementAt(3)).count);
        assertEquals(1, ((ComposeEntry) GameState.player.composeEntries.elementAt(32)).obtained);
        assertEquals(9, ScriptInterpreter.getInstance().getVariables()[7]);
        // showing the save times leaves no slot's store open
        GameState.getInstance().loadSaveTimes();
        RecordStore.deleteRecordStore("legame_liaozhai1");
    }
}
