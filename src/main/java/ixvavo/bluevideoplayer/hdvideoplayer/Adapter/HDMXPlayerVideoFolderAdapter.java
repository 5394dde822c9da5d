/*
 * Binds a list of folder names and an index-aligned list of video counts into rows shown by the
 * main activity, and passes row taps, long presses and checkbox taps back to it. Position i in the
 * names list always pairs with position i in the counts list, and updateAdapter removes from both
 * to keep that pairing. Each bind also builds and requests an interstitial ad, which a row tap
 * then shows if it has loaded. Selection mode is read on every bind from the activity's
 * isInActionMode flag and its static sall flag.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Adapter;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.inter.HDMXPlayerRecyclerViewClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class HDMXPlayerVideoFolderAdapter extends
		RecyclerView.Adapter<HDMXPlayerVideoFolderAdapter.MyFolderView> {

	/**
	 * Receives row and more-icon taps and long presses; while null, the tap handlers do nothing.
	 */
	public HDMXPlayerRecyclerViewClickListener mClickListener;
	/**
	 * Names and counts are held by reference and must stay the same length, since the count for a
	 * row is read at the row's own index.
	 */
	private ArrayList<String> mArrayList, mArrayListCount;
	private Context mCtx;
	public HDMXPlayerMainActivity mainActivity;
	private InterstitialAd interstitial;

	public HDMXPlayerVideoFolderAdapter(ArrayList<String> mArrayList,
			ArrayList<String> mArrayListCount, Context mCtx) {
		this.mArrayList = mArrayList;
		this.mCtx = mCtx;
		this.mArrayListCount = mArrayListCount;
		// The context must be an HDMXPlayerMainActivity, or this cast throws ClassCastException.
		mainActivity = (HDMXPlayerMainActivity) mCtx;
	}

	public void setOnItemClickListener(
			HDMXPlayerRecyclerViewClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public MyFolderView onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		return new MyFolderView(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.playerrow_main, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyFolderView myFolderView, int position) {
		MobileAds
				.initialize(mCtx, mCtx.getString(R.string.admob_app_id));
		AdRequest adRequest = new AdRequest.Builder().build();

		// Every bind replaces this field, so displayInterstitial acts on the ad created by the
		// most recently bound row.
		interstitial = new InterstitialAd(mCtx);

		interstitial.setAdUnitId(mCtx
				.getString(R.string.interstitial_ad_unit_id));
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}
		});
		myFolderView.mTv_name.setText(this.mArrayList.get(position));
		// A count of "12" is shown as "12 videos".
		myFolderView.mTv_videoCount.setText(this.mArrayListCount.get(position)
				+ " videos");
		myFolderView.mCv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The position is read at tap time, so the listener gets the row's current index
				// even if items moved after binding.
				if (HDMXPlayerVideoFolderAdapter.this.mClickListener != null) {
					HDMXPlayerVideoFolderAdapter.this.mClickListener
							.recyclerViewListClicked(view,
									myFolderView.getAdapterPosition());
					// The ad is offered only after the listener has handled the tap.
					HDMXPlayerVideoFolderAdapter.this.displayInterstitial();
				}
			}
		});
		myFolderView.mImg_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (HDMXPlayerVideoFolderAdapter.this.mClickListener != null) {
					HDMXPlayerVideoFolderAdapter.this.mClickListener
							.recyclerViewListClicked(view,
									myFolderView.getAdapterPosition());
				}
			}
		});
		// Returning true consumes the long press, so a click does not also fire for the same
		// touch.
		myFolderView.mCv.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				HDMXPlayerVideoFolderAdapter.this.mClickListener
						.recyclerViewListLongClicked(view,
								myFolderView.getAdapterPosition());
				return true;
			}
		});
		// In action mode the checkbox replaces the more icon. Its checked state is reset on each
		// bind because rows are recycled, then set from the static sall flag.
		if (mainActivity.isInActionMode) {
			myFolderView.mCheckBox.setVisibility(View.VISIBLE);
			myFolderView.mCheckBox.setChecked(false);
			myFolderView.mImg_more.setVisibility(View.GONE);
			if (HDMXPlayerMainActivity.sall) {
				myFolderView.mCheckBox.setChecked(true);
			} else if (HDMXPlayerMainActivity.sall == false) {
				myFolderView.mCheckBox.setChecked(false);
			}
		} else {
			// Outside action mode a recycled row has its checkbox hidden again.
			myFolderView.mCheckBox.setVisibility(View.GONE);
			myFolderView.mImg_more.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public int getItemCount() {
		return mArrayList.size();
	}

	/**
	 * Holds the row's views, found once by id; the holder is itself the checkbox's tap handler.
	 */
	class MyFolderView extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public LinearLayout mCv;
		public CheckBox mCheckBox;
		public ImageView mImg_more;
		public TextView mTv_name;
		public TextView mTv_videoCount;

		MyFolderView(View view) {
			super(view);
			mTv_name = view.findViewById(R.id.tv_row_main);
			mImg_more = view.findViewById(R.id.img_row_more);
			mCv = view.findViewById(R.id.cv_roe_main);
			mCheckBox = view.findViewById(R.id.ckb_row_main);
			mTv_videoCount = view.findViewById(R.id.tv_row_main_videoCount);
			mCheckBox.setOnClickListener(this);
		}

		public void onClick(View view) {
			// A checkbox tap passes the row's current position to the activity's selection logic.
			mainActivity.prepareSelection(view, getAdapterPosition());
		}
	}

	/**
	 * Removes each given folder by equality, with its count; names not present are ignored.
	 */
	public void updateAdapter(ArrayList<String> list) {
		for (String folder : list) {
			// The index is taken before the name is removed so both lists lose the same slot; with
			// duplicate names, indexOf and remove(Object) both act on the first match.
			int index = mArrayList.indexOf(folder);
			if (index >= 0)
				mArrayListCount.remove(index);
			mArrayList.remove(folder);
		}
	}

	public void displayInterstitial() {
		// If the ad has not finished loading, the tap shows nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}
}
