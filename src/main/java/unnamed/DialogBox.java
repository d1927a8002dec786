package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One box with three exclusive modes, selected by visible, menuMode and listMode: a portrait
 * dialog, a centred choice menu and a timed message list. paint and handleKey each act only on the
 * exact flag combination of one mode.
 */
public final class DialogBox {

    private ScrollText panel;

    private boolean visible;

    private boolean mirrored;

    private String title;

    private AnimationPlayer icon;

    private String text;

    private int textWidth;

    private int textHeight;

    private String menuItems[];

    private int menuValues[];

    private String menuTitle;

    private byte itemCount;

    private int selectedIndex;

    private int selectedValue;

    private boolean menuMode;

    private int left;

    private int top;

    private int width;

    private int height;

    private int lineHeight;

    private int frameTimer;

    private int dialogType;

    private String lines[];

    public boolean resultReady;

    public boolean listMode;

    public boolean cancelled;

    /**
     * Opens the portrait dialog. txt is the scrolling body, portraitAni is the name shown in the
     * tab above it and also picks the portrait, and realName names a fallback animation file. The
     * box height is always 60 and h is not used.
     */
    public final void show(int x, int inTop, int w, int h, String txt, int isRight, String realName, String portraitAni) {
        if (panel != null)
            panel = null;
        panel = new ScrollText(12, inTop + 2, w - 24, 56);
        panel.setText(txt);
        panel.setColor(0xffffff);
        // The name tab is sized from this width plus 30 pixels of margin.
        text = portraitAni;
        textWidth = Fonts.font.stringWidth(portraitAni);
        textHeight = Fonts.font.getHeight();
        left = 0;
        top = inTop;
        width = w;
        height = 60;
        visible = true;
        menuMode = false;
        listMode = false;
        cancelled = false;
        title = txt;
        // Any nonzero isRight puts the portrait on the right edge and the name tab on the left.
        if (isRight == 0)
            mirrored = false;
        else
            mirrored = true;
        icon = null;
        try {
            // Four fixed name endings map to built-in portraits and return before realName is
            // read.
            if (portraitAni.endsWith("\u5415\u6d1e\u5BBE")) {
                icon = new AnimationPlayer("/roleAndMap/tx-1.ani", "/roleAndMap/");
                return;
            }
            if (portraitAni.endsWith("\u674E\u81EA\u6210")) {
                icon = new AnimationPlayer("/roleAndMap/tx-2.ani", "/roleAndMap/");
                return;
            }
            if (portraitAni.endsWith("\u9648\u5706\u5706")) {
                icon = new AnimationPlayer("/roleAndMap/tx-3.ani", "/roleAndMap/");
                return;
            }
            if (portraitAni.endsWith("\u960e\u738b")) {
                icon = new AnimationPlayer("/roleAndMap/tx-4.ani", "/roleAndMap/");
                return;
            }
            // A realName of one character or less leaves the portrait null, which paint skips.
            // "xml" and everything after it are replaced, so "hero.xml" loads
            // "/roleAndMap/hero.ani". Load failures are printed and also leave icon null. A null
            // realName throws here and is caught below.
            if (realName.length() > 1) {
                int dot = realName.indexOf("xml");
                if (dot != -1)
                    realName = realName.substring(0, dot) + "ani";
                try {
                    icon = new AnimationPlayer("/roleAndMap/" + realName, "/roleAndMap/");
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

    /**
     * Drops the body panel and releases the portrait; the mode flags are left unchanged.
     */
    public final void hide() {
        panel = null;
        if (icon != null)
            icon.release();
        icon = null;
    }

    /**
     * Line height is at least 20, and the extra row holds the title. So 3 items at 20 pixels give
     * a box 80 high, placed (screen height - 100) / 2 from the top. count is stored as a byte,
     * while paint and key handling use options.length instead.
     */
    public final void showMenu(String options[], int count, int values[], String title, int w) {
        menuItems = options;
        itemCount = (byte) count;
        menuValues = values;
        menuTitle = title;
        lineHeight = Fonts.font.getHeight();
        if (lineHeight <= 20)
            lineHeight = 20;
        height = lineHeight * ((int) itemCount + 1);
        width = w;
        top = (Screen.getHeight() - height - lineHeight) / 2;
        left = (Screen.getWidth() - w) / 2;
        menuMode = true;
        visible = false;
        listMode = false;
        resultReady = false;
        selectedIndex = 0;
    }

    /**
     * Type 0 wraps text into lines no wider than w - 5, and type 1 shows text as one line. Either
     * way the list closes by itself after 30 paint calls, or earlier on a key.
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
            int screenWidth = w - 5;
            String text2 = text;
            String wordWrap[];
            if (screenWidth <= 0) {
                wordWrap = null;
            } else
            if (text2 == null || text2.equals("")) {
                // Empty or null text yields one empty line, so paint has a line to draw.
                wordWrap = (new String[] {
                    ""
                });
            } else {
                wordWrap = null;
                StringBuffer line = new StringBuffer("");
                // A greedy per-character wrap. When a character makes the line too wide, it is
                // removed, the line is stored, and i-- replays that character at the start of the
                // next line.
                for (int i = 0; i < text2.length(); i++) {
                    line.append(text2.charAt(i));
                    if ((int) Fonts.font.stringWidth(line.toString()) > screenWidth) {
                        line.deleteCharAt(line.length() - 1);
                        if (wordWrap == null) {
                            wordWrap = new String[1];
                        } else {
                            String newWordWrap[] = new String[wordWrap.length + 1];
                            System.arraycopy(wordWrap, 0, newWordWrap, 0, wordWrap.length);
                            wordWrap = newWordWrap;
                        }
                        wordWrap[wordWrap.length - 1] = line.toString();
                        line.delete(0, line.length());
                        i--;
                    }
                }
                // The remaining text, shorter than the limit, becomes the last line.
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
        // The panel is centred on screen and inset 3 pixels on each side.
        panel = new ScrollText((Screen.getWidth() - w >> 1) + 3, (Screen.getHeight() - h >> 1) + 3, w - 6, h - 6);
        panel.setText(text);
        panel.setColor(0xffffff);
    }

    public final void paint(Graphics g) {
        g.setFont(Fonts.font);
        g.setFont(Fonts.font);
        if (visible && !menuMode && !listMode) {
            Graphics g2 = g;
            DialogBox dialog = this;
            if (dialog.mirrored) {
                if (dialog.icon != null)
                    dialog.icon.draw(g2, 0, Screen.getWidth() - 5 - 40, dialog.top, false);
                drawFrame(g2, GameState.faceImage, dialog.left, dialog.top - dialog.textHeight - 10, dialog.textWidth + 30, dialog.textHeight + 10);
                g2.setColor(0xffffff);
                // Four white copies offset by one pixel, then black on top, give the name an
                // outline. Anchor 65 is BASELINE | HCENTER.
                g2.drawString(dialog.text, dialog.left + (dialog.textWidth + 30) / 2 + 1, dialog.top - 8, 65);
                g2.drawString(dialog.text, dialog.left + (dialog.textWidth + 30) / 2 - 1, dialog.top - 8, 65);
                g2.drawString(dialog.text, dialog.left + (dialog.textWidth + 30) / 2, dialog.top - 8 + 1, 65);
                g2.drawString(dialog.text, dialog.left + (dialog.textWidth + 30) / 2, dialog.top - 8 - 1, 65);
                g2.setColor(0);
                g2.drawString(dialog.text, dialog.left + (dialog.textWidth + 30) / 2, dialog.top - 8, 65);
            } else {
                if (dialog.icon != null)
                    dialog.icon.draw(g2, 0, 65, dialog.top, false);
                drawFrame(g2, GameState.faceImage, Screen.getWidth() - dialog.textWidth - 30, dialog.top - dialog.textHeight - 10, dialog.textWidth + 30, dialog.textHeight + 10);
                g2.setColor(0xffffff);
                g2.drawString(dialog.text, Screen.getWidth() - (dialog.textWidth + 30) / 2 + 1, dialog.top - 8, 65);
                g2.drawString(dialog.text, Screen.getWidth() - (dialog.textWidth + 30) / 2 - 1, dialog.top - 8, 65);
                g2.drawString(dialog.text, Screen.getWidth() - (dialog.textWidth + 30) / 2, dialog.top - 8 + 1, 65);
                g2.drawString(dialog.text, Screen.getWidth() - (dialog.textWidth + 30) / 2, dialog.top - 8 - 1, 65);
                g2.setColor(0);
                g2.drawString(dialog.text, Screen.getWidth() - (dialog.textWidth + 30) / 2, dialog.top - 8, 65);
            }
            if (dialog.icon != null)
                dialog.icon.nextFrame(0);
            drawFrame(g2, GameState.faceImage, dialog.left, dialog.top, dialog.width, dialog.height);
            dialog.panel.paint(g2, false);
        } else
        if (menuMode && !visible && !listMode) {
            Graphics g2 = g;
            DialogBox dialog = this;
            g2.setFont(Fonts.font);
            drawFrame(g2, GameState.faceImage, dialog.left, dialog.top, dialog.width, dialog.height);
            g2.setColor(0xffffff);
            // Anchor 17 is TOP | HCENTER; item i sits i + 1 rows below the title.
            g2.drawString(dialog.menuTitle, Screen.getWidth() >> 1, dialog.top + dialog.lineHeight / 2, 17);
            for (int i = 0; i < dialog.menuItems.length; i++) {
                if (dialog.selectedIndex == i) {
                    g2.setColor(203, 208, 9);
                } else {
                    g2.setColor(0xffffff);
                }
                g2.drawString(dialog.menuItems[i], Screen.getWidth() >> 1, dialog.top + dialog.lineHeight / 2 + dialog.lineHeight * (i + 1), 17);
            }

            g2.setColor(203, 208, 9);
            // The highlight box is 10 pixels narrower than the menu and is drawn over the selected
            // row.
            g2.drawRoundRect((Screen.getWidth() >> 1) - (dialog.width - 10) / 2, dialog.top + dialog.lineHeight / 2 + dialog.lineHeight * (dialog.selectedIndex + 1), dialog.width - 10, dialog.lineHeight, 8, 8);
        } else
        if (!menuMode && !visible && listMode) {
            Graphics g2 = g;
            unnamed.DialogBox dialog = this;
            // The list frame is centred, then lifted by one sixth of the screen height; the text
            // below uses the same lift.
            drawFrame(g2, GameState.faceImage, Screen.getWidth() - dialog.width >> 1, (Screen.getHeight() - dialog.height >> 1) - Screen.getHeight() / 6, dialog.width, dialog.height);
            if (dialog.dialogType == 1)
            {
                g2.setColor(GameState.tick);
                g2.drawString(dialog.title, (Screen.getWidth() / 2) + 1, (Screen.getHeight() / 2) - dialog.lineHeight / 2 - Screen.getHeight() / 6, 17);
                g2.drawString(dialog.title, (Screen.getWidth() / 2) - 1, (Screen.getHeight() / 2) - dialog.lineHeight / 2 - Screen.getHeight() / 6, 17);
                g2.drawString(dialog.title, (Screen.getWidth() / 2), (Screen.getHeight() / 2) - dialog.lineHeight / 2 + 1 - Screen.getHeight() / 6, 17);
                g2.drawString(dialog.title, (Screen.getWidth() / 2), (Screen.getHeight() / 2) - dialog.lineHeight / 2 - 1 - Screen.getHeight() / 6, 17);
                g2.setColor(0xffffff);
                g2.drawString(dialog.title, (Screen.getWidth() / 2), (Screen.getHeight() / 2) - dialog.lineHeight / 2 - Screen.getHeight() / 6, 17);
                
            } else
            {
                for (int i = 0; i < dialog.lines.length; i++) {
                    g2.setColor(GameState.tick);
                    // Lines start lines.length / 2 font heights above the centre, rounded down, so
                    // 5 lines start 2 heights up. Each following line sits one font height plus 1
                    // pixel lower.
                    g2.drawString(dialog.lines[i], (Screen.getWidth() / 2) + 1, (Screen.getHeight() / 2) - dialog.lineHeight / 2 - dialog.lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - Screen.getHeight() / 6, 17);
                    g2.drawString(dialog.lines[i], (Screen.getWidth() / 2) - 1, (Screen.getHeight() / 2) - dialog.lineHeight / 2 - dialog.lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - Screen.getHeight() / 6, 17);
                    g2.drawString(dialog.lines[i], (Screen.getWidth() / 2), (Screen.getHeight() / 2) - dialog.lineHeight / 2 - dialog.lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i + 1 - Screen.getHeight() / 6, 17);
                    g2.drawString(dialog.lines[i], (Screen.getWidth() / 2), (Screen.getHeight() / 2) - dialog.lineHeight / 2 - dialog.lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - 1 - Screen.getHeight() / 6, 17);
                    g2.setColor(0xffffff);
                    g2.drawString(dialog.lines[i], (Screen.getWidth() / 2), (Screen.getHeight() / 2) - dialog.lineHeight / 2 - dialog.lines.length / 2 * Fonts.font.getHeight() + (Fonts.font.getHeight() + 1) * i - Screen.getHeight() / 6, 17);
                }

            }
            // Counts down once per paint, and at zero the list closes without any key.
            dialog.frameTimer--;
            if (dialog.frameTimer <= 0)
                dialog.listMode = false;
        }
    }

    public final void handleKey() {
        if (visible && !menuMode && !listMode) {
            // In the dialog, key 65568 first scrolls the body. Only once the panel is at its end
            // does it close the dialog and set cancelled.
            if (Screen.getInstance().isKeyPressed(8448)) {
                panel.scrollDir = -2;
            } else if (Screen.getInstance().isKeyPressed(4100)) {
                panel.scrollDir = -1;
            } else if (Screen.getInstance().isKeyPressed(65568)) {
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
            // The selection wraps around at both ends.
            if (Screen.getInstance().isKeyPressed(8448)) {
                selectedIndex++;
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
                // The caller reads the chosen entry's value through getSelected after seeing
                // resultReady.
                selectedValue = menuValues[selectedIndex];
                resultReady = true;
                visible = false;
                menuMode = false;
            }
        } else
        if (!menuMode && !visible && listMode)
            if (dialogType == 1)
            {
               // A type 1 list responds only to key 65568, while a type 0 list can also be
               // scrolled.
               if(Screen.getInstance().isKeyPressed(65568))
	     	{
	     		listMode = false;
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
        return selectedValue;
    }

    //复杂的边框修饰边
    private static void drawFrame(Graphics graphics, final Image img, int left, int top, int width,
                                 int height) {
        // Restrict drawing to the frame area
        graphics.setClip(left, top, width, height);
        // Tile the panel image to fill the frame area
        int tilesX = width / GameState.panelImage.getWidth() + 1;
        // One extra row and column cover the remainder. For example, width 100 with 32-pixel tiles
        // draws 4 columns, and setClip trims the overflow.
        int tilesY = height / GameState.panelImage.getHeight() + 1;
        for (int ty = 0; ty < tilesX; ty++) {
            for (int tx = 0; tx < tilesY; tx++) {
                graphics.drawImage(GameState.panelImage,
                    left + ty * GameState.panelImage.getWidth(),
                    top + tx * GameState.panelImage.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
            }
        }
        // Border outline
        graphics.setColor(0x061313);
        graphics.drawRect(left, top, width - 1, height - 1);
        graphics.setColor(0xFBBD6A);
        graphics.drawRect(left + 1, top + 1, width - 3, height - 3);
        // The corner image is drawn unrotated at top-left, then rotated 90, 180 and 270 degrees
        // into the other corners clockwise.
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_NONE, left, top, Graphics.TOP
                | Graphics.LEFT);
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, left + width, top,
                Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT180, left + width, top
                + height, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, left, top + height,
                Graphics.BOTTOM | Graphics.LEFT);
        // The clip is reset to the full screen, so the caller's later drawing is not confined to
        // the frame.
        graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
    }

}
