/*
 * Checks ImageBatchController with a stub image whose H() returns an info carrying its tag and
 * whose close() only records the call. The controller holds one future per capture id given at
 * construction and completes the matching one when an image arrives; it rejects unknown ids and
 * closes the images it holds on close or reset. After close it refuses to hand out futures, while
 * reset starts fresh ones.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.camera.core.d0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageBatchControllerTest {
    private static final class Image implements d0 {
        final int tag;
        boolean closed;

        Image(int tag) {
            this.tag = tag;
        }

        @Override
        public Info H() {
            // The info's single method returns the tag, which the controller takes as the capture
            // id.
            return () -> tag;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void eachImageCompletesTheFutureOfItsCaptureIdAndCloseReleasesThem() throws Exception {
        ImageBatchController controller = new ImageBatchController(Arrays.asList(1, 2));
        Image image = new Image(1);

        controller.onImageAvailable(image);

        assertSame(image, controller.getFuture(1).get(1, TimeUnit.SECONDS));
        assertFalse(controller.getFuture(2).isDone());
        // Id 3 is not among the controller's ids.
        assertThrows(IllegalArgumentException.class, () -> controller.onImageAvailable(new Image(3)));

        controller.close();
        assertTrue(image.closed);
        assertThrows(IllegalStateException.class, () -> controller.getFuture(1));
    }

    @Test
    public void resetClosesTheImagesAndStartsNewFutures() {
        ImageBatchController controller = new ImageBatchController(Arrays.asList(1));
        Image image = new Image(1);
        controller.onImageAvailable(image);

        controller.reset();

        assertTrue(image.closed);
        // After reset the future for id 1 is a fresh one, not yet done.
        assertFalse(controller.getFuture(1).isDone());
    }
}
