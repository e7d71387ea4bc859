/*
 * Contract for items shown in a drill-down list. Each item supplies a name, count, ID, child flag,
 * manufacturer name and model-view flag; Category implements it.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

public abstract class DrillDownObject implements Serializable
{
	public abstract String getName();
	public abstract int getCount();
	public abstract int getID();
	public abstract boolean hasChildren();
	public abstract String getManufacturerName();
	public abstract boolean isDrilldownModelView();
}
