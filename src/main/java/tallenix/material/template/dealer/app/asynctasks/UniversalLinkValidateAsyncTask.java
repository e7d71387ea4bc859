/*
 * Validates a universal-link URL against the server in the background and tells a listener whether
 * it resolved. The outer class holds the context, the listener and the current UniversalLink.
 * getUniversalLinkValidateAsyncTask stores the URL on that link and starts a new inner AsyncTask.
 * That task sends the URL as a single "url" request parameter, writes the server's reply back into
 * the shared field, and on completion calls loadAppropriateView or handleFailedURL according to
 * the result's Success flag.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.classes.ParamList;
import tallenix.material.template.dealer.app.classes.RequestParam;
import tallenix.material.template.dealer.app.helpers.RequestHelper;
import tallenix.material.template.dealer.app.kotlinclasses.UniversalLink;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class UniversalLinkValidateAsyncTask {


    private Context mContext;
    private UniversalLinkListener mUniversalLinkListener;
    private UniversalLink universalLink;
    private validateUniversalLinkAsyncTask universalLinkAsyncTask;

    /**
     * Creates an empty link on first use, so a URL can be set before any link has been supplied.
     */
    public UniversalLink getUniversalLink() {
        if (universalLink == null)
            universalLink = new UniversalLink();
        return universalLink;
    }

    public void setUniversalLink(UniversalLink universalLink) {
        this.universalLink = universalLink;
    }

    public UniversalLinkValidateAsyncTask(Context mContext) {
        this.mContext = mContext;
    }

    public void setUniversalLinkListener(UniversalLinkListener mUniversalLinkListener) {
        this.mUniversalLinkListener = mUniversalLinkListener;
    }


    /**
     * This is a non-static inner class so it can read and replace the outer instance's context and
     * universalLink fields.
     */
    public class validateUniversalLinkAsyncTask extends AsyncTask<Void, Void, UniversalLink> {

        @Override
        protected UniversalLink doInBackground(Void... params) {
            JSONRequests jsonRequests = new JSONRequests(mContext);
            ParamList<RequestParam> urlParams = new ParamList<>();
            // Calling getUniversalLink here guarantees the field is non-null before the next line
            // passes it to the request.
            urlParams.add(new RequestParam("url", getUniversalLink().getUrl()));

            try {
                // When one of the caught exceptions occurs, the field keeps the link it held
                // before the call, with its URL already set, and that link is returned.
                universalLink = jsonRequests.validateUniversalLink(universalLink, ParamList.convertListToJSONObject(urlParams));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RequestHelper.BadHTTPRequestException e) {
                e.printStackTrace();
            }

            return universalLink;
        }

        @Override
        protected void onPostExecute(UniversalLink result) {
            super.onPostExecute(result);
            // The listener is called without a null check, so setUniversalLinkListener must run
            // before the task is started.
            if (result.getTallenixSearch().Success) {
                mUniversalLinkListener.loadAppropriateView(result);
            } else {
                mUniversalLinkListener.handleFailedURL(result);
            }
        }
    }

    /**
     * The stored context is replaced with the one passed in. A fresh task is built on each call
     * because an AsyncTask instance can only be executed once.
     */
    public void getUniversalLinkValidateAsyncTask(String url, Context mContext) {
        this.mContext = mContext;
        getUniversalLink().setUrl(url);
        universalLinkAsyncTask = new validateUniversalLinkAsyncTask();
        universalLinkAsyncTask.execute();
    }

    public interface UniversalLinkListener {
        void loadAppropriateView(UniversalLink result);

        void handleFailedURL(UniversalLink result);
    }

}
