package tallenix.material.template.dealer.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit;
import tallenix.material.template.dealer.app.enums.AdGroup;

/**
 * The top banner ad (ad group TOP_POPUP) shown above a screen's content: requests its ad unit
 * through DoubleClickHelper, loads it into the screen's top ad wrapper and lets the user dismiss it.
 * A dismissed ad stays hidden for a day.
 */
public class TopAdViewHelper {

    /** Time of the last dismissal, in the app's preferences. **/
    public static final String TOPAD_DISMISSED_TIME = "TopAdDismissedTime";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DISMISS_LENGTH = 24 * 60 * 60 * 1000L;

    private Context mContext;

    /**
     * Leaves mContext null, and loadTopAdView and setUpAdViewDismissListener need it.
     */
    public TopAdViewHelper() {

    }

    public TopAdViewHelper(Context context) {
        this.mContext = context;
    }

    public static boolean shouldDisplayTopAd(SharedPreferences settings) {
        // A missing key reads as 0, so the ad shows when it was never dismissed. The test is
        // strictly greater, so at exactly one day the ad is still hidden. A clock set before the
        // stored time gives a negative difference and keeps the ad hidden.
        return System.currentTimeMillis() - settings.getLong(TOPAD_DISMISSED_TIME, 0) > DISMISS_LENGTH;
    }

    /**
     * Empties and hides the wrapper when the ad must not show.
     *
     * @return true when the ad is hidden.
     */
    public boolean hideAd(RelativeLayout adWrapper, SharedPreferences settings) {
        if (shouldDisplayTopAd(settings))
            return false;

        // This also removes the close button, so setUpAdViewDismissListener must run again
        // whenever the ad is shown anew.
        adWrapper.removeAllViews();
        adWrapper.setVisibility(View.GONE);
        return true;
    }

    /**
     * Requests the top ad's unit. The unit is null when no ad unit came back.
     */
    public DoubleClickAdParent setUpTopAdSettings(Context context) throws JSONException, NoSuchAlgorithmException, IOException {
        DoubleClickAdParent oParent = new DoubleClickAdParent();
        // No category: "0" marks both ids as absent.
        oParent.setDoubleClickAdSettings(new DoubleClickAdSettings(AdGroup.TOP_POPUP, "0", "0"));

        DoubleClickAdUnit oUnit = new DoubleClickHelper(context).FormDoubleClickAd(context, oParent.getDoubleClickAdSettings());
        // An empty ad unit code is treated the same as no unit.
        if (oUnit != null && oUnit.getAdUnitCode().isEmpty())
            oUnit = null;
        oParent.doubleClickAdUnit = oUnit;

        return oParent;
    }

    /**
     * Makes the ad view and starts loading it; DoubleClickHelper adds it to the wrapper and shows
     * the wrapper once the ad has loaded.
     */
    public PublisherAdView loadTopAdView(DoubleClickAdParent adParent, RelativeLayout adWrapper, SharedPreferences settings) {
        adWrapper.removeAllViews();
        adWrapper.setVisibility(View.GONE);

        PublisherAdView adView = new PublisherAdView(mContext);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new DoubleClickHelper().loadAdView(adParent, adView, adWrapper);
    }

    /**
     * Puts an ad that has loaded before back into the (new) wrapper and asks for a fresh ad.
     */
    public void reloadAd(RelativeLayout adWrapper, PublisherAdView adView, DoubleClickAdParent adParent, SharedPreferences settings) {
        // A view can have only one parent, so it is detached from the old wrapper first. Otherwise
        // addView would throw IllegalStateException.
        if (adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);

        // This also clears any old close button.
        adWrapper.removeAllViews();
        adWrapper.addView(adView);
        adWrapper.setVisibility(View.VISIBLE);

        adView.loadAd(new DoubleClickHelper().createTargetedAdRequest(adParent.getDoubleClickAdSettings()));
    }

    /**
     * Adds a close button over the ad; closing hides the ad and remembers the dismissal.
     */
    public void setUpAdViewDismissListener(final PublisherAdView adView, final RelativeLayout adWrapper, final SharedPreferences settings) {
        ImageButton btnClose = new ImageButton(mContext);
        btnClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Color 0 is fully transparent.
        btnClose.setBackgroundColor(0);
        // Drawn above the ad, which is added to the wrapper later.
        btnClose.setZ(10);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnClose.setLayoutParams(params);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before hideAd runs, so its shouldDisplayTopAd check now fails and the
                // wrapper is emptied.
                settings.edit().putLong(TOPAD_DISMISSED_TIME, System.currentTimeMillis()).apply();
                // The view is only paused, not destroyed, so reloadAd can put it back later.
                adView.pause();
                hideAd(adWrapper, settings);
            }
        });

        adWrapper.addView(btnClose);
    }
}
