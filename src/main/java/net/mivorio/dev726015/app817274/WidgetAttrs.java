package net.mivorio.dev726015.app817274;

/** The widgets' layout attributes, as aapt makes them in R. */
public final class WidgetAttrs {

	public static final class Styleable {
		public static final int[] SlidingPanel = R.styleable.SlidingPanel;
		public static final int[] TintableImageView = R.styleable.TintableImageView;
	}
}
