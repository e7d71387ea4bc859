package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.helpers.DoubleClickHelper;

//Async task that retrieves DoubleClick ad units
public class GetDoubleClickAdsAsyncTask extends AsyncTask<Void, Void, DoubleClickAdParent> {

    /**
     * Public, so it can also be assigned directly instead of through setListener.
     */
    public DoubleClickListener mListener;
    private RelativeLayout adWrapper;
    private DoubleClickAdParent adParent;
    private Context context;
    private DoubleClickHelper helper;

    //Setting up the async task with the context, adParent (holds the ad settings) and the wrapper view
    public GetDoubleClickAdsAsyncTask(DoubleClickAdParent parent, Context context, RelativeLayout adWrapper){
        adParent = parent;
        this.adWrapper = adWrapper;
        this.context = context;
        helper = new DoubleClickHelper();
    }

    //Setting up the async task listener to populate the views
    public void setListener(DoubleClickListener listener){
        mListener = listener;
    }

    @Override
    protected DoubleClickAdParent doInBackground(Void... voids) {
        // Each of these exceptions is only logged, and adParent is still returned, possibly
        // without an ad unit, so the listener must handle an unset unit.
        try {
            //Creates the ad view with the needed information
            adParent.setDoubleClickAdUnit(helper.FormDoubleClickAd(context, adParent.getDoubleClickAdSettings()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adParent;
    }

    @Override
    protected void onPostExecute(DoubleClickAdParent doubleClickAdParent){
        super.onPostExecute(doubleClickAdParent);

        //Calls an interface method to populate ads within the listener class
        if(mListener != null && doubleClickAdParent != null){
            mListener.populateAds(doubleClickAdParent);
        }
    }

    public interface DoubleClickListener {
        void populateAds(DoubleClickAdParent adParent);
    }
}
