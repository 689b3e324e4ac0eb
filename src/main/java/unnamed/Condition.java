package unnamed;

/** A condition that is evaluated on each call. */
public interface Condition<T> {
    T invoke();
}
