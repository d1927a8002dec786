/*
 * Checks Hitbox.recheckCondition. With op 5 the box is enabled only while the script variable in
 * varSlot exceeds the threshold: 3 turns it on and 2 turns it off. With op 0 it is enabled
 * regardless.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HitboxTest {
    @Test
    public void aMapBoxIsOnWhileItsScriptConditionHolds() {
        GameScene scene = new GameScene();
        scene.interpreter = ScriptInterpreter.getInstance();
        Hitbox box = new Hitbox(0, 0, 16, 16, 3);
        // op 5: variable 7 > 2
        box.op = 5;
        box.varSlot = 7;
        box.threshold = 2;
        scene.interpreter.getVariables()[7] = 3;
        box.recheckCondition(scene);
        assertTrue(box.enabled);
        scene.interpreter.getVariables()[7] = 2;
        box.recheckCondition(scene);
        assertFalse(box.enabled);
        // op 0 always turns the box on
        box.op = 0;
        box.recheckCondition(scene);
        assertTrue(box.enabled);
    }
}
