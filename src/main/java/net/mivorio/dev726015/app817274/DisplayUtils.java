/*
 * Scales a length in dp by the screen's density and rounds to whole pixels, so 10 dp at density
 * 1.5 gives 15 px.
 */
package net.mivorio.dev726015.app817274;

import android.content.Context;

/** Converts display units. */
public final class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
