// Stand-in for the third-party Flutter plug-in com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package com.pichillilorenzo.flutter_inappwebview;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class InAppWebViewFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
