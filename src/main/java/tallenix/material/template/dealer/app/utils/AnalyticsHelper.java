/*
 * Holds one static FirebaseAnalytics instance and sends screen names and events through it. setUp
 * must run first, because every other method calls through the static field it assigns.
 */
package tallenix.material.template.dealer.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import tallenix.material.template.dealer.app.enums.AnalyticsViewType;

public abstract class AnalyticsHelper {
    private static FirebaseAnalytics mFirebaseAnalytics;


    public static final String AnalyticViewKey = "view_name";
    public static final String AnalyticBaseViewEvent = "view";

    // Views That can be recorded
    public static final String AnalyticsImageView = "image";


    public static void setUp(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void setCurrentScreen(Activity activity, String screenName){
        mFirebaseAnalytics.setCurrentScreen(activity,screenName,null);
    }

    public static void logEvent(String eventString){
        mFirebaseAnalytics.logEvent(eventString,null);
    }

    public static void logView(AnalyticsViewType analyticsViewType){

        // Log the view
        Bundle bundle = new Bundle();
        // Every view goes under the single event name "view", and the view type's display name
        // goes under the "view_name" parameter, so one event covers all view kinds.
        bundle.putString(AnalyticViewKey, analyticsViewType.sDisplayName);
        mFirebaseAnalytics.logEvent(AnalyticBaseViewEvent, bundle);
    }

}
