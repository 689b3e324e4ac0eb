package unnamed;

import androidx.camera.core.d0;

/** Receives the images of a capture batch. */
public interface ImageBatchCallback {
    void onImageAvailable(d0 image);
}
