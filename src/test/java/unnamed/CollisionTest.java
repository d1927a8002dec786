/*
 * Checks Collision's static text and number helpers. They read the text between a begin and an end
 * marker, split that text into trimmed non-empty lines, look up key=value entries by the whole
 * key, and draw random integers between inclusive bounds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollisionTest {
    /**
     * The section's text is padded with spaces, and one key is a prefix of the other, so a lookup
     * must match the whole key.
     */
    private static final String SYS = "aboutus\n 关于 \naboutusend\naddMenuLink=http://a\naddMenu=更多游戏\n";

    @Test
    public void sectionEndsAtTheEndMarkerAfterTheBegin() {
        assertEquals("关于", Collision.readSection(SYS, "aboutus", "aboutusend"));
        // The end marker also comes before the begin marker here, so the end is searched for after
        // the begin. A section that is absent reads as the empty string.
        assertEquals("x", Collision.readSection("helpEnd help:x", "help:", "helpEnd"));
        assertEquals("", Collision.readSection(SYS, "help:", "helpEnd"));
    }

    @Test
    public void itemsAreTheSectionsNonEmptyLines() {
        String menu = "menuItem:\r\n开始游戏\r\n\r\n 读取游戏\r\nmenuItemEnd";
        assertArrayEquals(new String[] {"开始游戏", "读取游戏"}, Collision.readItems(menu, "menuItem:", "menuItemEnd"));
    }

    @Test
    public void valuesMatchTheWholeKey() {
        assertArrayEquals(new String[] {"更多游戏"}, Collision.readValues(SYS, "addMenu"));
        assertEquals("http://a", Collision.readValue(SYS, "addMenuLink"));
        assertNull(Collision.readValues("addMenuLink=http://a", "addMenu"));
    }

    @Test
    public void randomReachesBothEndsAndNoMore() {
        boolean low = false;
        boolean high = false;
        // Over 1000 draws from five values, each end should turn up at least once.
        for (int i = 0; i < 1000; i++) {
            int r = Collision.random(-2, 2);
            assertTrue(r >= -2 && r <= 2);
            low |= r == -2;
            high |= r == 2;
        }
        assertTrue(low && high);
    }
}
