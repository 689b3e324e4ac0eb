// Stand-in for the third-party Flutter plug-in com.mr.flutter.plugin.filepicker.FilePickerPlugin, which no registry serves: a plain FlutterPlugin that does nothing when attached.
package com.mr.flutter.plugin.filepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FilePickerPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
