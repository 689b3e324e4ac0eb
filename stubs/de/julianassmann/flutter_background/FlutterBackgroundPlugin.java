// Stand-in for the third-party Flutter plug-in de.julianassmann.flutter_background.FlutterBackgroundPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package de.julianassmann.flutter_background;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FlutterBackgroundPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
