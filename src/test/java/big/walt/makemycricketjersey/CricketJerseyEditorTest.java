/*
 * Robolectric tests drive CricketJerseyEditor with native graphics so pixel colours of drawn
 * bitmaps can be checked. The helpers play out each round trip to a child screen: they read the
 * intent the editor started, build that activity from it, act on it, and pass its result code and
 * intent to editor.onActivityResult by hand. pressNext holds back the save's background task so a
 * test can change the screen between the press and the write.
 */
package big.walt.makemycricketjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.arkstickerview.StickerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CricketJerseyEditorTest {

	/**
	 * Colours expected at the middle of the jersey and background images; the editor opens on the
	 * first jersey and the ninth background.
	 */
	static final int FIRST_JERSEY = 0xFF1A237E, SECOND_JERSEY = 0xFFB71C1C, FIRST_BACKGROUND = 0xFF81D4FA, NINTH_BACKGROUND = 0xFFC5E1A5;

	/**
	 * JUnit makes a new test instance per test method, so each test starts on a freshly created
	 * editor.
	 */
	CricketJerseyEditor editor = Robolectric.buildActivity(CricketJerseyEditor.class).setup().get();

	static int middlePixel(ImageView view) {
		// A drawable that is not a BitmapDrawable fails here with a ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// For a 200 by 100 bitmap this reads the pixel at (100, 50).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static void touch(View view, int action, float x, float y) {
		// Coordinates are local to the view because the event is dispatched to the view itself.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	// Clicks the tool button, lets the gallery it starts pick the item, and hands the answer back.
	void choose(int tool, Class<? extends Activity> gallery, int item) {
		editor.findViewById(tool).performClick();
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(gallery.getName(), started.intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(gallery, started.intent).setup().get();
		GridView grid = screen.findViewById(R.id.grid);
		// With a null view the click still reaches the grid's listener with this position.
		grid.performItemClick(null, item, item);
		// A gallery left by back gives RESULT_CANCELED and a null intent.
		editor.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	// Taps the text view and types the text in the JerseyEdit it opens with the view's value.
	JerseyEdit edit(TextView view, String text, String expectedValue, boolean expectedVal) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(expectedValue, started.intent.getStringExtra("value"));
		// The default is the opposite of the expected flag, so a missing extra fails the check.
		assertEquals(expectedVal, started.intent.getBooleanExtra("val", !expectedVal));
		JerseyEdit edit = Robolectric.buildActivity(JerseyEdit.class, started.intent).setup().get();
		// text_edit is static, so the test reads the field JerseyEdit filled from "value".
		assertEquals(expectedValue, JerseyEdit.text_edit.getText().toString());
		JerseyEdit.text_edit.setText(text);
		return edit;
	}

	// Presses next; meanwhile runs on the screen before the background thread writes the picture.
	Intent pressNext(Runnable meanwhile) {
		List<Runnable> background = new ArrayList<Runnable>();
		// The AsyncTask's background runnable is collected instead of run, so meanwhile sees the
		// screen before the picture is written.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		editor.findViewById(R.id.next).performClick();
		meanwhile.run();
		// get(0) throws if the press started no background task.
		background.get(0).run();
		// Delivers the task's main-thread result, which starts the share screen or shows a toast.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when nothing was started, as after a failed save.
		return shadowOf(editor).getNextStartedActivity();
	}

	String save(Runnable meanwhile) {
		Intent share = pressNext(meanwhile);
		assertEquals(CricketJerseyShare.class.getName(), share.getComponent().getClassName());
		assertTrue(editor.isFinishing());
		return share.getStringExtra("path");
	}

	@Test
	public void opensOnTheFirstJerseyAndTheNinthBackground() {
		assertEquals(FIRST_JERSEY, middlePixel(editor.findViewById(R.id.jersey_suit)));
		assertEquals(NINTH_BACKGROUND, middlePixel(editor.findViewById(R.id.stadium)));
	}

	@Test
	public void opacityDrawerOpensClosesAndSetsTheAlpha() {
		View drawer = editor.findViewById(R.id.drawer);
		editor.findViewById(R.id.ln_opacity).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		((SeekBar) editor.findViewById(R.id.myseekbar)).setProgress(51);
		// Progress 51 of 255 gives the text views an alpha of 51 / 255 = 0.2, while the jersey
		// image takes the raw 51.
		assertEquals(0.2f, editor.findViewById(R.id.name).getAlpha(), 0.001f);
		assertEquals(0.2f, editor.findViewById(R.id.no).getAlpha(), 0.001f);
		assertEquals(51, ((ImageView) editor.findViewById(R.id.jersey_suit)).getImageAlpha());
		editor.findViewById(R.id.ln_opacity).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		editor.findViewById(R.id.ln_opacity).performClick();
		// Cancel closes an open drawer, and the next click opens it again.
		editor.findViewById(R.id.cancel).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		editor.findViewById(R.id.ln_opacity).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
	}

	@Test
	public void dragMovesTheName() {
		View name = editor.findViewById(R.id.name);
		float x = name.getX(), y = name.getY();
		touch(name, MotionEvent.ACTION_DOWN, 10, 10);
		touch(name, MotionEvent.ACTION_MOVE, 60, 90);
		touch(name, MotionEvent.ACTION_UP, 60, 90);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag from (10, 10) to (60, 90) moves the name by (50, 80).
		assertEquals(x + 50, name.getX(), 0.5f);
		assertEquals(y + 80, name.getY(), 0.5f);
		// A drag must not open the edit screen as a tap does.
		assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
	}

	@Test
	public void galleriesChangeTheJerseyAndTheBackgroundAndCancelKeepsThem() {
		choose(R.id.ln_jersey, CricketJerseyGallery.class, 1);
		assertEquals(SECOND_JERSEY, middlePixel(editor.findViewById(R.id.jersey_suit)));
		choose(R.id.ln_background, BackgroundGallery.class, 0);
		assertEquals(FIRST_BACKGROUND, middlePixel(editor.findViewById(R.id.stadium)));
		// Built without an intent, then left by back, so its result is cancelled.
		CricketJerseyGallery gallery = Robolectric.buildActivity(CricketJerseyGallery.class).setup().get();
		gallery.onBackPressed();
		editor.onActivityResult(editor.SELECT_JERSEY, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// The cancelled result leaves the second jersey in place.
		assertEquals(SECOND_JERSEY, middlePixel(editor.findViewById(R.id.jersey_suit)));
	}

	@Test
	public void stickerIsAddedInEditTappedAtFullOpacityAndDeleted() {
		choose(R.id.ln_sticker, StickerGallery.class, 0);
		FrameLayout frame = editor.findViewById(R.id.frame), stickers = editor.findViewById(R.id.stckerFrame);
		// Runs pending main-looper work before the stickers are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, stickers.getChildCount());
		assertTrue(stickers.getChildAt(0) instanceof StickerView);
		float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
		touch(frame, MotionEvent.ACTION_DOWN, cx, cy);
		touch(frame, MotionEvent.ACTION_UP, cx, cy);
		// A tap on the sticker at the frame's centre sets the opacity bar to full, 255.
		assertEquals(255, ((SeekBar) editor.findViewById(R.id.myseekbar)).getProgress());
		// A touch beside the sticker falls through to the frame, which takes the sticker out of edit:
		// the first tap on its corner brings it back into edit, the second hits the delete handle.
		touch(frame, MotionEvent.ACTION_DOWN, 5, 5);
		touch(frame, MotionEvent.ACTION_UP, 5, 5);
		for (int left = 1; left >= 0; left--) {
			// Aims at the sticker's top-left corner, where the delete handle is drawn while in
			// edit: with left 1 the tap only re-enters edit, and with left 0 it deletes.
			touch(frame, MotionEvent.ACTION_DOWN, cx - 40, cy - 40);
			touch(frame, MotionEvent.ACTION_UP, cx - 40, cy - 40);
			assertEquals(left, stickers.getChildCount());
		}
	}

	@Test
	public void jerseyEditChangesTheNameOrTheNumberAndCancelKeepsThem() {
		TextView name = editor.findViewById(R.id.name), no = editor.findViewById(R.id.no);
		// The name opens as "PLAYER" with val true.
		JerseyEdit edit = edit(name, "KOHLI", "PLAYER", true);
		// In JerseyEdit's layout, child 1 holds colour choices, child 2 typeface choices, and
		// child 3 is done; the picks are expected to give 0xFFD32F2F and serif.
		ViewGroup root = (ViewGroup) JerseyEdit.text_edit.getParent();
		((ViewGroup) root.getChildAt(1)).getChildAt(2).performClick();
		((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
		root.getChildAt(3).performClick();
		editor.onActivityResult(editor.FROM_EDIT, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("KOHLI", name.getText().toString());
		assertEquals(0xFFD32F2F, name.getCurrentTextColor());
		assertEquals(Typeface.SERIF, name.getTypeface());

		// The number opens as "10" with val false, and changing it leaves the name alone.
		edit = edit(no, "18", "10", false);
		((ViewGroup) JerseyEdit.text_edit.getParent()).getChildAt(3).performClick();
		editor.onActivityResult(editor.FROM_EDIT, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("18", no.getText().toString());
		assertEquals("KOHLI", name.getText().toString());

		edit = edit(name, "DHONI", "KOHLI", true);
		// Back cancels, so "DHONI" never reaches the name.
		edit.onBackPressed();
		editor.onActivityResult(editor.FROM_EDIT, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("KOHLI", name.getText().toString());
	}

	@Test
	public void saveWritesThePictureAndOpensItToShare() throws Exception {
		// The folder CricketJerseyImages lists.
		File folder = new File(Environment.getExternalStorageDirectory(), "Make My Cricket Jersey");
		// A file where the folder belongs: nothing can be written, and the editor stays for another try.
		assertTrue(folder.createNewFile());
		assertEquals(null, pressNext(() -> {}));
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// Removing the file lets the next save create the folder.
		assertTrue(folder.delete());

		// The picture is the screen as it was at the press.
		String path = save(() -> ((ImageView) editor.findViewById(R.id.stadium)).setImageDrawable(null));
		File file = new File(path);
		assertEquals(folder, file.getParentFile());
		// The saved file was handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		Bitmap picture = BitmapFactory.decodeFile(path);
		// The background was cleared after the press, yet (5, 5) still shows the ninth background.
		assertEquals(NINTH_BACKGROUND, picture.getPixel(5, 5));
		// A point 40 left of and 100 below the centre lies on the jersey.
		assertEquals(FIRST_JERSEY, picture.getPixel(picture.getWidth() / 2 - 40, picture.getHeight() / 2 + 100));
	}

	@Test
	public void myImagesListsTheSavesAndSharesOne() {
		// Before any save the folder is missing, so the grid is empty.
		assertEquals(0, ((GridView) Robolectric.buildActivity(CricketJerseyImages.class).setup().get().findViewById(R.id.grid)).getCount());
		Set<String> saved = new HashSet<String>();
		saved.add(save(() -> {}));
		// The editor names a picture by the time in milliseconds.
		SystemClock.sleep(5);
		// The previous editor finished after saving, so a new one makes the second picture.
		editor = Robolectric.buildActivity(CricketJerseyEditor.class).setup().get();
		saved.add(save(() -> {}));
		// Two different paths mean the names did not collide.
		assertEquals(2, saved.size());

		CricketJerseyImages images = Robolectric.buildActivity(CricketJerseyImages.class).setup().get();
		GridView grid = images.findViewById(R.id.grid);
		Set<String> listed = new HashSet<String>();
		// Paths are compared as sets because File.listFiles gives no fixed order.
		for (int i = 0; i < grid.getCount(); i++) {
			listed.add(((CricketJerseyItem) grid.getItemAtPosition(i)).path);
		}
		assertEquals(saved, listed);
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(images).getNextStartedActivity();
		String path = ((CricketJerseyItem) grid.getItemAtPosition(1)).path;
		assertEquals(path, open.getStringExtra("path"));

		CricketJerseyShare share = Robolectric.buildActivity(CricketJerseyShare.class, open).setup().get();
		share.findViewById(R.id.share).performClick();
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
