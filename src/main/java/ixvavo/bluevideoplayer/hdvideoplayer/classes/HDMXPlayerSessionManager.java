package ixvavo.bluevideoplayer.hdvideoplayer.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;

/**
 * The app's stored settings, kept in one private SharedPreferences file. The PIN values read
 * "null" when unset, which the screens compare against.
 */
public class HDMXPlayerSessionManager {
    private static final String PREF_NAME = "HDMXPlayerSession";

    private static final String KEY_PIN = "pin_for_private";
    private static final String KEY_PIN_CONFORM = "pin_for_private_conform";
    private static final String KEY_PRIVATE_LIST = "private_data_list";
    private static final String KEY_TREE_URI = "tree_uri";
    private static final String KEY_GRID_VIEW = "is_grid_view";
    private static final String KEY_RESUME_NAME = "video_name_for_resume";
    private static final String KEY_RESUME_CURRENT = "video_duration_current_for_resume";
    private static final String KEY_RESUME_TOTAL = "video_duration_total_for_resume";
    private static final String KEY_RESUME_CHOICE = "resume_choice";
    private static final String KEY_DATA_FOR_SEND = "data_for_send";

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public HDMXPlayerSessionManager(Context context) {
        // MODE_PRIVATE: the file is readable only by this app.
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getPinForPrivate() {
        // The default is the string "null", not a null reference; screens compare against that
        // string.
        return mPreferences.getString(KEY_PIN, "null");
    }

    public void setPinForPrivate(String pin) {
        // apply() updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        mPreferences.edit().putString(KEY_PIN, pin).apply();
    }

    /**
     * @return the first PIN entry waiting for confirmation, "null" when none is waiting
     */
    public String getPinForPrivateConform() {
        return mPreferences.getString(KEY_PIN_CONFORM, "null");
    }

    public void setPinForPrivateConform(String pin) {
        mPreferences.edit().putString(KEY_PIN_CONFORM, pin).apply();
    }

    /**
     * @return a new list of the hidden videos, empty when none are stored
     */
    public ArrayList<HDMXPlayerDbModel> getPrivateDataList() {
        String json = mPreferences.getString(KEY_PRIVATE_LIST, null);
        if (json == null) {
            return new ArrayList<>();
        }
        Type type = new TypeToken<ArrayList<HDMXPlayerDbModel>>() {
        }.getType();
        // Gson maps JSON onto HDMXPlayerDbModel fields by name, so renaming a field drops it from
        // lists already stored.
        ArrayList<HDMXPlayerDbModel> list = mGson.fromJson(json, type);
        // fromJson gives null for empty JSON text; callers always get a list.
        return list != null ? list : new ArrayList<HDMXPlayerDbModel>();
    }

    public void setPrivateDataList(ArrayList<HDMXPlayerDbModel> list) {
        // Stores the whole list each time; callers pass the full list, not only a change.
        mPreferences.edit().putString(KEY_PRIVATE_LIST, mGson.toJson(list)).apply();
    }

    /**
     * @return the SD card tree URI the user granted, "" when none
     */
    public String getTreeUri() {
        return mPreferences.getString(KEY_TREE_URI, "");
    }

    public void setTreeUri(String uri) {
        mPreferences.edit().putString(KEY_TREE_URI, uri).apply();
    }

    /**
     * @return 0 for the list layout, 1 for the grid
     */
    public int getIsGridView() {
        // 0 until the settings switch is turned on.
        return mPreferences.getInt(KEY_GRID_VIEW, 0);
    }

    public void setIsGridView(int isGridView) {
        mPreferences.edit().putInt(KEY_GRID_VIEW, isGridView).apply();
    }

    /**
     * @return the path of the video to resume, "" when none
     */
    public String getVideoNameForResume() {
        return mPreferences.getString(KEY_RESUME_NAME, "");
    }

    public void setVideoNameForResume(String path) {
        mPreferences.edit().putString(KEY_RESUME_NAME, path).apply();
    }

    public String getVideoDurationCurrentForResume() {
        return mPreferences.getString(KEY_RESUME_CURRENT, "");
    }

    public void setVideoDurationCurrentForResume(String current) {
        // The player stores these as "mm:ss" text.
        mPreferences.edit().putString(KEY_RESUME_CURRENT, current).apply();
    }

    public String getVideoDurationTotalForResume() {
        return mPreferences.getString(KEY_RESUME_TOTAL, "");
    }

    public void setVideoDurationTotalForResume(String total) {
        mPreferences.edit().putString(KEY_RESUME_TOTAL, total).apply();
    }

    /**
     * @return the player's remembered choice: "" to ask each time, "resume" or "start_over"
     */
    public String getResumeChoice() {
        return mPreferences.getString(KEY_RESUME_CHOICE, "");
    }

    public void setResumeChoice(String choice) {
        mPreferences.edit().putString(KEY_RESUME_CHOICE, choice).apply();
    }

    public void setDataForSend(String data) {
        mPreferences.edit().putString(KEY_DATA_FOR_SEND, data).apply();
    }
}
