/*
 * Shows listing results for a search and lets the user refine or replace the search.
 * SetCurrentState fills `bundle` and `params` from saved state or launch extras; the listings and
 * filter fragments are then built from that same bundle. A query from the toolbar search view goes
 * through searchQuery. That either runs a quick-find lookup, whose result arrives in
 * QuickFindOnSuccess or QuickFindOnFailure, or builds a keyword parameter collection and pushes it
 * into both fragments. Filter changes from SearchFragment go straight to the listings fragment.
 */
package tallenix.material.template.dealer.app.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.SearchHistoryAdapter;
import tallenix.material.template.dealer.app.asynctasks.QuickFindAsyncTask;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.QuickFind;
import tallenix.material.template.dealer.app.classes.SearchItemsDatabase;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.constants.APIConstants;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.HeaderAction;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.fragments.ListingsFragment;
import tallenix.material.template.dealer.app.fragments.QuickFindFragment;
import tallenix.material.template.dealer.app.fragments.SearchFragment;
import tallenix.material.template.dealer.app.pagevalues.SearchPageValues;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.views.ArrayAdapterSearchView;

public class SearchResultsActivity extends BaseResultsActivity implements ListingsFragment.ListingsFragmentListener, SearchFragment.SearchFragmentListener, QuickFindAsyncTask.QuickFindListener {
	
	/*** Filtering / Searching ***/
	SearchParameterCollection params;
	ListingsFragment listingsFragment;
	QuickFindFragment quickFindFragment;
    boolean isDataFromBrowser = false;

	@Override
	public void onSaveInstanceState(Bundle savedBundle) {
		// The whole bundle is saved under "oBundle" so SetCurrentState can restore it. searchQuery
		// writes the latest keyword parameters into it, so a restored screen keeps the last
		// search.
		savedBundle.putBundle("oBundle", bundle);
		super.onSaveInstanceState(savedBundle);
	}

