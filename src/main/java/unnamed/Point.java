package unnamed;

/**
 * A map point; Role keeps the four corners of a box in these when it checks a move.
 */
final class Point {
    int x;
    int y;

    /**
     * Overwrites both coordinates, so one Point can be reused for every corner.
     */
    final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
