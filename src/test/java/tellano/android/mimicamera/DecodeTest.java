package tellano.android.mimicamera;

import static org.junit.Assert.*;

import org.junit.Test;

public class DecodeTest extends MimicaTestBase {
  @Test
  public void decodesColoursWithTheOffsetsClampedAtBothEnds() {
    // 4 x 2 NV21: a grey block (black, white, mid grey) and a red block; then its V/U pairs.
    byte[] frame = {16, (byte) 235, 81, 81, 126, 126, 81, 81, (byte) 128, (byte) 128, (byte) 240, 90};
    int[] pixels = new int[8];
    MimicaGlobal.decodeYUV420SPColor(pixels, frame, 4, 2, 10, 0, -10);
    assertEquals(0xff0a0000, pixels[0]);
    assertEquals(0xffffFEf4, pixels[1]);
    assertEquals(0xff8a8076, pixels[4]);
    assertEquals(0xffff0000, pixels[2]);
  }
}
