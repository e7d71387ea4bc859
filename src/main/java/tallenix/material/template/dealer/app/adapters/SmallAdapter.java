/*
 * Builds the compact row view for each listing, reusing an inflated row through the ViewHolder
 * stored in its tag. Each row shows the make and model, the year and the price, all read from the
 * base adapter's current mListing. A watch-list icon is also shown. Clicking the icon passes the
 * row position, the icon, its progress bar and the listing's attachment flag to the watch-list
 * listener held by ListingsAdapter.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.Validation;

public class SmallAdapter extends ListingsAdapter
{
    /**
     * Caches the row's child views once per inflated layout, so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder extends ListingsAdapter.BaseViewHolder
    {
        TextView tvMakeModel;
        TextView tvYear;
        TextView tvPrice;
        ProgressBar pb;
        ProgressBar pbWatchList;
        ImageView ivWatchList;
    }
    /**
     * Overwritten on every bind, and again on each icon click from the icon's tag.
     */
    private int currentPosition;
    /**
     * When true, every row shows the added icon whatever the listing's own watch-list flag says.
     */
    private boolean isWatchList = false;

    public SmallAdapter(ArrayList<Listing> listings, Context context)
    {
        super(listings, context);

    }
    /**
     * The handler is stored through the base class, where removeFromWatchlist later reads it with
     * getmWatchListener.
     */
    public SmallAdapter(ArrayList<Listing> listings, Context context, viewCardWatchListButtonListener handler, Boolean isWatchList)
    {
        super(listings, context);
        setWatchListListener(handler);
        this.isWatchList = isWatchList;

    }

    /**
     * Row data comes from the inherited mListing, not from looking up position, so mListing must
     * already hold this row's listing when the method is called.
     */
    @Override
    public View getListView(View lastknowView, ViewGroup parent, int position)
    {
        ViewHolder viewHolder;
        //================================================================
        if (lastknowView == null)
        {
            // Passing parent with attachToRoot false lets the row take its layout params without
            // being added to the list yet.
            lastknowView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.list_adapter_view, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.tvMakeModel = (TextView) lastknowView.findViewById(R.id.make_model);
            viewHolder.tvYear = (TextView) lastknowView.findViewById(R.id.year);
            viewHolder.tvPrice = (TextView) lastknowView.findViewById(R.id.price);
            viewHolder.pb = (ProgressBar) lastknowView.findViewById(R.id.pb);
            viewHolder.pbWatchList = (ProgressBar) lastknowView.findViewById(R.id.pbWatchlist);
            viewHolder.ivWatchList = (ImageView) lastknowView.findViewById(R.id.listView_WatchListIcon);

            lastknowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) lastknowView.getTag();
        }

        viewHolder.tvMakeModel.setText(mListing.getMakeModelForAdapter());
        viewHolder.tvYear.setText(mListing.getYearForAdapter());
        // The else branch is needed because a recycled row may have had its year hidden by an
        // earlier listing.
        if (!Validation.isValidString(mListing.getYearForAdapter())) {
            viewHolder.tvYear.setVisibility(View.GONE);
        } else {
            viewHolder.tvYear.setVisibility(View.VISIBLE);
        }
        viewHolder.tvPrice.setText(mListing.getPriceForDisplay(mContext, this.mCurrencyCode));

        //watch list section
        if(viewHolder.ivWatchList != null) {
            viewHolder.ivWatchList.setVisibility(View.VISIBLE);
            // The isWatchList flag overrides the per-listing state, so a watch-list screen shows
            // every row as added.
            if (getmListing().isOnWatchList() || isWatchList) {
                viewHolder.ivWatchList.setImageResource(R.drawable.watchlist_added);
            } else {
                viewHolder.ivWatchList.setImageResource(R.drawable.watchlist);
            }
        }
        // Final copies are captured so that a later click refers to the listing bound now, not
        // whatever mListing holds by then.
        final Listing tmpListing = mListing;
        currentPosition = position;
        final ViewHolder holder = viewHolder;
        // The position travels in the icon's tag, and the tag and listener are replaced on each
        // bind, so a recycled row reports its current position.
        viewHolder.ivWatchList.setTag(position);
        viewHolder.ivWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                removeFromWatchlist(holder,holder, tmpListing);
        }
    });

        return lastknowView;
    }


    /**
     * Does nothing when no watch-list listener is set. Otherwise it reads the position back from
     * the icon tag and hands the click to the listener.
     */
    private void removeFromWatchlist(ViewHolder Holder, ViewHolder existinsViewHolderData, Listing currentListing) {

        if(getmWatchListener() != null) {

            Integer a1 = (Integer) Holder.ivWatchList.getTag();
            currentPosition = a1;
            //position, icon, progressbar, attachment flag
            getmWatchListener().onViewWatchListClick(currentPosition, existinsViewHolderData.ivWatchList, existinsViewHolderData.pbWatchList, currentListing.bAttachment());
        }
    }
}
