package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerVideoList;
import standin.HDMXPlayerHost;

/** Tapping a folder lists its videos; the list/grid choice is remembered. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerVideoListTest {

    @Before
    public void setUp() {
        HDMXPlayerHost.setUp();
    }

    @Test
    public void folderListsItsVideosAndTheGridChoiceIsRemembered() throws Exception {
        HDMXPlayerHost.putVideo("Camera/Clip.mp4", 2000);
        HDMXPlayerHost.putVideo("Movies/Trip.mp4", 125000);
        HDMXPlayerHost.putVideo("Movies/Party.mp4", 61000);
        Activity main = HDMXPlayerHost.startApp();
        Activity list = openFolder(main, 1);
        RecyclerView videos = list.findViewById(R.id.rv_videoList);
        assertEquals("Movies", ((TextView) list.findViewById(R.id.tv_toolbar)).getText().toString());
        assertEquals("[Party, 01:01, Trip, 02:05]", HDMXPlayerHost.shownTexts(videos).toString());
        assertFalse(videos.getLayoutManager() instanceof GridLayoutManager);

        HDMXPlayerHost.tap(list.findViewById(R.id.img_toolbar));
        assertTrue(videos.getLayoutManager() instanceof GridLayoutManager);
        list.finish();
        RecyclerView reopened = openFolder(main, 1).findViewById(R.id.rv_videoList);
        assertTrue(reopened.getLayoutManager() instanceof GridLayoutManager);
    }

    private static Activity openFolder(Activity main, int position) {
        HDMXPlayerHost.tapRow(main.findViewById(R.id.rv_main), position, R.id.cv_roe_main);
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HDMXPlayerVideoList.class, open).setup().get();
    }
}
