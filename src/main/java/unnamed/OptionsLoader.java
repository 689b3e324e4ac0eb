package unnamed;

import android.content.Context;

/** Loads the options of a named instance; the app hands one to InstanceManager.initWithLoader. */
public interface OptionsLoader {
    AppOptions load(Context context, String name);
}
