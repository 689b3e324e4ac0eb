package unnamed;

public final class ArraysUtils {
    private ArraysUtils() {
    }

    /** The first element, or null when the array is empty. */
    public static <T> T firstOrNull(T[] array) {
        return array.length == 0 ? null : array[0];
    }
}
