/*
 * String helpers that choose between case-sensitive and case-insensitive comparison through an
 * ignoreCase flag. The prefix and suffix checks hand their case-insensitive path to regionMatches.
 * replace repeats a substring search until no match remains. The overloads that take an int mask
 * and an Object let callers omit ignoreCase: the set bit forces it to false, and the Object is
 * never read.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collection;
import java.util.Iterator;

import kotlin.text.StringsKt__StringsKt;

public class StringsExt extends StringUtilsBase {
    
    public static final boolean endsWithIgnoreCase(String str, String suffix, boolean
            ignoreCase) {
        Preconditions.checkNotNullParameter(str, StringDecoder.decode("").intern());
        Preconditions.checkNotNullParameter(suffix, StringDecoder.decode("").intern());
        // With ignoreCase, the comparison starts at str.length() - suffix.length(). A longer
        // suffix makes that offset negative, and regionMatches then gives false. Example: "A.TXT"
        // with ".txt" compares from offset 1 and matches.
        boolean result = !ignoreCase ? str.endsWith(suffix) : regionMatches(str, str.length() -
                suffix.length(), suffix, 0, suffix.length(), true);
        return result;
    }
    
    public static boolean endsWithIgnoreCase(String str, String suffix, boolean ignoreCase,
                                             int mask, Object obj) {
        if ((mask & 2) != 0)
            ignoreCase = false;
        return endsWithIgnoreCase(str, suffix, ignoreCase);
    }
    
    public static final boolean equalsIgnoreCase(String str, String other, boolean
            ignoreCase) {
        boolean result;
        // Two nulls are equal, and a null on only one side gives false.
        if (str == null) {
            result = other == null;
        }
        else {
            result = !ignoreCase ? str.equals(other) : str.equalsIgnoreCase(other);
        }
        return result;
    }
    
    public static final boolean isBlank(CharSequence str) {
        Preconditions.checkNotNullParameter(str, StringDecoder.decode("").intern());
        boolean result;
        // An empty input is blank. Otherwise characters are checked in index order, and the first
        // non-whitespace one returns false at once.
        if (str.length() == 0) {
            result = true;
        }
        else {
            Iterable indices = StringsKt__StringsKt.getIndices(str);
            if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                result = true;
            }
            else {
                Iterator iterator = indices.iterator();
                while (iterator.hasNext()) {
                    int index = ((IndexIterator) iterator).nextIndex();
                    if (!WhitespaceChecks.isWhitespace(str.charAt(index))) {
                        result = false;
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }
    
    public static final boolean regionMatches(String str, int thisOffset, String other, int
            otherOffset, int length, boolean ignoreCase) {
        Preconditions.checkNotNullParameter(str, StringDecoder.decode("").intern());
        Preconditions.checkNotNullParameter(other, StringDecoder.decode("").intern());
        boolean result;
        // String.regionMatches returns false rather than throwing when an offset is negative or
        // the region runs past either string.
        if (!ignoreCase) {
            result = str.regionMatches(thisOffset, other, otherOffset, length);
        }
        else {
            result = str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
        }
        return result;
    }
    
    public static final String replace(String str, String oldValue, String newValue, boolean
            ignoreCase) {
        Preconditions.checkNotNullParameter(str, StringDecoder.decode("").intern());
        Preconditions.checkNotNullParameter(oldValue, StringDecoder.decode("").intern());
        Preconditions.checkNotNullParameter(newValue, StringDecoder.decode("").intern());
        int occurrenceIndex = StringsKt__StringsKt.indexOf(str, oldValue, 0, ignoreCase);
        // With no match, the same string object comes back.
        if (occurrenceIndex < 0) {
            return str;
        }
        
        int length = oldValue.length();
        // A step of at least 1 stops an empty oldValue from matching the same index forever;
        // replace("ab", "", "-") gives "-a-b-".
        int searchStep = Math.max(length, 1);
        // The capacity fits one replacement. A negative value can only come from int overflow,
        // which is reported as OutOfMemoryError.
        int endMax = str.length() - length + newValue.length();
        if (endMax < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder buf = new StringBuilder(endMax);
        int startIndex = 0;
        
        // For replace("aXbX", "X", "--", false), the matches at 1 and 3 append "a--" and "b--".
        // The search from 4 then finds nothing, and the empty tail yields "a--b--".
        do {
            buf.append(str, startIndex, occurrenceIndex);
            buf.append(newValue);
            startIndex = occurrenceIndex + length;
            // A match at the end of str, which happens with an empty oldValue, leaves nothing
            // further to search.
            if (occurrenceIndex >= str.length()) {
                break;
            }
            
            occurrenceIndex = StringsKt__StringsKt.indexOf(
                    str,
                    oldValue,
                    occurrenceIndex + searchStep,
                    ignoreCase
            );
        }
        while (occurrenceIndex > 0);
        
        buf.append(str, startIndex, str.length());
        String result = buf.toString();
        Preconditions.checkNotNullExpressionValue(result, StringDecoder.decode("").intern());
        return result;
    }
    
    public static String replace(String str, String oldValue, String newValue, boolean
            ignoreCase, int mask, Object obj) {
        // Here bit value 4, not 2, marks ignoreCase as omitted.
        if ((mask & 4) != 0)
            ignoreCase = false;
        return replace(str, oldValue, newValue, ignoreCase);
    }
    
    public static final boolean startsWith(String str, String prefix, boolean ignoreCase) {
        Preconditions.checkNotNullParameter(str, StringDecoder.decode("").intern());
        Preconditions.checkNotNullParameter(prefix, StringDecoder.decode("").intern());
        boolean result;
        if (!ignoreCase) {
            result = str.startsWith(prefix);
        }
        else {
            // Compares prefix.length() characters at offset 0, so a prefix longer than str gives
            // false.
            result = regionMatches(
                    str,
                    0,
                    prefix,
                    0,
                    prefix.length(),
                    ignoreCase
            );
        }
        return result;
    }
    
    public static boolean startsWith(String str, String prefix, boolean ignoreCase, int
            mask, Object obj) {
        if ((mask & 2) != 0)
            ignoreCase = false;
        return startsWith(str, prefix, ignoreCase);
    }
    
}
