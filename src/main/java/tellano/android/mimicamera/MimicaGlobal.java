/*
 * Holds the app-wide camera settings as static fields, declares the native image routines from the
 * "mimica" library, and keeps the settings in a key=value text file at mimica/mimica.conf on
 * external storage. loadConfig first lets CameraConfig load its parameters. It then reads the file
 * line by line and sends each recognized key either to a setter here or to CameraConfig.setValue
 * under a hyphenated parameter name. saveConfig writes the same keys back. Every field is static,
 * so all activities and views share one state, and PictureActivity loads it on create and saves it
 * on pause.
 */
package tellano.android.mimicamera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

//アプリ全体で共有する設定値
public class MimicaGlobal
{
  //JNI
  static {
    // Runs once when the class is first used, so the library is bound before any of the native
    // methods below can be called.
    System.loadLibrary( "mimica" );
  }
  //ネイティブ側の関数
  public static native void decodeYUV420SP( int pixels[], byte[] yuv420sp, int width, int height );
  public static native void decodeYUV420SPColor( int pixels[], byte[] yuv420sp, int width, int height, int xp, int yp, int reg_color );
  public static native void test();
  public static native void effectMain( SnapData snapData );
  public static native void effectFrameMain( SnapData snapData,  int pixels[], int widht, int height );
  public static native void saveYUV420SP( String filename, byte[] yuv420sp, int widht, int height );
  //デフォルト
  public static SOFT_EFFECT jniEffect = SOFT_EFFECT.NONE;
  /**
   * Read by PictureView's effect thread: NONE runs effectMain, and any other value runs
   * effectFrameMain with that frame's drawable.
   */
  public static FRAME frame = FRAME.NONE;

  //カメラRotate(Fixme)
  private static float accelerometer_diff_x = 0;
  private static float accelerometer_diff_y = 0;
  private static float accelerometer_diff_z = 0;
  private static float rotatex = 0;
  private static float rotatey = 0;
  private static float rotatez = 0;
  private static boolean loaded = false;

  /**
   * Degrees passed to Matrix.postRotate when PictureView rotates its thumbnail, and to RotateText
   * when messages are drawn.
   */
  private static int rotate = -90;
  /**
   * Kept as text so it can round-trip through the config file; getJpegQualityInt parses it on
   * demand.
   */
  private static String jpegQuality = "90"; //0-100
  /**
   * Relative to the external storage root; PictureView and MimicaView prefix that root and a
   * slash, giving <root>/DCIM/Camera by default.
   */
  private static String saveDir = "DCIM/Camera"; //fixme
  private static String imageStablization = "normal"; //normal
  private static String autoFocus = "off"; //off
  
  /**
   * loadConfig replaces this only with a name that getEnumFromString recognizes, so a bad value in
   * the file keeps the current mode.
   */
  public static PREVIEW_MODE preview_mode = PREVIEW_MODE.ADVANCE;

  private static String zoom = "1.0";
  private static String grid = "none";
  private static String cameraMode = "normal";

  /**
   * Trims and upper-cases the text before the lookup, so " normal " finds NORMAL. Returns null
   * instead of throwing when either argument is null or no constant has that name.
   */
  public static <T extends Enum<T>> T getEnumFromString( Class<T> c, String string )  {
    if( c != null && string != null ) {
      try {
	return Enum.valueOf( c, string.trim().toUpperCase() );
	} catch(IllegalArgumentException e) {
      }
    }
    return null;
  }

  public static int getRotate()
  {
    return rotate;
  }

  public static void setRotate(int rotate)
  {
    MimicaGlobal.rotate = rotate;
  }

  public static float getRotatex()
  {
    return rotatex;
  }

  public static void setRotatex(float rotatex)
  {
    MimicaGlobal.rotatex = rotatex;
  }

  public static float getRotatey()
  {
    return rotatey;
  }

  public static void setRotatey(float rotatey)
  {
    MimicaGlobal.rotatey = rotatey;
  }

  public static float getRotatez()
  {
    return rotatez;
  }

  public static void setRotatez(float rotatez)
  {
    MimicaGlobal.rotatez = rotatez;
  }

  public static String getGrid()
  {
    return grid;
  }

  public static void setGrid(String grid)
  {
    MimicaGlobal.grid = grid;
  }

  public static String getZoom()
  {
    return zoom;
  }

  public static float getZoomFloat() {
    // Parses on each call: "1.0" gives 1.0f, while text that is not a number throws
    // NumberFormatException to the caller.
    return Float.valueOf( zoom ); //fixme
  }

  public static void setZoom(String zoom)
  {
    MimicaGlobal.zoom = zoom;
  }

  public static String getImageStablization()
  {
    return imageStablization;
  }

  public static void setImageStablization(String imageStablization)
  {
    MimicaGlobal.imageStablization = imageStablization;
  }

