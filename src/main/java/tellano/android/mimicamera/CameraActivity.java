/*
 * Full-screen camera screen that builds its views only once the window has focus and takes them
 * down on pause. On focus it loads the saved settings, has CameraManager make the surface and
 * overlay views, shows the surface with the overlay stacked over it, and gives the overlay to the
 * inherited rotation handling. On pause it saves settings, drops CameraManager's views and shows a
 * blank View, so the next focus rebuilds everything.
 */
package tellano.android.mimicamera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CameraActivity extends RotateActivity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Logs this method's own class, name and line, read from the top frame of a throwaway
        // exception's stack trace.
        MLog.v(new Exception().getStackTrace()[0].toString());
        // フルスクリーン
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android only accepts this before content is set; content is first set on focus, so it is
        // still allowed here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onPause(){
        super.onPause();
        MLog.v(new Exception().getStackTrace()[0].toString());
        MimicaGlobal.saveConfig();
        CameraManager.destroyView();
        View view=new View(this);
        setContentView(view);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        MLog.v(new Exception().getStackTrace()[0].toString());
        if (hasWindowFocus()){
            MimicaGlobal.loadConfig();
            CameraManager.initView(this);
            setContentView(CameraManager.getCameraSurfaceView());
            // Added after the surface so the overlay draws above the preview and fills the whole
            // window.
            addContentView(CameraManager.getCameraOverlayView(),
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT));
            setRotateView(CameraManager.getCameraOverlayView());
        }
    }

//　バックキー終了
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
        MLog.v(new Exception().getStackTrace()[0].toString());
         synchronized (this) {
             // Back closes the screen and the hardware camera key takes a picture; both report the
             // key as handled, and any other key is passed on.
             if (keyCode == KeyEvent.KEYCODE_BACK) {
                 // 戻る
                 finish();
                 return true;
             } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                 // 撮影
                 CameraManager.getCameraOverlayView().doSnap();
                 return true;
             }
         }
         return false;
    }

}
