package ixvavo.bluevideoplayer.hdvideoplayer.fragment;

import ixvavo.bluevideoplayer.hdvideoplayer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class HDMXPlayerDeleteDialog extends Fragment {


    /**
     * Fragments are recreated through this no-argument constructor, so it must stay public and
     * empty.
     */
    public HDMXPlayerDeleteDialog() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delete_dialog, container, false);
    }
}
