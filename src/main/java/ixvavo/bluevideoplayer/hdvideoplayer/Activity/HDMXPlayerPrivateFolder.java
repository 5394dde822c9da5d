/*
 * Runs the PIN screen for the private folder. It has three states, chosen from two values kept by
 * the session manager: no PIN yet, a new PIN waiting for confirmation, and a stored PIN. onCreate
 * builds the views and the session manager before checkFirstTime reads those values to pick the
 * state and the prompt. listenerForLock then acts on each entered PIN. Setting a PIN takes two
 * passes: the first entry is saved as the confirm value and the activity restarts itself, so the
 * new instance opens in the confirm state. A confirmed or correct PIN leads to openPrivateList,
 * and a wrong one to setError.
 */
package ixvavo.bluevideoplayer.hdvideoplayer.Activity;

import ixvavo.bluevideoplayer.hdvideoplayer.R;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import ixvavo.bluevideoplayer.hdvideoplayer.customview.HDMXPlayerLockEditText;
import ixvavo.bluevideoplayer.hdvideoplayer.util.HDMXPlayerUtilHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HDMXPlayerPrivateFolder extends AppCompatActivity {
    /**
     * Holds the stored PIN, copied in checkFirstTime only when a PIN exists and no confirmation is
     * pending. Throughout this class the literal string "null" marks an unset value.
     */
    public String mPin = "null";
    private AdView adView;

    private ImageView mImgBack;
    public HDMXPlayerLockEditText mEt_lock;

    public HDMXPlayerSessionManager mSessionManager;

    private TextView mTvSimpleText;

    /**
     * Set only by checkFirstTime, which sets at most one of the two. Each is cleared once its step
     * succeeds.
     */
    public boolean isFirsTime;
    public boolean isSecondTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_private_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The views and the session manager must exist before checkFirstTime writes the prompt and
        // reads the stored values.
        bindView();
        bindObject();
        getData();
        checkFirstTime();
        clickOnView();
        listenerForLock();
        adView = findViewById(R.id.adView);
        String deviceId = "YOUR_TEST_DEVICE_ID";
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
        adView.loadAd(adRequest);
    }

    private void bindObject() {
        mSessionManager = new HDMXPlayerSessionManager(this);
    }

    private void checkFirstTime() {
        // Both values unset means no PIN was ever chosen. Any confirm value present means the
        // first entry of a new PIN was already taken, whatever the stored PIN holds.
        if (mSessionManager.getPinForPrivate().equalsIgnoreCase("null") && mSessionManager.getPinForPrivateConform().equalsIgnoreCase("null")) {
            isFirsTime = true;
            mTvSimpleText.setText(R.string.set_your_pin);
        } else if (mSessionManager.getPinForPrivateConform().equalsIgnoreCase("null")) {
            mPin = mSessionManager.getPinForPrivate();
            mTvSimpleText.setText(R.string.please_enter_pin);
        } else {
            isSecondTime = true;
            mTvSimpleText.setText(R.string.conform_pin);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void listenerForLock() {
        mEt_lock.setOnPinEnteredListener(new HDMXPlayerLockEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // The first entry is kept as the confirm value. The activity then restarts, so
                // checkFirstTime sees that value and switches to the confirm prompt.
                if (isFirsTime) {
                    isFirsTime = false;
                    mSessionManager.setPinForPrivateConform(str.toString());
                    openPrivateFolder();
                } else if (isSecondTime) {
                    // The confirm match ignores case, while the unlock check below compares
                    // against mPin with exact equals.
                    if (mSessionManager.getPinForPrivateConform().equalsIgnoreCase(str.toString())) {
                        isSecondTime = false;
                        // The confirm value is cleared before the PIN is stored, so later launches
                        // land in the plain unlock state instead of the confirm state.
                        mSessionManager.setPinForPrivateConform("null");
                        mSessionManager.setPinForPrivate(str.toString());
                        HDMXPlayerUtilHelper.showToast(HDMXPlayerPrivateFolder.this, getString(R.string.pin_is_set));
                        openPrivateList();
                    } else {
                        setError();
                    }
                } else if (!mSessionManager.getPinForPrivate().equalsIgnoreCase("null")) {
                    if (str.toString().equals(mPin)) {
                        openPrivateList();
                    } else {
                        setError();
                    }
                }
            }
        });
    }

    public void openPrivateList() {
        // When HDMXPlayerMainActivity.fromMain is true, the list is not started and this screen
        // only finishes.
        if (HDMXPlayerMainActivity.fromMain) {
            finish();
            return;
        }
        Intent intent = new Intent(this, HDMXPlayerPrivateList.class);
        intent.putExtra("FROM", "private");
        startActivity(intent);
        finish();
    }

    /**
     * Starts a fresh instance of this activity and finishes the current one, so onCreate runs
     * checkFirstTime again against the newly saved values.
     */
    public void openPrivateFolder() {
        Intent intent = new Intent(this, HDMXPlayerPrivateFolder.class);
        startActivity(intent);
        finish();
    }

    private void getData() {

    }

    public void setError() {
        mEt_lock.setError(true);
        HDMXPlayerUtilHelper.showSnackBar(this, mEt_lock, "WRONG PIN TRY AGAIN");
        // The field is cleared 500 ms later, so the error state and the snackbar show before the
        // next try.
        mEt_lock.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEt_lock.setText(null);
            }
        }, 500);
    }

    private void clickOnView() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving drops a half-set PIN, so the next visit with no stored PIN starts again
                // at the set-your-PIN prompt.
                mSessionManager.setPinForPrivateConform("null");
                onBackPressed();
            }
        });
    }

    private void bindView() {
        mEt_lock = findViewById(R.id.et_private_pin);
        mImgBack = findViewById(R.id.img_back_privateFolder);
        mTvSimpleText = findViewById(R.id.tv_private);
    }

}
