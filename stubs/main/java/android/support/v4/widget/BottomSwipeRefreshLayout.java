package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the pull-up twin of SwipeRefreshLayout: a pull up of 64 dp while the list inside is
 * at its bottom shows the indicator and calls the listener.
 */
public class BottomSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface a {
		void a();
	}

	/** Whether the layout is refreshing. */
	public boolean b;
	private a listener;

	public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		direction = 1;
	}

	public void setOnBottomRefreshListener(a listener) {
		this.listener = listener;
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		b = refreshing;
		super.setRefreshing(refreshing);
	}

	@Override
	void onPulled() {
		listener.a();
	}
}
