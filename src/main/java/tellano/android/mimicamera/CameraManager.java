/*
 * Static holder for state shared across the camera screen: the open Camera, the latest preview
 * frame and an int buffer, the preview size with its on-screen scale and offset, three colour
 * ints, and flags for init, silent snapping and whether a picture was taken. Most members are
 * plain getter and setter pairs with no checks, so each value is whatever was set last and starts
 * at null, zero or false. initView builds a fresh overlay and surface view for an activity and
 * destroyView drops them, after which both view getters return null until the next initView.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.hardware.Camera;

public class CameraManager {

    /**
     * Holds the very array last given to setPreviewData, by reference, so later writes to that
     * array show here.
     */
    private static byte[] previewData =null;
    private static int[] rgbBuf = null;
    /**
     * Null until setCamera is called; this class never opens or releases the camera itself.
     */
    private static Camera camera= null;
    private static int previewHeight; // プレビューの高さ
    private static int previewWidth; // プレビューの幅
    private static float previewScale; // 高さまたは幅（対象配列の）1ピクセルあたりのスクリーンピクセル数
    private static float previewShiftHeight; // 画角表示用矩形のスクリーン上の座標y
    private static float previewShiftWidth; // 画角表示用矩形のスクリーン上の座標x

    public static int getPreviewHeight() {
        return previewHeight;
    }
    public static void setPreviewHeight(int previewHeight) {
        CameraManager.previewHeight = previewHeight;
    }
    public static int getPreviewWidth() {
        return previewWidth;
    }
    public static void setPreviewWidth(int previewWidth) {
        CameraManager.previewWidth = previewWidth;
    }
    public static float getPreviewScale() {
        return previewScale;
    }
    public static void setPreviewScale(float previewScale) {
        CameraManager.previewScale = previewScale;
    }
    public static float getPreviewShiftHeight() {
        return previewShiftHeight;
    }
    public static void setPreviewShiftHeight(float previewShiftHeight) {
        CameraManager.previewShiftHeight = previewShiftHeight;
    }
    public static float getPreviewShiftWidth() {
        return previewShiftWidth;
    }
    public static void setPreviewShiftWidth(float previewShiftWidth) {
        CameraManager.previewShiftWidth = previewShiftWidth;
    }

    /**
     * Set and read only through the accessors below, with no range check on the values.
     */
    private static int red;
    private static int green;
    private static int blue;

    public static int getR() {
        return red;
    }

    public static void setR(int red) {
        CameraManager.red = red;
    }

    public static int getG() {
        return green;
    }

    public static void setG(int green) {
        CameraManager.green = green;
    }

    public static int getB() {
        return blue;
    }

    public static void setB(int blue) {
        CameraManager.blue= blue;
    }
    public static byte[] getPreviewData() {
        return previewData;
    }

    public static Camera getCamera() {
        return camera;
    }

    public static void setCamera(Camera camera) {
        CameraManager.camera = camera;
    }

    /**
     * Boxed, so setInitFlag(null) makes getInitFlag return null, and unboxing that in a condition
     * would throw.
     */
    private static Boolean initFlag = false;
    private static boolean silentsnap = false;

    public static void setPreviewData(byte[] previewData) {
        CameraManager.previewData = previewData;
    }

    public static Boolean getInitFlag() {
        return initFlag;
    }

    public static void setInitFlag(Boolean initFlag) {
        CameraManager.initFlag = initFlag;
    }

    public static boolean isSilentsnap() {
        return silentsnap;
    }

    public static void setSilentsnap(boolean silentsnap) {
        CameraManager.silentsnap = silentsnap;
    }
    public static int[] getRgbBuf() {
        return rgbBuf;
    }

    public static void setRgbBuf(int[] rgbBuf) {
        CameraManager.rgbBuf= rgbBuf;
    }

    private static CameraOverlayView cameraOverlayView=null;
    private static CameraSurfaceView cameraSurfaceView=null;

    private static boolean pictureTaken= false;

    public static boolean isPictureTaken() {
        return pictureTaken;
    }

    public static void setPictureTaken(boolean pictureTaken) {
        CameraManager.pictureTaken = pictureTaken;
    }

    /**
     * Each call replaces both views with new ones tied to the given activity, and earlier views
     * are simply dropped.
     */
    public static void initView(Activity activity){
        cameraOverlayView = new CameraOverlayView(activity);
        cameraSurfaceView = new CameraSurfaceView(activity);
    }

    /**
     * Afterwards both views are null whether or not they existed, and the camera and buffers are
     * left as they were.
     */
    public static void  destroyView(){
        if (cameraOverlayView!=null) {
            cameraOverlayView = null;
        }
        if (cameraSurfaceView!=null) {
            cameraSurfaceView = null;
        }
    }

    public static CameraOverlayView getCameraOverlayView() {
        return cameraOverlayView;
    }

    public static void setCameraOverlayView(CameraOverlayView cameraOverlayView) {
        CameraManager.cameraOverlayView = cameraOverlayView;
    }

    public static CameraSurfaceView getCameraSurfaceView() {
        return cameraSurfaceView;
    }

    public static void setCameraSurfaceView(CameraSurfaceView cameraSurfaceView) {
        CameraManager.cameraSurfaceView = cameraSurfaceView;
    }
}
