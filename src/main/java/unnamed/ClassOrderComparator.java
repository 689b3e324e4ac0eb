/*
 * Orders objects by where their exact runtime class first appears in a supplied list of classes.
 * Nulls come before any object, and two objects of the same class compare equal. Otherwise a
 * single scan of the list decides which of the two classes is met first.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Comparator;
import java.util.List;

public final class ClassOrderComparator implements Comparator<SortableItem> {
    
    public final List<Class<? extends SortableItem>> classOrder;
    
    public ClassOrderComparator(List<? extends Class<? extends SortableItem>> classOrder) {
        super();
        Preconditions.checkNotNullParameter(classOrder, StringDecoder.decode("").intern());
        // The cast keeps the caller's list by reference, so later edits to it change the ordering.
        this.classOrder = (List<Class<? extends SortableItem>>) (List) classOrder;
    }
    
    @Override
    public int compare(SortableItem v1, SortableItem v2) {
        if (v1 == null && v2 == null) {
            return 0;
        }
        if (v1 == null) {
            return -1;
        }
        if (v2 == null) {
            return 1;
        }
        Class<? extends SortableItem> left = v1.getClass();
        Class<? extends SortableItem> right = v2.getClass();
        if (Preconditions.areEqual(left, right)) {
            return 0;
        }
        // The class listed first in classOrder sorts first; unlisted classes sort last and equal.
        Class<? extends SortableItem> firstMatch = null;
        for (Class<? extends SortableItem> curClass : this.classOrder) {
            // Classes must match exactly, so a subclass of a listed class counts as unlisted. With
            // list [A, B], compare(b, a) meets A first; A is the right class, so the result is 1.
            if (Preconditions.areEqual(curClass, left) || Preconditions.areEqual(curClass, right)) {
                firstMatch = curClass;
                break;
            }
        }
        if (Preconditions.areEqual(firstMatch, left)) {
            return -1;
        }
        return firstMatch == null ? 0 : 1;
    }
    
}
