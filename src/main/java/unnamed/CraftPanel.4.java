package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//物品菜单
public final class CraftPanel {

    //菜单
    private void drawMenu(Graphics g) {

        // Anchor 17 is HCENTER | TOP, so the scroll icon is centred horizontally on the screen.
        g.drawImage(scrollIcon, Screen.getInstance().getWidth() >> 1, originY + 6, 17);
        g.drawImage(frameImage, Screen.getInstance().getWidth() >> 1, originY + 10, Graphics.HCENTER | Graphics.TOP);   //绘制边框图标
        g.setColor(highlightColor);
        // The highlight follows the selection down to the fifth row (index 4) and then stays there
        // while the list scrolls. For example, selectedIndex 5 puts the bar on row 4.
        g.fillRect(originX + 15, originY + 37 + (30 * (selectedIndex < 5 ? selectedIndex : 4)), 146, 24);    //绘制选中项背景
        // Only five rows are shown at a time. With the six entries in extraItems, the window
        // starts at item 0 or item 1.
        for (int i = 0; i < 5; i++) {
            drawFrame(g, GameState.faceImage, originX + 13, originY + 35 + i * 30, 150, 28);
            // The first visible item is 0 until the selection passes row 4, then selectedIndex -
            // 4. For example, selectedIndex 5 shows items 1 to 5, and the highlight on row 4 lands
            // on item 5, the selected one.
            String name = extraItems[(selectedIndex < 5 ? 0 : (selectedIndex - 4)) + i];
            drawOutlinedText(g, name, Screen.getInstance().getWidth() >> 1, originY + 35 + i * 30 + (28 - Fonts.font.getHeight()) / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);    //显示名字
        }


        g.setColor(255, 128, 64);
        // The arrow bobs by 3 pixels. It sits at offset 0 for two of every five frames (frameCount
        // % 5 of 0 or 1) and at offset 3 for the other three.
        g.fillTriangle(Screen.getInstance().getWidth() >> 1, originY + 190 + (Screen.getInstance().getTick() % 5 < 2 ? 0 : 1) * 3, (Screen.getInstance().getWidth() >> 1) + 3, originY + 185 + (Screen.getInstance().getTick() % 5 < 2 ? 0 : 1) * 3, (Screen.getInstance().getWidth() >> 1) - 3, originY + 185 + (Screen.getInstance().getTick() % 5 < 2 ? 0 : 1) * 3);


        // While the notice is open it is redrawn every frame over the list, and the frame is drawn
        // after the text.
        if (dialogOpen) {     //弹出提示
            g.setColor(GameState.tick);
            g.fillRect((Screen.getInstance().getWidth() >> 1) - 48, (Screen.getInstance().getHeight() >> 1) - 58, 96, 116);
            drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight(), 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);  //绘制文字
            drawOutlinedText(g, "无需购买", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight(), 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);  //绘制文字
            drawOutlinedText(g, "确定", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);    //绘制“确定”文字
            drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
            // detailIndex counts down once per draw. The handlers set it to 20, so the notice
            // closes by itself after 20 frames unless a key closes it sooner.
            if (--detailIndex <= 0) {
                dialogOpen = false;
            }
        }
    }


    /**
     * Handles one key per call, checked in the order confirm, back, up, down, then the last key
     * code. Up, down and both confirm keys do nothing to the selection while the notice is open.
     */
    private void handleInput(final GameScene holder) {


        if (Screen.getInstance().isKeyPressed(131072)) {
            // Confirm with no notice open acts on the selected entry. Confirm while the notice is
            // open only closes it.
            if (!dialogOpen) {


                // Entries 0, 1, 2 and 4 first check whether the reward is already owned or maxed.
                // If so, a short notice is shown instead of opening the purchase dialog.
                if (selectedIndex == 0) {

                    // The bundle counts as owned only when all three equipment slots 30, 31 and 32
                    // have owned == 1. If any one is missing, the purchase dialog opens.
                    if (((Equipment) holder.player.equipment.elementAt(30)).owned == 1
                            && ((Equipment) holder.player.equipment.elementAt(31)).owned == 1
                            && ((Equipment) holder.player.equipment.elementAt(32)).owned == 1) {
                        dialogOpen = true;
                        detailIndex = 20;
                        GameState.pendingText = "已经获得";
                        return;
                    } else {
                        // The purchase dialog id is selectedIndex + 2, so the six entries map to
                        // ids 2 to 7. Reordering extraItems changes which purchase each entry
                        // triggers.
                        holder.showSmsDialog(selectedIndex + 2);
                        return;
                    }
                }
                if (selectedIndex == 1) {

                    if (holder.player.fireBeastOwned == 1) {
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

                    if (holder.player.gourdOwned == 1) {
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

                    // Level 99 is treated as the cap. At 99 or above, the level purchase is
                    // refused with a notice.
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

        } else if (Screen.getInstance().isKeyPressed(262144)) {
            // Back with no notice open leaves the panel. Every panel field is reset so the next
            // visit starts on tab 0, item 0, with no dialog.
            if (!dialogOpen) {
                selectedTab = 0;
                selectedIndex = 0;
                dialogOpen = false;
                quantity = 0;
                detailIndex = 0;
                resultShown = false;
                messageTimer = 0;
                // Clearing actionButton forces the description box to be rebuilt from the current
                // selection on the next draw.
                actionButton = null;
                // Both global flags are cleared here so the caller's scene no longer treats the
                // game as in battle or in a dialog.
                GameState.inBattle = false;
                GameState.dialogOpen = false;

                if (MainMenuScreen.musicOn) {
                    // The start music is restarted with loop count -1 only when music is enabled
                    // in the main menu.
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
                // Up wraps from the first entry to the last.
                if (--selectedIndex < 0) {
                    selectedIndex = extraItems.length - 1;
                }
            }
        } else if (Screen.getInstance().isKeyPressed(8448)) {
            if (!dialogOpen) {
                selectedIndex++;
                // Down wraps from the last entry back to 0.
                if (selectedIndex > extraItems.length - 1) {
                    selectedIndex = 0;
                }
            }
        } else if (Screen.getInstance().isKeyPressed(65568)) {
            // This key repeats the confirm behaviour exactly. Any change to the purchase checks
            // has to be made in both branches.
            if (!dialogOpen) {


                if (selectedIndex == 0) {

                    if (((Equipment) holder.player.equipment.elementAt(30)).owned == 1
                            && ((Equipment) holder.player.equipment.elementAt(31)).owned == 1
                            && ((Equipment) holder.player.equipment.elementAt(32)).owned == 1) {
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

                    if (holder.player.fireBeastOwned == 1) {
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

                    if (holder.player.gourdOwned == 1) {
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
    private void drawTabContent(Graphics g, GameScene holder) {
        // Three tabs are drawn. The selected tab uses strip i + 1 of the four equal horizontal
        // strips in buttonSprite. The others use column i of the three equal columns in tabImage.
        for (int i = 0; i < 3; ++i) {
            if (selectedTab == i) {

                g.drawImage(scrollIcon, originX + 44 + i * 44, originY + 6, 17);
                g.drawRegion(buttonSprite, 0, (i + 1) * buttonSprite.getHeight() / 4, buttonSprite.getWidth(), buttonSprite.getHeight() / 4, Sprite.TRANS_NONE, originX + 44 + i * 44, originY + 10, 17);   //绘制按钮的光效
            } else {
                g.drawImage(buttonImage, originX + 30 + i * 50, originY + 8, 20);    //绘制未选中的选项卡背景
                g.drawRegion(tabImage, i * tabImage.getWidth() / 3, 0, tabImage.getWidth() / 3, tabImage.getHeight(), Sprite.TRANS_NONE, originX + 30 + i * 50 + (buttonImage.getWidth() / 2), originY + 10, 17);   //图片非选中部分的文字
            }
        }
        if (!dialogOpen) {

            g.setColor(113, 83, 49);
            g.fillRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);  //绘制滚动条
            g.drawRoundRect(originX + 159, originY + 30, 3, 81, 8, 8);
            g.setColor(251, 220, 151);

            if (selectedTab == 2) {
                // The thumb offset is selectedIndex * 80 / length. For example, index 5 of 10
                // spells gives 40 pixels down the 80-pixel track. spellNames must not be empty, or
                // the integer division throws ArithmeticException.
                g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / GameState.getInstance().spellNames.length, 5, 60 / GameState.getInstance().spellNames.length - 2 <= 0 ? 0 : 60 / (GameState.getInstance().spellNames.length - 3) - 2, 8, 8);  //绘制滑片
                g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / GameState.getInstance().spellNames.length, 5, 60 / GameState.getInstance().spellNames.length - 2 <= 0 ? 0 : 60 / (GameState.getInstance().spellNames.length - 3) - 2, 8, 8);  //滑片边框
            } else {
                // The same 80-pixel track is scaled by the item count here. items must not be
                // empty when this tab is drawn, or the division throws.
                g.fillRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / holder.player.items.size(), 7, 80 / holder.player.items.size(), 8, 8);  //绘制滑片
                g.drawRoundRect(originX + 157, originY + 30 + selectedIndex * 80 / holder.player.items.size(), 7, 80 / holder.player.items.size(), 8, 8);  //滑片边框
                g.fillRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / holder.player.items.size(), 5, 80 / holder.player.items.size() - 2 <= 0 ? 0 : 80 / (holder.player.items.size() - 3) - 2, 8, 8);  //绘制滑片
                g.drawRoundRect(originX + 158, originY + 31 + selectedIndex * 80 / holder.player.items.size(), 5, 80 / holder.player.items.size() - 2 <= 0 ? 0 : 80 / (holder.player.items.size() - 3) - 2, 8, 8);  //滑片边框
            }
            drawFrame(g, GameState.faceImage, originX + 11, originY + 118, 156, 66);  //绘制文字背景
            g.setColor(highlightColor);


            // The list window is three rows. The highlight is clamped to row 2 once selectedIndex
            // reaches 3.
            g.fillRoundRect(originX + 15, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 138, 26, 8, 8);  //绘制选中的物品背景
            g.drawRoundRect(originX + 15, originY + 30 + (selectedIndex < 3 ? selectedIndex : 2) * 30, 138, 26, 8, 8);  //绘制物品边框
            // Tabs 0 and 1 read holder.player.items, and tab 2 reads the spell tables.
            // selectedIndex must stay a valid index into whichever one the current tab uses.
            switch (selectedTab) {
                case 0: {
                    int size = holder.player.items.size();
                    g.setColor(16777215);
                    // When there are fewer than three items, the loop bound size - 3 is negative,
                    // so no rows are drawn.
                    for (int i = 0; i < (holder.player.items.size() < 3 ? (holder.player.items.size() - 3) : 3); ++i) {
                        // The first visible row is selectedIndex - 2 once the selection passes row
                        // 2. For example, selectedIndex 7 shows items 5, 6 and 7. The icon sheet
                        // is sliced into one equal column per item.
                        g.drawRegion(GameState.itemImage, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i) * GameState.itemImage.getWidth() / size, 0, GameState.itemImage.getWidth() / size, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 20, originY + 30 + i * 30 + (26 - GameState.itemImage.getHeight()) / 2, 20);  //绘制第i次循环下的物品图片
                        g.drawString(((ShopItem) holder.player.items.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 20 + GameState.itemImage.getWidth() / size + 40, originY + 30 + i * 30 + (26 - Fonts.font.getHeight()) / 2, 17);  //绘制第i次循环下的物品名字
                        // Prices are drawn with the digit sheet mapImage, which is cut into ten
                        // equal glyph columns.
                        Collision.drawNumber(g, ((ShopItem) holder.player.items.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).price, originX + 20 + GameState.itemImage.getWidth() / size + 80, originY + 30 + i * 30 + (26 - GameState.mapImage.getHeight()) / 2, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);  //绘制第i次循环下的物品价格数字
                    }
                    // The description box is built on the first frame and painted from the next
                    // frame on. It keeps the text of the item selected when it was built.
                    if (actionButton != null) {
                        actionButton.paint(g, true);
                    } else {
                        actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                        actionButton.setText(((ShopItem) holder.player.items.elementAt(selectedIndex)).description);
                        actionButton.setFont(Fonts.font);
                        actionButton.setColor(textColor);
                    }
                    break;
                }
                case 1: {
                    int size = holder.player.items.size();
                    g.setColor(16777215);
                    for (int i = 0; i < (holder.player.items.size() < 3 ? (holder.player.items.size() - 3) : 3); ++i) {
                        g.drawRegion(GameState.itemImage, ((selectedIndex < 3 ? 0 : selectedIndex - 2) + i) * GameState.itemImage.getWidth() / size, 0, GameState.itemImage.getWidth() / size, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 20, originY + 30 + i * 30 + (26 - GameState.itemImage.getHeight()) / 2, 20);  //绘制第i次循环下的物品图片
                        g.drawString(((ShopItem) holder.player.items.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).name, originX + 20 + GameState.itemImage.getWidth() / size + 40, originY + 30 + i * 30 + (26 - Fonts.font.getHeight()) / 2, 17);  //绘制第i次循环下的物品名字
                        g.drawImage(sellIcon, originX + 20 + GameState.itemImage.getWidth() / size + 80 - 5, originY + 30 + i * 30 + (26 - sellIcon.getHeight()) / 2, 20);
                        Collision.drawNumber(g, ((ShopItem) holder.player.items.elementAt((selectedIndex < 3 ? 0 : selectedIndex - 2) + i)).count, originX + 20 + GameState.itemImage.getWidth() / size + 80 + sellIcon.getWidth(), originY + 30 + i * 30 + (26 - GameState.mapImage.getHeight()) / 2, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);  //绘制第i次循环下的物品数字
                    }
                    if (actionButton != null) {
                        actionButton.paint(g, true);
                    } else {
                        actionButton = new ScrollText(originX + 25, originY + 125, 126, 50);
                        actionButton.setText(((ShopItem) holder.player.items.elementAt(selectedIndex)).description);
                        actionButton.setFont(Fonts.font);
                        actionButton.setColor(textColor);
                    }
                    break;
                }
                case 2: {

                    // The spell icon sheet is sliced into one column per spell name, so itemSheet
                    // must hold exactly that many equal columns.
                    int size = GameState.getInstance().spellNames.length;
                    g.setColor(16777215);
                    for (int i = 0; i < 3; ++i) {
                        g.drawRegion(itemSheet, ((selectedIndex < 3 ? 0 : (selectedIndex - 2)) + i) * itemSheet.getWidth() / size, 0, itemSheet.getWidth() / size, itemSheet.getHeight(), Sprite.TRANS_NONE, originX + 20, originY + 30 + i * 30 + (26 - itemSheet.getHeight()) / 2, 20);  //绘制魔法书面板上第i个循环下的魔法图片
                        g.drawString(GameState.getInstance().spellNames[(selectedIndex < 3 ? 0 : (selectedIndex - 2)) + i][0], originX + 20 + itemSheet.getWidth() / size + 40, originY + 30 + i * 30 + (26 - Fonts.font.getHeight()) / 2, 17);   //绘制魔法书面板上第i个循环下的魔法名字
                        // Column 2 of spellStats is shown as the spell's cost.
                        Collision.drawNumber(g, GameState.getInstance().spellStats[(selectedIndex < 3 ? 0 : (selectedIndex - 2)) + i][2], originX + 20 + itemSheet.getWidth() / size + 80 - 3, originY + 30 + i * 30 + (26 - GameState.mapImage.getHeight()) / 2, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);  //绘制魔法书面板上第i个循环下的魔法花费数字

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

            // The three row frames are drawn last so they sit over the highlight and the row
            // contents.
            drawFrame(g, GameState.faceImage, originX + 13, originY + 28, 142, 30);
            drawFrame(g, GameState.faceImage, originX + 13, originY + 58, 142, 30);
            drawFrame(g, GameState.faceImage, originX + 13, originY + 88, 142, 30);


        } else if (!resultShown) {
            switch (selectedTab) {
                case 0: {
                    drawFrame(g, GameState.faceImage, originX + 30, originY + 50, 110, 30);
                    g.drawImage(sellIcon, Screen.getInstance().getWidth() >> 1, originY + 95, 17);
                    // Here the icon sheet is cut into twelve columns, whereas the list cuts it by
                    // item count. The two only line up when there are twelve items.
                    g.drawRegion(GameState.itemImage, selectedIndex * GameState.itemImage.getWidth() / 12, 0, GameState.itemImage.getWidth() / 12, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 43, originY + 60, 20);
                    g.setColor(16777215);
                    g.drawString(((ShopItem) holder.player.items.elementAt(selectedIndex)).name, originX + 43 + GameState.itemImage.getWidth() / 12 + (97 - GameState.itemImage.getWidth() / 12) / 2, originY + 50 + (30 - Fonts.font.getHeight()) / 2, 17);
                    // The arrows blink: they are visible while frameCount % 6 is 0 to 2, which is
                    // half of the frames.
                    if (Screen.getInstance().getTick() % 6 <= 2) {
                        if (quantity > 0) {
                            g.fillTriangle(originX + 60, originY + 125, originX + 60, originY + 135, originX + 52, originY + 130);
                        }
                        // The right arrow shows only when the player can afford one more unit and
                        // the owned count plus the new units stays at or below 99. For example,
                        // price 10 with quantity 2 needs money of at least 30.
                        if (holder.player.money >= ((ShopItem) holder.player.items.elementAt(selectedIndex)).price * (quantity + 1)) {
                            if (((ShopItem) holder.player.items.elementAt(selectedIndex)).count + quantity + 1 <= 99) {
                                g.fillTriangle(originX + 116, originY + 125, originX + 116, originY + 135, originX + 124, originY + 130);
                            }
                        }
                    }
                    g.drawImage(holder.levelIcon, originX + 50, originY + 150, 20);
                    // The preview shows the money left after paying quantity * price.
                    Collision.drawNumber(g, holder.player.money - quantity * ((ShopItem) holder.player.items.elementAt(selectedIndex)).price, originX + 70, originY + 150, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);

                    Collision.drawNumber(g, quantity, originX + 88, originY + 124, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 17);
                    drawFrame(g, GameState.faceImage, originX + 35, originY + 120, 100, 20);
                    drawOutlinedText(g, "购买", (Screen.getInstance().getWidth() >> 1) - 80 + 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.LEFT | Graphics.BASELINE);
                    drawOutlinedText(g, "取消", (Screen.getInstance().getWidth() >> 1) + 80 - 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.RIGHT | Graphics.BASELINE);
                    break;
                }
                case 1: {
                    drawFrame(g, GameState.faceImage, originX + 30, originY + 50, 110, 30);
                    g.drawImage(sellIcon, Screen.getInstance().getWidth() >> 1, originY + 95, 17);
                    g.drawRegion(GameState.itemImage, selectedIndex * GameState.itemImage.getWidth() / 12, 0, GameState.itemImage.getWidth() / 12, GameState.itemImage.getHeight(), Sprite.TRANS_NONE, originX + 43, originY + 60, 20);
                    g.setColor(16777215);
                    g.drawString(((ShopItem) holder.player.items.elementAt(selectedIndex)).name, originX + 43 + GameState.itemImage.getWidth() / 12 + (97 - GameState.itemImage.getWidth() / 12) / 2, originY + 50 + (30 - Fonts.font.getHeight()) / 2, 17);
                    if (Screen.getInstance().getTick() % 6 <= 2) {
                        if (quantity > 0) {
                            g.fillTriangle(originX + 60, originY + 125, originX + 60, originY + 135, originX + 52, originY + 130);
                        }
                        // When selling, the right arrow shows while quantity is below the owned
                        // count, so no more can be sold than are held.
                        if (((ShopItem) holder.player.items.elementAt(selectedIndex)).count > quantity) {
                            g.fillTriangle(originX + 116, originY + 125, originX + 116, originY + 135, originX + 124, originY + 130);
                        }
                    }
                    g.drawImage(holder.levelIcon, originX + 50, originY + 150, 20);
                    // The sell preview adds quantity * price to the current money.
                    Collision.drawNumber(g, holder.player.money + quantity * ((ShopItem) holder.player.items.elementAt(selectedIndex)).price, originX + 70, originY + 150, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);

                    Collision.drawNumber(g, quantity, originX + 88, originY + 124, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 17);
                    drawFrame(g, GameState.faceImage, originX + 35, originY + 120, 100, 20);
                    drawOutlinedText(g, "卖出", (Screen.getInstance().getWidth() >> 1) - 80 + 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.LEFT | Graphics.BASELINE);
                    drawOutlinedText(g, "取消", (Screen.getInstance().getWidth() >> 1) + 80 - 15, (Screen.getInstance().getHeight() >> 1) + 100 - 8, 0, 0xffffff, Graphics.RIGHT | Graphics.BASELINE);
                    break;
                }
                case 2: {
                    drawOutlinedText(g, "是否购买？", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    drawOutlinedText(g, "是", (Screen.getInstance().getWidth() >> 1) - 50 + 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.LEFT | Graphics.BASELINE);
                    drawOutlinedText(g, "否", (Screen.getInstance().getWidth() >> 1) + 50 - 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.RIGHT | Graphics.BASELINE);
                    drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                    break;
                }
            }
        } else {
            switch (selectedTab) {
                case 0: {
                    drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    drawOutlinedText(g, "返回", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);
                    drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                    if (--messageTimer <= 0) {
                        resultShown = false;
                        // A "数量为0" result returns to the quantity dialog instead of the list, so
                        // the player can pick a quantity again.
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
                    drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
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
                // The spell tab has no quantity step, so its result always closes back to the
                // list.
                case 2: {
                    drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    drawOutlinedText(g, "返回", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, Graphics.HCENTER | Graphics.BASELINE);
                    drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
                    if (--messageTimer <= 0) {
                        resultShown = false;
                        dialogOpen = false;
                    }
                    break;
                }
            }
        }
    }

    private int originX, originY;           //菜单的横纵坐标
    private int selectedTab = 0;            //当前选中的Tab页
    private int selectedIndex = 0;          //当前选中的项
    private boolean dialogOpen = false;     //是否弹窗
    private int quantity = 0;           //数量，用于购买和出售时的数量调整
    /**
     * Set to 20 when a notice opens and decremented once per draw of drawMenu.
     */
    private int detailIndex = 0;    //弹窗显示计时
    private boolean resultShown = false; //结果显示标志，用于控制操作结果的显示
    /**
     * Decremented once per draw while a result is shown. At zero or below, the result closes.
     */
    private int messageTimer = 0;   //消息计时器，用于控制消息的显示时间

    /**
     * The order fixes each entry's purchase dialog id (index + 2) and the ownership check applied
     * in handleInput.
     */
    private String[] extraItems = {"套装大礼包", "地狱火兕", "飞行葫芦", "获取金钱", "连升10级", "获取技能点"};

    private Image buttonImage;      //按钮图片
    private Image scrollIcon;       //滚动图标图片
    private Image buttonSprite;     //按钮精灵图片
    private Image tabImage;         //选项卡图片
    private Image sellIcon;         //出售图标图片
    private Image frameImage;       //帧图片
    private Image itemSheet;        //物品精灵表图片
    /**
     * This is an RGB value packed into an int.
     */
    static int highlightColor = 12674547;  //高亮颜色
    private int textColor = 16777215;          //文字颜色
    private ScrollText actionButton; //滚动文本

}
