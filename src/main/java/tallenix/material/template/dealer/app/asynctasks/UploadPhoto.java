/*
 * Uploads a local photo file to the server in 200 KB chunks on a background thread, then links the
 * uploaded image to a listing and reports the outcome. onPreExecute starts a progress
 * notification. doInBackground normalizes the equipment type, builds the UploadPhotos client and
 * calls performUpload, which stores the server's image name in sImgName once the last chunk is
 * sent; only if a name came back does it call associateWithListing. onPostExecute reads the
 * bSuccess flag of that result and shows an error dialog whose Retry runs a fresh task with the
 * same arguments. It then broadcasts PHOTO_UPLOADED locally with the equipment GUID.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.helpers.NotificationHelper;
import tallenix.material.template.dealer.app.network.UploadPhotos;

public class UploadPhoto extends AsyncTask<String, Integer , JSONObject> {

	private Context context;
	private NotificationHelper mNotificationHelper;
    UploadPhotos oUploadPhotos;
    /**
     * sImgName is set only by performUpload when the final chunk is sent. It stays null after a
     * failed or interrupted upload, which makes doInBackground return null and onPostExecute show
     * the error dialog.
     */
    private String sImgName, sEquipmentType, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash, sUserAuthID,
		sIndustry;
	private String sLocalFilePath;

	public UploadPhoto(Context context, String sEquipmentType, String sPhotoUploadURL, String sEquipmentGUID,
					   String sUserAuthIDHash, String sUserAuthID, String sIndustry, String sLocalFilePath){
		this.context = context;
		this.sEquipmentType = sEquipmentType;
		this.sPhotoUploadURL = sPhotoUploadURL;
		this.sEquipmentGUID = sEquipmentGUID;
		this.sUserAuthIDHash = sUserAuthIDHash;
		this.sUserAuthID = sUserAuthID;
		this.sIndustry = sIndustry;
		this.sLocalFilePath = sLocalFilePath;

		// The helper is created here so that onPreExecute can post the notification before the
		// background work starts.
		mNotificationHelper = new NotificationHelper(this.context);
	}

	@Override
	protected JSONObject doInBackground(String... values) {

		// Maps plural or display names to the values passed to UploadPhotos, so "Trucks" becomes
		// "truck". Any other value is passed on unchanged. The field itself is overwritten, so a
		// retry task receives the already converted value.
		if (sEquipmentType.equalsIgnoreCase("trucks")) {
			sEquipmentType = "truck";
		} else if (sEquipmentType.equalsIgnoreCase("trailers")) {
			sEquipmentType = "trailer";
		}else if(sEquipmentType.equalsIgnoreCase("Farm Equipment")){
            sEquipmentType="farmequipment";
        }else if(sEquipmentType.equalsIgnoreCase("Construction Equipment")){
            sEquipmentType="construction";
        }

		oUploadPhotos = new UploadPhotos (context, false, sPhotoUploadURL, sEquipmentType, sEquipmentGUID);
		performUpload();

		// A null or empty name means no final chunk went through, so nothing is associated and
		// null is returned.
		if (sImgName != null && !sImgName.equalsIgnoreCase("")){

			return oUploadPhotos.associateWithListing(sImgName, sUserAuthIDHash, sUserAuthID, sIndustry);

		}

		return null;

    }

	@Override protected void onPostExecute(JSONObject result){
		try {
			// A null result and bSuccess false both show the generic message. A result without a
			// bSuccess key makes getBoolean throw, and the dialog then shows the exception message
			// instead.
			if (!(result != null && result.getBoolean("bSuccess"))) {

				createErrorNotification("Photo could not be uploaded.  Please open this listing in dealer services and " +
						"fix any problems preventing updates to the listing.");
			}
		} catch (JSONException e) {
			createErrorNotification(e.getMessage().toString());
		}
		if (sImgName != null && !sImgName.equalsIgnoreCase("")){
			mNotificationHelper.completed();
		}

		// This broadcast goes out on every outcome, failure included, so receivers learn only that
		// the attempt for this equipment GUID has ended.
		Intent intent = new Intent("PHOTO_UPLOADED");
		intent.putExtra("sEquipmentGUID", sEquipmentGUID);

		// Broadcast the completion
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void createErrorNotification(String sError){

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomErrorAlert);
		final AlertDialog networkAlert = builder.create();
		networkAlert.setTitle("Error uploading photo");
		networkAlert.setMessage(sError);

		networkAlert.setButton(DialogInterface.BUTTON_POSITIVE,"Retry",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// A new task is built because an AsyncTask instance can be executed only
						// once. It carries this task's fields, including the rewritten
						// sEquipmentType.
						UploadPhoto oUploadPhoto = new UploadPhoto(context,
								sEquipmentType, sPhotoUploadURL, sEquipmentGUID, sUserAuthIDHash,
								sUserAuthID, sIndustry, sLocalFilePath);

							oUploadPhoto.execute();
							networkAlert.dismiss();
					}
				});

		networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						networkAlert.dismiss();
					}
				});

		networkAlert.show();

	}

	@Override
	protected void onPreExecute() {
		mNotificationHelper.createNotification();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		mNotificationHelper.progressUpdate(progress[0]);
	}
	
	/**
	 * Upload the image, chunking if necessary
	 */
	private void performUpload(){
		
		BufferedInputStream inStream = null;
		try {

			// One GUID is fetched before reading and sent with every chunk, tying the parts of one
			// upload together.
			String sGUID = oUploadPhotos.GetGUID();

			inStream = new BufferedInputStream(new FileInputStream(sLocalFilePath));
			// Each read fills at most 1024 * 200 = 204800 bytes.
			byte [] chunk = new byte [1024 * 200];

			int bytesRead;
			// available() is taken as the file length for the percentage: after 102400 of 409600
			// bytes, progress is (102400 / 409600) * 100 = 25.
			float totalBytes = inStream.available();
			float bytesSent = 0;

			while ( (bytesRead = inStream.read(chunk)) != -1){
				bytesSent += bytesRead;

				try {
					mNotificationHelper.progressUpdate((int) ((bytesSent / totalBytes) * (float) (100)));

					//if this is the last chunk mark it as such
					if (bytesRead < (1024 * 200) - 1){
						sImgName = oUploadPhotos.sendChunk(Arrays.copyOf(chunk, bytesRead), "true", sGUID);
						mNotificationHelper.progressUpdate(100);
		        		mNotificationHelper.completed();
					}else{
						oUploadPhotos.sendChunk(Arrays.copyOf(chunk, bytesRead), "false", sGUID);
					}
				} catch (Exception e) {
					// A failed chunk is logged and ends the upload, so no partial image is linked.
					e.printStackTrace();
					break;
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the file whether reading ended normally, broke after a
			// failed chunk, or threw.
			if (inStream != null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
