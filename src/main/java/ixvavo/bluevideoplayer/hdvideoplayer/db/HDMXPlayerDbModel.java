package ixvavo.bluevideoplayer.hdvideoplayer.db;

import java.io.Serializable;

/**
 * One video as the screens and the database see it: the saved position (duration) and percentage,
 * plus the path, length (video_duration, milliseconds as a String) and row type used by the lists.
 * Serializable because lists of it travel in Intent extras.
 */
public class HDMXPlayerDbModel implements Serializable {
    /**
     * Database row id; 0 means no row yet, and the player's next save inserts one.
     */
    private int id;
    private String name;
    /**
     * Saved playback position in milliseconds, not the video's length.
     */
    private long duration;
    /**
     * Share of the video played, 0 to 100.
     */
    private int percentage;
    private String video_path;
    private String video_duration;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
