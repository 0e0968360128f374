/*
 * Tests of the promotion activity, where showing means it is not finishing right after setup.
 * Within one test the launches share stored state, so across eleven launches it should appear only
 * on the first, sixth and eleventh, once every five launches. It should also open when
 * targetSdkVersion is 24, close after its button opens a store link, and close at once when the
 * promoted package is installed.
 */
package lanbetra.yogamoment.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YogaFreatrueActivityTest {
	@Test
	public void promotionShowsOnLaunchesOneSixAndEleven() {
		StringBuilder shown = new StringBuilder();
		for (int launch = 1; launch <= 11; launch++) {
			if (!Robolectric.setupActivity(YogaFreatrueActivity.class).isFinishing()) {
				shown.append(launch).append(' ');
			}
		}
		assertEquals("1 6 11 ", shown.toString());
	}

	@Test
	public void promotionOpensWhenTheAppTargetsNougatOrLater() {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		assertFalse(Robolectric.setupActivity(YogaFreatrueActivity.class).isFinishing());
	}

	@Test
	public void buttonOpensTheStoreAndCloses() {
		YogaFreatrueActivity activity = Robolectric.setupActivity(YogaFreatrueActivity.class);
		activity.findViewById(R.id.freeGet).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("details?id="));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesAtOnceWhenThePromotedAppIsInstalled() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.dailyyoga.inc";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		assertTrue(Robolectric.setupActivity(YogaFreatrueActivity.class).isFinishing());
	}
}
