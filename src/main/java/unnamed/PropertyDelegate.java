package unnamed;

/** Reads and writes a property's value for its owner. */
public interface PropertyDelegate<R, V> {
    V getValue(R thisRef, PropertyReference<?> property);

    void setValue(R thisRef, PropertyReference<?> property, V value);
}
