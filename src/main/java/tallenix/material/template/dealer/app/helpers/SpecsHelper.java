package tallenix.material.template.dealer.app.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Details;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMCategorySpec;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Builds the details screen's specification table: the category's spec groups say which of the
 * listing's master specifications are shown, in which group and in which order.
 */
public class SpecsHelper {

    /**
     * Picks, group by group (in GroupSortID order), the master specifications named by each
     * group's SpecFields (names compared without case) that carry a value. Each spec is tagged
     * with its group and taken once.
     */
    public List<Details> getDynamicSpecsForDetails(ArrayList<MMMCategoryGroupSpecs> lGroups, ArrayList<Details> lMasterSpecs) {
        List<Details> lResult = new ArrayList<>();
        // Null input gives an empty list rather than an exception.
        if (lGroups == null || lMasterSpecs == null) {
            return lResult;
        }

        // The sort runs on a copy, so the caller's group list keeps its order.
        List<MMMCategoryGroupSpecs> lSortedGroups = new ArrayList<>(lGroups);
        // Groups without a sort id go last; the sort is stable, so equal ids keep the API's order.
        Collections.sort(lSortedGroups, new Comparator<MMMCategoryGroupSpecs>() {
            @Override
            public int compare(MMMCategoryGroupSpecs a, MMMCategoryGroupSpecs b) {
                // Integer.MAX_VALUE sends null ids last, and a group whose id really is MAX_VALUE
                // ties with them. The ids are compared, not subtracted, so large or negative ids
                // cannot overflow.
                int nA = a.GroupSortID == null ? Integer.MAX_VALUE : a.GroupSortID;
                int nB = b.GroupSortID == null ? Integer.MAX_VALUE : b.GroupSortID;
                return nA < nB ? -1 : (nA == nB ? 0 : 1);
            }
        });

        for (MMMCategoryGroupSpecs oGroup : lSortedGroups) {
            for (MMMCategorySpec oSpec : oGroup.Specs) {
                Details oMaster = findSpec(lMasterSpecs, oSpec.SpecField);
                // oMaster is the caller's object, so the group tag also shows up in lMasterSpecs.
                // A spec already taken keeps the first group in sort order.
                if (oMaster != null && !lResult.contains(oMaster)) {
                    oMaster.SpecGroupDetails = oGroup;
                    lResult.add(oMaster);
                }
            }
        }
        return lResult;
    }

    private Details findSpec(List<Details> lMasterSpecs, String sSpecField) {
        if (sSpecField == null) {
            return null;
        }
        for (Details oDetails : lMasterSpecs) {
            // Both names are trimmed. A null DetailName never matches, because
            // equalsIgnoreCase(null) is false. The first match that has a valid value wins, and an
            // empty-valued duplicate before it is passed over.
            if (sSpecField.trim().equalsIgnoreCase(oDetails.DetailName == null ? null : oDetails.DetailName.trim())
                    && Validation.isValidString(oDetails.DetailValue)) {
                return oDetails;
            }
        }
        return null;
    }

    /**
     * Adds one row per spec (name left, value right) to the table, with a bold group title row
     * wherever the group changes. A spec without a group (such as the certified row) is listed
     * under the group before it.
     */
    public void setUpTableForSpecs(TableLayout tableLayout, List<Details> lSpecs, Context mContext) {
        int nPadding = Utils.ConvertPXtoDIP(mContext, 4);
        // Starts as null, so the first spec with a named group always gets a title row.
        String sCurrentGroup = null;

        for (Details oSpec : lSpecs) {
            // A spec with no group or a blank group name gets no title row and leaves
            // sCurrentGroup as it is.
            if (oSpec.SpecGroupDetails != null && Validation.isValidString(oSpec.SpecGroupDetails.GroupName)
                    && !oSpec.SpecGroupDetails.GroupName.equals(sCurrentGroup)) {
                sCurrentGroup = oSpec.SpecGroupDetails.GroupName;
                TextView tvGroup = makeCell(mContext, sCurrentGroup, nPadding);
                tvGroup.setTypeface(Typeface.DEFAULT_BOLD);
                // A group title has three times the base padding above it and the base padding
                // below.
                tvGroup.setPadding(0, nPadding * 3, 0, nPadding);
                // Added straight to the TableLayout rather than inside a TableRow, so the title
                // spans the full width instead of being a cell.
                tableLayout.addView(tvGroup);
            }

            TableRow oRow = new TableRow(mContext);
            // Falls back to the raw DetailName when there is no translation.
            String sName = Validation.isValidString(oSpec.TranslatedDetailName) ? oSpec.TranslatedDetailName : oSpec.DetailName;
            TextView tvName = makeCell(mContext, sName, nPadding);
            TextView tvValue = makeCell(mContext, oSpec.DetailValue, nPadding);
            tvValue.setGravity(Gravity.END);
            oRow.addView(tvName);
            oRow.addView(tvValue);
            tableLayout.addView(oRow);
        }
    }

    private TextView makeCell(Context mContext, String sText, int nPadding) {
        TextView tv = new TextView(mContext);
        tv.setText(sText);
        tv.setTextColor(mContext.getResources().getColor(R.color.black));
        // The size is in sp.
        tv.setTextSize(15);
        tv.setPadding(0, nPadding, nPadding, nPadding);
        return tv;
    }
}
