package lanbetra.yogamoment.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	@After
	public void tearDown() {
		if (activity != null) {
			if (activity.timer != null) activity.timer.cancel();
			if (activity.updateMusicProssTimer != null) activity.updateMusicProssTimer.cancel();
		}
	}

	MainActivity launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launchOpensWithStoredSettingsAndPlays() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("YogaMoment", 0).edit()
				.putInt("playMode", 2).putInt("volumSizes", 30).putInt("currentMusicIndex", 3)
				.putBoolean("isSetTime", false).putLong("appRunningTime", 600000).commit();
		launch();
		assertEquals("Repeat list", ((TextView) activity.findViewById(R.id.modetext)).getText().toString());
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.musicProgress)).getProgress());
		assertEquals(R.drawable.images3, shadowOf(((ImageView) activity.findViewById(R.id.prevbackground)).getDrawable()).getCreatedFromResId());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(YogaFreatrueActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(((CheckBox) activity.findViewById(R.id.playbutton)).isChecked());
		assertTrue(activity.playControl.mediaPlayer.isPlaying());
		assertEquals("Gentle Rain", ((TextView) activity.findViewById(R.id.musicnametext)).getText().toString());
		assertTrue(((LinearLayout) activity.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		String time = ((TextView) activity.findViewById(R.id.timetext)).getText().toString();
		assertTrue(time, time.startsWith("00:09:5"));
	}
}
