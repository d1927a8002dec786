/*
 * Plays one MIDI resource at a time through a single, eagerly created instance. play always
 * releases the previous player first, so starting a new track or passing a null path both stop
 * whatever was playing. stop does the same and also resets the loop count to 1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class MusicPlayer {
    private static final MusicPlayer instance = new MusicPlayer();
    private Player player;
    private int loopCount = 1;

    public static MusicPlayer getInstance() {
        return instance;
    }

    private MusicPlayer() {
    }

    final void play(String path, int loops) {
        releasePlayer();
        if (path == null) {
            return;
        }
        this.loopCount = loops;
        try {
            InputStream resourceAsStream = getClass().getResourceAsStream(path);
            player = Manager.createPlayer(resourceAsStream, "audio/midi");
            // The player is realized and prefetched, and the loop count is set, before start is
            // called; MMAPI does not accept setLoopCount on a started player.
            player.realize();
            player.prefetch();
            player.setLoopCount(this.loopCount);
            resourceAsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        if (player != null) {
            try {
                player.start();
                return;
            } catch (MediaException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    final void stop() {
        releasePlayer();
        loopCount = 1;
    }

    private void releasePlayer() {
        // Deallocates, then closes. The field is set to null, so repeated calls do nothing.
        if (player != null) {
            player.deallocate();
            player.close();
            player = null;
        }
    }
}
