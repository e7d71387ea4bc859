/*
 * Carries out the actions an image menu offers: copy the image URL, open it in a browser, share it
 * as text, or download it into a public Pictures subfolder with notifications. The URL, title and
 * context held by the instance feed each action, and handleOption sends an ImageOptions value to
 * one of them. A download first picks a free file name through changeTitleIfNeeded, which sets
 * pictureCompletePath and pictureTitle. It then enqueues the file with DownloadManager, shows a
 * progress notification and registers onComplete. onComplete later reads the same path and id
 * fields to post a notification with the finished picture.
 */
package tallenix.material.template.dealer.app.utils;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.enums.ImageOptions;

public class GenericObjectActions {

    public String mURL;
    public String mTitle;
    public ImageView mImageView;
    public Bitmap mBitMap;
    public Context mContext;

    /**
     * The extension is used to build the file name, to find where a copy counter goes, and to
     * strip the download title.
     */
    public static String EXTENSION=".jpg";
    public static String MIME_TYPE = "image/*";
    public static String TEXTPLAIN = "text/plain";
    public String ShareString;

    public File fDirectoryToPicture;
    /**
     * Written by downloadAction and changeTitleIfNeeded, then read by onComplete to decode the
     * file and build the view intent.
     */
    public String pictureCompletePath = "";
    String pictureTitle="";
    /**
     * The progress notification is posted under this id so onComplete can cancel it when the
     * finished notification appears.
     */
    public int nDownloadingID = 159487;
    /**
     * Serves as both the finished notification's id and the PendingIntent request code.
     */
    public int nPictureID = 123468;
    /**
     * Holds only the most recently enqueued download; onComplete ignores completions with any
     * other id.
     */
    private long mDownloadId = -1;
    /**
     * Prevents a second registration while one is active, and prevents unregistering a receiver
     * that isn't registered.
     */
    private boolean mReceiverRegistered = false;


    /**
     * Leaves mURL, mTitle and ShareString null; shareAction(String, String) can supply the URL and
     * chooser text afterwards.
     */
    public GenericObjectActions(Context context){
        mContext = context;
    }

    public GenericObjectActions(Context context,String url,String title,ImageView imgView,Bitmap bp){
        mContext = context;
        mURL = url;
        mTitle = title;
        mImageView = imgView;
        mBitMap = bp;
        // Defaults the chooser title to the shareimage string resource.
        ShareString = context.getString(R.string.shareimage);
    }

    public void handleOption(ImageOptions option){

        // An option with no case here does nothing.
        switch (option){
            case DOWNLOAD:downloadAction();break;
            case COPY_URL:copyURLAction();break;
            case OPEN_IN:openInBrowserAction();break;
            case SHARE:shareAction();break;
        }
    }

    public void copyURLAction(){

        // Check SDK VERSION
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(mURL);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Image URL", mURL);
            clipboard.setPrimaryClip(clip);
        }

