/*
 * Holds a listing search's selections (industry, category, manufacturer, model, price and year
 * ranges, certification, location, hours and keyword) and converts them to and from a
 * SearchParameterCollection. getSearchParameterCollection writes the selections out. SetData reads
 * most scalar values back but does not restore category, manufacturer or model.
 */
package tallenix.material.template.dealer.app.pagevalues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.Country;
import tallenix.material.template.dealer.app.classes.Manufacturer;
import tallenix.material.template.dealer.app.classes.Model;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.State;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ModelSearchType;

public class SearchPageValues extends PageValueBase implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * This field, sEventType, sCRMID and sGroupName hide the same-named PageValueBase fields, so
     * access through a PageValueBase reference reaches the base copies, not these.
     */
    public Industry eIndustry;
    public Category oCategory;
    public Manufacturer oManufacturer;
    public Model oModel;
    
    public String sPriceFrom;
    public String sPriceTo;
    public String sYearFrom;
    public String sYearTo;
    public String sEventType;
    public String sCRMID;
    public String sGroupName;
    public String sKeyword;
    
    public String getsPriceFrom(){
    	// Returns "" when Validation.isValidString rejects the text; otherwise strips everything
    	// but digits and dots, e.g. "$12,500.00" becomes "12500.00".
    	return Validation.isValidString(sPriceFrom) ? sPriceFrom.replaceAll("[^\\d.]", "") : "";
    }
    
    /**
     * Same cleanup as getsPriceFrom, applied to the upper bound.
     */
    public String getsPriceTo(){
    	return Validation.isValidString(sPriceTo) ? sPriceTo.replaceAll("[^\\d.]", "") : "";
    }
    
    /**
     * Certified when true and not certified when false
     * 
     */
    public boolean bCertified;
    
    /**
     * Determines type of Model search
     */
    public String sModelSearchType = ModelSearchType.CONTAINS.sValue;
    public State oState;
    public Country oCountry;
    /**
     * Sent as HOURSFROM and HOURSTO; the registration and serial fields below are restored by
     * SetData but not added by getSearchParameterCollection.
     */
    public String cnt_sTimeFrom;
    public String cnt_sTimeTo;
    public String cnt_Registration;
    public String cnt_SerialSeries;


    @Override
    public SearchParameterCollection getSearchParameterCollection(HashMap<DetailedSearchParameters, String> others) {
        
        // Clears and refills the same inherited collection on every call. Entries from others come
        // first and the fixed keys follow; year, price, keyword, model search type and hours are
        // added as stored, even when null.
        mParamCollection.clear();
        
        if(others != null){
            for (Map.Entry<DetailedSearchParameters,String> entry : others.entrySet())
            {
                DetailedSearchParameters parameter = entry.getKey();
                String sValue = entry.getValue();
                
                mParamCollection.add(parameter, sValue);
            }
        }
        
        mParamCollection.add(DetailedSearchParameters.GROUPNAME, sGroupName);
        mParamCollection.add(DetailedSearchParameters.CRMID, sCRMID);
        mParamCollection.add(DetailedSearchParameters.EVENTTYPE, sEventType);
        
        if(eIndustry != null){
            mParamCollection.add(DetailedSearchParameters.INDUSTRY, eIndustry.sFormalTitle);   
        }
        
        if(oCategory != null){
            mParamCollection.add(DetailedSearchParameters.CATEGORYID, String.valueOf(oCategory.getID()));   
        }
        
        // The manufacturer name goes in twice, under MANUFACTURER and SMANUFACTURERFILTER; the
        // model block below does the same with its two keys.
        if(oManufacturer != null){
            mParamCollection.add(DetailedSearchParameters.MANUFACTURER, oManufacturer.getName());
            mParamCollection.add(DetailedSearchParameters.SMANUFACTURERFILTER, oManufacturer.getName());
        }
        
        if(oModel != null){
            mParamCollection.add(DetailedSearchParameters.MODEL, oModel.getName());
            mParamCollection.add(DetailedSearchParameters.SMODELFILTER, oModel.getName());
        }
        
        // Always sent, as the text "true" or "false".
        mParamCollection.add(DetailedSearchParameters.CERTIFIED, String.valueOf(bCertified));
        
        mParamCollection.add(DetailedSearchParameters.YEARFROM, sYearFrom);
        mParamCollection.add(DetailedSearchParameters.YEARTO, sYearTo);
        
        mParamCollection.add(DetailedSearchParameters.PRICEFROM, sPriceFrom);
        mParamCollection.add(DetailedSearchParameters.PRICETO, sPriceTo);
        
        mParamCollection.add(DetailedSearchParameters.KEYWORD, sKeyword);
        
        mParamCollection.add(DetailedSearchParameters.MODELSEARCHTYPE, sModelSearchType);
        
        // Like state, country is omitted when oCountry is not set.
        mParamCollection.add(DetailedSearchParameters.COUNTRY, oCountry != null ? oCountry.sName : null);
        mParamCollection.add(DetailedSearchParameters.STATE, oState != null ? oState.sName : null);
        
        mParamCollection.add(DetailedSearchParameters.HOURSFROM, cnt_sTimeFrom);
        mParamCollection.add(DetailedSearchParameters.HOURSTO, cnt_sTimeTo);
        
        return mParamCollection;
    }

    @Override
    public void SetData(SearchParameterCollection parameters) {
        
        eIndustry = Industry.GetEnumIndustryByString(parameters.get(DetailedSearchParameters.INDUSTRY));
        
        sYearTo = parameters.get(DetailedSearchParameters.YEARTO);
        sYearFrom = parameters.get(DetailedSearchParameters.YEARFROM);
        
        sPriceTo = parameters.get(DetailedSearchParameters.PRICETO);
        sPriceFrom = parameters.get(DetailedSearchParameters.PRICEFROM);
        
        // A missing value, or one that Validation.isValidString rejects, gives false; any other
        // text goes through Boolean.valueOf, so only "true" in any letter case gives true, and
        // "yes" gives false.
        bCertified = !Validation.isValidString(parameters.get(DetailedSearchParameters.CERTIFIED))? false :Boolean.valueOf(parameters.get(DetailedSearchParameters.CERTIFIED)).booleanValue();
        
        sEventType = parameters.get(DetailedSearchParameters.EVENTTYPE);
        
        // Replaces the CONTAINS default with whatever the collection holds for this key.
        sModelSearchType = parameters.get(DetailedSearchParameters.MODELSEARCHTYPE);
        
        sCRMID = parameters.get(DetailedSearchParameters.CRMID);
        
        sGroupName = parameters.get(DetailedSearchParameters.GROUPNAME);
        
        sKeyword = parameters.get(DetailedSearchParameters.KEYWORD);
        
        cnt_sTimeFrom = parameters.get(DetailedSearchParameters.HOURSFROM);
        
        cnt_sTimeTo = parameters.get(DetailedSearchParameters.HOURSTO);
        
        cnt_Registration = parameters.get(DetailedSearchParameters.REGISTRATION);
        
        cnt_SerialSeries = parameters.get(DetailedSearchParameters.SERIALSERIES);
        
        // Fresh Country and State objects are made on every call, so afterwards both are non-null
        // and getSearchParameterCollection sends their sName values, whatever the collection held.
        oCountry = new Country();
        oCountry.sName = parameters.get(DetailedSearchParameters.COUNTRY);
        
        oState = new State();
        oState.sName = parameters.get(DetailedSearchParameters.STATE);
    }
}
