package ixvavo.bluevideoplayer.hdvideoplayer.classes;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Shows the player of a screen (the full player or the floating window) on its SurfaceView's
 * surface while that surface exists.
 */
public abstract class HDMXPlayerSurfaceCallback implements SurfaceHolder.Callback {

    /**
     * The SurfaceView's holder while its surface exists; null before creation and after
     * destruction.
     */
    private SurfaceHolder mReadyHolder;

    /** The player the screen holds now, or null. */
    protected abstract MediaPlayer player();

    /** Shows a newly prepared player at once if the surface exists; otherwise on its creation. */
    public void show(MediaPlayer player) {
        if (mReadyHolder != null) {
            player.setDisplay(mReadyHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mReadyHolder = holder;
        // player() is asked each time, so a player replaced since the last call is the one
        // attached.
        if (player() != null) {
            player().setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mReadyHolder = null;
        if (player() != null) {
            // Detaches the player before the surface is gone, so it does not keep drawing to a
            // released surface.
            player().setDisplay(null);
        }
    }
}
