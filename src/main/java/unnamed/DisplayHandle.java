/*
 * Wraps one EGLDisplay in an immutable value object, so handles to the same display compare equal
 * and give the same hash.
 */
package unnamed;

import android.opengl.EGLDisplay;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Simple holder class that only holds the EGLDisplay handle.
 */

public final class DisplayHandle {

    public final EGLDisplay display; 
    
    public DisplayHandle(EGLDisplay display) {
        this.display = display;
    }
    
    public final EGLDisplay getDisplay() {
        return display;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DisplayHandle)) {
            return false;
        }
        DisplayHandle rhs = (DisplayHandle) other;
        if (!Preconditions.areEqual(this.display, rhs.display)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null display hashes to 0, so a handle built with null still yields a usable hash code.
        return display == null ? 0 : display.hashCode();
    }
    
    @Override
    public String toString() {
        // The text is a decoded prefix followed by the display's own string form.
        return StringDecoder._se_v1("").intern() + display + "";
    }
}
