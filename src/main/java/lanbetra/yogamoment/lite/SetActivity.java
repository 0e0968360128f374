/*
 * Settings screen loaded from R.xml.set. The user's choices live in static fields that the
 * preferences framework does not save, so they last only as long as the process and start at zero
 * and false. The animation checkbox mirrors isAnimationPlay and enables or disables the slide-time
 * entry, whose dialog records animationModeIndex. The screen-timeout entry records timeIndex and
 * at once writes the matching times value as the system screen-off timeout.
 */
package lanbetra.yogamoment.lite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.Log;

public class SetActivity extends PreferenceActivity {
	public static int timeIndex;
	public static int animationModeIndex;
	public static boolean isAnimationPlay;
	/**
	 * Timeouts in milliseconds (6000 is six seconds), indexed by timeIndex; their order must match
	 * R.array.times, and the last entry writes -1.
	 */
	int [] times ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.set);
		times=new int []{6000, 15000, 30000,50000, 60000,120000, 600000, 1800000,3000000,-1};
		Preference setAnimationPreference = findPreference("setSlideTime");
		Log.d("d", "animationModeIndex=" + animationModeIndex);
		setAnimationPreference
		.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new AlertDialog.Builder(SetActivity.this)
						.setTitle(getString(R.string.animationDialogTitle))
						.setSingleChoiceItems(	getResources().getStringArray(R.array.animationtime),
										animationModeIndex,
										new DialogInterface.OnClickListener() {
			
											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												animationModeIndex = which;
											}
			
										})
						.setNegativeButton(getString(R.string.ok),
								null).show();
				// Returning false leaves the click to the preference's default handling. The
				// choice is applied as soon as an item is tapped, and OK only closes the dialog.
				return false;
			}
	
		});
		final CheckBoxPreference animationCheckBox = (CheckBoxPreference) findPreference("animationEnbled");
		animationCheckBox.setChecked(isAnimationPlay);
		animationCheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						isAnimationPlay = (Boolean) newValue;
						if (isAnimationPlay) {
							animationCheckBox
									.setTitle(R.string.titleAnimationPlaytrue);
							animationCheckBox
									.setSummary(R.string.setAnimationPlaytrue);
							setAnimationPreference.setEnabled(true);
						} else {
							animationCheckBox
									.setTitle(R.string.titleAnimationPlayfalse);
							animationCheckBox
									.setSummary(R.string.setAnimationPlayfalse);
							setAnimationPreference.setEnabled(false);
						}
						animationCheckBox.setChecked(isAnimationPlay);
						// Returning false stops the framework from storing the new value, so the
						// checkbox state is set by hand above from the static field.
						return false;
					}
				});
		// Applies on creation the same title, summary and enabled state that the change listener
		// applies on each toggle, so the screen matches isAnimationPlay when it opens.
		if (isAnimationPlay) {
			animationCheckBox.setTitle(R.string.titleAnimationPlaytrue);
			animationCheckBox.setSummary(R.string.setAnimationPlaytrue);
			setAnimationPreference.setEnabled(true);
		} else {
			animationCheckBox.setTitle(R.string.titleAnimationPlayfalse);
			animationCheckBox.setSummary(R.string.setAnimationPlayfalse);
			setAnimationPreference.setEnabled(false);
		}

		Log.d("d", "timeIndex=" + timeIndex);
		final Preference setScreenTimeOutpreference = findPreference("setScreenTimeout");
		setScreenTimeOutpreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(SetActivity.this)
								.setTitle(getString(R.string.timedialogTitle))
								.setSingleChoiceItems(
										getResources().getStringArray(
												R.array.times),
										timeIndex,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												
												timeIndex = which;
												
												// Writing SCREEN_OFF_TIMEOUT needs the
												// write-settings permission, and a which past the
												// ten times entries would throw
												// ArrayIndexOutOfBoundsException.
												Settings.System.putInt(
														getContentResolver(),
														Settings.System.SCREEN_OFF_TIMEOUT,
														times[timeIndex]);

											}

										})
								.setNegativeButton(getString(R.string.ok), null)
								.show();

						return false;
					}
				});

	}
}
