package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera device (android.hardware.Camera), registered for every Robolectric run
 * in robolectric.properties. On top of Robolectric's ShadowCamera it reports the effect, scene,
 * white balance and antibanding lists, and the picture size and format lists with their current
 * values among them, as a device's lists always are; it hands the preview callback an NV21 frame
 * of the preview size on startPreview, takes real JPEG pictures of the picture size and answers
 * autofocus with success. Frames and pictures show one computed test pattern. Callbacks come on
 * the main looper, as a device hands them to the thread that opened the camera.
 */
@Implements(Camera.class)
public class ShadowStandInCamera extends ShadowCamera {
  private static final String[][] LISTS = {
    {"picture-size", "1280x960", "320x240,640x480,800x600,1280x960"},
    {"picture-format", "jpeg", "yuv420sp,jpeg"},
    {"effect", "none", "none,mono,negative,solarize,sepia,posterize,whiteboard,blackboard,aqua"},
    {"scene-mode", "auto", "auto,night,portrait,landscape"},
    {"whitebalance", "auto", "auto,daylight,cloudy-daylight,fluorescent,incandescent"},
    {"antibanding", "auto", "auto,50hz,60hz,off"},
  };

  @RealObject private Camera camera;
  private boolean listed;

  /** The test pattern: red grows to the right, green downwards, blue is half on. */
  public static int patternRgb(int x, int y, int width, int height) {
    return (255 * x / width) << 16 | (255 * y / height) << 8 | 128;
  }

  @Implementation
  protected Camera.Parameters getParameters() {
    Camera.Parameters parameters = super.getParameters();
    if (!listed) {
      for (String[] list : LISTS) {
        parameters.set(list[0], list[1]);
        parameters.set(list[0] + "-values", list[2]);
      }
      listed = true;
    }
    return parameters;
  }

  @Implementation
  protected void startPreview() {
    super.startPreview();
    Camera.Size size = getParameters().getPreviewSize();
    byte[] frame = previewFrame(size.width, size.height);
    post(() -> invokePreviewCallback(frame));
  }

  @Implementation
  protected void autoFocus(Camera.AutoFocusCallback callback) {
    if (callback != null) {
      post(() -> callback.onAutoFocus(true, camera));
    }
  }

  @Implementation
  protected void takePicture(
      Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
    Camera.Size size = getParameters().getPictureSize();
    byte[] picture = picture(size.width, size.height);
    post(() -> {
      if (shutter != null) {
        shutter.onShutter();
      }
      if (jpeg != null) {
        jpeg.onPictureTaken(picture, camera);
      }
    });
  }

  /** The test pattern as YUV420SP (NV21): the Y plane, then V/U pairs at half resolution. */
  public static byte[] previewFrame(int width, int height) {
    byte[] yuv = new byte[width * height * 3 / 2];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int rgb = patternRgb(x, y, width, height);
        int r = rgb >> 16, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
        if (y % 2 == 0 && x % 2 == 0) {
          int vu = width * height + y / 2 * width + x;
          yuv[vu] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
          yuv[vu + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
        }
      }
    }
    return yuv;
  }

  private static byte[] picture(int width, int height) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        image.setRGB(x, y, patternRgb(x, y, width, height));
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "jpg", out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  private static void post(Runnable callback) {
    new Handler(Looper.getMainLooper()).post(callback);
  }
}
