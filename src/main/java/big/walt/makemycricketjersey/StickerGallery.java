package big.walt.makemycricketjersey;

/**
 * Grid of the stickers in assets; a tap returns the chosen path as "sticker_path".
 */
public class StickerGallery extends CricketJerseyGallery {

	public StickerGallery() {
		folder="Sticker";
		key="sticker_path";
	}
}
