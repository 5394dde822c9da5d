/*
 * Runs the player activity under Robolectric on three videos with set durations. Playback is
 * checked through the data source, play state and position of the MediaPlayer created last. Moving
 * the main looper clock stands in for playing time. After the activity pauses, the saved position,
 * its percentage and the resume name are read back from the database helper and the session
 * manager. The tests cover moving through a list, the resume dialog and its start-over default,
 * the resume card on the main screen, the floating popup window and its permission, and stopping
 * that window before a player opens.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPlayer;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerFloatingService;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import standin.HDMXPlayerHost;

/** The player, its resume dialog, saved positions and the floating window. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPlayerTest {

    /**
     * Every MediaPlayer created, in order, gathered by the create listener set in setUp; last()
     * picks the one the checks use.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    private Context mContext;
    private File mA, mB, mC;

    @Before
    public void setUp() throws Exception {
        HDMXPlayerHost.setUp();
        // Registered before any activity starts, so no player is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        mContext = RuntimeEnvironment.getApplication();
        // Durations are 10, 20 and 30 seconds; each percentage checked below is the saved position
        // over the duration, so 4000 of 10000 gives 40.
        mA = HDMXPlayerHost.putVideo("Movies/A.mp4", 10000);
        mB = HDMXPlayerHost.putVideo("Movies/B.mp4", 20000);
        mC = HDMXPlayerHost.putVideo("Movies/C.mp4", 30000);
    }

    @Test
    public void listStartPlaysPositionAndMovesThroughTheList() {
        // Starting at position 1 plays B from 0, since no position has been saved for it yet.
        HDMXPlayerPlayer player = start(listIntent(1)).get();
        assertPlaying(mB, 0);
        assertEquals("B", text(player, R.id.tv_player_title));
        click(player, R.id.img_player_previous);
        assertPlaying(mA, 0);
        // At the end of a video the next one opens; B was left a few ms in, so it asks first.
        play(10100);
        assertEquals("B", text(player, R.id.tv_player_title));
        click(dialog(player), R.id.tv_start_resume_dialog);
        assertPlaying(mB, 0);
        click(player, R.id.img_player_next);
        assertPlaying(mC, 0);
        // At C, the last video, next creates no new MediaPlayer, so the count stays the same.
        int players = mPlayers.size();
        click(player, R.id.img_player_next);
        assertEquals(players, mPlayers.size());
    }

    @Test
    public void leavingSavesPositionForTheResumeCardWhichResumesOnRequest() throws Exception {
        ActivityController<HDMXPlayerPlayer> controller = start(listIntent(0));
        play(4000);
        controller.pause().stop().destroy();
        // Leaving after 4 s saves one row for A at 4000 ms, which is 40% of its 10 s.
        assertRows(mA, 4000, 40);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_player).getVisibility());
        assertEquals("A", text(main, R.id.tv_videoTitle_main));
        // The card shows the saved position over the duration as mm:ss, so 4000 of 10000 ms gives
        // 00:04/00:10.
        assertEquals("00:04/00:10", text(main, R.id.tv_duration_main));
        click(main, R.id.rl_player);
        Intent resumeCard = shadowOf(main).getNextStartedActivity();
        // The card's intent carries no extras, yet the player still opens A, as the dialog title
        // below shows.
        assertNull(resumeCard.getExtras());

        controller = start(resumeCard);
        View dialog = dialog(controller.get());
        assertEquals("A", ((TextView) dialog.findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        // Resume continues from 4000; two more seconds give 6000, which is 60% of 10 s, and the
        // resume text 00:06.
        click(dialog, R.id.tv_res_resume_dialog);
        assertPlaying(mA, 4000);
        play(2000);
        controller.pause();
        assertRows(mA, 6000, 60);
        assertEquals("00:06", new HDMXPlayerSessionManager(mContext).getVideoDurationCurrentForResume());
    }

    @Test
    public void startOverWithTheCheckboxBecomesTheDefault() {
        // A row saved beforehand (5000 ms, 25%) makes the player open the resume dialog for B.
        new HDMXPlayerDbHelper(mContext).insertData(mB.getPath(), 5000, 25);
        ActivityController<HDMXPlayerPlayer> controller = start(listIntent(1));
        View dialog = dialog(controller.get());
        // Ticking the checkbox before start over stores the choice "start_over" in the session
        // manager.
        click(dialog, R.id.cb_resume_dialog);
        click(dialog, R.id.tv_start_resume_dialog);
        assertPlaying(mB, 0);
        assertEquals("start_over", new HDMXPlayerSessionManager(mContext).getResumeChoice());
        play(3000);
        controller.pause().stop().destroy();
        // Playing 3 s from 0 overwrites that row to 3000 ms, which is 15% of 20 s, and it stays a
        // single row.
        assertRows(mB, 3000, 15);

        HDMXPlayerPlayer again = start(listIntent(1)).get();
        // With start over as the default, the dialog is not shown again and B plays from 0 even
        // though 3000 is saved.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("resume_dialog"));
        assertPlaying(mB, 0);
    }

    @Test
    public void popupContinuesInTheFloatingWindowOnlyWithOverlayPermission() {
        HDMXPlayerPlayer player = start(listIntent(2)).get();
        play(3000);
        // Without overlay permission the popup button opens the system's manage-overlay screen for
        // this package, and the player stays open.
        click(player, R.id.img_player_popup);
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + mContext.getPackageName(), settings.getDataString());
        assertFalse(player.isFinishing());

        // Once drawing over other apps is allowed, the same button finishes the player and starts
        // the floating service with C's path and a position of about 3000 ms.
        ShadowSettings.setCanDrawOverlays(true);
        click(player, R.id.img_player_popup);
        assertTrue(player.isFinishing());
        Intent popup = shadowOf(player).getNextStartedService();
        assertEquals(HDMXPlayerFloatingService.class.getName(), popup.getComponent().getClassName());
        assertEquals(mC.getPath(), popup.getStringExtra(HDMXPlayerFloatingService.EXTRA_VIDEO_PATH));
        // The last argument is a 100 ms tolerance, because the looper clock runs a little past
        // 3000.
        assertEquals(3000, popup.getIntExtra(HDMXPlayerFloatingService.EXTRA_VIDEO_POSITION, -1), 100);

        // Building the service from that intent and running startCommand makes it continue C from
        // 3000 in a new MediaPlayer.
        ServiceController<HDMXPlayerFloatingService> service =
                Robolectric.buildService(HDMXPlayerFloatingService.class, popup).create().startCommand(0, 1);
        HDMXPlayerHost.idle();
        assertPlaying(mC, 3000);
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // The floating window is the view added to the window manager that holds the close button.
        View window = floatingWindow(windows);
        // Close makes the service stop itself; destroying it then removes the window, and the last
        // player reaches the END state.
        click(window, R.id.img_floating_close);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(windows.getViews().contains(window));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last()).getState());
    }

    @Test
    public void listAndSearchResultStopTheFloatingWindowBeforeOpeningThePlayer() throws Exception {
        // The activity manager reports the floating service as running, so opening a video has a
        // window to stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(mContext, HDMXPlayerFloatingService.class);
        shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // The list opens as the main screen's Movies folder; tapping its first row both stops the
        // service and starts the player.
        Intent open = new Intent(mContext, HDMXPlayerVideoList.class)
                .putExtra("FROM", "main_page").putExtra("mName", "Movies");
        HDMXPlayerVideoList list = Robolectric.buildActivity(HDMXPlayerVideoList.class, open).setup().get();
        HDMXPlayerHost.tapRow(list.findViewById(R.id.rv_videoList), 0, R.id.cv_row_videoList);
        assertEquals(HDMXPlayerFloatingService.class.getName(),
                shadowOf(list).getNextStoppedService().getComponent().getClassName());
        assertEquals(HDMXPlayerPlayer.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The main screen's search result stops it too.
        Activity main = HDMXPlayerHost.startApp();
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMain_OpenSearch));
        // Typing B into the main screen's search box gives a result list whose first row does the
        // same.
        HDMXPlayerHost.typeInto(main, main.findViewById(R.id.et_tbMainSearch), "B");
        HDMXPlayerHost.tapRow(main.findViewById(R.id.rv_search_main), 0, R.id.cv_row_videoList);
        assertEquals(HDMXPlayerFloatingService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals(HDMXPlayerPlayer.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The seek bar's played and unplayed parts show on the black control bar. */
    @Test
    public void seekBarTrackShowsOnBlack() {
        SeekBar bar = start(listIntent(0)).get().findViewById(R.id.sb_player);
        int played = bar.getProgressTintList().getDefaultColor();
        int unplayed = bar.getProgressBackgroundTintList().getDefaultColor();
        // A luminance over 0.1 gives at least 3:1 contrast with black.
        assertTrue(Color.luminance(played) > 0.1f && Color.luminance(unplayed) > 0.1f);
        assertNotEquals(played, unplayed);
    }

    @Test
    public void secondSaveOfANewVideoUpdatesTheInsertedRow() {
        // C has no saved row at first: the first pause inserts one at 2000 ms and 6% (2000 of
        // 30000 is 6.67, truncated), and the second pause must update that row, not add another.
        ActivityController<HDMXPlayerPlayer> controller = start(listIntent(2));
        play(2000);
        controller.pause();
        assertRows(mC, 2000, 6);
        controller.resume();
        // Play/pause is tapped after the resume, then one more second runs, which brings the row
        // to 3000 ms and 10%.
        click(controller.get(), R.id.img_player_playPause);
        play(1000);
        controller.pause();
        assertRows(mC, 3000, 10);
    }

    /**
     * setup() creates, starts and resumes the activity, then idle is called before the controller
     * is handed back for later lifecycle steps.
     */
    private ActivityController<HDMXPlayerPlayer> start(Intent intent) {
        ActivityController<HDMXPlayerPlayer> controller =
                Robolectric.buildActivity(HDMXPlayerPlayer.class, intent).setup();
        HDMXPlayerHost.idle();
        return controller;
    }

    /** The intent the folder's video list sends, with its list of the three videos. */
    private Intent listIntent(int position) {
        // Each model uses the file path as both its name and its path, and assertRows matches
        // saved rows by that name.
        ArrayList<HDMXPlayerDbModel> list = new ArrayList<>();
        for (File video : new File[]{mA, mB, mC}) {
            HDMXPlayerDbModel model = new HDMXPlayerDbModel();
            model.setName(video.getPath());
            model.setVideo_path(video.getPath());
            list.add(model);
        }
        return new Intent(mContext, HDMXPlayerPlayer.class).putExtra("FROM", "videoList")
                .putExtra("video_list", list).putExtra("video_position", position);
    }

    /** Lets the looper clock (which the playing position follows) run on. */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private MediaPlayer last() {
        // Throws if no player has been created yet.
        return mPlayers.get(mPlayers.size() - 1);
    }

    private void assertPlaying(File video, int positionMs) {
        ShadowMediaPlayer shadow = shadowOf(last());
        assertEquals(DataSource.toDataSource(video.getPath()), shadow.getDataSource());
        assertTrue(last().isPlaying());
        // Allows 100 ms either way, because the looper clock runs a little past the requested
        // time.
        assertEquals(positionMs, last().getCurrentPosition(), 100);
    }

    /** The video has exactly one row, holding that position (the clock runs a few ms more) and percentage. */
    private void assertRows(File video, long positionMs, int percentage) {
        List<HDMXPlayerDbModel> rows = new ArrayList<>();
        // Gathers every saved row for this video's path, so a duplicate insert would show up as a
        // count of 2.
        for (HDMXPlayerDbModel row : new HDMXPlayerDbHelper(mContext).getAllDurationFiles()) {
            if (row.getName().equals(video.getPath())) {
                rows.add(row);
            }
        }
        assertEquals(1, rows.size());
        assertEquals(positionMs, rows.get(0).getDuration(), 100);
        assertEquals(percentage, rows.get(0).getPercentage());
        // The session manager's resume name must also point at this video.
        assertEquals(video.getPath(), new HDMXPlayerSessionManager(mContext).getVideoNameForResume());
    }

    private static View floatingWindow(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.img_floating_close) != null) {
                return view;
            }
        }
        throw new AssertionError("no floating window");
    }

    private static View dialog(FragmentActivity activity) {
        // The resume dialog is found by its fragment tag, and the decor view of its window is the
        // root for clicks.
        return HDMXPlayerHost.dialog(activity, "resume_dialog").getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        HDMXPlayerHost.tap(root.findViewById(id));
    }
}
