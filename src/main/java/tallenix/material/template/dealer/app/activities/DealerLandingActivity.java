/*
 * Builds a tabbed landing screen with one LandingPageFragment per supported event type, and sends
 * taps, searches and category results on to other screens. onCreate runs SetUpObjects,
 * SetUpToolBar, GatherViews and then SetUp, and SetUp needs the pager and tabs that
 * GatherMainViews looked up. A search intent reaches searchQuery, which either starts a
 * QuickFindAsyncTask or opens SearchResultsActivity with a parameter collection. When a quick find
 * is started, QuickFindOnSuccess or QuickFindOnFailure hides the progress bar again. A static
 * UserAgent is shared by every instance and created lazily, and mCategoriesListener reads
 * universalLink and universalLinkHelper when its task reports back.
 */
package tallenix.material.template.dealer.app.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.ViewPagerAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetDealerCategoriesAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.QuickFindAsyncTask;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.NavActionContainer;
import tallenix.material.template.dealer.app.classes.QuickFind;
import tallenix.material.template.dealer.app.classes.SearchItemsDatabase;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.UserAgent;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.constants.APIConstants;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.enums.Nav;
import tallenix.material.template.dealer.app.fragments.LandingPageFragment;
import tallenix.material.template.dealer.app.helpers.CategoryHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.UniversalLinkHelper;
import tallenix.material.template.dealer.app.helpers.ViewAnimationHelper;
import tallenix.material.template.dealer.app.kotlinclasses.UniversalLink;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.views.ArrayAdapterSearchView;
import tallenix.material.template.dealer.app.views.MainPager;
import tallenix.material.template.dealer.app.views.SlidingTabLayout;

/**
 * Implements three listener interfaces, so landing fragments, nav containers and quick-find tasks
 * all call back into this activity.
 */
public class DealerLandingActivity extends BaseAppCompatActivity implements LandingPageFragment.LandpageListingListener, NavActionContainer.onNavClickListener, QuickFindAsyncTask.QuickFindListener {

    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ProgressBar mPB;
    private MainPager pager;
    private SlidingTabLayout tabs;

    private ViewPagerAdapter adapter;
    /**
     * Measured toolbar height, refreshed on every window focus change.
     */
    private int originalToolbarHeight;
    private boolean toolbarExpanded;
    private GetDealerCategoriesAsyncTask mCategoriesAsyncTask;
    private Context mContext;
    /**
     * Application context kept statically so getUserAgent can build a UserAgent without holding an
     * activity.
     */
    private static Context appContext;
    private UniversalLink universalLink;
    private UniversalLinkHelper universalLinkHelper;
    private static final int LANDING_PAGE_INDEX = 0;
    private static final int BROWSE_TAB_INDEX = 1;
    private static final int DEFAULT_SEARCH_HISTORY_AMOUNT = 50;

    Snackbar s;
    /**
     * Whether the logout row is currently shown; expandLogOut flips it on each click.
     */
    private boolean bExpanded = false;
    /**
     * Absolute target angle for the expand button: 180, then 360, then 540 and so on, so each
     * click turns it a further half turn in the same direction.
     */
    private float ROTATION_COUNT = 180f;
    int px;
    TextView tvUsername;
    TextView tvLogout;
    TextView tvLogin;
    ImageButton ibExpand;
    ScrollView svNavView;
    private static UserAgent userAgent;

