// Stand-in for the third-party Flutter plug-in io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package io.openim.live.alert.flutter_openim_live_alert;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FlutterOpenimLiveAlertPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
