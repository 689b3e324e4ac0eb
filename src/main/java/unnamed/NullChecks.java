package unnamed;

/** Null checks for parameters and values, in the style of Kotlin's compiled code. */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameter(Object value, String paramName) {
        Preconditions.checkNotNullParameter(value, paramName);
    }

    public static void checkValue(Object value, String expression) {
        Preconditions.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Preconditions.checkNotNull(value);
    }
}
