package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Crafting window; fields fix the frame origin, the recipe cursor and the timed result message,
 * and paint draws a 176 by 204 frame at originX, originY.
 */
public final class CraftPanel {

	private Image topCornerImage;
	private Image bottomCornerImage;
	private Image backgroundTile;
	private int originX;
	private int originY;
	private TextPanel descriptionPanel;
	private int topIndex = 0;
	private int selectedIndex = 0;
	private boolean detailMode = false;
	private int tabIndex = 0;
	private int tabScroll = 0;
	private boolean showingMessage = false;
	private int messageTimer = 0;
	private String[] purchaseNames = { "\u5957\u88c5\u5927\u793c\u5305", "\u5730\u72f1\u706b\u5155", "\u98de\u884c\u846b\u82a6",
			"\u83b7\u53d6\u91d1\u94b1", "\u8fde\u534710\u7ea7", "\u83b7\u53d6\u6280\u80fd\u70b9" };
	private Image recipeIcons;
	private Image panelImage;
	private Image tabImage;
	private Image buttonImage;
	private Image titleBackground;
	private Image titleImage;
	static int highlightColor = 12674547;
	private int textColor = 16777215;

	/**
	 * Order matters: background first, then the page body, then the frame border last so it
	 * overlaps any content that spills past the edges.
	 */
	public final void paint(Graphics g1, GameState gamestate) {
		// The clip keeps the tiled background 4 pixels inside the left edge and 2 short of the
		// bottom; it is widened again before the body is drawn.
		g1.setClip(originX + 4, originY, 168, 202);
		// Uses <= so one extra row and column are tiled, covering the remainder when 204 or 176 is
		// not a multiple of the tile size; a tile 0 pixels high or wide throws on division.
		for (int i = 0; i <= 204 / backgroundTile.getHeight(); i++) {
			for (int k = 0; k <= 176 / backgroundTile.getWidth(); k++) {
				g1.drawImage(backgroundTile, originX + k * backgroundTile.getWidth(), originY + i * backgroundTile.getHeight(), 20);
			}

		}

		Screen.getInstance();
		int screenWidth = Screen.getWidth();
		Screen.getInstance();
		g1.setClip(0, 0, screenWidth, Screen.getHeight());
		// Only levelIndex 0, 1 and 3 draw a body; any other value leaves just the background and
		// frame.
		switch (GameState.levelIndex) {
		case 3:
			drawMenu(g1);
			break;

		case 0:
			if (GameState.pageIndex == 0) {
				if (detailMode) {
					if (!showingMessage) {
						// number of ingredient slots in use
						int j1 = 0;
						if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot0Have > 0) {
							j1++;
						}
						if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot1Have > 0) {
							j1++;
						}
						if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot2Have > 0) {
							j1++;
						}
						if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot3Have > 0) {
							j1++;
						}
						// Green when gold covers the crafting fee, red otherwise.
						if (gamestate.player.gold >= ((Marker) gamestate.player.recipes.elementAt(selectedIndex)).line) {
							g1.setColor(0xff00);
						} else {
							g1.setColor(0xff0000);
						}
						String s = "\u52a0\u5de5\u8d39\uff1a" + ((Marker) gamestate.player.recipes.elementAt(selectedIndex)).line;
						Screen.getInstance();
						g1.drawString(s, Screen.getWidth() >> 1, originY + 25, 65);
						for (int i2 = 0; i2 < j1; i2++) {
							// Rows are 35 pixels apart and centred in a 140 pixel band: with 2
							// slots the offset is (140 - 70) / 2 = 35.
							drawFrame(g1, GameState.faceImage, originX + 13, originY + 28 + i2 * 35 + (140 - j1 * 35) / 2, 146, 34);
							g1.setColor(0xffffff);
							if (i2 == 0) {
								// hpImage is a strip of 25 equal icons; slot0Item picks the column
								// and also indexes player.items, so it must be below both 25 and
								// items.size().
								g1.drawRegion(GameState.hpImage, ((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot0Item
										* GameState.hpImage.getWidth() / 25, 0, GameState.hpImage.getWidth() / 25, GameState.hpImage.getHeight(), 0, originX + 17,
										originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - GameState.hpImage.getHeight()) / 2, 20);
								g1.drawString(((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot0Item)).name, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 30, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - Fonts.font.getHeight()) / 2, 17);
								// Green when the player holds at least the required amount of this
								// ingredient.
								if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot0Have <= ((Item) gamestate.player.items
										.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot0Item)).count) {
									g1.setColor(0xff00);
								} else {
									g1.setColor(0xff0000);
								}
								g1.drawString(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot0Have + "/"
										+ ((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot0Item)).count, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 70, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							} else if (i2 == 1) {
								g1.drawRegion(GameState.hpImage, ((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot1Item
										* GameState.hpImage.getWidth() / 25, 0, GameState.hpImage.getWidth() / 25, GameState.hpImage.getHeight(), 0, originX + 17,
										originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - GameState.hpImage.getHeight()) / 2, 20);
								g1.drawString(((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot1Item)).name, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 30, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - Fonts.font.getHeight()) / 2,
										17);
								if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot1Have <= ((Item) gamestate.player.items
										.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot1Item)).count) {
									g1.setColor(0xff00);
								} else {
									g1.setColor(0xff0000);
								}
								g1.drawString(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot1Have + "/"
										+ ((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot1Item)).count, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 70, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							} else if (i2 == 2) {
								g1.drawRegion(GameState.hpImage, ((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot2Item
										* GameState.hpImage.getWidth() / 25, 0, GameState.hpImage.getWidth() / 25, GameState.hpImage.getHeight(), 0, originX + 17,
										originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - GameState.hpImage.getHeight()) / 2, 20);
								g1.drawString(((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot2Item)).name, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 30, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - Fonts.font.getHeight()) / 2,
										17);
								if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot2Have <= ((Item) gamestate.player.items
										.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot2Item)).count) {
									g1.setColor(0xff00);
								} else {
									g1.setColor(0xff0000);
								}
								g1.drawString(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot2Have + "/"
										+ ((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot2Item)).count, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 70, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							} else {
								g1.drawRegion(GameState.hpImage, ((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot3Item
										* GameState.hpImage.getWidth() / 25, 0, GameState.hpImage.getWidth() / 25, GameState.hpImage.getHeight(), 0, originX + 17,
										originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - GameState.hpImage.getHeight()) / 2, 20);
								g1.drawString(((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot3Item)).name, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 30, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2 + (30 - Fonts.font.getHeight()) / 2,
										17);
								if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot3Have <= ((Item) gamestate.player.items
										.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot3Item)).count) {
									g1.setColor(0xff00);
								} else {
									g1.setColor(0xff0000);
								}
								g1.drawString(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot3Have + "/"
										+ ((Item) gamestate.player.items.elementAt(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).slot3Item)).count, originX + 17
										+ GameState.hpImage.getWidth() / 25 + 70, originY + 30 + i2 * 35 + (140 - j1 * 35) / 2
										+ (30 - Fonts.font.getHeight()) / 2, 20);
							}
						}

						// Each label is drawn in black shifted one pixel in the four directions
						// and then in white on top, giving an outline.
						g1.setColor(0);
						g1.drawString("\u5408\u6210", originX + 42 + 1, originY + 172, 17);
						g1.drawString("\u5408\u6210", originX + 42 - 1, originY + 172, 17);
						g1.drawString("\u5408\u6210", originX + 42, originY + 172 + 1, 17);
						g1.drawString("\u5408\u6210", originX + 42, originY + 172 - 1, 17);
						g1.drawString("\u53d6\u6d88", originX + 134 + 1, originY + 172, 17);
						g1.drawString("\u53d6\u6d88", originX + 134 - 1, originY + 172, 17);
						g1.drawString("\u53d6\u6d88", originX + 134, originY + 172 + 1, 17);
						g1.drawString("\u53d6\u6d88", originX + 134, originY + 172 - 1, 17);
						g1.setColor(0xffffff);
						g1.drawString("\u5408\u6210", originX + 22 + 20, originY + 172, 17);
						g1.drawString("\u53d6\u6d88", originX + 114 + 20, originY + 172, 17);
					} else {
						// The message panel shows one of two texts depending on whether
						// craftedCount is above zero.
						if (((Marker) gamestate.player.recipes.elementAt(selectedIndex)).craftedCount > 0) {
							Image frame = GameState.faceImage;
							Screen.getInstance();
							int panelX = Screen.getWidth() - 100 >> 1;
							Screen.getInstance();
							GameScene.drawPanel(g1, frame, panelX, Screen.getHeight() - 40 >> 1, 100, 40, "\u5df2\u7ecf\u5408\u6210");
						} else {
							Image frame = GameState.faceImage;
							Screen.getInstance();
							int panelX = Screen.getWidth() - 100 >> 1;
							Screen.getInstance();
							GameScene.drawPanel(g1, frame, panelX, Screen.getHeight() - 40 >> 1, 100, 40, "\u6750\u6599\u4e0d\u591f");
						}
						// The message is counted down once per paint; when it runs out both flags
						// clear, returning to the recipe list.
						messageTimer--;
						if (messageTimer <= 0) {
							showingMessage = false;
							// Assigns the just-cleared showingMessage, so detailMode also ends
							// false.
							detailMode = showingMessage;
						}
					}
				} else {
					g1.drawImage(titleBackground, originX + 88, originY + 6, 17);
					g1.drawRegion(titleImage, 0, 0, titleImage.getWidth(), titleImage.getHeight() / 4, 0, originX + 88, originY + 10, 17);
					g1.setColor(113, 83, 49);
					g1.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
					g1.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
					g1.setColor(0xfbdc97);
					// Scroll thumb over an 80 pixel track: with 4 recipes each step is 20 pixels.
					// An empty recipe list divides by zero here before the size check further
					// down.
					g1.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / gamestate.player.recipes.size(), 7, 80 / gamestate.player.recipes.size(), 8, 8);
					g1.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / gamestate.player.recipes.size(), 7, 80 / gamestate.player.recipes.size(), 8, 8);
					// The inner thumb shrinks by 2 and is clamped at 0 so many recipes never give
					// a negative height.
					g1.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / gamestate.player.recipes.size(), 5, 80 / gamestate.player.recipes.size() - 2 <= 0 ? 0 : 80
							/ gamestate.player.recipes.size() - 2, 8, 8);
					g1.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / gamestate.player.recipes.size(), 5, 80 / gamestate.player.recipes.size() - 2 <= 0 ? 0 : 80
							/ gamestate.player.recipes.size() - 2, 8, 8);
					drawFrame(g1, GameState.faceImage, originX + 11, originY + 118, 156, 66);
					g1.setColor(highlightColor);
					// The highlight stays in the third row once selectedIndex reaches 3, while the
					// list scrolls under it.
					g1.fillRoundRect(originX + 29, originY + 30 + (selectedIndex >= 3 ? 2 : selectedIndex) * 30, 110, 26, 8, 8);
					g1.drawRoundRect(originX + 29, originY + 30 + (selectedIndex >= 3 ? 2 : selectedIndex) * 30, 110, 26, 8, 8);
					g1.setColor(0xffffff);
					// at most three recipes are visible at once
					for (int j = 0; j < (gamestate.player.recipes.size() >= 3 ? 3 : gamestate.player.recipes.size()); j++) {
						// recipeIcons is a strip of 33 equal icons indexed by the recipe position
						// in the list, not by a field of the recipe.
						g1.drawRegion(recipeIcons, ((selectedIndex >= 3 ? selectedIndex - 2 : 0) + j) * recipeIcons.getWidth() / 33, 0, recipeIcons.getWidth() / 33,
								recipeIcons.getHeight(), 0, originX + 34, originY + 30 + j * 30 + (26 - recipeIcons.getHeight()) / 2, 20);
						g1.drawString(((Marker) gamestate.player.recipes.elementAt((selectedIndex >= 3 ? selectedIndex - 2 : 0) + j)).name, originX + 32
								+ recipeIcons.getWidth() / 33 + 40, originY + 30 + j * 30 + (26 - Fonts.font.getHeight()) / 2, 17);
					}

					drawFrame(g1, GameState.faceImage, originX + 27, originY + 28, 114, 30);
					drawFrame(g1, GameState.faceImage, originX + 27, originY + 58, 114, 30);
					drawFrame(g1, GameState.faceImage, originX + 27, originY + 88, 114, 30);
					// The description panel is built on the first paint and drawn only from the
					// next one on; its text is set only once, so it is not refreshed here when
					// selectedIndex changes.
					if (gamestate.player.recipes.size() > 0) {
						if (descriptionPanel != null) {
							descriptionPanel.paint(g1, true);
						} else {
							descriptionPanel = new TextPanel(originX + 25, originY + 125, 126, 50);
							descriptionPanel.setText(((Marker) gamestate.player.recipes.elementAt(selectedIndex)).description);
							descriptionPanel.setFont(Fonts.font);
							descriptionPanel.setColor(textColor);
						}
					}
				}
			} else {
				drawSubPage(g1, gamestate);
			}
			break;

		case 1:
			paintTabBar(g1, gamestate);
			break;

		default:
			break;
		}
		g1.drawRegion(topCornerImage, 0, 0, topCornerImage.getWidth(), topCornerImage.getHeight(), 0, originX, originY, 20);
		// Transform 2 mirrors the corner horizontally and the anchor puts its right edge at
		// originX + 176, matching the left corner.
		g1.drawRegion(topCornerImage, 0, 0, topCornerImage.getWidth(), topCornerImage.getHeight(), 2, originX + 176, originY, 24);
		// Anchors 36 and 40 align the bottom corners by their bottom edge at originY + 204.
		g1.drawRegion(bottomCornerImage, 0, 0, bottomCornerImage.getWidth(), bottomCornerImage.getHeight(), 0, originX, originY + 204, 36);
		g1.drawRegion(bottomCornerImage, 0, 0, bottomCornerImage.getWidth(), bottomCornerImage.getHeight(), 2, originX + 176, originY + 204, 40);
		g1.setColor(255, 145, 1);
		// The border is layered lines in several colours between the corner images, each band a
		// pixel or two further inward on the left, right and bottom sides.
		g1.drawLine(originX + 2, originY + topCornerImage.getHeight(), originX + 2, originY + 204 - bottomCornerImage.getHeight());
		g1.drawLine(originX + 176 - 3, originY + topCornerImage.getHeight(), originX + 176 - 3, originY + 204 - bottomCornerImage.getHeight());
		g1.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 2, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 2);
		g1.setColor(132, 78, 9);
		g1.drawLine(originX + 2 + 1, originY + topCornerImage.getHeight(), originX + 2 + 1, originY + 204 - bottomCornerImage.getHeight());
		g1.drawLine(originX + 176 - 3 - 1, originY + topCornerImage.getHeight(), originX + 176 - 3 - 1, originY + 204 - bottomCornerImage.getHeight());
		g1.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 1, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 1);
		g1.setColor(62, 4, 17);
		g1.fillRect(originX + 2 + 1 + 1, originY + topCornerImage.getHeight(), 2, 204 - bottomCornerImage.getHeight() - topCornerImage.getHeight());
		g1.fillRect(originX + 176 - 3 - 1 - 2, originY + topCornerImage.getHeight(), 2, 204 - bottomCornerImage.getHeight() - topCornerImage.getHeight());
		g1.fillRect(originX + bottomCornerImage.getWidth(), originY + 204 - 4, 176 - (bottomCornerImage.getWidth() << 1), 2);
		g1.setColor(227, 181, 20);
		g1.drawLine(originX + 2 + 1 + 1 + 2, originY + topCornerImage.getHeight(), originX + 2 + 1 + 1 + 2, originY + 204 - bottomCornerImage.getHeight());
		g1.drawLine(originX + 176 - 3 - 1 - 1 - 2, originY + topCornerImage.getHeight(), originX + 176 - 3 - 1 - 1 - 2, originY + 204 - bottomCornerImage.getHeight());
		// The top edge gets only the two lightest bands, drawn between the top corners.
		g1.drawLine(originX + topCornerImage.getWidth(), originY, originX + 176 - topCornerImage.getWidth(), originY);
		g1.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 5, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 5);
		g1.setColor(251, 232, 124);
		g1.drawLine(originX + 2 + 1 + 1 + 2 + 1, originY + topCornerImage.getHeight(), originX + 2 + 1 + 1 + 2 + 1, originY + 204 - bottomCornerImage.getHeight());
		g1.drawLine(originX + 176 - 3 - 1 - 1 - 2 - 1, originY + topCornerImage.getHeight(), originX + 176 - 3 - 1 - 1 - 2 - 1, originY + 204 - bottomCornerImage.getHeight());
		g1.drawLine(originX + topCornerImage.getWidth(), originY + 1, originX + 176 - topCornerImage.getWidth(), originY + 1);
		g1.drawLine(originX + bottomCornerImage.getWidth(), originY + 204 - 6, originX + 176 - bottomCornerImage.getWidth(), originY + 204 - 6);
	}

}
