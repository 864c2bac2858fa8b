/*
 * Configures a YouTube feed list screen on top of YouTubeActivityBase: its overrides supply the
 * feed URL string resource, the adapter, analytics labels and fixed grid sizing values. onCreate
 * wires two optional swipe containers from the layout, the top one to forceRefresh() and the
 * bottom one to refreshFeed(true, true), and the refresh hooks switch their indicators on and off.
 */
package net.mivorio.dev726015.app817274;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube175230 extends YouTubeActivityBase {

    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();

    /**
     * Static, so it is created on the first getItemBindingUtils call and then shared by every
     * instance of this activity class.
     */
    private static YouTubeItemBindingUtils itemBindingUtils;

	@Override
	public ItemBindingUtils getItemBindingUtils() {
		if (itemBindingUtils == null) {
			itemBindingUtils = new YouTubeItemBindingUtils();
		}
		return itemBindingUtils;
	}


    /**
     * Either container stays null when the layout lacks its view id, so each use below checks for
     * null first.
     */
    private SwipeRefreshLayout swipeContainer;

    private BottomSwipeRefreshLayout bottomSwipeContainer;

	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Youtube175230_youtube_feed_url);
	}

	@Override
	protected final void onRefreshStopped() {
		if (swipeContainer != null) {
			swipeContainer.setRefreshing(false);
		}
		// The delayed step runs only when the bottom container exists, its flag b is set and
		// recyclerView is non-null.
		if (bottomSwipeContainer != null && bottomSwipeContainer.b && recyclerView != null) {
			// Hide the bottom indicator and nudge the list up after a short delay.
			recyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomSwipeContainer.setRefreshing(false);
					// Scrolls vertically by 64 dp converted to pixels for this device; the
					// runnable reads both fields when it runs, 350 ms after posting.
					recyclerView.smoothScrollBy(0, DisplayUtils.dpToPx(Youtube175230.this, 64.0F));
				}
			}, 350);
		}
	}

	@Override
	protected final void onRefreshStarted() {
		if (swipeContainer != null) {
			swipeContainer.setRefreshing(true);
		}
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new YouTubeAdapter(this, "16:9");
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Youtube175230_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "YouTube";
	}

	@Override
	protected float getDecorationSize() {
		return 4f;
	}

	@Override
	protected int getDecorationType() {
		return 1;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Grid values read by the base class: 4 columns, at least 4 spans, at most 4 spans in portrait
	 * and 5 in landscape, minimum span size 180 and maximum 0.
	 */
	@Override
	protected int getLayoutColumns() {
		return 4;
	}

	@Override
	protected boolean getLayoutMatchNaturalSpanSize() {
		return true;
	}

	@Override
	protected float getLayoutMaxSpanSize() {
		return 0.0F;
	}

	@Override
	protected int getLayoutMaxSpansLandscape() {
		return 5;
	}

	@Override
	protected int getLayoutMaxSpansPortrait() {
		return 4;
	}

	@Override
	protected float getLayoutMinSpanSize() {
		return 180.0F;
	}

	@Override
	protected int getLayoutMinSpans() {
		return 4;
	}

	@Override
	protected int getLayoutStyle() {
		return 0;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
        // Passes this activity and the fixed key "material" to the shared static checker and
        // returns its answer unchanged.
        return reachabilityChecker.isReachable(this, "material");
    }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setToolbarTitle(R.string.Youtube175230_activity_title);
		// findViewById returns null when the layout has no view with this id, so the listener is
		// attached only inside the check.
		swipeContainer = findViewById(R.id.swipe_container);
        //do not run this if swipeContainer is null
		if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    forceRefresh();
                }
            });
        }

		bottomSwipeContainer = findViewById(R.id.bottom_swipe_container);
		//do not run this if bottomSwipeContainer is null
		if (bottomSwipeContainer != null) {
            // This callback calls refreshFeed(true, true), unlike the top container, which uses
            // forceRefresh().
            bottomSwipeContainer.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.a() {
                @Override
                public void a() {
                    refreshFeed(true, true);
                }
            });
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are inflated before the base class handles the menu, and the base class's return
		// value decides whether the menu is shown.
		getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.youtube_main);
	}


}
