// Stand-in for the third-party Flutter plug-in com.alexmiller.map_launcher.MapLauncherPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package com.alexmiller.map_launcher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class MapLauncherPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
