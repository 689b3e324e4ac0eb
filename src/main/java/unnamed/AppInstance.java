package unnamed;

/** One configured instance of the SDK; its options say which app and region it serves. */
public abstract class AppInstance {
    public abstract AppOptions getOptions();
}
