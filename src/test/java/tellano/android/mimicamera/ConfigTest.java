/*
 * Saves settings with MimicaGlobal.saveConfig and reads them back with loadConfig from mimica.conf
 * under the mounted storage. It also checks what stays in place when no file exists, and feeds
 * hand-written files to see how loadConfig treats the preview_mode key and the zoom.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

public class ConfigTest extends MimicaTestBase {
  @Test
  public void saveThenLoadGivesTheSameValuesBack() {
    // loadCameraParams runs before any CameraConfig value is set, so the camera's parameters are
    // loaded by the time setValue and saveConfig use them.
    CameraConfig.loadCameraParams();
    MimicaGlobal.setCameraMode("steady");
    MimicaGlobal.setJpegQuality("75");
    MimicaGlobal.setSaveDir("mimica");
    MimicaGlobal.setAutoFocus("on");
    CameraConfig.setValue("whitebalance", "daylight");
    CameraConfig.setValue("picture-size", "640x480");
    MimicaGlobal.saveConfig();

    // Calling the @Before again puts back the defaults, so the asserts below pass only if
    // loadConfig reads each value back from the file.
    mountStorageAndResetSettings();
    MimicaGlobal.loadConfig();
    assertEquals("steady", MimicaGlobal.getCameraMode());
    assertEquals(75, MimicaGlobal.getJpegQualityInt());
    assertEquals("mimica", MimicaGlobal.getSaveDir());
    assertEquals("on", MimicaGlobal.getAutoFocus());
    assertEquals("daylight", CameraConfig.getValue("whitebalance"));
    assertEquals("640x480", CameraConfig.getValue("picture-size"));
    assertEquals(PREVIEW_MODE.ADVANCE, MimicaGlobal.preview_mode);
  }

  @Test
  public void aMissingFileKeepsTheDefaultsAndTheCamerasValues() {
    // With nothing written in this test, loadConfig leaves the reset defaults, and CameraConfig
    // still gives whitebalance auto and picture-size 1280x960.
    MimicaGlobal.loadConfig();
    assertEquals("normal", MimicaGlobal.getCameraMode());
    assertEquals("DCIM/Camera", MimicaGlobal.getSaveDir());
    assertEquals("auto", CameraConfig.getValue("whitebalance"));
    assertEquals("1280x960", CameraConfig.getValue("picture-size"));
  }

  @Test
  public void normalPreviewForcesZoomOneAndAnUnknownModeIsIgnored() throws Exception {
    File dir = new File(storage, "mimica");
    dir.mkdirs();
    try (FileWriter conf = new FileWriter(new File(dir, "mimica.conf"))) {
      // The file holds only preview_mode=NORMAL; loading it sets NORMAL and turns the zoom of 2.0
      // back to 1.0.
      conf.write("preview_mode=NORMAL\n");
    }
    MimicaGlobal.setZoom("2.0");
    MimicaGlobal.loadConfig();
    assertEquals(PREVIEW_MODE.NORMAL, MimicaGlobal.preview_mode);
    assertEquals("1.0", MimicaGlobal.getZoom());

    try (FileWriter conf = new FileWriter(new File(dir, "mimica.conf"))) {
      // SIDEWAYS names no mode, so preview_mode keeps the ADVANCE set just before the load, and
      // the 2.0 zoom is left alone.
      conf.write("preview_mode=SIDEWAYS\n");
    }
    MimicaGlobal.preview_mode = PREVIEW_MODE.ADVANCE;
    MimicaGlobal.setZoom("2.0");
    MimicaGlobal.loadConfig();
    assertEquals(PREVIEW_MODE.ADVANCE, MimicaGlobal.preview_mode);
    assertEquals("2.0", MimicaGlobal.getZoom());
  }
}
