/*
 * Runs the app's home screen. It shows a pager of LandingPageFragment tabs, one per supported
 * event type, a navigation drawer for industries, account and other apps, and a toolbar search box
 * backed by a history database. onCreate builds the objects, views and pager, then reads a link
 * handed over from the browser. onStart rebuilds the drawer and may show a login or registration
 * snackbar. Drill-down links first load categories through GetDealerCategoriesAsyncTask, with the
 * universalLink and universalLinkHelper fields carrying the link into the shared listener. Keyword
 * searches either run a quick find, with a progress bar and callbacks, or open
 * SearchResultsActivity.
 */
package tallenix.material.template.dealer.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.activities.AboutActivity;
import tallenix.material.template.dealer.app.activities.AttachmentSearchActivity;
import tallenix.material.template.dealer.app.activities.CharterSearchActivity;
import tallenix.material.template.dealer.app.activities.DealerLandingActivity;
import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.activities.FreeListingActivity;
import tallenix.material.template.dealer.app.activities.InventoryCategoryListActivity;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.activities.SearchActivity;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.activities.SettingsActivity;
import tallenix.material.template.dealer.app.activities.WatchListActivity;
import tallenix.material.template.dealer.app.activities.WebViewActivity;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.SearchHistoryAdapter;
import tallenix.material.template.dealer.app.adapters.ViewPagerAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetDealerCategoriesAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.QuickFindAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.UniversalLinkValidateAsyncTask;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.NavActionContainer;
import tallenix.material.template.dealer.app.classes.QuickFind;
import tallenix.material.template.dealer.app.classes.SearchItemsDatabase;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.UserAgent;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.constants.APIConstants;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.enums.Nav;
import tallenix.material.template.dealer.app.enums.TallenixApplication;
import tallenix.material.template.dealer.app.fragments.LandingPageFragment;
import tallenix.material.template.dealer.app.helpers.CategoryHelper;
import tallenix.material.template.dealer.app.helpers.EnumHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.UniversalLinkHelper;
import tallenix.material.template.dealer.app.helpers.ViewAnimationHelper;
import tallenix.material.template.dealer.app.kotlinclasses.UniversalLink;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.views.ArrayAdapterSearchView;
import tallenix.material.template.dealer.app.views.MainPager;
import tallenix.material.template.dealer.app.views.SlidingTabLayout;

/**
 *
 * Main view for application
 *
 */
public class MainActivity extends BaseAppCompatActivity implements LandingPageFragment.LandpageListingListener, NavActionContainer.onNavClickListener, QuickFindAsyncTask.QuickFindListener
{
    //Extras

    private static final int DEFAULT_SEARCH_HISTORY_AMOUNT = 50;
    /**
     * Root drawer found in GatherMainViews. It anchors every snackbar, is closed at the end of
     * each NavAction, and must be set before SetUpDrawerToggle runs in onStart.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Rebuilt by SetUpDrawerToggle on every onStart. onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected run only after the first onStart, so they find it non-null.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private Context mContext;
    /**
     * Set in SetUp, then reassigned from the pager each time GetTabFragment runs.
     */
    private ViewPagerAdapter adapter;
    private MainPager pager;
    private SlidingTabLayout tabs;
    private Toolbar toolbar;
    /**
     * The latest category fetch for a drill-down link. A retry replaces it with a new task instead
     * of running the old one again.
     */
    private GetDealerCategoriesAsyncTask mCategoriesAsyncTask;
    private ProgressBar mPB;
    private boolean toolbarExpanded;
    private int originalToolbarHeight;
    private static final int BROWSE_TAB_INDEX = 1;
    private static final int LANDING_PAGE_INDEX = 0;
    /**
     * The application context, kept statically so the static getUserAgent can build a UserAgent
     * with no activity at hand. It stays null until some MainActivity has run SetUpObjects.
     */
    private static Context appContext;
    int px;

    //Nav

    ArrayList<NavActionContainer> lNavActionContainers;
    /**
     * One container per industry row in the drawer. Each pairs a Nav value with that row's layout,
     * selection marker, logo and label.
     */
    NavActionContainer oMachinery;
    NavActionContainer oTrucks;
    NavActionContainer oAttachments;
    NavActionContainer oFarm;
    NavActionContainer oCharter;
    NavActionContainer oTrailers;
    NavActionContainer oAircraft;

    /**
     * The views from here down are looked up once in GatherNavViews; SetUpNavDrawer then shows,
     * hides and wires them on every start.
     */
    ScrollView svNavView;
    ImageButton ibExpand;
    TextView tvLogin;
    TextView tvLogout;
    TextView tvUsername;
    RelativeLayout rlUsernameWrapper;
    RelativeLayout rlWatchList;
    RelativeLayout rlSettings;
    RelativeLayout rlAbout;
    RelativeLayout rlFeedback;
    RelativeLayout rlSearch;
    RelativeLayout rlInventory;
    RelativeLayout rlFreeListing;
    /**
     * One row per sibling app. setupOtherAppSection hides the row that matches the running app.
     */
    RelativeLayout rlAuctiontimeApp;
    RelativeLayout rlControllerApp;
    RelativeLayout rlMachineryApp;
    RelativeLayout rlMarketbookApp;
    RelativeLayout rlTruckPaperApp;
    RelativeLayout rlTractorhouseApp;
    /**
     * Holds the industry rows in the order ReorderIndustryNavs gives them.
     */
    LinearLayout llIndustryWrapper;
    LinearLayout llOtherAppsContainer;

    /**
     * Kept as a field so each snackbar's OK action can dismiss the same snackbar that owns it.
     * Each new message replaces it.
     */
    Snackbar snackbar;
    /**
     * Set by getDrilldownViewByCategory before the category fetch starts. mCategoriesListener
     * reads it when the categories arrive.
     */
    private UniversalLink universalLink;
    /**
     * Holds the drill-down request's industry and search parameters for both category callbacks.
     * getDataFromBrowser uses its own local helper of the same name.
     */
    private UniversalLinkHelper universalLinkHelper;
    /**
     * Shared by every instance and created at most once unless initUserAgent is called directly.
     */
    private static UserAgent userAgent;

