/*
 * A full-screen activity without a title bar that shows the image list for one directory above a
 * fixed-height strip holding a back button. On a fresh launch the directory comes from the intent
 * extras, read into a GarallyConfig, and it is written to and read back from the instance-state
 * bundle. The display height is split between the two views: the list takes everything except the
 * 62 pixels reserved for the strip.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class GarallyActivity extends Activity {
    /**
     * The height of the bottom strip in pixels, which is subtracted from the display height so the
     * list and the strip together fill the screen.
     */
    private final int overlayHeight = 62;
    private GarallyConfig config = new GarallyConfig();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.v(new Exception().getStackTrace()[0].toString());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which is called at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // On recreation the intent is not read again. Because onRestoreInstanceState runs only
        // after onCreate returns, the list below is built from whatever static value GarallyConfig
        // already holds.
        if (savedInstanceState == null) {
            // intent
            config.loadExtras(getIntent());
        }
        
        Display display = getWindowManager().getDefaultDisplay();
        
        LinearLayout linerLayout = new LinearLayout(this);
        linerLayout.setOrientation(LinearLayout.VERTICAL);

        View view = new GarallyView(this, config.getViewDir());
        // For example, on an 800-pixel-high display the list gets 738 pixels and the strip 62.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, display.getHeight() - overlayHeight));
        linerLayout.addView(view);
        
        View overlay = new LandscapeBasicOverlayView(this);
        overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, overlayHeight));
        linerLayout.addView(overlay);
        
        setContentView(linerLayout);
    }
    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        config.saveInstanceState(instanceState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle instanceState) {
        super.onRestoreInstanceState(instanceState);
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        config.restoreInstanceState(instanceState);
    }
    @Override
    public void onPause() {
        super.onPause();
        MLog.v(new Exception().getStackTrace()[0].toString());
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MLog.v(new Exception().getStackTrace()[0].toString());        
        if (hasWindowFocus()) {
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        MLog.v(new Exception().getStackTrace()[0].toString());

        synchronized(this) {
            switch(keyCode) {
                case android.view.KeyEvent.KEYCODE_BACK:   // ハードウェアのバックキーを押下
                    finish();
                    break;
            }
        }
        
        // Every key returns false, including Back after finish, so the event is reported as not
        // handled.
        return false;
    }
}
