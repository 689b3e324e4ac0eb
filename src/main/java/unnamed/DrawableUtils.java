/*
 * Helpers for Android drawables: forcing a state refresh for one drawable class on API 29 and 30,
 * reading optical insets into a Rect, and mapping integer tint modes to PorterDuff modes. Optical
 * bounds come from the public getOpticalInsets on API 29 and later. Below that, they are read
 * through members that ReflectiveInsets looks up once in its static initializer, and EMPTY_RECT is
 * the fallback whenever they can't be read.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DrawableUtils {

    public static final int[] CHECKED_STATE = new int[] {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE = new int[] {};

    /**
     * The argument is ignored and every drawable is reported as supported.
     */
    public static boolean supportsDrawable(Drawable drawable) {
        return true;
    }

    /**
     * One shared instance is returned for every failed inset lookup, so a caller that changes it
     * changes what later callers receive.
     */
    public static final Rect EMPTY_RECT = new Rect();

    public static void fixDrawableState(Drawable drawable) {
        // On API 29 and 30 one specific drawable class gets its state toggled so that it refreshes
        String name = drawable.getClass().getName();
        // The refresh runs only when the SDK is 29 or 30 and the runtime class name equals the
        // decoded name.
        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31 &&
                StringDecoder._se_v1("").intern().equals(name)) {
            forceStateRefresh(drawable);
        }
    }

    /**
     * Sets a state that differs from the current one and then restores the original, so setState
     * sees two real changes. An empty state goes to CHECKED_STATE and back, while a state such as
     * {checked} goes to {} and back.
     */
    public static void forceStateRefresh(Drawable drawable) {
        int[] currentState = drawable.getState();
        if (currentState == null || currentState.length == 0) {
            // The drawable has no state, try checked state instead
            drawable.setState(CHECKED_STATE);
        } else {
            // The drawable has a state, override with an empty one
            drawable.setState(EMPTY_STATE);
        }
        // Reset to the original state
        drawable.setState(currentState);
    }

    public static Rect getOpticalBounds(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 29) {
            Insets insets = Api29Impl.getOpticalInsets(drawable);
            // The four inset widths are placed in the Rect's left, top, right and bottom slots, so
            // the Rect carries inset sizes rather than coordinates.
            return new Rect(insets.left, insets.top, insets.right, insets.bottom);
        } else {
            // The drawable is unwrapped through DrawableUnwrapper before the reflective lookup is
            // applied to it.
            Drawable current = DrawableUnwrapper.unwrap(drawable);
            return ReflectiveInsets.getOpticalBounds(current);
        }
    }

    public static PorterDuff.Mode toPorterDuffMode(int androidTintMode, PorterDuff.Mode
            defaultPorterDuffMode) {
        // For example, 14 maps to MULTIPLY. Any code not listed, such as 0, returns
        // defaultPorterDuffMode unchanged, even when that is null.
        switch (androidTintMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultPorterDuffMode;
        }
    }

    /**
     * Only called on API 29 and later, where getOpticalInsets is public.
     */
    public static class Api29Impl {
        public static Insets getOpticalInsets(Drawable drawable) {
            return drawable.getOpticalInsets();
        }
    }

    /*
     * Below API 29 the optical insets are read through reflection.
     */

    public static class ReflectiveInsets {
        public static Method getOpticalInsetsMethod;
        public static Field leftField;
        public static Field topField;
        public static Field rightField;
        public static Field bottomField;
        /**
         * Stays false unless the class, the method and all four fields were found, and
         * getOpticalBounds checks it before touching any of them.
         */
        public static boolean reflectionAvailable;
        static {
            Field tempLeft = null;
            Field tempTop = null;
            Field tempRight = null;
            Field tempBottom = null;
            Method tempGetOpticalInsetsMethod = null;
            try {
                // The class, method and field names are decoded at runtime, and a missing name
                // throws into the catch below.
                final Class<?> insetsClass = Class.forName(StringDecoder._se_v1("").intern());
                tempGetOpticalInsetsMethod = Drawable.class.getMethod(StringDecoder._se_v1("").intern());
                tempLeft = insetsClass.getField(StringDecoder._se_v1("").intern());
                tempTop = insetsClass.getField(StringDecoder._se_v1("").intern());
                tempRight = insetsClass.getField(StringDecoder._se_v1("").intern());
                tempBottom = insetsClass.getField(StringDecoder._se_v1("").intern());
            } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException e) {
                // Any failed lookup leaves every member unset
                tempLeft = null;
                tempTop = null;
                tempRight = null;
                tempBottom = null;
                tempGetOpticalInsetsMethod = null;
            }
            leftField = tempLeft;
            topField = tempTop;
            rightField = tempRight;
            bottomField = tempBottom;
            getOpticalInsetsMethod = tempGetOpticalInsetsMethod;

            if (leftField != null && topField != null && rightField != null &&
                    bottomField != null && getOpticalInsetsMethod != null) {
                reflectionAvailable = true;
            }
        }

        public static Rect getOpticalBounds(Drawable drawable) {
            // Both checks are needed, so on API 29 and later this path returns EMPTY_RECT even
            // when reflection succeeded.
            if (Build.VERSION.SDK_INT < 29 && reflectionAvailable) {
                try {
                    Object insets = getOpticalInsetsMethod.invoke(drawable);
                    // A null result, or an access or invocation exception swallowed below, falls
                    // through to EMPTY_RECT.
                    if (insets != null) {
                        return new Rect(leftField.getInt(insets), topField.getInt(insets),
                                rightField.getInt(insets), bottomField.getInt(insets));
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                }
            }
            return EMPTY_RECT;
        }
    }
}
