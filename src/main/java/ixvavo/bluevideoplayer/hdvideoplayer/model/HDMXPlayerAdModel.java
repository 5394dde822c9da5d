package ixvavo.bluevideoplayer.hdvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the custom ads list that the main screen hands to the next screen in an Intent
 * extra. It carries no data of its own.
 */
public class HDMXPlayerAdModel implements Parcelable {

    /**
     * Reading builds a fresh empty entry and reads nothing, which matches writeToParcel writing
     * nothing. A new field needs both sides changed, in the same order.
     */
    public static final Creator<HDMXPlayerAdModel> CREATOR = new Creator<HDMXPlayerAdModel>() {
        @Override
        public HDMXPlayerAdModel createFromParcel(Parcel in) {
            return new HDMXPlayerAdModel();
        }

        @Override
        public HDMXPlayerAdModel[] newArray(int size) {
            return new HDMXPlayerAdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
