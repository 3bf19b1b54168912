/*
 * Clicks the start and myimages buttons on CricketJerseyStart and reads the shadow's queue of
 * started activities to check that they open the editor and the saved-pictures grid.
 */
package big.walt.makemycricketjersey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CricketJerseyStartTest {

	@Test
	public void startOpensTheEditorAndMyImagesTheSavedImages() {
		CricketJerseyStart start = Robolectric.buildActivity(CricketJerseyStart.class).setup().get();
		start.findViewById(R.id.start).performClick();
		assertEquals(CricketJerseyEditor.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Each getNextStartedActivity call takes the next intent from the queue, so this reads the
		// second start.
		start.findViewById(R.id.myimages).performClick();
		assertEquals(CricketJerseyImages.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
