package unnamed;

/** Marks the synthetic constructors of companion objects; never instantiated. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
