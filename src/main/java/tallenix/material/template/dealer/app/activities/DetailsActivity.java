/*
 * Shows the detail screen for one listing. A Listing arrives from the launching intent or from
 * saved state, and onResume fetches its Detail through GetDetailsAsyncTask when none is held. The
 * result is stored and handed to PopulateActivity, which fills the header, the photo and video
 * pager, the spec tables, the price sections, the widgets and a floating action menu. Scroll
 * events from the ObservableScrollView drive a half-speed parallax of the pager and move elevation
 * from the toolbar to the title box, and a global layout listener re-reads the view heights before
 * each draw. Watch-list toggles run WatchAsyncTask and flip Detail.bOfInterest on success. Each
 * resume reloads or fetches a top ad unless the user has dismissed it.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.HorizontalImageAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetDetailsAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.WatchAsyncTask;
import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.classes.Details;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.ImageOptions;
import tallenix.material.template.dealer.app.floatingactionbutton.FloatingActionButton;
import tallenix.material.template.dealer.app.floatingactionbutton.FloatingActionsMenu;
import tallenix.material.template.dealer.app.fragments.ImageFragment;
import tallenix.material.template.dealer.app.helpers.DetailsHelper;
import tallenix.material.template.dealer.app.helpers.FABHelper;
import tallenix.material.template.dealer.app.helpers.FirebaseEventHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.SpecsHelper;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.helpers.WidgetHelper;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.GenericObjectActions;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.utils.ViewUtils;
import tallenix.material.template.dealer.app.views.ImageGalleryViewPager;
import tallenix.material.template.dealer.app.views.ObservableScrollView;
import tallenix.material.template.dealer.app.views.ParallaxedView;

/**
 * Each ImageFragment in the pager loads its bitmap through this activity's shared downloader,
 * looks up the pager here, and reports loads, taps and option choices back. Scroll callbacks feed
 * onScrollChanged, and the click listener serves only the buy-now wrapper.
 */
