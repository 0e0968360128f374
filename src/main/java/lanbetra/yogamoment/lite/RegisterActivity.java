/*
 * Handles registration of the app. onCreate shows the device id and wires the register button to
 * connection and the buy button to a store page. connection sends a 15-character code to a remote
 * server and reads the rc response header. Any other code length is checked locally by codeverify,
 * which derives an expected number from the device id with help from toHexString. Success in
 * either path sets isRegister in ob_SharedPreferences, and once the dialog is dismissed this
 * activity is replaced with Info.
 */
package lanbetra.yogamoment.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RegisterActivity extends Activity {
	private TextView number;
	/**
	 * Device id, captured once in onCreate; it is both displayed and used as the seed for local
	 * checks.
	 */
	private String imei;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		number = (TextView) findViewById(R.id.registerInput);
		TextView textView = (TextView) findViewById(R.id.imei);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		textView.setText(imei);
		Button button = (Button) findViewById(R.id.register);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connection();
			}
		});
		Button buybtn = (Button) findViewById(R.id.buy);
		buybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.uri))));
			}
		});
	}

	/**
	 * Any exception inside the try goes to the catch and shows the failure strings instead. This
	 * includes a missing rc header (null has no equals), a network error or a device id too short
	 * for codeverify's substrings.
	 */
	public void connection() {
		String str, title;
		try {
			// 15-character codes are checked online, others locally against the device id
			if (number.getText().toString().length() == 15) {
				URL url = new URL("http://activation.example/register/moment/register.php?regcode="
						+ URLEncoder.encode(number.getText().toString().toUpperCase(), "UTF-8"));
				HttpURLConnection http = (HttpURLConnection) url
						.openConnection();
				// A status other than 200 shows the failure strings (z_f). A rejected code (z_i)
				// needs a 200 with rc other than S.
				if (http.getResponseCode() == 200) {
					if (http.getHeaderField("rc").equals("S")) {
						str = getString(R.string.z_s_m);
						title = getString(R.string.z_s_t);
						SharedPreferences sharedprferences = getSharedPreferences(
								"ob_SharedPreferences",
								Context.MODE_PRIVATE);
						sharedprferences.edit()
								.putBoolean("isRegister", true).commit();
					} else {
						str = getString(R.string.z_i_m);
						title = getString(R.string.z_i_t);
					}

				} else {
					str = getString(R.string.z_f_m);
					title = getString(R.string.z_f_t);
				}
				http.disconnect();
			} else {
				if (codeverify(imei, number.getText().toString())) {
					str = getString(R.string.z_s_m);
					title = getString(R.string.z_s_t);
					SharedPreferences sharedprferences = getSharedPreferences(
							"ob_SharedPreferences", Context.MODE_PRIVATE);
					sharedprferences.edit().putBoolean("isRegister", true)
							.commit();
				} else {
					str = getString(R.string.z_i_m);
					title = getString(R.string.z_i_t);
				}
			}

			// The message is kept in a final local so the dialog listener can tell success from
			// failure by comparing it with the success string.
			final String dialogMessage = str;
			new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(str)
					.setNegativeButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Only on success does dismissing the dialog close this screen
									// and open Info; otherwise the user stays and can retry.
									if (dialogMessage.equals(getString(R.string.z_s_m))) {
										finish();
										startActivity(new Intent(
												RegisterActivity.this,
												Info.class));
									}
								}
							}).show();
		} catch (Exception e) {
			Log.d("d", String.valueOf(e.getMessage()));
			str = getString(R.string.z_f_m);
			title = getString(R.string.z_f_t);
			new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(str)
					.setNegativeButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		}

	}

	/**
	 * Returns true only when code parses as an int equal to the key derived from uid. A
	 * non-numeric code yields false, while a uid shorter than six characters throws to the caller.
	 */
	public boolean codeverify(String uid, String code) {
		// A hex letter anywhere in uid switches to hexadecimal parsing. That value's decimal form
		// is cut to its first eight digits, which throws if it has fewer than eight.
		long int_imei;
		// Seed is the last four characters of the device id followed by characters 2 to 5
		if (uid.contains("A") || uid.contains("a") || uid.contains("B")
				|| uid.contains("b") || uid.contains("C") || uid.contains("c")
				|| uid.contains("D") || uid.contains("d") || uid.contains("E")
				|| uid.contains("e") || uid.contains("F") || uid.contains("f"))
			int_imei = Long
					.valueOf(Long.toString(toHexString(uid.substring(
							uid.length() - 4, uid.length())
							+ uid.substring(2, 6))).substring(0, 8));
		else
			int_imei = Integer.valueOf(uid.substring(uid.length() - 4,
					uid.length())
					+ uid.substring(2, 6));
		// Example with seed 12345678: the modulo gives 2345678, adding 316 gives 2345994,
		// multiplying by 79 gives 185333526, and integer division by 32 gives 5791672.
		long key = ((int_imei % 10000000 + 316) * 79 / 32) % 100000000;
		boolean verify = false;
		try {
			// Non-digits or values beyond int range throw here; the exception is swallowed so
			// verify stays false.
			int int_code = Integer.valueOf(code);
			verify = key == int_code;
		} catch (Exception e) {
		}
		return verify;
	}

	// Parses a hexadecimal string into its numeric value
	public long toHexString(String s) {
		long num = 0;
		// Each character adds its digit times 16 to the power of its distance from the right end,
		// e.g. 1A gives 1*16 + 10 = 26. Any other non-digit makes Integer.valueOf throw
		// NumberFormatException, and the Math.pow double result is narrowed to long by the
		// compound assignment.
		for (int i = 0; i < s.length(); i++) {
			String cals = s.substring(i, i + 1).toUpperCase();
			if (cals.equals("A"))
				num += 10 * Math.pow(16, (s.length() - i - 1));
			else if (cals.equals("B"))
				num += 11 * Math.pow(16, (s.length() - i - 1));
			else if (cals.equals("C"))
				num += 12 * Math.pow(16, (s.length() - i - 1));
			else if (cals.equals("D"))
				num += 13 * Math.pow(16, (s.length() - i - 1));
			else if (cals.equals("E"))
				num += 14 * Math.pow(16, (s.length() - i - 1));
			else if (cals.equals("F"))
				num += 15 * Math.pow(16, (s.length() - i - 1));
			else
				num += Integer.valueOf(cals) * Math.pow(16, (s.length() - i - 1));
		}
		return num;
	}
}
