/*
 * A vertical slider drawn as a white line with end ticks and a round knob, mapping the knob's
 * height to a number between min and max. Knob position and value always change together through
 * setByProp, from a proportion where 0 is the bottom and 1 is the top. The constructor starts at
 * 0.5. draw(Canvas, int) is an overload, not View's draw(Canvas), so it runs only when called
 * directly.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;

public class RotateSlider extends View {
	final boolean debug = false;
	float posX;
	float posMater = 0;
	float maxNum;
	float minNum;
	float num;
	/**
	 * The track runs from y=100 down to the display height minus 40.
	 */
	final float top_margine = 100;
	final float bottom_margine = 40;
	final float side = 10;
	/**
	 * The touch band reaches 50 pixels either side of the line, wider than the 10-pixel knob
	 * radius.
	 */
	final float colmargine = 50;
	
	public RotateSlider(Context context, int x, int min, int max) {
		super(context);
        posX = x;
        maxNum = max;
        minNum = min;     
        setByProp( 0.5f );
	}

	public void draw( Canvas canvas , int rotate ){
        MLog.v( new Exception().getStackTrace()[0].toString() );
		Display d = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
        Paint paint = new Paint();
	    paint.setColor( Color.WHITE );
	    canvas.drawLine( posX,top_margine, posX, d.getHeight()-bottom_margine,paint);
	    canvas.drawLine( posX-side,top_margine, posX+side, top_margine,paint);
	    canvas.drawLine( posX-side,d.getHeight()-bottom_margine, posX+side, d.getHeight()-bottom_margine,paint);
	    canvas.drawCircle(posX, posMater, side, paint);
	}
	
	public boolean isInside(int eventx, int eventy) {
		Display d = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
		return  (posX-colmargine) < eventx && eventx < (posX+colmargine) &&
				top_margine     < eventy && eventy < (d.getHeight()-bottom_margine);
	}
	
	private void setByProp(float prop) {
		setMaterByProp( prop );
		setNumByProp( prop );
	}
	/**
	 * With min 0 and max 10, prop 0.3 gives a value of 3.
	 */
	private void setNumByProp(float prop) {
		float numLength = maxNum - minNum;
		num = (numLength * prop) + minNum;
	}
	/**
	 * On an 800-pixel-high display the track is 660 long, so prop 0.5 puts the knob at 0.5*660 +
	 * 100 = 430.
	 */
	private void setMaterByProp(float prop) {
		Display d = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
		float displayLength = (d.getHeight()-bottom_margine) - top_margine;
		posMater = ( (1 - prop) * displayLength) + top_margine;
	}	
	
	public float getNum(){
		return num;
	}
	
	/**
	 * Inverse of setMaterByProp: y=430 on an 800-high display gives 1 - 330/660 = 0.5. A y outside
	 * the track yields a proportion below 0 or above 1, which is passed on unclamped.
	 */
	public void setMaterByPos( int mousey ){
		Display d = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
		float prop = 1-((mousey  -top_margine) / ((d.getHeight()-bottom_margine) - top_margine));
		setByProp( prop );
	}
	
	/**
	 * With min 0 and max 10, numy 3 gives prop 0.3. If max equals min, numLength is zero and the
	 * float division gives infinity or NaN.
	 */
	public void setMaterByNum( int numy ){
		float numLength = maxNum - minNum;
		float numyShift = numy - minNum ;
		float prop = numyShift / numLength;
		
		setByProp( prop );
	}	
}
