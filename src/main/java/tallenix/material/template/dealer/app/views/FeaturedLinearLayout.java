package tallenix.material.template.dealer.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Plain LinearLayout; neither the scale call nor onDraw changes its layout or drawing.
 */
public class FeaturedLinearLayout extends LinearLayout {

    /**
     * LinearLayout that simply wraps its content
     *
     * @param context   LinearLayout uses this context
     * @param attrSet   LinearLayout should be drawing in these attributes
     */
    public FeaturedLinearLayout(Context context, AttributeSet attrSet){
        super(context, attrSet);

    }

    public FeaturedLinearLayout(Context context) {
        super(context);
    }

    /**
     * Requests a redraw of this layout; the scale factor itself is not applied
     * @param scaleFactor   the requested horizontal and vertical scale factor
     */
    public void setScaleBoth(float scaleFactor){
        invalidate();
    }

    /**
     * Only delegates; a ViewGroup without a background normally skips onDraw unless
     * setWillNotDraw(false) is called.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
