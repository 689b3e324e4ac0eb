// Stand-in for the third-party Flutter plug-in com.cloudwebrtc.webrtc.FlutterWebRTCPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package com.cloudwebrtc.webrtc;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FlutterWebRTCPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
