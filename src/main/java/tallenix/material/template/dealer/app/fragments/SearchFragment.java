/*
 * Shows a search form (industry, category, manufacturer, model, keyword, year and price range,
 * event type, certified flag) and hands the chosen criteria to the host activity. One
 * SearchPageValues object, oPageValues, holds the state. The widgets, the dialog callbacks and the
 * setters all read and write it. onCreateView builds default values, overlays saved state or
 * arguments, then wires listeners. onResume copies the values into the widgets. The search button
 * copies the free-text fields into the values and passes a Bundle to
 * SearchFragmentListener.SearchParametersUpdated.
 */
package tallenix.material.template.dealer.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.GlobalDialogItem;
import tallenix.material.template.dealer.app.classes.Manufacturer;
import tallenix.material.template.dealer.app.classes.Model;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.dialogs.DrillDownDialog;
import tallenix.material.template.dealer.app.dialogs.GenericListDialog;
import tallenix.material.template.dealer.app.dialogs.HighLowDialog;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ModelSearchType;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.pagevalues.SearchPageValues;
import tallenix.material.template.dealer.app.utils.Utils;

public class SearchFragment extends Fragment {
	
	public static final String TAG = "SearchFragment";
	private static final String CLEAR_BUTTON = "CLEAR_BUTTON";
	
	// For communicating with the callback activity
	private SearchFragmentListener oListener;

	//Helper variables
	SharedPreferences settings;

	// UI
	ProgressBar pb;

	Button btnSearch;
	
	AppCompatEditText 
		etKeyword,
		etIndustry,
		etCategory,
		etManufacturer,
		etModel,
		etYearRange,
		etPriceRange,
		etEventType;
	
	CheckBox
		cbCertifiedSearch;
	
	RelativeLayout
		rlCertifiedSearch;

	ImageButton
		clrDetails,
		clrEquipment,
		clrKeyword;
		
	// Misc
	SearchPageValues oPageValues;
	/**
	 * Starts as R.string.search in SetUpObjects, may be replaced from saved state or arguments,
	 * and is applied to btnSearch in SetUpPage.
	 */
	String sSearchButtonText;

	// Ads
	private DoubleClickAdParent topAdParent;
	private PublisherAdView topAdView;
	private RelativeLayout topAdWrapper;
	private GetTopAdAsyncTask oTopAds;
	private TopAdViewHelper topAdViewHelper;

	// Used to get a context to pass to the TopAdViewHelper object
	private Context context;

	// Methods that need to be implemented as part of the SearchFragmentListener
	public interface SearchFragmentListener{
		/**
		 * Receives the Bundle built by getBundleToSendOff, holding "oSearchParameterCollection"
		 * and "oPageValues".
		 */
		public void SearchParametersUpdated(Bundle b);
	}

	/**
	 * Casts the host to the listener, so a host that does not implement SearchFragmentListener
	 * fails at attach with a clearer message rather than later on a search.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			oListener = (SearchFragmentListener) activity;
		}catch (ClassCastException e){
			throw new ClassCastException("Activity must implement the SearchFragmentListener");
		}
	}

	/**
	 * Keeps the context that onCreateView needs for the SharedPreferences and the TopAdViewHelper.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, after onCreateView, so the widgets are refilled from oPageValues
		// each time the fragment returns.
		SetUpPage();
	}
	
	/**
	 * The order matters. SetUpObjects creates the default oPageValues that SetCurrentState may
	 * replace and then writes into. GatherViews must find the views before SetUpCustomListeners
	 * attaches to them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		SetUpObjects();
		View view = GatherViews(inflater, container);
		SetCurrentState(savedInstanceState, getArguments());
		SetUpCustomListeners();

		settings = context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
		topAdViewHelper = new TopAdViewHelper(context);

		return view;
	}

	/**
	 * The Bundle may carry "oPageValues" (Serializable) and "sSearchButtonText", the keys read by
	 * SetCurrentState.
	 */
	public static SearchFragment newInstance(Bundle b){

		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(b);
		return fragment;
	}


	private void SetUpPage(){

		// The certified row is only ever made visible here. Otherwise it keeps the visibility
		// given by the layout.
		if (Utils.DealerDoesCertifiedSearch(getActivity())){
			rlCertifiedSearch.setVisibility(View.VISIBLE);
		}

		// Set up values
		setPageValues(oPageValues);

		btnSearch.setText(sSearchButtonText);

	}
	
