/*
 * One Robolectric test covers the main screen's search bar from opening to closing. Typing "trip"
 * lists "Trip home" and "Road TRIP" but not Party, so matching ignores case and finds the text at
 * any position in the title. While results are shown in rv_search_main the folder list is gone.
 * Tapping a result starts the player with that file's path under "video_url_search". The close
 * button only empties the text, and the back button hides the bar and the results and brings the
 * folders back.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPlayer;
import standin.HDMXPlayerHost;

/** The main screen's search lists videos by title and plays the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerSearchTest {

    @Before
    public void setUp() {
        HDMXPlayerHost.setUp();
    }

    @Test
    public void typedTextListsMatchingTitlesTapPlaysCloseClearsBackCloses() throws Exception {
        HDMXPlayerHost.putVideo("Camera/Trip home.mp4", 2000);
        // 90500 ms shows as 01:30: the half second is dropped, not rounded up.
        File roadTrip = HDMXPlayerHost.putVideo("Movies/Road TRIP.mp4", 90500);
        HDMXPlayerHost.putVideo("Movies/Party.mp4", 1000);
        Activity main = HDMXPlayerHost.startApp();
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMain_OpenSearch));
        EditText search = main.findViewById(R.id.et_tbMainSearch);
        // Typed through the host helper so the text watcher runs before the results are read.
        HDMXPlayerHost.typeInto(main, search, "trip");
        RecyclerView results = main.findViewById(R.id.rv_search_main);
        assertEquals("[Trip home, 00:02, Road TRIP, 01:30]", HDMXPlayerHost.shownTexts(results).toString());
        assertEquals(View.GONE, main.findViewById(R.id.rv_main).getVisibility());

        // Row 1 is Road TRIP, the second match listed.
        HDMXPlayerHost.tapRow(results, 1, R.id.cv_row_videoList);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(roadTrip.getPath(), play.getStringExtra("video_url_search"));

        // Close empties the field but leaves the search bar open; the back button below closes it.
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMainSearch_close));
        assertEquals("", search.getText().toString());
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMainSearch_back));
        assertEquals(View.GONE, main.findViewById(R.id.rl_tbMainSearch).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_main).getVisibility());
    }
}
