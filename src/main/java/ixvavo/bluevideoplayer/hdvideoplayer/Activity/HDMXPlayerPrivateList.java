/*
 * Shows the user's private videos and lets them play, unlock or delete them, one at a time from a
 * row's bottom sheet or many at once in a selection mode. On creation, the stored private list is
 * read from the session and merged with database progress records into mListFromDb_final, which
 * the adapter displays; mListFromDb_final_withoutAd keeps a parallel copy used to map positions.
 * Unlocking renames a file so that its name loses its first character, and deleting removes the
 * file; both update the stored list afterwards. Files on the SD card are changed through a
 * persisted document-tree grant. When no grant exists, a hint dialog and the system tree picker
 * run, and onActivityResult resumes the pending work through the static flags isForDelete and
 * isForHide. The selection list, counter and those flags are shared by the toolbar, dialog and
 * callback paths.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Activity;

import ixvavo.bluevideoplayer.hdvideoplayer.Adapter.HDMXPlayerPrivateAdapter;
import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerFloatingService;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerMyAppClass;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import ixvavo.bluevideoplayer.hdvideoplayer.fragment.HDMXPlayerBottomSheetDialogViewForVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.inter.HDMXPlayerRecyclerViewClickListener;
import ixvavo.bluevideoplayer.hdvideoplayer.model.HDMXPlayerVideoViewInfo;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerFIleUtilHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Receives three kinds of callback: popup menu choices, row taps and long presses from the
 * adapter, and actions picked in the per-row bottom sheet. It also handles the result of the
 * document-tree picker.
 */
