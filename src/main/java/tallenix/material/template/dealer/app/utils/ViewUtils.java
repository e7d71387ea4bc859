package tallenix.material.template.dealer.app.utils;

import android.content.Context;
import android.view.View;

/**
 * Small view measurements and checks.
 */
public abstract class ViewUtils {

	/**
	 * Converts density-independent pixels to pixels, e.g. 8dp gives 16px at density 2.
	 */
	public static float pxFromDp(Context context, float dp) {
		// Not rounded: 3dp at density 1.5 gives 4.5px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * True when the view is on screen: it and all its parents are visible.
	 */
	public static boolean viewIsPresented(View view) {
		return view != null && view.isShown();
	}
}
