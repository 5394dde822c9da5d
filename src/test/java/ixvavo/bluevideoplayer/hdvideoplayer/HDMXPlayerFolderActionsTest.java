/*
 * Drives the main screen's folder list through its bottom sheet and its multi-select toolbar. Each
 * test then checks the files on storage, the private list kept by the session manager and the
 * folders still shown. Every test starts from the same three videos in two folders, Camera and
 * Movies, and a freshly started app, with or without a private PIN. The helpers find a folder's
 * row by its name, open its bottom sheet and read the selected-count text, so each test is a run
 * of taps followed by assertions.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateFolder;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import standin.HDMXPlayerHost;

/** A folder's bottom sheet and the folder selection on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerFolderActionsTest {
    private File mA;
    private File mB;
    private File mC;

    @Before
    public void setUp() throws Exception {
        HDMXPlayerHost.setUp();
        // The static flags on the main activity outlive a single test, so they are reset here; the
        // first hide test checks that fromMain gets set again.
        HDMXPlayerMainActivity.fromMain = false;
        HDMXPlayerMainActivity.sall = false;
        // mC goes into Camera, and mA and mB go into Movies; the second argument is the duration
        // in ms, which the hide test reads back from the private list (2000 for b.mp4).
        mC = HDMXPlayerHost.putVideo("Camera/c.mp4", 3000);
        mA = HDMXPlayerHost.putVideo("Movies/a.mp4", 1000);
        mB = HDMXPlayerHost.putVideo("Movies/b.mp4", 2000);
    }

    /**
     * With a PIN, it is stored through the session manager after the app starts, so the hide tests
     * reach a confirm dialog instead of the private folder screen.
     */
    private static HDMXPlayerMainActivity start(String pin) throws Exception {
        HDMXPlayerMainActivity main = (HDMXPlayerMainActivity) HDMXPlayerHost.startApp();
        if (pin != null) {
            new HDMXPlayerSessionManager(main).setPinForPrivate(pin);
        }
        return main;
    }

    /** The row of the folder with that name. */
    private static View row(HDMXPlayerMainActivity main, String name) {
        return HDMXPlayerHost.row(main.findViewById(R.id.rv_main), R.id.tv_row_main, name);
    }

    private static String folders(HDMXPlayerMainActivity main) {
        return HDMXPlayerHost.shownTexts(main.findViewById(R.id.rv_main)).toString();
    }

    /** Opens the folder's bottom sheet with its more button and taps the sheet's row. */
    private static void sheet(HDMXPlayerMainActivity main, String folder, int rowId) {
        HDMXPlayerHost.tap(row(main, folder).findViewById(R.id.img_row_more));
        // The sheet is a dialog found by the tag "exampleBottomSheet"; its title must name the
        // tapped folder before the row is tapped.
        Dialog sheet = HDMXPlayerHost.dialog(main, "exampleBottomSheet");
        assertEquals(folder, ((TextView) sheet.findViewById(R.id.tv_bottomScreen_name)).getText());
        HDMXPlayerHost.tap(sheet.findViewById(rowId));
    }

    private static String selected(HDMXPlayerMainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_tbMainSelected)).getText().toString();
    }

    /**
     * Without a PIN the hide row opens the private folder screen, sets the static fromMain flag
     * and leaves a.mp4 where it is.
     */
    @Test
    public void hideWithoutPinSendsTheUserToSetOne() throws Exception {
        HDMXPlayerMainActivity main = start(null);
        sheet(main, "Movies", R.id.lv_hide_bottom_main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), next.getComponent().getClassName());
        assertTrue(HDMXPlayerMainActivity.fromMain);
        assertTrue(mA.exists());
    }

    @Test
    public void hideWithPinMovesAllTheFolderVideosIntoThePrivateList() throws Exception {
        HDMXPlayerMainActivity main = start("1234");
        sheet(main, "Movies", R.id.lv_hide_bottom_main);
        // android.R.id.button1 is the positive button of the confirm dialog.
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(mA.exists() || mB.exists());
        ArrayList<HDMXPlayerDbModel> hidden = new HDMXPlayerSessionManager(main).getPrivateDataList();
        assertEquals(2, hidden.size());
        // A hidden video is renamed in its own folder with a leading dot, and the private list
        // keeps the order a then b.
        assertEquals(new File(mA.getParent(), ".a.mp4").getPath(), hidden.get(0).getVideo_path());
        assertEquals(".b.mp4", hidden.get(1).getName());
        assertTrue(new File(hidden.get(1).getVideo_path()).exists());
        assertEquals(2000, hidden.get(1).getDuration());
        // With both of its videos gone, Movies drops out of the list while Camera stays.
        assertFalse(folders(main).contains("Movies"));
        assertTrue(folders(main).contains("Camera"));
    }

    @Test
    public void deleteAsksFirstThenDeletesTheFolderVideos() throws Exception {
        File photo = new File(mA.getParent(), "photo.jpg");
        Files.write(photo.toPath(), "photo".getBytes());
        // A photo and a video in a sub-folder sit beside the folder's videos, to show what delete
        // leaves alone.
        File inner = HDMXPlayerHost.putVideo("Movies/Inner/i.mp4", 4000);
        HDMXPlayerMainActivity main = start(null);
        sheet(main, "Movies", R.id.lv_share_vList);
        // The row tapped is lv_share_vList, and the dialog it brings up has Delete as its positive
        // button; the files stay until that button is tapped.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(mA.exists());
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(mA.exists() || mB.exists());
        assertTrue(mC.exists());
        assertFalse(folders(main).contains("Movies"));
        // The folder's other files and its sub-folders stay.
        assertTrue(photo.exists() && inner.exists());
    }

    @Test
    public void selectFromTheMenuCountsChecksAndDeletesTheSelected() throws Exception {
        HDMXPlayerMainActivity main = start(null);
        // The select item of the toolbar menu turns on action mode, which shows the action-mode
        // bar and the row checkboxes.
        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_toolbar_main), R.id.action_main_);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
        HDMXPlayerHost.tap(row(main, "Camera").findViewById(R.id.ckb_row_main));
        HDMXPlayerHost.tap(row(main, "Movies").findViewById(R.id.ckb_row_main));
        // The count text has two spaces before "items"; unchecking Camera drops it from 2 to 1, so
        // only Movies is deleted below.
        assertEquals("2  items selected", selected(main));
        HDMXPlayerHost.tap(row(main, "Camera").findViewById(R.id.ckb_row_main));
        assertEquals("1  items selected", selected(main));

        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMain_actionDelete));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(mA.exists() || mB.exists());
        assertTrue(mC.exists());
        // After the delete, action mode ends and the count text goes back to the zero-item string.
        assertEquals(View.GONE, main.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
        assertEquals(main.getString(R.string.zero_item), selected(main));
    }

    /** Select all after a folder was checked by hand, then again, leaves none selected. */
    @Test
    public void selectAllTwiceAfterACheckDeletesNothing() throws Exception {
        HDMXPlayerMainActivity main = start(null);
        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_toolbar_main), R.id.action_main_);
        // One folder is checked by hand, then select all runs twice; after the second run nothing
        // is checked, so the count reads the zero-item string and delete removes no file.
        HDMXPlayerHost.tap(row(main, "Camera").findViewById(R.id.ckb_row_main));
        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_tbMain_actionMore), R.id.action_list_action_selectall);
        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_tbMain_actionMore), R.id.action_list_action_selectall);
        assertEquals(main.getString(R.string.zero_item), selected(main));
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMain_actionDelete));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertTrue(mA.exists() && mB.exists() && mC.exists());
    }

    @Test
    public void longPressSelectAllHidesEveryFolderAndCloseLeavesActionMode() throws Exception {
        // With a PIN set, a long press on a folder card enters action mode, and select all then
        // counts both folders.
        HDMXPlayerMainActivity main = start("1234");
        row(main, "Camera").findViewById(R.id.cv_roe_main).performLongClick();
        HDMXPlayerHost.idle();
        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_tbMain_actionMore), R.id.action_list_action_selectall);
        assertEquals("2  items selected", selected(main));
        assertTrue(((android.widget.CheckBox) row(main, "Movies").findViewById(R.id.ckb_row_main)).isChecked());
        // Close ends action mode and brings back each row's more button.
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMainAction_Close));
        assertEquals(View.GONE, main.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
        assertEquals(View.VISIBLE, row(main, "Movies").findViewById(R.id.img_row_more).getVisibility());

        // A second long press and select all, then the hide-multiple button: all three videos move
        // to the private list and the no-video text shows.
        row(main, "Camera").findViewById(R.id.cv_roe_main).performLongClick();
        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_tbMain_actionMore), R.id.action_list_action_selectall);
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMain_hideMultiple));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(mA.exists() || mB.exists() || mC.exists());
        assertEquals(3, new HDMXPlayerSessionManager(main).getPrivateDataList().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_noVideo).getVisibility());
    }
}
