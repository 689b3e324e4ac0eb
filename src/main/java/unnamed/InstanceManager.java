/*
 * Keeps a process-wide map of app instances keyed by their options name, with every map access in
 * the shown methods except the check in init guarded by instanceLock. The init methods pick an
 * application context, run SdkInitializer, load the shared source entries into the static sources
 * list on the first call only, register the region resolvers and then replace the named instance.
 * Each instance holds its options plus two caches, one built from the shared sources and one from
 * entries its options supply. The sources list should be loaded before any instance is built,
 * since the constructor reads it as it stands.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceManager extends AppInstance {
    public final AppOptions options;
    public final OptionsCache optionsCache;
    public final OptionsCache sourceCache;
    public static final Map<String, AppInstance>instances=new HashMap<>();
    public static final Object instanceLock=new Object();
    /**
     * Set by the first initWithOptions call and then reused, so every later instance shares the
     * same list.
     */
    public static List<ConfigEntry>sources;

    public InstanceManager(AppOptions options){
        this.options=options;
        if (sources==null) {
            Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        // Reads the static list at construction time, so an instance built before initialization
        // gets a cache over null.
        this.sourceCache=new OptionsCache(sources);
        this.optionsCache=new OptionsCache(null);
        // Only options that implement OptionsProvider add their own entries; for other options
        // nothing is added.
        if (options instanceof OptionsProvider) {
            this.optionsCache.addAll(((OptionsProvider)options).getConfigEntries());
        }
    }

    @Override
    public AppOptions getOptions() {
        return this.options;
    }

    public static AppInstance getDefaultInstance() {
        return getInstance(StringDecoder.decode("").intern());
    }

    /**
     * With reset false, two calls with the same name return the same object; with reset true a new
     * instance replaces the old one under that name.
     */
    public static AppInstance getOrCreate(AppOptions options, boolean reset) {
        synchronized (instanceLock) {
            Map<String, AppInstance> map = instances;
            AppInstance instance = map.get(options.getName());
            if (instance == null || reset) {
                instance = new InstanceManager(options);
                map.put(options.getName(), instance);
            }
            return instance;
        }
    }

    /**
     * Returns null when no instance has that name, after logging a warning that names the default
     * case apart from others, whose name is appended.
     */
    public static AppInstance getInstance(String name) {
        AppInstance androidInstance;
        synchronized (instanceLock) {
            androidInstance = instances.get(name);
            if (androidInstance == null) {
                if (StringDecoder.decode("").intern().equals(name)) {
                    Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                } else {
                    Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + name);
                }
            }
        }
        return androidInstance;
    }

    /**
     * Does nothing but warn if the default instance already exists; otherwise the options come
     * from OptionsReader.
     */
    public static synchronized void init(Context context) {
        if (instances.get(StringDecoder.decode("").intern()) != null) {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } else {
            initWithOptions(context, OptionsReader.read(context));
        }
    }

    public static synchronized void initWithOptions(Context context, AppOptions options) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the context passed in when it has no application context.
        if (applicationContext == null) {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            applicationContext = context;
        }
        SdkInitializer.init(applicationContext);
        if (sources == null) {
            sources = new com.huawei.agconnect.core.services.ServiceRegistry(applicationContext).loadServices();
        }
        // Runs on every initialization call, not only the first.
        registerResolvers();
        // Passes reset true, so initializing again replaces any instance with the same name.
        getOrCreate(options, true);
    }

    public static synchronized void initWithLoader(Context context, OptionsLoader optionsLoader) {
        initWithOptions(context, optionsLoader.load(context, StringDecoder.decode("").intern()));
    }

    // Registers resolvers that pick an option value by the configured region.
    public static void registerResolvers() {
        ResolverRegistry.register(StringDecoder.decode("").intern(), new ResolverRegistry.Resolver() {
            @Override
            public String resolve(AppOptions options) {
                // Regions are checked in the order c, e, d, f; a region matching none of them
                // yields null.
                if (options.getRegion().equals(Region.c)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                if (options.getRegion().equals(Region.e)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                if (options.getRegion().equals(Region.d)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                if (options.getRegion().equals(Region.f)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                return null;
            }
        });
        ResolverRegistry.register(StringDecoder.decode("").intern(), new ResolverRegistry.Resolver() {
            @Override
            public String resolve(AppOptions options) {
                // Same region order as the first resolver, each region mapped to its own option
                // key.
                if (options.getRegion().equals(Region.c)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                if (options.getRegion().equals(Region.e)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                if (options.getRegion().equals(Region.d)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                if (options.getRegion().equals(Region.f)) {
                    return options.getString(StringDecoder.decode("").intern());
                }
                return null;
            }
        });
    }
}
