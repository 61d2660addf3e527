/*
 * A horizontal button strip for the single-picture screen, with back on the left and send and
 * delete on the right. All three buttons share one click handler, which tells them apart by
 * reference. Send offers the file to any app that accepts an image/jpeg ACTION_SEND, through a
 * chooser. Delete removes the file and closes the screen. The context must be an Activity.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class GarallyPictureBasicOverlayView extends LinearLayout implements View.OnClickListener {
    
    static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    
    ImageView mBackImage = null;
    ImageView mDeleteImage = null;
    ImageView mSendImage = null;
    
    /**
     * The absolute path of the displayed image, used both for the file URI and for deletion.
     */
    String filePath = null;
    
    public GarallyPictureBasicOverlayView(Context context, String filePath) {
        super(context);
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        this.filePath = filePath;
        
        setOrientation(HORIZONTAL);
        
        Bitmap bmp;
        
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu_back);
        mBackImage = new ImageView(getContext());
        mBackImage.setImageBitmap(bmp);
        mBackImage.setOnClickListener(this);
        // Sizing the back icon exactly to its bitmap keeps it from stretching, so the right-hand
        // layout receives the remaining width.
        mBackImage.setLayoutParams(new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
        
        LinearLayout rightLayout = new LinearLayout(getContext());
        // Full width with RIGHT gravity pushes send and delete to the right edge. Send is added
        // first, so it sits to the left of delete.
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(FP, FP));
        rightLayout.setGravity(Gravity.RIGHT);
        
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu_send);
        mSendImage = new ImageView(getContext());
        mSendImage.setImageBitmap(bmp);
        mSendImage.setOnClickListener(this);
        rightLayout.addView(mSendImage);
        
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu_delete);
        mDeleteImage = new ImageView(getContext());
        mDeleteImage.setImageBitmap(bmp);
        mDeleteImage.setOnClickListener(this);
        rightLayout.addView(mDeleteImage);

        addView(mBackImage);
        addView(rightLayout);
    }

    @Override
    public void onClick(View v) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        // These are separate if statements, but only one can match because v is a single view.
        if(v == mBackImage) {
            ((Activity) getContext()).finish();
        }
        
        if(v == mSendImage) {
            //ACTION_SEND ユーザが指定したメールソフトで使ってくれる
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            //件名をいれる
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            mailIntent.putExtra(Intent.EXTRA_TEXT, "");
            //添付ファイルの種類
            mailIntent.setType("image/jpeg");
            //添付ファイル
            Uri attachments = Uri.parse("file://" + filePath);
            mailIntent.putExtra(Intent.EXTRA_STREAM,attachments);
            //メールソフト起動
            try {
                    // The chooser lets the user pick a target app each time, and "chooser" is the
                    // title it shows.
                    Intent chooser = Intent.createChooser(mailIntent,"chooser");
                    getContext().startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                    // メールアプリなし
                    String errorMsg = String.format( "%s\n(%s)", "fail", e.getMessage() );
                    // ダイアログを出す.
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(getContext());
                    // The title and button label are passed as literal text, so the dialog shows
                    // these exact strings.
                    errorDialog.setTitle("string.mapImageGallery_mailSend_errorDialogTitle"); 
                    errorDialog.setMessage(errorMsg);
                    // The empty handler is enough, because the button closes the dialog by itself.
                    errorDialog.setPositiveButton( "R.string.button_close", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            // 何もしない.
                        }
                    } );
                    errorDialog.show();
            }
          
        }
        if(v == mDeleteImage) {
            File file = new File(filePath);
            // If the file is missing, nothing happens and the screen stays open. Otherwise the
            // screen finishes after the delete call, whatever that call returns.
            if(file.exists()) {                
                file.delete();
                
                ((Activity) getContext()).finish();
            }
        }
    }
}
