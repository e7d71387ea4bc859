/*
 * Sets up a map screen in a fixed order. onCreate reads the extras, binds the toolbar and map view
 * with ButterKnife, titles the toolbar and starts loading the map asynchronously. When the map
 * arrives, onMapReady stores it, lets the subclass fill it and only then starts location updates,
 * first asking for the location permission if needed. The MapView receives each lifecycle call and
 * keeps its saved state in its own nested bundle. onDestroy stops the updates before releasing the
 * view bindings.
 */
package tallenix.material.template.dealer.app.activities.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;

/**
 * A screen with a Google map under a toolbar. The subclass fills the map in setUp(), which runs
 * once the map is ready, and receives the device's location through the LocationListener methods.
 */
public abstract class BaseMapActivity extends BaseAppCompatActivity implements LocationListener, OnMapReadyCallback {

	/**
	 * Identifies the permission request so onRequestPermissionsResult reacts only to its own
	 * answer.
	 */
	private static final int LOCATION_PERMISSION_REQUEST = 4444;
	/**
	 * Key of the nested bundle holding the MapView's state; written in onSaveInstanceState and
	 * read in onCreate.
	 */
	private static final String MAPVIEW_STATE = "MapViewState";
	// Location updates at most once a minute or every 100 metres.
	private static final long LOCATION_MIN_TIME = 60000;
	private static final float LOCATION_MIN_DISTANCE = 100;

	/**
	 * Never null after onCreate: an empty bundle stands in when the intent has no extras, so
	 * getString just returns null.
	 */
	protected Bundle mIntentBundle;
	protected Context mContext;
	protected LocationManager locationManager;

	// Bound by BaseMapActivity_ViewBinding
	Toolbar toolbar;
	MapView mapView;

	/**
	 * Null until onMapReady; subclasses read it through getMap from setUp onward.
	 */
	private GoogleMap mMap;
	/**
	 * Result of ButterKnife.bind; its unbind in onDestroy sets toolbar and mapView back to null.
	 */
	private Unbinder mUnbinder;

	/**
	 * Fills the map; getMap() is not null from here on.
	 */
	protected abstract void setUp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mContext = this;
		mIntentBundle = getIntent().getExtras();
		if (mIntentBundle == null) {
			mIntentBundle = new Bundle();
		}
		// Binding must come before SetUpToolBar and the mapView calls below, which use the bound
		// fields.
		mUnbinder = ButterKnife.bind(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		SetUpToolBar();

		// The MapView gets only its own nested bundle, or null on a first start, not the whole
		// activity state.
		mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle(MAPVIEW_STATE) : null);
		// onMapReady is called back later, after onCreate has returned, so setUp never runs during
		// onCreate.
		mapView.getMapAsync(this);

		AnalyticsHelper.setCurrentScreen(this, "Map");
		AnalyticsHelper.logView(AnalyticsViewType.MAP);
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		String sTitle = mIntentBundle.getString("sTitle");
		getSupportActionBar().setTitle(Validation.isValidString(sTitle) ? sTitle : getString(R.string.show_on_map));
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		setUp();
		// setUp runs first, so the map contents exist when the last known location is delivered
		// synchronously inside startLocationUpdates.
		startLocationUpdates();
	}

	public GoogleMap getMap() {
		return mMap;
	}

	/**
	 * Location updates need the location permission, which is asked for when it is missing. The
	 * last known position is handed over first, so the pin shows without waiting for a new fix.
	 */
	private void startLocationUpdates() {
		// Either permission is enough. The request is made only when both are missing, and a grant
		// re-enters this method from onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					LOCATION_PERMISSION_REQUEST);
			return;
		}
		// An empty Criteria with enabledOnly true picks any enabled provider. The result is null
		// when none is enabled, and then no updates are requested.
		String sProvider = locationManager.getBestProvider(new Criteria(), true);
		if (sProvider != null) {
			Location oLastLocation = locationManager.getLastKnownLocation(sProvider);
			if (oLastLocation != null) {
				onLocationChanged(oLastLocation);
			}
			// Registers this activity as the listener; onDestroy removes it.
			locationManager.requestLocationUpdates(sProvider, LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE, this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A granted answer reruns the whole method, which now passes the permission check.
		if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startLocationUpdates();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/*** The MapView follows the activity's lifecycle ***/
	@Override
	protected void onStart() {
		super.onStart();
		mapView.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map pauses before the activity does, the mirror of onResume, where it resumes after
		// it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mapView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stopping updates first keeps location callbacks from reaching a map that is being
		// destroyed.
		locationManager.removeUpdates(this);
		mapView.onDestroy();
		// Unbinding sets mapView to null, so it must come after the last mapView call.
		mUnbinder.unbind();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A separate bundle keeps the MapView's keys apart from the activity's own saved state.
		Bundle oMapState = new Bundle();
		mapView.onSaveInstanceState(oMapState);
		outState.putBundle(MAPVIEW_STATE, oMapState);
	}
}
