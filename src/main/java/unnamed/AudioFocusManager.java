package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Handles all functionality related to the Audio Focus functionality.
 */
public final class AudioFocusManager {
    public final Context context;
    public final EventReporter reporter;
    public final AudioManager audioManager;
    public final SdkVersionProvider sdkVersionProvider;
    public final AudioFocusRequestBuilder focusRequestBuilder;
    public final AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public AudioFocusRequest focusRequest;

    public boolean savedMicrophoneMute;
    public boolean savedSpeakerphoneOn;
    public int savedAudioMode;
    public int streamType;
    public int focusGain;
    public int contentType;
    public int usage;
    public int audioMode;

    /**
     * Constructs an {@link AudioFocusManager}.
     *
     * @param context the context.
     * @param reporter the {@link EventReporter} used to report events.
     * @param audioManager the {@link AudioManager} instance.
     * @param sdkVersionProvider the {@link SdkVersionProvider} used to distinguish implementation
     *     based on the API version provided by the SDK.
     * @param focusRequestBuilder the {@link AudioFocusRequestBuilder} used to create new {@code
     *     AudioFocusRequest} instances.
     * @param focusChangeListener the {@link AudioManager.OnAudioFocusChangeListener} that will
     *     capture focus change events.
     */
    public AudioFocusManager(
            @NonNull Context context,
            @NonNull EventReporter reporter,
            @NonNull AudioManager audioManager,
            @NonNull SdkVersionProvider sdkVersionProvider,
            @NonNull AudioFocusRequestBuilder focusRequestBuilder,
            @NonNull AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        Preconditions.checkNotNull(context, StringDecoder.decode("").intern());
        Preconditions.checkNotNull(reporter, StringDecoder.decode("").intern());
        Preconditions.checkNotNull(audioManager, StringDecoder.decode("").intern());
        Preconditions.checkNotNull(sdkVersionProvider, StringDecoder.decode("").intern());
        Preconditions.checkNotNull(focusRequestBuilder, StringDecoder.decode("").intern());
        Preconditions.checkNotNull(focusChangeListener, StringDecoder.decode("").intern());

        this.context = context;
        this.reporter = reporter;
        this.audioManager = audioManager;
        this.sdkVersionProvider = sdkVersionProvider;
        this.focusRequestBuilder = focusRequestBuilder;
        this.focusChangeListener = focusChangeListener;

        audioMode = AudioManager.MODE_IN_COMMUNICATION;
        focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        contentType = 2;
        usage = 1;
    }

    /**
     * Constructs an {@link AudioFocusManager}, creating default instances for the version provider
     * (bit {@code 8} of {@code defaultsMask}) and the request builder (bit {@code 0x10}).
     */
    public AudioFocusManager(
            Context context,
            EventReporter reporter,
            AudioManager audioManager,
            SdkVersionProvider sdkVersionProvider,
            AudioFocusRequestBuilder focusRequestBuilder,
            AudioManager.OnAudioFocusChangeListener focusChangeListener,
            int defaultsMask,
            ConstructorMarker marker) {
        this(context, reporter, audioManager,
                (defaultsMask & 8) != 0 ? new SdkVersionProvider() : sdkVersionProvider,
                (defaultsMask & 0x10) != 0 ? new AudioFocusRequestBuilder() : focusRequestBuilder,
                focusChangeListener);
    }

    /**
     * Stores the current state of the audio so that it can be restored when calling {@code
     * #restoreAudioState()}.
     */
    public void saveAudioState() {
        savedAudioMode = audioManager.getMode();
        savedMicrophoneMute = audioManager.isMicrophoneMute();

        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
    }

    /**
     * Starts or stops Bluetooth SCO on the audio device.
     * @param isBluetoothScoOn {@code true} if it should be set, {@code false} if it should be unset.
     */
    public void setBluetoothSco(boolean isBluetoothScoOn) {
        if (isBluetoothScoOn) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
    }

    /**
     * Sets whether the speakerphone on the audio device should be turned on.
     * @param isSpeakerPhoneOn {@code true} if it should be turned on, {@code false} if it should be
     *     turned off.
     */
    public void setSpeakerphoneOn(boolean isSpeakerPhoneOn) {
        audioManager.setSpeakerphoneOn(isSpeakerPhoneOn);
    }

    /**
     * Returns the audio mode currently used.
     *
     * @return the audio mode currently used.
     */
    public int getAudioMode() {
        return audioMode;
    }

    /**
     * Returns whether the device has the checked system feature, reporting it if so.
     *
     * @return {@code true} if the feature is present on the device, {@code false} otherwise.
     */
    public boolean checkFeature() {
        PackageManager packageManager = context.getPackageManager();

        boolean hasFeature = packageManager.hasSystemFeature(StringDecoder.decode("").intern());
        if (hasFeature) {
            reporter.report(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        return hasFeature;
    }

    /**
     * Sets the microphone mute on the audio device.
     * @param isMicrophoneMuted {@code true} if it should be muted, {@code false} if it should sound.
     */
    public void setMicrophoneMute(boolean isMicrophoneMuted) {
        audioManager.setMicrophoneMute(isMicrophoneMuted);
    }

    /**
     * Restores audio state priorly saved when calling {@code #saveAudioState()}.
     */
    @SuppressLint("NewApi")
    public void restoreAudioState() {
        audioManager.setMode(savedAudioMode);

        setMicrophoneMute(savedMicrophoneMute);
        setSpeakerphoneOn(savedSpeakerphoneOn);

        if (sdkVersionProvider.getSdkVersion() >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }

            focusRequest = null;
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Sets the usage of the audio focus acquisition.
     *
     * @param usage the usage encoded by {@code AudioAttributes} constants.
     */
    public void setUsage(int usage) {
        this.usage = usage;
    }

    /**
     * Sets the content type of the audio focus acquisition.
     *
     * @param contentType the content type encoded by {@code AudioAttributes} constants.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Requests the audio focus on the audio device.
     */
    @SuppressLint("NewApi")
    public void requestAudioFocus() {
        if (sdkVersionProvider.getSdkVersion() >= Build.VERSION_CODES.O) {
            focusRequest = focusRequestBuilder.build(focusChangeListener, focusGain, contentType, usage);

            if (focusRequest != null) {
                audioManager.requestAudioFocus(focusRequest);
            }
        } else {
            audioManager.requestAudioFocus(focusChangeListener, streamType, focusGain);
        }

        audioManager.setMode(audioMode);
    }

    /**
     * Sets the audio mode used when requesting audio focus.
     *
     * @param audioMode the audio mode.
     */
    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }

    /**
     * Sets the stream type used when requesting audio focus.
     *
     * @param streamType the stream type.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Sets the focus gain used when requesting audio focus.
     *
     * @param focusGain the focus gain.
     */
    public void setFocusGain(int focusGain) {
        this.focusGain = focusGain;
    }
}
