/*
 * Lets the user build an attachment search from an industry, an attachment category, manufacturer
 * and model, a fits-to category, manufacturer and model, and a keyword, then hands the result to
 * the host activity. Every choice is kept in one AttachmentSearchPageValues object, oValues. The
 * click listeners fill it from list dialogs, and setPageValues copies it back into the edit texts
 * on each resume. SetCurrentState relies on the default oValues made by SetUpObjects when neither
 * saved state nor arguments supply one, and SetUpCustomListeners needs the views found by
 * GatherViews, so onCreateView keeps that order. Picking a value higher in a section clears the
 * values below it, and picking any attachment value also empties the whole fits-to section. The
 * search button sends a Bundle holding oValues and its search parameter collection through
 * AttachmentSearchFragmentListener.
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
import android.widget.Toast;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.MaterialGenericListAdapter;
import tallenix.material.template.dealer.app.classes.GlobalDialogItem;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.dialogs.CustomAsyncTaskDialog;
import tallenix.material.template.dealer.app.dialogs.GenericListDialog;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.AttachmentNavigationHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.pagevalues.AttachmentSearchPageValues;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Fragment whose state is the single oValues object plus the button label; every view here either
 * shows part of oValues or changes it.
 */
public class AttachmentSearchFragment extends Fragment {

    /**
     * Global Variables
     */
    AttachmentSearchPageValues oValues;
    /**
     * Label for the search button. It starts as R.string.search, may be replaced by
     * "sSearchButtonText" from saved state or arguments, and is applied to btnSearch in SetUpPage
     * on each resume.
     */
    String sSearchButtonText;
    /**
     * The hosting activity, captured in SetUpObjects and used for adapters, network requests,
     * toasts and the Utils industry lookups.
     */
    Context mContext;

    /**
     * Text editors
     */
    AppCompatEditText attachmentCategory;
    /**
     * These edit texts show the names of selections. Each gets a click listener in
     * SetUpCustomListeners that opens a list dialog, and of all the editors only etKeyword's text
     * is read back into oValues.
     */
    AppCompatEditText attachmentModel;
    AppCompatEditText attachmentManufacturer;
    AppCompatEditText attachmentIndustry;

    /**
     * The fits-to fields mirror the attachment ones, but their manufacturer and model dialogs open
     * only once a fits-to category is set in oValues.
     */
    AppCompatEditText fitstoCategory;
    AppCompatEditText fitstoManufacturer;
    AppCompatEditText fitstoModel;

    AppCompatEditText etKeyword;

    /**
     * Clear buttons for the three sections. clearSection tells them apart by reference, and
     * setIndustry presses all three through callOnClick.
     */
    ImageButton clrAttachments;
    ImageButton clrFitsto;
    ImageButton clrKeyword;

    public static final String TAG = "AttachmentSearchFragment";

    Button btnSearch;
    /**
     * Host activity cast to the listener interface in onAttach; onSearch checks it for null before
     * sending the bundle.
     */
    private AttachmentSearchFragmentListener oListener;

    /**
     * Fragment Lifecycle Below
     */


    public static AttachmentSearchFragment newInstance(Bundle oBundle) {
        // The arguments may carry "oPageValues" (an AttachmentSearchPageValues) and
        // "sSearchButtonText"; SetCurrentState reads both, but only when there is no saved
        // instance state.
        AttachmentSearchFragment fragment = new AttachmentSearchFragment();
        fragment.setArguments(oBundle);
        return fragment;
    }

    /**
     * Implemented by the host activity. SearchParametersUpdated receives the bundle built by
     * getBundleToSendOff, keyed "oSearchParameterCollection" and "oPageValues".
     */
    public interface AttachmentSearchFragmentListener {
        void SearchParametersUpdated(Bundle oBundle);
    }