	@Override
	public void SetCurrentState(Bundle savedInstanceState, Bundle extras) {
		// Saved state takes priority over launch extras; if both are null, `bundle` keeps whatever
		// value it already had.
		if( savedInstanceState != null ) {
			bundle = savedInstanceState.getBundle("oBundle");
		} else if( extras != null ) {
			bundle = extras;
		}

        // params starts as an empty collection, so it is non-null even when the bundle has no
        // "oSearchParameterCollection".
        params = new SearchParameterCollection();

		if( bundle != null && bundle.containsKey("oSearchParameterCollection") ) {
			params = (SearchParameterCollection) bundle.getSerializable("oSearchParameterCollection");
		}

        if (bundle != null && bundle.containsKey("DataRetrievedFromBrowser")) {
            isDataFromBrowser = bundle.getBoolean("DataRetrievedFromBrowser");
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
		SetUpSearchView(menu);
	    return true;
	}
	
	@Override
	public void menuRefreshList(){
		// The fragment is fetched from the base class on each call rather than relying on the
		// cached field, which may be stale after recreation.
		listingsFragment = (ListingsFragment) this.getListingsFragment();
		listingsFragment.MenuRefreshList();
	}

    @Override
    public void listViewSizeChanged() {
        listingsFragment = (ListingsFragment) this.getListingsFragment();
        listingsFragment.UpdateAdapter();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The search view is rebuilt here and in onCreateOptionsMenu, so the history adapter is
		// filled from the database each time the menu is prepared.
		SetUpSearchView(menu);
	    return super.onPrepareOptionsMenu(menu);
	}
    
    /*** Search Auto Complete Setup ***/
    private void SetUpSearchView(final Menu oMenu) {

		MenuItem oSearchItem = oMenu.findItem(R.id.action_search);
		final SearchItemsDatabase db = new SearchItemsDatabase(mContext);
		final ArrayAdapterSearchView oSearchView = (ArrayAdapterSearchView) MenuItemCompat.getActionView(oSearchItem);

        // Opening the search view rebuilds it, so queries saved since the menu was last prepared
        // appear in the history list.
        oSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetUpSearchView(oMenu);
            }
        });
		
        final SearchHistoryAdapter mAdapter = new SearchHistoryAdapter(db.getRecentlySearchedItems(50), this);

        // The header row added here is what isHeaderItem detects in the item click handler;
        // tapping it opens SearchActivity.
        mAdapter.addHeader(getString(R.string.detailedsearch));
		final SearchManager oSearchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final MenuItem oSearchItemF = oSearchItem;

		oSearchView.setSearchableInfo(oSearchManager.getSearchableInfo(getComponentName()));

		oSearchView.setSubmitButtonEnabled(true);
		oSearchView.setAdapter(mAdapter);
		oSearchView.setHint(getString(R.string.makemodel), getResources().getColor(R.color.dealer_toolbar_text_color));

        // Set the on query listener
		oSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String oQuery) {
                searchQuery(oQuery);
                closeSearchView(oSearchItemF, oSearchView);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String arg0) {

                // Returning false leaves text-change handling to the view's default behaviour.
                return false;
            }
        });

		oSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                if (mAdapter.isHeaderItem(index)) {
                    closeSearchView(oSearchItemF, oSearchView);
                    Intent oIntent = new Intent(mContext, SearchActivity.class);
                    startActivity(oIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    // A history row's text is treated as a typed query: it is written into the
                    // view, searched, and the view is collapsed.
                    String oQuery = mAdapter.getItem(index).toString();
                    oSearchView.setText(oQuery);
                    searchQuery(oQuery);
                    closeSearchView(oSearchItemF, oSearchView);
                }
			}
        });
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
	    // Only ACTION_SEARCH intents are acted on; any other new intent is ignored.
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	      String query = intent.getStringExtra(SearchManager.QUERY);
	      searchQuery(query);
	    }
	}
    
    @Override
    public void listingSelected(Listing selectedListing, boolean isWatchList, ListingsFragment.DetailsWatchlistListener listener) {
		Intent oIntent = new Intent(this, DetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("oListing", selectedListing);
		oIntent.putExtras(bundle);
		startActivity(oIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
    
    /*** Keyword Search Stuff **/
	private void closeSearchView(MenuItem oSearchItemF,ArrayAdapterSearchView oSearchView) {
		oSearchItemF.collapseActionView();
		Utils.HideKeyboard(oSearchView, mContext);
	}

	private void searchQuery(String oQuery) {
		// The query is saved to history before the branch, so both quick-find codes and keywords
		// show up in the suggestions.
		new SearchItemsDatabase(mContext).searchedNewItem(oQuery);
		if( Validation.isMatch(oQuery, APIConstants.quickFindRegex) ) {
			// The progress bar stays visible until QuickFindOnSuccess or QuickFindOnFailure hides
			// it.
			mPB.setVisibility(View.VISIBLE);
			new QuickFindAsyncTask(mContext, null, this, oQuery).execute();
		} else {
			SearchParameterCollection oCollection = new SearchParameterCollection();
			oCollection.add(DetailedSearchParameters.KEYWORD, oQuery);
			toolbar.setTitle(oQuery);
			// The result-count label is made fully visible and then faded to transparent, and it
			// is set to GONE when the fade ends.
			tvNumberOfResults.setAlpha(1);
			tvNumberOfResults.setVisibility(View.VISIBLE);
			tvNumberOfResults.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					tvNumberOfResults.setVisibility(View.GONE);
				}
			});

            // Dealer group, CRM id, event type and current industry are added to every keyword
            // search, so a keyword never runs without these scoping values.
            oCollection.add(DetailedSearchParameters.GROUPNAME, getString(R.string.dealer_group));
            oCollection.add(DetailedSearchParameters.CRMID, getString(R.string.crmid));
            oCollection.add(DetailedSearchParameters.EVENTTYPE, getString(R.string.eventtype));
            oCollection.add(DetailedSearchParameters.INDUSTRY, Utils.GetCurrentIndustry(mContext).sFormalTitle);

            // The listings fragment gets a fresh bundle holding only the new collection. The
            // activity bundle is updated too, and its stale "oPageValues" is removed so
            // getNewFilterFragment rebuilds the filter values from params.
            Bundle oBundle = new Bundle();
            oBundle.putSerializable("oSearchParameterCollection", oCollection);
            params = oCollection;
            bundle.putSerializable("oSearchParameterCollection", oCollection);
            bundle.remove("oPageValues");
			listingsFragment = (ListingsFragment) this.getListingsFragment();
			// Either fragment may not exist yet, so each update is skipped when
			// getListingsFragment or getFilterFragment returns null.
			if (listingsFragment != null) {
				listingsFragment.UpdateSearch(oBundle);
			}
			quickFindFragment = (QuickFindFragment) this.getFilterFragment();
			if (quickFindFragment != null) {
				SearchPageValues oPageValues = new SearchPageValues();
				oPageValues.SetData(oCollection);
				quickFindFragment.setPageValues(oPageValues);
			}
		}
	}
    
    /*** Search Fragment Listener ***/
	@Override
	public void SearchParametersUpdated(Bundle oBundle) {
		( (ListingsFragment) getListingsFragment() ).UpdateSearch( oBundle );
        super.OnListingFiltered();
	}
	
	@Override
	public void listingsResults(int nNumberOfResults) {
		super.newNumberOfResults(nNumberOfResults);
	}

	@Override
	public void listViewScrolled(boolean bUp, boolean bDown) {
		super.subListViewScrolled(bUp, bDown);
	}
	
	@Override
	public String GetTitleBarTitle() {
		// With a valid keyword the title is that keyword, for example "tractor". Without one, or
		// when params is null, the generic search-results string is used.
		if( params != null ) {
			if( Validation.isValidString(params.get(DetailedSearchParameters.KEYWORD))) {
				return params.get(DetailedSearchParameters.KEYWORD);
			}
			return getString(R.string.searchresults);
		}
		return getString(R.string.searchresults);
	}

	@Override
	public void SetUpCustomListeners() {
	}

	@Override
	public ListingsFragment getNewListFragment() {
		// Header flags are written into the shared bundle, so later fragments built from it also
		// carry them.
		bundle.putBoolean("bAddHeader", true);
		bundle.putInt("nHeaderSize", 50);
		return listingsFragment = ListingsFragment.newInstance(bundle);
	}

	@Override
	public QuickFindFragment getNewFilterFragment() {
		bundle.putString("sSearchButtonText", getString(R.string.filter));
		if(params != null) {
			SearchPageValues oPageValues;
			// Page values already in the bundle (for example after restore) are reused. Otherwise
			// they are derived from params, and the result is stored back so the next rebuild
			// reuses it.
			if( bundle.containsKey("oPageValues") ) {
				oPageValues = (SearchPageValues) bundle.getSerializable("oPageValues");
			} else {
				oPageValues = new SearchPageValues();
				oPageValues.SetData(params);
			}
			bundle.putSerializable("oPageValues", oPageValues);
		}
		return quickFindFragment = QuickFindFragment.newInstance(bundle);
	}

	@Override
	public void listViewTouched() {
		// While the filter window is open, a touch on the list triggers rlFilter's click handler.
		if( !bFilterWindowClosed ) {
			rlFilter.performClick();
		}
	}

	@Override
	public void headerAction( HeaderAction eAction, final String sTitle ) {
		if( eAction == HeaderAction.HIDE ) {
			if(bHeaderExpanded) {
				mHeaderWrapper.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mHeaderWrapper.setVisibility(View.GONE);
					}
				}).setDuration(100);
				// The flag is cleared immediately rather than when the fade ends, so an ADD
				// arriving during the fade takes the not-expanded branch.
				bHeaderExpanded = false;
			}
		} else if( eAction == HeaderAction.ADD ) {
			if( bHeaderExpanded ) {
				// When the header is already shown, a different title is cross-faded (50 ms out,
				// then 50 ms in). bHeaderAnimationBusy makes requests during that fade get
				// dropped, and an identical title is never re-animated.
				if( !mHeader.getText().toString().equals(sTitle) && !bHeaderAnimationBusy ) {
					bHeaderAnimationBusy = true;
					mHeader.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mHeader.setText(sTitle);
							mHeader.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									bHeaderAnimationBusy = false;
								}
							}).setDuration(50);
						}
					}).setDuration(50);
				}
			} else {
				mHeader.setText(sTitle);
				mHeaderWrapper.setVisibility(View.VISIBLE);
				mHeaderWrapper.setAlpha(0);
				// A ViewPropertyAnimator keeps its listener across animations, so the HIDE
				// listener that sets GONE is cleared here; otherwise the header would vanish at
				// the end of this fade-in.
				mHeaderWrapper.animate().alpha(1).setListener(null).setDuration(100);
				bHeaderExpanded = true;
			}
		}
	}
	
	@Override
	public void QuickFindOnSuccess(QuickFind oFind) {
		mPB.setVisibility(View.GONE);
		// A listing is opened only when the id and base category are positive and the code is
		// viewable; any other result gets the same toast as a failed lookup.
		if( oFind.nOHID > 0 && oFind.bCanView && oFind.nBaseCategoryID > 0 ) {
			Listing oListing = new Listing();
			if( oFind.bIsAttachment ) {
				oListing.eListingType = ListingType.ATTACHMENT;
			} else {
				oListing.eListingType = ListingType.LISTING;
			}
			oListing.eIndustry = Industry.GetEnumIndustryByString(oFind.sIndustry);
			// Only the type, industry and id are filled; eventType is set to an empty string.
			oListing.eventType = "";
			oListing.ListingID = oFind.nOHID;

			Intent oIntent = new Intent(mContext, DetailsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("oListing", oListing);
			oIntent.putExtras(mBundle);
			startActivity(oIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			Toast.makeText(mContext, "Invalid Quick Find Code", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void QuickFindOnFailure() {
		mPB.setVisibility(View.GONE);
		Toast.makeText(mContext, "Invalid Quick Find Code", Toast.LENGTH_SHORT).show();
	}
}
