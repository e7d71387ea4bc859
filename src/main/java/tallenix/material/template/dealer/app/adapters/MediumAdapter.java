/*
 * Builds the listing-card rows for ListingsAdapter, whose getView sets mListing to the row's
 * listing before calling getListView. Each card shows photo, certified badge, make and model,
 * year, location, price, a strip of widgets and a watch-list icon. A click on the icon hands the
 * row's position, icon, progress bar and the listing's attachment flag to the watch-list listener
 * set by the second constructor; with the first constructor no listener is set and clicks do
 * nothing.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.helpers.WidgetHelper;

public class MediumAdapter extends ListingsAdapter {
	/**
	 * Separate from the inherited currentPosition that getmListing reads; it records the position
	 * of the last watch-list click.
	 */
	private int currentPosition;
	/**
	 * Constructor
	 *
	 * @param listings The listings that this adapter will display in the list view.
	 * @param context  The context that is passed into this adapter.
	 */
	public MediumAdapter(ArrayList<Listing> listings, Context context) {
		super(listings, context);
	}

	//Boolean to check when it's the watchlist set the icon in good state
	private boolean isWatchList = false;

	/**
	 * The Boolean flag is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public MediumAdapter(ArrayList<Listing> listings, Context context, viewCardWatchListButtonListener watchlistener, Boolean fromWatchList) {
		super(listings, context);
		setWatchListListener(watchlistener);
		this.isWatchList = fromWatchList;
	}

	public class ViewHolder extends  BaseViewHolder
	{
		TextView tvMakeModel;
		TextView tvYear;
		TextView tvLocation;
		TextView tvPrice;
		ImageView ivImage;
		ImageView ivCertified;
		LinearLayout llWidgetContainer;
		ProgressBar pb;
		ProgressBar pbWatchList;
		ImageView ivWatchList;
	}

	@Override
	public View getListView(View convertView, ViewGroup viewGroup, int position) {
		ViewHolder vh;

		if (convertView == null) {

			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_card_adapter_view,viewGroup, false);

			vh = new ViewHolder();
			vh.ivImage = (ImageView) convertView.findViewById(R.id.listing_picture);
			vh.ivCertified = (ImageView) convertView.findViewById(R.id.certified);
			vh.tvMakeModel = (TextView) convertView.findViewById(R.id.make_model);
			vh.tvYear = (TextView) convertView.findViewById(R.id.year);
			vh.tvLocation = (TextView) convertView.findViewById(R.id.location);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.price);
			vh.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			vh.llWidgetContainer = (LinearLayout) convertView.findViewById(R.id.widget_container);
			vh.pbWatchList = (ProgressBar) convertView.findViewById(R.id.pbWatchlist);
			vh.ivWatchList = (ImageView) convertView.findViewById(R.id.listView_WatchListIcon);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.ivCertified.setTag(ICON_CERTIFIED);

		// INVISIBLE rather than GONE keeps the badge's space, so the card layout does not shift
		// between certified and uncertified listings.
		if (mListing.Certified)
			vh.ivCertified.setVisibility(View.VISIBLE);
		else
			vh.ivCertified.setVisibility(View.INVISIBLE);

		vh.ivImage.setTag(mListing.getMainPhotoURL());
		mImageLoader.download(mListing.getMainPhotoURL(), vh.ivImage, vh.pb);
		vh.tvMakeModel.setText(mListing.getMakeModelForAdapter());
		vh.tvYear.setText(mListing.getYearForAdapter());
		vh.tvLocation.setText(mListing.getLocationForAdapter());
		vh.tvPrice.setText(mListing.getPriceForDisplay(mContext,mCurrencyCode));
		// Cleared first because a recycled card still holds the widgets of the listing it showed
		// before.
		vh.llWidgetContainer.removeAllViews();
		// Populate the widgets for this listing
		WidgetHelper.GetWidgets(mContext, mListing.widgets, vh.llWidgetContainer, mImageLoader, 4, true, false);

		if (vh.ivWatchList != null) {
			vh.ivWatchList.setVisibility(View.VISIBLE);
			// Cards built for a watch-list screen always show the added icon; elsewhere the
			// listing's own flag decides.
			if (getmListing().isOnWatchList() || isWatchList) {
				vh.ivWatchList.setImageResource(R.drawable.watchlist_added);
			} else {
				vh.ivWatchList.setImageResource(R.drawable.watchlist);
			}
			// Listing, holder, tag and listener are all replaced on every bind, so a click always
			// refers to the row the view currently shows.
			final Listing tmpListing = mListing;
			final ViewHolder holder = vh;
			vh.ivWatchList.setTag(position);
			vh.ivWatchList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFromWatchlist(holder, holder, tmpListing);
				}
			});
		}

		return convertView;
	}

	private void removeFromWatchlist(ViewHolder vh, ViewHolder vhlWidgetContainer, Listing tmpListing) {
		// The position is read back from the icon's tag set in getListView.
		if (getmWatchListener() != null) {
			currentPosition = (Integer) vh.ivWatchList.getTag();
			getmWatchListener().onViewWatchListClick(currentPosition, vhlWidgetContainer.ivWatchList,vhlWidgetContainer.pbWatchList,tmpListing.bAttachment());
		}
	}
}
