/*
 * Section header that covers a range of list positions from position to upper.
 */
package tallenix.material.template.dealer.app.classes;

public class Header {
	public String title;
	public int position;
	public int upper;
	
	public Header(String title, int position) {
		this.title = title;
		this.position = position;
	}
	
	public boolean isHeaderFor(int position)
	{
		// upper is not set by the constructor, so it must be given a value above 0 first; until
		// then this returns false. For example, with position 5 and upper 9, 7 gives true and 10
		// gives false. A header at 0 also claims negative positions.
		if(this.upper <= 0)
			return false;
		else if(this.position==0 && position<0)
			return true;
		else if(position >= this.position && position <= this.upper)
			return true;
		else
			return false;
	}
}
