package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CraftPanel {

   private Image panelImage;
   private int originX;
   private int originY;
   private ScrollText scrollText;
   private int tabIndex = 0;
   private int selectedIndex = 0;
   private boolean confirmShown = false;
   private int subIndex = 0;
   private boolean messageShown = false;
   private int messageTimer = 0;
   private String[] tabNames = {"状态", "装备", "技能", "道具", "材料", "任务", "系统"};
   private String[] systemItems = {"存储游戏", "读取游戏", "音乐：", "游戏帮助", "返回主菜单"};
   private String[] shopItems = {"套装大礼包", "地狱火兕", "飞行葫芦", "获取金钱", "连升10级", "获取技能点"};
   private Image equipIcons;
   private Image tabImage;
   private Image selectedTabImage;
   private Image tabIcons;
   private Image selectedTabIcons;
   private Image arrowImage;
   private Image sideImage;
   private Image statsImage;
   private Image slotImage;
   private Image equipStatsImage;
   private Image costImage;
   private Image goldImage;
   private Image lowerDigits;
   private Image higherDigits;
   private AnimationPlayer animation;
   static int highlightColor = 12674547;

   /**
    * Draws the seven category tabs along the top and then the body of whichever tab is active. It
    * dispatches on the tab's name string, not its index. Renaming an entry in tabNames therefore
    * silently drops that tab's body.
    */
   private void drawCategoryTabs(Graphics graphics, GameScene scene) {
      for (int tab = 0; tab < this.tabNames.length; ++tab) {
         // The anchor 36 is BOTTOM | LEFT, so originY + 22 is the bottom edge of the button.
         if (tab < this.tabIndex) { // 绘制当前标签之前的标签按钮
            graphics.drawImage(this.tabImage, this.originX + 13 + 5 + tab * (this.tabImage.getWidth() + 4), this.originY + 22, 36);
            // The tab icon sheet holds seven equal frames, one per entry in tabNames. Frame n
            // starts at n * width / 7. For example, a 224-pixel sheet gives 32-pixel frames, and
            // tab 3 starts at x = 96.
            graphics.drawRegion(this.tabIcons, tab * this.tabIcons.getWidth() / 7, 0, this.tabIcons.getWidth() / 7,
                this.tabIcons.getHeight(), 0, this.originX + 13 + 8 + tab * (this.tabImage.getWidth() + 4),
                this.originY + 19, 36);
         } else if (tab > this.tabIndex) { // 绘制当前标签之后的标签按钮
            // Tabs after the current one use slot tab + 1 instead of tab. This leaves one slot
            // free for the larger selected tab drawn below. The anchor 40 is BOTTOM | RIGHT, so
            // these buttons grow leftwards from their x.
            graphics.drawImage(this.tabImage, this.originX + 13 + 5 + (tab + 1) * (this.tabImage.getWidth() + 4), this.originY + 22, 40);
            graphics.drawRegion(this.tabIcons, tab * this.tabIcons.getWidth() / 7, 0, this.tabIcons.getWidth() / 7, this.tabIcons.getHeight(), 0,
                this.originX + 13 + 1 + (tab + 1) * (this.tabImage.getWidth() + 4), this.originY + 19, 40);
         }
      }

      // The selected tab goes into the slot left free at tabIndex + 1. It sits 3 pixels lower than
      // the others (25 versus 22), so it stands out from the row.
      graphics.drawImage(this.selectedTabImage, this.originX + 13 + 5 + (this.tabIndex + 1) * (this.tabImage.getWidth() + 4) + this.tabImage.getWidth() / 2 - 4,
          this.originY + 25, 40);
      graphics.drawRegion(this.selectedTabIcons, this.tabIndex * this.selectedTabIcons.getWidth() / 7, 0, this.selectedTabIcons.getWidth() / 7, this.selectedTabIcons.getHeight(), 0,
          this.originX + 13 + 7 + (this.tabIndex + 1) * (this.tabImage.getWidth() + 4), this.originY + 22, 40);
      // Status tab. It shows the player's level, hp, mp and experience, and offers two upgrades,
      // one for the fan and one for the sword.
      if (this.tabNames[this.tabIndex].equals("状态")) {
         this.animation.draw(graphics, 5, this.originX + 33, this.originY + 80, false);
         this.animation.nextFrame(5);
         graphics.drawImage(this.statsImage, this.originX + 55, this.originY + 32, 20);
         // Every numeric field uses GameState.mapImage as a strip of ten digit glyphs, so one
         // glyph is width / 10 wide. The last argument is the anchor: 17 is TOP | HCENTER, 24 is
         // TOP | RIGHT, and 20 is TOP | LEFT. Current values are right-aligned to the arrow's x.
         // Maximum values are left-aligned just past the arrow. Together they read as "current
         // arrow max".
         Collision.drawNumber(graphics, scene.player.level,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2, this.originY + 33, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 17);
         Collision.drawNumber(graphics, scene.player.hp,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 48, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.getMaxHp(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 48,
             GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
         Collision.drawNumber(graphics, scene.player.mp,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 62, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.getMaxMp(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 62,
             GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
         Collision.drawNumber(graphics, scene.player.experience,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 78, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.nextExperience,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 78,
             GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
         // The arrows share the same x as the right-aligned current values, so each arrow starts
         // exactly where its number ends.
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 48, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 62, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 78, 20);
         drawFrame(graphics, GameState.faceImage, this.originX + 10, this.originY + 30, 157, 62);
         graphics.drawImage(this.goldImage, this.originX + 11, this.originY + 93, 20);
         graphics.drawImage(this.costImage, this.originX + 11 + 77, this.originY + 95, 20);
         Collision.drawNumber(graphics, scene.player.gold,
             this.originX + 11 + this.goldImage.getWidth() + 3, this.originY + 95, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 20);
         // Row 0 is the fan upgrade and any other row is the sword upgrade. The cost is level *
         // 100 + 100, so level 0 costs 100 and level 13 costs 1400. At level 14 no cost is drawn,
         // which marks the upgrade as maxed out.
         if (this.selectedIndex == 0) {
            if (scene.player.fanLevel < 14) {
               Collision.drawNumber(graphics, scene.player.fanLevel * 100 + 100, this.originX + 86 + this.costImage.getWidth() + 3, this.originY + 95, GameState.mapImage, GameState.mapImage.getWidth() / 10,
                   GameState.mapImage.getHeight(), 20);
            }
         } else if (scene.player.swordLevel < 14) {
            Collision.drawNumber(graphics, scene.player.swordLevel * 100 + 100, this.originX + 86 + this.costImage.getWidth() + 3, this.originY + 95, GameState.mapImage, GameState.mapImage.getWidth() / 10,
                GameState.mapImage.getHeight(), 20);
         }

         graphics.setColor(highlightColor);
         // The highlight bar moves 30 pixels per row, which matches the 30-pixel frames drawn at
         // originY + 108 and originY + 138.
         graphics.fillRect(this.originX + 17, this.originY + 110 + this.selectedIndex * 30, 143, 26);
         Screen.getInstance();
         // (30 - font height) / 2 centres the label vertically inside its 30-pixel row. The
         // colours 0 and 16777215 (0xFFFFFF) give black text with a white outline, or the reverse,
         // depending on drawOutlinedText.
         drawOutlinedText(graphics, "升级无影扇", Screen.getWidth() >> 1, this.originY + 108 + (30 - Fonts.font.getHeight()) / 2,
             0, 16777215, 17);
         Screen.getInstance();
         drawOutlinedText(graphics, "升级吸血剑", Screen.getWidth() >> 1, this.originY + 138 + (30 - Fonts.font.getHeight()) / 2,
             0, 16777215, 17);
         Collision.drawNumber(graphics, scene.player.fanLevel, this.originX + 150, this.originY + 108 + (30 - GameState.mapImage.getHeight()) / 2, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 24);
         Collision.drawNumber(graphics, scene.player.swordLevel, this.originX + 150, this.originY + 138 + (30 - GameState.mapImage.getHeight()) / 2, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 24);
         drawFrame(graphics, GameState.faceImage, this.originX + 15, this.originY + 108, 147, 30);
         drawFrame(graphics, GameState.faceImage, this.originX + 15, this.originY + 138, 147, 30);
         Collision.drawNumber(graphics, scene.player.slotOneTop,
             this.originX + 25 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 168, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 17);
         Collision.drawNumber(graphics, scene.player.slotOneBottom,
             this.originX + 25 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 185, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 17);
         Collision.drawNumber(graphics, scene.player.slotTwoTop,
             this.originX + 90 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 168, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 17);
         Collision.drawNumber(graphics, scene.player.slotTwoBottom,
             this.originX + 90 + this.slotImage.getWidth() + (65 - this.slotImage.getWidth()) / 2, this.originY + 185, GameState.mapImage, GameState.mapImage.getWidth() / 10,
             GameState.mapImage.getHeight(), 17);
         // The slot image is split into a top half and a bottom half. Each half labels one column
         // of values: the left column at x + 25 and the right column at x + 90.
         graphics.drawRegion(this.slotImage, 0, 0, this.slotImage.getWidth(), this.slotImage.getHeight() / 2, 0, this.originX + 25,
             this.originY + 167, 20);
         graphics.drawRegion(this.slotImage, 0, this.slotImage.getHeight() / 2, this.slotImage.getWidth(), this.slotImage.getHeight() / 2, 0,
             this.originX + 90, this.originY + 167, 20);
         // Dialog state machine. When messageShown is set, the result message is drawn; it takes
         // priority over confirmShown. When only confirmShown is set, the yes/no prompt is drawn.
         // When neither is set, no dialog appears.
         if (this.messageShown || !this.confirmShown) {
            if (this.messageShown) {
               graphics.setColor(GameState.tick);
               Screen.getInstance();
               Screen.getInstance();
               // The dialog fill is 96 × 116, centred on the screen. It sits 2 pixels inside the
               // 100 × 120 frame drawn afterwards, so the frame's border stays visible around the
               // fill.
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
               drawFrame(graphics, GameState.faceImage, (Screen.getWidth() >> 1) - 50,
                   (Screen.getHeight() >> 1) - 60, 100, 120);
               // messageTimer counts down once per paint, so the message stays up for as many
               // frames as the timer was set to. When it reaches zero, both flags are cleared
               // together, which also dismisses any confirmation that was still pending.
               --this.messageTimer;
               if (this.messageTimer <= 0) {
                  this.messageShown = false;
                  this.confirmShown = false;
               }
            }
         } else {
            graphics.setColor(GameState.tick);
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
            // The anchor 68 is BOTTOM | LEFT and 72 is BOTTOM | RIGHT. "是" hugs the frame's left
            // edge and "否" its right edge, each 15 pixels in. The anchor 65 used for "确定" is
            // BOTTOM | HCENTER.
            drawOutlinedText(graphics, "是", (Screen.getWidth() >> 1) - 50 + 15,
                (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 68);
            Screen.getInstance();
            Screen.getInstance();
            drawOutlinedText(graphics, "否", (Screen.getWidth() >> 1) + 50 - 15,
                (Screen.getHeight() >> 1) + 60 - 8, 0, 16777215, 72);
            Screen.getInstance();
            Screen.getInstance();
            drawFrame(graphics, GameState.faceImage, (Screen.getWidth() >> 1) - 50,
                (Screen.getHeight() >> 1) - 60, 100, 120);
         }
      } else if (this.tabNames[this.tabIndex].equals("装备")) {
         // Equipment tab. It previews how the stats would change if the selected inventory entry
         // were worn.
         this.animation.draw(graphics, 5, this.originX + 33, this.originY + 80, false);
         this.animation.nextFrame(5);
         graphics.drawImage(this.equipStatsImage, this.originX + 55, this.originY + 30, 20);
         int agilityDelta = 0;
         int defenseDelta = 0;
         int powerDelta = 0;
         int attackDelta = 0;
         // 计算所选装备与同部位已穿戴装备的属性差
         switch (((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).kind) {
         case 1:
            if (scene.player.armorSlot == -1) {
               agilityDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).agility;
               defenseDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).defense;
               attackDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).attack;
               powerDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).power;
            } else if (((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).kind == ((ComposeEntry) scene.player.inventory.elementAt(scene.player.armorSlot)).kind
                && scene.player.armorSlot != ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).id) {
               agilityDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).agility
                   - scene.player.armorAgility;
               defenseDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).defense
                   - scene.player.armorDefense;
               attackDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).attack
                   - scene.player.armorAttack;
               powerDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).power
                   - scene.player.armorPower;
            } else {
               agilityDelta = 0;
               defenseDelta = 0;
               attackDelta = 0;
               powerDelta = 0;
            }
            break;
         case 2:
            if (scene.player.helmetSlot == -1) {
               agilityDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).agility;
               defenseDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).defense;
               attackDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).attack;
               powerDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).power;
            } else if (((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).kind == ((ComposeEntry) scene.player.inventory.elementAt(scene.player.helmetSlot)).kind
                && scene.player.helmetSlot != ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).id) {
               agilityDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).agility
                   - scene.player.helmetAgility;
               defenseDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).defense
                   - scene.player.helmetDefense;
               attackDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).attack
                   - scene.player.helmetAttack;
               powerDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).power
                   - scene.player.helmetPower;
            } else {
               agilityDelta = 0;
               defenseDelta = 0;
               attackDelta = 0;
               powerDelta = 0;
            }
            break;
         case 3:
            if (scene.player.bootsSlot == -1) {
               agilityDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).agility;
               defenseDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).defense;
               attackDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).attack;
               powerDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).power;
            } else if (((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).kind == ((ComposeEntry) scene.player.inventory.elementAt(scene.player.bootsSlot)).kind
                && scene.player.bootsSlot != ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).id) {
               agilityDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).agility
                   - scene.player.bootsAgility;
               defenseDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).defense
                   - scene.player.bootsDefense;
               attackDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).attack
                   - scene.player.bootsAttack;
               powerDelta = ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).power
                   - scene.player.bootsPower;
            } else {
               agilityDelta = 0;
               defenseDelta = 0;
               attackDelta = 0;
               powerDelta = 0;
            }
         }

         Collision.drawNumber(graphics, scene.player.getPower(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 31, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
         Collision.drawNumber(graphics,
             scene.player.getPower() + ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).power
                 + powerDelta,
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 31,
             GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
         Collision.drawNumber(graphics, scene.player.getAgility(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 46, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
         // The predicted value picks its digit strip from the sign of the delta. A gain uses
         // higherDigits, a loss uses lowerDigits, and no change uses the normal strip. Agility,
         // defense and attack all follow this pattern.
         if (scene.player.getAgility() + agilityDelta > scene.player.getAgility()) {
            Collision.drawNumber(graphics, scene.player.getAgility() + agilityDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 46,
                this.higherDigits, this.higherDigits.getWidth() / 10, this.higherDigits.getHeight(), 20);
         } else if (scene.player.getAgility() + agilityDelta < scene.player.getAgility()) {
            Collision.drawNumber(graphics, scene.player.getAgility() + agilityDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 46,
                this.lowerDigits, this.lowerDigits.getWidth() / 10, this.lowerDigits.getHeight(), 20);
         } else {
            Collision.drawNumber(graphics, scene.player.getAgility() + agilityDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 46,
                GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
         }

         Collision.drawNumber(graphics, scene.player.getDefense(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 60, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
         if (scene.player.getDefense() + defenseDelta > scene.player.getDefense()) {
            Collision.drawNumber(graphics, scene.player.getDefense() + defenseDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 60,
                this.higherDigits, this.higherDigits.getWidth() / 10, this.higherDigits.getHeight(), 20);
         } else if (scene.player.getDefense() + defenseDelta < scene.player.getDefense()) {
            Collision.drawNumber(graphics, scene.player.getDefense() + defenseDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 60,
                this.lowerDigits, this.lowerDigits.getWidth() / 10, this.lowerDigits.getHeight(), 20);
         } else {
            Collision.drawNumber(graphics, scene.player.getDefense() + defenseDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 60,
                GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
         }

         Collision.drawNumber(graphics, scene.player.getAttack(),
             this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5, this.originY + 76, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
         if (scene.player.getAttack() + attackDelta > scene.player.getAttack()) {
            Collision.drawNumber(graphics, scene.player.getAttack() + attackDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 76,
                this.higherDigits, this.higherDigits.getWidth() / 10, this.higherDigits.getHeight(), 20);
         } else if (scene.player.getAttack() + attackDelta < scene.player.getAttack()) {
            Collision.drawNumber(graphics, scene.player.getAttack() + attackDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 76,
                this.lowerDigits, this.lowerDigits.getWidth() / 10, this.lowerDigits.getHeight(), 20);
         } else {
            Collision.drawNumber(graphics, scene.player.getAttack() + attackDelta,
                this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5 + this.arrowImage.getWidth(), this.originY + 76,
                GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
         }

         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 30, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 46, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 60, 20);
         graphics.drawImage(this.arrowImage, this.originX + 55 + this.statsImage.getWidth() + (110 - this.statsImage.getWidth()) / 2 - 5,
             this.originY + 76, 20);
         // An obtained value of 0 hides the item's name behind "未获得". The colour 16711680 is
         // 0xFF0000, red.
         if (((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).obtained == 0) {
            Screen.getInstance();
            drawOutlinedText(graphics, "未获得", Screen.getWidth() >> 1, this.originY + 176, 16711680, 16777215, 17);
         } else {
            Screen.getInstance();
            drawOutlinedText(graphics, ((ComposeEntry) scene.player.inventory.elementAt(this.selectedIndex)).name,
                Screen.getWidth() >> 1, this.originY + 176, 16711680, 16777215, 17);
         }

         drawOutlinedText(graphics, "铠甲", this.originX + 10 + 30,
             this.originY + 90 + (28 - Fonts.font.getHeight()) / 2, 16777215, 0, 17);
         drawOutlinedText(graphics, "头盔", this.originX + 10 + 30,
             this.originY + 118 + (28 - Fonts.font.getHeight()) / 2, 16777215, 0, 17);
         drawOutlinedText(graphics, "战靴", this.originX + 10 + 30,
             this.originY + 146 + (28 - Fonts.font.getHeight()) / 2, 16777215, 0, 17);
         // An equipped slot index of 0 or more picks a frame from the 33-frame equipment icon
         // sheet. An index of -1 leaves the box empty, with only the 14 × 14 outline drawn below
         // it.
         if (scene.player.armorSlot >= 0) {
            graphics.drawRegion(this.equipIcons,
                scene.player.armorSlot * this.equipIcons.getWidth() / 33, 0, this.equipIcons.getWidth() / 33,
                this.equipIcons.getHeight(), 0, this.originX + 10 + 50,
                this.originY + 90 + (28 - this.equipIcons.getHeight()) / 2, 20);
         }

         if (scene.player.helmetSlot >= 0) {
            graphics.drawRegion(this.equipIcons,
                scene.player.helmetSlot * this.equipIcons.getWidth() / 33, 0, this.equipIcons.getWidth() / 33,
                this.equipIcons.getHeight(), 0, this.originX + 10 + 50,
                this.originY + 118 + (28 - this.equipIcons.getHeight()) / 2, 20);
         }

         if (scene.player.bootsSlot >= 0) {
            graphics.drawRegion(this.equipIcons,
                scene.player.bootsSlot * this.equipIcons.getWidth() / 33, 0, this.equipIcons.getWidth() / 33,
                this.equipIcons.getHeight(), 0, this.originX + 10 + 50,
                this.originY + 146 + (28 - this.equipIcons.getHeight()) / 2, 20);
         }

         graphics.setColor(0);
         graphics.drawRect(this.originX + 10 + 50, this.originY + 90 + (28 - this.equipIcons.getHeight()) / 2, 14,
             14);
         graphics.drawRect(this.originX + 10 + 50, this.originY + 118 + (28 - this.equipIcons.getHeight()) / 2, 14,
             14);
         graphics.drawRect(this.originX + 10 + 50, this.originY + 146 + (28 - this.equipIcons.getHeight()) / 2, 14,
             14);
         graphics.setColor(highlightColor);
         // The list shows three 28-pixel rows. While selectedIndex is below 3, the highlight
         // follows it directly. After that, the highlight stays on the bottom row and the list
         // scrolls instead.
         graphics.fillRoundRect(this.originX + 94,
             this.originY + 92 + (this.selectedIndex < 3 ? this.selectedIndex : 2) * 28, 56, 24, 8, 8);

         // The first visible entry is 0 until selectedIndex reaches 3. From then on it is
         // selectedIndex - 2. For example, with selectedIndex 5 the rows show entries 3, 4 and 5,
         // and the highlight sits on 5.
         for (int row = 0; row < 3; ++row) {
            graphics.drawRegion(this.equipIcons, this.equipIcons.getWidth() / 33
                * ((this.selectedIndex < 3 ? 0 : this.selectedIndex - 2) + row), 0, this.equipIcons.getWidth() / 33, this.equipIcons.getHeight(),
                0, this.originX + 92 + 30,
                this.originY + 90 + row * 28 + (28 - this.equipIcons.getHeight()) / 2, 17);
         }

         // 滚动条
         graphics.setColor(113, 83, 49);
         graphics.fillRoundRect(this.originX + 159, this.originY + 93, 3, 71, 8, 8);
         graphics.drawRoundRect(this.originX + 159, this.originY + 93, 3, 71, 8, 8);
         graphics.setColor(251, 220, 151);
         // The thumb's offset is selectedIndex * 70 / size inside the 70-pixel track. For example,
         // with 10 items and index 4, it sits 28 pixels down and is 7 pixels tall.
         graphics.fillRoundRect(this.originX + 157, this.originY + 93 + this.selectedIndex * 70
             / scene.player.inventory.size(), 7, 70 / scene.player.inventory.size(), 8, 8);
         graphics.drawRoundRect(this.originX + 157, this.originY + 93 + this.selectedIndex * 70
             / scene.player.inventory.size(), 7, 70 / scene.player.inventory.size(), 8, 8);
         graphics.fillRoundRect(this.originX + 158, this.originY + 94 + this.selectedIndex * 70
                 / scene.player.inventory.size(), 5,
             70 / scene.player.inventory.size() - 2 <= 0 ? 0
                 : 70 / (scene.player.inventory.size() - 3) - 2,
             8, 8);
         graphics.drawRoundRect(this.originX + 158, this.originY + 94 + this.selectedIndex * 70
                 / scene.player.inventory.size(), 5,
             70 / scene.player.inventory.size() - 2 <= 0 ? 0
                 : 70 / (scene.player.inventory.size() - 3) - 2,
             8, 8);
         // The frames are drawn after their contents so that the borders overlap anything that
         // runs up to the edges.
         drawFrame(graphics, GameState.faceImage, this.originX + 10, this.originY + 28, 157, 62);
         drawFrame(graphics, GameState.faceImage, this.originX + 30, this.originY + 173, 117, 25);
         drawFrame(graphics, GameState.faceImage, this.originX + 10, this.originY + 90, 80, 28);
         drawFrame(graphics, GameState.faceImage, this.originX + 10, this.originY + 118, 80, 28);
         drawFrame(graphics, GameState.faceImage, this.originX + 10, this.originY + 146, 80, 28);
         drawFrame(graphics, GameState.faceImage, this.originX + 92, this.originY + 90, 60, 28);
         drawFrame(graphics, GameState.faceImage, this.originX + 92, this.originY + 118, 60, 28);
         drawFrame(graphics, GameState.faceImage, this.originX + 92, this.originY + 146, 60, 28);
         // This dialog logic matches the status tab's. The "是否装备" prompt appears while a choice is
         // pending, and the timed message replaces it once an answer has been given.
         if (!this.messageShown && this.confirmShown) {
            graphics.setColor(GameState.tick);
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
            drawFrame(graphics, GameState.faceImage, (Screen.getWidth() >> 1) - 50,
                (Screen.getHeight() >> 1) - 60, 100, 120);
         } else if (this.messageShown) {
            graphics.setColor(GameState.tick);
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
            drawFrame(graphics, GameState.faceImage, (Screen.getWidth() >> 1) - 50,
                (Screen.getHeight() >> 1) - 60, 100, 120);
            --this.messageTimer;
            if (this.messageTimer <= 0) {
               this.messageShown = false;
               this.confirmShown = false;
            }
         }
      } else if (this.tabNames[this.tabIndex].equals("技能")) {
         // The remaining tabs hand off entirely to their own painters.
         drawPanel(graphics, scene);
      } else if (this.tabNames[this.tabIndex].equals("道具")) {
         paintMenu(graphics, scene);
      } else if (this.tabNames[this.tabIndex].equals("材料")) {
         paintCategoryList(graphics,
             scene);
      } else if (this.tabNames[this.tabIndex].equals("任务")) {
         paintTypeList(graphics,
             scene);
      } else if (this.tabNames[this.tabIndex].equals("系统")) {
         paint(graphics,
             scene);
      }
   }
}
