/*
 * Shows a dialog titled with the "video_title" argument, offering start over, resume and a
 * checkbox, and forwards each tap to the host activity. onAttach requires the host to implement
 * both listener interfaces. The click handlers pass the tapped view so the host can tell which
 * control fired, and onDismiss sends "dismiss" through the second listener.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.fragment;

import ixvavo.bluevideoplayer.hdvideoplayer.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class HDMXPlayerResumeDialog extends DialogFragment {

    private CheckBox mCb_default;

    public ResumeDialogListener mDialogListener;
    private TextView mTv_strat_over, mTv_resume, mTv_title;
    private String mTitle;
    private ResumeDialogListenerDismiss mDialogListenerDismiss;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerresume_dialog, container, false);
        initView(view);
        getClickOfView();
        // Without arguments, the title keeps whatever text the layout defines.
        if (getArguments() != null) {
            mTitle = getArguments().getString("video_title");
            mTv_title.setText(mTitle);
        }
        return view;
    }

    private void getClickOfView() {
        mTv_strat_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons hand over the clicked View itself; the host must compare its id to
                // know whether start over or resume was chosen.
                mDialogListener.onClicked(v);
                dismiss();
            }
        });
        mTv_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogListener.onClicked(v);
                dismiss();
            }
        });
        mCb_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox is reported but does not dismiss, so the user can still
                // pick a button afterwards.
                mDialogListener.onClicked(v);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mDialogListener = (ResumeDialogListener) context;
            // Both casts must succeed; if the host lacks either interface, a ClassCastException is
            // thrown from attach.
            mDialogListenerDismiss = (ResumeDialogListenerDismiss) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement BottomSheetListener");
        }

    }

    private void initView(View view) {
        mTv_title = view.findViewById(R.id.tv_title_resume_dialog);
        mTv_strat_over = view.findViewById(R.id.tv_start_resume_dialog);
        mTv_resume = view.findViewById(R.id.tv_res_resume_dialog);
        mCb_default = view.findViewById(R.id.cb_resume_dialog);
    }

    public interface ResumeDialogListener {
        void onClicked(View v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including the one after a button click, so the host gets the
        // button's onClicked call first and "dismiss" after it.
        mDialogListenerDismiss.onClicked("dismiss");

    }

    public interface ResumeDialogListenerDismiss {
        void onClicked(String s);

    }
}
