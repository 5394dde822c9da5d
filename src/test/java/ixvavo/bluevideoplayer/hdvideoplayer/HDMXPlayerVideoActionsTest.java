package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPlayer;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateFolder;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import standin.HDMXPlayerHost;

/** A folder's video list: a row's actions and the selection's. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerVideoActionsTest {
    private File mA;
    private File mB;
    private File mC;

    @Before
    public void setUp() throws Exception {
        HDMXPlayerHost.setUp();
        HDMXPlayerMainActivity.fromMain = false;
        HDMXPlayerVideoList.sall = false;
        mA = HDMXPlayerHost.putVideo("Movies/a.mp4", 1000);
        mB = HDMXPlayerHost.putVideo("Movies/b.mp4", 2000);
        mC = HDMXPlayerHost.putVideo("Movies/c.mp4", 3000);
    }

    /** The list as the main screen opens it for the folder "Movies". */
    private static HDMXPlayerVideoList open(String pin) {
        if (pin != null) {
            new HDMXPlayerSessionManager(RuntimeEnvironment.getApplication()).setPinForPrivate(pin);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerVideoList.class)
                .putExtra("FROM", "main_page").putExtra("mName", "Movies");
        return Robolectric.buildActivity(HDMXPlayerVideoList.class, intent).setup().get();
    }

    private static View row(HDMXPlayerVideoList list, String name) {
        return HDMXPlayerHost.row(list.findViewById(R.id.rv_videoList), R.id.tv_row_videoList_name, name);
    }

    private static String rows(HDMXPlayerVideoList list) {
        return HDMXPlayerHost.shownTexts(list.findViewById(R.id.rv_videoList)).toString();
    }

    private static void sheet(HDMXPlayerVideoList list, String video, int rowId) {
        HDMXPlayerHost.tap(row(list, video).findViewById(R.id.img_row_more_videoList));
        HDMXPlayerHost.tap(HDMXPlayerHost.dialog(list, "bottom_view_video_list").findViewById(rowId));
    }

    private static void check(HDMXPlayerVideoList list, String... videos) {
        for (String video : videos) {
            HDMXPlayerHost.tap(row(list, video).findViewById(R.id.ckb_row_videoList));
        }
    }

    /** Taps the item of the (AppCompat) popup menu that the anchor opens. */
    private static void menu(View anchor, int itemId) throws Exception {
        HDMXPlayerHost.tap(anchor);
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        ListView items = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
        HDMXPlayerHost.idle();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void longPress(HDMXPlayerVideoList list, String video) {
        row(list, video).findViewById(R.id.cv_row_videoList).performLongClick();
        HDMXPlayerHost.idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Uri shared(File file) {
        return Uri.parse("content://ixvavo.bluevideoplayer.hdvideoplayer/external/Movies/" + file.getName());
    }

    @Test
    public void hideNeedsAPinThenMovesTheVideoIntoThePrivateList() {
        HDMXPlayerVideoList list = open(null);
        sheet(list, "b", R.id.lv_hide_bottom_main);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), next.getComponent().getClassName());
        assertTrue(mB.exists());

        new HDMXPlayerSessionManager(list).setPinForPrivate("1234");
        sheet(list, "b", R.id.lv_hide_bottom_main);
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        waitASecond();
        assertFalse(mB.exists());
        File hidden = new File(mB.getParent(), ".b.mp4");
        assertTrue(hidden.exists());
        ArrayList<HDMXPlayerDbModel> stored = new HDMXPlayerSessionManager(list).getPrivateDataList();
        assertEquals(1, stored.size());
        assertEquals(hidden.getPath(), stored.get(0).getVideo_path());
        assertEquals(2000, stored.get(0).getDuration());
        assertEquals("[a, 00:01, c, 00:03]", rows(list));
    }

    /** After one of [a, b, c] is hidden, tapping c plays c. */
    @Test
    public void afterHidingTheSelectedVideoTappingAnotherPlaysThatOne() {
        HDMXPlayerVideoList list = open("1234");
        longPress(list, "a");
        check(list, "b");
        HDMXPlayerHost.tap(list.findViewById(R.id.img_tbVideoList_hideMultiple));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        waitASecond();
        assertFalse(mB.exists());
        assertTrue(mA.exists() && mC.exists());

        HDMXPlayerHost.tap(row(list, "c").findViewById(R.id.cv_row_videoList));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<HDMXPlayerDbModel> passed = (ArrayList<HDMXPlayerDbModel>) play.getSerializableExtra("video_list");
        assertEquals(mC.getPath(), passed.get(play.getIntExtra("video_position", -1)).getVideo_path());
    }

    @Test
    public void renameRefusesATakenNameAndKeepsTheExtension() {
        HDMXPlayerVideoList list = open(null);
        sheet(list, "b", R.id.lv_bottomSheet_rename);
        AlertDialog rename = dialog();
        assertEquals("b", text(rename.getWindow().getDecorView(), R.id.et));
        ((TextView) rename.findViewById(R.id.et)).setText("a");
        HDMXPlayerHost.tap(rename.findViewById(R.id.tv_rename));
        assertEquals("This name already taken!!", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        assertTrue(mB.exists());

        ((TextView) rename.findViewById(R.id.et)).setText("d");
        HDMXPlayerHost.tap(rename.findViewById(R.id.tv_rename));
        waitASecond();
        assertFalse(mB.exists());
        assertTrue(new File(mB.getParent(), "d.mp4").exists());
        assertEquals("[a, 00:01, c, 00:03, d, 00:02]", rows(list));
    }

    @Test
    public void propertiesShowNameAndSizeOfOneOrTheCountOfSeveral() throws Exception {
        HDMXPlayerVideoList list = open(null);
        String size = Formatter.formatFileSize(list, mB.length());
        sheet(list, "b", R.id.lv_properties_main);
        View shown = dialog().getWindow().getDecorView();
        assertEquals("b.mp4", text(shown, R.id.tv_propDialog_valueName));
        assertEquals(mB.getAbsolutePath(), text(shown, R.id.tv_propDialog_valueLocation));
        assertEquals(size, text(shown, R.id.tv_propDialog_valueSize));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);

        menu(list.findViewById(R.id.img_toolbarList_more), R.id.action_list_select);
        check(list, "c");
        menu(list.findViewById(R.id.img_tbVideoList_actionMore), R.id.action_list_action_properties);
        assertEquals("c.mp4", text(dialog().getWindow().getDecorView(), R.id.tv_propDialog_valueName));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);

        check(list, "a");
        menu(list.findViewById(R.id.img_tbVideoList_actionMore), R.id.action_list_action_properties);
        shown = dialog().getWindow().getDecorView();
        assertEquals(View.GONE, shown.findViewById(R.id.ll_propDialog_video).getVisibility());
        assertEquals("2", text(shown, R.id.tv_propDialMultiValueContain));
        assertEquals(Formatter.formatFileSize(list, mA.length() + mC.length()),
                text(shown, R.id.tv_propDialMultiValueSize));
    }

    /** Share shares the file and deletes nothing. */
    @Test
    public void shareStartsAShareIntentAndDeletesNothing() throws Exception {
        HDMXPlayerVideoList list = open(null);
        sheet(list, "b", R.id.lv_share_vList);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("[" + shared(mB) + "]", share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(mB.exists());

        longPress(list, "a");
        menu(list.findViewById(R.id.img_tbVideoList_actionMore), R.id.action_list_action_selectall);
        assertEquals("3  items selected", text(list.getWindow().getDecorView(), R.id.tv_tbSelected));
        menu(list.findViewById(R.id.img_tbVideoList_actionMore), R.id.action_list_action_share);
        share = shadowOf(list).getNextStartedActivity();
        assertEquals("[" + shared(mA) + ", " + shared(mB) + ", " + shared(mC) + "]",
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(mA.exists() && mB.exists() && mC.exists());
    }

    @Test
    public void deleteSelectedAsksFirstAndDeletesOnlyTheChecked() throws Exception {
        HDMXPlayerVideoList list = open(null);
        menu(list.findViewById(R.id.img_toolbarList_more), R.id.action_list_select);
        HDMXPlayerHost.tap(list.findViewById(R.id.img_tbVideoList_actionDelete));
        assertEquals("Please select at least one item!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        check(list, "a", "c", "c");
        assertEquals("1  items selected", text(list.getWindow().getDecorView(), R.id.tv_tbSelected));
        HDMXPlayerHost.tap(list.findViewById(R.id.img_tbVideoList_actionDelete));
        HDMXPlayerHost.tapInDialog(android.R.id.button1);
        assertFalse(mA.exists());
        assertTrue(mB.exists() && mC.exists());
        assertEquals("[b, 00:02, c, 00:03]", rows(list));
        assertEquals(View.GONE, list.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());

        longPress(list, "b");
        HDMXPlayerHost.tap(list.findViewById(R.id.img_toolBarVideoList_actionClose));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList).getVisibility());
    }
}
