/*
 * Shows a small non-focusable overlay window at the top-left and plays one video in it with its
 * own MediaPlayer. The first start command adds the window; every command, including later ones,
 * replaces the player with a new one for the Intent's path and seeks to its position. The surface
 * callback reads the current player, so it attaches whichever player exists when the surface
 * appears. The close button stops the service, and onDestroy removes the window and releases the
 * player.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.classes;

import ixvavo.bluevideoplayer.hdvideoplayer.R;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Plays a video in a small window over other apps, started by the player's popup control with
 * the video's path and position. Stopping the service removes the window and releases the player.
 */
public class HDMXPlayerFloatingService extends Service {

    /**
     * Extras the player fills: the file path and a start position in milliseconds.
     */
    public static final String EXTRA_VIDEO_PATH = "floating_video_path";
    public static final String EXTRA_VIDEO_POSITION = "floating_video_position";

    /**
     * Set together with mFloatingView in addFloatingWindow; onDestroy uses it only when the window
     * exists.
     */
    private WindowManager mWindowManager;
    private View mFloatingView;
    private HDMXPlayerSurfaceCallback mSurfaceCallback;
    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The window is added once; later commands reuse it and only switch the video.
        if (mFloatingView == null) {
            addFloatingWindow();
        }
        // A missing position defaults to 0, which plays from the start.
        play(intent.getStringExtra(EXTRA_VIDEO_PATH), intent.getIntExtra(EXTRA_VIDEO_POSITION, 0));
        // The system does not recreate the service after killing it, so the window does not come
        // back by itself.
        return START_NOT_STICKY;
    }

    private void addFloatingWindow() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.playerfloating_window, null);
        // API 26 and later need the application-overlay type for windows over other apps; older
        // releases use the phone type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath; the window sizes to its
        // layout and sits at the top-left corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        mWindowManager.addView(mFloatingView, params);

        SurfaceView surfaceView = mFloatingView.findViewById(R.id.sv_floating);
        mSurfaceCallback = new HDMXPlayerSurfaceCallback() {
            @Override
            protected MediaPlayer player() {
                return mMediaPlayer;
            }
        };
        surfaceView.getHolder().addCallback(mSurfaceCallback);
        mFloatingView.findViewById(R.id.img_floating_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping leads to onDestroy, which removes the window and releases the player.
                stopSelf();
            }
        });
    }

    /**
     * Plays the path from the given position (ms), replacing what the window played before.
     */
    private void play(String path, int position) {
        // Releases any player from an earlier command first.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            // On failure nothing plays and no message is shown; the window stays open until
            // closed.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
            return;
        }
        // Attaches now if the surface exists, otherwise when it is created.
        mSurfaceCallback.show(mMediaPlayer);
        if (position > 0) {
            mMediaPlayer.seekTo(position);
        }
        mMediaPlayer.start();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mFloatingView != null) {
            // Removes the window before releasing the player, and clears the field so the window
            // is not removed twice.
            mWindowManager.removeView(mFloatingView);
            mFloatingView = null;
        }
        releasePlayer();
        super.onDestroy();
    }
}
