/*
 * Registers shadow orientation and accelerometer sensors before each test, so MimicaActivity's
 * listeners receive the events sent to them. turn sends an orientation event and reads the icon
 * angle from MimicaGlobal.getRotate. The same tilts give different angles in portrait and
 * landscape. Accelerometer events set the per-axis differences that MimicaGlobal keeps.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class OrientationTest extends MimicaTestBase {
  private ShadowSensorManager sensors;
  /**
   * Each test instance makes its own sensors, so no registration carries over between tests.
   */
  private Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
  private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

  @Before
  public void addSensors() {
    // The sensors are added before any test builds MimicaActivity.
    sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    sensors.addSensor(orientation);
    sensors.addSensor(accelerometer);
  }

  /** Azimuth, pitch, roll as the orientation sensor reports them; the angle the icons then take. */
  private int turn(float pitch, float roll) {
    // The values are in the order azimuth, pitch, roll; azimuth stays 0 because only pitch and
    // roll are varied.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {0, pitch, roll}).build());
    return MimicaGlobal.getRotate();
  }

  @Test
  public void orientationTurnsTheIconsInPortrait() {
    // The +port qualifier switches the configuration to portrait before the activity is built.
    RuntimeEnvironment.setQualifiers("+port");
    Robolectric.buildActivity(MimicaActivity.class).setup().windowFocusChanged(true);
    assertEquals(90, turn(0, 60));
    assertEquals(270, turn(0, -60));
    assertEquals(180, turn(40, 0));
    assertEquals(0, turn(0, 0));
  }

  @Test
  public void orientationTurnsTheIconsInLandscape() {
    Robolectric.buildActivity(MimicaActivity.class).setup().windowFocusChanged(true);
    // Each landscape angle is the portrait one plus 270, modulo 360: 90 becomes 0, 270 becomes
    // 180, 180 becomes 90 and 0 becomes 270.
    assertEquals(0, turn(0, 60));
    assertEquals(180, turn(0, -60));
    assertEquals(90, turn(40, 0));
    assertEquals(270, turn(0, 0));
  }

  @Test
  public void accelerometerEventsSetTheDiffsThatSteadyModeReads() {
    Robolectric.buildActivity(MimicaActivity.class).setup().windowFocusChanged(true);
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 2, 2}).build());
    // Each difference is the earlier reading minus the later one: x 1 - 1.5 = -0.5, y 2 - 2 = 0, z
    // 3 - 2 = 1.
    assertEquals(-0.5f, MimicaGlobal.getAccelerometer_diff_x(), 1e-6);
    assertEquals(0f, MimicaGlobal.getAccelerometer_diff_y(), 1e-6);
    assertEquals(1f, MimicaGlobal.getAccelerometer_diff_z(), 1e-6);
  }
}
