/*
 * Builds an AlertDialog.Builder whose list shows GlobalDialogItem entries as rows with black text
 * and an optional left icon, and passes the tapped item to an optional listener before dismissing.
 * Items come from a constructor or from the two setters, which wrap plain strings as items.
 * getDialog hands the current items list to the adapter but reads the field again on each click.
 * Call the item setters before getDialog so that the rows shown and the items looked up on click
 * come from the same list.
 */
package tallenix.material.template.dealer.app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.GlobalDialogItem;
import tallenix.material.template.dealer.app.utils.Utils;

public class GenericListDialog {

    public interface OptionSelectedListener {
        void onOptionSelected(GlobalDialogItem item);
    }

    String sTitle;
    ArrayList<GlobalDialogItem> items;
    Context context;
    OptionSelectedListener oListener;

    /**
     * Replaces the list with one item per string in the array resource. Each string is both the
     * text and the tag, and -1 marks "no icon". Needs the context set by a constructor.
     */
    public void setItemsFromResourceArray(int resId){
        String[] sItems = context.getResources().getStringArray(resId);
        items = new ArrayList<>();
        for(int i=0;i<sItems.length;i++){
            items.add(new GlobalDialogItem(sItems[i], -1, sItems[i]));
        }
    }

    /**
     * Does the same for a plain array. A null array throws NullPointerException on its length.
     */
    public void setItemsFromStringArray(String[] arrItems){
        items = new ArrayList<>();
        for(int i=0;i<arrItems.length;i++){
            items.add(new GlobalDialogItem(arrItems[i], -1, arrItems[i]));
        }
    }

    /**
     * With a null listener, a click only dismisses the dialog.
     */
    public GenericListDialog(Context context, String sTitle, ArrayList<GlobalDialogItem> items, OptionSelectedListener oListener) {
        this(context, sTitle, items);
        this.oListener = oListener;
    }

    public GenericListDialog(Context context, String sTitle, ArrayList<GlobalDialogItem> items) {
        this.context = context;
        this.items = items;
        this.sTitle = sTitle;
    }

    public void setListener(OptionSelectedListener oListener) {
        this.oListener = oListener;
    }

    public AlertDialog.Builder getDialog(){

        // Rows use the system select_dialog_item layout, and ArrayAdapter fills text1 from each
        // item's toString.
        final ArrayAdapter<GlobalDialogItem> adapter = new ArrayAdapter<GlobalDialogItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //Use super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);
                tv.setTextColor(context.getResources().getColor(R.color.black));
                GlobalDialogItem mItem = items.get(position);
                // A -1 icon maps to 0, which clears the left drawable, so a recycled row drops the
                // icon it showed before.
                tv.setCompoundDrawablesWithIntrinsicBounds(mItem.getIcon() != -1 ? mItem.getIcon() : 0, 0, 0, 0);
                //Add margin between image and text (support various screen densities)
                int dp5 = Utils.ConvertPXtoDIP(context,16);
                // The icon-to-text gap is Utils.ConvertPXtoDIP applied to 16.
                tv.setCompoundDrawablePadding(dp5);

                if (mItem.getTag() != null) {
                    v.setTag(mItem.getTag());
                }

                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PlainAlertStyle)
                .setTitle(sTitle)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    // item is the tapped row's position, used as an index into the current items
                    // field.
                    public void onClick(DialogInterface dialog, int item) {
                        GlobalDialogItem mItem = items.get(item);
                        if (oListener != null){
                            oListener.onOptionSelected(mItem);
                        }
                        dialog.dismiss();
                    }
                });

        return builder;
    }
}
