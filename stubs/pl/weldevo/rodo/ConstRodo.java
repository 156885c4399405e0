/*
 * Stand-in for the maker's ad-consent library (not served by any registry). The consent service is
 * not rebuilt: the EEA is told from the default locale's country, and a reset only restarts the
 * consent flow's first screen.
 */
package pl.weldevo.rodo;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConstRodo {

	private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
			"CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
			"PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

	public static boolean isIsInEea() {
		return EEA_COUNTRIES.contains(Locale.getDefault().getCountry());
	}

	/** Starts the given screen (the splash, where consent is asked) and closes the activity. */
	public static void resetRodoSetings(Activity activity, Class<?> splashClass) {
		activity.startActivity(new Intent(activity, splashClass));
		activity.finish();
	}
}
