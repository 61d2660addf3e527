package tellano.android.mimicamera;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for PictureView: save and send copy the finished picture with copyFile.
 */
public class FileUtils {
    /**
     * Copies from over to, replacing what to held. A read or write error is logged and the copy
     * stops there.
     */
    public static void copyFile(String from, String to) {
        try {
            FileInputStream in = new FileInputStream(from);
            FileOutputStream out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            MLog.e("error: copyFile " + from + " " + to + " " + e);
        }
    }
}
