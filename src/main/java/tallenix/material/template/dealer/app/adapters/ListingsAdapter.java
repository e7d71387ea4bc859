package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.helpers.DoubleClickHelper;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Base adapter for listing rows mixed with header and banner-ad rows. Subclasses supply the
 * listing row through getListView; getView picks the row type from the Listing flags.
 */
public abstract class ListingsAdapter extends BaseAdapter {

	public static final String THUMB = "thumb";
	public static final String FULLSIZE = "fullsize";

	public static final String ICON_WATCHLIST = "ICON_WATCHLIST";

	public static final String ICON_CERTIFIED = "ICON_CERTIFIED";

	//Helper variable to increase the scale of the pixels to the drip pixels that relative to its physical size.
	private float scale;
	private int dpAsPixels;
	protected int currentPosition;

	private boolean isInitialLoadPortrait;


	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public static final int HEADER_ITEM = 0;
	public static final int LISTING_ITEM = 1;
	public static final int BANNER_ITEM = 2;
	/**
	 * Must equal the number of distinct types returned by getItemViewType, which are 0 to 2, so
	 * the list view can keep one recycle pool per type.
	 */
	public static final int ITEM_COUNT = 3;

	//Map<position in list, PublisherAdView>
	private Map<Integer,PublisherAdView> adViewMap;

	public Map<Integer,PublisherAdView> getAdViewMap() {
		if(adViewMap == null){
			adViewMap = new HashMap<>();
		}
		return adViewMap;
	}

	public void setAdViewMap(Map<Integer,PublisherAdView> adViewMap) {
		this.adViewMap = adViewMap;
	}

	public ArrayList<Listing> mListings;
	public Context mContext;
	public ImageDownloader mImageLoader;

	private viewCardWatchListButtonListener mWatchListener;

	public ArrayList<Listing> getmListings() {
		if(mListings == null){
			mListings = new ArrayList<>();
		}
		return mListings;
	}

	public void setmListings(ArrayList<Listing> mListings) {
		this.mListings = mListings;
	}

	public String mCurrencyCode;

	/**
	 * Falls back to the item at currentPosition only when mListing is null; getView sets mListing
	 * on every call, so inside a render this returns the row being drawn.
	 */
	public Listing getmListing() {
		if(mListing == null) {
			mListing = getmListings().get(currentPosition);
		}

		return mListing;
	}

	public void setmListing(Listing mListing) {
		this.mListing = mListing;
	}

	public Listing mListing;

	//PUBLIC CONSTRUCTOR
	public ListingsAdapter(ArrayList<Listing> listings, Context context,viewCardDetailButtonListener detailButtonlistener) {
		mListings = listings;
		mContext = context;
		mCurrencyCode = Utils.GetCurrentCurrency(mContext);
		mImageLoader = new ImageDownloader(context);
		mDetailButtonListener = detailButtonlistener;

		//Helper variable to increase the scale of the pixels to the drip pixels that relative
		//to its physical size.
		scale = mContext.getResources().getDisplayMetrics().density;
		// Four dp converted to pixels, rounded to nearest; at density 2.0 this is (int)(8 + 0.5) =
		// 8 px. Used as the top padding of banner rows.
		dpAsPixels = (int) (4 * scale + 0.5f);

		// Captured once at construction; loadExistingAdView uses it to decide whether reused ad
		// views must be resized to SMART_BANNER.
		isInitialLoadPortrait = isPortraitOrientation();
	}

	//PUBLIC CONSTRUCTOR
	public ListingsAdapter(ArrayList<Listing> listings, Context context) {
		mListings = listings;
		mContext = context;
		mCurrencyCode = Utils.GetCurrentCurrency(mContext);
		mImageLoader = new ImageDownloader(context);

		//Helper variable to increase the scale of the pixels to the drip pixels that relative
		//to its physical size.
		scale = mContext.getResources().getDisplayMetrics().density;
		dpAsPixels = (int) (4 * scale + 0.5f);
		isInitialLoadPortrait = isPortraitOrientation();
	}

	// Resets the set of current listings with new listings.
	public void updateListings(ArrayList<Listing> listings) {
		// Clears and refills the existing list object rather than replacing it, so callers holding
		// the same list see the change. Passing the adapter's own list would clear it before
		// copying, leaving it empty.
		mListings.clear();
		mListings.addAll(listings);
		super.notifyDataSetChanged();
	}

	//Method to get the total number of results in the adapter.
	@Override
	public int getCount() {
		return mListings.size();
	}

	//Method to get the total number of view types in the adapter.
	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	//Method to get a single listing item.
	@Override
	public Listing getItem(int position) {
		return mListings.get(position);
	}

	//Method to get a single listing Id.
	@Override
	public long getItemId(int position) {
		return mListings.get(position).getListingID();
	}

	//Method to determine if we are in the header or Listing section of the adapter.
	@Override
	public int getItemViewType(int position) {
		// Header wins over banner if a listing has both flags set.
		if (getItem(position).isHeader()) {
			return HEADER_ITEM;
		} else if(getItem(position).isBisBanner())   {
			return BANNER_ITEM;
		} else   {
			return LISTING_ITEM;
		}
	}

