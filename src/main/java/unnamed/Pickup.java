/*
 * Drops a collectible that first bursts outward, then homes in on the player and credits the
 * player on contact before a short expanding-ring fade. update both draws and advances it, once
 * per frame; after active turns false it neither draws nor moves. While GameState.dialogOpen is
 * set, drawing continues but movement and crediting pause.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 掉落的拾取物。
 */

public final class Pickup {
	private int velY; // 竖向速度

	private int velX; // 横向速度

	private int kind; // 类型

	private int posY; // 纵坐标

	private int posX; // 横坐标

	boolean active; // 是否有效

	private boolean visible; // 可见

	private boolean collected; // 已拾取

	private int pulseW; // 脉冲宽度

	private int pulseH; // 脉冲高度

	private int amount; // 数量

	/**
	 * 创建拾取物。
	 */
	public Pickup(int kind, int posX, int posY, int amount, byte variant) {
		this.amount = amount;
		this.kind = kind;
		this.posX = posX;
		this.posY = posY;
		// A random zero velY skips the burst and goes straight to homing.
		this.velX = Collision.random(-8, 8);
		this.velY = Collision.random(-10, 10);
		this.active = true;
		this.visible = true;
		this.collected = false;
	}

	/**
	 * 创建拾取物。
	 */
	public Pickup(int kind, int posX, int posY, int amount) {
		this.amount = amount;
		this.kind = kind;
		this.posX = posX;
		this.posY = posY;
		this.velX = Collision.random(-12, 12);
		this.velY = Collision.random(-12, 12);
		this.active = true;
		this.visible = true;
		this.collected = false;

	}

	/**
	 * 绘制并更新拾取物。
	 */
	public final void update(Graphics graphics, GameScene scene) {
		if (!this.active) {
			return;
		}

		if (this.visible && !this.collected) {
			// The shadow is drawn twice at one point, once right-anchored and once mirrored
			// (transform 2) and left-anchored, so the two halves meet at posX.
			graphics.drawRegion(GameState.pickupShadow, 0, 0, GameState.pickupShadow.getWidth(), GameState.pickupShadow.getHeight(), 0,
					this.posX - scene.getCamera().offsetX, this.posY - scene.getCamera().offsetY, 0x28);
			graphics.drawRegion(GameState.pickupShadow, 0, 0, GameState.pickupShadow.getWidth(), GameState.pickupShadow.getHeight(), 2,
					this.posX - scene.getCamera().offsetX, this.posY - scene.getCamera().offsetY, 0x24);
			// itemIcons holds 25 equal icons side by side, so kind picks a column and must be 0 to
			// 24. Lifting by |velY|*5 makes the icon hop while the burst is fast and settle as
			// velY reaches 0.
			graphics.drawRegion(GameState.itemIcons, this.kind * GameState.itemIcons.getWidth() / 25, 0,
					GameState.itemIcons.getWidth() / 25, GameState.itemIcons.getHeight(), 0,
					this.posX - scene.getCamera().offsetX,
					this.posY - scene.getCamera().offsetY - Math.abs(this.velY) * 5 - GameState.pickupShadow.getHeight() / 2, 0x21);
		} else if (this.visible && this.collected) {
			graphics.setColor(255, 255, 255);
			graphics.drawArc(this.posX - this.pulseW / 2 - scene.getCamera().offsetX,
					this.posY - this.pulseH / 2 - scene.getCamera().offsetY, this.pulseW, this.pulseH, 0, 360);
			graphics.setColor(107, 232, 245);
			graphics.drawArc(this.posX - this.pulseW / 2 - scene.getCamera().offsetX - 1,
					this.posY - this.pulseH / 2 - scene.getCamera().offsetY - 1, this.pulseW + 2, this.pulseH + 2, 0, 360);
		}

		if (GameState.dialogOpen) {
			return;
		}

		if (this.visible && !this.collected) {
			// 先弹出散开，速度归零后在玩家附近时被吸向玩家
			if (this.velY != 0) {
				if (this.velY > 0) {
					this.posX += this.velX;
					this.posY += this.velY;
					--this.velY;
				} else if (this.velY < 0) {
					this.posX += this.velX;
					this.posY += this.velY;
					++this.velY;
				}
			} else if (Collision.overlaps(this.posX - 100, this.posY - 100, 200, 200, scene.player.posX,
					scene.player.posY, 10, 10)) {
				if (this.posX > scene.player.posX) {
					// Steps 8 per axis and clamps on overshoot, so it lands exactly on the player
					// and the equality test below can succeed.
					this.posX -= 8;
					if (this.posX <= scene.player.posX) {
						this.posX = scene.player.posX;
					}
				} else if (this.posX < scene.player.posX) {
					this.posX += 8;
					if (this.posX >= scene.player.posX) {
						this.posX = scene.player.posX;
					}
				}

				if (this.posY > scene.player.posY) {
					this.posY -= 8;
					if (this.posY <= scene.player.posY) {
						this.posY = scene.player.posY;
					}
				} else if (this.posY < scene.player.posY) {
					this.posY += 8;
					if (this.posY >= scene.player.posY) {
						this.posY = scene.player.posY;
					}
				}

				if (this.posY == scene.player.posY && this.posX == scene.player.posX) {
					this.collected = true;
					this.pulseW = 8;
					this.pulseH = 8;
					if (this.kind == 22) {
						// 经验值，满足条件时升级
						if (scene.player.level < 99) {
							scene.player.exp += this.amount;
							Role role;
							if ((role = scene.player).level < 99 && role.exp >= role.expNext) {
								++role.level;
								role.exp -= role.expNext;
								// Applied after level rises, so going from level 1 to 2 adds 20 to
								// expNext.
								role.expNext += 20 * (role.level - 1);
								++role.strength;
								++role.constitution;
								++role.intelligence;
								++role.spirit;
								switch (role.growthType) {
								case 0:
									++role.strength;
									break;
								case 1:
									++role.constitution;
									break;
								case 2:
									++role.intelligence;
									break;
								case 3:
									++role.spirit;
								}

								role.spellActive = true;
								role.spellAnimation.reset(0, 0);
								GameState.floatTextList
										.addElement(new FloatText(role.posX, role.posY - 40, 0, 5));
								role.hp = '\u04b0' + 50 * (role.level - 1) + role.constitution * 50
										+ GameState.maxHpBonusTable[role.maxHpTier];
								role.mp = 600 + 25 * (role.level - 1) + role.spirit * 25
										+ GameState.maxMpBonusTable[role.maxMpTier];
							}
						}
					} else if (this.kind == 23) {
						scene.player.gold += this.amount;
					} else if (this.kind == 24) {
						scene.player.skillPoints += this.amount;
					} else {
						((Item) scene.player.items.elementAt(this.kind)).count += this.amount;
						if (((Item) scene.player.items.elementAt(this.kind)).count >= 999) {
							((Item) scene.player.items.elementAt(this.kind)).count = 999;
						}
					}

					// Reads the name from items at index kind for every kind, 22 to 24 included,
					// so items must hold at least kind+1 entries.
					scene.addMessage((new StringBuffer("获得"))
							.append(((Item) scene.player.items.elementAt(this.kind)).name).append(this.amount)
							.toString());
				}
			}
		} else if (this.visible && this.collected) {
			// The pulse grows 8, 12, 16, 20, so the pickup deactivates on the third update after
			// contact.
			this.pulseW += 4;
			this.pulseH += 4;
			if (this.pulseW >= 18) {
				this.active = false;
			}
		}

	}
}
