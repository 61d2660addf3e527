/*
 * Checks the settings screen built from what the camera reports: it reads the row titles, picks
 * entries in five spinners, checks that the new values reach the camera settings and globals at
 * once, and then checks that pausing writes them to mimica.conf under the storage folder. A second
 * test pauses without any choice and expects the camera's current values in the file.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PreferencesTest extends MimicaTestBase {
  @Test
  public void choosingAnItemChangesItsSettingAndPauseWritesIt() throws Exception {
    ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
    // The settings sit three children per row in this nested group, with the title at offset 0 and
    // the spinner at offset 1.
    ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) content(controller.get())).getChildAt(0)).getChildAt(0);
    List<String> titles = new ArrayList<>();
    // Stepping by 3 visits only the title of each row, so titles.indexOf(name) gives the row
    // number that choose() expects.
    for (int i = 0; i < list.getChildCount(); i += 3) {
      titles.add(((TextView) list.getChildAt(i)).getText().toString());
    }
    // Camera rows only for what the camera reports: no exposure-offset, face-detect or face-track.
    assertEquals(Arrays.asList("save folder", "focus", "picture-size", "preview-size", "preview mode",
        "focus-mode", "zoom", "grid", "antibanding", "JPEG quality", "scene-mode", "whitebalance",
        "flash-mode"), titles);

    choose(list, titles.indexOf("picture-size"), "640x480");
    // The label "x2.0" is stored without its "x", as the getZoom() check shows.
    choose(list, titles.indexOf("zoom"), "x2.0");
    choose(list, titles.indexOf("preview mode"), "NORMAL");
    // The label "low (75)" is written to the file as jpegQuality=75.
    choose(list, titles.indexOf("JPEG quality"), "low (75)");
    choose(list, titles.indexOf("whitebalance"), "daylight");
    assertEquals("640x480", CameraConfig.getValue("picture-size"));
    assertEquals("2.0", MimicaGlobal.getZoom());
    assertEquals(PREVIEW_MODE.NORMAL, MimicaGlobal.preview_mode);

    controller.pause();
    String conf = new String(Files.readAllBytes(new File(storage, "mimica/mimica.conf").toPath()));
    for (String line : new String[] {"pictureSize=640x480", "jpegQuality=75", "whitebalance=daylight", "preview_mode=NORMAL"}) {
      // The "\n" makes each check match a whole value up to the line's end.
      assertTrue(conf, conf.contains(line + "\n"));
    }
  }

  @Test
  public void pausingWithNothingChosenKeepsTheCamerasValues() throws Exception {
    // With nothing chosen, the values written are the ones the camera itself lists as current,
    // such as picture size 1280x960.
    Robolectric.buildActivity(PreferencesActivity.class).setup().pause();
    String conf = new String(Files.readAllBytes(new File(storage, "mimica/mimica.conf").toPath()));
    for (String line : new String[] {"pictureSize=1280x960", "previewSize=640x480", "sceneMode=auto", "antibanding=auto",
        "whitebalance=auto", "focusMode=auto", "effect=none", "flash-mode=auto"}) {
      assertTrue(conf, conf.contains(line + "\n"));
    }
  }

  private static void choose(ViewGroup list, int row, String label) {
    // The spinner of a row is child row*3+1, so "picture-size" at row 2 is child 7.
    Spinner spinner = (Spinner) list.getChildAt(row * 3 + 1);
    for (int i = 0; i < spinner.getCount(); i++) {
      if (spinner.getItemAtPosition(i).equals(label)) {
        spinner.setSelection(i);
        // Idling before returning lets any work queued by the selection finish before the caller
        // checks the settings.
        idle();
        return;
      }
    }
    // A label that the spinner does not offer fails the test with that label as its message.
    fail(label);
  }
}
