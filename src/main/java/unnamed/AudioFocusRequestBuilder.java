/*
 * Wraps the content type and usage in AudioAttributes, then builds an AudioFocusRequest for the
 * focus gain with those attributes and the change listener.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/** Builds the audio focus request for a focus gain, content type and usage. */
public class AudioFocusRequestBuilder {
    /**
     * AudioFocusRequest and its builder exist only from API 26, so callers must check the SDK
     * level before calling this.
     */
    @TargetApi(26)
    public AudioFocusRequest build(AudioManager.OnAudioFocusChangeListener listener, int focusGain, int contentType, int usage) {
        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(contentType).setUsage(usage).build();
        return new AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(listener)
                .build();
    }
}
