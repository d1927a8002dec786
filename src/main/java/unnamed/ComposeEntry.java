package unnamed;

/**
 * A craftable piece of equipment (compose.bin row): kind 1 armour, 2 helmet, 3 boots; four
 * ingredients (item index, count needed); four bonuses; the craft fee (line). obtained is 1 once
 * crafted or granted.
 */
public final class ComposeEntry {
    int itemId;
    String name;
    int kind;
    int slot0Item;
    int slot0Have;
    int slot1Item;
    int slot1Have;
    int slot2Item;
    int slot2Have;
    int slot3Item;
    int slot3Have;
    int defenseBonus;
    int dodgeBonus;
    int critBonus;
    int powerBonus;
    String description;
    int line;
    int obtained = 0;

    public ComposeEntry(int itemId, String name, int kind, int slot0Item, int slot0Have, int slot1Item, int slot1Have,
            int slot2Item, int slot2Have, int slot3Item, int slot3Have, int defenseBonus, int dodgeBonus,
            int critBonus, int powerBonus, String description, int line) {
        this.itemId = itemId;
        this.name = name;
        this.kind = kind;
        this.slot0Item = slot0Item;
        this.slot0Have = slot0Have;
        this.slot1Item = slot1Item;
        this.slot1Have = slot1Have;
        this.slot2Item = slot2Item;
        this.slot2Have = slot2Have;
        this.slot3Item = slot3Item;
        this.slot3Have = slot3Have;
        this.defenseBonus = defenseBonus;
        this.dodgeBonus = dodgeBonus;
        this.critBonus = critBonus;
        this.powerBonus = powerBonus;
        this.description = description;
        this.line = line;
    }
}
