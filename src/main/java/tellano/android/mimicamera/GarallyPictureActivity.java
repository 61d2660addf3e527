/*
 * A full-screen activity that shows one image file, whose path comes from extra_image, above a
 * 62-pixel strip with back, send and delete buttons. Unlike the directory screen, the content is
 * built in onWindowFocusChanged every time the window gains focus. In onPause the content is
 * replaced with a blank view, so the picture views are dropped while the activity is paused and
 * rebuilt when it returns.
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

public class GarallyPictureActivity extends Activity {
    private final int overlayHeight = 62;
    private GarallyConfig config = new GarallyConfig();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.v(new Exception().getStackTrace()[0].toString());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Only a fresh launch reads the intent. A recreated activity relies on the restored bundle
        // values, which are in place before focus first arrives.
        if (savedInstanceState == null) {
            // intent
            config.loadExtras(getIntent());
        }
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
        
        // Setting an empty View as the content detaches the picture and its strip. They are
        // recreated the next time the window gains focus.
        setContentView(new View(this));
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MLog.v(new Exception().getStackTrace()[0].toString());        
        // This runs on every focus gain, for example after the send chooser or the error dialog
        // closes. Each time, the layout is rebuilt and the file is decoded again.
        if (hasWindowFocus()) {
            Display display = getWindowManager().getDefaultDisplay();
            
            LinearLayout linerLayout = new LinearLayout(this);
            linerLayout.setOrientation(LinearLayout.VERTICAL);

            View view = new GarallyPictureView(this, config.getViewImage());
            // The picture takes the display height minus the strip. On an 800-pixel display that
            // is 738 pixels for the picture and 62 for the strip.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, display.getHeight() - overlayHeight));
            linerLayout.addView(view);
            
            View overlay = new GarallyPictureBasicOverlayView(this, config.getViewImage());
            overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, overlayHeight));
            linerLayout.addView(overlay);
            
            setContentView(linerLayout);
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
        
        // Returns false for every key, so even Back is reported as not handled after finish.
        return false;
    }    
}
