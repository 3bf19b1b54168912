/*
 * Holds a path string and an availability flag, both set once by the constructor.
 */
package big.walt.makemycricketjersey;

public class CricketJerseyItem {

	String path;
	boolean isAvailable;
	public CricketJerseyItem(String path, boolean isAvailable) {
		super();
		this.path = path;
		this.isAvailable = isAvailable;
	}
	
	
}
