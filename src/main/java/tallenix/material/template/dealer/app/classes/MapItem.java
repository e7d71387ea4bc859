package tallenix.material.template.dealer.app.classes;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A listing's marker on the results map; listIndex is the listing's index in the map's list.
 */
public class MapItem implements ClusterItem
{
	private final LatLng mPosition;
	/**
	 * Public and not final, unlike the position, which is fixed once the marker is made.
	 */
	public int listIndex;

	public MapItem(double dLatitude, double dLongitude, int listIndex)
	{
		// A listing that moves needs a new MapItem.
		this.mPosition = new LatLng(dLatitude, dLongitude);
		this.listIndex = listIndex;
	}

	@Override
	public LatLng getPosition()
	{
		return mPosition;
	}

	/** No title or snippet: the map shows its own info window for the listing. */
	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public String getSnippet()
	{
		return null;
	}
}
