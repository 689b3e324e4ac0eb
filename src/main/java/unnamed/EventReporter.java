package unnamed;

/** Receives the events that {@link AudioFocusManager} reports (name, detail); its user hands one in. */
public interface EventReporter {
    void report(String event, String detail);
}
