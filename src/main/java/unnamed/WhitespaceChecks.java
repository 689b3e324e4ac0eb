package unnamed;

/** Whitespace as Kotlin counts it: Java whitespace and Unicode space characters. */
public final class WhitespaceChecks {
    private WhitespaceChecks() {
    }

    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
