package unnamed;

/**
 * A craftable piece of equipment (compose.bin row): kind 1 armour, 2 helmet, 3 boots; four
 * ingredients (item index, count needed); four bonuses; the craft fee (craftFee). obtained is 1 once
 * crafted or granted.
 */
public final class ComposeEntry {
    int itemId;
    String name;
    int kind;
    int slot0Item;
    int slot0Need;
    int slot1Item;
    int slot1Need;
    int slot2Item;
    int slot2Need;
    int slot3Item;
    int slot3Need;
    int defenseBonus;
    int dodgeBonus;
    int critBonus;
    int powerBonus;
    String description;
    int craftFee;
    /**
     * saveGame and loadGame store this as an int, in list order.
     */
    int obtained = 0;

    /**
     * The argument order follows compose.bin as GameState.createPlayer reads it: column 0 kind, 1
     * name, 2 to 9 ingredients, 10 to 13 bonuses, 14 description, 15 fee. itemId is the row index.
     */
    public ComposeEntry(int itemId, String name, int kind, int slot0Item, int slot0Need, int slot1Item, int slot1Need,
            int slot2Item, int slot2Need, int slot3Item, int slot3Need, int defenseBonus, int dodgeBonus,
            int critBonus, int powerBonus, String description, int craftFee) {
        this.itemId = itemId;
        this.name = name;
        this.kind = kind;
        this.slot0Item = slot0Item;
        this.slot0Need = slot0Need;
        this.slot1Item = slot1Item;
        this.slot1Need = slot1Need;
        this.slot2Item = slot2Item;
        this.slot2Need = slot2Need;
        this.slot3Item = slot3Item;
        this.slot3Need = slot3Need;
        this.defenseBonus = defenseBonus;
        this.dodgeBonus = dodgeBonus;
        this.critBonus = critBonus;
        this.powerBonus = powerBonus;
        this.description = description;
        this.craftFee = craftFee;
    }
}
