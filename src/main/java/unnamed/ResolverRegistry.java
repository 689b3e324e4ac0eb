package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Resolvers by option key: each picks the value of its key for the options' region. */
public final class ResolverRegistry {
    public interface Resolver {
        String resolve(AppOptions options);
    }

    private static final Map<String, Resolver> resolvers = new HashMap<>();

    private ResolverRegistry() {
    }

    public static synchronized void register(String key, Resolver resolver) {
        resolvers.put(key, resolver);
    }
}
