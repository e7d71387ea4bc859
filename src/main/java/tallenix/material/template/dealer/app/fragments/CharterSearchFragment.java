/*
 * A charter search form fragment with two collapsible sections, one for a city or airport plus a
 * radius and one for a country and state, with a search button that reports to the host activity.
 * All form state lives in one CharterSearchPageValues object (oValues), and each setter writes
 * both to it and to the matching text field. onCreateView inflates the views, builds default
 * values, swaps in saved or argument values, then wires the listeners; onResume pushes oValues
 * back into the views and reopens the sections it marks as open. Picker dialogs fill fields
 * through those same setters, and a valid search sends a Bundle to the activity through
 * CharterSearchFragmentListener.
 */
package tallenix.material.template.dealer.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.CityAirportAdapter;
import tallenix.material.template.dealer.app.adapters.MaterialGenericListAdapter;
import tallenix.material.template.dealer.app.classes.CityAirportInfo;
import tallenix.material.template.dealer.app.classes.Country;
import tallenix.material.template.dealer.app.classes.State;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.dialogs.CustomAsyncTaskDialog;
import tallenix.material.template.dealer.app.dialogs.CustomFilterAsyncTaskDialog;
import tallenix.material.template.dealer.app.dialogs.GenericErrorPopup;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.CityAirportInfoHelper;
import tallenix.material.template.dealer.app.helpers.CountryStateHelper;
import tallenix.material.template.dealer.app.helpers.GenericHelper;
import tallenix.material.template.dealer.app.helpers.ViewAnimationHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.pagevalues.CharterSearchPageValues;
import tallenix.material.template.dealer.app.utils.Utils;

public class CharterSearchFragment extends Fragment {
    public static final String TAG = "CharterSearchFragment";
    CharterSearchPageValues oValues;
    String sSearchButtonText;

    Button btnSearch;

    AppCompatEditText cityAirport, radius;

    AppCompatEditText country, state;

    ImageButton arrowCityAirport, arrowCountryState;
    /**
     * The two expanded flags mirror which section is open, and the expand handlers keep at most
     * one of them true.
     */
    boolean bCityAirportExpanded, bExpandCityAirportBusy, bCountryStateExpanded;
    RelativeLayout rlExpandCityAirport, rlCityAirportWrapper, rlExpandCountryState, rlCountryStateWrapper;

    ImageButton clrSearch;

    Context mContext;

    private CharterSearchFragmentListener oListener;
    /**
     * These are absolute rotation targets for the arrow buttons, not deltas. They start at 180, so
     * the first tap turns the arrow to 180, the next to 360, then 540, and the arrow keeps turning
     * the same way.
     */
    float CITY_AIRPORT_ROTATION_COUNT, COUNTRY_STATE_ROTATION_COUNT;
    /**
     * Choices for the radius picker; a picked index is read straight back from this list.
     */
    ArrayList<String> mRadiusList = new ArrayList<>();

    public CharterSearchFragment() {
        CITY_AIRPORT_ROTATION_COUNT = 180f;
        COUNTRY_STATE_ROTATION_COUNT = 180f;
    }

