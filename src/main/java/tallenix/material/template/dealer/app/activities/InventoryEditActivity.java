package tallenix.material.template.dealer.app.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.asynctasks.UploadPhoto;
import tallenix.material.template.dealer.app.classes.InventoryListing;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.network.ImageDownloader;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * One piece of the dealer's inventory (extra "oListing", an InventoryListing): its photo and
 * details, its edit form, and adding a photo from the device. Tapping the photo opens it in
 * InventoryPhotoActivity, where it can be deleted. RESULT_OK tells the list that the listing
 * changed.
 */
public class InventoryEditActivity extends BaseAppCompatActivity {

	private static final int PICK_PHOTO_REQUEST = 5555;
	private static final int PHOTO_REQUEST = 6666;

	Context mContext;
	InventoryListing oListing;

	Toolbar toolbar;
	ImageView ivThumbnail;
	ProgressBar pbThumbnail;
	TextView tvMakeModel;
	TextView tvYear;
	TextView tvPrice;
	TextView tvCategory;
	TextView tvSerialNumber;
	TextView tvStockNumber;
	Button btnEditListing;
	Button btnAddPhoto;

	// UploadPhoto announces the end of every upload, whether it worked or not.
	private BroadcastReceiver mPhotoUploadedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (oListing.sEquipmentGUID != null && oListing.sEquipmentGUID.equals(intent.getStringExtra("sEquipmentGUID"))) {
				InventoryEditActivity.this.setResult(Activity.RESULT_OK);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventoryedit);
		mContext = this;
		GatherViews();
		SetCurrentState(savedInstanceState, getIntent().getExtras());
		SetUpToolBar();
		SetUpPage();
		SetCustomListeners();
		LocalBroadcastManager.getInstance(this).registerReceiver(mPhotoUploadedReceiver, new IntentFilter("PHOTO_UPLOADED"));

		AnalyticsHelper.setCurrentScreen(this, "Inventory Detail");
		AnalyticsHelper.logView(AnalyticsViewType.INVENTORY_DETAIL);
	}

	private void GatherViews() {
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		ivThumbnail = (ImageView) findViewById(R.id.listing_picture);
		pbThumbnail = (ProgressBar) findViewById(R.id.pb);
		tvMakeModel = (TextView) findViewById(R.id.make_model);
		tvYear = (TextView) findViewById(R.id.year);
		tvPrice = (TextView) findViewById(R.id.price);
		tvCategory = (TextView) findViewById(R.id.category);
		tvSerialNumber = (TextView) findViewById(R.id.serialnumber);
		tvStockNumber = (TextView) findViewById(R.id.stocknumber);
		btnEditListing = (Button) findViewById(R.id.btnEditListing);
		btnAddPhoto = (Button) findViewById(R.id.btnAddPhoto);
	}

	private void SetCurrentState(Bundle savedInstanceState, Bundle extras) {
		if (savedInstanceState != null) {
			oListing = (InventoryListing) savedInstanceState.getSerializable("oListing");
		} else if (extras != null) {
			oListing = (InventoryListing) extras.getSerializable("oListing");
		}
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(oListing.getMakeModelForAdapter());
	}

	/**
	 * Fields the listing does not have stay hidden; the edit button shows only with an edit form and
	 * the photo button only with an upload address.
	 */
	private void SetUpPage() {
		if (Validation.isValidString(oListing.sThumbnail)) {
			new ImageDownloader(mContext).download(oListing.sThumbnail, ivThumbnail, pbThumbnail);
		} else {
			ivThumbnail.setVisibility(View.GONE);
		}
		setTextOrHide(tvMakeModel, oListing.getMakeModelForAdapter(), "");
		setTextOrHide(tvYear, oListing.sYear, "");
		setTextOrHide(tvPrice, oListing.sPrice, "");
		setTextOrHide(tvCategory, oListing.sCategory, "");
		setTextOrHide(tvSerialNumber, oListing.sSerialNumber, getString(R.string.inventory_serialnumber) + " ");
		setTextOrHide(tvStockNumber, oListing.sStockNumber, getString(R.string.inventory_stocknumber) + " ");
		btnEditListing.setVisibility(Validation.isValidString(oListing.sEditFormURL) ? View.VISIBLE : View.GONE);
		btnAddPhoto.setVisibility(Validation.isValidString(oListing.sPhotoUploadURL) ? View.VISIBLE : View.GONE);
	}

	private void setTextOrHide(TextView tv, String sValue, String sLabel) {
		if (Validation.isValidString(sValue)) {
			tv.setText(sLabel + sValue);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	private void SetCustomListeners() {
		btnEditListing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(mContext, WebViewActivity.class);
				oIntent.putExtra("sURL", oListing.sEditFormURL);
				oIntent.putExtra("sTitle", oListing.getMakeModelForAdapter());
				startActivity(oIntent);
				overridePendingTransition(R.anim.float_up, R.anim.donothing);
				// The form may have changed the listing.
				setResult(Activity.RESULT_OK);
			}
		});

		btnAddPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(Intent.ACTION_GET_CONTENT);
				oIntent.setType("image/*");
				startActivityForResult(Intent.createChooser(oIntent, getString(R.string.inventory_addphoto)), PICK_PHOTO_REQUEST);
			}
		});

		// The photo's file name is the id the photo service gave it.
		ivThumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(mContext, InventoryPhotoActivity.class);
				oIntent.putExtra("sURL", oListing.sThumbnail);
				oIntent.putExtra("sPhotoID", Uri.parse(oListing.sThumbnail).getLastPathSegment());
				oIntent.putExtra("sListingID", oListing.sEquipmentGUID);
				oIntent.putExtra("sEquipmentType", oListing.sEquipmentType);
				startActivityForResult(oIntent, PHOTO_REQUEST);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			uploadPhoto(data.getData());
		} else if (requestCode == PHOTO_REQUEST && resultCode == Activity.RESULT_OK) {
			// The photo was deleted.
			ivThumbnail.setVisibility(View.GONE);
			setResult(Activity.RESULT_OK);
		}
	}

	/**
	 * UploadPhoto reads a file, so the picked image is copied into the cache first. The upload then
	 * runs with the user's auth values for the dealer's industry and shows its progress as a
	 * notification.
	 */
	private void uploadPhoto(Uri oUri) {
		File oFile = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream oIn = getContentResolver().openInputStream(oUri);
			OutputStream oOut = new FileOutputStream(oFile);
			try {
				byte[] buffer = new byte[8192];
				int nRead;
				while ((nRead = oIn.read(buffer)) != -1) {
					oOut.write(buffer, 0, nRead);
				}
			} finally {
				oIn.close();
				oOut.close();
			}
		} catch (IOException e) {
			Toast.makeText(mContext, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
			return;
		}

		User oUser = UserUtils.GetUser(mContext);
		Industry eIndustry = Utils.getDefaultIndustry(mContext);
		new UploadPhoto(mContext, oListing.sEquipmentType, oListing.sPhotoUploadURL, oListing.sEquipmentGUID,
				oUser.sUserAuthIDHash, String.valueOf(oUser.GetAuthIDByIndustry(eIndustry)), eIndustry.sFormalTitle,
				oFile.getAbsolutePath()).execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("oListing", oListing);
		super.onSaveInstanceState(outState);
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

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPhotoUploadedReceiver);
		super.onDestroy();
	}
}