  public static String getAutoFocus()
  {
    return autoFocus;
  }

  public static void setAutoFocus(String autoFocus)
  {
    MimicaGlobal.autoFocus = autoFocus;
  }

  public static String getJpegQuality()
  {
    return jpegQuality;
  }

  public static int getJpegQualityInt() {
    // A value such as "85" from the config file gives 85; non-numeric text throws
    // NumberFormatException here, not when it was stored.
    return Integer.valueOf( jpegQuality );
  }

  public static void setJpegQuality(String jpegQuality)
  {
    MimicaGlobal.jpegQuality = jpegQuality;
  }

  public static String getSaveDir()
  {
    return saveDir;
  }

  public static void setSaveDir(String saveDir)
  {
    MimicaGlobal.saveDir = saveDir;
  }

  public static String getCameraMode()
  {
    return cameraMode;
  }

  public static void setCameraMode(String cameraMode)
  {
    MimicaGlobal.cameraMode = cameraMode;
  }

  public static float getAccelerometer_diff_x() 
  {
    return accelerometer_diff_x;
  }

  public static void setAccelerometer_diff_x(float accelerometer_diff_x) 
  {
    MimicaGlobal.accelerometer_diff_x = accelerometer_diff_x;
  }

  public static float getAccelerometer_diff_y() 
  {
    return accelerometer_diff_y;
  }

  public static void setAccelerometer_diff_y(float accelerometer_diff_y) 
  {
    MimicaGlobal.accelerometer_diff_y = accelerometer_diff_y;
  }

  public static float getAccelerometer_diff_z() 
  {
    return accelerometer_diff_z;
  }

  public static void setAccelerometer_diff_z(float accelerometer_diff_z) 
  {
    MimicaGlobal.accelerometer_diff_z = accelerometer_diff_z;
  }

  public static FRAME getFrame()
  {
    return frame;
  }

  public static void setFrame( FRAME frame )
  {
    MimicaGlobal.frame = frame;
  }

  public static int getSelectedEffectResId( )
  {
    return R.drawable.effect_none;
  }

  /**
   * Keys missing from the file keep their earlier values, so the defaults come from the fields
   * above and from CameraConfig.loadCameraParams.
   */
  public static void loadConfig() {
    MLog.v( new Exception().getStackTrace()[0].toString() );
    // Must run before the file is read, so that values from the file override the ones loaded
    // here.
    CameraConfig.loadCameraParams(); //一通り読み込み
    //追加読み込み
    String path = Environment.getExternalStorageDirectory().getPath() + "/mimica/mimica.conf";
    try {
      FileReader reader = new FileReader( path );
      BufferedReader bufferdReader = new BufferedReader( reader );
      while( true ) {
	String valueStr = null;
	String line = bufferdReader.readLine();
	if( line == null ) {
	  break;
	}
	// Each key is detected by deleting its first occurrence. If the line changed, the key was
	// present and what remains is the value, e.g. "cameraMode=normal" leaves "normal". Every key
	// is tried against every line, and values are not trimmed.
	valueStr = line.replaceFirst( "cameraMode=", "" );
        if( ! line.equals(valueStr) ) {
	  setCameraMode( valueStr );
        }
	valueStr = line.replaceFirst( "jpegQuality=", "" );
        if( ! line.equals(valueStr) ) {
	  setJpegQuality( valueStr );
        }
	valueStr = line.replaceFirst( "saveDir=", "" );
        if( ! line.equals(valueStr) ) {
	  setSaveDir( valueStr );
        }
	valueStr = line.replaceFirst( "imageStablization=", "" );
        if( ! line.equals(valueStr) ) {
	  setImageStablization( valueStr );
        }
	valueStr = line.replaceFirst( "autoFocus=", "" );
        if( ! line.equals(valueStr) ) {
	  setAutoFocus( valueStr );
        }
	// From here on each file key maps to a CameraConfig parameter name, e.g. pictureSize becomes
	// picture-size; the last few keys use the same name on both sides.
	valueStr = line.replaceFirst( "pictureSize=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "picture-size", valueStr );
        }
	valueStr = line.replaceFirst( "previewSize=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "preview-size", valueStr );
        }
	valueStr = line.replaceFirst( "sceneMode=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "scene-mode", valueStr );
        }
	valueStr = line.replaceFirst( "antibanding=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "antibanding", valueStr );
        }
	valueStr = line.replaceFirst( "whitebalance=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "whitebalance", valueStr );
        }
	valueStr = line.replaceFirst( "focusMode=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "focus-mode", valueStr );
        }
	valueStr = line.replaceFirst( "effect=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "effect", valueStr );
        }
	valueStr = line.replaceFirst( "flash-mode=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "flash-mode", valueStr );
        }
	valueStr = line.replaceFirst( "exposure-offset=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "exposure-offset", valueStr );
        }
	valueStr = line.replaceFirst( "face-detect-mode=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "face-detect-mode", valueStr );
        }
	valueStr = line.replaceFirst( "face-track-mode=", "" );
        if( ! line.equals(valueStr) ) {
	  CameraConfig.setValue( "face-track-mode", valueStr );
        }
	// The key is "preview_mode" from PREVIEW_MODE.getConfig(). "preview_mode=normal" sets NORMAL,
	// and an unknown name leaves preview_mode unchanged.
	valueStr = line.replaceFirst( PREVIEW_MODE.getConfig() + "=", "" );
        if( ! line.equals(valueStr) &&
	    getEnumFromString(PREVIEW_MODE.class, valueStr) != null )
	{
	  preview_mode = getEnumFromString(PREVIEW_MODE.class, valueStr);
        }
	//情報から足りないものを補完する
	if( preview_mode == PREVIEW_MODE.NORMAL ) {
	  // This check runs after every line, so while the mode is NORMAL the zoom is reset to "1.0"
	  // each time.
	  setZoom( "1.0" );
	}
      }
      reader.close();
    } catch( Exception e ) {
      // A read error ends loading; lines read before it stay applied.
      e.printStackTrace();
    }
  }

