/*
 * Stand-in for the maker's helper library (not served by any registry): the base class of a screen
 * with an ad banner. The ad service is not rebuilt: no banner is shown and pausing it does nothing.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public abstract class BaseBannerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewID());
	}

	/** Ad stand-in: there is no banner to pause. */
	protected void onBannerAdPause() {
	}

	public abstract RelativeLayout getBannerRelativeLayout();

	public abstract int getContentViewID();

	public abstract String getBannerId();

	public abstract String getFullScreenId();

	public abstract String getAdmobAppID();

	public abstract boolean isMultiFullScreenApp();
}
