/*
 * One end-to-end Robolectric test shows that a folder hidden from the main screen's sheet reaches
 * the private list that opens after the PIN. It stores the PIN in the session up front, hides the
 * folder, then follows each started intent from the main screen to the PIN screen and on to the
 * private list. lastStarted drains a screen's queue of started intents and keeps the newest, so
 * older intents are never used.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateFolder;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import standin.HDMXPlayerHost;

/**
 * The private list that the main screen stores when it hides a folder is the one that
 * HDMXPlayerPrivateList shows after the PIN is entered.
 */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateListTest {

    @Before
    public void setUp() {
        HDMXPlayerHost.setUp();
        HDMXPlayerMainActivity.fromMain = false;
    }

    /** The newest screen the activity started. */
    private static Intent lastStarted(Activity activity) {
        // Loops until the queue is empty, so the result is the newest intent, or null if the
        // activity started nothing.
        Intent last = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    @Test
    public void folderHiddenOnTheMainScreenIsShownInThePrivateList() throws Exception {
        // 3000 ms is shown in the list as 00:03.
        File trip = HDMXPlayerHost.putVideo("Movies/Trip.mp4", 3000);
        Activity main = HDMXPlayerHost.startApp();
        // Storing the PIN directly skips set and confirm, so the icon leads straight to the unlock
        // prompt.
        new HDMXPlayerSessionManager(main).setPinForPrivate("1234");

        // Row's more button, then "Hide" in the sheet, then OK.
        RecyclerView folders = main.findViewById(R.id.rv_main);
        HDMXPlayerHost.tapRow(folders, 0, R.id.img_row_more);
        HDMXPlayerHost.tap(HDMXPlayerHost.dialog((HDMXPlayerMainActivity) main, "exampleBottomSheet")
                .findViewById(R.id.lv_hide_bottom_main));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        // Hiding the folder renamed its video from Trip.mp4 to .Trip.mp4 in the same folder.
        assertFalse(trip.exists());
        assertTrue(new File(trip.getParentFile(), ".Trip.mp4").exists());

        // Private folder icon, the PIN, then the private list.
        main.findViewById(R.id.img_tbMainPrivateFolder).performClick();
        // Built from the intent the private-folder icon started.
        HDMXPlayerPrivateFolder pin = Robolectric.buildActivity(HDMXPlayerPrivateFolder.class,
                lastStarted(main)).setup().get();
        // The stored PIN typed once opens the list; the idle lets the screen act on the text.
        pin.mEt_lock.setText("1234");
        HDMXPlayerHost.idle();
        Activity list = Robolectric.buildActivity(HDMXPlayerPrivateList.class, lastStarted(pin)).setup().get();
        // A second idle lets the newly built list finish loading its rows.
        HDMXPlayerHost.idle();
        List<String> rows = HDMXPlayerHost.shownTexts(list.findViewById(R.id.rv_PrivateVideoList));
        // The shown name drops the dot and the extension, followed by the length.
        assertEquals("[Trip, 00:03]", rows.toString());
    }
}