    /**
     * Lifecycle stuff below
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with the
            // cast error rethrown under a message naming the required interface, rather than later
            // when the user searches.
            oListener = (AttachmentSearchFragment.AttachmentSearchFragmentListener) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(
                    "Activity must implement the AttachmentSearchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SetUpObjects first makes a default oValues from Utils.getDefaultIndustry.
        // SetCurrentState may then replace it and always stamps the resource values onto whichever
        // object is kept.
        SetUpObjects();
        View view = GatherViews(inflater, container);
        // savedInstanceState is checked before the arguments; on a first creation it is null, so
        // the arguments decide the state.
        SetCurrentState(savedInstanceState, getArguments());
        // Listeners go on last, after the views exist; the clear buttons' listener must be in
        // place before setIndustry calls callOnClick on them.
        SetUpCustomListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are filled from oValues here rather than in onCreateView, so every return to
        // the fragment rewrites the button label and field texts from the stored state.
        SetUpPage();
    }

    /**
     * Logic Below
     */

    public void setPageValues(AttachmentSearchPageValues oValues) {
        // Only fields whose values are present are written. A null selection leaves whatever text
        // is already in that field, so emptying a field needs the matching clear method, not this
        // one.
        if(null != oValues) {
            if(null != oValues.eIndustry) {
                attachmentIndustry.setText(oValues.eIndustry.sFormalTitle);
            }

            // The keyword reaches the editor only when Validation.isValidString accepts it;
            // otherwise the editor keeps its current text.
            if(null != oValues.sKeyword && Validation.isValidString(oValues.sKeyword)) {
                etKeyword.setText(oValues.sKeyword);
            }

            if(null != oValues.attachmentCategory) {
                attachmentCategory.setText(oValues.attachmentCategory.getName());
            }

            if(null != oValues.attachmentManufacturer) {
                attachmentManufacturer.setText(oValues.attachmentManufacturer.getName());
            }

            if(null != oValues.attachmentModel) {
                attachmentModel.setText(oValues.attachmentModel.getName());
            }

            if(null != oValues.fitstoCategory) {
                fitstoCategory.setText(oValues.fitstoCategory.getName());
            }

            if(null != oValues.fitstoManufacturer) {
                fitstoManufacturer.setText(oValues.fitstoManufacturer.getName());
            }

            if(null != oValues.fitstoModel) {
                fitstoModel.setText(oValues.fitstoModel.getName());
            }
        }
    }

    /**
     * Stores the chosen industry and shows its formal title. When the choice differs from the
     * industry Utils.GetCurrentIndustry reports, all three sections are cleared so that selections
     * made under the earlier industry are dropped. Choosing the same industry again keeps every
     * selection.
     */
    private void setIndustry(Industry eIndustry) {
        oValues.eIndustry = eIndustry;
        attachmentIndustry.setText(eIndustry.sFormalTitle);

        if(eIndustry != Utils.GetCurrentIndustry(mContext)) {
            // callOnClick runs the listener attached in SetUpCustomListeners, so each of these
            // calls goes through clearSection with that button as the clicked view.
            clrAttachments.callOnClick();
            clrFitsto.callOnClick();
            clrKeyword.callOnClick();
        }
    }

    /**
     * Generates a list of supported industries for the dialog
     * @return  list of industries
     */
    private ArrayList<GlobalDialogItem> getIndustryItemsForDialog() {
        // Only industries flagged bAttachmentIndustry are offered. Each item's text is the formal
        // title, which onAttachmentIndustry later maps back to an Industry by string lookup.
        ArrayList<Industry> arrIndustries = Utils.getSupportedIndustries(getActivity());
        ArrayList<GlobalDialogItem> arrItems = new ArrayList<>();

        for(Industry eIndustry : arrIndustries) {
            if (eIndustry.bAttachmentIndustry) {
                arrItems.add(
                        new GlobalDialogItem(
                                eIndustry.sFormalTitle,
                                eIndustry.nIconDrawable,
                                eIndustry
                        )
                );
            }
        }

        return arrItems;
    }

