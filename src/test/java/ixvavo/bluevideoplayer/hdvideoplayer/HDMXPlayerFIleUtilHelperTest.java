/*
 * Checks two helper rules on a Robolectric runner: which granted tree counts as the root of a
 * removable volume, and how the extension comes off a file name.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerFIleUtilHelper;

/**
 * The rules the SD card operations and the rename dialog rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerFIleUtilHelperTest {
    private static final String TREE = "content://com.android.externalstorage.documents/tree/";

    @Test
    public void onlyTheRootOfARemovableVolumeIsAProperSdFolder() {
        HDMXPlayerFIleUtilHelper helper = new HDMXPlayerFIleUtilHelper();
        // %3A is the encoded colon, so this tree's document id is "ABCD-1234:", a volume other
        // than primary with nothing after the colon, which is the one accepted form.
        assertTrue(helper.isProperSdFolder(Uri.parse(TREE + "ABCD-1234%3A")));
        // Text after the colon makes the tree a sub-folder, and the primary volume is refused even
        // at its root.
        assertFalse(helper.isProperSdFolder(Uri.parse(TREE + "ABCD-1234%3AMovies")));
        assertFalse(helper.isProperSdFolder(Uri.parse(TREE + "primary%3A")));
    }

    @Test
    public void stripExtensionDropsOnlyTheLastExtension() {
        assertEquals("clip", HDMXPlayerFIleUtilHelper.stripExtension("clip.mp4"));
        assertEquals("my.holiday", HDMXPlayerFIleUtilHelper.stripExtension("my.holiday.mp4"));
        assertEquals("clip", HDMXPlayerFIleUtilHelper.stripExtension("clip"));
    }
}
