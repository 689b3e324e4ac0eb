/*
 * Wraps one app-private SharedPreferences file, opened by name when constructed, and reads string
 * values with a default supplied by the caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file read as strings. */
public class StringStore {
    public final SharedPreferences preferences;

    public StringStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