    /**
     * Set up the custom listeners on each of the textviews
     */
    private void SetUpCustomListeners() {
        // The four attachment fields and three fits-to fields each open their own dialog when
        // tapped instead of taking typed input.
        attachmentIndustry.setOnClickListener(onAttachmentIndustry);
        attachmentCategory.setOnClickListener(onAttachmentCategory);
        attachmentManufacturer.setOnClickListener(onAttachmentManufacturer);
        attachmentModel.setOnClickListener(onAttachmentModel);

        fitstoCategory.setOnClickListener(onFitsToCategory);
        fitstoManufacturer.setOnClickListener(onFitsToManufacturer);
        fitstoModel.setOnClickListener(onFitsToModel);

        // All three clear buttons share one listener that branches on which button was pressed.
        clrAttachments.setOnClickListener(clearSection);
        clrFitsto.setOnClickListener(clearSection);
        clrKeyword.setOnClickListener(clearSection);

        btnSearch.setOnClickListener(onSearch);
    }

    /**
     * Returns the bundle to send to the listener
     *
     * @return  bundle
     */
    private Bundle getBundleToSendOff() {
        // Both values come from oValues as it stands, so setUpSearchParameters must copy the
        // keyword in first, as onSearch does.
        Bundle oBundle = new Bundle();

        // Add the serialized object and the data values
        oBundle.putSerializable(
                "oSearchParameterCollection",
                oValues.getSearchParameterCollection(null)
        );
        // Stored under the same "oPageValues" key that SetCurrentState reads from arguments, so
        // the receiver can pass it back to newInstance to reopen the page with the same choices.
        oBundle.putSerializable("oPageValues", oValues);

        return oBundle;
    }

    /**
     * Gathers up the entered search details
     */
    private void setUpSearchParameters() {
        // The keyword is the only value read from an editor; every other field of oValues is set
        // by a dialog selection or a clear method.
        this.oValues.sKeyword = etKeyword.getText().toString();
    }

    /**
     * Methods to clear the various sections
     */
    private void clearKeyWord() {
        // The keyword is reset to an empty string rather than null, unlike the selection fields
        // below.
        this.oValues.sKeyword = "";
        etKeyword.setText("");
    }
    /**
     * Each clear method resets both the stored selection and its text, keeping oValues and the
     * screen in step; clearing only the text would let the old selection reach the search bundle.
     */
    private void clearFitsToModel() {
        oValues.fitstoModel = null;
        fitstoModel.setText("");
    }
    private void clearFitsToManufacturer() {
        oValues.fitstoManufacturer = null;
        fitstoManufacturer.setText("");
    }
    private void clearFitsToCategory() {
        oValues.fitstoCategory = null;
        fitstoCategory.setText("");
    }
    private void clearAttachmentCategory() {
        oValues.attachmentCategory = null;
        attachmentCategory.setText("");
    }
    private void clearAttachmentModel() {
        oValues.attachmentModel = null;
        attachmentModel.setText("");
    }
    private void clearAttachmentManufacturer() {
        oValues.attachmentManufacturer = null;
        attachmentManufacturer.setText("");
    }

    /**
     * Instance state below
     */

    /**
     * Set items on the page according to the current values (fragment reload)
     */
    private void SetUpPage() {
        // Runs on every resume, after onCreateView has set the button text and oValues.
        this.btnSearch.setText(sSearchButtonText);
        setPageValues(oValues);
    }

    @Override
    public void onSaveInstanceState(Bundle oOutState) {
        // Saves the same two keys SetCurrentState reads back, so a recreated fragment restores
        // both the selections and the button label.
        oOutState.putSerializable("oPageValues", oValues);
        oOutState.putString("sSearchButtonText", sSearchButtonText);

        super.onSaveInstanceState(oOutState);
    }

