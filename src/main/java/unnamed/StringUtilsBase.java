package unnamed;

/** The base of {@link StringsExt}. */
public class StringUtilsBase {
}
