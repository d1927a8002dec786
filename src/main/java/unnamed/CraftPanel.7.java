package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * In-game system menu: save, load, music toggle, help and return to the main menu.
 */
public final class CraftPanel {
    private int original_x;
    private int original_y;
    private ScrollText scrollText = null;
    private int shopScrollIdx = 0;
    private int cursor0 = 0;
    private boolean loadConfirm = false;
    private int cursor1 = 0;
    private int returnConfirm = 0;
    private boolean confirm = false;
    private int gotoGameSlot = 0;
    private String[] menuItems = {"存储游戏", "读取游戏", "音乐：", "游戏帮助", "返回主菜单"};
    private String[] shopItems = {"套装大礼包", "地狱火兕", "飞行葫芦", "获取金钱", "连升10级", "获取技能点"};
    static int ksoftleftkey = 12674547;
    private int ksoftrightkey = 16777215;

	/**
	 * Renders one of several views. With loadConfirm false it shows the item list. Otherwise it
	 * shows the sub-view of the item under cursor0: the save slots, the load slots, the help
	 * scroller or the return prompt.
	 */
	private void paint(Graphics g, GameScene scene) {
		int xOffset = original_x;
		int yOffset = original_y;
		if (!loadConfirm) {
			// Rows are spaced i * 160 / length pixels apart. With 5 items that is 32 px, so row
			// tops fall at +30, +62, +94, +126 and +158.
			for (int i0 = 0; i0 < this.menuItems.length; i0++) {

				// Highlight background rect
				if (cursor0 == i0) {
					g.setColor(ksoftleftkey);
					// The highlight is 94x25 at x+41. The frame drawn next is 98x29 at x+39, two
					// pixels up, so the highlight sits inside the frame's inner border.
					g.fillRoundRect(xOffset + 41, yOffset + 30 + i0 * 160 / this.menuItems.length, 94, 25, 4, 4);
				}

				// Frame border
				drawFrame(g, GameState.faceImage, xOffset + 39, yOffset + 30 - 2 + i0 * 160 / this.menuItems.length,
						98, 29);
			}

			for (int i = 0; i < this.menuItems.length; i++) {
				// 主菜单项描边文字 - 居中绘制
				g.setColor(0x000000);
				// The music item gets "开" or "关" appended from the current musicOn flag at paint
				// time. The same text is drawn five times, like drawOutlinedText, to give a black
				// outline around white text.
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2 + 1,
						yOffset + 30 + i * 160 / this.menuItems.length + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2 - 1,
						yOffset + 30 + i * 160 / this.menuItems.length + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2,
						yOffset + 30 + i * 160 / this.menuItems.length + 1 + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2,
						yOffset + 30 + i * 160 / this.menuItems.length - 1 + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xFFFFFF);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2,
						yOffset + 30 + i * 160 / this.menuItems.length + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
			}

		} else if (this.menuItems[this.cursor0].equals("存储游戏")) {
			// cursor1 chooses the slot: 1 is the lower cell, and any other value highlights the
			// upper cell.
			if (this.cursor1 == 1) {
				// Highlight bottom cell
				g.setColor(ksoftleftkey);
				g.fillRoundRect(xOffset + 21, yOffset + 110, 134, 70, 8, 8);
				g.drawRoundRect(xOffset + 21, yOffset + 110, 134, 70, 8, 8);
			} else {
				// Highlight top cell
				g.setColor(ksoftleftkey);
				g.fillRoundRect(xOffset + 21, yOffset + 30, 134, 70, 8, 8);
				g.drawRoundRect(xOffset + 21, yOffset + 30, 134, 70, 8, 8);
			}
			// Double frame border for both cells
			drawFrame(g, GameState.faceImage, xOffset + 19, yOffset + 28, 138, 74);
			drawFrame(g, GameState.faceImage, xOffset + 19, yOffset + 108, 138, 74);

			// Content text
			g.setColor(0xFFFFFF);
			// A year of zero or below means the slot has no save.
			if (GameState.getInstance().slot0Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, yOffset + 60, Graphics.HCENTER | Graphics.TOP);
			} else {
				// The date uses a BASELINE anchor and the time a TOP anchor at the same y. The
				// date therefore sits just above y+60 and the time just below it.
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Year)).append("/")
								.append(GameState.getInstance().slot0Month).append("/")
								.append(GameState.getInstance().slot0Day)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 60, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Hour)).append(":")
								.append(GameState.getInstance().slot0Minute).append(":")
								.append(GameState.getInstance().slot0Second)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 60, Graphics.HCENTER | Graphics.TOP);
			}
			if (GameState.getInstance().slot1Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, yOffset + 140, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Year)).append("/")
								.append(GameState.getInstance().slot1Month).append("/")
								.append(GameState.getInstance().slot1Day)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 140, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Hour)).append(":")
								.append(GameState.getInstance().slot1Minute).append(":")
								.append(GameState.getInstance().slot1Second)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 140, Graphics.HCENTER | Graphics.TOP);
			}

			if (this.confirm) {
				// Result message: 存储成功/不可存储
				if (GameState.mapLocked) {
					GameScene.drawPanel(g, GameState.faceImage, xOffset + 28, Screen.getInstance().getHeight() / 2 - 10,
							120, 40, "存储成功");
				} else {
					GameScene.drawPanel(g, GameState.faceImage, xOffset + 28, Screen.getInstance().getHeight() / 2 - 10,
							120, 40, "不可存储");
				}
				// Auto-dismiss after 20 frames
				this.gotoGameSlot--;
				if (this.gotoGameSlot <= 0) {
					this.confirm = false;
					return;
				}
			}

		} else if (this.menuItems[this.cursor0].equals("读取游戏")) {
			if (this.cursor1 == 1) {
				// Highlight bottom cell
				g.setColor(ksoftleftkey);
				g.fillRoundRect(xOffset + 21, yOffset + 110, 134, 70, 8, 8);
				g.drawRoundRect(xOffset + 21, yOffset + 110, 134, 70, 8, 8);
			} else {
				// Highlight top cell
				g.setColor(ksoftleftkey);
				g.fillRoundRect(xOffset + 21, yOffset + 30, 134, 70, 8, 8);
				g.drawRoundRect(xOffset + 21, yOffset + 30, 134, 70, 8, 8);
			}
			// Double frame border for both cells
			drawFrame(g, GameState.faceImage, xOffset + 19, yOffset + 28, 138, 74);
			drawFrame(g, GameState.faceImage, xOffset + 19, yOffset + 108, 138, 74);

			// Content text
			g.setColor(0xFFFFFF);
			if (GameState.getInstance().slot0Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, yOffset + 60, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Year)).append("/")
								.append(GameState.getInstance().slot0Month).append("/")
								.append(GameState.getInstance().slot0Day)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 60, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Hour)).append(":")
								.append(GameState.getInstance().slot0Minute).append(":")
								.append(GameState.getInstance().slot0Second)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 60, Graphics.HCENTER | Graphics.TOP);
			}
			if (GameState.getInstance().slot1Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, yOffset + 140, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Year)).append("/")
								.append(GameState.getInstance().slot1Month).append("/")
								.append(GameState.getInstance().slot1Day)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 140, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Hour)).append(":")
								.append(GameState.getInstance().slot1Minute).append(":")
								.append(GameState.getInstance().slot1Second)))).toString()),
						Screen.getInstance().getWidth() / 2, yOffset + 140, Graphics.HCENTER | Graphics.TOP);
			}

			// confirm is only set in load mode when the chosen slot is empty, so this always shows
			// the no-record message.
			if (this.confirm) {
				// Result message: 无记录
				GameScene.drawPanel(g, GameState.faceImage, xOffset + 38, Screen.getInstance().getHeight() / 2 - 10,
						100, 40, "无记录");
				// Auto-dismiss after 20 frames
				this.gotoGameSlot--;
				if (this.gotoGameSlot <= 0) {
					this.confirm = false;
					return;
				}
			}

		} else if (this.menuItems[this.cursor0].equals("游戏帮助")) {

			// On the first paint after help is opened, the scroller is only created, so nothing is
			// drawn that frame. Drawing starts on the next paint. The scroller is kept until back
			// is pressed at the top level, which nulls it, so reopening help reuses it.
			if (this.scrollText != null) {
				this.scrollText.paint(g, false);
				return;
			}
			this.scrollText = new ScrollText(xOffset + 25, yOffset + 29, 126, 150);
			this.scrollText.setText(MainMenuScreen.helpText);
			this.scrollText.setFont(Fonts.font);
			this.scrollText.setColor(this.ksoftrightkey);
		} else if (this.menuItems[this.cursor0].equals("返回主菜单") && this.loadConfirm) {
			// Dialog
			GameScene.drawPanel(g, GameState.faceImage, xOffset + 8, Screen.getInstance().getHeight() / 2 - 10, 160,
					40, "确认返回主菜单？");
		}
	}

	/**
	 * Reads at most one key per call, in this priority: 131072, 262144, 65568, 8256, 4100. Any
	 * other input stops the help scroll.
	 */
	private void handleKeyEvent(GameScene scene) {
		if (Screen.getInstance().isPressed(131072)) { // confirm
			if (!this.loadConfirm) {
				if (this.menuItems[this.cursor0].equals("存储游戏")) {
					// Save, load and return open a sub-view with cursor1 reset to the top slot.
					// Help opens without touching cursor1. Music toggles in place and does not
					// leave the list.
					this.loadConfirm = true;
					this.cursor1 = 0;
				} else if (this.menuItems[this.cursor0].equals("读取游戏")) {
					this.loadConfirm = true;
					this.cursor1 = 0;
				} else if (this.menuItems[this.cursor0].equals("音乐：")) {
					if (!MainMenuScreen.musicOn) {
						MainMenuScreen.musicOn = true;
					} else {
						MainMenuScreen.musicOn = false;
					}
				} else if (this.menuItems[this.cursor0].equals("游戏帮助")) {
					this.loadConfirm = true;
				} else if (this.menuItems[this.cursor0].equals("返回主菜单")) {
					this.loadConfirm = true;
					this.cursor1 = 0;
				}
			} else {
				// While a result message is showing, confirm only dismisses it. It does not repeat
				// the save or load.
				if (this.confirm) {
					this.confirm = false;
				} else if (this.menuItems[this.cursor0].equals("存储游戏")) {
					// saveGame runs only when mapLocked is set. The message is shown in both
					// cases. Reloading the save times afterwards makes the slot labels show the
					// new timestamp.
					if (GameState.mapLocked) {
						GameState.getInstance().saveGame(this.cursor1, scene.player);
						GameState.getInstance().loadSaveTimes();
					}
					this.confirm = true;
					this.gotoGameSlot = 20;
				} else if (this.menuItems[this.cursor0].equals("读取游戏")) {
					if (this.cursor1 == 0) {
						// An empty slot shows the no-record message and stays in the load view.
						if (GameState.getInstance().slot0Year <= 0) {
							this.confirm = true;
							this.gotoGameSlot = 20;
							return;
						}
						// Before the scene change this resets state, refreshes the slot times,
						// records the chosen slot in saveSlot and clears battle and NPC dialog. It
						// also sets loadFromSave and clears firstMap, then switches to scene 3.
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.cursor1;
						this.loadConfirm = false;
						this.cursor1 = 0;
						GameState.inBattle = false;
						GameState.dialogOpen = false;
						scene.npcAIInBattle = null;
						if (MainMenuScreen.musicOn) {
							// Passing -1 is the loop count given to play for the start music.
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					} else if (this.cursor1 == 1) {
						if (GameState.getInstance().slot1Year <= 0) {
							this.confirm = true;
							this.gotoGameSlot = 20;
							return;
						}
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.cursor1;
						this.loadConfirm = false;
						this.cursor1 = 0;
						GameState.inBattle = false;
						GameState.dialogOpen = false;
						scene.npcAIInBattle = null;
						if (MainMenuScreen.musicOn) {
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					}
				} else if (this.menuItems[this.cursor0].equals("游戏帮助")) {
					this.loadConfirm = false;
				} else if (this.menuItems[this.cursor0].equals("返回主菜单")) {
					this.loadConfirm = false;
					GameState.getInstance();
					// reset() is called statically, so the preceding getInstance() result is not
					// used.
					GameState.reset();
					GameState.inBattle = false;
					GameState.dialogOpen = false;
					scene.npcAIInBattle = null;
					if (MainMenuScreen.musicOn) {
						Screen.getInstance().playMusic(GameState.startMusicPath, -1);
					}
					// Scene 2 is entered after clearing battle and NPC dialog state.
					SceneManager.instance.changeScene((byte) 2, true);
				}
			}
		} else if (Screen.getInstance().isPressed(262144)) { // back
			// Inside a sub-view, back first dismisses a showing message. A second press then
			// returns to the item list.
			if (this.loadConfirm) {
				if (!this.confirm) {
					this.loadConfirm = false;
				} else {
					this.confirm = false;
				}
			} else {
				// At the top level, back clears all menu state, drops the help scroller and clears
				// battle and NPC dialog flags. Music is restarted if it is enabled.
				cursor0 = 0;
				cursor1 = 0;
				loadConfirm = false;
				gotoGameSlot = 0;
				confirm = false;
				shopScrollIdx = 0;
				returnConfirm = 0;
				scrollText = null;
				GameState.inBattle = false;
				GameState.dialogOpen = false;
				if (MainMenuScreen.musicOn) {
					Screen.getInstance().playMusic(GameState.startMusicPath, -1);
				}
			}
		} else if (Screen.getInstance().isPressed(65568)) { // confirm
			if (!this.loadConfirm) {
				if (this.menuItems[this.cursor0].equals("存储游戏")) {
					this.loadConfirm = true;
					this.cursor1 = 0;
				} else if (this.menuItems[this.cursor0].equals("读取游戏")) {
					this.loadConfirm = true;
					this.cursor1 = 0;
				} else if (this.menuItems[this.cursor0].equals("音乐：")) {
					if (!MainMenuScreen.musicOn) {
						MainMenuScreen.musicOn = true;
					} else {
						MainMenuScreen.musicOn = false;
					}
				} else if (this.menuItems[this.cursor0].equals("游戏帮助")) {
					this.loadConfirm = true;
				} else if (this.menuItems[this.cursor0].equals("返回主菜单")) {
					this.loadConfirm = true;
					this.cursor1 = 0;
				}
			} else {
				if (this.confirm) {
					this.confirm = false;
				} else if (this.menuItems[this.cursor0].equals("存储游戏")) {
					if (GameState.mapLocked) {
						GameState.getInstance().saveGame(this.cursor1, scene.player);
						GameState.getInstance().loadSaveTimes();
					}
					this.confirm = true;
					this.gotoGameSlot = 20;
				} else if (this.menuItems[this.cursor0].equals("读取游戏")) {
					if (this.cursor1 == 0) {
						if (GameState.getInstance().slot0Year <= 0) {
							this.confirm = true;
							this.gotoGameSlot = 20;
							return;
						}
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.cursor1;
						this.loadConfirm = false;
						this.cursor1 = 0;
						GameState.inBattle = false;
						GameState.dialogOpen = false;
						scene.npcAIInBattle = null;
						if (MainMenuScreen.musicOn) {
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					} else if (this.cursor1 == 1) {
						if (GameState.getInstance().slot1Year <= 0) {
							this.confirm = true;
							this.gotoGameSlot = 20;
							return;
						}
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.cursor1;
						this.loadConfirm = false;
						this.cursor1 = 0;
						GameState.inBattle = false;
						GameState.dialogOpen = false;
						scene.npcAIInBattle = null;
						if (MainMenuScreen.musicOn) {
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					}
				} else if (this.menuItems[this.cursor0].equals("游戏帮助")) {
					this.loadConfirm = false;
				} else if (this.menuItems[this.cursor0].equals("返回主菜单")) {
					GameState.getInstance();
					GameState.reset();
					GameState.inBattle = false;
					GameState.dialogOpen = false;
					scene.npcAIInBattle = null;
					if (MainMenuScreen.musicOn) {
						Screen.getInstance().playMusic(GameState.startMusicPath, -1);
					}
					SceneManager.instance.changeScene((byte) 2, true);
				}
			}
		} else if (Screen.getInstance().isPressed(8256)) { // next
			if (!this.loadConfirm) {
				this.cursor0++;
				// The list wraps in both directions. The slot cursor wraps between 0 and 1.
				if (this.cursor0 >= this.menuItems.length) {
					this.cursor0 = 0;
				}
			} else if (this.confirm) {
			} else if (this.menuItems[this.cursor0].equals("存储游戏")) {
				this.cursor1++;
				if (this.cursor1 > 1) {
					this.cursor1 = 0;
				}
			} else if (this.menuItems[this.cursor0].equals("读取游戏")) {
				this.cursor1++;
				if (this.cursor1 > 1) {
					this.cursor1 = 0;
				}
			} else if (this.menuItems[this.cursor0].equals("游戏帮助")) {
				if (this.scrollText != null) {
					// scrollDir is -2 for this key and -1 for the other. It is reset to 0 as soon
					// as neither is pressed, so the text scrolls only while a key is held.
					this.scrollText.scrollDir = -2;
				}
			}
		} else if (Screen.getInstance().isPressed(4100)) { // previous
			if (!this.loadConfirm) {
				this.cursor0--;
				if (this.cursor0 < 0) {
					this.cursor0 = this.menuItems.length - 1;
				}
			} else if (this.confirm) {
			} else if (this.menuItems[this.cursor0].equals("存储游戏")) {
				this.cursor1--;
				if (this.cursor1 < 0) {
					this.cursor1 = 1;
				}
			} else if (this.menuItems[this.cursor0].equals("读取游戏")) {
				this.cursor1--;
				if (this.cursor1 < 0) {
					this.cursor1 = 1;
				}
			} else if (this.menuItems[this.cursor0].equals("游戏帮助")) {
				if (this.scrollText != null) {
					this.scrollText.scrollDir = -1;
				}
			}
		} else {
			// Stop scrolling the help text when no handled key is pressed
			if (this.scrollText != null) {
				this.scrollText.scrollDir = 0;
			}
		}
	}

	/**
	 * Paints the string four times in the outline color, offset one pixel left, right, up and
	 * down, then once on top in the text color. The result is a one-pixel border around the
	 * glyphs.
	 */
	private static void drawOutlinedText(Graphics g, String str, int x, int y, int color, int textColor, int anchor) {
		g.setColor(color);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.setColor(textColor);
		g.drawString(str, x, y, anchor);
	}

	/**
	 * Draws a two-tone rectangle border with the corner image stamped at each corner. The outer
	 * dark rect is w-1 by h-1, so it exactly fills w by h pixels. The inner light rect is inset by
	 * one pixel on every side.
	 */
	private static void drawFrame(Graphics g, Image img, int x, int y, int w, int h) {
		int color1 = 0x061313;
		int color2 = 0xFBBD6A;
		g.setColor(color1);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(color2);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		// Transforms are the MIDP Sprite constants: 0 leaves the image as is, 5 rotates it 90°, 3
		// rotates it 180° and 6 rotates it 270°. One corner image therefore covers all four
		// corners, each anchored to its own corner of the frame.
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 5, x + w, y, Graphics.RIGHT | Graphics.TOP);
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 3, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 6, x, y + h, Graphics.LEFT | Graphics.BOTTOM);
	}
}
