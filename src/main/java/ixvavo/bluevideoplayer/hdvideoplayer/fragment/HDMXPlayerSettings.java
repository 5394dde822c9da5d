package ixvavo.bluevideoplayer.hdvideoplayer.fragment;

import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

/**
 * Settings shown over the main screen: the list/grid layout of the video lists and forgetting the
 * player's remembered Resume / Start over choice. Each change is saved in the session at once;
 * the main screen's back press closes it.
 */
public class HDMXPlayerSettings extends Fragment {

    private Switch mSw_grid;
    private View mLl_clearChoice;
    private HDMXPlayerSessionManager mSessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerfragment_settings, container, false);
        mSessionManager = new HDMXPlayerSessionManager(getActivity());
        mSw_grid = view.findViewById(R.id.sw_settings_grid);
        mLl_clearChoice = view.findViewById(R.id.ll_settings_clearChoice);
        // Set before the listener is attached, so loading the stored value does not write it back.
        mSw_grid.setChecked(mSessionManager.getIsGridView() == 1);
        getClickOfView();
        return view;
    }

    private void getClickOfView() {
        mSw_grid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1 for grid and 0 for list, the values getIsGridView returns.
                mSessionManager.setIsGridView(isChecked ? 1 : 0);
            }
        });
        mLl_clearChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty choice makes the player ask with the resume dialog again.
                mSessionManager.setResumeChoice("");
                HDMXPlayerUtilHelper.showToast(getActivity(), getString(R.string.settings_choice_cleared));
            }
        });
    }
}
