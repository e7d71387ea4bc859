package tallenix.material.template.dealer.app.enums;

public enum ListViewSize {
	/**
	 * A larger size shows fewer rows per page, for example MEDIUM shows 25.
	 */
	SMALL(1, 50), MEDIUM(2, 25), LARGE(3, 10);
	
	public int nSize;
	public int nNumberPerPage;
	
	ListViewSize(int nSize, int nNumberPerPage){
		this.nSize = nSize;
		this.nNumberPerPage = nNumberPerPage;
	}
	
	/**
	 * Converts a size, given as an int, into an enum 
	 * @param nSize - 1 for SMALL, 2 for MEDIUM, 3 for LARGE.  (Not important, just be constant when passing int's 
	 * 		so that it doesn't become confusing when other methods are called and an int is remotely involved)  
	 * @return the ListViewSize that represents the given size, LARGE for any other value
	 */
	public static ListViewSize GetListViewSizeByInt(int nSize){
		if (nSize == SMALL.nSize){
			return SMALL;
		} else if (nSize == MEDIUM.nSize){
			return MEDIUM;
		} else if (nSize == LARGE.nSize){
			return LARGE;
		}
		
		return LARGE;
	}
}
