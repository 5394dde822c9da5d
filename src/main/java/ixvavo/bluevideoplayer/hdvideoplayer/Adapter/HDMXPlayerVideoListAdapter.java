/*
 * Adapts a list of HDMXPlayerDbModel video entries into rows for the HDMXPlayerVideoList activity,
 * showing each file's name without extension, a thumbnail built from the file and its duration as
 * mm:ss. Each model's getType() selects the view type: types 1 to 3 use the list row layout, type
 * 4 the grid layout, and any other type gets no holder and no binding. Row taps, long presses and
 * more-icon taps go to the registered listener with the row's current position, and checkbox taps
 * go to the activity's prepareSelection. Selection mode is read on every bind from the activity's
 * isInActionMode flag and its static sall flag.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Adapter;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerVideoList;
import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerMyAppClass;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import ixvavo.bluevideoplayer.hdvideoplayer.inter.HDMXPlayerRecyclerViewClickListener;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HDMXPlayerVideoListAdapter extends
		RecyclerView.Adapter {

	/**
	 * Shown when a model has no duration string.
	 */
	private static final String DEFAULT_DURATION = "00:00";
	private int count = 0;
	public HDMXPlayerVideoList mVideoList;
	public HDMXPlayerRecyclerViewClickListener mListener;
	private boolean isSwitchView = true;
	private Context mContext;
	private ArrayList<HDMXPlayerDbModel> mList_video;
	private ArrayList<String> mListLocalAdImage;
	private ArrayList<String> mListCustomAdImgPath;
	private HDMXPlayerSessionManager mManager;
	private HDMXPlayerMyAppClass myAppClass;

	public HDMXPlayerVideoListAdapter(ArrayList<HDMXPlayerDbModel> videoList,
			Context context, boolean isSwitchView) {
		mList_video = videoList;
		mContext = context;
		// The context must be an HDMXPlayerVideoList, and its application an HDMXPlayerMyAppClass,
		// or these casts throw.
		mVideoList = ((HDMXPlayerVideoList) context);
		this.isSwitchView = isSwitchView;
		myAppClass = (HDMXPlayerMyAppClass) context.getApplicationContext();
		mListLocalAdImage = new ArrayList();
		mListCustomAdImgPath = new ArrayList();
		mManager = new HDMXPlayerSessionManager(mContext);
	}

	public void setOnItemClickListener(
			HDMXPlayerRecyclerViewClickListener listener) {
		mListener = listener;
	}

	/**
	 * The model's own type drives both onCreateViewHolder and onBindViewHolder.
	 */
	public int getItemViewType(int position) {
		return mList_video.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		LayoutInflater inflater = LayoutInflater
				.from(parent.getContext());
		// Case 4 has no body and leaves the switch, reaching the grid inflation below; any type
		// other than 1 to 4 returns null.
		switch (viewType) {
		default:
			return null;
		case 1:
			return new MyListViewHolder(inflater.inflate(
					R.layout.playerrow_videolist, parent, false));
		case 2:
			return new MyListViewHolder(inflater.inflate(
					R.layout.playerrow_videolist, parent, false));
		case 3:
			return new MyListViewHolder(inflater.inflate(
					R.layout.playerrow_videolist, parent, false));
		case 4:
		}
		return new MyListViewHolder(inflater.inflate(
				R.layout.playeritem_layout_grid, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		// Types 1 to 4 all bind the same way because both layouts use the same view ids.
		switch (holder.getItemViewType()) {
		default:
			return;
		case 4:
			bindContent(position, holder);
			return;
		case 3:
			bindContent(position, holder);
			return;
		case 2:
			bindContent(position, holder);
			return;
		case 1:
			bindContent(position, holder);
			return;
		}
	}

	private void bindContent(final int position, final RecyclerView.ViewHolder viewHolder) {
		try {
			final MyListViewHolder myListView = (MyListViewHolder) viewHolder;
			// The model's name holds a path; File.getName keeps only the last segment.
			String fileName = new File(mList_video.get(position).getName())
					.getName();

			// The cut is at the first dot, so "clip.part.mp4" shows as "clip"; a name with no dot
			// is shown whole.
			int dotIndex = fileName.indexOf(".");
			myListView.mTv_name.setText(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);

			// Kind 3 equals MediaStore.Images.Thumbnails.MICRO_KIND, the smallest thumbnail size;
			// the frame is decoded on the calling thread during the bind.
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(mList_video
					.get(position).getName(), 3);

			Glide.with(mContext).load(thumbnail).into(myListView.mImg_thumb);

			String duration = mList_video.get(position).getVideo_duration();

			// A leading minus sign is dropped before parsing. An empty string fails to parse below.
			if (duration != null && duration.startsWith("-"))
				duration = duration.substring(1);

			Log.e("---adapterdur", "" + duration);

			if (duration != null) {
				// duration is in milliseconds, shown as mm:ss
				long durationMs = Integer.parseInt(duration);

				// The seconds field is the total seconds minus the whole minutes in seconds, so it
				// is always 0 to 59.
				myListView.mTv_total_duration.setText(String.format(Locale.getDefault(), "%02d:%02d",
						new Object[] { Long
								.valueOf(TimeUnit.MILLISECONDS.toMinutes(durationMs)),
								Long.valueOf(TimeUnit.MILLISECONDS
										.toSeconds(durationMs)
										- TimeUnit.MINUTES
												.toSeconds(TimeUnit.MILLISECONDS
														.toMinutes(durationMs))) }));
			} else {
				myListView.mTv_total_duration.setText(DEFAULT_DURATION);
			}

			// The position is read at tap time, so a row that moved after binding still reports
			// its current index.
			myListView.mCv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (mListener != null)
						mListener.recyclerViewListClicked(view,
								viewHolder.getAdapterPosition());
				}
			});

			// Returning true consumes the long press, so the click listener does not also fire.
			myListView.mCv.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {
					mListener.recyclerViewListLongClicked(view,
							viewHolder.getAdapterPosition());
					return true;
				}
			});

			myListView.mImg_more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (mListener != null)
						mListener.recyclerViewListClicked(view,
								viewHolder.getAdapterPosition());
				}
			});

			// In action mode the checkbox replaces the more icon. Its state is reset on each bind
			// because holders are recycled, then set from the static sall flag.
			if (mVideoList.isInActionMode) {
				myListView.mCheckBox.setVisibility(View.VISIBLE);
				myListView.mCheckBox.setChecked(false);
				myListView.mImg_more.setVisibility(View.GONE);
				if (HDMXPlayerVideoList.sall) {
					myListView.mCheckBox.setChecked(true);
				} else if (HDMXPlayerVideoList.sall == false) {
					myListView.mCheckBox.setChecked(false);
				}
			} else {
				myListView.mCheckBox.setVisibility(View.GONE);
				myListView.mImg_more.setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showErrorToast();
		} catch (IllegalArgumentException e) {
			showErrorToast();
		}
	}

	private void showErrorToast() {
		HDMXPlayerUtilHelper.showToast(mContext, "Some error occur");
	}

	@Override
	public int getItemCount() {
		return mList_video.size();
	}

	public boolean toggleItemViewType() {
		isSwitchView = !isSwitchView;
		return isSwitchView;
	}

	/**
	 * Each given model is removed by equals from the adapter's list; models not present are
	 * ignored.
	 */
	public void updateAdapter(
			ArrayList<HDMXPlayerDbModel> list) {
		try {
			Iterator<HDMXPlayerDbModel> iterator = list.iterator();
			while (iterator.hasNext()) {
				HDMXPlayerDbModel model = iterator.next();
				mList_video.remove(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorToast();
		}

	}

	/**
	 * Joins the strings in reverse order with a "/2" suffix, so ("a", "b") gives "b/a/2"; if
	 * either is null the result is null.
	 */
	private String pullTogetherString(String first, String second) {
		if ((first != null) && (second != null))
			return second + "/" + first + "/2";
		return null;
	}

	/**
	 * Returns the trimmed text after the last dot, so "com.example.app" gives "app"; with no dot,
	 * lastIndexOf gives -1 and the whole string is returned.
	 */
	private String spiltPackageName(String packageName) {
		if (packageName == null) {
			return null;
		}
		try {
			int lastDot = packageName.lastIndexOf(".");
			return packageName.substring(lastDot + 1).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	class MyListViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public LinearLayout mCv;
		public CheckBox mCheckBox;
		public ImageView mImg_more;
		public ImageView mImg_thumb;
		public TextView mTv_name;
		public TextView mTv_total_duration;

		MyListViewHolder(View view) {
			super(view);
			mTv_name = view.findViewById(R.id.tv_row_videoList_name);
			mImg_thumb = view.findViewById(R.id.img_row_videoList_thumb);
			mCv = view.findViewById(R.id.cv_row_videoList);

			mImg_more = view.findViewById(R.id.img_row_more_videoList);
			mTv_total_duration = view.findViewById(R.id.tv_row_videoList_duration);
			mCheckBox = view.findViewById(R.id.ckb_row_videoList);
			mCheckBox.setOnClickListener(this);
		}

		/**
		 * A checkbox tap passes the row's current position to the activity's selection logic.
		 */
		public void onClick(View view) {
			mVideoList
					.prepareSelection(view, getAdapterPosition());
		}
	}
}
