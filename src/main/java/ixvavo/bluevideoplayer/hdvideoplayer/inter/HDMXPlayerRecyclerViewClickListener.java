package ixvavo.bluevideoplayer.hdvideoplayer.inter;

import android.view.View;

/**
 * Row clicks that the adapters pass back to their screen, with the row's adapter position.
 */
public interface HDMXPlayerRecyclerViewClickListener {
    /**
     * A long press on a row, reported apart from a plain click, with the same adapter position.
     */
    void recyclerViewListClicked(View v, int position);

    void recyclerViewListLongClicked(View v, int position);
}
