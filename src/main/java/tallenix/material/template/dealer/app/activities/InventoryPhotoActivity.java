/*
 * Shows one inventory photo full-screen and lets the user delete it. onCreate binds the views and
 * restores the photo URL and the photo, listing and equipment identifiers, from saved state or
 * from the launching extras. It then loads the image into the zoomable view while the progress bar
 * shows. The delete menu item starts DeleteInventoryPhoto with those identifiers. Its onComplete
 * callback shows an error toast on failure or sets RESULT_OK on success, and closes the screen
 * either way.
 */
package tallenix.material.template.dealer.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.asynctasks.DeleteInventoryPhoto;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.views.TouchImageView;

/**
 * The class implements the delete task's listener so the task can report back through onComplete.
 */
public class InventoryPhotoActivity extends AppCompatActivity implements DeleteInventoryPhoto.DeleteInventoryListener

// region --- Variable Declaration ---
{
    Context mContext;

    String sPictureURL;
    String sPhotoID;
    String sListingID;
    String sEquipmentType;

/**
 * touchImageView and pb are filled in by ButterKnife.bind in onCreate and stay null until then.
 */
TouchImageView touchImageView;
ProgressBar pb;

/**
 * A new delete task is created for each delete tap and kept here.
 */
private DeleteInventoryPhoto oDeleteInventoryPhoto;
// endregion

    // region --- Private Methods ---
    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventoryphoto);
        // Binding must come before SetupImage, which hands touchImageView and pb to the
        // downloader; before binding both fields are null.
        ButterKnife.bind(this);
        mContext = this;
        // The state has to be restored before SetupImage, because SetupImage reads sPictureURL.
        SetCurrentState( savedInstanceState, getIntent().getExtras() );
        SetUpToolBar();
        SetupImage();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.inventoryphoto, menu);
        return true;
    }

    /**
     * Saved state takes priority over the extras, so after recreation the values come from
     * onSaveInstanceState and not from the original intent. If both bundles are null, all four
     * fields stay null.
     */
    private void SetCurrentState(Bundle savedState, Bundle extras) {
        if ( savedState != null ) {
            sPictureURL = savedState.getString( "sURL" );
            sPhotoID = savedState.getString( "sPhotoID" );
            sListingID = savedState.getString("sListingID");
            sEquipmentType = savedState.getString("sEquipmentType");
        }else if ( extras != null) {
            sPictureURL = extras.getString( "sURL" );
            sPhotoID = extras.getString( "sPhotoID" );
            sListingID = extras.getString("sListingID");
            sEquipmentType = extras.getString("sEquipmentType");
        }
    }

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        // setStatusBarColor exists only from API 21. The window has to draw the system bar
        // backgrounds, and translucent status has to be cleared, for the black color to show.
        if ( Build.VERSION.SDK_INT >= 21 ) {
            Window window = getWindow();
            window.addFlags( android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.clearFlags( android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            window.setStatusBarColor( getResources().getColor( R.color.black ) );
        }
    }

    private void SetupImage() {
        ImageDownloader oImage = new ImageDownloader(this);
        oImage.download(sPictureURL,touchImageView,pb);
    }
    // endregion

    // region --- Save and restore State ---
    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // These keys must match the ones SetCurrentState reads, or the identifiers are lost when
        // the activity is recreated.
        outState.putString( "sURL", sPictureURL );
        outState.putString( "sPhotoID", sPhotoID );
        outState.putString( "sListingID", sListingID );
        outState.putString( "sEquipmentType", sEquipmentType );
        super.onSaveInstanceState( outState );
    }
    // endregion

    // region --- Action Bar, menu options ---
    @Override public boolean onOptionsItemSelected(MenuItem oItem) {

        // handle arrow click here, if the ID matches.
        switch ( oItem.getItemId() ) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.delete_photo:
                // Disabling the item before starting the task makes further taps do nothing while
                // a delete runs. The item is not re-enabled, because onComplete finishes the
                // activity.
                if ( oItem.isEnabled() ) {
                    oItem.setEnabled(false);
                    oDeleteInventoryPhoto = new DeleteInventoryPhoto( this, pb, sListingID, sPhotoID, sEquipmentType, this );
                    oDeleteInventoryPhoto.execute();
                }
                return true;
            default:
                break;
        }
        // Any item not matched above also closes the screen before the superclass handles it.
        onBackPressed();
        return super.onOptionsItemSelected(oItem);
    }

    /**
     * DeleteInventoryPhoto calls this when the delete ends. On success RESULT_OK tells the calling
     * screen the photo is gone; on failure no result is set before finishing.
     */
    @Override public void onComplete( boolean bSuccessful ) {
        if ( !bSuccessful ) {
            Toast.makeText( this, getString( R.string.somethingwentwrong ), Toast.LENGTH_SHORT ).show();
        }else {
            setResult( Activity.RESULT_OK );
        }
        finish();
    }
    // endregion
}
