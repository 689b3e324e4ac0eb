package unnamed;

/** One frame of a {@link ThrowableInfo}. */
public final class StackFrame {
    private final StackTraceElement element;

    public StackFrame(StackTraceElement element) {
        this.element = element;
    }

    public StackTraceElement getElement() {
        return element;
    }
}
