package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the outside SMS billing dialog, which is not available. It always answers unpaid:
 * its ok or cancel key closes it through the listener's cancel(). Only a test may set it to answer
 * paid, which gives the reward through GameScene.applyDialogReward().
 */
public final class SmsDialog {
    private static boolean paid;
    private int width;
    private int height;
    private int keyOk;
    private int keyCancel;
    private Cancelable listener;

    public SmsDialog(int width, int height, int keyUp, int keyDown, int keyOk, int keyCancel, Cancelable listener) {
        this.width = width;
        this.height = height;
        this.keyOk = keyOk;
        this.keyCancel = keyCancel;
        this.listener = listener;
    }

    static void setPaid(boolean answer) {
        paid = answer;
    }

    public final void load(String path, int kind) {
    }

    public final void update(int keyCode) {
        if (keyCode == keyOk && paid) {
            ((GameScene) listener).applyDialogReward();
        } else if (keyCode == keyOk || keyCode == keyCancel) {
            listener.cancel();
        }
    }

    public final void render(Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawString("短信计费不可用", width >> 1, height >> 1, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("按软键返回", width >> 1, (height >> 1) + 20, Graphics.BASELINE | Graphics.HCENTER);
    }
}
