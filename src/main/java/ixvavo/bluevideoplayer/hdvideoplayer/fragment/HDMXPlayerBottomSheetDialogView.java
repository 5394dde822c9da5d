/*
 * Shows a bottom sheet of actions for one item, titled with a name from the arguments, and reports
 * the tapped action to the host activity. onAttach casts the host to BottomSheetListener.
 * onCreateView binds the rows, hides rename and properties, then reads the arguments, which both
 * wires the click handlers and supplies the title. A click sends a fixed action key with the item
 * position and closes the sheet; without arguments no handler is set, so the rows do nothing.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.fragment;

import ixvavo.bluevideoplayer.hdvideoplayer.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class HDMXPlayerBottomSheetDialogView extends BottomSheetDialogFragment {
    private LinearLayout mLv_hide, mLv_delete,mLv_rename,mLv_properties;
    private ImageView mImgDelete;
    private String mNameOfVideo;
    private TextView mTvName,mTvDelete;
    public int mClickPosition;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, so it sits in onCreate rather than
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL,  R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerbottom_sheet_layout, container, false);
        mLv_hide = view.findViewById(R.id.lv_hide_bottom_main);
        mLv_rename = view.findViewById(R.id.lv_bottomSheet_rename);
        // The delete row is bound to the layout's lv_share_vList row; changeOnView swaps its icon
        // and text so it reads as delete.
        mLv_delete = view.findViewById(R.id.lv_share_vList);
        mLv_properties = view.findViewById(R.id.lv_properties_main);
        mImgDelete = view.findViewById(R.id.img_delete_main_bottomView);
        mTvDelete = view.findViewById(R.id.tv_delete_main_bottomView);
        mTvName = view.findViewById(R.id.tv_bottomScreen_name);
        // Rename and properties rows are hidden, so only the hide and delete rows can be tapped,
        // although all four get listeners.
        mLv_rename.setVisibility(View.GONE);
        mLv_properties.setVisibility(View.GONE);
        getBundleData(view);
        changeOnView();
        mTvName.setText(mNameOfVideo);
        return view;
    }

    private void changeOnView() {
        mImgDelete.setImageResource(R.drawable.ic_delete1);
        mTvDelete.setText(R.string.delete);
    }

    private void getBundleData(View view)
    {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when "pos" is missing, so the listener would then receive position
            // 0.
            mClickPosition = bundle.getInt("pos");
            mNameOfVideo = bundle.getString("name_file");
            // Each click handler captures pos here, so later changes to mClickPosition do not
            // alter what is reported.
            openPrivate(view, mClickPosition);
        }

    }
    private void openPrivate(View view, int pos) {


        mLv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler reports its own key (for_hide, rename_main, delete_main,
                // properties_main), which the host uses to tell the actions apart.
                mListener.onClicked("for_hide", pos);
                dismiss();


            }
        });
        mLv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("rename_main", pos);
                dismiss();

            }
        });
        mLv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("delete_main", pos);

                dismiss();
            }
        });
        mLv_properties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked("properties_main", pos);
                dismiss();
            }
        });

    }

    public BottomSheetListener mListener;

    public interface BottomSheetListener {

        void onClicked(String from, int pos);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement BottomSheetListener; otherwise attachment fails
            // with a ClassCastException naming the context.
            mListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement BottomSheetListener");
        }

    }
}