	// Set up the page from the given values.
	public void setPageValues(SearchPageValues oPageValues){
		
		// The parameter shadows the field. Parts it lacks are filled with empty Category,
		// Manufacturer and Model objects, so later code can reach them without null checks. The
		// event type is read from the field, which is the same object when called from SetUpPage.
		if (oPageValues != null){
			if (oPageValues.eIndustry != null){
				setIndustry(oPageValues.eIndustry);
			}else{
				// Set up the default as the dealer industry.
				setIndustry(Industry.GetEnumIndustryByString(getString(R.string.dealer_industry)));
			}
			
			if (oPageValues.oCategory != null){
				setCategory(oPageValues.oCategory);
			}else{
				oPageValues.oCategory = new Category();
			}
			
			if (oPageValues.oManufacturer != null){
				setManufacturer(oPageValues.oManufacturer);
			}else{
				oPageValues.oManufacturer = new Manufacturer();
			}
			
			if (oPageValues.oModel != null){
				setModel(oPageValues.oModel);
			}else{
				oPageValues.oModel = new Model();
			}
			
			// Prices go through setPriceRange, which reformats them with the current currency
			// before storing them back.
			setPriceRange(oPageValues.getsPriceFrom(), oPageValues.getsPriceTo());
			setYearRange(oPageValues.sYearFrom, oPageValues.sYearTo);

			setCertified(oPageValues.bCertified);

			if (Validation.isValidString(oPageValues.sKeyword)){
				setKeyword(oPageValues.sKeyword);
			}

			setEtEventType(EventType.getDisplayNameByString(this.oPageValues.sEventType));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Saves the same two keys that SetCurrentState reads back, so a recreated fragment
		// restores its criteria and button label.
		outState.putSerializable("oPageValues", oPageValues);
		outState.putString("sSearchButtonText", sSearchButtonText);
		
		super.onSaveInstanceState(outState);
	}

	private void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
		
		// Saved state takes precedence over arguments. With arguments, oPageValues is replaced
		// only when the key holds a non-null value; otherwise the default from SetUpObjects stays.
		// In both branches a missing button text falls back to R.string.search.
		if (savedInstanceState != null){
			
			oPageValues = (SearchPageValues) savedInstanceState.getSerializable("oPageValues");
			sSearchButtonText = savedInstanceState.getString("sSearchButtonText", getActivity().getString(R.string.search));
			
		}else if (arguments != null){
			if (arguments.containsKey("oPageValues") && arguments.getSerializable("oPageValues") != null)
				oPageValues = (SearchPageValues) arguments.getSerializable("oPageValues");
			sSearchButtonText = arguments.getString("sSearchButtonText", getActivity().getString(R.string.search));
		}

		// The dealer's CRM id and group are set on every view creation. The event type gets the
		// default only when none is held, so a restored or passed-in event type stays.
		oPageValues.sCRMID = getString(R.string.crmid);
		oPageValues.sGroupName = getString(R.string.dealer_group);
		if (!Validation.isValidString(oPageValues.sEventType))
			oPageValues.sEventType = getString(R.string.default_eventtype);

	}

