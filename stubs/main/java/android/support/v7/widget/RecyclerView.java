package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Stand-in for the support library's RecyclerView: the framework's GridView does the layout,
 * scrolling and view reuse.
 */
public class RecyclerView extends GridView {

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(GridLayoutManager layout) {
		setNumColumns(layout.spanCount);
	}

	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter.listAdapter);
	}

	/**
	 * Scrolls by dy pixels; the grid has no horizontal scroll. This takes the place of GridView's
	 * smoothScrollBy(distance, duration), which has the same parameter types.
	 */
	@Override
	public void smoothScrollBy(int dx, int dy) {
		// Unlike the library, dx is ignored and the scroll always lasts 250 ms.
		super.smoothScrollBy(dy, 250);
	}

	public abstract static class Adapter<VH extends ViewHolder> {

		final BaseAdapter listAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return getItemCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			@SuppressWarnings("unchecked")
			public View getView(int position, View convertView, ViewGroup parent) {
				// The view type is always 0 here, and a reused view gets its holder back from its
				// tag.
				VH holder = (convertView == null) ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
				holder.itemView.setTag(holder);
				onBindViewHolder(holder, position);
				return holder.itemView;
			}
		};

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyDataSetChanged() {
			listAdapter.notifyDataSetChanged();
		}
	}

	public abstract static class ViewHolder {

		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
}
