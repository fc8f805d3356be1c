// Stand-in for the AdMob SDK's ad listener (ad services are not rebuilt here): the one callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}
}
