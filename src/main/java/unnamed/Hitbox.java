package unnamed;

/**
 * A box relative to its owner, or a map box (trigger zone) in map coordinates. A map box is
 * enabled while its script condition holds: the variable in slot varSlot, op 1 to 6 (==, !=, <, <=, >, >=)
 * against threshold; op 0 or an unknown op always enables it.
 */
public final class Hitbox {
    int x;
    int y;
    int width;
    int height;
    byte type;
    int op;
    int varSlot;
    int threshold;
    /**
     * Nothing but recheckCondition sets this, so it stays false until that runs once.
     */
    boolean enabled;
    /** Index of the map row the box belongs to, the script section it starts; -1 when none. */
    int targetIndex = -1;

    public Hitbox() {
    }

    public Hitbox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The other two constructors keep targetIndex at -1.
     */
    public Hitbox(int x, int y, int width, int height, int targetIndex) {
        this(x, y, width, height);
        this.targetIndex = targetIndex;
    }

    /**
     * Checks the condition again against the live variable, after a script changed one.
     */
    public final void recheckCondition(GameScene scene) {
        // varSlot must be a valid index into the interpreter's variables, or the array access
        // throws.
        int variable = scene.interpreter.getVariables()[varSlot];
        switch (op) {
            case 1:
                enabled = variable == threshold;
                break;
            case 2:
                enabled = variable != threshold;
                break;
            case 3:
                enabled = variable < threshold;
                break;
            case 4:
                enabled = variable <= threshold;
                break;
            case 5:
                enabled = variable > threshold;
                break;
            case 6:
                enabled = variable >= threshold;
                break;
            // This default also covers op 0, so a box with no condition is always enabled.
            default:
                enabled = true;
        }
    }
}
