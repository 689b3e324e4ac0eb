// Stand-in for the third-party Flutter plug-in com.getui.getuiflut.GetuiflutPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package com.getui.getuiflut;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GetuiflutPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
