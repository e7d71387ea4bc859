package tallenix.material.template.dealer.app.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The in-app web view with a WebChromeClient, for web forms such as posting a listing: it lets the
 * page show its JavaScript dialogs and pick photos from the device for its file inputs.
 */
public class WebViewChromeActivity extends WebViewActivity {

	/**
	 * Links the result in onActivityResult back to the page's file chooser.
	 */
	private static final int FILE_CHOOSER_REQUEST = 3333;

	// The page's pending file input; it must receive exactly one answer, even if nothing was picked.
	private ValueCallback<Uri[]> mFilePathCallback;

	@Override
	protected void SetUpWebView() {
		super.SetUpWebView();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A request that is still open is answered with null before the new one replaces
				// it.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;
				try {
					startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
				} catch (ActivityNotFoundException e) {
					// Returning false tells the web view that this callback will not be called.
					mFilePathCallback = null;
					return false;
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER_REQUEST && mFilePathCallback != null) {
			// parseResult yields null for a cancelled pick, so the page gets an answer either way.
			mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			// Cleared so that a later result cannot answer the same input twice.
			mFilePathCallback = null;
		}
	}
}
