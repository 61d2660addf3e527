/*
 * A horizontal strip holding a single back icon, used by GarallyActivity under its image list.
 * Tapping the icon finishes the hosting activity, so the context must be an Activity. The icon is
 * left at its natural size inside the strip.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LandscapeBasicOverlayView extends LinearLayout implements View.OnClickListener {
    ImageView mBackImage = null;
    
    public LandscapeBasicOverlayView(Context context) {
        super(context);
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        setOrientation(HORIZONTAL);

        Bitmap bmp;
        
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu_back);
        mBackImage = new ImageView(getContext());
        mBackImage.setImageBitmap(bmp);
        mBackImage.setOnClickListener(this);

        addView(mBackImage);
    }

    @Override
    public void onClick(View v) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        // The reference check matches the only child that registered this listener.
        if(v == mBackImage) {
            ((Activity) getContext()).finish();
        }
    }
}
