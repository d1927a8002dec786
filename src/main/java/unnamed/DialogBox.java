/*
 * Draws and drives three overlays that take turns on screen: a speaker dialog with a portrait and
 * a name tab over a scrolling text panel, a centered choice menu, and a centered timed message.
 * show, showMenu and showList each set the visible, menuMode and listMode flags, and paint and
 * handleKey each run at most one branch based on them. Results go back through public flags:
 * cancelled when a dialog is closed, resultReady with getSelected for a menu choice, and listMode
 * returning to false when a message ends. clear resets the first two flags. Every box is drawn by
 * drawFrame, which tiles GameState.panelImage and stamps GameState.cornerImage into the corners.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DialogBox {

    /**
     * Scrolling text area for the dialog body or the message. show and showList rebuild it, and
     * hide drops it.
     */
    private ScrollText panel;

    /**
     * Set while the speaker dialog is up. paint and handleKey test it together with menuMode and
     * listMode.
     */
    private boolean visible;

    /**
     * Taken from show's isRight. When set, the portrait goes near the right edge and the name tab
     * at the left; otherwise the sides are swapped.
     */
    private boolean mirrored;

    /**
     * Holds the dialog body after show but the message text after showList. For dialogType 1,
     * paint draws it directly.
     */
    private String title;

    /**
     * Portrait animation. It is null when no portrait was chosen or loading failed, and paint
     * checks for that.
     */
    private AnimationPlayer icon;

    /**
     * Speaker name drawn in the tab. textWidth and textHeight hold its measured size in
     * Fonts.font.
     */
    private String text;

    private int textWidth;

    private int textHeight;

    /**
     * Menu labels. menuValues holds, at the same index, the value getSelected returns for each
     * label.
     */
    private String menuItems[];

    private int menuValues[];

    private String menuTitle;

    /**
     * Count passed to showMenu. It only sets the menu height; paint and handleKey iterate over
     * menuItems.length.
     */
    private byte itemCount;

    /**
     * Highlighted menu row, kept within 0..menuItems.length-1 by the wrap-around in handleKey.
     */
    private int selectedIndex;

    private int selectedValue;

    private boolean menuMode;

    /**
     * Box rectangle in screen pixels. Each show method overwrites it.
     */
    private int left;

    private int top;

    private int width;

    private int height;

    /**
     * Row height for the menu and the message: the font height, but at least 20.
     */
    private int lineHeight;

    /**
     * Number of paint calls left before a message closes itself. showList starts it at 30.
     */
    private int frameTimer;

    /**
     * A value of 0 makes showList word-wrap the text into lines. paint draws title as a single
     * string for 1 and draws lines for any other value.
     */
    private int dialogType;

    private String lines[];

    /**
     * Set when a menu row is confirmed. It stays set until clear or the next showMenu.
     */
    public boolean resultReady;

    public boolean listMode;

    /**
     * Set when key 65568 closes the dialog after its text has reached the end.
     */
    public boolean cancelled;

    /**
     * Opens the portrait dialog. txt is the scrolling body, speakerName is the name shown in the
     * tab above it and also picks the portrait, and portraitFile names a fallback animation file. The
     * box height is always 60 and h is not used.
     */
    public final void show(int x, int inTop, int w, int h, String txt, int isRight, String portraitFile, String speakerName) {
        if (panel != null)
            panel = null;
        // The body panel is inset 12 px on each side and starts 2 px below top inside the 60-px
        // box, so a 240-wide box gives a 216x56 text area.
        panel = new ScrollText(12, inTop + 2, w - 24, 56);
        panel.setText(txt);
        panel.setColor(0xffffff);
        text = speakerName;
        // Measured once here so paint can size the name tab as textWidth + 30 by textHeight + 10.
        textWidth = Fonts.font.stringWidth(speakerName);
        textHeight = Fonts.font.getHeight();
        // The dialog always starts at x 0; only its top and width come from the caller.
        left = 0;
        top = inTop;
        width = w;
        height = 60;
        visible = true;
        menuMode = false;
        listMode = false;
        cancelled = false;
        title = txt;
        if (isRight == 0)
            mirrored = false;
        else
            mirrored = true;
        // Cleared first, so an early return or a failed load shows no portrait from the earlier
        // dialog.
        icon = null;
        try {
            // Four fixed name endings map to built-in portraits and return before portraitFile is
            // read.
            if (speakerName.endsWith("\u5415\u6d1e\u5BBE")) {
                icon = new AnimationPlayer("/roleAndMap/tx-1.ani", "/roleAndMap/");
                return;
            }
            if (speakerName.endsWith("\u674E\u81EA\u6210")) {
                icon = new AnimationPlayer("/roleAndMap/tx-2.ani", "/roleAndMap/");
                return;
            }
            if (speakerName.endsWith("\u9648\u5706\u5706")) {
                icon = new AnimationPlayer("/roleAndMap/tx-3.ani", "/roleAndMap/");
                return;
            }
            if (speakerName.endsWith("\u960e\u738b")) {
                icon = new AnimationPlayer("/roleAndMap/tx-4.ani", "/roleAndMap/");
                return;
            }
            // A portraitFile of one character or less leaves the portrait null, which paint skips.
            // "xml" and everything after it are replaced, so "hero.xml" loads
            // "/roleAndMap/hero.ani". Load failures are printed and also leave icon null. A null
            // portraitFile throws here and is caught below.
            if (portraitFile.length() > 1) {
                int dot = portraitFile.indexOf("xml");
                if (dot != -1)
                    portraitFile = portraitFile.substring(0, dot) + "ani";
                try {
                    icon = new AnimationPlayer("/roleAndMap/" + portraitFile, "/roleAndMap/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * True while the dialog, the choice menu or the message list is up.
     */
    public final boolean isOpen() {
        return visible || menuMode || listMode;
    }

    /**
     * Forgets a dismissed dialog or a made choice once the script has read it.
     */
    public final void clear() {
        cancelled = false;
        resultReady = false;
    }

    public final void hide() {
        // Drops the panel and releases the portrait but leaves the mode flags as they are. The
        // dialog itself closes when handleKey clears visible.
        panel = null;
        if (icon != null)
            icon.release();
        icon = null;
    }

    /**
     * Builds a centered menu with one title row plus one row per item, each lineHeight high. With
     * a 16-px font and 3 items, lineHeight becomes 20 and height 80. On a 240x320 screen with w
     * 160, the box lands at left 40 and top (320-80-20)/2 = 110. The highlight returns to the
     * first row.
     */
    public final void showMenu(String options[], int count, int values[], String title, int w) {
        menuItems = options;
        itemCount = (byte) count;
        menuValues = values;
        menuTitle = title;
        lineHeight = Fonts.font.getHeight();
        if (lineHeight <= 20)
            lineHeight = 20;
        height = lineHeight * (itemCount + 1);
        width = w;
        // An extra lineHeight is subtracted before halving, which lifts the box half a row above
        // center.
        top = (Screen.getHeight() - height - lineHeight) / 2;
        left = (Screen.getWidth() - w) / 2;
        menuMode = true;
        visible = false;
        listMode = false;
        resultReady = false;
        selectedIndex = 0;
    }

    /**
     * Opens a centered message that ends after 30 paint calls or on key 65568 in handleKey. For
     * dialogType 0 the text is broken into lines that fit within w - 5 pixels. The ScrollText
     * panel is also built and filled, but paint does not draw it in this mode.
     */
    public final void showList(int w, int h, String text, int type) {
        dialogType = type;
        visible = false;
        menuMode = false;
        listMode = true;
        width = w;
        height = h;
        title = null;
        title = text;
        frameTimer = 30;
        lineHeight = Fonts.font.getHeight();
        if (lineHeight <= 20)
            lineHeight = 20;
        if (dialogType == 0) {
            lines = null;
            // Lines break at any character, not at spaces. A maxWidth of 0 or less leaves lines
            // null, and null or empty text gives one empty line.
            int maxWidth = w - 5;
            String wordWrap[];
            if (maxWidth <= 0) {
                wordWrap = null;
            } else
            if (text == null || text.equals("")) {
                wordWrap = (new String[] {
                    ""
                });
            } else {
                wordWrap = null;
                StringBuffer line = new StringBuffer("");
                // Each character is appended and the line measured. On overflow, the character is
                // removed, the line is stored and i-- re-reads that character as the start of the
                // next line. With a limit of 5 characters, 12 characters give lines of 5, 5 and 2.
                for (int i = 0; i < text.length(); i++) {
                    line.append(text.charAt(i));
                    if (Fonts.font.stringWidth(line.toString()) > maxWidth) {
                        line.deleteCharAt(line.length() - 1);
                        if (wordWrap == null) {
                            wordWrap = new String[1];
                        } else {
                            // The array grows by one element per stored line, copying the earlier
                            // lines across.
                            String newWordWrap[] = new String[wordWrap.length + 1];
                            System.arraycopy(wordWrap, 0, newWordWrap, 0, wordWrap.length);
                            wordWrap = newWordWrap;
                        }
                        wordWrap[wordWrap.length - 1] = line.toString();
                        line.delete(0, line.length());
                        i--;
                    }
                }
                // Stores the last partial line, which never overflowed.
                if (line.length() > 0) {
                    if (wordWrap == null) {
                        wordWrap = new String[1];
                    } else {
                        String newWordWrap[] = new String[wordWrap.length + 1];
                        System.arraycopy(wordWrap, 0, newWordWrap, 0, wordWrap.length);
                        wordWrap = newWordWrap;
                    }
                    wordWrap[wordWrap.length - 1] = line.toString();
                }
            }
            lines = wordWrap;
        }
        if (panel != null)
            panel = null;
        // Centers the panel on screen with a 3-px inset on every side. The subtraction binds
        // tighter than >>, so the difference is halved.
        panel = new ScrollText((Screen.getWidth() - w >> 1) + 3, (Screen.getHeight() - h >> 1) + 3, w - 6, h - 6);
        panel.setText(text);
        panel.setColor(0xffffff);
    }

    public final void paint(Graphics g) {
        g.setFont(Fonts.font);
        g.setFont(Fonts.font);
        if (visible && !menuMode && !listMode) {
            if (mirrored) {
                if (icon != null)
                    icon.draw(g, 0, Screen.getWidth() - 5 - 40, top, false);
                drawFrame(g, GameState.cornerImage, left, top - textHeight - 10, textWidth + 30, textHeight + 10);
                g.setColor(0xffffff);
                // Four white copies offset by one pixel, then a black copy on top, outline the
                // name. Anchor 65 is HCENTER | BASELINE, centered in the tab.
                g.drawString(text, left + (textWidth + 30) / 2 + 1, top - 8, 65);
                g.drawString(text, left + (textWidth + 30) / 2 - 1, top - 8, 65);
                g.drawString(text, left + (textWidth + 30) / 2, top - 8 + 1, 65);
                g.drawString(text, left + (textWidth + 30) / 2, top - 8 - 1, 65);
                g.setColor(0);
                g.drawString(text, left + (textWidth + 30) / 2, top - 8, 65);
            } else {
                if (icon != null)
                    icon.draw(g, 0, 65, top, false);
                // Unmirrored case: the tab is aligned to the right screen edge and the portrait is
                // drawn at x 65.
                drawFrame(g, GameState.cornerImage, Screen.getWidth() - textWidth - 30, top - textHeight - 10, textWidth + 30, textHeight + 10);
                g.setColor(0xffffff);
                g.drawString(text, Screen.getWidth() - (textWidth + 30) / 2 + 1, top - 8, 65);
                g.drawString(text, Screen.getWidth() - (textWidth + 30) / 2 - 1, top - 8, 65);
                g.drawString(text, Screen.getWidth() - (textWidth + 30) / 2, top - 8 + 1, 65);
                g.drawString(text, Screen.getWidth() - (textWidth + 30) / 2, top - 8 - 1, 65);
                g.setColor(0);
                g.drawString(text, Screen.getWidth() - (textWidth + 30) / 2, top - 8, 65);
            }
            // The portrait advances one frame per paint, after it is drawn.
            if (icon != null)
                icon.nextFrame(0);
            // The body box is drawn after the portrait, so it covers any part of the portrait that
            // overlaps it.
            drawFrame(g, GameState.cornerImage, left, top, width, height);
            panel.paint(g, false);
        } else
        if (menuMode && !visible && !listMode) {
            g.setFont(Fonts.font);
            drawFrame(g, GameState.cornerImage, left, top, width, height);
            g.setColor(0xffffff);
            // The title is centered in the first row; anchor 17 is HCENTER | TOP.
            g.drawString(menuTitle, Screen.getWidth() >> 1, top + lineHeight / 2, 17);
            for (int i = 0; i < menuItems.length; i++) {
                if (selectedIndex == i) {
                    // The selected row uses the highlight colour 203,208,9, and the rounded
                    // rectangle below also frames it.
                    g.setColor(203, 208, 9);
                } else {
                    g.setColor(0xffffff);
                }
                g.drawString(menuItems[i], Screen.getWidth() >> 1, top + lineHeight / 2 + lineHeight * (i + 1), 17);
            }

            g.setColor(203, 208, 9);
            // The highlight is width - 10 wide and centered, and its top matches the text top of
            // the selected row.
            g.drawRoundRect((Screen.getWidth() >> 1) - (width - 10) / 2, top + lineHeight / 2 + lineHeight * (selectedIndex + 1), width - 10, lineHeight, 8, 8);
        } else
        if (!menuMode && !visible && listMode) {
            // The message box is centered, then raised by a sixth of the screen height. The text
            // below uses the same offset.
            drawFrame(g, GameState.cornerImage, Screen.getWidth() - width >> 1, (Screen.getHeight() - height >> 1) - Screen.getHeight() / 6, width, height);
            if (dialogType == 1)
            {
                g.setColor(GameState.outlineColor);
                // The text is drawn at four one-pixel offsets in GameState.outlineColor, then in
                // white on top.
                g.drawString(title, (Screen.getWidth() / 2) + 1, (Screen.getHeight() / 2) - lineHeight / 2 - Screen.getHeight() / 6, 17);
                g.drawString(title, (Screen.getWidth() / 2) - 1, (Screen.getHeight() / 2) - lineHeight / 2 - Screen.getHeight() / 6, 17);
                g.drawString(title, (Screen.getWidth() / 2), (Screen.getHeight() / 2) - lineHeight / 2 + 1 - Screen.getHeight() / 6, 17);
                g.drawString(title, (Screen.getWidth() / 2), (Screen.getHeight() / 2) - lineHeight / 2 - 1 - Screen.getHeight() / 6, 17);
                g.setColor(0xffffff);
                g.drawString(title, (Screen.getWidth() / 2), (Screen.getHeight() / 2) - lineHeight / 2 - Screen.getHeight() / 6, 17);
                
            } else
            {
                for (int i = 0; i < lines.length; i++) {
                    g.setColor(GameState.outlineColor);
                    // Lines are spaced at font height + 1, starting lines.length / 2 font heights
                    // above the centered row. Because of integer division, 3 lines start one font
                    // height up, the same as 2.
                    g.drawString(lines[i], (Screen.getWidth() / 2) + 1, (Screen.getHeight() / 2) - lineHeight / 2 - lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - Screen.getHeight() / 6, 17);
                    g.drawString(lines[i], (Screen.getWidth() / 2) - 1, (Screen.getHeight() / 2) - lineHeight / 2 - lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - Screen.getHeight() / 6, 17);
                    g.drawString(lines[i], (Screen.getWidth() / 2), (Screen.getHeight() / 2) - lineHeight / 2 - lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i + 1 - Screen.getHeight() / 6, 17);
                    g.drawString(lines[i], (Screen.getWidth() / 2), (Screen.getHeight() / 2) - lineHeight / 2 - lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - 1 - Screen.getHeight() / 6, 17);
                    g.setColor(0xffffff);
                    g.drawString(lines[i], (Screen.getWidth() / 2), (Screen.getHeight() / 2) - lineHeight / 2 - lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - Screen.getHeight() / 6, 17);
                }

            }
            // The countdown runs only inside paint, so a message lasts 30 paint calls unless a key
            // dismisses it.
            frameTimer--;
            if (frameTimer <= 0)
                listMode = false;
        }
    }

    /**
     * Reads key state from Screen and updates the mode paint would draw. In the dialog, keys 8448
     * and 4100 set the panel's scrollDir to -2 and -1, and it is 0 when none of the three keys
     * reports pressed. In the menu, those keys move the selection with wrap-around and 65568
     * confirms it.
     */
    public final void handleKey() {
        if (visible && !menuMode && !listMode) {
            if (Screen.getInstance().isKeyPressed(8448)) {
                panel.scrollDir = -2;
            } else if (Screen.getInstance().isKeyPressed(4100)) {
                panel.scrollDir = -1;
            } else if (Screen.getInstance().isKeyPressed(65568)) {
                // Key 65568 scrolls like key 8448 while text remains. It closes the dialog only
                // once isAtEnd is true, and then sets cancelled.
                if (!panel.isAtEnd()) {
                    panel.scrollDir = -2;
                } else {
                    cancelled = true;
                    visible = false;
                    menuMode = false;
                }
            } else {
                panel.scrollDir = 0;
            }
        } else if (menuMode && !visible && !listMode) {
            if (Screen.getInstance().isKeyPressed(8448)) {
                selectedIndex++;
                // Wraps from the last row to the first: with 3 items, index 2 goes to 0.
                if (selectedIndex >= menuItems.length) {
                    selectedIndex = 0;
                    return;
                }
            }
            else if (Screen.getInstance().isKeyPressed(4100)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = menuItems.length - 1;
                    return;
                }
            } else if (Screen.getInstance().isKeyPressed(65568)) {
                // Stores the value paired with the row, not its index. getSelected returns it once
                // resultReady is set.
                selectedValue = menuValues[selectedIndex];
                resultReady = true;
                visible = false;
                menuMode = false;
            }
        } else
        if (!menuMode && !visible && listMode)
            if (dialogType == 1)
            {
               if(Screen.getInstance().isKeyPressed(65568))
	     	{
	     		listMode = false;
	     		// Zeroing frameTimer leaves the same state a timed-out message ends in.
	     		frameTimer = 0;
	     		return;
	     	}
            } else if (Screen.getInstance().isKeyPressed(65568)) {
                listMode = false;
                frameTimer = 0;
                return;
            } else if (Screen.getInstance().isKeyPressed(8448)) {
                panel.scrollDir = -2;
            } else if (Screen.getInstance().isKeyPressed(4100)) {
                panel.scrollDir = -1;
            }
    
    }
    public final int getSelected() {
        // Meaningful only after resultReady is set; before the first confirmation it returns 0.
        return selectedValue;
    }

    //复杂的边框修饰边
    private static void drawFrame(Graphics graphics, final Image img, int left, int top, int width,
                                 int height) {
        // Restrict drawing to the frame area
        graphics.setClip(left, top, width, height);
        // Tile the panel image to fill the frame area
        int tilesX = width / GameState.panelImage.getWidth() + 1;
        // One extra tile per axis covers the remainder, and the clip trims the overflow. A 100-px
        // frame over 32-px tiles uses 4 columns.
        int tilesY = height / GameState.panelImage.getHeight() + 1;
        for (int tx = 0; tx < tilesX; tx++) {
            for (int ty = 0; ty < tilesY; ty++) {
                graphics.drawImage(GameState.panelImage,
                    left + tx * GameState.panelImage.getWidth(),
                    top + ty * GameState.panelImage.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
            }
        }
        // Border outline
        graphics.setColor(0x061313);
        // A dark outer line runs at the edge and a light inner line one pixel inside it.
        graphics.drawRect(left, top, width - 1, height - 1);
        graphics.setColor(0xFBBD6A);
        graphics.drawRect(left + 1, top + 1, width - 3, height - 3);
        // One corner image serves all four corners. It is drawn unrotated at top-left, and rotated
        // 90, 180 and 270 degrees into the top-right, bottom-right and bottom-left corners.
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_NONE, left, top, Graphics.TOP
                | Graphics.LEFT);
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, left + width, top,
                Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT180, left + width, top
                + height, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, left, top + height,
                Graphics.BOTTOM | Graphics.LEFT);
        // Restores a full-screen clip so later drawing is not confined to this frame.
        graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
    }

}