	private void SetUpCustomListeners(){
		
		// Listeners are shared. Category and manufacturer use one drill-down listener, year and
		// price one high/low listener, and the three clear buttons clearInput. Each listener tells
		// its source by comparing view identity.
		etCategory.setOnClickListener(onDrillDownClicked);
		etManufacturer.setOnClickListener(onDrillDownClicked);
		etIndustry.setOnClickListener(onIndustryClicked);
		btnSearch.setOnClickListener(onSearchClicked);
		etEventType.setOnClickListener(eventClickListener);
		
		
		rlCertifiedSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the certified row toggles the checkbox.
				cbCertifiedSearch.setChecked(!cbCertifiedSearch.isChecked());
			}
		});
		
		
		clrDetails.setOnClickListener(clearInput);
		clrEquipment.setOnClickListener(clearInput);
		clrKeyword.setOnClickListener(clearInput);
		
		etYearRange.setOnClickListener(onHighLowClicked);
		etPriceRange.setOnClickListener(onHighLowClicked);
		
	}
	
	// Custom Listeners.
	
	View.OnClickListener onSearchClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An industry is required. Without one, a long toast is shown and nothing is sent to
			// the listener.
			if (oPageValues.eIndustry != null){
				
				SetUpSearchValues();
				if (oListener != null)
					oListener.SearchParametersUpdated(getBundleToSendOff());
			}else{
				Toast.makeText(getActivity(), getActivity().getString(R.string.industrymustbechosen), Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Category, manufacturer and the ranges are already in oPageValues through the dialogs. Only
	 * the typed fields and the checkbox are read here. The model is always replaced by a new Model
	 * carrying just the typed name, and the model search type is fixed to CONTAINS.
	 */
	private void SetUpSearchValues() {
		
		// Set the model details if there are any.
		oPageValues.oModel = new Model();
		oPageValues.oModel.ModelName = etModel.getText().toString();
		
		oPageValues.sKeyword = etKeyword.getText().toString();
		
		oPageValues.bCertified = cbCertifiedSearch.isChecked();
		oPageValues.sModelSearchType = ModelSearchType.CONTAINS.sValue;
	}
	
	/**
	 * Gets a bundle with the necessary properties to send off. 
	 */
	private Bundle getBundleToSendOff() {
		
		// The parameter collection is built from oPageValues after SetUpSearchValues has run. The
		// page values travel alongside it under "oPageValues".
		Bundle b = new Bundle();
		
		b.putSerializable("oSearchParameterCollection", oPageValues.getSearchParameterCollection(null));
		b.putSerializable("oPageValues", oPageValues);
		
		return b;
	}

	View.OnClickListener onIndustryClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only industries with bSupportsNormalSearching are offered. Each item text is the
			// industry's sFormalTitle, and the selected text is mapped back to its Industry by
			// that title.
			ArrayList<GlobalDialogItem> items = getIndustryItemsForDialog();
			
			GenericListDialog dialog = new GenericListDialog(getActivity(), getString(R.string.industry), items, new GenericListDialog.OptionSelectedListener() {
				
				@Override
				public void onOptionSelected(GlobalDialogItem selectedItem) {
					Industry selectedIndustry = Industry.GetEnumIndustryByString(selectedItem.getText());
					setIndustry(selectedIndustry);
				}
			});
			dialog.getDialog().show();
		}

	};

	View.OnClickListener onHighLowClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {

			// The dialog is prefilled with the clicked field's current bounds. The callback
			// delivers (high, low) while the setters take (low, high), so the arguments are
			// swapped. v is final so the callback can tell which field opened it.
			Bundle b = getBundleForHighLow(v);
			HighLowDialog dialog = HighLowDialog.newInstance(b, new HighLowDialog.ItemListener() {
				@Override
				public void highLowSelected(String sHigh, String sLow) {
					if (v == etYearRange){
						setYearRange(sLow, sHigh);
					}else if(v == etPriceRange){
						setPriceRange(sLow, sHigh);
					}
				}
			});

            dialog.show(getActivity().getSupportFragmentManager(), HighLowDialog.TAG);
		}
	};
	
	View.OnClickListener onDrillDownClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {

			// A selected Category or Manufacturer replaces the stored one. A null result resets
			// the field that opened the dialog to "show all" with an empty object. The dialog is
			// then dismissed by tag through dismissDialog.
			Bundle b = getBundleForDrillDown(v);
			DrillDownDialog dialog = DrillDownDialog.newInstance(b, new DrillDownDialog.ItemListener() {
				@Override
				public <T extends DrillDownObject> void onDrillDownSelected(T object) {
					if (object instanceof Category){
						Category selectedCategory = (Category) object;
						setCategory(selectedCategory);
					}else if (object instanceof Manufacturer){
						Manufacturer selectedManufacturer = (Manufacturer) object;
						setManufacturer(selectedManufacturer);
					}

					if(object == null){
						if (v == etCategory){
							setCategory(null);
						}else if(v == etManufacturer){
							setManufacturer(null);
						}
					}

					// Manually dismiss the dialog
					dismissDialog();
				}
			});

			dialog.show(getActivity().getSupportFragmentManager(), DrillDownDialog.TAG);
		}
	};

	View.OnClickListener eventClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			// Created with an empty title and no items; the items are filled from the supported
			// event types just below. A selection stores the matching event type's sFormalTitle in
			// oPageValues but shows the display text in the field.
			GenericListDialog dialog = new GenericListDialog(getActivity(), "", null, new GenericListDialog.OptionSelectedListener() {
				@Override
				public void onOptionSelected(GlobalDialogItem selectedItem) {
					oPageValues.sEventType = EventType.getEventTypeByString(selectedItem.getText()).sFormalTitle;
					etEventType.setText(selectedItem.getText());
				}
			});

			List<EventType> supportedEvents = Utils.getSupportedEventTypes(getActivity());
			String[] eventItems = new String[supportedEvents.size()];

			for (int i = 0; i < supportedEvents.size(); i++)
				eventItems[i] = EventType.getDisplayNameByEnum(supportedEvents.get(i));

			dialog.setItemsFromStringArray(eventItems);

			dialog.getDialog().show();

		}
	};

	View.OnClickListener clearInput = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clearing details empties both range fields and their stored bounds and unchecks
			// certified. Clearing equipment sets category, manufacturer and model to null, unlike
			// setCategory(null) and setManufacturer(null), which store empty objects.
			if (v == clrDetails){
				
				etPriceRange.setText("");
				oPageValues.sPriceFrom = "";
				oPageValues.sPriceTo = "";
				etYearRange.setText("");
				oPageValues.sYearFrom = "";
				oPageValues.sYearTo = "";
				cbCertifiedSearch.setChecked(false);
				
			}else if (v == clrEquipment){
				
				etCategory.setText("");
				oPageValues.oCategory = null;
				etManufacturer.setText("");
				oPageValues.oManufacturer = null;
				etModel.setText("");
				oPageValues.oModel = null;
				
			}else if (v == clrKeyword){
				
				etKeyword.setText("");
				oPageValues.sKeyword = "";
				
			}
		}
	};
	
	// Getting the information for the individual pages
	
	/**
	 * will set the highlow page up for a particular range field.
	 * @param v the clicked range field
	 */
	public Bundle getBundleForHighLow(View v){
		// Keys are "sTitle", "sLowHint", "sHighHint", "sHigh" and "sLow". A view that is neither
		// range field gets an empty Bundle. Price bounds come through getters, year bounds
		// straight from the fields.
		Bundle b = new Bundle();
		
		if (v == etYearRange){
			b.putString("sTitle", getString(R.string.yearrange));
			b.putString("sLowHint", getString(R.string.yearfrom));
			b.putString("sHighHint", getString(R.string.yearto));
			b.putString("sHigh", oPageValues.sYearTo);
			b.putString("sLow", oPageValues.sYearFrom);
		}else if (v == etPriceRange){
			b.putString("sTitle", getString(R.string.pricerange));
			b.putString("sLowHint", getString(R.string.pricefrom));
			b.putString("sHighHint", getString(R.string.priceto));
			b.putString("sHigh", oPageValues.getsPriceTo());
			b.putString("sLow", oPageValues.getsPriceFrom());
		}
		
		return b;
	}

	/**
	 * Looks up the dialog by DrillDownDialog.TAG and does nothing when none is showing.
	 */
	public void dismissDialog(){
		DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DrillDownDialog.TAG);
		if(dialog != null){
			dialog.dismiss();
		}
	}

	/**
	 * will set the drilldown page up for a particular drill down.
	 * @param v the clicked drill down field
	 */
	public Bundle getBundleForDrillDown(View v){
		
		// Every drill-down gets the current search parameters and bPopup true. Only the page and
		// title depend on which field was clicked.
		Bundle b = new Bundle();
		b.putSerializable("oSearchParameterCollection", oPageValues.getSearchParameterCollection(null));
		b.putBoolean("bPopup", true);
		
		if (v == etCategory){
			
			b.putSerializable("ePage", DrillDownDialog.DrillDownPage.CATEGORY);
			b.putString("sTitle", getString(R.string.category));
			
		}else if (v == etManufacturer){
			
			b.putSerializable("ePage", DrillDownDialog.DrillDownPage.MANUFACTURER);
			b.putString("sTitle", getString(R.string.manufacturer));
			
		}
		
		return b;
	}
	
	// Get the Items for the individual drill downs.
	
	/**
	 * Get all the industry items to be put into the dialog
	 */
	private ArrayList<GlobalDialogItem> getIndustryItemsForDialog(){

		// Keeps the order returned by Utils.getSupportedIndustries, dropping industries without
		// normal search support. Each item carries the Industry itself as well as its title and
		// icon.
		ArrayList<Industry> supportedIndustries = Utils.getSupportedIndustries(getActivity());
		ArrayList<GlobalDialogItem> items = new ArrayList<GlobalDialogItem>();
		for (Industry industry : supportedIndustries){
			
			if (industry.bSupportsNormalSearching){
				
				items.add(new GlobalDialogItem(industry.sFormalTitle, industry.nIconDrawable, industry));
			}
		}
		
		return items;
	}
	
	// Setter methods for the details of selection.
	
	/**
	 * Sets the values for the Industry
	 * @param eIndustry
	 */
	private void setIndustry(Industry eIndustry){
		
		// eIndustry must not be null, since the else branch reads its sFormalTitle. CONSTRUCTION
		// is shown with the R.string.construction resource instead of its formal title.
		oPageValues.eIndustry = eIndustry;
		if (eIndustry == Industry.CONSTRUCTION){
			etIndustry.setText(getString(R.string.construction));
		}else{
			etIndustry.setText(eIndustry.sFormalTitle);
		}
		
	}

	private void setEtEventType(String fullName){
		etEventType.setText(fullName);
	}

	/**
	 * set the category.
	 * @param oCategory
	 */
	private void setCategory(Category oCategory) {
		
		// Null means "show all" and stores an empty Category. A category whose name fails
		// isValidString is ignored, leaving both the field and the stored value unchanged.
		if (oCategory == null){
			
			oPageValues.oCategory = new Category();
			etCategory.setText(getString(R.string.showall));
			
		}else if (Validation.isValidString(oCategory.getName())){
			oPageValues.oCategory = oCategory;
			etCategory.setText(oCategory.getName());
		}
		
	}

	/**
	 * set the Manufacturer.
	 * @param oManufacturer
	 */
	private void setManufacturer(Manufacturer oManufacturer) {

		// Same rules as setCategory: null gives an empty Manufacturer shown as "show all", and an
		// invalid name changes nothing.
		if (oManufacturer == null){
			oPageValues.oManufacturer = new Manufacturer();
			etManufacturer.setText(getString(R.string.showall));
		}else if (Validation.isValidString(oManufacturer.getName())){
			oPageValues.oManufacturer = oManufacturer;
			etManufacturer.setText(oManufacturer.getName());
		}
	}

	/**
	 * set the Model.
	 * @param oModel
	 */
	private void setModel(Model oModel) {

		// oModel must be non-null; setPageValues only calls this after checking. A model with an
		// invalid name leaves the field and stored value as they were.
		if (Validation.isValidString(oModel.getName())){
			oPageValues.oModel = oModel;
			etModel.setText(oModel.getName());
		}
	}

	/**
	 * Set the year range
	 * @param sYearFrom
	 * @param sYearTo
	 */
	private void setYearRange(String sYearFrom, String sYearTo) {
		
		String sYearRange = "";

		// Examples: ("2010", "2015") shows "2010 - 2015". ("2010", "") shows "> 2010". ("",
		// "2015") shows "< 2015". If neither is valid, the field is emptied and the stored years
		// are left unchanged. When only one bound is valid, the other stored year is cleared.
		if (Validation.isValidString(sYearFrom)){
			oPageValues.sYearFrom = sYearFrom;
			if(Validation.isValidString(sYearTo)){
				sYearRange = sYearFrom + " - " + sYearTo;
				oPageValues.sYearTo = sYearTo;
			}else{
				sYearRange = "> " + sYearFrom;
				oPageValues.sYearTo = "";
			}
		}else if(Validation.isValidString(sYearTo)){
			oPageValues.sYearFrom = "";
			oPageValues.sYearTo = sYearTo;
			sYearRange = "< " + sYearTo;
		}
		
		etYearRange.setText(sYearRange);
	}

	/**
	 * Set the Price range. Amounts passed in here are formatted with the current currency.
	 * @param sPriceFrom
	 * @param sPriceTo
	 */
	private void setPriceRange(String sPriceFrom, String sPriceTo) {
		
		// Both bounds are formatted before the checks, so oPageValues keeps the currency-formatted
		// strings rather than the raw input. The display and clearing rules then match
		// setYearRange, e.g. only a valid lower bound shows "> " plus it and clears sPriceTo.
		sPriceFrom = Utils.getPriceWithCurrency(sPriceFrom, Utils.GetCurrentCurrency(getActivity()), getActivity());
		sPriceTo = Utils.getPriceWithCurrency(sPriceTo, Utils.GetCurrentCurrency(getActivity()), getActivity());
		
		String sPriceRange = "";
		if (Validation.isValidString(sPriceFrom)){

			// They've entered a priceFrom
			oPageValues.sPriceFrom = sPriceFrom;
			
			if(Validation.isValidString(sPriceTo)){
				// Both bounds were entered
				oPageValues.sPriceTo = sPriceTo;
				sPriceRange = sPriceFrom + " - " + sPriceTo;
			}else{
				// Only the lower bound was entered
				sPriceRange = "> " + sPriceFrom;
				oPageValues.sPriceTo = "";
			}
		}else if(Validation.isValidString(sPriceTo)){
			// They haven't entered a PriceFrom
			oPageValues.sPriceFrom = "";
			oPageValues.sPriceTo = sPriceTo;
			sPriceRange = "< " + sPriceTo;
		}
		etPriceRange.setText(sPriceRange);
	}

	private void setKeyword(String sKeyword) {
		etKeyword.setText(sKeyword);
		// Unlike setCertified, this writes both the field and oPageValues.
		oPageValues.sKeyword = sKeyword;
	}

	private void setCertified(boolean bChecked){
		
		// Only the checkbox is set; SetUpSearchValues copies its state into oPageValues when
		// searching.
		cbCertifiedSearch.setChecked(bChecked);
	}
	
	// Setting up frag objects

	/**
	 * Setting the objects up
	 */
	private void SetUpObjects() {
		
		// Set up the page values
		oPageValues = new SearchPageValues();
		// A fresh SearchPageValues on every view creation, possibly replaced by SetCurrentState
		// right after.
		sSearchButtonText = getActivity().getString(R.string.search);
	}

	/**
	 * Set up the views for the fragment.
	 * @param inflater
	 * @param container
	 */
	private View GatherViews(LayoutInflater inflater, ViewGroup container) {
		
		// Inflated with attachToRoot false, since a Fragment returns its view and the container
		// attaches it.
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		
		pb = (ProgressBar) view.findViewById(R.id.pbContent);
		
		btnSearch = (Button) view.findViewById(R.id.search);
		
		etKeyword = (AppCompatEditText) view.findViewById(R.id.keyword);
		etIndustry = (AppCompatEditText) view.findViewById(R.id.industry);
		etCategory = (AppCompatEditText) view.findViewById(R.id.category);
		etManufacturer = (AppCompatEditText) view.findViewById(R.id.manufacturer);
		etModel = (AppCompatEditText) view.findViewById(R.id.model);
		etEventType = (AppCompatEditText) view.findViewById(R.id.eventType);
		clrDetails = (ImageButton) view.findViewById(R.id.clear_details_information);
		clrEquipment = (ImageButton) view.findViewById(R.id.clear_equipment_information);
		clrKeyword = (ImageButton) view.findViewById(R.id.clear_keyword);
		rlCertifiedSearch = (RelativeLayout) view.findViewById(R.id.certified_search);
		cbCertifiedSearch = (CheckBox) view.findViewById(R.id.check_box_cert);
		etYearRange = (AppCompatEditText) view.findViewById(R.id.year_range);
		etPriceRange = (AppCompatEditText) view.findViewById(R.id.price_range);

		topAdWrapper = (RelativeLayout) view.findViewById(R.id.topAdWrapper);
		// Emptied on each view creation so no views left in the wrapper carry over.
		topAdWrapper.removeAllViews();

		return view;
	}

	// Reuses the loaded top ad if there is one, otherwise fetches a new one.
	private void checkTopAdStatus() {
		if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
			// Reuse needs both a view and a parent reporting a loaded ad. Otherwise a new
			// GetTopAdAsyncTask is started and reports back through mDoubleClickTopAdListener.
			if (topAdView != null && topAdParent.isDidAdLoad()) {
				topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
			} else {
				oTopAds = makeNewGetTopAdAsyncTask();
				oTopAds.execute(new Void[0]);
			}
		}
	}

	private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {
		// The listener is set before the task is returned, so it is in place when execute is
		// called.
		GetTopAdAsyncTask oTopAdsAsyncTask = new GetTopAdAsyncTask(topAdParent, getActivity(), topAdWrapper);

		oTopAdsAsyncTask.setListener(mDoubleClickTopAdListener);

		return oTopAdsAsyncTask;
	}

	private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener = new GetTopAdAsyncTask.DoubleClickTopAdListener() {
		@Override
		public void populateTopAd(DoubleClickAdParent topAdParent) {
			// Accepts the result only when it has a DoubleClick ad unit and the preferences allow
			// a top ad. Storing the parent and view here is what lets checkTopAdStatus reuse them.
			// The local helper shadows the field of the same name.
			if ((topAdParent != null)
					&& (topAdParent.doubleClickAdUnit != null)
					&& TopAdViewHelper.shouldDisplayTopAd(settings)) {
				SearchFragment.this.topAdParent = topAdParent;

				TopAdViewHelper topAdViewHelper = new TopAdViewHelper(context);
				topAdView = topAdViewHelper.loadTopAdView(SearchFragment.this.topAdParent, topAdWrapper, settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
			}
		}
	};
}
