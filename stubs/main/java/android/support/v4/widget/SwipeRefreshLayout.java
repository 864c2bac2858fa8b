package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the support library's SwipeRefreshLayout: a pull down of 64 dp while the list inside
 * is at its top shows the indicator and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** The way that the list must not be able to scroll: -1 up, for a pull down; 1 down, for a pull up. */
	int direction = -1;
	private final ProgressBar indicator;
	private OnRefreshListener listener;
	private float startY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicator = new ProgressBar(context);
		indicator.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int gravity = Gravity.CENTER_HORIZONTAL | ((direction < 0) ? Gravity.TOP : Gravity.BOTTOM);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		// This only shows or hides the bar, with none of the library's spinner animation.
		indicator.setVisibility(refreshing ? VISIBLE : GONE);
	}

	void onPulled() {
		// The library skips a null listener, but here a null listener throws.
		listener.onRefresh();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pull(event, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pull(event, true);
	}

	/** Takes over a drag that the list can't follow; releasing it after 64 dp refreshes. */
	private boolean pull(MotionEvent event, boolean dragging) {
		float pulled = (event.getY() - startY) * -direction;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				return dragging || ((pulled > ViewConfiguration.get(getContext()).getScaledTouchSlop()) && !list(this).canScrollVertically(direction));
			case MotionEvent.ACTION_UP:
				if (dragging && (pulled > 64 * getResources().getDisplayMetrics().density)) {
					setRefreshing(true);
					onPulled();
				}
				break;
		}
		return dragging;
	}

	/** The list inside, beneath any layouts that hold it. */
	private static View list(View view) {
		// The library tests the child it holds for scrolling; this goes down through first
		// children to an AbsListView or a view that is not a group.
		return ((view instanceof ViewGroup) && !(view instanceof AbsListView)) ? list(((ViewGroup) view).getChildAt(0)) : view;
	}
}
