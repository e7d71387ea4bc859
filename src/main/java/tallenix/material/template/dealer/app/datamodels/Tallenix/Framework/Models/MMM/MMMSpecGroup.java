/*
 * Serializable spec-group record that extends TallenixSearch and exposes its five fields publicly.
 * CategoryID and GroupSortID are boxed Integers that stay null until set, while SpecGroupID is a
 * primitive that defaults to 0.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM;

import java.io.Serializable;

import tallenix.material.template.dealer.app.classes.TallenixSearch;

public class MMMSpecGroup extends TallenixSearch implements Serializable {
    //J Object
    public Integer CategoryID;
    public String GroupName;
    public Integer GroupSortID;
    public String GroupType;
    public int SpecGroupID;

    public MMMSpecGroup(){}

    /**
     * Copies each argument straight into its field, so null is kept as-is for the boxed ones.
     */
    public MMMSpecGroup(Integer categoryID,
            String groupName,
            Integer groupSortID,
            String groupType,
            int specGroupID){
        this.CategoryID = categoryID;
        this.GroupName = groupName;
        this.GroupSortID = groupSortID;
        this.GroupType = groupType;
        this.SpecGroupID = specGroupID;
    }
}
