package lanbetra.yogamoment.lite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown by RegisterActivity once a code has been accepted.
 */
public class Info extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
