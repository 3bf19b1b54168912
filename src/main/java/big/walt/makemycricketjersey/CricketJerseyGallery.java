/*
 * Lists an asset folder's files as items, shows each as a 200-pixel-high image in a grid, and on a
 * tap returns the item's path to the caller and finishes. onCreate calls three hooks in order:
 * loadItems, then getBitmap per cell, then onSelect per tap. Subclasses change folder and key in
 * their constructors, or override the hooks to list, decode or open something else.
 */
package big.walt.makemycricketjersey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of an asset folder in a grid; a tap returns the image's asset path under key.
 * BackgroundGallery and StickerGallery give their own folder and key.
 */
public class CricketJerseyGallery extends Activity {

	GridView grid;
	/**
	 * Defaults for the jersey screen; subclass constructors overwrite them before onCreate reads
	 * them.
	 */
	String folder="Jersey",key="jersey_path";
	/**
	 * Filled once by loadItems; the adapter and the click listener both index it, so grid
	 * positions match list indices.
	 */
	List<CricketJerseyItem> items=new ArrayList<CricketJerseyItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cricket_jersey_gallery);
		grid=(GridView) findViewById(R.id.grid);
		// Runs before the adapter is set so the grid's first layout already counts the items.
		loadItems();
		// Resource 0 is never inflated because getView is overridden.
		grid.setAdapter(new ArrayAdapter<CricketJerseyItem>(this, 0, items){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image=new ImageView(CricketJerseyGallery.this);
				image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 200));
				// getBitmap returns null on an IOException, which leaves the cell empty.
				image.setImageBitmap(getBitmap(getItem(position).path));
				return image;
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				onSelect(items.get(position).path);
			}
		});
	}

	void loadItems(){
		try {
			for(String file:getAssets().list(folder)){
				// Asset names come back relative to the folder, so a file "a.png" becomes
				// "Jersey/a.png".
				items.add(new CricketJerseyItem(folder+"/"+file, true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	Bitmap getBitmap(String path){
		// try-with-resources closes the stream once it is decoded.
		try (InputStream istr=getAssets().open(path)) {
			return BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	void onSelect(String path){
		Intent it=new Intent();
		it.putExtra(key, path);
		// The caller's onActivityResult receives RESULT_OK and the path under key.
		setResult(RESULT_OK, it);
		finish();
	}
}
