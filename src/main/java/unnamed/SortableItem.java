package unnamed;

/** An item that {@link ClassOrderComparator} orders by its class. */
public interface SortableItem {
}
