/*
 * Decodes an image file at reduced resolution, aiming for roughly 640x480, and shows it in an
 * ImageView inside a FrameLayout. destoroyView recycles the decoded bitmap.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GarallyPictureView extends FrameLayout implements DestoroyViewInterface {

    Bitmap decode = null;
    ImageView image = null;
    
    public GarallyPictureView(Context context, String filePath) {
        super(context);
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        int maxw = 640;
        int maxh = 480;
                 
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // The first pass only fills outWidth and outHeight, without allocating pixel memory.
        BitmapFactory.decodeFile(filePath, opt);
         
        // Integer division gives the shrink factor. A 2592x1944 image gives max(4,4)=4 and a
        // 1280x960 image gives 2. Anything smaller than 640x480 gives 0, which is raised to 1
        // below.
        int srcSize = Math.max(opt.outWidth / maxw, opt.outHeight / maxh);
         
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = Math.max(srcSize, 1);
        decode = BitmapFactory.decodeFile(filePath, opt);

        image = new ImageView(getContext());
        image.setImageBitmap(decode);

        addView(image);
    }

    @Override
    public void destoroyView() {
        // decodeFile returns null when the file cannot be decoded, so the check here avoids
        // calling recycle on null.
        if (decode != null) {
            decode.recycle();
        }
        
        MLog.v(new Exception().getStackTrace()[0].toString());
    }
}
