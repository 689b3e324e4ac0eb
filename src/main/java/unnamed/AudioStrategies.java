/*
 * Holds a target channel count and sample rate as public final fields; the Builder starts both at
 * -1 and build copies whatever was set, so builder().setChannels(1).build() gives channels 1 and
 * sampleRate -1. No value is checked.
 */
package unnamed;

/** Audio re-encoding: a channel count and sample rate, where -1 keeps the input's. */
public final class AudioStrategies implements AudioStrategy {
    public final int channels;
    public final int sampleRate;

    private AudioStrategies(int channels, int sampleRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int channels = -1;
        private int sampleRate = -1;

        public Builder setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public AudioStrategy build() {
            return new AudioStrategies(channels, sampleRate);
        }
    }
}
