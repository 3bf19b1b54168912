/*
 * Decodes the picture file named by the "path" extra into the image view. A tap on share sends an
 * ACTION_SEND with a file Uri for that path through a chooser titled "Share". The path is kept in
 * a field so the click listener can read it later.
 */
package big.walt.makemycricketjersey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved picture at "path" and shares it with any app that takes an image.
 */
public class CricketJerseyShare extends Activity {

	ImageView image;
	Button share;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cricket_jersey_share);
		path=getIntent().getStringExtra("path");
		image=(ImageView) findViewById(R.id.image);
		share=(Button) findViewById(R.id.share);
		// BitmapFactory.decodeFile returns null for an unreadable file, leaving the view empty.
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Intent.ACTION_SEND);
				it.setType("image/*");
				// The Uri names the same file that is shown.
				it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(it, "Share"));
			}
		});
	}
}
