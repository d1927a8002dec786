package unnamed;

/**
 * A recovery item of the shop and the player's stock (recovery.bin). An amount of -1 restores in
 * full.
 */
public final class ShopItem {
    int id;
    int hpAmount;
    int mpAmount;
    int price;
    int count = 0; // 数量
    String name;
    String description;

    /**
     * The argument order differs from the field order: the amounts and the price come first, then
     * the id, description and name.
     */
    public ShopItem(int hpAmount, int mpAmount, int price, int id, String description, String name) {
        this.hpAmount = hpAmount;
        this.mpAmount = mpAmount;
        this.price = price;
        this.id = id;
        this.description = description;
        this.name = name;
    }
}
