package unnamed;

import android.content.Context;

import java.util.List;

/** A service that the manifest registers for discovery: it is created by class name, initialized, and gives its config entries. */
public interface RegistrableService {
    void initialize(Context context);

    List<ConfigEntry> getConfigEntries(Context context);
}
