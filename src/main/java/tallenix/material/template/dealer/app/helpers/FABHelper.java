/*
 * Supplies click listeners for a floating action menu on a listing detail screen; each does its
 * action and then collapses the menu given to setFABMenu. Send-message and watch-list clicks go to
 * the OnActionListener when one is set, otherwise they only show a toast. Website, call, text and
 * directions clicks log an analytics event and start an Intent built from the Detail given to
 * setDetailObject, which must be set before those listeners fire. Failures inside their try blocks
 * end in a toast or a printed trace.
 */
package tallenix.material.template.dealer.app.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.floatingactionbutton.FloatingActionsMenu;

public class FABHelper  {

    private Context mContext;
    private FloatingActionsMenu mFABMenu;

    public OnActionListener mListener;
    public Detail oDetail;

    public boolean bAnimatedFAB;

    private PermissionHelper permissionHelper = new PermissionHelper();

    public interface OnActionListener {
        void onSendAMessage();
        void onWatchList();
    }

    public FABHelper(Context context){
        this.mContext = context;
        bAnimatedFAB = false;
    }

    public void setOnActionListener(final OnActionListener listener) {
        this.mListener = listener;
    }

    public Animation getLoadAnimation(){
        // setFillAfter keeps the view at the animation's end position instead of snapping back
        // when it finishes.
        Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.enter_from_bottom);
        loadAnimation.setFillAfter(true);
        return loadAnimation;
    }

    public void setFABMenu(FloatingActionsMenu menu){
        this.mFABMenu = menu;
    }

    public void setDetailObject(Detail detail) { this.oDetail = detail; }

    public void CloseMenu(){
        // Does nothing until setFABMenu has supplied a menu.
        if(mFABMenu != null){
            mFABMenu.collapse();
        }
    }

    public void toast(String toPrint){
        Toast.makeText(mContext, toPrint, Toast.LENGTH_LONG).show();
    }


    public View.OnClickListener sendAMessageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With no listener set, the click only shows a placeholder toast and the menu still
            // collapses.
            if (mListener != null) {
                mListener.onSendAMessage();
            } else {
                toast("Send a Message");
            }

            CloseMenu();
        }
    };

    public View.OnClickListener watchListOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mListener != null) {
                mListener.onWatchList();
            } else {
                toast("WatchList");
            }

            CloseMenu();
        }
    };

    public View.OnClickListener getDirectionsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            FirebaseEventHelper.logDirectionsClickEvent(mContext);

            directions();

            CloseMenu();
        }
    };

    public View.OnClickListener viewInWebsiteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            FirebaseEventHelper.logWebsiteClickEvent(mContext);

            // A missing website or missing browser activity is caught and logged.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(oDetail.Website));
                mContext.startActivity(intent);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            CloseMenu();
        }
    };

    public View.OnClickListener callDealerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Devices without telephony get a toast and no dialog; the analytics event is logged
            // only when telephony exists.
            if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

                try {

                    FirebaseEventHelper.logCallClickEvent(mContext);

                    //Ask for confirmation before launching the call intent
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getResources().getString(R.string.confirm));
                    builder.setMessage(mContext.getString(R.string.doyouwanttocall) + " " + oDetail.Phone);
                    builder.setPositiveButton(mContext.getString(R.string.call), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when the user confirms, after the surrounding try has
                            // finished.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + oDetail.Phone)));
                        }
                    });
                    builder.setNegativeButton(mContext.getString(R.string.cancel), null);
                    // show needs a context that can host a window, such as an Activity; a failure
                    // here ends in the cannot-call toast. The menu collapses right after the
                    // dialog appears, not after the user's choice.
                    builder.show();

                }
                catch (Exception ex)
                {
                    toast(mContext.getString(R.string.cannotmakephonecall));
                }
            }
            else
            {
                toast(mContext.getString(R.string.nophonecapabilities));
            }

            CloseMenu();
        }
    };

    public View.OnClickListener textDealerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

                try {

                    FirebaseEventHelper.logTextClickEvent(mContext);

                    // Uses the display number from CallStatsPhoneNumber, not Phone, and its
                    // Message as the prefilled body; a null CallStatsPhoneNumber ends in the
                    // cannot-send toast through the catch.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + oDetail.CallStatsPhoneNumber.DisplayNumber));
                    smsIntent.putExtra("sms_body", oDetail.CallStatsPhoneNumber.Message);
                    mContext.startActivity(smsIntent);
                }
                catch(Exception ex)
                {
                    toast(mContext.getString(R.string.cannotsendsms));
                }
            }
            else
            {
                toast(mContext.getString(R.string.nophonecapabilities));
            }

            CloseMenu();
        }
    };

    public void directions(){

            // Prefers the composed address; when every address part is empty it falls back to
            // latitude,longitude, such as "45.5,-73.6", and with neither it shows a toast.
            if(!getAddressForDirections().isEmpty()) {
                startIntentForDirections(getAddressForDirections());
            }
            else if(!getCoordinatesForDirections().isEmpty())
            {
                startIntentForDirections(getCoordinatesForDirections());
            }
            else
            {
                toast(mContext.getString(R.string.cannotprovidedirections));
            }
    }

    private void startIntentForDirections(String sDestinationAddress){

        try {
            // The destination string becomes the daddr value of a maps view intent; a start
            // failure only prints the trace.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + sDestinationAddress));

            mContext.startActivity(intent);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    private String getAddressForDirections(){

        // Each non-empty part is followed by a space except the country, so "12 Oak Rd", "Leeds"
        // and "UK" give "12 Oak Rd Leeds UK", while an empty country leaves a trailing space.
        String address = "";

        if(!oDetail.getListingAddress1().isEmpty()) {
            address += oDetail.getListingAddress1() + " ";
        }

        if(!oDetail.getListingAddress2().isEmpty()) {
            address += oDetail.getListingAddress2() + " ";
        }

        if(!oDetail.getListingAddress3().isEmpty()) {
            address += oDetail.getListingAddress3() + " ";
        }

        if(!oDetail.getListingCity().isEmpty()) {
            address += oDetail.getListingCity() + " ";
        }

        if(!oDetail.getListingState().isEmpty()) {
            address += oDetail.getListingState() + " ";
        }

        if(!oDetail.getListingCountry().isEmpty()) {
            address += oDetail.getListingCountry();
        }

        return address;
    }

    private String getCoordinatesForDirections(){

        // Both coordinates are needed; with either one empty the result is empty, which directions
        // treats as no location.
        if(oDetail.getLatitude().isEmpty() || oDetail.getLongitude().isEmpty()){
            return "";
        }
        else{
            return oDetail.getLatitude() + "," + oDetail.getLongitude();
        }
    }
}
