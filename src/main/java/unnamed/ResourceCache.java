/*
 * Shares parsed AnimationData per file name with reference counts, and caches images by path.
 * acquire() loads a file the first time it is needed and raises its count; release() lowers the
 * count and drops the data when it reaches zero. Every release also replaces the image cache with
 * an empty table, so the next getImage call for any path loads the image again.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

final class ResourceCache {
    private static Hashtable dataCache = new Hashtable();
    private static Hashtable refCounts = new Hashtable();
    private static Hashtable imageCache = new Hashtable();

    static AnimationData acquire(String filename, String basePath) {
        AnimationData data;

        // The file name alone is the key, so basePath matters only on the first load; a later
        // acquire with another basePath gets the data already built.
        if (dataCache.containsKey(filename)) {
            data = (AnimationData) dataCache.get(filename);
        } else {
            data = AnimationData.load(filename, basePath);
            dataCache.put(filename, data);
        }

        Integer count = (Integer) refCounts.get(filename);
        if (count == null) {
            count = new Integer(1);
        } else {
            count = new Integer(count.intValue() + 1);
        }

        refCounts.put(filename, count);

        return data;
    }

    static void release(String filename) {
        // A null name, or one with no count, is ignored, so extra releases change nothing.
        if (filename == null) return;

        Integer count = (Integer) refCounts.get(filename);
        if (count == null)
            return;

        count = new Integer(count.intValue() - 1);
        if (count.intValue() == 0) {
            refCounts.remove(filename);
            dataCache.remove(filename);
        } else {
            refCounts.put(filename, count);
        }

        // every release drops all cached images
        imageCache.clear();
        imageCache = null;
        imageCache = new Hashtable();
    }

    public static Image getImage(String path) {
        Image image = null;
        if (imageCache.containsKey(path)) {
            image = (Image) imageCache.get(path);
        } else {
            try {
                // On failure the error and path are printed, and null is returned.
                image = Collision.loadImage(path);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("path=" + path);
            }
            // A failed load is not cached, because Hashtable does not accept null values.
            if (image != null) {
                imageCache.put(path, image);
            }
        }
        return image;
    }
}
