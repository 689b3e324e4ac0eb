package unnamed;

import android.util.Log;

/** A tagged logger whose messages are written only at or above the level set for all its instances. */
public final class LevelLogger {
    private static int level = Log.INFO;
    private final String tag;

    public LevelLogger(String tag) {
        this.tag = tag;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public void info(String message) {
        if (level <= Log.INFO) {
            Log.i(tag, message);
        }
    }
}
