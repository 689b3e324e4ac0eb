package unnamed;

/** Hears how a transcode goes: progress from 0 to 1, then exactly one of completed, failed or canceled. */
public interface TranscodeListener {
    void onProgress(double progress);

    void onCompleted(int successCode);

    void onFailed(Throwable error);

    void onCanceled();
}
