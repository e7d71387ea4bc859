/*
 * Shows search-history strings with an optional header row at the top and filters them by
 * substring. tempObj is the unfiltered source and lObj is what is shown; getCount, getItem and
 * getView all read lObj. addHeader puts the header at index 0 of both lists, and the filter builds
 * a new list from tempObj and swaps it into lObj.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;

public class SearchHistoryAdapter extends ArrayAdapter<String> implements Filterable {

	public static final int HEADER_VIEW = 0x00;
	public static final int LIST_VIEW = 0x01;

	private ArrayList<String> lObj;
	private ArrayList<String> tempObj;

	private Context mContext;

	private String sHeader;
	private boolean bHasHeader = false;

	public SearchHistoryAdapter(ArrayList<String> obj, Context context) {
		// The list also goes to ArrayAdapter, but getCount and getItem are overridden to read lObj
		// instead.
		super(context, R.layout.search_history_item, obj);
		this.lObj = obj;
		this.tempObj = obj;
		this.mContext = context;
	}

	public void addHeader(String header) {
		// A second call is ignored, so only the first header text is used.
		if(!bHasHeader) {
			ArrayList<String> tempList = new ArrayList<>();
			tempList.add(header);
			tempList.addAll(lObj);

			setData(tempList);
			bHasHeader = true;
			sHeader = header;
		}
	}

	/**
	 * Points both lists at the same object and does not call notifyDataSetChanged.
	 */
	public void setData(ArrayList<String> obj) {
		this.tempObj = obj;
		this.lObj = obj;
	}

	@Override
	public int getCount() {
		return lObj.size();
	}

	@Override
	public int getItemViewType(int position) {
		int type = LIST_VIEW;
		// Only position 0 can be the header, and only after addHeader has run.
		if(position == 0 && bHasHeader) {
			type = HEADER_VIEW;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		if(bHasHeader) {
			return 0x02;
		} else {
			return 0x01;
		}
	}

	@Override
	public String getItem(int position) {
		return lObj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isHeaderItem(int position) {
		return (getItemViewType(position) == HEADER_VIEW);
	}

	static class ViewHolder {
		TextView tvText;
		ImageView ivArrow;
		ImageView ivGoTo;
		ImageView ivClock;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
			vh = new ViewHolder();
			vh.tvText = (TextView) convertView.findViewById(R.id.text);
			vh.ivArrow = (ImageView) convertView.findViewById(R.id.rightarrow);
			vh.ivClock = (ImageView) convertView.findViewById(R.id.leftclock);
			vh.ivGoTo = (ImageView) convertView.findViewById(R.id.gotoarrow);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// use position here to get object from your list
		String s = getItem(position);
		vh.tvText.setText(s);

		if(getItemViewType(position) == HEADER_VIEW) {
			vh.ivArrow.setVisibility(View.GONE);
			vh.ivClock.setVisibility(View.GONE);
			vh.ivGoTo.setVisibility(View.VISIBLE);
		} else {
			vh.ivArrow.setVisibility(View.VISIBLE);
			vh.ivClock.setVisibility(View.VISIBLE);
			vh.ivGoTo.setVisibility(View.GONE);
		}

		return convertView;
	}

	private ArrayList<String> getFilteredResults(CharSequence constraint) {
		ArrayList<String> filterList = new ArrayList<String>();

		// For a null or empty constraint the source list itself is returned, not a copy.
		if(constraint == null || constraint.length() == 0) {
			// No filter implemented we return all the list
			filterList = tempObj;
		} else {

			// We perform filtering operation
			if(bHasHeader) {
				// The header stays at the top even when no item matches.
				filterList.add(sHeader);
			}

			// Matching is a case-sensitive substring test, and indexOf(data) == 0 skips the header
			// slot along with any later entry equal to its text. Example: source ["Recent", "ford
			// focus", "audi a4", "ford ka"] with header "Recent" and constraint "ford" gives
			// ["Recent", "ford focus", "ford ka"].
			for(String data : tempObj) {
				if(data.contains(constraint.toString())
						&&
						!(tempObj.indexOf(data) == 0 && bHasHeader)) {
					filterList.add(data);
				}
			}
		}

		return filterList;
	}

	@Override
	public Filter getFilter() {
		return new Filter(){
			// Runs on the UI thread
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				lObj = (ArrayList<String>) results.values;
				//regardless of the type of data we are refreshing the view
				notifyDataSetChanged();
			}

			// Runs on a background thread
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<String> filterList = getFilteredResults(constraint);

				FilterResults filterResults = new FilterResults();
				filterResults.values = filterList;
				filterResults.count = filterList.size();

				// Finally we return the filtered source
				return filterResults;
			}
		};
	}
}
