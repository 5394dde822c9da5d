/*
 * Lists search-result videos in a RecyclerView, one playerrow_videolist row each. onBindViewHolder
 * fills in the title, a Glide thumbnail and a mm:ss duration from each HDMXPlayerVideoViewInfo.
 * Row clicks are forwarded to the listener given through setOnItemClickListener. Errors while
 * binding are caught and shown as a toast instead of being thrown.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Adapter;

import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.inter.HDMXPlayerRecyclerViewClickListener;
import ixvavo.bluevideoplayer.hdvideoplayer.model.HDMXPlayerVideoViewInfo;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HDMXPlayerSearchAdapter extends RecyclerView.Adapter<HDMXPlayerSearchAdapter.MyView> {

    /**
     * The caller's list is held by reference, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private ArrayList<HDMXPlayerVideoViewInfo> mList_video;
    private Context mContext;
    private static final String DEFAULT_DURATION = "00:00";

    public HDMXPlayerRecyclerViewClickListener mListener;

    public HDMXPlayerSearchAdapter(ArrayList<HDMXPlayerVideoViewInfo> mList_video, Context mContext) {
        this.mList_video = mList_video;
        this.mContext = mContext;
    }

    public void setOnItemClickListener(HDMXPlayerRecyclerViewClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        // One layout serves every row, because getItemViewType is not overridden.
        return new MyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.playerrow_videolist, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {

        try {

            // Hidden on each bind, so no search row ever shows the more button.
            holder.mImg_more.setVisibility(View.GONE);

            holder.mTv_name.setText(mList_video.get(position).getTitle());

            Glide.with(mContext).load(mList_video.get(position).getFilePath()).into(holder.mImg_thumb);

            String totalDuration = mList_video.get(position).getDuration();
            if (totalDuration != null) {
                // Converts milliseconds to mm:ss. "61000" gives 1 minute and 61 - 60 = 1 second,
                // so "01:01". A null duration shows "00:00".
                long milliseconds = Integer.parseInt(totalDuration);
                holder.mTv_total_duration.setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))));
            } else {
                holder.mTv_total_duration.setText(DEFAULT_DURATION);
            }

            holder.mCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Uses the holder's position at the time of the click rather than the
                        // position it was bound with.
                        mListener.recyclerViewListClicked(v, holder.getAdapterPosition());
                    }
                }
            });

        } catch (NumberFormatException e) {
            e.printStackTrace();
            showErrorToast();
        } catch (IllegalArgumentException e) {
            // NumberFormatException is itself an IllegalArgumentException, so parse failures land
            // in the first catch and print a stack trace. Only other IllegalArgumentExceptions
            // reach this catch, which shows the toast alone.
            showErrorToast();
        }

    }

    @Override
    public int getItemCount() {
        return mList_video.size();
    }

    class MyView extends RecyclerView.ViewHolder {

        public TextView mTv_name, mTv_total_duration;
        public ImageView mImg_thumb, mImg_more;
        public LinearLayout mCv;

        MyView(View view) {
            super(view);
            mTv_name = view.findViewById(R.id.tv_row_videoList_name);
            mImg_thumb = view.findViewById(R.id.img_row_videoList_thumb);
            mCv = view.findViewById(R.id.cv_row_videoList);
            mImg_more = view.findViewById(R.id.img_row_more_videoList);
            mTv_total_duration = view.findViewById(R.id.tv_row_videoList_duration);
        }
    }

    public void showErrorToast() {
        HDMXPlayerUtilHelper.showToast(mContext, "Some error occurs");
    }

}
