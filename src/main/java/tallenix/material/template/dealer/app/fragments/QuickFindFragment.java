/*
 * Runs a dealer search screen with two collapsible sections, a quick find keyword box and a
 * detailed form, and opening either one collapses the other. Every choice made in a field or a
 * picker dialog is written both to its text field and to oPageValues, which is saved in
 * onSaveInstanceState, restored in SetCurrentState and written back to the fields by setPageValues
 * in each onResume. onAttach must run first to set mContext and oListener, and onCreateView then
 * binds the views, restores state, shows this app's fields and attaches the listeners. On search,
 * a keyword matching the quick find pattern goes to QuickFindAsyncTask and then to the details
 * screen. Any other search builds a SearchParameterCollection and hands it to the host listener or
 * to SearchResultsActivity.
 */
package tallenix.material.template.dealer.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.adapters.MaterialGenericListAdapter;
import tallenix.material.template.dealer.app.asynctasks.QuickFindAsyncTask;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.Country;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.GlobalDialogItem;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.Manufacturer;
import tallenix.material.template.dealer.app.classes.Model;
import tallenix.material.template.dealer.app.classes.QuickFind;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.State;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.constants.APIConstants;
import tallenix.material.template.dealer.app.dialogs.CustomAsyncTaskDialog;
import tallenix.material.template.dealer.app.dialogs.DrillDownDialog;
import tallenix.material.template.dealer.app.dialogs.GenericErrorPopup;
import tallenix.material.template.dealer.app.dialogs.GenericListDialog;
import tallenix.material.template.dealer.app.dialogs.HighLowDialog;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.enums.ModelSearchType;
import tallenix.material.template.dealer.app.helpers.CountryStateHelper;
import tallenix.material.template.dealer.app.helpers.ViewAnimationHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.pagevalues.SearchPageValues;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.utils.ViewUtils;

public class QuickFindFragment extends Fragment {
    @BindView(R.id.etQuickSearch)                AppCompatEditText etQuickSearch;
    @BindView(R.id.etCategory)                   AppCompatEditText etCategory;
    @BindView(R.id.etManufacturer)               AppCompatEditText etManufacturer;
    @BindView(R.id.etCountry)                    AppCompatEditText etCountry;
    @BindView(R.id.etState)                      AppCompatEditText etState;
    @BindView(R.id.etModel)                      AppCompatEditText etModel;
    @BindView(R.id.etPriceRange)                 AppCompatEditText etPriceRange;
    @BindView(R.id.etYearRange)                  AppCompatEditText etYearRange;
    @BindView(R.id.etIndustry)                   AppCompatEditText etIndustry;
    @BindView(R.id.etCNT_TotalTime)              EditText etCNT_TotalTime;
    @BindView(R.id.etEventType)                  AppCompatEditText etEventType;
    @BindView(R.id.etCNT_serialseries)           EditText etCNT_serialseries;
    @BindView(R.id.etCNT_RegistrationNumber)     EditText etCNT_RegistrationNumber;
    @BindView(R.id.llDetailedSearchForm)         LinearLayout llDetailedSearchForm;
    @BindView(R.id.rlQuickSearchArrow)           ImageButton rlQuickSearchArrow;
    @BindView(R.id.detailedSearchArrow)          ImageButton detailedSearchArrow;
    @BindView(R.id.btnClearDetailedInfo)         ImageButton btnClearDetailedInfo;
    @BindView(R.id.btnClearEquipmentInfo)        ImageButton btnClearEquipmentInfo;
    @BindView(R.id.btnClearAll)                  ImageButton btnClearAll;
    @BindView(R.id.rlQuickSearchForm)            RelativeLayout rlQuickSearchForm;
    @BindView(R.id.rlExpandQuickSearch)          RelativeLayout rlExpandQuickSearch;
    @BindView(R.id.rlExandDetailedSearch)        RelativeLayout rlExandDetailedSearch;
    @BindView(R.id.btnSearch)                    Button btnSearch;
    @BindView(R.id.mPB)                          ProgressBar mPB;
    @BindView(R.id.ivInfo)                       ImageView ivInfo;
    /**
     * Restored from saved state or from the arguments in SetCurrentState and applied to btnSearch
     * in onResume.
     */
    String sSearchButtonText;
    //This is to maintain state on rotation
    SearchPageValues oPageValues;
    private Context mContext;
    /**
     * Filled by initSeachForm with the resource IDs from the current app's form array, in array
     * order.
     */
    private List<Integer> lSearchFormResourceIDs;
    boolean bDetailedSearchExpanded, bQuickSearchExpanded;//These are to track which form is currently showing
    /**
     * Absolute target angle for the detailed-search arrow. Each toggle animates to this value and
     * then adds 180, so successive clicks turn the arrow to 180, 360, 540 degrees and so on,
     * always half a turn in the same direction.
     */
    float DETAIL_SEARCH_ROTATION_COUNT = 180;
    float QUICK_SEARCH_ROTATION_COUNT = 180;

