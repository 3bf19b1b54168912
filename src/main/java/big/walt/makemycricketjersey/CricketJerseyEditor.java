/*
 * Runs the jersey editor screen, which stacks a background image, a jersey image, draggable name
 * and number text, and stickers in one frame that is saved as a PNG. The jersey, background and
 * sticker galleries and the text editor are opened with startActivityForResult, and
 * onActivityResult applies each pick by its request code. Touches on the name or number go first
 * to a gesture detector: a single tap opens the text editor, and any event it does not consume
 * drags the view. The save button captures the frame on the UI thread, writes it in a background
 * task, then opens the share screen and closes this one.
 */
package big.walt.makemycricketjersey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.arkstickerview.StickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the editor's views and state; name, no, bit, fileNAME and framePos are static, so they
 * belong to the class rather than to one screen instance.
 */
@SuppressLint("NewApi")
public class CricketJerseyEditor extends Activity {
	
	LinearLayout ln_background,ln_jersey,ln_opacity,ln_sticker;
	ImageView jersey_suit,close,stadium,next,back;
	RelativeLayout drawer;
	SeekBar myseekbar;
	/**
	 * The four request codes are distinct, so onActivityResult can tell which screen answered.
	 */
	int SELECT_JERSEY=123,SELECT_BACKGROUND=321,FROM_EDIT=333,SELECT_STICKER=444;
	public static TextView name,no;
	public static Bitmap bit;
	InterstitialAd mInterstitialAd;
	FrameLayout frame,stickerFrame;
	float dX,dY;
	/**
	 * numberTouched records whether the last touch began on the number (true) or the name (false);
	 * SingleTapConfirm reads it to pick which text to edit.
	 */
	boolean isMoving,check,numberTouched,checker;
	public static String fileNAME;
	boolean isFirst;
	int height,width,maxHeight,maxWidth;
	GestureDetector gestureDetector;
	String[] jerseyFiles,backgroundFiles ;
	Bitmap jersey,backg ;
	List<String> jersey_list,back_list;
	Bitmap one,  bit1,bitmap;
	String path;
	
	ArrayList<Bitmap>bit_array=new ArrayList<Bitmap>();
	String savedPath;
	/**
	 * Stickers in the order they were added; onTop moves one to the end and onDeleteClick removes
	 * it.
	 */
	private ArrayList<View> mViews;
	/**
	 * The sticker currently in edit mode, null until the first sticker is added.
	 */
	private StickerView mCurrentView;
	int selectStickerId=-1;
	/**
	 * Lets addStickerView size stickerFrame to the frame only once, on the first sticker.
	 */
	boolean isFirstSticker=true;

