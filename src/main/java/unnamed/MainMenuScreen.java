/*
 * Runs the game's title menu as a Scene: a music prompt (state 0), a wait-for-key screen (state
 * 1), and the menu proper (state 2) with its sub pages for loading a save, settings, help, about
 * and exit. load reads menu labels, help and about text, extra menu entries and the link from
 * resource files, then builds the images and scroll panels that render and handleInput use.
 * handleInput changes state, currentPage, selectedIndex, saveSlotIndex, settingIndex and exitStep,
 * and render draws whatever those fields select, so both must agree on the same label strings.
 * Starting or loading a game sets GameState flags and hands over to scene 3 through SceneManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Main;

public final class MainMenuScreen implements Scene {
	/**
	 * Static, so the chosen mode survives unload and a later load of a new instance. Only
	 * handleInput changes it, always to 2.
	 */
	private static byte  state = 2;
	/**
	 * Overwritten in load by the "addMenuLink" value from /sys/m.ps. It is the URL that
	 * openLinkAndExit requests.
	 */
	private String     moreGamesLink = "www.menulink.example";
	/**
	 * Labels read from /menu/menu.ps, plus any "addMenu" entries. Both handleInput and render
	 * branch on these exact strings, so renaming a label in the file changes which page or button
	 * is shown.
	 */
	private String[]   menuItems;
	private ScrollText helpScrollPanel;
	/**
	 * Holds the same help text as helpScrollPanel, kept in a public static so other code can read
	 * it.
	 */
	public static String helpText;
	private ScrollText aboutPanel;
	private int        selectedIndex;
	/**
	 * Index into menuItems of the page now shown. The back keys set it to 0, so the main menu only
	 * comes back if menuItems[0] is "开始游戏".
	 */
	private int        currentPage;
	/**
	 * One entry, so settingIndex can only be 0. The label is swapped between "音乐：开" and "音乐：关",
	 * and the settings code reads the label to decide which way to toggle.
	 */
	private static String[] musicOptions = { "音乐：关" };
	public static boolean musicOn = false;
	/**
	 * Cursor on the settings page. It wraps over musicOptions.length: with one option, ++ gives 1,
	 * which is >= 1, so it resets to 0.
	 */
	private int        settingIndex = 0;
	/**
	 * Save slot cursor on the load page, always 0 or 1.
	 */
	private int        saveSlotIndex = 0;
	private Image      buttonHighlightImage;
	private Image      moreGamesImage;
	/**
	 * The music hint wrapped to the screen width minus 20, drawn line by line in state 0.
	 */
	private String[]   musicHintLines;
	private int        textColor = 16777215;
	private Image      frameTopImage;
	private Image      frameBottomImage;
	private AnimationPlayer nameBoxAnimation;
	private Image      coverImage;
	private Image      exitImage1;
	private Image      exitImage2;
	/**
	 * Exit page step. At 0 it shows exitImage1 and at 1 exitImage2, and the two keys act
	 * differently at each step.
	 */
	private int        exitStep = 0;

	/**
	 * Must run before render or handleInput, since both dereference the panels, images and
	 * menuItems built here. Failures while loading images are printed and swallowed, leaving those
	 * fields null.
	 */
	public final void load() {
		// Save times are read first because the menu item removal and the initial selection below
		// depend on slot0Year and slot1Year.
		GameState.getInstance().loadSaveTimes();
		this.selectedIndex = 0;
		this.currentPage = 0;
		String menuText = Collision.readFile("/menu/menu.ps");
		this.menuItems = Collision.readItems(menuText, "menuItem:", "menuItemEnd");
		String helpSection = Collision.readSection(menuText, "help:", "helpEnd");
		Screen.getInstance();
		// Panel width is the screen width minus 50 and its height is the screen height minus 80,
		// placed at (25,25). A 240x320 screen gives a 190x240 panel.
		int helpWidth = Screen.getWidth() - 10 - 40;
		Screen.getInstance();
		this.helpScrollPanel = new ScrollText(25, 25, helpWidth, Screen.getHeight() - 60 - 20);
		this.helpScrollPanel.setText(helpSection);
		helpText = helpSection;
		this.helpScrollPanel.setColor(this.textColor);
		String sysText = Collision.readFile("/sys/m.ps");
		String aboutSection = Collision.readSection(sysText, "aboutus", "aboutusend");
		Screen.getInstance();
		int aboutWidth = Screen.getWidth() - 10 - 40;
		Screen.getInstance();
		this.aboutPanel = new ScrollText(25, 25, aboutWidth, Screen.getHeight() - 60 - 20);
		this.aboutPanel.setText(aboutSection);
		this.aboutPanel.setColor(this.textColor);
		this.moreGamesLink = Collision.readValue(sysText, "addMenuLink");
		// Each extra entry is appended after the file's items. Any such label matches none of the
		// known pages, so selecting it falls through to openLinkAndExit in handleInput.
		String[] extraItems = Collision.readValues(sysText, "addMenu");
		if (extraItems != null) {
			for (int index = 0; index < extraItems.length; ++index) {
				this.menuItems = Collision.appendItem(this.menuItems, extraItems[index]);
				try {
					// The same image is reloaded once per extra entry. render draws it for any
					// selected label without a row in buttonHighlightImage.
					this.moreGamesImage = Collision.loadImage("/sys/otherMenu.ps");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		String musicHint = "(关闭游戏音乐，可以提高游戏速度)";
		this.musicHintLines = null;
		Screen.getInstance();
		// Wrapped to the screen width minus 20, leaving 10 pixels at each side around the centred
		// text.
		this.musicHintLines = Collision.wrapText(musicHint, Screen.getWidth() - 20);
		// without any save the "load game" entry is removed from the menu
		if (GameState.getInstance().slot0Year <= 0 && GameState.getInstance().slot1Year <= 0) {
			this.menuItems = Collision.removeItem(this.menuItems, 1);
		} else {
			// When a save exists, the cursor starts on the second item.
			this.selectedIndex = 1;
		}

		try {
			this.coverImage = Collision.loadImage("/menu/fengmian.ps");
			this.nameBoxAnimation = new AnimationPlayer("/menu/nameBoxAni.ani", "/menu/");
			this.frameTopImage = Collision.loadImage("/ui/ui1.ps");
			this.frameBottomImage = Collision.loadImage("/ui/ui2.ps");
			GameState.cornerImage = Collision.loadImage("/ui/kuang.ps");
			// Builds a 48x40 black tile tinted by ImageTinter. drawFrame repeats it as the sub
			// page background. It is stored on GameState, and unload clears it.
			GameState.panelImage = Image.createImage(48, 40);
			Graphics panelGraphics = GameState.panelImage.getGraphics();
			panelGraphics.setColor(0);
			panelGraphics.fillRect(0, 0, GameState.panelImage.getWidth(), GameState.panelImage.getHeight());
			GameState.panelImage = ImageTinter.getInstance().tintWith(GameState.panelImage, -1610612736);
			this.buttonHighlightImage = Collision.loadImage("/menu/menuItem.ps");
			this.exitImage1 = Image.createImage("/logo/exit1.png");
			this.exitImage2 = Image.createImage("/logo/exit2.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Drops references so the images can be collected. nameBoxAnimation is dereferenced without a
	 * null check, so this expects a load in which the animation was created.
	 */
	public final void unload() {
		this.nameBoxAnimation.release();
		this.nameBoxAnimation = null;
		GameState.panelImage = null;
		this.frameTopImage = null;
		this.frameBottomImage = null;
		this.menuItems = null;
		this.helpScrollPanel = null;
		this.aboutPanel = null;
		this.buttonHighlightImage = null;
		this.moreGamesImage = null;
		this.musicHintLines = null;
		GameState.cornerImage = null;
	}

	/**
	 * Reads keys through Screen.isKeyPressed with bit masks and acts on the first match in each
	 * branch. Most branches return right after one action, so one call does at most one step.
	 */
	public final void handleInput() {
		Screen screen;
		switch (state) {
		// Music prompt: key mask 131072 or 65568 starts the start music looping (-1) and marks
		// music on, and 262144 leaves it off. All three move on to the menu (state 2).
		case 0:
			screen = Screen.getInstance();
			Screen.getInstance();
			Screen.getInstance();
			Screen.getInstance();
			if (screen.isKeyPressed(131072)) {
				state = 2;
				Screen.getInstance().playMusic(GameState.startMusicPath, -1);
				musicOptions[0] = "音乐：开";
				musicOn = true;
			} else {
				screen = Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				if (screen.isKeyPressed(262144)) {
					state = 2;
					musicOptions[0] = "音乐：关";
					musicOn = false;
				} else {
					screen = Screen.getInstance();
					Screen.getInstance();
					Screen.getInstance();
					if (screen.isKeyPressed(65568)) {
						state = 2;
						Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						musicOptions[0] = "音乐：开";
						musicOn = true;
					}
				}
			}
			break;
		// Waits for key mask 262144, then returns to the menu state and calls Screen.continueGame.
		case 1:
			Screen.getInstance();
			Screen.getInstance();
			screen = Screen.getInstance();
			Screen.getInstance();
			if (screen.isKeyPressed(262144)) {
				state = 2;
				Screen.getInstance();
				Screen.continueGame();
				return;
			}
			break;
		case 2:
			// Main menu page. Mask 20500 moves the cursor up and 41280 moves it down, wrapping at
			// both ends. With 5 items, moving up from 0 gives 4.
			if (this.menuItems[this.currentPage].equals("开始游戏")) {
				screen = Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				if (screen.isKeyPressed(20500)) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.menuItems.length - 1;
					}

					return;
				}

				screen = Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				if (screen.isKeyPressed(41280)) {
					++this.selectedIndex;
					if (this.selectedIndex >= this.menuItems.length) {
						this.selectedIndex = 0;
					}

					return;
				}

				screen = Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				if (screen.isKeyPressed(196640)) {
					// Starting a new game clears the save-load flags, resets GameState, clears
					// transformed and flying, and reloads the save times before switching to scene
					// 3.
					if (this.menuItems[this.selectedIndex].equals("开始游戏")) {
						GameState.firstMap = true;
						GameState.loadFromSave = false;
						GameState.getInstance();
						GameState.reset();
						GameState.transformed = false;
						GameState.flying = false;
						GameState.getInstance().loadSaveTimes();
						SceneManager.instance.changeScene((byte) 3, true);
					} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
						// Each page label simply stores its own index as currentPage. The page is
						// then chosen by comparing menuItems[currentPage] with the label.
						this.currentPage = this.selectedIndex;
					} else if (this.menuItems[this.selectedIndex].equals("游戏设置")) {
						this.currentPage = this.selectedIndex;
					} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
						this.currentPage = this.selectedIndex;
					} else if (this.menuItems[this.selectedIndex].equals("游戏关于")) {
						this.currentPage = this.selectedIndex;
					} else if (!this.menuItems[this.selectedIndex].equals("更多游戏")
							&& this.menuItems[this.selectedIndex].equals("退出游戏")) {
						this.currentPage = this.selectedIndex;
					} else {
						openLinkAndExit(this.moreGamesLink);
					}

					return;
				}
			} else if (this.menuItems[this.currentPage].equals("读取游戏")) {
				if (Screen.getInstance().isKeyPressed(4100)) {
					--this.saveSlotIndex;
					if (this.saveSlotIndex < 0) {
						this.saveSlotIndex = 1;
					}

					return;
				}

				if (Screen.getInstance().isKeyPressed(8208)) {
					++this.saveSlotIndex;
					if (this.saveSlotIndex > 1) {
						this.saveSlotIndex = 0;
					}

					return;
				}

				screen = Screen.getInstance();
				Screen.getInstance();
				if (screen.isKeyPressed(65568)) {
					// A slot loads only if its year is above 0. Confirming an empty slot does
					// nothing.
					if (this.saveSlotIndex == 0 && GameState.getInstance().slot0Year > 0) {
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						GameState.saveSlot = this.saveSlotIndex;
						SceneManager.instance.changeScene((byte) 3, true);
					} else if (this.saveSlotIndex == 1 && GameState.getInstance().slot1Year > 0) {
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						GameState.saveSlot = this.saveSlotIndex;
						SceneManager.instance.changeScene((byte) 3, true);
					}

					return;
				}

				if (Screen.getInstance().isKeyPressed(131072)) {
					Screen.getInstance();
					if (this.saveSlotIndex == 0 && GameState.getInstance().slot0Year > 0) {
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						GameState.saveSlot = this.saveSlotIndex;
						SceneManager.instance.changeScene((byte) 3, true);
					} else if (this.saveSlotIndex == 1 && GameState.getInstance().slot1Year > 0) {
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						GameState.saveSlot = this.saveSlotIndex;
						SceneManager.instance.changeScene((byte) 3, true);
					}

					return;
				}

				// Back returns to the main menu and resets the slot cursor, so the page reopens on
				// slot 0.
				if (Screen.getInstance().isKeyPressed(262144)) {
					Screen.getInstance();
					this.currentPage = 0;
					this.saveSlotIndex = 0;
				}
			} else if (this.menuItems[this.currentPage].equals("游戏设置")) {
				screen = Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				// Masks 131072 and 65568 both toggle the music. The current label decides the
				// direction, so musicOptions[0] and musicOn stay in step.
				if (screen.isKeyPressed(131072)) {
					switch (this.settingIndex) {
					case 0:
						if (musicOptions[0].equals("音乐：开")) {
							musicOptions[0] = "音乐：关";
							Screen.getInstance().stopMusic();
							musicOn = false;
						} else {
							musicOptions[0] = "音乐：开";
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
							musicOn = true;
						}
						break;
					default:
						return;
					}
				} else {
					screen = Screen.getInstance();
					Screen.getInstance();
					Screen.getInstance();
					Screen.getInstance();
					if (screen.isKeyPressed(262144)) {
						this.currentPage = 0;
					} else {
						screen = Screen.getInstance();
						Screen.getInstance();
						Screen.getInstance();
						if (screen.isKeyPressed(65568)) {
							switch (this.settingIndex) {
							case 0:
								if (musicOptions[0].equals("音乐：开")) {
									musicOptions[0] = "音乐：关";
									Screen.getInstance().stopMusic();
									musicOn = false;
								} else {
									musicOptions[0] = "音乐：开";
									Screen.getInstance().playMusic(GameState.startMusicPath, -1);
									musicOn = true;
								}
							}
						} else {
							screen = Screen.getInstance();
							Screen.getInstance();
							Screen.getInstance();
							// Masks 8448 and 4100 move settingIndex with wrap-around. With one
							// option it always stays 0.
							if (screen.isKeyPressed(8448)) {
								++this.settingIndex;
								if (this.settingIndex >= musicOptions.length) {
									this.settingIndex = 0;
								}

								return;
							}

							screen = Screen.getInstance();
							Screen.getInstance();
							Screen.getInstance();
							if (screen.isKeyPressed(4100)) {
								--this.settingIndex;
								if (this.settingIndex < 0) {
									this.settingIndex = musicOptions.length - 1;
								}
							}
						}
					}
				}
			} else if (this.menuItems[this.currentPage].equals("游戏帮助")) {
				screen = Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				if (screen.isKeyPressed(262144)) {
					this.currentPage = 0;
				} else {
					screen = Screen.getInstance();
					Screen.getInstance();
					Screen.getInstance();
					if (screen.isKeyPressed(4100)) {
						// Up sets scrollDir to -1, down to -2, and no key to 0. ScrollText reads
						// these values, so they must keep the meaning ScrollText gives them.
						this.helpScrollPanel.scrollDir = -1;
					} else {
						screen = Screen.getInstance();
						Screen.getInstance();
						Screen.getInstance();
						if (screen.isKeyPressed(8448)) {
							this.helpScrollPanel.scrollDir = -2;
						} else if (this.helpScrollPanel != null) {
							this.helpScrollPanel.scrollDir = 0;
						}
					}
				}
			} else if (this.menuItems[this.currentPage].equals("游戏关于")) {
				screen = Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				Screen.getInstance();
				if (screen.isKeyPressed(262144)) {
					this.currentPage = 0;
				} else {
					screen = Screen.getInstance();
					Screen.getInstance();
					Screen.getInstance();
					if (screen.isKeyPressed(4100)) {
						// Same key handling as the help page, applied to the about panel.
						this.aboutPanel.scrollDir = -1;
					} else {
						screen = Screen.getInstance();
						Screen.getInstance();
						Screen.getInstance();
						if (screen.isKeyPressed(8448)) {
							this.aboutPanel.scrollDir = -2;
						} else if (this.aboutPanel != null) {
							this.aboutPanel.scrollDir = 0;
						}
					}
				}
			} else if (!this.menuItems[this.currentPage].equals("更多游戏") && this.menuItems[this.currentPage].equals("退出游戏")) {
				// At step 0, mask 131072 goes back to the menu; at step 1 it opens the link and
				// exits.
				if (Screen.getInstance().isKeyPressed(131072)) {
					if (this.exitStep == 0) {
						this.currentPage = 0;
					} else if (this.exitStep == 1) {
						openLinkAndExit(this.moreGamesLink);
					}

					return;
				}

				// At step 0, mask 262144 moves to step 1; at step 1 it closes the app through
				// Screen.exit.
				if (Screen.getInstance().isKeyPressed(262144)) {
					if (this.exitStep == 0) {
						++this.exitStep;
					} else if (this.exitStep == 1) {
						Screen.getInstance().exit();
					}
				}
			}
		// Case 2 falls into here only to return, so the fall-through has no effect.
		default:
			return;
		}
	}

	/**
	 * Left empty: each change in this scene comes from handleInput, and animation frames advance
	 * in render.
	 */
	public final void tick() {
	}

	/**
	 * Draws the overlay first, then the part that state and currentPage select. Text with a ±1
	 * offset is drawn four times in a dark colour before one centred copy, which gives an outline.
	 */
	public final void render(Graphics g) {
		g.setFont(Fonts.font);
		Screen.getInstance();
		Screen.drawOverlay(g, 0);
		switch (state) {
		case 0:
			// Each hint line starts at the screen's vertical middle, one font height below the
			// line before it, with top-centre anchor 17.
			for (int line = 0; line < this.musicHintLines.length; ++line) {
				g.setColor(214, 104, 14);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(this.musicHintLines[line], (Screen.getWidth() >> 1) + 1, (Screen.getHeight() >> 1) + line * Fonts.font.getHeight(), 17);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(this.musicHintLines[line], (Screen.getWidth() >> 1) - 1, (Screen.getHeight() >> 1) + line * Fonts.font.getHeight(), 17);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(this.musicHintLines[line], Screen.getWidth() >> 1, (Screen.getHeight() >> 1) + line * Fonts.font.getHeight() + 1, 17);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(this.musicHintLines[line], Screen.getWidth() >> 1, (Screen.getHeight() >> 1) + line * Fonts.font.getHeight() - 1, 17);
				g.setColor(16777215);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(this.musicHintLines[line], Screen.getWidth() >> 1, (Screen.getHeight() >> 1) + line * Fonts.font.getHeight(), 17);
			}

			// The question is anchored bottom-centre (65) 10 pixels above the middle, so it sits
			// just above the hint lines.
			g.setColor(143, 37, 29);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("是否开启音乐", (Screen.getWidth() >> 1) + 1, (Screen.getHeight() >> 1) - 10, 65);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("是否开启音乐", (Screen.getWidth() >> 1) - 1, (Screen.getHeight() >> 1) - 10, 65);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("是否开启音乐", Screen.getWidth() >> 1, (Screen.getHeight() >> 1) + 1 - 10, 65);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("是否开启音乐", Screen.getWidth() >> 1, (Screen.getHeight() >> 1) - 1 - 10, 65);
			Screen.getInstance();
			Screen.getInstance();
			Screen.getInstance();
			// "是" is anchored bottom-left (68) and "否" bottom-right (72), both 25 pixels above the
			// bottom edge, at the left and right corners.
			g.drawString("是", 25 + 1, Screen.getHeight() - 5 - 20, 68);
			Screen.getInstance();
			g.drawString("是", 25 - 1, Screen.getHeight() - 5 - 20, 68);
			Screen.getInstance();
			g.drawString("是", 25, Screen.getHeight() - 5 - 20 + 1, 68);
			Screen.getInstance();
			g.drawString("是", 25, Screen.getHeight() - 5 - 20 - 1, 68);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("否", Screen.getWidth() - 5 - 20 + 1, Screen.getHeight() - 5 - 20, 72);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("否", Screen.getWidth() - 5 - 20 - 1, Screen.getHeight() - 5 - 20, 72);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("否", Screen.getWidth() - 5 - 20, Screen.getHeight() - 5 - 20 + 1, 72);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("否", Screen.getWidth() - 5 - 20, Screen.getHeight() - 5 - 20 - 1, 72);
			g.setColor(255, 241, 242);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("是否开启音乐", Screen.getWidth() >> 1, (Screen.getHeight() >> 1) - 10, 65);
			Screen.getInstance();
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("是", 25, Screen.getHeight() - 5 - 20, 68);
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("否", Screen.getWidth() - 5 - 20, Screen.getHeight() - 5 - 20, 72);
			break;
		case 1:
			g.setColor(143, 37, 29);
			Screen.getInstance();
			Screen.getInstance();
			Screen.getInstance();
			Screen.getInstance();
			g.drawString("右软键继续", Screen.getWidth() >> 1, Screen.getHeight() - 3, 65);
			break;
		case 2:
			g.setFont(Fonts.font);
			g.drawImage(this.coverImage, 0, 0, 20);
			// The title page advances the name box animation by one frame for each render call.
			if (this.menuItems[this.currentPage].equals("开始游戏")) {
				this.nameBoxAnimation.nextFrame(0);
				Screen.getInstance();
				int centerX = Screen.getWidth() >> 1;
				Screen.getInstance();
				// buttonHighlightImage height / 12 is half a caption row. For a 120-pixel image,
				// that puts the animation 10 pixels below height minus 48.
				this.nameBoxAnimation.draw(g, 0, centerX, Screen.getHeight() - 48 + this.buttonHighlightImage.getHeight() / 12, false);
				// the highlight image holds six stacked button captions
				int rowHeight = this.buttonHighlightImage.getHeight() / 6;
				if (this.menuItems[this.selectedIndex].equals("开始游戏")) {
					Screen.getInstance();
					Screen.getInstance();
					// Each known label picks its own row: the source y is the row index times
					// height/6. The shift binds after the division, so (h/6)<<1 is row 2; for
					// h=120 that is y=40.
					g.drawRegion(this.buttonHighlightImage, 0, 0, this.buttonHighlightImage.getWidth(), rowHeight, 0, Screen.getWidth() >> 1, Screen.getHeight() - 50, 3);
				} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
					Screen.getInstance();
					Screen.getInstance();
					g.drawRegion(this.buttonHighlightImage, 0, this.buttonHighlightImage.getHeight() / 6, this.buttonHighlightImage.getWidth(), rowHeight, 0, Screen.getWidth() >> 1, Screen.getHeight() - 50, 3);
				} else if (this.menuItems[this.selectedIndex].equals("游戏设置")) {
					Screen.getInstance();
					Screen.getInstance();
					g.drawRegion(this.buttonHighlightImage, 0, this.buttonHighlightImage.getHeight() / 6 << 1, this.buttonHighlightImage.getWidth(), rowHeight, 0, Screen.getWidth() >> 1, Screen.getHeight() - 50, 3);
				} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
					Screen.getInstance();
					Screen.getInstance();
					g.drawRegion(this.buttonHighlightImage, 0, this.buttonHighlightImage.getHeight() / 6 * 3, this.buttonHighlightImage.getWidth(), rowHeight, 0, Screen.getWidth() >> 1, Screen.getHeight() - 50, 3);
				} else if (this.menuItems[this.selectedIndex].equals("游戏关于")) {
					Screen.getInstance();
					Screen.getInstance();
					g.drawRegion(this.buttonHighlightImage, 0, this.buttonHighlightImage.getHeight() / 6 << 2, this.buttonHighlightImage.getWidth(), rowHeight, 0, Screen.getWidth() >> 1, Screen.getHeight() - 50, 3);
				} else if (this.menuItems[this.selectedIndex].equals("退出游戏")) {
					Screen.getInstance();
					Screen.getInstance();
					g.drawRegion(this.buttonHighlightImage, 0, this.buttonHighlightImage.getHeight() / 6 * 5, this.buttonHighlightImage.getWidth(), rowHeight, 0, Screen.getWidth() >> 1, Screen.getHeight() - 50, 3);
				} else {
					Screen.getInstance();
					Screen.getInstance();
					g.drawImage(this.moreGamesImage, Screen.getWidth() >> 1, Screen.getHeight() - 50, 3);
				}
			} else if (this.menuItems[this.currentPage].equals("读取游戏")) {
				Screen.getInstance();
				int width = Screen.getWidth();
				Screen.getInstance();
				drawFrame(g, 0, 0, width, Screen.getHeight(), this.frameTopImage, this.frameBottomImage);
				g.setColor(110, 78, 71);
				Screen.getInstance();
				Screen.getInstance();
				// The two slot boxes centre a 176x204 area. On a 240x320 screen the first box
				// starts at (52,87) and the second 80 pixels lower at (52,167).
				g.fillRoundRect((Screen.getWidth() - 176) / 2 + 20, (Screen.getHeight() - 204) / 2 + 29, 136, 72, 8, 8);
				Screen.getInstance();
				Screen.getInstance();
				g.drawRoundRect((Screen.getWidth() - 176) / 2 + 20, (Screen.getHeight() - 204) / 2 + 29, 136, 72, 8, 8);
				Screen.getInstance();
				Screen.getInstance();
				g.fillRoundRect((Screen.getWidth() - 176) / 2 + 20, (Screen.getHeight() - 204) / 2 + 109, 136, 72, 8, 8);
				Screen.getInstance();
				Screen.getInstance();
				g.drawRoundRect((Screen.getWidth() - 176) / 2 + 20, (Screen.getHeight() - 204) / 2 + 109, 136, 72, 8, 8);
				// The selected slot gets the first fill colour and the other slot the second, so
				// the fill follows saveSlotIndex.
				if (this.saveSlotIndex == 0) {
					g.setColor(13510953);
				} else {
					g.setColor(4719877);
				}

				Screen.getInstance();
				Screen.getInstance();
				g.fillRoundRect((Screen.getWidth() - 176) / 2 + 21, (Screen.getHeight() - 204) / 2 + 30, 134, 70, 8, 8);
				Screen.getInstance();
				Screen.getInstance();
				g.drawRoundRect((Screen.getWidth() - 176) / 2 + 21, (Screen.getHeight() - 204) / 2 + 30, 134, 70, 8, 8);
				if (this.saveSlotIndex == 1) {
					g.setColor(13510953);
				} else {
					g.setColor(4719877);
				}

				Screen.getInstance();
				Screen.getInstance();
				g.fillRoundRect((Screen.getWidth() - 176) / 2 + 21, (Screen.getHeight() - 204) / 2 + 110, 134, 70, 8, 8);
				Screen.getInstance();
				Screen.getInstance();
				g.drawRoundRect((Screen.getWidth() - 176) / 2 + 21, (Screen.getHeight() - 204) / 2 + 110, 134, 70, 8, 8);

				// selection frame around the highlighted save slot
				Image cornerImage = GameState.cornerImage;
				Screen.getInstance();
				// The frame sits 2 pixels outside the inner box and moves down 80 pixels per slot.
				// On a 240x320 screen slot 1 gives boxY 58+30+80-2 = 166.
				int boxX = (Screen.getWidth() - 176) / 2 + 21 - 2;
				Screen.getInstance();
				int boxY = (Screen.getHeight() - 204) / 2 + 30 + 80 * this.saveSlotIndex - 2;
				g.setColor(398099);
				g.drawRect(boxX, boxY, 137, 73);
				g.setColor(251, 189, 106);
				g.drawRect(boxX + 1, boxY + 1, 135, 71);
				// One corner image is reused at all four corners with no transform, then ROT90,
				// ROT180 and ROT270, each anchored on its own corner of the frame.
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 0, boxX, boxY, 20);
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 5, boxX + 138, boxY, 24);
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 3, boxX + 138, boxY + 74, 40);
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 6, boxX, boxY + 74, 36);
				g.setColor(16777215);
				if (GameState.getInstance().slot0Year <= 0) {
					Screen.getInstance();
					Screen.getInstance();
					g.drawString("无记录", Screen.getWidth() >> 1, (Screen.getHeight() - 204) / 2 + 60, 17);
				} else {
					// The date is anchored to its bottom (65) and the time to its top (17) on the
					// same y, so the date sits above that line and the time below. Fields are not
					// zero-padded: 9, 5 and 3 give "9:5:3".
					String date = new StringBuffer(String.valueOf(GameState.getInstance().slot0Year)).append("/").append(GameState.getInstance().slot0Month)
							.append("/").append(GameState.getInstance().slot0Day).toString();
					Screen.getInstance();
					Screen.getInstance();
					g.drawString(date, Screen.getWidth() >> 1, (Screen.getHeight() - 204) / 2 + 60, 65);
					String time = new StringBuffer(String.valueOf(GameState.getInstance().slot0Hour)).append(":").append(GameState.getInstance().slot0Minute)
							.append(":").append(GameState.getInstance().slot0Second).toString();
					Screen.getInstance();
					Screen.getInstance();
					g.drawString(time, Screen.getWidth() >> 1, (Screen.getHeight() - 204) / 2 + 60, 17);
				}

				if (GameState.getInstance().slot1Year <= 0) {
					Screen.getInstance();
					Screen.getInstance();
					g.drawString("无记录", Screen.getWidth() >> 1, (Screen.getHeight() - 204) / 2 + 140, 17);
				} else {
					String date = new StringBuffer(String.valueOf(GameState.getInstance().slot1Year)).append("/").append(GameState.getInstance().slot1Month)
							.append("/").append(GameState.getInstance().slot1Day).toString();
					Screen.getInstance();
					Screen.getInstance();
					g.drawString(date, Screen.getWidth() >> 1, (Screen.getHeight() - 204) / 2 + 140, 65);
					String time = new StringBuffer(String.valueOf(GameState.getInstance().slot1Hour)).append(":").append(GameState.getInstance().slot1Minute)
							.append(":").append(GameState.getInstance().slot1Second).toString();
					Screen.getInstance();
					Screen.getInstance();
					g.drawString(time, Screen.getWidth() >> 1, (Screen.getHeight() - 204) / 2 + 140, 17);
				}

				// Soft key labels "确定" and "返回" sit at the bottom-left and bottom-right, 12 pixels
				// above the bottom edge.
				Screen.getInstance();
				g.setColor(0);
				Screen.getInstance();
				g.drawString("确定", 23, Screen.getHeight() - 2 - 10, 68);
				Screen.getInstance();
				g.drawString("确定", 21, Screen.getHeight() - 2 - 10, 68);
				Screen.getInstance();
				g.drawString("确定", 22, Screen.getHeight() - 2 - 10 + 1, 68);
				Screen.getInstance();
				g.drawString("确定", 22, Screen.getHeight() - 2 - 10 - 1, 68);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 22 + 1, Screen.getHeight() - 2 - 10, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 22 - 1, Screen.getHeight() - 2 - 10, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 22, Screen.getHeight() - 2 - 10 + 1, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 22, Screen.getHeight() - 2 - 10 - 1, 72);
				g.setColor(16777215);
				Screen.getInstance();
				g.drawString("确定", 22, Screen.getHeight() - 2 - 10, 68);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 22, Screen.getHeight() - 2 - 10, 72);
			} else if (this.menuItems[this.currentPage].equals("游戏设置")) {
				Screen.getInstance();
				int width = Screen.getWidth();
				Screen.getInstance();
				drawFrame(g, 0, 0, width, Screen.getHeight(), this.frameTopImage, this.frameBottomImage);
				g.setColor(0);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(musicOptions[0], (Screen.getWidth() >> 1) - 1, Screen.getHeight() >> 1, 65);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(musicOptions[0], (Screen.getWidth() >> 1) + 1, Screen.getHeight() >> 1, 65);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(musicOptions[0], Screen.getWidth() >> 1, (Screen.getHeight() >> 1) + 1, 65);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(musicOptions[0], Screen.getWidth() >> 1, (Screen.getHeight() >> 1) - 1, 65);
				g.setColor(16777215);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString(musicOptions[0], Screen.getWidth() >> 1, Screen.getHeight() >> 1, 65);
				Screen.getInstance();
				Screen.getInstance();
				g.setColor(0);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36 + 1, Screen.getHeight() - 22, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36 - 1, Screen.getHeight() - 22, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 22 + 1, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 22 - 1, 72);
				Screen.getInstance();
				g.drawString("确定", 37, Screen.getHeight() - 22, 68);
				Screen.getInstance();
				g.drawString("确定", 35, Screen.getHeight() - 22, 68);
				Screen.getInstance();
				g.drawString("确定", 36, Screen.getHeight() - 22 + 1, 68);
				Screen.getInstance();
				g.drawString("确定", 36, Screen.getHeight() - 22 - 1, 68);
				g.setColor(16777215);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 22, 72);
				Screen.getInstance();
				g.drawString("确定", 36, Screen.getHeight() - 22, 68);
			} else if (this.menuItems[this.currentPage].equals("游戏帮助")) {
				Screen.getInstance();
				int width = Screen.getWidth();
				Screen.getInstance();
				drawFrame(g, 0, 0, width, Screen.getHeight(), this.frameTopImage, this.frameBottomImage);
				g.setColor(0);
				this.helpScrollPanel.paint(g, false);
				Screen.getInstance();
				Screen.getInstance();
				g.setColor(0);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36 + 1, Screen.getHeight() - 25, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36 - 1, Screen.getHeight() - 25, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 25 + 1, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 25 - 1, 72);
				g.setColor(16777215);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 25, 72);
			} else if (this.menuItems[this.currentPage].equals("游戏关于")) {
				Screen.getInstance();
				int width = Screen.getWidth();
				Screen.getInstance();
				drawFrame(g, 0, 0, width, Screen.getHeight(), this.frameTopImage, this.frameBottomImage);
				g.setColor(16777215);
				this.aboutPanel.paint(g, false);
				Screen.getInstance();
				Screen.getInstance();
				g.setColor(0);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36 + 1, Screen.getHeight() - 25, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36 - 1, Screen.getHeight() - 25, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 25 + 1, 72);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 25 - 1, 72);
				g.setColor(16777215);
				Screen.getInstance();
				Screen.getInstance();
				g.drawString("返回", Screen.getWidth() - 36, Screen.getHeight() - 25, 72);
			} else if (!this.menuItems[this.currentPage].equals("更多游戏") && this.menuItems[this.currentPage].equals("退出游戏")) {
				switch (this.exitStep) {
				case 0: {
					g.setColor(0);
					Screen.getInstance();
					int width = Screen.getWidth();
					Screen.getInstance();
					g.fillRect(0, 0, width, Screen.getHeight());
					g.drawImage(this.exitImage1, 0, 0, 0);
					break;
				}
				case 1: {
					g.setColor(0);
					Screen.getInstance();
					int width = Screen.getWidth();
					Screen.getInstance();
					g.fillRect(0, 0, width, Screen.getHeight());
					g.drawImage(this.exitImage2, 0, 0, 0);
					break;
				}
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

	}

	// Draws the tiled, bordered panel background used by the sub pages.
	private static void drawFrame(Graphics g, int x, int y, int width, int height, Image topCorner, Image bottomCorner) {
		// Three nested 1-pixel rectangles make the outer dark border. The x and y arguments are
		// not used; drawing always starts at 0,0.
		g.setColor(0);
		g.drawRect(0, 0, width, height);
		g.drawRect(1, 1, width - 2, height - 2);
		g.drawRect(2, 2, width - 4, height - 4);
		// The clip keeps the tiles 4 pixels in from the sides and 2 from the bottom, inside the
		// border.
		g.setClip(4, 0, width - 8, height - 2);
		// Loops run up to and including height / tile height, so a part tile covers the remainder.
		// A height of 320 with 40-pixel tiles draws rows 0 to 8.
		for (int row = 0; row <= height / GameState.panelImage.getHeight(); row++) {
			for (int column = 0; column <= width / GameState.panelImage.getWidth(); column++) {
				g.drawImage(GameState.panelImage, 0 + GameState.panelImage.getWidth() * column, 0 + GameState.panelImage.getHeight() * row, 20);
			}
		}
		Screen.getInstance();
		int screenWidth = Screen.getWidth();
		Screen.getInstance();
		// The clip is reset to the full screen, because callers draw text after this with no clip
		// of their own.
		g.setClip(0, 0, screenWidth, Screen.getHeight());
		// Right-hand corners reuse the left images mirrored (transform 2), anchored top-right (24)
		// and bottom-right (40) on the frame edge.
		g.drawRegion(topCorner, 0, 0, topCorner.getWidth(), topCorner.getHeight(), 0, 0, 0, 20);
		g.drawRegion(topCorner, 0, 0, topCorner.getWidth(), topCorner.getHeight(), 2, width + 0, 0, 24);
		g.drawRegion(bottomCorner, 0, 0, bottomCorner.getWidth(), bottomCorner.getHeight(), 0, 0, height + 0, 36);
		g.drawRegion(bottomCorner, 0, 0, bottomCorner.getWidth(), bottomCorner.getHeight(), 2, width + 0, height + 0, 40);
		// Side and bottom edge lines in several colours fill the gaps between the corner images.
		// Each is inset by the corner image size so it does not overlap the corners.
		g.setColor(255, 145, 1);
		g.drawLine(2, 0 + topCorner.getHeight(), 2, height + 0 - bottomCorner.getHeight());
		g.drawLine(width + 0 - 3, 0 + topCorner.getHeight(), width + 0 - 3, height + 0 - bottomCorner.getHeight());
		g.drawLine(0 + bottomCorner.getWidth(), height + 0 - 2, width + 0 - bottomCorner.getWidth(), height + 0 - 2);
		g.setColor(132, 78, 9);
		g.drawLine(3, 0 + topCorner.getHeight(), 3, height + 0 - bottomCorner.getHeight());
		g.drawLine(width + 0 - 3 - 1, 0 + topCorner.getHeight(), width + 0 - 3 - 1, height + 0 - bottomCorner.getHeight());
		g.drawLine(0 + bottomCorner.getWidth(), height + 0 - 1, width + 0 - bottomCorner.getWidth(), height + 0 - 1);
		g.setColor(62, 4, 17);
		g.fillRect(4, 0 + topCorner.getHeight(), 2, height - bottomCorner.getHeight() - topCorner.getHeight());
		g.fillRect(width + 0 - 3 - 1 - 2, 0 + topCorner.getHeight(), 2, height - bottomCorner.getHeight() - topCorner.getHeight());
		g.fillRect(0 + bottomCorner.getWidth(), height + 0 - 4, width - (bottomCorner.getWidth() << 1), 2);
		g.setColor(227, 181, 20);
		g.drawLine(6, 0 + topCorner.getHeight(), 6, height + 0 - bottomCorner.getHeight());
		g.drawLine(width + 0 - 3 - 1 - 1 - 2, 0 + topCorner.getHeight(), width + 0 - 3 - 1 - 1 - 2,
				height + 0 - bottomCorner.getHeight());
		g.drawLine(0 + topCorner.getWidth(), 0, width + 0 - topCorner.getWidth(), 0);
		g.drawLine(0 + bottomCorner.getWidth(), height + 0 - 5, width + 0 - bottomCorner.getWidth(), height + 0 - 5);
		g.setColor(251, 232, 124);
		g.drawLine(7, 0 + topCorner.getHeight(), 7, height + 0 - bottomCorner.getHeight());
		g.drawLine(width + 0 - 3 - 1 - 1 - 2 - 1, 0 + topCorner.getHeight(), width + 0 - 3 - 1 - 1 - 2 - 1,
				height + 0 - bottomCorner.getHeight());
		g.drawLine(0 + topCorner.getWidth(), 1, width + 0 - topCorner.getWidth(), 1);
		g.drawLine(0 + bottomCorner.getWidth(), height + 0 - 6, width + 0 - bottomCorner.getWidth(), height + 0 - 6);
	}

	/**
	 * platformRequest can throw if the request cannot be handled. The exception is printed and
	 * ignored, and the app exits either way.
	 */
	private static void openLinkAndExit(String url) {
		try {
			Main.getInstance().platformRequest(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Screen.getInstance().exit();
	}

}
