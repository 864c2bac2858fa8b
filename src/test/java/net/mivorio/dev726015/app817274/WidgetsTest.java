/*
 * Checks two custom views built from attribute sets. TintableImageView's colour filter follows its
 * tint attribute, follows the view's state when the tint is a colour state list, and changes with
 * setTint. SlidingPanel fades out over its duration attribute, or over 300 ms without one, and
 * reaches GONE only after the main looper runs. Its hidden state survives a save and restore by
 * view id.
 */
package net.mivorio.dev726015.app817274;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * A plain activity is enough to host the views under test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static AttributeSet attributes(int attribute, String value) {
		return Robolectric.buildAttributeSet().addAttribute(attribute, value).build();
	}

	/**
	 * PorterDuffColorFilter compares by colour and mode, so a newly built filter can be the
	 * expected value.
	 */
	private static PorterDuffColorFilter filter(int color, PorterDuff.Mode mode) {
		return new PorterDuffColorFilter(color, mode);
	}

	@Test
	public void tintableImageViewTakesItsTintFromItsAttribute() {
		// A plain colour becomes a SRC_IN filter of that colour.
		TintableImageView red = new TintableImageView(activity, attributes(R.attr.tint, "#ff0000"));
		assertEquals(filter(Color.RED, PorterDuff.Mode.SRC_IN), red.getColorFilter());

		TintableImageView stateful = new TintableImageView(activity, attributes(R.attr.tint, "@android:color/primary_text_light"));
		ColorStateList states = activity.getColorStateList(android.R.color.primary_text_light);
		// The expected colour is looked up for the view's current drawable state, first enabled
		// and then disabled.
		int enabled = states.getColorForState(stateful.getDrawableState(), 0);
		assertEquals(filter(enabled, PorterDuff.Mode.SRC_IN), stateful.getColorFilter());
		stateful.setEnabled(false);
		int disabled = states.getColorForState(stateful.getDrawableState(), 0);
		assertNotEquals(enabled, disabled);
		assertEquals(filter(disabled, PorterDuff.Mode.SRC_IN), stateful.getColorFilter());

		// setTint replaces both the colour and the mode, and a null tint removes the filter.
		stateful.setTint(ColorStateList.valueOf(Color.BLUE), PorterDuff.Mode.MULTIPLY);
		assertEquals(filter(Color.BLUE, PorterDuff.Mode.MULTIPLY), stateful.getColorFilter());
		stateful.setTint(null, PorterDuff.Mode.SRC_IN);
		assertNull(stateful.getColorFilter());
	}

	@Test
	public void slidingPanelFadesOutOverItsDurationAndStaysHiddenWhenRestored() {
		// The duration attribute sets the fade to 500 ms.
		SlidingPanel panel = new SlidingPanel(activity, attributes(R.attr.duration, "500"));
		activity.setContentView(panel);
		panel.hide();
		assertEquals(500, panel.getAnimation().getDuration());
		// The panel stays VISIBLE until the main looper runs the animation.
		assertEquals(View.VISIBLE, panel.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, panel.getVisibility());
		panel.show();
		assertEquals(View.VISIBLE, panel.getVisibility());

		SlidingPanel plain = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(plain);
		plain.hide();
		// With no attribute, the fade lasts 300 ms.
		assertEquals(300, plain.getAnimation().getDuration());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, plain.getVisibility());

		// Saving and restoring by the same id 1 carries the hidden state over to a new panel.
		SparseArray<Parcelable> state = new SparseArray<>();
		plain.setId(1);
		plain.saveHierarchyState(state);
		SlidingPanel restored = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
		restored.setId(1);
		restored.restoreHierarchyState(state);
		assertEquals(View.GONE, restored.getVisibility());
	}
}
