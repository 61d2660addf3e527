/*
 * A scrollable list of the image files in one directory, with each row showing a thumbnail and the
 * file name. Tapping a thumbnail opens GarallyPictureActivity with that file's full path.
 * ImageFilenameFilter selects the files. Each ReadableImageView shows a placeholder and decodes
 * its thumbnail only on its first draw, so a row that is never drawn never reads its file.
 */
package tellano.android.mimicamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;

public class GarallyView extends ScrollView {

    public GarallyView(Context context, String dirstr) {
        super(context);
        
        TableLayout tableLayout = new TableLayout(getContext());
        
        File dir = new File(dirstr);
        
        // If the path is not a directory, the table stays empty but is still added to the
        // ScrollView.
        if(dir.isDirectory()) {
            // Rows follow the order File.list returns, and no sorting is applied here.
            String[] files = dir.list(new ImageFilenameFilter());
            for(int i=0; i < files.length; i++) {
                GarallyRow garallyRow = new GarallyRow(getContext(), dirstr, files[i]);
                tableLayout.addView(garallyRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        addView(tableLayout);
    }

    public class ImageFilenameFilter implements FilenameFilter {
        /**
         * Directories and names starting with a dot are rejected. Only names ending in ".jpg" or
         * ".png" are accepted, and the check is case-sensitive, so "a.JPG" and "b.jpeg" are
         * excluded.
         */
        public boolean accept(File dir, String name) {
            File file = new File(dir, name);
            
            if(file.isDirectory()) {
                return false;
            }
            
            if(name.startsWith(".")) {
                return false;
            }
            
            if(name.endsWith(".jpg")) {
                return true;
            }

            if(name.endsWith(".png")) {
                return true;
            }

            return false;
        }
        /**
         * Returns true only when obj1 sorts strictly before obj2: ("a","b") gives true, while
         * ("b","a") and equal strings give false.
         */
        public boolean compare(String obj1, String obj2) {
            int result = obj1.compareTo(obj2);
            
            return (result < 0);
        }
    }
    
    class GarallyRow extends TableRow implements View.OnClickListener {
        
        private String filename = null;
        private String dir = null;
        
        /**
         * This constructor adds no image or text, so filename and dir stay null.
         */
        public GarallyRow(Context context) {
            super(context);
            MLog.v(new Exception().getStackTrace()[0].toString());            
        }
        public GarallyRow(Context context, String dir, String filename) {
            super(context);
            MLog.v(new Exception().getStackTrace()[0].toString());

            this.filename = filename;
            this.dir = dir;            
            
            // The thumbnail's path is built the same way as the path passed to the picture screen
            // on click.
            ReadableImageView image = new ReadableImageView(getContext(), dir + "/" + filename);
            
            TextView text = new TextView(getContext());
            text.setPadding(5,5,5,5);
            text.setText(filename);
                       
            this.addView(image);
            this.addView(text);
            
            image.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            MLog.v(new Exception().getStackTrace()[0].toString());
            Intent intent = new Intent(getContext(), GarallyPictureActivity.class);
            // GarallyPictureActivity reads this path through GarallyConfig.loadExtras on its first
            // creation.
            intent.putExtra(GarallyConfig.extra_image, this.dir + "/" + this.filename);
            
            getContext().startActivity(intent);
        }
    }

    class ReadableImageView extends ImageView {
        String filePath;
        boolean isLoaded;
        public ReadableImageView(Context context, String filePath) {
            super(context);
            
            this.filePath = filePath;
            this.isLoaded = false;
            
            // A system icon is shown as a placeholder until the first draw replaces it with the
            // thumbnail.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_delete);
            this.setPadding(5,5,5,5);
            super.setImageBitmap(bmp);
        }
        
        // 初回の描画時にサムネイルを読み込む.
        protected void onDraw (Canvas canvas) {
            // isLoaded is set before decoding, so a failed decode is never retried and the
            // placeholder stays. The loading pass draws nothing itself; the new bitmap appears on
            // the redraw that setImageBitmap requests.
            if(isLoaded) {                
                super.onDraw(canvas);
            } else {
                isLoaded = true;
            
                int maxw = 50;
                int maxh = 50;
                         
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);
                 
                // For a 2592x1944 file, max(51,38)=51, so the thumbnail comes out at about 50
                // pixels wide.
                int srcSize = Math.max(opt.outWidth / maxw, opt.outHeight / maxh);
                 
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = Math.max(srcSize, 1);
                
                try {
                    Bitmap decode = BitmapFactory.decodeFile(filePath, opt);
                    
                    // If the file cannot be decoded, decode is null and copy throws. The catch
                    // below absorbs that exception, so the placeholder remains.
                    Bitmap bmp = decode.copy(Bitmap.Config.RGB_565,true);
                    this.setPadding(5,5,5,5);
                    super.setImageBitmap(bmp);
                } catch (Exception e) {
                }
            }
        }
    }
}
