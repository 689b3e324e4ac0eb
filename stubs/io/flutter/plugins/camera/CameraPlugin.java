// Stand-in for the third-party Flutter plug-in io.flutter.plugins.camera.CameraPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package io.flutter.plugins.camera;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class CameraPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
