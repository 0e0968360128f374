/*
 * Robolectric tests of RegisterActivity: the device id shown, the purchase link, and the local and
 * online code checks. setUp fixes the telephony device id before building the activity, and
 * register() types a code, clicks register and returns the title of the latest alert. Online
 * checks are steered through the JVM-wide http.proxyHost and http.proxyPort to a loopback port,
 * and tearDown clears these properties so they don't leak into other tests.
 */
package lanbetra.yogamoment.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.net.ServerSocket;

import licence.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	RegisterActivity activity;

	@Before
	public void setUp() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		activity = Robolectric.setupActivity(RegisterActivity.class);
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	String register(String code) {
		((TextView) activity.findViewById(R.id.registerInput)).setText(code);
		activity.findViewById(R.id.register).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void showsTheDeviceIdAndBuyOpensThePurchaseLink() {
		assertEquals("356938035643809", ((TextView) activity.findViewById(R.id.imei)).getText().toString());
		activity.findViewById(R.id.buy).performClick();
		assertEquals(activity.getString(R.string.uri), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void localCheckRefusesWrongAndEmptyCodes() {
		// An 8-character code and an empty one are refused without going online, and isRegister
		// stays false.
		assertEquals("Invalid code", register("12345678"));
		assertEquals("Invalid code", register(""));
		assertFalse(activity.getSharedPreferences("ob_SharedPreferences", 0).getBoolean("isRegister", false));
	}

	@Test
	public void onlineCheckIsRefusedByTheLicenceServer() throws Exception {
		LicenceServer server = new LicenceServer();
		try {
			proxyTo(server.getPort());
			// A 15-character code passes the local check, so the answer comes from the server
			// reached through the proxy, which refuses it.
			assertEquals("Invalid code", register("ABCDE12345FGHIJ"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableServerGivesTheFailureDialog() throws Exception {
		int closedPort;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the connection is refused and the failure dialog shows.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		proxyTo(closedPort);
		assertEquals("Registration failed", register("ABCDE12345FGHIJ"));
	}
}
