package unnamed;

import java.util.List;

/** Options that bring config entries of their own. */
public interface OptionsProvider {
    List<ConfigEntry> getConfigEntries();
}
