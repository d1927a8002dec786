package unnamed;

/**
 * A mission the script has given the player (mission.bin row id).
 */
public final class MissionEntry {
    /**
     * The mission.bin row this entry came from.
     */
    int id;
    String name;
    String description;

    public MissionEntry(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
