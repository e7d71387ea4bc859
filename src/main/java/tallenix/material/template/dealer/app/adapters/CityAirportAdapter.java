/*
 * Adapts a list of CityAirportInfo results for a list view. A null list shows as empty, and item
 * ids are simply positions. Each row is inflated once from the generic layout, reused when
 * recycled, and given the item's display name on every bind.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.CityAirportInfo;

/**
 * Rows of the charter city/airport search: each result's display name (airport code and name
 * first when it has coordinates, else city and state).
 */
public class CityAirportAdapter extends BaseAdapter {

    private ArrayList<CityAirportInfo> lInfo;
    private Context mContext;

    public CityAirportAdapter(ArrayList<CityAirportInfo> info, Context context) {
        this.lInfo = info;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any results
        // arrive.
        return lInfo == null ? 0 : lInfo.size();
    }

    @Override
    public CityAirportInfo getItem(int position) {
        return lInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent only for layout parameters; the list view attaches the row
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.material_generic_list_adapter, parent, false);
        }
        // No view holder is kept, so the text view is looked up again on every bind.
        TextView tvText = (TextView) convertView.findViewById(R.id.text);
        tvText.setText(getItem(position).getDisplayName());
        return convertView;
    }
}
