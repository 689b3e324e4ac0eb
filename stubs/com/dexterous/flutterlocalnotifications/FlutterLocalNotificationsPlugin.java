// Stand-in for the third-party Flutter plug-in com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package com.dexterous.flutterlocalnotifications;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FlutterLocalNotificationsPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
