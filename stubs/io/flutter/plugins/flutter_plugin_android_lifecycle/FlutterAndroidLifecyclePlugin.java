// Stand-in for the third-party Flutter plug-in io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package io.flutter.plugins.flutter_plugin_android_lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FlutterAndroidLifecyclePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
