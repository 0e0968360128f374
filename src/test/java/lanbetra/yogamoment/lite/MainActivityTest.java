/*
 * Robolectric tests that drive MainActivity through its views, dialogs, menu, shadows and main
 * looper, covering playback, play modes, the track list, the sleep timer, the volume and seek
 * bars, backgrounds, exit and phone calls. A test that needs settings seeds the "YogaMoment" or
 * "MainActivity" preferences first, then calls launch(), which builds the activity, drains the
 * looper and keeps the first activity it started. Checks that depend on the activity's timers
 * sleep for real time in tick() before draining the looper, and tearDown cancels both timers so
 * they don't outlive the test.
 */
package lanbetra.yogamoment.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.google.ads.AdView;

import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept in a field so tearDown can reach the timers of whichever activity the test launched.
	 */
	MainActivity activity;
	/**
	 * The intent that launch() took from the started-activity queue, so later queue reads see only
	 * intents started after launch.
	 */
	Intent promo;

	/**
	 * MediaInfo takes a duration in milliseconds and a preparation delay, so every track lasts
	 * 10000 ms and is prepared without extra looper time.
	 */
	@Before
	public void setUp() {
		// The phone's decoder: every track lasts 10 s.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	@After
	public void tearDown() {
		// Null when a test fails before launch(); either timer may also be null, as the
		// sleep-timer test expects after Stop.
		if (activity != null) {
			if (activity.timer != null) activity.timer.cancel();
			if (activity.updateMusicProgressTimer != null) activity.updateMusicProgressTimer.cancel();
		}
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the activity reads these settings at launch, and the exit test
	 * expects playMode to be written here on quitting.
	 */
	SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("YogaMoment", 0);
	}

	void launch() {
		// setup() runs create, start, resume and visible; the idle() call then runs posted work so
		// that the promotion start is queued before it is read.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// getNextStartedActivity removes the intent from the queue, which is why link() sees only
		// intents started afterwards.
		promo = shadowOf(activity).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tick() throws InterruptedException {
		// 1700 ms is more than one second, so a countdown starting at 600000 ms shows 00:09:58
		// when the looper is drained.
		Thread.sleep(1700);
		idle();
	}

	void endTrack() {
		// 10100 ms of looper time is 100 ms past the 10 s duration set in setUp, so the track's
		// completion always fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	boolean playing() {
		// Needs both the player and the play checkbox, so a mismatch between the UI and the player
		// fails the check.
		return activity.playControl.mediaPlayer.isPlaying() && ((CheckBox) activity.findViewById(R.id.playbutton)).isChecked();
	}

	String link() {
		idle();
		// Drains the looper first because links may be started from posted work; an intent without
		// data would throw here.
		return shadowOf(activity).getNextStartedActivity().getData().toString();
	}

	TelephonyManager phone() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	ViewGroup trackList() {
		return (ViewGroup) activity.findViewById(R.id.musicListLayout);
	}

	@Test
	public void launchOpensWithStoredSettingsAndPlays() throws Exception {
		// playMode 2 should read "Repeat list", volumSizes 30 sets the volume bar, index 3 picks
		// images3 and "Gentle Rain", and isSetTime false with 600000 ms starts a ten-minute
		// countdown.
		stored().edit().putInt("playMode", 2).putInt("volumSizes", 30).putInt("currentMusicIndex", 3)
				.putBoolean("isSetTime", false).putLong("appRunningTime", 600000).commit();
		launch();
		assertEquals("Repeat list", text(R.id.modetext));
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.musicProgress)).getProgress());
		assertEquals(R.drawable.images3, shadowOf(((ImageView) activity.findViewById(R.id.prevbackground)).getDrawable()).getCreatedFromResId());
		assertEquals(YogaFreatrueActivity.class.getName(), promo.getComponent().getClassName());
		assertTrue(playing());
		assertEquals("Gentle Rain", text(R.id.musicnametext));
		assertTrue(((LinearLayout) activity.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
		View timerAd = activity.findViewById(R.id.timerad), myAd = activity.findViewById(R.id.myad);
		assertEquals(View.VISIBLE, timerAd.getVisibility());
		tick();
		assertTrue(text(R.id.timetext), text(R.id.timetext).startsWith("00:09:5"));
		// Together with tick() this is about 40.7 s of real time after launch, by which point the
		// timer ad is expected to give way to the other ad.
		Thread.sleep(39000);
		idle();
		assertEquals(View.GONE, timerAd.getVisibility());
		assertEquals(View.VISIBLE, myAd.getVisibility());
	}

	/**
	 * Plays 3 s, then ticks; the bar counts tenths of a second, so position 3400 gives progress
	 * 34, left "0:03" and right "-0:06" from (9999 - 3400) / 1000. The "0:0" prefix holds only
	 * because tracks last under 10 s.
	 */
	void assertProgressFollowsPlayer() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		tick();
		int position = activity.playControl.mediaPlayer.getCurrentPosition();
		assertEquals(position / 100, ((SeekBar) activity.findViewById(R.id.prosstime)).getProgress());
		assertEquals("0:0" + position / 1000, text(R.id.prosstext_left));
		assertEquals("-0:0" + (9999 - position) / 1000, text(R.id.prosstext_right));
	}

	@Test
	public void playButtonPausesAndResumesWithProgress() throws Exception {
		launch();
		// With nothing stored, the first track shown is index 0.
		assertEquals("Morning Breath", text(R.id.musicnametext));
		assertProgressFollowsPlayer();
		click(R.id.playbutton);
		assertFalse(activity.playControl.mediaPlayer.isPlaying());
		click(R.id.playbutton);
		assertTrue(playing());
	}

	@Test
	public void nextAndPreviousWalkTracksOneToSeven() {
		launch();
		click(R.id.nextframe);
		assertEquals("Still Water", text(R.id.musicnametext));
		assertTrue(playing());
		click(R.id.prvframe);
		// From index 1, two steps back wrap past index 0 to the last free track, index 6, and one
		// step forward wraps back to index 0.
		click(R.id.prvframe);
		assertEquals("Deep Rest", text(R.id.musicnametext));
		click(R.id.nextframe);
		assertEquals("Morning Breath", text(R.id.musicnametext));
	}

	@Test
	public void nextAndPreviousGoThroughFavouritesOnly() {
		activity = null;
		// The "MainActivity" file holds favourites keyed by track title; with two favourites
		// marked, next and previous cycle between just these two in list order.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
				.putBoolean("Mountain Air", true).putBoolean("Forest Path", true).commit();
		launch();
		click(R.id.nextframe);
		assertEquals("Mountain Air", text(R.id.musicnametext));
		click(R.id.nextframe);
		assertEquals("Forest Path", text(R.id.musicnametext));
		click(R.id.nextframe);
		assertEquals("Mountain Air", text(R.id.musicnametext));
		click(R.id.prvframe);
		assertEquals("Forest Path", text(R.id.musicnametext));
	}

	@Test
	public void nextAndPreviousDuringACallMoveTheTitleOnly() {
		// Set before launch, so the activity starts during a call: titles still move but the
		// player is expected to stay stopped.
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		launch();
		click(R.id.nextframe);
		assertEquals("Still Water", text(R.id.musicnametext));
		click(R.id.prvframe);
		assertEquals("Morning Breath", text(R.id.musicnametext));
		assertFalse(activity.playControl.mediaPlayer.isPlaying());
	}

	@Test
	public void trackListPlaysMarksFavouritesAndOffersUpgrade() {
		launch();
		click(R.id.openmusiclist);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.musiclistview).getVisibility());
		// Fifteen rows are listed; row 4 plays at once, while row 9 is expected to raise the "Full
		// version" dialog whose positive button opens a link with the full package name.
		assertEquals(15, trackList().getChildCount());
		trackList().getChildAt(4).performClick();
		assertEquals("Evening Calm", text(R.id.musicnametext));
		assertTrue(playing());
		trackList().getChildAt(9).performClick();
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Full version", shadowOf(upgrade).getTitle().toString());
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(link().contains("lanbetra.yogamoment.full"));
		// Marking row 5 as a favourite should move "Forest Path" to the top after the list is
		// closed and reopened; release() is expected to save the mark.
		trackList().getChildAt(5).findViewById(R.id.preferences).performClick();
		click(R.id.musicnametext);
		click(R.id.openmusiclist);
		assertEquals("Forest Path", ((TextView) trackList().getChildAt(0).findViewById(R.id.titleView)).getText().toString());
		activity.playControl.release();
		assertTrue(activity.getPreferences(0).getBoolean("Forest Path", false));
	}

	@Test
	public void trackListNoticeShowsOnTheFirstThreeOpenings() {
		launch();
		// Four open-and-close pairs, each spaced by 1 s of looper time: only three notices should
		// show, and the list ends closed after the even number of clicks.
		for (int i = 0; i < 4; i++) {
			click(R.id.openmusiclist);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			click(R.id.openmusiclist);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(View.GONE, activity.findViewById(R.id.musiclistview).getVisibility());
	}

	@Test
	public void playModeDialogHighlightsAndShowsTheChoice() {
		launch();
		click(R.id.modebutton_b);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The current mode's option starts with the 0xffffd600 text colour; after choosing random,
		// that colour moves to the random option, the single option drops to 0xffb0bec5, and the
		// random icon switches.
		assertEquals(0xffffd600, ((TextView) dialog.findViewById(R.id.textsingle)).getCurrentTextColor());
		dialog.findViewById(R.id.random).performClick();
		assertEquals(0xffffd600, ((TextView) dialog.findViewById(R.id.textrandom)).getCurrentTextColor());
		assertEquals(0xffb0bec5, ((TextView) dialog.findViewById(R.id.textsingle)).getCurrentTextColor());
		assertEquals(R.drawable.random_true, shadowOf(((ImageView) dialog.findViewById(R.id.random_i)).getDrawable()).getCreatedFromResId());
		assertEquals("Random", text(R.id.modetext));
		assertEquals(PlayControl.PLAYMODE_RANDOM_ORDER, activity.playControl.playModeIndex);
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Mode numbers follow the tests below: 0 single, 1 repeat one, 2 repeat list, 3 in order, 4
	 * random.
	 */
	void launchInMode(int mode, int track) {
		stored().edit().putInt("playMode", mode).putInt("currentMusicIndex", track).commit();
		launch();
	}

	@Test
	public void singleModeStopsAtTheEnd() {
		launchInMode(0, 0);
		endTrack();
		assertFalse(playing());
	}

	@Test
	public void repeatOneLoopsTheTrack() {
		launchInMode(1, 2);
		endTrack();
		assertTrue(playing());
		assertEquals("Mountain Air", text(R.id.musicnametext));
	}

	@Test
	public void repeatListWrapsToTheFirstTrack() {
		launchInMode(2, 6);
		endTrack();
		assertTrue(playing());
		assertEquals("Morning Breath", text(R.id.musicnametext));
	}

	@Test
	public void inOrderGoesOnThenStopsAtTheEnd() {
		// Index 5 moves on to 6, the last free track, and in-order mode then stops instead of
		// wrapping.
		launchInMode(3, 5);
		endTrack();
		assertEquals("Deep Rest", text(R.id.musicnametext));
		assertTrue(playing());
		endTrack();
		assertFalse(playing());
	}

	/**
	 * Swaps in a generator whose no-argument nextInt() returns the given value on every call, so
	 * the pick after the end is fixed; the other Random methods keep their normal behaviour.
	 */
	void endTrackInRandomModePicking(final int nextInt) {
		launchInMode(4, 0);
		activity.playControl.random = new Random() {
			@Override
			public int nextInt() {
				return nextInt;
			}
		};
		endTrack();
		assertTrue(playing());
	}

	@Test
	public void randomReplaysWhenItPicksTheTrackThatEnded() {
		endTrackInRandomModePicking(0);
		assertEquals("Morning Breath", text(R.id.musicnametext));
	}

	@Test
	public void randomPicksAnotherTrack() {
		endTrackInRandomModePicking(6);
		assertEquals("Gentle Rain", text(R.id.musicnametext));
	}

	@Test
	public void sleepTimerStartsCountsDownAndStops() throws Exception {
		launch();
		click(R.id.timebutton_b);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = dialog.findViewById(R.id.timePicker);
		// 1 h 30 min should show as "01:30:00" in the dialog and on the main screen, and the start
		// button should turn to "Stop"; a second click resets the text to "Off" and clears the
		// timer field.
		picker.setCurrentHour(1);
		picker.setCurrentMinute(30);
		Button start = dialog.findViewById(R.id.settimebuttun);
		start.performClick();
		assertEquals("01:30:00", ((TextView) dialog.findViewById(R.id.timetext)).getText().toString());
		assertEquals("01:30:00", text(R.id.timetext));
		assertEquals("Stop", start.getText().toString());
		tick();
		assertTrue(text(R.id.timetext).startsWith("01:29:5"));
		start.performClick();
		assertEquals("Off", text(R.id.timetext));
		assertNull(activity.timer);
	}

	@Test
	public void sleepTimerAtZeroSavesAndCloses() throws Exception {
		// A 1500 ms countdown runs out within the 2.5 s wait, and the activity is then expected to
		// save isSetTime as true and kill its process.
		stored().edit().putBoolean("isSetTime", false).putLong("appRunningTime", 1500).commit();
		launch();
		Thread.sleep(2500);
		idle();
		assertTrue(stored().getBoolean("isSetTime", false));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void volumeBarSetsTheMusicStream() {
		launch();
		((SeekBar) activity.findViewById(R.id.musicProgress)).setProgress(80);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The 0–100 bar scales the stream's maximum with integer division; with a maximum of 15,
		// progress 80 gives 15 * 80 / 100 = 12.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(80, activity.volumeSize);
	}

	@Test
	public void progressDragSeeks() throws Exception {
		launch();
		SeekBar bar = activity.findViewById(R.id.prosstime);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Start and stop tracking around setProgress imitate a drag; one step is 100 ms, so
		// progress 50 should seek to 5000 ms.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(50);
		listener.onStopTrackingTouch(bar);
		idle();
		assertEquals(5000, activity.playControl.mediaPlayer.getCurrentPosition());
		assertProgressFollowsPlayer();
	}

	/**
	 * A down event and an up event 100 ms apart at the same height; a start X greater than the end
	 * X is a leftward drag.
	 */
	void swipe(float fromX, float toX) {
		ViewFlipper flipper = activity.findViewById(R.id.backgroundViewFlipper);
		long now = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	int shownBackground() {
		return shadowOf(((ImageView) ((ViewFlipper) activity.findViewById(R.id.backgroundViewFlipper)).getCurrentView()).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void swipeChangesTheBackgroundEitherWay() {
		launch();
		swipe(400, 100);
		// A leftward drag advances to images1; two rightward drags from there reach images11, so
		// going back wraps around the background list.
		assertEquals(R.drawable.images1, shownBackground());
		swipe(100, 400);
		swipe(100, 400);
		assertEquals(R.drawable.images11, shownBackground());
	}

	@Test
	public void idleHidesThePanelsAndCyclesBackgroundsUntilATouch() throws Exception {
		stored().edit().putInt("SetActivity.animationModeIndex", 0).commit();
		launch();
		int before = shownBackground();
		// Moves the last-touch time 9 s into the past so the next tick treats the screen as idle;
		// 7 s of looper time then lets the panels finish hiding.
		activity.prevSystemTime = System.currentTimeMillis() - 9000;
		tick();
		assertFalse(activity.isDisplayWindows);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(View.GONE, activity.findViewById(R.id.upWindows).getVisibility());
		// Four more ticks give the idle background cycling time to show a different image; a
		// single touch is then expected to bring the panels back.
		for (int i = 0; i < 4; i++) tick();
		assertNotEquals(before, shownBackground());
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(activity.isDisplayWindows);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.downWindows).getVisibility());
	}

	@Test
	public void otherAppsDialogListsFourAppsWithLinks() {
		launch();
		click(R.id.contentbutton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.mylistview);
		assertEquals(4, list.getAdapter().getCount());
		idle();
		// The list width is 260 dp converted with the screen density and rounded.
		assertEquals(Math.round(260 * activity.getResources().getDisplayMetrics().density), list.getWidth());
		View row = list.getChildAt(1);
		assertEquals("Brainwave Tuner", ((TextView) row.findViewById(R.id.itemTile)).getText().toString());
		assertEquals("Tones for focus and rest", ((TextView) row.findViewById(R.id.itemtext)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.itemIcon)).getDrawable());
		// Clicking row 1 should open that app's link, and the more-apps button should open a
		// separate listing link.
		list.performItemClick(row, 1, 1);
		assertEquals("http://apps.example/brainwave", link());
		dialog.findViewById(R.id.moreApp).performClick();
		assertEquals("http://apps.example/products.php", link());
	}

	@Test
	public void optionsMenuShowsAboutAndOpensSettings() {
		launch();
		// Menu.FIRST + 4 is the About item, whose neutral button opens the homepage; Menu.FIRST +
		// 10 opens SetActivity.
		assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST + 4));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle().toString());
		about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals("http://homepage.example", link());
		assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST + 10));
		assertEquals(SetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesTheListThenAsksBeforeQuitting() {
		launch();
		click(R.id.openmusiclist);
		// The first back closes the open track list, the second asks before quitting; "no" keeps
		// the music playing, and "yes" finishes, kills the process and saves playMode.
		activity.finish();
		assertFalse(((CheckBox) activity.findViewById(R.id.openmusiclist)).isChecked());
		activity.finish();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.b_no).performClick();
		assertFalse(activity.isFinishing());
		assertTrue(playing());
		activity.finish();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_yes).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(stored().contains("playMode"));
	}

	@Test
	public void phoneCallPausesMusicAndCountdown() throws Exception {
		stored().edit().putBoolean("isSetTime", false).putLong("appRunningTime", 600000).commit();
		launch();
		// Ringing should pause the player and freeze appRunningTime across a tick; going off-hook
		// and then idle should restart playback.
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertFalse(activity.playControl.mediaPlayer.isPlaying());
		long left = activity.appRunningTime;
		tick();
		assertEquals(left, activity.appRunningTime);
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertTrue(playing());
	}

	@Test
	public void adImagesOpenTheStoreLink() {
		launch();
		click(R.id.timerad);
		assertTrue(link().contains("details?id="));
		click(R.id.myad);
		assertTrue(link().contains("details?id="));
	}
}
