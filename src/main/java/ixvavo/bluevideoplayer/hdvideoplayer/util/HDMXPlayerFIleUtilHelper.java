package ixvavo.bluevideoplayer.hdvideoplayer.util;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * File-name and SD card tree helpers.
 */
public class HDMXPlayerFIleUtilHelper {
    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String PRIMARY_VOLUME = "primary";

    /**
     * @return the name without its last extension ("a.b.mp4" gives "a.b"); a name with no dot, or
     * whose only dot leads it (".hidden"), is returned as it is
     */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // -1 means there is no dot, and 0 is a leading dot as in ".hidden". Both keep the whole
        // name.
        if (dot <= 0) {
            return name;
        }
        return name.substring(0, dot);
    }

    /**
     * True only when the granted tree is the root of a removable volume: the tree document id is
     * "&lt;volume&gt;:" with nothing after the colon, and the volume is not the primary one. The SD
     * operations walk paths from that root.
     */
    public boolean isProperSdFolder(Uri treeUri) {
        if (!EXTERNAL_STORAGE_AUTHORITY.equals(treeUri.getAuthority())) {
            return false;
        }
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        int colon = documentId.indexOf(':');
        // Refuses an id with no volume before the colon, an id with no colon, and an id naming a
        // folder inside the volume such as "ABCD-1234:Movies".
        if (colon <= 0 || colon != documentId.length() - 1) {
            return false;
        }
        // The case is ignored, so "PRIMARY:" is refused as well.
        return !PRIMARY_VOLUME.equalsIgnoreCase(documentId.substring(0, colon));
    }
}
