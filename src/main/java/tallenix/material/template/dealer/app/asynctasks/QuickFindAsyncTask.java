/*
 * Runs a quick-find search for one code in the background and reports the outcome to the listener
 * given in the constructor. onPreExecute shows the optional ProgressBar, doInBackground calls
 * JSONRequests.QuickFindSearch with the stored code, and onPostExecute calls the listener before
 * hiding the bar.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.QuickFind;
import tallenix.material.template.dealer.app.helpers.QuickFindHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class QuickFindAsyncTask extends AsyncTask<String, Void, QuickFindHelper> {
    ProgressBar pb;
    QuickFindListener listener;
    Context context;
    String searchCode;


    public QuickFindAsyncTask(Context context, ProgressBar pb, QuickFindListener listener, String searchCode){
        this.pb = pb;
        this.listener = listener;
        this.context = context;
        this.searchCode = searchCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // show progress
        if(pb != null){
            pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected QuickFindHelper doInBackground(String... strings) {
        // Any strings passed to execute are ignored, and the search code comes only from the
        // constructor.
        return new JSONRequests(context).QuickFindSearch(searchCode);
    }

    @Override
    protected void onPostExecute(QuickFindHelper helper) {
        super.onPostExecute(helper);

        if(listener != null){
            // A null helper is the only failure signal. A non-null helper counts as success, and
            // its oResult is passed on without its own null check.
            if(helper != null){
                listener.QuickFindOnSuccess(helper.oResult);
            } else {
                listener.QuickFindOnFailure();
            }
        }

        // stop progress
        if(pb != null){
            pb.setVisibility(View.GONE);
        }
    }

    // listens for when the quick find is done running
    public interface QuickFindListener{
        void QuickFindOnSuccess(QuickFind quickFind);
        void QuickFindOnFailure();
    }
}
