// Stands in for the phone's removable SD card: a volume is a real folder directly under /tmp
// (named like a card, e.g. "ABCD-1234", so segment 2 of its paths is the volume
// name), reported by getExternalFilesDirs through HDMXPlayerShadowStorageContext, and mapped to
// the external-storage document ids "<volume>:<relative path>" ("primary" is the emulated storage).
package standin;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The removable volumes of the current test.
 */
public final class HDMXPlayerSdCard {
    static final String PRIMARY = "primary";
    private static final List<File> sRoots = new ArrayList<>();
    private static final Random sRandom = new Random();

    private HDMXPlayerSdCard() {
    }

    /**
     * Adds an empty removable volume with a fresh card-like name directly in /tmp, e.g. "3F2A-91C0".
     */
    static File add() {
        File root;
        do {
            // Volumes sit directly under /tmp, unlike a phone, where removable volumes are mounted
            // under /storage.
            root = new File("/tmp", String.format(Locale.US, "%04X-%04X",
                    sRandom.nextInt(0x10000), sRandom.nextInt(0x10000)));
        } while (root.exists());
        root.mkdirs();
        sRoots.add(root);
        return root;
    }

    /** The removable volumes' roots, in the order added. */
    static List<File> roots() {
        return new ArrayList<>(sRoots);
    }

    /** Removes the volumes of an earlier test, files included. */
    static void reset() {
        for (File root : sRoots) {
            deleteTree(root);
        }
        sRoots.clear();
    }

    static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    /** The root of a volume by its name ("primary" or a removable volume's folder name), or null. */
    static File root(String volume) {
        if (PRIMARY.equals(volume)) {
            return Environment.getExternalStorageDirectory();
        }
        for (File root : sRoots) {
            if (root.getName().equals(volume)) {
                return root;
            }
        }
        return null;
    }

    /** The document id "<volume>:<relative path>" of a file on a volume, or null. */
    static String documentId(File file) {
        String path = file.getAbsolutePath();
        List<File> roots = roots();
        roots.add(Environment.getExternalStorageDirectory());
        for (File root : roots) {
            String rootPath = root.getAbsolutePath();
            String volume = root.getName();
            if (root.equals(Environment.getExternalStorageDirectory())) {
                volume = PRIMARY;
            }
            if (path.equals(rootPath)) {
                return volume + ":";
            }
            if (path.startsWith(rootPath + "/")) {
                return volume + ":" + path.substring(rootPath.length() + 1);
            }
        }
        return null;
    }

    /** The file of a document id, or null when its volume is unknown. */
    static File file(String documentId) {
        int colon = documentId.indexOf(':');
        File root = colon < 0 ? null : root(documentId.substring(0, colon));
        if (root == null) {
            return null;
        }
        String relative = documentId.substring(colon + 1);
        return relative.isEmpty() ? root : new File(root, relative);
    }
}
