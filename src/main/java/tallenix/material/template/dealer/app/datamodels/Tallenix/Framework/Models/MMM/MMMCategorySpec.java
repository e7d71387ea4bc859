/*
 * Serializable record of three public string fields, each null until a caller assigns it.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM;

import java.io.Serializable;

public class MMMCategorySpec implements Serializable {
    public String CategoryID;
    public String CategorySpecID;
    public String SpecField;
}
