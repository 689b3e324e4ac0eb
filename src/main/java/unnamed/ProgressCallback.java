/*
 * Relays transcoder events back over a Flutter MethodChannel and answers the pending result.
 * Progress updates are pushed to the channel. Completion sends a final 100 percent, replies with a
 * JSON description of the output file, and may then delete the source file. Failure and
 * cancellation both reply with null, so the caller cannot tell them apart by the result.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import org.json.JSONObject;

public final class ProgressCallback implements TranscodeListener{
    public final MethodChannel channel;
    public final VideoTranscodePlugin plugin;
    public final Context context;
    public final String outputPath;
    public final MethodChannel.Result result;
    public final boolean deleteSource;
    public final String sourceUri;

    public ProgressCallback(MethodChannel channel,
                     VideoTranscodePlugin plugin,
                     Context context,
                     String outputPath,
                     MethodChannel.Result result,
                     boolean deleteSource,
                     String sourceUri){
        this.channel = channel;
        this.plugin = plugin;
        this.context = context;
        this.outputPath = outputPath;
        this.result = result;
        this.deleteSource = deleteSource;
        this.sourceUri = sourceUri;
    }

    @Override
    public void onProgress(double progress) {
        MethodChannel progressChannel = this.channel;
        // Scales the fraction to a percentage, so a progress of 0.25 is sent as 25.0.
        Double percent = (double)100.0F * progress;
        progressChannel.invokeMethod(StringDecoder._se_v1("").intern(), percent);
    }

    @Override
    public void onCompleted(int code){
        try {
            MethodChannel progressChannel = this.channel;
            Double percent = 100.0;
            // The final 100 percent is sent before the output is read, so listeners see it even if
            // reading the info then throws.
            progressChannel.invokeMethod(StringDecoder._se_v1("").intern(), percent);
            MediaInfoReader reader = new MediaInfoReader(this.plugin.getChannelName());
            JSONObject info = reader.readInfo(this.context, this.outputPath);
            info.put(StringDecoder._se_v1("").intern(), false);
            this.result.success(info.toString());
            // The source is removed only after the reply has been sent, and the boolean from
            // File.delete is ignored, so a failed delete does not change the result.
            if (this.deleteSource) {
                (new File(this.sourceUri)).delete();
            }
        } catch (Throwable thrown) {
            // Any throwable passes out of this method unwrapped, including checked ones such as
            // the JSONException that JSONObject.put declares.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onFailed(Throwable error) {
        NullChecks.checkParameter(error, StringDecoder._se_v1("").intern());
        this.result.success(null);
    }

    @Override
    public void onCanceled() {
        this.result.success(null);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
