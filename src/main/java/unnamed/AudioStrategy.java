package unnamed;

/** How a transcode treats the audio track. */
public interface AudioStrategy {
}