    /**
     * Lists the supported industries. Picking one whose text differs from the field's current text
     * clears category, manufacturer and model from both the fields and oPageValues, so no
     * equipment choice made under the earlier industry is carried into the new one. The industry
     * is then stored locally and through Utils.SetCurrentIndustry.
     */
    View.OnClickListener onIndustryClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<GlobalDialogItem> arrIndustries = getIndustryItemsForDialog();
            GenericListDialog oDialog = new GenericListDialog(getActivity(), getString(R.string.industry), arrIndustries, new GenericListDialog.OptionSelectedListener() {
                @Override
                public void onOptionSelected(GlobalDialogItem oDialogItem) {
                    if(!oDialogItem.getText().toString().equals(etIndustry.getText().toString())){
                        etCategory.setText("");
                        oPageValues.oCategory = null;
                        oPageValues.oManufacturer = null;
                        oPageValues.oModel = null;
                        etManufacturer.setText("");
                        etModel.setText("");
                    }
                    setIndustry(Industry.GetEnumIndustryByString(oDialogItem.getText()));
                    Utils.SetCurrentIndustry(mContext, Industry.GetEnumIndustryByString(oDialogItem.getText()));
                }
            });
            oDialog.getDialog().show();
        }
    };
    /**
     * Offers the supported event types by display name. A pick stores the formal title in
     * oPageValues, which is what getSearchParameters sends, and shows the display name in the
     * field.
     */
    View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Created with an empty title and no items; the names are filled in below through
            // setItemsFromStringArray before the dialog is shown.
            GenericListDialog oDialog = new GenericListDialog(getActivity(), "", null, new GenericListDialog.OptionSelectedListener() {
                @Override
                public void onOptionSelected(GlobalDialogItem oDialogItem) {
                    oPageValues.sEventType = EventType.getEventTypeByString(oDialogItem.getText()).sFormalTitle;
                    etEventType.setText(oDialogItem.getText());
                }
            });
            List<EventType> oEventTypes = Utils.getSupportedEventTypes(getActivity());

            String[] arr = new String[oEventTypes.size()];
            for (int i = 0; i < oEventTypes.size(); i++) {
                arr[i] = EventType.getDisplayNameByEnum(oEventTypes.get(i));
            }
            oDialog.setItemsFromStringArray(arr);

            // With one or no supported event type there is nothing to choose, so no dialog
            // appears; SetupCustomListeners also leaves the field inert in that case.
            if (arr.length > 1) {
                oDialog.getDialog().show();
            }
        }
    };
    /*
     * Hides the keyboard when the model field loses focus.
     * */
    View.OnFocusChangeListener modelFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                Utils.HideKeyboard(v, mContext);
            }
        }
    };
    /**
     * Set in onAttach from the host activity. When it is non-null, onSearch hands the built
     * parameters to it instead of starting SearchResultsActivity.
     */
    private SearchFragment.SearchFragmentListener oListener;
    /**
     * Opens DrillDownDialog on the category or manufacturer page, picked by the clicked view in
     * getBundleForDrillDown. The returned object is routed by its runtime type, and a null result,
     * meaning the all option, is routed by the clicked view instead. Every result ends with
     * dismissDialog.
     */
    View.OnClickListener onDrillDownClicked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            DrillDownDialog.newInstance(getBundleForDrillDown(v), new DrillDownDialog.ItemListener() {
                @Override
                public <T extends DrillDownObject> void onDrillDownSelected(T oObject) {
                    if (oObject instanceof Category) {
                        setCategory((Category) oObject);
                    } else if (oObject instanceof Manufacturer) {
                        setManufacturer((Manufacturer) oObject);
                    }

                    //if null, it means the all option was selected
                    if (oObject == null) {
                        // A null object fails both instanceof tests above, so only this branch
                        // handles it, and it sets the show-all text through the setters.
                        if (v == etCategory) {
                            setCategory(null);
                        } else if (v == etManufacturer) {
                            setManufacturer(null);
                        }
                    }
                    dismissDialog();

                }
            }).show(getActivity().getSupportFragmentManager(), DrillDownDialog.TAG);
        }
    };
    /**
     * Builds a cancelable dialog with no title from the quickfindinfo layout. Each of the three
     * text views has "@@" replaced by the app name with all whitespace removed, so a name such as
     * "My App" becomes "MyApp". The image follows the current app, and any app without its own
     * case reuses one of the listed images. The ok view closes the dialog.
     */
    View.OnClickListener infoBtnHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(getActivity(), R.style.ZoomDialog);
            String appName = getString(R.string.app_name).replaceAll("\\s", "");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.quickfindinfo);

            TextView qf1 = (TextView) dialog.findViewById(R.id.qf1);
            TextView qf2 = (TextView) dialog.findViewById(R.id.qf2);
            TextView qf3 = (TextView) dialog.findViewById(R.id.qf3);
            qf1.setText(qf1.getText().toString().replace("@@", appName));
            qf2.setText(qf2.getText().toString().replace("@@", appName));
            qf3.setText(qf3.getText().toString().replace("@@", appName));

            ImageView oImage = (ImageView) dialog.findViewById(R.id.quickfindinfo_image);
            switch (Utils.GetCurrentApp()) {
                case CONTROLLER:
                    oImage.setImageResource(R.drawable.cnt_qf);
                    break;
                case TRUCK:
                    oImage.setImageResource(R.drawable.trk_qf);
                    break;
                case TRACTORHOUSE:
                    oImage.setImageResource(R.drawable.tho_qf);
                    break;
                case MARKETBOOK:
                    oImage.setImageResource(R.drawable.mbk_qf);
                    break;
                case MACHINERYTRADER:
                    oImage.setImageResource(R.drawable.mat_qf);
                    break;
                default:
                    oImage.setImageResource(R.drawable.mbk_qf);
                    break;
            }

            TextView ok = (TextView) dialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };
    /**
     * Steps run in a fixed order: SetSearchValues copies the keyword, getPageMessageIfNeeded
     * checks it, and SetUpSearchValues fills the model. A quick find lookup runs only when the
     * quick section is open and the keyword matches quickFindRegex. A keyword that fails the
     * pattern falls through to a normal search, where it is sent as KEYWORD.
     */
    View.OnClickListener onSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SetSearchValues();

            String sMessage = getPageMessageIfNeeded();
            // getPageMessageIfNeeded returns "" when the search may go ahead, and any other string
            // is shown as the error popup's message.
            if (Validation.isValidString(sMessage)) {
                new GenericErrorPopup(mContext, sMessage, getString(R.string.oops)).show();
            } else {
                SetUpSearchValues();
                if (bQuickSearchExpanded && Validation.isMatch(oPageValues.sKeyword, APIConstants.quickFindRegex)) {
                    //Perform quick find search
                    oPageValues.sKeyword = etQuickSearch.getText().toString();
                    new QuickFindAsyncTask(mContext, mPB, quickFindListener, oPageValues.sKeyword).execute();
                } else {
                    //The user is not using quick find, so treat this as a normal search
                    Bundle bundle = new Bundle();
                    // With the quick section open, bDetailedSearchExpanded is false, so this
                    // collection holds only event type, industry and keyword before the group and
                    // CRM id are added below.
                    SearchParameterCollection oCollection = getSearchParameters();
                    //Add group name and crmid to the collection
                    oCollection.add(DetailedSearchParameters.GROUPNAME, getString(R.string.dealer_group));
                    oCollection.add(DetailedSearchParameters.CRMID, getString(R.string.crmid));
                    bundle.putSerializable("oSearchParameterCollection", oCollection);
                    bundle.putSerializable("oPageValues", oPageValues);

                    // The host listener receives the same bundle that would otherwise go into the
                    // intent extras, under the keys "oSearchParameterCollection" and
                    // "oPageValues".
                    if (oListener != null) {
                        oListener.SearchParametersUpdated(bundle);
                    } else {
                        Intent intent = new Intent(mContext, SearchResultsActivity.class);
                        GoToActivity(intent, bundle);
                    }
                }
            }
        }
    };
    /**
     * Opens an async picker that loads countries and states through JSONRequests and lists the
     * states of the country whose name is in etCountry. Every callback looks the country up by
     * that displayed text, so the field must hold a name that CountryStateHelper knows. When
     * oPageValues.oCountry is missing or has ID 0, it is filled from the same lookup first.
     */
    private View.OnClickListener onStatePressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.HideKeyboard(v, mContext);//Hide keyboard if open
            CustomAsyncTaskDialog.newInstance(new CustomAsyncTaskDialog.CustomDialogListener<CountryStateHelper>() {
                @Override
                public void onItemSelected(CountryStateHelper oHelper, int nItemPosition) {
                    if (oPageValues.oCountry == null || oPageValues.oCountry.nCountryID == 0) {
                        oPageValues.oCountry = oHelper.getCountryByName(etCountry.getText().toString());//Ensure the country is set before attempting to pull the data
                    }
                    Country oCountry = oHelper.getCountryByName(etCountry.getText().toString());
                    // nItemPosition indexes the adapter that createAdapter built from this same
                    // country's state names.
                    oPageValues.oState = oCountry.getStates().get(nItemPosition);
                    etState.setText(oPageValues.oState.sName);
                }

                @Override
                public ListAdapter createAdapter(CountryStateHelper oHelper) {
                    if (oPageValues.oCountry == null || oPageValues.oCountry.nCountryID == 0) {
                        oPageValues.oCountry = oHelper.getCountryByName(etCountry.getText().toString());//Ensure the country is set before attempting to pull the data
                    }
                    Country oCountry = oHelper.getCountryByName(etCountry.getText().toString());
                    return new MaterialGenericListAdapter(oCountry.getArrayListofStateNames(), mContext);
                }

                @Override
                public CountryStateHelper getJSONHelper() {
                    return new CountryStateHelper();
                }

                @Override
                public CountryStateHelper request() {
                    JSONRequests oRequest = new JSONRequests(mContext);
                    return oRequest.getCountriesStates();
                }

                @Override
                public String returnNoDataString(CountryStateHelper oCountryStateHelper) {
                    if (oPageValues.oCountry == null || oPageValues.oCountry.nCountryID == 0) {
                        oPageValues.oCountry = oCountryStateHelper.getCountryByName(etCountry.getText().toString());//Ensure the country is set before attempting to pull the data
                    }

                    // A country with no states yields the cannotpopulatedata message; "" tells the
                    // dialog there is data to show.
                    if (oCountryStateHelper.getCountryByName(etCountry.getText().toString()).getStates().size() <= 0) {
                        return getString(R.string.cannotpopulatedata);
                    }
                    return "";
                }
            }, getString(R.string.selectastate)).show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };
    /**
     * Same async loader as the state picker, but it lists every country. A pick stores the country
     * and then calls changeStateOfStateInput with false, which clears any chosen state and
     * switches the state field between picker and free text.
     */
    private View.OnClickListener onCountryPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            CustomAsyncTaskDialog.newInstance(new CustomAsyncTaskDialog.CustomDialogListener<CountryStateHelper>() {
                @Override
                public void onItemSelected(CountryStateHelper oHelper, int nItemPosition) {
                    setCountry(oHelper.arrCountries.get(nItemPosition));
                    changeStateOfStateInput(oHelper.arrCountries.get(nItemPosition), false);
                }

                @Override
                public ListAdapter createAdapter(CountryStateHelper oHelper) {
                    return new MaterialGenericListAdapter(oHelper.getArrayListOfCountryNames(), mContext);
                }

                @Override
                public CountryStateHelper getJSONHelper() {
                    return new CountryStateHelper();
                }

                @Override
                public CountryStateHelper request() {
                    JSONRequests oRequest = new JSONRequests(mContext);
                    return oRequest.getCountriesStates();
                }

                @Override
                public String returnNoDataString(CountryStateHelper oCountryStateHelper) {
                    // An empty country list produces the cannotpopulatedata message, and "" means
                    // there is data to show.
                    if (oCountryStateHelper.arrCountries.size() <= 0) {
                        return getString(R.string.cannotpopulatedata);
                    }
                    return "";
                }
            }, getString(R.string.selectacountry)).show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };
    /*
     * =============================================================================================
     * Listeners
     * =============================================================================================
     * */
    View.OnClickListener onExpandQuickSearch = new View.OnClickListener() {
        // Toggles the quick section and, when the detailed section is open, collapses it by
        // clicking its header. The flag is flipped only at the end, so the nested onExpandDetails
        // still sees bQuickSearchExpanded with its old value and does not click back. For example,
        // opening quick while detailed is open expands quick, collapses detailed, and leaves quick
        // true and detailed false.
        @Override
        public void onClick(View v) {
            Utils.HideKeyboard(v, mContext);//Hide keyboard since we are toggling the view of the form. This will make sure the keyboard doesn't stay persistent
            if (bQuickSearchExpanded) {
                //If you click the open when it is already open, collapse it
                ViewAnimationHelper.collapse(rlQuickSearchForm, 300);
            } else {
                ViewAnimationHelper.expand(rlQuickSearchForm, 300, true);
            }

            if (bDetailedSearchExpanded) {
                rlExandDetailedSearch.performClick();
            }

            // Animates to the absolute angle and then advances the target by a half turn, as
            // described for DETAIL_SEARCH_ROTATION_COUNT.
            rlQuickSearchArrow.animate().rotation(QUICK_SEARCH_ROTATION_COUNT);
            QUICK_SEARCH_ROTATION_COUNT += 180;
            if (QUICK_SEARCH_ROTATION_COUNT >= Float.MAX_VALUE) {
                QUICK_SEARCH_ROTATION_COUNT = 0;
            }

            bQuickSearchExpanded = !bQuickSearchExpanded;
        }
    };
    /**
     * Mirror of onExpandQuickSearch for the detailed form. Because bDetailedSearchExpanded is
     * flipped only after the nested click on the quick header, that nested call sees the detailed
     * section as still closed and does not recurse.
     */
    View.OnClickListener onExpandDetails = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.HideKeyboard(v, mContext);//Hide keyboard since we are toggling the view of the form. This will make sure the keyboard doesn't stay persistent
            if (bDetailedSearchExpanded) {
                //If you click the open when it is already open, collapse it
                ViewAnimationHelper.collapse(llDetailedSearchForm, 300);
            } else {
                ViewAnimationHelper.expand(llDetailedSearchForm, 300, true);
            }

            if (bQuickSearchExpanded) {
                rlExpandQuickSearch.performClick();
            }

            detailedSearchArrow.animate().rotation(DETAIL_SEARCH_ROTATION_COUNT);
            DETAIL_SEARCH_ROTATION_COUNT += 180;
            if (DETAIL_SEARCH_ROTATION_COUNT >= Float.MAX_VALUE) {
                DETAIL_SEARCH_ROTATION_COUNT = 0;
            }

            bDetailedSearchExpanded = !bDetailedSearchExpanded;
        }
    };
    /**
     * Opens HighLowDialog titled with the clicked field's hint. The price field gets price hints,
     * while the year and total time fields both get year hints. The callback passes (sHigh, sLow),
     * and each setter takes (from, to), so the order is swapped on the way in.
     */
    View.OnClickListener onHighLowClicked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Bundle oBundle = new Bundle();
            // The dialog names both bounds in its "from must be less than to" message.
            oBundle.putString("sTitle", String.valueOf(((EditText) v).getHint()));
            oBundle.putString("sLowHint", getString(v == etPriceRange ? R.string.pricefrom : R.string.yearfrom));
            oBundle.putString("sHighHint", getString(v == etPriceRange ? R.string.priceto : R.string.yearto));
            HighLowDialog.newInstance(oBundle, new HighLowDialog.ItemListener() {
                @Override
                public void highLowSelected(String sHigh, String sLow) {

                    if (v == etYearRange) {
                        setYearRange(sLow, sHigh);
                    } else if (v == etPriceRange) {
                        setPriceRange(sLow, sHigh);
                    } else if (v == etCNT_TotalTime) {
                        setTotalTime(sLow, sHigh);
                    }

                }
            }).show(getActivity().getSupportFragmentManager(), HighLowDialog.TAG);
        }
    };
    /**
     * The detailed clear resets country and state to their "all" placeholders, reapplies the
     * state-field rules, and empties the price, year and total time ranges. The serial and
     * registration fields are only emptied here, because onPause reads them back into oPageValues.
     * The equipment clear empties category, manufacturer and model.
     */
    View.OnClickListener clearInput = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnClearDetailedInfo) {
                //Clear and reset everything
                oPageValues.oCountry = null;
                oPageValues.oState = null;
                // setCountry(null) and setState(null) install placeholder objects named with
                // R.string.all rather than leaving nulls, and setupCountryState then reads that
                // placeholder.
                setCountry(oPageValues.oCountry);
                setState(oPageValues.oState);
                setupCountryState();
                etPriceRange.setText("");
                oPageValues.sPriceFrom = "";
                oPageValues.sPriceTo = "";
                etYearRange.setText("");
                oPageValues.sYearFrom = "";
                oPageValues.sYearTo = "";
                etCNT_TotalTime.setText("");
                oPageValues.cnt_sTimeFrom = "";
                oPageValues.cnt_sTimeTo = "";
                etCNT_RegistrationNumber.setText("");
                etCNT_serialseries.setText("");
            } else if (v == btnClearEquipmentInfo) {
                //clear and reset everything
                etCategory.setText("");
                oPageValues.oCategory = null;
                etManufacturer.setText("");
                oPageValues.oManufacturer = null;
                etModel.setText("");
                oPageValues.oModel = null;
            }
        }
    };
    /**
     * On success, the details screen opens only when the result has an ID above 0, can be viewed
     * and has a base category above 0; anything else shows a toast. The Listing passed on carries
     * just its type, industry, an empty event type and the ID, and the details screen receives it
     * under "oListing". A failure is not reported to the user.
     */
    QuickFindAsyncTask.QuickFindListener quickFindListener = new QuickFindAsyncTask.QuickFindListener() {
        @Override
        public void QuickFindOnSuccess(QuickFind oQuickFind) {
            if (oQuickFind.nOHID > 0 && oQuickFind.bCanView && oQuickFind.nBaseCategoryID > 0) {
                Listing oListing = new Listing();
                if (oQuickFind.bIsAttachment) {
                    oListing.eListingType = ListingType.ATTACHMENT;
                } else {
                    oListing.eListingType = ListingType.LISTING;
                }
                oListing.eIndustry = Industry.GetEnumIndustryByString(oQuickFind.sIndustry);
                oListing.eventType = "";
                oListing.ListingID = oQuickFind.nOHID;

                Intent intent = new Intent(mContext, DetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("oListing", oListing);
                GoToActivity(intent, bundle);
            } else {
                Toast.makeText(mContext, "Invalid Quick Find Code", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void QuickFindOnFailure() {

        }
    };

    /**
     * The arguments are read by SetCurrentState only when there is no saved state, under the keys
     * "oPageValues" and "sSearchButtonText".
     */
    public static QuickFindFragment newInstance(Bundle bundle) {
        QuickFindFragment fragment = new QuickFindFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mContext = activity;
        try {
            oListener = (SearchFragment.SearchFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the SearchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tradepubsearch, container, false);
        ButterKnife.bind(this, rootView);

        //Initalize all of the important global variables
        oPageValues = new SearchPageValues();
        sSearchButtonText = getActivity().getString(R.string.search);

        SetCurrentState(savedInstanceState, getArguments());

        //Show the form fields used by the current app
        initSeachForm(rootView);

        //Set all listeners of the page (including the collapsing views)
        SetupCustomListeners();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.SetCurrentIndustry(mContext, Utils.getDefaultIndustry(mContext));
        setPageValues(oPageValues);//this is needed in case of rotation
        btnSearch.setText(sSearchButtonText);
    }

    @Override
    public void onPause() {
        super.onPause();
        oPageValues.cnt_SerialSeries = etCNT_serialseries.getText().toString();
        oPageValues.cnt_Registration = etCNT_RegistrationNumber.getText().toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("oPageValues", oPageValues);
        outState.putString("sSearchButtonText", sSearchButtonText);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state wins over the arguments. From the arguments, page values are taken only when
     * present and non-null, otherwise the fresh object from onCreateView stays. In both cases the
     * button text falls back to R.string.search.
     */
    private void SetCurrentState(Bundle savedInstanceState, Bundle bundle) {
        //Get all of the values from the state
        if (savedInstanceState != null) {
            oPageValues = (SearchPageValues) savedInstanceState.getSerializable("oPageValues");
            sSearchButtonText = savedInstanceState.getString("sSearchButtonText", getActivity().getString(R.string.search));
        } else if (bundle != null) {
            if (bundle.containsKey("oPageValues") && bundle.getSerializable("oPageValues") != null) {
                oPageValues = (SearchPageValues) bundle.getSerializable("oPageValues");
            }
            sSearchButtonText = bundle.getString("sSearchButtonText", getActivity().getString(R.string.search));
        }
        // The dealer's CRM id and group are always set, whatever was restored.
        oPageValues.sCRMID = getString(R.string.crmid);
        oPageValues.sGroupName = getString(R.string.dealer_group);
        //By default the event type is set to the default event type
        if (!Validation.isValidString(oPageValues.sEventType))
            oPageValues.sEventType = getString(R.string.default_eventtype);
    }

    /**
     * Without a real country, meaning null or an ID of 0 or less, both fields are reset to the
     * "all" placeholders and tapping the state field only shows a select-a-country toast. With a
     * country, the state text is emptied unless a state with a nonzero ID is stored. The field
     * becomes a picker when the country requires states and free text otherwise.
     */
    private void setupCountryState() {
        /*
         * This will enable or disable if the state input is true depending on the status of the top country input
         * */
        if (oPageValues.oCountry == null || oPageValues.oCountry.nCountryID <= 0) {
            setCountry(null);
            setState(null);

            etState.setFocusable(false);
            etState.setFocusableInTouchMode(false);
            etState.setCursorVisible(false);

            etState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, getString(R.string.selectacountry), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (oPageValues.oState == null || oPageValues.oState.nStateID == 0) {
                etState.setText("");
            }
            // Called with false here, while changeStateOfStateInput calls it with !bUsersCountry,
            // which is true for every shown caller.
            if (oPageValues.oCountry.bRequireStates(false)) {
                etState.setOnClickListener(onStatePressed);
                etState.setFocusable(false);
                etState.setFocusableInTouchMode(false);
                etState.setCursorVisible(false);
            } else {
                etState.setOnClickListener(null);
                etState.setFocusable(true);
                etState.setFocusableInTouchMode(true);
                etState.setCursorVisible(true);
            }
        }
    }
    /*
     * =============================================================================================
     * Populate Fields
     * =============================================================================================
     * */

    public void setPageValues(SearchPageValues oSearchPageValues) {
        if (oSearchPageValues != null) {
            setCountry(oSearchPageValues.oCountry);
            setState(oSearchPageValues.oState);
            setupCountryState();

            if (oSearchPageValues.eIndustry != null) {
                setIndustry(oSearchPageValues.eIndustry);
            } else {
                // With no stored industry, the dealer's configured industry string is used.
                setIndustry(Industry.GetEnumIndustryByString(getString(R.string.dealer_industry)));
            }

            if (oSearchPageValues.oCategory != null) {
                setCategory(oSearchPageValues.oCategory);
            } else {
                oSearchPageValues.oCategory = new Category();
            }

            if (oSearchPageValues.oManufacturer != null) {
                setManufacturer(oSearchPageValues.oManufacturer);
            } else {
                oSearchPageValues.oManufacturer = new Manufacturer();
            }

            if (oSearchPageValues.oModel != null) {
                setModel(oSearchPageValues.oModel);
            } else {
                oSearchPageValues.oModel = new Model();
            }

            setControllerField(oSearchPageValues);

            setPriceRange(oSearchPageValues.getsPriceFrom(), oSearchPageValues.getsPriceTo());
            setYearRange(oSearchPageValues.sYearFrom, oSearchPageValues.sYearTo);

            if (Validation.isValidString(oSearchPageValues.sKeyword)) {
                setKeyword(oSearchPageValues.sKeyword);
            }
            // The event type shown comes from the fragment's oPageValues and is turned from its
            // stored formal title into a display name.
            setEtEventType(EventType.getDisplayNameByString(oPageValues.sEventType));
        }
    }

    /**
     * Writes the total-time range, serial/series and registration back into their fields; the last
     * two come from the copy made in onPause.
     */
    private void setControllerField(SearchPageValues oSearchPageValues) {
        //Setup all of the controller fields
        setTotalTime(oSearchPageValues.cnt_sTimeFrom, oSearchPageValues.cnt_sTimeTo);
        etCNT_serialseries.setText(oSearchPageValues.cnt_SerialSeries);
        etCNT_RegistrationNumber.setText(oSearchPageValues.cnt_Registration);
    }

    /*
     * =============================================================================================
     * Initialization
     * =============================================================================================
     * */

    private void SetupCustomListeners() {

        rlExandDetailedSearch.setOnClickListener(onExpandDetails);
        detailedSearchArrow.setOnClickListener(onExpandDetails);
        rlExpandQuickSearch.setOnClickListener(onExpandQuickSearch);
        rlQuickSearchArrow.setOnClickListener(onExpandQuickSearch);

        etCategory.setOnClickListener(onDrillDownClicked);
        etManufacturer.setOnClickListener(onDrillDownClicked);
        etCountry.setOnClickListener(onCountryPressed);
        // Provisional only: setupCountryState in onResume sets the state field's listener and
        // focus again from the current country.
        etState.setOnClickListener(onStatePressed);
        etModel.setOnFocusChangeListener(modelFocusListener);

        if (getIndustryItemsForDialog().size() > 1) {
            etIndustry.setOnClickListener(onIndustryClicked);
        } else {
            etIndustry.setClickable(false);
            etIndustry.setFocusable(false);
            etIndustry.setFocusableInTouchMode(false);
        }

        if(Utils.getSupportedEventTypes(getActivity()).size() > 1){
            etEventType.setOnClickListener(eventClickListener);
        }else{
            etEventType.setClickable(false);
            etEventType.setFocusable(false);
            etEventType.setFocusableInTouchMode(false);
        }

        if(Utils.IsHostedApp()){
            ivInfo.setVisibility(View.GONE);
        }
        ivInfo.setOnClickListener(infoBtnHandler);

        btnSearch.setOnClickListener(onSearch);

        etCNT_TotalTime.setOnClickListener(onHighLowClicked);
        etPriceRange.setOnClickListener(onHighLowClicked);
        etYearRange.setOnClickListener(onHighLowClicked);

        btnClearDetailedInfo.setOnClickListener(clearInput);
        btnClearEquipmentInfo.setOnClickListener(clearInput);
        // Clear all runs both clear listeners directly through callOnClick and empties the keyword
        // field. oPageValues.sKeyword is left as it is, because SetSearchValues reads the field
        // again before any search.
        btnClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClearEquipmentInfo.callOnClick();
                btnClearDetailedInfo.callOnClick();
                etQuickSearch.setText("");
            }
        });
    }

    /**
     * Each resource ID in the app's form array is recorded, and the matching view, if it is in
     * this layout, is made visible. IDs missing from the layout are skipped, and views not listed
     * keep the visibility set in the layout.
     */
    private void initSeachForm(View rootView) {
        lSearchFormResourceIDs = new ArrayList<>();
        TypedArray oFormParams = getCurrentAppFormParameters();
        for (int i = 0; i < oFormParams.length(); i++) {
            int resId = oFormParams.getResourceId(i, 0);
            lSearchFormResourceIDs.add(resId);
            View foundView = rootView.findViewById(resId);
            if (foundView != null) {
                foundView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the controller app, when it is not hosted, gets its own field list; every other case,
     * hosted or not, uses hostedapp_searchparams.
     */
    private TypedArray getCurrentAppFormParameters() {
        int rArrayID;
        if (!Utils.IsHostedApp()) {
            switch (Utils.GetCurrentApp()) {
                case CONTROLLER:
                    rArrayID = R.array.cnt_deailedsearch;
                    break;
                default:
                    rArrayID = R.array.hostedapp_searchparams;
                    break;
            }
        } else {
            rArrayID = R.array.hostedapp_searchparams;
        }

        return getResources().obtainTypedArray(rArrayID);
    }
    /*
     * =============================================================================================
     * Logic Sections
     * =============================================================================================
     * */

    private SearchParameterCollection getSearchParameters() {
        SearchParameterCollection oParameters = new SearchParameterCollection();

        //Check each expandable field to make sure the field has a value. If it does, add it to the collection
        oParameters.add(DetailedSearchParameters.EVENTTYPE, oPageValues.sEventType);
        // eIndustry is set by setPageValues during onResume or by the industry dialog, so it is
        // present once the screen has resumed.
        oParameters.add(DetailedSearchParameters.INDUSTRY, oPageValues.eIndustry.sFormalTitle);
        if (oPageValues.sKeyword != null && !oPageValues.sKeyword.isEmpty()) {
            oParameters.add(DetailedSearchParameters.KEYWORD, oPageValues.sKeyword);
        }

        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etCategory) && !etCategory.getText().toString().isEmpty()) {
            // Category is sent by the stored ID, while manufacturer, model, country and state are
            // sent by their field text.
            oParameters.add(DetailedSearchParameters.CATEGORYID, oPageValues.oCategory.CategoryID);
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etManufacturer) && !etManufacturer.getText().toString().isEmpty() && !etManufacturer.getText().toString().equalsIgnoreCase(getString(R.string.showall))) {
            oParameters.add(DetailedSearchParameters.MANUFACTURER, etManufacturer.getText().toString());
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etModel) && !etModel.getText().toString().isEmpty()) {
            oParameters.add(DetailedSearchParameters.MODEL, etModel.getText().toString());
            oParameters.add(DetailedSearchParameters.MODELSEARCHTYPE, oPageValues.sModelSearchType);
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etCountry) && !etCountry.getText().toString().isEmpty() && !etCountry.getText().toString().toLowerCase().equals("all")) {
            oParameters.add(DetailedSearchParameters.COUNTRY, etCountry.getText().toString());
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etState) && !etState.getText().toString().isEmpty() && !etState.getText().toString().toLowerCase().equals("all")) {
            oParameters.add(DetailedSearchParameters.STATE, etState.getText().toString());
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etYearRange) && !etYearRange.getText().toString().isEmpty()) {
            // Ranges send the stored bounds, not the display text. For example, a field showing ">
            // 2010" sends YEARFROM 2010 and an empty YEARTO.
            oParameters.add(DetailedSearchParameters.YEARFROM, oPageValues.sYearFrom);
            oParameters.add(DetailedSearchParameters.YEARTO, oPageValues.sYearTo);
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etPriceRange) && !etPriceRange.getText().toString().isEmpty()) {
            oParameters.add(DetailedSearchParameters.PRICEFROM, oPageValues.getsPriceFrom());
            oParameters.add(DetailedSearchParameters.PRICETO, oPageValues.getsPriceTo());
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etCNT_RegistrationNumber) && !etCNT_RegistrationNumber.getText().toString().isEmpty()) {
            oParameters.add(DetailedSearchParameters.REGISTRATION, etCNT_RegistrationNumber.getText().toString());
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etCNT_serialseries) && !etCNT_serialseries.getText().toString().isEmpty()) {
            oParameters.add(DetailedSearchParameters.SERIALSERIES, etCNT_serialseries.getText().toString());
        }
        if (bDetailedSearchExpanded && ViewUtils.viewIsPresented(etCNT_TotalTime) && !etCNT_TotalTime.getText().toString().isEmpty()) {
            oParameters.add(DetailedSearchParameters.HOURSFROM, oPageValues.cnt_sTimeFrom);
            oParameters.add(DetailedSearchParameters.HOURSTO, oPageValues.cnt_sTimeTo);
        }

        return oParameters;
    }

    /**
     * Returns the narrow-your-search message when the quick section is open with a blank keyword,
     * or when neither section is open. An open detailed section always passes, even if no field is
     * filled.
     */
    private String getPageMessageIfNeeded() {
        if (bQuickSearchExpanded) {
            if (!Validation.isValidString(oPageValues.sKeyword)) {
                return mContext.getString(R.string.narrow_your_search);
            }
        } else {
            if (!bDetailedSearchExpanded) {
                return mContext.getString(R.string.narrow_your_search);
            }
        }
        return "";
    }

    /**
     * When neither section is open the keyword is left untouched, but getPageMessageIfNeeded then
     * stops the search anyway.
     */
    private void SetSearchValues() {
        //Set the search values to empty when not needed
        if (bQuickSearchExpanded) {
            oPageValues.sKeyword = etQuickSearch.getText().toString();
        } else if (bDetailedSearchExpanded) {
            oPageValues.sKeyword = "";
        }
    }

    /*
     * =============================================================================================
     * Dialog Management
     * =============================================================================================
     * */

    public void dismissDialog() {
        // Finds the drill-down dialog by its tag and dismisses it if it is showing; it runs after
        // each drill-down pick.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag(DrillDownDialog.TAG);
        if (frag != null) {
            ((DialogFragment) frag).dismiss();
        }
    }

    /**
     * Passes the current search parameters built from oPageValues, a popup flag and, for the
     * category or manufacturer field, the page to open and its title. Any other view gets a bundle
     * without a page or title.
     */
    public Bundle getBundleForDrillDown(View v) {
        Bundle oBundle = new Bundle();
        SearchParameterCollection oParameters = oPageValues.getSearchParameterCollection(null);
        oBundle.putSerializable("oSearchParameterCollection", oParameters);
        oBundle.putBoolean("bPopup", true);
        if (v == etCategory) {
            oBundle.putSerializable("ePage", DrillDownDialog.DrillDownPage.CATEGORY);
            oBundle.putString("sTitle", getString(R.string.category));
        } else if (v == etManufacturer) {
            oBundle.putSerializable("ePage", DrillDownDialog.DrillDownPage.MANUFACTURER);
            oBundle.putString("sTitle", getString(R.string.manufacturer));
        }
        return oBundle;
    }

    /*
     * =============================================================================================
     * Data Management
     * =============================================================================================
     * */

    private void SetUpSearchValues() {
        oPageValues.oModel = new Model();
        oPageValues.oModel.ModelName = etModel.getText().toString();
        oPageValues.sModelSearchType = ModelSearchType.CONTAINS.sValue;
    }

    /*
     * =============================================================================================
     * Navigation
     * =============================================================================================
     * */

    public void GoToActivity(Intent intent, Bundle bundle) {
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Does nothing for a null country or for one named with R.string.all, in any case, so the
     * state field keeps its current mode. Otherwise it writes the country name, clears any chosen
     * state, and makes the state field a picker when the country requires states or free text when
     * it does not.
     */
    private void changeStateOfStateInput(Country oCountry, boolean bUsersCountry) {
        if (oCountry != null && !oCountry.sName.equalsIgnoreCase(getString(R.string.all))) {
            boolean bRequireState = oCountry.bRequireStates(!bUsersCountry);
            etCountry.setText(oCountry.sName);

            oPageValues.oState = null;
            etState.setText("");

            if (bRequireState) {
                etState.setOnClickListener(onStatePressed);
                etState.setFocusable(false);
                etState.setFocusableInTouchMode(false);
                etState.setCursorVisible(false);
            } else {
                etState.setOnClickListener(null);
                etState.setFocusable(true);
                etState.setFocusableInTouchMode(true);
                etState.setCursorVisible(true);
            }
        }
    }

    /*
     * =============================================================================================
     * Setters
     * =============================================================================================
     * */
    private void setYearRange(String sFrom, String sTo) {
        // The display shows "a - b", "> a" or "< b", or stays empty. For example, (2010, 2015)
        // shows "2010 - 2015", and (2010, "") shows "> 2010". When only one bound is valid, the
        // other stored page value is cleared.
        String sFinalValue = "";
        if (Validation.isValidString(sFrom)) {
            oPageValues.sYearFrom = sFrom;
            if (Validation.isValidString(sTo)) {
                sFinalValue = sFrom + " - " + sTo;
                oPageValues.sYearTo = sTo;
            } else {
                sFinalValue = "> " + sFrom;
                oPageValues.sYearTo = "";
            }
        } else if (Validation.isValidString(sTo)) {
            oPageValues.sYearFrom = "";
            oPageValues.sYearTo = sTo;
            sFinalValue = "< " + sTo;
        }

        etYearRange.setText(sFinalValue);
    }

    /**
     * Both bounds are first formatted with the current currency, so the stored sPriceFrom and
     * sPriceTo and the display text hold formatted prices. After that it follows the same rules as
     * setYearRange: "a - b", "> a" or "< b". When neither bound is valid, the stored values stay
     * unchanged and only the text is emptied.
     */
    private void setPriceRange(String sFrom, String sTo) {

        sFrom = Utils.getPriceWithCurrency(sFrom, Utils.GetCurrentCurrency(getActivity()), getActivity());
        sTo = Utils.getPriceWithCurrency(sTo, Utils.GetCurrentCurrency(getActivity()), getActivity());

        String sFinalValue = "";

        if (Validation.isValidString(sFrom)) {
            oPageValues.sPriceFrom = sFrom;
            if (Validation.isValidString(sTo)) {
                oPageValues.sPriceTo = sTo;
                sFinalValue = sFrom + " - " + sTo;
            } else {
                sFinalValue = "> " + sFrom;
                oPageValues.sPriceTo = "";
            }
        } else if (Validation.isValidString(sTo)) {
            oPageValues.sPriceFrom = "";
            oPageValues.sPriceTo = sTo;
            sFinalValue = "< " + sTo;
        }

        etPriceRange.setText(sFinalValue);
    }

    /**
     * Hours range for the controller fields, with the same "a - b", "> a" or "< b" rules as
     * setYearRange. For example, ("", 5000) stores an empty from value and shows "< 5000".
     */
    private void setTotalTime(String sFrom, String sTo) {
        String sFinalValue = "";
        if (Validation.isValidString(sFrom)) {
            oPageValues.cnt_sTimeFrom = sFrom;
            if (Validation.isValidString(sTo)) {
                sFinalValue = sFrom + " - " + sTo;
                oPageValues.cnt_sTimeTo = sTo;
            } else {
                sFinalValue = "> " + sFrom;
                oPageValues.cnt_sTimeTo = "";
            }
        } else if (Validation.isValidString(sTo)) {
            oPageValues.cnt_sTimeFrom = "";
            oPageValues.cnt_sTimeTo = sTo;
            sFinalValue = "< " + sTo;
        }

        etCNT_TotalTime.setText(sFinalValue);
    }

    /**
     * Keeps only the industries that support normal searching, in the order Utils returns them.
     * The size of this list also decides, in SetupCustomListeners, whether the industry field
     * opens a dialog at all.
     */
    private ArrayList<GlobalDialogItem> getIndustryItemsForDialog() {
        ArrayList<Industry> arrIndustries = Utils.getSupportedIndustries(getActivity());
        ArrayList<GlobalDialogItem> arrItems = new ArrayList<>();
        for (Industry oIndustry : arrIndustries) {
            if (oIndustry.bSupportsNormalSearching) {
                arrItems.add(new GlobalDialogItem(oIndustry.sFormalTitle, oIndustry.nIconDrawable, oIndustry));
            }
        }
        return arrItems;
    }

    /**
     * A null country installs a placeholder Country named with R.string.all, so after this call
     * oPageValues.oCountry is never null.
     */
    public void setCountry(Country oCountry) {
        if (oCountry != null) {
            oPageValues.oCountry = oCountry;
            etCountry.setText(oCountry.sName);
        } else {
            oPageValues.oCountry = new Country();
            oPageValues.oCountry.sName = getString(R.string.all);
            etCountry.setText(oPageValues.oCountry.sName);
        }
    }

    /**
     * Like setCountry, a null state installs a placeholder named with R.string.all, so
     * oPageValues.oState is never null afterwards.
     */
    public void setState(State oState) {
        if (oState != null) {
            oPageValues.oState = oState;
            etState.setText(oState.sName);
        } else {
            oPageValues.oState = new State();
            oPageValues.oState.sName = getString(R.string.all);
            etState.setText(oPageValues.oState.sName);
        }
    }

    private void setIndustry(Industry eIndustry) {
        oPageValues.eIndustry = eIndustry;
        // CONSTRUCTION shows the localized construction string, and every other industry shows its
        // formal title.
        if (eIndustry == Industry.CONSTRUCTION) {
            etIndustry.setText(getString(R.string.construction));

        } else {
            etIndustry.setText(eIndustry.sFormalTitle);
        }
    }

    private void setEtEventType(String sFormalTitle){
        etEventType.setText(sFormalTitle);
    }

    /**
     * A null category installs an empty Category and shows the show-all text. A category with a
     * blank name is ignored, leaving both the field and the stored value as they were.
     */
    private void setCategory(Category oCategory) {
        if (oCategory == null) {
            oPageValues.oCategory = new Category();
            etCategory.setText(getString(R.string.showall));
        } else {
            if (Validation.isValidString(oCategory.getName())) {
                oPageValues.oCategory = oCategory;
                etCategory.setText(oCategory.getName());
            }
        }
    }

    /**
     * Same rules as setCategory: null installs an empty Manufacturer with the show-all text, and a
     * blank name changes nothing.
     */
    private void setManufacturer(Manufacturer oManufacturer) {
        if (oManufacturer == null) {
            oPageValues.oManufacturer = new Manufacturer();
            etManufacturer.setText(getString(R.string.showall));
        } else {
            if (Validation.isValidString(oManufacturer.getName())) {
                oPageValues.oManufacturer = oManufacturer;
                etManufacturer.setText(oManufacturer.getName());
            }
        }
    }

    /**
     * The model must be non-null, which setPageValues checks before calling. A blank name leaves
     * the field and the stored model unchanged.
     */
    private void setModel(Model oModel) {
        if (Validation.isValidString(oModel.getName())) {
            oPageValues.oModel = oModel;
            etModel.setText(oModel.getName());
        }
    }

    /**
     * Sets the quick search text and the stored keyword together, so both agree until the user
     * edits the field.
     */
    private void setKeyword(String sKeyword) {
        etQuickSearch.setText(sKeyword);
        oPageValues.sKeyword = sKeyword;
    }
}
