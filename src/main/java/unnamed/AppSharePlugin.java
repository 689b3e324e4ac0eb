/*
 * Exposes two Android actions to Flutter over a method channel: one opens a screen for a package
 * through a URI built from a prefix and the package name, the other hands a file to another app
 * through a FileProvider content URI. Attaching to the engine stores the application context and
 * creates the channel; attaching to an activity stores the activity that starts every intent, so
 * both must happen before a call can succeed. A share request is held in pendingFile and
 * pendingResult and cleared after each attempt.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class AppSharePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
        PluginRegistry.ActivityResultListener {
    /**
     * Channel name the Dart side must use for calls to reach onMethodCall.
     */
    private static final String CHANNEL_PROTOCOL = StringDecoder.decode("").intern();
    private static final String ARG_PACKAGE_NAME = StringDecoder.decode("").intern();
    private static final String URI_PREFIX = StringDecoder.decode("").intern();
    private static final String METHOD_OPEN_PACKAGE = StringDecoder.decode("").intern();
    private static final String PACKAGE_ACTION = StringDecoder.decode("").intern();
    private static final String ARG_FILE_PATH = StringDecoder.decode("").intern();
    private static final String METHOD_SHARE_FILE = StringDecoder.decode("").intern();
    /**
     * onActivityResult reacts only to this code combined with RESULT_OK.
     */
    private static final int REQUEST_CODE = 10086;
    private static final String FILE_MIME_TYPE = StringDecoder.decode("").intern();
    public MethodChannel channel;
    public Context context;
    public Activity activity;
    /**
     * Set by startShare and reset to null at the end of every shareFile call, so this and
     * pendingResult are non-null only while a share is in progress.
     */
    public File pendingFile;
    public MethodChannel.Result pendingResult;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The application context, not the activity, is kept for FileProvider lookups because it
        // outlives activity re-creation.
        setupChannel(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.context = null;
        // Clearing the handler first stops the messenger from delivering further calls to this
        // instance after detach.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        setActivity(binding.getActivity());
        // The plugin registers itself as the result listener.
        binding.addActivityResultListener(getResultListener());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Repeats the normal attach, which stores the new activity and adds the listener; the
        // remove and add that follow leave exactly one registration of this instance.
        onAttachedToActivity(binding);
        binding.removeActivityResultListener(getResultListener());
        binding.addActivityResultListener(getResultListener());
    }

    @Override
    public void onDetachedFromActivity() {
        // Until a new activity attaches, activity is null for any call that needs it.
        activity = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        if (method.equals(METHOD_OPEN_PACKAGE)) {
            String packageName = call.argument(ARG_PACKAGE_NAME);
            openPackage(activity, packageName);
            // Replies true as soon as the intent is started, without knowing whether a matching
            // screen exists.
            result.success(true);
        } else if (method.equals(METHOD_SHARE_FILE)) {
            String filePath = call.argument(ARG_FILE_PATH);
            // A missing or empty path is answered with an error whose code is the share method
            // name; existence and size are checked later in shareFile.
            if (!TextUtils.isEmpty(filePath)) {
                File pendingFile = new File(filePath);
                startShare(pendingFile, result);
            } else {
                result.error(METHOD_SHARE_FILE, StringDecoder.decode("").intern(), null);
            }
        } else {
            result.notImplemented();
        }
    }

    public final void setupChannel(Context context, BinaryMessenger messenger) {
        // Context is stored before the handler is set so that any call arriving through the
        // channel finds it.
        this.context = context;
        this.channel = new MethodChannel(messenger, CHANNEL_PROTOCOL);
        channel.setMethodCallHandler(this);
    }

    public final PluginRegistry.ActivityResultListener getResultListener() {
        return this;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void startShare(File file, MethodChannel.Result result) {
        // Records the request, then attempts the share immediately.
        pendingFile = file;
        pendingResult = result;
        shareFile(pendingFile, result);
    }

    public final void shareFile(File file, MethodChannel.Result result) {
        // Only an existing, non-empty file is shared; a missing or zero-length file gets
        // success(false) rather than an error, so a 0-byte file yields false.
        if (file != null && file.exists() && file.length() > 0) {
            Intent intent = new Intent(StringDecoder.decode("").intern());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK allows starting the activity from outside a task, and the read grant lets
            // the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is this app's package name plus a fixed suffix; it must match a
            // FileProvider declared in the manifest, otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode("").intern(), file);
            intent.setDataAndType(contentUri, FILE_MIME_TYPE);

            activity.startActivity(intent);
            if (result != null) {
                result.success(true);
            }
        } else {
            if (result != null) {
                result.success(false);
            }
        }
        // Reached in both branches, so the pending state never survives an attempt.
        pendingFile = null;
        pendingResult = null;
    }


    public final void openPackage(Activity activity, String packageName) {
        if (packageName == null) {
            // With no package given, the app opens the screen for its own package.
            packageName = activity.getPackageName();
        }
        Uri packageUri = Uri.parse(URI_PREFIX + packageName);
        Intent intent = new Intent(PACKAGE_ACTION, packageUri);
        // NO_HISTORY keeps the opened screen out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it in a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        activity.startActivity(intent);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code or result returns false so that other registered listeners can handle it.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            startShare(pendingFile, pendingResult);
            return true;
        }
        return false;
    }
}
