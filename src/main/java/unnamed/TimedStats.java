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

    public final void configure(int baseA, int baseB, int baseC, int maxA, int weight, int maxB, int baseD, int maxC, int mode, int firstValue, int extra, int secondValue, int secondExtra, int thirdValue) {
        this.active = true;
        this.remaining = 0;
        this.baseA = baseA;
        this.baseB = baseB;
        this.baseC = baseC;
        // Each random part is drawn with Collision.random(0, max).
        this.clampedA = Collision.random(0, maxA);
        this.weight = weight;
        this.clampedB = Collision.random(0, maxB);
        this.baseD = baseD;
        this.clampedC = Collision.random(0, maxC);
        this.mode = mode;
        this.firstValue = firstValue;
        this.firstOriginal = firstValue;
        this.extra = extra;
        this.secondValue = secondValue;
        this.secondOriginal = secondValue;
        this.secondExtra = secondExtra;
        this.thirdValue = thirdValue;
        this.thirdOriginal = thirdValue;
        this.remaining = this.clampedA + this.clampedB + this.clampedC + this.firstValue + this.secondOriginal + this.thirdValue;
    }
}
