package ixvavo.bluevideoplayer.hdvideoplayer.model;

/**
 * One video row of the media store: its file path, title, folder (bucket) name and duration in
 * milliseconds as a String.
 */
public class HDMXPlayerVideoViewInfo {
    /**
     * Every field stays null until its setter runs.
     */
    private String filePath;
    private String title;
    private String bucketName;
    /**
     * Milliseconds are kept as text, so parse this before doing arithmetic with it.
     */
    private String duration;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
