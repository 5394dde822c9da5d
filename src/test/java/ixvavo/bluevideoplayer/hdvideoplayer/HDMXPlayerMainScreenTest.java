/*
 * Starts the main activity under Robolectric and checks what its folder list shows after the
 * storage permission is answered, after a pull to refresh, and when storage holds no visible
 * video. The folder texts are read as one flat list of name then count, in name order as the
 * assertions show. The first test changes storage after the first listing, so only a fresh read
 * can pass its second assertion.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import standin.HDMXPlayerHost;

/** The main screen lists the video folders with their counts once storage is allowed. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerMainScreenTest {

    @Before
    public void setUp() {
        HDMXPlayerHost.setUp();
    }

    @Test
    public void allowedStorageListsFoldersWithCountsAndPullToRefreshReadsAgain() throws Exception {
        HDMXPlayerHost.putVideo("Movies/Trip.mp4", 3000);
        HDMXPlayerHost.putVideo("Movies/Party.mkv", 1000);
        HDMXPlayerHost.putVideo("Camera/Clip.mp4", 2000);
        // A file name starting with a dot is not counted, so Camera shows 1 video, not 2.
        HDMXPlayerHost.putVideo("Camera/.Secret.mp4", 2000);
        Activity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        HDMXPlayerHost.allowStoragePermission(main);
        View folders = main.findViewById(R.id.rv_main);
        assertEquals("[Camera, 1 videos, Movies, 2 videos]", HDMXPlayerHost.shownTexts(folders).toString());

        // Storage changes after the first listing: Trip.mp4 is deleted and a new Download folder
        // appears, and only the refresh can show either change.
        new File(HDMXPlayerHost.storage(), "Movies/Trip.mp4").delete();
        HDMXPlayerHost.putVideo("Download/Song.mp4", 1000);
        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_main);
        // The user's pull ends in the layout's refresh listener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        HDMXPlayerHost.idle();
        // Movies now counts 1, and Download sits between Camera and Movies.
        assertEquals("[Camera, 1 videos, Download, 1 videos, Movies, 1 videos]",
                HDMXPlayerHost.shownTexts(folders).toString());
    }

    /** After Deny, the snackbar's OK asks again, and Allow then lists the folders. */
    @Test
    public void snackbarOkAsksAgainAfterDenyAndAllowListsFolders() throws Exception {
        HDMXPlayerHost.putVideo("Movies/Trip.mp4", 3000);
        Activity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        // Denying shows a snackbar whose action button asks for the permission again.
        HDMXPlayerHost.denyStoragePermission(main);
        HDMXPlayerHost.tap(main.findViewById(com.google.android.material.R.id.snackbar_action));
        HDMXPlayerHost.allowStoragePermission(main);
        assertEquals("[Movies, 1 videos]", HDMXPlayerHost.shownTexts(main.findViewById(R.id.rv_main)).toString());
    }

    @Test
    public void noVideoTextWhenStorageHasNoVideos() throws Exception {
        // The only video has a dot-named file, so the list is empty and the no-video text shows.
        HDMXPlayerHost.putVideo("Movies/.Hidden.mp4", 3000);
        Activity main = HDMXPlayerHost.startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_noVideo).getVisibility());
    }
}
