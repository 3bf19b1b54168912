package big.walt.makemycricketjersey;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits the name ("val" true) or the number of the jersey; CricketJerseyEditor reads val and
 * text_edit back when this screen returns RESULT_OK.
 */
public class JerseyEdit extends Activity {

	/**
	 * Static so that CricketJerseyEditor can still read them after this screen finishes. Each
	 * onCreate replaces both.
	 */
	public static boolean val;
	public static EditText text_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jersey_edit);
		// A missing extra counts as editing the name.
		val=getIntent().getBooleanExtra("val", true);
		text_edit=(EditText) findViewById(R.id.text_edit);
		text_edit.setText(getIntent().getStringExtra("value"));
	}

	// Called from the layout: a colour choice gives its background colour to the text.
	public void pickColor(View view){
		// The chosen view's background must be a ColorDrawable, or the cast throws.
		text_edit.setTextColor(((ColorDrawable) view.getBackground()).getColor());
	}

	// Called from the layout: a typeface choice gives its own typeface to the text.
	public void pickFont(View view){
		text_edit.setTypeface(((TextView) view).getTypeface());
	}

	public void done(View view){
		// Only the code goes back. Back instead gives RESULT_CANCELED, and the editor keeps its
		// text.
		setResult(RESULT_OK);
		finish();
	}
}
