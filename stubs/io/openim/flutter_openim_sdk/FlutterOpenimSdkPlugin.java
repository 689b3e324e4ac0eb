// Stand-in for the third-party Flutter plug-in io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package io.openim.flutter_openim_sdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FlutterOpenimSdkPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
