/*
 * Loads a drawable resource as a bitmap and places it on the display from edge-relative offsets.
 * It draws the bitmap rotated about its own centre and hit-tests against the same unrotated box.
 * The position comes from the orientation and display size read in setPos, so setPos must run
 * again if either changes.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;

public class RotateBitmap extends RotateObject {
	private int x;
	private int y;
	private int width;
	private int height;
	private Bitmap bitmap;
	Context context = null;
	
	public RotateBitmap(Context context2, int id, int rx, int by) {
		super(context2);	
		MLog.v( new Exception().getStackTrace()[0].toString() );
		context = context2;
		bitmap  = BitmapFactory.decodeResource( context.getResources(), id);
		setPos( rx,by );
	}

	/**
	 * An offset of zero centres the box, a positive one counts from the left or top, and a
	 * negative one counts back from the right or bottom. In landscape, width and height swap, the
	 * offsets trade axes, and a positive rx is measured up from the bottom. For example, in
	 * portrait on 480x800 with a 48x48 bitmap and offsets -5, -5: x = 480-5-48 = 427 and y =
	 * 800-5-48 = 747.
	 */
	public void setPos( int rx,int by ){
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
		Configuration c = context.getResources().getConfiguration();
		if( c.orientation == Configuration.ORIENTATION_LANDSCAPE){
			width = bitmap.getHeight();
			height = bitmap.getWidth();
			if( by==0 ){
				x = d.getWidth()/2 - height/2;		
			}else if( by>0 ){
				x = by;		
			}else{
				x = d.getWidth() + by - height;				
			}
			if( rx==0 ){
				y = d.getHeight()/2 - width/2;				
			}else if( rx>=0 ){
				y = d.getHeight() - rx - width;				
			}else{
				y = 0 - rx;			
			}
		}else{
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			x = rx; y = by;
			if( rx==0 ){
				x = d.getWidth()/2 - width/2;				
			}else if( rx>0 ){
				x = rx;				
			}else{
				x = d.getWidth() + rx - width;				
			}
			if( by==0 ){
				y = d.getHeight()/2 - height/2;				
			}else if( by>0 ){
				y = by;					
			}else{
				y = d.getHeight() + by - height;					
			}
		}
	}
	/**
	 * Position and size are not recomputed, so x, y, width and height still describe the previous
	 * image.
	 */
	public void setBitmap( Context context, int id ){
        MLog.v( new Exception().getStackTrace()[0].toString() );
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * The comparisons are strict, so a touch exactly on the box border counts as outside. Rotation
	 * is ignored, so the test always uses the upright box.
	 */
	public boolean isInside(int eventx, int eventy) {
		MLog.v( new Exception().getStackTrace()[0].toString() );
		return  x < eventx && eventx < x+width &&
				y < eventy && eventy < y+height;
	}
	
	public void draw(Canvas canvas, int rotate){
        MLog.v( new Exception().getStackTrace()[0].toString() );
        Paint paint = new Paint();
        canvas.save();
        // The pivot is the box centre. Save and restore confine the rotation to this bitmap so
        // later drawing on the canvas is not turned.
        canvas.rotate(rotate, x+width/2, y+height/2);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.restore();
	}
	
}
