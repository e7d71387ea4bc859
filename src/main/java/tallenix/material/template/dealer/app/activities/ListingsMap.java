/*
 * Plots a list of listings as clustered markers on a map, adds a pin at the device's location, and
 * opens a listing's details on tap. setUp reads the listings from the intent bundle and adds one
 * MapItem for each listing with usable coordinates. Listings without usable coordinates go into
 * lNotShownListings, which a button shows in a dialog. Each MapItem stores its index into
 * lListings, and the click handlers turn that index back into a Listing before calling
 * goToDetails. A single-marker click stores the item in mCurrentlySelectedItem, which the info
 * window adapter and the info window click listener then read.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseMapActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.MapItem;
import tallenix.material.template.dealer.app.dialogs.ListingDialog;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.views.CustomerClusterRenderer;

public class ListingsMap extends BaseMapActivity
{

    // region - Variable Declaration -
    Marker startPerc;
    /**
     * Stays true until the first location fix, so the camera moves to the user only once and later
     * fixes move just the pin.
     */
    boolean bJustStarted = true;
    private ClusterManager<MapItem> mClusterManager;
    /**
     * Null until a single marker has been clicked; it then holds the item that was tapped last.
     */
    private MapItem mCurrentlySelectedItem;
    private List<Listing> lListings;
    /**
     * Holds the listings that were not plotted, either because their coordinates were missing,
     * zero or unparsable.
     */
    private List<Listing> lNotShownListings;

    Button btnListingsNotShown;
    // endregion

    /**
     * Sets up the cluster manager and adds the listings with coordinates to the map.
     */
    @Override protected void setUp() {
        // The launching intent must carry the listing list under "lListings"; the cast to
        // List<Listing> is unchecked.
        lListings = (List<Listing>)mIntentBundle.getSerializable("lListings");

        mClusterManager = new ClusterManager<>(mContext, getMap());
        mClusterManager.setRenderer(new CustomerClusterRenderer<MapItem>(this, getMap(), mClusterManager));
        // Forwarding camera-idle events lets the cluster manager recluster the markers after each
        // zoom or pan.
        getMap().setOnCameraIdleListener(mClusterManager);

        boolean bShowButton = false;
        lNotShownListings = new ArrayList<>();

        MapItem tmpMapItem = null;
        for ( int i = 0; i < lListings.size(); i++ ) {
            Listing oListing = lListings.get( i );
            // Header and banner rows are skipped entirely; they are neither plotted nor counted as
            // not shown.
            if ( !oListing.isHeader() && !oListing.isBisBanner() ) {
                // The zero test compares strings, so only the exact text "0" is rejected. For
                // example, "0.0" passes this check, parses to 0.0 and is plotted.
                if ( oListing.Latitude != null && !oListing.Latitude.isEmpty()
                        && oListing.Longitude != null && !oListing.Longitude.isEmpty()
                        && !oListing.Latitude.equalsIgnoreCase( "0" )
                        && !oListing.Longitude.equalsIgnoreCase( "0" ) ) {
                    double dMarkerLat;
                    double dMarkerLong;
                    try {
                        dMarkerLat = Double.parseDouble( oListing.Latitude );
                        dMarkerLong = Double.parseDouble( oListing.Longitude );
                        // i is the position in lListings, including skipped rows. If row 0 is a
                        // header, the first MapItem gets index 1, which keeps
                        // lListings.get(listIndex) correct later.
                        tmpMapItem = new MapItem( dMarkerLat, dMarkerLong, i );
                        mClusterManager.addItem( tmpMapItem );
                    } catch ( Exception ex ) {
                        lNotShownListings.add( oListing );
                        bShowButton = true;
                    }
                } else {
                    lNotShownListings.add( lListings.get( i ) );
                    bShowButton = true;
                }
            }
        }



        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        getMap().setInfoWindowAdapter(infoWindowAdapter);
        // This call replaces the cluster manager set two lines above as the info window click
        // listener, so info window taps reach mInfoWindowClickListener.
        getMap().setOnInfoWindowClickListener(mInfoWindowClickListener);
        mClusterManager.setOnClusterClickListener(mClusterOnCLick);
        mClusterManager.setOnClusterItemClickListener(mItemClick);

        if ( bShowButton ) {
            btnListingsNotShown.setVisibility( View.VISIBLE );
            // The button shows the number of skipped listings; for example, three listings without
            // coordinates give the label "3".
            btnListingsNotShown.setText( String.valueOf( lNotShownListings.size() ) );
            Toast.makeText( this, "Not All Listings Shown", Toast.LENGTH_LONG ).show();
        }else {
            btnListingsNotShown.setVisibility( View.GONE );
        }

    }

    ClusterManager.OnClusterItemClickListener mItemClick =
    new ClusterManager.OnClusterItemClickListener() {

        @Override
        public boolean onClusterItemClick( ClusterItem item ) {
            mCurrentlySelectedItem = (MapItem)item;
            // Returning false leaves the map's default marker handling in place, which opens the
            // info window; getInfoContents then fills it from the item just stored.
            return false;
        }
    };

    ClusterManager.OnClusterClickListener<MapItem> mClusterOnCLick =
    new ClusterManager.OnClusterClickListener<MapItem>() {

        @Override
        public boolean onClusterClick( Cluster<MapItem> cluster ) {
            // Every item in the cluster is turned back into its Listing through listIndex.
            // Returning true stops the default handling, so no info window opens.
            List<Listing> items = new ArrayList<>();
            for ( MapItem mapItem: cluster.getItems() ) {
                items.add( lListings.get( mapItem.listIndex ) );
            }
            showListPopup( items );
            return true;
        }
    };

    ClusterManager.OnClusterInfoWindowClickListener<MapItem> mClusterItemWindowClicked =
    new ClusterManager.OnClusterInfoWindowClickListener<MapItem>() {
        @Override
        public void onClusterInfoWindowClick( Cluster<MapItem> cluster ) {

            Listing oSelectedListing = lListings.get( mCurrentlySelectedItem.listIndex );
            goToDetails( oSelectedListing );
        }
    };

    GoogleMap.OnInfoWindowClickListener mInfoWindowClickListener =
    new GoogleMap.OnInfoWindowClickListener() {
        /**
         * Called when an info window has been clicked.
         *
         * @param marker The marker whose info window was clicked.
         */
        @Override
        public void onInfoWindowClick(Marker marker) {

            if(  mCurrentlySelectedItem != null )  {
                Listing oSelectedListing = lListings.get( mCurrentlySelectedItem.listIndex );
                goToDetails( oSelectedListing );
            }
        }
    };

    GoogleMap.InfoWindowAdapter infoWindowAdapter =
    new GoogleMap.InfoWindowAdapter() {
        @Override
        public android.view.View
        getInfoWindow( Marker marker ) {
            // Returning null keeps the default info window frame; getInfoContents supplies only
            // the inner view.
            return null;
        }

        @Override
        public View getInfoContents( Marker marker )
        {
            Listing oListing = null;
            // The content comes from mCurrentlySelectedItem, not from the marker argument. When
            // nothing has been selected, null is returned and the map uses its default contents.
            if ( mCurrentlySelectedItem != null ) {
                oListing = lListings.get( mCurrentlySelectedItem.listIndex );
            }
            if ( oListing != null ) {
                View popup = getLayoutInflater().inflate( R.layout.map_listingmarker, null );
                TextView ymm = (TextView)popup.findViewById( R.id.yearmanumodel );
                TextView prc = (TextView)popup.findViewById( R.id.price );
                ymm.setText( oListing.getYearMakeModelForAdapter() );
                prc.setText( oListing.getPriceForDisplay( mContext,
                                                          Utils.GetCurrentCurrency( mContext ) ) );

                ImageView photo = (ImageView)popup.findViewById( R.id.photo );
                ProgressBar pb = (ProgressBar)popup.findViewById( R.id.pbPhoto );

                // IF there is a photo URL attached to this, load it up and show
                if ( oListing.getMainPhotoURL() != null && !oListing.getMainPhotoURL().isEmpty() ) {
                    ImageDownloader oImageDownloader = new ImageDownloader( mContext );
                    oImageDownloader.download( oListing.MainPhotoURL,
                                               photo,
                                               pb );
                }else {
                    photo.setVisibility( View.INVISIBLE );
                }
                return popup;
            }
            return null;
        }
    };

    /**
     * Method used to populate a popup showing a list of the listings.
     * @param lListings List of listings
     */
    private void showListPopup( List<Listing> lListings ) {
        // A null or empty list opens no dialog. Otherwise the title counts the entries, for
        // example "5 Listings".
        if ( lListings != null && lListings.size() > 0 ) {
            String sCountText = lListings.size() + " Listings";
            new ListingDialog( mContext, sCountText, lListings, new ListingDialog.OptionSelectedListener() {
                @Override
                public void onOptionSelected( Listing oSelectedListing ) {
                    goToDetails( oSelectedListing );
                }
            } ).getDialog().show();
        }
    }

    private void goToDetails( Listing oSelectedListing ) {
        Intent oLaunchIntent = new Intent( ListingsMap.this,
                                           DetailsActivity.class );
        Bundle oBundle = new Bundle();
        // DetailsActivity receives the listing as the serializable extra "oListing".
        oBundle.putSerializable( "oListing", oSelectedListing );
        oLaunchIntent.putExtras( oBundle );
        startActivity( oLaunchIntent );
        overridePendingTransition( R.anim.slide_in_right,
                                   R.anim.slide_out_left );
    }

    // region - Location Services -

    @Override public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LatLng oPosition = new LatLng(latitude, longitude);

        // Remove previous perc pin
        if(startPerc!=null) {
            // The previous location pin is removed first, so only one pin is ever shown.
            startPerc.remove();
        }

        // Create new perc pin
        MarkerOptions options = new MarkerOptions();
        options.position( new LatLng( latitude, longitude) );
        options.title( "Your Location" );
        options.icon( BitmapDescriptorFactory.fromResource( R.drawable.pin_clocation ) );
        // The new marker is kept so the next location update can remove it.
        startPerc = getMap().addMarker( options );

        if ( bJustStarted ) {
            // Zoom level 8 is applied only on the first fix, through bJustStarted.
            getMap().animateCamera( CameraUpdateFactory.newLatLngZoom(
                    new LatLng( location.getLatitude(), location.getLongitude() ), 8 ) );
            bJustStarted = false;
        }
    }

    @Override public void onProviderDisabled(String provider) {

    }

    @Override public void onProviderEnabled(String provider) {

    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    // endregion

    // region - Activity Lifecycle methods -

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        // Stops the location updates from locationManager while the screen is paused.
        locationManager.removeUpdates( this );
    }
    // endregion

    /**
     * Method called by the button press to show the list of listings not on the map.
     */
    public void showListingsNotOnMap() {
        // The button this runs from is visible only when setUp found skipped listings, so the list
        // passed here is not empty.
        showListPopup( lNotShownListings );
    }
}
