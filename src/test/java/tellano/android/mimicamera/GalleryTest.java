/*
 * Before each test, writes five files with the same 200 x 100 blue bitmap into the save dir: PNG
 * for the .png name, JPEG otherwise. GarallyActivity gets the folder through extra_dir and
 * GarallyPictureActivity gets one file through extra_image. The tests cover the listing, the
 * thumbnails, opening a picture, sending it, the error dialog when nothing handles the send, back,
 * and delete.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class GalleryTest extends MimicaTestBase {
  private File picture;

  @Before
  public void writePictures() throws Exception {
    saveDir().mkdirs();
    picture = new File(saveDir(), "a.jpg");
    Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xff0000ff);
    // Only a.jpg and b.png are listed; .hidden.jpg, c.txt and d.JPG, with its upper-case
    // extension, are all left out.
    for (String name : new String[] {"a.jpg", "b.png", ".hidden.jpg", "c.txt", "d.JPG"}) {
      try (FileOutputStream out = new FileOutputStream(new File(saveDir(), name))) {
        bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
      }
    }
  }

  @Test
  public void listsThePicturesWithThumbnailsAndATapOpensOne() {
    Intent intent = new Intent().putExtra("extra_dir", saveDir().getPath());
    GarallyActivity activity = Robolectric.buildActivity(GarallyActivity.class, intent).setup().get();
    ViewGroup table = (ViewGroup) ((ViewGroup) ((ViewGroup) content(activity)).getChildAt(0)).getChildAt(0);
    // Rows are keyed by their title text, so the asserts can find a.jpg and b.png whatever their
    // order.
    Map<String, ImageView> rows = new HashMap<>();
    for (int i = 0; i < table.getChildCount(); i++) {
      ViewGroup row = (ViewGroup) table.getChildAt(i);
      rows.put(((TextView) row.getChildAt(1)).getText().toString(), (ImageView) row.getChildAt(0));
    }
    assertEquals(2, rows.size());
    assertTrue(rows.containsKey("b.png"));

    ImageView thumb = rows.get("a.jpg");
    // The thumbnail is read after a draw pass; it is 50 px wide, a quarter of the 200 px picture.
    draw(thumb);
    assertEquals(50, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
    thumb.performClick();
    Intent open = nextStarted();
    assertEquals(GarallyPictureActivity.class.getName(), open.getComponent().getClassName());
    // extra_image carries the picture's full path, not just its name.
    assertEquals(picture.getPath(), open.getStringExtra("extra_image"));
  }

  private GarallyPictureBasicOverlayView openPicture(ActivityController<GarallyPictureActivity> controller) {
    // Like the camera screen, the activity gets window focus; the button bar is the content view's
    // second child.
    controller.setup().windowFocusChanged(true);
    return (GarallyPictureBasicOverlayView) ((ViewGroup) content(controller.get())).getChildAt(1);
  }

  @Test
  public void thePictureIsSentOrTheErrorShowsAndBackFinishes() {
    Intent intent = new Intent().putExtra("extra_image", picture.getPath());
    ActivityController<GarallyPictureActivity> controller = Robolectric.buildActivity(GarallyPictureActivity.class, intent);
    GarallyPictureBasicOverlayView bar = openPicture(controller);

    bar.mSendImage.performClick();
    // The send wraps an ACTION_SEND intent in a chooser, so the real intent is read from
    // EXTRA_INTENT.
    Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("file://" + picture.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

    // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that no
    // activity resolves, and the next send shows the error dialog instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    bar.mSendImage.performClick();
    AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(error.isShowing());

    // The back key finishes the activity.
    controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void deleteRemovesTheFileAndCloses() {
    Intent intent = new Intent().putExtra("extra_image", picture.getPath());
    ActivityController<GarallyPictureActivity> controller = Robolectric.buildActivity(GarallyPictureActivity.class, intent);
    // The delete button removes the file from disk and closes the screen.
    openPicture(controller).mDeleteImage.performClick();
    assertFalse(picture.exists());
    assertTrue(controller.get().isFinishing());
  }
}
