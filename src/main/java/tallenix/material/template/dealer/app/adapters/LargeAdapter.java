/*
 * Binds one listing per recycled list row in a large card layout: photo thumbnail, certified
 * badge, year, make and model, location, price, widgets, optional rental and lease prices, a
 * details button and a watch list icon. getListView inflates the card once per row and caches its
 * views in a ViewHolder kept as the view's tag, then fills it from the inherited mListing.
 * setupRentalPrices and setupLeasePrices run only when the listing has rental or lease prices, and
 * each shows or hides its own section. Clicks on the details button and the watch list icon go
 * back to the listeners held by ListingsAdapter, using the position stored in each view's tag.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.helpers.WidgetHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class LargeAdapter extends ListingsAdapter {
    /**
     * When true, every row's watch list icon shows the added state whatever the listing's own flag
     * says.
     */
    private boolean isWatchList = false;

    /**
     * Holds the looked-up child views of one inflated card so that recycled rows skip the
     * findViewById calls.
     */
    public class ViewHolder extends ListingsAdapter.BaseViewHolder {
        TextView tvPrice, tvMakeModel, tvYear, tvLocation;

        LinearLayout llRentalLeaseContainer;

        LinearLayout llRentalPrices;
        LinearLayout llDailyRentalContainer, llWeeklyRentalContainer, llMonthlyRentalContainer;
        LinearLayout llRatePerAcreContainer, llRatePerMileContainer, llHourlyEngineRateContainer;
        TextView tvDailyRentalPrice, tvWeeklyRentalPrice, tvMonthlyRentalPrice;
        TextView tvRatePerAcrePrice, tvRatePerMilePrice, tvHourlyEngineRatePrice;
        TextView tvRentCallForAvailability;

        LinearLayout llLeasePrices;
        LinearLayout llLeasePriceContainer, llLeaseDurationContainer, llLeaseDownPaymentContainer;
        TextView tvLeasingTermPrice, tvLeaseTermFrequency, tvLeasingDuration, tvLeasingDownPayment;
        TextView tvLeaseCallForAvailability;

        CardView cvCard;
        Button btnViewDetail;
        ImageView ivImage, ivWatchList, ivCertified;
        ProgressBar pb, pbWatchList;
        LinearLayout llWidgetContainer;
        boolean bAnimated;
    }

    /**
     * This form sets no watch list listener, so watch list icon clicks do nothing unless one is
     * set elsewhere.
     */
    public LargeAdapter(ArrayList<Listing> listings, Context context, viewCardDetailButtonListener detailButtonListener) {
        super(listings, context, detailButtonListener);
    }

    /**
     * isWatchListPage is unboxed when assigned, so passing null throws a NullPointerException.
     */
    public LargeAdapter(ArrayList<Listing> listings, Context context, viewCardDetailButtonListener detailButtonListener, viewCardWatchListButtonListener watchListListener, Boolean isWatchListPage) {
        super(listings, context, detailButtonListener);
        setWatchListListener(watchListListener);
        isWatchList = isWatchListPage;
    }

    @Override
    public View getListView(View convertView, ViewGroup parent, final int cvPosition) {
        final ViewHolder holder;

        // A new view is inflated and its views are cached only when there is none to recycle;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.card_adapter_view, parent, false);
            holder = new ViewHolder();
            holder.cvCard = (CardView) convertView.findViewById(R.id.card_view);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.listing_picture);
            holder.ivCertified = (ImageView) convertView.findViewById(R.id.certified);
            holder.tvYear = (TextView) convertView.findViewById(R.id.year);
            holder.tvMakeModel = (TextView) convertView.findViewById(R.id.make_model);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.location);

            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);

            holder.llRentalLeaseContainer = (LinearLayout) convertView.findViewById(R.id.llRentalLeaseContainer);

            holder.llRentalPrices = (LinearLayout) convertView.findViewById(R.id.llRentalPrices);
            holder.llLeasePrices = (LinearLayout) convertView.findViewById(R.id.llLeasePrices);

            holder.llDailyRentalContainer = (LinearLayout) convertView.findViewById(R.id.llDailyRentalContainer);
            holder.llWeeklyRentalContainer = (LinearLayout) convertView.findViewById(R.id.llWeeklyRentalContainer);
            holder.llMonthlyRentalContainer = (LinearLayout) convertView.findViewById(R.id.llMonthlyRentalContainer);
            holder.llRatePerAcreContainer = (LinearLayout) convertView.findViewById(R.id.llRatePerAcreContainer);
            holder.llRatePerMileContainer = (LinearLayout) convertView.findViewById(R.id.llRatePerMileContainer);
            holder.llHourlyEngineRateContainer = (LinearLayout) convertView.findViewById(R.id.llHourlyEngineRateContainer);

            holder.llLeasePriceContainer = (LinearLayout) convertView.findViewById(R.id.llLeasePriceContainer);
            holder.llLeaseDurationContainer = (LinearLayout) convertView.findViewById(R.id.llLeasingDurationContainer);
            holder.llLeaseDownPaymentContainer = (LinearLayout) convertView.findViewById(R.id.llLeasingDownPaymentContainer);

            holder.tvLeaseTermFrequency = (TextView) convertView.findViewById(R.id.LeaseTermFrequency);

            holder.tvDailyRentalPrice = (TextView) convertView.findViewById(R.id.DailyRentalPrice);
            holder.tvWeeklyRentalPrice = (TextView) convertView.findViewById(R.id.WeeklyRentalPrice);
            holder.tvMonthlyRentalPrice = (TextView) convertView.findViewById(R.id.MonthlyRentalPrice);
            holder.tvRatePerAcrePrice = (TextView) convertView.findViewById(R.id.RatePerAcrePrice);
            holder.tvRatePerMilePrice = (TextView) convertView.findViewById(R.id.RatePerMilePrice);
            holder.tvHourlyEngineRatePrice = (TextView) convertView.findViewById(R.id.HourlyEngineRatePrice);

            holder.tvLeasingTermPrice = (TextView) convertView.findViewById(R.id.LeasingTermPricing);
            holder.tvLeasingDownPayment = (TextView) convertView.findViewById(R.id.LeasingDownPayment);
            holder.tvLeasingDuration = (TextView) convertView.findViewById(R.id.LeasingDuration);

            holder.tvLeaseCallForAvailability = (TextView) convertView.findViewById(R.id.LeaseCallForAvailability);
            holder.tvRentCallForAvailability = (TextView) convertView.findViewById(R.id.RentCallForAvailability);


            holder.tvLeaseTermFrequency = (TextView) convertView.findViewById(R.id.LeaseTermFrequency);


            holder.btnViewDetail = (Button) convertView.findViewById(R.id.btnViewDetails);

            holder.llWidgetContainer = (LinearLayout) convertView.findViewById(R.id.widget_container);

            holder.pbWatchList = (ProgressBar) convertView.findViewById(R.id.pbWatchlist);
            holder.ivWatchList = (ImageView) convertView.findViewById(R.id.listView_WatchListIcon);


            // This flag is reset only for a newly inflated view; a recycled view keeps whatever
            // value it already had.
            holder.bAnimated = false;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cvCard.setPreventCornerOverlap(false);

        holder.ivCertified.setTag("ICON_CERTIFIED");
        // INVISIBLE rather than GONE keeps the badge's space, so the layout stays the same with or
        // without it.
        if (mListing.Certified) {
            holder.ivCertified.setVisibility(View.VISIBLE);
        } else {
            holder.ivCertified.setVisibility(View.INVISIBLE);
        }

        // The thumbnail URL comes from replacing "fullsize" with "thumb", so ".../fullsize/a.jpg"
        // becomes ".../thumb/a.jpg"; the same string becomes the image view's tag and goes to the
        // loader together with the progress bar.
        holder.ivImage.setTag(mListing.getMainPhotoURL().replace("fullsize", "thumb"));

        mImageLoader.download(mListing.getMainPhotoURL().replace("fullsize", "thumb"), holder.ivImage, holder.pb);
        holder.tvMakeModel.setText(mListing.getMakeModelForAdapter());
        holder.tvYear.setText(mListing.getYearForAdapter());
        holder.tvLocation.setText(mListing.getLocationForAdapter());
        // The location row is collapsed with GONE when Validation.isValidString rejects the text,
        // so it takes no space.
        if (Validation.isValidString(mListing.getLocationForAdapter())) {
            holder.tvLocation.setVisibility(View.VISIBLE);
        } else {
            holder.tvLocation.setVisibility(View.GONE);
        }

        holder.tvPrice.setText(mListing.getPriceForDisplay(mContext, mCurrencyCode));

        // The row position goes in the button's tag so that the click handler uses the position of
        // the row as last bound, not a value captured when the listener was first set.
        holder.btnViewDetail.setTag(cvPosition);
        holder.btnViewDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDetailButtonListener != null) {
                    int position = (int) v.getTag();
                    Listing listing = mListings.get(position);
                    mDetailButtonListener.onViewDetailClick(listing);
                }
            }
        });

        // A recycled row still holds the previous listing's widgets, so they are cleared before
        // new ones are added.
        holder.llWidgetContainer.removeAllViews();
        WidgetHelper.GetWidgets(mContext, mListing.widgets, holder.llWidgetContainer, mImageLoader, 4, true, false);

        // The shared rental and lease container is hidden only when the listing has neither;
        // otherwise both setup methods run and each hides its own section if it has no prices. The
        // availability checks use Utils.GetCurrentCurrency, while the price text is formatted with
        // mCurrencyCode.
        if (!mListing.hasRentalPrices(Utils.GetCurrentCurrency(mContext), mContext) && !mListing.hasLeasePrices(Utils.GetCurrentCurrency(mContext), mContext)) {
            holder.llRentalLeaseContainer.setVisibility(View.GONE);
        } else {
            holder.llRentalLeaseContainer.setVisibility(View.VISIBLE);
            setupRentalPrices(holder);
            setupLeasePrices(holder);
        }

        if (holder.ivWatchList != null) {
            holder.ivWatchList.setVisibility(View.VISIBLE);
            // The icon shows the added state when either the listing reports it is on the watch
            // list or the adapter was built for the watch list page.
            if (getmListing().isOnWatchList() || isWatchList) {
                holder.ivWatchList.setImageResource(R.drawable.watchlist_added);
            } else {
                holder.ivWatchList.setImageResource(R.drawable.watchlist);
            }
        }


        // Final copies let the anonymous click listener use this holder and listing;
        // currentPosition is the inherited field, updated here for each bound row.
        final Listing tmpListing = mListing;
        currentPosition = cvPosition;
        final ViewHolder h = holder;
        holder.ivWatchList.setTag(cvPosition);

        // A tap on the icon is passed to removeFromWatchlist, which hands it to the watch list
        // listener.
        holder.ivWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromWatchlist(holder, h, tmpListing);
            }
        });

        return convertView;
    }

    /**
     * holder and h are the same ViewHolder when called from getListView. The method does nothing
     * when no watch list listener is set; otherwise it passes the tagged position, the icon, its
     * progress bar and the listing's bAttachment() value to the listener.
     */
    private void removeFromWatchlist(ViewHolder holder, ViewHolder h, Listing tmplisting) {
        if (getmWatchListener() != null) {
            // The position comes from the icon's tag, set when the row was bound.
            currentPosition = (int) holder.ivWatchList.getTag();
            getmWatchListener().onViewWatchListClick(currentPosition,
                    h.ivWatchList, h.pbWatchList, tmplisting.bAttachment());
        }
    }

    /**
     * Initializes and loads Rental prices to view
     *
     * @param holder
     */
    private void setupRentalPrices(ViewHolder holder) {

        // The rental section is shown only when the listing reports rental prices for the current
        // currency.
        if (mListing.hasRentalPrices(Utils.GetCurrentCurrency(mContext), mContext)) {

            // When rentals are "call for availability", only that label is shown; the individual
            // price rows are hidden.
            if (mListing.RentalPriceIsCallForAvailability(Utils.GetCurrentCurrency(mContext), mContext)) {
                holder.tvRentCallForAvailability.setVisibility(View.VISIBLE);
                holder.llDailyRentalContainer.setVisibility(View.GONE);
                holder.llWeeklyRentalContainer.setVisibility(View.GONE);
                holder.llMonthlyRentalContainer.setVisibility(View.GONE);
                holder.llRatePerAcreContainer.setVisibility(View.GONE);
                holder.llRatePerMileContainer.setVisibility(View.GONE);
                holder.llHourlyEngineRateContainer.setVisibility(View.GONE);
            } else {
                holder.tvRentCallForAvailability.setVisibility(View.GONE);

                // Each rate row follows the same rule: the text is set and the row shown only when
                // the formatted price passes Validation.isValidString; otherwise the row is
                // hidden, so a recycled view never shows another listing's rate. Each getter is
                // called twice, once to check and once to display.
                if (Validation.isValidString(mListing.getDailyRentalPrice(mCurrencyCode, true, mContext))) {
                    holder.tvDailyRentalPrice.setText(mListing.getDailyRentalPrice(mCurrencyCode, true, mContext));
                    holder.llDailyRentalContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llDailyRentalContainer.setVisibility(View.GONE);
                }

                if (Validation.isValidString(mListing.getWeeklyRentalPrice(mCurrencyCode, true, mContext))) {
                    holder.tvWeeklyRentalPrice.setText(mListing.getWeeklyRentalPrice(mCurrencyCode, true, mContext));
                    holder.llWeeklyRentalContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llWeeklyRentalContainer.setVisibility(View.GONE);
                }

                if (Validation.isValidString(mListing.getMonthlyRentalPrice(mCurrencyCode, true, mContext))) {
                    holder.tvMonthlyRentalPrice.setText(mListing.getMonthlyRentalPrice(mCurrencyCode, true, mContext));
                    holder.llMonthlyRentalContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llMonthlyRentalContainer.setVisibility(View.GONE);
                }

                if (Validation.isValidString(mListing.getRatePerAcrePrice(mCurrencyCode, true, mContext))) {
                    holder.tvRatePerAcrePrice.setText(mListing.getRatePerAcrePrice(mCurrencyCode, true, mContext));
                    holder.llRatePerAcreContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llRatePerAcreContainer.setVisibility(View.GONE);
                }

                if (Validation.isValidString(mListing.getRatePerMilePrice(mCurrencyCode, true, mContext))) {
                    holder.tvRatePerMilePrice.setText(mListing.getRatePerMilePrice(mCurrencyCode, true, mContext));
                    holder.llRatePerMileContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llRatePerMileContainer.setVisibility(View.GONE);
                }

                if (Validation.isValidString(mListing.getEngineHourlyRatePrice(mCurrencyCode, true, mContext))) {
                    holder.tvHourlyEngineRatePrice.setText(mListing.getEngineHourlyRatePrice(mCurrencyCode, true, mContext));
                    holder.llHourlyEngineRateContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llHourlyEngineRateContainer.setVisibility(View.GONE);
                }
            }

            // The outer rental block is made visible only after its inner rows have been set, in
            // both the call-for-availability and priced cases.
            holder.llRentalPrices.setVisibility(View.VISIBLE);

        } else {
            // Hiding the outer block is enough here; its inner rows keep whatever state they had.
            holder.llRentalPrices.setVisibility(View.GONE);
        }

    }

    /**
     * Initializes and loads Lease prices to view
     *
     * @param holder
     */
    private void setupLeasePrices(ViewHolder holder) {
        // The lease section mirrors the rental one: it is shown only when the listing reports
        // lease prices for the current currency.
        if (mListing.hasLeasePrices(Utils.GetCurrentCurrency(mContext), mContext)) {


            // A call-for-availability lease shows only that label and hides the price, duration
            // and down payment rows.
            if (mListing.LeasePriceIsCallForAvailability(Utils.GetCurrentCurrency(mContext), mContext)) {
                holder.tvLeaseCallForAvailability.setVisibility(View.VISIBLE);
                holder.llLeasePriceContainer.setVisibility(View.GONE);
                holder.llLeaseDownPaymentContainer.setVisibility(View.GONE);
                holder.llLeaseDurationContainer.setVisibility(View.GONE);
            } else {
                holder.tvLeaseCallForAvailability.setVisibility(View.GONE);

                if (Validation.isValidString(mListing.getFormattedLeasePrice(mCurrencyCode, true, mContext))) {
                    holder.tvLeasingTermPrice.setText(mListing.getFormattedLeasePrice(mCurrencyCode, true, mContext));
                    // The frequency label gets a trailing colon, so "Monthly" is shown as
                    // "Monthly:"; it is only set when the frequency passes validation.
                    if (Validation.isValidString(mListing.LeaseFrequency)) {
                        holder.tvLeaseTermFrequency.setText(mListing.LeaseFrequency + ":");
                    }
                    holder.llLeasePriceContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llLeasePriceContainer.setVisibility(View.GONE);
                }

                if (Validation.isValidString(mListing.LeaseDuration)) {
                    // The duration is put into the localized variablemonth string by replacing its
                    // "{0}" placeholder, so a duration of "36" fills that slot with 36.
                    String leaseDisplayText = mContext.getString(R.string.variablemonth).replace("{0}", mListing.LeaseDuration);

                    holder.tvLeasingDuration.setText(leaseDisplayText);
                    holder.llLeaseDurationContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llLeaseDurationContainer.setVisibility(View.GONE);
                }

                if (Validation.isValidString(mListing.LeaseDownPayment)) {
                    // The raw down payment string is formatted with the adapter's currency code
                    // through Utils.getPriceWithCurrency.
                    holder.tvLeasingDownPayment.setText(Utils.getPriceWithCurrency(mListing.LeaseDownPayment, mCurrencyCode, true, mContext));
                    holder.llLeaseDownPaymentContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llLeaseDownPaymentContainer.setVisibility(View.GONE);
                }
            }

            // The outer lease block is shown after its rows are set, as with the rental block.
            holder.llLeasePrices.setVisibility(View.VISIBLE);

        } else {
            holder.llLeasePrices.setVisibility(View.GONE);
        }
    }
}