    /**
     * Forwarded so the drawer toggle can update its indicator after rotation or other
     * configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    /**
     * Setup order matters here. SetUp reads mContext, pager and tabs, so SetUpObjects and
     * GatherViews must run before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SetUpObjects();
        SetUpToolBar();
        GatherViews();
        MobileAds.initialize(this);
        // Builds the tabs for the supported event types; the industry argument comes from the
        // stored current industry.
        SetUp(Utils.GetCurrentIndustry(this));

        // Browser data is read only from the intent that created this activity, because
        // onNewIntent handles search alone.
        getDataFromBrowser(getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // The toolbar has a real height only after layout, which has happened by the time the
        // window gains focus. Each focus change records it again.
        originalToolbarHeight = toolbar.getHeight();
    }

    /**
     * The drawer and toolbar are rebuilt on every start, so a login or logout made in another
     * activity shows up on return.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        SetUpNavDrawer();
        SetUpToolBar();
        // onNewIntent never calls setIntent, so this is always the creating intent.
        // Utils.bShouldCheckIntent keeps its message from showing twice.
        HandleExternalIntent(getIntent());
    }

    private void SetUpObjects()
    {
        // mContext stays this activity, while appContext holds the application context for the
        // static getUserAgent.
        mContext = this;
        appContext = getApplicationContext();
        lNavActionContainers = new ArrayList<>();
        toolbarExpanded = true;
        // A UserAgent already built by an earlier instance, or by getUserAgent, is reused.
        if (userAgent == null)
        {
            MainActivity.initUserAgent(mContext);
        }

    }

    public static void initUserAgent(Context context)
    {
        // Replaces any existing UserAgent without a null check, unlike getUserAgent.
        userAgent = new UserAgent(context);
    }

    public static UserAgent getUserAgent()
    {
        // Builds the UserAgent lazily from appContext. If no MainActivity has been created yet,
        // that context is still null when it is passed in.
        if (userAgent == null)
        {
            userAgent = new UserAgent(appContext);
        }
        return userAgent;
    }

    /**
     * Sets up the toolbar for the activity
     */
    private void SetUpToolBar()
    {
        // Runs from both onCreate and onStart. Each call finds the toolbar again and installs it
        // once more as the support action bar.
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // Turning on the home button gives the drawer toggle a place to draw its icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.dealer_name));

        String sIndustry = Utils.GetCurrentIndustry(this).sFormalTitle;
        String sStrListings = getString(R.string.listings);
        String sSubtitle = sIndustry + " " + sStrListings;

        //The subtitle on the toolbar is left empty
        String sEmpty = "";
        // onStart runs this method again, so a subtitle set later by NavAction or onCatSelected is
        // cleared whenever the activity restarts.
        getSupportActionBar().setSubtitle(sEmpty);
    }

