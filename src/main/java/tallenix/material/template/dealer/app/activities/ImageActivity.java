/*
 * Builds the gallery from state taken from the saved instance bundle or, on first start, from the
 * intent extras. onSaveInstanceState writes the same five keys back, so a re-created screen
 * resumes on the same page. The pager's ImageFragments call back into this activity to load images
 * through one shared ImageDownloader, to get the pager, and to report taps and long-press options.
 * The grid page calls imageSelected to jump to a picture. nCurrentIndex is the shared position:
 * the page listener keeps it current, and the counter, the saved state and the name given to a
 * saved image all read it.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.HorizontalImageAdapter;
import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.enums.ImageOptions;
import tallenix.material.template.dealer.app.fragments.ImageFragment;
import tallenix.material.template.dealer.app.fragments.PictureOverviewFragment;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.GenericObjectActions;
import tallenix.material.template.dealer.app.views.ImageGalleryViewPager;

/**
 * Full-screen gallery of a listing's pictures, opened from the details carousel. The pictures can
 * be zoomed and paged, the last page is a grid of all of them, a long press offers the image
 * actions and a video thumbnail plays its video. Extras: "lPhotos", "oDetail", "nCurrentIndex",
 * "sTitle" and "nNumberOfVideosAppendedToList" (how many of the last photos are video thumbnails).
 */
public class ImageActivity extends BaseAppCompatActivity implements ImageFragment.ImageRetriever, ImageFragment.PagerRetriever, ImageFragment.ImageChosenCallback, ImageFragment.OptionSelectedListener, PictureOverviewFragment.GridListener {

	Context mContext;
	ArrayList<String> lPhotos;
	Detail oDetail;
	int nCurrentIndex;
	String sTitle;
	/**
	 * The count of trailing entries in lPhotos that are video thumbnails; it is handed to the
	 * adapter.
	 */
	int nNumberOfVideos;

	Toolbar toolbar;
	ImageGalleryViewPager mPager;
	TextView tvPictureCounter;
	HorizontalImageAdapter mAdapter;
	/**
	 * One downloader for the whole activity, used by every ImageFragment through getImage.
	 */
	ImageDownloader oImageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		mContext = this;
		oImageDownloader = new ImageDownloader(this);
		GatherViews();
		SetCurrentState(savedInstanceState, getIntent().getExtras());
		SetUpToolBar();
		SetUpPager();

		AnalyticsHelper.setCurrentScreen(this, AnalyticsHelper.AnalyticsImageView);
	}

	private void GatherViews() {
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		mPager = (ImageGalleryViewPager) findViewById(R.id.imagepager);
		tvPictureCounter = (TextView) findViewById(R.id.picture_counter);
	}

	private void SetCurrentState(Bundle savedInstanceState, Bundle extras) {
		// Saved state takes precedence over extras, so a re-created screen keeps the page it was
		// on instead of the one first chosen. With neither bundle, the fields keep their defaults:
		// null references and index 0.
		Bundle oBundle = savedInstanceState != null ? savedInstanceState : extras;
		if (oBundle != null) {
			lPhotos = oBundle.getStringArrayList("lPhotos");
			oDetail = (Detail) oBundle.getSerializable("oDetail");
			nCurrentIndex = oBundle.getInt("nCurrentIndex");
			sTitle = oBundle.getString("sTitle");
			nNumberOfVideos = oBundle.getInt("nNumberOfVideosAppendedToList");
		}
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Replaces the usual up arrow with a close icon.
		toolbar.setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);
		getSupportActionBar().setTitle(sTitle);

		// The status bar colour can only be set from API 21. Clearing the translucent flag and
		// adding the draws-backgrounds flag lets setStatusBarColor take effect.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * The pager opens on the picture chosen in the details screen; the counter follows the page
	 * and hides on the grid page.
	 */
	private void SetUpPager() {
		mAdapter = new HorizontalImageAdapter(getSupportFragmentManager(), nCurrentIndex, lPhotos, nNumberOfVideos, true);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(nCurrentIndex);
		// The page listener is attached only after the first setCurrentItem, so the starting
		// page's counter has to be set by this direct call.
		updateCounter();
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				nCurrentIndex = position;
				updateCounter();
			}
		});
	}

	private void updateCounter() {
		// Positions at or past lPhotos.size() are the grid page. For example, with 5 entries,
		// position 4 shows "5 of 5" and position 5 hides the counter. Video thumbnails count as
		// entries.
		if (lPhotos != null && nCurrentIndex < lPhotos.size()) {
			tvPictureCounter.setVisibility(View.VISIBLE);
			tvPictureCounter.setText(String.valueOf(nCurrentIndex + 1) + " of " + String.valueOf(lPhotos.size()));
		} else {
			tvPictureCounter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that SetCurrentState reads from the extras, so both start paths
		// restore the screen alike.
		outState.putStringArrayList("lPhotos", lPhotos);
		outState.putSerializable("oDetail", oDetail);
		outState.putInt("nCurrentIndex", nCurrentIndex);
		outState.putString("sTitle", sTitle);
		outState.putInt("nNumberOfVideosAppendedToList", nNumberOfVideos);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Keeps the screen below still while the gallery fades out.
		overridePendingTransition(R.anim.donothing, R.anim.fadeout);
	}

	/*** Image Fragment callbacks ***/
	@Override
	public void getImage(String url, ImageView image, ProgressBar pBar) {
		oImageDownloader.getImage(url, image, pBar);
	}

	@Override
	public ViewPager getPager() {
		return mPager;
	}

	/**
	 * A tap on a video's thumbnail plays the video; pictures are already shown full size here.
	 */
	@Override
	public void onPictureChosen(ArrayList<String> URL, int nIndex) {
		// Only video thumbnails react. With no oDetail, or for a plain picture, a tap does
		// nothing.
		if (oDetail != null && oDetail.isVideoThumbnailImage(URL.get(nIndex))) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("oVideo", oDetail.getVideoByThumbURL(URL.get(nIndex)));
			bundle.putString("sTitle", sTitle);

			Intent oIntent = new Intent(mContext, VideoActivity.class);
			oIntent.putExtras(bundle);
			startActivity(oIntent);
			overridePendingTransition(R.anim.fadein, R.anim.donothing);
		}
	}

	@Override
	public void optionSelected(ImageOptions option) {
		// Options come from a long press on a picture page, so the current fragment is cast to
		// ImageFragment to get its URL.
		ImageFragment currentFragment = (ImageFragment) mAdapter.getCurrentFragment();
		// The saved name uses a 1-based index, as in the details screen.
		GenericObjectActions genericObj = new GenericObjectActions(this, currentFragment.getURL(), sTitle + "-" + String.valueOf(nCurrentIndex + 1), null, null);
		// For example, the title "Boat" on the third picture (nCurrentIndex 2) gives "Boat-3".
		// handleOption then carries out the chosen action with that URL and name.
		genericObj.handleOption(option);
	}

	/*** Picture Overview (grid) ***/
	@Override
	public void imageSelected(int nIndex) {
		// Animated jump from the grid to the chosen picture. onPageSelected then updates
		// nCurrentIndex and the counter.
		mPager.setCurrentItem(nIndex, true);
	}
}
