/*
 * Abstract base for serializable page search values: each subclass builds a
 * SearchParameterCollection from its fields and restores fields from one.
 */
package tallenix.material.template.dealer.app.pagevalues;

import java.io.Serializable;
import java.util.HashMap;

import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;

public abstract class PageValueBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public Industry eIndustry;
    public String sGroupName;
    public String sCategoryIDList;
    
    /**
     * Kept per instance and reused: getSearchParameterCollection clears and refills this same
     * object.
     */
    SearchParameterCollection mParamCollection = new SearchParameterCollection();
    
    public String sCRMID;
    public String sEventType;
    
   public abstract SearchParameterCollection getSearchParameterCollection(HashMap<DetailedSearchParameters, String> others);
        
    public abstract void SetData(SearchParameterCollection parameters);

    
}
