/*
 * The main activity. It runs full screen without a title bar, loads the MimicaGlobal settings
 * before building the MimicaView, and passes that view to setRotateView from RotateActivity. The
 * settings are saved each time the activity pauses. The Back key finishes the activity and is
 * reported as handled.
 */
package tellano.android.mimicamera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class MimicaActivity extends RotateActivity {
    private final boolean test = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.v(new Exception().getStackTrace()[0].toString());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 設定の読み込み.
        MimicaGlobal.loadConfig();
        
        // ビューを作成し、表示する.
        MimicaView view = new MimicaView(this);
        setContentView(view);
        // The view is registered with RotateActivity only after it has been set as the content.
        setRotateView(view);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MLog.v(new Exception().getStackTrace()[0].toString());        

        // Saving on every pause persists the settings whenever the activity leaves the foreground,
        // including just before it finishes.
        MimicaGlobal.saveConfig();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MLog.v(new Exception().getStackTrace()[0].toString());        
        if (!hasWindowFocus()) {
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {      
        MLog.v(new Exception().getStackTrace()[0].toString());

        boolean keyDown = false;
        
        synchronized(this) {
            switch(keyCode) {
                case android.view.KeyEvent.KEYCODE_BACK:   // ハードウェアのバックキーを押下
                    keyDown = true;
                    finish();
                    break;
            }
        }
        
        // Returns true only for Back, which consumes it. Every other key returns false and goes on
        // to default handling, unlike the gallery activities, which return false even for Back.
        return keyDown;
    }
}
