// Stand-in for the third-party Flutter plug-in io.flutter.plugins.urllauncher.UrlLauncherPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package io.flutter.plugins.urllauncher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class UrlLauncherPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
