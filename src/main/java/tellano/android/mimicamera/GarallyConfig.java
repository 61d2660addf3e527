/*
 * Holds the directory and the image path that the gallery screens display. They are read from
 * intent extras and carried through the instance-state bundle under separate keys. Both values are
 * static, so every GarallyConfig instance, and every activity that owns one, reads and overwrites
 * the same pair. DTAG also serves as MLog's log tag.
 */
package tellano.android.mimicamera;

import android.content.Intent;
import android.os.Bundle;

public class GarallyConfig {
    
    public static final String DTAG = "mimica";
    public static final String extra_dir = "extra_dir";
    public static final String extra_image = "extra_image";
    
    public static final String state_dir = "state_dir";
    public static final String state_image = "state_image";
    
    public static String viewDir = "";
    public static String viewImage = "";
    
    public void loadExtras(Intent intent) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        // A missing extra leaves the current static value unchanged rather than clearing it. A
        // picture screen launched with only extra_image therefore keeps the last directory.
        if(intent.getStringExtra(extra_dir) != null)
            viewDir = intent.getStringExtra(extra_dir);
        if(intent.getStringExtra(extra_image) != null)
            viewImage = intent.getStringExtra(extra_image);
    }
    public void saveInstanceState(Bundle instanceState) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        instanceState.putString(state_dir, viewDir);
        instanceState.putString(state_image, viewImage);
    }
    public void restoreInstanceState(Bundle instanceState) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        // Values are copied straight from the bundle, so a key that is absent sets the field to
        // null.
        viewDir = instanceState.getString(state_dir);
        viewImage= instanceState.getString(state_image);
    }
    public String getViewDir() {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        return viewDir;        
    }
    /**
     * An instance method that writes the shared static field.
     */
    public void setViewDir(String viewDir) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        GarallyConfig.viewDir = viewDir;
    }
    public String getViewImage() {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        return viewImage;        
    }
    public static void setViewImage(String viewImage) {
        MLog.v(new Exception().getStackTrace()[0].toString());
        
        GarallyConfig.viewImage = viewImage;
    }
}
