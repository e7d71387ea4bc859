package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.DrillDownObject;

/**
 * Rows of a drill-down list (categories, manufacturers, models), in the drill-down row layout
 * (drilldown_views_separator, which ends with a line): the name, followed by the listing count
 * when the object has one ("Caterpillar (12)"; a negative count means none). Serves a ListView,
 * or with getAllViews a plain container, where each row reports its tap to the listener.
 */
public class DrillDownAdapter extends BaseAdapter {

    public interface DrilldownObjectSelectListener {
        void onClick(DrillDownObject object);
    }

    /**
     * The list is kept as given, not copied, so later changes to it show through this adapter.
     */
    private List<? extends DrillDownObject> lObjects;
    private Context mContext;
    private DrilldownObjectSelectListener mListener;

    /**
     * @param listener reports row taps for rows from getAllViews; may be null (a ListView handles
     *                 its own item clicks)
     */
    public DrillDownAdapter(List<? extends DrillDownObject> objects, Context context, DrilldownObjectSelectListener listener) {
        this.lObjects = objects;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return lObjects == null ? 0 : lObjects.size();
    }

    @Override
    public DrillDownObject getItem(int position) {
        return lObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tvName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drilldown_views_separator, parent, false);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.text);
            // The holder is the tag, never a String, so GeneralTabChildFragment's header checks
            // do not mistake a row for a header.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        DrillDownObject oObject = getItem(position);
        // A count of 0 is still shown as "Name (0)"; only a negative count drops the brackets.
        vh.tvName.setText(oObject.getCount() >= 0 ? oObject.getName() + " (" + oObject.getCount() + ")" : oObject.getName());
        return convertView;
    }

    /**
     * Builds a new row for every object, for a container that is not a ListView. Each call makes
     * new views. A tap on a row goes to the listener, if any.
     */
    public List<View> getAllViews(ViewGroup parent) {
        List<View> lViews = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            // Passing null builds a fresh view each time, since one view cannot sit in two places
            // of the container.
            View vRow = getView(i, null, parent);
            // Final, so each row's listener keeps its own object.
            final DrillDownObject oObject = getItem(i);
            // Without a listener the rows get no click handler.
            if (mListener != null) {
                vRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(oObject);
                    }
                });
            }
            lViews.add(vRow);
        }
        return lViews;
    }
}
