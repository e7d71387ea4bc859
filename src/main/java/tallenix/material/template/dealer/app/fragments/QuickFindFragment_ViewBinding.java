/*
 * Binds the QuickFindFragment's view fields to the views found in an inflated layout, and clears
 * them again when unbind is called. Each field is looked up by resource id with ButterKnife's
 * findRequiredViewAsType, which fails as soon as an id is missing or its view is the wrong type,
 * so a layout change shows up at bind time rather than later. unbind nulls every bound field so
 * the fragment no longer holds on to the views, then drops its own target reference.
 */
package tallenix.material.template.dealer.app.fragments;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tallenix.material.template.dealer.app.R;

public class QuickFindFragment_ViewBinding<T extends QuickFindFragment> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; while it is null the binding counts as
     * released.
     */
    protected T target;

    /**
     * The fragment's fields can't be package-private without this; all bindings are made at once,
     * so they must run after the layout holding these ids has been inflated.
     */
    public QuickFindFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is used only in the error message when the view is missing or has
        // the wrong type.
        target.rlExandDetailedSearch = Utils.findRequiredViewAsType(source, R.id.expandDetailedSearch, "field 'rlExandDetailedSearch'", RelativeLayout.class);
        target.detailedSearchArrow = Utils.findRequiredViewAsType(source, R.id.detailed_search_arrow, "field 'detailedSearchArrow'", ImageButton.class);
        target.llDetailedSearchForm = Utils.findRequiredViewAsType(source, R.id.detailedsearch_form, "field 'llDetailedSearchForm'", LinearLayout.class);
        target.rlExpandQuickSearch = Utils.findRequiredViewAsType(source, R.id.rlExpandQuickSearch, "field 'rlExpandQuickSearch'", RelativeLayout.class);
        target.rlQuickSearchForm = Utils.findRequiredViewAsType(source, R.id.quicksearch_form, "field 'rlQuickSearchForm'", RelativeLayout.class);
        target.rlQuickSearchArrow = Utils.findRequiredViewAsType(source, R.id.quicksearch_arrow, "field 'rlQuickSearchArrow'", ImageButton.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
        target.mPB = Utils.findRequiredViewAsType(source, R.id.pbContent, "field 'mPB'", ProgressBar.class);
        target.btnClearDetailedInfo = Utils.findRequiredViewAsType(source, R.id.clear_details_information, "field 'btnClearDetailedInfo'", ImageButton.class);
        target.btnClearEquipmentInfo = Utils.findRequiredViewAsType(source, R.id.clear_equipment_information, "field 'btnClearEquipmentInfo'", ImageButton.class);
        target.btnClearAll = Utils.findRequiredViewAsType(source, R.id.clear_all_information, "field 'btnClearAll'", ImageButton.class);
        // Most text inputs are bound as AppCompatEditText; the three count fields further down are
        // bound as plain EditText.
        target.etCountry = Utils.findRequiredViewAsType(source, R.id.country, "field 'etCountry'", AppCompatEditText.class);
        target.etState = Utils.findRequiredViewAsType(source, R.id.state, "field 'etState'", AppCompatEditText.class);
        target.etQuickSearch = Utils.findRequiredViewAsType(source, R.id.etQuickSearch, "field 'etQuickSearch'", AppCompatEditText.class);
        target.ivInfo = Utils.findRequiredViewAsType(source, R.id.ivInfo, "field 'ivInfo'", ImageView.class);
        target.etEventType = Utils.findRequiredViewAsType(source, R.id.eventType, "field 'etEventType'", AppCompatEditText.class);
        target.etIndustry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'etIndustry'", AppCompatEditText.class);
        target.etCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'etCategory'", AppCompatEditText.class);
        target.etManufacturer = Utils.findRequiredViewAsType(source, R.id.manufacturer, "field 'etManufacturer'", AppCompatEditText.class);
        target.etModel = Utils.findRequiredViewAsType(source, R.id.model, "field 'etModel'", AppCompatEditText.class);
        target.etYearRange = Utils.findRequiredViewAsType(source, R.id.year_range, "field 'etYearRange'", AppCompatEditText.class);
        target.etPriceRange = Utils.findRequiredViewAsType(source, R.id.price_range, "field 'etPriceRange'", AppCompatEditText.class);
        target.etCNT_TotalTime = Utils.findRequiredViewAsType(source, R.id.cnt_totalTime, "field 'etCNT_TotalTime'", EditText.class);
        target.etCNT_serialseries = Utils.findRequiredViewAsType(source, R.id.cnt_serial_series_number, "field 'etCNT_serialseries'", EditText.class);
        target.etCNT_RegistrationNumber = Utils.findRequiredViewAsType(source, R.id.cnt_registration_number, "field 'etCNT_RegistrationNumber'", EditText.class);
    }

    @Override
    public void unbind() {
        // Copies the field into a local before checking and clearing it, so the checks below use
        // one value.
        T target = this.target;
        // A second call to unbind throws here instead of doing nothing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlExandDetailedSearch = null;
        target.detailedSearchArrow = null;
        target.llDetailedSearchForm = null;
        target.rlExpandQuickSearch = null;
        target.rlQuickSearchForm = null;
        target.rlQuickSearchArrow = null;
        target.btnSearch = null;
        target.mPB = null;
        target.btnClearDetailedInfo = null;
        target.btnClearEquipmentInfo = null;
        target.btnClearAll = null;
        target.etCountry = null;
        target.etState = null;
        target.etQuickSearch = null;
        target.ivInfo = null;
        target.etEventType = null;
        target.etIndustry = null;
        target.etCategory = null;
        target.etManufacturer = null;
        target.etModel = null;
        target.etYearRange = null;
        target.etPriceRange = null;
        target.etCNT_TotalTime = null;
        target.etCNT_serialseries = null;
        target.etCNT_RegistrationNumber = null;

        // Clearing the target last marks this binding as released, which the null check above
        // depends on.
        this.target = null;
    }
}
