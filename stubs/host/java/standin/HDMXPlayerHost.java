// Stands in for the phone around the app, as one entry point for tests and the start command: sets
// up the media store, media decoder and SD card stand-ins for the current Robolectric test, puts
// videos into the storage, and answers the system's permission dialog and folder picker as the
// user does.
//
// API (all static; call setUp() first in every test, e.g. in @Before):
//   setUp()                          media store (authority "media"), MediaPlayer durations, SD card
//                                    documents provider; removes the SD volumes of earlier tests
//   addSdCard()                      adds a removable volume /tmp/XXXX-XXXX, returns its root; the
//                                    test needs @Config(shadows = {HDMXPlayerShadowStorageContext.class,
//                                    HDMXPlayerShadowDocumentsResolver.class})
//   storage()                        the emulated external storage root
//   putVideo(relativePath, ms)       writes a minimal MP4 of that duration under storage(); returns it
//   putVideo(root, relativePath, ms) the same under another root (e.g. the SD card's)
//   copyVideos(folder)               copies folder's video files (sub-folders kept) into
//                                    storage()/<folder name>; returns how many
//   startApp()                       starts the manifest's launcher activity and, when it asks, allows
//                                    the storage permission; returns the activity
//   allowStoragePermission(activity) taps Allow on the permission request the activity made
//   denyStoragePermission(activity)  taps Deny on it; Android then reports that a rationale is due
//   pickFolder(activity, folder)     the folder picker (ACTION_OPEN_DOCUMENT_TREE) the activity opened
//                                    returns the tree of folder; returns that tree URI (both answers
//                                    use up the activity's getNextStartedActivityForResult records;
//                                    getNextStartedActivity is left alone)
//   shownTexts(view)                 the texts of the shown TextViews under view, in tree order
//   row(list, nameId, name)          the RecyclerView row whose TextView nameId shows name (fails
//                                    when there is none)
//   dialog(activity, tag)            the dialog of the activity's DialogFragment with that tag (fails
//                                    when there is none)
//   tap(view)                        the user taps the view (performClick, then idle)
//   tapRow(list, position, viewId)   taps the view with that id in a RecyclerView row (the row itself
//                                    when it has that id)
//   typeInto(activity, field, text)  the user taps into the field (it takes focus, which Robolectric's
//                                    Activity.getCurrentFocus only reports when told) and types text
//   tapInDialog(viewId)              taps the view with that id in the newest dialog (bottom sheets
//                                    too; android.R.id.button1/button2 are an alert's OK/Cancel)
//   tapMenuItem(anchor, itemId)      taps the anchor, then the item with that id in the PopupMenu
//                                    it opened
//   idle()                           runs what is due on the main looper
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's entry point.
 */
public final class HDMXPlayerHost {
    private static boolean sCleanUpAtExit;

    private HDMXPlayerHost() {
    }

    /** Installs the stand-ins for the current test. */
    public static void setUp() {
        HDMXPlayerSdCard.reset();
        if (!sCleanUpAtExit) {
            sCleanUpAtExit = true;
            Runtime.getRuntime().addShutdownHook(new Thread(HDMXPlayerSdCard::reset));
        }
        HDMXPlayerMediaStore.install();
        HDMXPlayerMediaDecoder.install();
        HDMXPlayerExternalStorageDocuments.install();
    }

    /** Inserts a removable SD card; returns its root folder. */
    public static File addSdCard() {
        return HDMXPlayerSdCard.add();
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    public static File putVideo(String relativePath, long durationMs) throws IOException {
        return putVideo(storage(), relativePath, durationMs);
    }

    public static File putVideo(File root, String relativePath, long durationMs) throws IOException {
        return HDMXPlayerMediaDecoder.writeMp4(new File(root, relativePath), durationMs);
    }

    public static int copyVideos(File folder) throws IOException {
        return copyVideos(folder, new File(storage(), folder.getName()));
    }

    private static int copyVideos(File from, File to) throws IOException {
        int count = 0;
        File[] files = from.listFiles();
        if (files == null) {
            throw new IOException("Not a folder: " + from);
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                count += copyVideos(file, new File(to, file.getName()));
            } else if (HDMXPlayerMediaStore.isVideo(file)) {
                to.mkdirs();
                Files.copy(file.toPath(), new File(to, file.getName()).toPath());
                count++;
            }
        }
        return count;
    }

    /** Starts the launcher activity named in the manifest, allowing storage if it asks. */
    public static Activity startApp() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent request = lastRequest(activity, PackageManager.ACTION_REQUEST_PERMISSIONS);
        if (request != null) {
            answer(activity, request, true);
        }
        return activity;
    }

    /** Answers the activity's pending permission request as the user tapping Allow. */
    public static void allowStoragePermission(Activity activity) {
        answer(activity, permissionRequest(activity), true);
    }

    /** Answers the activity's pending permission request as the user tapping Deny. */
    public static void denyStoragePermission(Activity activity) {
        answer(activity, permissionRequest(activity), false);
    }

    private static Intent permissionRequest(Activity activity) {
        Intent request = lastRequest(activity, PackageManager.ACTION_REQUEST_PERMISSIONS);
        if (request == null) {
            throw new IllegalStateException("No permission request is showing");
        }
        return request;
    }

    private static void answer(Activity activity, Intent request, boolean allowed) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allowed) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            for (String name : names) {
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
            }
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
    }

    /** Answers the activity's open folder picker with the tree of folder, as the user picking it. */
    public static Uri pickFolder(Activity activity, File folder) {
        Intent request = lastRequest(activity, Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (request == null) {
            throw new IllegalStateException("The folder picker is not open");
        }
        Uri tree = treeUri(folder);
        Intent answer = new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
        return tree;
    }

    private static Uri treeUri(File folder) {
        return DocumentsContract.buildTreeDocumentUri(HDMXPlayerExternalStorageDocuments.AUTHORITY,
                HDMXPlayerSdCard.documentId(folder));
    }

    /** The newest not yet answered start-for-result of the activity with that action, or null. */
    private static Intent lastRequest(Activity activity, String action) {
        ShadowActivity shadow = shadowOf(activity);
        Intent found = null;
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            if (action.equals(started.intent.getAction())) {
                found = started.intent;
            }
        }
        return found;
    }

    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        addShownTexts(view, texts);
        return texts;
    }

    private static void addShownTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addShownTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The row of list whose TextView nameId shows name. */
    public static View row(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) item.findViewById(nameId)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("No row " + name);
    }

    /** The dialog of the activity's DialogFragment (a bottom sheet, say) with that tag. */
    public static Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            throw new AssertionError("No dialog " + tag);
        }
        return fragment.getDialog();
    }

    public static void tap(View view) {
        if (!view.performClick()) {
            throw new IllegalStateException("Nothing happens on tapping " + view);
        }
        idle();
    }

    public static void tapRow(RecyclerView list, int position, int viewId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tap(row.getId() == viewId ? row : row.findViewById(viewId));
    }

    public static void typeInto(Activity activity, EditText field, String text) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
        idle();
    }

    public static void tapInDialog(int viewId) {
        tap(ShadowDialog.getLatestDialog().findViewById(viewId));
    }

    public static void tapMenuItem(View anchor, int itemId) {
        tap(anchor);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
