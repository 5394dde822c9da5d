/*
 * Shows a bottom sheet whose action rows depend on where it was opened, then reports the chosen
 * action and the item position to the host activity. The "FROM" argument picks one of two row
 * groups in the same layout: "private" shows unlock and delete, while "video_list" shows hide,
 * properties, rename and share. Each click sends a fixed key with the position and dismisses the
 * sheet. Any other FROM value, or no arguments, wires no handlers and leaves the layout's own
 * visibility.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.fragment;

import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

public class HDMXPlayerBottomSheetDialogViewForVideoList extends BottomSheetDialogFragment {
    /**
     * The rows of each group are looked up only in that group's open method, so the other group's
     * fields stay null.
     */
    LinearLayout mLv_propertiesPrivate, mLv_unlockPrivate, mLv_deletePrivate,
            mLv_hide, mLvShare, mLvRenameFile, mLv_properties, mLv_nonPrivate, mLv_Private;
    private TextView mTvName;
    private String mNameOfVideo;
    public int position;
    private String mFileName;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,  R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerbottom_sheet_layout, container, false);
        // Only the two group containers are bound up front; the rows inside them are bound once a
        // group is chosen.
        layoutBinding(view);
        getDataFromBundle(view);
        // Runs after the handlers are wired, so its writes to position and mNameOfVideo do not
        // change the position the click handlers already captured.
        getBundleData();
        return view;

    }

    private void layoutBinding(View view) {
        mLv_Private = view.findViewById(R.id.lv_bottomSheet_vListPrivate);
        mLv_nonPrivate = view.findViewById(R.id.lv_bottomSheet_vList);
    }

    private void openNonPrivate(View view, int pos) {

        // Hides the private group and shows the regular one, so only one set of actions is visible
        // at a time.
        mLv_Private.setVisibility(View.GONE);
        mLv_nonPrivate.setVisibility(View.VISIBLE);
        mLv_hide = view.findViewById(R.id.lv_hide_bottom_main);
        mLvRenameFile = view.findViewById(R.id.lv_bottomSheet_rename);
        mLvShare = view.findViewById(R.id.lv_share_vList);
        mLv_properties = view.findViewById(R.id.lv_properties_main);
        mTvName = view.findViewById(R.id.tv_bottomScreen_name);
        // File.getName keeps only the last path segment, e.g. "/storage/Movies/clip.mp4" is shown
        // as "clip.mp4".
        File file = new File(mFileName);
        mTvName.setText(file.getName());


        mLv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("hide", pos);
                dismiss();
            }
        });
        mLv_properties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("properties", pos);
                dismiss();
            }
        });

        mLvRenameFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("rename_video_list", pos);
                dismiss();
            }
        });

        mLvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("share_video", pos);
                dismiss();
            }
        });

    }

    private void openPrivate(View view, int pos) {
        mLv_Private.setVisibility(View.VISIBLE);
        mLv_nonPrivate.setVisibility(View.GONE);
        mLv_propertiesPrivate = view.findViewById(R.id.lv_propertiesPrivate);
        mLv_unlockPrivate = view.findViewById(R.id.lv_unLockPrivate);
        mLv_deletePrivate = view.findViewById(R.id.lv_deletePrivate);
        mTvName = view.findViewById(R.id.tv_bottomScreen_name);
        // The private properties row is hidden, leaving unlock and delete as the only tappable
        // private actions.
        mLv_propertiesPrivate.setVisibility(View.GONE);

        // Unlike the regular branch, this shows the "name" argument as passed, without trimming it
        // to the file name.
        mTvName.setText(mFileName);

        mLv_unlockPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("unlock_private", pos);
                dismiss();
            }
        });
        mLv_deletePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("delete_private", pos);
                dismiss();
            }
        });
        mLv_propertiesPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("properties_private", pos);
                dismiss();


            }
        });

    }

    private void getDataFromBundle(View view) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Defaults to 0 when "click_position" is absent.
            position = bundle.getInt("click_position",0);
            mFileName = bundle.getString("name");
            // equalsIgnoreCase is called on the literal, so a missing FROM value matches neither
            // branch instead of throwing.
            if ("private".equalsIgnoreCase(bundle.getString("FROM"))) {
                openPrivate(view, position);
            } else if ("video_list".equalsIgnoreCase(bundle.getString("FROM"))) {
                openNonPrivate(view, position);
            }

        }
    }


    private void getBundleData() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Reads "pos" with a default of 0, so if only "click_position" was supplied this
                // resets the field to 0, while the handlers keep their captured value.
                position = bundle.getInt("pos");
                mNameOfVideo = bundle.getString("name_file");

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the arguments is logged and shown as a toast instead of
            // being rethrown.
            HDMXPlayerUtilHelper.showToast(getActivity(),"Some error occurs");
        }

    }

    public BottomSheetListener mListener;

    public interface BottomSheetListener {
        void onClicked(String s, int pos);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement this class's own BottomSheetListener, which is
            // separate from the interface of the same name in the other bottom sheet.
            mListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement BottomSheetListener");
        }

    }
}
