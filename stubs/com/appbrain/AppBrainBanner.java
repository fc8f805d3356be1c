// Stand-in for the AppBrain SDK's banner view (ad services are not rebuilt here): it reads "AppBrain banner".
package com.appbrain;

import android.content.Context;
import android.widget.TextView;

public class AppBrainBanner extends TextView {
	public AppBrainBanner(Context context) {
		super(context);
		setText("AppBrain banner");
	}
}