    /**
     * Restores the page values from the saved instance state, or else from the arguments,
     * then applies the app specific values.
     *
     * @param oBundle   saved instance state
     * @param oArgs     fragment arguments
     */
    private void SetCurrentState(Bundle oBundle, Bundle oArgs) {
        // Saved state takes precedence and replaces oValues outright, with R.string.search as the
        // label when no saved label exists. Arguments are consulted only when there is no saved
        // state.
        if(null != oBundle) {
            this.oValues = (AttachmentSearchPageValues)
                    oBundle.getSerializable("oPageValues");
            this.sSearchButtonText = oBundle.getString(
                    "sSearchButtonText",
                    getActivity().getString(R.string.search)
            );
        }
        else if(null != oArgs) {
            // From arguments, oValues is replaced only when "oPageValues" is present and non-null;
            // otherwise the default built in SetUpObjects stays.
            if(oArgs.containsKey("oPageValues")) {
               if(oArgs.getSerializable("oPageValues") != null) {
                   this.oValues = (AttachmentSearchPageValues)
                           oArgs.getSerializable("oPageValues");
               }
            }

            // The label falls back to R.string.search when the arguments have no
            // "sSearchButtonText".
            this.sSearchButtonText = oArgs.getString(
                    "sSearchButtonText",
                    getActivity().getString(R.string.search)
            );
        }

        // These come from resources and are written after the restore on every creation, so they
        // override whatever values were saved or passed in.
        oValues.sCRMID = getString(R.string.crmid);
        oValues.sGroupName = getString(R.string.dealer_group);
        oValues.sEventType = getString(R.string.eventtype);

        // The category ID list depends on the industry. TRUCK or TRAILER uses that enum's
        // nCategoryID as text, so an nCategoryID of 5 would give "5". Any other industry,
        // including null, uses the categoryidlist resource.
        if(oValues.eIndustry == Industry.TRUCK) {
            oValues.sCategoryIDList = String.valueOf(Industry.TRUCK.nCategoryID);
        }
        else if(oValues.eIndustry == Industry.TRAILER) {
            oValues.sCategoryIDList = String.valueOf(Industry.TRAILER.nCategoryID);
        }
        else {
            oValues.sCategoryIDList = getResources().getString(R.string.categoryidlist);
        }
    }

