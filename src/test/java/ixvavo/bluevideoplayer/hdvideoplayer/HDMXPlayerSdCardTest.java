package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import java.time.Duration;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateFolder;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateList;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import standin.HDMXPlayerHost;
import standin.HDMXPlayerShadowDocumentsResolver;
import standin.HDMXPlayerShadowStorageContext;

/**
 * Job 13: files on the SD card are renamed, hidden, unlocked and deleted through the document tree
 * the user grants once; a tree that is not the card's root is refused and the picker opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HDMXPlayerShadowStorageContext.class, HDMXPlayerShadowDocumentsResolver.class})
public class HDMXPlayerSdCardTest {
    private File mCard;

    @Before
    public void setUp() throws Exception {
        HDMXPlayerHost.setUp();
        mCard = HDMXPlayerHost.addSdCard();
        HDMXPlayerHost.putVideo(mCard, "Movies/Party.mp4", 61000);
        HDMXPlayerHost.putVideo(mCard, "Movies/Trip.mp4", 125000);
        HDMXPlayerHost.putVideo(mCard, "Old/Clip.mp4", 2000);
    }

    @Test
    public void treeGrantedOnceServesRenameHideUnlockAndDelete() throws Exception {
        new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication()).setPinForPrivate("1234");
        Activity main = HDMXPlayerHost.startApp();
        HDMXPlayerHost.tapRow(main.findViewById(R.id.rv_main), 0, R.id.cv_roe_main);
        Activity list = Robolectric.buildActivity(HDMXPlayerVideoList.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView videos = list.findViewById(R.id.rv_videoList);

        HDMXPlayerHost.tapRow(videos, 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_hide_bottom_main);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        HDMXPlayerHost.tapInDialog(R.id.tv_sdcard_hint_yes);
        HDMXPlayerHost.pickFolder(list, new File(mCard, "Movies"));
        assertTrue(list.getContentResolver().getPersistedUriPermissions().isEmpty());
        HDMXPlayerHost.pickFolder(list, mCard);
        assertTrue(new File(mCard, "Movies/.Party.mp4").exists());
        assertEquals(1, list.getContentResolver().getPersistedUriPermissions().size());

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
        HDMXPlayerHost.typeInto(pin, pin.findViewById(R.id.et_private_pin), "1234");
        Intent openPrivate = shadowOf(pin).getNextStartedActivity();
        Activity hidden = Robolectric.buildActivity(HDMXPlayerPrivateList.class, openPrivate).setup().get();
        // Issue 10, 2: the private list shows the hidden videos' lengths.
        assertEquals("[Party, 01:01, Road, 02:05]", privateRows(hidden));
        HDMXPlayerHost.tapRow(hidden.findViewById(R.id.rv_PrivateVideoList), 0, R.id.img_row_more_videoList);
        HDMXPlayerHost.tapInDialog(R.id.lv_unLockPrivate);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertTrue(new File(mCard, "Movies/Party.mp4").exists());
        // Issue 10, 3: after the unlock the stored list keeps the lengths.
        assertEquals("[Road, 02:05]",
                privateRows(Robolectric.buildActivity(HDMXPlayerPrivateList.class, openPrivate).setup().get()));

        HDMXPlayerHost.tapRow(main.findViewById(R.id.rv_main), 1, R.id.img_row_more);
        HDMXPlayerHost.tapInDialog(R.id.lv_share_vList);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(new File(mCard, "Old").exists());
        // Issue 10, 4: the deleted folder leaves the main screen's list.
        assertEquals("[Movies, 1 videos]", HDMXPlayerHost.shownTexts(main.findViewById(R.id.rv_main)).toString());
    }

    private static String privateRows(Activity hidden) {
        return HDMXPlayerHost.shownTexts(hidden.findViewById(R.id.rv_PrivateVideoList)).toString();
    }
}