    /**
     * Toggles the logout row: it collapses from the converted 56 value to 0 when shown, or grows
     * from 0 back to that value when hidden.
     */
    public View.OnClickListener expandLogOut = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bExpanded) {
                ibExpand.animate().rotation(ROTATION_COUNT);
                ViewAnimationHelper.animateHeight(tvLogout, Utils.ConvertPXtoDIP(mContext, 56), 0, Utils.ALPHA_ANIMATION);
            } else {
                ibExpand.animate().rotation(ROTATION_COUNT);
                ViewAnimationHelper.animateHeight(tvLogout, 0, Utils.ConvertPXtoDIP(mContext, 56), Utils.ALPHA_ANIMATION);
            }
            // animate().rotation takes an absolute angle, so the target must advance on each
            // click; reusing the same value would make the second click leave the button still.
            ROTATION_COUNT += 180f;
            if (ROTATION_COUNT >= Float.MAX_VALUE) {
                ROTATION_COUNT = 0f;
            }
            bExpanded = !bExpanded;
        }
    };


    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_landing);
        SetUpObjects();
        SetUpToolBar();
        GatherViews();
        MobileAds.initialize(this);
        SetUp(Utils.GetCurrentIndustry(this));
    }


    /**
     * The toolbar is only measured after layout, so reading its height here gives a real value,
     * where onCreate would see 0.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        originalToolbarHeight = this.toolbar.getHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void SetUpObjects() {
        mContext = this;
        // Set before initUserAgent so the static fallback in getUserAgent has a context from then
        // on.
        appContext = getApplicationContext();
        toolbarExpanded = true;
        // The static UserAgent survives across instances, so only the first activity in the
        // process builds it.
        if(userAgent == null){
            initUserAgent(mContext);
        }
    }

    public static void initUserAgent(Context c){
        userAgent = new UserAgent(c);
    }

    /**
     * Falls back to appContext, which is only set once some instance has run SetUpObjects.
     */
    public static UserAgent getUserAgent(){
        if(userAgent == null){
            userAgent = new UserAgent(appContext);
        }
        return userAgent;
    }

    private void SetUpToolBar(){
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.dealer_name));
        // The subtitle is the current industry's formal title followed by the listings string.
        String sSubtitle = Utils.GetCurrentIndustry(this).sFormalTitle + " " + getString(R.string.listings);
        getSupportActionBar().setSubtitle(sSubtitle);
    }

    /**
     * TRUCK and TRAILER each send their own single category ID, and every other industry sends the
     * category list from resources. The task is returned with the listener attached but not
     * started, so the caller must execute it.
     */
    private GetDealerCategoriesAsyncTask makeNewGetCategoriesAsyncTask(Industry industry, SearchParameterCollection searchParams, String sEventType,Context mContext) {
        String sCategoryList;
        if (industry == Industry.TRUCK) {
            sCategoryList = String.valueOf(Industry.TRUCK.nCategoryID);
        } else if (industry == Industry.TRAILER) {
            sCategoryList = String.valueOf(Industry.TRAILER.nCategoryID);
        } else {
            sCategoryList = mContext.getResources().getString(R.string.categoryidlist);
        }

        GetDealerCategoriesAsyncTask mGetDealerCategoriesAsyncTask = new GetDealerCategoriesAsyncTask(null,
                searchParams.get((DetailedSearchParameters.INDUSTRY)),
                searchParams.get(DetailedSearchParameters.CRMID),
                searchParams.get(DetailedSearchParameters.GROUPNAME),
                sCategoryList,
                sEventType,
                mContext);

        mGetDealerCategoriesAsyncTask.setListener(mCategoriesListener);
        return mGetDealerCategoriesAsyncTask;
    }

    /**
     * Reports the loaded categories for a drill-down opened through the universal link, or offers
     * a retry or close dialog on error.
     */
    GetDealerCategoriesAsyncTask.DealerCategoriesListener mCategoriesListener = new GetDealerCategoriesAsyncTask.DealerCategoriesListener() {
        public void populateCategories(CategoryHelper catHelper) {
            final String sEventType = getResources().getString(R.string.eventtype);
            // Matches the link's category ID against the freshly loaded categories, then builds
            // the drill-down bundle for that category.
            Category oCategory = universalLinkHelper.mapCategoryForDrillDown(universalLink.getValues().getCategoryID(), catHelper.lCategories);
            Bundle oDrilldownBundle = universalLinkHelper.setUpDrillDownObjectForCat(oCategory, sEventType, universalLink);
            GoToActivity(universalLinkHelper.getDrilldownActivity(mContext), oDrilldownBundle);

        }

        public void handleError(CategoryHelper catHelper) {
            final String sEventType = getResources().getString(R.string.eventtype);
            catHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                public void onRetryAction() {
                    // An Android AsyncTask can only execute once, so a retry builds a new task
                    // from the helper's industry and search parameters.
                    mCategoriesAsyncTask = makeNewGetCategoriesAsyncTask(Industry.GetEnumIndustryByString(universalLinkHelper.getIndustry()), universalLinkHelper.getSearchParameterCollection(), sEventType, mContext);
                    mCategoriesAsyncTask.execute();
                }

                public void onCloseAction() {
                    // Closing the error dialog leaves the screen with the usual back animation.
                    onBackPressed();
                }


            });
            catHelper.getErrorAlertDialog(mContext).show();
        }
    };


    public void GatherViews(){
        GatherMainViews();
    }

    private void GatherMainViews(){
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        pager = (MainPager)findViewById(R.id.pager);
        tabs = (SlidingTabLayout)findViewById(R.id.tabs);
        mPB = (ProgressBar)findViewById(R.id.pb);
    }

    public Toolbar GetToolBar(){
        return (Toolbar)findViewById(R.id.app_bar);
    }

    public SlidingTabLayout GetTabs(){
        return (SlidingTabLayout)findViewById(R.id.tabs);
    }

    /**
     * Creates one LandingPageFragment per supported event type, each told its event type and that
     * it is on a first load, then wires the fragments into the pager and tab strip.
     */
    public void SetUp(Industry mIndustry){

        ArrayList<Fragment> fragments = new ArrayList<>();
        int listSize = 0;
        ArrayList<EventType> eventTypes = Utils.getSupportedEventTypes(mContext);
        //Check for default event type
        EventType defaultEventType = EventType.getEventTypeByString(getString(R.string.default_eventtype));
        listSize = eventTypes.size();

        //Array of fragment tab titles

        LandingPageFragment landingpageframent;

        CharSequence titles[] = new CharSequence[listSize];
        int defaultEventTypeIndex = 0;

        //Loop through all supported Event types and add them to the titles array,
        // create a landingpagefragment, set its arguments.
        for(int i = 0; i < eventTypes.size(); i++){
            titles[i] = EventType.getDisplayNameByEnum(eventTypes.get(i));
            landingpageframent = new LandingPageFragment();
            Bundle args = new Bundle();
            args.putString("sFeaturedEventType", eventTypes.get(i).sFormalTitle);
            args.putBoolean("sFirstLoad", true);
            // Compared without case; if several types match, the last one wins.
            if(eventTypes.get(i).sFormalTitle.equalsIgnoreCase(defaultEventType.sFormalTitle)){
                defaultEventTypeIndex = i;
            }
            landingpageframent.setArguments(args);
            fragments.add(landingpageframent);
        }

        // A single event type hides the tab strip entirely.
        if(titles.length < 2){
            tabs.setVisibility(View.GONE);
        }

        int numbOfTabs = titles.length;

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, numbOfTabs, fragments);

        pager.setAdapter(adapter);
        // Every tab stays alive, so UpdateListViews reaches each of them through the pager's children.
        pager.setOffscreenPageLimit(numbOfTabs);
        // For example, with supported types [A, B] and default B, the pager opens on page 1.
        pager.setCurrentItem(defaultEventTypeIndex, true);

        // Both branches distribute tabs evenly; a margin is added only when there is more than one
        // tab.
        if(titles.length == 1){
            tabs.setDistributeEvenly(true);
            tabs.addMargin(false);
        }
        else{
            tabs.setDistributeEvenly(true);
            tabs.addMargin(true);
        }
        tabs.setTextColor(R.color.dealer_toolbar_text_color);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer(){
            public int getIndicatorColor(int position){
                return getResources().getColor(R.color.dealer_toolbar_text_color);
            }
        });

        // Linked last, once the pager already has its adapter and page count.
        tabs.setViewPager(pager);
    }

    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only search intents are handled; any other intent delivered here is ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchQuery(query);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Ticks the menu item for the stored size: LARGE checks cards, MEDIUM small_cards, SMALL
        // list. It returns true in every case, so the menu is always shown.
        ListViewSize listSize = Utils.GetCurrentListViewSize(this);
        switch(listSize) {
            case LARGE:
                menu.findItem(R.id.cards).setChecked(true);
                return true;
            case MEDIUM:
                menu.findItem(R.id.small_cards).setChecked(true);
                return true;
            case SMALL:
                menu.findItem(R.id.list).setChecked(true);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up arrow closes the screen; the item still falls through to the switch below and to
        // the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            onBackPressed();
        }

        // The list size items and refresh work as on MainActivity.
        switch (item.getItemId())
        {
            // Each size choice is saved first, then every tab rebuilds its adapter; refresh
            // rebuilds only the visible tab.
            case R.id.list:
                Utils.SetListViewSize(this, ListViewSize.SMALL);
                UpdateListViews(false);
                break;
            case R.id.small_cards:
                Utils.SetListViewSize(this, ListViewSize.MEDIUM);
                UpdateListViews(false);
                break;
            case R.id.cards:
                Utils.SetListViewSize(this, ListViewSize.LARGE);
                UpdateListViews(false);
                break;
            case R.id.refresh:
                RefreshListViews();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes through the pager's adapter, reassigning the adapter field, and casts to
     * LandingPageFragment, which holds because SetUp only adds fragments of that type.
     */
    private Fragment GetTabFragment(int index){
        adapter = (ViewPagerAdapter)pager.getAdapter();
        LandingPageFragment landingFragment = (LandingPageFragment)adapter.instantiateItem(pager, index);
        return landingFragment;
    }

    private void UpdateListViews(boolean ForceLoad){
        // Iterates pager.getChildCount(), the pages attached as views: one per tab, as SetUp keeps
        // every tab alive.
        for (int i = 0; i < pager.getChildCount(); i++){
            LandingPageFragment landingPageFragment = (LandingPageFragment)GetTabFragment(i);
            if(landingPageFragment != null){
                landingPageFragment.UpdateAdapter();
            }

        }
    }

    /**
     * Only the tab being shown is rebuilt.
     */
    private void RefreshListViews(){
        LandingPageFragment landingPageFragment = (LandingPageFragment)GetTabFragment(pager.getCurrentItem());
        if(landingPageFragment != null){
            landingPageFragment.UpdateAdapter();
        }
    }

    /**
     * The bundle is optional; the new screen slides in from the right, the mirror of the slide
     * used in onBackPressed.
     */
    public void GoToActivity(Intent i, Bundle mBundle){
        if(mBundle != null){
            i.putExtras(mBundle);
        }
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Back navigation slides the other way from GoToActivity.
     */
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The query is written to the search history first, whichever branch follows, and the database
     * is closed right away.
     */
    private void searchQuery(String query){

        SearchItemsDatabase handler = new SearchItemsDatabase(mContext);

        handler.searchedNewItem(query);

        handler.close();

        // Queries matching the quick-find pattern look up a single listing, with the progress bar
        // shown until a callback hides it. Any other query becomes a keyword search.
        if(Validation.isMatch(query, APIConstants.quickFindRegex)){

            mPB.setVisibility(View.VISIBLE);

            new QuickFindAsyncTask(mContext, null,this, query).execute();
        }
        else{
            Intent i = new Intent(mContext, SearchResultsActivity.class);
            Bundle mBundle = new Bundle();
            SearchParameterCollection searchParams = new SearchParameterCollection();
            searchParams.add(DetailedSearchParameters.GROUPNAME, getString(R.string.dealer_group));
            searchParams.add(DetailedSearchParameters.CRMID, getString(R.string.crmid));
            LandingPageFragment landingfrag = (LandingPageFragment)GetTabFragment(pager.getCurrentItem());
            // The event type comes from the visible tab, so results match the tab the user
            // searched from.
            searchParams.add(DetailedSearchParameters.EVENTTYPE, landingfrag.getsFeaturedEventType());
            searchParams.add(DetailedSearchParameters.INDUSTRY, Utils.GetCurrentIndustry(mContext).sFormalTitle);
            searchParams.add(DetailedSearchParameters.KEYWORD, query);
            mBundle.putSerializable("oSearchParameterCollection", searchParams);
            GoToActivity(i, mBundle);
        }
    }

    /**
     * Matching is exact and case-sensitive; an unknown type opens nothing.
     */
    public void GoToSearchFragment(String sCategoryType) {
        switch(sCategoryType){
            case "Search":
                GoToActivity(new Intent(this, SearchActivity.class), null);
                break;
            case "Charter":
                GoToActivity(new Intent(mContext, CharterSearchActivity.class), null);
                break;
            case "Attachments":
                GoToActivity(new Intent(mContext, AttachmentSearchActivity.class), null);
                break;
            default:
                break;
        }
    }

    private void closeSearchView(MenuItem searchItem, ArrayAdapterSearchView searchView) {
        searchItem.collapseActionView();
        Utils.HideKeyboard(searchView, mContext);
    }


    public void OnListingsSelected(Listing oListing) {
        Intent i = new Intent(this, DetailsActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("oListing", oListing);
        GoToActivity(i, mBundle);
    }

    /**
     * Checked in order: a category type opens a search screen, then an extra URL opens a web view,
     * then an industry entry switches industry, and anything else drills down.
     */
    public void onCatSelected(DrillDownObject oDrilldownObj) {
        Category oCat = (Category)oDrilldownObj;
        if(oCat.CatergoryType != null){
            GoToSearchFragment(oCat.CatergoryType);
        }
        else if(oCat.AdditionalUrl != null){
            Uri myUrl = Uri.parse(oCat.AdditionalUrl);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("sURL", myUrl.toString());
            intent.putExtra("sTitle", oCat.CategoryName);
            startActivity(intent);
            // Web pages float up instead of using the usual horizontal slide.
            overridePendingTransition(R.anim.float_up, R.anim.donothing);
        }
        else{
            // Opens MainActivity, stores the new industry in upper case, updates the subtitle and
            // reloads the tabs.
            if(oCat.IsIndustry){
                GoToActivity(new Intent(mContext, MainActivity.class), null);
                Utils.SetCurrentIndustry(mContext,oCat.CategoryName.toUpperCase());
                getSupportActionBar().setSubtitle(oCat.CategoryName + " " + getString(R.string.listings));
                UpdateListViews(true);
                RefreshListViews();
            }
            else{
                // The drill-down gets the visible tab's event type along with the category.
                LandingPageFragment featuredFrag = (LandingPageFragment)GetTabFragment(pager.getCurrentItem() );
                Intent i = new Intent(this, DrilldownActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("oDrilldownObject", oDrilldownObj);
                mBundle.putString("sFeaturedEventType", featuredFrag.getsFeaturedEventType());
                GoToActivity(i, mBundle);
            }
        }
    }

    public void NavClicked(Nav nav) {

    }

    public void QuickFindOnSuccess(QuickFind mQuickFind) {
        mPB.setVisibility(View.GONE);
        // A result is accepted only with a positive listing ID, view permission and a positive
        // base category; anything else shows the invalid-code toast.
        if (mQuickFind.nOHID > 0 && mQuickFind.bCanView && mQuickFind.nBaseCategoryID > 0) {
            Listing mListing = new Listing();

            if (mQuickFind.bIsAttachment) {
                mListing.eListingType = ListingType.ATTACHMENT;
            } else {
                mListing.eListingType = ListingType.LISTING;
            }

            mListing.eIndustry = Industry.GetEnumIndustryByString(mQuickFind.sIndustry);

            // No event type is known for a quick-find listing, so an empty string is passed on.
            mListing.eventType = "";

            mListing.ListingID = mQuickFind.nOHID;
            Intent i = new Intent(mContext, DetailsActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("oListing", mListing);
            GoToActivity(i, mBundle);
        } else {
            Toast.makeText(mContext, "Invalid Quick Find Code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed lookup hides the progress bar and shows the same toast as an invalid code.
     */
    public void QuickFindOnFailure(){
        mPB.setVisibility(View.GONE);
        Toast.makeText(mContext, "Invalid Quick Find Code", Toast.LENGTH_SHORT).show();
    }
}
