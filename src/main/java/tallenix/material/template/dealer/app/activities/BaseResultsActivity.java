package tallenix.material.template.dealer.app.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * A result list with a filter panel that opens from the bar above the list. Subclasses supply the
 * two fragments, the title and the state; this class places them, handles the list-size and
 * refresh menu items, shows the number of results and keeps the bar and the section header in step
 * with the list's scrolling.
 */
public abstract class BaseResultsActivity extends BaseAppCompatActivity {

	public static final String LIST_FRAGMENT_TAG = "ListFragment";
	public static final String FILTER_FRAGMENT_TAG = "FilterFragment";
	// How long the number of results stays before it fades, in ms.
	private static final long NUMBER_OF_RESULTS_SHOWN = 2000;

	/*** State ***/
	Bundle bundle;
	Context mContext;
	/**
	 * Only the rlFilter click listener flips this flag. Any other code opens or closes the panel
	 * through performClick, so the flag and the panel's visibility stay in step.
	 */
	boolean bFilterWindowClosed = true;
	boolean bHeaderExpanded;
	boolean bHeaderAnimationBusy;
	boolean bFilterBarHidden;
	/**
	 * Scroll events that arrive while the bar is sliding are dropped, not queued.
	 */
	boolean bFilterBarAnimationBusy;

	/*** Views ***/
	Toolbar toolbar;
	ProgressBar mPB;
	TextView tvNumberOfResults;
	View rlFilter;
	RelativeLayout rlFilterBarWrapper;
	RelativeLayout mHeaderWrapper;
	TextView mHeader;
	FrameLayout flFilterContainer;

	/**
	 * This runs before the toolbar and fragments are set up. It must set bundle and whatever
	 * GetTitleBarTitle and the fragment factories read.
	 */
	public abstract void SetCurrentState(Bundle savedInstanceState, Bundle extras);

	public abstract void menuRefreshList();

	public abstract void listViewSizeChanged();

	public abstract String GetTitleBarTitle();

	public abstract void SetUpCustomListeners();

	public abstract Fragment getNewListFragment();

