/*
 * Robolectric tests use the two shadows listed in @Config, which stand in for a removable card's
 * storage context and document resolver. setUp adds the card and puts three videos on it:
 * Movies/Party lasting 61 s, Movies/Trip lasting 125 s and Old/Clip lasting 2 s. Each test starts
 * an operation on card files and answers the SD hint dialog. It then picks a folder with
 * HDMXPlayerHost.pickFolder and checks the card's files. Picking the card's root is persisted as a
 * URI permission. Later operations in the same test then go through without asking, while a
 * cancelled hint discards its pending operation.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateFolder;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateList;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import standin.HDMXPlayerHost;
import standin.HDMXPlayerShadowDocumentsResolver;
import standin.HDMXPlayerShadowStorageContext;

/**
 * Files on the SD card are renamed, hidden, unlocked and deleted through the document tree
 * the user grants once; a tree that is not the card's root is refused and the picker opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HDMXPlayerShadowStorageContext.class, HDMXPlayerShadowDocumentsResolver.class})
public class HDMXPlayerSdCardTest {
    // Root folder of the card that addSdCard created; every path in these tests is relative to it.
    private File mCard;

    @Before
    public void setUp() throws Exception {
        HDMXPlayerHost.setUp();
        mCard = HDMXPlayerHost.addSdCard();
        // 61000 ms shows as 01:01 and 125000 ms as 02:05 in the private list.
        HDMXPlayerHost.putVideo(mCard, "Movies/Party.mp4", 61000);
        HDMXPlayerHost.putVideo(mCard, "Movies/Trip.mp4", 125000);
        HDMXPlayerHost.putVideo(mCard, "Old/Clip.mp4", 2000);
    }

    @Test
    public void treeGrantedOnceServesRenameHideUnlockAndDelete() throws Exception {
        // Storing the PIN directly lets the test open the private list with one entry.
        new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication()).setPinForPrivate("1234");
        // A non-video file in Old shows that deleting the folder removes only its videos.
        File notes = new File(mCard, "Old/notes.txt");
        Files.write(notes.toPath(), "notes".getBytes());
        Activity main = HDMXPlayerHost.startApp();
        Activity list = openFolder(main, "Movies");
        RecyclerView videos = list.findViewById(R.id.rv_videoList);

        // Row 0 of Movies is Party, as the check after the grant shows.
        HDMXPlayerHost.tapRow(videos, 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_hide_bottom_main);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        // Yes on the hint opens the folder picker.
        HDMXPlayerHost.tapInDialog(R.id.tv_sdcard_hint_yes);
        // Picking Movies instead of the card's root is refused: nothing is persisted and the hide
        // does not run.
        HDMXPlayerHost.pickFolder(list, new File(mCard, "Movies"));
        assertTrue(list.getContentResolver().getPersistedUriPermissions().isEmpty());
        // The root grant runs the waiting hide and is persisted as exactly one permission.
        HDMXPlayerHost.pickFolder(list, mCard);
        assertTrue(new File(mCard, "Movies/.Party.mp4").exists());
        assertEquals(1, list.getContentResolver().getPersistedUriPermissions().size());

        // With Party hidden, row 0 is now Trip; renaming it to "Road" keeps the .mp4 extension.
        HDMXPlayerHost.tapRow(videos, 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_bottomSheet_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("Road");
        HDMXPlayerHost.tapInDialog(R.id.tv_rename);
        // The list follows a second after the rename.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new File(mCard, "Movies/Road.mp4").exists());
        assertFalse(new File(mCard, "Movies/Trip.mp4").exists());
        // With the tree granted, the hide goes straight through it.
        HDMXPlayerHost.tapRow(videos, 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_hide_bottom_main);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertTrue(new File(mCard, "Movies/.Road.mp4").exists());

        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMainPrivateFolder));
        Activity pin = Robolectric.buildActivity(HDMXPlayerPrivateFolder.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The PIN goes in through the field so the screen starts the private list.
        HDMXPlayerHost.typeInto(pin, pin.findViewById(R.id.et_private_pin), "1234");
        // Kept so the same intent can build a fresh private list after the unlock.
        Intent openPrivate = shadowOf(pin).getNextStartedActivity();
        Activity hidden = Robolectric.buildActivity(HDMXPlayerPrivateList.class, openPrivate).setup().get();
        // The private list shows the hidden videos' lengths.
        assertEquals("[Party, 01:01, Road, 02:05]", privateRows(hidden));
        // Row 0 of the private list is Party.
        HDMXPlayerHost.tapRow(hidden.findViewById(R.id.rv_PrivateVideoList), 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_unLockPrivate);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertTrue(new File(mCard, "Movies/Party.mp4").exists());
        // After the unlock the stored list keeps the lengths.
        assertEquals("[Road, 02:05]",
                privateRows(Robolectric.buildActivity(HDMXPlayerPrivateList.class, openPrivate).setup().get()));

        // Row 1 of the main screen is Old, with Movies first; the sheet entry tapped here removes
        // the folder's videos after the confirm.
        HDMXPlayerHost.tapRow(main.findViewById(R.id.rv_main), 1, R.id.img_row_more);
        HDMXPlayerHost.tapInDialog(R.id.lv_share_vList);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        // Only the folder's videos go.
        assertFalse(new File(mCard, "Old/Clip.mp4").exists());
        assertTrue(notes.exists());
        // The deleted folder leaves the main screen's list.
        assertEquals("[Movies, 1 videos]", HDMXPlayerHost.shownTexts(main.findViewById(R.id.rv_main)).toString());
    }

    /** A hide whose hint is cancelled is not run when a later rename's tree is granted. */
    @Test
    public void cancelledHintDropsItsOperation() throws Exception {
        new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication()).setPinForPrivate("1234");
        Activity list = openFolder(HDMXPlayerHost.startApp(), "Movies");
        RecyclerView videos = list.findViewById(R.id.rv_videoList);
        // Party is asked to hide, but its hint is cancelled below.
        HDMXPlayerHost.tapRow(videos, 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_hide_bottom_main);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        HDMXPlayerHost.tapInDialog(R.id.tv_sdcard_hint_cancel);
        // Party is still listed after the cancel, so row 1 is Trip.
        HDMXPlayerHost.tapRow(videos, 1, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_bottomSheet_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("Road");
        HDMXPlayerHost.tapInDialog(R.id.tv_rename);
        // Only the rename waits on this grant.
        HDMXPlayerHost.tapInDialog(R.id.tv_sdcard_hint_yes);
        HDMXPlayerHost.pickFolder(list, mCard);
        assertTrue(new File(mCard, "Movies/Road.mp4").exists());
        // Party still has its plain name, so the cancelled hide did not run with the rename.
        assertTrue(new File(mCard, "Movies/Party.mp4").exists());
    }

    /**
     * On the main screen a cancelled hide is not run by a delete's grant;
     * two selected folders, one of them the card's root, ask once and are both deleted.
     */
    @Test
    public void mainScreenDeletesEverySelectedFolderAfterOneGrant() throws Exception {
        new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication()).setPinForPrivate("1234");
        // A video directly in the card's root makes the root a main-screen row named after the
        // card's folder.
        HDMXPlayerHost.putVideo(mCard, "Root.mp4", 3000);
        Activity main = HDMXPlayerHost.startApp();
        RecyclerView folders = main.findViewById(R.id.rv_main);
        HDMXPlayerHost.tap(HDMXPlayerHost.row(folders, R.id.tv_row_main, "Movies").findViewById(R.id.img_row_more));
        HDMXPlayerHost.tapInDialog(R.id.lv_hide_bottom_main);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        // Cancelling drops the folder hide, so Movies must come through untouched.
        HDMXPlayerHost.tapInDialog(R.id.tv_sdcard_hint_cancel);

        // This menu item turns on selection on the main screen.
        HDMXPlayerHost.tapMenuItem(main.findViewById(R.id.img_toolbar_main), R.id.action_main_);
        HDMXPlayerHost.tap(HDMXPlayerHost.row(folders, R.id.tv_row_main, mCard.getName()).findViewById(R.id.ckb_row_main));
        HDMXPlayerHost.tap(HDMXPlayerHost.row(folders, R.id.tv_row_main, "Old").findViewById(R.id.ckb_row_main));
        HDMXPlayerHost.tap(main.findViewById(R.id.img_tbMain_actionDelete));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        HDMXPlayerHost.tapInDialog(R.id.tv_sdcard_hint_yes);
        // One grant of the root serves both checked folders.
        HDMXPlayerHost.pickFolder(main, mCard);
        // Checks every dialog shown in the test: none of the SD hints may still be open, so the
        // second folder did not ask again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tv_sdcard_hint_yes) != null);
        }
        assertFalse(new File(mCard, "Root.mp4").exists() || new File(mCard, "Old/Clip.mp4").exists());
        assertTrue(new File(mCard, "Movies/Party.mp4").exists());
        // Only Movies is left, with Party and Trip both still visible.
        assertEquals("[Movies, 2 videos]", HDMXPlayerHost.shownTexts(folders).toString());
    }

    /** A video in the card's root is hidden from its list and unlocked again. */
    @Test
    public void videoInTheCardsRootIsHiddenAndUnlocked() throws Exception {
        new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication()).setPinForPrivate("1234");
        HDMXPlayerHost.putVideo(mCard, "Root.mp4", 3000);
        // Opens the list for the card's root folder itself.
        Activity list = openFolder(HDMXPlayerHost.startApp(), mCard.getName());
        HDMXPlayerHost.tapRow(list.findViewById(R.id.rv_videoList), 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_hide_bottom_main);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        HDMXPlayerHost.tapInDialog(R.id.tv_sdcard_hint_yes);
        HDMXPlayerHost.pickFolder(list, mCard);
        assertTrue(new File(mCard, ".Root.mp4").exists());

        // Built straight from an intent with FROM "private", skipping the PIN screen.
        Activity hidden = Robolectric.buildActivity(HDMXPlayerPrivateList.class,
                new Intent(list, HDMXPlayerPrivateList.class).putExtra("FROM", "private")).setup().get();
        HDMXPlayerHost.tapRow(hidden.findViewById(R.id.rv_PrivateVideoList), 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_unLockPrivate);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertTrue(new File(mCard, "Root.mp4").exists());
    }

    /** The list of the card's folder with that name, opened from its main-screen row. */
    private static Activity openFolder(Activity main, String folder) {
        HDMXPlayerHost.tap(HDMXPlayerHost.row(main.findViewById(R.id.rv_main), R.id.tv_row_main, folder)
                .findViewById(R.id.cv_roe_main));
        return Robolectric.buildActivity(HDMXPlayerVideoList.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // Rows as name then length, e.g. "[Party, 01:01, Road, 02:05]".
    private static String privateRows(Activity hidden) {
        return HDMXPlayerHost.shownTexts(hidden.findViewById(R.id.rv_PrivateVideoList)).toString();
    }
}
