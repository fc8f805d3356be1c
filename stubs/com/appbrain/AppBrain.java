// Stand-in for the AppBrain SDK (ad services are not rebuilt here): init, then an interstitial that logs
// under the tag "AppBrain" that it showed, once init ran.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
	private static boolean iniciado;

	public static void init(Context context) {
		iniciado = true;
	}

	public static Ads getAds() {
		return new Ads();
	}

	public static class Ads {
		public void showInterstitial(Context context) {
			if (iniciado) {
				Log.i("AppBrain", "interstitial shown");
			}
		}
	}
}
