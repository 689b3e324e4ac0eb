// Stand-in for the string hider's decoder, which is not part of this source. It decodes nothing: each call hands back its argument.
package apkmanager.stringen.v1;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String _se_v1(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }
}
