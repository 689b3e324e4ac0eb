package androidx.camera.core;

/** Stand-in for CameraX's image proxy under its shrunk name (not on Maven Central): an image with info (its tag) to close. */
public interface d0 extends AutoCloseable {
    Info H();

    @Override
    void close();

    /** The image's info. */
    interface Info {
        Object getTag();
    }
}
