/*
 * Wraps a Throwable and exposes its class name, message, frames, suppressed throwables and cause.
 * Each getter builds new wrappers on every call rather than caching them.
 */
package unnamed;

/** A throwable as {@link StackTraceFormatter} reads it: class name, message, frames, suppressed ones and cause. */
public final class ThrowableInfo {
    private final Throwable throwable;

    public ThrowableInfo(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getClassName() {
        return throwable.getClass().getName();
    }

    public String getMessage() {
        return throwable.getMessage();
    }

    public StackFrame[] getStackFrames() {
        StackTraceElement[] elements = throwable.getStackTrace();
        // One StackFrame per element, in the throwable's own order, and an empty array when the
        // trace is empty.
        StackFrame[] frames = new StackFrame[elements.length];
        for (int i = 0; i < elements.length; i++) {
            frames[i] = new StackFrame(elements[i]);
        }
        return frames;
    }

    public ThrowableInfo[] getSuppressed() {
        // Suppressed throwables are wrapped the same way, and none gives an empty array.
        Throwable[] suppressed = throwable.getSuppressed();
        ThrowableInfo[] infos = new ThrowableInfo[suppressed.length];
        for (int i = 0; i < suppressed.length; i++) {
            infos[i] = new ThrowableInfo(suppressed[i]);
        }
        return infos;
    }

    public ThrowableInfo getCause() {
        // A null cause yields null instead of a wrapper, so a caller walking the chain stops
        // there.
        return throwable.getCause() == null ? null : new ThrowableInfo(throwable.getCause());
    }
}
