/*
 * Shows the start screen, keeps the display on, and wires two image buttons: one opens the jersey
 * editor and the other opens the saved images screen. Each starts a new activity without finishing
 * this one, so Back returns here.
 */
package big.walt.makemycricketjersey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

public class CricketJerseyStart extends Activity {

	ImageView start,myimages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cricket_jersey_start);
		FindViewByID();
		start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent editor=new Intent(CricketJerseyStart.this,CricketJerseyEditor.class);
				startActivity(editor);
			}
		});
		myimages.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(CricketJerseyStart.this,CricketJerseyImages.class);
				startActivity(it);
			}
		});
		
	}
	/**
	 * Must run after setContentView, because the lookups search the inflated layout.
	 */
	public void FindViewByID(){
		
		start=(ImageView) findViewById(R.id.start);
		myimages=(ImageView) findViewById(R.id.myimages);
	}
	
}
