/*
 * Drives SetActivity's preferences through their listeners: choose() fires a preference's click
 * listener, picks one item from the latest alert dialog and drains the looper. isAnimationPlay is
 * static and outlives the activity, so it is set to true before the activity is built so that the
 * checkbox starts checked. Picking item 2 of 3 speeds should store animationModeIndex 2, turning
 * animation off should change the title and summary and disable the speed preference, and item 3
 * of 10 timeouts should write 50000 ms to SCREEN_OFF_TIMEOUT.
 */
package lanbetra.yogamoment.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	AlertDialog choose(Preference preference, int item) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void settingsSetSpeedAnimationAndScreenTimeout() throws Exception {
		SetActivity.isAnimationPlay = true;
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);
		Preference speed = activity.findPreference("setSlideTime");
		assertEquals(3, shadowOf(choose(speed, 2)).getItems().length);
		assertEquals(2, SetActivity.animationModeIndex);

		CheckBoxPreference animation = (CheckBoxPreference) activity.findPreference("animationEnbled");
		assertTrue(animation.isChecked());
		animation.getOnPreferenceChangeListener().onPreferenceChange(animation, false);
		assertFalse(SetActivity.isAnimationPlay);
		assertFalse(animation.isChecked());
		assertEquals("Animation off", animation.getTitle().toString());
		assertEquals("Backgrounds stay as they are", animation.getSummary().toString());
		assertFalse(speed.isEnabled());

		assertEquals(10, shadowOf(choose(activity.findPreference("setScreenTimeout"), 3)).getItems().length);
		assertEquals(50000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}
}
