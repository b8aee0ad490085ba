// Stand-in for the MobileCore ad SDK, which no registry serves: it lets the app run and shows no ad.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL }

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		Log.i("MobileCore", "stand-in: no ads");
	}

	public static void showInterstitial(Activity activity, Object listener) {
	}
}
