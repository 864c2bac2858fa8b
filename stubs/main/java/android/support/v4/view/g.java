package android.support.v4.view;

import android.view.MenuItem;

/** Stand-in for the support library's MenuItemCompat. */
public class g {

	/** Expands the item's action view. */
	public static boolean b(MenuItem item) {
		return item.expandActionView();
	}

	/** Collapses the item's action view. */
	public static boolean a(MenuItem item) {
		return item.collapseActionView();
	}
}
