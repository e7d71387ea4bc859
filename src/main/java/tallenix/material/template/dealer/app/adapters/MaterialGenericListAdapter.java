/*
 * Shows a list of strings as rows, one row per string, in the order of the list given to the
 * constructor. Each row is inflated once and then reused: a holder kept in the view's tag holds
 * its text view, so getView only has to set the text.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;

/*
 * A customized adapter but still very generics
 */
public class MaterialGenericListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so later changes to the caller's list are what the rows show
	 * on the next redraw.
	 */
	private ArrayList<String> lObj;
	private Context mContext;

	public MaterialGenericListAdapter(ArrayList<String> obj, Context context) {
		this.lObj = obj;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return lObj.size();
	}

	@Override
	public String getItem(int position) {
		return lObj.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id only stays tied to a string while the list
		// order is unchanged.
		return position;
	}

	static class ViewHolder {
		TextView tvText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.material_generic_list_adapter, parent, false);
			vh = new ViewHolder();
			vh.tvText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// use position here to get object from your list
		String s = getItem(position);
		vh.tvText.setText(s);
		return convertView;
	}
}
