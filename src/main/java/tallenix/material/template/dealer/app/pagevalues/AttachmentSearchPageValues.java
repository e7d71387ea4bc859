/*
 * Holds an attachment search's selections: the attachment's own category, manufacturer and model,
 * the category, manufacturer and model it fits to, a keyword and an industry.
 * getJSONSearchParameters turns them into a JSON string that also carries the CRM id and dealer
 * group from string resources. getSearchParameterCollection fills the inherited collection for a
 * detailed search. SetData restores only the industry, event type, CRM id, group name and keyword,
 * so the six selection fields keep whatever they held before.
 */
package tallenix.material.template.dealer.app.pagevalues;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.Manufacturer;
import tallenix.material.template.dealer.app.classes.Model;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;

public class AttachmentSearchPageValues extends PageValueBase {

    private static final long serialVersionUID = 1L;
    /**
     * Hides PageValueBase.eIndustry; every method in this class reads and writes this field, not
     * the inherited one.
     */
    public Industry eIndustry;
    
    public Category attachmentCategory;
    public Manufacturer attachmentManufacturer;
    public Model attachmentModel;
    
    public Category fitstoCategory;
    public Manufacturer fitstoManufacturer;
    public Model fitstoModel;
    
    public String sKeyword;

    public AttachmentSearchPageValues(Industry eInd)
    {
        eIndustry          = eInd;
    }
    
    /**
     * Leaves eIndustry null, so getSearchParameterCollection then adds no INDUSTRY entry.
     */
    public AttachmentSearchPageValues()
    {
        
    }
    
    /**
     * Names one of the six filter fields; getJSONSearchParameters sends that field as an empty
     * string.
     */
    public enum AttachmentParam{
        CAT,
        MANU,
        MODEL,
        FCAT,
        FMANU,
        FMODEL
    }

    /**
     * Each of the six filter keys is always written: the field's value when it is set and not
     * named by param, otherwise "". Categories are sent by ID and the rest by name. For example,
     * with every field set and param MANU, sATTManufacturer is "" and the other five carry values;
     * a null param blanks nothing. context must be non-null for the two resource lookups. Any
     * JSONException makes the whole result "" rather than partial JSON.
     */
    public String getJSONSearchParameters(Context context, AttachmentParam param)
    {
        JSONObject jObject = new JSONObject();
        
        try {
            jObject.put("sATTCategoryID", attachmentCategory!=null && param!=AttachmentParam.CAT?String.valueOf(attachmentCategory.getID()):"");
            jObject.put("sATTManufacturer", attachmentManufacturer!=null && param!=AttachmentParam.MANU?attachmentManufacturer.getName():"");
            jObject.put("sATTModel", attachmentModel!=null && param!=AttachmentParam.MODEL?attachmentModel.getName():"");
            
            jObject.put("sFITSCategory", fitstoCategory!=null && param!=AttachmentParam.FCAT?String.valueOf(fitstoCategory.getID()):"");
            jObject.put("sFITSManufacturer", fitstoManufacturer!=null && param!=AttachmentParam.FMANU?fitstoManufacturer.getName():"");
            jObject.put("sFITSModel", fitstoModel!=null && param!=AttachmentParam.FMODEL?fitstoModel.getName():"");
            
            jObject.put("sCRMID", context.getString(R.string.crmid));
            jObject.put("sGroupName", context.getString(R.string.dealer_group));
            
        } catch (JSONException e) {

            return "";
        }          
        
        return jObject.toString();
    }
    
    @Override
    public SearchParameterCollection getSearchParameterCollection(HashMap<DetailedSearchParameters, String> others) {
        // Returns this same mParamCollection object on every call, cleared first, so a result kept
        // from an earlier call is the one being refilled.
        mParamCollection.clear();
        
        if(others != null){
            // Entries from others go in before the fixed keys below.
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
        
        if(attachmentCategory != null) mParamCollection.add(DetailedSearchParameters.ATTACHMENTCATEGORYID, attachmentCategory.getID()); 
        
        if(attachmentManufacturer != null) mParamCollection.add(DetailedSearchParameters.ATTACHMENTMANUFACTURER, attachmentManufacturer.getName()); 
        
        if(attachmentModel != null) mParamCollection.add(DetailedSearchParameters.ATTACHMENTMODEL, attachmentModel.getName());
        
        if(fitstoCategory != null) mParamCollection.add(DetailedSearchParameters.FITSCATEGORY, fitstoCategory.getID()); 
        
        if(fitstoManufacturer != null) mParamCollection.add(DetailedSearchParameters.FITSMANUFACTURER, fitstoManufacturer.getName()); 
        
        if(fitstoModel != null) mParamCollection.add(DetailedSearchParameters.FITSMODEL, fitstoModel.getName());
        
        // Keyword is added even when null, unlike the selection fields above, which are added only
        // when set.
        mParamCollection.add(DetailedSearchParameters.KEYWORD, sKeyword);      

        
        return mParamCollection;
    }

    @Override
    public void SetData(SearchParameterCollection parameters) {
        
        eIndustry = Industry.GetEnumIndustryByString(parameters.get(DetailedSearchParameters.INDUSTRY));
        
        sEventType = parameters.get(DetailedSearchParameters.EVENTTYPE);
        sCRMID = parameters.get(DetailedSearchParameters.CRMID);
        sGroupName = parameters.get(DetailedSearchParameters.GROUPNAME);
        sKeyword = parameters.get(DetailedSearchParameters.KEYWORD);
    }
}
