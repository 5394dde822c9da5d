package ixvavo.bluevideoplayer.hdvideoplayer.classes;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import ixvavo.bluevideoplayer.hdvideoplayer.model.HDMXPlayerVideoViewInfo;

/**
 * Reads the videos that the media store knows of.
 */
public class HDMXPlayerGetVideos {

    /**
     * Appends one item per row of the media store's video table: path, title, folder name and
     * duration (milliseconds as a String, "0" when the store has none).
     *
     * @param context - Context used for the content resolver
     * @param list    - list the videos are appended to
     */
    public void getAllVideosData(Context context, ArrayList<HDMXPlayerVideoViewInfo> list) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        // All rows, with no selection and no sort order, so the order is the provider's.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        // query returns null when the provider is unavailable; the list is then left unchanged.
        if (cursor == null) {
            return;
        }
        try {
            // Throws IllegalArgumentException if a column is missing; the finally block still
            // closes the cursor.
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int bucketIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                HDMXPlayerVideoViewInfo info = new HDMXPlayerVideoViewInfo();
                info.setFilePath(cursor.getString(dataIndex));
                info.setTitle(cursor.getString(titleIndex));
                info.setBucketName(cursor.getString(bucketIndex));
                // A missing duration becomes "0", so callers can always parse the value.
                info.setDuration(cursor.isNull(durationIndex) ? "0" : String.valueOf(cursor.getLong(durationIndex)));
                // Items are appended, so a list that already holds items keeps them ahead of
                // these.
                list.add(info);
            }
        } finally {
            cursor.close();
        }
    }
}
