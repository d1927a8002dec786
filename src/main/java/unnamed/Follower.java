package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 跟随盟友。
 */

public final class Follower {
	private int posX;

	private int posY;

	private AnimationPlayer animation;
	private int frameIndex = 0; // 帧索引

	private int velX; // 横向速度

	private int velY; // 竖向速度

	/**
	 * 构建跟随者。
	 */
	public Follower(int posX, int posY) {
		this.animation = new AnimationPlayer("/roleAndMap/zihuo.ani", "/roleAndMap/");
		this.posX = posX;
		this.posY = posY;
		this.velX = 2;
		this.velY = 1;
	}

	/**
	 * 绘制并向目标位置移动；fast 为真时横向移动更快。
	 */
	public final void follow(Graphics graphics, int index, int targetX, int targetY, boolean fast) {
		this.frameIndex = 0;
		// The follower is drawn before it moves, so what is shown lags its position by one frame.
		// index is unused.
		this.animation.draw(graphics, 0, this.posX, this.posY, false);
		boolean isFast = fast;
		int goalY = targetY;
		int goalX = targetX;
		Follower follower = this;
		this.animation.nextFrame(0);
		// fast only changes far-range horizontal speed, 6 instead of 4. Vertical speeds are 4 far
		// and 1 near in both modes.
		if (isFast) {
			// There is a 20 px dead zone where the direction is not updated. Inside it the
			// follower keeps moving at slow speed in its last direction instead of stopping.
			if (Math.abs(follower.posX - goalX) > 20) {
				if (follower.posX - goalX > 20) {
					follower.velX = -6;
				} else if (follower.posX - goalX < -20) {
					follower.velX = 6;
				}

				// Only the sign of velX is kept and then scaled. velX starts nonzero and is only
				// ever set to nonzero values, so the division never divides by zero.
				follower.velX = follower.velX / Math.abs(follower.velX) * 6;
			} else {
				if (follower.posX - goalX > 20) {
					follower.velX = -2;
				} else if (follower.posX - goalX < -20) {
					follower.velX = 2;
				}

				// The << binds after the division, so this gives sign*2. The same holds for the <<
				// 2 forms, which give sign*4.
				follower.velX = follower.velX / Math.abs(follower.velX) << 1;
			}

			follower.posX += follower.velX;
			if (Math.abs(follower.posY - goalY) > 20) {
				if (follower.posY - goalY > 20) {
					follower.velY = -4;
				} else if (follower.posY - goalY < -20) {
					follower.velY = 4;
				}

				follower.velY = follower.velY / Math.abs(follower.velY) << 2;
			} else {
				if (follower.posY - goalY > 20) {
					follower.velY = -1;
				} else if (follower.posY - goalY < -20) {
					follower.velY = 1;
				}

				follower.velY /= Math.abs(follower.velY);
			}

			follower.posY += follower.velY;
		} else {
			if (Math.abs(follower.posX - goalX) > 20) {
				if (follower.posX - goalX > 20) {
					follower.velX = -4;
				} else if (follower.posX - goalX < -20) {
					follower.velX = 4;
				}

				follower.velX = follower.velX / Math.abs(follower.velX) << 2;
			} else {
				if (follower.posX - goalX > 20) {
					follower.velX = -1;
				} else if (follower.posX - goalX < -20) {
					follower.velX = 1;
				}

				follower.velX /= Math.abs(follower.velX);
			}

			follower.posX += follower.velX;
			if (Math.abs(follower.posY - goalY) > 20) {
				if (follower.posY - goalY > 20) {
					follower.velY = -4;
				} else if (follower.posY - goalY < -20) {
					follower.velY = 4;
				}

				follower.velY = follower.velY / Math.abs(follower.velY) << 2;
			} else {
				if (follower.posY - goalY > 20) {
					follower.velY = -1;
				} else if (follower.posY - goalY < -20) {
					follower.velY = 1;
				}

				follower.velY /= Math.abs(follower.velY);
			}

			follower.posY += follower.velY;
		}

	}
}
