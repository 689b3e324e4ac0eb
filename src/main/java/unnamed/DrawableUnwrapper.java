/*
 * Follows DrawableWrapper.getDrawable until it reaches a drawable that is not a wrapper, or a
 * wrapper holding nothing, and returns that drawable; null in gives null out.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** The innermost drawable of a chain of wrappers. */
public final class DrawableUnwrapper {
    private DrawableUnwrapper() {
    }

    public static Drawable unwrap(Drawable drawable) {
        while (drawable instanceof DrawableWrapper && ((DrawableWrapper) drawable).getDrawable() != null) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }
        return drawable;
    }
}
