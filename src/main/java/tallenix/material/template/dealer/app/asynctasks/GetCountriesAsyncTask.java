/*
 * Loads country values into a SendAMessageViewModel off the main thread and returns that same
 * model. Any failure is recorded as a message on the model's country helper rather than thrown.
 * onPostExecute adds nothing beyond the default, so no listener is called, and a caller reads the
 * model it passed in, or the task result, to see the data or error.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.activities.SendAMessage.SendAMessageViewModel;
import tallenix.material.template.dealer.app.helpers.RequestHelper;

public class GetCountriesAsyncTask extends AsyncTask<Void, Void, SendAMessageViewModel> {

    private SendAMessageViewModel viewModel;
    private Context mContext;


    /**
     * Creates an empty view model on first use when none was supplied, so the background step
     * never works on a null model.
     */
    public SendAMessageViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new SendAMessageViewModel();

        }
        return viewModel;
    }

    public void setViewModel(SendAMessageViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public GetCountriesAsyncTask(SendAMessageViewModel model, Context context) {
        setViewModel(model);
        setmContext(context);

    }

    @Override
    protected SendAMessageViewModel doInBackground(Void... voids)
    {
        try
        {
            // The model's country helper is replaced by the helper returned from
            // getCountriesValues, not filled in place.
            getViewModel().setCountryHelper(getViewModel().getCountryHelper().getCountriesValues(getmContext()));

        }
        catch (RequestHelper.BadHTTPRequestException exp)
        {
            // On failure the existing helper is kept, and the exception message is stored on its
            // search object for the caller to show.
            getViewModel().getCountryHelper().getTallenixSearch().Message = exp.getMessage();
        }
        catch (NoSuchAlgorithmException e) {
            getViewModel().getCountryHelper().getTallenixSearch().Message = e.getMessage();
        }
        catch (JSONException e) {
            getViewModel().getCountryHelper().getTallenixSearch().Message = e.getMessage();

        }
        catch (IOException e) {
            getViewModel().getCountryHelper().getTallenixSearch().Message = e.getMessage();

        }
        // The same model is returned whether the load succeeded or failed.
        return getViewModel();
    }

    @Override
    protected void onPostExecute(SendAMessageViewModel searchListingsViewModel) {
        super.onPostExecute(searchListingsViewModel);
    }
}
