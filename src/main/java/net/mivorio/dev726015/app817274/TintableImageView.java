/*
 * An ImageView that colours its drawable with a colour filter taken from a ColorStateList, in the
 * colour that matches the current drawable state. The list is read from the tint attribute at
 * construction. setTint can replace it later. drawableStateChanged re-applies the filter so that
 * pressed or focused states change the colour. If setTint is given a null list, the filter is
 * cleared instead.
 */
package net.mivorio.dev726015.app817274;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {

	private ColorStateList tintList;
	/**
	 * SRC_IN keeps the drawable's shape and alpha but replaces its colours with the tint.
	 */
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

	public TintableImageView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		readTintAttributes(context, attributeSet, defStyle);
	}

	public TintableImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		readTintAttributes(context, attributeSet, 0);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only stateful lists need re-applying, because a single colour gives the same filter in
		// every state.
		if ((tintList != null) && tintList.isStateful())
			applyTint();
	}

	public final void setTint(ColorStateList tintList, PorterDuff.Mode tintMode) {
		this.tintList = tintList;
		this.tintMode = tintMode;
		if (tintList != null) {
			// If no state in the list matches, the colour falls back to 0, which is fully
			// transparent.
			super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
			invalidate();
		} else {
			super.clearColorFilter();
		}
	}

	private void applyTint() {
		if (tintList != null)
			setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
	}

	private void readTintAttributes(Context context, AttributeSet attributeSet, int defStyle) {
		try {
			// With no context, no attributes are read and the view stays untinted.
			if (context != null) {
				TintTypedArray t = TintTypedArray.obtainStyledAttributes(context, attributeSet, R.styleable.TintableImageView, defStyle, 0);
				int resource = t.getResourceId(R.styleable.TintableImageView_tint, 0);
				// A non-zero resource id means the attribute refers to a resource. Otherwise the
				// attribute value itself is read as a colour state list.
				tintList = (resource != 0) ? android.support.v7.c.a.b.a(context, resource) : t.getColorStateList(R.styleable.TintableImageView_tint);
				t.recycle();
				applyTint();
			}
		} catch (Resources.NotFoundException ignored) {}
	}
}
