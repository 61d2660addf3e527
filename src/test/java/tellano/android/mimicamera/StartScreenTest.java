/*
 * Checks the start screen. Its config is loaded from mimica.conf and written back on pause. Each
 * tap offset opens its own screen, and the gallery gets the save folder. Without storage, an error
 * text shows instead of the buttons, and the back key closes the screen.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class StartScreenTest extends MimicaTestBase {
  @Test
  public void theConfigIsLoadedAndTheButtonsOpenTheScreensAndPauseSavesIt() throws Exception {
    File conf = new File(storage, "mimica/mimica.conf");
    conf.getParentFile().mkdirs();
    // Written before setup so that the activity loads it; the gallery's extra_dir below comes from
    // this saveDir.
    Files.write(conf.toPath(), "saveDir=mimica\n".getBytes());
    ActivityController<MimicaActivity> controller = Robolectric.buildActivity(MimicaActivity.class).setup();
    MimicaView view = content(controller.get());

    tap(view, 0, -25);
    assertEquals(CameraActivity.class.getName(), nextStarted().getComponent().getClassName());
    // Each offset pair lands on a different button, as the activity asserted after it shows.
    tap(view, -5, -5);
    assertEquals(PreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());
    tap(view, -5, -125);
    Intent gallery = nextStarted();
    assertEquals(GarallyActivity.class.getName(), gallery.getComponent().getClassName());
    assertEquals(storage.getPath() + "/mimica", gallery.getStringExtra("extra_dir"));

    // Deleting the file first means that any file found after pause was written by the pause.
    conf.delete();
    controller.pause();
    String saved = new String(Files.readAllBytes(conf.toPath()));
    assertTrue(saved, saved.contains("saveDir=mimica\n"));

    tap(view, 5, -5);
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void withoutStorageTheErrorShowsInsteadOfTheButtons() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    MimicaView view = content(Robolectric.buildActivity(MimicaActivity.class).setup().get());

    // Only two views are left, with the error text second in place of the buttons.
    assertEquals(2, view.viewList.size());
    assertTrue(view.viewList.get(1) instanceof RotateText);
    // The white text stands turned by 270 about the screen's centre, as the icons do.
    Bitmap screen = draw(view);
    // Counts bright-red pixels down the centre column over rows 150 to 219; more than 10 of these
    // 70 rows shows the text drawn there.
    int text = 0;
    for (int y = 150; y < 220; y++) {
      text += Color.red(screen.getPixel(W / 2, y)) > 128 ? 1 : 0;
    }
    assertTrue(text > 10);
    // The tap that opens the camera with storage present starts nothing here.
    tap(view, 0, -25);
    assertNull(nextStarted());
  }

  @Test
  public void backFinishes() {
    MimicaActivity activity = Robolectric.buildActivity(MimicaActivity.class).setup().get();
    // The back key must be consumed (true) and must finish the activity.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertTrue(activity.isFinishing());
  }
}
