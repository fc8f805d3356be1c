// Stand-in for the AdMob SDK's banner view (ad services are not rebuilt here): after loadAd it reads
// "AdMob banner" and logs under the tag "AdMob" that it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
		setText("AdMob banner");
		Log.i("AdMob", "banner loaded");
	}
}
