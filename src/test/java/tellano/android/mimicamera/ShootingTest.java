/*
 * Drives the camera screen through each shooting mode (normal, autofocus, silent, steady and
 * timer10) and checks when PictureActivity is started and what the shot left in SnapData and the
 * temp files. The shadow camera posts its callbacks to the main looper, so awaitStarted() keeps
 * idling that looper until an activity start appears or time runs out. Several tests set
 * MimicaGlobal values before openCamera(), and the accelerometer difference set in one test must
 * be reset, as the leaving test does.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

public class ShootingTest extends MimicaTestBase {
  /**
   * Built but not yet set up; openCamera() takes it through its lifecycle.
   */
  private final ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);

  /** The started activity, once the camera's callbacks have come through the main looper. */
  private static Intent awaitStarted(long millis) throws InterruptedException {
    // Polls every 50 ms until the deadline and returns null if nothing was started in time.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
      idle();
      Intent started = nextStarted();
      if (started != null) {
        return started;
      }
    }
    return null;
  }

  /**
   * 1280x960 is the picture size the camera reports as current; inJustDecodeBounds reads only the
   * JPEG's dimensions.
   */
  private void assertJpegShotOpensThePicture(Intent started) {
    assertEquals(PictureActivity.class.getName(), started.getComponent().getClassName());
    SnapData snap = SnapData.getInstance();
    assertEquals(SnapData.FORMAT_JPEG, snap.getFormat());
    assertEquals(1280, snap.getWidth());
    BitmapFactory.Options size = new BitmapFactory.Options();
    size.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(new File(storage, "mimica/.temp.jpg").getPath(), size);
    assertEquals(1280, size.outWidth);
    assertEquals(960, size.outHeight);
  }

  @Test
  public void aNormalShotSavesTheJpegOnceWhilePressesRepeat() throws Exception {
    CameraOverlayView overlay = openCamera(controller);
    tap(overlay, 0, -25);
    // The second tap comes while the first shot is under way, and the null after 300 ms shows that
    // it gives no second picture.
    tap(overlay, 0, -25);
    assertJpegShotOpensThePicture(awaitStarted(1000));
    assertNull(awaitStarted(300));
  }

  @Test
  public void anAutofocusShotFromTheCameraKey() throws Exception {
    MimicaGlobal.setAutoFocus("on");
    openCamera(controller);
    // The camera key must be handled (true), and the shot waits for the autofocus success that the
    // camera posts.
    assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
    assertJpegShotOpensThePicture(awaitStarted(1000));
  }

  @Test
  public void aSilentShotSavesThePreviewFrameOnTheNextDraw() throws Exception {
    MimicaGlobal.setCameraMode("silent");
    CameraOverlayView overlay = openCamera(controller);
    tap(overlay, 0, -25);
    // A silent tap starts nothing by itself; the frame is taken on later draws.
    assertNull(nextStarted());
    draw(overlay);
    draw(overlay);
    assertEquals(PictureActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertNull(nextStarted());
    assertEquals(SnapData.FORMAT_YUV420, SnapData.getInstance().getFormat());
    // One RGBA quad per pixel of the 640x480 preview frame: 1,228,800 bytes.
    assertEquals(640 * 480 * 4, new File(storage, "mimica/.temp.rgba").length());
  }

  @Test
  public void steadyShootsOnceTheCameraIsStill() throws Exception {
    MimicaGlobal.setCameraMode("steady");
    // The accelerometer difference keeps its default here, so the camera counts as still and the
    // shot comes within 2 s.
    tap(openCamera(controller), 0, -25);
    assertJpegShotOpensThePicture(awaitStarted(2000));
  }

  @Test
  public void steadyGivesUpWhenTheCameraNeverSettles() throws Exception {
    MimicaGlobal.setCameraMode("steady");
    // A lasting y difference of 0.05 keeps the camera from ever settling.
    MimicaGlobal.setAccelerometer_diff_y(0.05f);
    tap(openCamera(controller), 0, -25);
    // Waits up to 10 s for the pending shot to be dropped, failing if it is still pending after
    // that.
    for (long end = System.currentTimeMillis() + 10000; CameraManager.isPictureTaken(); Thread.sleep(50)) {
      assertTrue(System.currentTimeMillis() < end);
    }
    idle();
    assertNull(nextStarted());
  }

  @Test
  public void aShotThatCannotBeWrittenClosesTheScreen() throws Exception {
    // A directory at the temp JPEG's path makes writing the picture fail.
    assertTrue(new File(storage, "mimica/.temp.jpg").mkdirs());
    tap(openCamera(controller), 0, -25);
    assertNull(awaitStarted(1000));
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void leavingTheScreenDuringTheSteadyOrTimerWaitTakesNoShot() throws Exception {
    MimicaGlobal.setAccelerometer_diff_y(0.05f);
    for (String mode : new String[] {"steady", "timer10"}) {
      ActivityController<CameraActivity> left = Robolectric.buildActivity(CameraActivity.class);
      CameraOverlayView overlay = openCamera(left);
      // Set after the focus, which loads the mode that the first pass's pause saved.
      MimicaGlobal.setCameraMode(mode);
      tap(overlay, 0, -25);
      // The holder is taken before pausing so its callbacks can be called by hand.
      FakeSurfaceHolder holder = shadowOf(CameraManager.getCameraSurfaceView()).getFakeSurfaceHolder();
      left.pause();
      // Each registered surfaceDestroyed is called, as leaving the screen would.
      for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
        callback.surfaceDestroyed(holder);
      }
    }
    // With the difference reset to zero, a steady wait that was still running could now shoot, so
    // the null below shows that both waits ended without a shot.
    MimicaGlobal.setAccelerometer_diff_y(0);
    awaitThreads(CameraSurfaceView.SteadyThread.class, CameraSurfaceView.TimerThread.class);
    idle();
    assertNull(nextStarted());
  }

  @Test
  public void timer10ShootsAfterItsWait() throws Exception {
    MimicaGlobal.setCameraMode("timer10");
    tap(openCamera(controller), 0, -25);
    // No start within 9 s, then one within the next 3 s: the shot lands between 9 and 12 s after
    // the tap.
    assertNull(awaitStarted(9000));
    assertJpegShotOpensThePicture(awaitStarted(3000));
  }
}
