package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CraftPanel {

    private int x;
    private int y;
    private ScrollText actionButton;
    private int selectedTab = 0;
    private int selectedIndex = 0;
    private boolean dialogOpen = false;
    private int craftCount = 0;
    private int craftTimer = 0;
    private boolean craftComplete = false;
    private int messageTimer = 0;

    private String[] extraItems = {"套装大礼包","地狱火兕","飞行葫芦","获取金钱","连升10级","获取技能点"};

    private Image iconImage;
    private Image coinImage;
    private Image goldImage;

    static int highlightColor = 0xc165f3;
    private int textColor = 0x00ffffff;

    // Draws the skill list (three visible rows out of seven), the point counters,
    // the scroll bar, the description box and the upgrade confirmation dialog.
    private void drawPanel(Graphics g, GameScene gm) 
    {
        g.setColor(highlightColor);
        // The highlight stays on the row of the selected skill, which is row min(selectedIndex,
        // 2), because the list scrolls once the selection passes the third row. For example,
        // selectedIndex 5 highlights row 2, and each row is 26 px tall.
        g.fillRoundRect(x + 13, y + 31 + (selectedIndex<3?selectedIndex:2) * 26, 142, 20, 8, 8);
        // Only three rows are drawn. The first visible skill is 0 while selectedIndex < 3, and
        // selectedIndex - 2 after that. For example, selectedIndex 5 shows skills 3, 4 and 5.
        for (int i = 0; i < 3; i++) 
        {
            // skillImage is a horizontal strip of 7 equal frames, one per skill. The source x is
            // (frameWidth) * skillIndex, so the strip must keep exactly 7 frames for this and the
            // loop bounds to line up.
            g.drawRegion(GameState.skillImage, GameState.skillImage.getWidth() / 7 * ((selectedIndex<3?0:selectedIndex - 2) + i), 0, GameState.skillImage.getWidth() / 7, GameState.skillImage.getHeight(), 0, this.x + 11 + 10, this.y + 28 + (25 - GameState.skillImage.getHeight()) / 2 + i * 26, 20);
            drawOutlinedText(g, skillNames[i + (selectedIndex<3?0:selectedIndex - 2)], this.x + 11 + 10+GameState.skillImage.getWidth()/7+40, this.y + 28 + (25 - Fonts.font.getHeight()) / 2 + i * 26, 0, 0xFFFFFF, 17);
            // The icon is cut from the right half of iconImage, top quarter, starting 1 px in.
            // Anchor 24 is TOP|RIGHT, so it is placed by its right edge.
            g.drawRegion(iconImage, 1 + iconImage.getWidth() / 2, 0, iconImage.getWidth() / 2, iconImage.getHeight() / 4, 0, this.x + 11 + 146 - 8, this.y + 28 + (25 - iconImage.getHeight() / 4) / 2 + i * 26, 24);
            // The switch is on the absolute skill index, not the row, so each row shows the level
            // of the skill actually drawn in it.
            switch(i + (selectedIndex<3?0:selectedIndex - 2))
            {
            	case 0:
            		// mapImage is a digit strip with 10 equal glyphs, so each glyph is width / 10
            		// wide. The number is right-anchored just left of the icon.
            		Collision.drawNumber(g, gm.player.level0, this.x + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.y + 28 + (25 - GameState.mapImage.getHeight()) / 2 + i * 26, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
            		break;
            		
            	case 1:
            		Collision.drawNumber(g, gm.player.level1, this.x + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.y + 28 + (25 - GameState.mapImage.getHeight()) / 2 + i * 26, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
            		break;
            		
            	case 2:
            		Collision.drawNumber(g, gm.player.level2, this.x + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.y + 28 + (25 - GameState.mapImage.getHeight()) / 2 + i * 26, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
            		break;
            		
            	case 3:
            		Collision.drawNumber(g, gm.player.level3, this.x + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.y + 28 + (25 - GameState.mapImage.getHeight()) / 2 + i * 26, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
            		break;
            		
            	case 4:
            		Collision.drawNumber(g, gm.player.level4, this.x + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.y + 28 + (25 - GameState.mapImage.getHeight()) / 2 + i * 26, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
            		break;
            		
            	case 5:
            		Collision.drawNumber(g, gm.player.level5, this.x + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.y + 28 + (25 - GameState.mapImage.getHeight()) / 2 + i * 26, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
            		break;
            		
            	case 6:
            		Collision.drawNumber(g, gm.player.level6, this.x + 11 + 146 - 8-iconImage.getWidth()/2 - 2, this.y + 28 + (25 - GameState.mapImage.getHeight()) / 2 + i * 26, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 24);
            		break;
            }
        }
        // cost of the next level of the selected skill
        switch(selectedIndex)
        {
	    	case 0:
	    		if(gm.player.level0<14)
	    			Collision.drawNumber(g,GameState.expTable[gm.player.level0], this.x + 11+ 77+coinImage.getWidth()+3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
	    		break;
	    		
	    	case 1:
	    		if(gm.player.level1<14)
	    			Collision.drawNumber(g,GameState.expTable[gm.player.level1], this.x + 11 + 77+coinImage.getWidth()+3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
	    		break;
	    		
	    	case 2:
	    		if(gm.player.level2<14)
	    			Collision.drawNumber(g,GameState.expTable[gm.player.level2], this.x + 11 + 77+coinImage.getWidth()+3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
	    		break;
	    		
	    	case 3:
	    		if(gm.player.level3<14)
	    			Collision.drawNumber(g,GameState.expTable[gm.player.level3], this.x + 11 + 77+coinImage.getWidth()+3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
	    		break;
	    		
	    	case 4:
	    		if(gm.player.level4<14)
	    			Collision.drawNumber(g,GameState.expTable[gm.player.level4], this.x + 11 + 77+coinImage.getWidth()+3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
	    		break;
	    		
	    	case 5:
	    		if(gm.player.level5<14)
	    			Collision.drawNumber(g,GameState.expTable[gm.player.level5], this.x + 11 + 77+coinImage.getWidth()+3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
	    		break;
	    		
	    	case 6:
	    		if(gm.player.level6<14)
	    			Collision.drawNumber(g,GameState.expTable[gm.player.level6], this.x + 11 + 77+coinImage.getWidth()+3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);
	    		break;
        }
        // Anchor 20 is TOP|LEFT. The skill point count is drawn right after goldImage, and the
        // next-level cost after coinImage at x + 88.
        g.drawImage(goldImage, this.x + 11, this.y + 110,20);
        g.drawImage(coinImage, this.x + 11+77, this.y + 112,20);
        Collision.drawNumber(g, gm.player.skillPoints, this.x + 11 + goldImage.getWidth() + 3, this.y + 112, GameState.mapImage, GameState.mapImage.getWidth() / 10, GameState.mapImage.getHeight(), 20);

        // scroll bar
		g.setColor(0x715331);
		g.fillRoundRect(x + 159, y + 28, 3, 71, 8, 8);
		g.drawRoundRect(x + 159 , y + 28, 3, 71, 8, 8);
		g.setColor(0xfbdc97);
		// The scroll bar track is 71 px and the thumb moves 70 / 7 = 10 px per skill. At
		// selectedIndex 6 the thumb sits at offset 60, and its 10 px height ends at 70, inside the
		// track.
		g.fillRoundRect(x + 158 , y + 28 + selectedIndex * (70 / 7), 5, 10, 8, 8);
		g.drawRoundRect(x + 158, y + 28 + selectedIndex * (70 / 7), 5, 10, 8, 8);
		g.fillRoundRect(x + 159, y + 30 + selectedIndex * (70 / 7), 3, 8, 8, 8);
		g.drawRoundRect(x + 159, y + 30 + selectedIndex * (70 / 7), 3, 8, 8, 8);
	    // The description box is built lazily. Setting actionButton to null elsewhere forces it to
	    // be rebuilt with the text of the current skill. On the frame it is rebuilt it is only
	    // created and set up, not painted; painting starts on the next frame.
	    if(actionButton!=null)
	    {
	    	actionButton.paint(g, true);
	    }
	    else
	    {
	    	actionButton = new ScrollText(x + 25, y + 135, 126, 52);
    		actionButton.setText(skillDescriptions[selectedIndex]);
    		actionButton.setFont(Fonts.font);
    		actionButton.setColor(textColor);
	    }

        // Frames are drawn after the rows and the box so their borders sit on top of the content.
        drawFrame(g, GameState.faceImage, this.x + 11, this.y + 28, 146, 25);
        drawFrame(g, GameState.faceImage, this.x + 11, this.y + 54, 146, 25);
        drawFrame(g, GameState.faceImage, this.x + 11, this.y + 80, 146, 25);
        drawFrame(g, GameState.faceImage, this.x + 11, this.y + 128, 156, 66);
        // The dialog has two states. With dialogOpen and not craftComplete it asks for
        // confirmation; once craftComplete is set it shows the result held in
        // GameState.pendingText.
        if (dialogOpen && !craftComplete)
        {
            // upgrade confirmation
            g.setColor(GameState.tick);
            // The fill is 96x116, 2 px inside the 100x120 frame drawn below, so the frame border
            // stays visible around it.
            g.fillRect((Screen.getInstance().getWidth() >> 1) - 48, (Screen.getInstance().getHeight() >> 1) - 58, 96, 116);
            drawOutlinedText(g, "是否升级", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, 17);
            // Anchors 68 and 72 are BOTTOM|LEFT and BOTTOM|RIGHT, so the two choices hug the lower
            // corners of the dialog.
            drawOutlinedText(g, "是", (Screen.getInstance().getWidth() >> 1) - 50 + 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 68);
            drawOutlinedText(g, "否", (Screen.getInstance().getWidth() >> 1) + 50 - 15, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 72);
            drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
        }
        else if (dialogOpen && craftComplete)
        {
            // result message, closes itself when the timer runs out
            g.setColor(GameState.tick);
            g.fillRect((Screen.getInstance().getWidth() >> 1) - 48, (Screen.getInstance().getHeight() >> 1) - 58, 96, 116);

            drawOutlinedText(g, GameState.pendingText, Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) - Fonts.font.getHeight() / 2, 0, 0xffffff, 17);
            drawOutlinedText(g, "确定", Screen.getInstance().getWidth() >> 1, (Screen.getInstance().getHeight() >> 1) + 60 - 8, 0, 0xffffff, 65);

            drawFrame(g, GameState.faceImage, (Screen.getInstance().getWidth() >> 1) - 50, (Screen.getInstance().getHeight() >> 1) - 60, 100, 120);
            
            // messageTimer is counted down once per paint, so the result message closes itself
            // about 20 frames after it is set in handleInput2. Closing it with a key first skips
            // the rest of the countdown.
            if (--messageTimer <= 0) 
            {
                craftComplete = false;
                dialogOpen = false;
            }
        }
    }

    /**
     * Handles keys for the panel. Only one key is handled per call, in the order of the else-if
     * chain. Moving the selection is ignored while the dialog is open.
     */
    private void handleInput2(GameScene gm) 
    {
        // previous skill
        if(Screen.getInstance().isPressed(4100))
        {
        	if (!dialogOpen) 
            {
        		// The selection wraps within 0..6, so moving up from the first skill goes to the
        		// last.
        		selectedIndex--;
                if (selectedIndex < 0) 
                    selectedIndex = 6;
                // Clearing actionButton makes drawPanel rebuild the description for the new skill.
                actionButton = null;
            }
        }
        // next skill
        else if(Screen.getInstance().isPressed(8448))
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
        else if(Screen.getInstance().isPressed(65568))
        {
        	
        	// The first confirm press only opens the dialog. The return keeps the same press from
        	// also performing the upgrade.
        	if (!dialogOpen)
        	{
                dialogOpen = true;
                return;
            }
            
            if (!craftComplete) 
            {
            	switch(selectedIndex)
            	{
            		case 0:
            			if(gm.player.level0<14)
            			{
	            			// The check compares skill points against the full cost in expTable.
	            			// The amount taken is only the part not yet covered by that skill's
	            			// exp, so exp already gained lowers the charge. For example, a cost of
	            			// 50 with exp 20 needs 50 points available but takes 30.
	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level0])
	            			{
	            				int need = GameState.expTable[gm.player.level0] - gm.player.exp0;
	            				// Adding need brings exp exactly up to expTable[level] before
	            				// upgradeSkill0 is called.
	            				gm.player.exp0 += need;
	            				gm.player.skillPoints -= need;
	            				gm.player.upgradeSkill0();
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
            			if(gm.player.level1<14)
            			{
	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level1])
	            			{
	            				int need = GameState.expTable[gm.player.level1] - gm.player.exp1;
	            				gm.player.exp1 += need;
	            				gm.player.skillPoints -= need;
	            				gm.player.upgradeSkill1();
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
            			if(gm.player.level2<14)
            			{
	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level2])
	            			{
	            				int need = GameState.expTable[gm.player.level2] - gm.player.exp2;
	            				gm.player.exp2 += need;
	            				gm.player.skillPoints -= need;
	            				gm.player.upgradeSkill2();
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
            			if(gm.player.level3<14)
            			{
	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level3])
	            			{
	            				int need = GameState.expTable[gm.player.level3] - gm.player.exp3;
	            				gm.player.exp3 += need;
	            				gm.player.skillPoints -= need;
	            				gm.player.upgradeSkill3();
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
            			if(gm.player.level4<14)
            			{
	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level4])
	            			{
	            				int need = GameState.expTable[gm.player.level4] - gm.player.exp4;
	            				gm.player.exp4 += need;
	            				gm.player.skillPoints -= need;
	            				gm.player.upgradeSkill4();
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
            			if(gm.player.level5<14)
            			{
	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level5])
	            			{
	            				int need = GameState.expTable[gm.player.level5] - gm.player.exp5;
	            				gm.player.exp5 += need;
	            				gm.player.skillPoints -= need;
	            				gm.player.upgradeSkill5();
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
            			if(gm.player.level6<14)
            			{
	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level6])
	            			{
	            				int need = GameState.expTable[gm.player.level6] - gm.player.exp6;
	            				gm.player.exp6 += need;
	            				gm.player.skillPoints -= need;
	            				gm.player.upgradeSkill6();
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
            	// Any outcome, whether success, not enough points or level already maxed, switches
            	// the dialog to the result message and starts its 20-frame countdown.
            	craftComplete = true;
                messageTimer = 20;
                return;
            }
           
            // A confirm press while the result message is showing closes the whole dialog at once.
            craftComplete = false;
            dialogOpen = false;
        }
        // second confirm key, same as above
        else if(Screen.getInstance().isPressed(131072))
        {
        	 // This key behaves the same as the confirm key above, and the two branches must be
        	 // kept in step when either one changes.
        	 if (!dialogOpen)
        	 {
                dialogOpen = true;
                return;
            }
            
            if (!craftComplete) 
            {
            	 switch(selectedIndex)
             	{
             		case 0:
             			if(gm.player.level0<14)
             			{
 	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level0])
 	            			{
 	            				int need = GameState.expTable[gm.player.level0] - gm.player.exp0;
 	            				gm.player.exp0 += need;
 	            				gm.player.skillPoints -= need;
 	            				gm.player.upgradeSkill0();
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
             			if(gm.player.level1<14)
             			{
 	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level1])
 	            			{
 	            				int need = GameState.expTable[gm.player.level1] - gm.player.exp1;
 	            				gm.player.exp1 += need;
 	            				gm.player.skillPoints -= need;
 	            				gm.player.upgradeSkill1();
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
             			if(gm.player.level2<14)
             			{
 	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level2])
 	            			{
 	            				int need = GameState.expTable[gm.player.level2] - gm.player.exp2;
 	            				gm.player.exp2 += need;
 	            				gm.player.skillPoints -= need;
 	            				gm.player.upgradeSkill2();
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
             			if(gm.player.level3<14)
             			{
 	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level3])
 	            			{
 	            				int need = GameState.expTable[gm.player.level3] - gm.player.exp3;
 	            				gm.player.exp3 += need;
 	            				gm.player.skillPoints -= need;
 	            				gm.player.upgradeSkill3();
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
             			if(gm.player.level4<14)
             			{
 	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level4])
 	            			{
 	            				int need = GameState.expTable[gm.player.level4] - gm.player.exp4;
 	            				gm.player.exp4 += need;
 	            				gm.player.skillPoints -= need;
 	            				gm.player.upgradeSkill4();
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
             			if(gm.player.level5<14)
             			{
 	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level5])
 	            			{
 	            				int need = GameState.expTable[gm.player.level5] - gm.player.exp5;
 	            				gm.player.exp5 += need;
 	            				gm.player.skillPoints -= need;
 	            				gm.player.upgradeSkill5();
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
             			if(gm.player.level6<14)
             			{
 	            			if(gm.player.skillPoints>=GameState.expTable[gm.player.level6])
 	            			{
 	            				int need = GameState.expTable[gm.player.level6] - gm.player.exp6;
 	            				gm.player.exp6 += need;
 	            				gm.player.skillPoints -= need;
 	            				gm.player.upgradeSkill6();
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
            	// As in the first confirm branch, every result is shown for 20 frames.
            	craftComplete = true;
                messageTimer = 20;
                return;
            }
           
                craftComplete = false;
                dialogOpen = false;
            
        }
        // back: leave the panel, or close the dialog
        else if(Screen.getInstance().isPressed(262144))
        {
        	// With no dialog open, back leaves the panel. It resets all panel state and the shared
        	// GameState flags, so the panel starts again at the first skill next time.
        	if (!dialogOpen)
        	{
                selectedTab = 0;
                selectedIndex = 0;
                dialogOpen = false;
                craftCount = 0;
                craftTimer = 0;
                craftComplete = false;
                messageTimer = 0;
                actionButton = null;
                GameState.inBattle = false;
                GameState.dialogOpen = false;
                // The start music is restarted only when music is enabled in MainMenuScreen.
                if (MainMenuScreen.musicOn)
    			{
    				Screen.getInstance().playMusic(GameState.startMusicPath, -1);
    				return;
    			}
            }
            else
            {
            	// Back from the confirmation closes it without upgrading. Back from the result
            	// message also closes it, clearing craftComplete first.
            	if(!craftComplete)
            	{
            		dialogOpen = false;
            		return;
            	}
            	craftComplete = false;
                dialogOpen = false;
            }
        }
    }
}
