package tallenix.material.template.dealer.app.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations for the collapsible panels (search forms, bad-credentials banner) and the
 * growing rows (logout, comments box). All sizes are pixels and all durations milliseconds.
 */
public class ViewAnimationHelper {

    /**
     * Animates the view's layout height from one pixel size to another; the view keeps the end
     * height.
     */
    public static void animateHeight(final View v, int nFromPx, int nToPx, int nDuration) {
        // Shown first so the height steps are drawn; a GONE view would take no space while
        // animating.
        v.setVisibility(View.VISIBLE);
        ValueAnimator oAnimator = makeHeightAnimator(v, nFromPx, nToPx, nDuration);
        oAnimator.start();
    }

    /**
     * Shrinks the view from its current height to 0, then hides it (GONE). Its layout height is
     * put back to WRAP_CONTENT so a later expand measures the content again.
     */
    public static void collapse(final View v, int nDuration) {
        // Already hidden: nothing to animate, and the end listener does not run again.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        // getHeight is the laid-out height, so a view not laid out yet starts from 0 and just
        // hides.
        ValueAnimator oAnimator = makeHeightAnimator(v, v.getHeight(), 0, nDuration);
        oAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
                setHeight(v, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        oAnimator.start();
    }

    /**
     * Shows the view and grows it from 0 to the height of its content.
     *
     * @param bWrapContentWhenDone puts the layout height back to WRAP_CONTENT at the end, so the
     *                             panel follows later changes of its content (fields shown or
     *                             hidden); false keeps the measured pixel height.
     */
    public static void expand(final View v, int nDuration, final boolean bWrapContentWhenDone) {
        View oParent = (View) v.getParent();
        // Measured against the parent's inner width, so wrapped text gives the height it will have
        // on screen. For example, a 400px parent with 16px padding on each side gives AT_MOST 368.
        // Without a laid-out parent the width is unbounded and wrapping text may measure too
        // short.
        int nWidthSpec = (oParent != null && oParent.getWidth() > 0)
                ? View.MeasureSpec.makeMeasureSpec(oParent.getWidth() - oParent.getPaddingLeft() - oParent.getPaddingRight(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(nWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int nTargetHeight = v.getMeasuredHeight();

        // Height goes to 0 before VISIBLE so the panel does not flash at full size for a frame.
        setHeight(v, 0);
        v.setVisibility(View.VISIBLE);
        ValueAnimator oAnimator = makeHeightAnimator(v, 0, nTargetHeight, nDuration);
        oAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (bWrapContentWhenDone) {
                    setHeight(v, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        oAnimator.start();
    }

    private static ValueAnimator makeHeightAnimator(final View v, int nFromPx, int nToPx, int nDuration) {
        // Whole pixels; every step sets the layout height and so causes a new layout pass.
        ValueAnimator oAnimator = ValueAnimator.ofInt(nFromPx, nToPx);
        oAnimator.setDuration(nDuration);
        oAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(v, (Integer) animation.getAnimatedValue());
            }
        });
        return oAnimator;
    }

    private static void setHeight(View v, int nHeight) {
        ViewGroup.LayoutParams oParams = v.getLayoutParams();
        // A view without layout params is left at its size, and the animation changes nothing.
        if (oParams != null) {
            oParams.height = nHeight;
            v.setLayoutParams(oParams);
        }
    }
}
