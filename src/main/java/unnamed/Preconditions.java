/*
 * Static null checks that throw NullPointerException, with a message naming the parameter or
 * expression that failed, plus an equality test that tolerates nulls.
 */
package unnamed;

/** Null and equality checks in the style of Kotlin's compiled code. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            // E.g. the expression "foo()" gives the message "foo() must not be null".
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal and a null never equals a non-null. Otherwise the first argument's
        // equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
