/*
 * Receives method calls on a named channel and dispatches them to handlers for transcoding, frame
 * extraction, media info and the log level. Attaching to the engine stores the application context
 * and the channel; detaching clears both, after which calls are only logged. A transcode call
 * builds a size or bitrate target from a quality index, chooses an audio strategy and a whole or
 * clipped source, and starts MediaTranscoder. It keeps the returned Future so a later cancel call
 * can stop the job, while ProgressCallback answers the result.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Future;

public final class VideoTranscodePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public static final Companion companion = new Companion(null);
    /**
     * The same tag names the logger below and the warning written when a call arrives while
     * detached.
     */
    public final String logTag = StringDecoder._se_v1("").intern();
    public final LevelLogger logger = new LevelLogger(logTag);
    public MethodChannel channel;
    public Context context;

    /**
     * Read when setUpChannel opens the channel, and handed to several handlers through
     * getChannelName.
     */
    public String channelName = StringDecoder._se_v1("").intern();

    /**
     * Holds only the most recently started transcode; starting another overwrites it, so the
     * cancel branch reaches only the latest job.
     */
    public Future<Void> transcodeFuture;


    public final String getChannelName() {
        return this.channelName;
    }

    /**
     * Both fields must be set for onMethodCall to do any work, since it checks each of them for
     * null.
     */
    public final void setUpChannel(Context context, BinaryMessenger bm){
        MethodChannel channel = new MethodChannel(bm, this.channelName);
        channel.setMethodCallHandler(this);
        this.context = context;
        this.channel = channel;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding){
        NullChecks.checkParameter(binding, StringDecoder._se_v1("").intern());
        // The application context is kept rather than an activity one, so it stays valid beyond
        // any single screen.
        Context ctx = binding.getApplicationContext();
        NullChecks.checkValue(ctx, StringDecoder._se_v1("").intern());
        BinaryMessenger bm = binding.getBinaryMessenger();
        NullChecks.checkValue(bm, StringDecoder._se_v1("").intern());
        this.setUpChannel(ctx, bm);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding){
        NullChecks.checkParameter(binding, StringDecoder._se_v1("").intern());
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            // Clearing the handler stops further calls reaching this object; context and channel
            // are nulled so any call still arriving takes the warning path.
            methodChannel.setMethodCallHandler(null);
        }

        this.context = null;
        this.channel = null;
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        NullChecks.checkParameter(call, StringDecoder._se_v1("").intern());
        NullChecks.checkParameter(result, StringDecoder._se_v1("").intern());
        Context ctx = this.context;
        MethodChannel chan = this.channel;
        // While detached, the call is only logged and result is never answered.
        if (ctx == null || chan == null) {
            Log.w(this.logTag, StringDecoder._se_v1("").intern());
        } else {
            MediaInfoReader reader;
            String sourcePath;
            FrameExtractor extractor;
            if (call.method != null) {
                // Each case compares the hash first and then confirms with equals, so a name that
                // only shares a hash breaks out to notImplemented below.
                switch (call.method.hashCode()) {
                    case -1335238004:
                        if (call.method.equals(StringDecoder._se_v1("").intern())) {
                            Future<Void> future = transcodeFuture;
                            if (future != null) {
                                // Passing true allows the running transcode to be interrupted; the
                                // reply is false whether or not a job existed.
                                future.cancel(true);
                            }
                            result.success(false);
                            return;
                        }
                        break;
                    case -442064102:
                        if(call.method.equals(StringDecoder._se_v1("").intern())) {
                            sourcePath = call.argument(StringDecoder._se_v1("").intern());
                            Object widthArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(widthArg);
                            // Casting to Number instead of Integer accepts any boxed numeric
                            // argument the codec delivers, and intValue narrows a Long to int.
                            int width = ((Number) widthArg).intValue();
                            Object heightArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(heightArg);
                            int height = ((Number) heightArg).intValue();
                            extractor = new FrameExtractor(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(sourcePath);
                            // The result is handed to extractWithContext along with the context,
                            // and this branch returns without replying itself.
                            extractor.extractWithContext(ctx, sourcePath, width, height, result);
                            return;
                        }
                        break;
                    case -309915358:
                        if(call.method.equals(StringDecoder._se_v1("").intern())){
                            Object levelArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(levelArg);
                            int level = ((Number) levelArg).intValue();
                            // The level is applied through the static LevelLogger.setLevel, and
                            // the call is answered with true.
                            LevelLogger.setLevel(level);
                            result.success(true);
                            return;
                        }
                        break;
                    case -281136852:
                        if(call.method.equals(StringDecoder._se_v1("").intern())){
                            reader = new MediaInfoReader(getChannelName());
                            reader.process(ctx, result);
                            // The reader is also given result, and the branch then replies with
                            // VoidValue.INSTANCE itself.
                            result.success(VoidValue.INSTANCE);
                            return;
                        }
                        break;
                    case 1306162446:
                        if(call.method.equals(StringDecoder._se_v1("").intern())){
                            String path = call.argument(StringDecoder._se_v1("").intern());
                            Object widthArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(widthArg);
                            int width = ((Number) widthArg).intValue();
                            Object heightArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(heightArg);
                            int height = ((Number) heightArg).intValue();
                            // Unlike the context-based extraction branch, this one builds its
                            // extractor with the channel name and does not pass ctx.
                            FrameExtractor frameExtractor = new FrameExtractor(getChannelName());
                            NullChecks.checkNotNull(path);

                            frameExtractor.extract(path, width, height, result);
                            return;
                        }
                        break;
                    case 1729824313:
                        if(call.method.equals(StringDecoder._se_v1("").intern())){
                            Object sourceArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(sourceArg);
                            sourcePath = (String) sourceArg;
                            Object qualityArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(qualityArg);
                            int quality = ((Number) qualityArg).intValue();
                            Object deleteArg = call.argument(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(deleteArg);
                            // The cast to Boolean unboxes directly, so a non-boolean argument
                            // fails with ClassCastException.
                            boolean deleteSource = (Boolean) deleteArg;
                            Integer clipStart = call.argument(StringDecoder._se_v1("").intern());
                            Integer clipEnd = call.argument(StringDecoder._se_v1("").intern());
                            Boolean audioArg = call.argument(StringDecoder._se_v1("").intern());
                            // An absent audio flag counts as true, so the built audio strategy is
                            // used unless the caller passes false, which selects pass-through.
                            boolean transcodeAudio = audioArg == null ? true : audioArg;
                            String frameRateKey = StringDecoder._se_v1("").intern();
                            Integer frameRate;
                            // The frame rate defaults to 30 when absent, and only quality 3 reads
                            // it.
                            if (call.argument(frameRateKey) == null) {
                                frameRate = 30;
                            } else {
                                frameRate = call.argument(frameRateKey);
                            }
                            File filesDir = ctx.getExternalFilesDir(StringDecoder._se_v1("").intern());
                            NullChecks.checkNotNull(filesDir);
                            String dirPath = filesDir.getAbsolutePath();
                            NullChecks.checkValue(dirPath, StringDecoder._se_v1("").intern());
                            String timestamp = (new SimpleDateFormat(StringDecoder._se_v1("").intern())).format(new Date());
                            // The name is the directory, a separator, a fixed prefix, the
                            // formatted time, the source path's hashCode and a fixed suffix. The
                            // hashCode may be negative, so a value of -12 appears as -12 in the
                            // name. Two calls for the same source with the same formatted time get
                            // the same path.
                            StringBuilder pathBuilder = new StringBuilder();
                            pathBuilder.append(dirPath);
                            pathBuilder.append(File.separator);
                            pathBuilder.append(StringDecoder._se_v1("").intern());
                            pathBuilder.append(timestamp);
                            pathBuilder.append(sourcePath.hashCode());
                            pathBuilder.append(StringDecoder._se_v1("").intern());
                            String outPath = pathBuilder.toString();
                            // This max-size 340 target stays in force for any quality outside 0 to
                            // 7.
                            TranscodeTarget target = TranscodeTarget.forMaxSize(340).build();
                            String targetTag = StringDecoder._se_v1("").intern();
                            NullChecks.checkValue(target, targetTag);
                            // Qualities 0 to 2 use forMaxSize with 720, 360 or 640. Quality 3
                            // builds a target with no size, setting the key frame interval, bit
                            // rate and frame rate. Qualities 4 to 7 use forSize with a fixed width
                            // and height; for example, 5 gives 540 by 960.
                            switch (quality) {
                                case 0:
                                    target = TranscodeTarget.forMaxSize(720).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                case 1:
                                    target = TranscodeTarget.forMaxSize(360).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                case 2:
                                    target = TranscodeTarget.forMaxSize(640).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                case 3: {
                                    TranscodeTarget.TargetBuilder targetBuilder = (new TranscodeTarget.TargetBuilder()).setKeyFrameInterval(3.0F).setBitRate(3686400L);
                                    NullChecks.checkNotNull(frameRate);
                                    target = targetBuilder.setFrameRate(frameRate).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                }
                                case 4:
                                    target = TranscodeTarget.forSize(480, 640).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                case 5:
                                    target = TranscodeTarget.forSize(540, 960).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                case 6:
                                    target = TranscodeTarget.forSize(720, 1280).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                case 7:
                                    target = TranscodeTarget.forSize(1080, 1920).build();
                                    NullChecks.checkValue(target, targetTag);
                                    break;
                                default:
                                    break;
                            }
                            AudioStrategy audioStrategy;
                            if (transcodeAudio) {
                                audioStrategy = AudioStrategies.builder().setChannels(-1).setSampleRate(-1).build();
                                NullChecks.checkNotNull(audioStrategy);
                            } else {
                                audioStrategy = new PassThroughAudio();
                            }

                            MediaSource dataSource;

                            // A source is clipped when either bound is given, and a missing bound
                            // is passed as 0; otherwise the whole URI is used.
                            if(clipStart != null||clipEnd != null){
                                UriSource uriSource = new UriSource(ctx, Uri.parse(sourcePath));

                                // Clip bounds are scaled by 1000000 before being passed on.
                                long start = 0*1000000L;
                                if(clipStart != null){
                                    // The long literal makes the product a long, so a bound of
                                    // 3000 gives 3000000000 without int overflow; a bound of 3
                                    // gives 3000000.
                                    start = clipStart.intValue()*1000000L;
                                }

                                long end = 0*1000000L;
                                if(clipEnd != null){
                                    end = clipEnd.intValue()*1000000L;
                                }

                                dataSource = new ClippedDataSource(uriSource, start, end);

                            }else{
                                dataSource = new UriSource(ctx, Uri.parse(sourcePath));
                            }
                            NullChecks.checkNotNull(outPath);
                            // The listener receives the channel, context, output path, result and
                            // delete flag, so the reply to this call comes from ProgressCallback
                            // when transcoding completes, fails or is canceled.
                            transcodeFuture = MediaTranscoder.forOutput(outPath).addDataSource(dataSource).setAudioStrategy(audioStrategy).setVideoTarget(target).setListener(new ProgressCallback(chan, this, ctx, outPath, result, deleteSource, sourcePath)).start();
                            return;
                        }
                        break;
                    case 2130520060:
                        if(call.method.equals(StringDecoder._se_v1("").intern())){
                            String filePath = call.argument(StringDecoder._se_v1("").intern());
                            reader = new MediaInfoReader(getChannelName());
                            NullChecks.checkNotNull(filePath);
                            // readInfo returns its JSONObject directly, so the info is read on the
                            // calling thread and the reply is its JSON text.
                            result.success(reader.readInfo(ctx, filePath).toString());
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Reached for a null method name, an unknown hash, or a hash match whose name differs.
            result.notImplemented();
        }
    }

    public static final class Companion{
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public Companion(ConstructorMarker c){
            this();
        }
    }

}