public class HDMXPlayerPrivateList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener,
        HDMXPlayerRecyclerViewClickListener, HDMXPlayerBottomSheetDialogViewForVideoList.BottomSheetListener {

    /**
     * Set when a delete needs tree access. fileOperationAfterPermission reads it after the picker
     * returns, and deleteItem and the hint's cancel button clear it. Being static, it is shared by
     * every instance of this screen.
     */
    public static boolean isForDelete = false;
    /**
     * Row type for list mode. Grid mode uses the value 4, which adAdTypeContentGird writes in
     * place of 1.
     */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_CONTENT_GRID = 4;
    /**
     * Select-all toggle for the popup's select-all item. Each checkbox change and each
     * closeActionMode resets it, so the next select-all adds rows again.
     */
    public static boolean sall = false;
    public static boolean isFirstTimeOnCreate;
    public static boolean isFirstTimeOnCreateSingle;
    /**
     * Request code for the document-tree picker; onActivityResult only acts on results that carry
     * this code.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 99;
    public HDMXPlayerPrivateAdapter mListAdapter;
    public boolean isInActionMode = false;
    public ImageView mImg_toolbar;
    public LinearLayoutManager mLayoutManager;
    public HDMXPlayerSessionManager mSessionManager;
    public RecyclerView mRecyclerView;
    public static boolean isForHide = false;
    public AlertDialog mConformHideDialog;
    public AlertDialog mHintDialog;
    public static boolean isSingle = false;
    public static boolean isFromPrivate = false;
    public static boolean isAllDelete = false;
    AdView adView;
    private RelativeLayout mRlToolBar_action;
    private ImageView mImg_tb_actionClose;
    private TextView mTv_tbSelected;
    private ImageView mImg_tb_actionDelete;
    private TextView mTv_toolbar;
    private ImageView mImg_tb_actionMore;
    private ImageView mImg_toolbarMore;
    private RelativeLayout m_Rl_toolbar;
    private Toolbar toolbar;
    private ArrayList<String> mList_video;
    private HDMXPlayerDbHelper mDbHelper;
    private HDMXPlayerUtilHelper mUtilHelper;
    private ArrayList<String> mListFromDb;
    /**
     * The rows the adapter shows and the player receives. The selection, unlock and delete paths
     * remove rows from it by object, so rows in mList_selected must be the same objects.
     */
    private ArrayList<HDMXPlayerDbModel> mListFromDb_final;
    private ArrayList<HDMXPlayerDbModel> mList_video_info;
    /**
     * Rows chosen in selection mode, or the one row targeted by a single unlock or delete.
     * closeActionMode leaves it as it is, so it still holds the last target when a tree grant
     * resumes work.
     */
    private ArrayList<HDMXPlayerDbModel> mList_selected;
    private ImageView mImg_back;
    private ArrayList<HDMXPlayerDbModel> mList_unHide;
    private HDMXPlayerFIleUtilHelper mFIleUtilHelper;
    private String mPathOfDeletingFile;
    private int mRemovePositIon;
    /**
     * Layout choice read from the session: 1 for grid, 0 for list. Any other value leaves the
     * recycler without an adapter.
     */
    private int isGrid;
    public static int adCount = 0;
    private ImageView mImg_tbActionMultipleUnhide;
    private ArrayList<HDMXPlayerVideoViewInfo> mList_privateAdd;
    private ArrayList<HDMXPlayerVideoViewInfo> mList_privateShow;
    /**
     * Filled by adList with the same rows as mListFromDb_final. getOriginalPosition looks up paths
     * in it, and unlock and delete remove rows from it as well.
     */
    private ArrayList<HDMXPlayerDbModel> mListFromDb_final_withoutAd;
    private HDMXPlayerMyAppClass myAppClass;
    /**
     * Running count of selected rows shown in the action toolbar. Checkbox changes move it up or
     * down by one, and closeActionMode sets it back to 0.
     */
    private int counter = 0;
    private ArrayList<HDMXPlayerDbModel> mList_unHideInter;
    private ArrayList<HDMXPlayerDbModel> mList_unHideExter;
    /**
     * Target file of the most recent unlock rename. fromInternal reads it right after
     * unHideTheFile to scan the new path.
     */
    private File mFileRenameUnHide;
    private String mPathOfHideFilesFolder;
    /**
     * Volume segment of the first storage directory. It stays null when no external memory is
     * reported, and then no path can compare equal to it with equalsIgnoreCase.
     */
    private String mSdCardName;
    /**
     * Holds the last result of getFileParent. When resolving the canonical path fails, the
     * previous value is returned unchanged.
     */
    private String mFileParentName;

    /**
     * The order of these calls matters. The views must exist before the toolbar text is set, the
     * session manager before the stored list is read, that list before dbProcess merges it, and
     * mListFromDb_final before the adapter is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_private_list);
        // Keeps the screen on while this list is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        initObject();
        getSdCard();
        initToolbar();
        getTheData();
        getClick();
        dbProcess();
        populateRecyclerView();
        clickOnToolbar();

        // The banner is requested only after the list is built. The request is marked for a test
        // device.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

    }

    /**
     * Finds the SD card volume name by splitting the first storage directory on "/". For a path
     * such as /storage/card1, the pieces are "", "storage" and "card1", so index 2 holds the
     * volume name. Errors show the generic toast and leave mSdCardName as it was.
     */
    public void getSdCard() {

        try {
            if (HDMXPlayerMainActivity.externalMemoryAvailable(this)) {
                String[] storageDirectories = HDMXPlayerMainActivity.getStorageDirectories(this);
                String path = storageDirectories[0];

                String[] split1 = path.split(Pattern.quote("/"));

                mSdCardName = split1[2];
            }

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Appends every row to mListFromDb_final_withoutAd. The two lists then hold the same row
     * objects in the same order.
     */
    private void adList(ArrayList<HDMXPlayerDbModel> listFromDb_final) {


        try {


            mListFromDb_final_withoutAd.addAll(listFromDb_final);

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }


    /**
     * Maps a displayed position to an index in mListFromDb_final_withoutAd by comparing video
     * paths, ignoring case, and returning the first match. With both lists in the same order,
     * position 2 maps to 2, unless an earlier row has the same path. A position past the end, or a
     * path with no match, gives 0.
     */
    public int getOriginalPosition(int position) {

        String path = "";

        if (mListFromDb_final != null && !mListFromDb_final.isEmpty() && position < mListFromDb_final.size()) {


            path = mListFromDb_final.get(position).getVideo_path();
        }

        if (mListFromDb_final_withoutAd == null) {
            return 0;
        }


        for (int i = 0; i < mListFromDb_final_withoutAd.size(); i++) {

            try {


                if (path.equalsIgnoreCase(mListFromDb_final_withoutAd.get(i).getVideo_path())) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
            }
        }
        return 0;
    }

    /**
     * Returns the third segment of the canonical path, the part compared with mSdCardName. For
     * example, /storage/card1/Movies/.a.mp4 gives card1, and a path under /storage/emulated gives
     * emulated. getCanonicalFile resolves links and dot segments before the split.
     */
    public String getFileParent(String path) {

        try {

            File file = new File(path);
            mFileParentName = file.getCanonicalFile().getPath().split(Pattern.quote("/"))[2];

        } catch (IOException e) {
            e.printStackTrace();
        }

        return mFileParentName;
    }

    /**
     * Replaces the empty list made in initObject with the private list stored in the session.
     * dbProcess reads that list next.
     */
    private void getTheData() {

        mList_video_info = mSessionManager.getPrivateDataList();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_videoListPrivate);
        setSupportActionBar(toolbar);
        mTv_toolbar.setText(R.string.private_video);
    }

    /**
     * Besides looking up the views, this creates mListFromDb_final_withoutAd, which adList fills
     * during dbProcess.
     */
    private void initViews() {
        mRecyclerView = findViewById(R.id.rv_PrivateVideoList);
        mImg_toolbar = findViewById(R.id.img_toolbar);
        mImg_toolbar.setVisibility(View.GONE);
        mTv_toolbar = findViewById(R.id.tv_toolbar);
        mImg_toolbarMore = findViewById(R.id.img_toolbarList_more);
        m_Rl_toolbar = findViewById(R.id.rl_toolBarVideoList);
        mRlToolBar_action = findViewById(R.id.rl_toolBarVideoList_actionMode);
        mImg_tb_actionClose = findViewById(R.id.img_toolBarVideoList_actionClose);
        mImg_tb_actionDelete = findViewById(R.id.img_tbVideoList_actionDelete);
        mImg_tb_actionMore = findViewById(R.id.img_tbVideoList_actionMore);
        mImg_back = findViewById(R.id.img_tbList_back);
        mTv_tbSelected = findViewById(R.id.tv_tbSelected);
        mListFromDb_final_withoutAd = new ArrayList<>();
        mImg_tbActionMultipleUnhide = findViewById(R.id.img_tbVideoList_hideMultiple);
    }

    /**
     * Creates every working list empty and reads the grid or list choice that populateRecyclerView
     * needs.
     */
    private void initObject() {
        isFirstTimeOnCreateSingle = true;

        isFirstTimeOnCreate = true;
        mSessionManager = new HDMXPlayerSessionManager(HDMXPlayerPrivateList.this);
        mList_video = new ArrayList<>();
        mListFromDb = new ArrayList<>();
        mListFromDb_final = new ArrayList<>();
        mList_video_info = new ArrayList<>();
        mList_selected = new ArrayList<>();
        mUtilHelper = new HDMXPlayerUtilHelper();
        mList_privateAdd = new ArrayList<>();
        mList_privateShow = new ArrayList<>();
        mList_unHideExter = new ArrayList<>();
        mList_unHideInter = new ArrayList<>();
        mFIleUtilHelper = new HDMXPlayerFIleUtilHelper();
        mList_unHide = new ArrayList<>();

        //get grid or list type
        isGrid = mSessionManager.getIsGridView();

    }

    /**
     * Builds the adapter over mListFromDb_final, passing false in grid mode and true in list mode.
     * When there are no rows, no adapter or layout manager is attached. The item view cache size
     * is set to the row count, so every row stays cached off-screen.
     */
    private void populateRecyclerView() {

        if (isGrid == 1) {
            //grid layout

            if (mListFromDb_final != null && !mListFromDb_final.isEmpty()) {

                mListAdapter = new HDMXPlayerPrivateAdapter(mListFromDb_final, HDMXPlayerPrivateList.this, false);
                // Three columns. Rows of type 2 or 3 take all three columns, and every other row
                // takes one cell, so content rows sit three to a line.
                GridLayoutManager manager = new GridLayoutManager(this, 3);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = mListAdapter.getItemViewType(position);
                        // view types 2 and 3 take the full row
                        return viewType == 2 || viewType == 3 ? 3 : 1;
                    }
                });
                manager.setOrientation(RecyclerView.VERTICAL);

                mRecyclerView.setItemViewCacheSize(mListFromDb_final.size());
                mRecyclerView.setLayoutManager(manager);
                mRecyclerView.setAdapter(mListAdapter);
                //setup click listener
                mListAdapter.setOnItemClickListener(this);
            }
            //list layout
        } else if (isGrid == 0) {

            if (mListFromDb_final != null && !mListFromDb_final.isEmpty()) {

                mListAdapter = new HDMXPlayerPrivateAdapter(mListFromDb_final, HDMXPlayerPrivateList.this, true);
                mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setItemViewCacheSize(mListFromDb_final.size());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mListAdapter);
                //setup click listener
                mListAdapter.setOnItemClickListener(this);
            }
        }
    }

    /**
     * The overflow icon on the normal toolbar opens the popup with the list menu.
     */
    private void getClick() {
        mImg_toolbarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });
    }

    /**
     * Retypes rows from the grid value 4 to the list value 1, in place. Rows of any other type are
     * left alone. This must run before notifyDataSetChanged, so that rows are rebound with the new
     * type.
     */
    public void adAdTypeContent() {

        for (int i = 0; i < mListFromDb_final.size(); i++) {

            if (mListFromDb_final.get(i).getType() == 4) {
                mListFromDb_final.get(i).setType(1);
            }
        }


    }

    /**
     * The reverse of adAdTypeContent: rows of type 1 become 4. Other types are left unchanged.
     */
    public void adAdTypeContentGird() {

        for (int i = 0; i < mListFromDb_final.size(); i++) {

            if (mListFromDb_final.get(i).getType() == 1) {
                mListFromDb_final.get(i).setType(4);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Wires the toolbar buttons: the layout toggle, back, overflow, delete, close and multiple
     * unlock.
     */
    private void clickOnToolbar() {

        mImg_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When toggleItemViewType returns true, the screen switches to list mode;
                // otherwise it switches to grid mode. Either way, the row types, the stored
                // choice, the icon and the layout manager change together, and the adapter redraws
                // at the end.
                if (mListAdapter.toggleItemViewType()) {

                    adAdTypeContent();
                    //set in session
                    mSessionManager.setIsGridView(0);
                    //change the icons
                    mImg_toolbar.setImageResource(R.drawable.ic_view_list);
                    //change the layout view
                    mLayoutManager = new LinearLayoutManager(HDMXPlayerPrivateList.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                } else {

                    adAdTypeContentGird();
                    //set in session
                    mSessionManager.setIsGridView(1);
                    //change the icons
                    mImg_toolbar.setImageResource(R.drawable.ic_view_grid);
                    //change the layout
                    GridLayoutManager manager = new GridLayoutManager(HDMXPlayerPrivateList.this, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = mListAdapter.getItemViewType(position);
                            return viewType == 2 || viewType == 3 ? 3 : 1;
                        }
                    });
                    manager.setOrientation(RecyclerView.VERTICAL);
                    mRecyclerView.setLayoutManager(manager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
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

        mImg_tb_actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });

        // Deleting from the toolbar needs at least one selected row. Passing false tells
        // deleteItem to use the selection as it is.
        mImg_tb_actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList_selected.size() > 0) {
                    showDeleteDialog(false, 0);
                } else {
                    Toast.makeText(HDMXPlayerPrivateList.this, "Please select at least one item!!", Toast.LENGTH_SHORT).show();
                }

            }
        });


        mImg_tb_actionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActionMode();
            }
        });

        // Clearing isSingle makes fileOperation unlock the whole selection instead of one clicked
        // row.
        mImg_tbActionMultipleUnhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mList_selected.size() > 0) {

                    isSingle = false;
                    openConfirmHideDialog(0);

                } else {
                    Toast.makeText(HDMXPlayerPrivateList.this, "Please select at least one item!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * OK runs the unlock and then leaves selection mode. The position is only used when isSingle
     * is true. Cancel leaves selection mode without unlocking anything.
     */
    public void openConfirmHideDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.unLock);
        builder.setMessage(R.string.unlock_des);
        builder.setPositiveButton(R.string.ok, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        fileOperation(position);
                        closeActionMode();

                    }
                });
        builder.setNegativeButton(R.string.cancel, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mConformHideDialog.dismiss();
                        closeActionMode();
                    }
                });
        mConformHideDialog = builder.create();
        mConformHideDialog.show();
    }

    /**
     * The menu is chosen by the anchor's id: the normal overflow gets the list menu, and the
     * action overflow gets the private action menu. Any other anchor shows a popup with no
     * inflated items.
     */
    public void showPopUp(View v) {
        try {
            PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), v);
            popupMenu.setOnMenuItemClickListener(this);
            MenuInflater inflater = popupMenu.getMenuInflater();

            if (v.getId() == R.id.img_toolbarList_more) {
                inflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());

            } else if (v.getId() == R.id.img_tbVideoList_actionMore) {
                inflater.inflate(R.menu.hdmxplayermenu_action_private, popupMenu.getMenu());

            }
            popupMenu.show();

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Select opens selection mode. Properties and share are consumed without doing anything.
     * Select all toggles between adding every row and removing them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list_select:
                showActionMode();
                return true;
            case R.id.action_list_action_properties:
                return true;
            case R.id.action_list_action_share:
                return true;
            case R.id.action_list_action_selectall:


                isInActionMode = true;
                counter = 0;
                // The first press appends each row to the selection and counts up, so 5 rows leave
                // counter at 5 and show "5  items selected". The second press removes one
                // occurrence of each row, and counter is only reset by closeActionMode.
                if (!sall) {
                    sall = true;
                    for (int i = 0; i < mListFromDb_final.size(); i++) {
                        {
                            mList_selected.add(mListFromDb_final.get(i));
                            counter = counter + 1;
                            updateCounter(counter);
                            mListAdapter.notifyDataSetChanged();
                        }

                    }

                } else {
                    sall = false;
                    for (int i = 0; i < mListFromDb_final.size(); i++) {
                        {
                            mList_selected.remove(mListFromDb_final.get(i));
                            updateCounter(counter);
                            mListAdapter.notifyDataSetChanged();
                        }

                    }
                }
                return true;

            default:
                return false;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Merges the stored private list with the database records, whose names are compared against
     * video paths. With no records, each stored video becomes a plain type-1 row. With records, a
     * stored video whose path matches a record name takes that record's id, duration and
     * percentage. Any other video gets id 0 and percentage 0.
     */
    private void dbProcess() {
        mListFromDb_final.clear();
        mDbHelper = new HDMXPlayerDbHelper(this);
        for (int i = 0; i < mDbHelper.getAllDurationFiles().size(); i++) {
            mListFromDb.add(mDbHelper.getAllDurationFiles().get(i).getName());
        }
        if (mListFromDb.isEmpty()) {
            if (mList_video_info != null && !mList_video_info.isEmpty()) {
                for (int i = 0; i < mList_video_info.size(); i++) {
                    HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                    model.setName(mList_video_info.get(i).getName());
                    model.setVideo_path(mList_video_info.get(i).getVideo_path());
                    // The row's video_duration is the stored duration converted to text.
                    model.setVideo_duration(String.valueOf(mList_video_info.get(i).getDuration()));
                    model.setType(TYPE_CONTENT);
                    mListFromDb_final.add(model);
                }
            }
        } else {

            if (mList_video_info != null && !mList_video_info.isEmpty()) {
                for (int i = 0; i < mList_video_info.size(); i++) {
                    if (mListFromDb.contains(mList_video_info.get(i).getVideo_path())) {
                        for (HDMXPlayerDbModel model : mDbHelper.getAllDurationFiles()) {
                            // Only the first record whose name equals the path is copied; break
                            // stops the search there.
                            if (model.getName() != null && model.getName().equals(mList_video_info.get(i).getVideo_path())) {
                                HDMXPlayerDbModel model1 = new HDMXPlayerDbModel();
                                model1.setId(model.getId());
                                model1.setName(model.getName());
                                model1.setDuration(model.getDuration());
                                model1.setPercentage(model.getPercentage());
                                model1.setVideo_path(mList_video_info.get(i).getVideo_path());
                                model1.setVideo_duration(String.valueOf(mList_video_info.get(i).getDuration()));
                                model1.setType(TYPE_CONTENT);
                                mListFromDb_final.add(model1);
                                break;
                            }
                        }
                    } else {
                        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                        model.setName(mList_video_info.get(i).getName());
                        model.setPercentage(0);
                        model.setVideo_path(mList_video_info.get(i).getVideo_path());
                        model.setVideo_duration(String.valueOf(mList_video_info.get(i).getDuration()));
                        model.setId(0);
                        model.setType(TYPE_CONTENT);
                        mListFromDb_final.add(model);
                    }
                }
            }
        }
        // Copies the finished rows into mListFromDb_final_withoutAd, so getOriginalPosition sees
        // the same order.
        adList(mListFromDb_final);

        for (int j = 0; j < mListFromDb_final.size(); j++) {

        }

        for (int j = 0; j < mDbHelper.getAllDurationFiles().size(); j++) {

            if (mList_video.contains(mDbHelper.getAllDurationFiles().get(j).getName())) {
            }
        }
    }

    /**
     * The clicked view must be a CheckBox, otherwise the cast throws. Checking a box adds that row
     * and counts up by one; unchecking removes one occurrence of the row and counts down. Either
     * way sall is cleared, so a later select-all adds rows again.
     */
    public void prepareSelection(View view, int position) {
        if (((CheckBox) view).isChecked()) {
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
     * Zero uses the string resource. Any other count is formatted with MessageFormat, so 3 gives
     * "3  items selected", and 1200 is grouped as "1,200".
     */
    public void updateCounter(int counter) {
        if (counter == 0) {
            mTv_tbSelected.setText(R.string.zero_item);
        } else {
            mTv_tbSelected.setText(MessageFormat.format("{0}  items selected", counter));
        }
    }

    /**
     * With no rows, only a toast is shown. Otherwise the action toolbar replaces the normal one,
     * and the adapter redraws so rows can show their selection state.
     */
    private void showActionMode() {
        if (mListFromDb_final.isEmpty()) {
            HDMXPlayerUtilHelper.showToast(HDMXPlayerPrivateList.this, "No Videos available");
        } else {
            // Each selection starts empty; rows of an earlier single unlock or delete stay behind.
            mList_selected.clear();
            isInActionMode = true;
            m_Rl_toolbar.setVisibility(View.GONE);
            mRlToolBar_action.setVisibility(View.VISIBLE);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping a row's card stops the floating player if it is running, leaves selection mode and
     * opens the player. The player gets the whole row list as a Serializable extra and the
     * position mapped by getOriginalPosition. Tapping the row's more icon opens the bottom sheet,
     * which reports back through onClicked.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        try {
            if (v.getId() == R.id.cv_row_videoList) {

                if (isMyServiceRunning(this)) {
                    stopService(new Intent(this, HDMXPlayerFloatingService.class));
                }
                closeActionMode();
                Intent intent = new Intent(HDMXPlayerPrivateList.this, HDMXPlayerPlayer.class);
                intent.putExtra("video_list_private", mListFromDb_final);
                intent.putExtra("video_position_private", getOriginalPosition(position));
                intent.putExtra("FROM", "private_list");
                startActivity(intent);
            } else if (v.getId() == R.id.img_row_more_videoList) {

                Bundle args = new Bundle();
                HDMXPlayerBottomSheetDialogViewForVideoList bottomSheetDialogView = new HDMXPlayerBottomSheetDialogViewForVideoList();
                args.putString("FROM", "private");
                args.putString("name", mListFromDb_final.get(position).getName());
                args.putInt("click_position", position);
                bottomSheetDialogView.setArguments(args);
                bottomSheetDialogView.show(getSupportFragmentManager(), "bottom_view_video_list");
            }

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Looks for the floating service's class name among the running services the system reports.
     * On recent Android versions this covers only the caller's own services, which still includes
     * that service.
     */
    @SuppressLint("WrongConstant")
    private boolean isMyServiceRunning(Context mContext) {

        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * A long press on any row opens selection mode. The pressed row is not selected by this.
     */
    @Override
    public void recyclerViewListLongClicked(View v, int position) {
        showActionMode();
    }


    /**
     * Resets the select-all toggle, the counter and the mode flag, and brings the normal toolbar
     * back. The selection list itself is kept; showActionMode clears it when selection starts
     * again.
     */
    public void closeActionMode() {
        sall = false;
        counter = 0;
        isInActionMode = false;
        m_Rl_toolbar.setVisibility(View.VISIBLE);
        mRlToolBar_action.setVisibility(View.GONE);
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * The keys compared here are the action strings the bottom sheet sends back. Properties does
     * nothing.
     */
    @Override
    public void onClicked(String selectedItem, int clickedPosition) {
        //action chosen in the bottom sheet

        switch (selectedItem) {
            case "unlock_private":
                isSingle = true;
                openConfirmHideDialog(clickedPosition);
                break;
            case "delete_private":
                showDeleteDialog(true, clickedPosition);
                break;
            case "properties_private":
                break;
        }
    }

    /**
     * A single unlock replaces the selection with the clicked row and unlocks that list. A
     * multiple unlock uses the selection as it is.
     */
    public void fileOperation(int clickedPosition) {
        // isSingle is cleared before any work, so the next unlock counts as multiple unless a
        // bottom-sheet unlock sets it again.
        if (isSingle) {
            isSingle = false;
            if (mList_selected != null) {
                mList_selected.clear();
                mList_selected.add(mListFromDb_final.get(clickedPosition));
                //unhide video
                unHideList(mList_selected);
            }
        } else {
            unHideListForMultiple(mList_selected);
        }
    }

    /**
     * Splits the selection by volume: rows whose path segment matches mSdCardName, ignoring case,
     * go through the document tree, and the rest are renamed directly. One selection can run both
     * paths.
     */
    private void unHideListForMultiple(ArrayList<HDMXPlayerDbModel> unHideList) {
        mList_unHideExter.clear();
        mList_unHideInter.clear();
        for (int i = 0; i < unHideList.size(); i++) {
            if (getFileParent(unHideList.get(i).getVideo_path()).equalsIgnoreCase(mSdCardName)) {
                mList_unHideExter.add(unHideList.get(i));
            } else {
                mList_unHideInter.add(unHideList.get(i));
            }
        }
        if (mList_unHideInter != null && !mList_unHideInter.isEmpty()) {
            fromInternal(mList_unHideInter);
        }

        if (mList_unHideExter != null && !mList_unHideExter.isEmpty()) {
            unHideFromSdCardCheckPermission(mList_unHideExter);
        }

    }

    /**
     * Picks the volume from the first row's parent folder only. A single unlock passes a list of
     * exactly one row.
     */
    private void unHideList(ArrayList<HDMXPlayerDbModel> unHideList) {

        if (unHideList != null && !unHideList.isEmpty()) {
            File file = new File(unHideList.get(0).getVideo_path());
            mPathOfHideFilesFolder = String.valueOf(file.getParentFile());
            if (getFileParent(mPathOfHideFilesFolder).equalsIgnoreCase(mSdCardName)) {
                unHideFromSdCardCheckPermission(unHideList);
            } else {
                fromInternal(unHideList);
            }
        }

    }

    /**
     * Any existing persisted grant is used, taking the first one, and it is not compared with the
     * saved tree. Without a grant, isForHide marks the unlock as pending, and the hint dialog
     * leads to the picker.
     */
    private void unHideFromSdCardCheckPermission(ArrayList<HDMXPlayerDbModel> arrayList) {

        try {
            List<UriPermission> uriPermission = getContentResolver().getPersistedUriPermissions();
            if (uriPermission.size() > 0) {
                //uri is already granted
                Uri savedUri = uriPermission.get(0).getUri();
                unHideMultipleVideoExternal(arrayList, savedUri);
            } else {
                //request uri
                isForHide = true;
                showSelectPathDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }


    /**
     * Waits 1000 ms on the calling thread's looper before handing the list to the adapter's
     * updateAdapter.
     */
    public void updateUiWithHandlerWhenHide(final ArrayList<HDMXPlayerDbModel> unHideList) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("zzz", "run: " + String.valueOf(unHideList));
                mListAdapter.updateAdapter(unHideList);

            }
        }, 1000);
    }

    /**
     * Renames each row in place. Each success scans the new path so the media index sees it,
     * removes the row from both row lists and from the stored list, schedules the adapter update
     * and shows a snackbar. A rename that fails leaves its row untouched and shows nothing.
     */
    private void fromInternal(ArrayList<HDMXPlayerDbModel> unHideList) {

        try {
            mList_unHide.clear();

            for (int i = 0; i < unHideList.size(); i++) {
                if (unHideTheFile(new File(unHideList.get(i).getVideo_path()))) {

                    mList_unHide.addAll(unHideList);
                    mUtilHelper.scanFile(mFileRenameUnHide.getAbsolutePath(), this);
                    // The row objects here come from mListFromDb_final itself, so remove(Object)
                    // finds them.
                    mListFromDb_final.remove(unHideList.get(i));
                    mListFromDb_final_withoutAd.remove(unHideList.get(i));
                    saveStoredListWithout(unHideList.get(i));
                    updateUiWithHandlerWhenHide(unHideList);

                    HDMXPlayerUtilHelper.showSnackBar(HDMXPlayerPrivateList.this, mRecyclerView, "Video is unlock");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /** Saves the stored list less the unlocked video, as a delete saves it. */
    private void saveStoredListWithout(HDMXPlayerDbModel unlocked) {
        // Walks backwards so removing an entry doesn't shift the next one past the loop. If
        // entries 1 and 2 both match, index 2 goes first and then index 1, and both are removed.
        for (int j = mList_video_info.size() - 1; j >= 0; j--) {
            if (mList_video_info.get(j).getVideo_path().equalsIgnoreCase(unlocked.getVideo_path())) {
                mList_video_info.remove(j);
            }
        }
        mSessionManager.setPrivateDataList(mList_video_info);
    }

    /**
     * Drops the first character of the file name and keeps the folder, so .clip.mp4 becomes
     * clip.mp4. The target is stored in mFileRenameUnHide, and the result of File.renameTo is
     * returned.
     */
    private boolean unHideTheFile(File file) {

        String path_parent = file.getParent();
        mFileRenameUnHide = new File(path_parent, "" + file.getName().substring(1));
        return file.renameTo(mFileRenameUnHide);
    }

    /**
     * For each row, walks the tree from its root to the file and renames it there. If the duration
     * text is not an integer, NumberFormatException shows the error toast and stops the remaining
     * rows.
     */
    private void unHideMultipleVideoExternal(ArrayList<HDMXPlayerDbModel> fileName, Uri sdCardUri) {

        for (int i = 0; i < fileName.size(); i++) {
            try {
                DocumentFile document = DocumentFile.fromTreeUri(this, sdCardUri);

                File fileToHide = new File(fileName.get(i).getVideo_path());
                int integer = Integer.parseInt(String.valueOf(fileName.get(i).getDuration()));
                String[] segments = fileToHide.getPath().split("\\/");
                // skip the storage root segments
                DocumentFile currentDocument = document;

                // For /storage/card1/Movies/.a.mp4, the pieces are "", "storage", "card1",
                // "Movies" and ".a.mp4". Starting at index 3 walks Movies and then .a.mp4 below
                // the tree root. A missing piece yields null, and that row is skipped.
                for (int j = 3; j < segments.length; j++) {
                    if (currentDocument != null)
                        currentDocument = currentDocument.findFile(segments[j]);
                }
                if (currentDocument != null)
                    unHideFileSdCardFinal(new File(fileName.get(i).getVideo_path()), currentDocument, fileName.get(i).getVideo_path(), i, fileName);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showErrorToast();
                break;
            }
        }

    }

    /**
     * Renames the document to the name without its first character. On success it scans the new
     * path, removes the row from both row lists and from the stored list, and attaches a fresh
     * list-mode adapter over the remaining rows. Errors show the generic toast.
     */
    private void unHideFileSdCardFinal(File fileToHide, DocumentFile currentDocument, String fileName, int position, ArrayList<HDMXPlayerDbModel> unHideList) {

        try {
            String path_parent = fileToHide.getParent();
            mFileRenameUnHide = new File(path_parent, "" + fileToHide.getName().substring(1));

            if (currentDocument.renameTo(mFileRenameUnHide.getName())) {
                mUtilHelper.scanFile(mFileRenameUnHide.getAbsolutePath(), this);
                mListFromDb_final.remove(unHideList.get(position));
                mListFromDb_final_withoutAd.remove(unHideList.get(position));
                saveStoredListWithout(unHideList.get(position));
                mListAdapter = new HDMXPlayerPrivateAdapter(mListFromDb_final, HDMXPlayerPrivateList.this, true);
                mRecyclerView.setItemViewCacheSize(mListFromDb_final.size());
                mRecyclerView.setAdapter(mListAdapter);
                //setup click listener
                mListAdapter.setOnItemClickListener(this);
                mListAdapter.notifyDataSetChanged();
                HDMXPlayerUtilHelper.showSnackBar(HDMXPlayerPrivateList.this, mRecyclerView, "Video is unlock");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * isSlected true targets only the row at clickedPosition; false uses the current selection.
     * Cancel leaves selection mode.
     */
    public void showDeleteDialog(final boolean isSlected, final int clickedPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteItem(isSlected, clickedPosition);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActionMode();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * isForDelete is cleared first, so a file in this pass that needs tree access can ask for it
     * again. For a single delete, the selection becomes the clicked row, but only when the stored
     * list is not empty. Once any file has been deleted, the stored list is saved, and the
     * selection is removed from the adapter and from mListFromDb_final_withoutAd. Selection mode
     * always ends.
     */
    public void deleteItem(boolean isSelected, int clickedPosition) {
        isForDelete = false;
        try {


            if (isSelected) {
                if (mList_selected != null && mList_video_info != null && !mList_video_info.isEmpty()) {
                    mList_selected.clear();
                    mList_selected.add(mListFromDb_final.get(clickedPosition));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
            return;
        }
        if (mList_selected != null && !mList_selected.isEmpty()) {
            for (int i = 0; i < mList_selected.size(); i++) {
                String path = mList_selected.get(i).getVideo_path();
                // The index i is passed along so updateListAfterDeleting can read the same row
                // from mList_selected.
                deleteFromDirectory(path, i);
            }
            // isAllDelete is set by any successful delete, direct or through the tree. It is
            // cleared here once its results are saved.
            if (isAllDelete) {
                isAllDelete = false;
                mSessionManager.setPrivateDataList(mList_video_info);
                mListAdapter.updateAdapter(mList_selected);
                mListFromDb_final_withoutAd.removeAll(mList_selected);
                HDMXPlayerUtilHelper.showSnackBar(HDMXPlayerPrivateList.this, mRecyclerView, "Video is deleted");
            }
        } else {
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        }


        closeActionMode();
    }

    /**
     * Directories are never deleted here. A failed direct delete falls back to the document tree.
     */
    private void deleteFromDirectory(String path, int i) {
        // A successful direct delete removes the matching stored entries, scans the path so the
        // media index drops it, and marks isAllDelete. Exceptions are only logged.
        try {

            File file = new File(path);
            if (file.isDirectory()) {
                return;
            }
            if (file.delete()) {
                updateListAfterDeleting(i);
                mUtilHelper.scanFile(path, this);
                isAllDelete = true;

            } else {
                //failed to delete
                mRemovePositIon = i;
                fromSdCard(path, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored entries whose path equals the path of selection row i, ignoring case. i
     * must be a valid index into mList_selected. An exception shows the toast and stops the walk.
     */
    private void updateListAfterDeleting(int i) {

        for (int j = 0; j < mList_video_info.size(); j++) {
            try {


                if (mList_video_info.get(j).getVideo_path().equalsIgnoreCase(mList_selected.get(i).getVideo_path())) {
                    mList_video_info.remove(j);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
                break;
            }
        }
    }

    /**
     * Walks the granted tree from index 3 of the path pieces, as the unlock path does, and deletes
     * the document it finds. Success scans the path, updates the stored list for selection row pos
     * and marks isAllDelete. A missing piece or a failed delete changes nothing.
     */
    public void deleteFileFromSd(Context context, Uri sdCardUri, String fileName, int pos) {
        DocumentFile document = DocumentFile.fromTreeUri(context, sdCardUri);
        File fileToDelete = new File(fileName);
        String[] segments = fileToDelete.getPath().split("\\/");
        // skip the storage root segments
        DocumentFile currentDocument = document;
        for (int i = 3; i < segments.length; i++) {
            if (currentDocument != null) {
                currentDocument = currentDocument.findFile(segments[i]);
            }
        }
        // the file has been found. Delete it
        if (currentDocument != null && currentDocument.delete()) {
            mUtilHelper.scanFile(fileName, this);
            updateListAfterDeleting(pos);
            isAllDelete = true;
        }
    }

    private void fromSdCard(String pathOfSdCardFile, int pos) {

        try {
            // The path is kept in a field and read back below when the delete runs.
            mPathOfDeletingFile = pathOfSdCardFile;
            List<UriPermission> uriPermission = getContentResolver().getPersistedUriPermissions();

            // With no persisted tree, the user is asked once, and fileOperationAfterPermission
            // deletes the selection again after the picker returns.
            if (uriPermission.size() <= 0) {
                //not granted yet, get permission
                if (!isForDelete) {
                    isForDelete = true;
                    showSelectPathDialog();
                }
            } else {

                //we have uri, check we have proper uri
                if (hasProperStoreUri(uriPermission)) {
                    //now delete it
                    Uri uri = uriPermission.get(0).getUri();
                    // Only the first persisted grant is used, and only when it equals the tree
                    // saved in the session. Otherwise this file is left as it is.
                    deleteFileFromSd(this, uri, mPathOfDeletingFile, pos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Inflates the SD card hint. Yes opens the tree picker, and cancel drops the pending work.
     * mHintDialog is assigned before the dialog is shown, so both buttons can dismiss it.
     */
    private void showSelectPathDialog() {

        try {

            View view = getLayoutInflater().inflate(R.layout.playerhint_sdcard_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            TextView tv_yes = view.findViewById(R.id.tv_sdcard_hint_yes);
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSrRootFirstTime();
                    mHintDialog.dismiss();
                }
            });

            TextView tv_cancel = view.findViewById(R.id.tv_sdcard_hint_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHintDialog.dismiss();
                    // A cancelled hint drops its pending operation, so a later grant runs only its own.
                    isForDelete = false;
                    isForHide = false;
                    Toast.makeText(HDMXPlayerPrivateList.this, "Failed", Toast.LENGTH_SHORT).show();

                }
            });

            mHintDialog = builder.create();
            mHintDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Opens the system picker for a document tree. The result arrives in onActivityResult with
     * request code 99.
     */
    public void selectSrRootFirstTime() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }

    /**
     * Only an OK result for request code 99 that carries data is handled. A folder that
     * isProperSdFolder rejects brings up a snackbar and the picker again. A cancelled picker
     * returns a non-OK result, which is ignored, and any pending flag stays set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_STORAGE_ACCESS && intent != null) {

            try {
                Uri treeUri = intent.getData();
                if (treeUri != null) {
                    if (mFIleUtilHelper.isProperSdFolder(treeUri)) {
                        // The grant must be persisted and saved before the work resumes, so that
                        // hasProperStoreUri finds the new grant equal to the saved tree.
                        saveTreeUri(intent);
                        fileOperationAfterPermission(treeUri);
                    } else {
                        HDMXPlayerUtilHelper.showSnackBar(HDMXPlayerPrivateList.this, mRecyclerView, "Please select SDCARD");
                        selectSrRootFirstTime();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
            }

        }
    }

    /**
     * Shows the single generic error message used by every catch block in this screen.
     */
    public void showErrorToast() {
        HDMXPlayerUtilHelper.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
    }

    /**
     * Resumes whichever operation asked for tree access. A pending delete takes precedence over a
     * pending unlock, and each flag is cleared before use. A delete runs again over the whole
     * selection, now through the tree, and saves the stored list as deleteItem does.
     */
    private void fileOperationAfterPermission(Uri uri) {

        if (isForDelete) {
            isForDelete = false;
            deleteItem(false, 0);
        } else if (isForHide) {
            isForHide = false;
            // Uses the URI just returned by the picker. For a single unlock, fileOperation already
            // replaced the selection with the clicked row, so the same row is tried again.
            unHideMultipleVideoExternal(mList_selected, uri);
        }
    }

    /**
     * Saves the tree as text in the session for hasProperStoreUri, and takes a persistable read
     * and write grant. The grant then outlives the process and appears in
     * getPersistedUriPermissions.
     */
    @SuppressLint("WrongConstant")
    private void saveTreeUri(Intent data) {
        try {
            Uri treeUri = data.getData();
            mSessionManager.setTreeUri(treeUri.toString());
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Compares the first persisted grant with the saved tree text. Callers check first that the
     * list isn't empty, and a missing saved value never compares equal.
     */
    public boolean hasProperStoreUri(List<UriPermission> uriPermission) {
        return uriPermission.get(0).getUri().toString().equals(mSessionManager.getTreeUri());
    }

}
