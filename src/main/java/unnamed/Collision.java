package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: random numbers, rectangle tests, image and text resources, digit strips and
 * string lists. Text resources are plain UTF-8: sections sit between two marker strings, and a
 * value is a "key=value" line matched on the whole key.
 */
final class Collision {
    private static final Random rand = new Random();

    /**
     * A uniform integer from min to max, both included.
     */
    static int random(int min, int max) {
        // max - min + 1 must be positive, or nextInt throws. random(0, 30) has 31 outcomes.
        return min + rand.nextInt(max - min + 1);
    }

    static boolean contains(int px, int py, int x, int y, int w, int h) {
        // Half-open: a point at x + w or y + h is outside, and a zero width or height contains
        // nothing.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The tests are strict, so rectangles that only share an edge do not overlap.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /**
     * .ps images are plain PNG files.
     */
    static Image loadImage(String path) throws java.io.IOException {
        return Image.createImage(path);
    }

    /**
     * Draws value with a strip of ten glyphs 0-9, each glyphW wide. The anchor places the whole
     * number.
     */
    static void drawNumber(Graphics g, int value, int x, int y, Image digits, int glyphW, int glyphH, int anchor) {
        // The sign is dropped, so -42 draws as 42.
        String text = String.valueOf(Math.abs(value));
        int width = text.length() * glyphW;
        if ((anchor & Graphics.HCENTER) != 0) {
            // Example: 3 digits with glyphW 8 and HCENTER start 12 left of x.
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= glyphH / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= glyphH;
        }
        for (int i = 0; i < text.length(); i++) {
            // Digit d is cut from x = d * glyphW in the strip.
            g.drawRegion(digits, (text.charAt(i) - '0') * glyphW, 0, glyphW, glyphH, 0,
                    x + i * glyphW, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The whole text resource, read as UTF-8.
     */
    static String readFile(String path) {
        try {
            return new String(new ByteReader(path).data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * The trimmed text between begin and the first end after it; "" without begin, the rest of
     * the text without end.
     */
    static String readSection(String text, String begin, String end) {
        int start = text.indexOf(begin);
        if (start < 0) {
            return "";
        }
        start += begin.length();
        // The end marker is searched only after begin, so an end string that appears earlier is
        // ignored.
        int stop = text.indexOf(end, start);
        return text.substring(start, stop < 0 ? text.length() : stop).trim();
    }

    /**
     * The section's non-empty lines, trimmed, one item each.
     */
    static String[] readItems(String text, String begin, String end) {
        Vector lines = lines(readSection(text, begin, end));
        String[] items = new String[lines.size()];
        lines.copyInto(items);
        return items;
    }

    static String readValue(String text, String key) {
        String[] values = readValues(text, key);
        return values == null ? null : values[0];
    }

    /**
     * The values of every "key=value" line, or null when there is none.
     */
    static String[] readValues(String text, String key) {
        Vector lines = lines(text);
        String[] values = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // The "=" is part of the test, so key "hp" does not match "hpMax=5". Lines are already
            // trimmed, so leading spaces do not block a match.
            if (line.startsWith(key + "=")) {
                values = appendItem(values, line.substring(key.length() + 1).trim());
            }
        }
        return values;
    }

    static String[] appendItem(String[] items, String item) {
        // null counts as empty. The given array is never changed, and a new one is always
        // returned.
        int n = items == null ? 0 : items.length;
        String[] ret = new String[n + 1];
        if (n > 0) {
            System.arraycopy(items, 0, ret, 0, n);
        }
        ret[n] = item;
        return ret;
    }

    static String[] removeItem(String[] items, int index) {
        // index must be 0 to length-1. The result is one shorter.
        String[] ret = new String[items.length - 1];
        System.arraycopy(items, 0, ret, 0, index);
        System.arraycopy(items, index + 1, ret, index, ret.length - index);
        return ret;
    }

    /**
     * Breaks text into lines no wider than maxWidth in Fonts.font; a character that does not fit
     * starts the next line.
     */
    static String[] wrapText(String text, int maxWidth) {
        String[] ret = null;
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            line.append(text.charAt(i));
            // The length > 1 test keeps at least one character per line. A character wider than
            // maxWidth still gets its own line, and the loop always moves on.
            if (line.length() > 1 && Fonts.font.stringWidth(line.toString()) > maxWidth) {
                line.deleteCharAt(line.length() - 1);
                ret = appendItem(ret, line.toString());
                line.setLength(0);
                // Steps back so the character that did not fit starts the next line.
                i--;
            }
        }
        // Empty text still gives one empty line, never null.
        if (line.length() > 0 || ret == null) {
            ret = appendItem(ret, line.toString());
        }
        return ret;
    }

    private static Vector lines(String text) {
        Vector lines = new Vector();
        int start = 0;
        // The <= makes one more pass after a trailing newline. That line is empty and is dropped.
        // trim also removes a \r before each newline.
        while (start <= text.length()) {
            int stop = text.indexOf('\n', start);
            if (stop < 0) {
                stop = text.length();
            }
            String line = text.substring(start, stop).trim();
            if (line.length() > 0) {
                lines.addElement(line);
            }
            start = stop + 1;
        }
        return lines;
    }
}
