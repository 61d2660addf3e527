/*
 * Builds a picture pixel by pixel, encodes it as a quality-100 JPEG and hands it to SnapData.
 * record then sets a zoom of 1, zero colour offsets and the effect, and effectMain runs directly
 * on this thread. The result is decoded from the save file through PictureTest.out. The asserts
 * use ranges and channel differences, since JPEG does not keep exact values.
 */
package tellano.android.mimicamera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** The soft effects on known pictures, through effectMain as PictureView's thread calls it. */
public class EffectsTest extends MimicaTestBase {
  /** A picture's RGB colour at each point; GREY turns a grey level into one. */
  interface Picture {
    /**
     * Gives RGB without alpha; apply ORs in 0xff000000 before setting each pixel.
     */
    int at(int x, int y);
  }

  /**
   * Multiplying a level by GREY copies it into all three channels: 255 * GREY = 0xffffff and 100 *
   * GREY = 0x646464.
   */
  private static final int GREY = 0x010101;

  private static Bitmap apply(SOFT_EFFECT effect, int width, int height, Picture picture) {
    Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        shot.setPixel(x, y, 0xff000000 | picture.at(x, y));
      }
    }
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
    SnapData snap = SnapData.getInstance();
    snap.setFormat(SnapData.FORMAT_JPEG);
    snap.savePhotoData(jpeg.toByteArray());
    PictureTest.record(1.0f, 0, 0, 0, effect);
    MimicaGlobal.effectMain(snap);
    return PictureTest.out();
  }

  private static int red(Bitmap b, int x) {
    // Samples the middle row, row 20 of a 40 px picture, away from the top and bottom edges.
    return Color.red(b.getPixel(x, b.getHeight() / 2));
  }

  /**
   * Black for columns 0 to 19 and white from 20, so the edge lies between columns 19 and 20.
   */
  private static final Picture HALVES = (x, y) -> x < 20 ? 0 : 255 * GREY;
  /**
   * With integer division the level runs from 100 at x = 0 to 100 + 63 * 40 / 63 = 140 at x = 63:
   * a dim, narrow range.
   */
  private static final Picture DIM_RAMP = (x, y) -> (100 + x * 40 / 63) * GREY;

  @Test
  public void smoothBlursTheEdgeOnly() {
    Bitmap out = apply(SOFT_EFFECT.SMOOTH, 40, 40, HALVES);
    // Column 19, next to the edge, is pulled into 50..120, while column 5, far from it, stays near
    // black.
    assertTrue(red(out, 19) + "", red(out, 19) > 50 && red(out, 19) < 120);
    assertTrue(red(out, 5) < 10);
  }

  @Test
  public void clusterLeavesAFewFlatColoursAndKeepsThePicturesMainColoursApart() {
    // On a 0..255 grey ramp, a step of more than 12 between neighbours marks a border between flat
    // colours; three such steps means four flat bands.
    Bitmap out = apply(SOFT_EFFECT.CLUSTER, 256, 8, (x, y) -> x * GREY);
    int jumps = 0;
    for (int x = 1; x < 256; x++) {
      jumps += Math.abs(red(out, x) - red(out, x - 1)) > 12 ? 1 : 0;
    }
    assertEquals(3, jumps);

    int[] thirds = {0xff0000, 0x00ff00, 0x0000ff};
    out = apply(SOFT_EFFECT.CLUSTER, 300, 200,
        (x, y) -> Math.abs(x - 150) < 40 && Math.abs(y - 100) < 40 ? 0xffffff : thirds[x / 100]);
    for (int third = 0; third < 3; third++) {
      assertColor(thirds[third], out.getPixel(third * 100 + 20, 30));
    }
    assertColor(0xffffff, out.getPixel(150, 100));
  }

  @Test
  public void pyrMeltsFineDetail() {
    // A one-pixel checkerboard of black and white melts to grey near 128, within 10.
    Bitmap out = apply(SOFT_EFFECT.PYR, 64, 64, (x, y) -> (x + y) % 2 == 0 ? 0 : 255 * GREY);
    assertEquals(128, red(out, 32), 10);
  }

  @Test
  public void sobelKeepsOnlyTheEdges() {
    Bitmap out = apply(SOFT_EFFECT.SOBEL, 40, 40, HALVES);
    // The edge at column 20 comes out bright, and the flat areas at columns 5 and 35 come out
    // dark.
    assertTrue(red(out, 20) > 200);
    assertTrue(red(out, 5) < 20);
    assertTrue(red(out, 35) < 20);
  }

  @Test
  public void histSpreadsADimPictureOverTheWholeRange() {
    // The 100..140 ramp is stretched so that its ends fall below 20 and above 235.
    Bitmap out = apply(SOFT_EFFECT.HIST2, 64, 8, DIM_RAMP);
    assertTrue(red(out, 0) < 20);
    assertTrue(red(out, 63) > 235);
  }

  @Test
  public void oldSpreadsTheRangeAndTonesItSepia() {
    // HIST1 stretches the ramp the same way; at the bright end, red exceeds blue by more than 60.
    Bitmap out = apply(SOFT_EFFECT.HIST1, 64, 8, DIM_RAMP);
    int bright = out.getPixel(63, 4);
    assertTrue(Color.red(bright) > 235);
    assertTrue(Color.red(bright) - Color.blue(bright) > 60);
    assertTrue(red(out, 0) < 40);
  }
}