	public static int framePos=0;
	String userChoosenTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cricket_jersey_editor);
		
		//Getting jersey and background images from assets
		
		AssetManager assetManager = getAssets();
		numberTouched=false;
		try {
			jerseyFiles = assetManager.list("Jersey");
			backgroundFiles=assetManager.list("Background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Needs at least one Jersey asset and nine Background assets, because index 0 and index 8
		// are read just below.
		jersey_list = Arrays.asList(jerseyFiles);
		back_list=Arrays.asList(backgroundFiles);
		
		jersey=getBitmapFromAsset("Jersey/"+jersey_list.get(0));
		backg=getBitmapFromAsset("Background/"+back_list.get(8));
		FindViewByID();
		isFirst=true;
		// The interstitial is created and starts loading when the editor opens, so it has time to
		// load before a save shows it.
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit_id));
	    mInterstitialAd.setAdListener(new AdListener() {
			  @Override
			  public void onAdClosed() {
			  }
			});
		requestNewInterstitial();
		mViews=new ArrayList<View>();
		
		Display display = getWindowManager().getDefaultDisplay();
		
		width = display.getWidth();
		height = display.getHeight();	
		maxHeight=height;
		maxWidth=width;
		check=true;
		one=jersey;
		stadium.setImageBitmap(backg);
		jersey_suit.setImageBitmap(jersey);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			 drawer.setVisibility(View.GONE);
			 check=true;
				
			}
		});
		

		// Set before the listener is attached, so no callback runs and everything starts fully
		// opaque.
		myseekbar.setProgress(255);
		myseekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			 
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
			
				// View alpha runs from 0 to 1, the seek bar from 0 to 255
				name.setAlpha(progress / 255f);
				no.setAlpha(progress / 255f);
				// The ImageView int overload takes 0..255 directly, so the progress is passed
				// without scaling.
				jersey_suit.setAlpha(progress);
				
				
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		
		ln_jersey.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(getApplicationContext(),CricketJerseyGallery.class);
				startActivityForResult(it, SELECT_JERSEY);
			}
		});
		
	    ln_opacity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Toggles the opacity drawer; check is true whenever the drawer is hidden, and the
				// close button keeps it in step.
				if(check){
					drawer.setVisibility(View.VISIBLE);
					check=false;
				}
				else{
				
				drawer.setVisibility(View.GONE);
				check=true;
				}
				
			}
		});
			
			ln_sticker.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent it=new Intent(getApplicationContext(),StickerGallery.class);
					startActivityForResult(it, SELECT_STICKER);

				}
			});
		
		ln_background.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(getApplicationContext(),BackgroundGallery.class);
				startActivityForResult(it, SELECT_BACKGROUND);
			}
		});
		
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				
				// Takes the current sticker out of edit mode before LongOperation captures the
				// frame in onPreExecute.
				if(mCurrentView!=null){
					mCurrentView.setInEdit(false);
				}
				
				
				new LongOperation().execute("");
				
			}
		});
		
		
			frame.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// A touch on the frame deselects the current sticker; returning false leaves
					// the event unconsumed, so the frame's other handling still runs.
					if(mCurrentView!=null){
						mCurrentView.setInEdit(false);
					}
					return false;
					
				}
			});
	}

	/**
	 * Called once from onCreate, so the ad shown after a save comes from this single load.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	            .build();
	    mInterstitialAd.loadAd(adRequest);
	}

	public void FindViewByID(){
		
		// The detector is built before the touch listeners below that use it.
		gestureDetector = new GestureDetector(this, new SingleTapConfirm());
		ln_background=(LinearLayout) findViewById(R.id.ln_background);
		ln_jersey=(LinearLayout) findViewById(R.id.ln_jersey);
		ln_opacity=(LinearLayout) findViewById(R.id.ln_opacity);
		ln_sticker=(LinearLayout) findViewById(R.id.ln_sticker);
		name=(TextView) findViewById(R.id.name);
		no=(TextView) findViewById(R.id.no);
		close=(ImageView) findViewById(R.id.cancel);
		drawer=(RelativeLayout) findViewById(R.id.drawer);
		stadium=(ImageView) findViewById(R.id.stadium);
		jersey_suit=(ImageView) findViewById(R.id.jersey_suit);
		frame=(FrameLayout) findViewById(R.id.frame);
		stickerFrame=(FrameLayout) findViewById(R.id.stckerFrame);
		next=(ImageView) findViewById(R.id.next);
		back=(ImageView) findViewById(R.id.back);
		myseekbar=(SeekBar) findViewById(R.id.myseekbar);
	
	name.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View edtextView, MotionEvent event) {
			
			// Cleared before the event reaches the detector, so a tap on the name is reported as a
			// name tap.
			numberTouched=false;
		     if (!gestureDetector.onTouchEvent(event)) {
			
		         	drag(event, edtextView);
		      }
		      // Returning true keeps this view receiving the whole gesture, so both the detector
		      // and drag see down, move and up.
		      return true;
	    }
	
		
		
});

	no.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View edtextView, MotionEvent event) {
       
        	// Set before the detector runs, so a tap here opens the number for editing.
        	numberTouched=true;
             if (!gestureDetector.onTouchEvent(event)) {
          
            	 drag(event, edtextView);
              }
              return true;
        }
});
	
	}
	
	/**
	 * Opens JerseyEdit with "val" true for the name or false for the number, and "value" holding
	 * the current text; the result returns under FROM_EDIT.
	 */
	private class SingleTapConfirm extends SimpleOnGestureListener {

	    @Override
	    public boolean onSingleTapUp(MotionEvent event) {
	    
	    	if(numberTouched==true){
	    		
	    		Intent no1=new Intent(CricketJerseyEditor.this,JerseyEdit.class);
	    		no1.putExtra("val", false);
	    		no1.putExtra("value", no.getText().toString());
	    		startActivityForResult(no1, FROM_EDIT);
	    	}
	    	else{
	    		
	    		Intent nam=new Intent(CricketJerseyEditor.this,JerseyEdit.class);
	    		nam.putExtra("val", true);
	     	  	nam.putExtra("value", name.getText().toString());
	    		startActivityForResult(nam,FROM_EDIT);
	    	}
	    	
	        return true;
	    }
	}
	
	/**
	 * Moves the view so it keeps the offset from the finger that it had at touch-down. Example: a
	 * view at x 100 touched at raw x 150 gives dX -50, and moving to raw x 200 places it at x 150.
	 */
	public void drag(MotionEvent event,View view)
	{
		
		
		switch (event.getAction()) {
		
        case MotionEvent.ACTION_DOWN:
            
                    {
            		    dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                      
                    }
            
            // falls through: the view is also placed on touch down
            
        case MotionEvent.ACTION_MOVE:
        	
            // A zero duration makes the move immediate, so the view tracks the finger without lag.
            view.animate()
            .x(event.getRawX() + dX)
            .y(event.getRawY() + dY)
            .setDuration(0)
            .start();
            break;           
        case MotionEvent.ACTION_UP:
        	
    				break;
            
        default:
            // Other actions, such as cancel, leave the view where it is.
            return ;
    }
 
		
		
		
	}
	
	
	/**
	 * If the open fails, the caller receives null.
	 */
	private Bitmap getBitmapFromAsset(String strName)
	{
	    AssetManager assetManager = getAssets();
	    InputStream istr = null;
	    Bitmap bitmap = null;
	    try {
	        istr = assetManager.open(strName);
	        bitmap = BitmapFactory.decodeStream(istr);
	        istr.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	 
	    return bitmap;
	}
	/**
	 * Runs on the background thread from doInBackground and returns the written path, or null if
	 * writing failed; getFilename also stores the path in savedPath.
	 */
	public String saveImageFile(Bitmap bitmap){

	    String filename = getFilename();

	    try {

	        FileOutputStream out = new FileOutputStream(filename);

	        // PNG is lossless, so the quality value of 100 has no effect on the output.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.close();

	    } catch (IOException e) {

	        e.printStackTrace();
	        // Nothing was written, so there is no file name to hand on
	        return null;

	    }
	    
	    return filename;

	}
	
	private String getFilename() {
		
		
	       
		// The folder under the external storage root is created on the first save; mkdirs also
		// makes any missing parents.
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "Make My Cricket Jersey");
	    if (!file.exists()) {
	        file.mkdirs();
	    }
	    
	    // Names the file by the current time in milliseconds, and keeps the path in savedPath,
	    // which onPostExecute later shows and passes on.
	    savedPath = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");
	    return savedPath;

	}
	/**
	 * Must run on the UI thread because it reads the view's drawing cache.
	 */
	public Bitmap getFrame() throws IOException {
	    
	    frame.setDrawingCacheEnabled(true);
	    frame.buildDrawingCache(true);
	    // createBitmap copies the cache, so the result stays valid after the cache is destroyed on
	    // the next lines.
	    Bitmap b = Bitmap.createBitmap(frame.getDrawingCache());
	    frame.setDrawingCacheEnabled(false); 
	    frame.destroyDrawingCache();
	    
	    return b;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled results are ignored; for an OK result, data must be non-null because each
		// branch calls hasExtra on it.
		if(resultCode==RESULT_OK){
		if(requestCode==SELECT_JERSEY){
			
			if(data.hasExtra("jersey_path")){
				String st=data.getExtras().getString("jersey_path");
				Bitmap bitmap = null;
				try {
			        // The gallery returns a full asset path, folder included, so it is opened as
			        // given.
			        InputStream istr = getAssets().open(st);
			        
			        bitmap = BitmapFactory.decodeStream(istr);
			        istr.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
				// If opening or decoding fails, bitmap stays null, which clears the jersey image.
				jersey_suit.setImageBitmap(bitmap);
				
			}
		}
		else if(requestCode==SELECT_BACKGROUND){
			
			if(data.hasExtra("background_path")){
				String st=data.getExtras().getString("background_path");
				Bitmap bitmap = null;
				try {
			        InputStream istr = getAssets().open(st);
			        bitmap = BitmapFactory.decodeStream(istr);
			        istr.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			    } 
					stadium.setImageBitmap(bitmap);
			}
		}
		else if(requestCode==FROM_EDIT){
			
			
			// Reads the static JerseyEdit.val and JerseyEdit.text_edit rather than the result
			// intent; val picks the name (true) or the number (false), and text, typeface and
			// colours are copied.
			if(JerseyEdit.val){
			    name.setText(JerseyEdit.text_edit.getText().toString());
			    name.setTypeface(JerseyEdit.text_edit.getTypeface());
			    name.setTextColor(JerseyEdit.text_edit.getTextColors());
				}
			else{
				
				no.setText(JerseyEdit.text_edit.getText().toString());
				no.setTypeface(JerseyEdit.text_edit.getTypeface());
				no.setTextColor(JerseyEdit.text_edit.getTextColors());
				
			}
				
			
		}
		else if(requestCode== SELECT_STICKER){
			if(data.hasExtra("sticker_path")){
				String st=data.getExtras().getString("sticker_path");
				Bitmap bitmap = null;
				try {
			        InputStream istr = getAssets().open(st);
			        
			        bitmap = BitmapFactory.decodeStream(istr);
			        istr.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
				
				// bit1 keeps the most recently picked sticker bitmap.
				bit1=bitmap;
				addStickerView(bit1);
			}
		}
		}
		
	}
	/**
	 * Wraps the bitmap in a StickerView filling stickerFrame, records it in mViews and makes it
	 * the sticker in edit.
	 */
	private void addStickerView(Bitmap b) {
		if(isFirstSticker){
			isFirstSticker=false;
			// Uses the frame's size at this moment, so the sticker layer covers the same area as
			// the captured frame.
			stickerFrame.setLayoutParams(new FrameLayout.LayoutParams(frame.getWidth(),frame.getHeight()));
		}
		// The id is the current child count, so with two stickers already present the new one gets
		// id 2.
		int id=stickerFrame.getChildCount();
       final StickerView stickerView = new StickerView(CricketJerseyEditor.this,id);
	       stickerView.setImageBit(b);
	       stickerView.setOperationListener(new StickerView.OperationListener() {

               @Override
               public void onDeleteClick() {
                   mViews.remove(stickerView);
                   stickerFrame.removeView(stickerView);
                   
               }
               @Override
               public void onEdit(StickerView stickerView) {
                   // mCurrentView is non-null here because addStickerView sets it before any
                   // sticker can send this callback.
                   mCurrentView.setInEdit(false);
                   mCurrentView = stickerView;
                   mCurrentView.setInEdit(true);
               }

               @Override
               public void onTop(StickerView stickerView) {
               // Moves the sticker to the end of mViews, for example [a, b, c] with a on top
               // becomes [b, c, a]; a sticker already last returns unchanged.
               int position=mViews.indexOf(stickerView);
               if (position==mViews.size()-1) {
                   return;
               }
                   StickerView stickerTemp=(StickerView) mViews.remove(position);
                   mViews.add(mViews.size(), stickerTemp);
               }
               
               @Override
               public void onTap(StickerView stickerView) {
            	   // setProgress fires onProgressChanged, which applies the new value to the name,
            	   // number and jersey.
            	   selectStickerId=stickerView.getStcikId();
            	   // Moves the seek bar to the sticker's view alpha, scaled from 0..1 to the bar's 0..255.
            	   myseekbar.setProgress((int) (stickerView.getAlpha() * 255));
	              
               }
           });
	    
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        stickerFrame.addView(stickerView, lp);
	    
	        mViews.add(stickerView);
	        setCurrentEdit(stickerView);
	        
	    
	}
	
	/**
	 * Keeps only one sticker in edit mode by clearing the previous one first.
	 */
	private void setCurrentEdit(StickerView stickerView) {
		
	       if (mCurrentView != null) {
	           mCurrentView.setInEdit(false);
	       }
	       mCurrentView = stickerView;
	       stickerView.setInEdit(true);
	       
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Scans savedPath, so it must run after getFilename has set it; the scan callback only logs.
	 */
	public void callBroadCast() {
	    // From API 14 the saved file is scanned; older versions fall back to the media-mounted
	    // broadcast.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        Log.e("-->", " >= 14");
	        MediaScannerConnection.scanFile(this, new String[] { savedPath }, null,
	                new OnScanCompletedListener() {
	                    @Override
	                    public void onScanCompleted(String path, Uri uri) {
	                        Log.e("ExternalStorage", "Scanned " + path + ":");
	                        Log.e("ExternalStorage", "-> uri=" + uri);
	                    }
	                });
	    } else {
	        Log.e("-->", " < 14");
	        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	    }
	}
	/**
	 * Saves the frame with a progress dialog: capture in onPreExecute, file write in
	 * doInBackground, then feedback and navigation in onPostExecute.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {

	    ProgressDialog progressDialog;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();

	        // A dialog that cannot be cancelled blocks input while the save runs.
	        progressDialog = new ProgressDialog(CricketJerseyEditor.this);

	        progressDialog.setMessage("Saving...");
	        progressDialog.setCancelable(false);

	        progressDialog.show();
	        // Views are captured here on the UI thread, as the screen was at the press.
	        try {
				bit=getFrame();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }

	    @Override
	    protected String doInBackground(String... arg0) {

	      
	        
	        // The frame was captured on the UI thread in onPreExecute; only the file is written here.
	        return saveImageFile(bit);
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing())
	            progressDialog.dismiss();
	        if (result == null) {
	            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
	            return;
	        }

	        // savedPath is set by getFilename during the save, so the toast and the share screen
	        // both get the path that was written.
	        Toast.makeText(getApplicationContext(), "Image saved in "+savedPath,Toast.LENGTH_LONG).show();
	        callBroadCast();
			// The share screen receives the saved file path under the extra "path".
			Intent it=new Intent(CricketJerseyEditor.this,CricketJerseyShare.class);
			it.putExtra("path", savedPath);
			startActivity(it);
			finish();
			// The ad is shown after finish, only if loading has completed; otherwise nothing is
			// shown.
			if (mInterstitialAd.isLoaded()) {
				
			    mInterstitialAd.show();
			  }
			
	    }
	}
}
