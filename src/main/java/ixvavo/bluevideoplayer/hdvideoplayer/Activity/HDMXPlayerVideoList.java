/*
 * Shows the videos of one storage folder, whose bucket name arrives as the "mName" extra, in a
 * list or two-column grid, and adds saved progress from the database to each row. The load runs in
 * a fixed order: getData and getVideo collect the folder's files, dbProcess merges them with
 * database records into mListFromDb_final, and populateRecyclerView builds a fresh adapter over
 * that list. Every row position, the selection in mList_selected and the bottom-sheet callbacks
 * index into mListFromDb_final. Delete, hide and rename on internal storage act on files directly.
 * On the removable card they go through a Storage Access Framework tree grant: a flag and the
 * pending paths are stored, the folder picker is shown, and onActivityResult resumes the operation
 * through performFileOperation.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Activity;

import ixvavo.bluevideoplayer.hdvideoplayer.Adapter.HDMXPlayerVideoListAdapter;
import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerFloatingService;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerGetVideos;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import ixvavo.bluevideoplayer.hdvideoplayer.fragment.HDMXPlayerBottomSheetDialogViewForVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.inter.HDMXPlayerRecyclerViewClickListener;
import ixvavo.bluevideoplayer.hdvideoplayer.model.HDMXPlayerVideoViewInfo;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerFIleUtilHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Receives row clicks and long clicks from the adapter, text commands from the per-row bottom
 * sheet, and popup menu selections, and sends each to the matching operation.
 */
public class HDMXPlayerVideoList extends AppCompatActivity implements HDMXPlayerRecyclerViewClickListener, HDMXPlayerBottomSheetDialogViewForVideoList.BottomSheetListener, PopupMenu.OnMenuItemClickListener {


    /**
     * Item type value for grid rows. adAdTypeContentGird and adAdTypeContent swap rows between
     * this value and TYPE_CONTENT when the layout changes.
     */
    private static final int TYPE_CONTENT_GRID = 4;
    /**
     * Item type value for list rows. dbProcess gives it to every new model.
     */
    private static final int TYPE_CONTENT = 1;
    /**
     * Number of selected rows shown in the action toolbar. It goes up and down in
     * prepareSelection, is recounted by select-all, and returns to zero in closeActionMode.
     */
    private int counter = 0;
    private boolean isClicked = false;
    private TextView mFileName_prop_dialog,mTvLocation_prop_dialog,mTv_date_prop_dialog,
            mTvSize_prop_dialog,mTvFileType_prop_dialog,mTvTitle_prop_dialogMulti,
            mTvContain_prop_dialogMulti,mTvSize_prop_dialogMulti,mTvName_prop;
    private LinearLayout mLlPropSingleFile,mLlPropMultFile;
    private HDMXPlayerUtilHelper mUtilHelper;
    private boolean mIsSingle;
    /**
     * Both flags are set to true on every initObject and are not read in this class.
     */
    public static boolean isFirstTimeOnCreate;
    public static boolean isFirstTimeOnCreateSingle;
    /**
     * True while the selection toolbar is visible. It is set by showActionMode and select-all and
     * cleared by closeActionMode.
     */
    public boolean isInActionMode = false;
    /**
     * Select-all toggle state. The select-all menu item flips it, and a manual checkbox change or
     * closeActionMode resets it to false.
     */
    public static boolean sall;
    /**
     * mListFromDb collects record names from the database in dbProcess and is only used to test
     * whether a scanned path has a stored record. mShareList is rebuilt by getList for each share.
     */
    private ArrayList<String> mList_video, mListFromDb, mShareList;
    private View mDialogView;
    private RelativeLayout m_Rl_toolbar, mRlToolBar_action;
    private TextView mTv_toolbar, mTv_tbSelected;
    private ImageView mImg_tbMore, mImg_tb_actionClose,
            mImg_tb_actionDelete, mImg_tb_actionMore,mImg_tbActionMultipleHide;
    public ImageView mImg_toolbar;
    public RecyclerView mRecyclerView;
    public HDMXPlayerVideoListAdapter mListAdapter;
    public LinearLayoutManager mLayoutManager;
    public ProgressBar mProgressBar;

    private ImageView mImg_back;
    /**
     * The path fields carry state across the folder-picker round trip. The pending rename source
     * and new name, the delete path, and the last hidden file's dot-prefixed path are read again
     * after onActivityResult or after a rename returns.
     */
    private String mName,  mFileParentName,
            mHideFilePath,mPathOfRenameFileExternal,mNewNameOfExternalFile,
            mPathOfDeletingFile,mPathOfHideFilesFolder,mSdCardName;

    public HDMXPlayerSessionManager mSessionManager;
    /**
     * mListVideoViewInfos receives every video the scanner reports. mList_video_info keeps only
     * this folder's entries whose files still exist.
     */
    private ArrayList<HDMXPlayerVideoViewInfo> mList_video_info, mListVideoViewInfos;
    private HDMXPlayerDbHelper mDbHelper;
    /**
     * mListFromDb_final is the list shown by the adapter. mListFromDb_final_withoutAd is its copy
     * used for position lookup. mList_selected is the current selection, mList_hide holds items
     * being hidden, and mList_private mirrors the session's private-folder list.
     */
    private ArrayList<HDMXPlayerDbModel> mListFromDb_final,mListFromDb_final_withoutAd, mList_selected, mList_hide, mList_private,mListFromDb_without_extension;
    public AlertDialog mConformHideDialog,mPropertiesDialogMulti,mPropertiesDial,mHintDialog;
    private Toolbar toolbar;
    private HDMXPlayerFIleUtilHelper mFIleUtilHelper;
    private File mRenameTo;
    private ArrayList<String> mListPathOfDeletingFile;


