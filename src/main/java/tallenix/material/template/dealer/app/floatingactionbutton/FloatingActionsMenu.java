/*
 * The constructor reads the direction and main colour and sets the orientation. onFinishInflate
 * then rebuilds the children: it keeps only the FloatingActionButton children given in XML, wraps
 * each one, and adds them with a created main button so that the main button sits on the side
 * opposite the expansion. lItems holds exactly the views that expand and collapse animate.
 * bExpanded makes repeated expand or collapse calls do nothing, and the listener is told after
 * each real change of state.
 */
package tallenix.material.template.dealer.app.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;

/**
 * A main round button that opens and closes a group of FloatingActionButtons (the children given
 * in XML). Closed, only the main button shows; open, the buttons fan out from it in
 * fab_expandDirection (up, down, left or right), each with its title as a label when they stack
 * vertically, and the main button's plus turns into a cross.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();
        void onMenuCollapsed();
    }

    private static final int EXPAND_UP = 0;
    private static final int EXPAND_DOWN = 1;
    private static final int EXPAND_LEFT = 2;
    private static final int EXPAND_RIGHT = 3;
    private static final int ANIMATION_DURATION = 200;

    private final int nExpandDirection;
    private final int nMainColor;
    private FloatingActionButton mMainButton;
    /** One entry per action: its row (button with label) or the button itself. */
    private final List<View> lItems = new ArrayList<>();
    /**
     * Starts false, matching the items added as GONE.
     */
    private boolean bExpanded;
    private OnFloatingActionsMenuUpdateListener mListener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionsMenu);
        // Any value other than DOWN, LEFT or RIGHT is treated as UP by the direction tests; a
        // value outside 0 to 3 lays the menu out horizontally.
        nExpandDirection = a.getInt(R.styleable.FloatingActionsMenu_fab_expandDirection, EXPAND_UP);
        nMainColor = a.getColor(R.styleable.FloatingActionsMenu_fab_addButtonColorNormal, FloatingActionButton.getAccentColor(context));
        a.recycle();

        boolean bVertical = nExpandDirection == EXPAND_UP || nExpandDirection == EXPAND_DOWN;
        setOrientation(bVertical ? VERTICAL : HORIZONTAL);
        // Vertical menus line up the right edges of rows and main button; horizontal ones centre
        // them vertically.
        setGravity(bVertical ? Gravity.END : Gravity.CENTER_VERTICAL);
        // Clipping is off so shadows, and items translated past the menu's bounds while animating,
        // are still drawn.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons are collected first because removeAllViews would shift the child indices;
        // any child that is not a FloatingActionButton is dropped.
        List<FloatingActionButton> lButtons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FloatingActionButton) {
                lButtons.add((FloatingActionButton) getChildAt(i));
            }
        }
        removeAllViews();

        // The main button has no title and no fab_size, so it is always normal size.
        mMainButton = new FloatingActionButton(getContext());
        // The white plus, turned 135 degrees when expanded, looks like a cross.
        mMainButton.setIcon(android.R.drawable.ic_input_add);
        mMainButton.setColorFilter(Color.WHITE);
        mMainButton.setColorNormal(nMainColor);
        mMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        // For DOWN and RIGHT the main button comes first so the items follow it; for UP and LEFT
        // it is added last.
        boolean bMainFirst = nExpandDirection == EXPAND_DOWN || nExpandDirection == EXPAND_RIGHT;
        if (bMainFirst) {
            addView(mMainButton);
        }
        for (FloatingActionButton oButton : lButtons) {
            View vItem = wrap(oButton);
            // Hidden items take no space, so a collapsed menu measures as the main button alone.
            vItem.setVisibility(GONE);
            lItems.add(vItem);
            addView(vItem);
        }
        if (!bMainFirst) {
            addView(mMainButton);
        }
    }

    /** Vertical menus: a row of label and button, the button lined up with the main button. */
    private View wrap(FloatingActionButton oButton) {
        int nGap = oButton.dp(12);
        // Half the size difference: a mini button beside the normal main one gives (56dp - 40dp) /
        // 2 = 8dp, and a normal one gives 0.
        int nCentre = (mMainButton.getDiameter() - oButton.getDiameter()) / 2;
        if (getOrientation() == HORIZONTAL) {
            LayoutParams oParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The top and bottom margins centre a smaller button on the main button's axis; the
            // gap goes on both sides along the row.
            oParams.setMargins(nGap, nCentre, nGap, nCentre);
            oButton.setLayoutParams(oParams);
            return oButton;
        }

        LinearLayout llRow = new LinearLayout(getContext());
        llRow.setOrientation(HORIZONTAL);
        llRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        llRow.setClipChildren(false);
        llRow.setClipToPadding(false);
        // Right padding of nCentre shifts the END-aligned button left, so its centre lines up with
        // the main button's centre.
        llRow.setPadding(0, nGap / 2, nCentre, nGap / 2);

        TextView tvLabel = new TextView(getContext());
        GradientDrawable oLabelBackground = new GradientDrawable();
        oLabelBackground.setColor(Color.WHITE);
        oLabelBackground.setCornerRadius(oButton.dp(3));
        tvLabel.setBackground(oLabelBackground);
        tvLabel.setTextColor(getResources().getColor(R.color.black));
        tvLabel.setPadding(oButton.dp(8), oButton.dp(4), oButton.dp(8), oButton.dp(4));
        ViewCompat.setElevation(tvLabel, oButton.dp(2));
        LayoutParams oLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oLabelParams.rightMargin = nGap;
        llRow.addView(tvLabel, oLabelParams);
        // The label is assigned before setTitle, so setTitle fills it or hides it when the title
        // is empty.
        oButton.tvLabel = tvLabel;
        oButton.setTitle(oButton.getTitle());

        llRow.addView(oButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return llRow;
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mListener = listener;
    }

    /** Takes the button (and its label) out of the menu. */
    public void removeButton(FloatingActionButton oButton) {
        // In a vertical menu the button's parent is its row, so the row is removed. A button with
        // no parent, or one not in lItems, leaves the menu unchanged.
        View vItem = oButton.getParent() != this ? (View) oButton.getParent() : oButton;
        if (vItem != null && lItems.remove(vItem)) {
            removeView(vItem);
        }
    }

    public boolean isExpanded() {
        return bExpanded;
    }

    public void toggle() {
        if (bExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (bExpanded) {
            return;
        }
        bExpanded = true;
        for (View vItem : lItems) {
            // Cancelling also drops a running collapse's end action, which would otherwise set the
            // item back to GONE after this expand.
            vItem.animate().cancel();
            vItem.setVisibility(VISIBLE);
            vItem.setAlpha(0f);
            // Each item starts transparent and half a main diameter toward the main button, then
            // slides to its place while fading in.
            setOffset(vItem, mMainButton.getDiameter() / 2f);
            vItem.animate().alpha(1f).translationX(0f).translationY(0f).setDuration(ANIMATION_DURATION).start();
        }
        mMainButton.animate().rotation(135f).setDuration(ANIMATION_DURATION).start();
        if (mListener != null) {
            mListener.onMenuExpanded();
        }
    }

    public void collapse() {
        if (!bExpanded) {
            return;
        }
        bExpanded = false;
        for (final View vItem : lItems) {
            vItem.animate().cancel();
            float fOffset = mMainButton.getDiameter() / 2f;
            // Items slide back toward the main button as they fade. They become GONE only when the
            // animation ends, so they stop taking space and taps.
            vItem.animate().alpha(0f)
                    .translationX(getOrientation() == HORIZONTAL ? towardsMain(fOffset) : 0f)
                    .translationY(getOrientation() == VERTICAL ? towardsMain(fOffset) : 0f)
                    .setDuration(ANIMATION_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            vItem.setVisibility(GONE);
                        }
                    }).start();
        }
        mMainButton.animate().rotation(0f).setDuration(ANIMATION_DURATION).start();
        if (mListener != null) {
            mListener.onMenuCollapsed();
        }
    }

    private void setOffset(View vItem, float fOffset) {
        vItem.setTranslationX(getOrientation() == HORIZONTAL ? towardsMain(fOffset) : 0f);
        vItem.setTranslationY(getOrientation() == VERTICAL ? towardsMain(fOffset) : 0f);
    }

    /** Positive when the main button lies after the items (up, left), negative otherwise. */
    private float towardsMain(float fOffset) {
        // With UP the items lie above the main button, so a positive Y offset moves them down
        // toward it; with DOWN the sign flips to move them up.
        return (nExpandDirection == EXPAND_UP || nExpandDirection == EXPAND_LEFT) ? fOffset : -fOffset;
    }
}
