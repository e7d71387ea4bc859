/*
 * Lists the sort options for a picker and always inflates a fresh row, ignoring convertView. The
 * row matching the current sort is marked selected and tinted. It also shows an arrow for the
 * current direction, or a location icon for the location option. A row that is not selected loses
 * its arrow. setAndUpdate swaps the options, the current sort and the direction together, then
 * asks the list to redraw.
 */
package tallenix.material.template.dealer.app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.SortOrder;
import tallenix.material.template.dealer.app.helpers.SortOrderHelper;

public class SortByAdapter extends BaseAdapter
{
    /**
     * These three are read by getView and its helpers, and setAndUpdate replaces them as a group.
     */
    SortOrder[] arrSorts;
    SortOrder currentSort;
    String currentDirection;
    SortOrderHelper mSortHelper;

    Context mContext;

    /**
     * Matched ignoring case and after trimming, by isLocation.
     */
    private static final String LOCATION = "location";

    public SortByAdapter(Context context, SortOrder[] sorts, SortOrder currentSort, String currentDirection, SortOrderHelper sortHelper)
    {
        this.mContext = context;
        this.arrSorts = sorts;
        this.currentSort = currentSort;
        this.currentDirection = currentDirection;
        this.mSortHelper = sortHelper;
    }

    @Override
    public int getCount()
    {
        return arrSorts.length;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, so highlights and arrows reflect the
     * new sort and direction.
     */
    public void setAndUpdate(SortOrder[] sorts, SortOrder currentSort, String currentDirection)
    {
        this.arrSorts = sorts;
        this.currentSort = currentSort;
        this.currentDirection = currentDirection;

        notifyDataSetChanged();
    }

    @Override
    public SortOrder getItem(int position)
    {
        return arrSorts[position];
    }

    /**
     * Compares the saved sort's English value with the API value that the helper maps this
     * option's English value to, ignoring case.
     */
    private boolean isSelectedSortBy(SortOrder _sort)
    {
        String saved = this.currentSort.getEnglishValue();
        String selected = mSortHelper.getSortValueForAPI(_sort.getEnglishValue());

        return saved.equalsIgnoreCase(selected);
    }

    /**
     * The location option always gets the location icon, whatever the direction. Other options get
     * the up arrow only when the direction equals ASC's English value, ignoring case. Any other
     * direction string gives the down arrow.
     */
    private int getArrowResource(SortOrder _sort)
    {
        if(!isLocation(_sort.getEnglishValue())) {
            if (currentDirection.equalsIgnoreCase(SortOrderHelper.ASC.getEnglishValue()))
                return R.drawable.ic_keyboard_arrow_up_black_24dp;
            else
                return R.drawable.ic_keyboard_arrow_down_black_24dp;
        } else {
            return R.drawable.ic_my_location_black_24dp;
        }
    }

    /**
     * Trimming first means a value such as " Location " still counts as the location option.
     */
    private boolean isLocation(String value) {

        return LOCATION.equalsIgnoreCase(value.trim().toLowerCase());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final SortOrder sortBy = getItem(position);

        // A new layout is inflated on every call, so no state carries over from a recycled row.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.sort_order_selection, parent, false);

        final TextView sortByText = (TextView) rl.findViewById(R.id.sortby);
        final ImageView ivImage = (ImageView) rl.findViewById(R.id.directionimage);

        sortByText.setText(sortBy.getTranslatedValue());

        if (isSelectedSortBy(sortBy))
        {
            rl.setSelected(true);
            // The tint is applied only in the selected branch.
            rl.setBackgroundColor(mContext.getResources().getColor(R.color.white_pressed));

            // Fades the arrow out over 100 ms, swaps in the arrow for the current direction, then
            // fades back in over 100 ms.
            if (ivImage.getVisibility() == View.VISIBLE)//arrow already shown, fade it out and back in
            {
                ivImage.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        ivImage.setImageResource(getArrowResource(sortBy));
                        ivImage.animate().alpha(1).setDuration(100).setListener(null);
                    }
                });
            }
            else//first time i'm showing the arrow, and I have to fade the image
            {
                // The view is made visible at zero alpha before animating, so the arrow fades in
                // rather than appearing at once.
                ivImage.setVisibility(View.VISIBLE);
                ivImage.setImageResource(getArrowResource(sortBy));
                ivImage.setAlpha(0);

                ivImage.animate().alpha(1).setDuration(100).setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        ivImage.setImageResource(getArrowResource(sortBy));
                        ivImage.animate().alpha(1).setDuration(100).setListener(null);
                    }
                });
            }
            // These run right after the animation starts, so the arrow resource and visibility are
            // set at once and not only when the animation ends.
            ivImage.setImageResource(getArrowResource(sortBy));
            ivImage.setVisibility(View.VISIBLE);
        }
        else
        {
            // The background colour is not reset here; it comes from the fresh layout.
            rl.setSelected(false);

            if (ivImage.getVisibility() == View.VISIBLE)//no longer selected, need to fade not show
            {
                // Only the alpha is animated to 0; visibility stays VISIBLE.
                ivImage.animate().alpha(0).setDuration(100).setListener(null);
            }
            else
            {
                ivImage.setVisibility(View.GONE);
            }
        }
        return rl;
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as IDs, since the options have no IDs of their own.
        return position;
    }
}