    /**
     * Layout mode read from the session: 1 is grid and any other value builds a list adapter.
     * populateRecyclerView writes the applied mode back.
     */
    private int isGrid;
    private int mClickCount;
    private int mRvClickPosition;
    private boolean isOnCreateCalled;
    /**
     * Pending card operation waiting for the folder picker. performFileOperation clears whichever
     * flag it runs, and cancelling the hint dialog clears all three.
     */
    private boolean isForDeleteFile,isForHideFile,isForRenameFile;
    /**
     * Request code for ACTION_OPEN_DOCUMENT_TREE. onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 99;


    //for banner ads
    private LinearLayout mLlAdContainer;
    private AdView adView;


    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_video_list);
        // Keeps the display on while this list is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        swipeRefreshLayout = findViewById(R.id.srl_main);
        // The refresh callback reloads the data and clears the spinner straight away, because
        // refresh does all its work synchronously on the main thread.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
            swipeRefreshLayout.setRefreshing(false);

        });

        isOnCreateCalled = true;
        // Everything except the ad setup happens in allfun, so the list exists before the banner
        // starts loading.
        allfun();

        /*Initialize the Mobile Ads SDK. */

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        //banner ad
        adView = this.findViewById(R.id.adView);
        // Builds a banner request that marks one device id as a test device, so that device is
        // served test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        adView.loadAd(adRequest);

    }

    /**
     * Reloads the data without finding the views again or creating the lists again. It re-reads
     * the layout mode so a change saved elsewhere is applied, then repeats the allfun pipeline
     * from getSdCard onward.
     */
    private void refresh() {


        isGrid = mSessionManager.getIsGridView();
        getSdCard();
        getClick();
        getData();
        dbProcess();
        populateRecyclerView();
    }


    /**
     * The order matters. The views and lists must exist before getData writes the toolbar title
     * and fills mList_video_info. dbProcess needs that list to build mListFromDb_final, and
     * populateRecyclerView needs mListFromDb_final to create the adapter that clickOnToolbar's
     * listeners use later.
     */
    public void allfun(){
        initToolbar();
        initViews();
        initObject();
        getSdCard();
        getClick();
        getData();
        dbProcess();
        populateRecyclerView();
        clickOnToolbar();
    }

    /**
     * Stores the third '/'-separated segment of the first storage directory, the same segment
     * getFileParent extracts, so a file path can be tested against it. When no external memory is
     * reported, mSdCardName keeps its earlier value, which is null on first run.
     * equalsIgnoreCase(null) then returns false and every file is treated as internal.
     */
    public void getSdCard() {
        if (HDMXPlayerMainActivity.externalMemoryAvailable(this)) {
            mSdCardName = HDMXPlayerMainActivity.getStorageDirectories(this)[0].split(Pattern.quote("/"))[2];
        }

    }

    private void getClick() {
        mImg_tbMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(view);
            }
        });
    }


    /**
     * Inflates the normal menu for the toolbar's more button or the action menu for the selection
     * toolbar's more button. For any other view the popup has no items. Item clicks go to
     * onMenuItemClick.
     */
    @SuppressLint("RestrictedApi")
    public void showPopUp(View view) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(HDMXPlayerVideoList.this, R.style.PopupMenu), view);
        popupMenu.setOnMenuItemClickListener(HDMXPlayerVideoList.this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        if (view.getId() == R.id.img_toolbarList_more) {
            inflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());
        } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
            inflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
        }

        popupMenu.show();
    }

    /**
     * Callers compare the result with mSdCardName to choose between direct java.io.File operations
     * and the document-tree path.
     */
    public String getFileParent(String name) {
        try {
            // Takes the same third segment of the canonical path, so a path under
            // "/storage/card1/..." yields "card1" and can be compared against mSdCardName. On
            // IOException the previous value of mFileParentName is returned, which is null before
            // any successful call.
            mFileParentName = new File(name).getCanonicalFile().getPath().split(Pattern.quote("/"))[2];

        } catch (IOException e) {
            e.printStackTrace();
        }

        return mFileParentName;
    }

    /**
     * Rebuilds mListFromDb_final in the order of mList_video_info. Each scanned video gets one
     * model whose name and video_path are the full file path. If the video has a stored record,
     * the model copies that record's id, duration and percentage. Otherwise those fields are zero.
     * In every case video_duration comes from the scan.
     */
    public void dbProcess() {

        mListFromDb_final.clear();
        mDbHelper = new HDMXPlayerDbHelper(HDMXPlayerVideoList.this);

        // Gathers the stored record names so contains() below can test each scanned path against
        // them.
        for (int i = 0; i < mDbHelper.getAllDurationFiles().size(); i++) {
            mListFromDb.add(mDbHelper.getAllDurationFiles().get(i).getName());
        }
        // With no stored records, each video gets a model with only its path, scanned duration and
        // list type.
        if (mListFromDb.isEmpty()) {
            for (int i = 0; i < mList_video_info.size(); i++) {
                HDMXPlayerDbModel durationModel = new HDMXPlayerDbModel();
                durationModel.setName(mList_video_info.get(i).getFilePath());
                durationModel.setVideo_duration(mList_video_info.get(i).getDuration());
                durationModel.setVideo_path(mList_video_info.get(i).getFilePath());
                durationModel.setType(TYPE_CONTENT);

                mListFromDb_final.add(durationModel);
            }
        } else if (!mListFromDb.isEmpty()) {
            for (int j = 0; j < mList_video_info.size(); j++) {
                // For a video with a record, the inner loop takes the first record whose name
                // equals the path exactly. The break keeps duplicate records from adding the same
                // video twice.
                if (mListFromDb.contains(mList_video_info.get(j).getFilePath())) {
                    for (HDMXPlayerDbModel info : mDbHelper.getAllDurationFiles()) {
                        if (info.getName() != null) {
                            if (info.getName().equals(mList_video_info.get(j).getFilePath())) {
                                HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                                model.setId(info.getId());
                                model.setName(info.getName());
                                model.setVideo_path(info.getName());
                                model.setDuration(info.getDuration());
                                model.setPercentage(info.getPercentage());
                                // The stored duration and percentage stay as they are, and the
                                // displayed length is refreshed from the current scan.
                                model.setVideo_duration(mList_video_info.get(j).getDuration());
                                model.setType(TYPE_CONTENT);
                                //adding last watch video to listFromDb
                                mListFromDb_final.add(model);
                                break;
                            }

                        }
                    }
                } else {
                    // A video not yet in the database gets zeroed id, duration and percentage so
                    // the row has no saved progress.
                    HDMXPlayerDbModel durationModel = new HDMXPlayerDbModel();
                    durationModel.setName(mList_video_info.get(j).getFilePath());
                    durationModel.setDuration(0);
                    durationModel.setPercentage(0);
                    durationModel.setVideo_path(mList_video_info.get(j).getFilePath());
                    durationModel.setVideo_duration(mList_video_info.get(j).getDuration());
                    durationModel.setId(0);

                    durationModel.setType(TYPE_CONTENT);

                    mListFromDb_final.add(durationModel);
                }
            }
        }

        // Refreshes the lookup copy so getOriginalPosition works against the rows just built.
        adList(mListFromDb_final);

    }


    /**
     * Turns a clicked row into the index the player should open at. It reads the clicked row's
     * video_path and returns the first index in the lookup copy whose path matches it, ignoring
     * case. Because adList copies the same rows, clicking row 3 returns 3. A position at or past
     * the end leaves the path as "", and then 0 is returned unless some row has an empty path.
     */
    public int getOriginalPosition(int clickedPosition){

        int positionToOpenAt=0;

        String getVideoPath = "";

        if (mListFromDb_final!=null){
            if (!mListFromDb_final.isEmpty()) {
                if (clickedPosition < mListFromDb_final.size()) {
                    getVideoPath = mListFromDb_final.get(clickedPosition).getVideo_path();
                }
            }
        }

        if (mListFromDb_final_withoutAd!=null){
            for (int i=0;i<mListFromDb_final_withoutAd.size();i++){
                if (getVideoPath.equalsIgnoreCase(mListFromDb_final_withoutAd.get(i).getVideo_path())){
                    positionToOpenAt=i;
                    break;
                }
            }
        }

        return positionToOpenAt;
    }

    /**
     * The parameter shadows the field of the same name. The copy is taken from whatever list is
     * passed in.
     */
    private void adList(ArrayList<HDMXPlayerDbModel> mListFromDb_final) {
        // Rebuilt on every dbProcess, so positions match the current list.
        mListFromDb_final_withoutAd.clear();
        mListFromDb_final_withoutAd.addAll(mListFromDb_final);
    }

    @Override
    public void onStart() {
        super.onStart();


    }



    /**
     * Sets every grid-typed row back to the list type and leaves other types as they are. Used
     * before switching to a LinearLayoutManager.
     */
    public void adAdTypeContent() {

            for (int i = 0; i < mListFromDb_final.size(); i++) {
                if (mListFromDb_final.get(i).getType() == TYPE_CONTENT_GRID) {
                    mListFromDb_final.get(i).setType(TYPE_CONTENT);
                }
            }

    }

    /**
     * Sets every list-typed row to the grid type and leaves other types as they are. Used before
     * switching to the grid manager.
     */
    public void adAdTypeContentGird() {

            for (int i = 0; i < mListFromDb_final.size(); i++) {
                if (mListFromDb_final.get(i).getType() == TYPE_CONTENT) {
                    mListFromDb_final.get(i).setType(TYPE_CONTENT_GRID);
                }
            }

    }

    private void clickOnToolbar() {
        mImg_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's toggle result decides the direction: true means switch to the
                // list. Each branch rewrites the item types before swapping the layout manager and
                // saves the choice to the session. notifyDataSetChanged then rebinds the rows with
                // their new types.
                if (mListAdapter.toggleItemViewType()) {
                    adAdTypeContent();
                    mSessionManager.setIsGridView(0);
                    mImg_toolbar.setImageResource(R.drawable.ic_view_list);
                    mLayoutManager = new LinearLayoutManager(HDMXPlayerVideoList.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                } else {
                    adAdTypeContentGird();
                    mSessionManager.setIsGridView(1);
                    mImg_toolbar.setImageResource(R.drawable.ic_view_grid);
                    GridLayoutManager grid = new GridLayoutManager(HDMXPlayerVideoList.this, 2);

                    // Ordinary items take one of the two columns. View types 2 and 3 are given a
                    // larger span.
                    grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            switch (mListAdapter.getItemViewType(i)) {
                                case 3:
                                case 2:
                                    return 3;
                                default:
                                    return 1;
                            }
                        }
                    });
                    grid.setOrientation(GridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(grid);
                }
                mListAdapter.notifyDataSetChanged();
            }
        });

        mImg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the action-mode menu (select all, share, properties) anchored to this button.
        mImg_tb_actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(view);
            }
        });

        mImg_tb_actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs a non-empty selection. The confirmation dialog performs the
                // delete.
                if (mList_selected.size() > 0) {
                    showDeleteDialog();
                } else {
                    Toast.makeText(HDMXPlayerVideoList.this, "Please select at least one item!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mImg_tb_actionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActionMode();
            }
        });

        mImg_tbActionMultipleHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList_selected.size() > 0) {
                    // mIsSingle set to false makes hideMultipleVideo hide the whole selection, so
                    // the position argument is ignored.
                    mIsSingle=false;  //multiple hide
                        openConfirmHideDialog(0);  //0 means dont matter
                } else {
                    Toast.makeText(HDMXPlayerVideoList.this, "Please select at least one item!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides either one row or the current selection. In single mode the flag is reset and the
     * selection is replaced with just the row at position. Any exception in the hide, such as an
     * out-of-range position or a non-numeric duration, is printed and swallowed, which ends the
     * batch at that file.
     */
    public void hideMultipleVideo(int position) {
        try {
            if (mIsSingle){
                mIsSingle=false;
                if (mList_selected!=null) {
                    mList_selected.clear();
                    mList_selected.add(mListFromDb_final.get(position));
                    hideList(mList_selected);
                }
            }else {
                if ((mList_selected != null) && (!mList_selected.isEmpty())) {
                    hideList(mList_selected);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first selected file's storage decides the route for the whole batch. Card files go to
     * the permission check. Internal files are renamed one by one to a dot-prefixed name in the
     * same folder and recorded in the session's private list. The parameter is the mList_selected
     * field itself in both calls, so the loop reads the live selection.
     */
    private void hideList(ArrayList<HDMXPlayerDbModel> mList_selected) {
        mList_hide.clear();

        if ((mList_selected != null) && (!mList_selected.isEmpty())) {


            // The first file's parent folder, for example "/storage/card1/Movies" for
            // "/storage/card1/Movies/a.mp4". getFileParent reduces that to "card1".
            mPathOfHideFilesFolder=String.valueOf(new File(mList_selected.get(0).getVideo_path()).getParentFile());
             if (getFileParent(mPathOfHideFilesFolder).equalsIgnoreCase(mSdCardName)) {
                hideFromSdCardCheckPermission(mList_selected);

            } else {
                //for internal storage
                for (int k = 0; k < mList_selected.size(); k++) {
                    File from = new File(mList_selected.get(k).getVideo_path());

                    if (hideFile(from)) {

                        mList_hide.add(mList_selected.get(k));

                        // Rescans the old path so the media store drops the file that has just
                        // been renamed away.
                        mUtilHelper.scanFile(mList_selected.get(k).getVideo_path(), HDMXPlayerVideoList.this);

                        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                        // The private entry keeps the video length from the scan. Long.parseLong
                        // throws on a non-numeric value, and hideMultipleVideo catches it.
                        model.setDuration(Long.parseLong(mList_selected.get(k).getVideo_duration()));
                        model.setVideo_path(mHideFilePath);
                        model.setName(new File(mHideFilePath).getName());

                        mList_private.clear();
                        // Reads the stored private list, appends the new entry and writes it back,
                        // so entries hidden earlier are kept.
                        mList_private = mSessionManager.getPrivateDataList();
                        mList_private.add(model);

                        //adding hide file model to session...
                        mSessionManager.setPrivateDataList(mList_private);
                        //to show progress on ui...
                        mProgressBar.setVisibility(View.VISIBLE);

                        // Shows the hidden items to the adapter after a one-second delay. The
                        // refresh that follows rebuilds the list immediately without the file that
                        // was just renamed.
                        updateUiWithHandlerWhenHide(mList_hide);

                        refresh();

                        HDMXPlayerUtilHelper.showSnackBar(this, mRecyclerView, "Videos is Locked, watch in at private folder");

                    }
                }
            }
        }
    }

    /**
     * Confirming deletes the selected files. Cancelling leaves action mode and clears the
     * selection.
     */
    public void showDeleteDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.delete_dialog);
        alertDialog.setMessage(R.string.delete_message);
        alertDialog.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteItem();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                closeActionMode();
            }
        });
        alertDialog.create().show();

    }

    /**
     * Clears the pending card paths first so that fromSdCard's size check shows the hint dialog
     * only for the first card file of this batch. closeActionMode runs after the loop, so any card
     * file still waiting for the picker is found only through mListPathOfDeletingFile.
     */
    public void deleteItem() {
        mListPathOfDeletingFile.clear();
        if (mList_selected.isEmpty()) {
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < mList_selected.size(); i++) {
                // dbProcess stores the full path as the model name, so getName() can be used as a
                // file path here.
                deleteFromDirectory(mList_selected.get(i).getName());
            }
        }
        closeActionMode();
    }

    /**
     * Acts only on an existing regular file. A failed java.io.File delete falls back to the
     * document-tree route in fromSdCard. Exceptions are printed and the next file is tried.
     */
    private void deleteFromDirectory(String name) {
        try {
            File videoFileToDelete = new File(name);
            if (videoFileToDelete.exists() && !videoFileToDelete.isDirectory()) {
                if (videoFileToDelete.delete()) {
                    mUtilHelper.scanFile(name, HDMXPlayerVideoList.this);
                    mListAdapter.updateAdapter(mList_selected);
                } else {
                    fromSdCard(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void fromSdCard(String path) {

            mPathOfDeletingFile=path;
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
            // With no persisted grant, the paths are kept and the folder picker is requested once.
            // The delete then resumes in onActivityResult.
            if (persistedUriPermissions.size() <= 0) {
                mListPathOfDeletingFile.add(path);
                isForDeleteFile=true;
                if (mListPathOfDeletingFile.size() == 1) {
                    showSelectPathDialog();
                }
            } else {
                // With a grant already stored, the delete happens immediately, but only when the
                // first persisted grant is the tree URI saved in the session. If it is not, the
                // file is left in place.
                if (hasProperStoreUri(persistedUriPermissions)) {
                    deleteFileFromSd(HDMXPlayerVideoList.this, persistedUriPermissions.get(0).getUri(), mPathOfDeletingFile);
                }
            }


    }

    /**
     * Explains why card access is needed. "Yes" opens the system folder picker while the pending
     * flags stay set. onActivityResult picks them up if the user grants access.
     */
    private void showSelectPathDialog() {
        //ask for permission of sd card
        View dialogView = getLayoutInflater().inflate(R.layout.playerhint_sdcard_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        TextView tv_Cancel = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
        TextView tv_Click = dialogView.findViewById(R.id.tv_sdcard_hint_yes);
        tv_Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSrRootFirstTime();
                mHintDialog.dismiss();
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHintDialog.dismiss();
                // A cancelled hint drops its pending operation, so a later grant runs only its own.
                isForDeleteFile=false;
                isForHideFile=false;
                isForRenameFile=false;
                Toast.makeText(HDMXPlayerVideoList.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        mHintDialog = builder.create();
        mHintDialog.show();
    }

    /**
     * Starts the system picker for a document tree. The result arrives in onActivityResult under
     * REQUEST_CODE_STORAGE_ACCESS.
     */
    public void selectSrRootFirstTime() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }


    /**
     * Ends selection mode: clears the select-all flag, the selection and the counter, then
     * restores the normal toolbar and rebinds the rows. Many flows call it right after an
     * operation, so anything that still needs the selection afterwards has to copy it first, as
     * hide does into mList_hide and delete does into mListPathOfDeletingFile.
     */
    public void closeActionMode() {
        sall = false;
        mList_selected.clear();
        counter = 0;
        isInActionMode = false;
        m_Rl_toolbar.setVisibility(View.VISIBLE);
        mRlToolBar_action.setVisibility(View.GONE);
        mListAdapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_videoList);
        setSupportActionBar(toolbar);
    }

    /**
     * Only a successful result for the tree request is handled, and cancelling the picker leaves
     * the pending flags set. A tree that isProperSdFolder rejects reopens the picker with a hint
     * and keeps the pending operation. An accepted tree is saved and persisted, then the waiting
     * operation runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (resultCode == Activity.RESULT_OK) {
            Uri treeUri;
            if (requestCode == REQUEST_CODE_STORAGE_ACCESS) {
                // Get Uri from Storage Access Framework.
                if (resultData != null) {
                    treeUri = resultData.getData();
                    if (treeUri != null) {
                        if (mFIleUtilHelper.isProperSdFolder(treeUri)) {
                            saveTreeUri(resultData);
                            performFileOperation(treeUri);
                        } else {
                            selectSrRootFirstTime();
                            HDMXPlayerUtilHelper.showSnackBar(this, mRecyclerView, "please select SDCARD");
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs one pending operation. Delete wins over hide, and hide wins over rename. The hide
     * copies mList_hide because hideMultipleVideoExternal appends to mList_hide while it loops by
     * index over its argument. Passing the field itself would make that loop grow without end. The
     * rename reads the tree URI back from the session, which saveTreeUri has just written.
     */
    private void performFileOperation(Uri treeUri) {
        if (isForDeleteFile){
            isForDeleteFile=false;
            for (String path : mListPathOfDeletingFile) {
                deleteFileFromSd(this,treeUri, path);
            }
            // The selection is gone by now, so the list is read again.
            refresh();
        }else if (isForHideFile){
            isForHideFile=false;
            hideMultipleVideoExternal(new ArrayList<>(mList_hide),treeUri);
        }else if (isForRenameFile){
            isForRenameFile=false;
            treeUri= Uri.parse(mSessionManager.getTreeUri());
            renameExternalFileAfterPermission(treeUri,mPathOfRenameFileExternal,mNewNameOfExternalFile);
        }
    }

    /**
     * Finds the file inside the granted tree by walking the path names one at a time.
     * "/storage/card1/Movies/a.mp4" splits into "", "storage", "card1", "Movies", "a.mp4", and the
     * walk starts at index 3, "Movies". If a name is missing, findFile returns null, the rest of
     * the walk is skipped, and no rename happens.
     */
    private void renameExternalFileAfterPermission(Uri treeUri, String pathOfRenameFileExternal, String newNameOfExternalFile) {
        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
        String filePath = new File(pathOfRenameFileExternal).getPath();
        String[] pathSegment = filePath.split("\\/");
        for (int i = 3; i < pathSegment.length; i++) {
            if (pickedDir != null) {
                pickedDir = pickedDir.findFile(pathSegment[i]);
            }
        }
        if (pickedDir != null) {
            renameDocumentFile(pickedDir,pathOfRenameFileExternal,newNameOfExternalFile);
        }
    }

    /**
     * Reloads the folder one second after a rename, directly through getVideo with the mName set
     * earlier. It then rebuilds the adapter and reports the rename. The Handler is created on the
     * main thread, so the Runnable runs there.
     */
    public void updateUiWithHandler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //reinitialise all again
                isGrid = mSessionManager.getIsGridView();
                getVideo();
                dbProcess();
                populateRecyclerView();
                mListAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
                HDMXPlayerUtilHelper.showSnackBar(HDMXPlayerVideoList.this,mRecyclerView,"Video is Renamed");
            }
        }, 1000);
    }

    /**
     * The parameter shadows the list field. The adapter receives the hidden items one second
     * later, and the progress bar shown by hideList is hidden again.
     */
    public void updateUiWithHandlerWhenHide(ArrayList<HDMXPlayerDbModel> mListFromDb_final) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListAdapter.updateAdapter(mListFromDb_final);
                mProgressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * DocumentFile.renameTo takes only a display name, so just the name part of the computed
     * target is used. mRenameTo keeps the full new path for the media scan.
     */
    private void renameDocumentFile(DocumentFile pickedDir, String pathOfRenameFileExternal, String newNameOfExternalFile) {
            boolean isRenamed = pickedDir.renameTo(getValidNameDocumentFileForRename(pickedDir, pathOfRenameFileExternal, newNameOfExternalFile).getName());
          if (isRenamed){

              mUtilHelper.scanFile(mRenameTo.getAbsolutePath(), HDMXPlayerVideoList.this);

              mProgressBar.setVisibility(View.VISIBLE);

              updateUiWithHandler();
          }
    }

    /**
     * Keeps the text after the last dot as the extension. Renaming "/storage/card1/Movies/a.b.mp4"
     * to "clip" gives "/storage/card1/Movies/clip.mp4".
     */
    private File getValidNameDocumentFileForRename(DocumentFile pickedDir, String filePath, String newName) {
        String[] fileSeg = filePath.split("\\.");
        mRenameTo = new File(new File(filePath).getParent(), newName +"."+ fileSeg[fileSeg.length-1]);

        return mRenameTo;
    }


    /**
     * Creates a new adapter over mListFromDb_final on every call, with true for list mode. The
     * second block then sets the item types to match, installs the layout manager again and writes
     * the mode back to the session, so a later refresh reads the same value.
     */
    public void populateRecyclerView() {
        if (isGrid == 1) {
            mListAdapter = new HDMXPlayerVideoListAdapter(mListFromDb_final, HDMXPlayerVideoList.this,false);
            mImg_toolbar.setImageResource(R.drawable.ic_view_grid);
            GridLayoutManager grid = new GridLayoutManager(HDMXPlayerVideoList.this, 2);

            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (mListAdapter.getItemViewType(i)) {
                        case 3:
                        case 2:
                            return 3;
                        default:
                            return 1;
                    }
                }
            });
            grid.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(grid);
        } else {
            mListAdapter = new HDMXPlayerVideoListAdapter(mListFromDb_final, HDMXPlayerVideoList.this,true);
            mImg_toolbar.setImageResource(R.drawable.ic_view_list);
            mLayoutManager = new LinearLayoutManager(HDMXPlayerVideoList.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
        // Lets the RecyclerView keep as many offscreen rows as there are items, so scrolling back
        // does not rebind them.
        mRecyclerView.setItemViewCacheSize(mListFromDb_final.size());
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(HDMXPlayerVideoList.this);

        if (isGrid == 0) {
            adAdTypeContent();
            mSessionManager.setIsGridView(0);
            mImg_toolbar.setImageResource(R.drawable.ic_view_list);
            mLayoutManager = new LinearLayoutManager(HDMXPlayerVideoList.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            adAdTypeContentGird();
            mSessionManager.setIsGridView(1);
            mImg_toolbar.setImageResource(R.drawable.ic_view_grid);
            GridLayoutManager grid = new GridLayoutManager(HDMXPlayerVideoList.this, 2);

            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (mListAdapter.getItemViewType(i)) {
                        case 3:
                        case 2:
                            return 3;
                        default:
                            return 1;
                    }
                }
            });
            grid.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(grid);
        }


        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Loads data only when the activity was started from the main page with the folder name extra.
     * The name becomes the toolbar title and the filter used by getVideo.
     */
    private void getData() {
        if ((getIntent().getExtras() != null) && (getIntent().getStringExtra("FROM").equalsIgnoreCase("main_page"))) {
            mName = getIntent().getStringExtra("mName");
            mTv_toolbar.setText(mName);
            getVideo();
        }

    }

    /**
     * Scans all videos, keeps those whose bucket name equals mName ignoring case, then drops
     * entries whose file is gone from disk. Both lists are cleared first so repeated calls do not
     * add duplicates.
     */
    public void getVideo() {
        //var cleared first
        mListVideoViewInfos.clear();
        mList_video_info.clear();

        HDMXPlayerGetVideos src = new HDMXPlayerGetVideos();
        src.getAllVideosData(HDMXPlayerVideoList.this, mListVideoViewInfos);

        if ((mListVideoViewInfos != null) && (!mListVideoViewInfos.isEmpty())) {
            if (!mName.isEmpty()) {
                for (int i = 0; i < mListVideoViewInfos.size(); i++) {
                    if (mName.equalsIgnoreCase(mListVideoViewInfos.get(i).getBucketName())) {
                        mList_video_info.add(mListVideoViewInfos.get(i));
                    }
                }
                //checking if file is deleted externally
                for (int j = 0; j < mList_video_info.size(); j++) {
                    File file = new File(mList_video_info.get(j).getFilePath());
                    if (!file.exists()) {
                        // Stepping j back after a removal re-examines the index that now holds the
                        // next entry. With a, b (missing), c, removing b at 1 sets j to 0 and the
                        // loop then checks c at 1.
                        mList_video_info.remove(j);
                        j--;
                    }
                }
            }
        }
    }


    /**
     * Creates every list and helper the pipeline uses. It must run before getData or dbProcess,
     * which add to these lists.
     */
    private void initObject() {
        isFirstTimeOnCreateSingle = true;
        isFirstTimeOnCreate = true;
        mSessionManager = new HDMXPlayerSessionManager(HDMXPlayerVideoList.this);
        mList_video = new ArrayList<>();
        mListFromDb = new ArrayList<>();
        mListFromDb_final = new ArrayList<>();
        mList_video_info = new ArrayList<>();
        mListVideoViewInfos = new ArrayList<>();
        mList_selected = new ArrayList<>();
        mUtilHelper = new HDMXPlayerUtilHelper();
        mList_private = new ArrayList<>();
        mFIleUtilHelper = new HDMXPlayerFIleUtilHelper();
        mShareList = new ArrayList<>();
        mList_hide = new ArrayList<>();
        mListPathOfDeletingFile = new ArrayList<>();
        isGrid = mSessionManager.getIsGridView();
        mListFromDb_final_withoutAd=new ArrayList<>();
        mListFromDb_without_extension=new ArrayList<>();

    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.rv_videoList);

        mImg_toolbar = findViewById(R.id.img_toolbar);
        mTv_toolbar = findViewById(R.id.tv_toolbar);
        mImg_tbMore = findViewById(R.id.img_toolbarList_more);
        m_Rl_toolbar = findViewById(R.id.rl_toolBarVideoList);
        mRlToolBar_action = findViewById(R.id.rl_toolBarVideoList_actionMode);
        mImg_tb_actionClose = findViewById(R.id.img_toolBarVideoList_actionClose);
        mImg_tb_actionDelete = findViewById(R.id.img_tbVideoList_actionDelete);
        mImg_tb_actionMore = findViewById(R.id.img_tbVideoList_actionMore);
        mImg_back = findViewById(R.id.img_tbList_back);
        mTv_tbSelected = findViewById(R.id.tv_tbSelected);
        mImg_tbActionMultipleHide=findViewById(R.id.img_tbVideoList_hideMultiple);
        mProgressBar = findViewById(R.id.pb_videoList);

        // The properties view is inflated once here and reused by both properties dialogs.
        bindViewOfPropertiesDialog();

    }

    /**
     * One inflated layout serves both dialogs. The single-file and multiple-file sections are
     * switched by visibility before each show.
     */
    private void bindViewOfPropertiesDialog() {
        mDialogView=getLayoutInflater().inflate(R.layout.playerdialog_properties,null);

        mLlPropMultFile=mDialogView.findViewById(R.id.ll_proDiaMul_layout);
        mLlPropSingleFile=mDialogView.findViewById(R.id.ll_propDialog_video);
        mTvName_prop=mDialogView.findViewById(R.id.tv_propDialog_valueName);
        mTvLocation_prop_dialog=mDialogView.findViewById(R.id.tv_propDialog_valueLocation);
        mTv_date_prop_dialog=mDialogView.findViewById(R.id.tv_propDialog_valueDate);
        mTvSize_prop_dialog=mDialogView.findViewById(R.id.tv_propDialog_valueSize);
        mFileName_prop_dialog=mDialogView.findViewById(R.id.tv_propDialog_title);
        mTvFileType_prop_dialog=mDialogView.findViewById(R.id.tv_propDialog_file_type);
        mTvTitle_prop_dialogMulti=mDialogView.findViewById(R.id.tv_propDialogMultiple_title);
        mTvContain_prop_dialogMulti=mDialogView.findViewById(R.id.tv_propDialMultiValueContain);
        mTvSize_prop_dialogMulti=mDialogView.findViewById(R.id.tv_propDialMultiValueSize);

    }


    @Override
    public void onBackPressed() {
        try {
            // A runtime failure while leaving selection mode is ignored so Back still closes the
            // screen.
            closeActionMode();
        } catch (RuntimeException e) {
        }

        super.onBackPressed();
    }

    /**
     * Reports whether the floating player service appears among running services by comparing
     * class names.
     */
    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // A row tap maps the row to the player index, leaves selection mode, and stops the
        // floating player if it is running so only one playback is active. The player then opens
        // at that index. The row's more button passes the raw row position to the bottom sheet,
        // which returns it to onClicked.
        if (v.getId() == R.id.cv_row_videoList) {
            mRvClickPosition=getOriginalPosition(position);
            closeActionMode();
            if (isMyServiceRunning(this)) {
                stopService(new Intent(HDMXPlayerVideoList.this, HDMXPlayerFloatingService.class));
            }

            openPlayActivity(getOriginalPosition(position));

        } else if (v.getId() == R.id.img_row_more_videoList) {


            Bundle bundle = new Bundle();
            HDMXPlayerBottomSheetDialogViewForVideoList bottomSheetDialogFragment = new HDMXPlayerBottomSheetDialogViewForVideoList();
            bundle.putString("FROM", "video_list");
            bundle.putString("name", mListFromDb_final.get(position).getName());
            bundle.putInt("click_position", position);


            bottomSheetDialogFragment.setArguments(bundle);
            bottomSheetDialogFragment.show(getSupportFragmentManager(), "bottom_view_video_list");
        } else if (v.getId() == R.id.img_toolbarList_more) {
            openPopUp();
        }
    }



    /**
     * Passes the whole shown list together with the index of the chosen video, and tags the launch
     * with FROM = "videoList".
     */
    private void openPlayActivity(int position) {
        Intent intent = new Intent(HDMXPlayerVideoList.this, HDMXPlayerPlayer.class);
        intent.putExtra("video_list", mListFromDb_final);
        intent.putExtra("video_position", position);
        intent.putExtra("FROM", "videoList");
        startActivity(intent);
    }


    /**
     * Any long press enters selection mode. Rows are not selected here; checkbox changes reach
     * prepareSelection.
     */
    @Override
    public void recyclerViewListLongClicked(View v, int position) {
        showActionMode();
    }

    /**
     * Swaps in the selection toolbar and rebinds every row so the rows can reflect selection mode.
     */
    private void showActionMode() {
        isInActionMode = true;
        m_Rl_toolbar.setVisibility(View.GONE);
        mRlToolBar_action.setVisibility(View.VISIBLE);
        mListAdapter.notifyDataSetChanged();
    }

    private void openPopUp() {
    }


    /**
     * Handles a command from the bottom sheet, where position is a row in mListFromDb_final.
     * Hiding needs a private-folder PIN. When both stored PINs equal the text "null", the user is
     * sent to the private folder screen to set one.
     */
    @Override
    public void onClicked(String text, int position) {

        if (text.equalsIgnoreCase("hide")) {
            if (mSessionManager.getPinForPrivate().equalsIgnoreCase("null") && mSessionManager.getPinForPrivateConform().equalsIgnoreCase("null")) {
                HDMXPlayerMainActivity.fromMain = true;
                startActivity(new Intent(HDMXPlayerVideoList.this, HDMXPlayerPrivateFolder.class));
                Toast.makeText(this, "Please first set the pin!!", Toast.LENGTH_SHORT).show();
            } else {
                mIsSingle=true;  //single hide
              openConfirmHideDialog(position);
            }
        } else if (text.equalsIgnoreCase("properties")) {
            String[] fileDetail = getFileDetail(position);
            openPropertiesDialog(fileDetail);
        } else if (text.equalsIgnoreCase("rename_video_list")) {
            openRenameFileDialog(position, getName(position));
        }  else if (text.equalsIgnoreCase("share_video")) {
            shareVideo(position);
        }
    }

    /**
     * Name shown in the rename box: the last path part without its extension.
     */
    private String getName(int position) {

        return HDMXPlayerFIleUtilHelper.stripExtension(new File(mListFromDb_final.get(position).getName()).getName());
    }

    private void shareVideo(int position) {
        ArrayList<String> path = new ArrayList<>();
        path.add(getVideoPath(position));
        openShareIntent(path);
    }

    private String getVideoPath(int position) {
        return mListFromDb_final.get(position).getVideo_path();
    }


    /**
     * The typed name is compared exactly with every row's name without extension. A new name that
     * no row uses is applied. If it matches a row, the dialog closes silently only when it equals
     * this row's own name. Otherwise a "taken" message is shown. With rows "a.mp4" and "b.mkv",
     * entering "b" for the first row is refused and entering "a" just closes.
     */
    private void openRenameFileDialog(int position, String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.custom_aler_update, null);
        final EditText editText = view.findViewById(R.id.et);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvRename = view.findViewById(R.id.tv_rename);

        editText.setText(name);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        tvRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //varify for already taken name and return to original with saying this name already taken
                ArrayList<String> list = new ArrayList<String>();
                list.clear();

                for (int jk = 0; jk < mListFromDb_final.size(); jk++) {
                    if (editText.getText().toString().equals(HDMXPlayerFIleUtilHelper.stripExtension(new File((mListFromDb_final.get(jk).getName())).getName()))) {

                        list.add(editText.getText().toString());
                    }
                }
                if (list.size() == 0) {
                    renameFile(editText.getText().toString(), position);
                    alertDialog.dismiss();
                } else {
                    //if u dont change the name or u enter same name again then dismiss
                    if (editText.getText().toString().equals(HDMXPlayerFIleUtilHelper.stripExtension(new File((mListFromDb_final.get(position).getName())).getName()))) {
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(HDMXPlayerVideoList.this, "This name already taken!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Blank input and input equal to the stored name, ignoring case, are skipped. Otherwise the
     * file's storage decides the rename route.
     */
    public void renameFile(String Name, int position) {

        String path = mListFromDb_final.get(position).getVideo_path();
        String mOrginalName = mListFromDb_final.get(position).getName();


        if (Name.trim().length()!=0 && (!Name.equalsIgnoreCase(mOrginalName))) {
            checkForSdcardFile(path,Name);

        }
    }

    private void checkForSdcardFile(String path, String name) {
        // A null mSdCardName makes equalsIgnoreCase return false, so the file is renamed as
        // internal.
        if (getFileParent(path).equalsIgnoreCase(mSdCardName)){
            renameExternalFile(path,name);
        }else {
            //for internal storage
            renameInternalFile(path,name);
        }
    }

    /**
     * Stores the source and new name first so that, if the picker has to be shown,
     * performFileOperation can finish the rename with them.
     */
    private void renameExternalFile(String pathOfRenameFileExternal, String newNameOfExternalFile) {

        mPathOfRenameFileExternal=pathOfRenameFileExternal;
        mNewNameOfExternalFile=newNameOfExternalFile;

        if (checkForPermission()){
            Uri treeUri= Uri.parse(mSessionManager.getTreeUri());
            renameExternalFileAfterPermission(treeUri,pathOfRenameFileExternal,newNameOfExternalFile);
        }else {
            isForRenameFile=true;
            promoteForSAFDialog();
        }
    }

    private void promoteForSAFDialog() {
        //ask for permission of sd card
        showSelectPathDialog();
    }

    /**
     * True only when at least one grant is persisted and the first one is the tree URI saved in
     * the session.
     */
    private boolean checkForPermission() {
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        if (persistedUriPermissions.size() <= 0) {
           return false;
        } else if (hasProperStoreUri(persistedUriPermissions)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * The extension is the text after the last dot in the whole path. "/sdcard/Movies/a.mp4" with
     * "b" becomes "/sdcard/Movies/b.mp4". If the source does not exist, mRenameTo is not updated
     * and false is returned.
     */
    private boolean renameVideoFile(String filePath, String newName) {

        File fromFile;
        String newFileNAme;
        String[] fileSeg = filePath.split("\\.");

            newFileNAme=newName +"."+ fileSeg[fileSeg.length-1];
            fromFile = new File(filePath);
            // mRenameTo is only updated when the source exists. Otherwise nothing is renamed.
            if (fromFile.exists()) {
                mRenameTo = new File(fromFile.getParent(), newFileNAme);
            }

        return fromFile.exists() && fromFile.renameTo(mRenameTo);
    }

    /**
     * On success the media store is told about the new path and the list reloads after the delayed
     * refresh. On failure only a snackbar is shown.
     */
    private void renameInternalFile(String filePath, String newName) {

        if (renameVideoFile(filePath,newName)){
            mUtilHelper.scanFile(mRenameTo.getAbsolutePath(),HDMXPlayerVideoList.this);

            mProgressBar.setVisibility(View.VISIBLE);

            updateUiWithHandler();
        }else {
            HDMXPlayerUtilHelper.showSnackBar(this, mRecyclerView,"Some error occurs");
        }
    }

    /**
     * The order name, location, date, size matches indexes 0 to 3 in bindDialogViewAndData.
     */
    private String[] getFileDetail(int position) {
        String[] fileDetail = {
                new File(mListFromDb_final.get(position).getName()).getName(),  //name
                getFileLocation(mListFromDb_final.get(position).getVideo_path()),  //location
                getFileDate(mListFromDb_final.get(position).getVideo_path()),  //date
                getFileSize(mListFromDb_final.get(position).getVideo_path())  //size
        };
        return fileDetail;
    }

    /**
     * Formats the file's last modified time as a date in the default locale. A missing file
     * reports 0, which formats as the epoch date.
     */
    private String getFileDate(String path) {
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date = new Date(new File(path).lastModified());
        return dateFormat.format(date);
    }

    private String getFileLocation(String path) {
        return new File(path).getAbsolutePath();
    }

    /**
     * A missing file has length 0, so it is shown as a zero size.
     */
    private String getFileSize(String filepath) {

        return String.valueOf(Formatter.formatFileSize(HDMXPlayerVideoList.this, new File(filepath).length()));
    }

    /**
     * position matters only in single mode. Both buttons leave selection mode afterwards. The hide
     * itself has already run, or saved its items, before the selection is cleared.
     */
    public void openConfirmHideDialog(int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lock_conform);
        builder.setMessage(R.string.lock_conform_desc);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                hideMultipleVideo(position);
                closeActionMode();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mConformHideDialog.dismiss();
                closeActionMode();
            }
        });
        mConformHideDialog = builder.create();
        mConformHideDialog.show();
    }

    private void hideFromSdCardCheckPermission(ArrayList<HDMXPlayerDbModel> listSelected) {
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        if (persistedUriPermissions.size() <= 0) {
            isForHideFile=true;
            // Kept for after the picker, as the confirm dialog's closeActionMode clears the selection.
            mList_hide.addAll(listSelected);
            showSelectPathDialog();
        } else {
            // Hides right away only when the first persisted grant matches the stored tree URI.
            // Otherwise nothing is hidden.
            if (hasProperStoreUri(persistedUriPermissions)) {
                // SdCard api is available will hide proceed
                hideMultipleVideoExternal(listSelected, persistedUriPermissions.get(0).getUri());
            }
        }
    }

    /**
     * For each item, the tree walk starts again from the granted root, because the walk replaces
     * pickedDir with the found document. As in the rename walk, segments from index 3 on are
     * looked up one by one. Items not found in the tree are skipped.
     */
    private void hideMultipleVideoExternal(ArrayList<HDMXPlayerDbModel> listSelected, Uri treeUri) {
        for (int k = 0; k < listSelected.size(); k++) {
            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
            File file = new File(listSelected.get(k).getVideo_path());
            // The video's length, as the internal-storage hide stores it; a value outside int range
            // throws NumberFormatException.
            int duration = Integer.parseInt(listSelected.get(k).getVideo_duration());
            String filePath = new File(listSelected.get(k).getVideo_path()).getPath();
            String[] pathSegment = filePath.split("\\/");
            for (int i = 3; i < pathSegment.length; i++) {
                if (pickedDir != null) {
                    pickedDir = pickedDir.findFile(pathSegment[i]);
                }
            }
            if (pickedDir != null) {
                mList_hide.addAll(listSelected);
                hideFileSdCardFinal(file, pickedDir, listSelected.get(k).getVideo_path(), duration);
            }


        }
    }

    /**
     * Renames the document to a dot-prefixed name in the same folder, so "a.mp4" becomes ".a.mp4".
     * On success it rescans the old path, appends a private-list entry and rebuilds the shown list
     * synchronously for each hidden file.
     */
    private void hideFileSdCardFinal(File file, DocumentFile pickedDir, String video_path, int duration) {
        String name = file.getName();
        String parent = file.getParent();
        File hidePath = new File(parent, "." + name);
        mHideFilePath = hidePath.getPath();
        boolean isHidden;

        isHidden = pickedDir.renameTo(mHideFilePath.substring(mHideFilePath.lastIndexOf("/") + 1));
      if (isHidden){
          mUtilHelper.scanFile(video_path, HDMXPlayerVideoList.this);
          HDMXPlayerDbModel model = new HDMXPlayerDbModel();
          model.setDuration(duration);
          model.setVideo_path(mHideFilePath);
          model.setName(new File(mHideFilePath).getName());

          mList_private.clear();
          mList_private = mSessionManager.getPrivateDataList();
          mList_private.add(model);

          //adding hide file model to session...
          mSessionManager.setPrivateDataList(mList_private);

          getVideo();
          dbProcess();

          populateRecyclerView();
          mListAdapter.notifyDataSetChanged();

          HDMXPlayerUtilHelper.showSnackBar(this, mTv_tbSelected, "Video is locked");
        }

    }

    // hides a file by renaming it to a dot-prefixed name in the same folder
    public boolean hideFile(File file) {
        File toFile = null;
        if (file.exists()) {
            toFile = new File(file.getParent(), "." + file.getName());
            mHideFilePath = toFile.getPath();
        }
        // The new path is kept in mHideFilePath for hideList's private-list entry.
        return file.renameTo(toFile);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_list_action_properties:
                getFileDetailFromAction();
                return true;
            // Select-all is a toggle. The first press adds every shown row and counts them. The
            // next press removes every shown row from the selection. In both cases the counter
            // text and the rows are refreshed.
            case R.id.action_list_action_selectall:
                isInActionMode = true;
                counter = 0;
                if (!sall) {
                    sall = true;
                    for (int i = 0; i < mListFromDb_final.size(); i++) {
                        mList_selected.add(mListFromDb_final.get(i));
                        counter++;
                        updateCounter(counter);
                        mListAdapter.notifyDataSetChanged();
                    }
                } else {
                    sall = false;
                    for (int i = 0; i < mListFromDb_final.size(); i++) {
                        mList_selected.remove(mListFromDb_final.get(i));
                        updateCounter(counter);
                        mListAdapter.notifyDataSetChanged();
                    }
                }

                return true;
            case R.id.action_list_action_share:
                shareMultipleVideo();
                return true;

            case R.id.action_list_select:
                showActionMode();
                return true;
            default:
                return false;
        }
    }

    /**
     * getList always returns mShareList, so an empty selection sends a share intent with no
     * streams.
     */
    private void shareMultipleVideo() {

        ArrayList<String> list = getList();
        if (list != null) {
            openShareIntent(list);
        }

    }

    /**
     * Shares content URIs instead of file paths. FileProvider needs an authority, here the package
     * name, which must be declared by a provider for these paths. ACTION_SEND_MULTIPLE is used
     * even for a single file.
     */
    private void openShareIntent(ArrayList<String> list) {
        Intent sharingIntent = new Intent();
        //open a share intent
        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("video/*");

        ArrayList<Uri> files = new ArrayList<Uri>();

        Uri contentUri;

        for (String path : list) {
            File file = new File(path);
            contentUri = FileProvider.getUriForFile(HDMXPlayerVideoList.this, getPackageName(), file);
            files.add(contentUri);
        }

        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(sharingIntent);
    }

    /**
     * Reuses one list, cleared first, holding the selected rows' video paths in selection order.
     */
    private ArrayList<String> getList() {

        mShareList.clear();
        if ((mList_selected != null) && (!mList_selected.isEmpty())) {
            for (int i = 0; i < mList_selected.size(); i++) {
                mShareList.add(mList_selected.get(i).getVideo_path());
            }
        }
        return mShareList;
    }

    /**
     * One selected file shows the full details. Two or more show the count and the total size, so
     * files of 1,048,576 and 524,288 bytes show 2 and the formatted 1,572,864 bytes.
     */
    private void getFileDetailFromAction() {
        if ((mList_selected != null) && (!mList_selected.isEmpty())) {
            if (mList_selected.size()<2){
                String name=new File(mList_selected.get(0).getName()).getName();
                String fileSize = getFileSize(mList_selected.get(0).getVideo_path());
                String[] fileDetail = {name, //name
                        getFileLocation(mList_selected.get(0).getVideo_path()),  //location
                        getFileDate(mList_selected.get(0).getVideo_path()),  //date
                        fileSize    //size
                };
                openPropertiesDialog(fileDetail);
            }else {
                String[] properties=new String[2];

                long mfileLength=0;

                for (int i=0;i<mList_selected.size();i++){
                    mfileLength=mfileLength+new File(mList_selected.get(i).getVideo_path()).length();
                }

                properties[0]= String.valueOf(mList_selected.size());
                properties[1]=String.valueOf(Formatter.formatFileSize(HDMXPlayerVideoList.this, mfileLength));

                openPropertiesDialogForMultipleFile(properties);

            }
        }else{
            HDMXPlayerUtilHelper.showSnackBar(this,mRecyclerView,"No Video Selected");
        }
    }

    /**
     * The shared view is removed from the parent left by an earlier dialog, because a view with a
     * parent cannot be added again.
     */
    private void openPropertiesDialogForMultipleFile(String[] pro) {

        bindDialogViewAndDataMultipleFile(pro);

        AlertDialog.Builder multipleDialog = new AlertDialog.Builder(this);
        if (mDialogView.getParent() != null) {
            ((ViewGroup) mDialogView.getParent()).removeView(mDialogView);
        }
        multipleDialog.setView(mDialogView); // custom layout
        multipleDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPropertiesDialogMulti.dismiss();
            }
        });

        mPropertiesDialogMulti = multipleDialog.create();
        mPropertiesDialogMulti.show();

    }

    private void bindDialogViewAndDataMultipleFile(String[] pro) {

        mLlPropSingleFile.setVisibility(View.GONE);
        mLlPropMultFile.setVisibility(View.VISIBLE);

        mTvTitle_prop_dialogMulti.setText(R.string.prop_multi_dialog);

        mTvContain_prop_dialogMulti.setText(pro[0]);
        mTvSize_prop_dialogMulti.setText(pro[1]);
    }


    /**
     * Same detach step as the multiple-file dialog, since both dialogs use mDialogView.
     */
    private void openPropertiesDialog(String[] fileDetail) {
        bindDialogViewAndData(fileDetail);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (mDialogView.getParent() != null) {
            ((ViewGroup) mDialogView.getParent()).removeView(mDialogView);
        }
        builder.setView(mDialogView); // custom layout


        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPropertiesDial.dismiss();
            }
        });
        mPropertiesDial = builder.create();
        mPropertiesDial.show();

    }


    private void bindDialogViewAndData(String[] fileDetail) {

        mLlPropSingleFile.setVisibility(View.VISIBLE);
        mLlPropMultFile.setVisibility(View.GONE);

        mTvFileType_prop_dialog.setText(R.string.file_type_prop);
        mFileName_prop_dialog.setText(fileDetail[0]);

        mTvName_prop.setText(fileDetail[0]);
        mTvLocation_prop_dialog.setText(fileDetail[1]);
        mTv_date_prop_dialog.setText(fileDetail[2]);
        mTvSize_prop_dialog.setText(fileDetail[3]);


    }


    /**
     * Reads the checkbox state after the click. Checking adds the row and unchecking removes it,
     * and either change clears the select-all toggle.
     */
    public void prepareSelection(View v, int position) {
        if (((CheckBox) v).isChecked()) {
            sall = false;
            mList_selected.add(mListFromDb_final.get(position));
            counter = counter + 1;
            updateCounter(counter);

        } else {
            sall = false;
            mList_selected.remove(mListFromDb_final.get(position));
            counter = counter - 1;
            updateCounter(counter);
        }
    }

    /**
     * Zero shows its own string resource. Any other count is shown with the number formatted.
     */
    public void updateCounter(int cnt) {
        if (cnt == 0) {
            mTv_tbSelected.setText(R.string.zero_item);
        } else {
            mTv_tbSelected.setText(MessageFormat.format("{0}  items selected", cnt));
        }
    }



    /**
     * Walks the granted tree to the file as in the rename walk and deletes the document. On
     * success it rescans the path and updates the adapter. The message uses the current selection
     * size.
     */
    public void deleteFileFromSd(Context context, Uri treeUri, String mPathOfDeletingFile) {

        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);

        String filePath = new File(mPathOfDeletingFile).getPath();
        String[] pathSegment = filePath.split("\\/");
        for (int i = 3; i < pathSegment.length; i++) {
            if (pickedDir != null) {
                pickedDir = pickedDir.findFile(pathSegment[i]);
            }
        }

        if (pickedDir != null) {

            boolean isDeleted = pickedDir.delete();
            if (isDeleted) {
                mUtilHelper.scanFile(mPathOfDeletingFile, HDMXPlayerVideoList.this);
                mListAdapter.updateAdapter(mList_selected);

                HDMXPlayerUtilHelper.showSnackBar(this, mRecyclerView, mList_selected.size() + " video is Deleted");
            }
        }
    }


    private void saveTreeUri(Intent resultData) {
        Uri treeUri;
        treeUri = resultData.getData();
        // The tree URI is stored as a string so that rename can re-read it later through
        // getTreeUri(). The persistable grant keeps read and write access after the activity or
        // process ends.
        mSessionManager.setTreeUri(treeUri.toString());
        // Persist access permissions.
        getContentResolver().takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Only the first persisted grant is compared with the saved tree URI. Callers check first that
     * the list is not empty, since get(0) on an empty list throws.
     */
    public boolean hasProperStoreUri(List<UriPermission> list) {
        return list.get(0).getUri().toString().equals(mSessionManager.getTreeUri());
    }

    /**
     * Shows a generic error message as a toast.
     */
    public void showErrorToast() {
        HDMXPlayerUtilHelper.showToast(this, "Some error occurs");
    }

}
