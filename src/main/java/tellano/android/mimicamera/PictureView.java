/*
 * Displays the effect result and offers preferences, back, save and send buttons. The constructor
 * clears the shared bitmaps and starts an EffectThread, which runs the native effect on the
 * SnapData instance, stores a thumbnail in the static bitmap and posts a redraw. onDraw then
 * rotates that thumbnail by MimicaGlobal's rotate value, caching the result until the value
 * changes, and fits it to the display. Saving and sending copy the image file named by SnapData
 * rather than the thumbnail. MessageThread shows a status text for about three seconds.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureView extends RotateView
{
  /**
   * Static, so shared by every PictureView; the constructor resets both, so a new view starts
   * without a picture.
   */
  private static Bitmap bitmap  = null;
  private static Bitmap resizedBitmap  = null;
  private RotateText messageText = null;
  ProgressBar progressBar  = null;
  /**
   * Starts at -1, unlike the default rotation of -90, so the first draw after the thumbnail
   * arrives builds resizedBitmap.
   */
  private int frameRot = -1;

  public PictureView( Context context )
  {
    super( context );
    MLog.v( new Exception().getStackTrace()[0].toString() );

    //Button
    //Config
    RotateBitmap bitmap = new RotateBitmap( context, R.drawable.ic_menu_preferences, -5, -5 );
    bitmap.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  Intent intent = new Intent( getContext(), PreferencesActivity.class );
	  getContext().startActivity( intent );
	}
      }
      );
    addView( bitmap );

    //Back
    RotateBitmap bitmap1 = new RotateBitmap( context, R.drawable.ic_menu_back, 5, -5 );
    bitmap1.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  Intent intent = new Intent( getContext(), MimicaActivity.class );
	  getContext().startActivity( intent );
	}
      }
      );
    addView( bitmap1 );

    //CameraSave
    RotateBitmap bitmap2 = new RotateBitmap( context, R.drawable.ic_menu_save, -5, -125 );
    bitmap2.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  saveEffectedBitmap();
	}
      }
      );
    addView( bitmap2 );

    //SendImage
    RotateBitmap bitmap3 = new RotateBitmap( context, R.drawable.ic_menu_send, -5, -185 );
    bitmap3.setOnClickListener( new View.OnClickListener(){
	@Override
	public void onClick( View v ) {
	  sendEffectedBitmap();
	}
      }
      );
    addView( bitmap3 );

    //Fiel-Thread-read
    PictureView.bitmap = null;
    PictureView.resizedBitmap = null;
    EffectThread thread = new EffectThread();
    // isBuffered returns false, so the thread is always started; setView must come first because
    // run posts its redraw on that view.
    if( ! thread.isBuffered() ) {
      thread.setView( this );
      thread.start();
    }
  }

  @Override
  protected void onDraw( Canvas canvas )
  {
    MLog.v( new Exception().getStackTrace()[0].toString() );

    canvas.drawColor( 0x00000000 );

    //回転バッファー fixme メモリでないか調べる
    if( bitmap != null && frameRot != MimicaGlobal.getRotate() ) {
	frameRot = MimicaGlobal.getRotate();
      Matrix matrix = new Matrix();
      matrix.postRotate( frameRot );
      resizedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
    }

    //BitMap表示
    if(  resizedBitmap != null ) {
      Activity activity = ( Activity ) getContext();
      Display display   = activity.getWindowManager().getDefaultDisplay();
      int previewh       = resizedBitmap.getHeight();
      int previeww     = resizedBitmap.getWidth();

      float sh = (float)( display.getHeight()) /(float) previewh;
      float sw = (float)( display.getWidth()) /(float) previeww; //fixme 
      Paint black = new Paint();
      black.setColor( Color.BLACK );
      // Uses the smaller ratio so the whole bitmap fits. On a 480x800 display a 480x640 bitmap
      // gives sh 1.25 and sw 1.0, so scale is 1.0, shifth 80 and shiftw 0.
      float scale  = Math.min( sh, sw );
      float shifth = ( display.getHeight() - previewh * scale ) * 0.5F;
      float shiftw = ( display.getWidth()  - previeww * scale ) * 0.5F; //fixme 
      // The save and restore keep the translate and scale from affecting the message text and
      // super.onDraw, which are drawn afterwards.
      canvas.save();
      // Black bars fill only the left and right margins; the top and bottom margins are not
      // painted.
      canvas.drawRect( 0, 0, shiftw, display.getHeight(), black );
      canvas.drawRect(  display.getWidth() - shiftw, 0, display.getWidth(), display.getHeight(), black );
      canvas.translate( shiftw, shifth );
      canvas.scale(     scale, scale );
      canvas.drawBitmap( resizedBitmap, 0, 0, null );
      canvas.restore();
    }

    //プログレスバー fixme
    if( bitmap == null ) {
    }

    //メッセージ
    if( messageText != null ) {
      messageText.draw( canvas, MimicaGlobal.getRotate() );
    }

    super.onDraw( canvas );
  }

  class MessageThread extends Thread
  {
    private View view     = null;
    private Activity activity = null;
    private String str        = null;

    MessageThread( Activity activity, View view, String str ) {
      super();
      this.activity = activity;
      this.view = view;
      this.str = str;
      Display display = activity.getWindowManager().getDefaultDisplay(); //取得のみ
      // Set on the calling thread as soon as the thread is built, so the next draw already shows
      // the text.
      PictureView.this.messageText = new RotateText( this.activity, this.str, RotateText.RALIGN.MID, display.getWidth() / 2, display.getHeight() / 2 );
    }

    @Override
    public void start() {
      // Runs on the caller's thread, which is the UI thread when called from a click, so plain
      // invalidate is enough here.
      view.invalidate(); //表示は一度だけ
      super.start();
    }

    @Override
    public void run() {
      MLog.v( new Exception().getStackTrace()[0].toString() );
      try {
	// The message stays for about 3000 ms; an interrupt only logs and clears it early.
	sleep( 3000 );
      } catch( InterruptedException e ) {
	MLog.v( e.toString() );
      }
      PictureView.this.messageText = null; //表示は一度トナーィ
      view.postInvalidate(); //Mainじゃないから必要

      MLog.v( new Exception().getStackTrace()[0].toString() );
    }
  }

  private void saveEffectedBitmap()
  {
    // Needs both the thumbnail and its rotated copy, which means at least one draw has happened
    // after the effect finished.
    if( bitmap != null && resizedBitmap != null ) {
      Date     dt  = new Date();
      // File names use date, time, milliseconds and zone offset, so each save gets a new name
      // unless two saves happen in the same millisecond.
      SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd_HHmmss_SSSZ" );
      File     d   = new File( Environment.getExternalStorageDirectory().getPath() + "/" + MimicaGlobal.getSaveDir() );
      d.mkdirs();
      String   outstr = d + "/" + sdf.format( dt ) + ".jpg";
      
      String instr           = SnapData.getInstance().getSaveImage();

      //Message
      MessageThread thread = new MessageThread( (Activity)getContext(), PictureView.this, "save: " + d + "/" );
      // The message starts before the copy runs.
      thread.start();

      //save
      FileUtils.copyFile( instr, outstr );
    }
  }

  private void sendEffectedBitmap()
  {
    MLog.v( new Exception().getStackTrace()[0].toString() );
    if( bitmap != null ) {
      File     path = new File( Environment.getExternalStorageDirectory().getPath() + "/" +  MimicaGlobal.getSaveDir() );
      path.mkdirs();
      // A fixed name, so each send overwrites the previous copy.
      String   outstr = path + "/mimicamera.jpg";
      String instr           = SnapData.getInstance().getSaveImage();
      FileUtils.copyFile( instr, outstr );

      Intent mailIntent = new Intent( Intent.ACTION_SEND );
      mailIntent.putExtra( Intent.EXTRA_SUBJECT, "" ); //fixme
      mailIntent.putExtra( Intent.EXTRA_TEXT   , "" ); //fixme
      mailIntent.setType( "image/jpeg" );
      Uri attachments = Uri.parse( "file://" + outstr );
      mailIntent.putExtra( Intent.EXTRA_STREAM, attachments );
      try {
	Intent ChooserIntent = Intent.createChooser( mailIntent, "chooser" );
	getContext().startActivity( ChooserIntent );
      } catch ( ActivityNotFoundException e ) {
	// Shown when no app can handle the intent; the close button has an empty listener, so it only
	// dismisses the dialog.
	String      errorMsg          = String.format( "%s\n(%s)", "fail" , e.getMessage() );
	AlertDialog.Builder errorDialog = new AlertDialog.Builder( getContext() );
	errorDialog.setTitle( "string.mapImageGallery_mailSend_errorDialogTitle" );
	errorDialog.setMessage( errorMsg );
	errorDialog.setPositiveButton( "R.string.button_close", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick( DialogInterface dialog, int which ) {
	    }
	  });
	errorDialog.show();
      }
    }
  }

  /**
   * Runs the native effect off the UI thread; setView must be called before start, or run fails
   * when it posts the redraw.
   */
  class EffectThread extends Thread
  {
    private View view;
    
    @Override
      public void start() {
      super.start();
    }
    
    @Override
      public void run() {
      MLog.v( new Exception().getStackTrace()[0].toString() );
      SnapData snapData = SnapData.getInstance();
      // NONE runs the plain effect; any other frame passes its drawable resource, which
      // MimicaGlobal turns into pixels first.
      if( MimicaGlobal.getFrame() == FRAME.NONE ) {
	MimicaGlobal.effectMain( snapData );
      } else {
	MimicaGlobal.effectFrameMain( snapData, getContext().getResources(), MimicaGlobal.getFrame().getResId() );
      }
      // The static bitmap is set from this background thread and read by onDraw after the posted
      // redraw.
      bitmap = snapData.createThumb();
      MLog.v( new Exception().getStackTrace()[0].toString() );
      view.postInvalidate(); //Mainじゃないから必要
    }

    public void setView( View v ) {
      this.view = v;
    }
    
    public boolean isBuffered() {
      return false;
    }
  }
}
