/*
 * Serializable pair holding a tax rate as a double together with its tax type name.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

public class Tax  implements Serializable
{
	private static final long serialVersionUID = 3392952938245113052L;
	
	public double dblTaxRate;
	public String sTaxType;
	
	public Tax(double _dblTaxRate, String _sTaxType)
	{
		dblTaxRate = _dblTaxRate;
		sTaxType = _sTaxType;
	}
	
}
