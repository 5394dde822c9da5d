package ixvavo.bluevideoplayer.hdvideoplayer.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for a 4-digit PIN. The listener hears the PIN once 4 characters are typed; setError(true)
 * shows the text in red until the next change of the text.
 */
public class HDMXPlayerLockEditText extends AppCompatEditText {
    private static final int PIN_LENGTH = 4;

    private OnPinEnteredListener mOnPinEnteredListener;
    private boolean mIsError;
    private ColorStateList mNormalTextColors;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    public HDMXPlayerLockEditText(Context context) {
        super(context);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Captured before any error so setError(false) can restore the original colors.
        mNormalTextColors = getTextColors();
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }

    /**
     * Shows (true) or clears (false) the wrong-PIN state.
     */
    public void setError(boolean error) {
        mIsError = error;
        if (error) {
            setTextColor(Color.RED);
        } else {
            setTextColor(mNormalTextColors);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the super constructor too, before the fields are set up.
        if (mIsError && lengthAfter > 0) {
            setError(false);
        }
        // lengthAfter > 0 means deleting from 5 down to 4 characters does not fire; typing the
        // fourth digit fires once.
        if (text.length() == PIN_LENGTH && lengthAfter > 0 && mOnPinEnteredListener != null) {
            mOnPinEnteredListener.onPinEntered(text);
        }
    }
}
