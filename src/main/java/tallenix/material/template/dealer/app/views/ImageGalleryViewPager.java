package tallenix.material.template.dealer.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.HorizontalImageAdapter;
import tallenix.material.template.dealer.app.fragments.PictureOverviewFragment;

public class ImageGalleryViewPager extends ViewPager {

    /**
     * ViewPager whose pages hold a TouchImageView; paging is suppressed while the image is zoomed
     *
     * @param context   ViewPager uses this context
     * @param attrSet   ViewPager should be drawing in these attributes
     */
    public ImageGalleryViewPager(Context context, AttributeSet attrSet){
        super(context, attrSet);

    }

    public ImageGalleryViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Any adapter set on this pager must be a HorizontalImageAdapter, or this cast throws
        // ClassCastException.
        HorizontalImageAdapter adapter = ((HorizontalImageAdapter) getAdapter());
        if (adapter != null) {
            if (!((adapter).getCurrentFragment() instanceof PictureOverviewFragment)) {
                // Every page other than the overview must already have its view created, with a
                // TouchImageView under this id.
                TouchImageView iv = (TouchImageView)(adapter.getCurrentFragment().getView().findViewById(R.id.touchImageView));
                // Let the zoomed image handle the touch instead of paging
                if (iv.getXScale() > 1 && iv.getEdge() == 0) {
                    return false;
                }
                return super.onInterceptTouchEvent(event);
            }
            if (adapter.getCurrentFragment() instanceof PictureOverviewFragment)
                return super.onInterceptTouchEvent(event);
            else return false;
        }
        // With no adapter set, paging uses the default ViewPager handling.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Returns null when no adapter is set; otherwise it relies on the same page view and id as the
     * touch handling.
     */
    public ImageView getImageView(){
        HorizontalImageAdapter adapter = ((HorizontalImageAdapter) getAdapter());
        if (adapter != null)
            return (TouchImageView)(adapter.getCurrentFragment().getView().findViewById(R.id.touchImageView));
        else return null;
    }
}
