// Stand-in for the third-party Flutter plug-in io.flutter.plugins.localauth.LocalAuthPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package io.flutter.plugins.localauth;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class LocalAuthPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
