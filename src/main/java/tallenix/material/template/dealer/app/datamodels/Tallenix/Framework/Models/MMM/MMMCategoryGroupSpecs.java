/*
 * Adds to the MMMSpecGroup fields a public, mutable list of MMMCategorySpec entries that starts
 * empty.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMMCategoryGroupSpecs extends MMMSpecGroup implements Serializable {
    public List<MMMCategorySpec> Specs = new ArrayList<>();
}
