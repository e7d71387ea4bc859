/*
 * Presents the sort keys from SortOrderHelper in a ListView inside an AlertDialog titled from
 * R.string.sortby. Tapping the current key toggles the direction between ASC and DESC. Tapping
 * another key selects it and resets the direction to the default. The adapter refreshes at once,
 * and 500 ms later the listener's onUpdate runs and the dialog closes. Open it through show(),
 * since dismiss() only works on the dialog that show() stored.
 */
package tallenix.material.template.dealer.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.SortByAdapter;
import tallenix.material.template.dealer.app.classes.SortOrder;
import tallenix.material.template.dealer.app.helpers.SortOrderHelper;

public class SortDialog {

    public static final String TAG = "SortFragment";

    public interface SortOrderListener {
        void onUpdate();
    }
    SortOrderHelper oSortOrder;
    Context mContext;
    SortOrderListener mListener;
    /**
     * Set only by show(), and dismiss() does nothing while it is null.
     */
    Dialog dialog;

    public SortDialog(Context context, SortOrderHelper oSortOrder, SortOrderListener oListener) {
        this.mContext = context;
        this.oSortOrder = oSortOrder;
        this.mListener = oListener;
    }

    public void dismiss(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
    public AlertDialog.Builder getDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.PlainAlertStyle);

        // The array, last key and last direction are read once when getDialog runs, and the click
        // handler compares against these captured values rather than any later ones.
        final SortOrder[] arrSortArray = oSortOrder.getSortArray();
        final SortOrder sLastSortBy = oSortOrder.getLastSortBy(SortOrderHelper.DEFAULT_SORT_BY);
        final String sLastSortDirection = oSortOrder.getLastSortDirection(SortOrderHelper.DEFAULT_SORT_DIRECTION.getEnglishValue());

        final SortByAdapter adapter = new SortByAdapter(mContext, arrSortArray,
                sLastSortBy, sLastSortDirection, oSortOrder);

        ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortOrder mSortOrder = arrSortArray[position];
                // Keys are compared case-insensitively by their English value.
                if (mSortOrder.getEnglishValue().equalsIgnoreCase(sLastSortBy.getEnglishValue())) {
                    //Clicked on last sort by, flip sort directions
                    String sNewSortDirection = sLastSortDirection.equals(SortOrderHelper.ASC.getEnglishValue()) ? SortOrderHelper.DESC.getEnglishValue() : SortOrderHelper.ASC.getEnglishValue();
                    oSortOrder.setSortDirection(sNewSortDirection);
                } else {
                    //Set new sort by, reset sort direction
                    oSortOrder.setSortBy(mSortOrder);
                    oSortOrder.setSortDirection(SortOrderHelper.DEFAULT_SORT_DIRECTION.getEnglishValue());
                }

                //Refresh the list with the current sort settings
                adapter.setAndUpdate(oSortOrder.getSortArray(), oSortOrder.getLastSortBy(SortOrderHelper.DEFAULT_SORT_BY),
                        oSortOrder.getLastSortDirection(SortOrderHelper.DEFAULT_SORT_DIRECTION.getEnglishValue()));

                // The runnable waits 500 ms, so the refreshed list stays visible for that long
                // before onUpdate and the dismissal.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        // mListener is called without a null check, so the constructor must be
                        // given a non-null listener.
                        mListener.onUpdate();
                        dismiss();
                    }
                };
                handler.postDelayed(r, 500);
            }
        });

        builder.setView(listView);
        builder.setTitle(mContext.getString(R.string.sortby));

        return builder;
    }
    public void show(){
        // The created dialog is kept so that dismiss() can close it. Calling show() again replaces
        // the reference.
        dialog = getDialog().create();
        WindowManager.LayoutParams wmLayoutParams = dialog.getWindow().getAttributes();
        // Sets the SortAnimation style on the window's layout attributes before the dialog
        // appears.
        wmLayoutParams.windowAnimations = R.style.SortAnimation;
        dialog.show();
    }
}
