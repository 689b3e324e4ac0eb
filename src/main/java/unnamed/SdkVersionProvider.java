package unnamed;

import android.os.Build;

/** The device's SDK level, behind a seam that tests may replace. */
public class SdkVersionProvider {
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
