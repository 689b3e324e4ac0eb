package unnamed;

/** The regions an instance can be configured for; option resolvers pick a value by region. */
public final class Region {
    public static final Region c = new Region();
    public static final Region d = new Region();
    public static final Region e = new Region();
    public static final Region f = new Region();

    private Region() {
    }
}
