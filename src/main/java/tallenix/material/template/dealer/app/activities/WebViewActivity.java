package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;

/**
 * Shows the page given by the extra "sURL" inside the app, titled with "sTitle". Callers open it
 * with the float_up transition, so it closes with float_down.
 */
public class WebViewActivity extends BaseAppCompatActivity {

	Context mContext;
	String sURL;
	String sTitle;

	Toolbar toolbar;
	WebView mWebView;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mContext = this;
		GatherViews();
		// Saved state wins over the extras, so a recreated screen keeps its URL and title. With
		// neither present, both stay null.
		SetCurrentState(savedInstanceState, getIntent().getExtras());
		// The toolbar reads sTitle, so the state has to be known first.
		SetUpToolBar();
		// The client is set before any page loads or state is restored, so the first page already
		// shows the spinner.
		SetUpWebView();

		// A recreated screen keeps the page history of the web view instead of starting over.
		if (savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null) {
			mWebView.loadUrl(sURL);
		}
	}

	private void GatherViews() {
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		mWebView = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	private void SetCurrentState(Bundle savedInstanceState, Bundle extras) {
		if (savedInstanceState != null) {
			sURL = savedInstanceState.getString("sURL");
			sTitle = savedInstanceState.getString("sTitle");
		} else if (extras != null) {
			sURL = extras.getString("sURL");
			sTitle = extras.getString("sTitle");
		}
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);
		getSupportActionBar().setTitle(sTitle);
	}

	/**
	 * Links stay inside this web view. The spinner shows while a page loads.
	 */
	protected void SetUpWebView() {
		WebSettings oSettings = mWebView.getSettings();
		oSettings.setJavaScriptEnabled(true);
		oSettings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("sURL", sURL);
		outState.putString("sTitle", sTitle);
		// The web view's own page history goes into the same bundle, and onCreate restores it from
		// there.
		mWebView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The close icon leaves the screen at once, even when the web view has a history.
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.donothing, R.anim.float_down);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the pages visited in the web view before it closes the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.donothing, R.anim.float_down);
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the web view's resources, so it must not be touched after this line.
		mWebView.destroy();
		super.onDestroy();
	}
}
