/*
 * One Robolectric test opens the settings fragment from the main screen's toolbar menu and changes
 * both settings. The grid switch and the clear-choice row write through HDMXPlayerSessionManager,
 * which the test reads back. Back then removes the fragment without finishing the main screen. The
 * test follows the main screen to a folder's video list, which now uses a grid layout, and to the
 * player, which shows its resume dialog once the stored "resume" choice is cleared.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPlayer;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.fragment.HDMXPlayerSettings;
import standin.HDMXPlayerHost;

/** The settings screen over the main screen, and what its two settings change. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerSettingsTest {

    @Before
    public void setUp() {
        HDMXPlayerHost.setUp();
        // Both storage permissions are granted up front so the screens start with access already
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void settingsChangeTheListLayoutAndForgetTheResumeChoice() throws Exception {
        File video = HDMXPlayerHost.putVideo("Movies/A.mp4", 10000);
        HDMXPlayerSessionManager session = new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication());
        // A stored choice that the clear-choice row below must empty.
        session.setResumeChoice("resume");
        // A record for this video's path goes into the app's database before any screen is built.
        new HDMXPlayerDbHelper(RuntimeEnvironment.getApplication()).insertData(video.getPath(), 4000, 40);
        HDMXPlayerMainActivity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();

        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_toolbar_main), R.id.action_main_settings);
        // The settings fragment is placed in the main screen's rl_container_main container.
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main);
        assertTrue(settings instanceof HDMXPlayerSettings);
        assertTrue(settings.getView().isShown());

        // A Switch toggles on click without a click listener of its own.
        settings.getView().findViewById(R.id.sw_settings_grid).performClick();
        // One click turns the grid switch on, stored as 1.
        assertEquals(1, session.getIsGridView());
        HDMXPlayerHost.tap(settings.getView().findViewById(R.id.ll_settings_clearChoice));
        // Clearing leaves an empty string, not null.
        assertEquals("", session.getResumeChoice());

        // Back first removes the settings fragment, and the main screen stays open.
        main.onBackPressed();
        // Lets the fragment transaction finish before the container is checked.
        HDMXPlayerHost.idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main));
        assertFalse(main.isFinishing());

        RecyclerView folders = main.findViewById(R.id.rv_main);
        // The first folder row is tapped, opening the video list through its started intent.
        HDMXPlayerHost.tap(folders.getChildAt(0).findViewById(R.id.cv_roe_main));
        Activity list = Robolectric.buildActivity(HDMXPlayerVideoList.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView videos = list.findViewById(R.id.rv_videoList);
        // The grid setting made the video list use a GridLayoutManager.
        assertTrue(videos.getLayoutManager() instanceof GridLayoutManager);

        HDMXPlayerHost.tap(videos.getChildAt(0).findViewById(R.id.cv_row_videoList));
        Intent play = shadowOf(list).getNextStartedActivity();
        HDMXPlayerPlayer player = Robolectric.buildActivity(HDMXPlayerPlayer.class, play).setup().get();
        // Lets the player add its resume dialog fragment before it is looked up by tag.
        HDMXPlayerHost.idle();
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("resume_dialog"));
    }
}
