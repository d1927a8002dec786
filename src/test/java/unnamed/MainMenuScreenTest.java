package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import main.Main;

/** The main menu's start and exit, and the ending reached through the script's instruction 27. */
public class MainMenuScreenTest {

    @BeforeClass
    public static void host() {
        TestHost.install();
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        Screen.getInstance().setPaused(false);
    }

    /**
     * One frame with the key down, then one with it up, so the next press counts as new.
     */
    private static void press(Scene scene, int key) {
        GameCanvas.keyState = key;
        Screen.getInstance().readKeys();
        scene.handleInput();
        GameCanvas.keyState = 0;
        Screen.getInstance().readKeys();
    }

    /** The menu with its cursor on "start": with a save it starts one lower, on "load game". */
    private static MainMenuScreen menuOnStart() {
        MainMenuScreen menu = new MainMenuScreen();
        menu.load();
        // All tests share one in-memory record store per JVM, so an earlier test may have left a
        // save; up (4096) moves from "load game" back to "start".
        if (GameState.getInstance().slot0Year > 0 || GameState.getInstance().slot1Year > 0) {
            press(menu, 4096);
        }
        return menu;
    }

    /** The scene the pending switch heads for, as the loading screen holds it. */
    private static int switchTarget() {
        // With no current scene, apply installs the loading screen for the pending switch;
        // clearing current afterwards keeps it out of later calls.
        SceneManager.instance.current = null;
        SceneManager.instance.apply();
        int target = ((LoadingScreen) SceneManager.instance.current).state;
        SceneManager.instance.current = null;
        return target;
    }

    @Test
    public void startOnTheMenuSwitchesToANewGame() {
        press(menuOnStart(), 65536);
        assertEquals(3, switchTarget());
        assertEquals(false, GameState.loadFromSave);
    }

    @Test
    public void exitPageClosesTheGameThroughMain() {
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        final boolean[] destroyed = {false};
        // MIDletBridge's emulator is global: this proxy forwards every call to the installed one,
        // only noting notifyDestroyed, and finally puts the old one back.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    destroyed[0] |= method.getName().equals("notifyDestroyed");
                    return method.invoke(host, args);
                }));
        try {
            // Exit closes the game through Main, so one is made first.
            new Main();
            MainMenuScreen menu = menuOnStart();
            // up from "start" wraps to the extra item, up again to "exit"; fire opens its page; the
            // right soft key twice leaves
            press(menu, 4096);
            press(menu, 4096);
            press(menu, 65536);
            press(menu, 262144);
            assertEquals(false, destroyed[0]);
            press(menu, 262144);
            assertTrue(destroyed[0]);
        } finally {
            MIDletBridge.setMicroEmulator(host);
        }
    }

    /** Map 99's script: instruction 27 (the ending), then 19 (end). */
    @Test
    public void endingInstructionShowsTheEndingWhoseKeyGoesBackToTheMenu() throws Exception {
        // file("").getParentFile() is the class path root, so this writes the resource /bin/m99s
        // that loadScript(99) reads.
        File file = new File(TestHost.file("").getParentFile(), "bin/m99s");
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeInt(1);
        out.writeInt(0);
        // The instruction count: 27 and 19.
        out.writeInt(2);
        out.writeInt(27);
        out.writeInt(19);
        out.close();
        GameState.mapId = 99;
        GameState.storyEnded = false;
        ScriptInterpreter script = ScriptInterpreter.getInstance();
        script.reset();
        script.loadScript(99);
        script.start(0);
        // Three updates are enough to run both instructions and stop.
        for (int i = 0; i < 3; i++) {
            script.update(null);
        }
        assertEquals(false, script.isRunning());
        // 8 is the ending scene; the flag checked below tells it apart from game over.
        assertEquals(8, switchTarget());
        assertTrue(GameState.storyEnded);
        EndingScreen ending = new EndingScreen();
        ending.load();
        press(ending, 65536);
        // 2 is the scene the ending's key goes back to, the menu.
        assertEquals(2, switchTarget());
    }
}
