/*
 * Runs MainActivity under Robolectric and checks that the verse list, the play and stop buttons,
 * the seek bar, the language toggle, the back-key dialog and the phone-call handling keep the
 * recitation and the top verse in step. Each test calls start() to build and lay out the screen,
 * then moves time forward with idle, which runs the activity's posted updates and advances the
 * simulated player by the same amount. The duration field feeds the media info set before each
 * test, so a test that changes it must do so before start(). The helpers read the top row's text,
 * the play button's drawable and whether a row carries the highlight tint.
 */
package org.alraro.ramrakshastotra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // The recitation's length, which the timing table ends at; Robolectric's player knows no media
    int duration = 461000;
    /**
     * Set by start(); both are null in a test until start() has run.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void media() {
        // The lambda reads duration each time a source is set, so every player reports that length
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1);  // the screen is laid out before the user touches it
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by that many seconds and runs each task due by then.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    void click(Button button, int idleSeconds) {
        button.performClick();
        idle(idleSeconds);
    }

    View topRow() {
        // Child 0 is the first visible row, not adapter position 0, so this follows the list's
        // scrolling.
        return activity.listView.getChildAt(0);
    }

    String topText() {
        return ((TextView) topRow()).getText().toString();
    }

    String text(int id) {
        return activity.getString(id);
    }

    int icon(Button button) {
        // Gives the drawable resource the background was loaded from, so it can be compared with
        // R.drawable ids.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    boolean highlighted(View row) {
        ColorDrawable background = (ColorDrawable) row.getBackground();
        // Masking with 0xFFFFFF compares only the RGB part, so a row counts as highlighted when it
        // has MY_COLOR's hue at a partial alpha; alpha 0 or 255 fails.
        return (background.getColor() & 0xFFFFFF) == (activity.MY_COLOR & 0xFFFFFF) && background.getAlpha() > 0
                && background.getAlpha() < 255;
    }

    /** Makes a call that the player's state does not allow throw, where a device would fail it. */
    static MediaPlayer strict(MediaPlayer player) {
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        return player;
    }

    /** A drag on the seek bar, as the user makes it. */
    void drag(int milliseconds) {
        // Calls the registered listener directly with fromUser true, so the bar's own progress is
        // not set first.
        shadowOf(activity.seek_bar).getOnSeekBarChangeListener().onProgressChanged(activity.seek_bar, milliseconds, true);
    }

    /** Drags to the given position and lets the progress runnable run once. */
    String topTextAt(int milliseconds) {
        drag(milliseconds);
        idle(1);
        return topText();
    }

    @Test
    public void opensWithTheVersesAndControls() {
        start();
        // The adapter holds 49 rows, and row 0 is V1E.
        assertEquals(49, activity.listView.getCount());
        assertEquals(text(R.string.V1E), topText());
        for (int id : new int[] {R.id.btn_play, R.id.btn_stop, R.id.btn_translate, R.id.seekBar1,
                R.id.tv_elapsedTime, R.id.tv_remainingTime, R.id.adView}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(R.drawable.ic_play, icon(activity.btn_play));

        // The finger moves up 250 pixels, which would scroll an ordinary list forward; the checks
        // below require the list to stay at row 0 with the same top.
        int top = topRow().getTop();
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        idle(1);
        assertEquals(0, activity.listView.getFirstVisiblePosition());
        assertEquals(top, topRow().getTop());
    }

    @Test
    public void playFollowsThePositionUntilTheEnd() {
        start();
        // At 25 s the position is past the 20000 ms start of V2, as timingTableEdges shows.
        click(activity.btn_play, 25);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(activity.btn_play));
        int seconds = activity.seek_bar.getProgress() / 1000;
        assertEquals(String.format("00:%02d", seconds), activity.tv_elapsedTime.getText().toString());
        // 461000 ms is 7 min 41 s: the label shows the whole length, not the time left.
        assertEquals("07:41", activity.tv_remainingTime.getText().toString());
        assertEquals(duration, activity.seek_bar.getMax());
        assertEquals(text(R.string.V2E), topText());
        assertTrue(highlighted(topRow()));

        // 25 s plus 440 s is 465 s, past the 461 s end, so completion has run; V40 stays on top
        // and the icon returns to play.
        idle(440);
        assertEquals(text(R.string.V40E), topText());
        assertEquals(R.drawable.ic_play, icon(activity.btn_play));
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void playWhilePlayingPausesAndPlayGoesOn() {
        start();
        click(activity.btn_play, 10);
        click(activity.btn_play, 0);
        int paused = activity.mediaPlayer.getCurrentPosition();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(activity.btn_play));

        idle(5);
        // While paused, five seconds of looper time leave the position unchanged.
        assertEquals(paused, activity.mediaPlayer.getCurrentPosition());
        click(activity.btn_play, 2);
        assertTrue(activity.mediaPlayer.isPlaying());
        // Two seconds of looper time after resuming add exactly 2000 ms, so the position follows
        // the clock.
        assertEquals(paused + 2000, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void dragOnTheSeekBarMovesTheRecitationAndTheVerse() {
        start();
        click(activity.btn_play, 2);
        // 300000 ms falls in V29's slot; the check uses >= because playback goes on during
        // idle(2).
        drag(300000);
        idle(2);  // the tint follows on the tick after the rows are laid out
        assertTrue(activity.mediaPlayer.getCurrentPosition() >= 300000);
        assertEquals(text(R.string.V29E), topText());
        assertTrue(highlighted(topRow()));
    }

    @Test
    public void stopBringsRowZeroBackAndPlayStartsAgain() {
        start();
        click(activity.btn_play, 100);
        MediaPlayer stopped = strict(activity.mediaPlayer);
        click(activity.btn_stop, 1);
        // END means the old player was released; under strict, any call its state forbids during
        // Stop would have thrown.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        assertEquals(R.drawable.ic_play, icon(activity.btn_play));
        // a stopped player cannot start again: Stop leaves a fresh one, prepared
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.mediaPlayer).getState());
        assertEquals(text(R.string.V1E), topText());
        assertTrue(highlighted(topRow()));

        click(activity.btn_play, 3);
        assertTrue(activity.mediaPlayer.isPlaying());
        // The fresh player starts from 0, so three seconds give 3000.
        assertEquals(3000, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void languageSwitchesTheTextAndKeepsTheVerse() {
        start();
        click(activity.btn_play, 90);
        // 90 s falls in V6's slot.
        assertEquals(text(R.string.V6E), topText());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);  // between two ticks, so none sets the row
        activity.btn_translate.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(text(R.string.V6H), topText());
        // The Hindi rows use the activity's tf typeface, and switching back drops it.
        assertSame(activity.tf, ((TextView) topRow()).getTypeface());
        // V6 is adapter position 5 because V1 is 0, so the switch keeps the same verse at the top.
        assertEquals(5, activity.listView.getFirstVisiblePosition());

        activity.btn_translate.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(text(R.string.V6E), topText());
        assertNotSame(activity.tf, ((TextView) topRow()).getTypeface());
    }

    @Test
    public void backAsksAndOkStopsAndLeaves() {
        start();
        click(activity.btn_play, 5);
        // True means the back key was consumed and a dialog shown instead of leaving.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog; playback goes on.
        assertTrue(activity.mediaPlayer.isPlaying());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button stops playback and finishes the activity.
        assertFalse(activity.mediaPlayer.isPlaying());
        assertTrue(activity.isFinishing());
        // If any update were still posted after leaving, three seconds of idling would overwrite
        // this marker.
        activity.tv_elapsedTime.setText("gone");
        idle(3);
        assertEquals("gone", activity.tv_elapsedTime.getText().toString());

        MediaPlayer player = strict(activity.mediaPlayer);
        // Destroy must release the player, and under strict no call may reach it in a state that
        // forbids it.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // a call after the screen is gone must not reach the released player
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Under strict, a listener still acting on the released player would throw here.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void aCallPausesAndTheEndOfTheCallKeepsThePlace() {
        start();
        click(activity.btn_play, 30);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses playback at once, with no idle needed.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        int paused = activity.mediaPlayer.getCurrentPosition();
        assertFalse(activity.mediaPlayer.isPlaying());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(5);
        // The end of the call does not resume playback; the position is kept for the user's next
        // Play.
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(paused, activity.mediaPlayer.getCurrentPosition());

        click(activity.btn_play, 0);
        // Going off hook pauses as well.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void timingTableEdges() {
        // A length above 461000 lets positions past the timing table's end be dragged; it is set
        // before start() so the provider uses it.
        duration = 470000;
        start();
        click(activity.btn_play, 0);
        // Play then pause at time 0, so no playback moves the dragged position.
        click(activity.btn_play, 0);  // paused, the position stays where it is dragged
        // The pairs 19999/20000 and 53999/54000 show that each table entry starts its verse at
        // that exact millisecond.
        assertEquals(text(R.string.V1E), topTextAt(19999));
        assertEquals(text(R.string.V2E), topTextAt(20000));
        assertEquals(text(R.string.V2E), topTextAt(53999));
        assertEquals(text(R.string.V3E), topTextAt(54000));
        assertEquals(text(R.string.V4E), topTextAt(75999));
        assertEquals(text(R.string.V5E), topTextAt(76000));
        // 375000 brings the missingE row to the top.
        assertEquals(text(R.string.missingE), topTextAt(375000));
        assertEquals(text(R.string.V40E), topTextAt(460999));
        // Dragging back to an earlier position moves the list back as well.
        assertEquals(text(R.string.V2E), topTextAt(30000));
        // A position past the table's end, still within the 470000 length, brings V2 to the top.
        assertEquals(text(R.string.V2E), topTextAt(465000));
    }

    @Test
    public void rowBackgrounds() {
        start();
        MainActivity.arrayAdapter adapter = (MainActivity.arrayAdapter) activity.listView.getAdapter();
        // getView with a null convertView builds a new row; a row built without playback still
        // gets the tint at position 0.
        assertTrue(highlighted(adapter.getView(0, null, activity.listView)));
        assertEquals(R.drawable.ic_bhagwaan,
                shadowOf(adapter.getView(41, null, activity.listView).getBackground()).getCreatedFromResId());
        // Color 0 is fully transparent, so an ordinary row shows no tint.
        assertEquals(0, ((ColorDrawable) adapter.getView(5, null, activity.listView).getBackground()).getColor());
    }
}
