/*
 * Shows a fixed set of four image actions, each with a text and an icon, in a list dialog titled
 * from R.string.imageactions. Tapping a row passes that row's ImageOptions value to an optional
 * listener. The items are built once in the constructor from string and drawable resources, so the
 * context must already be able to resolve resources when the object is created.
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
import tallenix.material.template.dealer.app.enums.ImageOptions;
import tallenix.material.template.dealer.app.utils.Utils;

public class LongPressImageDialog {

    public static class Item {
        public final String text;
        public final int icon;
        public final ImageOptions eIO;

        /**
         * icon is unboxed into the int field, so passing null throws NullPointerException.
         */
        public Item(String text, Integer icon, ImageOptions eIO) {
            this.text = text;
            this.icon = icon;
            this.eIO = eIO;
        }
        @Override
        public String toString() {
            // ArrayAdapter writes this text into each row's text1.
            return text;
        }
    }

    public interface OptionSelectedListener {
        void onOptionSelected(ImageOptions eIO);
    }

    Context context;
    ArrayList<Item> items;
    OptionSelectedListener oListener;

    public LongPressImageDialog(Context context) {
        this.context = context;
        setUpItems();
    }

    /**
     * The order of these adds sets the row order, and clicks map positions back through this list.
     * For example, position 2 is SHARE.
     */
    private void setUpItems(){
        items = new ArrayList<>();
        items.add(new Item(context.getString(R.string.openinbrowser), R.drawable.ic_launch_white_24dp, ImageOptions.OPEN_IN));
        items.add(new Item(context.getString(R.string.copyurl), R.drawable.ic_content_copy_white_24dp, ImageOptions.COPY_URL));
        items.add(new Item(context.getString(R.string.shareon), R.drawable.ic_share_white_24dp, ImageOptions.SHARE));
        items.add(new Item(context.getString(R.string.download), R.drawable.ic_get_app_white_24dp, ImageOptions.DOWNLOAD));
    }

    public void setListener(OptionSelectedListener oListener) {
        this.oListener = oListener;
    }

    public AlertDialog.Builder getDialog(){

        // Rows use the system select_dialog_item layout, restyled in getView.
        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(context,android.R.layout.select_dialog_item,android.R.id.text1,items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //Use super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);

                // Every item has a real drawable, so the icon is set with no check for a missing
                // value.
                tv.setTextColor(context.getResources().getColor(R.color.dealer_toolbar_text_color));
                //Put the image on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(items.get(position).icon, 0, 0, 0);

                //Add margin between image and text (support various screen densities)
                int dp5 = Utils.ConvertPXtoDIP(context,16);
                // The gap comes from Utils.ConvertPXtoDIP applied to 16.
                tv.setCompoundDrawablePadding(dp5);

                return v;
            }
        };

        // Uses DealerAlertStyle rather than the PlainAlertStyle of the other list dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DealerAlertStyle)
                .setTitle(context.getString(R.string.imageactions))

                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // item is the row position. A null listener means the tap produces no
                        // callback.
                        Item mItem = items.get(item);
                        if (oListener != null){
                            oListener.onOptionSelected(mItem.eIO);
                        }
                    }
                });

        return builder;
    }
}
