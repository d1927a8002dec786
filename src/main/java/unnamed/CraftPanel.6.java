package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 物品、装备与任务列表面板
 */
public final class CraftPanel {
    
    private int originX;              // 菜单X坐标偏移
    private int originY;              // 菜单Y坐标偏移
    private ScrollText actionButton;              // 当前选中项的描述文本框
    private int selectedTab = 0;     // 当前标签页索引
    private int selectedIndex = 0;   // 当前选中的列表项索引
    private boolean dialogOpen = false;      // 子对话框是否打开
    private int quantity = 0;        // 对话框选项：0=使用道具，1=自动恢复
    private int detailIndex = 0;     // 详情选中索引
    private boolean resultShown = false;     // 是否显示操作结果
    private int messageTimer = 0;      // 消息自动关闭倒计时
    private Image cachedImage; // 缓存的图像
    static int highlightColor = 0xc165f3;            // 高亮颜色（紫色，用于当前选中项）
    private int textColor = 0xffffff;              // 文本颜色（白色）

    /**
     * 绘制消耗品列表及使用/自动恢复对话框
     * @param g 图形上下文
     * @param scene 场景对象
     */
    private void paintMenu(Graphics g, GameScene scene) {
        if (!dialogOpen) {
            if (scene.player.consumables.size() > 3) {
                g.setColor(113, 83, 49);
                g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
                g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
                g.setColor(251, 220, 151);
                // The thumb offset is selectedIndex * 80 / size. For example, with 8 consumables
                // and index 4, the thumb sits 40 px down the 81 px track and is 80 / 8 = 10 px
                // tall. The size() > 3 check above keeps the divisor non-zero.
                g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.consumables.size(), 7, 80 / scene.player.consumables.size(), 8, 8);
                g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.consumables.size(), 7, 80 / scene.player.consumables.size(), 8, 8);
                // The inner thumb is 2 px shorter than the outer one, and its height is clamped to
                // 0. With 50 items, 80 / 50 - 2 = -1, so a height of 0 is drawn instead of a
                // negative one.
                g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.consumables.size(), 5, 80 / scene.player.consumables.size() - 2 <= 0 ? 0 : 80 / scene.player.consumables.size() - 2, 8, 8);
                g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.consumables.size(), 5, 80 / scene.player.consumables.size() - 2 <= 0 ? 0 : 80 / scene.player.consumables.size() - 2, 8, 8);
            }
            drawFrame(g, GameState.faceImage, originX + 11, originY + 28, 146, 28);
            drawFrame(g, GameState.faceImage, originX + 11, originY + 58, 146, 28);
            drawFrame(g, GameState.faceImage, originX + 11, originY + 88, 146, 28);
            drawFrame(g, GameState.faceImage, originX + 11, originY + 118, 156, 66);
            g.setColor(highlightColor);
            // Only three rows are visible, so the highlight row is capped at 2. Once selectedIndex
            // reaches 3 or more, the selection stays on the bottom row while the list scrolls
            // under it.
            g.fillRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
            g.drawRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
            drawFrame(g, GameState.faceImage, originX + 11, originY + 30 - 2+ (selectedIndex < 3 ? selectedIndex : 2) * 30, 146, 28);
            g.setColor(0);
            for (int i = 0; i < (scene.player.consumables.size() - 3 < 3 ? scene.player.consumables.size() - 3 : 3); i++) {
                // The first visible item is 0 while selectedIndex < 3, and selectedIndex - 2 after
                // that. This keeps the selected item on the last visible row, matching the
                // highlight above. The icon strip is cut into as many equal columns as there are
                // consumables.
                g.drawRegion(GameState.itemImage, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)* GameState.itemImage.getWidth() / scene.player.consumables.size(), 0, GameState.itemImage.getWidth() / scene.player.consumables.size(), GameState.hpImage.getHeight(), 0, originX + 20, originY + 30 + i * 30 + (24 - GameState.itemImage.getHeight()) / 2, 20);
                drawOutlinedText(g, ((ShopItem) scene.player.consumables.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 20 + GameState.itemImage.getWidth() / scene.player.consumables.size() + 40, originY + 30 + i * 30 + (24 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
                // The digit strip in mapImage is split into 10 equal glyph cells, one for each
                // decimal digit.
                Collision.drawNumber(g, ((ShopItem) scene.player.consumables.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).count, originX + 120, originY + 30 + i * 30 + (24 - GameState.mapImage.getHeight()) / 2, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
            }
            if (scene.player.consumables.size() > 0) {
                // The description box is built on one frame and painted from the next frame on.
                // The input handlers set it to null whenever the selection changes, so the text
                // here always follows selectedIndex.
                if (actionButton != null) {
                    actionButton.paint(g, true);
                } else {
                    actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                    actionButton.setText(((ShopItem) scene.player.consumables.elementAt(selectedIndex)).description);
                    actionButton.setFont(Fonts.font);
                    actionButton.setColor(textColor);
                }
            }
        } else {
            if (!resultShown) {
                g.setColor(highlightColor);
                // The option highlight moves 50 px per option. Option 0 lands at y + 62 and option
                // 1 at y + 112, each inside the frames drawn at y + 60 and y + 110.
                g.fillRoundRect((Screen.getInstance().getWidth() >> 1) - 58, originY + 62 + quantity * 50, 116, 26, 8, 8);
                drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 60, originY + 60, 120, 30);
                drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 60, originY + 110, 120, 30);
                drawOutlinedText(g, "使用道具", Screen.getInstance().getWidth() >> 1, originY + 60 + (30 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
                drawOutlinedText(g, "自动恢复", Screen.getInstance().getWidth() >> 1, originY + 110 + (30 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
                drawOutlinedText(g, "确定", (Screen.getInstance().getWidth() >> 1) - 80 + 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, 68);
                drawOutlinedText(g, "返回", (Screen.getInstance().getWidth() >> 1) + 80 - 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, 72);
            } else {
                drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, 17);
                drawOutlinedText(g, "返回", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 65);
                drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                // The result message counts down once per paint. When it reaches 0, the dialog
                // closes and the option resets to 0, so the next opening starts on "使用道具".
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
        if (Screen.getInstance().isKeyPressed(4100)) {
            if (!dialogOpen) {
                // Moving past the first item wraps to the last one. On an empty list, size() - 1
                // is -1, so the index is held at 0.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = scene.player.consumables.size() - 1;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                }
                // Clearing the box makes the paint code rebuild it with the newly selected item's
                // description.
                actionButton = null;
            } else if (!resultShown) {
                // There are only two options, so both keys simply flip the option between 0 and 1.
                quantity++;
                if (quantity >= 2) {
                    quantity = 0;
                }
            }
        } else if (Screen.getInstance().isKeyPressed(8448)) {
            if (!dialogOpen) {
                selectedIndex++;
                if (selectedIndex > scene.player.consumables.size() - 1) {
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
            // The back key unwinds one level at a time. Inside the dialog it only closes the
            // dialog. From the plain list it resets every panel field, leaves the menu, and
            // restarts the start music when music is on.
            if (dialogOpen) {
                if (!resultShown) {
                    dialogOpen = false;
                    return;
                }
                resultShown = false;
                dialogOpen = false;
                return;
            }
            selectedTab = 0;
            selectedIndex = 0;
            dialogOpen = false;
            quantity = 0;
            detailIndex = 0;
            resultShown = false;
            messageTimer = 0;
            actionButton = null;
            GameState.inBattle = false;
            GameState.dialogOpen = false;
            if (Settings.musicOn ) {
                Screen.getInstance().playMusic(GameState.startMusicPath, -1);
            }
        } else if (Screen.getInstance().isKeyPressed(131072)) {
            // The first confirm only opens the dialog, on option 0. The item is acted on by the
            // next confirm.
            if (!dialogOpen) {
                dialogOpen = true;
                quantity = 0;
                return;
            }
            if (!resultShown) {
                if (quantity == 0) {
                    // An item can be used only while its count is above 0. Otherwise the "不可使用"
                    // message is shown and nothing changes.
                    if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).count > 0) {
                        // A negative hpAmount means a full restore. A non-negative amount is added
                        // and then clamped to the maximum, so HP never ends above getMaxHp().
                        if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount >= 0) {
                            scene.player.hp += ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount;
                            if (scene.player.hp >= scene.player.getMaxHp()) {
                                scene.player.hp = scene.player.getMaxHp();
                            }
                        } else {
                            scene.player.hp = scene.player.getMaxHp();
                        }
                        // The MP rule is the same as the HP rule: a negative amount fills MP to
                        // its maximum, and any other amount is added and then clamped.
                        if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount >= 0) {
                            scene.player.mp += ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount;
                            if (scene.player.mp >= scene.player.getMaxMp()) {
                                scene.player.mp = scene.player.getMaxMp();
                            }
                        } else {
                            scene.player.mp = scene.player.getMaxMp();
                        }
                        ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).count--;
                        GameState.pendingText = "使用成功";
                        resultShown = true;
                        // The message stays up for 20 paint calls before the paint code closes the
                        // dialog by itself.
                        messageTimer = 20;
                        return;
                    }
                    GameState.pendingText = "不可使用";
                    resultShown = true;
                    messageTimer = 20;
                    return;
                }
                // This chooses which auto-recovery slot the item fills. hpAmount == -1 goes to HP.
                // Otherwise, mpAmount == -1 or hpAmount <= mpAmount goes to MP, and anything else
                // goes to HP. For example, hp 30 and mp 50 picks the MP slot, while hp 80 and mp
                // 20 picks the HP slot. The slot's timer restarts at 0.
                if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount == -1) {
                    scene.player.autoHpItemIndex = selectedIndex;
                    scene.player.autoHpTimer = 0;
                } else if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount == -1 || ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount <= ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount) {
                    scene.player.autoMpItemIndex = selectedIndex;
                    scene.player.autoMpTimer = 0;
                } else {
                    scene.player.autoHpItemIndex = selectedIndex;
                    scene.player.autoHpTimer = 0;
                }
                GameState.pendingText = "设置成功";
                resultShown = true;
                messageTimer = 20;
                return;
            }
            // Confirming while a result is shown dismisses it early, before the timer runs out.
            resultShown = false;
            dialogOpen = false;
        } else if (Screen.getInstance().isKeyPressed(65568)) {
            // This second confirm key behaves exactly like the branch above, so any change to use
            // or auto-recover rules must be made in both places.
            if (!dialogOpen) {
                dialogOpen = true;
                quantity = 0;
                return;
            }
            if (!resultShown) {
                if (quantity == 0) {
                    // The use rules here match the first confirm branch: count must be above 0,
                    // and negative amounts mean a full restore.
                    if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).count > 0) {
                        if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount >= 0) {
                            scene.player.hp += ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount;
                            if (scene.player.hp >= scene.player.getMaxHp()) {
                                scene.player.hp = scene.player.getMaxHp();
                            }
                        } else {
                            scene.player.hp = scene.player.getMaxHp();
                        }
                        if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount >= 0) {
                            scene.player.mp += ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount;
                            if (scene.player.mp >= scene.player.getMaxMp()) {
                                scene.player.mp = scene.player.getMaxMp();
                            }
                        } else {
                            scene.player.mp = scene.player.getMaxMp();
                        }
                        ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).count--;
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
                // The slot choice is the same as above: -1 on HP wins, then -1 on MP or hpAmount
                // <= mpAmount picks MP.
                if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount == -1) {
                    scene.player.autoHpItemIndex = selectedIndex;
                    scene.player.autoHpTimer = 0;
                } else if (((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount == -1 || ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).hpAmount <= ((ShopItem) scene.player.consumables.elementAt(selectedIndex)).mpAmount) {
                    scene.player.autoMpItemIndex = selectedIndex;
                    scene.player.autoMpTimer = 0;
                } else {
                    scene.player.autoHpItemIndex = selectedIndex;
                    scene.player.autoHpTimer = 0;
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
        if (scene.player.equipments.size() > 3) {
            g.setColor(113, 83, 49);
            g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.setColor(251, 220, 151);
            // The equipment scrollbar divides by size() - 3, and the size() > 3 guard keeps that
            // divisor at least 1. For example, with 5 items the thumb is 80 / 2 = 40 px tall, and
            // index 1 sits 40 px down.
            g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / (scene.player.equipments.size() - 3), 7, 80 / (scene.player.equipments.size() - 3), 8, 8);
            g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / (scene.player.equipments.size() - 3), 7, 80 / (scene.player.equipments.size() - 3), 8, 8);
            // The inner thumb height is clamped at 0 in the same way as the consumable list.
            g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / (scene.player.equipments.size() - 3), 5, 80 / (scene.player.equipments.size() - 3) - 2 <= 0 ? 0 : 80 / (scene.player.equipments.size() - 3) - 2, 8, 8);
            g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / (scene.player.equipments.size() - 3), 5, 80 / (scene.player.equipments.size() - 3) - 2 <= 0 ? 0 : 80 / (scene.player.equipments.size() - 3) - 2, 8, 8);
        }
        drawFrame(g, GameState.faceImage, originX + 11, originY + 28, 146, 28);
        drawFrame(g, GameState.faceImage, originX + 11, originY + 58, 146, 28);
        drawFrame(g, GameState.faceImage, originX + 11, originY + 88, 146, 28);
        // This colour is overwritten by highlightColor before anything is filled.
        g.setColor(218, 199, 156);
        drawFrame(g, GameState.faceImage, originX + 11, originY + 118, 156, 66);
        g.setColor(highlightColor);
        g.fillRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
        g.drawRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
        drawFrame(g, GameState.faceImage, originX + 11, originY + 30 - 2 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 146, 28);
        g.setColor(0);
        for (int i = 0; i < (scene.player.equipments.size() - 3 < 3 ? scene.player.equipments.size() - 3 : 3); i++) {
            // The equipment icons come from hpImage cut into 25 equal columns. The column is
            // picked by the item's position in the list, so that position must stay below 25.
            g.drawRegion(GameState.hpImage, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i) * GameState.hpImage.getWidth() / 25, 0, GameState.hpImage.getWidth() / 25, GameState.hpImage.getHeight(), 0, originX + 17, originY + 30 + i * 30 + (24 - GameState.hpImage.getHeight()) / 2, 20);
            drawOutlinedText(g, ((Item) scene.player.equipments.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 15 + 52, originY + 30 + i * 30 + (24 - Fonts.font.getHeight()) / 2, 0, 0xffffff, 17);
            // The count is drawn with the same 10-cell digit strip as the consumable list.
            Collision.drawNumber(g, ((Item) scene.player.equipments.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).count, originX + 120, originY + 30 + i * 30 + (24 - GameState.mapImage.getHeight()) / 2, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
        }
        // The description box is rebuilt only after the navigation code sets it to null.
        if (scene.player.equipments.size() > 0) {
            if (actionButton != null) {
                actionButton.paint(g, true);
            } else {
                actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                actionButton.setText(((Item) scene.player.equipments.elementAt(selectedIndex)).description);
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
        // Mission navigation wraps at both ends. An empty list keeps the index at 0.
        if (Screen.getInstance().isKeyPressed(4100)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = scene.player.missions.size() - 1;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
            }
            // Dropping the box makes the next paint show the newly selected mission's description.
            actionButton = null;
        } else if (Screen.getInstance().isKeyPressed(8448)) {
            selectedIndex++;
            if (selectedIndex > scene.player.missions.size() - 1) {
                selectedIndex = 0;
            }
            actionButton = null;
        } else if (Screen.getInstance().isKeyPressed(262144)) {
            // Back works in three levels. Without a dialog, it resets the panel and leaves the
            // menu. With the dialog and no result, it closes the dialog. With a result shown, it
            // only clears the result.
            if (!dialogOpen) {
                selectedTab = 0;
                selectedIndex = 0;
                dialogOpen = false;
                quantity = 0;
                detailIndex = 0;
                resultShown = false;
                messageTimer = 0;
                actionButton = null;
                GameState.inBattle = false;
                GameState.dialogOpen = false;
                if (Settings.musicOn ) {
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
        if (scene.player.missions.size() > 3) {
            g.setColor(113, 83, 49);
            g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.setColor(251, 220, 151);
            // For missions the thumb divides by the full size, so with 6 missions the thumb is 13
            // px tall and index 3 sits 40 px down.
            g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.missions.size(), 7, 80 / scene.player.missions.size(), 8, 8);
            g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / scene.player.missions.size(), 7, 80 / scene.player.missions.size(), 8, 8);
            g.setColor(17, 132, 89);
            // The inner thumb uses its own colour here, and its height is clamped at 0 when there
            // are more than 40 missions.
            g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.missions.size(), 5, 80 / scene.player.missions.size() - 2 <= 0 ? 0 : 80 / scene.player.missions.size() - 2, 8, 8);
            g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / scene.player.missions.size(), 5, 80 / scene.player.missions.size() - 2 <= 0 ? 0 : 80 / scene.player.missions.size() - 2, 8, 8);
        }
        // The highlight is skipped on an empty list, so no row looks selected when there is
        // nothing to pick.
        if (scene.player.missions.size() > 0) {
            g.setColor(highlightColor);
            g.fillRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
            g.drawRoundRect(originX + 13, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 142, 24, 8, 8);
        }

        drawFrame(g, GameState.faceImage, originX + 11, originY + 28, 146, 28);
        drawFrame(g, GameState.faceImage, originX + 11, originY + 58, 146, 28);
        drawFrame(g, GameState.faceImage, originX + 11, originY + 88, 146, 28);
        drawFrame(g, GameState.faceImage, originX + 11, originY + 118, 156, 66);
        // At most three missions are drawn, starting from the same window start as the highlight.
        // Fewer are drawn when the list is shorter.
        for (int i = 0; i < (scene.player.missions.size() < 3 ? scene.player.missions.size() : 3); i++) {
            drawOutlinedText(g, ((MissionEntry) scene.player.missions.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 84, originY + 30 + i * 30, 0, 0xffffff, 17);
        }
        // The description box is only touched when a mission exists, since
        // elementAt(selectedIndex) needs a non-empty list.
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
}
