/*
 * Shows the private folder's videos in a RecyclerView for the HDMXPlayerPrivateList activity that
 * owns it. Each row's view type comes from the model's getType. bindContent fills in the name, a
 * Glide thumbnail and a mm:ss duration. Row clicks go to the listener set through
 * setOnItemClickListener, and checkbox taps go to the activity's prepareSelection. At bind time,
 * the activity's isInActionMode and static sall flags decide whether checkboxes show and whether
 * they start checked. updateAdapter removes items from the shared list, and the private helpers at
 * the end build strings and open a store page.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Adapter;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateList;
import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerMyAppClass;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import ixvavo.bluevideoplayer.hdvideoplayer.inter.HDMXPlayerRecyclerViewClickListener;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HDMXPlayerPrivateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the same list object the caller passed in, not a copy, so removals in updateAdapter
     * change the caller's list too.
     */
    private ArrayList<HDMXPlayerDbModel> mList_video;
    private Context mContext;
    private static final String DEFAULT_DURATION = "00:00";

    public HDMXPlayerRecyclerViewClickListener mListener;

    private int count = 0;

    private boolean isSwitchView = true;

    private int mAdsPosition = 0;
    private ArrayList<String> mListLocalAdImage;
    private ArrayList<String> mListCustomAdImgPath;
    private HDMXPlayerMyAppClass myAppClass;
    public HDMXPlayerPrivateList mVideoList;
    private HDMXPlayerSessionManager mManager;

    public HDMXPlayerPrivateAdapter(ArrayList<HDMXPlayerDbModel> mList_video, Context mContext, boolean isSwitchView) {
        this.mList_video = mList_video;
        this.mContext = mContext;
        // The context must be an HDMXPlayerPrivateList and its application an
        // HDMXPlayerMyAppClass. Any other context fails these casts with a ClassCastException.
        this.mVideoList = (HDMXPlayerPrivateList) mContext;
        this.isSwitchView = isSwitchView;
        mListLocalAdImage = new ArrayList<>();
        mListCustomAdImgPath = new ArrayList<>();
        mManager = new HDMXPlayerSessionManager(mContext);
        myAppClass = (HDMXPlayerMyAppClass) mContext.getApplicationContext();
    }

    public void setOnItemClickListener(HDMXPlayerRecyclerViewClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemViewType(int position) {
        return mList_video.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Types 1 to 3 share the list row layout, and type 4 uses the grid item layout. All four
        // are wrapped in MyListViewHolder.
        if (i == 1) {
            return new MyListViewHolder(inflater.inflate(R.layout.playerrow_videolist, viewGroup, false));
        } else if (i == 2) {
            return new MyListViewHolder(inflater.inflate(R.layout.playerrow_videolist, viewGroup, false));
        } else if (i == 3) {
            return new MyListViewHolder(inflater.inflate(R.layout.playerrow_videolist, viewGroup, false));
        } else if (i == 4) {
            return new MyListViewHolder(inflater.inflate(R.layout.playeritem_layout_grid, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // All four view types are bound the same way, through bindContent.
        int viewType = viewHolder.getItemViewType();
        if (viewType == 1) {
            bindContent(i, viewHolder);
        } else if (viewType == 2) {
            bindContent(i, viewHolder);
        } else if (viewType == 3) {
            bindContent(i, viewHolder);
        } else if (viewType == 4) {
            bindContent(i, viewHolder);
        }
    }

    /**
     * Always sets isSwitchView to true and returns true, whatever the earlier value was.
     */
    public boolean toggleItemViewType() {
        isSwitchView = true;
        return isSwitchView;
    }

    private void bindContent(final int i, RecyclerView.ViewHolder viewHolder) {
        try {
            final MyListViewHolder viewHolder1 = (MyListViewHolder) viewHolder;
            // The display name drops the first character of the file name and cuts at the first
            // dot. For example ".clip.mp4" shows as "clip"; ".clip" with no dot shows as "clip".
            String string = new File(mList_video.get(i).getName()).getName();
            string = string.substring(1);
            int index = string.indexOf(".");
            viewHolder1.mTv_name.setText(index >= 0 ? string.substring(0, index) : string);

            Glide.with(mContext).load(mList_video.get(i).getVideo_path()).into(viewHolder1.mImg_thumb);

            String totalDuration = mList_video.get(i).getVideo_duration();
            if (totalDuration != null) {
                // The duration is read as milliseconds. For "125000" that is 2 whole minutes, then
                // 125 - 120 = 5 seconds, giving "02:05". Minutes do not wrap at 60, so 3725000
                // shows "62:05". A non-numeric value throws NumberFormatException here, before
                // this row's listeners and checkbox are set.
                long milliseconds = Integer.parseInt(totalDuration);
                viewHolder1.mTv_total_duration.setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))));
            } else {
                viewHolder1.mTv_total_duration.setText(DEFAULT_DURATION);
            }

            viewHolder1.mCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read when the click happens, so it stays correct after
                        // items above are removed, unlike the bound index i.
                        mListener.recyclerViewListClicked(v, viewHolder.getAdapterPosition());
                    }
                }
            });

            viewHolder1.mCv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mListener.recyclerViewListLongClicked(view, viewHolder.getAdapterPosition());
                    return true;
                }
            });

            viewHolder1.mImg_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.recyclerViewListClicked(v, viewHolder.getAdapterPosition());
                    }
                }
            });

            // In action mode the checkbox replaces the more button. Its checked state is reset on
            // every bind and then follows HDMXPlayerPrivateList.sall, so ticks made on single rows
            // are not restored here.
            if (mVideoList.isInActionMode) {
                viewHolder1.mCheckBox.setVisibility(View.VISIBLE);
                viewHolder1.mCheckBox.setChecked(false);
                viewHolder1.mImg_more.setVisibility(View.GONE);
                if (HDMXPlayerPrivateList.sall) {
                    viewHolder1.mCheckBox.setChecked(true);
                } else if (!HDMXPlayerPrivateList.sall) {
                    viewHolder1.mCheckBox.setChecked(false);
                }
            } else {
                viewHolder1.mCheckBox.setVisibility(View.GONE);
                viewHolder1.mImg_more.setVisibility(View.VISIBLE);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            showErorToast();
        }
    }

    @Override
    public int getItemCount() {
        return mList_video.size();
    }

    /**
     * Removes each given item from the list using equals; items not present are skipped. No notify
     * call is made here, so the caller has to refresh the RecyclerView afterwards.
     */
    public void updateAdapter(ArrayList<HDMXPlayerDbModel> list) {
        try {
            for (HDMXPlayerDbModel item : list) {
                mList_video.remove(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErorToast();
        }
    }

    class MyListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTv_name, mTv_total_duration;
        public ImageView mImg_thumb, mImg_more;
        public LinearLayout mCv;
        public CheckBox mCheckBox;

        MyListViewHolder(View view) {
            super(view);
            mTv_name = view.findViewById(R.id.tv_row_videoList_name);
            mImg_thumb = view.findViewById(R.id.img_row_videoList_thumb);
            mCv = view.findViewById(R.id.cv_row_videoList);
            mImg_more = view.findViewById(R.id.img_row_more_videoList);
            mTv_total_duration = view.findViewById(R.id.tv_row_videoList_duration);
            mCheckBox = view.findViewById(R.id.ckb_row_videoList);
            // Checkbox taps go to the activity's prepareSelection with the holder's current
            // position. Any exception there is caught and shown as a toast.
            mCheckBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                mVideoList.prepareSelection(v, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                showErorToast();
            }

        }
    }

    public void showErorToast() {
        HDMXPlayerUtilHelper.showToast(mContext, "Some error occurs");
    }

    /**
     * Saves the apk name in the session, then opens the Play Store page for the package through an
     * ACTION_VIEW intent.
     */
    private void setDataAndOpenStore(String apk_name, String package_name) {
        mManager.setDataForSend(apk_name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + package_name));
        mContext.startActivity(intent);
    }


    private String pullTogetherString(String apk_name, String adName) {
        if (apk_name != null && adName != null) {
            // Joins the parts as adName/apk_name/2, so "a" and "b" give "a/b/2". Returns null if
            // either part is null.
            return adName + "/" + apk_name + "/2";
        }
        return null;
    }

    private String spiltPackageName(String adLink) {
        if (adLink == null) return null;
        try {
            // Keeps the trimmed text after the last dot, so "x.y.z" gives "z". With no dot, idx is
            // -1 and the whole trimmed string comes back.
            int idx = adLink.lastIndexOf(".");
            return adLink.substring(idx + 1).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
