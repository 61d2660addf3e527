/*
 * Prepares SnapData the way doSnap would leave it: a JPEG shot or a YUV preview frame, plus zoom,
 * colour offsets, effect and quality 100 through record. It then builds PictureActivity, waits for
 * the effect thread with awaitPicture, and checks the file at getSaveImage and the drawn view.
 * shoot, record and out are also used by EffectsTest. The tests follow one shot through zoom, the
 * colour offsets, saving, sending, the error dialog, back, and the end of the helper threads.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.ViewGroup;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import camera.ShadowStandInCamera;

public class PictureTest extends MimicaTestBase {
  /**
   * 0xc8 is 200 and 0x28 is 40, so the colour offsets below can be traced channel by channel.
   */
  private static final int LEFT = 0xc82828, RIGHT = 0x2828c8;

  /** A 200 x 100 JPEG shot, its left half LEFT and its right half RIGHT, as doSnap leaves it. */
  static void shoot(float zoom, int red, int green, int blue, SOFT_EFFECT effect) {
    Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 200; x++) {
      for (int y = 0; y < 100; y++) {
        shot.setPixel(x, y, 0xff000000 | (x < 100 ? LEFT : RIGHT));
      }
    }
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // Quality 100 keeps the JPEG loss within assertColor's 8 per channel.
    shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
    SnapData snap = SnapData.getInstance();
    snap.setFormat(SnapData.FORMAT_JPEG);
    snap.setWidth(200);
    snap.setHeight(100);
    snap.savePhotoData(jpeg.toByteArray());
    record(zoom, red, green, blue, effect);
  }

  static void record(float zoom, int red, int green, int blue, SOFT_EFFECT effect) {
    SnapData snap = SnapData.getInstance();
    snap.setZoom(zoom);
    snap.setRed(red);
    snap.setGreen(green);
    snap.setBlue(blue);
    snap.setJniEffect(effect);
    snap.setQuality(100);
  }

  static Bitmap out() {
    return BitmapFactory.decodeFile(SnapData.getInstance().getSaveImage());
  }

  @Test
  public void theShotGetsZoomAndColoursAndIsSavedSentAndLeft() throws Exception {
    shoot(2.0f, 40, 0, -40, SOFT_EFFECT.NONE);
    PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
    PictureView view = (PictureView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    awaitPicture();

    Bitmap out = out();
    // A zoom of 2.0 keeps the centre half of each side: 200 x 100 becomes 100 x 50.
    assertEquals(100, out.getWidth());
    assertEquals(50, out.getHeight());
    // Crop x 25 was shot x 75, in LEFT; red 200 + 40 = 240, green 40 + 0 and blue 40 - 40 = 0 give
    // 0xf02800.
    assertColor(0xf02800, out.getPixel(25, 25));
    // Crop x 75 was shot x 125, in RIGHT; red 40 + 40 = 80, green 40 and blue 200 - 40 = 160 give
    // 0x5028a0.
    assertColor(0x5028a0, out.getPixel(75, 25));
    // Turned by 270, the left half is shown below the right one.
    assertColor(0xf02800, draw(view).getPixel(400, 360));

    tap(view, -5, -125);
    File[] saved = saveDir().listFiles();
    assertEquals(1, saved.length);
    // The name is 8 digits, underscore, 6 digits, underscore, 3 digits, a sign, 4 digits and .jpg.
    assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}_\\d{3}[+-]\\d{4}\\.jpg"));
    // The saved file is a byte-for-byte copy of the effect thread's save image.
    assertArrayEquals(Files.readAllBytes(new File(SnapData.getInstance().getSaveImage()).toPath()), Files.readAllBytes(saved[0].toPath()));
    // The message and its text are private, so reflection reads them: the save message names the
    // save dir.
    Field message = PictureView.class.getDeclaredField("messageText");
    message.setAccessible(true);
    Field text = RotateText.class.getDeclaredField("str");
    text.setAccessible(true);
    assertEquals("save: " + saveDir() + "/", text.get(message.get(view)));

    tap(view, -5, -185);
    Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The sent stream is mimicamera.jpg in the save dir, not the file named in the pattern above.
    assertEquals("file://" + saveDir() + "/mimicamera.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    tap(view, -5, -185);
    AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(error.isShowing());

    // onKeyDown handles back itself: it returns true, starts MimicaActivity and finishes.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(MimicaActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertTrue(activity.isFinishing());

    // The effect thread and, after its 3 s, the save message's thread end without a crash.
    awaitThreads(PictureView.EffectThread.class, PictureView.MessageThread.class);
    // When the message thread has ended, the message field has been cleared to null.
    assertNull(message.get(view));
  }

  @Test
  public void aSilentShotComesFromThePreviewFrame() throws Exception {
    SnapData snap = SnapData.getInstance();
    // The YUV420 format makes the picture come from the saved preview frame; it keeps the 64 x 48
    // size and the pattern colour at (48, 12).
    snap.setFormat(SnapData.FORMAT_YUV420);
    snap.setWidth(64);
    snap.setHeight(48);
    snap.savePreviewData(ShadowStandInCamera.previewFrame(64, 48), 64, 48);
    record(1.0f, 0, 0, 0, SOFT_EFFECT.NONE);
    Robolectric.buildActivity(PictureActivity.class).setup();
    awaitPicture();

    Bitmap out = out();
    assertEquals(64, out.getWidth());
    assertEquals(48, out.getHeight());
    assertColor(ShadowStandInCamera.patternRgb(48, 12, 64, 48), out.getPixel(48, 12));
  }

  @Test
  public void theChosenEffectAndThenTheFrameAreApplied() throws Exception {
    // Whatever the 200 x 100 shot, the QVGA frame gives a 320 x 240 result. The shot's colour edge
    // at x 100 scales by 1.6 to x 160, where SOBEL leaves a bright blue channel, while the flat
    // areas at 80 and 240 come out black and the frame's colour shows at x = 5.
    MimicaGlobal.setFrame(FRAME.QVGA);
    shoot(1.0f, 0, 0, 0, SOFT_EFFECT.SOBEL);
    Robolectric.buildActivity(PictureActivity.class).setup();
    awaitPicture();

    Bitmap out = out();
    assertEquals(320, out.getWidth());
    assertEquals(240, out.getHeight());
    assertColor(0xc02020, out.getPixel(5, 120));
    assertColor(0x000000, out.getPixel(80, 120));
    assertTrue(Integer.toHexString(out.getPixel(160, 120)), (out.getPixel(160, 120) & 0xff) > 60);
    assertColor(0x000000, out.getPixel(240, 120));
  }
}
