/*
 * Supplies country and state data, preferring a stored cache entry that has not expired. It falls
 * back to the API when that entry is missing, expired or fails to parse. On success, data that did
 * not come from a valid cache is committed back using the helper's original data string, then the
 * listener receives it. On failure, or when the helper is null, handleError is called. The
 * progress bar is used without a null check, so the constructor needs a non-null one.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.cache.CountryStateCache;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.helpers.CountryStateHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetCountriesStatesAsyncTask extends AsyncTask<String, Void, CountryStateHelper>
{
    CountryStateListener mListener;
    CountryStateCache oCache;
    Context mContext;
    ProgressBar pbContent;
    CountryStateHelper oHelper;

    public GetCountriesStatesAsyncTask(Context context, ProgressBar progressBar)
    {
        mContext = context;
        pbContent = progressBar;
    }

    /**
     * Optional; without a listener the cache may still be written, but no callback runs.
     */
    public void setCountryStateListener(CountryStateListener handler)
    {
        this.mListener = handler;
    }

    @Override
    protected CountryStateHelper doInBackground(String... params)
    {
        // A task cancelled before it starts returns at once without touching the cache or the
        // network.
        if (isCancelled())
        {
            return null;
        }

        JSONRequests mJSONRequests = new JSONRequests(mContext);

        oHelper = new CountryStateHelper();
        // Kept in a field because onPostExecute checks the same cache object on the main thread to
        // decide whether to commit.
        oCache = oHelper.getCacheObject(mContext);

        // Starting empty means a missing or expired cache fails the string check below and goes
        // straight to the API.
        String countryStringData = "";
        //can pull strings from cache
        if (oCache != null && oCache.isStoredInCacheAndNotExpired())
            countryStringData = oCache.getFromCache();

        if (Validation.isValidString(countryStringData))
        {
            oHelper.parseCacheStringData(countryStringData);

            //if there was a problem pushing data from the cache
            // pull from the API
            if (!oHelper.bSuccess)
                oHelper = mJSONRequests.getCountriesStates();
        }
        else
        {
            oHelper = mJSONRequests.getCountriesStates();
        }

        return oHelper;
    }

    @Override
    protected void onPostExecute(CountryStateHelper cish)
    {
        if (cish == null || !cish.bSuccess)//handle error
        {
            if (mListener != null)
                mListener.handleError(cish);
        }
        else
        {
            // A still-valid cache is not rewritten. An empty or expired one is refreshed with the
            // helper's original data string, so the next run can use the cache.
            if (oCache != null && !oCache.isStoredInCacheAndNotExpired())//check if it needs commiting
                oCache.commitToCache(cish.originalDataString);

            if (mListener != null)
                mListener.dataGathered(cish);
        }
        // Hidden in both the success and error paths.
        pbContent.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute()
    {
        pbContent.setVisibility(View.VISIBLE);
    }

    public interface CountryStateListener
    {
        void dataGathered(CountryStateHelper countryStateHelper);

        void handleError(CountryStateHelper countryStateHelper);
    }
}
