/*
 * Presents one manufacturer entry through the DrillDownObject accessors, reporting its name, its
 * count and an ID parsed from CategoryID, and it never has children.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

public class Manufacturer extends DrillDownObject implements Serializable {
    private static final long serialVersionUID = 1l;

    public String ManufacturerName, CategoryID;
    public int Count;
    public boolean isDrilldownModelView;

    @Override
    public String getName() {
        return ManufacturerName;
    }

    @Override
    public int getID() {
        // Integer.valueOf throws NumberFormatException when CategoryID is null or not a decimal
        // integer.
        return Integer.valueOf(CategoryID);
    }

    @Override
    public int getCount() {
        return Count;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public boolean isDrilldownModelView() {
        return isDrilldownModelView;
    }

    @Override
    public String getManufacturerName() {
        return ManufacturerName;
    }
}
