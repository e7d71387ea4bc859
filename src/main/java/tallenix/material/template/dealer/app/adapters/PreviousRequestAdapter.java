/*
 * Lists previous requests, one row each showing the method signature, time and request text of a
 * PreviousRequest. Rows are inflated once and reused through a holder kept in the view's tag.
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
import tallenix.material.template.dealer.app.classes.PreviousRequest;

// Adapter listing the previous requests made by the application.

public class PreviousRequestAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied; the adapter only reads it.
	 */
	private ArrayList<tallenix.material.template.dealer.app.classes.PreviousRequest> mRequests;
	private Context mContext;

	public PreviousRequestAdapter(Context context,
			ArrayList<tallenix.material.template.dealer.app.classes.PreviousRequest> requests) {
		mRequests = requests;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mRequests.size();
	}

	@Override
	public tallenix.material.template.dealer.app.classes.PreviousRequest getItem(int position) {
		return mRequests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView tvMethodSignature;
		TextView tvTime;
		TextView tvRequest;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			// Inflated against the parent for its layout params but not attached, since the list
			// attaches the returned view itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.previousrequests, parent, false);
			vh = new ViewHolder();
			vh.tvMethodSignature = (TextView) convertView
					.findViewById(R.id.methodsignature);
			vh.tvTime = (TextView) convertView.findViewById(R.id.time);
			vh.tvRequest = (TextView) convertView.findViewById(R.id.request);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Reference to our listViewItem
		PreviousRequest s = getItem(position);

		// A null entry leaves the texts untouched, so a recycled view keeps showing the values of
		// the request it held before.
		if (s != null) {

			// Inserting the values into the views
			vh.tvMethodSignature.setText(s.methodSignature);
			vh.tvTime.setText(s.date);
			vh.tvRequest.setText(s.request);
		}
		return convertView;
	}

}
