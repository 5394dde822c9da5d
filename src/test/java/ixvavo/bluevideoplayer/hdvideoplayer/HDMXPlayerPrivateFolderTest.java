/*
 * Robolectric tests walk the PIN screen through its three states, each time building a new
 * instance from the intent the previous one started. With no PIN stored the screen asks for one
 * and restarts itself. The restarted screen asks to confirm, and a match opens the private list
 * with FROM "private". Later visits ask for the PIN. The PIN lives in HDMXPlayerSessionManager, so
 * it carries from one screen instance to the next within a test. Input is typed straight into the
 * screen's mEt_lock field, and enter() returns whatever the screen started.
 */
package ixvavo.bluevideoplayer.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerMainActivity;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateFolder;
import ixvavo.bluevideoplayer.hdvideoplayer.Activity.HDMXPlayerPrivateList;
import ixvavo.bluevideoplayer.hdvideoplayer.classes.HDMXPlayerSessionManager;
import standin.HDMXPlayerHost;

/**
 * Setting, confirming and entering the private-folder PIN on HDMXPlayerPrivateFolder.
 */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateFolderTest {

    @Before
    public void setUp() {
        // Opened from the main screen's private-folder icon.
        HDMXPlayerMainActivity.fromMain = false;
    }

    /**
     * A null intent gives a screen with no extras, as a fresh visit gets; passing the restarted
     * intent gives the confirm step.
     */
    private static HDMXPlayerPrivateFolder open(Intent intent) {
        return Robolectric.buildActivity(HDMXPlayerPrivateFolder.class, intent).setup().get();
    }

    /**
     * The heading text tells which of the three steps the screen is in.
     */
    private static String prompt(HDMXPlayerPrivateFolder screen) {
        return ((TextView) screen.findViewById(R.id.tv_private)).getText().toString();
    }

    /** Types the PIN; returns the screen the PIN screen started, or null. */
    private static Intent enter(HDMXPlayerPrivateFolder screen, String pin) {
        // No button is pressed: the screen acts on the text change alone.
        screen.mEt_lock.setText(pin);
        // Runs posted main-looper work so that any started activity is recorded before it is read.
        HDMXPlayerHost.idle();
        // Null when the screen started nothing, as a wrong PIN does.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void pinIsSetConfirmedAndThenOpensThePrivateList() {
        HDMXPlayerPrivateFolder first = open(null);
        assertEquals(first.getString(R.string.set_your_pin), prompt(first));
        // The first entry makes the screen start a new copy of itself and finish, and that copy is
        // the confirm step.
        Intent restart = enter(first, "1234");
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), restart.getComponent().getClassName());
        assertTrue(first.isFinishing());

        HDMXPlayerPrivateFolder confirm = open(restart);
        assertEquals(confirm.getString(R.string.conform_pin), prompt(confirm));
        // A matching confirm stores the PIN, shows the pin-is-set toast and opens the private
        // list.
        Intent list = enter(confirm, "1234");
        assertEquals(confirm.getString(R.string.pin_is_set), ShadowToast.getTextOfLatestToast());
        assertEquals(HDMXPlayerPrivateList.class.getName(), list.getComponent().getClassName());
        assertEquals("private", list.getStringExtra("FROM"));

        // Next visit: the PIN is asked for. A wrong one shows the error and opens nothing.
        HDMXPlayerPrivateFolder unlock = open(null);
        assertEquals(unlock.getString(R.string.please_enter_pin), prompt(unlock));
        // Null means no activity was started for the wrong PIN.
        assertNull(enter(unlock, "4321"));
        assertFalse(unlock.isFinishing());
        // The error state turns the field's text red and shows the error message in the window.
        assertEquals(Color.RED, unlock.mEt_lock.getCurrentTextColor());
        assertTrue(HDMXPlayerHost.shownTexts(unlock.getWindow().getDecorView()).contains("WRONG PIN TRY AGAIN"));
        // Advances the main looper's clock by half a second so the delayed clearing of the wrong
        // entry runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", unlock.mEt_lock.getText().toString());

        // The right PIN clears the error and opens the private list.
        list = enter(unlock, "1234");
        // Entering the right PIN first undoes the red error colour, then opens the list and
        // finishes.
        assertNotEquals(Color.RED, unlock.mEt_lock.getCurrentTextColor());
        assertEquals(HDMXPlayerPrivateList.class.getName(), list.getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void backArrowDropsAHalfSetPin() {
        // Sets 1234 on a first visit, then opens the confirm step from the restart intent without
        // confirming.
        Intent restart = enter(open(null), "1234");
        HDMXPlayerPrivateFolder confirm = open(restart);
        confirm.findViewById(R.id.img_back_privateFolder).performClick();
        assertTrue(confirm.isFinishing());

        HDMXPlayerSessionManager session = new HDMXPlayerSessionManager(confirm);
        // Both values read back as the string "null", not a null reference, once the half-set PIN
        // is dropped.
        assertEquals("null", session.getPinForPrivate());
        assertEquals("null", session.getPinForPrivateConform());
        HDMXPlayerPrivateFolder again = open(null);
        // With nothing kept, the next visit starts again at the set-your-PIN step.
        assertEquals(again.getString(R.string.set_your_pin), prompt(again));
    }
}
