/*
 * Draws a follower sprite and steps it toward a target point on each call, one axis at a time.
 * Each axis has a 20-pixel dead band. Outside the band the step is large. Inside it the follower
 * keeps stepping slowly in its last direction until it leaves the band on the far side, so it
 * sways around the target instead of stopping.
 */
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

	/**
	 * Never zero: it starts at 2 and is only set to ±1, ±2, ±4 or ±6, which keeps the sign
	 * division in follow from dividing by zero; velY likewise starts at 1.
	 */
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
		// Draws at posX and posY as they are, with no camera offset.
		this.animation.draw(graphics, 0, this.posX, this.posY, false);
		this.animation.nextFrame(0);
		if (fast) {
			if (Math.abs(this.posX - targetX) > 20) {
				if (this.posX - targetX > 20) {
					this.velX = -6;
				} else if (this.posX - targetX < -20) {
					this.velX = 6;
				}

				// Sign times 6. Example in fast mode: posX 100 and target 50 give a difference of
				// 50, so velX becomes -6 and posX becomes 94.
				this.velX = this.velX / Math.abs(this.velX) * 6;
			} else {
				if (this.posX - targetX > 20) {
					this.velX = -2;
				} else if (this.posX - targetX < -20) {
					this.velX = 2;
				}

				// Inside the band neither test above can match, so the previous sign is kept at
				// speed 2; after moving left, a difference of 10 still gives -2.
				this.velX = this.velX / Math.abs(this.velX) << 1;
			}

			this.posX += this.velX;
			if (Math.abs(this.posY - targetY) > 20) {
				if (this.posY - targetY > 20) {
					this.velY = -4;
				} else if (this.posY - targetY < -20) {
					this.velY = 4;
				}

				this.velY = this.velY / Math.abs(this.velY) << 2;
			} else {
				if (this.posY - targetY > 20) {
					this.velY = -1;
				} else if (this.posY - targetY < -20) {
					this.velY = 1;
				}

				this.velY /= Math.abs(this.velY);
			}

			this.posY += this.velY;
		} else {
			if (Math.abs(this.posX - targetX) > 20) {
				if (this.posX - targetX > 20) {
					this.velX = -4;
				} else if (this.posX - targetX < -20) {
					this.velX = 4;
				}

				this.velX = this.velX / Math.abs(this.velX) << 2;
			} else {
				if (this.posX - targetX > 20) {
					this.velX = -1;
				} else if (this.posX - targetX < -20) {
					this.velX = 1;
				}

				this.velX /= Math.abs(this.velX);
			}

			this.posX += this.velX;
			if (Math.abs(this.posY - targetY) > 20) {
				if (this.posY - targetY > 20) {
					this.velY = -4;
				} else if (this.posY - targetY < -20) {
					this.velY = 4;
				}

				this.velY = this.velY / Math.abs(this.velY) << 2;
			} else {
				if (this.posY - targetY > 20) {
					this.velY = -1;
				} else if (this.posY - targetY < -20) {
					this.velY = 1;
				}

				this.velY /= Math.abs(this.velY);
			}

			this.posY += this.velY;
		}

	}
}
