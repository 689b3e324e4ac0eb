package unnamed;

/** One step of the transcoder pipeline: takes I from the step before, hands O on, offers channel C, is initialized with F. */
public interface Transformer<I, C, O, F> {
    C getChannel();

    void initialize(F next);

    StepResult<O> step(StepResult.Data<I> data, boolean finalStep);

    void release();

    /** The bodies that a step without its own initialize or release uses: they do nothing. */
    final class Defaults {
        private Defaults() {
        }

        public static <F> void initialize(Transformer<?, ?, ?, F> step, F next) {
        }

        public static void release(Transformer<?, ?, ?, ?> step) {
        }
    }
}
