/*
 * Walks from the start screen through a camera shot and the picture screen's save to the gallery,
 * building each activity from the intent the one before it started. awaitPicture waits for the
 * effect thread before the picture view draws and saves. The saved file's name must appear as the
 * gallery's first row, and the file must have content under the intent's extra_dir.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EndToEndTest extends MimicaTestBase {
  @Test
  public void aShotSavedFromThePictureScreenIsListedInTheGallery() throws Exception {
    MimicaActivity start = Robolectric.buildActivity(MimicaActivity.class).setup().windowFocusChanged(true).get();
    // The centred icon at by = -25 on the start screen starts CameraActivity, whose intent is then
    // built through openCamera.
    tap(content(start), 0, -25);
    CameraOverlayView overlay = openCamera(Robolectric.buildActivity(CameraActivity.class, nextStarted()));
    tap(overlay, 0, -25);
    // Running the main looper after the shutter lets the posted work finish, so PictureActivity's
    // intent has been started.
    idle();

    PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, nextStarted()).setup().get();
    // The PictureView is the content view's second child, index 1.
    PictureView view = (PictureView) ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(1);
    awaitPicture();
    draw(view);
    tap(view, -5, -125);
    // The save dir holds only this one file, so list()[0] is its name.
    String saved = saveDir().list()[0];

    // The start screen's icon at (-5, -125) opens the gallery for the save dir.
    tap(content(start), -5, -125);
    Intent gallery = nextStarted();
    GarallyActivity list = Robolectric.buildActivity(GarallyActivity.class, gallery).setup().get();
    ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) content(list)).getChildAt(0)).getChildAt(0)).getChildAt(0);
    assertEquals(saved, ((TextView) row.getChildAt(1)).getText().toString());
    assertTrue(new File(gallery.getStringExtra("extra_dir"), saved).length() > 0);
  }
}
