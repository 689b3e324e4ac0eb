/*
 * Keeps one future per capture id and completes it when a d0 whose H() tag holds that id arrives
 * through onImageAvailable. initFutures builds the futures with CallbackToFutureAdapter and stores
 * each completer. getFuture hands out the futures, reset closes the received items and rebuilds
 * the futures, and close releases everything for good. All the maps, the list and the closed flag
 * are guarded by lock.
 */
package unnamed;

import android.util.SparseArray;

import androidx.camera.core.d0;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import apkmanager.stringen.v1.StringDecoder;

import unnamed.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ImageBatchController implements ImageBatchCallback {

    public final List<Integer> captureIds;
    public final Object lock = new Object();
    public final SparseArray<CallbackToFutureAdapter.Completer<d0>> completers = new SparseArray<>();
    public final SparseArray<ListenableFuture<d0>> futures = new SparseArray<>();
    public final List<d0> images = new ArrayList<>();
    /**
     * Once set it is never cleared: onImageAvailable and reset then return at once, and getFuture
     * throws IllegalStateException.
     */
    public boolean closed = false;

    public ImageBatchController(List<Integer> captureIds) {
        this.captureIds = captureIds;
        initFutures();
    }

    public void onImageAvailable(d0 imageProxy) {
        synchronized (lock) {
            if (closed) {
                return;
            }
            // The tag must be an Integer naming one of the constructor's capture ids. A missing
            // tag, or an id without a completer, throws IllegalArgumentException.
            Integer captureId = (Integer) imageProxy.H().getTag();
            if (captureId == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            CallbackToFutureAdapter.Completer<d0> completer = completers.get(captureId);
            if (completer == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + captureId);
            }
            // Each delivered item is recorded before its future completes, so that reset and close
            // can close it later.
            images.add(imageProxy);
            completer.set(imageProxy);
        }
    }

    public void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            for (d0 image : images) {
                image.close();
            }
            images.clear();
            futures.clear();
            completers.clear();
            closed = true;
        }
    }

    public ListenableFuture<d0> getFuture(int captureId) {
        synchronized (lock) {
            if (closed) {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            }
            ListenableFuture<d0> future = futures.get(captureId);
            if (future == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + captureId);
            }
            return future;
        }
    }

    public void reset() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            for (d0 image : images) {
                image.close();
            }
            images.clear();
            // The old futures are dropped without being completed; initFutures then registers new
            // completers for the same ids.
            futures.clear();
            completers.clear();
            initFutures();
        }
    }

    public final void initFutures() {
        synchronized (lock) {
            for (int captureId : captureIds) {
                ListenableFuture<d0> future =
                        CallbackToFutureAdapter.getFuture(
                                completer -> {
                                    // CallbackToFutureAdapter runs this callback inside getFuture
                                    // on the same thread, so the completer is stored before
                                    // futures.put. The lock is reentrant, so taking it again here
                                    // does not block.
                                    synchronized (lock) {
                                        completers.put(captureId, completer);
                                    }
                                    return StringDecoder._se_v1("").intern() + captureId + StringDecoder._se_v1("").intern();
                                });
                futures.put(captureId, future);
            }
        }
    }
}
