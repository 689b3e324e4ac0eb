/*
 * Registers the app's Flutter plugins with a FlutterEngine by adding an instance of each plugin
 * class, one after another, to the engine's plugin registry. The single static method runs 48
 * independent try/catch blocks in a fixed sequence, each constructing one plugin and adding it. A
 * failure in one block is logged under a shared tag and control moves on to the next block.
 * Plugins from the unnamed package are interleaved with library plugins, so their place in the
 * sequence decides which other plugins are already attached when each one is added.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter embedding locates this class by its fully qualified name and calls registerWith
 * reflectively, so the annotation keeps code shrinking from removing or renaming it; renaming the
 * class or its package would stop automatic registration.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "";

    // Each plugin is registered on its own so that one failing plugin does not stop the rest.
    public static void registerWith(FlutterEngine flutterEngine) {
        // The tag is decoded and interned once, before any registration, and every catch block
        // below reuses this one instance instead of decoding its own tag.
        String logTag = StringDecoder._se_v1("")
                .intern();
        // Every block follows the same pattern: construct the plugin, add it, and on an Exception
        // log and continue. The constructor call sits inside the try, so a plugin whose
        // constructor throws is handled like one whose attach step throws.
        try {
            // Adding a plugin to the registry attaches it to the engine at once, so after this
            // line the plugin can already set up its channels; each later block runs with all
            // earlier successful plugins attached.
            flutterEngine.getPlugins().add(new unnamed.LeadingPlugin());
        } catch (Exception e) {
            // The error message is decoded only inside the catch, so its cost is paid only when a
            // registration fails. Passing the exception as the third argument logs its stack trace
            // along with the message. Only Exception and its subclasses are caught; an Error
            // thrown while loading or constructing a plugin class is not caught here and ends the
            // method, leaving every later plugin unregistered.
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AppSharePlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.BeforeCameraPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // The camera plugin sits between unnamed plugins added before and after it; moving
            // this block changes which of those are attached before the camera plugin attaches.
            flutterEngine.getPlugins().add(new io.flutter.plugins.camera.CameraPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // Three unnamed plugins follow the camera plugin in a row; if, for example, the camera
            // block fails, these three are still attempted in order and each is judged on its own.
            flutterEngine.getPlugins().add(new unnamed.AfterCameraPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.SecondAfterCameraPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.ThirdAfterCameraPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.BeforeFilePickerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // Each library plugin here is created with its no-argument constructor; the instance
            // made in this block is the one the registry keeps, and no other reference to it is
            // held in this class.
            flutterEngine.getPlugins().add(new com.mr.flutter.plugin.filepicker.FilePickerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterFilePickerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new de.julianassmann.flutter_background.FlutterBackgroundPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterBackgroundPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.BeforeInAppWebViewPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // If this add throws, the failure is logged and the unnamed plugin in the next block
            // is still added, even though it is placed right after this one in the sequence.
            flutterEngine.getPlugins().add(new com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterInAppWebViewPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterLocalNotificationsPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // The two blocks from this line on add plugins from the same package prefix one after
            // the other, with no unnamed plugin between them, so the first is attached before the
            // second is added.
            flutterEngine.getPlugins().add(new io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // A failure here affects only this plugin; for example, if 1 of the 48 blocks throws
            // an Exception, the engine ends up with the other 47 plugins attached and one log
            // entry for the failure.
            flutterEngine.getPlugins().add(new com.cloudwebrtc.webrtc.FlutterWebRTCPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new com.getui.getuiflut.GetuiflutPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterGetuiPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.BeforeImagePickerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // As with the other library plugins, the unnamed plugins in the blocks just before and
            // after are registered separately, so either can succeed while this one fails.
            flutterEngine.getPlugins().add(new io.flutter.plugins.imagepicker.ImagePickerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterImagePickerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.BeforeLocalAuthPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // Two library plugins are added back to back here before the next unnamed plugin, so
            // both are attached by the time that unnamed plugin is added.
            flutterEngine.getPlugins().add(new io.flutter.plugins.localauth.LocalAuthPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new com.alexmiller.map_launcher.MapLauncherPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterMapLauncherPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.PackageInfoPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // Six unnamed plugins follow this one in consecutive blocks; all of them attach after
            // the path provider plugin whenever its add succeeds.
            flutterEngine.getPlugins().add(new io.flutter.plugins.pathprovider.PathProviderPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterPathProviderPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.SecondAfterPathProviderPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.ThirdAfterPathProviderPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.FourthAfterPathProviderPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.FifthAfterPathProviderPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.SixthAfterPathProviderPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.BeforeSharedPreferencesPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // Moving a block relative to this one changes attach order only; every block is still
            // attempted no matter where it sits, since no block depends on another block's result.
            flutterEngine.getPlugins().add(new io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterSharedPreferencesPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.SecondAfterSharedPreferencesPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.BeforeUrlLauncherPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // The same tag and failure handling apply here as in every earlier block, so a failing
            // plugin in this part of the list shows up in the log under that same tag.
            flutterEngine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.AfterUrlLauncherPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            flutterEngine.getPlugins().add(new unnamed.VideoTranscodePlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // The video player plugin is the last library plugin in the sequence; only the unnamed
            // plugin in the next block is added after it.
            flutterEngine.getPlugins().add(new io.flutter.plugins.videoplayer.VideoPlayerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // This is the final block; once it finishes, successfully or with a logged Exception,
            // the method returns without signalling to the caller whether any plugin failed.
            flutterEngine.getPlugins().add(new unnamed.AfterVideoPlayerPlugin());
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("")
                    .intern(), e);
        }
    }
}
