/*
 * Turns a cursor into grid items: the item count is the cursor's row count, and every item is
 * inflated from youtube_item with a thumbnail height taken from the column width and the aspect
 * ratio. To bind an item, it moves the cursor to that position and lets the screen's
 * ItemBindingUtils fill the views. Each swapCursor redraws the whole grid.
 */
package net.mivorio.dev726015.app817274;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/** One grid item for each row of the cursor, filled by the screen's ItemBindingUtils. */
public class YouTubeAdapter extends RecyclerView.Adapter<YouTubeAdapter.Holder> {

	static class Holder extends RecyclerView.ViewHolder {

		Holder(View itemView) {
			super(itemView);
		}
	}

	private final MivorioRecyclerActivity activity;
	/** Thumbnail height over width, from a ratio such as "16:9". */
	private final float thumbRatio;
	private Cursor cursor;

	public YouTubeAdapter(Context context, String aspectRatio) {
		// The context must be a MivorioRecyclerActivity; onBindViewHolder asks it for its
		// ItemBindingUtils.
		activity = (MivorioRecyclerActivity) context;
		String[] sides = aspectRatio.split(":");
		// Height divided by width: "16:9" gives 9 / 16 = 0.5625. A ratio without ":" throws
		// ArrayIndexOutOfBoundsException, and a side that is not a number throws
		// NumberFormatException.
		thumbRatio = Float.parseFloat(sides[1]) / Float.parseFloat(sides[0]);
	}

	void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Before the first swapCursor, or after a null one, the grid shows nothing.
		return (cursor == null) ? 0 : cursor.getCount();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(activity).inflate(R.layout.youtube_item, parent, false);
		// The thumbnail keeps the ratio at the grid's column width: a column 320 px wide with
		// 0.5625 gives a height of 180 px.
		itemView.findViewById(R.id.thumb).getLayoutParams().height = Math.round(((GridView) parent).getColumnWidth() * thumbRatio);
		return new Holder(itemView);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// bind reads whichever row the cursor is on, so the cursor has to be moved first.
		cursor.moveToPosition(position);
		activity.getItemBindingUtils().bind(holder.itemView, cursor);
	}
}
