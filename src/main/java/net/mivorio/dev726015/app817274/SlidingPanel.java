/*
 * A LinearLayout that can fade itself out and then leave the layout. The fade comes from the fade
 * animation resource, and its duration is read from the duration attribute. When the fade ends,
 * the shared listener sets the view to GONE. show() brings the panel back at once, with no
 * animation. The visibility is kept across state save and restore through SavedState, which
 * parcels it after the superclass state.
 */
package net.mivorio.dev726015.app817274;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private int duration = 300;
	/**
	 * Guards hide() so that repeated calls while hidden do not restart the fade. Only show()
	 * clears it.
	 */
	private boolean hidden = false;
	private Animation fadeAnimation = null;
	
	/**
	 * GONE is set only when the animation ends, so the fade can play out before the panel drops
	 * out of the layout.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override public final void onAnimationStart(Animation animation) { }
		@Override public final void onAnimationRepeat(Animation animation) { }
		@Override public final void onAnimationEnd(Animation animation) { setVisibility(GONE); }
	};
	
	public SlidingPanel(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		TypedArray t = context.obtainStyledAttributes(attributeSet, R.styleable.SlidingPanel, 0, 0);
		// 300 applies when the attribute is absent, matching the field default.
		duration = t.getInt(R.styleable.SlidingPanel_duration, 300);
		t.recycle();
		// The single animation is loaded once and reused for every hide(). The duration is applied
		// after the attribute has been read.
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
		fadeAnimation.setDuration(duration);
		fadeAnimation.setAnimationListener(animationListener);
	}

	/** Fades the panel out, once; it then leaves the layout. */
	public void hide() {
		if (!hidden) {
			hidden = true;
			startAnimation(fadeAnimation);
		}
	}

	/**
	 * Clearing hidden re-arms hide(), so the next call fades again.
	 */
	public void show() {
		hidden = false;
		setVisibility(VISIBLE);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// A panel that was GONE stays GONE after the activity is recreated.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.visibility = getVisibility();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		setVisibility(savedState.visibility);
	}
	
	/**
	 * The Parcel constructor reads fields in the same order writeToParcel writes them: the
	 * superclass state first, then the visibility int.
	 */
	static class SavedState extends BaseSavedState {
		int visibility;
		@SuppressWarnings("all")
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
			@Override public final Object createFromParcel(Parcel in) { return new SavedState(in); }
			@Override public final Object[] newArray(int size) { return new SavedState[size]; }
		};

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			visibility = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(visibility);
		}
	}
};
