/*
 * Requests attachment listings for an industry, using a search collection that the constructor
 * extends with image size limits, currency and paging. doInBackground sends the whole collection
 * in one call with the ATTACHMENT listing type. onPostExecute hands the helper to populateListings
 * or handleError by its bSuccess flag. Showing and hiding the optional progress bar wraps the
 * request.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetDetailedAttachmentListingsAsyncTask extends AsyncTask<Void, Void, ListingsHelper> {

    Context mContext;
    Industry mIndustry;

    /**
     * Sent in the request as it stands; holds the caller's filters plus the five entries added in
     * the constructor.
     */
    SearchParameterCollection mCollection;


    public interface DetailedAttachmentListingsListener {

        void handleError(ListingsHelper helper);
        void populateListings(ListingsHelper helper);

    }

    GetDetailedAttachmentListingsAsyncTask.DetailedAttachmentListingsListener mListener;
    public void setListener(GetDetailedAttachmentListingsAsyncTask.DetailedAttachmentListingsListener listener){mListener = listener;}

    ProgressBar pb;

    /**
     * Image sizes and page values arrive as ints and are stored through the collection's add
     * method; nothing is sent until execute is called.
     */
    public GetDetailedAttachmentListingsAsyncTask(Context mContext, ProgressBar pb, Industry mIndustry, SearchParameterCollection collection, int maxImageWidth, int maxImageHeight, String currencyCode, int pageCount, int pageNumber) {

        this.mContext = mContext;
        this.mIndustry = mIndustry;

        // Keeps the caller's reference rather than a copy, so the add calls below also change the
        // collection the caller holds.
        mCollection = collection;
        // The two size keys are looked up by name through getEnum, while currency and paging use
        // the enum constants directly.
        mCollection.add(DetailedSearchParameters.getEnum("sMaxPictureW"), maxImageWidth);
        mCollection.add(DetailedSearchParameters.getEnum("sMaxPictureH"), maxImageHeight);
        mCollection.add(DetailedSearchParameters.CURRENCYTYPE, currencyCode);
        mCollection.add(DetailedSearchParameters.SPAGECOUNT, pageCount);
        mCollection.add(DetailedSearchParameters.SPAGENUMBER, pageNumber);

        this.pb = pb;
    }

    @Override
    protected ListingsHelper doInBackground(Void... params) {

        JSONRequests oRequest = new JSONRequests(mContext);
        // Every filter, paging and image value travels inside mCollection; the industry and
        // listing type are the only separate arguments.
        ListingsHelper helper = oRequest.getDetailedAttachmentListings(mIndustry, ListingType.ATTACHMENT, mCollection);

        // Cancelled tasks return null and are routed by AsyncTask to onCancelled, so onPostExecute
        // does not see them.
        return isCancelled() ? null : helper;
    }

    @Override
    protected void onPreExecute() {
        // show the progress bar
        if(this.pb != null)
            this.pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(ListingsHelper result) {

        // call the callback as long as it isn't null to either handle the error or populate listings
        if(mListener != null) {

            if(result.bSuccess)
                mListener.populateListings(result);
            else
                mListener.handleError(result);
        }

        if(this.pb != null)
            this.pb.setVisibility(View.GONE);
    }

}
