/*
 * Shows a promotion screen for another app, or closes at once when it is not due. onCreate shows
 * the layout only if a fixed package is missing and isDisplayFeatureActivity allows it. The button
 * then opens that package's store page and closes this screen.
 */
package lanbetra.yogamoment.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class YogaFreatrueActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The && short-circuits, so when the package is installed the launch counter is not
		// advanced.
		if(!(checkFeatureApkInstalled())&& isDisplayFeatureActivity()){
			setContentView(R.layout.yoga_freatrue_layout);
			init();
		} else {
			finish();
		}
	}
	private boolean checkFeatureApkInstalled() {
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept. A
			// missing package throws NameNotFoundException, and the method falls through to false.
			ApplicationInfo info = YogaFreatrueActivity.this.getPackageManager().getApplicationInfo(
					"com.dailyyoga.inc", PackageManager.GET_UNINSTALLED_PACKAGES);
				if (null != info) {
					System.out.println("checkFeatureApkInstalled >> true ");
					return true;
				}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("checkFeatureApkInstalled >> false ");
		return false;
	}
	// Shows the promotion on every fifth launch, starting with the first
	private boolean isDisplayFeatureActivity(){
		SharedPreferences sharedPreferences = getSharedPreferences("TusCountDisplay", Context.MODE_PRIVATE);
		int count = sharedPreferences.getInt("Count", 0);
		boolean isDisplay = false;
		count++;
		// The counter is saved on every call; counts 1, 6 and 11 leave remainder zero and show the
		// screen.
		if((count - 1) % 5 == 0){
			isDisplay = true;
			sharedPreferences.edit().putInt("Count", count).commit();
		} else {
			isDisplay = false;
			sharedPreferences.edit().putInt("Count", count).commit();
		}
		return isDisplay;
	}
	private  void searchFeatureApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://market.android.com/details?id=com.dailyyoga.inc&feature=search_result"));
		startActivity(intent);
	}
	private void init(){
		Button freeGetButton = (Button)findViewById(R.id.freeGet);
		freeGetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchFeatureApp();
				finish();
			}
		});
	}
}
