package unnamed;

/** What a pipeline step hands on: data, the last data (end of stream), or nothing yet. */
public abstract class StepResult<T> {
    StepResult() {
    }

    /** Data for the next step. */
    public static class Data<T> extends StepResult<T> {
        private final T value;

        public Data(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /** The last data of the stream. */
    public static final class EndOfStream<T> extends Data<T> {
        public EndOfStream(T value) {
            super(value);
        }
    }
}
