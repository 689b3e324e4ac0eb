/*
 * Gives a string's indices and finds a substring; unlike Kotlin's fixed IntRange, these indices
 * reread the length on each step.
 */
package kotlin.text;

import unnamed.IndexIterator;

import java.util.Iterator;

/** Stand-in for Kotlin's string functions (package-private in kotlin-stdlib): a string's indices and indexOf. */
public final class StringsKt__StringsKt {
    private StringsKt__StringsKt() {
    }

    public static Iterable<Integer> getIndices(final CharSequence text) {
        return () -> new IndexIterator() {
            private int next = 0;

            @Override
            public boolean hasNext() {
                return next < text.length();
            }

            @Override
            public int nextIndex() {
                return next++;
            }
        };
    }

    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase) {
        String source = text.toString();
        for (int i = Math.max(startIndex, 0); i <= source.length() - other.length(); i++) {
            if (source.regionMatches(ignoreCase, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
