/*
 * Robolectric tests drive the private list activity and check three things after each action: the
 * files on disk, the row texts it shows and the paths the session keeps. setUp resets the host and
 * the static sall flag, then creates three hidden videos with dot-prefixed names lasting 1, 2 and
 * 3 seconds and stores them as the session's private list. Each test builds the screen with
 * open(), then acts through the more-button sheet (sheet), the checkboxes (check) or the toolbar.
 * It finishes by comparing rows() and stored() with literal lists. The session list and the static
 * flag can outlive a test, so setUp writes both before every one.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPlayer;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import standin.HDMXPlayerHost;

/** The private list: playing, unlocking and deleting its hidden videos. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateActionsTest {
    /**
     * Files of the three hidden videos, kept so tests can check whether each was deleted, left
     * alone or renamed back without its dot.
     */
    private File mA;
    private File mB;
    private File mC;

    /** Hidden a, b and c, stored in the session as the screens that hide them store them. */
    @Before
    public void setUp() throws Exception {
        HDMXPlayerHost.setUp();
        // A static field keeps its value from one test to the next, so it is set here before every
        // test.
        HDMXPlayerPrivateList.sall = false;
        ArrayList<HDMXPlayerDbModel> hidden = new ArrayList<>();
        // Starts at 1000 ms and grows by 1000 per video, so a, b and c last 1, 2 and 3 seconds and
        // their rows show 00:01, 00:02 and 00:03.
        long ms = 1000;
        for (String name : new String[]{".a.mp4", ".b.mp4", ".c.mp4"}) {
            HDMXPlayerDbModel model = new HDMXPlayerDbModel();
            // The model's path is the one putVideo actually wrote, so the stored list and the disk
            // agree.
            model.setVideo_path(HDMXPlayerHost.putVideo("Movies/" + name, ms).getPath());
            model.setName(name);
            model.setDuration(ms);
            hidden.add(model);
            ms += 1000;
        }
        // The whole list is stored once, after all three models are built, in the order a, b, c
        // that the rows show.
        new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication()).setPrivateDataList(hidden);
        // Read back from the models so the fields hold exactly the paths that were stored.
        mA = new File(hidden.get(0).getVideo_path());
        mB = new File(hidden.get(1).getVideo_path());
        mC = new File(hidden.get(2).getVideo_path());
    }

    /** The list as the PIN screen opens it. */
    private static HDMXPlayerPrivateList open() {
        // The same "FROM" extra that the PIN screen is shown to send in
        // HDMXPlayerPrivateFolderTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerPrivateList.class)
                .putExtra("FROM", "private");
        // setup() runs create, start and resume, so the rows exist before a test looks them up.
        return Robolectric.buildActivity(HDMXPlayerPrivateList.class, intent).setup().get();
    }

    /**
     * Matches the row by its shown name, which drops the leading dot and the extension, so callers
     * pass "a" rather than ".a.mp4".
     */
    private static View row(HDMXPlayerPrivateList list, String name) {
        return HDMXPlayerHost.row(list.findViewById(R.id.rv_PrivateVideoList), R.id.tv_row_videoList_name, name);
    }

    /**
     * Each row adds its name and then its length, e.g. "[b, 00:02, c, 00:03]" once a is gone.
     */
    private static String rows(HDMXPlayerPrivateList list) {
        return HDMXPlayerHost.shownTexts(list.findViewById(R.id.rv_PrivateVideoList)).toString();
    }

    /** The video paths the session keeps as the private list. */
    private static String stored() {
        // Keeps only the file names, so the result reads like "[.b.mp4, .c.mp4]" whatever folder
        // putVideo used.
        ArrayList<String> paths = new ArrayList<>();
        for (HDMXPlayerDbModel model : new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication())
                .getPrivateDataList()) {
            paths.add(new File(model.getVideo_path()).getName());
        }
        return paths.toString();
    }

    /**
     * The header check ensures the sheet belongs to the intended row: for video "a" it must read
     * ".a.mp4". Only then is the action row tapped.
     */
    private static void sheet(HDMXPlayerPrivateList list, String video, int rowId) {
        HDMXPlayerHost.tap(row(list, video).findViewById(R.id.img_row_more_videoList));
        Dialog sheet = HDMXPlayerHost.dialog(list, "bottom_view_video_list");
        assertEquals("." + video + ".mp4",
                ((TextView) sheet.findViewById(R.id.tv_bottomScreen_name)).getText().toString());
        HDMXPlayerHost.tap(sheet.findViewById(rowId));
    }

    /**
     * Taps each named row's checkbox in the given order; callers first turn selection on by a long
     * click or the toolbar menu.
     */
    private static void check(HDMXPlayerPrivateList list, String... videos) {
        for (String video : videos) {
            HDMXPlayerHost.tap(row(list, video).findViewById(R.id.ckb_row_videoList));
        }
    }

    @Test
    public void unlockFromTheSheetRenamesTheVideoBackAndDropsItFromTheList() {
        HDMXPlayerPrivateList list = open();
        sheet(list, "a", R.id.lv_unLockPrivate);
        // button1 is the confirm dialog's positive button; the unlock runs only after it.
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(mA.exists());
        // Unlocking renames ".a.mp4" to "a.mp4" in the same folder rather than moving it.
        assertTrue(new File(mA.getParent(), "a.mp4").exists());
        assertEquals("[b, 00:02, c, 00:03]", rows(list));
        assertEquals("[.b.mp4, .c.mp4]", stored());
        // The stored list keeps the lengths, so a reopened list shows them.
        assertEquals("[b, 00:02, c, 00:03]", rows(open()));
    }

    /** Rows checked before the selection was closed are not unlocked with the sheet's. */
    @Test
    public void unlockFromTheSheetAfterAClosedSelectionUnlocksOnlyThatVideo() {
        HDMXPlayerPrivateList list = open();
        // The long click starts selection mode, and the idle call runs the work it posts before
        // the checkbox is tapped.
        row(list, "a").findViewById(R.id.cv_row_videoList).performLongClick();
        HDMXPlayerHost.idle();
        check(list, "a");
        // Closing the selection here must also forget that a was checked, which the asserts below
        // rely on.
        HDMXPlayerHost.tap(list.findViewById(R.id.img_toolBarVideoList_actionClose));
        sheet(list, "c", R.id.lv_unLockPrivate);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        // a still has its hidden name, so only c was unlocked even though a had been checked
        // earlier.
        assertTrue(mA.exists());
        assertTrue(new File(mC.getParent(), "c.mp4").exists());
        assertEquals("[.a.mp4, .b.mp4]", stored());
    }

    /** A hidden video whose name has no extension is listed under its name. */
    @Test
    public void aVideoWithoutAnExtensionIsListed() throws Exception {
        // Reads the list setUp stored and appends a fourth model, so the new video is shown last,
        // after c.
        HDMXPlayerSessionManager session = new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication());
        ArrayList<HDMXPlayerDbModel> hidden = session.getPrivateDataList();
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        model.setVideo_path(HDMXPlayerHost.putVideo("Movies/.clip", 4000).getPath());
        model.setName(".clip");
        model.setDuration(4000);
        hidden.add(model);
        session.setPrivateDataList(hidden);
        // The 4000 ms clip shows as 00:04, and its name loses only the leading dot.
        assertEquals("[a, 00:01, b, 00:02, c, 00:03, clip, 00:04]", rows(open()));
    }

    /** After b of [a, b, c] is unlocked, tapping c plays c. */
    @Test
    public void afterUnlockingTheSelectedVideoTappingAnotherPlaysThatOne() {
        HDMXPlayerPrivateList list = open();
        // Selection mode is turned on from the toolbar menu here, not by a long click.
        HDMXPlayerHost.tapMenuItem(list.findViewById(R.id.img_toolbarList_more), R.id.action_list_select);
        check(list, "b");
        // The expected text has two spaces between the count and the words.
        assertEquals("1  items selected", ((TextView) list.findViewById(R.id.tv_tbSelected)).getText().toString());
        // In this list the toolbar's hide-multiple button unlocks the checked rows, as the file
        // check and stored list below show.
        HDMXPlayerHost.tap(list.findViewById(R.id.img_tbVideoList_hideMultiple));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertTrue(new File(mB.getParent(), "b.mp4").exists());
        assertEquals("[.a.mp4, .c.mp4]", stored());

        // With b gone the list is [a, c], so c now sits at index 1.
        HDMXPlayerHost.tap(row(list, "c").findViewById(R.id.cv_row_videoList));
        // Takes the next intent the list started, which must be the player's.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("private_list", play.getStringExtra("FROM"));
        @SuppressWarnings("unchecked")
        ArrayList<HDMXPlayerDbModel> passed =
                (ArrayList<HDMXPlayerDbModel>) play.getSerializableExtra("video_list_private");
        // The passed position is applied to the passed list, so the test holds whatever index c
        // has. A missing extra gives -1 and fails instead of passing.
        assertEquals(mC.getPath(), passed.get(play.getIntExtra("video_position_private", -1)).getVideo_path());
    }

    @Test
    public void deleteFromTheSheetAsksFirstThenDeletesTheFile() {
        HDMXPlayerPrivateList list = open();
        sheet(list, "b", R.id.lv_deletePrivate);
        // The sheet action alone deletes nothing; the file goes only after the confirm dialog's
        // positive button.
        assertTrue(mB.exists());
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(mB.exists());
        // b's row and stored entry go with the file, and the other lengths are kept.
        assertEquals("[a, 00:01, c, 00:03]", rows(list));
        assertEquals("[.a.mp4, .c.mp4]", stored());
    }

    /** A selection starts empty: a video unlocked from the sheet before is not deleted again. */
    @Test
    public void deleteSelectedDeletesOnlyTheCheckedFiles() {
        HDMXPlayerPrivateList list = open();
        // b is unlocked first, so it leaves the list before the selection starts.
        sheet(list, "b", R.id.lv_unLockPrivate);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        row(list, "a").findViewById(R.id.cv_row_videoList).performLongClick();
        HDMXPlayerHost.idle();
        check(list, "a");
        HDMXPlayerHost.tap(list.findViewById(R.id.img_tbVideoList_actionDelete));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        // Only a, the checked row, is deleted; c and the unlocked b.mp4 stay on disk.
        assertFalse(mA.exists());
        assertTrue(mC.exists() && new File(mB.getParent(), "b.mp4").exists());
        assertEquals("[c, 00:03]", rows(list));
        assertEquals("[.c.mp4]", stored());
        // The latest dialog is not the SD-card access hint, so deleting these files asked for no
        // folder grant.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sdcard_hint_yes));
    }
}
