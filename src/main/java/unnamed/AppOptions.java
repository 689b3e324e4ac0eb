package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Options of one instance: its name, its region and its string values by key. */
public class AppOptions {
    private final String name;
    private final Region region;
    private final Map<String, String> values;

    public AppOptions(String name, Region region, Map<String, String> values) {
        this.name = name;
        this.region = region;
        this.values = new HashMap<>(values);
    }

    /** The instance name. */
    public String getName() {
        return name;
    }

    /** The value set under key, or null. */
    public String getString(String key) {
        return values.get(key);
    }

    /** The region. */
    public Region getRegion() {
        return region;
    }
}
