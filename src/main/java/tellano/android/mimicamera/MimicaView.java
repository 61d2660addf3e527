/*
 * Builds the start screen: a colored background and, when external storage is mounted, four image
 * buttons that open the camera, preferences or gallery screen or finish the activity. Otherwise it
 * shows a centered error message. The context must be an Activity, since it is cast to one for the
 * display size and for finish().
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Display;
import android.view.View;

public class MimicaView extends RotateView
{
  public MimicaView( Context context ) {
    super( context );
    MLog.v( new Exception().getStackTrace()[0].toString() );
    // Only used to center the error message below.
    Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); //取得のみ

    //Background
    RotateColorArea colorArea = new RotateColorArea( context, 0x03, (byte)0xFD, (byte)0xFD, (byte)0x92 );
    addView( colorArea );

    //Button
    //カメラ
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    RotateBitmap bitmap = new RotateBitmap( context, R.drawable.ic_btn_camera, 0, -25 );
    bitmap.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  Intent intent = new Intent( getContext(), CameraActivity.class );
	  getContext().startActivity( intent );
	}
      }
      );
    addView( bitmap );
    //preferece
    RotateBitmap bitmap1 = new RotateBitmap( context, R.drawable.ic_menu_preferences, -5, -5 );
    bitmap1.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  Intent intent = new Intent( getContext(), PreferencesActivity.class );
	  getContext().startActivity( intent );
	}
      }
      );
    addView( bitmap1 );
    //Finish
    RotateBitmap bitmap2 = new RotateBitmap( context, R.drawable.ic_menu_close_clear_cancel, 5, -5 );
    bitmap2.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  ((Activity)getContext()).finish();
	}
      }
      );
    addView( bitmap2 );
    //Galally-Image
    RotateBitmap bitmap3 = new RotateBitmap( context, R.drawable.ic_menu_gallery, -5, -125 );
    bitmap3.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  Intent intent = new Intent( getContext(), GarallyActivity.class );
	  // Points the gallery at the same folder PictureView saves to: the storage root plus saveDir,
	  // which is <root>/DCIM/Camera by default.
	  intent.putExtra( GarallyConfig.extra_dir, Environment.getExternalStorageDirectory().getPath() + "/" + MimicaGlobal.getSaveDir() );
	  getContext().startActivity( intent );
	}
      }
      );
    addView( bitmap3 );
    } else {
      //Message
      RotateText messageText = new RotateText( getContext(), "Error: sdcard not fond", RotateText.RALIGN.MID, display.getWidth() / 2, display.getHeight() / 2 );
      addView( messageText );
    }
  }
}
