/*
 * Screen that shows cursor rows in a grid. After the base class has set the layout, onCreate finds
 * the recycler view, gives it a grid with getLayoutColumns() columns and attaches the adapter from
 * createAdapter. Subclasses then pass each new cursor to swapCursor, which hands it on to that
 * adapter.
 */
package net.mivorio.dev726015.app817274;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/** A screen that shows the rows of a cursor in a grid. */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	protected RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;

	protected abstract RecyclerView.Adapter createAdapter();

	public abstract ItemBindingUtils getItemBindingUtils();

	protected abstract int getLayoutColumns();

	protected abstract float getDecorationSize();

	protected abstract int getDecorationType();

	protected abstract boolean getLayoutMatchNaturalSpanSize();

	protected abstract float getLayoutMaxSpanSize();

	protected abstract int getLayoutMaxSpansLandscape();

	protected abstract int getLayoutMaxSpansPortrait();

	protected abstract float getLayoutMinSpanSize();

	protected abstract int getLayoutMinSpans();

	protected abstract int getLayoutStyle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the layout, so R.id.recycler_view exists before it is looked up.
		super.onCreate(savedInstanceState);
		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(this, getLayoutColumns()));
		// Kept in a field so that swapCursor reaches the same adapter that the grid shows.
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);
	}

	/**
	 * createAdapter must return a YouTubeAdapter, or the cast here throws ClassCastException.
	 */
	protected void swapCursor(Cursor cursor) {
		((YouTubeAdapter) adapter).swapCursor(cursor);
	}
}
