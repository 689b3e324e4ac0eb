/*
 * Tests AudioFocusManager against Robolectric's shadow AudioManager. Each manager gets a reporter
 * that appends event plus detail to reports, a SdkVersionProvider that a test can override to pose
 * as an older Android, a request builder and a listener that does nothing. On the current SDK,
 * requesting focus switches to communication mode and takes transient focus with media attributes,
 * and restoreAudioState gives back the saved mode and speaker state and clears the stored request.
 * Below Android O, focus is asked for by stream type and no request object is kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final List<String> reports = new ArrayList<>();
    private final AudioManager.OnAudioFocusChangeListener listener = change -> { };

    private AudioFocusManager manager(SdkVersionProvider sdk) {
        return new AudioFocusManager(app, (event, detail) -> reports.add(event + detail), audioManager, sdk,
                new AudioFocusRequestBuilder(), listener);
    }

    @Test
    public void callAudioTakesFocusInCommunicationModeAndRestoreGivesItBack() {
        // Starts in normal mode so that restore can be checked against it.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        AudioFocusManager manager = manager(new SdkVersionProvider());
        // Saved before any change, so restore has the original mode and speaker state to return
        // to.
        manager.saveAudioState();
        manager.setSpeakerphoneOn(true);

        manager.requestAudioFocus();

        ShadowAudioManager shadow = shadowOf(audioManager);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadow.getLastAudioFocusRequest().durationHint);
        assertEquals(AudioAttributes.USAGE_MEDIA, shadow.getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getUsage());

        manager.restoreAudioState();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertFalse(audioManager.isSpeakerphoneOn());
        assertNull(manager.focusRequest);
    }

    @Test
    public void beforeAndroidOFocusIsRequestedByStreamType() {
        AudioFocusManager manager = manager(new SdkVersionProvider() {
            @Override
            public int getSdkVersion() {
                // 25 is below Android O (26), which sends the request down the stream-type path.
                return 25;
            }
        });
        manager.setStreamType(AudioManager.STREAM_VOICE_CALL);

        manager.requestAudioFocus();

        assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(audioManager).getLastAudioFocusRequest().streamType);
        assertNull(manager.focusRequest);
    }

    @Test
    public void featureCheckReportsOnlyWhenTheDeviceHasTheFeature() {
        AudioFocusManager manager = manager(new SdkVersionProvider());
        assertFalse(manager.checkFeature());
        assertTrue(reports.isEmpty());

        // The feature's name is a hidden string ("").
        shadowOf(app.getPackageManager()).setSystemFeature("", true);
        // Once the device has the feature, the check passes and makes exactly one report.
        assertTrue(manager.checkFeature());
        assertEquals(1, reports.size());
    }
}
