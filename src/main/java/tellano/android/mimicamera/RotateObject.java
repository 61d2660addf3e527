/*
 * Base for the drawable, touchable items held by RotateView. Subclasses override draw and
 * isInside, and RotateView calls onClick when a touch lands inside an item. The defaults draw
 * nothing and report no hit, so an item that overrides neither is never clicked.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class RotateObject {
	/**
	 * Stays null until setOnClickListener is called; while null, onClick does nothing.
	 */
	View.OnClickListener listener = null;
    int x1;
    int y1;
    int x2;
    int y2;
    /**
     * RotateBitmap and RotateText declare private width and height fields that hide these.
     */
    int width,height;
	
	public RotateObject(Context context) {
		MLog.v( new Exception().getStackTrace()[0].toString() );
	}
	
	public void draw(Canvas canvas, int rotate){
        MLog.v( new Exception().getStackTrace()[0].toString() );
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		MLog.v( new Exception().getStackTrace()[0].toString() );
		this.listener = listener;
	}

	public void onClick( View v ){
		MLog.v( new Exception().getStackTrace()[0].toString() );
		if( listener != null ){
			listener.onClick(v);
		}
	}
	
	public boolean isInside(int eventx, int eventy) {
		MLog.v( new Exception().getStackTrace()[0].toString() );
		return false;
	}
}
