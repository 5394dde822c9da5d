/*
 * Drives one video at a time from an in-memory list. onCreate fills the list from the Intent or
 * the session, then openVideo prepares a MediaPlayer for the chosen index and either starts it or
 * waits for the resume dialog. Playback state lives in mMediaPlayer, mIsStarted and mStartAt,
 * which openVideo resets; startPlayback is the only place that sets mIsStarted, and
 * saveCurrentVideo does nothing until it has. The position is written before moving to another
 * video, on completion, on pause and before handing off to the floating service, while a
 * once-a-second runnable on the main Handler mirrors it into the seek bar and time label.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Activity;

import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerFloatingService;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSurfaceCallback;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.db.HDMXPlayerDbModel;
import ixvavo.bluevideoplayer.hdvideoplayer.fragment.HDMXPlayerResumeDialog;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerFIleUtilHelper;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen player. Plays the list it was started with through MediaPlayer, offers resume or
 * start over when a position was saved, and saves the position of a video whenever it is left.
 * The database row of a video is the one whose name is its path.
 */
public class HDMXPlayerPlayer extends AppCompatActivity implements HDMXPlayerResumeDialog.ResumeDialogListener, HDMXPlayerResumeDialog.ResumeDialogListenerDismiss {

    /** Values of the session's remembered choice; "" means ask each time. */
    public static final String CHOICE_RESUME = "resume";
    public static final String CHOICE_START_OVER = "start_over";

    /**
     * Videos being played; replaced by the Intent's list, or filled with a single model built from
     * a path, in getData.
     */
    private ArrayList<HDMXPlayerDbModel> mList_video;
    /**
     * Index into mList_video of the video shown; openVideo sets it, and the previous/next buttons
     * and completion move it by one.
     */
    private int mPosition;
    private MediaPlayer mMediaPlayer;
    private HDMXPlayerSurfaceCallback mSurfaceCallback;
    // True once playback of the current video began; a video never started is not saved.
    private boolean mIsStarted;
    /**
     * Ticked state of the resume dialog's checkbox; cleared each time the dialog is shown, so a
     * choice is stored only when ticked in that same dialog.
     */
    private boolean mIsRememberChoice;
    /**
     * Millisecond position startPlayback seeks to before starting; 0 starts from the beginning.
     */
    private long mStartAt;

    private TextView mTv_title, mTv_current, mTv_total;
    private ImageView mImg_playPause, mImg_previous, mImg_next, mImg_popup;
    private SeekBar mSeekBar;

    private HDMXPlayerDbHelper mDbHelper;
    private HDMXPlayerSessionManager mSessionManager;
    private Handler mHandler;

    /**
     * Reposts itself every second until releasePlayer or startPlayback removes it; the mIsStarted
     * check keeps the seek bar still while the resume dialog waits.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mIsStarted) {
                int current = mMediaPlayer.getCurrentPosition();
                // Progress is in milliseconds because openVideo gave setMax the duration.
                mSeekBar.setProgress(current);
                mTv_current.setText(formatTime(current));
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_player);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views and the surface callback must exist before openVideo uses them, and initObject
        // must run before getData adds to the list and reads the session.
        initViews();
        initObject();
        getData();
        clickOnView();
        openVideo(mPosition);
    }

    private void initViews() {
        SurfaceView surfaceView = findViewById(R.id.sv_player);
        mTv_title = findViewById(R.id.tv_player_title);
        mTv_current = findViewById(R.id.tv_player_current);
        mTv_total = findViewById(R.id.tv_player_total);
        mImg_playPause = findViewById(R.id.img_player_playPause);
        mImg_previous = findViewById(R.id.img_player_previous);
        mImg_next = findViewById(R.id.img_player_next);
        mImg_popup = findViewById(R.id.img_player_popup);
        mSeekBar = findViewById(R.id.sb_player);
        // Reads mMediaPlayer through player() on each surface event, so the callback reaches the
        // player openVideo created last, even after it replaced an earlier one.
        mSurfaceCallback = new HDMXPlayerSurfaceCallback() {
            @Override
            protected MediaPlayer player() {
                return mMediaPlayer;
            }
        };
        surfaceView.getHolder().addCallback(mSurfaceCallback);
    }

    private void initObject() {
        mDbHelper = new HDMXPlayerDbHelper(this);
        mSessionManager = new HDMXPlayerSessionManager(this);
        // Created on the main thread, so the progress runnable runs on the thread that owns the
        // views.
        mHandler = new Handler();
        mList_video = new ArrayList<>();
    }

    /**
     * Reads what to play: the folder's list, the private list, one search result, or (no extras,
     * from the main screen's resume card) the session's resume video.
     */
    @SuppressWarnings("unchecked")
    private void getData() {
        // Any FROM value other than the three below, or none, falls back to the session's resume
        // path.
        String from = getIntent().getStringExtra("FROM");
        if ("videoList".equals(from)) {
            mList_video = (ArrayList<HDMXPlayerDbModel>) getIntent().getSerializableExtra("video_list");
            // The index must fall inside the list, or the get in openVideo throws.
            mPosition = getIntent().getIntExtra("video_position", 0);
        } else if ("private_list".equals(from)) {
            mList_video = (ArrayList<HDMXPlayerDbModel>) getIntent().getSerializableExtra("video_list_private");
            mPosition = getIntent().getIntExtra("video_position_private", 0);
        } else if ("main_search".equals(from)) {
            // A single-item list, so previous and next have nowhere to go.
            mList_video.add(modelOfPath(getIntent().getStringExtra("video_url_search")));
        } else {
            mList_video.add(modelOfPath(mSessionManager.getVideoNameForResume()));
        }
    }

