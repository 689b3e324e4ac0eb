// Stand-in for this app's own plug-in AfterLocalNotificationsPlugin, whose source is not part of this commit: a plain FlutterPlugin that does nothing when attached.
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class AfterLocalNotificationsPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
