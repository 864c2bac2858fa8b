package net.mivorio.dev726015.app817274;

import android.app.Activity;
import android.widget.LinearLayout;

/** Stand-in for the ad service, which is not rebuilt here: the ad layout stays empty. */
final class AdBanner {

	static void load(Activity activity, LinearLayout layout) {
	}
}