    /**
     * Name and path are both the path, matching how rows are keyed in the database.
     */
    private HDMXPlayerDbModel modelOfPath(String path) {
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        model.setName(path);
        model.setVideo_path(path);
        return model;
    }

    private void clickOnView() {
        mImg_playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until playback has started, so the button cannot bypass the resume
                // dialog.
                if (mMediaPlayer == null || !mIsStarted) {
                    return;
                }
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                } else {
                    mMediaPlayer.start();
                }
                updatePlayPause();
            }
        });
        mImg_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving first stores where the video being left stopped, before openVideo
                // releases its player.
                if (mPosition > 0) {
                    saveCurrentVideo();
                    openVideo(mPosition - 1);
                }
            }
        });
        mImg_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the last item; otherwise saves and moves on as previous does.
                if (mPosition < mList_video.size() - 1) {
                    saveCurrentVideo();
                    openVideo(mPosition + 1);
                }
            }
        });
        mImg_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the runnable's own setProgress calls, which would otherwise
                // seek to where playback already is every second.
                if (fromUser && mMediaPlayer != null && mIsStarted) {
                    mMediaPlayer.seekTo(progress);
                    mTv_current.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Prepares the video at the given index of the list. A saved position is applied by the
     * session's remembered choice, or else asked for with the resume dialog, which starts
     * playback when it is dismissed.
     */
    private void openVideo(int position) {
        // Resets per-video state first, so saveCurrentVideo ignores this video until startPlayback
        // runs.
        mPosition = position;
        mIsStarted = false;
        mStartAt = 0;
        // Releasing also removes the progress runnable, so it never reads a released player.
        releasePlayer();
        HDMXPlayerDbModel model = mList_video.get(position);
        String path = model.getVideo_path();
        // Refreshes id and saved position from the database, replacing whatever the list's model
        // carried.
        findRowOf(model);
        String title = HDMXPlayerFIleUtilHelper.stripExtension(new File(path).getName());
        mTv_title.setText(title);
        mMediaPlayer = new MediaPlayer();
        try {
            // prepare() is synchronous, so the duration is known right after; on failure the
            // player is released, a toast is shown and the video stays unplayed.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
            HDMXPlayerUtilHelper.showToast(this, getString(R.string.player_cannot_play));
            return;
        }
        // Attaches the surface now if it exists; otherwise the surface callback attaches it on
        // creation.
        mSurfaceCallback.show(mMediaPlayer);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Saves before openVideo replaces mPosition and the player.
                saveCurrentVideo();
                updatePlayPause();
                // The last video of the list stops there.
                if (mPosition < mList_video.size() - 1) {
                    openVideo(mPosition + 1);
                }
            }
        });
        // Seek bar units are milliseconds: a 125000 ms video gives max 125000 and a total label of
        // 02:05.
        mSeekBar.setMax(mMediaPlayer.getDuration());
        mSeekBar.setProgress(0);
        mTv_current.setText(formatTime(0));
        mTv_total.setText(formatTime(mMediaPlayer.getDuration()));

        // No saved position (0, also for a video without a row) plays from the start without
        // asking; otherwise the remembered choice decides, and with none the dialog's dismiss
        // listener starts playback later.
        if (model.getDuration() <= 0) {
            startPlayback();
        } else if (CHOICE_RESUME.equals(mSessionManager.getResumeChoice())) {
            mStartAt = model.getDuration();
            startPlayback();
        } else if (CHOICE_START_OVER.equals(mSessionManager.getResumeChoice())) {
            startPlayback();
        } else {
            mIsRememberChoice = false;
            HDMXPlayerResumeDialog dialog = new HDMXPlayerResumeDialog();
            Bundle args = new Bundle();
            args.putString("video_title", title);
            dialog.setArguments(args);
            // Returns with the player prepared but not started; onClicked(String) starts it.
            dialog.show(getSupportFragmentManager(), "resume_dialog");
        }
    }

    /**
     * Takes id, saved position and percentage from the database row whose name is the video's
     * path; a video without a row gets id 0, so the next save inserts one.
     */
    private void findRowOf(HDMXPlayerDbModel model) {
        // Zeros first, so a video without a matching row does not keep values from an earlier
        // lookup.
        model.setId(0);
        model.setDuration(0);
        model.setPercentage(0);
        // Linear scan over every row; the first row named by this path wins.
        for (HDMXPlayerDbModel row : mDbHelper.getAllDurationFiles()) {
            if (model.getVideo_path().equals(row.getName())) {
                model.setId(row.getId());
                model.setDuration(row.getDuration());
                model.setPercentage(row.getPercentage());
                return;
            }
        }
    }

    private void startPlayback() {
        // Only a positive mStartAt seeks; otherwise start begins where prepare left the player.
        if (mStartAt > 0) {
            mMediaPlayer.seekTo((int) mStartAt);
        }
        mMediaPlayer.start();
        mIsStarted = true;
        updatePlayPause();
        // Removing before posting keeps a single runnable chain, even when startPlayback runs
        // again.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    private void updatePlayPause() {
        // Shows pause while playing and play otherwise, including after completion or when no
        // player exists.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mImg_playPause.setImageResource(R.drawable.player_pause);
            mImg_playPause.setContentDescription(getString(R.string.player_pause));
        } else {
            mImg_playPause.setImageResource(R.drawable.player_play);
            mImg_playPause.setContentDescription(getString(R.string.player_play));
        }
    }

    /**
     * Writes the current video's position and percentage to its database row (inserting the row
     * the first time) and makes it the session's resume video.
     */
    private void saveCurrentVideo() {
        // No-op before playback starts, so a video shown only behind the resume dialog keeps its
        // stored position.
        if (mMediaPlayer == null || !mIsStarted) {
            return;
        }
        HDMXPlayerDbModel model = mList_video.get(mPosition);
        String path = model.getVideo_path();
        int current = mMediaPlayer.getCurrentPosition();
        int total = mMediaPlayer.getDuration();
        // Example: 30000 of 120000 ms gives 30000*100/120000 = 25; the long multiply avoids int
        // overflow beyond about 21474836 ms, and a zero duration gives 0.
        int percentage = total > 0 ? (int) (current * 100L / total) : 0;
        // Id 0 means findRowOf found no row; the insert's returned value becomes the id, so later
        // saves of this video take the update branch.
        if (model.getId() == 0) {
            model.setId((int) mDbHelper.insertData(path, current, percentage));
        } else {
            HDMXPlayerDbModel row = new HDMXPlayerDbModel();
            row.setId(model.getId());
            row.setName(path);
            row.setDuration(current);
            row.setPercentage(percentage);
            mDbHelper.updateData(row);
        }
        // Keeps the in-memory model equal to the row just written.
        model.setDuration(current);
        model.setPercentage(percentage);
        // getData's fallback branch reads this path back; the two times are stored as formatTime
        // text, not milliseconds.
        mSessionManager.setVideoNameForResume(path);
        mSessionManager.setVideoDurationCurrentForResume(formatTime(current));
        mSessionManager.setVideoDurationTotalForResume(formatTime(total));
    }

    /**
     * Continues the video in the floating window when drawing over other apps is allowed;
     * otherwise opens the system screen that allows it.
     */
    private void openPopup() {
        // The overlay permission check applies only from API 23; earlier releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            return;
        }
        if (mMediaPlayer == null) {
            return;
        }
        // Pausing first fixes the position that is both saved and handed to the service.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        saveCurrentVideo();
        Intent intent = new Intent(this, HDMXPlayerFloatingService.class);
        intent.putExtra(HDMXPlayerFloatingService.EXTRA_VIDEO_PATH, mList_video.get(mPosition).getVideo_path());
        intent.putExtra(HDMXPlayerFloatingService.EXTRA_VIDEO_POSITION, mMediaPlayer.getCurrentPosition());
        // Passes the path and current millisecond position; the service plays from there in its
        // own player, and finish leads to onDestroy releasing this one.
        startService(intent);
        finish();
    }

    private String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not wrapped at 60: 125000 ms gives 02:05, 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Resume dialog: the checkbox reports each toggle; Resume and Start over set where playback
     * starts and, with the checkbox ticked, become the session's default.
     */
    @Override
    public void onClicked(View v) {
        if (v.getId() == R.id.cb_resume_dialog) {
            // The checkbox's state when Resume or Start over is pressed decides whether that
            // choice is remembered.
            mIsRememberChoice = ((CheckBox) v).isChecked();
        } else if (v.getId() == R.id.tv_res_resume_dialog) {
            // Only sets the start point; playback begins when the dialog's dismissal reaches
            // onClicked(String).
            mStartAt = mList_video.get(mPosition).getDuration();
            if (mIsRememberChoice) {
                mSessionManager.setResumeChoice(CHOICE_RESUME);
            }
        } else if (v.getId() == R.id.tv_start_resume_dialog) {
            mStartAt = 0;
            if (mIsRememberChoice) {
                mSessionManager.setResumeChoice(CHOICE_START_OVER);
            }
        }
    }

    /**
     * Resume dialog dismissed (after a choice, or cancelled): playback starts.
     */
    @Override
    public void onClicked(String s) {
        // The !mIsStarted check keeps a second dismissal from restarting, and a failed prepare
        // leaves mMediaPlayer null so nothing starts.
        if (mMediaPlayer != null && !mIsStarted) {
            startPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves before pausing, and the player stays prepared for a return to this screen.
        saveCurrentVideo();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            updatePlayPause();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and stops the runnable before the activity goes away.
        releasePlayer();
        super.onDestroy();
    }
}
