/*
 * Defines the one step that fills a grid item's views from a cursor row; YouTubeAdapter moves the
 * cursor to the row and then calls bind.
 */
package net.mivorio.dev726015.app817274;

import android.database.Cursor;
import android.view.View;

/** Fills a grid item's views from the cursor's current row. */
public abstract class ItemBindingUtils {

	public abstract void bind(View itemView, Cursor cursor);
}
