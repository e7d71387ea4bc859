package tallenix.material.template.dealer.app.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;

/**
 * A list dialog whose rows come from a request run in the background: the listener makes the
 * request, tells whether there is anything to show, builds the list adapter and receives the row
 * the user picks, after which the dialog closes. A failed request shows the helper's error dialog
 * (retry runs the request again, close closes this dialog).
 */
public class CustomAsyncTaskDialog<T extends JSONHelperWrapper> extends DialogFragment {

    public interface CustomDialogListener<T> {
        ListAdapter createAdapter(T oJSONHelper);
        void onItemSelected(T oJSONHelper, int nIndex);
        /** Runs on a background thread. */
        T request();
        /** An empty helper, used when request() gives none. */
        T getJSONHelper();
        /** "" when there are rows to show; otherwise the text shown instead of the list. */
        String returnNoDataString(T oJSONHelper);
    }

    public CustomDialogListener<T> mListener;
    public ListView mListView;
    public ProgressBar pb;
    public TextView tvNoData;
    public String sTitle;
    public GetData<T> oGetData;

    /**
     * The title goes into the arguments and survives recreation. The listener is only a field and
     * does not, which is why onCreateView closes a recreated dialog.
     */
    public static <T extends JSONHelperWrapper> CustomAsyncTaskDialog<T> newInstance(CustomDialogListener<T> dialogListener, String sDialogTitle) {
        CustomAsyncTaskDialog<T> oDialog = new CustomAsyncTaskDialog<>();
        oDialog.mListener = dialogListener;
        Bundle oBundle = new Bundle();
        oBundle.putString("sTitle", sDialogTitle);
        oDialog.setArguments(oBundle);
        return oDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is not saved with the fragment, so a dialog recreated by the system (after
        // a rotation) has nothing to ask and closes.
        if (mListener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = GatherViews(inflater, container);
        // Order matters. The views must exist before SetUpPage, because GetData's constructor
        // reads the dialog from pb's tag, and the title must be read before SetUpObjects sets it.
        SetCurrentState(savedInstanceState, getArguments());
        SetUpObjects();
        SetUpPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask skips onPostExecute, so showData never touches views that are
        // gone.
        cancelAsyncTask();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("sTitle", sTitle);
        super.onSaveInstanceState(outState);
    }

    public View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_custom_async_task, container, false);
        setSuperViews(view);
        return view;
    }

    /** Finds this class's views (list, pb, empty) in the given layout, which a subclass may own. */
    public void setSuperViews(View view) {
        mListView = (ListView) view.findViewById(R.id.list);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        tvNoData = (TextView) view.findViewById(R.id.empty);
        // GetData is a static class (subclasses name it through the raw dialog type) and is given
        // only the ProgressBar, so the ProgressBar carries its dialog.
        pb.setTag(this);
    }

    public void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        if (savedInstanceState != null) {
            sTitle = savedInstanceState.getString("sTitle");
        } else if (arguments != null) {
            sTitle = arguments.getString("sTitle");
        }
    }

    public void SetUpObjects() {
        getDialog().setTitle(sTitle);
    }

    /** Starts loading the rows at once. */
    public void SetUpPage() {
        oGetData = new GetData<>(pb);
        oGetData.execute();
    }

    public T getRequest() {
        return mListener.request();
    }

    public ListAdapter getAdapter(T oJSONHelper) {
        return mListener.createAdapter(oJSONHelper);
    }

    public void showProgress() {
        pb.setVisibility(View.VISIBLE);
        if (tvNoData != null) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    public void cancelAsyncTask() {
        if (oGetData != null && oGetData.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) may interrupt the thread running request().
            oGetData.cancel(true);
        }
    }

    private void showData(final T oJSONHelper) {
        // The result can arrive after the fragment has left its activity; then nothing is shown.
        if (!isAdded()) {
            return;
        }
        pb.setVisibility(View.GONE);

        // doInBackground already swaps a null request result for getJSONHelper(), so null arrives
        // here only if that also returns null.
        if (oJSONHelper == null) {
            showNoData(getString(R.string.cannotpopulatedata));
            return;
        }

        if (!oJSONHelper.bSuccess) {
            oJSONHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    // Retry starts a fresh task on the same pb; its onPreExecute shows the
                    // progress again. oGetData is replaced so that cancelAsyncTask reaches the new
                    // task.
                    oGetData = new GetData<>(pb);
                    oGetData.execute();
                }

                @Override
                public void onCloseAction() {
                    dismissAllowingStateLoss();
                }
            });
            oJSONHelper.getErrorAlertDialog(getActivity()).show();
            return;
        }

        // Any non-empty string means there are no rows, and the string is shown instead.
        String sNoData = mListener.returnNoDataString(oJSONHelper);
        if (Validation.isValidString(sNoData)) {
            showNoData(sNoData);
            return;
        }

        mListView.setAdapter(getAdapter(oJSONHelper));
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is the row's position in the adapter, so the adapter must list rows in
                // the order onItemSelected reads them.
                mListener.onItemSelected(oJSONHelper, position);
                dismissAllowingStateLoss();
            }
        });
    }

    private void showNoData(String sText) {
        // Drops the adapter from an earlier load, for example before a retry that finds no data.
        mListView.setAdapter(null);
        if (tvNoData != null) {
            tvNoData.setText(sText);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /** Runs the dialog's request in the background and fills the dialog with the result. */
    public static class GetData<T extends JSONHelperWrapper> extends AsyncTask<Void, Void, T> {

        private final CustomAsyncTaskDialog<T> mDialog;

        @SuppressWarnings("unchecked")
        public GetData(ProgressBar pb) {
            // The tag is set in setSuperViews. Without it mDialog is null and the task fails in
            // onPreExecute.
            this.mDialog = (CustomAsyncTaskDialog<T>) pb.getTag();
        }

        @Override
        protected void onPreExecute() {
            mDialog.showProgress();
        }

        @Override
        protected T doInBackground(Void... params) {
            T oJSONHelper = mDialog.getRequest();
            // A null result is replaced by the listener's empty helper.
            return oJSONHelper != null ? oJSONHelper : mDialog.mListener.getJSONHelper();
        }

        @Override
        protected void onPostExecute(T oJSONHelper) {
            mDialog.showData(oJSONHelper);
        }
    }
}
