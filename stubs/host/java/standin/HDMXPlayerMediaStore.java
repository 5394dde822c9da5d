// Stands in for the phone's media store (authority "media"): answers the video table's query from
// the video files found under the emulated external storage and each removable volume of
// HDMXPlayerSdCard, read afresh on every query; hidden files and folders (".name") are not listed,
// as on a phone. Durations come from HDMXPlayerMediaDecoder.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The media store's video table.
 */
public class HDMXPlayerMediaStore extends ContentProvider {
    /** File extensions the store takes for videos. */
    static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "m4v", "mkv", "3gp", "avi", "webm",
            "mov", "flv", "wmv", "ts", "mpg", "mpeg");
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};

    /** Registers the store for the current test, in place of Robolectric's own. */
    public static void install() {
        Robolectric.buildContentProvider(HDMXPlayerMediaStore.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers "content://media/<volume>/video/media"; selection and order are not supported. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Selection, selection arguments and sort order are ignored, unlike the phone's media
        // store, which filters and sorts by them.
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !segments.get(1).equals("video") || !segments.get(2).equals("media")) {
            return null;
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> videos = new ArrayList<>();
        findVideos(Environment.getExternalStorageDirectory(), videos);
        for (File root : HDMXPlayerSdCard.roots()) {
            findVideos(root, videos);
        }
        for (int i = 0; i < videos.size(); i++) {
            File video = videos.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], video, i + 1);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File video, long id) {
        switch (column) {
            case MediaStore.Video.Media._ID:
                // The id is the file's position in this listing, so it changes as files come and
                // go, unlike the phone's store, which keeps a file's id.
                return id;
            case MediaStore.Video.Media.DATA:
                return video.getAbsolutePath();
            case MediaStore.Video.Media.TITLE:
                String name = video.getName();
                return name.substring(0, name.lastIndexOf('.'));
            case MediaStore.Video.Media.DISPLAY_NAME:
                return video.getName();
            case MediaStore.Video.Media.BUCKET_DISPLAY_NAME:
                return video.getParentFile().getName();
            case MediaStore.Video.Media.DURATION:
                return HDMXPlayerMediaDecoder.durationMs(video);
            case MediaStore.Video.Media.SIZE:
                return video.length();
            default:
                throw new IllegalArgumentException("no such column: " + column);
        }
    }

    /** Adds the visible video files under folder, depth first in name order. */
    private static void findVideos(File folder, List<File> videos) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findVideos(file, videos);
            } else if (isVideo(file)) {
                videos.add(file);
            }
        }
    }

    static boolean isVideo(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media store stand-in only answers queries");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in only answers queries");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in only answers queries");
    }
}
