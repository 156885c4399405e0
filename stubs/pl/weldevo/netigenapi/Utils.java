/*
 * Stand-in for the maker's helper library (not served by any registry): its store link helper.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Utils {

	/** Opens the store page of the given package. */
	public static void openMarketLink(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName)));
	}
}