    /**
     * Gather up the views and assign them to the class objects
     * @param inflater      the applications layout inflater
     * @param container     the container of the layout
     * @return              view to return
     */
    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.fragment_attachmentsearch,
                container,
                false
        );

        attachmentIndustry = (AppCompatEditText) view.findViewById(
                R.id.attachment_industry
        );
        attachmentCategory = (AppCompatEditText) view.findViewById(
                R.id.attachment_category
        );
        attachmentManufacturer = (AppCompatEditText) view.findViewById(
                R.id.attachment_manufacturer
        );
        attachmentModel = (AppCompatEditText) view.findViewById(
                R.id.attachment_model
        );

        fitstoCategory = (AppCompatEditText) view.findViewById(
                R.id.fitsto_category
        );
        fitstoManufacturer = (AppCompatEditText) view.findViewById(
                R.id.fitsto_manufacturer
        );
        fitstoModel = (AppCompatEditText) view.findViewById(
                R.id.fitsto_model
        );

        etKeyword = (AppCompatEditText) view.findViewById(
                R.id.keyword
        );

        // The clear buttons must be assigned before SetUpCustomListeners runs, since clearSection
        // compares the clicked view against these exact references.
        clrAttachments = (ImageButton) view.findViewById(R.id.clear_attachments);
        clrFitsto = (ImageButton) view.findViewById(R.id.clear_fitsto);
        clrKeyword = (ImageButton) view.findViewById(R.id.clear_keyword);

        btnSearch = (Button) view.findViewById(R.id.btnsearch);

        return view;
    }

    /**
     * Set the current objects to the correct places
     */
    private void SetUpObjects() {
        // Defaults used when neither saved state nor arguments provide values: the default
        // industry from Utils and the standard search label.
        this.mContext = getActivity();
        this.oValues = new AttachmentSearchPageValues(
                Utils.getDefaultIndustry(this.mContext)
        );
        this.sSearchButtonText = getActivity().getString(R.string.search);
    }

    /**
     * Clear the specified section
     */
    View.OnClickListener clearSection = new View.OnClickListener() {
        // The clicked view is compared by reference with the three clear buttons, and any other
        // view does nothing. The selection listeners also call this directly with clrFitsto to
        // empty the fits-to section.
        @Override
        public void onClick(View v) {
            // The attachment branch clears only the attachment fields; the industry stays, because
            // it is set only through setIndustry.
            if(v == clrAttachments) {
                clearAttachmentCategory();
                clearAttachmentManufacturer();
                clearAttachmentModel();
            }
            else if(v == clrFitsto) {
                clearFitsToCategory();
                clearFitsToManufacturer();
                clearFitsToModel();
            }
            else if(v == clrKeyword) {
                clearKeyWord();
            }
        }
    };

    /**
     * When they try and search for attachments
     */
    View.OnClickListener onSearch = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An industry is required because every dialog request uses oValues.eIndustry. Without
            // one, only a toast is shown and nothing is sent.
            if(null != oValues.eIndustry) {
                // Copies the editor's keyword into oValues before the bundle is built, so typed
                // text that was never saved still reaches the search.
                setUpSearchParameters();

                // If no listener is set, the parameters are still gathered but nothing is sent.
                if(null != oListener) {
                    oListener.SearchParametersUpdated(getBundleToSendOff());
                }
            }
            else {
                Toast.makeText(
                        getActivity(),
                        getActivity().getString(R.string.industrymustbechosen),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    };

    /**
     * Shows a dialog to pick the industry and applies the selection
     */
    View.OnClickListener onAttachmentIndustry = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // Only attachment industries are listed, as filtered by getIndustryItemsForDialog.
            ArrayList<GlobalDialogItem> arr = getIndustryItemsForDialog();

            GenericListDialog obj = new GenericListDialog(
                    getActivity(),
                    getString(R.string.industry),
                    arr,
                    new GenericListDialog.OptionSelectedListener() {
                        @Override
                        public void onOptionSelected(GlobalDialogItem optionSelected) {
                            // The item text is the formal title, which GetEnumIndustryByString
                            // turns back into the enum. setIndustry runs first, so its comparison
                            // with Utils.GetCurrentIndustry happens before the new choice is
                            // passed to SetCurrentIndustry.
                            setIndustry(
                                    Industry.GetEnumIndustryByString(optionSelected.getText())
                            );

                            Utils.SetCurrentIndustry(
                                    mContext,
                                    Industry.GetEnumIndustryByString(
                                        optionSelected.getText()
                                    )
                            );
                        }
                    }
            );
            // The list dialog is shown straight away; the selection is applied only when an option
            // is picked.
            obj.getDialog().show();
        }
    };

    /**
     * Loads up the categories for attachments (unique)
     */
    View.OnClickListener onAttachmentCategory = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // The dialog is given a set of callbacks. request fetches a helper with the data,
            // createAdapter builds the rows, returnNoDataString supplies the empty-list message,
            // and onItemSelected receives the position of the tapped row.
            CustomAsyncTaskDialog.newInstance(
                new CustomAsyncTaskDialog.CustomDialogListener<AttachmentNavigationHelper>() {
                    @Override
                    public ListAdapter createAdapter(AttachmentNavigationHelper oJSONHelper) {
                        // Category names have the "Attachments - " prefix removed before display,
                        // so a name such as "Attachments - Buckets" is listed as "Buckets".
                        oJSONHelper.ReplaceStringFromCategoryName("Attachments - ", "");
                        // false is passed here while onItemSelected reads arrATTCategories; the
                        // fits-to listeners pass true and read the arrFITS lists.
                        return new MaterialGenericListAdapter(
                                oJSONHelper.getArrayListOfCategories(false),
                                mContext
                        );
                    }

                    // position indexes arrATTCategories directly, so the adapter rows must be in
                    // the same order as that list.
                    @Override
                    public void onItemSelected(AttachmentNavigationHelper oJSONHelper, int position) {
                        // Set the category
                        oValues.attachmentCategory = oJSONHelper.arrATTCategories.get(position);

                        // Blow out the children (if we have to)
                        clearAttachmentManufacturer();
                        clearAttachmentModel();
                        // Calling clearSection with the fits-to button empties all three fits-to
                        // fields, since they were chosen against the previous attachment category.
                        clearSection.onClick(clrFitsto);

                        // Update the view
                        attachmentCategory.setText(
                                oValues.attachmentCategory.getName()
                        );
                    }

                    @Override
                    public AttachmentNavigationHelper request() {
                        // Categories are fetched by the industry's formal title alone, without the
                        // other selections, so oValues.eIndustry must be non-null when the dialog
                        // makes the request.
                        return new JSONRequests(mContext).getAttachmentNavigation(oValues.eIndustry.sFormalTitle);
                    }

                    @Override
                    public AttachmentNavigationHelper getJSONHelper() {
                        // This helper is built with true as well as the industry, unlike the
                        // helpers in the other dialogs, which receive only the industry.
                        return new AttachmentNavigationHelper(true, oValues.eIndustry);
                    }

                    @Override
                    public String returnNoDataString(AttachmentNavigationHelper oJSONHelper) {
                        // An empty category list yields the no-listings text; a non-empty one
                        // yields an empty string.
                        if (oJSONHelper.arrATTCategories.size() <= 0) {
                            return getActivity().getString(R.string.nolistings);
                        }

                        return "";
                    }
                },
                getString(R.string.category)
            ).show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    /**
     * Loads up the manufacturers for attachments with the preset filters
     */
    View.OnClickListener onAttachmentManufacturer = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            CustomAsyncTaskDialog.newInstance(
                    new CustomAsyncTaskDialog.CustomDialogListener<AttachmentNavigationHelper>() {
                        @Override
                        public ListAdapter createAdapter(AttachmentNavigationHelper oJSONHelper) {
                            // Manufacturer rows come from the attachment list (false);
                            // onItemSelected reads arrATTManufacturers by the same position.
                            return new MaterialGenericListAdapter(
                                    oJSONHelper.getArrayListOfManufacturers(false),
                                    mContext
                            );
                        }

                        // Picking a manufacturer keeps the category but clears the model below it
                        // and the whole fits-to section.
                        @Override
                        public void onItemSelected(AttachmentNavigationHelper oJSONHelper, int position) {
                            // Set the manufacturer
                            oValues.attachmentManufacturer = oJSONHelper.arrATTManufacturers.get(position);

                            // Blow out the children (if we have to)
                            clearAttachmentModel();
                            clearSection.onClick(clrFitsto);

                            // Update the view
                            attachmentManufacturer.setText(
                                    oValues.attachmentManufacturer.getName()
                            );
                        }

                        @Override
                        public AttachmentNavigationHelper request() {
                            // The request input is oValues as it stands when the dialog fetches,
                            // with MANU choosing the parameter set, so the category chosen earlier
                            // is part of that input.
                            return new JSONRequests(
                                    mContext
                            ).getDetailedAttachmentNavigationHelper(
                                    oValues.eIndustry,
                                    oValues.getJSONSearchParameters(
                                            mContext,
                                            AttachmentSearchPageValues.AttachmentParam.MANU
                                    )
                            );
                        }

                        @Override
                        public AttachmentNavigationHelper getJSONHelper() {
                            // A fresh helper for the industry that is current when the dialog asks
                            // for it.
                            return new AttachmentNavigationHelper(oValues.eIndustry);
                        }

                        @Override
                        public String returnNoDataString(AttachmentNavigationHelper oJSONHelper) {
                            // A null manufacturer list returns an empty string, as does a
                            // non-empty one; only an existing empty list gets the no-listings
                            // text.
                            if (null != oJSONHelper.arrATTManufacturers &&
                                    oJSONHelper.arrATTManufacturers.size() <= 0) {
                                return getActivity().getString(R.string.nolistings);
                            }

                            return "";
                        }
                    },
                    getString(R.string.manufacturer)
            ).show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    /**
     * Loads up the models for attachments using the preset filters
     */
    View.OnClickListener onAttachmentModel = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            CustomAsyncTaskDialog.newInstance(
                    new CustomAsyncTaskDialog.CustomDialogListener<AttachmentNavigationHelper>() {
                        @Override
                        public ListAdapter createAdapter(AttachmentNavigationHelper oJSONHelper) {
                            return new MaterialGenericListAdapter(
                                    oJSONHelper.getArrayListOfModels(false),
                                    mContext
                            );
                        }

                        // The model is the lowest attachment level, so only the fits-to section
                        // below it is cleared.
                        @Override
                        public void onItemSelected(AttachmentNavigationHelper oJSONHelper, int position) {
                            // Set the model
                            oValues.attachmentModel = oJSONHelper.arrATTModels.get(position);

                            // Blow out the children (if we have to)
                            clearSection.onClick(clrFitsto);

                            // Update the view
                            attachmentModel.setText(
                                    oValues.attachmentModel.getName()
                            );
                        }

                        @Override
                        public AttachmentNavigationHelper request() {
                            // Same request as the manufacturer dialog but with MODEL, so the
                            // chosen category and manufacturer in oValues are part of the input.
                            return new JSONRequests(
                                    mContext
                            ).getDetailedAttachmentNavigationHelper(
                                    oValues.eIndustry,
                                    oValues.getJSONSearchParameters(
                                            mContext,
                                            AttachmentSearchPageValues.AttachmentParam.MODEL
                                    )
                            );
                        }

                        @Override
                        public AttachmentNavigationHelper getJSONHelper() {
                            return new AttachmentNavigationHelper(oValues.eIndustry);
                        }

                        @Override
                        public String returnNoDataString(AttachmentNavigationHelper oJSONHelper) {
                            // As with manufacturers, a null list returns an empty string and only
                            // an existing empty list shows no-listings.
                            if (null != oJSONHelper.arrATTModels &&
                                    oJSONHelper.arrATTModels.size() <= 0) {
                                return getActivity().getString(R.string.nolistings);
                            }

                            return "";
                        }
                    },
                    getString(R.string.model)
            ).show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    /**
     * Handles the fits to category
     */
    View.OnClickListener onFitsToCategory = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            CustomAsyncTaskDialog.newInstance(
                new CustomAsyncTaskDialog.CustomDialogListener<AttachmentNavigationHelper>() {
                    @Override
                    public ListAdapter createAdapter(AttachmentNavigationHelper oJSONHelper) {
                        // true selects the fits-to category list; onItemSelected reads
                        // arrFITSCategories by the same position.
                        return new MaterialGenericListAdapter(
                                oJSONHelper.getArrayListOfCategories(true),
                                mContext
                        );
                    }

                    // Changing the fits-to category leaves the attachment selections alone and
                    // clears only the fits-to manufacturer and model.
                    @Override
                    public void onItemSelected(AttachmentNavigationHelper oJSONHelper, int position) {
                        // Set the category
                        oValues.fitstoCategory = oJSONHelper.arrFITSCategories.get(position);

                        // Blow out the children (if we have to)
                        clearFitsToManufacturer();
                        clearFitsToModel();

                        // Update the view
                        fitstoCategory.setText(
                                oValues.fitstoCategory.getName()
                        );
                    }

                    @Override
                    public AttachmentNavigationHelper request() {
                        // FCAT asks for fits-to categories, with the attachment choices already in
                        // oValues as part of the request input.
                        return new JSONRequests(
                                mContext
                        ).getDetailedAttachmentNavigationHelper(
                                oValues.eIndustry,
                                oValues.getJSONSearchParameters(
                                        mContext,
                                        AttachmentSearchPageValues.AttachmentParam.FCAT
                                )
                        );
                    }

                    @Override
                    public AttachmentNavigationHelper getJSONHelper() {
                        return new AttachmentNavigationHelper(oValues.eIndustry);
                    }

                    @Override
                    public String returnNoDataString(AttachmentNavigationHelper oJSONHelper) {
                        if (null != oJSONHelper.arrFITSCategories &&
                                oJSONHelper.arrFITSCategories.size() <= 0) {
                            return getActivity().getString(R.string.nolistings);
                        }

                        return "";
                    }
                },
                getString(R.string.category)
            ).show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
        }
    };

    /**
     * Loads up the FitsTo manufacturers
     */
    View.OnClickListener onFitsToManufacturer = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // The dialog is built before the check but shown only when a fits-to category exists;
            // otherwise the user is told to choose an equipment category first.
            CustomAsyncTaskDialog dlg = CustomAsyncTaskDialog.newInstance(
                    new CustomAsyncTaskDialog.CustomDialogListener<AttachmentNavigationHelper>() {
                        @Override
                        public ListAdapter createAdapter(AttachmentNavigationHelper oJSONHelper) {
                            return new MaterialGenericListAdapter(
                                    oJSONHelper.getArrayListOfManufacturers(true),
                                    mContext
                            );
                        }

                        // A new fits-to manufacturer clears only the fits-to model; the fits-to
                        // category and all attachment choices stay.
                        @Override
                        public void onItemSelected(AttachmentNavigationHelper oJSONHelper, int position) {
                            // Set the manufacturer
                            oValues.fitstoManufacturer = oJSONHelper.arrFITSManufacturers.get(position);

                            // Blow out the children (if we have to)
                            clearFitsToModel();

                            // Update the view
                            fitstoManufacturer.setText(
                                    oValues.fitstoManufacturer.getName()
                            );
                        }

                        @Override
                        public AttachmentNavigationHelper request() {
                            // FMANU uses the chosen fits-to category from oValues, which the check
                            // below guarantees is set before this dialog is shown.
                            return new JSONRequests(
                                    mContext
                            ).getDetailedAttachmentNavigationHelper(
                                    oValues.eIndustry,
                                    oValues.getJSONSearchParameters(
                                            mContext,
                                            AttachmentSearchPageValues.AttachmentParam.FMANU
                                    )
                            );
                        }

                        @Override
                        public AttachmentNavigationHelper getJSONHelper() {
                            return new AttachmentNavigationHelper(oValues.eIndustry);
                        }

                        @Override
                        public String returnNoDataString(AttachmentNavigationHelper oJSONHelper) {
                            if (null != oJSONHelper.arrFITSManufacturers &&
                                    oJSONHelper.arrFITSManufacturers.size() <= 0) {
                                return getActivity().getString(R.string.nolistings);
                            }

                            return "";
                        }
                    },
                    getString(R.string.manufacturer)
            );

            // Only the fits-to category is checked; the attachment fields may be empty at this
            // point.
            if(oValues.fitstoCategory != null) {
                dlg.show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
            }
            else {
                Toast.makeText(
                        mContext,
                        getString(R.string.equipmentcategorymustbechosen),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    };

    /**
     * Loads up the FitsTo models
     */
    View.OnClickListener onFitsToModel = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // Built the same way as the fits-to manufacturer dialog, and likewise shown only under
            // the category check below.
            CustomAsyncTaskDialog dlg = CustomAsyncTaskDialog.newInstance(
                new CustomAsyncTaskDialog.CustomDialogListener<AttachmentNavigationHelper>() {
                    @Override
                    public ListAdapter createAdapter(AttachmentNavigationHelper oJSONHelper) {
                        return new MaterialGenericListAdapter(
                                oJSONHelper.getArrayListOfModels(true),
                                mContext
                        );
                    }

                    // The fits-to model is the last level, so no other field is cleared.
                    @Override
                    public void onItemSelected(AttachmentNavigationHelper oJSONHelper, int position) {
                        // Set the model
                        oValues.fitstoModel = oJSONHelper.arrFITSModels.get(position);

                        // Update the view
                        fitstoModel.setText(
                                oValues.fitstoModel.getName()
                        );
                    }

                    @Override
                    public AttachmentNavigationHelper request() {
                        // FMODEL sends the current fits-to category and any fits-to manufacturer
                        // held in oValues.
                        return new JSONRequests(
                                mContext
                        ).getDetailedAttachmentNavigationHelper(
                                oValues.eIndustry,
                                oValues.getJSONSearchParameters(
                                        mContext,
                                        AttachmentSearchPageValues.AttachmentParam.FMODEL
                                )
                        );
                    }

                    @Override
                    public AttachmentNavigationHelper getJSONHelper() {
                        return new AttachmentNavigationHelper(oValues.eIndustry);
                    }

                    @Override
                    public String returnNoDataString(AttachmentNavigationHelper oJSONHelper) {
                        if (null != oJSONHelper.arrFITSModels &&
                                oJSONHelper.arrFITSModels.size() <= 0) {
                            return getActivity().getString(R.string.nolistings);
                        }

                        return "";
                    }
                },
                getString(R.string.model)
            );

            // Needs a fits-to category, like the manufacturer dialog; a fits-to manufacturer is
            // not required before picking a model.
            if(null != oValues.fitstoCategory) {
                dlg.show(getActivity().getSupportFragmentManager(), "CustomAsyncTaskDialog");
            }
            else {
                Toast.makeText(
                        mContext,
                        getString(R.string.equipmentcategorymustbechosen),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    };
}
