/*
 * Backs a list view with two lists: the full list given to the constructor and the shown list that
 * getCount, getItem and getView read. Filtering scans the full list on the filter's worker thread,
 * and publishResults swaps in a new shown list and refreshes the view; the adapter itself never
 * changes the full list. Each row keeps its child views in a ViewHolder stored as the row's tag.
 * Every bind sets all three texts and the thumbnail, so a recycled row never keeps an earlier
 * listing's content.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.InventoryListing;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.network.ImageDownloader;

/**
 * Rows of the dealer's inventory in one category: thumbnail, make and model, year and price, and
 * stock number. The filter keeps the listings whose make, model, year, stock or serial number
 * contain the typed text (ignoring case); getItem reads the filtered list.
 */
public class InventoryAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * The caller's list itself, stored without copying; the filter always searches this one.
     */
    private List<InventoryListing> lAllListings;
    /**
     * Starts as the same object as lAllListings and is replaced by each filter result.
     */
    private List<InventoryListing> lShownListings;
    private ImageDownloader mImageLoader;
    private Filter mFilter;

    public InventoryAdapter(Context context, List<InventoryListing> listings) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.lAllListings = listings == null ? new ArrayList<InventoryListing>() : listings;
        this.lShownListings = lAllListings;
        this.mImageLoader = new ImageDownloader(context);
    }

    @Override
    public int getCount() {
        return lShownListings.size();
    }

    @Override
    public InventoryListing getItem(int position) {
        return lShownListings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position in the shown list, so one listing can get a different id after filtering.
        return position;
    }

    static class ViewHolder {
        ImageView ivThumb;
        ProgressBar pb;
        TextView tvMakeModel;
        TextView tvYearPrice;
        TextView tvStock;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_inventory, parent, false);
            vh = new ViewHolder();
            vh.ivThumb = (ImageView) convertView.findViewById(R.id.listing_picture);
            vh.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            vh.tvMakeModel = (TextView) convertView.findViewById(R.id.make_model);
            vh.tvYearPrice = (TextView) convertView.findViewById(R.id.year);
            vh.tvStock = (TextView) convertView.findViewById(R.id.stock);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        InventoryListing oListing = getItem(position);
        vh.tvMakeModel.setText(oListing.getMakeModelForAdapter());
        // join trims each part and puts " - " between them only when both are present: ("2015", "
        // $12,000 ") gives "2015 - $12,000", (null, "$12,000") gives "$12,000", and two invalid
        // parts give "".
        vh.tvYearPrice.setText(join(oListing.sYear, oListing.sPrice));
        // Set to "" when there is no stock number, so a recycled row clears the old "#A12".
        vh.tvStock.setText(Validation.isValidString(oListing.sStockNumber) ? "#" + oListing.sStockNumber : "");

        // The thumbnail URL, or null when it fails isValidString, is passed with the row's
        // progress bar on every bind.
        mImageLoader.download(Validation.isValidString(oListing.sThumbnail) ? oListing.sThumbnail : null, vh.ivThumb, vh.pb);
        return convertView;
    }

    private static String join(String sFirst, String sSecond) {
        String s = Validation.isValidString(sFirst) ? sFirst.trim() : "";
        if (Validation.isValidString(sSecond)) {
            s += (s.length() > 0 ? " - " : "") + sSecond.trim();
        }
        return s;
    }

    @Override
    public Filter getFilter() {
        // Created once on first use and then reused.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<InventoryListing> lResult = new ArrayList<>();
                    // The query is trimmed and lowercased, so "  FORD " finds "Ford F-150". A null
                    // or blank query keeps every listing.
                    String sQuery = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    for (InventoryListing oListing : lAllListings) {
                        if (sQuery.length() == 0 || matches(oListing, sQuery)) {
                            lResult.add(oListing);
                        }
                    }
                    FilterResults oResults = new FilterResults();
                    oResults.values = lResult;
                    oResults.count = lResult.size();
                    return oResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after performFiltering; the shown list becomes the new
                    // result list.
                    lShownListings = (List<InventoryListing>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    private static boolean matches(InventoryListing oListing, String sQuery) {
        // Price is not searched. Null fields are skipped, and each field is lowercased before the
        // contains test.
        String[] arrFields = {oListing.getMakeModelForAdapter(), oListing.sYear, oListing.sStockNumber, oListing.sSerialNumber};
        for (String sField : arrFields) {
            if (sField != null && sField.toLowerCase().contains(sQuery)) {
                return true;
            }
        }
        return false;
    }
}
