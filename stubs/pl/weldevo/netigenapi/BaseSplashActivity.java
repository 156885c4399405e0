/*
 * Stand-in for the maker's helper library (not served by any registry): the splash base class.
 * Ads, consent and the no-ads purchase are not rebuilt; it only shows the splash layout and hands
 * on to the activity the subclass names once loading is over.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		onInit();
	}

	/** Starts the activity that follows the splash and closes the splash. */
	protected void onFinishLoading() {
		startActivity(getIntentToLaunch());
		finish();
	}

	public abstract Intent getIntentToLaunch();

	protected abstract void onInit();

	public abstract boolean isMultiFullScreenApp();

	public abstract boolean setUpLoaderClass();

	public abstract String getAdmobAppID();

	public abstract void clickPay();

	public abstract boolean isNoAdsPaymentAvailable();

	public abstract String getBannerId();

	public abstract String getFullScreenId();
}
