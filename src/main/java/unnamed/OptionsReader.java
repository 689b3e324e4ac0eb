/*
 * Builds the default instance's AppOptions from the application's manifest meta-data, storing each
 * non-null value in its string form under the same key.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Reads the default instance's options from the application's manifest meta-data. */
public final class OptionsReader {
    /** Name of the default instance. */
    public static final String DEFAULT_NAME = "";

    private OptionsReader() {
    }

    public static AppOptions read(Context context) {
        Map<String, String> values = new HashMap<>();
        try {
            // If the package lookup fails, the map stays empty and options without values are
            // still returned.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    Object value = metaData.get(key);
                    if (value != null) {
                        // String.valueOf turns numbers and booleans into text, e.g. an integer 5
                        // becomes "5". Null values are skipped, so their keys are absent rather
                        // than mapped to "null".
                        values.put(key, String.valueOf(value));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: empty options
        }
        // Every options object read here is for region c.
        return new AppOptions(DEFAULT_NAME, Region.c, values);
    }
}
