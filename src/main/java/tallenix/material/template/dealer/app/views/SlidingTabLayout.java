package tallenix.material.template.dealer.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (the adapter's page titles): tapping a tab shows its
 * page, and a line under the tabs follows the pager while it scrolls. The row scrolls sideways
 * when the tabs do not fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the colour of the line under the tab at the given position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip mStrip;
    private ViewPager mViewPager;
    private boolean bDistributeEvenly;
    private boolean bAddMargin;
    private int nTextColor = Color.WHITE;
    private TabColorizer mColorizer;
    private int nScrollState = ViewPager.SCROLL_STATE_IDLE;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width, so evenly distributed tabs fill the row when they
        // fit.
        setFillViewport(true);
        mStrip = new TabStrip(context);
        // The strip is the scroll view's only child and holds every tab.
        addView(mStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Tabs share the width equally instead of each taking the width of its title. */
    public void setDistributeEvenly(boolean bDistributeEvenly) {
        this.bDistributeEvenly = bDistributeEvenly;
    }

    /** Puts a margin on both sides of every tab. */
    public void addMargin(boolean bAddMargin) {
        this.bAddMargin = bAddMargin;
    }

    /** @param nColorResId a colour resource id, used for the titles (and the line, without a colorizer) */
    public void setTextColor(int nColorResId) {
        // Tabs built later also take nTextColor; invalidate redraws the line, which uses it
        // without a colorizer.
        nTextColor = ContextCompat.getColor(getContext(), nColorResId);
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            ((TextView) mStrip.getChildAt(i)).setTextColor(nTextColor);
        }
        mStrip.invalidate();
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        mColorizer = colorizer;
        mStrip.invalidate();
    }

    /** Builds the tabs from the pager's adapter (set it first) and follows the pager from now on. */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Otherwise the previous pager would still move the line and the selection.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        // Cleared even when the new pager is null, which leaves no tabs.
        mStrip.removeAllViews();
        mViewPager = viewPager;
        // Tabs are built once here from the adapter; a changed adapter needs another call.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);

        PagerAdapter oAdapter = viewPager.getAdapter();
        int nMargin = bAddMargin ? dp(4) : 0;
        for (int i = 0; i < oAdapter.getCount(); i++) {
            TextView tvTab = new TextView(getContext());
            tvTab.setText(oAdapter.getPageTitle(i));
            tvTab.setGravity(Gravity.CENTER);
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTab.setTypeface(Typeface.DEFAULT_BOLD);
            tvTab.setAllCaps(true);
            tvTab.setTextColor(nTextColor);
            tvTab.setPadding(dp(8), dp(12), dp(8), dp(12));

            // Width 0 with weight 1 gives every tab an equal share of the row.
            LinearLayout.LayoutParams oParams = bDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            oParams.leftMargin = nMargin;
            oParams.rightMargin = nMargin;

            final int nPosition = i;
            tvTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at tap time, so the tab drives whichever pager is set now.
                    mViewPager.setCurrentItem(nPosition);
                }
            });
            mStrip.addView(tvTab, oParams);
        }
        // Selection and line start at the current page without waiting for a scroll event.
        select(viewPager.getCurrentItem());
        mStrip.setPosition(viewPager.getCurrentItem(), 0f);
    }

    private void select(int nPosition) {
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            View vTab = mStrip.getChildAt(i);
            vTab.setSelected(i == nPosition);
            // Unselected tabs are drawn at 70% opacity.
            vTab.setAlpha(i == nPosition ? 1f : 0.7f);
        }
    }

    private void scrollToTab(int nPosition, float fOffset) {
        View vTab = mStrip.getChildAt(nPosition);
        if (vTab != null) {
            // Keeps the tab 24dp in from the left edge; scrollTo keeps the result inside the
            // scroll range. For example, at density 2 a tab at 300px, 200px wide, at offset 0.5
            // scrolls to 300 + 100 - 48 = 352.
            scrollTo(vTab.getLeft() + (int) (fOffset * vTab.getWidth()) - dp(24), 0);
        }
    }

    private int dp(int n) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, getResources().getDisplayMetrics());
    }

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen, and the offset runs from 0 to 1
            // towards position + 1.
            mStrip.setPosition(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A tap on a tab moves the pager without a drag; the line jumps to the new tab.
            if (nScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mStrip.setPosition(position, 0f);
                scrollToTab(position, 0f);
            }
            select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected can tell a drag from a tap.
            nScrollState = state;
        }
    };

    /** The row of tab views; draws the line under the selected tab, sliding towards the next one. */
    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private int nSelected;
        private float fOffset;

        TabStrip(Context context) {
            super(context);
            // Without this LinearLayout skips onDraw, and the line would never be drawn.
            setWillNotDraw(false);
        }

        void setPosition(int nPosition, float fPositionOffset) {
            nSelected = nPosition;
            fOffset = fPositionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With no tab at that position, for example when there are no tabs, no line is drawn.
            View vTab = getChildAt(nSelected);
            if (vTab == null) {
                return;
            }
            float fLeft = vTab.getLeft();
            float fRight = vTab.getRight();
            View vNext = getChildAt(nSelected + 1);
            // The line blends towards the next tab. A tab from 0 to 100 and a next tab from 100 to
            // 250 at offset 0.4 give a line from 40 to 160.
            if (fOffset > 0f && vNext != null) {
                fLeft += fOffset * (vNext.getLeft() - fLeft);
                fRight += fOffset * (vNext.getRight() - fRight);
            }
            mPaint.setColor(mColorizer != null ? mColorizer.getIndicatorColor(nSelected) : nTextColor);
            // A 3dp bar along the bottom edge of the strip.
            canvas.drawRect(fLeft, getHeight() - dp(3), fRight, getHeight(), mPaint);
        }
    }
}
