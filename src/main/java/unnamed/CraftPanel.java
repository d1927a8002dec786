/*
 * Draws and drives a 176 by 204 pixel in-game menu centred on the screen. One object keeps all of
 * the menu's cursor and dialog state from frame to frame. GameState.popupKind picks the mode: 0 is
 * a crafting window or a three-tab shop, chosen by GameState.pageIndex; 1 is a row of seven tabs;
 * 3 is a purchase list. update reads the keys and changes selectedTab, selectedIndex, dialogOpen,
 * quantity and resultShown, and draw paints from those same fields, so both must see the same mode
 * each frame. Confirmed actions put their outcome text in GameState.pendingText and start
 * messageTimer, which the painters count down to close the result.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// In-game menu panel: holds the menu's images, tab and entry labels and layout origin.
public final class CraftPanel {
  /**
   * Corner piece for the top of the outer border. draw places it as is at the left and mirrored at
   * the right. Its width and height also set where the straight border lines between the corners
   * start and stop.
   */
  private Image topCornerImage;
  /**
   * Corner piece for the bottom of the outer border, drawn as is at the lower left and mirrored at
   * the lower right. Its size bounds the bottom and side edge lines the same way the top corner
   * bounds the top edge.
   */
  private Image bottomCornerImage;
  /**
   * Tile repeated behind the whole panel in draw. It comes from the caller rather than being
   * loaded here, and its width and height decide how many rows and columns of tiles are needed to
   * cover the panel.
   */
  private Image backgroundImage;
  /**
   * Top-left pixel of the panel. The constructor centres the 176 by 204 area once, so every
   * painter measures from here and a later change of screen size does not move the panel.
   */
  private int originX;
  private int originY;
  /**
   * Scrolling text box built on demand. It holds the description of the selected entry, or the
   * help text in the 系统 view. Painters create it when it is null and paint the existing one on
   * later frames. Handlers set it back to null whenever the selection, tab or view changes, so the
   * next paint rebuilds it with the new text.
   */
  private ScrollText actionButton;
  /**
   * Current tab. When popupKind is 1 it is an index into tabNames. In the shop it is tab 0 (buy),
   * 1 (sell) or 2 (spells), and handleShop keeps it in 0..2 with modulo 3. Leaving the menu resets
   * it to 0.
   */
  private int selectedTab;
  /**
   * Cursor row in whatever list the current view shows. Each handler wraps it inside its own list
   * size, and most painters index their list with it directly. It must therefore be reset, as tab
   * switches and closeMenu do, before a different list is read through it.
   */
  private int selectedIndex;
  /**
   * True while a question, sub-view or quantity dialog covers the list. Most list-navigation keys
   * are ignored while it is set, and most painters draw the dialog instead of, or on top of, the
   * list.
   */
  private boolean dialogOpen;
  /**
   * Choice inside an open dialog, with a different meaning per view. In the shop it is the number
   * of units to trade. In the 道具 tab it is 0 for use now or 1 for auto-restore. In the save and
   * load views it is slot 0 or slot 1.
   */
  private int quantity;
  /**
   * Frame countdown for the message box of the purchase list. handleInput sets it to 20 and
   * drawMenu takes one from it per paint, closing the box when it reaches zero.
   */
  private int detailIndex;
  /**
   * True while an outcome message replaces the question of an open dialog. It is set together with
   * messageTimer, and cleared either by a key or by the painter once the timer runs out.
   */
  private boolean resultShown;
  /**
   * Frames left before a shown result closes by itself. Handlers set it to 20 and the painters
   * subtract one per draw, so at one draw per frame a result stays up for 20 frames unless a key
   * ends it first.
   */
  private int messageTimer;
  /**
   * Tab order matters. update and drawCategoryTabs pick handlers and painters by comparing these
   * exact strings. The tab index also picks the column in the seven-column strips tabIconStrip and
   * cachedImage.
   */
  private String[] tabNames = new String[] {"状态", "装备", "技能", "道具", "材料", "任务", "系统"};
  /**
   * Entries of the 系统 view. paint and handleKeyEvent branch on these exact strings, so a renamed
   * entry must be renamed in all three places. The row spacing in paint is 160 divided by the
   * number of entries.
   */
  private String[] menuItems = new String[] {"存储游戏", "读取游戏", "音乐：", "游戏帮助", "返回主菜单"};
  /**
   * Names of the seven skills, indexed by list position. drawPanel shows them three at a time.
   * handleInput2 wraps selectedIndex over 0..6, so the list must keep exactly seven entries to
   * stay in step with the tier switch.
   */
  private String[] skillNames = new String[] {"乾坤万象", "生生不息", "气定神闲", "天生膂力", "铜墙铁壁", "狂暴之怒", "迷踪步法"};
  /**
   * Descriptions matching skillNames by index. drawPanel puts the one for selectedIndex into
   * actionButton, so the two arrays must keep the same length and order.
   */
  private String[] skillDescriptions =
      new String[] {
        "大范围伤害性打击（主动技能）",
        "使得主角的生命力上限大幅度提升(被动技能)",
        "使得主角的灵力力上限大幅度提升(被动技能)",
        "使得主角的攻击力大幅度提升(被动技能)",
        "使得主角的防御力大幅度提升(被动技能)",
        "使得主角的暴击率大幅度提升(被动技能)",
        "使得主角的闪避率大幅度提升(被动技能)"
      };
  /**
   * Entries of the purchase list. Its length of six bounds the cursor wrap in handleInput.
   * drawMenu shows five at a time, so only index 5 scrolls the window, by one entry.
   */
  private String[] extraItems =
      new String[] {"套装大礼包", "地狱火兕", "飞行葫芦", "获取金钱", "连升10级", "获取技能点"};
  /**
   * Strip of 33 equal icons. It is indexed both by position in composeEntries and by the worn-slot
   * fields of the player, so any index used with it must stay below 33.
   */
  private Image equipIcons;
  /**
   * Tab button background. Its width plus 4 is the spacing of the tab row in drawCategoryTabs. In
   * the shop it backs each unselected tab, 50 pixels apart.
   */
  private Image buttonImage;
  /**
   * Marker drawn over the selected tab in drawCategoryTabs, centred on that tab's slot.
   */
  private Image cursorImage;
  /**
   * Seven-column strip of icons for the unselected tabs, one column per entry of tabNames in the
   * same order.
   */
  private Image tabIconStrip;
  /**
   * Seven-column strip for the selected tab, drawn in its place with the same column index as
   * tabIconStrip.
   */
  private Image cachedImage;
  /**
   * Small heading piece drawn above the crafting window, the selected shop tab and the purchase
   * list.
   */
  private Image scrollIcon;
  /**
   * Image split into four equal rows. Row 0 heads the crafting window, and rows 1 to 3 mark the
   * selected shop tab 0, 1 or 2.
   */
  private Image buttonSprite;
  /**
   * Three-column strip labelling the unselected shop tabs, one column per tab.
   */
  private Image tabImage;
  /**
   * Drawn before each held count in the sell list, and centred above the quantity box in the trade
   * dialog.
   */
  private Image sellIcon;
  /**
   * Separator between a current value and a maximum or predicted value. Its width is the gap
   * between the right-aligned current number and the left-aligned second number.
   */
  private Image arrowImage;
  /**
   * Heading image of the purchase list, centred at the top of the panel under scrollIcon.
   */
  private Image frameImage;
  /**
   * Spell icons for shop tab 2, cut into as many equal columns as GameState.spellNames has rows.
   */
  private Image itemSheet;
  /**
   * Taken from GameState.effectImage instead of being loaded. drawPanel draws the top quarter of
   * its right half beside each skill row.
   */
  private Image iconImage;
  /**
   * Label block for the equipment stats, drawn at the top of the 装备 tab.
   */
  private Image equipStatsImage;
  /**
   * Label block of the 状态 tab. Its width also fixes the column where the stat numbers of both stat
   * tabs are placed, centred in a 110-pixel area to its right.
   */
  private Image statsImage;
   /**
    * Two stacked labels. The top half is drawn over the left attribute column and the bottom half
    * over the right one, and its width positions the attribute numbers.
    */
   private Image slotImage;
  /**
   * Cost icon. The next-level cost is drawn just to its right in the 状态 and 技能 tabs.
   */
  private Image coinImage;
  /**
   * Icon before the gold total in 状态, and before the skill point total in 技能.
   */
  private Image goldImage;
  /**
   * Ten-glyph digit strip used for a predicted stat that would fall below the current one.
   */
  private Image decreaseDigits;
  /**
   * Ten-glyph digit strip used for a predicted stat that would rise above the current one.
   */
  private Image increaseDigits;
  /**
   * Character animation shown in the 状态 and 装备 tabs. Each paint of those tabs draws it and then
   * advances it, so it runs only while one of them is on screen and its speed follows the paint
   * rate.
   */
  private AnimationPlayer characterAnimation;
  /**
   * Fill colour of every selected-row highlight. It is static, so all panels share one value.
   */
  static int highlightColor = 12674547;
  /**
   * Colour handed to every ScrollText the panel builds.
   */
  private int textColor = 16777215;

  /**
   * Computes the centred origin and loads every image the tabs need. A failed load is only
   * printed. The failing field and every field assigned after it stay null, including the
   * background passed in, because all assignments sit inside the try. A later paint that reaches
   * such a field throws.
   */
  public CraftPanel(Image backgroundImage) {
    // Start state: first tab, first row, no dialog and no timer. These are the same values
    // closeMenu restores when the menu is left.
    this.selectedTab = 0;
    this.selectedIndex = 0;
    this.dialogOpen = false;
    this.quantity = 0;
    this.detailIndex = 0;
    this.resultShown = false;
    this.messageTimer = 0;
    Screen.getInstance();
    // Centres the panel horizontally. For a 240-pixel-wide screen, (240 - 176) >> 1 gives 32, so
    // the panel spans x 32 to 208. A screen narrower than 176 gives a negative origin.
    this.originX = (Screen.getWidth() - 176) >> 1;
    Screen.getInstance();
    // Same centring vertically for the 204-pixel height. A 320-pixel-tall screen gives (320 - 204)
    // >> 1 = 58.
    this.originY = (Screen.getHeight() - 204) >> 1;
    try {
      // Runs before any image load, so a failure here also leaves every image field null.
      GameState.getInstance().loadSpells();
      this.buttonImage = Collision.loadImage("/ui/ui6.ps");
      this.cursorImage = Collision.loadImage("/ui/ui5.ps");
      this.tabIconStrip = Collision.loadImage("/ui/ui8.ps");
      this.cachedImage = Collision.loadImage("/ui/ui7.ps");
      this.scrollIcon = Collision.loadImage("/ui/ui23.ps");
      this.buttonSprite = Collision.loadImage("/ui/ui24.ps");
      this.tabImage = Collision.loadImage("/ui/ui30.ps");
      this.sellIcon = Collision.loadImage("/ui/ui20.ps");
      this.arrowImage = Collision.loadImage("/ui/ui37.ps");
      this.itemSheet = Collision.loadImage("/ui/ui31.ps");
      // Shared with GameState rather than loaded, so this load cannot fail here.
      this.iconImage = GameState.effectImage;
      this.equipStatsImage = Collision.loadImage("/ui/ui9.ps");
      this.statsImage = Collision.loadImage("/ui/ui12.ps");
      this.coinImage = Collision.loadImage("/ui/ui22.ps");
      this.goldImage = Collision.loadImage("/ui/ui13.ps");
      this.topCornerImage = Collision.loadImage("/ui/ui1.ps");
      this.bottomCornerImage = Collision.loadImage("/ui/ui2.ps");
      // Stored inside the try, so the caller's image is not kept either if an earlier load throws.
      this.backgroundImage = backgroundImage;
      this.frameImage = Collision.loadImage("/ui/ui36.ps");
      this.equipIcons = Collision.loadImage("/ui/wuqi.ps");
      this.decreaseDigits = Collision.loadImage("/ui/numberGreen.ps");
      this.increaseDigits = Collision.loadImage("/ui/numberRed.ps");
      this.characterAnimation = new AnimationPlayer("/roleAndMap/pusongling.ani", "/roleAndMap/");
      this.slotImage = Collision.loadImage("/ui/ui11.ps");
    } catch (Exception error) {
      error.printStackTrace();
    }
  }

	/**
	 * Paints the full panel for the current popupKind: the tiled background, the body chosen by
	 * popupKind and pageIndex, then the border. The border comes after the body so its lines cover
	 * the body's edges. Several bodies also count down an open result message here, so this must
	 * run once per frame for results to close on time.
	 */
	public final void draw(Graphics g, GameScene scene) {
		// Clip keeps the background tiles inside the border. It starts 4 pixels in from the left
		// and is 168 wide and 202 tall, so tiles that run past the panel are cut off.
		g.setClip(originX + 4, originY, 168, 202);
		// Tile rows run from 0 to 204 / height inclusive, so the last partial row is still
		// covered. With 32-pixel tiles that is 7 rows, 224 pixels, trimmed back by the clip.
		for (int i = 0; i <= 204 / backgroundImage.getHeight(); i++) {
			// Columns follow the same rule: 176 / width + 1 tiles. A 40-pixel tile needs 5
			// columns, 200 pixels.
			for (int k = 0; k <= 176 / backgroundImage.getWidth(); k++) {
				// Anchor 20 is TOP | LEFT, so each tile's corner lands on its grid point.
				g.drawImage(backgroundImage, originX + k * backgroundImage.getWidth(), originY + i * backgroundImage.getHeight(), 20);
			}

		}

		Screen.getInstance();
		int screenWidth = Screen.getWidth();
		Screen.getInstance();
		// Restores the full-screen clip, so the body, centred dialogs and border can draw outside
		// the background area.
		g.setClip(0, 0, screenWidth, Screen.getHeight());
		// Only popupKind 0, 1 and 3 draw a body; any other value leaves just the background and
		// frame.
		switch (GameState.popupKind) {
		case 3:
			// Purchase list of extraItems.
			drawMenu(g);
			break;

		case 0:
			// Page 0 of popupKind 0 is the crafting window; any other page is the shop.
			if (GameState.pageIndex == 0) {
				if (dialogOpen) {
					// Question phase: shows what the recipe at selectedIndex needs before the
					// player confirms.
					if (!resultShown) {
						// number of ingredient slots in use
						int slotCount = 0;
						// Counts only slots with a positive need. The rows below are filled from
						// slot0 upward, so the used slots must be the leading ones for the right
						// ingredients to appear.
						if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot0Need > 0) {
							slotCount++;
						}
						if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot1Need > 0) {
							slotCount++;
						}
						if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot2Need > 0) {
							slotCount++;
						}
						if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot3Need > 0) {
							slotCount++;
						}
						// The fee label is green when gold covers craftFee and red otherwise. This
						// is the same comparison craft makes before it takes the fee.
						if (scene.player.gold >= ((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).craftFee) {
							g.setColor(0xff00);
						} else {
							g.setColor(0xff0000);
						}
						String feeText = "\u52a0\u5de5\u8d39\uff1a" + ((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).craftFee;
						Screen.getInstance();
						// Anchor 65 is BASELINE | HCENTER, so the fee sits centred with its
						// baseline 25 pixels below the panel top.
						g.drawString(feeText, Screen.getWidth() >> 1, originY + 25, 65);
						// Rows are 35 pixels apart and the block is centred in a 140-pixel band.
						// With two slots, (140 - 70) / 2 = 35 pushes the first row frame to
						// originY + 63 and the second to originY + 98.
						for (int slot = 0; slot < slotCount; slot++) {
							drawFrame(g, GameState.cornerImage, originX + 13, originY + 28 + slot * 35 + (140 - slotCount * 35) / 2, 146, 34);
							g.setColor(0xffffff);
							if (slot == 0) {
								// itemIcons is a strip of 25 equal icons; slot0Item picks the column
								// and also indexes player.items, so it must be below both 25 and
								// items.size().
								g.drawRegion(GameState.itemIcons, ((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot0Item
										* GameState.itemIcons.getWidth() / 25, 0, GameState.itemIcons.getWidth() / 25, GameState.itemIcons.getHeight(), 0, originX + 17,
										originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - GameState.itemIcons.getHeight()) / 2, 20);
								// The ingredient name is read from player.items at the same index
								// used for the icon column. Anchor 17 centres it 30 pixels past
								// the icon.
								g.drawString(((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot0Item)).name, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 30, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - Fonts.font.getHeight()) / 2, 17);
								// The need/held text turns green when the held count covers the
								// need and red otherwise, matching the per-slot test in craft.
								if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot0Need <= ((Item) scene.player.items
										.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot0Item)).count) {
									g.setColor(0xff00);
								} else {
									g.setColor(0xff0000);
								}
								// The need/held text starts 70 pixels past the icon column with
								// anchor 20, TOP | LEFT. With need 3 and 5 held it reads 3/5.
								g.drawString(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot0Need + "/"
										+ ((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot0Item)).count, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 70, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							} else if (slot == 1) {
								// Second used slot, same layout as the first, reading the slot1
								// fields.
								g.drawRegion(GameState.itemIcons, ((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot1Item
										* GameState.itemIcons.getWidth() / 25, 0, GameState.itemIcons.getWidth() / 25, GameState.itemIcons.getHeight(), 0, originX + 17,
										originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - GameState.itemIcons.getHeight()) / 2, 20);
								g.drawString(((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot1Item)).name, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 30, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - Fonts.font.getHeight()) / 2,
										17);
								if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot1Need <= ((Item) scene.player.items
										.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot1Item)).count) {
									g.setColor(0xff00);
								} else {
									g.setColor(0xff0000);
								}
								g.drawString(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot1Need + "/"
										+ ((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot1Item)).count, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 70, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							} else if (slot == 2) {
								// Third used slot, reading the slot2 fields.
								g.drawRegion(GameState.itemIcons, ((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot2Item
										* GameState.itemIcons.getWidth() / 25, 0, GameState.itemIcons.getWidth() / 25, GameState.itemIcons.getHeight(), 0, originX + 17,
										originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - GameState.itemIcons.getHeight()) / 2, 20);
								g.drawString(((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot2Item)).name, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 30, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - Fonts.font.getHeight()) / 2,
										17);
								if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot2Need <= ((Item) scene.player.items
										.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot2Item)).count) {
									g.setColor(0xff00);
								} else {
									g.setColor(0xff0000);
								}
								g.drawString(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot2Need + "/"
										+ ((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot2Item)).count, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 70, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							} else {
								// Fourth slot, reached only when all four needs are positive.
								g.drawRegion(GameState.itemIcons, ((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot3Item
										* GameState.itemIcons.getWidth() / 25, 0, GameState.itemIcons.getWidth() / 25, GameState.itemIcons.getHeight(), 0, originX + 17,
										originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - GameState.itemIcons.getHeight()) / 2, 20);
								g.drawString(((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot3Item)).name, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 30, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2 + (30 - Fonts.font.getHeight()) / 2,
										17);
								if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot3Need <= ((Item) scene.player.items
										.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot3Item)).count) {
									g.setColor(0xff00);
								} else {
									g.setColor(0xff0000);
								}
								g.drawString(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot3Need + "/"
										+ ((Item) scene.player.items.elementAt(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).slot3Item)).count, originX + 17
										+ GameState.itemIcons.getWidth() / 25 + 70, originY + 30 + slot * 35 + (140 - slotCount * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							}
						}

						// The two button labels are drawn four times in black, one pixel off in
						// each direction, before the white face, giving the same outline
						// drawOutlinedText makes.
						g.setColor(0);
						g.drawString("\u5408\u6210", originX + 42 + 1, originY + 172, 17);
						g.drawString("\u5408\u6210", originX + 42 - 1, originY + 172, 17);
						g.drawString("\u5408\u6210", originX + 42, originY + 172 + 1, 17);
						g.drawString("\u5408\u6210", originX + 42, originY + 172 - 1, 17);
						g.drawString("\u53d6\u6d88", originX + 134 + 1, originY + 172, 17);
						g.drawString("\u53d6\u6d88", originX + 134 - 1, originY + 172, 17);
						g.drawString("\u53d6\u6d88", originX + 134, originY + 172 + 1, 17);
						g.drawString("\u53d6\u6d88", originX + 134, originY + 172 - 1, 17);
						g.setColor(0xffffff);
						// White face drawn last at the outline centres, 42 and 134 pixels in from
						// the panel edge.
						g.drawString("\u5408\u6210", originX + 22 + 20, originY + 172, 17);
						g.drawString("\u53d6\u6d88", originX + 114 + 20, originY + 172, 17);
					} else {
						// The message panel shows one of two texts depending on whether
						// obtained is above zero.
						if (((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).obtained > 0) {
							Screen.getInstance();
							int panelX = Screen.getWidth() - 100 >> 1;
							Screen.getInstance();
							// drawPanel gets a 100 by 40 box centred on the screen. For a 240 by
							// 320 screen its corner is (70, 140).
							GameScene.drawPanel(g, GameState.cornerImage, panelX, Screen.getHeight() - 40 >> 1, 100, 40, "\u5df2\u7ecf\u5408\u6210");
						} else {
							Screen.getInstance();
							int panelX = Screen.getWidth() - 100 >> 1;
							Screen.getInstance();
							GameScene.drawPanel(g, GameState.cornerImage, panelX, Screen.getHeight() - 40 >> 1, 100, 40, "\u6750\u6599\u4e0d\u591f");
						}
						// One tick per paint. handleChoice set the timer to 20 when the result
						// appeared, and a key can also close the result earlier.
						messageTimer--;
						if (messageTimer <= 0) {
							resultShown = false;
							// Assigns the just-cleared resultShown, so dialogOpen also ends
							// false.
							dialogOpen = resultShown;
						}
					}
				} else {
					// List phase: heading, scroll bar, three visible recipes and the description
					// box.
					g.drawImage(scrollIcon, originX + 88, originY + 6, 17);
					// Row 0 of the four-row buttonSprite is the heading of this window; the shop
					// uses rows 1 to 3.
					g.drawRegion(buttonSprite, 0, 0, buttonSprite.getWidth(), buttonSprite.getHeight() / 4, 0, originX + 88, originY + 10, 17);
					g.setColor(113, 83, 49);
					// Scroll track, 81 pixels tall, then a thumb whose offset is selectedIndex *
					// 80 / size and whose height is 80 / size. With 10 recipes and index 4 the
					// thumb starts 32 pixels down and is 8 tall. The size is a divisor, so this
					// view needs at least one recipe.
					g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
					g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
					g.setColor(0xfbdc97);
					g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.composeEntries.size(), 7, 80 / scene.player.composeEntries.size(), 8, 8);
					g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.composeEntries.size(), 7, 80 / scene.player.composeEntries.size(), 8, 8);
					// Inner thumb is two pixels shorter and clamped at zero when 80 / size is 2 or
					// less, which happens from 27 recipes up.
					g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.composeEntries.size(), 5, 80 / scene.player.composeEntries.size() - 2 <= 0 ? 0 : 80
							/ scene.player.composeEntries.size() - 2, 8, 8);
					g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.composeEntries.size(), 5, 80 / scene.player.composeEntries.size() - 2 <= 0 ? 0 : 80
							/ scene.player.composeEntries.size() - 2, 8, 8);
					drawFrame(g, GameState.cornerImage, originX + 11, originY + 118, 156, 66);
					g.setColor(highlightColor);
					// The highlight stays on the row of the selection: rows 0 to 2 while the index
					// is below 3, otherwise the last row, since the window then starts at
					// selectedIndex - 2.
					g.fillRoundRect(originX + 29, originY + 30 + (selectedIndex >= 3 ? 2 : selectedIndex) * 30, 110, 26, 8, 8);
					g.drawRoundRect(originX + 29, originY + 30 + (selectedIndex >= 3 ? 2 : selectedIndex) * 30, 110, 26, 8, 8);
					g.setColor(0xffffff);
					// at most three recipes are visible at once
					for (int j = 0; j < (scene.player.composeEntries.size() >= 3 ? 3 : scene.player.composeEntries.size()); j++) {
						// equipIcons is a strip of 33 equal icons indexed by the recipe position
						// in the list, not by a field of the recipe.
						g.drawRegion(equipIcons, ((selectedIndex >= 3 ? selectedIndex - 2 : 0) + j) * equipIcons.getWidth() / 33, 0, equipIcons.getWidth() / 33,
								equipIcons.getHeight(), 0, originX + 34, originY + 30 + j * 30 + (26 - equipIcons.getHeight()) / 2, 20);
						// The name column is centred 40 pixels past the icon width with anchor 17,
						// TOP | HCENTER. The window start selectedIndex - 2 keeps the selected
						// recipe on the third row, so index 5 shows recipes 3, 4 and 5.
						g.drawString(((ComposeEntry) scene.player.composeEntries.elementAt((selectedIndex >= 3 ? selectedIndex - 2 : 0) + j)).name, originX + 32
								+ equipIcons.getWidth() / 33 + 40, originY + 30 + j * 30 + (26 - Fonts.font.getHeight()) / 2, 17);
					}

					// Frames are drawn after the highlight and icons so their borders sit on top
					// of both.
					drawFrame(g, GameState.cornerImage, originX + 27, originY + 28, 114, 30);
					drawFrame(g, GameState.cornerImage, originX + 27, originY + 58, 114, 30);
					drawFrame(g, GameState.cornerImage, originX + 27, originY + 88, 114, 30);
					// The description panel is built on the first paint and drawn only from the
					// next one on; the key handler drops it when selectedIndex changes.
					if (scene.player.composeEntries.size() > 0) {
						if (actionButton != null) {
							actionButton.paint(g, true);
						} else {
							actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
							actionButton.setText(((ComposeEntry) scene.player.composeEntries.elementAt(selectedIndex)).description);
							actionButton.setFont(Fonts.font);
							actionButton.setColor(textColor);
						}
					}
				}
			} else {
				// Shop of popupKind 0 on a page other than 0.
				drawTabContent(g, scene);
			}
			break;

		case 1:
			// Seven-tab mode of popupKind 1.
			drawCategoryTabs(g, scene);
			break;

		default:
			break;
		}
		// Border is painted last so it overlays whatever body was drawn, including list frames
		// that run to the panel edge.
		g.drawRegion(topCornerImage, 0, 0, topCornerImage.getWidth(), topCornerImage.getHeight(), Sprite.TRANS_NONE, originX, originY, 20);
		// TRANS_MIRROR mirrors the corner horizontally and the anchor puts its right edge at
		// originX + 176, matching the left corner.
		g.drawRegion(topCornerImage, 0, 0, topCornerImage.getWidth(), topCornerImage.getHeight(), Sprite.TRANS_MIRROR, originX + 176, originY, 24);
		// Bottom corners use anchor 36, BOTTOM | LEFT, at y originY + 204 so they end on the lower
		// edge. The mirrored copy uses 40, BOTTOM | RIGHT, at the right edge.
		g.drawRegion(bottomCornerImage, 0, 0, bottomCornerImage.getWidth(), bottomCornerImage.getHeight(), Sprite.TRANS_NONE, originX, originY + 204, 36);
		g.drawRegion(bottomCornerImage, 0, 0, bottomCornerImage.getWidth(), bottomCornerImage.getHeight(), Sprite.TRANS_MIRROR, originX + 176, originY + 204, 40);
		// Side and bottom edges are built from one-pixel layers, outermost first: orange at x + 2,
		// then brown, a two-pixel dark fill, and two light lines, mirrored on the right. Each runs
		// only between the corner images so the corners are not drawn over.
		g.setColor(255, 145, 1);
		// Left edge runs from below the top corner to above the bottom corner; the next line is
		// the matching right edge at originX + 173.
		g.drawLine(originX + 2, originY + topCornerImage.getHeight(), originX + 2, originY + 204 - bottomCornerImage.getHeight());
		g.drawLine(originX + 176 - 3, originY + topCornerImage.getHeight(), originX + 176 - 3, originY + 204 - bottomCornerImage.getHeight());
		// Bottom edge layers sit 2, 1, 4 to 3, 5 and 6 pixels above the panel's lower edge,
		// spanning the gap between the bottom corners.
		g.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 2, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 2);
		g.setColor(132, 78, 9);
		g.drawLine(originX + 2 + 1, originY + topCornerImage.getHeight(), originX + 2 + 1, originY + 204 - bottomCornerImage.getHeight());
		g.drawLine(originX + 176 - 3 - 1, originY + topCornerImage.getHeight(), originX + 176 - 3 - 1, originY + 204 - bottomCornerImage.getHeight());
		g.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 1, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 1);
		g.setColor(62, 4, 17);
		// The dark layer is a two-pixel fill between the outer lines and the light inner lines.
		// Its height is 204 minus both corner heights.
		g.fillRect(originX + 2 + 1 + 1, originY + topCornerImage.getHeight(), 2, 204 - bottomCornerImage.getHeight() - topCornerImage.getHeight());
		g.fillRect(originX + 176 - 3 - 1 - 2, originY + topCornerImage.getHeight(), 2, 204 - bottomCornerImage.getHeight() - topCornerImage.getHeight());
		g.fillRect(originX + bottomCornerImage.getWidth(), originY + 204 - 4, 176 - (bottomCornerImage.getWidth() << 1), 2);
		g.setColor(227, 181, 20);
		g.drawLine(originX + 2 + 1 + 1 + 2, originY + topCornerImage.getHeight(), originX + 2 + 1 + 1 + 2, originY + 204 - bottomCornerImage.getHeight());
		g.drawLine(originX + 176 - 3 - 1 - 1 - 2, originY + topCornerImage.getHeight(), originX + 176 - 3 - 1 - 1 - 2, originY + 204 - bottomCornerImage.getHeight());
		// The top edge gets only the two light lines, at originY and originY + 1, spanning the gap
		// between the top corners.
		g.drawLine(originX + topCornerImage.getWidth(), originY, originX + 176 - topCornerImage.getWidth(), originY);
		g.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 5, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 5);
		g.setColor(251, 232, 124);
		g.drawLine(originX + 2 + 1 + 1 + 2 + 1, originY + topCornerImage.getHeight(), originX + 2 + 1 + 1 + 2 + 1, originY + 204 - bottomCornerImage.getHeight());
		g.drawLine(originX + 176 - 3 - 1 - 1 - 2 - 1, originY + topCornerImage.getHeight(), originX + 176 - 3 - 1 - 1 - 2 - 1, originY + 204 - bottomCornerImage.getHeight());
		g.drawLine(originX + topCornerImage.getWidth(), originY + 1, originX + 176 - topCornerImage.getWidth(), originY + 1);
		g.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 6, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 6);
	}


   /**
    * Paints the row of seven tab buttons with the selected one raised, then the body of the
    * selected tab. Tabs are chosen by name, so the branches must match the strings in tabNames. 状态
    * and 装备 are drawn here, and the other five are handed to their own painters.
    */
   private void drawCategoryTabs(Graphics graphics, GameScene scene) {
      for (int tab = 0; tab < this.tabNames.length; ++tab) {
         if (tab < this.selectedTab) { // 绘制当前标签之前的标签按钮
            // Tabs left of the selection use anchor 36, BOTTOM | LEFT, at their own index. Those
            // to the right use 40, BOTTOM | RIGHT, at index + 1, so the buttons on each side are
            // aligned to opposite edges of their slots.
            graphics.drawImage(this.buttonImage, this.originX + 13 + 5 + tab * (this.buttonImage.getWidth() + 4), this.originY + 22, 36);
            // Column tab of the seven-column icon strip, so the strip must keep tabNames order.
            graphics.drawRegion(this.tabIconStrip, tab * this.tabIconStrip.getWidth() / 7, 0, this.tabIconStrip.getWidth() / 7,
                this.tabIconStrip.getHeight(), 0, this.originX + 13 + 8 + tab * (this.buttonImage.getWidth() + 4),
                this.originY + 19, 36);
         } else if (tab > this.selectedTab) { // 绘制当前标签之后的标签按钮
            graphics.drawImage(this.buttonImage, this.originX + 13 + 5 + (tab + 1) * (this.buttonImage.getWidth() + 4), this.originY + 22, 40);
            graphics.drawRegion(this.tabIconStrip, tab * this.tabIconStrip.getWidth() / 7, 0, this.tabIconStrip.getWidth() / 7, this.tabIconStrip.getHeight(), 0,
                this.originX + 13 + 1 + (tab + 1) * (this.buttonImage.getWidth() + 4), this.originY + 19, 40);
         }
      }

      // The selected tab goes into the slot left free at selectedTab + 1. It sits 3 pixels lower than
      // the others (25 versus 22), so it stands out from the row.
      graphics.drawImage(this.cursorImage, this.originX + 13 + 5 + (this.selectedTab + 1) * (this.buttonImage.getWidth() + 4) + this.buttonImage.getWidth() / 2 - 4,
          this.originY + 25, 40);
      // The selected tab's label comes from cachedImage at the same column index, placed at slot
      // selectedTab + 1 like the marker.
      graphics.drawRegion(this.cachedImage, this.selectedTab * this.cachedImage.getWidth() / 7, 0, this.cachedImage.getWidth() / 7, this.cachedImage.getHeight(), 0,
          this.originX + 13 + 7 + (this.selectedTab + 1) * (this.buttonImage.getWidth() + 4), this.originY + 22, 40);
      // 状态: character, level, HP, MP, experience, gold, the two weapon upgrades and the four
      // attributes.
      if (this.tabNames[this.selectedTab].equals("状态")) {
         // Drawn and then advanced by one step each paint, so the animation runs only while this
         // tab is shown.
         this.characterAnimation.draw(graphics, 5, this.originX + 33, this.originY + 80, false);
         this.characterAnimation.nextFrame(5);
         graphics.drawImage(this.statsImage, this.originX + 55, this.originY + 32, 20);
         // Every numeric field uses GameState.digitsImage as a strip of ten digit glyphs, so one
         // glyph is width / 10 wide. The last argument is the anchor: 17 is TOP | HCENTER, 24 is
         // TOP | RIGHT, and 20 is TOP | LEFT. Current values are right-aligned to the arrow's x.
         // Maximum values are left-aligned just past the arrow. Together they read as "current
         // arrow max".
         Collision.drawNumber(graphics, scene.player.level,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2, this.originY + 33, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 17);
         // Current HP is right-aligned at the arrow's x, and maximum HP is left-aligned one arrow
         // width further on.
         Collision.drawNumber(graphics, scene.player.hp,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 48, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.getMaxHp(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 48,
             GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
         Collision.drawNumber(graphics, scene.player.mp,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 62, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.getMaxMp(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 62,
             GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
         // Experience and the amount for the next level share one row, read as current arrow
         // target.
         Collision.drawNumber(graphics, scene.player.exp,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 78, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.expNext,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 78,
             GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 48, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 62, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 78, 20);
         // Frame around the stat block, drawn after its contents.
         drawFrame(graphics, GameState.cornerImage, this.originX + 10, this.originY + 30, 157, 62);
         graphics.drawImage(this.goldImage, this.originX + 11, this.originY + 93, 20);
         graphics.drawImage(this.coinImage, this.originX + 11 + 77, this.originY + 95, 20);
         // Gold is left-aligned 3 pixels after the gold icon.
         Collision.drawNumber(graphics, scene.player.gold,
             this.originX + 11 + this.goldImage.getWidth() + 3, this.originY + 95, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 20);
         // Cost of the next level of the upgrade under the cursor: the same level * 100 + 100 that
         // upgrade charges, so level 3 shows 400. Nothing is shown at level 14, where upgrade
         // refuses.
         if (this.selectedIndex == 0) {
            if (scene.player.sideATimer < 14) {
               Collision.drawNumber(graphics, scene.player.sideATimer * 100 + 100, this.originX + 86 + this.coinImage.getWidth() + 3, this.originY + 95, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
                   GameState.digitsImage.getHeight(), 20);
            }
         } else if (scene.player.sideBTimer < 14) {
            Collision.drawNumber(graphics, scene.player.sideBTimer * 100 + 100, this.originX + 86 + this.coinImage.getWidth() + 3, this.originY + 95, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
                GameState.digitsImage.getHeight(), 20);
         }

         // Highlight of the two upgrade rows, 30 pixels apart. handleChoice keeps selectedIndex at
         // 0 or 1 here because it is given size 2.
         graphics.setColor(highlightColor);
         graphics.fillRect(this.originX + 17, this.originY + 110 + this.selectedIndex * 30, 143, 26);
         Screen.getInstance();
         // Anchor 17 centres the label on the screen. The y offset centres the font in a 30-pixel
         // row.
         drawOutlinedText(graphics, "升级无影扇", Screen.getWidth() >> 1, this.originY + 108 + (30 - Fonts.font.getHeight()) / 2,
             0, 16777215, 17);
         Screen.getInstance();
         drawOutlinedText(graphics, "升级吸血剑", Screen.getWidth() >> 1, this.originY + 138 + (30 - Fonts.font.getHeight()) / 2,
             0, 16777215, 17);
         // Current upgrade levels are right-aligned at originX + 150 in each row, with anchor 24,
         // TOP | RIGHT.
         Collision.drawNumber(graphics, scene.player.sideATimer, this.originX + 150, this.originY + 108 + (30 - GameState.digitsImage.getHeight()) / 2, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.sideBTimer, this.originX + 150, this.originY + 138 + (30 - GameState.digitsImage.getHeight()) / 2, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 24);
         drawFrame(graphics, GameState.cornerImage, this.originX + 15, this.originY + 108, 147, 30);
         drawFrame(graphics, GameState.cornerImage, this.originX + 15, this.originY + 138, 147, 30);
         // Four attributes in two columns 65 pixels apart. Each number is centred with anchor 17
         // in the space right of its slotImage label.
         Collision.drawNumber(graphics, scene.player.strength,
             this.originX + 25 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 168, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 17);
         Collision.drawNumber(graphics, scene.player.constitution,
             this.originX + 25 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 185, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 17);
         Collision.drawNumber(graphics, scene.player.intelligence,
             this.originX + 90 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 168, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 17);
         Collision.drawNumber(graphics, scene.player.spirit,
             this.originX + 90 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 185, GameState.digitsImage, GameState.digitsImage.getWidth() / 10,
             GameState.digitsImage.getHeight(), 17);
         // Top half of slotImage labels the left column and the bottom half the right column.
         graphics.drawRegion(this.slotImage, 0, 0, this.slotImage.getWidth(), this.slotImage.getHeight() / 2, 0, this.originX + 25,
             this.originY + 167, 20);
         graphics.drawRegion(this.slotImage, 0, this.slotImage.getHeight() / 2, this.slotImage.getWidth(), this.slotImage.getHeight() / 2, 0,
             this.originX + 90, this.originY + 167, 20);
         // Dialog state machine. When resultShown is set, the result message is drawn; it takes
         // priority over dialogOpen. When only dialogOpen is set, the yes/no prompt is drawn.
         // When neither is set, no dialog appears.
         if (this.resultShown || !this.dialogOpen) {
            if (this.resultShown) {
               graphics.setColor(GameState.outlineColor);
               Screen.getInstance();
               Screen.getInstance();
               // Backdrop of 96 by 116 sits 2 pixels inside the 100 by 120 frame drawn after it;
               // both are centred on the screen.
               graphics.fillRect((Screen.getWidth() >> 1) - 48,
                   (Screen.getHeight() >> 1) - 58, 96, 116);
               Screen.getInstance();
               Screen.getInstance();
               drawOutlinedText(graphics, GameState.pendingText, Screen.getWidth() >> 1,
                   (Screen.getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 16777215, 17);
               Screen.getInstance();
               Screen.getInstance();
               // Anchor 65, BASELINE | HCENTER, puts the button label 8 pixels above the frame's
               // lower edge.
               drawOutlinedText(graphics, "确定", Screen.getWidth() >> 1,
                   (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 65);
               Screen.getInstance();
               Screen.getInstance();
               drawFrame(graphics, GameState.cornerImage, (Screen.getWidth() >> 1) - 50,
                   (Screen.getHeight() >> 1) - 60, 100, 120);
               // The result is counted down here. A confirm through handleChoice can also close it
               // before the count ends.
               --this.messageTimer;
               if (this.messageTimer <= 0) {
                  this.resultShown = false;
                  this.dialogOpen = false;
               }
            }
         } else {
            graphics.setColor(GameState.outlineColor);
            Screen.getInstance();
            Screen.getInstance();
            graphics.fillRect((Screen.getWidth() >> 1) - 48,
                (Screen.getHeight() >> 1) - 58, 96, 116);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, "是否升级", Screen.getWidth() >> 1,
                (Screen.getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 16777215, 17);
            Screen.getInstance();
            Screen.getInstance();
            // 是 and 否 use anchors 68, BASELINE | LEFT, and 72, BASELINE | RIGHT, sitting 15 pixels
            // in from the frame's left and right edges.
            drawOutlinedText(graphics, "是", (Screen.getWidth() >> 1) - 50 + 15,
                (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 68);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, "否", (Screen.getWidth() >> 1) + 50 - 15,
                (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 72);
            Screen.getInstance();
            Screen.getInstance();
            drawFrame(graphics, GameState.cornerImage, (Screen.getWidth() >> 1) - 50,
                (Screen.getHeight() >> 1) - 60, 100, 120);
         }
      } else if (this.tabNames[this.selectedTab].equals("装备")) {
         // ComposeEntry tab. It previews how the stats would change if the selected inventory entry
         // were worn.
         this.characterAnimation.draw(graphics, 5, this.originX + 33, this.originY + 80, false);
         this.characterAnimation.nextFrame(5);
         // The label block here is equipStatsImage, but the number column below is still placed by
         // statsImage's width.
         graphics.drawImage(this.equipStatsImage, this.originX + 55, this.originY + 30, 20);
         // Changes shown beside each stat. They stay zero when the entry's kind is not 1, 2 or 3,
         // or when no change applies.
         int defenseDelta = 0;
         int dodgeDelta = 0;
         int powerDelta = 0;
         int critDelta = 0;
         // 计算所选装备与同部位已穿戴装备的属性差
         switch (((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).kind) {
         // Each kind has its own worn slot: kind 1 uses firstBuffSlot and the firstBuff values,
         // kind 2 the second set, kind 3 the third.
         case 1:
            // An empty slot, -1, means wearing the entry adds its full bonus.
            if (scene.player.firstBuffSlot == -1) {
               defenseDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).defenseBonus;
               dodgeDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).dodgeBonus;
               critDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).critBonus;
               powerDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).powerBonus;
            } else if (((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).kind == ((ComposeEntry) scene.player.composeEntries.elementAt(scene.player.firstBuffSlot)).kind
                && scene.player.firstBuffSlot != ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).itemId) {
               // A different entry of the same kind is worn, so the delta is the new bonus minus
               // the stored worn value. A worn defence of 5 and a new bonus of 8 gives +3. The
               // slot is compared with the entry's itemId, so the piece already worn shows no
               // change.
               defenseDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).defenseBonus
                   - scene.player.firstBuffA;
               dodgeDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).dodgeBonus
                   - scene.player.firstBuffB;
               critDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).critBonus
                   - scene.player.firstBuffC;
               powerDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).powerBonus
                   - scene.player.firstBuffD;
            } else {
               // Otherwise nothing changes, including when the worn entry is this one.
               defenseDelta = 0;
               dodgeDelta = 0;
               critDelta = 0;
               powerDelta = 0;
            }
            break;
         case 2:
            if (scene.player.secondBuffSlot == -1) {
               defenseDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).defenseBonus;
               dodgeDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).dodgeBonus;
               critDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).critBonus;
               powerDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).powerBonus;
            } else if (((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).kind == ((ComposeEntry) scene.player.composeEntries.elementAt(scene.player.secondBuffSlot)).kind
                && scene.player.secondBuffSlot != ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).itemId) {
               defenseDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).defenseBonus
                   - scene.player.secondBuffA;
               dodgeDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).dodgeBonus
                   - scene.player.secondBuffB;
               critDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).critBonus
                   - scene.player.secondBuffC;
               powerDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).powerBonus
                   - scene.player.secondBuffD;
            } else {
               defenseDelta = 0;
               dodgeDelta = 0;
               critDelta = 0;
               powerDelta = 0;
            }
            break;
         case 3:
            if (scene.player.thirdBuffSlot == -1) {
               defenseDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).defenseBonus;
               dodgeDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).dodgeBonus;
               critDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).critBonus;
               powerDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).powerBonus;
            } else if (((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).kind == ((ComposeEntry) scene.player.composeEntries.elementAt(scene.player.thirdBuffSlot)).kind
                && scene.player.thirdBuffSlot != ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).itemId) {
               defenseDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).defenseBonus
                   - scene.player.thirdBuffA;
               dodgeDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).dodgeBonus
                   - scene.player.thirdBuffB;
               critDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).critBonus
                   - scene.player.thirdBuffC;
               powerDelta = ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).powerBonus
                   - scene.player.thirdBuffD;
            } else {
               defenseDelta = 0;
               dodgeDelta = 0;
               critDelta = 0;
               powerDelta = 0;
            }
         }

         // Power is shown before and after the change, but always in the normal digit strip,
         // unlike the three stats below.
         Collision.drawNumber(graphics, scene.player.getPower(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 31, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
         Collision.drawNumber(graphics,
             scene.player.getPower() + powerDelta,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 31,
             GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
         Collision.drawNumber(graphics, scene.player.getDefense(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 46, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
         // The predicted value picks its digit strip from the sign of the delta. A gain uses
         // increaseDigits, a loss uses decreaseDigits, and no change uses the normal strip. Defense,
         // dodge and crit chance all follow this pattern.
         if (scene.player.getDefense() + defenseDelta > scene.player.getDefense()) {
            Collision.drawNumber(graphics, scene.player.getDefense() + defenseDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 46,
                this.increaseDigits, this.increaseDigits.getWidth() / 10, this.increaseDigits.getHeight(), 20);
         } else if (scene.player.getDefense() + defenseDelta < scene.player.getDefense()) {
            Collision.drawNumber(graphics, scene.player.getDefense() + defenseDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 46,
                this.decreaseDigits, this.decreaseDigits.getWidth() / 10, this.decreaseDigits.getHeight(), 20);
         } else {
            Collision.drawNumber(graphics, scene.player.getDefense() + defenseDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 46,
                GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
         }

         Collision.drawNumber(graphics, scene.player.getDodgeChance(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 60, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
         if (scene.player.getDodgeChance() + dodgeDelta > scene.player.getDodgeChance()) {
            Collision.drawNumber(graphics, scene.player.getDodgeChance() + dodgeDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 60,
                this.increaseDigits, this.increaseDigits.getWidth() / 10, this.increaseDigits.getHeight(), 20);
         } else if (scene.player.getDodgeChance() + dodgeDelta < scene.player.getDodgeChance()) {
            Collision.drawNumber(graphics, scene.player.getDodgeChance() + dodgeDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 60,
                this.decreaseDigits, this.decreaseDigits.getWidth() / 10, this.decreaseDigits.getHeight(), 20);
         } else {
            Collision.drawNumber(graphics, scene.player.getDodgeChance() + dodgeDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 60,
                GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
         }

         Collision.drawNumber(graphics, scene.player.getCritChance(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 76, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
         if (scene.player.getCritChance() + critDelta > scene.player.getCritChance()) {
            Collision.drawNumber(graphics, scene.player.getCritChance() + critDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 76,
                this.increaseDigits, this.increaseDigits.getWidth() / 10, this.increaseDigits.getHeight(), 20);
         } else if (scene.player.getCritChance() + critDelta < scene.player.getCritChance()) {
            Collision.drawNumber(graphics, scene.player.getCritChance() + critDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 76,
                this.decreaseDigits, this.decreaseDigits.getWidth() / 10, this.decreaseDigits.getHeight(), 20);
         } else {
            Collision.drawNumber(graphics, scene.player.getCritChance() + critDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 76,
                GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
         }

         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 30, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 46, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 60, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 76, 20);
         // Under the stats, 未获得 is shown in white with a red outline when the entry is not
         // obtained; otherwise the entry's name is shown.
         if (((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).obtained == 0) {
            Screen.getInstance();
            drawOutlinedText(graphics, "未获得", Screen.getWidth() >> 1, this.originY + 176, 16711680, 16777215, 17);
         } else {
            Screen.getInstance();
            drawOutlinedText(graphics, ((ComposeEntry) scene.player.composeEntries.elementAt(this.selectedIndex)).name,
                Screen.getWidth() >> 1, this.originY + 176, 16711680, 16777215, 17);
         }

         // Labels of the three worn slots, 28 pixels apart. Their rows follow firstBuffSlot,
         // secondBuffSlot and thirdBuffSlot below.
         drawOutlinedText(graphics, "铠甲", this.originX + 10 + 30,
             this.originY + 90 + (28 - Fonts.font.getHeight()) / 2, 16777215, 0, 17);
         drawOutlinedText(graphics, "头盔", this.originX + 10 + 30,
             this.originY + 118 + (28 - Fonts.font.getHeight()) / 2, 16777215, 0, 17);
         drawOutlinedText(graphics, "战靴", this.originX + 10 + 30,
             this.originY + 146 + (28 - Fonts.font.getHeight()) / 2, 16777215, 0, 17);
         // Icon of the worn entry, drawn only when the slot is not -1. The slot value is the
         // column in the 33-icon strip.
         if (scene.player.firstBuffSlot >= 0) {
            graphics.drawRegion(this.equipIcons,
                scene.player.firstBuffSlot * this.equipIcons.getWidth() / 33, 0, this.equipIcons.getWidth() / 33,
                this.equipIcons.getHeight(), 0, this.originX + 10 + 50,
                this.originY + 90 + (28 - this.equipIcons.getHeight()) / 2, 20);
         }

         if (scene.player.secondBuffSlot >= 0) {
            graphics.drawRegion(this.equipIcons,
                scene.player.secondBuffSlot * this.equipIcons.getWidth() / 33, 0, this.equipIcons.getWidth() / 33,
                this.equipIcons.getHeight(), 0, this.originX + 10 + 50,
                this.originY + 118 + (28 - this.equipIcons.getHeight()) / 2, 20);
         }

         if (scene.player.thirdBuffSlot >= 0) {
            graphics.drawRegion(this.equipIcons,
                scene.player.thirdBuffSlot * this.equipIcons.getWidth() / 33, 0, this.equipIcons.getWidth() / 33,
                this.equipIcons.getHeight(), 0, this.originX + 10 + 50,
                this.originY + 146 + (28 - this.equipIcons.getHeight()) / 2, 20);
         }

         graphics.setColor(0);
         // A black 14 by 14 box marks each slot even when it is empty.
         graphics.drawRect(this.originX + 10 + 50, this.originY + 90 + (28 - this.equipIcons.getHeight()) / 2, 14,
             14);
         graphics.drawRect(this.originX + 10 + 50, this.originY + 118 + (28 - this.equipIcons.getHeight()) / 2, 14,
             14);
         graphics.drawRect(this.originX + 10 + 50, this.originY + 146 + (28 - this.equipIcons.getHeight()) / 2, 14,
             14);
         graphics.setColor(highlightColor);
         // Highlight over the right-hand column, capped at the third row like the other lists.
         graphics.fillRoundRect(this.originX + 94,
             this.originY + 92 + (this.selectedIndex < 3 ? this.selectedIndex : 2) * 28, 56, 24, 8, 8);

         // Always three icons, taken from the strip by position only. No entry is read, so fewer
         // than three entries still draws three icons.
         for (int row = 0; row < 3; ++row) {
            graphics.drawRegion(this.equipIcons, this.equipIcons.getWidth() / 33
                * ((this.selectedIndex < 3 ? 0 : this.selectedIndex - 2) + row), 0, this.equipIcons.getWidth() / 33, this.equipIcons.getHeight(),
                0, this.originX + 92 + 30,
                this.originY + 90 + row * 28 + (28 - this.equipIcons.getHeight()) / 2, 17);
         }

         // 滚动条
         graphics.setColor(113, 83, 49);
         // Scroll bar over a 71-pixel track. The thumb offset is selectedIndex * 70 / size and its
         // height is 70 / size, so the list must not be empty.
         graphics.fillRoundRect(this.originX + 159, this.originY + 93, 3, 71, 8, 8);
         graphics.drawRoundRect(this.originX + 159, this.originY + 93, 3, 71, 8, 8);
         graphics.setColor(251, 220, 151);
         graphics.fillRoundRect(this.originX + 157, this.originY + 93 + this.selectedIndex * 70
             / scene.player.composeEntries.size(), 7, 70 / scene.player.composeEntries.size(), 8, 8);
         graphics.drawRoundRect(this.originX + 157, this.originY + 93 + this.selectedIndex * 70
             / scene.player.composeEntries.size(), 7, 70 / scene.player.composeEntries.size(), 8, 8);
         graphics.fillRoundRect(this.originX + 158, this.originY + 94 + this.selectedIndex * 70
                 / scene.player.composeEntries.size(), 5,
             70 / scene.player.composeEntries.size() - 2 <= 0 ? 0
                 : 70 / (scene.player.composeEntries.size() - 3) - 2,
             8, 8);
         graphics.drawRoundRect(this.originX + 158, this.originY + 94 + this.selectedIndex * 70
                 / scene.player.composeEntries.size(), 5,
             70 / scene.player.composeEntries.size() - 2 <= 0 ? 0
                 : 70 / (scene.player.composeEntries.size() - 3) - 2,
             8, 8);
         // Frames for the stat block, name box, three slot rows and three list rows, drawn after
         // their contents.
         drawFrame(graphics, GameState.cornerImage, this.originX + 10, this.originY + 28, 157, 62);
         drawFrame(graphics, GameState.cornerImage, this.originX + 30, this.originY + 173, 117, 25);
         drawFrame(graphics, GameState.cornerImage, this.originX + 10, this.originY + 90, 80, 28);
         drawFrame(graphics, GameState.cornerImage, this.originX + 10, this.originY + 118, 80, 28);
         drawFrame(graphics, GameState.cornerImage, this.originX + 10, this.originY + 146, 80, 28);
         drawFrame(graphics, GameState.cornerImage, this.originX + 92, this.originY + 90, 60, 28);
         drawFrame(graphics, GameState.cornerImage, this.originX + 92, this.originY + 118, 60, 28);
         drawFrame(graphics, GameState.cornerImage, this.originX + 92, this.originY + 146, 60, 28);
         // Confirmation while asked and not yet answered. Once resultShown is set, the result
         // replaces it.
         if (!this.resultShown && this.dialogOpen) {
            graphics.setColor(GameState.outlineColor);
            Screen.getInstance();
            Screen.getInstance();
            graphics.fillRect((Screen.getWidth() >> 1) - 48,
                (Screen.getHeight() >> 1) - 58, 96, 116);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, "是否装备", Screen.getWidth() >> 1,
                (Screen.getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 16777215, 17);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, "是", (Screen.getWidth() >> 1) - 50 + 15,
                (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 68);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, "否", (Screen.getWidth() >> 1) + 50 - 15,
                (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 72);
            Screen.getInstance();
            Screen.getInstance();
            drawFrame(graphics, GameState.cornerImage, (Screen.getWidth() >> 1) - 50,
                (Screen.getHeight() >> 1) - 60, 100, 120);
         } else if (this.resultShown) {
            // Result of equip, held in pendingText by handleChoice.
            graphics.setColor(GameState.outlineColor);
            Screen.getInstance();
            Screen.getInstance();
            graphics.fillRect((Screen.getWidth() >> 1) - 48,
                (Screen.getHeight() >> 1) - 58, 96, 116);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, GameState.pendingText, Screen.getWidth() >> 1,
                (Screen.getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 16777215, 17);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, "确定", Screen.getWidth() >> 1,
                (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 65);
            Screen.getInstance();
            Screen.getInstance();
            drawFrame(graphics, GameState.cornerImage, (Screen.getWidth() >> 1) - 50,
                (Screen.getHeight() >> 1) - 60, 100, 120);
            // The result closes itself when messageTimer runs down, clearing both flags.
            --this.messageTimer;
            if (this.messageTimer <= 0) {
               this.resultShown = false;
               this.dialogOpen = false;
            }
         }
      } else if (this.tabNames[this.selectedTab].equals("技能")) {
         // 技能 tab: skill list, point counters and upgrade dialog.
         drawPanel(graphics, scene);
      } else if (this.tabNames[this.selectedTab].equals("道具")) {
         // 道具 tab: consumables, with a use-or-auto-restore dialog.
         paintMenu(graphics, scene);
      } else if (this.tabNames[this.selectedTab].equals("材料")) {
         // 材料 tab: ingredient list, view only.
         paintCategoryList(graphics,
             scene);
      } else if (this.tabNames[this.selectedTab].equals("任务")) {
         // 任务 tab: mission list.
         paintTypeList(graphics,
             scene);
      } else if (this.tabNames[this.selectedTab].equals("系统")) {
         // 系统 tab: save, load, music, help and return.
         paint(graphics,
             scene);
      }
   }

    //菜单
    private void drawMenu(Graphics g) {

        // Heading: scrollIcon, then frameImage, both centred on the screen with anchor 17, TOP |
        // HCENTER.
        g.drawImage(scrollIcon, Screen.getInstance().getWidth() >> 1, originY + 6, 17);
        g.drawImage(frameImage, Screen.getInstance().getWidth() >> 1, originY + 10, Graphics.HCENTER | Graphics.TOP);   //绘制边框图标
        g.setColor(highlightColor);
        // The highlight follows the selection down to the fifth row and stays there; with six
        // entries only index 5 scrolls.
        g.fillRect(originX + 15, originY + 37 + (30 * (selectedIndex < 5 ? selectedIndex : 4)), 146, 24);    //绘制选中项背景
        for (int i = 0; i < 5; i++) {
            // Five row frames, 30 pixels apart, each 28 tall.
            drawFrame(g, GameState.cornerImage, originX + 13, originY + 35 + i * 30, 150, 28);
            // The window starts at selectedIndex - 4 once the selection passes the fifth row, so
            // index 5 shows entries 1 to 5. extraItems needs at least five entries for this to
            // stay in range.
            String name = extraItems[(selectedIndex < 5 ? 0 : (selectedIndex - 4)) + i];
            drawOutlinedText(g, name, Screen.getInstance().getWidth() >> 1, originY + 35 + i * 30 + (28 - Fonts.font.getHeight()) / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);    //显示名字
        }


        g.setColor(255, 128, 64);
        // Small arrow under the list that bobs by 3 pixels. While tick % 5 is below 2 it stays up,
        // so it is up for two ticks of every five and down for three.
        g.fillTriangle(Screen.getInstance().getWidth() >> 1, originY + 190 + (Screen.getInstance().getTick() % 5 < 2 ? 0 : 1) * 3, (Screen.getInstance().getWidth() >> 1) + 3, originY + 185 + (Screen.getInstance().getTick() % 5 < 2 ? 0 : 1) * 3, (Screen.getInstance().getWidth() >> 1) - 3, originY + 185 + (Screen.getInstance().getTick() % 5 < 2 ? 0 : 1) * 3);


        // Message box opened by handleInput when the chosen entry is already owned or the level is
        // at the top.
        if (dialogOpen) {     //弹出提示
            g.setColor(GameState.outlineColor);
            g.fillRect((Screen.getInstance().getWidth() >> 1) - 48, (Screen.getInstance().getHeight() >> 1) - 58, 96, 116);
            // pendingText is drawn with BASELINE and the fixed line with TOP at the same y, so the
            // two lines stack on either side of that y.
            drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight(), 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);  //绘制文字
            drawOutlinedText(g, "无需购买", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight(), 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);  //绘制文字
            drawOutlinedText(g, "确定", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);    //绘制“确定”文字
            drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
            // detailIndex serves as this box's countdown. handleInput sets it to 20, so the box
            // closes after twenty paints unless a key closes it first.
            if (--detailIndex <= 0) {
                dialogOpen = false;
            }
        }
    }


    /**
     * Keys of the purchase list, popupKind 3. The two confirm codes, 131072 and 65568, run the
     * same branch. An entry already owned, or level 99 and above for index 4, opens the message
     * box; any other entry passes selectedIndex + 2 to holder.showSmsDialog. Key 262144 closes the
     * box or leaves the menu, and 4100 and 8448 move the cursor, wrapping around extraItems.
     */
    private void handleInput(final GameScene holder) {


        if (Screen.getInstance().isKeyPressed(131072)) {
            if (!dialogOpen) {


                if (selectedIndex == 0) {

                    // Entry 0 counts as owned only when composeEntries 30, 31 and 32 are all
                    // obtained, so that list must hold at least 33 entries.
                    if (((ComposeEntry) holder.player.composeEntries.elementAt(30)).obtained == 1
                            && ((ComposeEntry) holder.player.composeEntries.elementAt(31)).obtained == 1
                            && ((ComposeEntry) holder.player.composeEntries.elementAt(32)).obtained == 1) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已经获得";
                        return;
                    } else {
                        // The code passed is the list index plus 2: entry 0 gives 2, and entry 3
                        // gives 5.
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                }
                if (selectedIndex == 1) {

                    // Entry 1 checks tierA and entry 2 checks sideBType; only a value of exactly 1
                    // counts as owned.
                    if (holder.player.tierA == 1) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已经获得";
                        return;
                    } else {
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                }

                if (selectedIndex == 2) {

                    if (holder.player.sideBType == 1) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已经获得";
                        return;
                    } else {
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                }
                if (selectedIndex == 4) {

                    // Entry 4 is refused from level 99 up.
                    if (holder.player.level >= 99) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已是顶级";
                        return;
                    } else {
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                } else {
                    // Entries 3 and 5 have no owned check and always go to showSmsDialog.
                    holder.showSmsDialog(selectedIndex + 2);
                    return;

                }


            } else {
                // A confirm while the box is open just closes it, without waiting for detailIndex.
                dialogOpen = false;
            }

        } else if (Screen.getInstance().isKeyPressed(262144)) {
            // Leaving from the list resets every panel field and the GameState popup flags, and
            // restarts the start music when music is on. These are the same steps as closeMenu.
            if (!dialogOpen) {
                selectedTab = 0;
                selectedIndex = 0;
                dialogOpen = false;
                quantity = 0;
                detailIndex = 0;
                resultShown = false;
                messageTimer = 0;
                actionButton = null;
                GameState.popupOpen = false;
                GameState.dialogOpen = false;

                if (MainMenuScreen.musicOn) {
                    Screen.getInstance().playMusic(GameState.startMusicPath, -1);
                }

                return;
            } else if (resultShown) {
                resultShown = false;
                return;
            }
            dialogOpen = false;
            return;
        } else if (Screen.getInstance().isKeyPressed(4100)) {
            if (!dialogOpen) {
                // Wraps from the first entry to the last, extraItems.length - 1, which is 5.
                if (--selectedIndex < 0) {
                    selectedIndex = extraItems.length - 1;
                }
            }
        } else if (Screen.getInstance().isKeyPressed(8448)) {
            if (!dialogOpen) {
                selectedIndex++;
                // Wraps from the last entry back to the first.
                if (selectedIndex > extraItems.length - 1) {
                    selectedIndex = 0;
                }
            }
        } else if (Screen.getInstance().isKeyPressed(65568)) {
            if (!dialogOpen) {


                if (selectedIndex == 0) {

                    if (((ComposeEntry) holder.player.composeEntries.elementAt(30)).obtained == 1
                            && ((ComposeEntry) holder.player.composeEntries.elementAt(31)).obtained == 1
                            && ((ComposeEntry) holder.player.composeEntries.elementAt(32)).obtained == 1) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已经获得";
                        return;
                    } else {
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                }
                if (selectedIndex == 1) {

                    if (holder.player.tierA == 1) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已经获得";
                        return;
                    } else {
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                }

                if (selectedIndex == 2) {

                    if (holder.player.sideBType == 1) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已经获得";
                        return;
                    } else {
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                }
                if (selectedIndex == 4) {

                    if (holder.player.level >= 99) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已是顶级";
                        return;
                    } else {
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                } else {
                    holder.showSmsDialog(selectedIndex + 2);
                    return;

                }


            } else {
                dialogOpen = false;
            }
        }
    }

    //商店界面
    private void drawTabContent(Graphics g, GameScene scene) {
        // Three shop tabs. The selected one is drawn raised, using row i + 1 of the four-row
        // buttonSprite; the others are drawn as a plain button with their column of tabImage.
        for (int i = 0; i < 3; ++i) {
            if (selectedTab == i) {

                g.drawImage(scrollIcon, originX + 44 + i * 44, originY + 6, 17);
                g.drawRegion(buttonSprite, 0, (i + 1) * buttonSprite.getHeight() / 4, buttonSprite.getWidth(), buttonSprite.getHeight() / 4, Sprite.TRANS_NONE, originX + 44 + i * 44, originY + 10, 17);   //绘制按钮的光效
            } else {
                g.drawImage(buttonImage, originX + 30 + i * 50, originY + 8, 20);    //绘制未选中的选项卡背景
                g.drawRegion(tabImage, i * tabImage.getWidth() / 3, 0, tabImage.getWidth() / 3, tabImage.getHeight(), Sprite.TRANS_NONE, originX + 30 + i * 50 + (buttonImage.getWidth() / 2), originY + 10, 17);   //图片非选中部分的文字
            }
        }
        // List view when no dialog is open; otherwise the trade dialog or its result.
        if (!dialogOpen) {

            g.setColor(113, 83, 49);
            g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);  //绘制滚动条
            g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.setColor(251, 220, 151);

            // The spell tab scales the scroll thumb by the number of spell rows, and the buy and
            // sell tabs by player.counters.
            if (selectedTab == 2) {
                g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / GameState.getInstance().spellNames.length, 5, 60 / GameState.getInstance().spellNames.length - 2 <= 0 ? 0 : 60 / (GameState.getInstance().spellNames.length - 3) - 2, 8, 8);  //绘制滑片
                g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / GameState.getInstance().spellNames.length, 5, 60 / GameState.getInstance().spellNames.length - 2 <= 0 ? 0 : 60 / (GameState.getInstance().spellNames.length - 3) - 2, 8, 8);  //滑片边框
            } else {
                // Outer thumb: offset selectedIndex * 80 / size and height 80 / size, so the
                // counters list must not be empty.
                g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.counters.size(), 7, 80 / scene.player.counters.size(), 8, 8);  //绘制滑片
                g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.counters.size(), 7, 80 / scene.player.counters.size(), 8, 8);  //滑片边框
                g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.counters.size(), 5, 80 / scene.player.counters.size() - 2 <= 0 ? 0 : 80 / (scene.player.counters.size() - 3) - 2, 8, 8);  //绘制滑片
                g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.counters.size(), 5, 80 / scene.player.counters.size() - 2 <= 0 ? 0 : 80 / (scene.player.counters.size() - 3) - 2, 8, 8);  //滑片边框
            }
            // Description frame, drawn before the highlight and rows of the list above it.
            drawFrame(g, GameState.cornerImage, originX + 11, originY + 118, 156, 66);  //绘制文字背景
            g.setColor(highlightColor);


            // The highlight is capped at the third row, matching the window start selectedIndex -
            // 2 used below.
            g.fillRoundRect(originX + 15, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 138, 26, 8, 8);  //绘制选中的物品背景
            g.drawRoundRect(originX + 15, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 138, 26, 8, 8);  //绘制物品边框
            // Tabs 0 and 1 read scene.player.counters, and tab 2 reads the spell tables.
            // selectedIndex must stay a valid index into whichever one the current tab uses.
            switch (selectedTab) {
                case 0: {
                    int size = scene.player.counters.size();
                    g.setColor(16777215);
                    for (int i = 0; i < (scene.player.counters.size() < 3 ? (scene.player.counters.size() - 3) : 3); ++i) {
                        // Item icons come from itemImage split into one column per counters entry,
                        // picked by list position.
                        g.drawRegion(GameState.itemImage, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i) * GameState.itemImage.getWidth() / size, 0, GameState.itemImage.getWidth() / size, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 20, originY + 30 + i * 30 + (26 - GameState.itemImage.getHeight()) / 2, 20);  //绘制第i次循环下的物品图片
                        // The name is centred 40 pixels past the icon; the price follows 80 pixels
                        // past it.
                        g.drawString(((ShopItem) scene.player.counters.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 20 + GameState.itemImage.getWidth() / size + 40, originY + 30 + i * 30 + (26 - Fonts.font.getHeight()) / 2, 17);  //绘制第i次循环下的物品名字
                        // Prices are drawn with the digit sheet digitsImage, which is cut into ten
                        // equal glyph columns.
                        Collision.drawNumber(g, ((ShopItem) scene.player.counters.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).price, originX + 20 + GameState.itemImage.getWidth() / size + 80, originY + 30 + i * 30 + (26 - GameState.digitsImage.getHeight()) / 2, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);  //绘制第i次循环下的物品价格数字
                    }
                    // Description box of the selected item. It is rebuilt after handleShop clears
                    // actionButton on a move or tab change.
                    if (actionButton != null) {
                        actionButton.paint(g, true);
                    } else {
                        actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                        actionButton.setText(((ShopItem) scene.player.counters.elementAt(selectedIndex)).description);
                        actionButton.setFont(Fonts.font);
                        actionButton.setColor(textColor);
                    }
                    break;
                }
                case 1: {
                    int size = scene.player.counters.size();
                    g.setColor(16777215);
                    for (int i = 0; i < (scene.player.counters.size() < 3 ? (scene.player.counters.size() - 3) : 3); ++i) {
                        g.drawRegion(GameState.itemImage, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i) * GameState.itemImage.getWidth() / size, 0, GameState.itemImage.getWidth() / size, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 20, originY + 30 + i * 30 + (26 - GameState.itemImage.getHeight()) / 2, 20);  //绘制第i次循环下的物品图片
                        g.drawString(((ShopItem) scene.player.counters.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 20 + GameState.itemImage.getWidth() / size + 40, originY + 30 + i * 30 + (26 - Fonts.font.getHeight()) / 2, 17);  //绘制第i次循环下的物品名字
                        // The sell tab shows sellIcon and the held count where the buy tab shows
                        // the price.
                        g.drawImage(sellIcon, originX + 20 + GameState.itemImage.getWidth() / size + 80 - 5, originY + 30 + i * 30 + (26 - sellIcon.getHeight()) / 2, 20);
                        Collision.drawNumber(g, ((ShopItem) scene.player.counters.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).count, originX + 20 + GameState.itemImage.getWidth() / size + 80 + sellIcon.getWidth(), originY + 30 + i * 30 + (26 - GameState.digitsImage.getHeight()) / 2, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);  //绘制第i次循环下的物品数字
                    }
                    if (actionButton != null) {
                        actionButton.paint(g, true);
                    } else {
                        actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                        actionButton.setText(((ShopItem) scene.player.counters.elementAt(selectedIndex)).description);
                        actionButton.setFont(Fonts.font);
                        actionButton.setColor(textColor);
                    }
                    break;
                }
                case 2: {

                    // Spell rows: spellNames[k][0] is the name, spellNames[k][1] the description
                    // and spellStats[k][2] the cost. handleShop charges that same cost through
                    // pay.
                    int size = GameState.getInstance().spellNames.length;
                    g.setColor(16777215);
                    // Always three rows, so the spell tables need at least three rows.
                    for (int i = 0; i < 3; ++i) {
                        g.drawRegion(itemSheet, ((selectedIndex < 3 ? 0 : (selectedIndex - 2)) + i) * itemSheet.getWidth() / size, 0, itemSheet.getWidth() / size, itemSheet.getHeight(), Sprite.TRANS_NONE, originX + 20, originY + 30 + i * 30 + (26 - itemSheet.getHeight()) / 2, 20);  //绘制魔法书面板上第i个循环下的魔法图片
                        g.drawString(GameState.getInstance().spellNames[(selectedIndex < 3 ? 0 : (selectedIndex - 2)) + i][0], originX + 20 + itemSheet.getWidth() / size + 40, originY + 30 + i * 30 + (26 - Fonts.font.getHeight()) / 2, 17);   //绘制魔法书面板上第i个循环下的魔法名字
                        Collision.drawNumber(g, GameState.getInstance().spellStats[(selectedIndex < 3 ? 0 : (selectedIndex - 2)) + i][2], originX + 20 + itemSheet.getWidth() / size + 80 - 3, originY + 30 + i * 30 + (26 - GameState.digitsImage.getHeight()) / 2, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);  //绘制魔法书面板上第i个循环下的魔法花费数字

                    }
                    if (actionButton != null) {
                        actionButton.paint(g, true);
                    } else {
                        actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                        actionButton.setText(GameState.getInstance().spellNames[selectedIndex][1]);
                        actionButton.setFont(Fonts.font);
                        actionButton.setColor(textColor);
                    }
                    break;

                }
            }

            // Row frames are drawn last so their borders cover the highlight.
            drawFrame(g, GameState.cornerImage, originX + 13, originY + 28, 142, 30);
            drawFrame(g, GameState.cornerImage, originX + 13, originY + 58, 142, 30);
            drawFrame(g, GameState.cornerImage, originX + 13, originY + 88, 142, 30);


        } else if (!resultShown) {
            // Trade dialog, before the result.
            switch (selectedTab) {
                case 0: {
                    drawFrame(g, GameState.cornerImage, originX + 30, originY + 50, 110, 30);
                    g.drawImage(sellIcon, Screen.getInstance().getWidth() >> 1, originY + 95, 17);
                    // The dialog icon uses itemImage split into 12 columns, picked by
                    // selectedIndex.
                    g.drawRegion(GameState.itemImage, selectedIndex * GameState.itemImage.getWidth() / 12, 0, GameState.itemImage.getWidth() / 12, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 43, originY + 60, 20);
                    g.setColor(16777215);
                    g.drawString(((ShopItem) scene.player.counters.elementAt(selectedIndex)).name, originX + 43 + GameState.itemImage.getWidth() / 12 + (97 - GameState.itemImage.getWidth() / 12) / 2, originY + 50 + (30 - Fonts.font.getHeight()) / 2, 17);
                    // The quantity arrows blink: while tick % 6 is at most 2 they show, so they
                    // are visible for three ticks of every six.
                    if (Screen.getInstance().getTick() % 6 <= 2) {
                        // Left arrow only when there is something to take back.
                        if (quantity > 0) {
                            g.fillTriangle(originX + 60, originY + 125, originX + 60, originY + 135, originX + 52, originY + 130);
                        }
                        // Right arrow uses the same test as canAdd when buying: gold for quantity
                        // + 1 units and at most 99 held. With price 50 and 120 gold, quantity 1
                        // still shows it (100 is within 120), but quantity 2 hides it (150 exceeds
                        // 120).
                        if (scene.player.gold >= ((ShopItem) scene.player.counters.elementAt(selectedIndex)).price * (quantity + 1)) {
                            if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).count + quantity + 1 <= 99) {
                                g.fillTriangle(originX + 116, originY + 125, originX + 116, originY + 135, originX + 124, originY + 130);
                            }
                        }
                    }
                    g.drawImage(scene.goldIcon, originX + 50, originY + 150, 20);
                    // Previews the gold left after the purchase, gold - quantity * price, before
                    // anything is paid.
                    Collision.drawNumber(g, scene.player.gold - quantity * ((ShopItem) scene.player.counters.elementAt(selectedIndex)).price, originX + 70, originY + 150, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);

                    // Quantity centred at originX + 88 inside the 100-pixel box drawn after it.
                    Collision.drawNumber(g, quantity, originX + 88, originY + 124, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 17);
                    drawFrame(g, GameState.cornerImage, originX + 35, originY + 120, 100, 20);
                    // 购买 and 取消 sit 100 pixels below the screen centre, 15 pixels in from each end
                    // of a 160-pixel span.
                    drawOutlinedText(g, "购买", (Screen.getInstance().getWidth() >> 1) - 80 + 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.LEFT | Graphics.BASELINE);
                    drawOutlinedText(g, "取消", (Screen.getInstance().getWidth() >> 1) + 80 - 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.RIGHT | Graphics.BASELINE);
                    break;
                }
                case 1: {
                    drawFrame(g, GameState.cornerImage, originX + 30, originY + 50, 110, 30);
                    g.drawImage(sellIcon, Screen.getInstance().getWidth() >> 1, originY + 95, 17);
                    g.drawRegion(GameState.itemImage, selectedIndex * GameState.itemImage.getWidth() / 12, 0, GameState.itemImage.getWidth() / 12, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 43, originY + 60, 20);
                    g.setColor(16777215);
                    g.drawString(((ShopItem) scene.player.counters.elementAt(selectedIndex)).name, originX + 43 + GameState.itemImage.getWidth() / 12 + (97 - GameState.itemImage.getWidth() / 12) / 2, originY + 50 + (30 - Fonts.font.getHeight()) / 2, 17);
                    if (Screen.getInstance().getTick() % 6 <= 2) {
                        if (quantity > 0) {
                            g.fillTriangle(originX + 60, originY + 125, originX + 60, originY + 135, originX + 52, originY + 130);
                        }
                        // Selling can go up to the held count, matching canAdd when not buying.
                        if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).count > quantity) {
                            g.fillTriangle(originX + 116, originY + 125, originX + 116, originY + 135, originX + 124, originY + 130);
                        }
                    }
                    g.drawImage(scene.goldIcon, originX + 50, originY + 150, 20);
                    // Previews the gold after the sale: current gold plus quantity * price.
                    Collision.drawNumber(g, scene.player.gold + quantity * ((ShopItem) scene.player.counters.elementAt(selectedIndex)).price, originX + 70, originY + 150, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);

                    Collision.drawNumber(g, quantity, originX + 88, originY + 124, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 17);
                    drawFrame(g, GameState.cornerImage, originX + 35, originY + 120, 100, 20);
                    drawOutlinedText(g, "卖出", (Screen.getInstance().getWidth() >> 1) - 80 + 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.LEFT | Graphics.BASELINE);
                    drawOutlinedText(g, "取消", (Screen.getInstance().getWidth() >> 1) + 80 - 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.RIGHT | Graphics.BASELINE);
                    break;
                }
                case 2: {
                    // The spell tab asks a plain yes or no question; there is no quantity.
                    drawOutlinedText(g, "是否购买？", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    drawOutlinedText(g, "是", (Screen.getInstance().getWidth() >> 1) - 50 + 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.LEFT | Graphics.BASELINE);
                    drawOutlinedText(g, "否", (Screen.getInstance().getWidth() >> 1) + 50 - 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.RIGHT | Graphics.BASELINE);
                    drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                    break;
                }
            }
        } else {
            switch (selectedTab) {
                case 0: {
                    drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    drawOutlinedText(g, "返回", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);
                    drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                    // When the result runs out, a 数量为0 result from trade reopens the quantity
                    // dialog instead of closing it, so the player can pick a quantity. Other
                    // results close the dialog.
                    if (--messageTimer <= 0) {
                        resultShown = false;
                        if (GameState.pendingText.equals("数量为0")) {
                            dialogOpen = true;
                            return;
                        }
                        dialogOpen = false;
                    }
                    break;
                }

                case 1: {
                    drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    drawOutlinedText(g, "返回", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);
                    drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                    if (--messageTimer <= 0) {
                        resultShown = false;
                        if (GameState.pendingText.equals("数量为0")) {
                            dialogOpen = true;
                            return;
                        }
                        dialogOpen = false;
                    }
                    break;
                }
                case 2: {
                    drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    drawOutlinedText(g, "返回", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);
                    drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                    // Spell results always close the dialog when the timer ends.
                    if (--messageTimer <= 0) {
                        resultShown = false;
                        dialogOpen = false;
                    }
                    break;
                }
            }
        }
    }

    // Draws the skill list (three visible rows out of seven), the point counters,
    // the scroll bar, the description box and the upgrade confirmation dialog.
    private void drawPanel(Graphics g, GameScene scene) 
    {
        // Highlight for rows 26 pixels apart, capped at the third visible row.
        g.setColor(highlightColor);
        g.fillRoundRect(originX + 13, originY + 31 + (selectedIndex<3?selectedIndex:2) * 26, 142, 20, 8, 8);
        for (int i = 0; i < 3; i++) 
        {
            // Skill icons come from skillImage split into seven columns, one per skill in
            // skillNames order.
            g.drawRegion(GameState.skillImage, GameState.skillImage.getWidth() / 7 * ((selectedIndex<3?0:selectedIndex - 2) + i), 0, GameState.skillImage.getWidth() / 7, GameState.skillImage.getHeight(), 0, this.originX + 11 + 10, this.originY + 28 + (25 - GameState.skillImage.getHeight()) / 2 + i * 26, 20);
            // The window start selectedIndex - 2 keeps the selected skill on the third row, so
            // index 6 shows skills 4, 5 and 6.
            drawOutlinedText(g, skillNames[i + (selectedIndex<3?0:selectedIndex - 2)], this.originX + 11 + 10+GameState.skillImage.getWidth()/7+40, this.originY + 28 + (25 - Fonts.font.getHeight()) / 2 + i * 26, 0, 0xFFFFFF, 17);
            // Draws the top quarter of iconImage's right half, starting one pixel in,
            // right-aligned with anchor 24 at originX + 149.
            g.drawRegion(iconImage, 1 + iconImage.getWidth() / 2, 0, iconImage.getWidth() / 2, iconImage.getHeight() / 4, 0, this.originX + 11 + 146 - 8, this.originY + 28 + (25 - iconImage.getHeight() / 4) / 2 + i * 26, 24);
            // Maps the list position of this row to that skill's tier field: 0 spellTier, 1
            // maxHpTier, 2 maxMpTier, 3 powerTier, 4 defenseTier, 5 critTier, 6 dodgeTier.
            // handleInput2 upgrades the same field for the same index.
            switch(i + (selectedIndex<3?0:selectedIndex - 2))
            {
            	case 0:
            		// digitsImage is a digit strip with 10 equal glyphs, so each glyph is width / 10
            		// wide. The number is right-anchored just left of the icon.
            		Collision.drawNumber(g, scene.player.spellTier, this.originX + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.originY + 28 + (25 - GameState.digitsImage.getHeight()) / 2 + i * 26, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
            		break;
            		
            	case 1:
            		Collision.drawNumber(g, scene.player.maxHpTier, this.originX + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.originY + 28 + (25 - GameState.digitsImage.getHeight()) / 2 + i * 26, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
            		break;
            		
            	case 2:
            		Collision.drawNumber(g, scene.player.maxMpTier, this.originX + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.originY + 28 + (25 - GameState.digitsImage.getHeight()) / 2 + i * 26, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
            		break;
            		
            	case 3:
            		Collision.drawNumber(g, scene.player.powerTier, this.originX + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.originY + 28 + (25 - GameState.digitsImage.getHeight()) / 2 + i * 26, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
            		break;
            		
            	case 4:
            		Collision.drawNumber(g, scene.player.defenseTier, this.originX + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.originY + 28 + (25 - GameState.digitsImage.getHeight()) / 2 + i * 26, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
            		break;
            		
            	case 5:
            		Collision.drawNumber(g, scene.player.critTier, this.originX + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.originY + 28 + (25 - GameState.digitsImage.getHeight()) / 2 + i * 26, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
            		break;
            		
            	case 6:
            		Collision.drawNumber(g, scene.player.dodgeTier, this.originX + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.originY + 28 + (25 - GameState.digitsImage.getHeight()) / 2 + i * 26, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 24);
            		break;
            }
        }
        // cost of the next level of the selected skill
        switch(selectedIndex)
        {
	    	// expTable is indexed by the current tier, so it needs 14 entries for tiers 0 to 13.
	    	// From tier 14 no cost is shown, matching the cap in handleInput2.
	    	case 0:
	    		if(scene.player.spellTier<14)
	    			Collision.drawNumber(g,GameState.expTable[scene.player.spellTier], this.originX + 11+ 77+coinImage.getWidth()+3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
	    		break;
	    		
	    	case 1:
	    		if(scene.player.maxHpTier<14)
	    			Collision.drawNumber(g,GameState.expTable[scene.player.maxHpTier], this.originX + 11 + 77+coinImage.getWidth()+3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
	    		break;
	    		
	    	case 2:
	    		if(scene.player.maxMpTier<14)
	    			Collision.drawNumber(g,GameState.expTable[scene.player.maxMpTier], this.originX + 11 + 77+coinImage.getWidth()+3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
	    		break;
	    		
	    	case 3:
	    		if(scene.player.powerTier<14)
	    			Collision.drawNumber(g,GameState.expTable[scene.player.powerTier], this.originX + 11 + 77+coinImage.getWidth()+3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
	    		break;
	    		
	    	case 4:
	    		if(scene.player.defenseTier<14)
	    			Collision.drawNumber(g,GameState.expTable[scene.player.defenseTier], this.originX + 11 + 77+coinImage.getWidth()+3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
	    		break;
	    		
	    	case 5:
	    		if(scene.player.critTier<14)
	    			Collision.drawNumber(g,GameState.expTable[scene.player.critTier], this.originX + 11 + 77+coinImage.getWidth()+3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
	    		break;
	    		
	    	case 6:
	    		if(scene.player.dodgeTier<14)
	    			Collision.drawNumber(g,GameState.expTable[scene.player.dodgeTier], this.originX + 11 + 77+coinImage.getWidth()+3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
	    		break;
        }
        // Anchor 20 is TOP|LEFT. The skill point count is drawn right after goldImage, and the
        // next-level cost after coinImage at originX + 88.
        g.drawImage(goldImage, this.originX + 11, this.originY + 110,20);
        g.drawImage(coinImage, this.originX + 11+77, this.originY + 112,20);
        Collision.drawNumber(g, scene.player.skillPoints, this.originX + 11 + goldImage.getWidth() + 3, this.originY + 112, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);

        // scroll bar
		g.setColor(0x715331);
		// Fixed seven-step scroll bar. Each skill moves the thumb 70 / 7 = 10 pixels, so skill 6
		// sits 60 pixels down.
		g.fillRoundRect(originX + 159, originY + 28, 3, 71, 8, 8);
		g.drawRoundRect(originX + 159 , originY + 28, 3, 71, 8, 8);
		g.setColor(0xfbdc97);
		g.fillRoundRect(originX + 158 , originY + 28 + selectedIndex * (70 / 7), 5, 10, 8, 8);
		g.drawRoundRect(originX + 158, originY + 28 + selectedIndex * (70 / 7), 5, 10, 8, 8);
		g.fillRoundRect(originX + 159, originY + 30 + selectedIndex * (70 / 7), 3, 8, 8, 8);
		g.drawRoundRect(originX + 159, originY + 30 + selectedIndex * (70 / 7), 3, 8, 8, 8);
	    if(actionButton!=null)
	    {
	    	actionButton.paint(g, true);
	    }
	    else
	    {
	    	// The box is 10 pixels lower than in the other tabs, below the point counters at
	    	// originY + 110.
	    	actionButton = new ScrollText(originX + 25, originY + 135, 126, 52);
    		actionButton.setText(skillDescriptions[selectedIndex]);
    		actionButton.setFont(Fonts.font);
    		actionButton.setColor(textColor);
	    }

        drawFrame(g, GameState.cornerImage, this.originX + 11, this.originY + 28, 146, 25);
        drawFrame(g, GameState.cornerImage, this.originX + 11, this.originY + 54, 146, 25);
        drawFrame(g, GameState.cornerImage, this.originX + 11, this.originY + 80, 146, 25);
        // Description frame around the ScrollText box at originY + 135.
        drawFrame(g, GameState.cornerImage, this.originX + 11, this.originY + 128, 156, 66);
        // The dialog has two states. With dialogOpen and not resultShown it asks for
        // confirmation; once resultShown is set it shows the result held in
        // GameState.pendingText.
        if (dialogOpen && !resultShown)
        {
            // upgrade confirmation
            g.setColor(GameState.outlineColor);
            g.fillRect((Screen.getInstance().getWidth() >> 1) - 48, (Screen.getInstance().getHeight() >> 1) - 58, 96, 116);
            drawOutlinedText(g, "是否升级", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, 17);
            drawOutlinedText(g, "是", (Screen.getInstance().getWidth() >> 1) - 50 + 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 68);
            drawOutlinedText(g, "否", (Screen.getInstance().getWidth() >> 1) + 50 - 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 72);
            drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
        }
        else if (dialogOpen && resultShown)
        {
            // result message, closes itself when the timer runs out
            g.setColor(GameState.outlineColor);
            g.fillRect((Screen.getInstance().getWidth() >> 1) - 48, (Screen.getInstance().getHeight() >> 1) - 58, 96, 116);

            drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, 17);
            drawOutlinedText(g, "确定", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 65);

            drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
            
            // Each paint takes one from the 20 set in handleInput2; a confirm or back closes the
            // result sooner.
            if (--messageTimer <= 0) 
            {
                resultShown = false;
                dialogOpen = false;
            }
        }
    }

    /**
     * Keys of the 技能 tab. Moving wraps over the seven skills and drops the description box. The
     * first confirm opens the question, the second tries the upgrade and shows its result for 20
     * frames, and the third closes it. The two confirm codes, 65568 and 131072, run identical
     * branches, so a change to one must be copied to the other.
     */
    private void handleInput2(GameScene scene) 
    {
        // previous skill
        if(Screen.getInstance().isKeyPressed(4100))
        {
        	if (!dialogOpen) 
            {
        		// Wraps to 6, the last of the seven skills.
        		selectedIndex--;
                if (selectedIndex < 0) 
                    selectedIndex = 6;
                // Makes drawPanel rebuild the description for the new skill.
                actionButton = null;
            }
        }
        // next skill
        else if(Screen.getInstance().isKeyPressed(8448))
        {
        	if (!dialogOpen) 
            {
                selectedIndex++;
                if (selectedIndex > 6) 
                    selectedIndex = 0;
                actionButton = null;
            }
        }
        // confirm: open the dialog, upgrade, or close the result message
        else if(Screen.getInstance().isKeyPressed(65568))
        {
        	
        	// The first confirm only opens the question; nothing is spent yet.
        	if (!dialogOpen)
        	{
                dialogOpen = true;
                return;
            }
            
            if (!resultShown) 
            {
            	// Each skill checks the same three outcomes: 等级已满 at tier 14, 点数不够 when
            	// skillPoints is below expTable[tier], and otherwise the upgrade.
            	switch(selectedIndex)
            	{
            		case 0:
            			if(scene.player.spellTier<14)
            			{
	            			// The test compares the points with the full table value, but the
	            			// charge below is only what exp still lacks of it.
	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.spellTier])
	            			{
	            				// need is the gap between the table value and the exp already
	            				// stored. With expTable[tier] 30, exp 10 and 30 points, need is 20
	            				// and 10 points remain.
	            				int need = GameState.expTable[scene.player.spellTier] - scene.player.spellExp;
	            				// Adding need brings exp exactly up to expTable[level] before
	            				// advanceSpell is called.
	            				scene.player.spellExp += need;
	            				// Only need is taken from skillPoints.
	            				scene.player.skillPoints -= need;
	            				// Called after exp has been raised, so it sees the filled value.
	            				scene.player.advanceSpell();
	            				GameState.pendingText = "升级成功";
	            				
	            			}
	            			else
	            			{
	            				GameState.pendingText = "点数不够";
	            			}
            			}
            			else
            			{
            				GameState.pendingText = "等级已满";
            			}
            			break;
            			
            		case 1:
            			if(scene.player.maxHpTier<14)
            			{
	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.maxHpTier])
	            			{
	            				int need = GameState.expTable[scene.player.maxHpTier] - scene.player.maxHpExp;
	            				scene.player.maxHpExp += need;
	            				scene.player.skillPoints -= need;
	            				// Each row calls its own Role advance method. The pairing of rows
	            				// and methods is set by this switch and by the copy under the
	            				// other confirm key, and the two must agree.
	            				scene.player.advanceGold();
	            				GameState.pendingText = "升级成功";
	            			}
	            			else
	            			{
	            				GameState.pendingText = "点数不够";
	            			}
            			}
            			else
            			{
            				GameState.pendingText = "等级已满";
            			}
            			break;
            		case 2:
            			if(scene.player.maxMpTier<14)
            			{
	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.maxMpTier])
	            			{
	            				int need = GameState.expTable[scene.player.maxMpTier] - scene.player.maxMpExp;
	            				scene.player.maxMpExp += need;
	            				scene.player.skillPoints -= need;
	            				scene.player.advanceHp();
	            				GameState.pendingText = "升级成功";
	            			}
	            			else
	            			{
	            				GameState.pendingText = "点数不够";
	            			}
            			}
            			else
            			{
            				GameState.pendingText = "等级已满";
            			}
            			break;
            		case 3:
            			if(scene.player.powerTier<14)
            			{
	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.powerTier])
	            			{
	            				int need = GameState.expTable[scene.player.powerTier] - scene.player.powerExp;
	            				scene.player.powerExp += need;
	            				scene.player.skillPoints -= need;
	            				scene.player.advanceMp();
	            				GameState.pendingText = "升级成功";
	            			}
	            			else
	            			{
	            				GameState.pendingText = "点数不够";
	            			}
            			}
            			else
            			{
            				GameState.pendingText = "等级已满";
            			}
            			break;
            			
            		case 4:
            			if(scene.player.defenseTier<14)
            			{
	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.defenseTier])
	            			{
	            				int need = GameState.expTable[scene.player.defenseTier] - scene.player.defenseExp;
	            				scene.player.defenseExp += need;
	            				scene.player.skillPoints -= need;
	            				scene.player.advanceSpeed();
	            				GameState.pendingText = "升级成功";
	            			}
	            			else
	            			{
	            				GameState.pendingText = "点数不够";
	            			}
            			}
            			else
            			{
            				GameState.pendingText = "等级已满";
            			}
            			break;
            			
            		case 5:
            			if(scene.player.critTier<14)
            			{
	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.critTier])
	            			{
	            				int need = GameState.expTable[scene.player.critTier] - scene.player.critExp;
	            				scene.player.critExp += need;
	            				scene.player.skillPoints -= need;
	            				scene.player.advanceArmor();
	            				GameState.pendingText = "升级成功";
	            			}
	            			else
	            			{
	            				GameState.pendingText = "点数不够";
	            			}
            			}
            			else
            			{
            				GameState.pendingText = "等级已满";
            			}
            			break;
            		case 6:
            			if(scene.player.dodgeTier<14)
            			{
	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.dodgeTier])
	            			{
	            				int need = GameState.expTable[scene.player.dodgeTier] - scene.player.dodgeExp;
	            				scene.player.dodgeExp += need;
	            				scene.player.skillPoints -= need;
	            				scene.player.advanceWeapon();
	            				GameState.pendingText = "升级成功";
	            				
	            			}
	            			else
	            			{
	            				GameState.pendingText = "点数不够";
	            			}
            			}
            			else
            			{
            				GameState.pendingText = "等级已满";
            			}
            			break;
            	}
            	// Every outcome, refusals included, shows its text for 20 frames.
            	resultShown = true;
                messageTimer = 20;
                return;
            }
           
            // A confirm on the shown result closes both the result and the question.
            resultShown = false;
            dialogOpen = false;
        }
        // second confirm key, same as above
        else if(Screen.getInstance().isKeyPressed(131072))
        {
        	 // Same as the confirm branch above.
        	 if (!dialogOpen)
        	 {
                dialogOpen = true;
                return;
            }
            
            if (!resultShown) 
            {
            	 switch(selectedIndex)
             	{
             		case 0:
             			if(scene.player.spellTier<14)
             			{
 	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.spellTier])
 	            			{
 	            				int need = GameState.expTable[scene.player.spellTier] - scene.player.spellExp;
 	            				scene.player.spellExp += need;
 	            				scene.player.skillPoints -= need;
 	            				scene.player.advanceSpell();
 	            				GameState.pendingText = "升级成功";
 	            				
 	            			}
 	            			else
 	            			{
 	            				GameState.pendingText = "点数不够";
 	            			}
             			}
             			else
             			{
             				GameState.pendingText = "等级已满";
             			}
             			break;
             			
             		case 1:
             			if(scene.player.maxHpTier<14)
             			{
 	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.maxHpTier])
 	            			{
 	            				int need = GameState.expTable[scene.player.maxHpTier] - scene.player.maxHpExp;
 	            				scene.player.maxHpExp += need;
 	            				scene.player.skillPoints -= need;
 	            				scene.player.advanceGold();
 	            				GameState.pendingText = "升级成功";
 	            			}
 	            			else
 	            			{
 	            				GameState.pendingText = "点数不够";
 	            			}
             			}
             			else
             			{
             				GameState.pendingText = "等级已满";
             			}
             			break;
             		case 2:
             			if(scene.player.maxMpTier<14)
             			{
 	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.maxMpTier])
 	            			{
 	            				int need = GameState.expTable[scene.player.maxMpTier] - scene.player.maxMpExp;
 	            				scene.player.maxMpExp += need;
 	            				scene.player.skillPoints -= need;
 	            				scene.player.advanceHp();
 	            				GameState.pendingText = "升级成功";
 	            			}
 	            			else
 	            			{
 	            				GameState.pendingText = "点数不够";
 	            			}
             			}
             			else
             			{
             				GameState.pendingText = "等级已满";
             			}
             			break;
             		case 3:
             			if(scene.player.powerTier<14)
             			{
 	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.powerTier])
 	            			{
 	            				int need = GameState.expTable[scene.player.powerTier] - scene.player.powerExp;
 	            				scene.player.powerExp += need;
 	            				scene.player.skillPoints -= need;
 	            				scene.player.advanceMp();
 	            				GameState.pendingText = "升级成功";
 	            			}
 	            			else
 	            			{
 	            				GameState.pendingText = "点数不够";
 	            			}
             			}
             			else
             			{
             				GameState.pendingText = "等级已满";
             			}
             			break;
             			
             		case 4:
             			if(scene.player.defenseTier<14)
             			{
 	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.defenseTier])
 	            			{
 	            				int need = GameState.expTable[scene.player.defenseTier] - scene.player.defenseExp;
 	            				scene.player.defenseExp += need;
 	            				scene.player.skillPoints -= need;
 	            				scene.player.advanceSpeed();
 	            				GameState.pendingText = "升级成功";
 	            			}
 	            			else
 	            			{
 	            				GameState.pendingText = "点数不够";
 	            			}
             			}
             			else
             			{
             				GameState.pendingText = "等级已满";
             			}
             			break;
             			
             		case 5:
             			if(scene.player.critTier<14)
             			{
 	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.critTier])
 	            			{
 	            				int need = GameState.expTable[scene.player.critTier] - scene.player.critExp;
 	            				scene.player.critExp += need;
 	            				scene.player.skillPoints -= need;
 	            				scene.player.advanceArmor();
 	            				GameState.pendingText = "升级成功";
 	            			}
 	            			else
 	            			{
 	            				GameState.pendingText = "点数不够";
 	            			}
             			}
             			else
             			{
             				GameState.pendingText = "等级已满";
             			}
             			break;
             		case 6:
             			if(scene.player.dodgeTier<14)
             			{
 	            			if(scene.player.skillPoints>=GameState.expTable[scene.player.dodgeTier])
 	            			{
 	            				int need = GameState.expTable[scene.player.dodgeTier] - scene.player.dodgeExp;
 	            				scene.player.dodgeExp += need;
 	            				scene.player.skillPoints -= need;
 	            				scene.player.advanceWeapon();
 	            				GameState.pendingText = "升级成功";
 	            				
 	            			}
 	            			else
 	            			{
 	            				GameState.pendingText = "点数不够";
 	            			}
             			}
             			else
             			{
             				GameState.pendingText = "等级已满";
             			}
             			break;
             	}
            	resultShown = true;
                messageTimer = 20;
                return;
            }
           
                resultShown = false;
                dialogOpen = false;
            
        }
        // back: leave the panel, or close the dialog
        else if(Screen.getInstance().isKeyPressed(262144))
        {
        	// With no dialog open, back leaves the panel. It resets all panel state and the shared
        	// GameState flags, so the panel starts again at the first skill next time.
        	if (!dialogOpen)
        	{
                selectedTab = 0;
                selectedIndex = 0;
                dialogOpen = false;
                quantity = 0;
                detailIndex = 0;
                resultShown = false;
                messageTimer = 0;
                actionButton = null;
                GameState.popupOpen = false;
                GameState.dialogOpen = false;
                // The return sits inside the music check, but the method ends either way, since
                // nothing follows.
                if (MainMenuScreen.musicOn)
    			{
    				Screen.getInstance().playMusic(GameState.startMusicPath, -1);
    				return;
    			}
            }
            else
            {
            	// Back from the confirmation closes it without upgrading. Back from the result
            	// message also closes it, clearing resultShown first.
            	if(!resultShown)
            	{
            		dialogOpen = false;
            		return;
            	}
            	resultShown = false;
                dialogOpen = false;
            }
        }
    }

    /**
     * 绘制消耗品列表及使用/自动恢复对话框
     * @param g 图形上下文
     * @param scene 场景对象
     */
    private void paintMenu(Graphics g, GameScene scene) {
        // List view of the consumables in player.counters while no dialog is open.
        if (!dialogOpen) {
            // The scroll bar appears only for more than three items; its thumb offset is
            // selectedIndex * 80 / size.
            if (scene.player.counters.size() > 3) {
                g.setColor(113, 83, 49);
                g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
                g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
                g.setColor(251, 220, 151);
                g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.counters.size(), 7, 80 / scene.player.counters.size(), 8, 8);
                g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.counters.size(), 7, 80 / scene.player.counters.size(), 8, 8);
                g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.counters.size(), 5, 80 / scene.player.counters.size() - 2 <= 0 ? 0 : 80 / scene.player.counters.size() - 2, 8, 8);
                g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.counters.size(), 5, 80 / scene.player.counters.size() - 2 <= 0 ? 0 : 80 / scene.player.counters.size() - 2, 8, 8);
            }
            drawFrame(g, GameState.cornerImage, originX + 11, originY + 28, 146, 28);
            drawFrame(g, GameState.cornerImage, originX + 11, originY + 58, 146, 28);
            drawFrame(g, GameState.cornerImage, originX + 11, originY + 88, 146, 28);
            drawFrame(g, GameState.cornerImage, originX + 11, originY + 118, 156, 66);
            g.setColor(highlightColor);
            g.fillRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
            g.drawRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
            // The frame is redrawn over the highlight so the selected row keeps its border.
            drawFrame(g, GameState.cornerImage, originX + 11, originY + 30 - 2+ (selectedIndex < 3 ? selectedIndex : 2) * 30, 146, 28);
            g.setColor(0);
            for (int i = 0; i < (scene.player.counters.size() - 3 < 3 ? scene.player.counters.size() - 3 : 3); i++) {
                // The icon column is picked by list position from itemImage split into one column
                // per counters entry; the height taken is itemIcons' height.
                g.drawRegion(GameState.itemImage, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)* GameState.itemImage.getWidth() / scene.player.counters.size(), 0, GameState.itemImage.getWidth() / scene.player.counters.size(), GameState.itemIcons.getHeight(), 0, originX + 20, originY + 30 + i * 30 + (24 - GameState.itemImage.getHeight()) / 2, 20);
                // The name is centred 40 pixels past the icon, and the held count is left-aligned
                // at originX + 120.
                drawOutlinedText(g, ((ShopItem) scene.player.counters.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 20 + GameState.itemImage.getWidth() / scene.player.counters.size() + 40, originY + 30 + i * 30 + (24 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
                // The digit strip in digitsImage is split into 10 equal glyph cells, one for each
                // decimal digit.
                Collision.drawNumber(g, ((ShopItem) scene.player.counters.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).count, originX + 120, originY + 30 + i * 30 + (24 - GameState.digitsImage.getHeight()) / 2, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
            }
            // The description needs a non-empty list, since it reads the entry at selectedIndex.
            if (scene.player.counters.size() > 0) {
                if (actionButton != null) {
                    actionButton.paint(g, true);
                } else {
                    actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                    actionButton.setText(((ShopItem) scene.player.counters.elementAt(selectedIndex)).description);
                    actionButton.setFont(Fonts.font);
                    actionButton.setColor(textColor);
                }
            }
        } else {
            // Use-or-auto-restore choice. quantity 0 highlights 使用道具 at originY + 62, and quantity
            // 1 moves the highlight 50 pixels down to 自动恢复.
            if (!resultShown) {
                g.setColor(highlightColor);
                g.fillRoundRect((Screen.getInstance().getWidth() >> 1) - 58, originY + 62 + quantity * 50, 116, 26, 8, 8);
                drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 60, originY + 60, 120, 30);
                drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 60, originY + 110, 120, 30);
                drawOutlinedText(g, "使用道具", Screen.getInstance().getWidth() >> 1, originY + 60 + (30 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
                drawOutlinedText(g, "自动恢复", Screen.getInstance().getWidth() >> 1, originY + 110 + (30 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
                drawOutlinedText(g, "确定", (Screen.getInstance().getWidth() >> 1) - 80 + 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, 68);
                drawOutlinedText(g, "返回", (Screen.getInstance().getWidth() >> 1) + 80 - 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, 72);
            } else {
                drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, 17);
                drawOutlinedText(g, "返回", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 65);
                drawFrame(g, GameState.cornerImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                // On timeout this also clears quantity; opening the choice sets it to 0 again
                // anyway.
                messageTimer--;
                if (messageTimer <= 0) {
                    resultShown = false;
                    dialogOpen = false;
                    quantity = 0;
                }
            }
        }
    }

    /**
     * 处理消耗品列表的按键输入
     * @param scene 场景对象
     */
    private void handleKeyInput(GameScene scene) {
        // In the list, 4100 and 8448 move the cursor. In the open choice they flip quantity
        // between 0 and 1, each direction giving the other value.
        if (Screen.getInstance().isKeyPressed(4100)) {
            if (!dialogOpen) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    // Wraps to the last item, or stays at 0 on an empty list, where size - 1 is
                    // -1.
                    selectedIndex = scene.player.counters.size() - 1;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                }
                // Makes paintMenu rebuild the description for the new item.
                actionButton = null;
            } else if (!resultShown) {
                quantity++;
                if (quantity >= 2) {
                    quantity = 0;
                }
            }
        } else if (Screen.getInstance().isKeyPressed(8448)) {
            if (!dialogOpen) {
                selectedIndex++;
                if (selectedIndex > scene.player.counters.size() - 1) {
                    selectedIndex = 0;
                }
                actionButton = null;
            } else if (!resultShown) {
                quantity--;
                if (quantity < 0) {
                    quantity = 1;
                }
            }
        } else if (Screen.getInstance().isKeyPressed(262144)) {
            // Back clears the result first, then the choice, and only from the list leaves the
            // menu.
            if (dialogOpen) {
                if (!resultShown) {
                    dialogOpen = false;
                    return;
                }
                resultShown = false;
                dialogOpen = false;
                return;
            }
            // Leaving from the list resets the panel like closeMenu.
            selectedTab = 0;
            selectedIndex = 0;
            dialogOpen = false;
            quantity = 0;
            detailIndex = 0;
            resultShown = false;
            messageTimer = 0;
            actionButton = null;
            GameState.popupOpen = false;
            GameState.dialogOpen = false;
            if (MainMenuScreen.musicOn ) {
                Screen.getInstance().playMusic(GameState.startMusicPath, -1);
            }
        } else if (Screen.getInstance().isKeyPressed(131072)) {
            // The first confirm opens the choice on 使用道具.
            if (!dialogOpen) {
                dialogOpen = true;
                quantity = 0;
                return;
            }
            if (!resultShown) {
                // quantity 0 uses one unit now.
                if (quantity == 0) {
                    // A count of zero refuses with 不可使用.
                    if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).count > 0) {
                        // A non-negative hpAmount adds that much, capped at getMaxHp, and a
                        // negative amount restores HP fully. For example, HP 80 of 100 with
                        // hpAmount 50 ends at 100.
                        if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount >= 0) {
                            scene.player.hp += ((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount;
                            if (scene.player.hp >= scene.player.getMaxHp()) {
                                scene.player.hp = scene.player.getMaxHp();
                            }
                        } else {
                            scene.player.hp = scene.player.getMaxHp();
                        }
                        // MP follows the same rule with mpAmount and getMaxMp.
                        if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount >= 0) {
                            scene.player.mp += ((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount;
                            if (scene.player.mp >= scene.player.getMaxMp()) {
                                scene.player.mp = scene.player.getMaxMp();
                            }
                        } else {
                            scene.player.mp = scene.player.getMaxMp();
                        }
                        ((ShopItem) scene.player.counters.elementAt(selectedIndex)).count--;
                        // One unit was taken before this line; the result shows for 20 frames.
                        GameState.pendingText = "使用成功";
                        resultShown = true;
                        messageTimer = 20;
                        return;
                    }
                    GameState.pendingText = "不可使用";
                    resultShown = true;
                    messageTimer = 20;
                    return;
                }
                // quantity 1 sets this item for automatic use. hpAmount -1 goes to the HP slot.
                // Otherwise mpAmount -1, or an MP amount at least as large as the HP amount, goes
                // to the MP slot, and the rest to the HP slot. So hp 50 / mp 80 lands in the MP
                // slot and hp 100 / mp 20 in the HP slot.
                if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount == -1) {
                    scene.player.hpItemIndex = selectedIndex;
                    // The chosen slot's fail counter restarts at 0 with the new item.
                    scene.player.hpFailCount = 0;
                } else if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount == -1 || ((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount <= ((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount) {
                    scene.player.mpItemIndex = selectedIndex;
                    scene.player.mpFailCount = 0;
                } else {
                    scene.player.hpItemIndex = selectedIndex;
                    scene.player.hpFailCount = 0;
                }
                GameState.pendingText = "设置成功";
                resultShown = true;
                messageTimer = 20;
                return;
            }
            // A confirm on the result closes both flags.
            resultShown = false;
            dialogOpen = false;
        } else if (Screen.getInstance().isKeyPressed(65568)) {
            // Identical branch for the other confirm code.
            if (!dialogOpen) {
                dialogOpen = true;
                quantity = 0;
                return;
            }
            if (!resultShown) {
                if (quantity == 0) {
                    if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).count > 0) {
                        if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount >= 0) {
                            scene.player.hp += ((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount;
                            if (scene.player.hp >= scene.player.getMaxHp()) {
                                scene.player.hp = scene.player.getMaxHp();
                            }
                        } else {
                            scene.player.hp = scene.player.getMaxHp();
                        }
                        if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount >= 0) {
                            scene.player.mp += ((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount;
                            if (scene.player.mp >= scene.player.getMaxMp()) {
                                scene.player.mp = scene.player.getMaxMp();
                            }
                        } else {
                            scene.player.mp = scene.player.getMaxMp();
                        }
                        ((ShopItem) scene.player.counters.elementAt(selectedIndex)).count--;
                        GameState.pendingText = "使用成功";
                        resultShown = true;
                        messageTimer = 20;
                        return;
                    }
                    GameState.pendingText = "不可使用";
                    resultShown = true;
                    messageTimer = 20;
                    return;
                }
                if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount == -1) {
                    scene.player.hpItemIndex = selectedIndex;
                    scene.player.hpFailCount = 0;
                } else if (((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount == -1 || ((ShopItem) scene.player.counters.elementAt(selectedIndex)).hpAmount <= ((ShopItem) scene.player.counters.elementAt(selectedIndex)).mpAmount) {
                    scene.player.mpItemIndex = selectedIndex;
                    scene.player.mpFailCount = 0;
                } else {
                    scene.player.hpItemIndex = selectedIndex;
                    scene.player.hpFailCount = 0;
                }
                GameState.pendingText = "设置成功";
                resultShown = true;
                messageTimer = 20;
                return;
            }
            resultShown = false;
            dialogOpen = false;
        }
    }

    /**
     * 绘制装备列表
     * @param g 图形上下文
     * @param scene 场景对象
     */
    private void paintCategoryList(Graphics g, GameScene scene) {
        // 检查装备列表是否需要滚动条
        if (scene.player.items.size() > 3) {
            // The thumb scale uses size - 3 as divisor; the if above keeps it at 1 or more.
            g.setColor(113, 83, 49);
            g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.setColor(251, 220, 151);
            g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / (scene.player.items.size() - 3), 7, 80 / (scene.player.items.size() - 3), 8, 8);
            g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / (scene.player.items.size() - 3), 7, 80 / (scene.player.items.size() - 3), 8, 8);
            g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / (scene.player.items.size() - 3), 5, 80 / (scene.player.items.size() - 3) - 2 <= 0 ? 0 : 80 / (scene.player.items.size() - 3) - 2, 8, 8);
            g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / (scene.player.items.size() - 3), 5, 80 / (scene.player.items.size() - 3) - 2 <= 0 ? 0 : 80 / (scene.player.items.size() - 3) - 2, 8, 8);
        }
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 28, 146, 28);
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 58, 146, 28);
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 88, 146, 28);
        g.setColor(218, 199, 156);
        // Description frame below the three list rows.
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 118, 156, 66);
        g.setColor(highlightColor);
        g.fillRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
        g.drawRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
        // The frame is redrawn over the highlight so the selected row keeps its border.
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 30 - 2 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 146, 28);
        g.setColor(0);
        for (int i = 0; i < (scene.player.items.size() - 3 < 3 ? scene.player.items.size() - 3 : 3); i++) {
            // The equipment icons come from itemIcons cut into 25 equal columns. The column is
            // picked by the item's position in the list, so that position must stay below 25.
            g.drawRegion(GameState.itemIcons, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i) * GameState.itemIcons.getWidth() / 25, 0, GameState.itemIcons.getWidth() / 25, GameState.itemIcons.getHeight(), 0, originX + 17, originY + 30 + i * 30 + (24 - GameState.itemIcons.getHeight()) / 2, 20);
            // The name is centred at originX + 67 and the count left-aligned at originX + 120.
            drawOutlinedText(g, ((Item) scene.player.items.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 15 + 52, originY + 30 + i * 30 + (24 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
            Collision.drawNumber(g, ((Item) scene.player.items.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).count, originX + 120, originY + 30 + i * 30 + (24 - GameState.digitsImage.getHeight()) / 2, GameState.digitsImage, GameState.digitsImage.getWidth() / 10, GameState.digitsImage.getHeight(), 20);
        }
        // This tab's confirm does nothing (rule -1 in handleChoice), so the description box is its
        // only detail view.
        if (scene.player.items.size() > 0) {
            if (actionButton != null) {
                actionButton.paint(g, true);
            } else {
                actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                actionButton.setText(((Item) scene.player.items.elementAt(selectedIndex)).description);
                actionButton.setFont(Fonts.font);
                actionButton.setColor(textColor);
            }
        }
    }

    /**
     * 处理任务列表的导航输入
     * @param scene 场景对象
     */
    private void handleNavigation(GameScene scene) {
        // Moves over player.missions with wrap-around. Unlike the other lists it moves regardless
        // of dialogOpen, and no key in this handler opens a dialog.
        if (Screen.getInstance().isKeyPressed(4100)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                // Wraps to the last mission, or stays at 0 when there are none.
                selectedIndex = scene.player.missions.size() - 1;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
            }
            // Makes paintTypeList rebuild the description for the new mission.
            actionButton = null;
        } else if (Screen.getInstance().isKeyPressed(8448)) {
            selectedIndex++;
            if (selectedIndex > scene.player.missions.size() - 1) {
                selectedIndex = 0;
            }
            actionButton = null;
        } else if (Screen.getInstance().isKeyPressed(262144)) {
            // Back leaves the menu from the list, resetting like closeMenu.
            if (!dialogOpen) {
                selectedTab = 0;
                selectedIndex = 0;
                dialogOpen = false;
                quantity = 0;
                detailIndex = 0;
                resultShown = false;
                messageTimer = 0;
                actionButton = null;
                GameState.popupOpen = false;
                GameState.dialogOpen = false;
                if (MainMenuScreen.musicOn ) {
                    Screen.getInstance().playMusic(GameState.startMusicPath, -1);
                }
            } else if (!resultShown) {
                dialogOpen = false;
            } else {
                resultShown = false;
            }
        }
    }

    /**
     * 绘制任务列表
     * @param g 图形上下文
     * @param scene 场景对象
     */
    private void paintTypeList(Graphics g, GameScene scene) {
        // Scroll bar for more than three missions; the inner thumb uses its own colour.
        if (scene.player.missions.size() > 3) {
            g.setColor(113, 83, 49);
            g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.setColor(251, 220, 151);
            g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.missions.size(), 7, 80 / scene.player.missions.size(), 8, 8);
            g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.missions.size(), 7, 80 / scene.player.missions.size(), 8, 8);
            g.setColor(17, 132, 89);
            g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.missions.size(), 5, 80 / scene.player.missions.size() - 2 <= 0 ? 0 : 80 / scene.player.missions.size() - 2, 8, 8);
            g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.missions.size(), 5, 80 / scene.player.missions.size() - 2 <= 0 ? 0 : 80 / scene.player.missions.size() - 2, 8, 8);
        }
        // No highlight on an empty list.
        if (scene.player.missions.size() > 0) {
            g.setColor(highlightColor);
            g.fillRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
            g.drawRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
        }

        drawFrame(g, GameState.cornerImage, originX + 11, originY + 28, 146, 28);
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 58, 146, 28);
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 88, 146, 28);
        drawFrame(g, GameState.cornerImage, originX + 11, originY + 118, 156, 66);
        // Shows min(size, 3) rows from the window start selectedIndex - 2, so with five missions
        // and index 4 the rows are missions 2, 3 and 4.
        for (int i = 0; i < (scene.player.missions.size() < 3 ? scene.player.missions.size() : 3); i++) {
            // Anchor 17 centres the name at originX + 84, the middle of the 146-pixel row frames
            // that start at originX + 11.
            drawOutlinedText(g, ((MissionEntry) scene.player.missions.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 84, originY + 30 + i * 30, 0, 0xffffff, 17);
        }
        if (scene.player.missions.size() > 0) {
            if (actionButton != null) {
                actionButton.paint(g, true);
            } else {
                actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                actionButton.setText(((MissionEntry) scene.player.missions.elementAt(selectedIndex)).description);
                actionButton.setFont(Fonts.font);
                actionButton.setColor(textColor);
            }
        }
    }

	/**
	 * Renders one of several views. With dialogOpen false it shows the item list. Otherwise it
	 * shows the sub-view of the item under selectedIndex: the save slots, the load slots, the help
	 * scroller or the return prompt.
	 */
	private void paint(Graphics g, GameScene scene) {
		// List of menuItems, one 25-pixel row every 160 / count pixels. With five entries that is
		// 32, so row 3 starts at originY + 126.
		if (!dialogOpen) {
			for (int i = 0; i < this.menuItems.length; i++) {

				// Highlight background rect
				if (selectedIndex == i) {
					g.setColor(highlightColor);
					g.fillRoundRect(originX + 41, originY + 30 + i * 160 / this.menuItems.length, 94, 25, 4, 4);
				}

				// Frame border
				drawFrame(g, GameState.cornerImage, originX + 39, originY + 30 - 2 + i * 160 / this.menuItems.length,
						98, 29);
			}

			for (int i = 0; i < this.menuItems.length; i++) {
				// 主菜单项描边文字 - 居中绘制
				g.setColor(0x000000);
				// Outline pass. The label, with 开 or 关 appended for the music entry depending on
				// MainMenuScreen.musicOn, is drawn four times in black one pixel off each way,
				// then once in white.
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2 + 1,
						originY + 30 + i * 160 / this.menuItems.length + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2 - 1,
						originY + 30 + i * 160 / this.menuItems.length + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2,
						originY + 30 + i * 160 / this.menuItems.length + 1 + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2,
						originY + 30 + i * 160 / this.menuItems.length - 1 + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xFFFFFF);
				g.drawString(this.menuItems[i]
						+ (this.menuItems[i].equals("音乐：") ? (MainMenuScreen.musicOn ? "开" : "关") : ""),
						Screen.getInstance().getWidth() / 2,
						originY + 30 + i * 160 / this.menuItems.length + (25 - Fonts.font.getHeight()) / 2,
						Graphics.HCENTER | Graphics.TOP);
			}

		} else if (this.menuItems[this.selectedIndex].equals("存储游戏")) {
			// quantity chooses the slot: 1 is the lower cell, and any other value highlights the
			// upper cell.
			if (this.quantity == 1) {
				// Highlight bottom cell
				g.setColor(highlightColor);
				g.fillRoundRect(originX + 21, originY + 110, 134, 70, 8, 8);
				g.drawRoundRect(originX + 21, originY + 110, 134, 70, 8, 8);
			} else {
				// Highlight top cell
				g.setColor(highlightColor);
				g.fillRoundRect(originX + 21, originY + 30, 134, 70, 8, 8);
				g.drawRoundRect(originX + 21, originY + 30, 134, 70, 8, 8);
			}
			// Double frame border for both cells
			drawFrame(g, GameState.cornerImage, originX + 19, originY + 28, 138, 74);
			drawFrame(g, GameState.cornerImage, originX + 19, originY + 108, 138, 74);

			// Content text
			g.setColor(0xFFFFFF);
			// A year of 0 or less marks an empty slot. Slot 0 is shown in the top cell and slot 1
			// in the bottom cell.
			if (GameState.getInstance().slot0Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, originY + 60, Graphics.HCENTER | Graphics.TOP);
			} else {
				// The date is drawn with BASELINE and the time with TOP at the same y, so the date
				// sits just above the time. Fields are joined as year/month/day and
				// hour:minute:second without padding, so 5 minutes past 9 reads 9:5:0 for example.
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Year)).append("/")
								.append(GameState.getInstance().slot0Month).append("/")
								.append(GameState.getInstance().slot0Day)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 60, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Hour)).append(":")
								.append(GameState.getInstance().slot0Minute).append(":")
								.append(GameState.getInstance().slot0Second)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 60, Graphics.HCENTER | Graphics.TOP);
			}
			if (GameState.getInstance().slot1Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, originY + 140, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Year)).append("/")
								.append(GameState.getInstance().slot1Month).append("/")
								.append(GameState.getInstance().slot1Day)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 140, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Hour)).append(":")
								.append(GameState.getInstance().slot1Minute).append(":")
								.append(GameState.getInstance().slot1Second)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 140, Graphics.HCENTER | Graphics.TOP);
			}

			// The message text follows mapLocked, the same flag handleKeyEvent checks before it
			// saves.
			if (this.resultShown) {
				// Result message: 存储成功/不可存储
				if (GameState.mapLocked) {
					GameScene.drawPanel(g, GameState.cornerImage, originX + 28, Screen.getInstance().getHeight() / 2 - 10,
							120, 40, "存储成功");
				} else {
					GameScene.drawPanel(g, GameState.cornerImage, originX + 28, Screen.getInstance().getHeight() / 2 - 10,
							120, 40, "不可存储");
				}
				// Auto-dismiss after 20 frames
				this.messageTimer--;
				if (this.messageTimer <= 0) {
					this.resultShown = false;
					return;
				}
			}

		} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
			if (this.quantity == 1) {
				// Highlight bottom cell
				g.setColor(highlightColor);
				g.fillRoundRect(originX + 21, originY + 110, 134, 70, 8, 8);
				g.drawRoundRect(originX + 21, originY + 110, 134, 70, 8, 8);
			} else {
				// Highlight top cell
				g.setColor(highlightColor);
				g.fillRoundRect(originX + 21, originY + 30, 134, 70, 8, 8);
				g.drawRoundRect(originX + 21, originY + 30, 134, 70, 8, 8);
			}
			// Double frame border for both cells
			drawFrame(g, GameState.cornerImage, originX + 19, originY + 28, 138, 74);
			drawFrame(g, GameState.cornerImage, originX + 19, originY + 108, 138, 74);

			// Content text
			g.setColor(0xFFFFFF);
			if (GameState.getInstance().slot0Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, originY + 60, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Year)).append("/")
								.append(GameState.getInstance().slot0Month).append("/")
								.append(GameState.getInstance().slot0Day)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 60, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot0Hour)).append(":")
								.append(GameState.getInstance().slot0Minute).append(":")
								.append(GameState.getInstance().slot0Second)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 60, Graphics.HCENTER | Graphics.TOP);
			}
			if (GameState.getInstance().slot1Year <= 0) {
				g.drawString("无记录", Screen.getInstance().getWidth() / 2, originY + 140, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Year)).append("/")
								.append(GameState.getInstance().slot1Month).append("/")
								.append(GameState.getInstance().slot1Day)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 140, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(String.valueOf(new StringBuffer(String.valueOf(
						String.valueOf(new StringBuffer(String.valueOf(GameState.getInstance().slot1Hour)).append(":")
								.append(GameState.getInstance().slot1Minute).append(":")
								.append(GameState.getInstance().slot1Second)))).toString()),
						Screen.getInstance().getWidth() / 2, originY + 140, Graphics.HCENTER | Graphics.TOP);
			}

			// Shown when the chosen load slot is empty.
			if (this.resultShown) {
				// Result message: 无记录
				GameScene.drawPanel(g, GameState.cornerImage, originX + 38, Screen.getInstance().getHeight() / 2 - 10,
						100, 40, "无记录");
				// Auto-dismiss after 20 frames
				this.messageTimer--;
				if (this.messageTimer <= 0) {
					this.resultShown = false;
					return;
				}
			}

		} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {

			// Help view. The text box is built on the first paint and drawn with paint(g, false)
			// after that, and handleKeyEvent sets its scrollDir.
			if (this.actionButton != null) {
				this.actionButton.paint(g, false);
				return;
			}
			// A taller box, 150 pixels, starting near the panel top, since the help view has no
			// list above it.
			this.actionButton = new ScrollText(originX + 25, originY + 29, 126, 150);
			this.actionButton.setText(MainMenuScreen.helpText);
			this.actionButton.setFont(Fonts.font);
			this.actionButton.setColor(this.textColor);
		} else if (this.menuItems[this.selectedIndex].equals("返回主菜单") && this.dialogOpen) {
			// Dialog
			GameScene.drawPanel(g, GameState.cornerImage, originX + 8, Screen.getInstance().getHeight() / 2 - 10, 160,
					40, "确认返回主菜单？");
		}
	}

	/**
	 * Keys of the 系统 tab. Confirm opens the selected entry's view, or inside a view saves, loads,
	 * closes help or returns to the main menu. Back clears a result, then the view, then leaves
	 * the menu. Next and previous move the list, or inside a view switch slot or scroll help. The
	 * two confirm codes, 131072 and 65568, carry near-identical branches.
	 */
	private void handleKeyEvent(GameScene scene) {
		if (Screen.getInstance().isKeyPressed(131072)) { // confirm
			if (!this.dialogOpen) {
				if (this.menuItems[this.selectedIndex].equals("存储游戏")) {
					// Save, load and return open a sub-view with quantity reset to the top slot.
					// Help opens without touching quantity. Music toggles in place and does not
					// leave the list.
					this.dialogOpen = true;
					this.quantity = 0;
				} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
					this.dialogOpen = true;
					this.quantity = 0;
				} else if (this.menuItems[this.selectedIndex].equals("音乐：")) {
					// Music toggles at once without opening a view.
					if (!MainMenuScreen.musicOn) {
						MainMenuScreen.musicOn = true;
					} else {
						MainMenuScreen.musicOn = false;
					}
				} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
					this.dialogOpen = true;
				} else if (this.menuItems[this.selectedIndex].equals("返回主菜单")) {
					this.dialogOpen = true;
					this.quantity = 0;
				}
			} else {
				// Any confirm on a result only dismisses it.
				if (this.resultShown) {
					this.resultShown = false;
				} else if (this.menuItems[this.selectedIndex].equals("存储游戏")) {
					// Saves into slot quantity only when mapLocked. The result is shown either
					// way, and paint picks its text from the same flag.
					if (GameState.mapLocked) {
						GameState.getInstance().saveGame(this.quantity, scene.player);
						// Reloads the slot times so the save view shows the new date.
						GameState.getInstance().loadSaveTimes();
					}
					this.resultShown = true;
					this.messageTimer = 20;
				} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
					if (this.quantity == 0) {
						// An empty slot shows 无记录 and stays in the view.
						if (GameState.getInstance().slot0Year <= 0) {
							this.resultShown = true;
							this.messageTimer = 20;
							return;
						}
						// Loading resets the game state, then records the chosen slot in saveSlot
						// before quantity is zeroed. Doing it after would always record slot 0.
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.quantity;
						this.dialogOpen = false;
						this.quantity = 0;
						GameState.popupOpen = false;
						GameState.dialogOpen = false;
						// Drops the scene's menu and clears the popup flags before switching to
						// scene 3 with loadFromSave set.
						scene.popupMenu = null;
						if (MainMenuScreen.musicOn) {
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					} else if (this.quantity == 1) {
						if (GameState.getInstance().slot1Year <= 0) {
							this.resultShown = true;
							this.messageTimer = 20;
							return;
						}
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.quantity;
						this.dialogOpen = false;
						this.quantity = 0;
						GameState.popupOpen = false;
						GameState.dialogOpen = false;
						scene.popupMenu = null;
						if (MainMenuScreen.musicOn) {
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					}
				} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
					this.dialogOpen = false;
				} else if (this.menuItems[this.selectedIndex].equals("返回主菜单")) {
					// Return to the main menu: GameState is reset and scene 2 is shown.
					this.dialogOpen = false;
					GameState.getInstance();
					GameState.reset();
					GameState.popupOpen = false;
					GameState.dialogOpen = false;
					scene.popupMenu = null;
					if (MainMenuScreen.musicOn) {
						Screen.getInstance().playMusic(GameState.startMusicPath, -1);
					}
					SceneManager.instance.changeScene((byte) 2, true);
				}
			}
		} else if (Screen.getInstance().isKeyPressed(262144)) { // back
			// Back clears the result first, then the view.
			if (this.dialogOpen) {
				if (!this.resultShown) {
					this.dialogOpen = false;
				} else {
					this.resultShown = false;
				}
			} else {
				// Back from the list leaves the menu like closeMenu.
				selectedIndex = 0;
				quantity = 0;
				dialogOpen = false;
				messageTimer = 0;
				resultShown = false;
				selectedTab = 0;
				detailIndex = 0;
				actionButton = null;
				GameState.popupOpen = false;
				GameState.dialogOpen = false;
				if (MainMenuScreen.musicOn) {
					Screen.getInstance().playMusic(GameState.startMusicPath, -1);
				}
			}
		} else if (Screen.getInstance().isKeyPressed(65568)) { // confirm
			if (!this.dialogOpen) {
				if (this.menuItems[this.selectedIndex].equals("存储游戏")) {
					this.dialogOpen = true;
					this.quantity = 0;
				} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
					this.dialogOpen = true;
					this.quantity = 0;
				} else if (this.menuItems[this.selectedIndex].equals("音乐：")) {
					if (!MainMenuScreen.musicOn) {
						MainMenuScreen.musicOn = true;
					} else {
						MainMenuScreen.musicOn = false;
					}
				} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
					this.dialogOpen = true;
				} else if (this.menuItems[this.selectedIndex].equals("返回主菜单")) {
					this.dialogOpen = true;
					this.quantity = 0;
				}
			} else {
				if (this.resultShown) {
					this.resultShown = false;
				} else if (this.menuItems[this.selectedIndex].equals("存储游戏")) {
					if (GameState.mapLocked) {
						GameState.getInstance().saveGame(this.quantity, scene.player);
						GameState.getInstance().loadSaveTimes();
					}
					this.resultShown = true;
					this.messageTimer = 20;
				} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
					if (this.quantity == 0) {
						if (GameState.getInstance().slot0Year <= 0) {
							this.resultShown = true;
							this.messageTimer = 20;
							return;
						}
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.quantity;
						this.dialogOpen = false;
						this.quantity = 0;
						GameState.popupOpen = false;
						GameState.dialogOpen = false;
						scene.popupMenu = null;
						if (MainMenuScreen.musicOn) {
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					} else if (this.quantity == 1) {
						if (GameState.getInstance().slot1Year <= 0) {
							this.resultShown = true;
							this.messageTimer = 20;
							return;
						}
						GameState.getInstance().reset();
						GameState.getInstance().loadSaveTimes();
						GameState.saveSlot = this.quantity;
						this.dialogOpen = false;
						this.quantity = 0;
						GameState.popupOpen = false;
						GameState.dialogOpen = false;
						scene.popupMenu = null;
						if (MainMenuScreen.musicOn) {
							Screen.getInstance().playMusic(GameState.startMusicPath, -1);
						}
						GameState.firstMap = false;
						GameState.loadFromSave = true;
						SceneManager.instance.changeScene((byte) 3, true);
					}
				} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
					this.dialogOpen = false;
				} else if (this.menuItems[this.selectedIndex].equals("返回主菜单")) {
					GameState.getInstance();
					GameState.reset();
					GameState.popupOpen = false;
					GameState.dialogOpen = false;
					scene.popupMenu = null;
					if (MainMenuScreen.musicOn) {
						Screen.getInstance().playMusic(GameState.startMusicPath, -1);
					}
					SceneManager.instance.changeScene((byte) 2, true);
				}
			}
		} else if (Screen.getInstance().isKeyPressed(8256)) { // next
			// The next key in this tab is code 8256. It wraps from the last entry to 0.
			if (!this.dialogOpen) {
				this.selectedIndex++;
				if (this.selectedIndex >= this.menuItems.length) {
					this.selectedIndex = 0;
				}
			} else if (this.resultShown) {
			} else if (this.menuItems[this.selectedIndex].equals("存储游戏")) {
				// Save and load slots cycle 0, 1, 0.
				this.quantity++;
				if (this.quantity > 1) {
					this.quantity = 0;
				}
			} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
				this.quantity++;
				if (this.quantity > 1) {
					this.quantity = 0;
				}
			} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
				if (this.actionButton != null) {
					// Inside help, next sets scrollDir to -2 and previous to -1. Any frame without
					// a handled key sets it to 0, so scrolling lasts only while a key is reported.
					this.actionButton.scrollDir = -2;
				}
			}
		} else if (Screen.getInstance().isKeyPressed(4100)) { // previous
			if (!this.dialogOpen) {
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.menuItems.length - 1;
				}
			} else if (this.resultShown) {
			} else if (this.menuItems[this.selectedIndex].equals("存储游戏")) {
				// Previous cycles the slot 1, 0, 1.
				this.quantity--;
				if (this.quantity < 0) {
					this.quantity = 1;
				}
			} else if (this.menuItems[this.selectedIndex].equals("读取游戏")) {
				this.quantity--;
				if (this.quantity < 0) {
					this.quantity = 1;
				}
			} else if (this.menuItems[this.selectedIndex].equals("游戏帮助")) {
				if (this.actionButton != null) {
					this.actionButton.scrollDir = -1;
				}
			}
		} else {
			// Stop scrolling the help text when no handled key is pressed
			if (this.actionButton != null) {
				this.actionButton.scrollDir = 0;
			}
		}
	}

	/**
	 * Draws text in textColor with a one-pixel outline in outlineColor, made by four copies
	 * shifted left, right, up and down under the final one. The graphics colour is left set to
	 * textColor.
	 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineColor, int textColor, int anchor) {
		g.setColor(outlineColor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.setColor(textColor);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Draws a two-line frame covering exactly w by h pixels, then puts the corner image over each
	 * corner. drawRect spans width + 1 pixels, so w - 1 gives w. The inner line sits one pixel in
	 * with w - 3: for w = 100, the outer line runs from x to x + 99 and the inner one from x + 1
	 * to x + 98. The colour is left set to the inner line colour.
	 */
	private static void drawFrame(Graphics g, Image cornerImage, int x, int y, int w, int h) {
		int outerColor = 0x061313;
		int innerColor = 0xFBBD6A;
		g.setColor(outerColor);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(innerColor);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		// The one corner image, turned by 0, 90, 180 and 270 degrees, covers all four corners,
		// each anchored to its own corner of the frame.
		g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT90, x + w, y, Graphics.RIGHT | Graphics.TOP);
		g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT180, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT270, x, y + h, Graphics.LEFT | Graphics.BOTTOM);
	}

    /**
     * Key handling of the open menu, split by GameState.popupKind and pageIndex as draw is: 0 is
     * the crafting window (page 0) or the shop, 1 the seven tabs, 3 the purchase list.
     */
    public final void update(GameScene scene) {
        // Must see the same popupKind and pageIndex as draw, so keys reach the view on screen.
        switch (GameState.popupKind) {
        case 0:
            if (GameState.pageIndex == 0) {
                // Crafting window: rule 2 makes the second confirm call craft.
                handleChoice(scene, scene.player.composeEntries.size(), 2);
            } else {
                handleShop(scene);
            }
            break;
        case 1:
            // Left and right move between the tabs while no question or sub-view is open.
            if (!dialogOpen && (Screen.getInstance().isKeyPressed(16400) || Screen.getInstance().isKeyPressed(32832))) {
                // Left adds length - 1, one step back modulo 7, so from tab 0 it goes to 6.
                // Switching zeroes selectedIndex, so the new tab reads its list from the start.
                selectedTab = (selectedTab + (Screen.getInstance().isKeyPressed(16400) ? tabNames.length - 1 : 1)) % tabNames.length;
                selectedIndex = 0;
                actionButton = null;
            } else if (tabNames[selectedTab].equals("状态")) {
                // 状态 has two rows, the two weapon upgrades, and rule 0 calls upgrade.
                handleChoice(scene, 2, 0);
            } else if (tabNames[selectedTab].equals("装备")) {
                // 装备 uses rule 1, which calls equip.
                handleChoice(scene, scene.player.composeEntries.size(), 1);
            } else if (tabNames[selectedTab].equals("技能")) {
                handleInput2(scene);
            } else if (tabNames[selectedTab].equals("道具")) {
                handleKeyInput(scene);
            } else if (tabNames[selectedTab].equals("材料")) {
                // Rule -1 lets 材料 move and leave, but never confirm.
                handleChoice(scene, scene.player.items.size(), -1);
            } else if (tabNames[selectedTab].equals("任务")) {
                handleNavigation(scene);
            } else if (tabNames[selectedTab].equals("系统")) {
                handleKeyEvent(scene);
            }
            break;
        case 3:
            handleInput(scene);
            break;
        default:
            break;
        }
    }

    /**
     * Keys of 状态 (rule 0), 装备 (rule 1), the crafting window (rule 2) and 材料 (rule -1, a list
     * only): up and down move over size entries, confirm asks, confirm again applies the rule and
     * shows its text, back closes the question or leaves the menu.
     */
    private void handleChoice(GameScene scene, int size, int rule) {
        // Moves with wrap-around by adding size - 1 or 1 modulo size, so with size 5, index 0 goes
        // back to 4. Ignored while a dialog is open or the list is empty.
        if (Screen.getInstance().isKeyPressed(4100) || Screen.getInstance().isKeyPressed(8448)) {
            if (!dialogOpen && size > 0) {
                selectedIndex = (selectedIndex + (Screen.getInstance().isKeyPressed(4100) ? size - 1 : 1)) % size;
                actionButton = null;
            }
        } else if (rule >= 0 && (Screen.getInstance().isKeyPressed(131072) || Screen.getInstance().isKeyPressed(65568))) {
            if (!dialogOpen) {
                dialogOpen = true;
            } else if (resultShown) {
                resultShown = false;
                dialogOpen = false;
            } else {
                // The chosen rule's text becomes the result, shown for 20 frames by the painter.
                GameState.pendingText = rule == 0 ? upgrade(scene.player, selectedIndex) : rule == 1 ? equip(scene.player, selectedIndex) : craft(scene.player, selectedIndex);
                resultShown = true;
                messageTimer = 20;
            }
        } else if (Screen.getInstance().isKeyPressed(262144)) {
            // Back leaves from the list, or closes the question or result in one step.
            if (!dialogOpen) {
                closeMenu();
            } else {
                resultShown = false;
                dialogOpen = false;
            }
        }
    }

    /**
     * Keys of the shop: left and right change the tab (buy, sell, spells) or, in the quantity
     * dialog, the quantity within what can be paid, held (99 at most) or sold; confirm opens the
     * dialog and then trades; a key on the result lets draw close it.
     */
    private void handleShop(GameScene scene) {
        // size is the spell table on tab 2 and the counters list on the other tabs; it bounds the
        // cursor wrap.
        int size = selectedTab == 2 ? GameState.getInstance().spellNames.length : scene.player.counters.size();
        boolean confirm = Screen.getInstance().isKeyPressed(131072) || Screen.getInstance().isKeyPressed(65568);
        // While a result shows, confirm or back zeroes messageTimer. The next draw's decrement
        // takes it to -1 and closes the result there, including the reopen on 数量为0.
        if (resultShown) {
            if (confirm || Screen.getInstance().isKeyPressed(262144)) {
                messageTimer = 0;
            }
        } else if (Screen.getInstance().isKeyPressed(16400) || Screen.getInstance().isKeyPressed(32832)) {
            boolean left = Screen.getInstance().isKeyPressed(16400);
            if (!dialogOpen) {
                // Tabs cycle modulo 3, with left adding 2 as one step back. The cursor and
                // description reset.
                selectedTab = (selectedTab + (left ? 2 : 1)) % 3;
                selectedIndex = 0;
                actionButton = null;
            } else if (left) {
                // Quantity never drops below 0.
                quantity = quantity > 0 ? quantity - 1 : 0;
            } else if (selectedTab != 2 && canAdd(scene.player, selectedIndex, quantity, selectedTab == 0)) {
                // Raises quantity only on the buy and sell tabs, and only when canAdd allows one
                // more unit.
                quantity++;
            }
        } else if (Screen.getInstance().isKeyPressed(4100) || Screen.getInstance().isKeyPressed(8448)) {
            if (!dialogOpen && size > 0) {
                selectedIndex = (selectedIndex + (Screen.getInstance().isKeyPressed(4100) ? size - 1 : 1)) % size;
                actionButton = null;
            }
        } else if (confirm) {
            if (!dialogOpen) {
                dialogOpen = true;
                quantity = 0;
            } else {
                // Tab 2 pays the spell's cost from spellStats[selectedIndex][2]. The other tabs
                // trade quantity units, buying on tab 0 and selling on tab 1.
                GameState.pendingText = selectedTab == 2 ? pay(scene.player, GameState.getInstance().spellStats[selectedIndex][2])
                        : trade(scene.player, selectedIndex, quantity, selectedTab == 0);
                resultShown = true;
                messageTimer = 20;
            }
        } else if (Screen.getInstance().isKeyPressed(262144)) {
            if (!dialogOpen) {
                closeMenu();
            } else {
                // Back in the dialog closes it; quantity is set to 0 on the next open.
                dialogOpen = false;
            }
        }
    }

    /**
     * Leaves the menu: every panel field back to its start, the game runs on, music resumes.
     */
    private void closeMenu() {
        // Clears the panel's own fields and GameState.popupOpen and GameState.dialogOpen. The same
        // steps also appear inline in several key handlers.
        selectedTab = 0;
        selectedIndex = 0;
        dialogOpen = false;
        quantity = 0;
        detailIndex = 0;
        resultShown = false;
        messageTimer = 0;
        actionButton = null;
        GameState.popupOpen = false;
        GameState.dialogOpen = false;
        if (MainMenuScreen.musicOn) {
            Screen.getInstance().playMusic(GameState.startMusicPath, -1);
        }
    }

    /**
     * One more level of the fan (which 0) or the sword (1), up to 14, for level * 100 + 100 gold.
     */
    static String upgrade(Role player, int which) {
        // which 0 reads sideATimer; any other value reads sideBTimer.
        int level = which == 0 ? player.sideATimer : player.sideBTimer;
        if (level >= 14) {
            return "等级已满";
        }
        // The cost grows by 100 per level: level 0 costs 100, level 3 costs 400, and level 13
        // costs 1400.
        if (player.gold < level * 100 + 100) {
            return "金钱不够";
        }
        // Gold is taken before the level rises. With 500 gold at level 3, 100 gold remains and the
        // level becomes 4.
        player.gold -= level * 100 + 100;
        if (which == 0) {
            player.sideATimer++;
        } else {
            player.sideBTimer++;
        }
        return "升级成功";
    }

    /**
     * Wears an obtained entry in the slot of its kind.
     */
    static String equip(Role player, int index) {
        // Refuses entries not obtained; otherwise applyItemEffect is given the list index.
        if (((ComposeEntry) player.composeEntries.elementAt(index)).obtained == 0) {
            return "未获得";
        }
        player.applyItemEffect(index);
        return "装备成功";
    }

    /**
     * Crafts an entry not yet obtained when gold covers the fee (line) and every used ingredient
     * slot's need is held; takes both and marks the entry obtained.
     */
    static String craft(Role player, int index) {
        ComposeEntry entry = (ComposeEntry) player.composeEntries.elementAt(index);
        // Flattens the four slots into item and need pairs, so one loop can check them and another
        // can take them.
        int[] slots = {entry.slot0Item, entry.slot0Need, entry.slot1Item, entry.slot1Need, entry.slot2Item, entry.slot2Need, entry.slot3Item, entry.slot3Need};
        // An obtained entry is not crafted again. The same text is returned after a successful
        // craft, so the result reads the same both ways.
        if (entry.obtained > 0) {
            return "已经合成";
        }
        boolean enough = player.gold >= entry.craftFee;
        // Checks every used slot before touching anything, so a shortage leaves gold and items
        // unchanged.
        for (int i = 0; i < 8; i += 2) {
            // A slot with need 0 or less is skipped and its item index is not read.
            if (slots[i + 1] > 0 && slots[i + 1] > ((Item) player.items.elementAt(slots[i])).count) {
                enough = false;
            }
        }
        if (!enough) {
            return "材料不够";
        }
        // Example: with fee 100, and slot 0 naming item 4 with need 3 while 5 are held, gold drops
        // by 100 and item 4 keeps 2.
        player.gold -= entry.craftFee;
        for (int i = 0; i < 8; i += 2) {
            if (slots[i + 1] > 0) {
                ((Item) player.items.elementAt(slots[i])).count -= slots[i + 1];
            }
        }
        // Marks the entry obtained, which switches the crafting result message and the 装备 tab's
        // name display.
        entry.obtained = 1;
        return "已经合成";
    }

    /**
     * Whether one more unit fits: buying needs the gold for it and at most 99 held, selling needs
     * the unit held.
     */
    static boolean canAdd(Role player, int index, int quantity, boolean buy) {
        ShopItem item = (ShopItem) player.counters.elementAt(index);
        // Buying one more at price 50 with quantity 2 and 160 gold needs 150 and count + 3 at most
        // 99, so it is allowed. Selling needs count above the units already chosen.
        return buy ? player.gold >= item.price * (quantity + 1) && item.count + quantity + 1 <= 99 : item.count > quantity;
    }

    /**
     * Buys or sells quantity units at the item's price.
     */
    static String trade(Role player, int index, int quantity, boolean buy) {
        ShopItem item = (ShopItem) player.counters.elementAt(index);
        // Zero quantity changes nothing and returns 数量为0, which the shop painter uses to reopen
        // the dialog.
        if (quantity == 0) {
            return "数量为0";
        }
        // Buying 3 at price 20 takes 60 gold and adds 3 to count; selling pays the same price back
        // per unit. No limits are checked here, because canAdd bounded quantity as it was raised.
        player.gold += buy ? -quantity * item.price : quantity * item.price;
        item.count += buy ? quantity : -quantity;
        return buy ? "购买成功" : "卖出成功";
    }

    /**
     * Pays a spell's cost.
     */
    static String pay(Role player, int cost) {
        // Refuses when gold is below cost; otherwise only gold changes.
        if (player.gold < cost) {
            return "金钱不够";
        }
        player.gold -= cost;
        return "购买成功";
    }
}
