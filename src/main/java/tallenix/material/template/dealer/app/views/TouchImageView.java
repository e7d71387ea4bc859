package tallenix.material.template.dealer.app.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view and lets the user zoom it (pinch, or double tap to
 * zoom in and back out) and move the zoomed image with one finger. A single tap and a long press
 * go to the view's click and long-click listeners. ImageGalleryViewPager reads getXScale and
 * getEdge to leave drags on a zoomed image to the image.
 */
public class TouchImageView extends ImageView {

    public static final int EDGE_NONE = 0;
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTH = 3;

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix mMatrix = new Matrix();
    /** Zoom relative to the fitted image: 1 = unzoomed. */
    private float mScale = 1f;
    /** Position of the image's top-left corner in the view, in pixels. */
    private float mTransX, mTransY;
    private float mLastX, mLastY;
    private boolean bLaidOut;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        setUp(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    private void setUp(Context context) {
        // Only the MATRIX scale type uses setImageMatrix; every other type ignores it.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so it multiplies the current
                // zoom.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap window has passed. performClick also reaches
                // accessibility.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to fitted; a fitted image goes to 2.5.
                zoomTo(mScale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** Zoom of the image: 1 when it is shown fitted, more when the user zoomed in. */
    public float getXScale() {
        return mScale;
    }

    /**
     * Which side of the (zoomed) image touches the side of the view: EDGE_NONE when the image
     * could still move both ways, EDGE_LEFT / EDGE_RIGHT at one end, EDGE_BOTH when it is not
     * wider than the view.
     */
    public int getEdge() {
        float fWidth = getImageWidth();
        // The half-pixel allowance absorbs float rounding of the clamped position.
        if (fWidth <= getWidth() + 0.5f) {
            return EDGE_BOTH;
        } else if (mTransX >= -0.5f) {
            return EDGE_LEFT;
        } else if (mTransX <= getWidth() - fWidth + 0.5f) {
            return EDGE_RIGHT;
        }
        return EDGE_NONE;
    }

    /** Lets a ViewPager know the zoomed image can still move that way (direction < 0 = left). */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // An unzoomed or narrow image never claims the drag, so the pager can turn pages.
        if (mScale <= 1f || getImageWidth() <= getWidth()) {
            return false;
        }
        // Left means the left part is still off screen (mTransX below 0); right means the right
        // part is past the view.
        return direction < 0 ? mTransX < -0.5f : mTransX > getWidth() - getImageWidth() + 0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts unzoomed. (The ImageView constructor may call this before setUp.)
        mScale = 1f;
        if (mScaleDetector != null) {
            updateMatrix(true);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mScale = 1f;
        updateMatrix(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The matrix needs the view size, so updateMatrix does nothing until this first call.
        // Every size change, such as a rotation, centres the image again and keeps the zoom.
        bLaidOut = true;
        updateMatrix(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and taps can be told apart from one stream.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Goes on dragging with the finger that stays down.
                int nIndex = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(nIndex);
                mLastY = event.getY(nIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, when zoomed and not during a pinch.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mScale > 1f) {
                    mTransX += event.getX() - mLastX;
                    mTransY += event.getY() - mLastY;
                    updateMatrix(false);
                }
                // Updated even when not panning, so a pan that starts after a pinch does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Claims every gesture so its later events arrive here.
        return true;
    }

    private void zoomTo(float fNewScale, float fFocusX, float fFocusY) {
        // Kept between 1 (fitted) and 4.
        fNewScale = Math.max(1f, Math.min(MAX_SCALE, fNewScale));
        float fRatio = fNewScale / mScale;
        // Keeps the image point under the focus where it is.
        mTransX = fFocusX - (fFocusX - mTransX) * fRatio;
        mTransY = fFocusY - (fFocusY - mTransY) * fRatio;
        mScale = fNewScale;
        // Clamping afterwards may move the focus point when zooming near an edge.
        updateMatrix(false);
    }

    private float getFitScale() {
        Drawable d = getDrawable();
        // Falls back to 1 before the view has a size, or for a drawable without an intrinsic size.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // The smaller ratio keeps the whole image inside the view. A 1080x1920 view with a
        // 2000x1000 image gives min(0.54, 1.92) = 0.54.
        return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    private float getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth() * getFitScale() * mScale;
    }

    private float getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight() * getFitScale() * mScale;
    }

    /** Recomputes the matrix; bCenter puts the image in the middle, otherwise it is kept inside the view. */
    private void updateMatrix(boolean bCenter) {
        Drawable d = getDrawable();
        if (d == null || !bLaidOut) {
            return;
        }
        float fWidth = getImageWidth();
        float fHeight = getImageHeight();
        // Centring happens only on a reset; otherwise the user's position is kept, within bounds.
        mTransX = clamp(bCenter ? (getWidth() - fWidth) / 2 : mTransX, getWidth(), fWidth);
        mTransY = clamp(bCenter ? (getHeight() - fHeight) / 2 : mTransY, getHeight(), fHeight);

        float fScale = getFitScale() * mScale;
        mMatrix.setScale(fScale, fScale);
        mMatrix.postTranslate(mTransX, mTransY);
        setImageMatrix(mMatrix);
    }

    /** An image smaller than the view is centred; a larger one may not leave a gap at either side. */
    private static float clamp(float fTrans, float fViewSize, float fImageSize) {
        if (fImageSize <= fViewSize) {
            return (fViewSize - fImageSize) / 2;
        }
        // For example, a 1000px view with a 2500px image keeps mTransX between -1500 and 0.
        return Math.max(fViewSize - fImageSize, Math.min(0, fTrans));
    }
}
