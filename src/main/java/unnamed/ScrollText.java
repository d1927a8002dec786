/*
 * Word-wraps text into a clipped box and draws it centred when it fits, or scrolled when it does
 * not. setText appends wrapped lines to a list that is never cleared, and paint draws them on each
 * call with colour markup. Paint then either auto-scrolls upward or steps one line according to
 * scrollDir, which the caller sets. isAtEnd uses the line count recorded by the last manual paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    int scrollDir;
    private int x;
    private int y;
    private int width;
    private int height;
    private Vector lines = new Vector();
    private int color = 0xFFFFFF;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int scrollOffset = 0;
    private int lineCount;
    private boolean colorMarkup = true;

    public ScrollText(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        setFont(this.font);
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setFont(Font f) {
        this.font = f;
        font.getHeight();
    }

    /**
     * Breaks a line at a newline or where a character would pass width minus 6, and drops carriage
     * returns. On overflow the character is removed and k stepped back so it starts the next line.
     * The final character closes the line.
     */
    public final void setText(String text) {
        int maxWidth = width - 6;
        char c;
        char chars[] = text.toCharArray();
        int lineWidth = 0;
        boolean lineDone = false;
        StringBuffer line = new StringBuffer(10);
        int k = 0;
        for (int j = chars.length; k < j; k++) {
            switch (c = chars[k]) {
                case 13:
                    break;
                case 10:
                    lineDone = true;
                    break;
                default:
                    line.append(c);
                    lineWidth = font.stringWidth(line.toString());
                    if (lineWidth > maxWidth) {
                        lineDone = true;
                        line.deleteCharAt(line.length() - 1);
                        k--;
                    }
                    if (k == (j - 1)) {
                        lineDone = true;
                    }
                    break;
            }
            if (lineDone) {
                lines.addElement(line.toString());
                line = new StringBuffer(10);
                lineDone = false;
            }
        }
    }

    public final void paint(Graphics g, boolean autoScroll) {
        g.setColor(color);
        g.setFont(font);
        String[] rows = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            rows[i] = (String) lines.elementAt(i);
        }
        // Drawing is clipped to the box, and the clip is reset to the full screen at the end.
        g.setClip(x, y, width, height);
        // Text whose total height reaches the box height is scrolled by scrollOffset. Shorter text
        // is centred vertically and ignores scrollOffset.
        if ((rows.length * font.getHeight()) >= height) {
            for (int i = 0; i < rows.length; i++) {
                String row = rows[i];
                // With markup on, text is drawn one character at a time. '<' or '《' switches to
                // red and '>' or '》' switches back to the set colour, without being drawn. Each
                // character is placed after the width of the whole row before it, so the marks
                // still take up space.
                if (colorMarkup) {
                    for (int cnt = 0; cnt < row.length(); cnt++) {
                        if ((row.substring(cnt, cnt + 1).endsWith("<")) || (row.substring(cnt, cnt + 1).endsWith("《"))) {
                            g.setColor(0xFF0000);
                        } else if ((row.substring(cnt, cnt + 1).endsWith(">")) || (row.substring(cnt, cnt + 1).endsWith("》"))) {
                            g.setColor(color);
                        } else {
                            g.drawString(row.substring(cnt, cnt + 1), x + font.stringWidth(row.substring((0), cnt)), y + scrollOffset + (i * font.getHeight()), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                } else {
                    g.drawString(row, x, y + scrollOffset + (i * font.getHeight()), Graphics.TOP | Graphics.LEFT);
                }
            }
            if (autoScroll) {
                // Auto-scroll moves up one pixel per call until the text has gone a full box
                // height past its end, then restarts at offset height. Example: 12 rows of 10
                // pixels in a 60-pixel box scroll to -(60+60) = -120 before wrapping.
                if (((-1) * scrollOffset) < (rows.length - (height / font.getHeight())) * font.getHeight() + height) {
                    scrollOffset--;
                } else {
                    scrollOffset = height;
                }
            } else {
                lineCount = rows.length;
                if (((-1) * scrollOffset) < (rows.length - (height / font.getHeight())) * font.getHeight()) {
                    // Down arrow while more text lies below; up arrow once scrolled.
                    g.fillTriangle(x + width - 3, y - 10 + height, x + width - 3 + 3, y - 10 + height - 5,
                            x + width - 3 - 3, y - 10 + height - 5);
                }
                if (scrollOffset != 0) {
                    g.fillTriangle(x + width - 3, y + 10, x + width - 3 + 3, y + 10 + 5, x + width - 3 - 3, y + 10 + 5);
                }
                // scrollDir -2 moves down one line height and -1 moves back up, stopping at the
                // last page and the top. It is not cleared here, so it acts on every paint.
                if (scrollDir == -2) {
                    if (((-1) * scrollOffset) < (rows.length - (height / font.getHeight())) * font.getHeight()) {
                        scrollOffset -= font.getHeight();
                    }
                } else if (scrollDir == -1) {
                    if (scrollOffset < 0) {
                        scrollOffset += font.getHeight();
                    }
                }
            }

        } else {
            for (int i = 0; i < rows.length; i++) {
                String row = rows[i];
                if (colorMarkup) {
                    for (int cnt = 0; cnt < row.length(); cnt++) {
                        if ((row.substring(cnt, cnt + 1).endsWith("<")) || (row.substring(cnt, cnt + 1).endsWith("《"))) {
                            g.setColor(0xFF0000);
                        } else if ((row.substring(cnt, cnt + 1).endsWith(">")) || (row.substring(cnt, cnt + 1).endsWith("》"))) {
                            g.setColor(color);
                        } else {
                            g.drawString(row.substring(cnt, cnt + 1), x + font.stringWidth(row.substring((0), cnt)), y + ((height - (rows.length * font.getHeight())) / 2) + (font.getHeight() * i), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                } else {
                    g.drawString(row, x, y + ((height - (rows.length * font.getHeight())) / 2) + (font.getHeight() * i), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setClip(0, 0, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
    }

    /**
     * Before any manual paint lineCount is 0, so this returns true.
     */
    public final boolean isAtEnd() {
        if (((-1) * scrollOffset) < (lineCount - (height / font.getHeight())) * font.getHeight()) {
            return false;
        }
        return true;
    }

}
