// Stand-in for the Flutter embedding's engine plug-in registry (the embedding is not served).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
