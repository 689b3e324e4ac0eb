package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The config entries that an instance holds. */
public class OptionsCache {
    public final List<ConfigEntry> entries = new ArrayList<>();

    public OptionsCache(List<ConfigEntry> entries) {
        addAll(entries);
    }

    /** Adds entries (none when null). */
    public void addAll(List<ConfigEntry> more) {
        if (more != null) {
            entries.addAll(more);
        }
    }
}
