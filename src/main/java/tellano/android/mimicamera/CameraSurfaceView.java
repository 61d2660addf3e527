/*
 * Runs the camera preview inside a surface and turns capture requests into pictures that
 * PictureActivity then shows. The surface callbacks do three jobs: they open the camera when the
 * surface appears, apply the stored configuration and start the preview when it changes, and
 * release the camera when it goes. The camera is kept in CameraManager, which every other method
 * reads it from. Each capture request checks and sets CameraManager's picture-taken flag under the
 * view's lock. It then shoots at once, focuses first, or hands off to a thread that waits for
 * stillness or a timer. A finished JPEG is measured, stored through SnapData and opened in
 * PictureActivity.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// カメラを管理するクラスです。SurfaceHolderのコールバックも持っています。
public class CameraSurfaceView extends SurfaceView {

	// シャッタの動作です。現時点では何もしません。
	private Camera.ShutterCallback mShutterListener = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	// 撮影した写真データを保存し、表示画面を開きます。
	private Camera.PictureCallback mPictureListener = new Camera.PictureCallback() {
		// Receives the JPEG callback of takePicture. Null data means no picture arrived, so the
		// capture screen closes instead of opening the viewer.
		public void onPictureTaken(byte[] data, Camera camera) {
			MLog.v(new Exception().getStackTrace()[0].toString());
			if (data == null) {
				((Activity) getContext()).finish();
				return;
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeByteArray returns no bitmap and only fills
			// outWidth and outHeight, so the size is read without allocating the full image.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);

			SnapData snapData = SnapData.getInstance(); // 写真の情報を保持しておくリスト
			// The format is recorded as JPEG because this listener sits in the jpeg slot of
			// takePicture, with the raw slot passed as null.
			snapData.setFormat(SnapData.FORMAT_JPEG);
			snapData.setWidth(opt.outWidth);
			snapData.setHeight(opt.outHeight);

			// The photo is saved before PictureActivity starts, so the viewer finds the data
			// already stored. A photo that cannot be written closes the screen as a null one does.
			if (!snapData.savePhotoData(data)) {
				((Activity) getContext()).finish();
				return;
			}

			Intent intent = new Intent(getContext(), PictureActivity.class);
			getContext().startActivity(intent);
		}
	};

	// オートフォーカス処理
	private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
		// Runs once focusing ends and ignores the success flag, so a failed focus still leads to a
		// shot.
		@Override
		public void onAutoFocus(boolean flag, Camera camera) {
			MLog.v(new Exception().getStackTrace()[0].toString());
			camera.autoFocus(null);
			camera.takePicture(mShutterListener, null, mPictureListener);
		}
	};

	// オートフォーカス処理(無音)
	private Camera.AutoFocusCallback mAutoFocusListenerSilent = new Camera.AutoFocusCallback() {
		// Focuses without shooting. Instead of calling takePicture, it only raises the silent-snap
		// flag in CameraManager.
		@Override
		public void onAutoFocus(boolean flag, Camera camera) {
			MLog.v(new Exception().getStackTrace()[0].toString());
			camera.autoFocus(null);
			CameraManager.setSilentsnap(true);
		}
	};

	// プレビューの画像ができました
	Camera.PreviewCallback mPreviewListener = new Camera.PreviewCallback() {
		// Called for each preview frame: the overlay is redrawn and the frame's bytes are stored
		// in CameraManager as the latest preview data.
		public void onPreviewFrame(byte[] data, Camera camera) {
			MLog.v(new Exception().getStackTrace()[0].toString());
			CameraManager.getCameraOverlayView().invalidate();
			CameraManager.setPreviewData(data);
		}
	};

	// カメラの準備ができました
	SurfaceHolder.Callback mSurfaceListener = new SurfaceHolder.Callback() {
		// Opens the camera and attaches it to this view's surface. The preview is started only in
		// surfaceChanged, after the parameters are set.
		public void surfaceCreated(SurfaceHolder holder) {
			MLog.v(new Exception().getStackTrace()[0].toString());
			try {
				Camera camera = Camera.open();
				// Kept before the display is set, so a failure there still leaves the camera to
				// surfaceChanged and to the release in surfaceDestroyed.
				CameraManager.setCamera(camera);
				camera.setPreviewDisplay(getHolder());
				camera.setPreviewCallback(mPreviewListener);
			} catch (IOException e) {
				// A display that cannot be attached is only logged, and the camera stays
				// registered in CameraManager.
				MLog.v(e.toString());
			}
		}

		// Clearing the preview callback and stopping the preview before release keeps frames from
		// arriving for a released camera. Setting the camera to null afterwards is what the steady
		// and timer threads check before shooting.
		public void surfaceDestroyed(SurfaceHolder holder) {
			MLog.v(new Exception().getStackTrace()[0].toString());
			Camera camera = CameraManager.getCamera();
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			CameraManager.setCamera(null);
		}

		// Runs after surfaceCreated, so the camera read from CameraManager is the one opened
		// there; it is configured and then previewed.
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			MLog.v(new Exception().getStackTrace()[0].toString());
			// Raises the init flag and drops the RGB buffer in CameraManager before the preview
			// restarts with parameters that may differ from the last ones.
			CameraManager.setInitFlag(true);
			CameraManager.setRgbBuf(null);
			Camera camera = CameraManager.getCamera();
			Camera.Parameters param = camera.getParameters();

			{ // カメラプレビューのビデオフォーマット設定
				final String paramtmp = "preview-format";
				final String valuetmp = "yuv420sp";
				// The format keys are set only when CameraConfig reports both the key and this
				// exact value; otherwise the camera keeps its own format.
				if (CameraConfig.hasParamValue(paramtmp) && CameraConfig.hasValue(paramtmp, valuetmp)) {
					param.set(paramtmp, valuetmp);
				}
			}

			{ // イメージのフォーマット設定
				final String paramtmp = "picture-format";
				final String valuetmp = "jpeg";
				if (CameraConfig.hasParamValue(paramtmp) && CameraConfig.hasValue(paramtmp, valuetmp)) {
					param.set(paramtmp, valuetmp);
				}
			}
			{ // カメラの設定
				// Each remaining key copies whatever CameraConfig holds for it, with no check of
				// the value itself. A key CameraConfig lacks leaves the camera's own setting
				// untouched.
				String paramtmp = "effect";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "picture-size";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "preview-size";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "scene-mode";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "antibanding";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "whitebalance";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "focus-mode";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "flash-mode";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "exposure-offset";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "face-detect-mode";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

				paramtmp = "face-track-mode";
				if (CameraConfig.hasParamValue(paramtmp)) {
					param.set(paramtmp, CameraConfig.getValue(paramtmp));
				}

			}
			// All changes reach the camera in one setParameters call made before startPreview, so
			// the preview starts with the chosen size and format.
			camera.setParameters(param);

			camera.startPreview();

		}
	};

	/**
	 * コンストラクタ
	 */
	public CameraSurfaceView(Context context) {
		super(context);
		MLog.v(new Exception().getStackTrace()[0].toString());

		// A new view starts with no capture pending, so its first request is accepted.
		CameraManager.setPictureTaken(false);

		SurfaceHolder holder = getHolder();
		holder.addCallback(mSurfaceListener);
		// Push buffers are the surface type the camera preview needs on older Android versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		CameraManager.setR(0);
		CameraManager.setG(0);
		CameraManager.setB(0);
	}

	/**
	 * オートフォーカス
	 */
	public void autoFocus() {
		// The flag is checked and set under the view's lock, so two quick requests cannot both
		// start a capture; a request made while the flag is set does nothing.
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				CameraManager.setPictureTaken(true);

				Camera camera = CameraManager.getCamera();

				// The shot itself is taken in mAutoFocusListener once focusing ends.
				camera.autoFocus(mAutoFocusListener);
			}
		}
	}

	/**
	 * 写真を撮ります
	 */
	public void takePicture() {
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				CameraManager.setPictureTaken(true);

				Camera camera = CameraManager.getCamera();
				camera.takePicture(mShutterListener, null, mPictureListener);
			}
		}
	}

	/**
	 * 手ブレ補正付きオートフォーカス
	 */
	public void autoFocusSteady() {
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				CameraManager.setPictureTaken(true);

				// The stillness wait runs on its own thread so the caller is not blocked; true
				// means focus before shooting.
				SteadyThread thr = new SteadyThread(true);
				thr.start();
			}
		}
	}

	/**
	 * 手ブレ補正付き撮影
	 */
	public void takePictureSteady() {
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				CameraManager.setPictureTaken(true);

				SteadyThread thr = new SteadyThread(false);
				thr.start();
			}
		}
	}

	/**
	 * 手ブレ補正スレッド
	 */
	class SteadyThread extends Thread {
		/**
		 * Chooses between focusing first, which then shoots through mAutoFocusListener, and
		 * shooting straight away.
		 */
		boolean autofocus = false;

		SteadyThread(boolean autofocus) {
			this.autofocus = autofocus;
		}

		@Override
		public void start() {
			super.start();
		}

		@Override
		public void run() {
			MLog.v(new Exception().getStackTrace()[0].toString());

			// Becomes true only when a shot was started.
			boolean ret = false;
			// 端末が静止するまで最大3秒待ってみる
			for (int i = 0; i < 10; i++) {
				try {
					sleep(300);
				} catch (InterruptedException e) {
					MLog.v(e.toString());
				}

				MLog.v("diffx: " + MimicaGlobal.getAccelerometer_diff_x());
				MLog.v("diffy: " + MimicaGlobal.getAccelerometer_diff_y());
				MLog.v("diffz: " + MimicaGlobal.getAccelerometer_diff_z());
				// Each axis difference must lie strictly between -0.05 and 0.05. For example, x
				// 0.03, y -0.02 and z 0.06 fails on z, so the loop sleeps again, for at most 10
				// checks.
				if ((MimicaGlobal.getAccelerometer_diff_x() < 0.05 && MimicaGlobal.getAccelerometer_diff_x() > -0.05)
						&& (MimicaGlobal.getAccelerometer_diff_y() < 0.05 && MimicaGlobal.getAccelerometer_diff_y() > -0.05)
						&& (MimicaGlobal.getAccelerometer_diff_z() < 0.05 && MimicaGlobal.getAccelerometer_diff_z() > -0.05)) {
					if (CameraManager.getCamera() == null) {
						break; // the screen was left and its camera released: no shot
					}
					ret = true;
					Camera camera = CameraManager.getCamera();
					if (autofocus) {
						camera.autoFocus(mAutoFocusListener);
					} else {
						camera.takePicture(mShutterListener, null, mPictureListener);
					}
					break;
				}

			}
			// When no still moment came, or the camera was gone, the flag returns to false so a
			// new request is accepted. After a shot it stays true.
			CameraManager.setPictureTaken(ret);

			MLog.v(new Exception().getStackTrace()[0].toString());
		}
	}

	/**
	 * オートフォーカス(無音)
	 */
	public void autoFocusSilent() {
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				CameraManager.setPictureTaken(true);

				Camera camera = CameraManager.getCamera();
				// mAutoFocusListenerSilent takes no picture; it only sets the silent-snap flag.
				camera.autoFocus(mAutoFocusListenerSilent);
			}
		}
	}

	/**
	 * 写真を撮ります(無音)
	 */
	public void takePictureSilent() {
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				// No picture is taken here; only the picture-taken and silent-snap flags in
				// CameraManager are set.
				CameraManager.setPictureTaken(true);
				CameraManager.setSilentsnap(true);
			}
		}
	}

	/**
	 * タイマー付きオートフォーカス
	 */
	public void autoFocusWithTimer() {
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				CameraManager.setPictureTaken(true);
				// The delay is 10 seconds, and true focuses before shooting.
				TimerThread thr = new TimerThread(true, 10);
				thr.start();
			}
		}
	}

	/**
	 * タイマー付き撮影
	 */
	public void takePictureWithTimer() {
		synchronized (this) {
			if (!CameraManager.isPictureTaken()) {
				CameraManager.setPictureTaken(true);
				TimerThread thr = new TimerThread(false, 10);
				thr.start();
			}
		}
	}

	/**
	 * タイマースレッド
	 */
	class TimerThread extends Thread {
		boolean autofocus = false;
		int sec = 0;

		TimerThread(boolean autofocus, int sec) {
			this.autofocus = autofocus;
			this.sec = sec;
		}

		@Override
		public void start() {
			super.start();
		}

		@Override
		public void run() {
			MLog.v(new Exception().getStackTrace()[0].toString());
			try {
				// sec is in seconds, so 10 becomes a 10000 ms sleep. An interruption only ends the
				// wait early, and the shot still follows.
				sleep(sec * 1000);
			} catch (InterruptedException e) {
				MLog.v(e.toString());
			}
			Camera camera = CameraManager.getCamera();
			if (camera == null) {
				return; // the screen was left during the wait and its camera released: no shot
			}
			if (autofocus) {
				camera.autoFocus(mAutoFocusListener);
			} else {
				camera.takePicture(mShutterListener, null, mPictureListener);
			}
			MLog.v(new Exception().getStackTrace()[0].toString());
		}
	}

}
