/*
 * Each public method passes its own event-name constant to the private logEvent, which sets up
 * AnalyticsHelper with the caller's context and then logs that name, so callers never need a
 * separate setup call first.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;

import tallenix.material.template.dealer.app.utils.AnalyticsHelper;

/**
 * Logs the clicks on a listing's actions (details screen and its action buttons) as analytics
 * events, one event name per action.
 */
public abstract class FirebaseEventHelper {

    /**
     * These strings go to AnalyticsHelper.logEvent unchanged as event names, and each one is used
     * by exactly one log method below.
     */
    public static final String SHARE_CLICK = "share_click";
    public static final String EMAIL_CLICK = "email_click";
    public static final String WATCHLIST_CLICK = "watchlist_click";
    public static final String BUY_NOW_CLICK = "buy_now_click";
    public static final String DIRECTIONS_CLICK = "directions_click";
    public static final String WEBSITE_CLICK = "website_click";
    public static final String CALL_CLICK = "call_click";
    public static final String TEXT_CLICK = "text_click";

    public static void logShareClickEvent(Context context) {
        logEvent(context, SHARE_CLICK);
    }

    public static void logEmailClickEvent(Context context) {
        logEvent(context, EMAIL_CLICK);
    }

    public static void logWatchListClickEvent(Context context) {
        logEvent(context, WATCHLIST_CLICK);
    }

    public static void logBuyNowClickEvent(Context context) {
        logEvent(context, BUY_NOW_CLICK);
    }

    public static void logDirectionsClickEvent(Context context) {
        logEvent(context, DIRECTIONS_CLICK);
    }

    public static void logWebsiteClickEvent(Context context) {
        logEvent(context, WEBSITE_CLICK);
    }

    public static void logCallClickEvent(Context context) {
        logEvent(context, CALL_CLICK);
    }

    public static void logTextClickEvent(Context context) {
        logEvent(context, TEXT_CLICK);
    }

    /**
     * Setup runs before every logged event, so any of these methods can safely be the first
     * analytics call made with a given context.
     */
    private static void logEvent(Context context, String sEvent) {
        // setUp keeps the one FirebaseAnalytics instance, so calling it again is harmless.
        AnalyticsHelper.setUp(context);
        AnalyticsHelper.logEvent(sEvent);
    }
}
