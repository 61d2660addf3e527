/*
 * Opens EffectActivity and reads each table row's title from the row's second child. choose clicks
 * the row's first child and checks that the activity returned RESULT_OK and is finishing. Choosing
 * a camera effect sets CameraConfig's effect and clears jniEffect, while choosing a soft effect
 * sets jniEffect and leaves the camera effect at none.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EffectChooserTest extends MimicaTestBase {
  private EffectActivity activity;
  private ViewGroup table;
  private final List<String> titles = new ArrayList<>();

  private void open() {
    activity = Robolectric.buildActivity(EffectActivity.class).setup().get();
    // The table is the first child of the first child of the content view, so a change in that
    // nesting breaks every lookup here.
    table = (ViewGroup) ((ViewGroup) ((ViewGroup) content(activity)).getChildAt(0)).getChildAt(0);
    titles.clear();
    for (int i = 0; i < table.getChildCount(); i++) {
      titles.add(((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(1)).getText().toString());
    }
  }

  private void choose(String title) {
    ((ViewGroup) table.getChildAt(titles.indexOf(title))).getChildAt(0).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void listsTheCamerasAndTheSoftEffectsAndSetsTheChosenOne() {
    open();
    assertEquals(Arrays.asList("none", "mono", "negative", "solarize", "sepia", "posterize", "whiteboard",
        "blackboard", "aqua", "smooth", "cluster", "pyr", "sobel", "old", "hist"), titles);
    // jniEffect is set to PYR first, so the asserts show that choosing mono clears it.
    MimicaGlobal.jniEffect = SOFT_EFFECT.PYR;
    choose("mono");
    assertEquals("mono", CameraConfig.getValue("effect"));
    assertEquals(SOFT_EFFECT.NONE, MimicaGlobal.jniEffect);

    // The first activity has finished, so open builds a new one and refills the table and the
    // titles.
    open();
    choose("sobel");
    assertEquals("none", CameraConfig.getValue("effect"));
    assertEquals(SOFT_EFFECT.SOBEL, MimicaGlobal.jniEffect);
  }
}
