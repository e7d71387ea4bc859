/*
 * Loads the top-ad settings on a background thread and passes them to a listener on the UI thread.
 * The constructor stores a starting ad object and builds a TopAdViewHelper. doInBackground
 * replaces the stored object with whatever setUpTopAdSettings returns, and onPostExecute forwards
 * a non-null result to the listener set through setListener. That listener has to be set before
 * execute, or the result is dropped.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;

public class GetTopAdAsyncTask extends AsyncTask<Void, Void, DoubleClickAdParent> {

    private Context context;
    private DoubleClickAdParent adParent;
    private RelativeLayout adWrapper;
    private TopAdViewHelper helper;
    public DoubleClickTopAdListener mListener;

    // constructor
    public GetTopAdAsyncTask(DoubleClickAdParent adParent, Context context,
                             RelativeLayout adWrapper){
        this.adParent = adParent;

        this.adWrapper = adWrapper;

        this.context = context;

        helper = new TopAdViewHelper();
    }

    public void setListener(DoubleClickTopAdListener mListener){
        this.mListener = mListener;
    }

    @Override
    protected DoubleClickAdParent doInBackground(Void... voids) {
        try {
            // If any of the three caught exceptions is thrown, this assignment does not happen and
            // the object passed to the constructor is returned instead. A failed load can
            // therefore still reach the listener carrying the old object.
            adParent = helper.setUpTopAdSettings(context);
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
    protected void onPostExecute(DoubleClickAdParent o) {
        super.onPostExecute(o);

        // Nothing is delivered when no listener is registered or the result is null, because the
        // listener has no failure callback.
        if(mListener != null){
            if(o != null) {
                mListener.populateTopAd(o);
            }
        }
    }

    // listener to know when this tasks is done executing
    public interface DoubleClickTopAdListener{
        public void populateTopAd(DoubleClickAdParent parent);
    }
}
