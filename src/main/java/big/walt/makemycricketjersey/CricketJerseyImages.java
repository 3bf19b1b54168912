package big.walt.makemycricketjersey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * Grid of the pictures the editor has saved; a tap opens the picture in CricketJerseyShare.
 */
public class CricketJerseyImages extends CricketJerseyGallery {

	@Override
	void loadItems(){
		// The folder that CricketJerseyEditor.getFilename writes to; it is missing until the first save.
		File[] files=new File(Environment.getExternalStorageDirectory().getPath(), "Make My Cricket Jersey").listFiles();
		if(files!=null){
			for(File file:files){
				items.add(new CricketJerseyItem(file.getPath(), true));
			}
		}
	}

	@Override
	Bitmap getBitmap(String path){
		// Saved pictures are plain files, not assets, so they decode by file path.
		return BitmapFactory.decodeFile(path);
	}

	@Override
	void onSelect(String path){
		// Unlike the asset galleries, this starts the share screen and returns no result.
		Intent it=new Intent(this,CricketJerseyShare.class);
		it.putExtra("path", path);
		startActivity(it);
	}
}
