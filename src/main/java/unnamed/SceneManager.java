package unnamed;

/**
 * Switches scenes by id: 2 the main menu, 3 a new map scene, 8 the ending. A switch first shows
 * the loading screen, whose tick asks for the target again once it passes 100 percent.
 */
public final class SceneManager {
    public static final SceneManager instance = new SceneManager();
    Scene current;
    private final LoadingScreen loading = new LoadingScreen();
    private byte nextId = -1;
    private boolean nextFlag;

    /**
     * Only records the switch; the frame loop performs it after the current frame.
     */
    public final void changeScene(byte id, boolean flag) {
        nextId = id;
        nextFlag = flag;
    }

    final void apply() {
        // A negative id means no switch is pending.
        if (nextId < 0) {
            return;
        }
        byte id = nextId;
        // Cleared before unload and load run, so a changeScene made during them waits for the next
        // frame.
        nextId = -1;
        if (current != null) {
            current.unload();
        }
        // Only the loading screen leads on to the real scene, and every other switch goes through
        // loading first. Any id but 3 or 8 gives the main menu.
        if (current == loading) {
            current = id == 3 ? new GameScene() : id == 8 ? (Scene) new EndingScreen() : new MainMenuScreen();
        } else {
            loading.state = id;
            // The flag is the one from the most recent changeScene.
            loading.done = nextFlag;
            current = loading;
        }
        current.load();
    }
}
