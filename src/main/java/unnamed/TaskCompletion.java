package unnamed;

/** The outcome of an asynchronous task: set once, to a result or to an exception. */
public class TaskCompletion<T> {
    private T result;
    private Exception exception;
    private boolean complete;

    public synchronized void setResult(T value) {
        if (!complete) {
            result = value;
            complete = true;
        }
    }

    public synchronized void setException(Exception error) {
        if (!complete) {
            exception = error;
            complete = true;
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