        Toast.makeText(mContext,mContext.getString(R.string.urlcopied),Toast.LENGTH_LONG).show();
    }


    /**
     * Recursively looks for the first path that doesn't exist, adding a counter before the
     * extension. Example: if ".../Car.jpg" exists with count 1, it tries ".../Car(1).jpg" with
     * count 2. If that exists too, "(1)" becomes "(2)". The recursion goes one level deeper for
     * each existing copy.
     */
    public  void changeTitleIfNeeded(String title, int count){
        File testFile = new File(title);
        if(testFile.exists()){
            String editedTitle = title;

            if(count-1 !=0) {
                editedTitle = editedTitle.replace("(" + String.valueOf(count - 1) + ")", "(" + String.valueOf(count) + ")");
            }else{
                editedTitle = editedTitle.replace(EXTENSION, "(" + String.valueOf(1) + ")" + EXTENSION);
            }

            changeTitleIfNeeded(editedTitle,count+1);
        }else{
            // File didn't exist lets store the title
            pictureCompletePath = title;

            // The stored title is the text after the last "/", e.g. "Car(2).jpg".
            String[] splitTitle = pictureCompletePath.split("/");
            pictureTitle = splitTitle[splitTitle.length-1];
        }
    }

    public void downloadAction(){
        // Spaces become underscores in the folder, e.g. "/TallenixPublishing/My Dealer" gives
        // "/TallenixPublishing/My_Dealer".
        String folder = ("/TallenixPublishing/" + mContext.getResources().getString(R.string.dealer_name)).replace(" ", "_");
        // Spaces become underscores, so the title "Blue Car" gives "Blue_Car.jpg".
        pictureTitle = mTitle.replace(" ","_") + EXTENSION;
        pictureCompletePath =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + folder + "/" + pictureTitle;

        fDirectoryToPicture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +folder);

        // Creates the folder and any missing parents before the collision check runs on paths
        // inside it.
        if (!fDirectoryToPicture.exists()){
            fDirectoryToPicture.mkdirs();
        }
        // PictureExists?
        changeTitleIfNeeded(pictureCompletePath, 1);

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(mURL);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(false);
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle(pictureTitle.replace(EXTENSION, ""));
        // The destination is relative to the public Pictures directory, so it matches
        // pictureCompletePath, the file that onComplete decodes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, folder + "/" + pictureTitle);

        // HIT THE STARTING LINE!!
        mDownloadId = downloadManager.enqueue(request);

        // The receiver hears every download completion on the device and acts only on this one;
        // it is registered once and released when this download completes.
        if (!mReceiverRegistered) {
            mContext.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            mReceiverRegistered = true;
        }

        // Make Notification Starting
        Notification notification = new Notification.Builder(mContext)
        .setContentTitle("Downloading Image...") //Title message top
        .setContentText(mContext.getResources().getString(R.string.dealer_name))
        .setSmallIcon(android.R.drawable.ic_menu_gallery)
        .build();

        // Shown while the download runs and cancelled by id in onComplete.
        NotificationManager notificationManager =
        (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(nDownloadingID, notification);
    }

    // Broadcast Listener that will make a NOTIFY when Download is CompLeTe
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as -1.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != mDownloadId) {
                return;
            }
            // Unregisters before building the notification, so a later downloadAction registers
            // afresh.
            if (mReceiverRegistered) {
                mContext.unregisterReceiver(this);
                mReceiverRegistered = false;
            }
            try {
                // Create Bitmap

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decodes the saved file in full colour so it can serve as both the large icon and
                // the expanded picture.
                Bitmap bm = BitmapFactory.decodeFile(pictureCompletePath, bmOptions);

                // Create Action for Notification
                Intent openPicIntent = new Intent(Intent.ACTION_VIEW);

                openPicIntent.setDataAndType(Uri.parse("file://" + pictureCompletePath), MIME_TYPE);

                // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(),
                        nPictureID, openPicIntent, PendingIntent.FLAG_ONE_SHOT);

                // Make Notification Downloaded
                Notification notification = new Notification.Builder(mContext)
                .setContentTitle(mTitle) //Title message top
                .setContentText(context.getResources().getString(R.string.dealer_name))
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setLargeIcon(bm)
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigPictureStyle()
                .bigPicture(bm))
                .build();

                NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Any exception before this point skips the cancel, so the progress notification
                // stays and only the log line appears.
                notificationManager.cancel(nDownloadingID);
                notificationManager.notify(nPictureID, notification);
            } catch (Exception e) {
                Log.e("Error", "Couldn't Make Notification");
            }
        }
    };


    public void openInBrowserAction(){
        // ACTION_VIEW on the URL lets the system pick the app that handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(mURL));
        mContext.startActivity(intent);
    }

    /**
     * The new share text stays on the instance for later share calls.
     */
    public void shareAction(String shareString){
        this.ShareString = shareString;
        this.shareAction();
    }
    /**
     * Replaces both the URL and the chooser text, then shares.
     */
    public void shareAction(String shareString, String url){
        this.mURL = url;
        this.ShareString = shareString;
        this.shareAction();
    }

    public void shareAction(){

        // Sends the title as subject and the URL as body text, in a chooser titled ShareString and
        // kept out of recents.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(TEXTPLAIN);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mURL);
        mContext.startActivity(Intent.createChooser(shareIntent, ShareString));
    }
}
