/*
 * Checks that the SMS dialog's answer decides the reward: unpaid leaves gold at zero, paid grants
 * 50000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmsDialogTest {

    private static GameScene answer(boolean paid) {
        GameScene scene = new GameScene();
        scene.player = new Role();
        scene.showSmsDialog(5);
        SmsDialog.setPaid(paid);
        GameState.frameCount = -6;
        try {
            scene.handleInput();
        } finally {
            SmsDialog.setPaid(false);
        }
        return scene;
    }

    @Test
    public void unpaidAnswerGrantsNothing() {
        assertEquals(0, answer(false).player.gold);
    }

    @Test
    public void paidAnswerGrantsTheReward() {
        assertEquals(50000, answer(true).player.gold);
    }
}
