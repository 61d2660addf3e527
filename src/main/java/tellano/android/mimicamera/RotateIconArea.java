package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;

/**
 * Same corner mapping and drawing as RotateColorArea. The context must be an Activity.
 */
public class RotateIconArea extends RotateObject {
	Context context = null;

	/**
	 * This constructor leaves context null. setPos1 and setPos2 cast context to Activity, so only
	 * the four-int constructor prepares them.
	 */
	public RotateIconArea(Context context2){
		super(context2);	
	}
	
	public RotateIconArea(Context context2, int lx, int ty, int rx, int by) {
		super(context2);	
		MLog.v( new Exception().getStackTrace()[0].toString() );
		context = context2;
		setPos1( lx,ty );
		setPos2( rx,by );
	}

	/**
	 * A positive value is measured from the left or top and a negative one from the right or
	 * bottom. Zero counts as positive. In landscape the arguments trade axes.
	 */
	public void setPos1( int rx,int by ){
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
		Configuration c = context.getResources().getConfiguration();
		if( c.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if( by>=0 ){
				x1 = by;		
			}else{
				x1 = d.getWidth() + by - height;				
			}
			if( rx>=0 ){
				y1 = d.getHeight() - rx - width;				
			}else{
				y1 = 0 - rx;			
			}
		}else{
			x1 = rx; y1 = by;
			if( rx>=0 ){
				x1 = rx;				
			}else{
				// Example: on a 480 px wide display, rx=-20 gives x1 = 460 minus the inherited
				// width.
				x1 = d.getWidth() + rx - width;				
			}
			if( by>=0 ){
				y1 = by;					
			}else{
				y1 = d.getHeight() + by - height;					
			}

		}
	}
	public void setPos2( int rx,int by ){
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
		Configuration c = context.getResources().getConfiguration();
		if( c.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if( by>=0 ){
				x2 = by;		
			}else{
				x2 = d.getWidth() + by - height;				
			}
			if( rx>=0 ){
				y2 = d.getHeight() - rx - width;				
			}else{
				y2 = 0 - rx;			
			}
		}else{
			x2 = rx; y2 = by;
			if( rx>=0 ){
				x2 = rx;				
			}else{
				x2 = d.getWidth() + rx - width;				
			}
			if( by>=0 ){
				y2 = by;					
			}else{
				y2 = d.getHeight() + by - height;					
			}
		}
	}
	

	public boolean isInside(int eventx, int eventy) {
		MLog.v( new Exception().getStackTrace()[0].toString() );
		return  Math.min(x1,x2) < eventx && eventx < Math.max(x1,x2) &&
				Math.min(y1,y2) < eventy && eventy < Math.max(y1,y2);
	}
	
	public void draw(Canvas canvas, int rotate){
        MLog.v( new Exception().getStackTrace()[0].toString() );
        Paint paint = new Paint();
        paint.setColor(Color.argb(20, 0xff, 0xff, 0xff));
        // Min and max accept the corners in either order. The fill is white at an alpha of 20 out
        // of 255.
        canvas.drawRect( Math.min(x1,x2) ,Math.min(y1,y2) 
        		,Math.max(x1,x2) ,Math.max(y1,y2), paint );
	}
	
}
