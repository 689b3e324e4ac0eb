// Stand-in for the string hider's second decoder, which is not part of this source. It decodes nothing: each call hands back its argument.
package apkmanager.stringen.v1;

public final class H391b5708 {
    private H391b5708() {
    }

    public static String _se_v1(String value) {
        return value;
    }
}
