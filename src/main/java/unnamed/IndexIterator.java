package unnamed;

import java.util.Iterator;

/** An iterator over int indices that hands them out unboxed. */
public abstract class IndexIterator implements Iterator<Integer> {
    public abstract int nextIndex();

    @Override
    public final Integer next() {
        return nextIndex();
    }
}
