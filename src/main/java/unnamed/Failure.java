package unnamed;

/** The channel that a last pipeline step is initialized with: it has no step after it. */
public interface Failure {
}
