/*
 * Builds an AlertDialog.Builder that lists Listing objects rendered by MediumAdapter. Tapping a
 * row passes that listing to an optional listener and then dismisses the dialog. Both constructors
 * store context, title and items, and only one also sets the listener.
 */
package tallenix.material.template.dealer.app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.MediumAdapter;
import tallenix.material.template.dealer.app.classes.Listing;

public class ListingDialog {

    public interface OptionSelectedListener {
        void onOptionSelected(Listing item);
    }

    String sTitle;
    List<Listing> items;
    Context context;
    OptionSelectedListener oListener;

    public ListingDialog(Context context, String sTitle, List<Listing> items, OptionSelectedListener oListener) {
        this(context, sTitle, items);
        this.oListener = oListener;
    }

    public ListingDialog(Context context, String sTitle, List<Listing> items) {
        this.context = context;
        this.items = items;
        this.sTitle = sTitle;
    }

    public void setListener(OptionSelectedListener oListener) {
        this.oListener = oListener;
    }

    public AlertDialog.Builder getDialog(){

        // The adapter gets a new ArrayList copy of items, while clicks index the original items
        // list. Row positions map correctly only while the two lists keep the same order and size.
        ArrayList<Listing> alListing = new ArrayList<Listing>(items);
        MediumAdapter mAdapterAlert = new MediumAdapter(alListing, context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PlainAlertStyle)
                .setTitle(sTitle)
                .setAdapter(mAdapterAlert, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // item is the tapped row position within items.
                        Listing mListing = items.get(item);
                        if (oListener != null){
                            oListener.onOptionSelected(mListing);
                        }
                        dialog.dismiss();
                    }
                });

        return builder;
    }
}
