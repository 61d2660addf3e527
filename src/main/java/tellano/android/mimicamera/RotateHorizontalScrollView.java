/*
 * A horizontal scroll view that collects RotateObject entries and turns orientation-sensor
 * readings into one of four angles stored in MimicaGlobal. It redraws only when that angle
 * changes. DrawBitmap draws a given RotateBitmap at the current shared angle.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class RotateHorizontalScrollView extends HorizontalScrollView {

	ArrayList<RotateObject> robjList = null;

	public RotateHorizontalScrollView(Context context) {
		super(context);
        MLog.v( new Exception().getStackTrace()[0].toString() );
        robjList = new ArrayList< RotateObject >();
	}

	public void addRotateObject( RotateObject robj ){
        MLog.v( new Exception().getStackTrace()[0].toString() );
        robjList.add( robj );
	}
	
    public void DrawBitmap( Canvas canvas, RotateBitmap bmp ){
        MLog.v( new Exception().getStackTrace()[0].toString() );
        bmp.draw( canvas, MimicaGlobal.getRotate() );
    }

    public void Rotation(SensorEvent sensorevent){
		MLog.v( new Exception().getStackTrace()[0].toString() );

	    // Events from any other sensor type are ignored and change nothing.
	    if (sensorevent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
	        
			// For TYPE_ORIENTATION, values[1] is pitch, values[2] is roll and values[0] is
			// azimuth.
			final float x = sensorevent.values[1];
	        final float y = sensorevent.values[2];
	        final float z = sensorevent.values[0];
	    	
	    	MimicaGlobal.setRotatex(x);
	    	MimicaGlobal.setRotatey(y);
	    	MimicaGlobal.setRotatez(z);	        
	        
	        // Roll is tested first: 60 gives 0 whatever the pitch, and -60 gives 180. Otherwise a
	        // pitch above 30 gives 90 and anything else gives -90. A roll of exactly 45 falls
	        // through to the pitch test.
	        if (45 < y && y <= 90) {
	        	// Comparing before setting avoids an invalidate on every sensor event.
	        	if( MimicaGlobal.getRotate() != 0 ){
		        	MimicaGlobal.setRotate( 0 );
	        	    invalidate();
	        	}
	        }else if(-90 < y && y <= -45){
	        	if( MimicaGlobal.getRotate() != 180 ){
		        	MimicaGlobal.setRotate( 180 );
	        	    invalidate();
	        	}
	        }else	if(x > 30){
	        	if( MimicaGlobal.getRotate() != 90 ){
		        	MimicaGlobal.setRotate( 90 );
	        	    invalidate();
	        	}
	        }else{
	        	// Uses -90 where RotateView uses 270; both turn a canvas to the same position.
	        	if( MimicaGlobal.getRotate() != -90 ){
		        	MimicaGlobal.setRotate( -90 );
	        	    invalidate();
	        	}
	        }
	    }
	}
}
