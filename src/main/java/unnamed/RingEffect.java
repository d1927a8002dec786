/*
 * Runs a short flash effect. Creating it turns on ScreenEffects shaking. render draws one frame
 * around a centre point, and nextDelay shrinks size and returns the wait before the next frame.
 * isFinished turns shaking off once size reaches 0, so callers must keep calling nextDelay and
 * poll isFinished. The constructor's x and y are not stored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 光环效果。
 */

public final class RingEffect {
	private int size; // 尺寸
	/**
	 * Nothing in this class changes mode, so the mode 1 branch runs, giving 32 frames from size
	 * 32.
	 */
	private int mode = 1; // 模式

	/**
	 * 创建光环效果，开启屏幕震动。
	 */
	public RingEffect(int x, int y) {
		this.size = 32;

		ScreenEffects.shaking = true;

		ScreenEffects.shakeTimer = -1;
	}

	/**
	 * 渲染一帧。
	 */
	public final void render(Graphics graphics, int centerX, int centerY) {
		int offsetY;
		int index;
		int diameter;
		int offsetX;
		switch (this.mode) {
		case 0:
			graphics.setColor(9, 9, 213);
			// Mode 0 draws three nested bars from the top down to centerY: blue outside, then
			// cyan, then a black core.
			graphics.fillRect(centerX - (this.size + 10) / 2, 0, this.size + 10, centerY);
			graphics.setColor(45, 247, 232);
			graphics.fillRect(centerX - (this.size + 4) / 2, 0, this.size + 4, centerY);
			graphics.setColor(0);
			graphics.fillRect(centerX - this.size / 2, 0, this.size, centerY);
			break;
		case 1:
			// 偶数帧画实心圆，奇数帧画空心圆
			if (this.size % 2 == 0) {
				for (index = 0; index < 4; ++index) {
					diameter = Collision.random(20, 40);
					// Each circle's box stays within 60 plus its diameter of the centre on either
					// side.
					offsetX = Collision.random(-60 - diameter, 60);
					offsetY = Collision.random(-60 - diameter, 60);
					graphics.setColor(185, 248, 251);
					graphics.fillArc(centerX + offsetX, centerY + offsetY, diameter, diameter, 0, 360);
					graphics.setColor(236, 255, 255);
					graphics.fillArc(centerX + offsetX + 2, centerY + offsetY + 2, diameter - 4, diameter - 4, 0, 360);
				}
			} else {
				for (index = 0; index < 4; ++index) {
					diameter = Collision.random(40, 80);
					offsetX = Collision.random(-60 - diameter, 60);
					offsetY = Collision.random(-60 - diameter, 60);
					graphics.setColor(185, 248, 251);
					graphics.drawArc(centerX + offsetX, centerY + offsetY, diameter, diameter, 0, 360);
					graphics.drawArc(centerX + offsetX + 1, centerY + offsetY + 1, diameter - 2, diameter - 2, 0, 360);
					graphics.setColor(236, 255, 255);
					graphics.drawArc(centerX + offsetX + 2, centerY + offsetY + 2, diameter - 4, diameter - 4, 0, 360);
				}
			}
		}

	}

	/**
	 * 推进一帧并返回下一帧延迟。
	 */
	public final int nextDelay() {
		int delay = 5 - this.size / 4;
		switch (this.mode) {
		case 0:
			delay = 5 - this.size / 4;
			this.size -= 4;
			break;
		case 1:
			// Returns 16 - size before decrementing: -16 at size 32, 0 at 16 and 15 at 1.
			delay = 16 - this.size;
			--this.size;
		}

		return delay;
	}

	/**
	 * 是否完成；完成时关闭屏幕震动。
	 */
	public final boolean isFinished() {
		if (this.size <= 0) {
			ScreenEffects.shaking = false;
			return true;
		} else {
			return false;
		}
	}
}