    View.OnClickListener clearSection = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the city/airport and state text are blanked here, so the country and radius
            // fields keep their text after oValues.clear().
            oValues.clear();
            cityAirport.setText("");
            state.setText("");
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CharterSearchFragmentListener; any other activity
            // makes attaching throw a ClassCastException.
            this.oListener = (CharterSearchFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the AttachmentSearchFragmentListener");
        }
    }

    /**
     * SetCurrentState reads the keys "oPageValues" and "sSearchButtonText" from this bundle.
     */
    public static CharterSearchFragment newInstance(Bundle info) {
        CharterSearchFragment mFrag = new CharterSearchFragment();
        mFrag.setArguments(info);
        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: listeners and setters need the views, SetCurrentState writes into the
        // oValues that SetUpObjects creates, and the listeners are wired last.
        View view = GatherViews(inflater, container);
        SetUpObjects();
        SetCurrentState(savedInstanceState, getArguments());
        SetUpCustomListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The form is refilled on every resume, so values picked while the fragment was paused
        // show up again in the fields.
        SetUpPage();
    }

    /**
     * Null or invalid parts are skipped, so fields keep what they hold. When both section flags
     * are true, the city click opens that section, then the country click opens its own and closes
     * the city one, so country/state ends up open.
     */
    public void setPageValues(CharterSearchPageValues values) {
        if (values != null) {
            setCountry(values.mCountry);
            setState(values.mState);
            setRadius(values.mRadius);
            setCityAirInfo(values.mInfo);
            // performClick runs the full expand handler, including the animation and the write
            // back to oValues, and only when the section is closed, so an open section is not
            // toggled shut.
            if(values.bCityOrAirport && !bCityAirportExpanded) {
                rlExpandCityAirport.performClick();
            }
            if(values.bCountryState && !bCountryStateExpanded) {
                rlExpandCountryState.performClick();
            }
        }
    }

    public void setCountry(Country mCountry) {
        if(mCountry != null) {
            oValues.mCountry = mCountry;
            country.setText(mCountry.sName);
        }
    }

    public void setState(State mState) {
        if(mState != null) {
            oValues.mState = mState;
            state.setText(mState.sName);
        }
    }

    /**
     * A radius is stored only when Validation.isValidString accepts it; otherwise both oValues and
     * the field stay as they were.
     */
    public void setRadius(String mRadius) {
        if(Validation.isValidString(mRadius)) {
            oValues.mRadius = mRadius;
            radius.setText(mRadius);
        }
    }

    public void setCityAirInfo(CityAirportInfo mInfo) {
        if(mInfo != null) {
            oValues.mInfo = mInfo;
            cityAirport.setText(mInfo.getDisplayName());
        }
    }

    /**
     * Picking a country always drops the previous state, both in oValues and in the field. If the
     * country needs states, the state field stops taking typed text and only opens the state
     * picker. Otherwise it becomes a plain editable field with no picker.
     */
    private void changeStateOfStateInput(Country country, boolean bDefault) {
        // The flag passed is the negation of bDefault, so the default-country call at setup asks
        // with true.
        boolean bRequireStates = country.bRequireStates(!bDefault);
        this.country.setText(country.sName);
        oValues.mState = new State();
        state.setText("");
        if(bRequireStates) {
            state.setOnClickListener(onStatePressed);
            state.setFocusable(false);
            state.setFocusableInTouchMode(false);
            state.setCursorVisible(false);
        }
        else {
            state.setOnClickListener(null);
            state.setFocusable(true);
            state.setFocusableInTouchMode(true);
            state.setCursorVisible(true);
        }
    }

    /**
     * This runs after SetUpObjects, so it sets the state picker listener again whatever
     * changeStateOfStateInput chose for the default country.
     */
    private void SetUpCustomListeners() {
        clrSearch.setOnClickListener(clearSection);
        btnSearch.setOnClickListener(onSearch);
        rlExpandCityAirport.setOnClickListener(onExpandCityAirport);
        arrowCityAirport.setOnClickListener(onExpandCityAirport);
        rlExpandCountryState.setOnClickListener(onExpandCountryState);
        arrowCountryState.setOnClickListener(onExpandCountryState);
        country.setOnClickListener(onCountryPressed);
        state.setOnClickListener(onStatePressed);
        radius.setOnClickListener(onRadiusPressed);
        cityAirport.setOnClickListener(onCityAirportPressed);
    }

    View.OnClickListener onExpandCityAirport = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same handler serves both the header row and the arrow, so a tap on either
            // toggles the section.
            Utils.HideKeyboard(view, mContext);
            if (bCityAirportExpanded)
                ViewAnimationHelper.collapse(rlCityAirportWrapper, 300);

            else
                ViewAnimationHelper.expand(rlCityAirportWrapper, 300, true);

            // Only one section stays open at a time
            if(bCountryStateExpanded) {
                // The nested handler runs before this one flips its own flag, so it sees this
                // section as still closed and does not click back, which stops the two handlers
                // from calling each other forever.
                rlExpandCountryState.performClick();
            }

            // animate().rotation takes an absolute angle, so the target is raised by 180 on each
            // toggle to flip the arrow again.
            arrowCityAirport.animate().rotation(CITY_AIRPORT_ROTATION_COUNT);
            CITY_AIRPORT_ROTATION_COUNT += 180f;
            if (CITY_AIRPORT_ROTATION_COUNT >= Float.MAX_VALUE) {
                CITY_AIRPORT_ROTATION_COUNT = 0;
            }

            bCityAirportExpanded = !bCityAirportExpanded;
            // The open state is copied into oValues, which getPageMessageIfNeeded checks and which
            // setPageValues uses to reopen the section.
            oValues.bCityOrAirport = bCityAirportExpanded;
        }
    };

    View.OnClickListener onExpandCountryState = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.HideKeyboard(view, mContext);
            if (bCountryStateExpanded)
                ViewAnimationHelper.collapse(rlCountryStateWrapper, 300);

            else
                ViewAnimationHelper.expand(rlCountryStateWrapper, 300, true);

            // Only one section stays open at a time
            if(bCityAirportExpanded) {
                // This mirrors the city/airport handler: the other section is closed through its
                // own click so its flag, arrow and oValues stay in step.
                rlExpandCityAirport.performClick();
            }

            arrowCountryState.animate().rotation(COUNTRY_STATE_ROTATION_COUNT);
            COUNTRY_STATE_ROTATION_COUNT += 180f;
            if (COUNTRY_STATE_ROTATION_COUNT >= Float.MAX_VALUE) {
                COUNTRY_STATE_ROTATION_COUNT = 0;
            }

            bCountryStateExpanded = !bCountryStateExpanded;
            oValues.bCountryState = bCountryStateExpanded;
        }
    };

    View.OnClickListener onSearch = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An empty message means the form is valid; anything else is shown in an error popup
            // and no search is sent.
            String sMessage = getPageMessageIfNeeded();
            if(!Validation.isValidString(sMessage)) {
                setUpSearchParameters();
                if (oListener != null) {
                    oListener.SearchParametersUpdated(getBundleToSendOff());
                }
            }
            else {
                GenericErrorPopup mPopup = new GenericErrorPopup(mContext, sMessage, getString(R.string.oops));
                mPopup.show();
            }
        }
    };

    /**
     * "oPageValues" is the same key SetCurrentState reads, so the host can pass this bundle back
     * to newInstance to rebuild the form.
     */
    private Bundle getBundleToSendOff() {
        Bundle mInfo = new Bundle();
        mInfo.putSerializable("oSearchParameterCollection", oValues.getSearchParameterCollection(null));
        mInfo.putSerializable("oPageValues", oValues);
        return mInfo;
    }

    /**
     * The city/airport section wins when it is open. For example, city open with no place chosen
     * gives the city_or_airport message, both sections closed gives narrow_your_search, and
     * country/state open gives "" even with no country picked.
     */
    private String getPageMessageIfNeeded() {
        if (oValues.bCityOrAirport) {
            if (oValues.mInfo == null) {
                return mContext.getString(R.string.city_or_airport);
            }
        }
        else if(!oValues.bCountryState) {
            return mContext.getString(R.string.narrow_your_search);
        }
        return "";
    }

    private View.OnClickListener onStatePressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.HideKeyboard(view, mContext);
            // The state list comes from the same countries and states request as the country
            // picker, and the country is read from it when needed.
            CustomAsyncTaskDialog<CountryStateHelper> mPopup = CustomAsyncTaskDialog.newInstance(new CustomAsyncTaskDialog.CustomDialogListener<CountryStateHelper>() {
                @Override
                public ListAdapter createAdapter(CountryStateHelper oJSON) {
                    // When no Country object is held, it is looked up by the name shown in the
                    // country field. The same lookup is repeated in each callback that needs
                    // mCountry.
                    if(oValues.mCountry == null) {
                        oValues.mCountry = oJSON.getCountryByName(country.getText().toString());
                    }
                    MaterialGenericListAdapter oAdapter = new MaterialGenericListAdapter(oValues.mCountry.getArrayListofStateNames(), mContext);
                    return oAdapter;
                }

                @Override
                public void onItemSelected(CountryStateHelper oJSON, int nIndex) {
                    if(oValues.mCountry == null) {
                        oValues.mCountry = oJSON.getCountryByName(country.getText().toString());
                    }
                    // The picked index is used on getStates(), so this only works while
                    // getArrayListofStateNames lists the states in that same order.
                    oValues.mState = oValues.mCountry.getStates().get(nIndex);
                    state.setText(oValues.mState.sName);
                }

                @Override
                public CountryStateHelper request() {
                    JSONRequests oRequest = new JSONRequests(mContext);
                    return oRequest.getCountriesStates();
                }

                @Override
                public CountryStateHelper getJSONHelper() {
                    return new CountryStateHelper();
                }

                @Override
                public String returnNoDataString(CountryStateHelper oHelper) {
                    if(oValues.mCountry == null) {
                        oValues.mCountry = oHelper.getCountryByName(country.getText().toString());
                    }
                    // A country with no states gives the cannotpopulatedata message instead of an
                    // empty list.
                    return oValues.mCountry.getStates().size() > 0 ? "" : getString(R.string.cannotpopulatedata);
                }
            }, getString(R.string.selectastate));
            mPopup.show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    private View.OnClickListener onCountryPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CustomAsyncTaskDialog<CountryStateHelper> mPopup = CustomAsyncTaskDialog.newInstance(new CustomAsyncTaskDialog.CustomDialogListener<CountryStateHelper>() {
                @Override
                public ListAdapter createAdapter(CountryStateHelper oJSON) {
                    MaterialGenericListAdapter oAdapter = new MaterialGenericListAdapter(oJSON.getArrayListOfCountryNames(), mContext);
                    return oAdapter;
                }

                @Override
                public void onItemSelected(CountryStateHelper oJSON, int nIndex) {
                    // The index is used on arrCountries, so it relies on
                    // getArrayListOfCountryNames keeping the same order.
                    setCountry(oJSON.arrCountries.get(nIndex));
                    // setCountry has just stored the pick in oValues, so this passes the new
                    // country on to reset the state field.
                    changeStateOfStateInput(oValues.mCountry, false);
                }

                @Override
                public CountryStateHelper request() {
                    JSONRequests oRequest = new JSONRequests(mContext);
                    return oRequest.getCountriesStates();
                }

                @Override
                public CountryStateHelper getJSONHelper() {
                    return new CountryStateHelper();
                }

                @Override
                public String returnNoDataString(CountryStateHelper oHelper) {
                    return oHelper.arrCountries.size() > 0 ? "" : getString(R.string.cannotpopulatedata);
                }
            }, getString(R.string.selectacountry));
            mPopup.show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    private View.OnClickListener onRadiusPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.HideKeyboard(view, mContext);
            // The radius picker reuses the async dialog but makes no request. request() returns a
            // GenericHelper marked successful, and the rows come from mRadiusList.
            CustomAsyncTaskDialog<GenericHelper> mPopup = CustomAsyncTaskDialog.newInstance(new CustomAsyncTaskDialog.CustomDialogListener<GenericHelper>() {
                @Override
                public ListAdapter createAdapter(GenericHelper oJSON) {
                    MaterialGenericListAdapter oAdapter = new MaterialGenericListAdapter(mRadiusList, mContext);
                    return oAdapter;
                }

                @Override
                public void onItemSelected(GenericHelper oJSON, int nIndex) {
                    setRadius(mRadiusList.get(nIndex));
                }

                @Override
                public GenericHelper request() {
                    GenericHelper mHelper = new GenericHelper();
                    mHelper.bSuccess = true;
                    return mHelper;
                }

                @Override
                public GenericHelper getJSONHelper() {
                    return new GenericHelper();
                }

                @Override
                public String returnNoDataString(GenericHelper oJSON) {
                    return "";
                }
            }, getString(R.string.choose_radius));
            mPopup.show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    private View.OnClickListener onCityAirportPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CustomFilterAsyncTaskDialog<CityAirportInfoHelper> mPopup = CustomFilterAsyncTaskDialog.newInstance(new CustomFilterAsyncTaskDialog.CustomDialogFilterListener<CityAirportInfoHelper>() {
                @Override
                public ListAdapter createAdapterWithQuery(CityAirportInfoHelper oJSON, String sQuery) {
                    CityAirportAdapter oAdapter = new CityAirportAdapter(oJSON.arrInfo, mContext);
                    return oAdapter;
                }

                @Override
                public void onItemSelected(CityAirportInfoHelper oJSON, int nIndex) {
                    setCityAirInfo(oJSON.arrInfo.get(nIndex));
                }

                @Override
                public CityAirportInfoHelper request(String sQuery) {
                    // The server is searched with the text before the first comma, then the full
                    // text filters those results. For example, "Austin, TX" sends "Austin" and
                    // keeps the matches for "Austin, TX".
                    JSONRequests oRequest = new JSONRequests(mContext);
                    // Search the server with the part before the first comma, then filter locally on the full query
                    String sFirstStringQuery;
                    if(sQuery.contains(",")) {
                        try {
                            // For the input "," split returns an empty array, so [0] throws and
                            // the catch falls back to the whole query.
                            sFirstStringQuery = sQuery.split(",")[0];
                        }
                        catch(Exception e) {
                            sFirstStringQuery = sQuery;
                        }
                    }
                    else {
                        sFirstStringQuery = sQuery;
                    }
                    CityAirportInfoHelper oHelper = oRequest.searchCityAirport(sFirstStringQuery);
                    oHelper.filterLocalResults(sQuery);
                    return oHelper;
                }

                @Override
                public CityAirportInfoHelper getJSONHelper() {
                    return new CityAirportInfoHelper();
                }

                @Override
                public ListAdapter createAdapter(CityAirportInfoHelper oJSON) {
                    return null;
                }

                @Override
                public CityAirportInfoHelper request() {
                    return null;
                }

                @Override
                public String returnNoDataString(CityAirportInfoHelper oJSON) {
                    // An empty result list gives the noresults message.
                    return oJSON.arrInfo.size() > 0 ? "" : getString(R.string.noresults);
                }
            }, getString(R.string.search_city_and_airports), getString(R.string.beging_typing_to_search));
            mPopup.show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    public interface CharterSearchFragmentListener {
        /**
         * Called with the bundle from getBundleToSendOff, holding "oSearchParameterCollection" and
         * "oPageValues".
         */
        public void SearchParametersUpdated(Bundle mInfo);
    }

    private void SetUpPage() {
        btnSearch.setText(sSearchButtonText);
        // setPageValues is given the fragment's own oValues, so it copies each part back into
        // itself and mainly refreshes the views and the open sections.
        setPageValues(oValues);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the same keys SetCurrentState reads first when the view is recreated.
        outState.putSerializable("oPageValues", oValues);
        outState.putString("sSearchButtonText", sSearchButtonText);
        super.onSaveInstanceState(outState);
    }

    private void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        // Saved state takes priority over the arguments. If neither is present, the defaults from
        // SetUpObjects stay, and the button text falls back to R.string.search.
        if (savedInstanceState != null) {
            oValues = (CharterSearchPageValues) savedInstanceState.getSerializable("oPageValues");
            sSearchButtonText = savedInstanceState.getString("sSearchButtonText", getActivity().getString(R.string.search));
        } else if (arguments != null) {
            // Arguments replace oValues only when they hold a non-null "oPageValues". Otherwise
            // the defaults built in SetUpObjects stay.
            if(arguments.containsKey("oPageValues") && arguments.getSerializable("oPageValues") != null) {
                oValues = (CharterSearchPageValues) arguments.getSerializable("oPageValues");
            }
            sSearchButtonText = arguments.getString("sSearchButtonText", getActivity().getString(R.string.search));
        }

        // These fields are stamped after loading, so values from saved state or arguments always
        // end up tagged with this app's CRM id, dealer group and the CHARTER event type and
        // industry.
        oValues.sCRMID = getString(R.string.crmid);
        oValues.sGroupName = getString(R.string.dealer_group);
        oValues.sEventType = EventType.CHARTER.sFormalTitle;
        oValues.eIndustry = Industry.CHARTER;
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_chartersearch, container, false);
        clrSearch = (ImageButton) view.findViewById(R.id.clear_search);
        cityAirport = (AppCompatEditText) view.findViewById(R.id.city_airport);
        radius = (AppCompatEditText) view.findViewById(R.id.radius);

        arrowCityAirport = (ImageButton) view.findViewById(R.id.city_airport_arrow);
        rlExpandCityAirport = (RelativeLayout) view.findViewById(R.id.expand_city_airport);
        rlCityAirportWrapper = (RelativeLayout) view.findViewById(R.id.expand_city_airport_wrapper);

        state = (AppCompatEditText) view.findViewById(R.id.state);
        country = (AppCompatEditText) view.findViewById(R.id.country);

        rlExpandCountryState = (RelativeLayout) view.findViewById(R.id.expand_country_state);
        rlCountryStateWrapper = (RelativeLayout) view.findViewById(R.id.expand_country_state_wrapper);
        arrowCountryState = (ImageButton) view.findViewById(R.id.country_state_arrow);

        btnSearch = (Button) view.findViewById(R.id.btnsearch);
        return view;
    }

    private void SetUpObjects() {
        mContext = getActivity();
        // This fresh oValues is replaced in SetCurrentState whenever saved state or arguments
        // supply one. The default country and radius written here stay in the fields until
        // onResume refills them.
        oValues = new CharterSearchPageValues();
        // true marks this as the default-country call, which changes the flag given to
        // bRequireStates.
        changeStateOfStateInput(Country.getDefaultCountry(), true);
        setRadius("10");
        sSearchButtonText = getActivity().getString(R.string.search);
        // The order of these entries is the order shown in the radius picker and the order its
        // indexes refer to.
        mRadiusList.add("10");
        mRadiusList.add("20");
        mRadiusList.add("50");
        mRadiusList.add("100");
        mRadiusList.add("150");
        mRadiusList.add("200");
    }

    private void setUpSearchParameters() {
    }
}
