/*
 * Shows one listing as a small card inside a fragment. newInstance packs the listing and a scale
 * factor into the arguments bundle. onCreateView inflates the card, reads the listing and scale
 * back from the saved state or the arguments, fills the text and image views, and wires the card
 * click to the listener. The listener lives only on the instance and is never written to a bundle.
 */
package tallenix.material.template.dealer.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.LandingPageAdapter;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.views.FeaturedLinearLayout;

/**
 * Card fragment that shows a single featured listing.
 */
public class FeaturedFragmentCards extends Fragment {

    /**
     * Set by newInstance or setListener and never saved, so a fragment the system recreates has it
     * null until setListener is called again; the click handler checks for null.
     */
    public OnListingListener mCardListener;
    public Listing mListing;
    /**
     * Passed to the root layout's setScaleBoth; a zero read from either bundle is replaced by
     * LandingPageAdapter.SMALL_SCALE.
     */
    public float scale;

    public CardView cvCard;
    public ImageView ivImage;
    public TextView tvYear;
    public TextView tvMakeModel;
    public TextView tvPrice;
    public FeaturedLinearLayout rootview;
    public TextView tvLocation;
    public ProgressBar pb;

    /**
     * A new downloader is built with the hosting activity in each onCreateView, before SetupPage
     * asks it to load the thumbnail.
     */
    public ImageDownloader mImageLoader;


    public void setListener(OnListingListener mListener) {
        this.mCardListener = mListener;
    }

    /**
     * Fragment.instantiate attaches the bundle as arguments, so the listing and scale can be read
     * back through getArguments; the listener is set on the instance only.
     */
    public static Fragment newInstance(Context context, Listing oListing, float sScale, OnListingListener mlistener) {
        Bundle b = new Bundle();
        b.putSerializable("oListing", oListing);
        b.putFloat("sScale", sScale);
        FeaturedFragmentCards ffc = (FeaturedFragmentCards) Fragment.instantiate(context, FeaturedFragmentCards.class.getName(), b);
        ffc.setListener(mlistener);
        return ffc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageLoader = new ImageDownloader(getActivity());
        // Order matters: GatherView fills the view fields and SetCurrentState fills mListing and
        // scale, and SetupPage reads both.
        View v = GatherView(inflater, container);
        SetCurrentState(savedInstanceState, getArguments());
        SetupPage(mListing);
        SetCustomListeners();

        return v;
    }

    /** This will gather all of the views and reference them. */
    private View GatherView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.card_adapter_view_small, container, false);

        cvCard = (CardView) v.findViewById(R.id.card_view);
        ivImage = (ImageView) v.findViewById(R.id.listing_picture);
        tvYear = (TextView) v.findViewById(R.id.year);
        tvMakeModel = (TextView) v.findViewById(R.id.make_model);
        tvPrice = (TextView) v.findViewById(R.id.price);
        rootview = (FeaturedLinearLayout)v.findViewById(R.id.rootview);
        tvLocation = (TextView) v.findViewById(R.id.location);
        pb = (ProgressBar) v.findViewById(R.id.pb);

        return v;
    }

    /** This will set all of the custom listeners. */
    private void SetCustomListeners() {
        cvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCardListener != null) mCardListener.onCardClick();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // Uses the same keys as newInstance, so SetCurrentState reads either bundle the same way.
        b.putSerializable("oListing", mListing);
        b.putFloat("sScale", scale);
        super.onSaveInstanceState(b);
    }

    /** This will restore the listing and scale from the saved state or the arguments. */
    private void SetCurrentState(Bundle savedInstanceState, Bundle args) {
        // A saved state takes precedence over the arguments, so a recreated card shows the listing
        // it last saved.
        if (savedInstanceState != null) {
            mListing = (Listing) savedInstanceState.getSerializable("oListing");
            scale = savedInstanceState.getFloat("sScale");
        } else {
            mListing = (Listing) args.getSerializable("oListing");
            scale = args.getFloat("sScale");
        }

        // Fails fast when neither bundle holds a listing, because SetupPage reads many fields from
        // it.
        if (mListing == null) throw new RuntimeException("Fragment depends on listing that is not provided");

        // getFloat returns 0 for a missing key, so a bundle without a scale gets the small
        // default.
        if (scale == 0) scale = LandingPageAdapter.SMALL_SCALE;
    }

    /** This will setup the page with the info saved from the bundle. */
    private void SetupPage(Listing oListings) {
        cvCard.setPreventCornerOverlap(false);
        // The tag holds the same thumbnail URL that is passed to download, with every "fullsize"
        // replaced by "thumb", so ".../fullsize/a.jpg" becomes ".../thumb/a.jpg".
        ivImage.setTag(mListing.getMainPhotoURL().replace("fullsize", "thumb"));
        mImageLoader.download(mListing.getMainPhotoURL().replace("fullsize", "thumb"), ivImage, pb);
        tvMakeModel.setText(mListing.getMakeModelForAdapter());
        tvYear.setText(mListing.getYearForAdapter());
        // The price text is formatted with the currency that Utils reports for the current
        // activity.
        tvPrice.setText(mListing.getPriceForDisplay(getActivity(), Utils.GetCurrentCurrency(getActivity())));
        tvLocation.setText(mListing.getLocationForAdapter());
        rootview.setScaleBoth(scale);
    }

    public interface OnListingListener {
        void onCardClick();
    }
}
