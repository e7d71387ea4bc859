/*
 * Everything is set up in the constructor from styled attributes: an oval background in the chosen
 * colour (wrapped in a ripple on API 21 and later), the icon, the content description and a 6dp
 * elevation. onMeasure fixes the size to the diameter whatever the parent asks.
 * FloatingActionsMenu uses the package-private members: it assigns tvLabel, recolours the main
 * button through setColorNormal, and uses getDiameter and dp to align items.
 */
package tallenix.material.template.dealer.app.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.TextView;

import tallenix.material.template.dealer.app.R;

/**
 * A round button with an icon, for a FloatingActionsMenu; its title is shown as a label beside it
 * while the menu is open. XML attributes: fab_icon, fab_title, fab_colorNormal, fab_size
 * (normal 56dp, mini 40dp).
 */
public class FloatingActionButton extends ImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private String sTitle;
    private int nSize;
    /** The label the menu shows for this button, if it made one. */
    TextView tvLabel;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton);
        // Without fab_colorNormal the theme's accent colour is used, or dark gray when it cannot
        // be resolved.
        int nColor = a.getColor(R.styleable.FloatingActionButton_fab_colorNormal, getAccentColor(context));
        // Any value other than SIZE_MINI gives the normal 56dp diameter in getDiameter.
        nSize = a.getInt(R.styleable.FloatingActionButton_fab_size, SIZE_NORMAL);
        sTitle = a.getString(R.styleable.FloatingActionButton_fab_title);
        int nIcon = a.getResourceId(R.styleable.FloatingActionButton_fab_icon, 0);
        a.recycle();

        // 0 means fab_icon was not given, so no image is set.
        if (nIcon != 0) {
            setImageResource(nIcon);
        }
        // The icon is drawn at its own size in the centre, not scaled to the circle.
        setScaleType(ScaleType.CENTER);
        setContentDescription(sTitle);
        setBackground(makeBackground(nColor));
        ViewCompat.setElevation(this, dp(6));
    }

    public void setIcon(int nResId) {
        setImageResource(nResId);
    }

    public void setTitle(String sTitle) {
        this.sTitle = sTitle;
        setContentDescription(sTitle);
        if (tvLabel != null) {
            tvLabel.setText(sTitle);
            // The label is hidden when the title is null or empty.
            tvLabel.setVisibility(sTitle == null || sTitle.isEmpty() ? GONE : VISIBLE);
        }
    }

    void setColorNormal(int nColor) {
        setBackground(makeBackground(nColor));
    }

    public String getTitle() {
        return sTitle;
    }

    /** Diameter in pixels. */
    int getDiameter() {
        // At density 2.0 this is 112px for normal and 80px for mini.
        return dp(nSize == SIZE_MINI ? 40 : 56);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the button is always a square of the diameter, even
        // under match_parent.
        setMeasuredDimension(getDiameter(), getDiameter());
    }

    private Drawable makeBackground(int nColor) {
        GradientDrawable oCircle = new GradientDrawable();
        oCircle.setShape(GradientDrawable.OVAL);
        oCircle.setColor(nColor);
        if (Build.VERSION.SDK_INT >= 21) {
            // With no mask layer, the ripple is clipped to the oval content, so it stays inside
            // the circle.
            return new RippleDrawable(ColorStateList.valueOf(0x40FFFFFF), oCircle, null);
        }
        return oCircle;
    }

    static int getAccentColor(Context context) {
        TypedValue oValue = new TypedValue();
        // The type check accepts only a colour int. An attribute that resolves to something else,
        // or any device before API 21, falls back to dark gray.
        if (Build.VERSION.SDK_INT >= 21 && context.getTheme().resolveAttribute(android.R.attr.colorAccent, oValue, true)
                && oValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && oValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return oValue.data;
        }
        return Color.DKGRAY;
    }

    int dp(int n) {
        // The cast truncates: 12dp at density 1.5 is 18px, and 3dp at 1.33 is 3px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, getResources().getDisplayMetrics());
    }
}
