/*
 * Holds one shared log tag, created once when the class loads.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class TagHolder {
    
    public static final LogTag tag = new LogTag(StringDecoder.decode("").intern());
    
}
