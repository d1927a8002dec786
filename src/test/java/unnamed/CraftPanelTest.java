/*
 * Drives CraftPanel against a small player built by hand: two materials, one craftable entry and
 * one shop counter. Some tests call the static craft, trade, canAdd and equip helpers directly and
 * check the returned message and the changed gold and counts. Others feed key masks through Screen
 * into a panel's update, which reaches the same effects through the window. setUp installs
 * TestHost first and links player and scene to each other both ways.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class CraftPanelTest {
    private Role player;
    private GameScene scene;

    @Before
    public void setUp() {
        TestHost.install();
        player = new Role();
        scene = new GameScene();
        scene.player = player;
        player.gameScene = scene;
        player.items = new Vector();
        player.items.addElement(new Item(0, "铁", ""));
        player.items.addElement(new Item(1, "木", ""));
        player.composeEntries = new Vector();
        // kind 1 (armour), needs 2 of item 0 and 1 of item 1, bonuses 1..4, fee 50
        player.composeEntries.addElement(new ComposeEntry(0, "甲", 1, 0, 2, 1, 1, 0, 0, 0, 0, 1, 2, 3, 4, "", 50));
        player.counters = new Vector();
        player.counters.addElement(new ShopItem(10, 0, 30, 0, "", "药"));
    }

    /**
     * Sets the mask for a single readKeys and then clears it, so the key does not stay held into
     * later reads.
     */
    private void press(int mask) {
        GameCanvas.keyState = mask;
        Screen.getInstance().readKeys();
        GameCanvas.keyState = 0;
    }

    @Test
    public void craftingWindowCraftsWithFeeAndMaterials() {
        ((Item) player.items.elementAt(0)).count = 3;
        ((Item) player.items.elementAt(1)).count = 1;
        player.gold = 60;
        CraftPanel panel = new CraftPanel(null);
        GameState.popupKind = 0;
        GameState.pageIndex = 0;
        // The same mask is pressed twice with a readKeys in between, so the second press is read
        // apart from the first; after that the entry counts as crafted.
        press(131072);
        panel.update(scene);
        Screen.getInstance().readKeys();
        press(131072);
        panel.update(scene);
        // Gold 60 minus the fee of 50 leaves 10. Item 0 goes from 3 to 1 because two are needed,
        // and item 1 goes from 1 to 0.
        assertEquals(1, ((ComposeEntry) player.composeEntries.elementAt(0)).obtained);
        assertEquals(10, player.gold);
        assertEquals(1, ((Item) player.items.elementAt(0)).count);
        assertEquals(0, ((Item) player.items.elementAt(1)).count);
    }

    @Test
    public void craftRefusedWithoutMaterialsTakesNothing() {
        ((Item) player.items.elementAt(0)).count = 1;
        ((Item) player.items.elementAt(1)).count = 1;
        player.gold = 60;
        // Only one of item 0 is held where two are needed, so the refusal leaves gold, material
        // counts and the obtained flag unchanged.
        assertEquals("材料不够", CraftPanel.craft(player, 0));
        assertEquals(60, player.gold);
        assertEquals(1, ((Item) player.items.elementAt(0)).count);
        assertEquals(0, ((ComposeEntry) player.composeEntries.elementAt(0)).obtained);
    }

    @Test
    public void buyAndSellMoveGoldAndCount() {
        player.gold = 100;
        // At price 30, buying 3 from 100 gold leaves 10 and selling 2 back brings 70. A quantity
        // of 0 is refused with its own message.
        assertEquals("购买成功", CraftPanel.trade(player, 0, 3, true));
        assertEquals(10, player.gold);
        assertEquals(3, ((ShopItem) player.counters.elementAt(0)).count);
        assertEquals("卖出成功", CraftPanel.trade(player, 0, 2, false));
        assertEquals(70, player.gold);
        assertEquals(1, ((ShopItem) player.counters.elementAt(0)).count);
        assertEquals("数量为0", CraftPanel.trade(player, 0, 0, true));
    }

    @Test
    public void quantityLimitedByGoldStockAndCap() {
        player.gold = 60;
        // With 60 gold and price 30, buying passes the check at quantity 1 and fails at quantity
        // 2.
        assertEquals(true, CraftPanel.canAdd(player, 0, 1, true));
        assertEquals(false, CraftPanel.canAdd(player, 0, 2, true));
        ((ShopItem) player.counters.elementAt(0)).count = 99;
        player.gold = 1000;
        // With 99 held and ample gold, buying is refused even at quantity 0, and selling is
        // refused at quantity 99.
        assertEquals(false, CraftPanel.canAdd(player, 0, 0, true));
        assertEquals(false, CraftPanel.canAdd(player, 0, 99, false));
    }

    @Test
    public void equipWearsOnlyObtainedEntries() {
        // An entry not yet obtained is refused and the slot stays at -1. Once the entry is
        // obtained, it goes into the first buff slot and its last bonus, 4, lands in firstBuffD.
        assertEquals("未获得", CraftPanel.equip(player, 0));
        assertEquals(-1, player.firstBuffSlot);
        ((ComposeEntry) player.composeEntries.elementAt(0)).obtained = 1;
        assertEquals("装备成功", CraftPanel.equip(player, 0));
        assertEquals(0, player.firstBuffSlot);
        assertEquals(4, player.firstBuffD);
    }

    @Test
    public void purchaseListEntryOpensTheSmsDialog() {
        CraftPanel panel = new CraftPanel(null);
        // Kind 3 is the purchase list that the merchant's third choice opens in PlayTest.
        GameState.popupKind = 3;
        // down to 获取金钱, confirm; a paid answer set here reaches its reward
        for (int key : new int[] {8192, 8192, 8192, 131072}) {
            press(key);
            panel.update(scene);
            Screen.getInstance().readKeys();
        }
        SmsDialog.setPaid(true);
        GameState.frameCount = -6;
        try {
            scene.handleInput();
        } finally {
            SmsDialog.setPaid(false);
        }
        assertEquals(50000, player.gold);
    }
}
