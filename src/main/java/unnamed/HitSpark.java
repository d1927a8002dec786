package unnamed;

/**
 * A hit spark on GameState.sparkList: row frame of the spark animation, played once at x, y.
 */
public final class HitSpark {
    int x;
    int y;
    int frame;
    boolean active = true;
    AnimationPlayer animation;

    public HitSpark(int x, int y, int frame) {
        this.x = x;
        this.y = y;
        this.frame = frame;
        // Each spark gets its own player, so its frame advances apart from the other sparks.
        animation = new AnimationPlayer("/roleAndMap/hitSpark.ani", "/roleAndMap/");
    }
}
