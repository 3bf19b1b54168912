package big.walt.makemycricketjersey;

/**
 * Grid of the backgrounds in assets; a tap returns the chosen path as "background_path".
 */
public class BackgroundGallery extends CricketJerseyGallery {

	/**
	 * Runs before onCreate, so loadItems lists the Background folder.
	 */
	public BackgroundGallery() {
		folder="Background";
		key="background_path";
	}
}
