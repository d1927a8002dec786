package unnamed;

/**
 * The loot a defeated boss drops at dropX/dropY, one pickup per tick: random counts of three
 * items, and exp, gold and skill points split into pieces. remaining is the pickups still to come.
 */
public final class LootDrop {
    boolean active = false;
    int remaining = 0;
    int dropX;
    int dropY;
    int itemA;
    int itemCountA;
    int itemB;
    int itemCountB;
    int itemC;
    int itemCountC;
    int expTotal;
    int expPieces;
    int expPieceCount;
    int goldTotal;
    int goldPieceCount;
    int goldPieces;
    int skillPointTotal;
    int skillPointPieces;
    int skillPointPieceCount;

    public LootDrop() {
        active = false;
    }

    public final void configure(int dropX, int dropY, int itemA, int maxCountA, int itemB, int maxCountB, int itemC, int maxCountC, int expTotal, int expPieces, int goldTotal, int goldPieces, int skillPointTotal, int skillPointPieces) {
        // Configuring starts a new drop and discards whatever the previous one had left.
        this.active = true;
        this.remaining = 0;
        this.dropX = dropX;
        this.dropY = dropY;
        this.itemA = itemA;
        // Each random part is drawn with Collision.random(0, maxCount).
        this.itemCountA = Collision.random(0, maxCountA);
        this.itemB = itemB;
        this.itemCountB = Collision.random(0, maxCountB);
        this.itemC = itemC;
        this.itemCountC = Collision.random(0, maxCountC);
        this.expTotal = expTotal;
        this.expPieces = expPieces;
        // Each piece count starts equal to its piece number, and the totals and piece numbers keep
        // their configured values.
        this.expPieceCount = expPieces;
        this.goldTotal = goldTotal;
        this.goldPieces = goldPieces;
        this.goldPieceCount = goldPieces;
        this.skillPointTotal = skillPointTotal;
        this.skillPointPieces = skillPointPieces;
        this.skillPointPieceCount = skillPointPieces;
        // One pickup per counted item plus one per piece. Item counts 2, 0 and 1 with 3 exp, 4
        // gold and 0 skill point pieces give 10.
        this.remaining = this.itemCountA + this.itemCountB + this.itemCountC + this.expPieces + this.goldPieceCount + this.skillPointPieces;
    }
}
