/*
 * Logging helpers that write under the GarallyConfig.DTAG tag. v, w and e log only when debug is
 * true. Because debug is fixed at false, they currently emit nothing. p always logs, at error
 * level, whatever the debug setting.
 */
package tellano.android.mimicamera;

import android.util.Log;

public class MLog {
    // about debug
    static final boolean debug = false;
    public static final boolean printParamList = false;
    
    public static void v(String str) {
        if(debug) {
            Log.v(GarallyConfig.DTAG, str);
        }
    }
    public static void w(String str) {
        if(debug) {
            Log.w(GarallyConfig.DTAG, str);
        }
    }
    public static void e(String str) {
        if(debug) {
            Log.e(GarallyConfig.DTAG, str);
        }
    }
    public static void p(String str) {
        Log.e(GarallyConfig.DTAG, str);
    }
}
