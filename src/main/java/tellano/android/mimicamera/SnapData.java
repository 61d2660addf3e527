/*
 * Holds one shared set of capture settings, namely size, format, effect, colour values, zoom,
 * rotation and quality, along with the fixed file paths under the external storage mimica folder.
 * savePhotoData writes JPEG bytes to .temp.jpg and savePreviewData writes a YUV420SP preview frame
 * to .temp.rgba, and getTempImage picks between those two paths from the current format.
 * createThumb decodes .out.jpg scaled down toward 640x480.
 */
package tellano.android.mimicamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapData {

    // singleton
    private static final SnapData instance = new SnapData();

    public static SnapData getInstance() {
        return instance;
    }

    /**
     * Starting values used until a setter changes them; quality is not assigned here and stays 0.
     */
    private SnapData() {
        height = 1;
        width = 2;
        format = FORMAT_YUV420;
        jniEffect = SOFT_EFFECT.NONE;
        red = 5;
        green = 6;
        blue = 7;
        zoom = 1.2F;
        rotate = 90;
    }

    public String getSaveImage() {
        // Frame 0 of a fresh exception's stack is this method itself, so this logs the current
        // method and line.
        MLog.v(new Exception().getStackTrace()[0].toString());
        return Environment.getExternalStorageDirectory().getPath() + "/mimica/.out.jpg";
    }


    public String getTempImage() {
        // The YUV420 case matches the .temp.rgba file that savePreviewData writes, and any other
        // format matches the .temp.jpg file that savePhotoData writes.
        if (getFormat() == FORMAT_YUV420) {
            return Environment.getExternalStorageDirectory().getPath() + "/mimica/.temp.rgba";
        } else {
            return Environment.getExternalStorageDirectory().getPath() + "/mimica/.temp.jpg";
        }
    }

    /**
     * Exposes the effect as its integer id rather than as the enum.
     */
    public int getJniEffectInt(){
        return jniEffect.getId();
    }

    public SOFT_EFFECT getJniEffect() {
        return jniEffect;
    }

    public void setJniEffect(SOFT_EFFECT filter) {
        this.jniEffect = filter;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getMaxw() {
        return maxw;
    }

    public int getMaxh() {
        return maxh;
    }

    /**
     * Returns false when the photo could not be written.
     */
    public boolean savePhotoData(byte[] data) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/mimica/");
            // The mkdirs result is ignored, and a missing folder surfaces later as an IOException,
            // which returns false.
            dir.mkdirs();
            String temppath = Environment.getExternalStorageDirectory().getPath() + "/mimica/.temp.jpg";
            File file = new File(temppath);
            file.createNewFile();
            // FileOutputStream truncates an existing temp file, so each call replaces the previous
            // photo.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when write throws, and a failure in
                // close also returns false.
                fos.close();
            }
        } catch (IOException e) {
            MLog.v(e.toString());
            return false;
        }
        return true;
    }

    public void savePreviewData(byte[] data, int width, int height) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/mimica/");
        dir.mkdirs();
        String temppath = Environment.getExternalStorageDirectory().getPath() + "/mimica/.temp.rgba";
        // The raw frame goes through MimicaGlobal with the caller's width and height, not the
        // stored ones.
        MimicaGlobal.saveYUV420SP(temppath, data, width, height);
    }

    public Bitmap createThumb() {
        MLog.v(new Exception().getStackTrace()[0].toString());

        Bitmap thumb = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/mimica/");
        dir.mkdirs();
        String strSavedPath = Environment.getExternalStorageDirectory().getPath() + "/mimica/.out.jpg";

        // メモリに保存、初めはサイズ取得のみ
        BitmapFactory.decodeFile(strSavedPath, opt);

        // 最大サイズを超える場合、縮小
        int s = Math.max(opt.outWidth / maxw, opt.outHeight / maxh);

        // メモリに保存、2回目はデコード済み
        opt.inJustDecodeBounds = false;
        // Clamping to at least 1 covers small images and also a missing file, where outWidth is -1
        // and s is 0. The decoder rounds the sample size down to a power of two, so a factor of 3
        // decodes at 1/2.
        opt.inSampleSize = Math.max(s, 1);
        thumb = BitmapFactory.decodeFile(strSavedPath, opt);

        return thumb;
    }

    private SOFT_EFFECT jniEffect;
    private int height;
    private int width;
    /**
     * Upper bounds for the thumbnail, used only by createThumb.
     */
    private final int maxw = 640;
    private final int maxh = 480;
    private int rotate;
    private int red;
    private int green;
    private int blue;
    private float zoom;
    private int quality;
    private int format;

    /**
     * Values for format. FORMAT_YUV420 selects the raw preview path, and any other value selects
     * the JPEG path.
     */
    public static final int FORMAT_YUV420 = 1;
    public static final int FORMAT_JPEG = 2;

}
