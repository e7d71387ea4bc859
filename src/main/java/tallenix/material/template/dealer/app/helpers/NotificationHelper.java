/*
 * Shows an ongoing photo-upload notification, updates its progress bar, and removes it.
 * createNotification must be called first, because it sets both mNotificationManager and the nID
 * that progressUpdate and completed reuse. A single builder is shared, so progress updates keep
 * the title, text and icon set there.
 */
package tallenix.material.template.dealer.app.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

import tallenix.material.template.dealer.app.R;

public class NotificationHelper
{
    private Context mContext;
    /**
     * Starts at 1, and each createNotification call adds the current minute and second. A first
     * call at 12:34:56 gives 1+34+56 = 91, so the first ID falls between 1 and 119. Later calls
     * add onto the previous value.
     */
    private int nID = 1;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    
    public NotificationHelper(Context context)
    {
        mContext = context;
        mBuilder = new NotificationCompat.Builder(context);
    }

    public void createNotification()
    {
        Calendar c = Calendar.getInstance();
        nID += c.get(Calendar.MINUTE);
        nID += c.get(Calendar.SECOND);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The Intent to launch when the user clicks the expanded notification

        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        mBuilder.setContentTitle(mContext.getString(R.string.uploadphototicker)).setContentText(mContext.getString(R.string.uploadphototext))
                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setContentIntent(pIntent);

        mNotification = mBuilder.build();
        // The ongoing flag stops the user from dismissing the notification while the upload runs.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(nID, mNotification);
    }
    
    public void progressUpdate(int percentageComplete)
    {
        Log.d(NotificationHelper.class.getName(), "Photo upload complete:  " + percentageComplete);
        // The maximum is 100, so percentageComplete is read as a percentage from 0 to 100 on a
        // determinate bar.
        mBuilder.setProgress(100, percentageComplete, false);
        mNotification = mBuilder.build();

        // build() produces a new Notification each time, so the ongoing flag has to be set again
        // before re-posting under the same nID.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        mNotificationManager.notify(nID, mNotification);
    }
    
    public void completed()
    {
        // Removes the notification posted under nID, which must match the ID used by
        // createNotification.
        mNotificationManager.cancel(nID);
    }
}