  /**
   * Writes the same key names that loadConfig reads, so a save followed by a load round-trips. The
   * whole file is rewritten each time; a write error is printed and the file closed.
   */
  public static void saveConfig() {
    MLog.v( new Exception().getStackTrace()[0].toString() );
    File dir = new File( Environment.getExternalStorageDirectory().getPath() + "/mimica/" );
    // Creates the mimica folder if needed. The result is not checked, and a failure shows up as an
    // IOException from FileWriter, caught below.
    dir.mkdirs();
    File file = new File( dir + "/mimica.conf" );
    try {
      // Does nothing if the file already exists; opening FileWriter without append then truncates
      // it.
      file.createNewFile();
      FileWriter fileWriter = new FileWriter( file );
      try {
      fileWriter.write( "cameraMode=" + getCameraMode() + "\n" );
      fileWriter.write( "jpegQuality=" + getJpegQuality() + "\n" );
      fileWriter.write( "saveDir=" + getSaveDir() + "\n" );
      fileWriter.write( "imageStablization=" + getImageStablization() + "\n" );
      fileWriter.write( "autoFocus=" + getAutoFocus() + "\n" );
      // String concatenation writes "null" if getValue returns null, and loadConfig would read
      // that text back as the value.
      fileWriter.write( "pictureSize=" + CameraConfig.getValue( "picture-size" ) + "\n" );
      fileWriter.write( "previewSize=" + CameraConfig.getValue( "preview-size" ) + "\n" );
      fileWriter.write( "sceneMode=" + CameraConfig.getValue( "scene-mode" ) + "\n" );
      fileWriter.write( "antibanding=" + CameraConfig.getValue( "antibanding" ) + "\n" );
      fileWriter.write( "whitebalance=" + CameraConfig.getValue( "whitebalance" ) + "\n" );
      fileWriter.write( "focusMode=" + CameraConfig.getValue( "focus-mode" ) + "\n" );
      fileWriter.write( "effect=" + CameraConfig.getValue( "effect" ) + "\n" );
      fileWriter.write( "flash-mode=" + CameraConfig.getValue( "flash-mode" ) + "\n" );
      fileWriter.write( "exposure-offset=" + CameraConfig.getValue( "exposure-offset" ) + "\n" );
      fileWriter.write( "face-detect-mode=" + CameraConfig.getValue( "face-detect-mode" ) + "\n" );
      fileWriter.write( "face-track-mode=" + CameraConfig.getValue( "face-track-mode" ) + "\n" );
      // Writes the enum name, e.g. ADVANCE, which getEnumFromString accepts on load.
      fileWriter.write( PREVIEW_MODE.getConfig() + "=" + preview_mode.toString() + "\n" );
      } finally {
      fileWriter.close();
      }
    } catch( IOException e ) {
      e.printStackTrace();
    }
  }

  /**
   * Turns a frame drawable into an ARGB int array for the native call. The pixels are row-major
   * with a stride of width, so a 320x480 image gives 153600 ints. The bitmap is recycled before
   * the native call because only the copied array is used after getPixels.
   */
  public static void effectFrameMain( SnapData snapData, Resources res, int rId )
  {
    //frame
    Bitmap bmp = BitmapFactory.decodeResource( res, rId );
    final int width = bmp.getWidth();
    final int height = bmp.getHeight();
    int[] pixels = new int[ width * height ];
    bmp.getPixels( pixels, 0, width, 0, 0, width, height );
    bmp.recycle();

    effectFrameMain( snapData, pixels, width, height );
  }
}
