package unnamed;

/** Copies the audio track as it is. */
public class PassThroughAudio implements AudioStrategy {
}
