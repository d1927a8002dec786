/*
 * The small plain system font, which Collision.wrapText measures lines with.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class Fonts {
    static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