public class DetailsActivity extends BaseAppCompatActivity implements ImageFragment.ImageRetriever, ImageFragment.PagerRetriever, ImageFragment.ImageCallback, ImageFragment.ImageChosenCallback, ImageFragment.OptionSelectedListener,
        ObservableScrollView.Callbacks, View.OnClickListener {
    static int ANIMATION_DELAY_OFFSET = 100;
    /**
     * Zero-based position of the visible pager page. It is saved across recreation, shown to the
     * user as position plus one in the counter, and used to number files in optionSelected.
     */
    int nCurrentIndex;
    /**
     * Set once the first image load has played the entry animations, so that later image loads do
     * not replay them.
     */
    boolean bAnimatedAlready;
    Context mContext;
    /**
     * Comes from the intent extras or saved state; the details request and the watch request both
     * read its industry.
     */
    Listing oListing;
    /**
     * Null until the details task finishes or saved state restores it; PopulateActivity and most
     * of the FAB code require it to be set.
     */
    Detail oDetail;
    ViewPager mPager;
    HorizontalImageAdapter mAdapter;
    TextView tvPrice, tvLocation, tvPictureCounter, tvDealerName, tvYear, tvMakeModel, tvDescription;
    ImageDownloader oImageDownloader;
    ImageView ivCarousel, ivCertified;
    FABHelper oFABHelper;
    Toolbar toolbar;
    RelativeLayout rlMainWrapper, rlContentWrapper, rlGlobalWrapper, rlSpecsWrapper, rlDescriptionWrapper;
    LinearLayout llSpecList, llWidgetsContainer, llMainDetails, llPricesContainer, buyNowWrapper;
    FloatingActionsMenu fabMenu;
    FloatingActionButton fabWatchlist, fabMessage, fabMap, fabWebsite, fabCall, fabSms;
    ProgressBar pbContent;
    /**
     * Only the latest Snackbar is held here; each OK action dismisses whatever s refers to when it
     * is clicked.
     */
    Snackbar s;
    GetDetailsAsyncTask oGetDetails;
    WatchAsyncTask oWatch;
    ParallaxedView parallaxedView;
    /**
     * Pixel value of the detail_elevation dimension, shared between the toolbar and the title box
     * according to scroll progress.
     */
    private float mMaxHeaderElevation;
    /**
     * Pager height read on every layout pass. It is the scroll distance over which the title box
     * starts following the scroll and the elevation moves across; it stays 0 until the first
     * layout.
     */
    private int mPagerHeightPixels;
    private int mMainDetailsHeightPixels;
    /**
     * Registered in SetUpObjects and removed in onDestroy. Because it runs on every layout pass,
     * the metrics follow content loading and orientation changes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // As the global layout is about to be drawn, we ensure scroll state is updated.
            recomputePhotoAndScrollingMetrics();
        }
    };
    ObservableScrollView svScrollView;
    /**
     * Last orientation handled by onConfigurationChanged. Its starting value of 0 matches neither
     * portrait nor landscape, so the first reported change always rebuilds the FAB.
     */
    int nPreviousLayout;
    private GetTopAdAsyncTask oTopAds;
    private PublisherAdView topAdView;
    private TopAdViewHelper topAdViewHelper;
    private DoubleClickAdParent topAdParent;
    private RelativeLayout topAdWrapper;
    SharedPreferences settings;

    /**
     * Set once the master specs table has been appended to llSpecs, so that a repeated
     * PopulateActivity call does not add a second table.
     */
    boolean loadedSpecs;
    /**
     * Tracks user state when first entering activity
     */
    private boolean isInitiallyLoggedIn;

    /**
     * Receives the result of GetTopAdAsyncTask. It keeps the ad parent so that checkTopAdStatus
     * and onConfigurationChanged can later reload the same ad into the wrapper.
     */
    private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener = new GetTopAdAsyncTask.DoubleClickTopAdListener() {
        @Override
        public void populateTopAd(DoubleClickAdParent topAd) {
            // only try to load top Ad if available and user has not dismissed
            if (topAd != null && topAd.doubleClickAdUnit != null && TopAdViewHelper.shouldDisplayTopAd(settings)) {
                // topAdParent and topAdView are assigned together here, so a non-null topAdView
                // implies a non-null topAdParent in checkTopAdStatus.
                topAdParent = topAd;
                topAdView = topAdViewHelper.loadTopAdView(topAdParent, topAdWrapper, settings);

                // bind dismiss button
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            }
        }
    };

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a message flag set in Utils while another screen was in front is
        // shown as a Snackbar when this screen becomes visible again.
        HandleExternalIntent(getIntent());
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("Detail", "onCreate");
        this.setContentView(R.layout.activity_details);
        AnalyticsHelper.setCurrentScreen(this, "Listing Detail");
        AnalyticsHelper.logView(AnalyticsViewType.LISTING_DETAIL);

        // Order matters: SetUpObjects inserts the FAB into rlGlobalWrapper and registers on
        // svScrollView, so both must already be found by GatherViews.
        GatherViews();
        SetUpObjects();
        // Restores or receives the listing before onResume, which either repopulates from it or
        // starts a fetch.
        SetCurrentState(savedInstanceState, getIntent().getExtras());
        SetUpToolBar();
        SetUpCustomListeners();

        // Assigned in onCreate because onResume, which always follows, calls checkTopAdStatus, and
        // that method uses both settings and topAdViewHelper.
        settings = getSharedPreferences(Utils.PREFERENCE_NAME, 0);
        topAdViewHelper = new TopAdViewHelper(this);
        isInitiallyLoggedIn = UserUtils.isUserLoggedIn(mContext);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving both objects and the page index lets a recreated activity repopulate in onResume
        // without a network call, as long as the login state has not changed.
        savedInstanceState.putSerializable("oListing", oListing);
        savedInstanceState.putSerializable("oDetail", oDetail);
        savedInstanceState.putInt("nCurrentIndex", this.nCurrentIndex);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the running tasks keeps their callbacks from touching this activity's views
        // after it is destroyed.
        if (oGetDetails != null) {
            oGetDetails.cancel(true);
        }
        if(oWatch != null){
            oWatch.cancel(true);
        }
        // If the scroll view was never found, the global layout listener was never registered and
        // there is nothing to remove.
        if (svScrollView == null) return;

        ViewTreeObserver vto = svScrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A details fetch cut off here is started again on the next resume when oDetail is still
        // null. A cancelled watch toggle is not retried.
        if (oGetDetails != null) {
            oGetDetails.cancel(true);
        }
        if(oWatch != null){
            oWatch.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the listing checks, so the ad is reloaded or fetched on every resume,
        // including the first.
        checkTopAdStatus();
        if (oListing != null && oDetail != null) {
            // If the user was logged out on entry but is logged in now, the details are fetched
            // again so that user-dependent fields reflect the login. isInitiallyLoggedIn is not
            // updated afterwards, so every later resume in this case fetches again.
            if (!isInitiallyLoggedIn) {
                if (UserUtils.isUserLoggedIn(mContext)) {
                    oGetDetails = makeNewDetailsAsyncTask();
                    oGetDetails.execute();
                } else {
                    PopulateActivity();
                }
            } else {
                PopulateActivity();
            }
        } else {
            // First launch, or saved state without a detail: the fetch runs, and its callback
            // stores the Detail and calls PopulateActivity.
            oGetDetails = makeNewDetailsAsyncTask();
            oGetDetails.execute();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != nPreviousLayout) {
            nPreviousLayout = newConfig.orientation;
            // Index 2 is where SetUpFABViews inserts the FAB layout. Removing that child before
            // re-inflating swaps the portrait and landscape menus without stacking them.
            rlGlobalWrapper.removeViewAt(2);
            SetUpFABViews(getFABLayout());
            if (oDetail != null) {
                SetUpFAB(oDetail);
                // SetUpFAB has already called AnimateFAB while the helper flag was still true from
                // the first display, so the flag is cleared and AnimateFAB is called again to fade
                // the new menu in.
                oFABHelper.bAnimatedFAB = false;
                AnimateFAB();
            }

            // The ad view is re-attached to the wrapper for the new layout only when it was not
            // hidden and an ad view exists.
            if (!topAdViewHelper.hideAd(topAdWrapper, settings) && topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        switch (itemID) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                // oDetail is null until the details task finishes, so share does nothing during loading.
                if (oDetail != null) {
                    FirebaseEventHelper.logShareClickEvent(mContext);
                    // The listing's website is what gets shared; the three nulls fill the other
                    // constructor arguments.
                    new GenericObjectActions(this, oDetail.Website, null, null, null).shareAction(getString(R.string.sharelisting));
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The slide animations replace the default closing transition; they take effect because
        // they are set right after the finishing call.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void getImage(String url, ImageView image, ProgressBar pBar) {
        // All image fragments share the single downloader created in SetUpObjects.
        oImageDownloader.getImage(url, image, pBar);
    }

    @Override
    public ViewPager getPager() {
        return mPager;
    }

    @Override
    public void onImageLoaded() {
        // Animate the image carousel and content
        if (!bAnimatedAlready) {
            AnimateImage();
            AnimateContent();

            rlGlobalWrapper.setClickable(true);
            bAnimatedAlready = true;
        }
    }

    @Override
    public void onPictureChosen(ArrayList<String> URL, int nCurrentIndex) {
        //Fire up new activity
        if (oDetail.isVideoThumbnailImage(URL.get(nCurrentIndex))) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("oVideo", oDetail.getVideoByThumbURL(URL.get(nCurrentIndex)));
            bundle.putString("sTitle", oListing.getYearMakeModelForAdapter());

            Intent launchImageActivity = new Intent(this, VideoActivity.class);
            launchImageActivity.putExtras(bundle);
            startActivity(launchImageActivity);
            overridePendingTransition(R.anim.fadein, R.anim.donothing);
        } else {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("lPhotos", oDetail.getAllPictures());
            bundle.putSerializable("oDetail", oDetail);
            bundle.putInt("nCurrentIndex", nCurrentIndex);
            bundle.putString("sTitle", oListing.getYearMakeModelForAdapter());
            // The video count travels with the list so that ImageActivity can tell video entries
            // apart from photos.
            bundle.putInt("nNumberOfVideosAppendedToList",this.oDetail.VideosThumb.size());

            Intent launchImageActivity = new Intent(this, ImageActivity.class);
            launchImageActivity.putExtras(bundle);
            startActivity(launchImageActivity);
            overridePendingTransition(R.anim.fadein, R.anim.donothing);
        }

    }

    @Override
    public void optionSelected(ImageOptions option) {
        // Acts on the fragment currently shown. The label passed along is the year-make-model text
        // plus a one-based page number, for example "...-3" when nCurrentIndex is 2.
        ImageFragment currentFragment = (ImageFragment) mAdapter.getCurrentFragment();

        GenericObjectActions genericObj = new GenericObjectActions(this, currentFragment.getURL(), oListing.getYearMakeModelForAdapter() + "-" + String.valueOf(this.nCurrentIndex + 1), null, null);
        genericObj.handleOption(option);
    }

    @Override
    public void onScrollChanged(int deltaX, int deltaY) {
        int scrollY = svScrollView.getScrollY();

        int maxScroll = mPagerHeightPixels;
        // Once the scroll passes the pager height, the title box is translated by the excess so it
        // stays pinned under the toolbar. For example, a 600 px pager and scrollY 750 give a
        // translation of 150.
        if (scrollY > maxScroll) {
            llMainDetails.setTranslationY(scrollY - maxScroll);
        } else {
            llMainDetails.setTranslationY(0);
        }

        // Scroll progress past the pager, clamped to [0, 1]
        float headerAlpha = 1;
        // Before the pager is measured its height is 0, so the alpha stays 1.
        if (mPagerHeightPixels != 0) {
            headerAlpha = Math.max(0, Math.min(Utils.getProgress(scrollY, 0, mPagerHeightPixels), 1));
        }

        // Change elevation of toolbar and title box
        float elevation = mMaxHeaderElevation * headerAlpha;
        ViewCompat.setElevation(llMainDetails, elevation);
        ViewCompat.setElevation(toolbar, mMaxHeaderElevation * (1 - headerAlpha));

        // Parallax the image pager
        float pagerTranslationYPixels = scrollY * 0.5f;
        mPager.setTranslationY(pagerTranslationYPixels);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // buyNowWrapper is the only view that registers this activity as its click listener,
            // in showBuyNowView.
            case R.id.buyNowWrapper:
                buyNowClicked();
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    private void HandleExternalIntent(Intent externalIntent) {
        String sPassedMessage = "";
        // A Snackbar appears only when the intent has extras and both global flags are set. Both
        // flags are cleared after it is shown, so it appears once.
        if (externalIntent != null && externalIntent.getExtras() != null) {
            if (Utils.bShouldCheckIntent) {
                if (Utils.bMessageSent) {
                    sPassedMessage = getResources().getString(R.string.message_sent_successfully);
                }
                // If bShouldCheckIntent is set but no message was sent, the string stays empty,
                // nothing is shown and both flags keep their values.
                if (Validation.isValidString(sPassedMessage)) {
                    // Call snack bar here
                    s = Snackbar
                            .make(rlGlobalWrapper, sPassedMessage, Utils.SNACK_LENGTH)
                            .setAction(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    s.dismiss();
                                }
                            })
                            .setActionTextColor(mContext.getResources().getColor(R.color.dealer_toolbar_text_color));
                    s.show();
                    Utils.bMessageSent = false;
                    Utils.bShouldCheckIntent = false;
                }
            }
        }
    }

    private void SetUpObjects() {
        oImageDownloader = new ImageDownloader(this);
        oFABHelper = new FABHelper(this);
        // The FAB layout is inflated here for the starting orientation; onConfigurationChanged
        // later swaps it.
        SetUpFABViews(getFABLayout());
        mContext = this;
        // getDimensionPixelSize returns the dimension already converted to whole pixels.
        mMaxHeaderElevation = this.getResources().getDimensionPixelSize(
                R.dimen.detail_elevation);
        // Routes scroll changes from the scroll view into onScrollChanged.
        svScrollView.addCallbacks(this);

        ViewTreeObserver vto = svScrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    private void SetUpCustomListeners() {
        // Returning true marks every touch that reaches the wrapper itself as handled, so the
        // touch is not passed on to its parent views.
        rlContentWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returns relevant FAB layout based on orientation
     *
     * @return - the resource ID for the FAB layout to apply
     */
    public int getFABLayout() {
        // Checks the orientation of the screen
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return R.layout.fab_horizontal_details;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                return R.layout.fab_vertical_details;
        }
    }

    public void GatherViews() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        rlGlobalWrapper = (RelativeLayout) findViewById(R.id.global_wrapper);
        rlMainWrapper = (RelativeLayout) findViewById(R.id.main_wrapper);
        rlContentWrapper = (RelativeLayout) findViewById(R.id.content_wrapper);
        rlDescriptionWrapper = (RelativeLayout) findViewById(R.id.description_wrapper);
        rlSpecsWrapper = (RelativeLayout) findViewById(R.id.specs_wrapper);
        llMainDetails = (LinearLayout) findViewById(R.id.main_details);
        buyNowWrapper = (LinearLayout) findViewById(R.id.buyNowWrapper);
        pbContent = (ProgressBar) findViewById(R.id.content_pb);
        mPager = (ImageGalleryViewPager) findViewById(R.id.imagepager);
        tvPrice = (TextView) findViewById(R.id.details_price);
        tvLocation = (TextView) findViewById(R.id.details_location);
        tvPictureCounter = (TextView) findViewById(R.id.picture_counter);
        tvDescription = (TextView) findViewById(R.id.description);
        tvYear = (TextView) findViewById(R.id.details_year);
        tvMakeModel = (TextView) findViewById(R.id.details_make_model);
        tvDealerName = (TextView) findViewById(R.id.dealer_name);
        svScrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        ivCertified = (ImageView) findViewById(R.id.certified);
        llPricesContainer = (LinearLayout) findViewById(R.id.llPricesContainer);
        llWidgetsContainer = (LinearLayout) findViewById(R.id.widget_container);

        topAdWrapper = (RelativeLayout) findViewById(R.id.topAdWrapper);
        // The ad wrapper starts empty; the top-ad listener or a reload fills it later.
        topAdWrapper.removeAllViews();
    }

    private void SetUpFABViews(int sID) {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The view is inflated with the wrapper as parent to get its layout params, but is not
        // attached until the indexed addView below.
        View childView = factory.inflate(getFABLayout(), rlGlobalWrapper, false);

        // Inserting at index 2 places the menu at a fixed position among the wrapper's children,
        // and onConfigurationChanged relies on that same index when removing it.
        rlGlobalWrapper.addView(childView, 2);

        // The lookups search the whole activity. Because any previous FAB view was removed first,
        // the fields end up pointing at the buttons of the newly inserted layout.
        fabMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        fabWatchlist = (FloatingActionButton) findViewById(R.id.fab_watchlist);
        fabWebsite = (FloatingActionButton) findViewById(R.id.fab_website);
        fabMap = (FloatingActionButton) findViewById(R.id.fab_map);
        fabMessage = (FloatingActionButton) findViewById(R.id.fab_message);
        fabCall = (FloatingActionButton) findViewById(R.id.fab_call);
        fabSms = (FloatingActionButton) findViewById(R.id.fab_sms);
    }

    @SuppressWarnings("SameParameterValue")
    private void SetCurrentState(Bundle savedState, Bundle activityIntentBundle) {
        // Saved state takes priority over the intent. On first launch only the listing is known,
        // so oDetail stays null and onResume starts a fetch.
        if (savedState != null) {
            oListing = (Listing) savedState.getSerializable("oListing");
            oDetail = (Detail) savedState.getSerializable("oDetail");
            nCurrentIndex = savedState.getInt("nCurrentIndex");
        } else {
            if (activityIntentBundle != null) {
                oListing = (Listing) activityIntentBundle.getSerializable("oListing");
            }
        }
    }

    private void SetUpToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private String getWatchListText() {
        // Called after bOfInterest has been flipped, so true means the listing was just added and
        // false means it was just removed.
        return getString(oDetail.bOfInterest ? R.string.added_to_your_watchlist : R.string.removed_from_your_watchlist);
    }

    private void HandleError(DetailsHelper oDetail) {
        if (getApplicationContext() != null) {
            // The parameter shadows the oDetail field. Retry builds a fresh task, since a finished
            // AsyncTask cannot be executed again; close leaves the screen.
            oDetail.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    oGetDetails = makeNewDetailsAsyncTask();
                    oGetDetails.execute();
                }

                @Override
                public void onCloseAction() {
                    onBackPressed();
                }
            });
            oDetail.getErrorAlertDialog(DetailsActivity.this).show();
        }
    }

    public void UpdatePictureCounter() {
        // The total counts pictures and video thumbnails together. For example, index 0 with 5
        // pictures and 1 video reads "1 of 6".
        tvPictureCounter.setText(String.valueOf(nCurrentIndex + 1) + " of " + String.valueOf(oDetail.Pictures.size() + oDetail.VideosThumb.size()));
    }

    public void SetDetailObject(Detail oDetail) {
        this.oDetail = oDetail;
    }

    private void PopulateActivity() {
        // Requires oDetail to be set. The content wrapper is revealed and the spinner hidden only
        // after every section has been filled.
        getSupportActionBar().setTitle(getString(R.string.dealer_name));
        tvYear.setText(oDetail.getYearForAdapter());
        tvMakeModel.setText(oDetail.getMakeModelForAdapter());
        tvDealerName.setText(oDetail.DealerName);
        tvPictureCounter.setVisibility(View.VISIBLE);
        showBuyNowView();
        UpdatePictureCounter();
        SetUpCarousel();
        SetUpFAB(oDetail);
        // The master specs are built only once per activity instance, while the other sections are
        // rebuilt or guarded by their own checks.
        if (!loadedSpecs) {
            setUpMasterSpecs(oDetail);
        }
        SetUpDescriptionSpecs(oDetail);
        SetUpPrice();
        SetupWidgets();
        tvLocation.setText(oDetail.getLocationForAdapter());

        // The description block is hidden when there is no valid description, rather than showing
        // an empty box.
        if (Validation.isValidString(oDetail.getDescription())) {
            tvDescription.setText(oDetail.getDescription());
        } else {
            rlDescriptionWrapper.setVisibility(View.GONE);
        }

        rlContentWrapper.setVisibility(View.VISIBLE);
        pbContent.setVisibility(View.GONE);
    }

    private void SetupWidgets() {
        // The container is cleared first so that a repeated population does not duplicate the
        // widgets.
        llWidgetsContainer.removeAllViews();
        WidgetHelper.GetWidgets(mContext, oDetail.widgets, llWidgetsContainer, oImageDownloader, oDetail.widgets.size(), false, true);
    }

    private void SetUpPrice() {
        // With tax shown, the price reads as the base price, then " + Tax = ", then the after-tax
        // price, each in the current currency. A note naming the listing's country appears under
        // it.
        if (oDetail.showTax()) {
            TextView tax_message = (TextView) findViewById(R.id.tax_message);

            String sCurrency = Utils.GetCurrentCurrency(mContext);

            String sPriceWithTaxes = Utils.getPriceWithCurrency(oDetail.Price, sCurrency, this);
            sPriceWithTaxes += " + Tax = ";
            sPriceWithTaxes += Utils.getPriceWithCurrency(oDetail.PriceAfterTaxes, sCurrency, this);

            tvPrice.setText(sPriceWithTaxes);
            tax_message.setVisibility(View.VISIBLE);
            tax_message.setText("(" + getString(R.string.taxappliestobuyersin) + " " + oDetail.Country + ")");
        } else {
            tvPrice.setText(oDetail.getPriceForDisplay(this, Utils.GetCurrentCurrency(this)));
        }

        // The container is cleared before rebuilding, so repeated population leaves one rental
        // section and one lease section at most.
        llPricesContainer.removeAllViews();
        // only populate lease and rentals if they exist for listing
        if (oDetail.hasRentalPrices(Utils.GetCurrentCurrency(this), this)) {
            // create base container for all rentals
            LinearLayout linearLayout = getLinearLayoutBaseContainer();
            // add header
            linearLayout.addView(getHeaderTextView(getResources().getString(R.string.rentalprices)));

            // When rentals are call-for-availability, a single notice replaces the itemised list.
            if (oDetail.RentalPriceIsCallForAvailability(Utils.GetCurrentCurrency(this), this)) {
                TextView textView = new TextView(mContext);
                textView.setText(getResources().getString(R.string.callforavailability));
                textView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(15);

                linearLayout.addView(textView);
            } else {
                // iterate through list of rentals
                ArrayList<Listing.Price> rentalList = oDetail.getRentalPrices(Utils.GetCurrentCurrency(this), mContext);
                // Each rental price becomes one spec_item row showing the price label and value.
                for (int i = 0; i < rentalList.size(); i++) {
                    Listing.Price price = rentalList.get(i);
                    RelativeLayout specItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.spec_item, null);
                    TextView specName = (TextView) specItem.findViewById(R.id.spec_name);
                    TextView specValue = (TextView) specItem.findViewById(R.id.spec_value);

                    specName.setText(price.label);
                    specValue.setText(price.value);
                    linearLayout.addView(specItem);
                }
            }
            // add container to base
            llPricesContainer.addView(linearLayout);
        }

        if (oDetail.hasLeasePrices(Utils.GetCurrentCurrency(this), this)) {
            LinearLayout linearLayout = getLinearLayoutBaseContainer();
            linearLayout.addView(getHeaderTextView(getResources().getString(R.string.leasingprices)));

            // The lease section follows the same pattern as the rental section: either a notice or
            // one row per price.
            if (oDetail.LeasePriceIsCallForAvailability(Utils.GetCurrentCurrency(this), this)) {
                TextView textView = new TextView(mContext);
                textView.setText(getResources().getString(R.string.callforavailability));
                textView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(15);

                linearLayout.addView(textView);
            } else {
                ArrayList<Listing.Price> leaseList = oDetail.getLeasePrices(Utils.GetCurrentCurrency(this), mContext);
                for (int i = 0; i < leaseList.size(); i++) {
                    Listing.Price price = leaseList.get(i);
                    RelativeLayout specItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.spec_item, null);
                    TextView specName = (TextView) specItem.findViewById(R.id.spec_name);
                    TextView specValue = (TextView) specItem.findViewById(R.id.spec_value);

                    specName.setText(price.label);
                    specValue.setText(price.value);
                    linearLayout.addView(specItem);
                }
            }
            llPricesContainer.addView(linearLayout);
        }

        // The container is shown only when at least one of the two sections was added.
        if ((oDetail.hasRentalPrices(Utils.GetCurrentCurrency(this), this))
                || (oDetail.hasLeasePrices(Utils.GetCurrentCurrency(this), this))) {
            llPricesContainer.setVisibility(View.VISIBLE);
        } else {
            llPricesContainer.setVisibility(View.GONE);
        }
    }

    private TextView getHeaderTextView(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(18);
        // 8 dp is converted to pixels so the gap under the header stays the same size across
        // screen densities.
        int bottomPadding = (int) ViewUtils.pxFromDp(mContext, 8);
        textView.setPadding(0, 0, 0, bottomPadding);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        return textView;
    }

    private LinearLayout getLinearLayoutBaseContainer() {
        // create base container for a price section
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 16 dp of padding is applied on the left, top and right, with none at the bottom, so
        // stacked sections sit close together.
        int margin = (int) ViewUtils.pxFromDp(mContext, 16);
        linearLayout.setPadding(margin, margin, margin, 0);
        return linearLayout;
    }

    private void SetUpDescriptionSpecs(Detail oDetail) {
        LinearLayout llDetailedSpecs = (LinearLayout) findViewById(R.id.detailed_specs);
        // Returns when the layout has no detailed_specs view, or when it already has children from
        // an earlier population, so the rows are added only once.
        if (llDetailedSpecs == null || llDetailedSpecs.getChildCount() > 0) {
            // probably already did this
            return;
        }
        llDetailedSpecs.setVisibility(View.VISIBLE);

        llDetailedSpecs.removeAllViews();

        for (int i = 0; i < oDetail.DescriptionSpecs.size(); i++) {
            String sValue = oDetail.DescriptionSpecs.get(i).DetailValue;
            String sName = oDetail.DescriptionSpecs.get(i).DetailName;

            // Entries with a null or empty value are skipped. The value is passed through
            // Html.fromHtml, so HTML markup in it is rendered rather than shown as text.
            if (sValue != null && !sValue.equals("")) {
                RelativeLayout oBasicSpec = (RelativeLayout) getLayoutInflater()
                        .inflate(R.layout.detailed_spec_item, null);

                TextView Name = (TextView) oBasicSpec.findViewById(R.id.spec_name);
                TextView Value = (TextView) oBasicSpec.findViewById(R.id.spec_value);

                Name.setText(sName);
                Value.setText(Html.fromHtml(sValue));

                llDetailedSpecs.addView(oBasicSpec);
            }
        }
    }

    private void setUpMasterSpecs(Detail oDetail) {
        SpecsHelper specsHelper = new SpecsHelper();
        List<Details> specsList = new ArrayList<>();
        // The helper combines the category group specs with the master specifications; the empty
        // list created above is replaced by its result.
        specsList = specsHelper.getDynamicSpecsForDetails(oDetail.CategoryGroupSpecs, oDetail.MasterSpecifications);

        // With no specs, the whole specs section is hidden and loadedSpecs stays false, so a later
        // population will try again.
        if (specsList.size() <= 0) {
            rlSpecsWrapper.setVisibility(View.GONE);
            return;
        } else {
            // Certified listings get an extra row and a visible badge. Both depend on oListing,
            // not on oDetail.
            if (oListing != null && oListing.Certified) {
                specsList.add(new Details(mContext.getString(R.string.certified), mContext.getString(R.string.yes), mContext.getString(R.string.certified)));
                ivCertified.setVisibility(View.VISIBLE);
            }
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llSpecs);

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            // The margins are raw pixel values, not dp.
            tlp.setMargins(10, 5, 10, 5);
            tableLayout.setLayoutParams(tlp);
            // Column 0 stretches to take up any spare width in the table.
            tableLayout.setColumnStretchable(0, true);

            linearLayout.addView(tableLayout);
            tableLayout.setVisibility(View.VISIBLE);

            specsHelper.setUpTableForSpecs(tableLayout, specsList, this);
            loadedSpecs = true;
        }
    }

    /**
     * Dims the background to bring FAB options to forefront
     *
     * @param bShouldDim  - bool indicating whether activity should be dimmed
     */
    public void DimForeground(boolean bShouldDim) {
        // The start alpha is set explicitly so the fade always runs the full range: 1 to 0.2 when
        // the menu expands, 0.2 to 1 when it collapses.
        if (bShouldDim) {
            rlMainWrapper.setAlpha(1);
            rlMainWrapper.animate().alpha(0.2f).setDuration(Utils.ALPHA_ANIMATION).start();
        } else {
            rlMainWrapper.setAlpha(0.2f);
            rlMainWrapper.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).start();
        }
    }

    public void AnimateFAB() {
        // The flag lives on the helper, which lets onConfigurationChanged reset it and replay the
        // fade for a newly inflated menu.
        if (!oFABHelper.bAnimatedFAB) {
            fabMenu.setVisibility(View.VISIBLE);
            fabMenu.setAlpha(0);
            fabMenu.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null).start();
            oFABHelper.bAnimatedFAB = true;
        }
    }

    /**
     * FAB's Listener for send a message
     */
    private void onSendAMessagePressed() {
        // Sending a message requires login; otherwise a dialog explains that the feature needs an
        // account.
        if (UserUtils.isUserLoggedIn(mContext)) {
            FirebaseEventHelper.logEmailClickEvent(mContext);
            Intent i = new Intent(this, SendAMessageActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("oListing", oListing);
            b.putSerializable("oDetail", oDetail);
            i.putExtras(b);
            startActivity(i);
            overridePendingTransition(R.anim.float_up, R.anim.donothing);
        } else {
            UserUtils.makeFeatureRequiresLoginDialog(this, true).show();
        }
    }

    /**
     * FAB's Listener for toggling watch list
     */
    private void onWatchListPressed() {
        if (UserUtils.isUserLoggedIn(mContext)) {
            // The menu is closed before the request starts. The icon and title change only in the
            // success callback.
            oFABHelper.CloseMenu();
            oWatch = makeNewWatchAsyncTask();
            oWatch.execute();
        } else {
            UserUtils.makeFeatureRequiresLoginDialog(DetailsActivity.this, true).show();
        }
    }

    /**
     * Populates the FAB with the appropriate data
     *
     * @param oDetail - the Details object for the current page
     */
    public void SetUpFAB(Detail oDetail) {
        // Runs every time the activity is populated or the menu is rebuilt. Buttons whose data is
        // missing are removed from the menu, and the others get the helper's click listeners.
        AnimateFAB();
        FloatingActionsMenu.OnFloatingActionsMenuUpdateListener fabMenuChanged = new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                DimForeground(true);
            }

            @Override
            public void onMenuCollapsed() {
                DimForeground(false);
            }
        };
        fabMenu.setOnFloatingActionsMenuUpdateListener(fabMenuChanged);
        oFABHelper.setOnActionListener(new FABHelper.OnActionListener() {
            @Override
            public void onWatchList() {
                onWatchListPressed();
            }

            @Override
            public void onSendAMessage() {
                onSendAMessagePressed();
            }
        });
        oFABHelper.setFABMenu(fabMenu);
        oFABHelper.setDetailObject(this.oDetail);

        // The message button is removed when the detail says send-a-message should not be shown.
        if (!oDetail.bShowSAM) {
            fabMenu.removeButton(fabMessage);
        } else {
            fabMessage.setOnClickListener(oFABHelper.sendAMessageOnClickListener);
        }

        fabWatchlist.setOnClickListener(oFABHelper.watchListOnClickListener);
        if (oDetail.bOfInterest) {
            fabWatchlist.setIcon(R.drawable.ic_remove_circle_black_24dp);
            fabWatchlist.setTitle(getString(R.string.removefromwatchlist));
        } else {
            fabWatchlist.setIcon(R.drawable.ic_playlist_add_black_24dp);
            fabWatchlist.setTitle(getString(R.string.addtowatchlist));
        }

        // Directions need both coordinates; if either one is missing, the map button is removed.
        if (!Validation.isValidString(oDetail.Longitude) || !Validation.isValidString(oDetail.Latitude)) {
            fabMenu.removeButton(fabMap);
        } else {
            fabMap.setOnClickListener(oFABHelper.getDirectionsOnClickListener);
        }

        if (!Validation.isValidString(oDetail.Website)) {
            fabMenu.removeButton(fabWebsite);
        } else {
            fabWebsite.setOnClickListener(oFABHelper.viewInWebsiteOnClickListener);
        }

        // The call button uses Phone, while the SMS button below checks the call-stats display
        // number.
        if (!Validation.isValidString(oDetail.Phone)) {
            fabMenu.removeButton(fabCall);
        } else {
            fabCall.setOnClickListener(oFABHelper.callDealerOnClickListener);
        }

        if (!Validation.isValidString(oDetail.CallStatsPhoneNumber.DisplayNumber)) {
            fabMenu.removeButton(fabSms);
        } else {
            fabSms.setOnClickListener(oFABHelper.textDealerOnClickListener);
        }
    }

    /**
     * Animates image carousel
     */
    private void AnimateImage() {
        if (mPager != null) {
            Animation oAnimation = AnimationUtils.loadAnimation(this, R.anim.details_animation_sv);
            // setFillAfter keeps the view in the animation's final state instead of snapping back
            // when the animation ends.
            oAnimation.setFillAfter(true);
            mPager.startAnimation(oAnimation);
        }
    }

    /**
     * Animates content below image carousel
     */
    private void AnimateContent() {
        if (rlContentWrapper != null) {
            Animation oAnimation = AnimationUtils.loadAnimation(this, R.anim.details_animation_content);
            oAnimation.setFillAfter(true);
            rlContentWrapper.startAnimation(oAnimation);
            // Sets the same flag that onImageLoaded sets, so either path prevents the animations
            // from being replayed.
            bAnimatedAlready = true;
        }
    }

    /**
     * Populate image carousel for this object
     */
    private void SetUpCarousel() {
        // The pager shows pictures and video thumbnails together. With none, an empty adapter is
        // set, the counter is hidden, and no page listener is attached.
        int nNumberOfItems = oDetail.Pictures.size() + oDetail.VideosThumb.size();

        if (nNumberOfItems <= 0) {
            tvPictureCounter.setVisibility(View.GONE);
            mAdapter = new HorizontalImageAdapter(getSupportFragmentManager(), 0, null, 0, false);
            mPager.setAdapter(mAdapter);
            return;
        } else {
            // The adapter and pager start at nCurrentIndex, so a restored activity reopens on the
            // page the user last viewed.
            mAdapter = new HorizontalImageAdapter(getSupportFragmentManager(), this.nCurrentIndex, oDetail.getAllPictures(),oDetail.VideosThumb.size(), false);
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(this.nCurrentIndex, true);
        }
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Tracks whether the last drag led to a page change animation. A drag that reaches
            // idle without settling did not move the page.
            boolean settling = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        settling = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        settling = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // wrap around when dragged past either end
                        if (!settling) {
                            if (nCurrentIndex == 0) {
                                nCurrentIndex = mAdapter.getCount() - 1;
                                mPager.setCurrentItem(nCurrentIndex, true);
                            } else {
                                if (nCurrentIndex == mAdapter.getCount() - 1) {
                                    nCurrentIndex = 0;
                                    mPager.setCurrentItem(0, true);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // close the FAB menu while paging
                oFABHelper.CloseMenu();
            }

            @Override
            public void onPageSelected(int currentPosition) {
                // Keeps the index and the counter in step with the page the user lands on.
                nCurrentIndex = currentPosition;
                UpdatePictureCounter();
            }
        });
    }

    private void recomputePhotoAndScrollingMetrics() {
        // The heights are read during the layout pass, so they are already measured; calling
        // onScrollChanged then applies them to the current scroll position.
        mMainDetailsHeightPixels = llMainDetails.getHeight();
        mPagerHeightPixels = mPager.getHeight();
        onScrollChanged(0,0);
    }

    private void showBuyNowView(){
        // The buy-now link is shown only for a non-null, non-empty URL that is not the literal
        // text "null".
        if(this.oDetail.BuyNowURL != null && !this.oDetail.BuyNowURL.isEmpty() && !"null".equals(this.oDetail.BuyNowURL)) {
            buyNowWrapper.setVisibility(View.VISIBLE);
            buyNowWrapper.setOnClickListener(this);
        }
    }

    private void buyNowClicked(){
        FirebaseEventHelper.logBuyNowClickEvent(mContext);
        // ACTION_VIEW with the parsed URL hands the link to whichever installed app can open it.
        Uri webpage = Uri.parse(this.oDetail.BuyNowURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    //region Top Ad Methods

    /**
     * Handles behavior of Top Ad
     */
    private void checkTopAdStatus() {
        // If the helper reports the ad as hidden, nothing is reloaded or fetched.
        boolean hideAd = topAdViewHelper.hideAd(topAdWrapper, settings);
        if (!hideAd) {
            // if ad has previously loaded, reload
            if (topAdView != null && topAdParent.isDidAdLoad()) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                // bind dismiss button
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            } else {
                // run AsyncTask to check and load if there is valid topAdParent
                this.oTopAds = makeNewGetTopAdAsyncTask();
                this.oTopAds.execute();
            }
        }
    }
    //endregion

    //region AsyncTask Helpers
    private GetDetailsAsyncTask makeNewDetailsAsyncTask() {
        // Requires oListing to be set. The request carries the user's auth ID for the listing's
        // industry, the auth hash, the current currency and the maximum picture width, which is
        // passed for two size arguments.
        User oUser = UserUtils.GetUser(getApplicationContext());
        GetDetailsAsyncTask oNewDetailsAsyncTask = new GetDetailsAsyncTask(this, pbContent, oListing.eIndustry.sFormalTitle, oListing,
                Utils.GetCurrentCurrency(this), String.valueOf(oUser.GetAuthIDByIndustry(oListing.eIndustry)),
                oUser.sUserAuthIDHash,
                String.valueOf(Utils.getMaxPictureWidth(this)),
                String.valueOf(Utils.getMaxPictureWidth(this)));

        oNewDetailsAsyncTask.setPopulateDetailsMethod(
                new GetDetailsAsyncTask.PopulateDetailsListener() {
                    @Override
                    public void populateDetails(Detail oDetail) {
                        // The detail is stored before population, because PopulateActivity and the
                        // methods it calls read the field.
                        SetDetailObject(oDetail);
                        PopulateActivity();
                    }

                    @Override
                    public void handleError(DetailsHelper detailsHelper) {
                        HandleError(detailsHelper);
                    }
                }
        );
        return oNewDetailsAsyncTask;
    }

    private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {
        // Passes the current ad parent, which may still be null, together with the wrapper the ad
        // will be placed in.
        GetTopAdAsyncTask oNewGetTopAdAsyncTask = new GetTopAdAsyncTask(this.topAdParent, this, topAdWrapper);
        oNewGetTopAdAsyncTask.setListener(mDoubleClickTopAdListener);
        return oNewGetTopAdAsyncTask;
    }

    private WatchAsyncTask makeNewWatchAsyncTask() {
        User oUser = UserUtils.GetUser(this);
        // Captures the user, listing and detail at creation time; a retry builds a new task with
        // fresh values.
        WatchAsyncTask oNewWatchAsyncTask = new WatchAsyncTask(null, oListing.eIndustry.sFormalTitle, oUser, oListing, oDetail, mContext);
        oNewWatchAsyncTask.setHandler(new WatchAsyncTask.WatchListener() {
            @Override
            public void watchTaskSuccessful(UserHelper userHelper) {
                // The local watch state is flipped only after the server call succeeds, and every
                // UI update below reads the new value.
                oDetail.bOfInterest = !oDetail.bOfInterest;

                s = Snackbar
                        .make(rlGlobalWrapper, oListing.getMakeModelForAdapter() + " " + getWatchListText(), Utils.SNACK_LENGTH)
                        .setAction(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                s.dismiss();
                            }
                        })
                        .setActionTextColor(mContext.getResources().getColor(R.color.dealer_toolbar_text_color));
                if (!Utils.testingWithTemplateOrDebug(mContext)) {
                    // not shown while testing
                    s.show();
                }

                // A click event is logged only when the listing is added to the watch list; the
                // icon and title switch to the opposite action.
                if(oDetail.bOfInterest){
                    FirebaseEventHelper.logWatchListClickEvent(mContext);
                    fabWatchlist.setIcon(R.drawable.ic_remove_circle_black_24dp);
                    fabWatchlist.setTitle(getString(R.string.removefromwatchlist));
                } else {
                    fabWatchlist.setIcon(R.drawable.ic_playlist_add_black_24dp);
                    fabWatchlist.setTitle(getString(R.string.addtowatchlist));
                }
                // set flag to refresh watchlist
                Utils.bWatchListNeedsRefreshed = true;


                // Each toggle replaces the previous result, so the caller receives the final watch
                // state with result code 20 when this screen finishes.
                Intent result = new Intent("watchListIntentFilter");
                result.putExtra("nListingID", oDetail.getListingID());
                result.putExtra("bOnWatchList", oDetail.bOfInterest);
                setResult(20, result);
            }

            @Override
            public void handleError(UserHelper oUser) {
                // A failed toggle offers retry, which builds a fresh task, or close, which leaves
                // the screen.
                oUser.setAlertListener(new JSONHelperWrapper.AlertListener() {
                    @Override
                    public void onRetryAction() {
                        oWatch = makeNewWatchAsyncTask();
                        oWatch.execute();
                    }

                    @Override
                    public void onCloseAction() {
                        onBackPressed();
                    }
                });
                oUser.getErrorAlertDialog(mContext).show();
            }
        });
        return oNewWatchAsyncTask;
    }
    //endregion

    //region Interfaces
    public interface watchListUpdateListener {
        void onWatchListUpdated();
    }
    //endregion
}
