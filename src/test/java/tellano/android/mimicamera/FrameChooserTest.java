/*
 * Opens FrameActivity and expects a table of 7 rows. A click on the fourth row's icon sets
 * FRAME.CIRCLE, returns RESULT_OK and finishes the activity.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FrameChooserTest extends MimicaTestBase {
  @Test
  public void tappingARowsIconSetsThatFrameAndFinishes() {
    FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
    ViewGroup frameView = (ViewGroup) ((ViewGroup) content(activity)).getChildAt(0);
    ViewGroup table = (ViewGroup) frameView.getChildAt(0);
    assertEquals(7, table.getChildCount());

    ((ViewGroup) table.getChildAt(3)).getChildAt(0).performClick();
    assertEquals(FRAME.CIRCLE, MimicaGlobal.getFrame());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
  }
}
