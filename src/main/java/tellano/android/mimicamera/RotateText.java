/*
 * Measures a string at a 20-pixel text size and keeps its baseline position. It draws the string
 * in white over a translucent dark box, rotated about the text's centre. The alignment chosen at
 * construction sets where the baseline sits relative to by. isInside tests the unrotated box from
 * one line height above the baseline down to the baseline.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class RotateText extends RotateObject {
	private int x;
	private int y;
	private int width;
	private int height;
	private String str;
	public enum RALIGN {MID, LEFT, RIGHT};	
	
	public RotateText(Context context, String str,
                      RotateText.RALIGN align, int rx, int by) {
		super(context);	
		MLog.v( new Exception().getStackTrace()[0].toString() );

        Paint paint = new Paint();
        paint.setTextSize(20);
        paint.setColor( Color.WHITE );

        this.str = str;
        
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height.
        height = (int) ( fm.descent - fm.ascent );
		width = (int) paint.measureText(str);//描画後のテキスト幅
		// All three alignments centre the text horizontally on rx; only the baseline differs. With
		// width 80, height 24 and by 100: MID puts y at 112, LEFT at 72, and RIGHT at 152.
		if( align==RALIGN.MID ){
			x = rx - width / 2;	
			y = height / 2 + by;			
		}else if( align==RALIGN.LEFT ){
			x = rx - width / 2;					
			y = height / 2 + by - width / 2;									
		}
		if( align==RALIGN.RIGHT ){
			x = rx - width / 2;					
			y = height / 2 + by + width / 2;												
		}
	}

	public boolean isInside(int eventx, int eventy) {
		MLog.v( new Exception().getStackTrace()[0].toString() );
		return  x < eventx && eventx < x+width &&
				y-height < eventy && eventy < y;
	}
	
	public void draw(Canvas canvas, int rotate){
        MLog.v( new Exception().getStackTrace()[0].toString() );
	    Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
	    // Uses the same text size as the measuring paint, so the box and hit area match the drawn
	    // text.
	    paint.setTextSize(20);
	    paint.setColor( Color.WHITE );
	    Paint paintarea = new Paint();
	    paintarea.setColor(0x50000000);
        canvas.save();
        // The pivot is the vertical middle of the text line, not the baseline.
        canvas.rotate(rotate, x+width/2, y-height/2);
        // (-10か10)ずつ広く
        canvas.drawRect(new Rect(x-10, y-height, x+width+10 , y+10), paintarea);
        canvas.drawText(str, x, y, paint);
        canvas.restore();
	}
	
}
