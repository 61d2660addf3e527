/*
 * Draws an opaque black strip 60 pixels wide down the right edge of the display, with a back icon
 * near its corner, and closes the hosting activity when a touch-down lands on that icon. The icon
 * is drawn at the rotation held in MimicaGlobal. The RotateView constructor runs first and seeds
 * that rotation before this constructor creates the icon.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class RotateBasicOverlayView extends RotateView {
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private RotateBitmap bitmap_cancel = null;
	
	public RotateBasicOverlayView(Context context) {
		super(context);
		MLog.v( new Exception().getStackTrace()[0].toString() );
        // Negative offsets count from the far edges, so -5, -5 puts the icon inside the strip in
        // portrait (bottom right) and in landscape (top right).
        bitmap_cancel 
			= new RotateBitmap( context, R.drawable.ic_menu_back,  -5, -5 );
        setFocusable(true);
	}

	protected  void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    MLog.v( new Exception().getStackTrace()[0].toString() );
	    // Under the default blend mode a fully transparent colour leaves the existing pixels
	    // unchanged.
	    canvas.drawColor(0x00000000);
		Display d = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
	    Paint paint = new Paint();
	    paint.setColor( Color.argb(0xff,0x00,0x00,0x00) );
	    // The strip runs from 60 pixels short of the display width to the right edge, at full
	    // height; on a 480x800 display it covers x 420 to 480.
	    Rect    rect = new Rect( d.getWidth()-60,0,d.getWidth(),d.getHeight() );
	    canvas.drawRect(rect , paint);
	    // Drawn after the strip so the icon sits on top of the black fill.
	    bitmap_cancel.draw( canvas, MimicaGlobal.getRotate() );
	}

	public boolean onTouchEvent(MotionEvent event) {
        MLog.v( new Exception().getStackTrace()[0].toString() );
        // Holds this view's monitor for both the hit test and the call to super.
        synchronized (this) {
            switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
            int x2 = (int)event.getX();
            int y2 = (int)event.getY();
            // Only ACTION_DOWN is hit-tested. Every action, including the down that finishes the
            // activity, still ends in the call to super.
            if( bitmap_cancel.isInside(x2,y2) ){
        		((Activity)getContext()).finish();
            }
            }
            return super.onTouchEvent(event);
        }
	}

	
}
