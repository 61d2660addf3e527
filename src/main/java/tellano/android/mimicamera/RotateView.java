/*
 * A View that holds RotateObject items, draws each one at the shared MimicaGlobal rotation, and
 * dispatches touches to them. Its constructor seeds the rotation from the current configuration:
 * 270 in landscape and 0 otherwise. Rotation updates the angle from orientation-sensor events,
 * using a separate table for each configuration. onDraw reads the angle once per pass and passes
 * it to every item in insertion order.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class RotateView extends View {
    ArrayList<RotateObject> viewList;
	/**
	 * Marks whether the current gesture can still produce a click. ACTION_DOWN sets it, and
	 * ACTION_UP or a hit clears it.
	 */
	boolean result;
      
    public RotateView( Context context ){
        super(context);
        MLog.v( new Exception().getStackTrace()[0].toString() );
        viewList = new ArrayList<RotateObject>();
        Configuration c = getResources().getConfiguration();
        if( c.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	MimicaGlobal.setRotate( 270 );
        }else{
        	MimicaGlobal.setRotate( 0 );
        }
    }
    
    public void Rotation(SensorEvent sensorevent){
		MLog.v( new Exception().getStackTrace()[0].toString() );
	    if (sensorevent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			Configuration c = getResources().getConfiguration();
	    	if( c.orientation == Configuration.ORIENTATION_LANDSCAPE){
				final float x = sensorevent.values[1];
		        final float y = sensorevent.values[2];
		        final float z = sensorevent.values[0];
		    	
		    	MimicaGlobal.setRotatex(x);
		    	MimicaGlobal.setRotatey(y);
		    	MimicaGlobal.setRotatez(z);	        
		        
		        // Landscape: a roll in (45, 90] gives 0 and a roll in (-90, -45] gives 180.
		        // Otherwise a pitch over 30 gives 90, and anything else gives 270.
		        if (45 < y && y <= 90) {
		        	// Only an actual change of angle triggers invalidate.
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
		        	if( MimicaGlobal.getRotate() != 270 ){
			        	MimicaGlobal.setRotate( 270 );
		        	    invalidate();
		        	}
		        }
	    	}else{
				final float x = sensorevent.values[1];
		        final float y = sensorevent.values[2];
		        final float z = sensorevent.values[0];
		    	
		    	MimicaGlobal.setRotatex(x);
		    	MimicaGlobal.setRotatey(y);
		    	MimicaGlobal.setRotatez(z);	        
		        
		        // Portrait uses the landscape angles shifted by 90 modulo 360, so the same cases
		        // give 90, 270, 180 and 0.
		        if (45 < y && y <= 90) {
		        	if( MimicaGlobal.getRotate() != 90 ){
			        	MimicaGlobal.setRotate( 90 );
		        	    invalidate();
		        	}
		        }else if(-90 < y && y <= -45){
		        	if( MimicaGlobal.getRotate() != 270 ){
			        	MimicaGlobal.setRotate( 270 );
		        	    invalidate();
		        	}
		        }else	if(x > 30){
		        	if( MimicaGlobal.getRotate() != 180 ){
			        	MimicaGlobal.setRotate( 180 );
		        	    invalidate();
		        	}
		        }else{
		        	if( MimicaGlobal.getRotate() != 0 ){
			        	MimicaGlobal.setRotate( 0 );
		        	    invalidate();
		        	}
		        }
	    	}
	    }
	}

	/**
	 * Items are drawn and hit-tested in the order they are added, so later ones paint over earlier
	 * ones.
	 */
	public void addView( RotateObject view ){
		viewList.add(view);
    }
    
	protected  void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int r = MimicaGlobal.getRotate();
        for( int i=0;i< viewList.size(); i++){
        	viewList.get(i).draw(canvas, r);
        }
    }


	public boolean onTouchEvent(MotionEvent event) {
		if(viewList == null) {
			return false;
		}
		
		// Moves and other actions keep the last value. After a miss on ACTION_DOWN, each
		// ACTION_MOVE is hit-tested until ACTION_UP, and sliding onto an item fires its click.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			result = false;
			break;
		}

		if(result) {			
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Every item that contains the point gets onClick, not just the first, so overlapping
			// items all fire.
			for(int i=0;i<viewList.size();i++){
				RotateObject robj = viewList.get(i);
				if( robj.isInside(x, y) ){
					robj.onClick(this);
					result = false;
				}
			}
		}
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view. A hit
		// on the down returns false, so the framework delivers no further events for that gesture.
		return result;
	}
	
}
