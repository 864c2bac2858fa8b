package android.support.v7.c.a;

import android.content.Context;
import android.content.res.ColorStateList;

/** Stand-in for the support library's AppCompatResources. */
public class b {

	/** The colour state list of a colour resource. */
	public static ColorStateList a(Context context, int resId) {
		// Unlike the library, this applies no theme.
		return context.getResources().getColorStateList(resId);
	}
}
