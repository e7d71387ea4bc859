package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.PreviousRequestAdapter;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.helpers.PreviousRequestHelper;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * The user settings the app keeps in its preferences: the size of the listing rows and the
 * currency prices are asked for in. Test builds also list the most recent requests.
 */
public class SettingsActivity extends BaseAppCompatActivity {

	// Same order as the options shown for the list size.
	private static final ListViewSize[] LIST_VIEW_SIZES = {ListViewSize.SMALL, ListViewSize.MEDIUM, ListViewSize.LARGE};

	Context mContext;
	Toolbar toolbar;
	View rlListSize;
	TextView tvListSize;
	View rlCurrency;
	TextView tvCurrency;
	TextView tvRecentRequests;
	ListView lvRecentRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mContext = this;
		GatherViews();
		SetUpToolBar();
		SetUpPage();
		SetCustomListeners();

		AnalyticsHelper.setCurrentScreen(this, "Settings");
		AnalyticsHelper.logView(AnalyticsViewType.SETTINGS);
	}

	private void GatherViews() {
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		rlListSize = findViewById(R.id.rlListSize);
		tvListSize = (TextView) findViewById(R.id.tvListSize);
		rlCurrency = findViewById(R.id.rlCurrency);
		tvCurrency = (TextView) findViewById(R.id.tvCurrency);
		tvRecentRequests = (TextView) findViewById(R.id.tvRecentRequests);
		lvRecentRequests = (ListView) findViewById(R.id.lvRecentRequests);
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.settings_title);
	}

	private void SetUpPage() {
		tvListSize.setText(getListViewSizeTitles()[getListViewSizeIndex()]);
		tvCurrency.setText(Utils.GetCurrentCurrency(mContext));

		// Every request is recorded; only test builds show them.
		if (Utils.testingWithTemplateOrDebug(mContext)) {
			tvRecentRequests.setVisibility(View.VISIBLE);
			lvRecentRequests.setVisibility(View.VISIBLE);
			lvRecentRequests.setAdapter(new PreviousRequestAdapter(mContext, new PreviousRequestHelper().getRequests(mContext)));
		}
	}

	private String[] getListViewSizeTitles() {
		return new String[]{getString(R.string.settings_list), getString(R.string.settings_smallcards), getString(R.string.settings_cards)};
	}

	private int getListViewSizeIndex() {
		ListViewSize eCurrent = Utils.GetCurrentListViewSize(mContext);
		for (int i = 0; i < LIST_VIEW_SIZES.length; i++) {
			if (LIST_VIEW_SIZES[i] == eCurrent) {
				return i;
			}
		}
		return LIST_VIEW_SIZES.length - 1;
	}

	private void SetCustomListeners() {
		rlListSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext, R.style.PlainAlertStyle)
						.setTitle(R.string.settings_listsize)
						.setSingleChoiceItems(getListViewSizeTitles(), getListViewSizeIndex(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utils.SetListViewSize(mContext, LIST_VIEW_SIZES[which]);
								SetUpPage();
								dialog.dismiss();
							}
						})
						.show();
			}
		});

		rlCurrency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrencyDialog();
			}
		});
	}

	/**
	 * Offers the currencies the device knows as "Name (CODE)"; the code is stored.
	 */
	private void showCurrencyDialog() {
		ArrayList<Currency> lCurrencies = new ArrayList<>(Currency.getAvailableCurrencies());
		Collections.sort(lCurrencies, new Comparator<Currency>() {
			@Override
			public int compare(Currency a, Currency b) {
				return a.getCurrencyCode().compareTo(b.getCurrencyCode());
			}
		});
		String[] sItems = new String[lCurrencies.size()];
		final String[] sCodes = new String[lCurrencies.size()];
		int nChecked = -1;
		String sCurrent = Utils.GetCurrentCurrency(mContext);
		for (int i = 0; i < lCurrencies.size(); i++) {
			Currency oCurrency = lCurrencies.get(i);
			sCodes[i] = oCurrency.getCurrencyCode();
			sItems[i] = oCurrency.getDisplayName() + " (" + sCodes[i] + ")";
			if (oCurrency.getCurrencyCode().equalsIgnoreCase(sCurrent)) {
				nChecked = i;
			}
		}

		new AlertDialog.Builder(mContext, R.style.PlainAlertStyle)
				.setTitle(R.string.settings_currency)
				.setSingleChoiceItems(sItems, nChecked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.SetCurrentCurrency(mContext, sCodes[which]);
						SetUpPage();
						dialog.dismiss();
					}
				})
				.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
