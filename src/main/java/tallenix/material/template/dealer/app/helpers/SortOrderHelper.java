package tallenix.material.template.dealer.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.SortOrder;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * The sort of a listings search (sent as sHeaderSort / sHeaderSortOrder): the options offered,
 * and the last choice of the user for one event type. The last choice is kept for the life of the
 * helper, and also in the preferences when the helper is made with bSaveSortOrder.
 */
public class SortOrderHelper {

	/**
	 * English values are sent to the API after getSortValueForAPI, e.g. "date". Titles are for
	 * display only.
	 */
	public static final SortOrder DEFAULT_SORT_BY = new SortOrder("date", "Newest");
	public static final SortOrder ASC = new SortOrder("asc", "Ascending");
	public static final SortOrder DESC = new SortOrder("desc", "Descending");
	public static final SortOrder DEFAULT_SORT_DIRECTION = DESC;

	private static final String SORTBY = "SortBy_";
	private static final String SORTBYTITLE = "SortByTitle_";
	private static final String SORTDIRECTION = "SortDirection_";

	private Context mContext;
	private String sEventType;
	private boolean bSaveSortOrder;

	private SortOrder oLastSortBy;
	private String sLastSortDirection;

	public SortOrderHelper(Context context, String sEventType, boolean bSaveSortOrder) {
		this.mContext = context;
		this.sEventType = sEventType;
		this.bSaveSortOrder = bSaveSortOrder;

		if (bSaveSortOrder) {
			SharedPreferences oSettings = getSettings();
			// Only the sort key is tested. A missing title reads as "".
			if (oSettings.contains(SORTBY + sEventType))
				oLastSortBy = new SortOrder(oSettings.getString(SORTBY + sEventType, ""), oSettings.getString(SORTBYTITLE + sEventType, ""));
			// null means no direction was saved, so getLastSortDirection returns its default.
			sLastSortDirection = oSettings.getString(SORTDIRECTION + sEventType, null);
		}
	}

	/**
	 * Only the title is localised; the English value stays "date".
	 */
	public static SortOrder getDefaultSortOrder(Context context) {
		return new SortOrder(DEFAULT_SORT_BY.getEnglishValue(), context.getString(R.string.sort_date));
	}

	/**
	 * The options offered to the user, English value and display title.
	 */
	public SortOrder[] getSortArray() {
		// The array order is the order of the options, with the default first.
		return new SortOrder[]{
				getDefaultSortOrder(mContext),
				new SortOrder("price", mContext.getString(R.string.sort_price)),
				new SortOrder("year", mContext.getString(R.string.sort_year)),
				new SortOrder("manufacturer", mContext.getString(R.string.manufacturer)),
				new SortOrder("model", mContext.getString(R.string.model)),
				new SortOrder("location", mContext.getString(R.string.sort_location))
		};
	}

	/**
	 * The value the API takes for an option's English value.
	 */
	public String getSortValueForAPI(String sEnglishValue) {
		// e.g. " Price " becomes "price".
		return sEnglishValue.trim().toLowerCase();
	}

	/**
	 * Last sort chosen, its English value in API form; oDefault when none was chosen.
	 */
	public SortOrder getLastSortBy(SortOrder oDefault) {
		return oLastSortBy != null ? oLastSortBy : oDefault;
	}

	public String getLastSortDirection(String sDefault) {
		return sLastSortDirection != null ? sLastSortDirection : sDefault;
	}

	public void setSortBy(SortOrder oSortBy) {
		// Stored in API form, so getLastSortBy later returns e.g. "price" with the display title
		// unchanged.
		oLastSortBy = new SortOrder(getSortValueForAPI(oSortBy.getEnglishValue()), oSortBy.getTranslatedValue());

		// Without bSaveSortOrder, the choice lives only as long as this object.
		if (bSaveSortOrder)
			getSettings().edit()
					.putString(SORTBY + sEventType, oLastSortBy.getEnglishValue())
					.putString(SORTBYTITLE + sEventType, oLastSortBy.getTranslatedValue())
					.apply();
	}

	public void setSortDirection(String sSortDirection) {
		sLastSortDirection = sSortDirection;

		if (bSaveSortOrder)
			getSettings().edit().putString(SORTDIRECTION + sEventType, sSortDirection).apply();
	}

	private SharedPreferences getSettings() {
		// Mode 0 is MODE_PRIVATE.
		return mContext.getSharedPreferences(Utils.PREFERENCE_NAME, 0);
	}
}
