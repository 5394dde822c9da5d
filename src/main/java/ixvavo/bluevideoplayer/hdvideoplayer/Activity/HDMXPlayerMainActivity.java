/*
 * Lists the device's video folders, built from media-store data, and lets the user open, search,
 * rename, delete or hide them into a private list. onCreate and, after a grant,
 * onRequestPermissionsResult run one setup chain: create views and lists, rebuild the folder
 * lists, show the resume bar, prune stale database rows, then wire refresh and search. The lists
 * mAllVideosData, mVideoFolder, mVideoFolderPath and mListFolderContain are rebuilt together by
 * populateFolder and share one index per folder. File work splits on whether a path's volume
 * segment equals the SD card name: internal paths go through java.io.File, and SD paths go through
 * a Storage Access Framework tree. When no tree grant exists yet, the pending target is kept in
 * fields and flags, and onActivityResult resumes it once the picker returns.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Activity;

import ixvavo.bluevideoplayer.hdvideoplayer.Adapter.HDMXPlayerSearchAdapter;
import ixvavo.bluevideoplayer.hdvideoplayer.Adapter.HDMXPlayerVideoFolderAdapter;
import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerFloatingService;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerGetVideos;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerMyAppClass;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import ixvavo.bluevideoplayer.hdvideoplayer.fragment.HDMXPlayerBottomSheetDialogView;
import ixvavo.bluevideoplayer.hdvideoplayer.fragment.HDMXPlayerSettings;
import ixvavo.bluevideoplayer.hdvideoplayer.inter.HDMXPlayerRecyclerViewClickListener;
import ixvavo.bluevideoplayer.hdvideoplayer.model.HDMXPlayerAdModel;
import ixvavo.bluevideoplayer.hdvideoplayer.model.HDMXPlayerVideoViewInfo;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerFIleUtilHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.app.Activity;
import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HDMXPlayerMainActivity extends AppCompatActivity implements HDMXPlayerRecyclerViewClickListener, HDMXPlayerBottomSheetDialogView.BottomSheetListener, PopupMenu.OnMenuItemClickListener {
    private static final int REQUEST_CODE_PICK = 111;
    /**
     * Request code for the document-tree picker; onActivityResult acts only on results carrying
     * this code.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 99;
    /**
     * Static flag read outside this activity: set true when the private folder screen opens
     * because no pin is stored yet, false when it opens from the toolbar button.
     */
    public static boolean fromMain = false;
    /**
     * Static select-all toggle. Any manual checkbox change and closeAction reset it, so the next
     * select-all press selects rather than clears.
     */
    public static boolean sall = false;
    private AdView adView;
    /**
     * Number of folders currently checked in action mode, shown through updateCounter.
     */
    private int counter;
    /**
     * Set false by the setup chain. The first onResume only flips it to true, so the reload in
     * onResume runs only on later resumes.
     */
    private boolean isFirstTime;
    private boolean isForRenameFile;
    /**
     * Guards the reload in onResume, whose list fields exist only after the setup chain has run.
     */
    private boolean isPerMissionGranted;
    private boolean isSearchLayoutOpen;
    private boolean isSetNeverAskedPermission;
    private HDMXPlayerVideoFolderAdapter mAdapter;
    /**
     * Every video the media store returned whose file still exists. Folder lists, search, hide and
     * delete checks all read it.
     */
    private ArrayList<HDMXPlayerVideoViewInfo> mAllVideosData;
    public AlertDialog mConformHideDialog;
    private HDMXPlayerDbHelper mDbHelper;
    private DividerItemDecoration mDividerItemDecoration;
    public EditText mEt_search;
    private HDMXPlayerFIleUtilHelper mFIleUtilHelper;
    /**
     * Last result of getFileParent; it keeps the previous value when canonicalising a path fails.
     */
    private String mFileParentName;
    /**
     * Current search hits. Search-row clicks index into it, so it must match the search adapter's
     * rows.
     */
    private ArrayList<HDMXPlayerVideoViewInfo> mFilterNames;
    private FragmentManager mFragmentManager;
    /**
     * Path of the dot-prefixed file produced by the most recent hide rename, read right after to
     * build the private record.
     */
    private String mHideFilePath;
    public AlertDialog mHintDialog;
    private ImageView mImgTbHideMultiple;
    private ImageView mImg_VideoThumb;
    private ImageView mImg_opensSearch;
    private ImageView mImg_tbActionClose;
    private ImageView mImg_tbActionDelete;
    private ImageView mImg_tbActionMore;
    private ImageView mImg_tbMainPrivateFolder;
    private ImageView mImg_tbSeacrhBack;
    private ImageView mImg_tbSearchClose;
    private ImageView mImg_toolbar;
    /**
     * Set when an SD delete waits for the tree picker; fileOperationAfterPermission clears it and
     * runs the queued deletes.
     */
    private boolean mIsForDeleteFile;
    /**
     * Set when an SD hide waits for the tree picker; the videos to hide stay in mListForHideExter
     * until then.
     */
    private boolean mIsForHideFolder;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<HDMXPlayerAdModel> mListCustomAdsData;
    /**
     * Video count per folder as text, in the same order as mVideoFolder.
     */
    private ArrayList<String> mListFolderContain;
    private ArrayList<HDMXPlayerVideoViewInfo> mListForHide;
    /**
     * SD card videos chosen for hiding. It also serves as the pending list that a later tree grant
     * hides.
     */
    private ArrayList<HDMXPlayerVideoViewInfo> mListForHideExter;
    private ArrayList<HDMXPlayerVideoViewInfo> mListForHideFI;
    private ArrayList<HDMXPlayerVideoViewInfo> mListForHideInter;
    /**
     * Private video records, reloaded from the session manager before each append and written back
     * after.
     */
    private ArrayList<HDMXPlayerDbModel> mList_private;
    /**
     * Full folder paths checked in action mode. hideMultipleFolderVideos rewrites them in place to
     * bare folder names.
     */
    private ArrayList<String> mList_selected;
    private String mNewNameOfExternalFile;
    private String mPathOfDeletingFile;
    /**
     * SD folder paths queued while the tree picker is pending; each one is deleted after the
     * grant.
     */
    private ArrayList<String> mListPathOfDeletingFile;
    private String mPathOfHideFolder;
    /**
     * Old path and new name of an SD rename, held across the tree picker so
     * fileOperationAfterPermission can finish it.
     */
    private String mPathOfRenameFileExternal;
    public AlertDialog mPermissionDialog;
    public ProgressBar mProgressBar;
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    /**
     * Target of the last rename. Media scans use its path after the rename succeeds.
     */
    private File mRenameTo;
    /**
     * Whether the resume bar should come back when the search layout closes.
     */
    private boolean mResume_visible;
    private RelativeLayout mRl_mainLayout;
    private RelativeLayout mRl_resumePlayer;
    private RelativeLayout mRl_tbAction;
    private RelativeLayout mRl_tbSearch;
    private RelativeLayout mRl_toolbar;
    private RecyclerView mRv_Search;
    /**
     * Volume segment of the removable storage root, e.g. "1A2B-3C4D" from "/storage/1A2B-3C4D".
     * Stays null with no card, and equalsIgnoreCase(null) is false, so every path then counts as
     * internal.
     */
    private String mSdCardName;
    private HDMXPlayerSearchAdapter mSearchAdapter;
    private HDMXPlayerSessionManager mSessionManager;
    private Toolbar mToolbar;
    private TextView mTv_noVideo;
    private TextView mTv_tbActionSelected;
    private TextView mTv_videoDuration;
    private TextView mTv_videoTitle;
    private HDMXPlayerUtilHelper mUtilHelper;
    private ArrayList<String> mVideoFolder;
    private ArrayList<String> mVideoFolderPath;
    private HDMXPlayerMyAppClass myAppClass;
    /**
     * Request code for the storage permission request, checked in onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 100;
    /**
     * True while the selection toolbar replaces the main toolbar.
     */
    public boolean isInActionMode = false;
    /**
     * Counts permission results for other request codes; the snackbar shows only on the first.
     */
    private int mPermissionCount = 0;

    /**
     * Setup runs only with read access; otherwise permission is requested and the same chain runs
     * from onRequestPermissionsResult once read access comes back granted.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdmxplayer_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The initialization listener is empty; the banner request below is sent without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        // The root layout is bound before the permission check so the permission snackbar has an
        // anchor even when the rest of setup is skipped.
        bindViewForSnackBarForPermission();
        if (isReadStorageAllowed()) {
            openPermissionDialog();
            this.myAppClass = (HDMXPlayerMyAppClass) getApplicationContext();
            createFolderToStoreAge();
            this.isPerMissionGranted = true;
            // Order matters: showProgressBar binds mProgressBar and initObject creates the lists
            // before populateFolder touches them, and the session manager must exist before
            // getSessionData.
            showProgressBar();
            this.mDbHelper = new HDMXPlayerDbHelper(this);
            this.isFirstTime = false;
            initToolBar();
            initViews();
            initObject();
            toolbarClick();
            getViewClick();
            populateFolder();
            getTypeAndPopulateRv();
            getSessionData();
            // Runs after populateFolder so stale rows are judged against the freshly loaded media
            // list.
            compareDataToDbData();
            refreshRv();
            getSdCard();
            searchOnRv();
            return;
        }
        // No views or lists are set up on this path, so nothing list-based may run until the grant
        // arrives.
        this.isPerMissionGranted = false;
        requestStoragePermission();
    }

    private void bindViewForSnackBarForPermission() {
        this.mRl_mainLayout = findViewById(R.id.rl_container_main);
    }

    private void showErrorToast() {
        HDMXPlayerUtilHelper.showToast(this, "Some error occur");
    }

    /**
     * Takes the first removable root, e.g. "/storage/1A2B-3C4D" splits on "/" into "", "storage",
     * "1A2B-3C4D", so index 2 gives "1A2B-3C4D".
     */
    public void getSdCard() {
        if (externalMemoryAvailable(this)) {
            this.mSdCardName = getStorageDirectories(this)[0].split(Pattern.quote("/"))[2];
        }
    }

    /**
     * Returns the third "/" segment of the canonical path, the same form as mSdCardName:
     * "/storage/emulated/0/Movies/a.mp4" gives "emulated" and "/storage/1A2B-3C4D/Movies" gives
     * "1A2B-3C4D". Every SD-or-internal choice compares this result with mSdCardName.
     */
    public String getFileParent(String path) {
        try {
            this.mFileParentName = new File(path).getCanonicalFile().getPath().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.mFileParentName;
    }

    /**
     * True only when the app has at least two external files directories and the first two are
     * non-null, meaning a secondary volume is mounted beside the primary one.
     */
    public static boolean externalMemoryAvailable(Activity context) {
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        if (files.length <= 1 || files[0] == null || files[1] == null) {
            return false;
        }
        return true;
    }

    /**
     * Turns each app-specific external directory into its volume root by cutting at "/Android",
     * e.g. "/storage/1A2B-3C4D/Android/data/x/files" gives "/storage/1A2B-3C4D". A root is kept
     * when the platform reports it removable (API 21+) or when SECONDARY_STORAGE mentions it.
     */
    public static String[] getStorageDirectories(Context context) {
        String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");
        ArrayList<String> availableDirectoriesFile = new ArrayList<>();
        for (File file : context.getExternalFilesDirs(null)) {
            String application = file.getPath().split("/Android")[0];
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file)) || (rawSecondaryStorage != null && rawSecondaryStorage.contains(application))) {
                availableDirectoriesFile.add(application);
            }
        }
        return availableDirectoriesFile.toArray(new String[availableDirectoriesFile.size()]);
    }

    /**
     * Removes database rows whose stored name is no longer a current media file path. Rows are
     * matched on getName against full file paths, and one model object is reused with only its id
     * changed before each delete.
     */
    private void compareDataToDbData() {
        ArrayList<HDMXPlayerDbModel> allData = this.mDbHelper.getAllDurationFiles();
        ArrayList<String> arrayListDb = new ArrayList<>();
        ArrayList<String> arrayListMedia = new ArrayList<>();
        for (HDMXPlayerVideoViewInfo info : this.mAllVideosData) {
            arrayListMedia.add(info.getFilePath());
        }
        for (HDMXPlayerDbModel data : allData) {
            arrayListDb.add(data.getName());
        }
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        for (int i = 0; i < arrayListDb.size(); i++) {
            if (!arrayListMedia.contains(arrayListDb.get(i))) {
                model.setId(getId(allData, arrayListDb.get(i)));
                this.mDbHelper.deleteNote(model);
            }
        }
    }

    /**
     * Returns the id of the first row whose name equals title, or 0 if none. Names passed in from
     * compareDataToDbData always come from allData, so a match is found.
     */
    public int getId(ArrayList<HDMXPlayerDbModel> allData, String title) {
        for (HDMXPlayerDbModel data : allData) {
            if (data.getName().equals(title)) {
                return data.getId();
            }
        }
        return 0;
    }

    /**
     * A non-empty stored resume path is looked for as a substring of each video path. The first
     * hit shows the bar and returns; every miss before it hides the bar, so with no hit the bar
     * ends hidden and mResume_visible false.
     */
    private void getSessionData() {
        if (!this.mSessionManager.getVideoNameForResume().equalsIgnoreCase("")) {
            this.mResume_visible = true;
            String data = this.mSessionManager.getVideoNameForResume();
            for (int i = 0; i < this.mAllVideosData.size(); i++) {
                if (this.mAllVideosData.get(i).getFilePath() != null && this.mAllVideosData.get(i).getFilePath().contains(data)) {
                    this.mRl_resumePlayer.setVisibility(View.VISIBLE);
                    String name = new File(this.mSessionManager.getVideoNameForResume()).getName();
                    // The title is the file name up to its first dot, e.g. "clip.final.mp4" shows
                    // "clip".
                    this.mTv_videoTitle.setText(name.substring(0, name.indexOf(".")));
                    Glide.with(this).load(this.mSessionManager.getVideoNameForResume()).into(this.mImg_VideoThumb);
                    // Shown as "current/total" from the two stored resume durations.
                    this.mTv_videoDuration.setText(String.format("%s/%s", this.mSessionManager.getVideoDurationCurrentForResume(), this.mSessionManager.getVideoDurationTotalForResume()));
                    return;
                }
                this.mResume_visible = false;
                this.mRl_resumePlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks for the floating service's class name among the running services the system reports,
     * asking for up to Integer.MAX_VALUE entries.
     */
    public boolean isMyServiceRunning(Context context) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refuses when no folder counts exist. Otherwise it swaps in the selection toolbar and redraws
     * the folder rows.
     */
    private void showActionMode() {
        try {
            if (this.mListFolderContain.isEmpty()) {
                HDMXPlayerUtilHelper.showToast(this, "No Folder Available");
                return;
            }
            this.isInActionMode = true;
            this.mRl_tbAction.setVisibility(View.VISIBLE);
            this.mRl_toolbar.setVisibility(View.GONE);
            this.mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    private void toolbarClick() {
        this.mImg_toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.showPopMenu(view);
            }
        });
    }

    /**
     * The main toolbar icon gets the main menu and any other anchor, such as the action-mode more
     * icon, gets the action menu. Both report to onMenuItemClick.
     */
    public void showPopMenu(View view) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        if (view.getId() == R.id.img_toolbar_main) {
            inflater.inflate(R.menu.hdmxplayermenu_main, popup.getMenu());
        } else {
            inflater.inflate(R.menu.hdmxplayermenu_action_main, popup.getMenu());
        }
        popup.show();
    }

    private void initToolBar() {
        this.mToolbar = findViewById(R.id.tb_main);
        setSupportActionBar(this.mToolbar);
    }

    public void onBackPressed() {
        try {
            // Pops any settings fragment first; only when none was open does super handle the back
            // press as usual, so the activity may finish.
            if (this.mFragmentManager.popBackStackImmediate()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    public void requestStoragePermission() {
        // Asks whenever storage is not granted, so the snackbar's OK button retries through this
        // same method after a denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, this.STORAGE_PERMISSION_CODE);
        }
    }

    private boolean isReadStorageAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resets every piece of selection state together: the select-all toggle, counter, label,
     * toolbars and selected paths. Delete, hide and folder opening call it after they finish.
     */
    public void closeAction() {
        sall = false;
        this.counter = 0;
        this.isInActionMode = false;
        this.mTv_tbActionSelected.setText(R.string.zero_item);
        this.mRl_toolbar.setVisibility(View.VISIBLE);
        this.mRl_tbAction.setVisibility(View.GONE);
        this.mList_selected.clear();
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Posted to the layout's queue so it runs after the current UI work. The spinner is on only
     * while the synchronous reload runs.
     */
    public void refresh() {
        this.mRefreshLayout.post(new Runnable() {
            public void run() {
                HDMXPlayerMainActivity.this.mRefreshLayout.setRefreshing(true);
                HDMXPlayerMainActivity.this.refreshThRvData();
                HDMXPlayerMainActivity.this.mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void refreshRv() {
        this.mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The swipe spinner is stopped before reloading, since the reload runs
                // synchronously on the UI thread.
                HDMXPlayerMainActivity.this.mRefreshLayout.setRefreshing(false);
                HDMXPlayerMainActivity.this.refreshThRvData();
            }
        });
    }

    /**
     * Rebuilds the folder lists and installs a new adapter, then refreshes the resume bar from the
     * new data.
     */
    public void refreshThRvData() {
        this.mRecyclerView.removeItemDecoration(this.mDividerItemDecoration);
        populateFolder();
        getTypeAndPopulateRv();
        getSessionData();
        try {
            if (!(this.mVideoFolder == null || this.mVideoFolder.isEmpty())) {
                this.mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressBar() {
        this.mProgressBar = findViewById(R.id.pb_main);
        this.mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Grant results follow the request order, so index 0 is write and index 1 is read. The full
     * setup chain runs only when read is granted, which matches the check in onCreate.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.STORAGE_PERMISSION_CODE) {
            for (String item : permissions) {
                // Any permission that can still be asked again brings up the snackbar whose OK
                // retries the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, item)) {
                    showRequiredPerMissionSnack();
                }
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFolderToStoreAge();
            }
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openPermissionDialog();
                this.isPerMissionGranted = true;
                this.myAppClass = (HDMXPlayerMyAppClass) getApplicationContext();
                createFolderToStoreAge();
                this.isPerMissionGranted = true;
                showProgressBar();
                this.mDbHelper = new HDMXPlayerDbHelper(this);
                this.isFirstTime = false;
                initToolBar();
                initViews();
                initObject();
                toolbarClick();
                getViewClick();
                populateFolder();
                getTypeAndPopulateRv();
                getSessionData();
                compareDataToDbData();
                refreshRv();
                getSdCard();
                searchOnRv();
            }
            return;
        }
        this.mPermissionCount++;
        if (this.mPermissionCount == 1) {
            showRequiredPerMissionSnack();
        }
    }

    /**
     * Creates the dot-named folder at the external storage root; mkdir builds a single level and
     * its result is not checked.
     */
    private void createFolderToStoreAge() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/.MyVideoPlayer");
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    private void showRequiredPerMissionSnack() {
        try {
            // Indefinite, so it stays until its OK action is pressed or another snackbar replaces
            // it.
            Snackbar.make(this.mRl_mainLayout, R.string.req_perm, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                public void onClick(View view) {
                    HDMXPlayerMainActivity.this.requestStoragePermission();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the resume bar, the action-mode buttons and the private folder buttons. Action-mode
     * deletes use the "action" branch of deleteFolder.
     */
    private void getViewClick() {
        this.mRl_resumePlayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A running floating service is stopped before the player activity starts.
                if (HDMXPlayerMainActivity.this.isMyServiceRunning(HDMXPlayerMainActivity.this)) {
                    HDMXPlayerMainActivity.this.stopService(new Intent(HDMXPlayerMainActivity.this, HDMXPlayerFloatingService.class));
                }
                HDMXPlayerMainActivity.this.startActivity(new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPlayer.class));
            }
        });
        this.mImg_tbActionDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.showDeleteDialog("action", 0);
            }
        });
        this.mImg_tbActionClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.closeAction();
            }
        });
        this.mImg_tbActionMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.showPopMenu(view);
            }
        });
        this.mImg_tbMainPrivateFolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.fromMain = false;
                Intent intent = new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPrivateFolder.class);
                HDMXPlayerMainActivity.this.startActivity(intent);
            }
        });
        this.mImgTbHideMultiple.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When both stored pin values equal the text "null", the private folder screen
                // opens with fromMain set and hiding waits.
                if (HDMXPlayerMainActivity.this.mSessionManager.getPinForPrivate().equalsIgnoreCase("null") && HDMXPlayerMainActivity.this.mSessionManager.getPinForPrivateConform().equalsIgnoreCase("null")) {
                    HDMXPlayerMainActivity.fromMain = true;
                    HDMXPlayerMainActivity.this.startActivity(new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPrivateFolder.class));
                    Toast.makeText(HDMXPlayerMainActivity.this, "Please first set the pin!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                HDMXPlayerMainActivity.this.openConfirmHideDialogMultiple();
            }
        });
    }

    /**
     * OK hides the selected folders' videos and then leaves action mode. Cancel only leaves action
     * mode.
     */
    public void openConfirmHideDialogMultiple() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lock_conform);
        builder.setMessage(R.string.lock_conform_desc);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                HDMXPlayerMainActivity.this.hideMultipleFolderVideos();
                HDMXPlayerMainActivity.this.closeAction();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HDMXPlayerMainActivity.this.mConformHideDialog.dismiss();
                HDMXPlayerMainActivity.this.closeAction();
            }
        });
        this.mConformHideDialog = builder.create();
        this.mConformHideDialog.show();
    }

    /**
     * Hides every video of the folders checked in action mode, splitting them into SD and internal
     * batches.
     */
    public void hideMultipleFolderVideos() {
        int c = 0;
        this.mListForHideFI.clear();
        // Rewrites each selected path to its last segment in place. For ["/a/X","/b/Y"] the passes
        // give ["/b/Y","X"], then ["X","Y"], then a rewrite of "Y" to itself, ending ["X","Y"].
        for (int m = 0; m < this.mList_selected.size(); m++) {
            c++;
            this.mList_selected.add(this.mList_selected.get(m).substring(this.mList_selected.get(m).lastIndexOf("/") + 1));
            this.mList_selected.remove(m);
            if (c < this.mList_selected.size()) {
                m--;
            }
        }
        for (int i = 0; i < this.mAllVideosData.size(); i++) {
            // Bucket names are matched exactly, case included, against those bare folder names.
            if (this.mList_selected.contains(this.mAllVideosData.get(i).getBucketName())) {
                this.mListForHideFI.add(this.mAllVideosData.get(i));
            }
        }
        if (!(this.mListForHideInter == null || this.mListForHideExter == null)) {
            this.mListForHideExter.clear();
            this.mListForHideInter.clear();
        }
        // A video counts as SD card only when its volume segment matches mSdCardName; all others
        // are hidden as internal files.
        for (int i = 0; i < this.mListForHideFI.size(); i++) {
            if (getFileParent(this.mListForHideFI.get(i).getFilePath()).equalsIgnoreCase(this.mSdCardName)) {
                this.mListForHideExter.add(this.mListForHideFI.get(i));
            } else {
                this.mListForHideInter.add(this.mListForHideFI.get(i));
            }
        }
        if (!(this.mListForHideExter == null || this.mListForHideExter.isEmpty())) {
            hideFOlderExternal(this.mListForHideExter);
        }
        if (this.mListForHideInter != null && !this.mListForHideInter.isEmpty()) {
            hideFOlderInternal(this.mListForHideInter);
        }
    }

    /**
     * value "action" deletes every selected folder and "Bottom" deletes the folder at pos. Cancel
     * also leaves action mode.
     */
    public void showDeleteDialog(String value, int pos) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_dialog);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HDMXPlayerMainActivity.this.deleteFolder(value, pos);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HDMXPlayerMainActivity.this.closeAction();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SD queue is cleared first so only this request's paths wait for a tree grant.
     * closeAction runs even when SD deletes are still waiting for the picker.
     */
    public void deleteFolder(String value, int pos) {
        this.mListPathOfDeletingFile.clear();
        if (value.equalsIgnoreCase("action")) {
            if (this.mList_selected.isEmpty()) {
                Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < this.mList_selected.size(); i++) {
                    deleteFromDirectory(this.mList_selected.get(i));
                }
            }
        } else if (value.equalsIgnoreCase("Bottom")) {
            deleteFromDirectory(this.mVideoFolderPath.get(pos));
        }
        closeAction();
    }

    /**
     * SD paths go through the tree grant. Internal folders are handled directly and the list
     * reloads after each one.
     */
    private void deleteFromDirectory(String path) {
        if (getFileParent(path).equalsIgnoreCase(this.mSdCardName)) {
            fromSdCard(path);
            return;
        }
        try {
            delete(new File(path));
            refresh();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition for the grant branch: hasProperStoreUri compares the first persisted grant with
     * the stored tree; if they differ, nothing is deleted.
     */
    private void fromSdCard(String path) {
        this.mPathOfDeletingFile = path;
        List<UriPermission> previous = getContentResolver().getPersistedUriPermissions();
        // With no persisted tree grant, the target paths are remembered and the user is asked once
        // to pick the SD root. onActivityResult resumes the delete later.
        if (previous.size() <= 0) {
            this.mListPathOfDeletingFile.add(path);
            this.mIsForDeleteFile = true;
            if (this.mListPathOfDeletingFile.size() == 1) {
                showSelectPathDialog();
            }
        } else if (hasProperStoreUri(previous)) {
            deleteFileFromSd(this, previous.get(0).getUri(), this.mPathOfDeletingFile);
        }
    }

    /**
     * Opens the system picker for a directory tree; its result comes back to onActivityResult
     * under REQUEST_CODE_STORAGE_ACCESS.
     */
    public void selectSrRootFirstTime() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE_STORAGE_ACCESS);
    }

    private void showSelectPathDialog() {
        View view = getLayoutInflater().inflate(R.layout.playerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The yes button launches the tree picker, and the pending flags stay set for
        // onActivityResult.
        view.findViewById(R.id.tv_sdcard_hint_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.selectSrRootFirstTime();
                HDMXPlayerMainActivity.this.mHintDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_sdcard_hint_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.mHintDialog.dismiss();
                // A cancelled hint drops its pending operation, so a later grant runs only its own.
                HDMXPlayerMainActivity.this.mIsForHideFolder = false;
                HDMXPlayerMainActivity.this.mIsForDeleteFile = false;
                HDMXPlayerMainActivity.this.isForRenameFile = false;
                HDMXPlayerMainActivity.this.closeAction();
                Toast.makeText(HDMXPlayerMainActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        this.mHintDialog = builder.create();
        this.mHintDialog.show();
    }

    /**
     * Walks the tree from path segment 3: "/storage/1A2B-3C4D/DCIM/Camera" yields "DCIM" then
     * "Camera", so the tree must be the card root. A missing segment makes document null and
     * nothing is deleted.
     */
    public void deleteFileFromSd(Context mContext, Uri uri, String pathForDelete) {
        try {
            DocumentFile document = DocumentFile.fromTreeUri(mContext, uri);
            String[] parts = new File(pathForDelete).getPath().split("\\/");
            for (int i = 3; i < parts.length; i++) {
                if (document != null) {
                    document = document.findFile(parts[i]);
                }
            }
            if (document != null) {
                // Only the folder's own videos go; its other files and sub-folders stay.
                boolean deleted = false;
                for (DocumentFile child : document.listFiles()) {
                    // Each child is rebuilt as a File under the folder path so isListedVideo can
                    // compare it with media paths.
                    if (isListedVideo(new File(pathForDelete, child.getName())) && child.delete()) {
                        deleted = true;
                    }
                }
                if (deleted) {
                    // The number in the toast is the size of mList_selected, not the count of
                    // deleted files.
                    Toast.makeText(this, this.mList_selected.size() + " Video Is Deleted", Toast.LENGTH_SHORT).show();
                }
                this.mAdapter.updateAdapter(this.mList_selected);
                this.mAdapter.notifyDataSetChanged();
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the folder's own videos, those the media store lists, so its other files and its
     * sub-folders remain. Each file deleted is rescanned so the media store drops it.
     */
    private void delete(File filePath) throws IOException {
        try {
            if (filePath.isDirectory()) {
                File[] contents = filePath.listFiles();
                for (File delete : contents) {
                    if (!delete.isDirectory()) {
                        delete(delete);
                    }
                }
            } else if (isListedVideo(filePath) && filePath.delete()) {
                // The media scan of the deleted path lets the media store drop its entry.
                this.mUtilHelper.scanFile(filePath.getAbsolutePath(), this);
                this.mAdapter.updateAdapter(this.mList_selected);
                this.mAdapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Whether the media store lists the file as a video. */
    private boolean isListedVideo(File file) {
        // Linear scan with exact string equality, so both sides must spell the path the same way.
        for (int i = 0; i < this.mAllVideosData.size(); i++) {
            if (this.mAllVideosData.get(i).getFilePath().equals(file.getPath())) {
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen tree is accepted only if it is the SD card root. Otherwise the picker opens
        // again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_STORAGE_ACCESS && data != null) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                if (this.mFIleUtilHelper.isProperSdFolder(treeUri)) {
                    saveTreeUri(data);
                    fileOperationAfterPermission(treeUri);
                } else {
                    HDMXPlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "Please select SDCARD");
                    selectSrRootFirstTime();
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == this.STORAGE_PERMISSION_CODE) {
            Settings.System.canWrite(this);
        }
    }

    /**
     * Returns null only when the resolver returns no cursor.
     */
    public String getPath(Uri uri) {
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        // "_data" is the media store file path column. An empty result makes getString fail.
        Cursor cursor = contentResolver.query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * One pending operation is run per grant, in the priority hide, delete, rename. Each flag is
     * cleared before its work starts.
     */
    private void fileOperationAfterPermission(Uri treeUri) {
        if (this.mIsForHideFolder) {
            this.mIsForHideFolder = false;
            hideFOlderDataExternal(this.mListForHideExter, treeUri);
        } else if (this.mIsForDeleteFile) {
            this.mIsForDeleteFile = false;
            for (String path : this.mListPathOfDeletingFile) {
                deleteFileFromSd(this, treeUri, path);
            }
        } else if (this.isForRenameFile) {
            this.isForRenameFile = false;
            // Uses the tree stored by saveTreeUri just before, which is the same tree as treeUri.
            renameExternalFileAfterPermission(Uri.parse(this.mSessionManager.getTreeUri()), this.mPathOfRenameFileExternal, this.mNewNameOfExternalFile);
        }
    }

    /**
     * The checkbox state after the click decides whether the folder path at position is added or
     * removed, so position must index mVideoFolderPath. Any manual change drops the select-all
     * state.
     */
    public void prepareSelection(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            sall = false;
            this.mList_selected.add(this.mVideoFolderPath.get(position));
            this.counter++;
            updateCounter(this.counter);
            return;
        }
        sall = false;
        this.mList_selected.remove(this.mVideoFolderPath.get(position));
        this.counter--;
        updateCounter(this.counter);
    }

    /**
     * MessageFormat groups digits, so 3 shows "3  items selected" and 1234 shows "1,234  items
     * selected".
     */
    public void updateCounter(int count) {
        if (count == 0) {
            try {
                this.mTv_tbActionSelected.setText(R.string.zero_item);
            } catch (Exception e) {
                e.printStackTrace();
                HDMXPlayerUtilHelper.showToast(this, "Some Error Occurs");
                return;
            }
        } else {
            this.mTv_tbActionSelected.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    /**
     * Every list is created empty here. Later setup steps and populateFolder assume they exist.
     */
    private void initObject() {
        this.mUtilHelper = new HDMXPlayerUtilHelper();
        this.mAllVideosData = new ArrayList<>();
        this.mVideoFolder = new ArrayList<>();
        this.mVideoFolderPath = new ArrayList<>();
        this.mSessionManager = new HDMXPlayerSessionManager(this);
        this.mList_selected = new ArrayList<>();
        this.mListForHide = new ArrayList<>();
        this.mListForHideFI = new ArrayList<>();
        this.mList_private = new ArrayList<>();
        this.mListForHideInter = new ArrayList<>();
        this.mListForHideExter = new ArrayList<>();
        this.mListPathOfDeletingFile = new ArrayList<>();
        this.mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        this.mFIleUtilHelper = new HDMXPlayerFIleUtilHelper();
        this.mListFolderContain = new ArrayList<>();
        this.mFragmentManager = getSupportFragmentManager();
    }

    private void initViews() {
        this.mRecyclerView = findViewById(R.id.rv_main);
        this.mRefreshLayout = findViewById(R.id.srl_main);
        this.mImg_toolbar = findViewById(R.id.img_toolbar_main);
        this.mRl_resumePlayer = findViewById(R.id.rl_player);
        this.mTv_videoTitle = findViewById(R.id.tv_videoTitle_main);
        this.mTv_videoDuration = findViewById(R.id.tv_duration_main);
        this.mImg_VideoThumb = findViewById(R.id.img_videoThumb_main);
        this.mTv_noVideo = findViewById(R.id.tv_main_noVideo);
        this.mRl_tbAction = findViewById(R.id.rl_tbMain_actionMode);
        this.mRl_toolbar = findViewById(R.id.rl_tbMain);
        this.mImg_tbActionMore = findViewById(R.id.img_tbMain_actionMore);
        this.mImg_tbActionClose = findViewById(R.id.img_tbMainAction_Close);
        this.mImg_tbActionDelete = findViewById(R.id.img_tbMain_actionDelete);
        this.mTv_tbActionSelected = findViewById(R.id.tv_tbMainSelected);
        this.mImg_opensSearch = findViewById(R.id.img_tbMain_OpenSearch);
        this.mImg_tbSeacrhBack = findViewById(R.id.img_tbMainSearch_back);
        this.mImg_tbSearchClose = findViewById(R.id.img_tbMainSearch_close);
        this.mRl_tbSearch = findViewById(R.id.rl_tbMainSearch);
        this.mEt_search = findViewById(R.id.et_tbMainSearch);
        this.mRv_Search = findViewById(R.id.rv_search_main);
        this.mImg_tbMainPrivateFolder = findViewById(R.id.img_tbMainPrivateFolder);
        this.mImgTbHideMultiple = findViewById(R.id.img_tbMain_hideMultiple);
    }

    /**
     * The close icon only empties the field, and the text watcher turns that into a search that
     * lists every video.
     */
    public void searchOnRv() {
        this.mImg_opensSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HDMXPlayerMainActivity.this.openSearchLayout();
            }
        });
        this.mImg_tbSearchClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.mEt_search.setText("");
            }
        });
        this.mImg_tbSeacrhBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.closeSearchLayout();
            }
        });
        searchWithEditText();
    }

    private void searchWithEditText() {
        this.mEt_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Searches only while the search field has focus, so text set while it lacks focus
            // does not start a search.
            public void afterTextChanged(Editable s) {
                if (HDMXPlayerMainActivity.this.getCurrentFocus() == HDMXPlayerMainActivity.this.mEt_search) {
                    HDMXPlayerMainActivity.this.SearchOnRv(s.toString());
                }
            }
        });
    }

    /**
     * Matching is a case-insensitive substring on the title, and an empty query matches every
     * video.
     */
    public void SearchOnRv(String query) {
        // A new adapter and layout manager are built on every change, and the main list and resume
        // bar are hidden.
        this.mFilterNames = new ArrayList<>();
        for (HDMXPlayerVideoViewInfo s : this.mAllVideosData) {
            if (s.getTitle().toLowerCase().contains(query.toLowerCase())) {
                this.mFilterNames.add(s);
            }
        }
        this.mLayoutManager = new LinearLayoutManager(this);
        this.mSearchAdapter = new HDMXPlayerSearchAdapter(this.mFilterNames, this);
        this.mRv_Search.setVisibility(View.VISIBLE);
        this.mRl_resumePlayer.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.GONE);
        this.mRv_Search.setAdapter(this.mSearchAdapter);
        this.mRv_Search.setLayoutManager(this.mLayoutManager);
        this.mSearchAdapter.setOnItemClickListener(this);
    }

    /**
     * The field is cleared before the lists are restored: if it still has focus, clearing triggers
     * a search that shows the search list, which the following lines hide again.
     */
    public void closeSearchLayout() {
        this.isSearchLayoutOpen = false;
        this.mRefreshLayout.setEnabled(true);
        this.mEt_search.setText("");
        ArrayList<HDMXPlayerVideoViewInfo> arrayList = this.mFilterNames;
        if (arrayList != null) {
            arrayList.clear();
        }
        this.mRecyclerView.setVisibility(View.VISIBLE);
        this.mRl_toolbar.setVisibility(View.VISIBLE);
        this.mRl_tbSearch.setVisibility(View.GONE);
        this.mRv_Search.setVisibility(View.GONE);
        HDMXPlayerUtilHelper.hideKeyboard(this);
        if (this.mResume_visible) {
            this.mRl_resumePlayer.setVisibility(View.VISIBLE);
        }
        if (this.isFirstTime) {
            // isFirstTime is true only after the first onResume, so the resume bar is re-checked
            // only from then on.
            getSessionData();
        }
    }

    /**
     * Swipe refresh is disabled so a pull cannot rebuild the folder lists under an open search.
     */
    public void openSearchLayout() {
        this.isSearchLayoutOpen = true;
        this.mRefreshLayout.setEnabled(false);
        this.mEt_search.requestFocus();
        this.mRl_toolbar.setVisibility(View.GONE);
        this.mRl_tbSearch.setVisibility(View.VISIBLE);
        this.mRl_resumePlayer.setVisibility(View.GONE);
        HDMXPlayerUtilHelper.showKeyboard(this, this.mEt_search);
    }

    /**
     * With no folders, the empty-state text is shown and the previous adapter stays in place.
     * Otherwise a new adapter gets the parallel name and count lists and reports clicks to this
     * activity.
     */
    private void getTypeAndPopulateRv() {
        try {
            if (this.mVideoFolder == null || this.mVideoFolder.isEmpty()) {
                this.mProgressBar.setVisibility(View.GONE);
                this.mTv_noVideo.setVisibility(View.VISIBLE);
                return;
            }
            this.mTv_noVideo.setVisibility(View.GONE);
            this.mAdapter = new HDMXPlayerVideoFolderAdapter(this.mVideoFolder, this.mListFolderContain, this);
            this.mLayoutManager = new LinearLayoutManager(this);
            this.mRecyclerView.setLayoutManager(this.mLayoutManager);
            this.mRecyclerView.setAdapter(this.mAdapter);
            this.mAdapter.setOnItemClickListener(this);
            this.mProgressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the clicked view's id. A folder row's more icon opens the bottom sheet with
     * the row index and folder name, and a folder card opens its video list.
     */
    public void recyclerViewListClicked(View v, int position) {
        if (v.getId() == R.id.img_row_more) {
            HDMXPlayerBottomSheetDialogView bottomSheetDialog = new HDMXPlayerBottomSheetDialogView();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            args.putString("name_file", this.mVideoFolder.get(position));
            bottomSheetDialog.setArguments(args);
            bottomSheetDialog.show(getSupportFragmentManager(), "exampleBottomSheet");
        } else if (v.getId() == R.id.cv_roe_main) {
            closeAction();
            try {
                Intent intent = new Intent(this, HDMXPlayerVideoList.class);
                intent.putExtra("FROM", "main_page");
                intent.putExtra("mName", this.mVideoFolder.get(position));
                if (!(this.mListCustomAdsData == null || this.mListCustomAdsData.isEmpty())) {
                    intent.putParcelableArrayListExtra("ad_data", this.mListCustomAdsData);
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.cv_row_videoList) {
            if (isMyServiceRunning(this)) {
                stopService(new Intent(this, HDMXPlayerFloatingService.class));
            }
            Intent intent = new Intent(this, HDMXPlayerPlayer.class);
            intent.putExtra("FROM", "main_search");
            intent.putExtra("video_url_search", this.mFilterNames.get(position).getFilePath());
            startActivity(intent);
        }
    }

    /**
     * Any long click enters action mode, whatever the position.
     */
    public void recyclerViewListLongClicked(View view, int position) {
        showActionMode();
    }

    /**
     * Rebuilds every folder list from a fresh media query.
     */
    public void populateFolder() {
        this.mAllVideosData.clear();
        this.mVideoFolder.clear();
        this.mVideoFolderPath.clear();
        this.mListFolderContain.clear();
        this.mProgressBar.setVisibility(View.VISIBLE);
        new HDMXPlayerGetVideos().getAllVideosData(this, this.mAllVideosData);
        // Videos whose file no longer exists are dropped; the index steps back so the element
        // shifted into this slot is checked too.
        for (int i = 0; i < this.mAllVideosData.size(); i++) {
            if (!new File(this.mAllVideosData.get(i).getFilePath()).exists()) {
                this.mAllVideosData.remove(i);
                i--;
            }
        }
        // Keeps the first occurrence of each bucket name, compared case-insensitively, with the
        // parent directory of that first video. Buckets "Movies", "movies", "Camera" give folders
        // "Movies" and "Camera", and two directories with the same bucket name share one entry.
        int j = 0;
        while (j < this.mAllVideosData.size()) {
            int i = 0;
            while (true) {
                if (i >= this.mVideoFolder.size()) {
                    break;
                } else if (this.mVideoFolder.get(i).equalsIgnoreCase(this.mAllVideosData.get(j).getBucketName())) {
                    break;
                } else {
                    i++;
                }
            }
            if (i == this.mVideoFolder.size()) {
                this.mVideoFolder.add(this.mAllVideosData.get(j).getBucketName());
                this.mVideoFolderPath.add(String.valueOf(new File(this.mAllVideosData.get(j).getFilePath()).getParentFile()));
            }
            j++;
        }
        // Counts are appended in folder order, keeping mListFolderContain aligned with
        // mVideoFolder.
        for (String folder : this.mVideoFolder) {
            getVideoCount(folder);
        }
    }

    /**
     * The count ends as the text of the number of matching videos: three matches set "1", "2",
     * then "3". It stays "" only if no video matches.
     */
    private void getVideoCount(String value) {
        int count = 1;
        String size = "";
        for (int i = 0; i < this.mAllVideosData.size(); i++) {
            if (value.equalsIgnoreCase(this.mAllVideosData.get(i).getBucketName())) {
                size = String.valueOf(count);
                count++;
            }
        }
        this.mListFolderContain.add(size);
    }

    /**
     * Keys select hide, properties, rename or delete for the folder at pos. Hiding first needs a
     * stored pin, as in the toolbar hide button.
     */
    public void onClicked(String key, int pos) {
        if (key.equalsIgnoreCase("for_hide")) {
            if (this.mSessionManager.getPinForPrivate().equalsIgnoreCase("null") && this.mSessionManager.getPinForPrivateConform().equalsIgnoreCase("null")) {
                fromMain = true;
                startActivity(new Intent(this, HDMXPlayerPrivateFolder.class));
                Toast.makeText(this, "Please first set the pin!!", Toast.LENGTH_SHORT).show();
                return;
            }
            openConfirmHideDialog(pos);
        } else if (key.equalsIgnoreCase("properties_main")) {
            openPropertiesDialog(pos);
        } else if (key.equalsIgnoreCase("rename_main")) {
            openRenameDialog(pos, getName(pos));
        } else if (key.equalsIgnoreCase("delete_main")) {
            deleteFromFromBottomView(pos);
        }
    }

    private void deleteFromFromBottomView(int pos) {
        showDeleteDialog("Bottom", pos);
    }

    private String getName(int pos) {
        return this.mVideoFolder.get(pos);
    }

    private void openRenameDialog(int position, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText editText = new EditText(this);
        editText.setText(name);
        builder.setView(editText);
        builder.setTitle("Rename to");
        builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HDMXPlayerMainActivity.this.renameFile(editText.getText().toString(), position);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(HDMXPlayerMainActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * Compares the new name case-insensitively with the directory's own name, which can differ
     * from the bucket name shown. A blank or unchanged name does nothing.
     */
    public void renameFile(String newName, int pos) {
        String oldName = this.mVideoFolderPath.get(pos);
        String previousName = new File(this.mVideoFolderPath.get(pos)).getName();
        if (newName.trim().length() != 0 && !newName.equalsIgnoreCase(previousName)) {
            checkForSdcardFile(oldName, newName);
        }
    }

    /**
     * Only builds the notification-access dialog and stores it in mPermissionDialog. It cannot be
     * cancelled from outside, and Allow opens the notification listener settings.
     */
    private void openPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.playeralert_notification, null);
        builder.setView(view);
        builder.setCancelable(false);
        String text = getString(R.string.app_name);
        ((TextView) view.findViewById(R.id.tv_notification_alert_text)).setText(text.concat(" " + getString(R.string.notification_dialog)));
        view.findViewById(R.id.btn_notification_alert_allow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.openNotificationPermissionSetting();
                HDMXPlayerMainActivity.this.mPermissionDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_notification_alert_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HDMXPlayerMainActivity.this.mPermissionDialog.dismiss();
            }
        });
        this.mPermissionDialog = builder.create();
    }

    private void checkForSdcardFile(String oldPath, String newName) {
        if (getFileParent(oldPath).equalsIgnoreCase(this.mSdCardName)) {
            renameExternalFile(oldPath, newName);
        } else {
            renameInternalFile(oldPath, newName);
        }
    }

    public void openNotificationPermissionSetting() {
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * The path and name are stored first, so if no proper tree grant exists they survive the
     * picker round trip.
     */
    private void renameExternalFile(String pathRenameFileExternal, String newName) {
        this.mPathOfRenameFileExternal = pathRenameFileExternal;
        this.mNewNameOfExternalFile = newName;
        if (checkForPermission()) {
            renameExternalFileAfterPermission(Uri.parse(this.mSessionManager.getTreeUri()), pathRenameFileExternal, newName);
            return;
        }
        this.isForRenameFile = true;
        promoteForSAFDialog();
    }

    /**
     * Same segment walk as deleteFileFromSd, starting below the card root. Any missing segment
     * ends with no rename.
     */
    private void renameExternalFileAfterPermission(Uri treeUri, String pathRenameFileExternal, String newName) {
        DocumentFile document = DocumentFile.fromTreeUri(this, treeUri);
        String[] parts = new File(pathRenameFileExternal).getPath().split("\\/");
        for (int i = 3; i < parts.length; i++) {
            if (document != null) {
                document = document.findFile(parts[i]);
            }
        }
        if (document != null) {
            renameDocumentFile(document, pathRenameFileExternal, newName);
        }
    }

    /**
     * DocumentFile.renameTo takes a display name, so only the last segment of the computed target
     * is passed. The media scan uses mRenameTo, which the helper just set.
     */
    private void renameDocumentFile(DocumentFile document, String pathRenameFileExternal, String newName) {
        File to = getValidNameDocumentFileForRename(document, pathRenameFileExternal, newName);
        if (document.renameTo(to.getName())) {
            this.mUtilHelper.scanFile(this.mRenameTo.getAbsolutePath(), this);
            this.mProgressBar.setVisibility(View.VISIBLE);
            updateUiWithHandler();
            return;
        }
        HDMXPlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "some Error occurs");
    }

    /**
     * The list reload and the confirmation snackbar run one second after the rename, on the UI
     * thread's handler.
     */
    public void updateUiWithHandler() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                HDMXPlayerMainActivity.this.refresh();
                HDMXPlayerMainActivity.this.mProgressBar.setVisibility(View.GONE);
                HDMXPlayerUtilHelper.showSnackBar(HDMXPlayerMainActivity.this, HDMXPlayerMainActivity.this.mRecyclerView, "Folder is Renamed");
            }
        }, 1000L);
    }

    /**
     * The target keeps the old parent directory with newName as its last segment, and is also
     * stored in mRenameTo.
     */
    private File getValidNameDocumentFileForRename(DocumentFile document, String pathRenameFileExternal, String newName) {
        this.mRenameTo = new File(new File(pathRenameFileExternal).getParent(), newName);
        return this.mRenameTo;
    }

    private void promoteForSAFDialog() {
        showSelectPathDialog();
    }

    /**
     * True only when a persisted grant exists and the first one is the tree stored in the session.
     */
    private boolean checkForPermission() {
        List<UriPermission> previous = getContentResolver().getPersistedUriPermissions();
        return previous.size() > 0 && hasProperStoreUri(previous);
    }

    private void renameInternalFile(String pathOfRenameFile, String newName) {
        if (renameVideoFile(pathOfRenameFile, newName)) {
            this.mUtilHelper.scanFile(this.mRenameTo.getAbsolutePath(), this);
            this.mProgressBar.setVisibility(View.VISIBLE);
            updateUiWithHandler();
            return;
        }
        HDMXPlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "Some error occurs");
    }

    /**
     * When the source exists, the target is a sibling with the new name. The boolean from
     * File.renameTo is returned as is.
     */
    private boolean renameVideoFile(String pathRenameFileInternal, String newName) {
        File mFrom = new File(pathRenameFileInternal);
        if (mFrom.exists()) {
            this.mRenameTo = new File(mFrom.getParent(), newName);
        }
        return mFrom.renameTo(this.mRenameTo);
    }

    /**
     * Gathers the folder's videos by bucket name, case-insensitively. mPathOfHideFolder becomes
     * the parent of the last match and decides whether the batch is treated as SD or internal.
     */
    public void hideFolderAllVideo(int pos) {
        try {
            this.mListForHide.clear();
            String mFolderName = this.mVideoFolder.get(pos);
            if (!(this.mAllVideosData == null || this.mAllVideosData.isEmpty() || mFolderName.isEmpty())) {
                for (int i = 0; i < this.mAllVideosData.size(); i++) {
                    if (mFolderName.equalsIgnoreCase(this.mAllVideosData.get(i).getBucketName())) {
                        this.mListForHide.add(this.mAllVideosData.get(i));
                        this.mPathOfHideFolder = String.valueOf(new File(this.mAllVideosData.get(i).getFilePath()).getParentFile());
                    }
                }
                // Files that vanished since the list was built are dropped, stepping back after
                // each removal.
                for (int i2 = 0; i2 < this.mListForHide.size(); i2++) {
                    if (!new File(this.mListForHide.get(i2).getFilePath()).exists()) {
                        this.mListForHide.remove(i2);
                        i2--;
                    }
                }
            }
            hideListOfVideo(this.mListForHide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openConfirmHideDialog(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lock_conform);
        builder.setMessage(R.string.lock_conform_desc);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                HDMXPlayerMainActivity.this.hideFolderAllVideo(pos);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HDMXPlayerMainActivity.this.mConformHideDialog.dismiss();
            }
        });
        this.mConformHideDialog = builder.create();
        this.mConformHideDialog.show();
    }

    /**
     * For SD folders the batch is copied into mListForHideExter so a grant arriving later through
     * the picker hides the same videos.
     */
    private void hideListOfVideo(ArrayList<HDMXPlayerVideoViewInfo> listForHide) {
        if (getFileParent(this.mPathOfHideFolder).equalsIgnoreCase(this.mSdCardName)) {
            if (!(listForHide == null || this.mListForHideExter == null)) {
                this.mListForHideExter.clear();
                this.mListForHideExter.addAll(listForHide);
            }
            hideFOlderExternal(listForHide);
            return;
        }
        hideFOlderInternal(listForHide);
    }

    /**
     * Hides each video by renaming it to a dot-prefixed sibling, then scans the old path so the
     * media store forgets it. The duration is parsed with Long.parseLong, so a non-numeric value
     * throws.
     */
    private void hideFOlderInternal(ArrayList<HDMXPlayerVideoViewInfo> listForHide) {
        for (int i = 0; i < listForHide.size(); i++) {
            if (hideFile(new File(listForHide.get(i).getFilePath()))) {
                this.mUtilHelper.scanFile(listForHide.get(i).getFilePath(), this);
                HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                model.setDuration(Long.parseLong(listForHide.get(i).getDuration()));
                model.setVideo_path(this.mHideFilePath);
                model.setName(new File(this.mHideFilePath).getName());
                this.mList_private.clear();
                // The private list is reloaded from the session each time, so the appended record
                // is added to the stored data rather than to stale local data.
                this.mList_private = this.mSessionManager.getPrivateDataList();
                this.mList_private.add(model);
                this.mSessionManager.setPrivateDataList(this.mList_private);
                HDMXPlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "Folder is locked");
                refresh();
            }
        }
    }

    /**
     * Without any persisted grant, hiding waits for the picker with mListForHideExter as the
     * pending batch. With a grant that is not the stored tree, nothing happens.
     */
    private void hideFOlderExternal(ArrayList<HDMXPlayerVideoViewInfo> listForHide) {
        List<UriPermission> previous = getContentResolver().getPersistedUriPermissions();
        if (previous.size() <= 0) {
            this.mIsForHideFolder = true;
            showSelectPathDialog();
        } else if (hasProperStoreUri(previous)) {
            hideFOlderDataExternal(listForHide, previous.get(0).getUri());
        }
    }

    /**
     * For each video, the walk restarts from the tree root and follows its path from segment 3.
     * Durations are parsed with Integer.parseInt, so a non-numeric value throws.
     */
    private void hideFOlderDataExternal(ArrayList<HDMXPlayerVideoViewInfo> listForHide, Uri treeUri) {
        for (int i = 0; i < listForHide.size(); i++) {
            DocumentFile document = DocumentFile.fromTreeUri(this, treeUri);
            File videoFile = new File(listForHide.get(i).getFilePath());
            int duration = Integer.parseInt(listForHide.get(i).getDuration());
            String[] parts = videoFile.getPath().split("\\/");
            for (int j = 3; j < parts.length; j++) {
                if (document != null) {
                    document = document.findFile(parts[j]);
                }
            }
            if (document != null) {
                hideFileSdCardFinal(new File(listForHide.get(i).getFilePath()), document, listForHide.get(i).getFilePath(), duration);
            }
        }
    }

    private void hideFileSdCardFinal(File from, DocumentFile document, String filePath, int duration) {
        String parentPath = from.getParent();
        // "/storage/1A2B-3C4D/Movies/a.mp4" becomes "/storage/1A2B-3C4D/Movies/.a.mp4", and the
        // document is renamed to ".a.mp4".
        this.mHideFilePath = new File(parentPath, "." + from.getName()).getPath();
        if (document.renameTo(this.mHideFilePath.substring(this.mHideFilePath.lastIndexOf("/") + 1))) {
            this.mUtilHelper.scanFile(filePath, this);
            HDMXPlayerDbModel model = new HDMXPlayerDbModel();
            model.setDuration(duration);
            model.setVideo_path(this.mHideFilePath);
            model.setName(new File(this.mHideFilePath).getName());
            this.mList_private.clear();
            this.mList_private = this.mSessionManager.getPrivateDataList();
            this.mList_private.add(model);
            this.mSessionManager.setPrivateDataList(this.mList_private);
            HDMXPlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "Folder is locked");
            refresh();
        }
    }

    /**
     * "/x/Movies/a.mp4" is renamed to "/x/Movies/.a.mp4", and mHideFilePath records that path.
     * When the source is missing, the target stays null.
     */
    public boolean hideFile(File from) {
        File to = null;
        if (from.exists()) {
            String parentPath = from.getParent();
            to = new File(parentPath, "." + from.getName());
            this.mHideFilePath = to.getPath();
        }
        return from.renameTo(to);
    }

    /**
     * Returns true for every handled item, including share, which does nothing; unknown ids return
     * false.
     */
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list_action_selectall :
                this.isInActionMode = true;
                this.counter = 0;
                // sall toggles select-all. The second press removes every folder path, and the
                // counter stays at the 0 set above.
                if (!sall) {
                    sall = true;
                    // Folders checked by hand are not added twice.
                    this.mList_selected.clear();
                    for (int m = 0; m < this.mVideoFolderPath.size(); m++) {
                        this.mList_selected.add(this.mVideoFolderPath.get(m));
                        this.counter++;
                        updateCounter(this.counter);
                        // The adapter is notified after each added path, so the counter label
                        // follows the list as it grows.
                        this.mAdapter.notifyDataSetChanged();
                    }
                    break;
                } else {
                    sall = false;
                    for (int m = 0; m < this.mVideoFolderPath.size(); m++) {
                        this.mList_selected.remove(this.mVideoFolderPath.get(m));
                        updateCounter(this.counter);
                        this.mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            case R.id.action_list_action_share :
                break;
            case R.id.action_main_:
                showActionMode();
                break;
            case R.id.action_main_settings:
                openSettingFragment();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The fragment is added over the main container and put on the back stack, so onBackPressed
     * pops it before the activity itself handles back.
     */
    private void openSettingFragment() {
        try {
            HDMXPlayerSettings fragment = new HDMXPlayerSettings();
            FragmentTransaction transaction = this.mFragmentManager.beginTransaction();
            transaction.add(R.id.rl_container_main, fragment);
            transaction.addToBackStack("");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    private void openPropertiesDialog(int pos) {
    }

    /**
     * Stores the tree URI string so hasProperStoreUri can later match it against the first
     * persisted grant.
     */
    private void saveTreeUri(Intent resultData) {
        Uri treeUri = resultData.getData();
        this.mSessionManager.setTreeUri(treeUri.toString());
        // Read and write grants are persisted, so the tree stays usable across restarts.
        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Checks only the first persisted grant; callers check that the list is non-empty before
     * calling.
     */
    public boolean hasProperStoreUri(List<UriPermission> previous) {
        return previous.get(0).getUri().toString().equals(this.mSessionManager.getTreeUri());
    }

    /**
     * The first resume after setup only arms the flag. Later resumes reload the resume bar and
     * folders, except while searching or before storage permission is granted.
     */
    public void onResume() {
        super.onResume();
        try {
            if (!this.isFirstTime) {
                this.isFirstTime = true;
            } else if (!this.isSearchLayoutOpen && this.isPerMissionGranted) {
                getSessionData();
                refreshThRvData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
