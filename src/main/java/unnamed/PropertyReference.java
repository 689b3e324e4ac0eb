package unnamed;

/** A reference to the property that a delegate serves. */
public interface PropertyReference<T> {
}
