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

  /** The 640 x 480 preview fills the 320 px width at scale 0.5, 115 px from the top. */
  private static int previewAt(int x, int y) {
    return ShadowStandInCamera.patternRgb(x * 2, (y - 115) * 2, 640, 480);
  }

  @Test
  public void theOverlayDrawsThePreviewTheGridAndTheFrame() {
    MimicaGlobal.setGrid("on");
    MimicaGlobal.setFrame(FRAME.QVGA);
    Bitmap screen = draw(openCamera(controller));
    assertColor(previewAt(100, 175), screen.getPixel(100, 175));
    // The white grid line across the middle, drawn as a hairline over two rows.
    assertTrue(Color.red(screen.getPixel(100, 235)) > Color.red(previewAt(100, 235)) + 60);
    assertColor(0xc02020, screen.getPixel(100, 120));
  }

  @Test
  public void theColourFilterSlidersMoveThePreviewsColours() {
    CameraOverlayView overlay = openCamera(controller);
    touch(overlay, 150, 110);
    assertEquals(0, CameraManager.getR());

    tap(overlay, -5, -245);
    touch(overlay, 150, 110);
    assertTrue(CameraManager.getR() > 200);
    touch(overlay, 390, 420);
    assertTrue(CameraManager.getB() < -200);
    int preview = previewAt(100, 175);
    assertColor(0xff0000 | preview & 0xff00, draw(overlay).getPixel(100, 175));
  }

  @Test
  public void zoomStepsThroughItsListAndStopsAtTheEnds() {
    CameraOverlayView overlay = openCamera(controller);
    for (String zoom : new String[] {"1.2", "1.5", "2.0", "3.0", "4.0", "4.0"}) {
      tap(overlay, -5, -125);
      assertEquals(zoom, MimicaGlobal.getZoom());
    }
    for (String zoom : new String[] {"3.0", "2.0", "1.5", "1.2", "1.0", "1.0"}) {
      tap(overlay, -65, -125);
      assertEquals(zoom, MimicaGlobal.getZoom());
    }
  }

  @Test
  public void focusAndSilentToggleTheirSettingsAndIcons() {
    CameraOverlayView overlay = openCamera(controller);
    assertColor(0x707070, draw(overlay).getPixel(269, 239));
    assertColor(0xf0d000, draw(overlay).getPixel(269, 7));

    tap(overlay, -5, -185);
    tap(overlay, -5, 5);
    assertEquals("on", MimicaGlobal.getAutoFocus());
    assertEquals("silent", MimicaGlobal.getCameraMode());
    assertColor(0x00b000, draw(overlay).getPixel(269, 239));
    assertColor(0x6020a0, draw(overlay).getPixel(269, 7));

    tap(overlay, -5, -185);
    tap(overlay, -5, 5);
    assertEquals("off", MimicaGlobal.getAutoFocus());
    assertEquals("normal", MimicaGlobal.getCameraMode());
  }

  @Test
  public void buttonsOpenTheScreensAndPauseSavesAndDropsTheViews() {
    CameraOverlayView overlay = openCamera(controller);
    tap(overlay, -5, -305);
    assertEquals(FrameActivity.class.getName(), nextStarted().getComponent().getClassName());
    tap(overlay, -5, -365);
    assertEquals(EffectActivity.class.getName(), nextStarted().getComponent().getClassName());
    tap(overlay, -5, -5);
    assertEquals(PreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());

    controller.pause();
    assertTrue(new File(storage, "mimica/mimica.conf").exists());
    assertNull(CameraManager.getCameraOverlayView());
    assertNull(CameraManager.getCameraSurfaceView());

    tap(overlay, 5, -5);
    assertTrue(controller.get().isFinishing());
  }
}
