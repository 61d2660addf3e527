/*
 * Opens CameraActivity through openCamera, then taps and touches its overlay at the places tap
 * works out for each icon. It checks the settings the app keeps in statics (MimicaGlobal,
 * CameraManager, SnapData) and pixels of the overlay drawn into an 800 x 480 bitmap. Preview
 * colours come from ShadowStandInCamera's pattern, so expected pixels are computed with patternRgb
 * instead of being fixed. JUnit makes a new instance for each test, so each test builds its own
 * controller, after the base class's @Before has reset the statics.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import camera.ShadowStandInCamera;

public class CameraScreenTest extends MimicaTestBase {
  private final ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);

  /** The 640 x 480 preview fills the 480 px height at scale 1, 80 px from the left. */
  private static int previewAt(int x, int y) {
    // The 640 px preview on the 800 px screen leaves (800 - 640) / 2 = 80 px at each side, so
    // screen x 300 is preview x 220.
    return ShadowStandInCamera.patternRgb(x - 80, y, 640, 480);
  }

  @Test
  public void theOverlayDrawsThePreviewTheGridAndTheFrame() {
    MimicaGlobal.setGrid("on");
    MimicaGlobal.setFrame(FRAME.QVGA);
    Bitmap screen = draw(openCamera(controller));
    // With the grid and frame both on, (300, 175) still shows the plain pattern colour.
    assertColor(previewAt(300, 175), screen.getPixel(300, 175));
    // The white grid line across the middle, drawn as a hairline over two rows.
    assertTrue(Color.red(screen.getPixel(300, 240)) > Color.red(previewAt(300, 240)) + 60);
    // The frame, turned upright for the flat-lying device (270), fills the height from x=220.
    assertColor(0xc02020, screen.getPixel(230, 175));
    assertColor(0x000000, screen.getPixel(200, 175));
  }

  @Test
  public void theColourFilterSlidersMoveThePreviewsColoursAndGoWithASilentShot() {
    // Silent mode is set before the camera opens; the shutter tap further down then hands the
    // offsets to SnapData with that shot.
    MimicaGlobal.setCameraMode("silent");
    CameraOverlayView overlay = openCamera(controller);
    // The sliders are not open yet, so a touch where the red slider lies leaves red at 0.
    touch(overlay, 150, 110);
    assertEquals(0, CameraManager.getR());

    // With by = -245 the icon's left edge is 800 - 245 - 48 = 507 and its top is 5, so the touch
    // lands at (531, 29) and opens the sliders.
    tap(overlay, -5, -245);
    touch(overlay, 150, 110);
    touch(overlay, 270, 430);
    touch(overlay, 390, 227);
    // The three touches leave red 240, green -239 and blue 64; drawn with those offsets, the
    // preview at (300, 175) reads 0xff00c0, with green pushed to zero.
    assertEquals(240, CameraManager.getR());
    assertEquals(-239, CameraManager.getG());
    assertEquals(64, CameraManager.getB());
    assertColor(0xff00c0, draw(overlay).getPixel(300, 175));

    // Shutter icon: rx = 0 centres it vertically at y = (480 - 48) / 2 = 216, and by = -25 puts it
    // at x = 727, so the touch lands at (751, 240).
    tap(overlay, 0, -25);
    draw(overlay);
    assertEquals(PictureActivity.class.getName(), nextStarted().getComponent().getClassName());
    SnapData snap = SnapData.getInstance();
    assertEquals(240, snap.getRed());
    assertEquals(-239, snap.getGreen());
    assertEquals(64, snap.getBlue());

    // After this second tap on the slider icon, a touch at (150, 430) no longer moves red, which
    // stays at 240.
    tap(overlay, -5, -245);
    touch(overlay, 150, 430);
    assertEquals(240, CameraManager.getR());
  }

  @Test
  public void zoomStepsThroughItsListAndStopsAtTheEnds() {
    CameraOverlayView overlay = openCamera(controller);
    // The zoom-in icon at (627, 5) steps through the list; the repeated 4.0 shows that a further
    // tap at the top stays there.
    for (String zoom : new String[] {"1.2", "1.5", "2.0", "3.0", "4.0", "4.0"}) {
      tap(overlay, -5, -125);
      assertEquals(zoom, MimicaGlobal.getZoom());
    }
    // The zoom-out icon sits 60 px lower, at y = 65, and stops at 1.0 in the same way.
    for (String zoom : new String[] {"3.0", "2.0", "1.5", "1.2", "1.0", "1.0"}) {
      tap(overlay, -65, -125);
      assertEquals(zoom, MimicaGlobal.getZoom());
    }
  }

  @Test
  public void focusAndSilentToggleTheirSettingsAndIcons() {
    CameraOverlayView overlay = openCamera(controller);
    // Each pixel is 2 px inside an icon's top-left corner: the focus icon starts at x = 800 - 185
    // - 48 = 567, and the mode icon at (5, 5).
    assertColor(0x707070, draw(overlay).getPixel(569, 7));
    assertColor(0xf0d000, draw(overlay).getPixel(7, 7));

    tap(overlay, -5, -185);
    tap(overlay, -5, 5);
    assertEquals("on", MimicaGlobal.getAutoFocus());
    assertEquals("silent", MimicaGlobal.getCameraMode());
    assertColor(0x00b000, draw(overlay).getPixel(569, 7));
    assertColor(0x6020a0, draw(overlay).getPixel(7, 7));

    // A second tap on each icon turns both settings back to their reset values.
    tap(overlay, -5, -185);
    tap(overlay, -5, 5);
    assertEquals("off", MimicaGlobal.getAutoFocus());
    assertEquals("normal", MimicaGlobal.getCameraMode());
  }

  @Test
  public void buttonsOpenTheScreensAndPauseSavesAndDropsTheViews() {
    CameraOverlayView overlay = openCamera(controller);
    // From by = -305 for frames, through -365 for effects, to -5 for preferences, each tap starts
    // one activity, and nextStarted takes them in order.
    tap(overlay, -5, -305);
    assertEquals(FrameActivity.class.getName(), nextStarted().getComponent().getClassName());
    tap(overlay, -5, -365);
    assertEquals(EffectActivity.class.getName(), nextStarted().getComponent().getClassName());
    tap(overlay, -5, -5);
    assertEquals(PreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());

    // Pausing writes mimica/mimica.conf under the mounted storage and clears CameraManager's two
    // view references.
    controller.pause();
    assertTrue(new File(storage, "mimica/mimica.conf").exists());
    assertNull(CameraManager.getCameraOverlayView());
    assertNull(CameraManager.getCameraSurfaceView());

    // The overlay object still takes the touch after pause; its bottom-right icon, at y = 480 - 5
    // - 48 = 427, finishes the activity.
    tap(overlay, 5, -5);
    assertTrue(controller.get().isFinishing());
  }
}
