/*
 * A scrolling picker listing the available frames, one row per frame with its icon and caption.
 * The constructor builds the table once through updateTable, which calls addTable for each FRAME
 * value in a fixed order, and each call adds one FrameRow. Tapping a row's icon stores that frame
 * in MimicaGlobal and finishes the hosting activity with RESULT_OK. The context must be an
 * Activity, because the click handler casts it in order to finish it.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class FrameView extends ScrollView {
    // メインのTableLayout
    TableLayout tableLayout = null;
    TableLayout tableLayout2 = null;
    // 各行の TableRow
    FrameRow row = null;

    public FrameView(Context context) {
        super(context);

        MLog.v(new Exception().getStackTrace()[0].toString());
        
        updateTable();
    }
    private void updateTable() {
        // A ScrollView accepts only one direct child, so any earlier table is removed before a new
        // TableLayout is built and added.
        this.removeAllViews();
        
        tableLayout = new TableLayout(getContext());
        
        // Rows appear top to bottom in the order of these calls. The title string is only display
        // text; the value actually chosen is the FRAME argument.
        addTable(FRAME.NONE, "original");
        addTable(FRAME.QVGA, "QVGA 320x240");
        addTable(FRAME.QVGAR, "QVGA 240x320");
        addTable(FRAME.CIRCLE, "circle 512x512");
        addTable(FRAME.ROUNDRECT, "roundrect 512x512");
        addTable(FRAME.DROID, "droid 512x512");
        addTable(FRAME.STAR, "star 512x512");

        addView(tableLayout);
   }
    private void addTable(FRAME frame, String title) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        FrameRow frameRow = new FrameRow(getContext(), frame, title);
        tableLayout.addView(frameRow,
                            new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
    }
    
    class FrameRow extends TableRow implements View.OnClickListener {
        
        private String title = null;
        private FRAME frame = null;
        
        /**
         * This constructor sets padding only, with no icon, text or listener, so frame and title
         * stay null.
         */
        public FrameRow(Context context) {
            super(context);
            MLog.v(new Exception().getStackTrace()[0].toString());
                        
            this.setPadding(5,5,5,5);
        }
        public FrameRow(Context context, FRAME frame, String title) {
            super(context);
            MLog.v(new Exception().getStackTrace()[0].toString());

            this.title = title;
            this.frame = frame;
            
            // Each FRAME value supplies the drawable resource id for its own icon.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), frame.getResIconId());
            
            ImageView image = new ImageView(getContext());
            image.setPadding(5,5,5,5);
            image.setImageBitmap(bmp);
            
            TextView text = new TextView(getContext());
            text.setPadding(5,5,5,5);
            text.setText(this.title);
                       
            this.addView(image);
            this.addView(text);
            
            // Only the icon listens for clicks, so tapping the caption text does nothing.
            image.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // The intent carries no extras. The choice reaches the caller only through
            // MimicaGlobal, which is set before finish so the value is in place when the result is
            // delivered.
            Intent intent = new Intent();
            
            MimicaGlobal.setFrame(frame);
            
            ((Activity)getContext()).setResult(Activity.RESULT_OK, intent);
            ((Activity)getContext()).finish();
        }
    }
}
