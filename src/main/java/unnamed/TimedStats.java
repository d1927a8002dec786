package unnamed;

/**
 * Holds stat values for a timed effect. remaining is the sum of the three random parts and the
 * three given values.
 */
public final class TimedStats {
    boolean active = false;
    int remaining = 0;
    int baseA;
    int baseB;
    int baseC;
    int clampedA;
    int weight;
    int clampedB;
    int baseD;
    int clampedC;
    int mode;
    int firstValue;
    int firstOriginal;
    int extra;
    int secondOriginal;
    int secondValue;
    int secondExtra;
    int thirdValue;
    int thirdOriginal;

    public TimedStats() {
        active = false;
    }

    public final void configure(int dropX, int dropY, int itemA, int maxCountA, int itemB, int maxCountB, int itemC, int maxCountC, int expTotal, int expPieces, int goldTotal, int goldPieces, int pointsTotal, int pointsPieces) {
        this.active = true;
        this.remaining = 0;
        this.baseA = dropX;
        this.baseB = dropY;
        this.baseC = itemA;
        // Each random part is drawn with Collision.random(0, maxCount).
        this.clampedA = Collision.random(0, maxCountA);
        this.weight = itemB;
        this.clampedB = Collision.random(0, maxCountB);
        this.baseD = itemC;
        this.clampedC = Collision.random(0, maxCountC);
        this.mode = expTotal;
        this.firstValue = expPieces;
        this.firstOriginal = expPieces;
        this.extra = goldTotal;
        this.secondValue = goldPieces;
        this.secondOriginal = goldPieces;
        this.secondExtra = pointsTotal;
        this.thirdValue = pointsPieces;
        this.thirdOriginal = pointsPieces;
        this.remaining = this.clampedA + this.clampedB + this.clampedC + this.firstValue + this.secondOriginal + this.thirdValue;
    }
}
