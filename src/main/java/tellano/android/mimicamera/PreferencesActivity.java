/*
 * Shows the settings screen full-screen with no title bar. A scrolling PreferencesView fills the
 * display height minus 62 pixels, and a LandscapeBasicOverlayView fills the last 62 pixels below
 * it. Settings are loaded from MimicaGlobal before the view reads them, and saved back each time
 * the activity pauses.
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

public class PreferencesActivity extends Activity{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        
        // Must run before PreferencesView is built, because its constructor sets each spinner's
        // starting selection from these loaded values.
        MimicaGlobal.loadConfig();
        
        LinearLayout linerLayout = new LinearLayout(this);
        linerLayout.setOrientation(LinearLayout.VERTICAL);
        
        PreferencesView view = new PreferencesView(this);
        // The two heights add up to the display height: the 62 subtracted here is the overlay's
        // height. On an 800-pixel-high display, the list gets 738.
        view.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, display.getHeight()-62));
        linerLayout.addView(view);

		View view2 = new LandscapeBasicOverlayView(this); 
        view2.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, 62));
        linerLayout.addView(view2); // オーバーレイViewの追加
        
        setContentView(linerLayout);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	MLog.v(new Exception().getStackTrace()[0].toString());

    	// Saving here keeps what the user picked in the spinners before the activity leaves the
    	// foreground.
    	MimicaGlobal.saveConfig();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
		MLog.v(new Exception().getStackTrace()[0].toString());
		if(!hasWindowFocus()){
		}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		boolean ret = false;
		// Back finishes the activity, which leads to onPause and so to the save. Any other key
		// returns false, so it is reported as not handled.
		synchronized (this) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish(); 
				ret = true;
			} 
		}
		return ret;
	}
}