    /**
     * Looks for a link under the extra key DataRetrievedFromBrowser. A missing bundle, or a null
     * or empty link, does nothing; otherwise the link is validated in the background and the
     * listener picks the screen. Any exception raised during this setup is printed and dropped.
     */
    private void getDataFromBrowser(Intent intent) {
        /**
         * get url from Chrome (browser)
         */
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                String linkFromChrome =  bundle.getString("DataRetrievedFromBrowser");

                if (linkFromChrome != null && !linkFromChrome.isEmpty())
                {
                    // The validation call is made on the line below, and the listener is attached
                    // after it.
                    final UniversalLinkValidateAsyncTask asyncTask = new UniversalLinkValidateAsyncTask(this);

                    //validate the link to determine what view to display
                    asyncTask.getUniversalLinkValidateAsyncTask(linkFromChrome,this);

                    // This local helper serves the List and Detail cases. The DrillDown path makes
                    // its own helper in the universalLinkHelper field.
                    final UniversalLinkHelper universalLinkHelper = new UniversalLinkHelper();
                    asyncTask.setUniversalLinkListener(new UniversalLinkValidateAsyncTask.UniversalLinkListener()
                    {

                        @Override
                        public void loadAppropriateView(UniversalLink uLink)
                        {
                            // Home and any unknown type do nothing, so the user stays on this
                            // screen.
                            String linkType = uLink.getLinkType();

                            switch (linkType) {
                                case "List":
                                    // Turns the link's values into extras for the results screen
                                    // the helper picks.
                                    Bundle glargs = universalLinkHelper.setUpArgsForUniversalLinkList(uLink);
                                    GoToActivity(universalLinkHelper.getResultsActivity(mContext), glargs);
                                    break;
                                case "Detail":
                                    Bundle gdargs = universalLinkHelper.setUpArgsForUniversalLinkDetails(uLink);
                                    GoToActivity(universalLinkHelper.getDetailsActivity(mContext), gdargs);
                                    break;
                                case "Home":
                                    break;
                                // Drill-down needs the category list first, so this only starts a
                                // fetch; the screen opens in mCategoriesListener.
                                case "DrillDown":
                                    getDrilldownViewByCategory(uLink);
                                    break;
                                default:
                                   break;
                            }

                        }

                        // The link could not be used in the app, so its URL opens in the browser
                        // package named below. startActivity throws ActivityNotFoundException if
                        // no activity in that package takes the view intent.
                        @Override
                        public void handleFailedURL(UniversalLink uLink) {
                            //load non-valid url in browser
                            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(uLink.getUrl()));
                            action.setPackage("com.android.chrome");
                            startActivity(action);
                        }
                    });
                }
            }


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void getDrilldownViewByCategory(UniversalLink uLink)
    {
        // Links with neither a category ID nor the other-items flag are ignored, and no screen
        // opens.
        if (uLink.hasCategoryID() || uLink.isOtherItems())
        {
            // A fresh helper per link, so the listener reads this link's industry and parameters
            // and not a stale one.
            universalLinkHelper = new UniversalLinkHelper();

            universalLinkHelper.setIndustry(uLink.getValues().getIndustry());

            SearchParameterCollection ult_oSearchParameterCollection = new SearchParameterCollection();

            ult_oSearchParameterCollection.add(DetailedSearchParameters.INDUSTRY, universalLinkHelper.getIndustry());
            // CRMID 0 and an empty group name go straight into the category task constructor
            // through makeNewGetCategoriesAsyncTask.
            ult_oSearchParameterCollection.add(DetailedSearchParameters.CRMID, 0);
            ult_oSearchParameterCollection.add(DetailedSearchParameters.GROUPNAME, "");
            ult_oSearchParameterCollection.add(DetailedSearchParameters.MANUFACTURER, uLink.getValues().getManufacturer());
            ult_oSearchParameterCollection.add(DetailedSearchParameters.MODEL, uLink.getValues().getModel());
            ult_oSearchParameterCollection.add(DetailedSearchParameters.BASECATEGORYID, uLink.getValues().getBaseCategoryID());
            ult_oSearchParameterCollection.add(DetailedSearchParameters.CATEGORYID,  uLink.getValues().getCategoryID());

            // Stored so a retry from handleError can rebuild the same request.
            universalLinkHelper.setSearchParameterCollection(ult_oSearchParameterCollection);
            String sEventType = getResources().getString(R.string.eventtype);

            // Must be assigned before execute, because populateCategories reads it when the
            // categories arrive.
            this.universalLink = uLink;

            // The industry string is turned into an enum here only to choose which category ID
            // list to request.
            mCategoriesAsyncTask = makeNewGetCategoriesAsyncTask(Industry.GetEnumIndustryByString(universalLinkHelper.getIndustry()), ult_oSearchParameterCollection, sEventType, this);
            mCategoriesAsyncTask.execute();
        }
    }

    /**
     * Built as a field initializer, so it exists before any task is made. Every task from
     * makeNewGetCategoriesAsyncTask shares it, and both callbacks read the universalLinkHelper and
     * universalLink fields.
     */
    GetDealerCategoriesAsyncTask.DealerCategoriesListener mCategoriesListener =
            new GetDealerCategoriesAsyncTask.DealerCategoriesListener()
    {
        @Override
        public void populateCategories(final CategoryHelper oCategoryHelper)
        {
            // Matches the link's category ID against the categories that were just loaded.
            String sEventType = getResources().getString(R.string.eventtype);

            //get the category from the universal link
            Category category = universalLinkHelper.mapCategoryForDrillDown(universalLink.getValues().getCategoryID(),
                    oCategoryHelper.lCategories);

            // The link's industry becomes the current one, as an industry row makes it, so the
            // drill-down lists that industry's manufacturers, models and listings.
            Utils.SetCurrentIndustry(mContext, universalLinkHelper.getIndustry());
            // The bundle combines the matched category, the event type from resources and the link
            // itself.
            Intent intent = universalLinkHelper.getDrilldownActivity(mContext);
            Bundle glargs = universalLinkHelper.setUpDrillDownObjectForCat(category, sEventType, universalLink);

            GoToActivity(intent,glargs);
        }

        // Shows an error dialog with retry and close actions.
        @Override
        public void handleError(final CategoryHelper oCategoryHelper)
        {
            final String sEventType = getResources().getString(R.string.eventtype);
            oCategoryHelper.setAlertListener(new JSONHelperWrapper.AlertListener()
            {
                @Override
                public void onRetryAction()
                {
                    // An AsyncTask can run only once, since a second execute throws
                    // IllegalStateException. So a retry builds a new task from the stored industry
                    // and parameters.
                    mCategoriesAsyncTask = makeNewGetCategoriesAsyncTask(Industry.GetEnumIndustryByString(universalLinkHelper.getIndustry()),
                            universalLinkHelper.getSearchParameterCollection(),
                            sEventType,
                            mContext);
                    mCategoriesAsyncTask.execute();
                }

                @Override
                public void onCloseAction()
                {
                    // Closing the dialog leaves this activity through the normal back handling.
                    onBackPressed();
                }
            });
            oCategoryHelper.getErrorAlertDialog(mContext).show();
        }
    };

    /**
     * Chooses the category ID list and builds a task wired to mCategoriesListener. For TRUCK the
     * list is the single value String.valueOf(Industry.TRUCK.nCategoryID), and TRAILER works the
     * same way. Any other value, including null, uses the categoryidlist string resource.
     */
    private GetDealerCategoriesAsyncTask makeNewGetCategoriesAsyncTask(Industry eIndustry,
                                                                       SearchParameterCollection oSearchParameterCollection,
                                                                       String sEventType,
                                                                       Context context) {

        String sCategoryList;
        if (eIndustry == Industry.TRUCK)
        {
            sCategoryList = String.valueOf(Industry.TRUCK.nCategoryID);
        }
        else if (eIndustry == Industry.TRAILER)
        {
            sCategoryList = String.valueOf(Industry.TRAILER.nCategoryID);
        }
        else
        {
            sCategoryList = context.getResources().getString(R.string.categoryidlist);
        }

        // The first constructor argument is null; industry, CRMID and group name come out of the
        // collection.
        GetDealerCategoriesAsyncTask catAsyncTask = new GetDealerCategoriesAsyncTask(null,
                oSearchParameterCollection.get(DetailedSearchParameters.INDUSTRY),
                oSearchParameterCollection.get(DetailedSearchParameters.CRMID),
                oSearchParameterCollection.get(DetailedSearchParameters.GROUPNAME),
                sCategoryList,
                sEventType,
                context);

        catAsyncTask.setListener(mCategoriesListener);
        return catAsyncTask;
    }

    /**
     * Handle external intent if it exists
     */
    private void HandleExternalIntent(Intent intent)
    {
        // Login beats registration when both flags are set. For example, bFromRegistration true
        // with bLoginSuccess false picks registration_successful_notloggedin. If no flag is set,
        // the message stays empty, nothing shows and the check flag stays true.
        if(intent != null && intent.getExtras() != null && Utils.bShouldCheckIntent)
        {
            Bundle extras = intent.getExtras();
            boolean bFromRegistration = extras.getBoolean("bFromRegistration", false);
            boolean bFromLogin = extras.getBoolean("bFromLogin", false);

            Log.d("bFromLogin", bFromLogin ? "true" : "false");
            Log.d("bFromRegistration", bFromRegistration ? "true" : "false");

            String sMessage = "";

            if(bFromLogin)
            {
                sMessage = getResources().getString(R.string.login_successful);
            } else if(bFromRegistration)
            {
                if(extras.getBoolean("bLoginSuccess", false))
                {
                    sMessage = getResources().getString(R.string.registration_successful_loggedin);
                } else
                {
                    sMessage = getResources().getString(R.string.registration_successful_notloggedin);
                }
            }

            if(Validation.isValidString(sMessage))
            {
                // The OK action dismisses the snackbar through the field, since the listener is
                // made before make returns it.
                snackbar = Snackbar.make(mDrawerLayout, sMessage, Utils.SNACK_LENGTH).setAction(getString(R.string.ok), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        snackbar.dismiss();
                    }
                });
                snackbar.setActionTextColor(mContext.getResources().getColor(R.color.dealer_toolbar_text_color));
                snackbar.show();

                // Cleared only after a message has shown, so later onStart calls with the same
                // creating intent stay silent.
                Utils.bShouldCheckIntent = false;
            }
        }
    }

    /**
     * Main views first, then drawer views. Both must be found before SetUp in onCreate and before
     * SetUpNavDrawer in onStart.
     */
    public void GatherViews()
    {
        GatherMainViews();
        GatherNavViews();
    }

    private  void GatherMainViews()
    {
        //drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //viewpager
        pager = (MainPager) findViewById(R.id.pager);

        //tabs
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);

        //progressbar
        mPB = (ProgressBar) findViewById(R.id.pb);
    }

    public void GatherNavViews()
    {
        svNavView = (ScrollView) findViewById(R.id.nav_scroll_view);

        ibExpand = (ImageButton) findViewById(R.id.username_expand);
        tvLogin = (TextView) findViewById(R.id.login);
        tvLogout = (TextView) findViewById(R.id.logout);
        tvUsername = (TextView) findViewById(R.id.username);
        rlUsernameWrapper = (RelativeLayout) findViewById(R.id.rlUsernameWrapper);
        rlWatchList = (RelativeLayout) findViewById(R.id.watchlist);
        rlSettings = (RelativeLayout) findViewById(R.id.settings);
        rlAbout = (RelativeLayout) findViewById(R.id.about);
        rlFeedback = (RelativeLayout) findViewById(R.id.feedback);
        rlSearch = (RelativeLayout) findViewById(R.id.search);
        rlInventory = (RelativeLayout) findViewById(R.id.my_inventory);
        rlFreeListing = (RelativeLayout) findViewById(R.id.freelisting);

        //other apps
        rlAuctiontimeApp = (RelativeLayout) findViewById(R.id.auctiontime_app);
        rlControllerApp = (RelativeLayout) findViewById(R.id.controller_app);
        rlMachineryApp = (RelativeLayout) findViewById(R.id.machinerytrader_app);
        rlMarketbookApp = (RelativeLayout) findViewById(R.id.marketbook_app);
        rlTruckPaperApp = (RelativeLayout) findViewById(R.id.truckpaper_app);
        rlTractorhouseApp = (RelativeLayout) findViewById(R.id.tractorhouse_app);

        llIndustryWrapper = (LinearLayout) findViewById(R.id.industry_wrapper);
        llOtherAppsContainer = (LinearLayout) findViewById(R.id.llotherappscontainer);

    }

    /**
     * Clears the wrapper and adds two featured rows chosen by the dealer_industry resource, not by
     * the current industry. It then appends, in list order, each container whose bAdded flag is
     * false. For a FARM dealer the Farm and Machinery rows come first, followed by any of Trucks,
     * Trailers, Aircraft, Attachments and Charter that are not yet added.
     */
    private void ReorderIndustryNavs()
    {
        //Remove all nav views from wrapper
        llIndustryWrapper.removeAllViews();

        //Reorder views based on dealer industry
        Industry eIndustry = Utils.GetEnumIndustryByString(getString(R.string.dealer_industry));
        switch (eIndustry)
        {
            case CONSTRUCTION:
                llIndustryWrapper.addView(oMachinery.getView());
                llIndustryWrapper.addView(oFarm.getView());
                break;
            case TRUCK:
            case TRAILER:
                llIndustryWrapper.addView(oTrucks.getView());
                llIndustryWrapper.addView(oTrailers.getView());
                break;
            case AIRCRAFT:
            case CHARTER:
                llIndustryWrapper.addView(oAircraft.getView());
                llIndustryWrapper.addView(oCharter.getView());
                break;
            case FARM:
                llIndustryWrapper.addView(oFarm.getView());
                llIndustryWrapper.addView(oMachinery.getView());
                break;
            // Any other dealer industry features only the Trucks row.
            default:
                llIndustryWrapper.addView(oTrucks.getView());
                break;

        }

        //Add the remaining nav views
        for(int i = 0; i < lNavActionContainers.size(); i++)
        {
            NavActionContainer navActionContainer = lNavActionContainers.get(i);
            if(!navActionContainer.bAdded)
            {
                llIndustryWrapper.addView(navActionContainer.getView());
            }
        }
    }

    /**
     * Builds the seven industry containers from views in the drawer layout and hides the ones for
     * omitted industries. All seven are then added to the list, hidden or not. This list order
     * decides the order of the non-featured rows in ReorderIndustryNavs.
     */
    private void MakeNavActionObjects()
    {
        oMachinery = new NavActionContainer(this, Nav.MACHINERY,
                (RelativeLayout) findViewById(R.id.machinery),
                findViewById(R.id.machinery_selected),
                (ImageView) findViewById(R.id.machinery_logo),
                (TextView) findViewById(R.id.tvmachinery));

        oTrucks = new NavActionContainer(this, Nav.TRUCKS,
                (RelativeLayout) findViewById(R.id.trucks),
                findViewById(R.id.trucks_selected),
                (ImageView) findViewById(R.id.truck_logo),
                (TextView) findViewById(R.id.tvtrucks));

        oTrailers = new NavActionContainer(this, Nav.TRAILERS,
                (RelativeLayout) findViewById(R.id.trailers),
                findViewById(R.id.trailers_selected),
                (ImageView) findViewById(R.id.trailer_logo),
                (TextView) findViewById(R.id.tvtrailer));

        oFarm = new NavActionContainer(this, Nav.FARM,
                (RelativeLayout) findViewById(R.id.farm),
                findViewById(R.id.farm_selected),
                (ImageView) findViewById(R.id.farm_logo),
                (TextView) findViewById(R.id.tvfarm));

        oAttachments = new NavActionContainer(this, Nav.ATTACHMENTS,
                (RelativeLayout) findViewById(R.id.attachments),
                findViewById(R.id.attachments_selected),
                (ImageView) findViewById(R.id.attachments_logo),
                (TextView) findViewById(R.id.tvattachments));

        oCharter = new NavActionContainer(this, Nav.CHARTER,
                (RelativeLayout) findViewById(R.id.charter),
                findViewById(R.id.charter_selected),
                (ImageView) findViewById(R.id.charter_logo),
                (TextView) findViewById(R.id.tvcharter));

        oAircraft = new NavActionContainer(this, Nav.AIRCRAFT,
                (RelativeLayout) findViewById(R.id.aircraft),
                findViewById(R.id.aircraft_selected),
                (ImageView) findViewById(R.id.aircraft_logo),
                (TextView) findViewById(R.id.tvaircraft));

        //Hide industries not supported by this app
        ArrayList<Industry> lIndustries = Utils.getOmittedIndustries(this);
        // Hiding happens before the containers join the list, so hidden rows are still passed
        // around when the selection is set.
        if(lIndustries.contains(Industry.ATTACHMENT))
        {
            oAttachments.Hide();
        }
        if(lIndustries.contains(Industry.CHARTER))
        {
            oCharter.Hide();
        }
        if(lIndustries.contains(Industry.AIRCRAFT))
        {
            oAircraft.Hide();
        }
        if(lIndustries.contains(Industry.CONSTRUCTION))
        {
            oMachinery.Hide();
        }
        if(lIndustries.contains(Industry.TRUCK))
        {
            oTrucks.Hide();
        }
        if(lIndustries.contains(Industry.TRAILER))
        {
            oTrailers.Hide();
        }
        if(lIndustries.contains(Industry.FARM))
        {
            oFarm.Hide();
        }

        lNavActionContainers.add(oMachinery);
        lNavActionContainers.add(oTrucks);
        lNavActionContainers.add(oTrailers);
        lNavActionContainers.add(oFarm);
        lNavActionContainers.add(oAircraft);
        lNavActionContainers.add(oAttachments);
        lNavActionContainers.add(oCharter);
    }

    private void setupOtherAppSection()
    {
        // Hides the row for the running app. HOSTEDAPP hides the whole section, and any other
        // value leaves every row showing.
        TallenixApplication currentApp = Utils.GetCurrentApp();

        switch (currentApp)
        {
            case AUCTIONTIME:
                rlAuctiontimeApp.setVisibility(View.GONE);
                break;
            case CONTROLLER:
                rlControllerApp.setVisibility(View.GONE);
                break;
            case MACHINERYTRADER:
                rlMachineryApp.setVisibility(View.GONE);
                break;
            case MARKETBOOK:
                rlMarketbookApp.setVisibility(View.GONE);
                break;
            case TRACTORHOUSE:
                rlTractorhouseApp.setVisibility(View.GONE);
                break;
            case TRUCK:
                rlTruckPaperApp.setVisibility(View.GONE);
                break;
            case HOSTEDAPP:
                llOtherAppsContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Takes a View argument, the form used for a click handler named in a layout. The clicked
     * view's tag is read as a package name; the app opens if installed, and otherwise its store
     * details page opens through the market scheme.
     */
    public void otherAppClick(View v)
    {
        String sApp = (String) v.getTag();

        AnalyticsHelper.logView(AnalyticsViewType.OTHER_APP);

        if(Utils.doesDeviceHavePackage(this, sApp)){
            Intent intent = getPackageManager().getLaunchIntentForPackage(sApp);
            startActivity(intent);
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + sApp));
            startActivity(intent);
        }

    }

    /**
     * Sets up navigation drawer
     */
    public void SetUpNavDrawer()
    {
        // Order matters. The toggle needs the drawer and toolbar views, and SetUpIndustrySelection
        // must build the containers before any selection is drawn. Runs on every onStart and again
        // after logout.
        SetUpDrawerToggle();
        SetUpLoginNavSection();
        SetupMyInventory();
        SetUpIndustrySelection();
        SetUpNavActions();
        setupOtherAppSection();
    }

    /**
     * Return the navActionContainer that corresponds to the currently selected industry
     * @return
     */
    private NavActionContainer GetCurrentlySelectNavActionContainer()
    {
        // Maps the stored current industry to its drawer container. Any industry without its own
        // row, such as ATTACHMENT, falls back to Machinery.
        NavActionContainer oActionContainer;

        Industry eIndustry = Utils.GetCurrentIndustry(this);

        switch (eIndustry)
        {
            case CONSTRUCTION:
                oActionContainer = oMachinery;
                break;
            case FARM:
                oActionContainer = oFarm;
                break;
            case AIRCRAFT:
                oActionContainer = oAircraft;
                break;
            case CHARTER:
                oActionContainer = oCharter;
                break;
            case TRAILER:
                oActionContainer = oTrailers;
                break;
            case TRUCK:
                oActionContainer = oTrucks;
                break;
            default:
                oActionContainer = oMachinery;
                break;
        }

        return oActionContainer;
    }

    /**
     * Make nav action objects all at once
     */
    private void SetUpIndustrySelection()
    {
        // Containers must exist before they are reordered, and the list must be filled before
        // SetSelected gets it.
        MakeNavActionObjects();
        ReorderIndustryNavs();
        GetCurrentlySelectNavActionContainer().SetSelected(lNavActionContainers);
    }

    private void SetupMyInventory()
    {
        // Hosted apps have no inventory row. Every other app shows it.
        if (Utils.IsHostedApp())
        {
            rlInventory.setVisibility(View.GONE);
        }
        else
        {
            rlInventory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set click listeners for general views
     */
    private void SetUpNavActions()
    {
        // The watch list needs a login; without one, a dialog explains that instead of opening the
        // list.
        rlWatchList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (UserUtils.isUserLoggedIn(mContext))
                {
                    NavAction(Nav.WATCHLIST);
                }
                else
                {
                    UserUtils.makeFeatureRequiresLoginDialog(mContext, false).show();
                }
            }
        });

        rlInventory.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Inventory management opens the inventorymanagementurl resource in whatever app
                // handles a view intent, not through NavAction.
                Intent openInventoryManagement = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.inventorymanagementurl)));
                startActivity(openInventoryManagement);

            }
        });

        rlSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavAction(Nav.SETTINGS);
            }
        });

        // The feedback row is hidden, so the listener below fires only if something else makes the
        // row visible.
        rlFeedback.setVisibility(View.GONE);

        rlFeedback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavAction(Nav.FEEDBACK);
            }
        });

        rlSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavAction(Nav.SEARCH);
            }
        });

        rlAbout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavAction(Nav.ABOUT);
            }
        });

        rlFreeListing.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavAction(Nav.FREELISTING);
            }
        });
    }

    /**
     * Show either log in or user / log out section based on if user is logged in or not
     */
    private void SetUpLoginNavSection()
    {
        // Logged in, it shows the display name and a logout link that asks first; logged out, it
        // shows only the login link. Listeners are set again on every drawer rebuild.
        if(UserUtils.isUserLoggedIn(this))
        {
            User oUser = UserUtils.GetUser(mContext);

            tvLogin.setVisibility(View.GONE);
            rlUsernameWrapper.setVisibility(View.VISIBLE);
            tvUsername.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.VISIBLE);

            //Set username text
            tvUsername.setText(oUser.sUserDisplayName);

            tvLogout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //Ask user to confirm they want to log out for certain
                    AlertDialog alert = new AlertDialog.Builder(mContext, R.style.CustomErrorAlert)
                            .setTitle(mContext.getString(R.string.confirm))
                            .setMessage(mContext.getString(R.string.confirmlogout))
                            .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    tvUsername.performClick();
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    tvUsername.performClick();
                                    dialog.dismiss();
                                    // Logout runs after the dialog is dismissed. NavAction then
                                    // rebuilds the drawer and confirms with a snackbar.
                                    NavAction(Nav.LOGOUT);
                                }
                            })
                            .create();
                    alert.show();
                }
            });

            // The row and the arrow share one listener, so one bExpanded flag and one rotation
            // value track both.
            rlUsernameWrapper.setOnClickListener(expandLogOut);
            ibExpand.setOnClickListener(expandLogOut);
        }
        else
        {
            rlUsernameWrapper.setVisibility(View.GONE);
            tvUsername.setVisibility(View.GONE);
            tvLogout.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);

            //Set click listener
            tvLogin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NavAction(Nav.LOGIN);
                }
            });
        }
    }

    /**
     * Sets up nav drawer toggle
     */
    private void SetUpDrawerToggle()
    {
        // A new toggle is made on each call and tied to the toolbar looked up again by GetToolBar.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, GetToolBar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                //disable the sliding effect on toolbar
                super.onDrawerSlide(drawerView, 0);
            }
        };

        // setDrawerListener replaces the previous listener, so only the toggle from the latest
        // rebuild gets drawer events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Matches the icon to whether the drawer is open right now.
        mDrawerToggle.syncState();
    }
    /**
     * Whether the logout row is currently expanded. Flipped after every click of the username row
     * or arrow.
     */
    private boolean bExpanded = false;
    /**
     * The next angle the arrow turns to. Both branches rotate to it and then add 180, so clicks
     * give 180, 360, 540 and so on, half a turn forward each time.
     */
    private float ROTATION_COUNT = 180f;
    public View.OnClickListener expandLogOut = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(bExpanded)
            {
                ibExpand.animate().rotation(ROTATION_COUNT);
                // Collapses the logout row from the height given by Utils.ConvertPXtoDIP(mContext,
                // 56) down to 0, while fading.
                ViewAnimationHelper.animateHeight(tvLogout, Utils.ConvertPXtoDIP(mContext, 56), 0, Utils.ALPHA_ANIMATION);
            }
            else
            {
                ibExpand.animate().rotation(ROTATION_COUNT);
                // Expands the logout row from 0 back to that same converted height.
                ViewAnimationHelper.animateHeight(tvLogout, 0, Utils.ConvertPXtoDIP(mContext, 56), Utils.ALPHA_ANIMATION);
            }

            ROTATION_COUNT += 180f;

            // The angle goes back to 0 only once it reaches Float.MAX_VALUE.
            if(ROTATION_COUNT >= Float.MAX_VALUE)
            {
                ROTATION_COUNT = 0f;
            }

            bExpanded = !bExpanded;
        }
    };

    /**
     * Call to perform action when clicked on
     * @param eNav
     */
    public void NavAction(Nav eNav)
    {
        // The five industry navs change the stored industry and refresh the tabs in place; the
        // other navs open activities. Every path, including default, closes the drawer 350 ms
        // later. For example, TRAILERS stores its industry, marks that row and sets the subtitle
        // to the industry's formal title, a space and the listings string.
        switch (eNav)
        {
            case TRUCKS:
            case TRAILERS:
            case AIRCRAFT:
            case MACHINERY:
            case FARM:
                //Save currently selected nav as current industry
                Industry eIndustry = EnumHelper.getIndustryByNav(eNav);
                Utils.SetCurrentIndustry(this, eIndustry);

                //Update UI
                GetCurrentlySelectNavActionContainer().SetSelected(lNavActionContainers);
                String sTitle = eIndustry.sFormalTitle + " " + getString(R.string.listings);
                getSupportActionBar().setSubtitle(sTitle);

                //Refresh current listing view
                UpdateListViews(true);

                break;
            // Attachments and charter open their own search screens and leave the current industry
            // unchanged.
            case ATTACHMENTS:
                GoToActivity(new Intent(this, AttachmentSearchActivity.class), null);
                break;
            case CHARTER:
                GoToActivity(new Intent(this, CharterSearchActivity.class), null);
                break;
            // The drawer's inventory row opens a URL instead, so this case is reached only through
            // NavClicked.
            case INVENTORY:
                GoToActivity(new Intent(this, InventoryCategoryListActivity.class), null);
                break;
            case SEARCH:
                GoToActivity(new Intent(this, SearchActivity.class), null);
                break;
            case SETTINGS:
                GoToActivity(new Intent(this, SettingsActivity.class), null);
                break;
            case FEEDBACK:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("sURL", "http://www.dealer-site.example/feedback");
                intent.putExtra("sTitle", getString(R.string.feedback));
                GoToActivity(intent, null);
                break;
            case LOGIN:
                GoToActivity(new Intent(this, LoginActivity.class), null);
                break;
            case LOGOUT:
                UserUtils.LogoutUser(this);
                // Rebuilt at once so the drawer switches back to the login link.
                SetUpNavDrawer();
                snackbar = Snackbar.make(mDrawerLayout, getString(R.string.youvebeenloggedout), Utils.SNACK_LENGTH).setAction(getString(R.string.ok), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        snackbar.dismiss();
                    }
                });
                snackbar.setActionTextColor(mContext.getResources().getColor(R.color.dealer_toolbar_text_color));
                snackbar.show();
                break;
            case ABOUT:
                GoToActivity(new Intent(this, AboutActivity.class), null);
                break;
            case WATCHLIST:
                GoToActivity(new Intent(this, WatchListActivity.class), null);
                break;
            case FREELISTING:
                GoToActivity(new Intent(this, FreeListingActivity.class), null);
                break;
            default:
                break;
        }

        // Close the nav drawer after a short delay
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mDrawerLayout.closeDrawers();
            }
        }, 350);
    }

    public Toolbar GetToolBar()
    {
        // Looks the toolbar up again instead of reading the field; it is the same view that
        // SetUpToolBar stores.
        return (Toolbar) findViewById(R.id.app_bar);
    }

    public SlidingTabLayout GetTabs()
    {
        return (SlidingTabLayout) findViewById(R.id.tabs);
    }

    /**
     * Sets up a landing page with pager tabs for each featured event type for a given industry
     * @param eIndustry
     *   Industry you want featured eventtypes for
     */
    public void SetUp(Industry eIndustry)
    {
        //Create landingPageFragment for each featured event type
        ArrayList<Fragment> lFragments = new ArrayList<>();
        // Example: supported types A, B and C with B as the default give three tabs, starting on
        // position 1. If the default is not among them, the start stays at position 0.
        ArrayList<EventType> lEventTypes = Utils.getSupportedEventTypes(mContext);
        EventType eEventType = EventType.getEventTypeByString(getString(R.string.default_eventtype));

        CharSequence[] sFormalTitles = new CharSequence[lEventTypes.size()];

        int nInitialTabPosition = 0;
        for(int i = 0; i < lEventTypes.size(); i++)
        {
            //Get title for tab
            sFormalTitles[i] = EventType.getDisplayNameByEnum(lEventTypes.get(i));

            //Create landing page fragment
            LandingPageFragment landingPageFragment = new LandingPageFragment();
            Bundle args = new Bundle();
            args.putString("sFeaturedEventType", lEventTypes.get(i).sFormalTitle);

            //If this event type is the default event type
            //We want to show it's listings to the user
            //When they first open the app.
            if(lEventTypes.get(i).sFormalTitle.equalsIgnoreCase(eEventType.sFormalTitle))
            {
                // If several types match the default, the last one wins.
                nInitialTabPosition = i;
            }

            landingPageFragment.setArguments(args);
            lFragments.add(landingPageFragment);
        }

        //Don't show views as tabs if there is only one
        if(sFormalTitles.length < 2)
        {
            // With zero or one event type the tab strip is hidden. The pager still holds the
            // pages, zero or one.
            tabs.setVisibility(View.GONE);
        }

        //Create adapter for viewpager
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), sFormalTitles, sFormalTitles.length, lFragments);

        //Add adapter to viewpage
        pager.setAdapter(adapter);
        // Every tab stays alive, so UpdateListViews reaches each of them through the pager's children
        pager.setOffscreenPageLimit(lFragments.size());

        //Initialize position in tabs
        pager.setCurrentItem(nInitialTabPosition, true);

        //Tabs are always distributed evenly; a margin is only added when there is more than one tab
        if(sFormalTitles.length == 1)
        {
            tabs.setDistributeEvenly(true);
            tabs.addMargin(false);
        }
        else
        {
            tabs.setDistributeEvenly(true);
            tabs.addMargin(true);
        }

        tabs.setTextColor(R.color.dealer_toolbar_text_color);
        //Set up custom section indicator layout
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position)
            {
                return getResources().getColor(R.color.dealer_toolbar_text_color);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Runs after onStart, so the toggle built in SetUpDrawerToggle already exists.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The menu is inflated first, because the search view is the action view of its
        // action_search item.
        SetUpSearchView(menu);
        return true;
    }

    /**
     * Sets up listeners and adapter for search view
     * @param oMenu
     */
    private void SetUpSearchView(final Menu oMenu)
    {
        final MenuItem searchItem = oMenu.findItem(R.id.action_search);

        // Called from both menu callbacks and from the search icon's click, and each time it
        // reloads the history. The database is closed as soon as its list is read, so the adapter
        // works from that snapshot.
        final SearchItemsDatabase db = new SearchItemsDatabase(mContext);

        final ArrayAdapterSearchView searchView = (ArrayAdapterSearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SetUpSearchView(oMenu);
            }
        });

        // Limit the adapter to the most recent search history items
        final SearchHistoryAdapter adapter = new SearchHistoryAdapter(db.getRecentlySearchedItems(DEFAULT_SEARCH_HISTORY_AMOUNT), this);
        db.close();
        // The header row opens the detailed search screen instead of running a query.
        adapter.addHeader(getString(R.string.detailedsearch));

        searchView.setAdapter(adapter);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Searchable info lets the system deliver ACTION_SEARCH intents, which onNewIntent
        // handles.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Enable/Disable Submit button in the keyboard
        searchView.setSubmitButtonEnabled(true);

        //Allow setting of hint text color
        String sHint = getString(R.string.quick_find_keyword);
        searchView.setHint(sHint, getResources().getColor(R.color.dealer_toolbar_text_color));

        //Set up listener for when text is entered into the search view
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {

            @Override
            public boolean onQueryTextSubmit(String sQuery)
            {
                // Returning true marks the submit as handled here, so the view does not also send
                // its own search intent.
                searchQuery(sQuery);
                closeSearchView(searchItem, searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Returning false leaves text changes to the view's default handling.
                return false;
            }
        });

        //Set up listener for when a search item is clicked
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                if (adapter.isHeaderItem(position))
                {
                    closeSearchView(searchItem, searchView);
                    NavAction(Nav.SEARCH);
                }
                else
                {
                    // A history row's text goes back into the box and is searched again, which
                    // also saves it as the newest history item.
                    String sQuery = adapter.getItem(position).toString();
                    searchView.setText(sQuery);
                    searchQuery(sQuery);
                    closeSearchView(searchItem, searchView);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Only search intents are acted on. setIntent is not called, so getIntent still returns
        // the creating intent.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            //query the supplied keyword, as entered in the search box.
            String sQuery = intent.getStringExtra(SearchManager.QUERY);
            searchQuery(sQuery);

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The search view is rebuilt here too, so history saved since the last time the menu was
        // shown appears.
        super.onPrepareOptionsMenu(menu);
        SetUpSearchView(menu);

        ListViewSize oSze = Utils.GetCurrentListViewSize(this);

        // Checks the menu item for the stored size: SMALL is list, MEDIUM is small_cards and LARGE
        // is cards. The method returns true in every case.
        switch (oSze)
        {
            case SMALL:
                menu.findItem(R.id.list).setChecked(true);
                return true;
            case MEDIUM:
                menu.findItem(R.id.small_cards).setChecked(true);
                return true;
            case LARGE:
                menu.findItem(R.id.cards).setChecked(true);
                return true;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the home button click that opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        switch (item.getItemId())
        {
            case R.id.list:
                // The size is stored first, because UpdateListViews makes each tab redraw from the
                // stored setting.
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
                // Refresh touches only the visible tab. A size change updates every tab.
                RefreshListViews();
                break;
            default:
                break;
        }

        // Handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private Fragment GetTabFragment(int nTabPosition)
    {
        // Fetches the fragment through the adapter's instantiateItem, reassigning the adapter
        // field on the way. Every page SetUp creates is a LandingPageFragment, which the cast
        // relies on.
        adapter = (ViewPagerAdapter) pager.getAdapter();
        return (LandingPageFragment) adapter.instantiateItem(pager, nTabPosition);
    }

    private void UpdateListViews(boolean shouldRefreshData)
    {
        // Loops over pager.getChildCount(), the page views the ViewPager holds: one per tab, as
        // SetUp keeps every tab alive; each index is then used as a tab position. The
        // shouldRefreshData flag is not read, so an industry change and a list-size change both do
        // the same UpdateAdapter call.
        for(int i = 0; i < pager.getChildCount(); i++)
        {
            LandingPageFragment fragment = (LandingPageFragment) GetTabFragment(i);
            if (fragment != null) {
                fragment.UpdateAdapter();
            }
        }
    }

    private void RefreshListViews()
    {
        // Only the tab on screen is asked to update its adapter.
        LandingPageFragment frag = (LandingPageFragment) GetTabFragment(pager.getCurrentItem());
        if (frag != null) {
            frag.UpdateAdapter();
        }
    }

    /**
     * Provides logic updating current activity
     * @param activity
     *      intent for activity i.e. new Intent(this, SettingsActivity.class)
     */
    public void GoToActivity(Intent activity, Bundle extras)
    {
        // Null extras are allowed and simply skipped.
        if (extras != null)
        {
            activity.putExtras(extras);
        }

        startActivity(activity);
        // The slide animation must come right after startActivity to apply to this transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Used to call from OnNavClickListener interface
     * @param eNav
     */
    @Override
    public void NavClicked(Nav eNav)
    {
        // Clicks on industry containers come in here and take the same path as drawer rows.
        NavAction(eNav);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Handle performing the correct search based on the supplied search query.
     *
     * @param sQuery the search query
     */
    private void searchQuery(String sQuery)
    {
        // Save the query to the search history
        final SearchItemsDatabase db = new SearchItemsDatabase(mContext);
        // Every query is saved to history before it runs, quick-find codes included.
        db.searchedNewItem(sQuery);
        db.close();

        ////////////////////Perform a search based on search term////////////

        //Quick Find----------------------------------
        //Determine the type of query (true for exact quick find match or false for anything else)
        if (Validation.isMatch(sQuery, APIConstants.quickFindRegex))
        {
            //Show Progress Bar
            mPB.setVisibility(View.VISIBLE);

            QuickFindAsyncTask asyncTask = new QuickFindAsyncTask(mContext, null, this, sQuery);
            asyncTask.execute();
        }
        //Normal search
        else
        {
            final Intent intent = new Intent(mContext, SearchResultsActivity.class);
            final Bundle bundle = new Bundle();

            SearchParameterCollection oSearchParameterCollection = new SearchParameterCollection();

            // The group name and CRM ID come from string resources. The event type comes from the
            // visible tab and the industry from the stored current one.
            oSearchParameterCollection.add(DetailedSearchParameters.GROUPNAME, getString(R.string.dealer_group));
            oSearchParameterCollection.add(DetailedSearchParameters.CRMID, getString(R.string.crmid));
            // Needs at least one page in the pager, since the visible tab's fragment is used
            // without a null check.
            LandingPageFragment landingPageFragment = (LandingPageFragment) GetTabFragment(pager.getCurrentItem());
            oSearchParameterCollection.add(DetailedSearchParameters.EVENTTYPE, landingPageFragment.getsFeaturedEventType());
            oSearchParameterCollection.add(DetailedSearchParameters.INDUSTRY, Utils.GetCurrentIndustry(mContext).sFormalTitle);
            oSearchParameterCollection.add(DetailedSearchParameters.KEYWORD, sQuery);

            bundle.putSerializable("oSearchParameterCollection", oSearchParameterCollection);
            GoToActivity(intent, bundle);
        }
    }

    public void GoToSearchFragment(String sCategoryType)
    {
        // Only Search, Attachments and Charter open a screen; any other name is ignored.
        // onCatSelected checks for null before calling, which matters because a switch on a null
        // String throws NullPointerException.
        String sName = sCategoryType;

        switch (sName)
        {
            case "Search":
                GoToActivity(new Intent(this, SearchActivity.class), null);
                break;
            case "Attachments":
                GoToActivity(new Intent(mContext, AttachmentSearchActivity.class), null);
                break;
            case "Charter":
                GoToActivity(new Intent(mContext, CharterSearchActivity.class), null);
                break;
        }
    }

    private void closeSearchView(MenuItem searchItem, ArrayAdapterSearchView searchView)
    {
        // collapse the action bar search
        searchItem.collapseActionView();

        // close keypad
        Utils.HideKeyboard(searchView, mContext);
    }

    /**
     * Callback methods that will put up details page when a listing is selected from landing page
     *
     * @param listing
     */
    @Override
    public void OnListingsSelected(Listing listing)
    {
        // The whole listing goes to DetailsActivity as a serializable extra under oListing.
        final Intent intent = new Intent(this, DetailsActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("oListing", listing);
        GoToActivity(intent, bundle);
    }

    @Override
    public void onCatSelected(DrillDownObject oDrillDownObject)
    {
        // The checks run in order, and the first match wins: a category type opens a search
        // screen, then an extra URL opens a web view, then an industry category switches industry,
        // and anything else drills down. A category with both a type and a URL therefore opens
        // only the search screen.
        Category category = (Category) oDrillDownObject;

        if (category.CatergoryType != null)
        {
            GoToSearchFragment(category.CatergoryType);
        }
        else if (category.AdditionalUrl != null)
        {
            Uri webpage = Uri.parse(category.AdditionalUrl);
            Intent launchWebview = new Intent(mContext, WebViewActivity.class);
            launchWebview.putExtra("sURL", webpage.toString());
            launchWebview.putExtra("sTitle", category.CategoryName);
            startActivity(launchWebview);
            // Web pages float up with their own animation, unlike the slide used by GoToActivity.
            overridePendingTransition(R.anim.float_up, R.anim.donothing);
        }
        else if (category.IsIndustry)
        {
            // startActivity only queues the launch, so the industry stored on the next line is in
            // place when the new screen is created.
            GoToActivity(new Intent(mContext, DealerLandingActivity.class), null);
            // The name is upper-cased before it is stored; a category named Farm is saved as FARM.
            Utils.SetCurrentIndustry(mContext, category.CategoryName.toUpperCase());
            getSupportActionBar().setSubtitle(category.CategoryName + " " + getString(R.string.listings));
        }
        else
        {
            LandingPageFragment landingFragment = (LandingPageFragment) GetTabFragment(pager.getCurrentItem());

            Intent oIntent = new Intent(this, DrilldownActivity.class);
            Bundle oExtras = new Bundle();
            oExtras.putSerializable("oDrilldownObject", oDrillDownObject);
            // The drill-down inherits the event type of the tab the category was picked from.
            oExtras.putString("sFeaturedEventType", landingFragment.getsFeaturedEventType());
            GoToActivity(oIntent, oExtras);
        }
    }

    @Override
    public void QuickFindOnSuccess(QuickFind oQuickFind)
    {
        // Hidden first, so the progress bar goes away whether the code turns out valid or not.
        mPB.setVisibility(View.GONE);

        //If this is not a valid quick find, show error to user
        if (oQuickFind.nOHID <= 0 || oQuickFind.bCanView == false || oQuickFind.nBaseCategoryID <= 0)
        {
            Toast.makeText(mContext, "Invalid Quick Find Code", Toast.LENGTH_SHORT).show();
            return;
        }

        Listing oListing = new Listing();

        if (oQuickFind.bIsAttachment)
        {
            oListing.eListingType = ListingType.ATTACHMENT;
        }
        else
        {
            oListing.eListingType = ListingType.LISTING;
        }

        // The listing handed to DetailsActivity carries only type, industry and id, with
        // eventType set to an empty string.
        oListing.eIndustry = Industry.GetEnumIndustryByString(oQuickFind.sIndustry);
        oListing.eventType = "";
        oListing.ListingID = oQuickFind.nOHID;

        final Intent intent = new Intent(mContext, DetailsActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("oListing", oListing);
        GoToActivity(intent, bundle);
    }

    @Override
    public void QuickFindOnFailure()
    {
        // Failure and an invalid code show the same toast text.
        mPB.setVisibility(View.GONE);
        Toast.makeText(mContext, "Invalid Quick Find Code", Toast.LENGTH_SHORT).show();
    }

}
