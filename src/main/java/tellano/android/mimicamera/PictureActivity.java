/*
 * Shows the processed picture full screen: a large progress spinner sits in the base layout with a
 * PictureView stacked over it, while the view's background thread runs the effect. Settings are
 * loaded before the view is built and saved on pause, and Back returns to MimicaActivity.
 */
package tellano.android.mimicamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class PictureActivity extends RotateActivity
{
  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    MLog.v( new Exception().getStackTrace()[0].toString() );
    getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ); //全画面表示
    // Window features must be requested before setContentView, which is called further down.
    requestWindowFeature( Window.FEATURE_NO_TITLE ); //タイトルバー表示しない

    // Loaded before PictureView is created, because its constructor starts the thread that reads
    // the frame setting.
    MimicaGlobal.loadConfig();

    PictureView pictureView = new PictureView( this );

    LinearLayout layout = new LinearLayout( this );
    layout.setGravity( Gravity.CENTER );
    layout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
    ProgressBar progressBar = new ProgressBar( this, null, android.R.attr.progressBarStyleLarge );
    layout.addView( progressBar );
    setContentView( layout );

    pictureView.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
    addContentView( pictureView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
    setRotateView( pictureView );
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    MLog.v( new Exception().getStackTrace()[0].toString() );
    // Saves on every pause, so the settings loaded in onCreate are written back even if nothing
    // changed.
    MimicaGlobal.saveConfig();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onWindowFocusChanged( boolean hasFocus )
  {
    super.onWindowFocusChanged( hasFocus );
    MLog.v( new Exception().getStackTrace()[0].toString() );
    if( ! hasWindowFocus() ) {
    }
  }

  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    MLog.v( new Exception().getStackTrace()[0].toString() );
    boolean event_processing = false;
    // Back is consumed by opening MimicaActivity and finishing this one; any other key returns
    // false without reaching the superclass handler.
    if( keyCode == KeyEvent.KEYCODE_BACK ) {
      Intent   intent = new Intent( this, MimicaActivity.class );
      startActivity( intent );
      finish();
      event_processing = true;
    }
    return event_processing;
  }
}