	public abstract Fragment getNewFilterFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);
		mContext = this;
		// The subclass replaces this bundle from saved state or extras; with neither it stays empty,
		// so the fragments always get arguments.
		bundle = new Bundle();
		GatherViews();
		// The views are gathered before the state is set. The state must exist before the title
		// and fragments that use it.
		SetCurrentState(savedInstanceState, getIntent().getExtras());
		SetUpToolBar();
		SetUpFragments();
		SetUpFilterBar();
		// commit() is asynchronous, so the fragments may not be attached yet when this runs.
		SetUpCustomListeners();
	}

	private void GatherViews() {
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		mPB = (ProgressBar) findViewById(R.id.pb);
		tvNumberOfResults = (TextView) findViewById(R.id.tvNumberOfResults);
		rlFilter = findViewById(R.id.rlFilter);
		rlFilterBarWrapper = (RelativeLayout) findViewById(R.id.rlFilterBarWrapper);
		mHeaderWrapper = (RelativeLayout) findViewById(R.id.header_wrapper);
		mHeader = (TextView) findViewById(R.id.header);
		flFilterContainer = (FrameLayout) findViewById(R.id.filterfragment);
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(GetTitleBarTitle());
	}

	/**
	 * After a re-creation the fragment manager has already restored both fragments, so they are only
	 * added when missing. The list fragment is made first, because both fragments get the same
	 * bundle and the list writes its entries into it.
	 */
	private void SetUpFragments() {
		FragmentTransaction oTransaction = getSupportFragmentManager().beginTransaction();
		if (getListingsFragment() == null) {
			// The tag is how getListingsFragment finds the fragment again after a re-creation.
			oTransaction.replace(R.id.listfragment, getNewListFragment(), LIST_FRAGMENT_TAG);
		}
		if (getFilterFragment() == null) {
			oTransaction.replace(R.id.filterfragment, getNewFilterFragment(), FILTER_FRAGMENT_TAG);
		}
		// When both fragments were restored, the transaction is empty.
		oTransaction.commit();
	}

	/**
	 * A tap on the bar opens the filter panel over the list, a second tap closes it again.
	 */
	private void SetUpFilterBar() {
		rlFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bFilterWindowClosed) {
					flFilterContainer.setVisibility(View.VISIBLE);
					// Alpha starts at 0, so the panel fades in from transparent even if a fade-out
					// was still running. setListener(null) matters here: the animator keeps the
					// last listener it was given, and the fade-out's listener would hide the panel
					// when this fade-in ends.
					flFilterContainer.setAlpha(0);
					flFilterContainer.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
				} else {
					// A field in the panel may still hold the keyboard, so it is hidden before the
					// panel fades.
					Utils.HideKeyboard(flFilterContainer, mContext);
					flFilterContainer.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							flFilterContainer.setVisibility(View.GONE);
						}
					});
				}
				// The flag flips on the tap, not when the fade ends. A second tap during a fade
				// therefore reverses it.
				bFilterWindowClosed = !bFilterWindowClosed;
			}
		});
	}

	public Fragment getListingsFragment() {
		return getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
	}

	public Fragment getFilterFragment() {
		return getSupportFragmentManager().findFragmentByTag(FILTER_FRAGMENT_TAG);
	}

	/**
	 * Called once the filter has been applied to the list: the panel closes.
	 */
	public void OnListingFiltered() {
		if (!bFilterWindowClosed) {
			// This goes through the click so the flag and the fade stay together.
			rlFilter.performClick();
		}
	}

	/**
	 * Shows the number of results for a moment below the filter bar.
	 */
	public void newNumberOfResults(int nNumberOfResults) {
		// The count restarts: the pending fade is removed and any running fade is stopped.
		// Visibility and alpha are set afterwards, so they win over whatever the stopped fade left
		// behind.
		tvNumberOfResults.removeCallbacks(fadeOutNumberOfResults);
		tvNumberOfResults.animate().cancel();
		tvNumberOfResults.setText(nNumberOfResults + " " + getString(R.string.listings));
		tvNumberOfResults.setVisibility(View.VISIBLE);
		tvNumberOfResults.setAlpha(1);
		// For example, counts posted at 0 ms and at 1500 ms start the fade at 3500 ms, and the
		// count then shows for a full 2000 ms.
		tvNumberOfResults.postDelayed(fadeOutNumberOfResults, NUMBER_OF_RESULTS_SHOWN);
	}

	private final Runnable fadeOutNumberOfResults = new Runnable() {
		@Override
		public void run() {
			tvNumberOfResults.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					tvNumberOfResults.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * The filter bar (with the section header under it) slides up out of the way while the list
	 * scrolls down and comes back when it scrolls up. It stays while the filter panel is open.
	 */
	public void subListViewScrolled(boolean bUp, boolean bDown) {
		// While the panel is open the bar stays in place.
		if (!bFilterWindowClosed || bFilterBarAnimationBusy) {
			return;
		}
		// Only a change of direction animates. Repeated down events on a bar that is already
		// hidden do nothing.
		if ((bDown && !bFilterBarHidden) || (bUp && bFilterBarHidden)) {
			bFilterBarAnimationBusy = true;
			// The height is read at event time. A 48 px rlFilter moves the wrapper, and the
			// section header inside it, to -48.
			rlFilterBarWrapper.animate()
					.translationY(bDown ? -rlFilter.getHeight() : 0)
					.setDuration(Utils.ALPHA_ANIMATION)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							bFilterBarAnimationBusy = false;
						}
					});
			// The target state is recorded when the slide starts, so the next event is judged
			// against where the bar is going.
			bFilterBarHidden = bDown;
		}
	}

	/******* Options *********/
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The stored list size decides which of the three size items is checked.
		MenuItem oItem = null;
		// This mapping has to match onOptionsItemSelected: SMALL is list, MEDIUM is small_cards,
		// LARGE is cards.
		switch (Utils.GetCurrentListViewSize(this)) {
			case SMALL:
				oItem = menu.findItem(R.id.list);
				break;
			case MEDIUM:
				oItem = menu.findItem(R.id.small_cards);
				break;
			case LARGE:
				oItem = menu.findItem(R.id.cards);
				break;
		}
		if (oItem != null) {
			oItem.setChecked(true);
		}
		// Returning true keeps the menu shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.list:
				setListViewSize(ListViewSize.SMALL);
				return true;
			case R.id.small_cards:
				setListViewSize(ListViewSize.MEDIUM);
				return true;
			case R.id.cards:
				setListViewSize(ListViewSize.LARGE);
				return true;
			case R.id.refresh:
				menuRefreshList();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setListViewSize(ListViewSize eListViewSize) {
		// The size is stored first, because onPrepareOptionsMenu reads it after the invalidate to
		// move the check.
		Utils.SetListViewSize(this, eListViewSize);
		invalidateOptionsMenu();
		listViewSizeChanged();
	}

	@Override
	public void onBackPressed() {
		// An open filter panel closes first; the next back leaves the screen.
		if (!bFilterWindowClosed) {
			rlFilter.performClick();
		} else {
			super.onBackPressed();
			// The exit slide plays only when the screen is actually left.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
}