	//Method for creating and recycling our inflated header layout.
	public View getHeaderView(View convertView, ViewGroup parent, int position) {
		BaseViewHolder holder;

		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.list_header, parent, false);
			holder = new BaseViewHolder();
			holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (BaseViewHolder) convertView.getTag();
		}
		// Relies on getView having set mListing to this row just before the call; the position
		// argument is not used.
		holder.tvHeader.setText(mListing.getHeader());
		return convertView;
	}

	public View getBannerView(View convertView, ViewGroup parent, int position) {
		AdHolder vh;
		try {
			// Recorded so getmListing's fallback and the banner code refer to this row.
			currentPosition = position;
			if (convertView == null) {
				convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.listview_section_bannerad,parent, false);
				vh = new AdHolder();
				vh.rlAdView =(RelativeLayout) convertView.findViewById(R.id.listview_section_banner);
				convertView.setPadding(0, dpAsPixels, 0, 0);

				convertView.setTag(vh);
			} else {
				vh = (AdHolder) convertView.getTag();
			}
		} catch (Exception e) {
			// If inflation or the holder cast fails, the possibly null or unprepared view is
			// returned unchanged.
			return convertView;
		}
		try{

			//If there is already an ad added to the view remove it.
			if (vh.rlAdView.getChildCount() > 0) {
				vh.rlAdView.removeAllViews();
			}

			// Only rows whose ad unit code is non-empty get an ad; any exception here, including a
			// missing ad parent, leaves the row empty.
			if( !(getmListing().getDoubleClickAdParent().getDoubleClickAdUnit().getAdUnitCode()).isEmpty()){
				PublisherAdView rowAdView = setUpAdViews(getmListing().getDoubleClickAdParent(),position);
				vh.rlAdView.addView(rowAdView);
				//Hide the container if this row's ad failed to load
				if(rowAdView.getVisibility() == View.GONE){
					vh.rlAdView.setVisibility(View.GONE);
				} else {
					vh.rlAdView.setVisibility(View.VISIBLE);
				}
			}
		}catch (Exception e){

		}
		return convertView;
	}

	public class BaseViewHolder {
		// Header related variables.
		TextView tvHeader;
	}
	public class AdHolder{
		RelativeLayout rlAdView;
	}

	//A set of inner interfaces to expose the data from the view to the activity triggering the callback.
	public interface viewCardDetailButtonListener {
		void onViewDetailClick(Listing listing);
	}

	//Callback for the detail button.
	public viewCardDetailButtonListener mDetailButtonListener;
	public void setWatchListListener(viewCardWatchListButtonListener listerner) {
		mWatchListener = listerner;
	}

	// Callback for clicks on the watch list icon.
	public interface viewCardWatchListButtonListener {
		void onViewWatchListClick(int position, ImageView ivWatchListIcon,ProgressBar pbWatchList, boolean bAttachment);
	}

	public viewCardWatchListButtonListener getmWatchListener() {
		return mWatchListener;
	}

	/**
	 * Stores the row's listing in mListing before dispatching so the per-type builders and
	 * subclasses can read it.
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		mListing = mListings.get(i);

		if (getItemViewType(i) == HEADER_ITEM) {
			convertView = getHeaderView(convertView, viewGroup, i);
		} else if (getItemViewType(i) == BANNER_ITEM) {
			convertView = getBannerView(convertView, viewGroup, i);
		} else {
			convertView = getListView(convertView, viewGroup, i);
		}
		return convertView;
	}

	// Implemented by subclasses to build a listing row.
	public abstract View getListView(View convertView, ViewGroup parent, int position);

	public boolean isPortraitOrientation() {
		int orientation = mContext.getResources().getConfiguration().orientation;

		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			return true;
		else return false;
	}



	/**
	 * Builds a new ad view each call; the adView argument is not used. The 1x1 size is set before
	 * loading and replaced by SMART_BANNER, both right away and again once the ad loads.
	 */
	private PublisherAdView createAdView(DoubleClickAdParent parent,PublisherAdView adView){

		final PublisherAdView finalAdView = new PublisherAdView(mContext);
		DoubleClickHelper helper = new DoubleClickHelper(mContext);
		finalAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		finalAdView.setAdSizes(new AdSize(1, 1));
		finalAdView.setAdUnitId(String.valueOf(parent.getDoubleClickAdUnit().getAdUnitID()));
		PublisherAdRequest adRequest = helper.createTargetedAdRequest(parent.getDoubleClickAdSettings());
		finalAdView.loadAd(adRequest);

		finalAdView.setAdListener(new AdListener(){
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				finalAdView.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				finalAdView.setAdSizes(AdSize.SMART_BANNER);
			}
		});

		finalAdView.setAdSizes(AdSize.SMART_BANNER);
		// Marks the ad parent as loaded as soon as the request is issued, not when the ad arrives,
		// so setUpAdViews reuses the cached view from then on.
		parent.setDidAdLoad(true);
		return finalAdView;
	}

	private ViewGroup loadExistingAdView(PublisherAdView adView){
		ViewParent parent = adView.getParent();
		// Detaches the cached view from its old row so it can be added to a new container without
		// an already-has-parent error.
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(adView);
		}
		if(!isInitialLoadPortrait){
			adView.setAdSizes(AdSize.SMART_BANNER);
		}
		return adView;
	}

	/**
	 * Ad views are cached per list position so scrolling back reuses the same view instead of
	 * requesting a new ad. A position is reused only if its ad parent is marked loaded and the map
	 * has an entry.
	 */
	private PublisherAdView setUpAdViews(DoubleClickAdParent parent, int position) {
		// This instance is discarded on both branches; the returned view is either the cached one
		// or a fresh one from createAdView.
		PublisherAdView adView = new PublisherAdView(mContext);

		//if the ad has loaded. loaded the ad views from the map else create ad views for the map.
		if(parent.isDidAdLoad() && getAdViewMap().get(position) != null){
			adView = (PublisherAdView)loadExistingAdView(getAdViewMap().get(position));
		} else{
			adView = createAdView(parent,adView);
			getAdViewMap().put(position, adView);
			// Records on the ad parent which list position owns the cached view.
			parent.setPositionInList(position);
		}

		return adView;
	}

}
