package tellano.android.mimicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * Mounted storage and the app's default settings for each test (the app keeps them in statics,
 * which outlive one test in the shared sandbox), and the host's part: taps, drawing, the looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MimicaTestBase {
  /** The landscape screen of every run (robolectric.properties), and the placeholder icons' size. */
  static final int W = 800, H = 480, ICON = 48;

  /** What the app's own threads threw: on Android each of these ends the app. */
  static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

  static {
    Thread.setDefaultUncaughtExceptionHandler((thread, thrown) -> crashes.add(thrown));
  }

  File storage;

  @Before
  public void mountStorageAndResetSettings() {
    crashes.clear();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    storage = Environment.getExternalStorageDirectory();
    MimicaGlobal.setZoom("1.0");
    MimicaGlobal.setGrid("none");
    MimicaGlobal.setCameraMode("normal");
    MimicaGlobal.setAutoFocus("off");
    MimicaGlobal.setJpegQuality("90");
    MimicaGlobal.setSaveDir("DCIM/Camera");
    MimicaGlobal.setFrame(FRAME.NONE);
    MimicaGlobal.jniEffect = SOFT_EFFECT.NONE;
    MimicaGlobal.preview_mode = PREVIEW_MODE.ADVANCE;
    CameraManager.setPictureTaken(false);
    CameraManager.setSilentsnap(false);
    CameraManager.setPreviewData(null);
    MimicaGlobal.setAccelerometer_diff_x(0);
    MimicaGlobal.setAccelerometer_diff_y(0);
    MimicaGlobal.setAccelerometer_diff_z(0);
  }

  /**
   * CameraActivity given window focus, then its surface created and sized as Android's window
   * system would do it; the camera's first preview frame has arrived. Gives the overlay.
   */
  static CameraOverlayView openCamera(ActivityController<CameraActivity> controller) {
    controller.setup().windowFocusChanged(true);
    FakeSurfaceHolder holder = shadowOf(CameraManager.getCameraSurfaceView()).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, W, H);
    idle();
    return CameraManager.getCameraOverlayView();
  }

  /** A tap at the middle of the icon that RotateBitmap places at (rx, by) in landscape. */
  static void tap(View view, int rx, int by) {
    int x = by == 0 ? (W - ICON) / 2 : by > 0 ? by : W + by - ICON;
    int y = rx == 0 ? (H - ICON) / 2 : rx > 0 ? H - rx - ICON : -rx;
    touch(view, x + ICON / 2, y + ICON / 2);
  }

  static void touch(View view, int x, int y) {
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
  }

  static Bitmap draw(View view) {
    Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(screen));
    return screen;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The view that the activity set as its content (the first, where it added more). */
  static <T extends View> T content(Activity activity) {
    return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /** Waits for PictureView's effect thread to hand over the finished picture, then lets it draw. */
  static Bitmap awaitPicture() throws Exception {
    Field picture = PictureView.class.getDeclaredField("bitmap");
    picture.setAccessible(true);
    for (long end = System.currentTimeMillis() + 20000; picture.get(null) == null; Thread.sleep(20)) {
      assertTrue("no picture", System.currentTimeMillis() < end);
    }
    idle();
    return (Bitmap) picture.get(null);
  }

  /** Waits for the app's running threads of these kinds to end; no app thread may have thrown. */
  static void awaitThreads(Class<?>... types) throws InterruptedException {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      for (Class<?> type : types) {
        if (type.isInstance(thread)) {
          thread.join();
        }
      }
    }
    assertEquals(List.of(), crashes);
  }

  /** An RGB value within 8 of the expected one on each channel (JPEG is lossy). */
  static void assertColor(int expected, int actual) {
    for (int shift = 0; shift < 24; shift += 8) {
      int e = expected >> shift & 0xff, a = actual >> shift & 0xff;
      assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(e - a) <= 8);
    }
  }

  File saveDir() {
    return new File(storage, MimicaGlobal.getSaveDir());
  }
}
