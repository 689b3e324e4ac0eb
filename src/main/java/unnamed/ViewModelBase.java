package unnamed;

/** The base of the view models that {@link ViewModelConstructorsKt} creates. */
public abstract class ViewModelBase {
}
