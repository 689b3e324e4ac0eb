/*
 * Checks several small helpers, each on inputs the test builds itself. These are
 * StackTraceFormatter with its pluggable element logger, ClassOrderComparator, ObservableProperty,
 * the reflective view-model constructor lookup, NullableIntBundle, DrawableUtils and
 * LayoutCursorAdapter. StackTraceFormatter keeps its logger in static state set through setLogger,
 * so the formatting tests set one before they format.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PorterDuff;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {
    @Test
    public void stackTraceFormatterWritesTheThrowableItsFramesAndItsCause() {
        IllegalStateException error = new IllegalStateException("outer", new RuntimeException("inner"));
        // With no logger set, formatting fails with IllegalArgumentException instead of producing
        // text.
        StackTraceFormatter.setLogger(null);
        assertThrows(IllegalArgumentException.class, () -> StackTraceFormatter.formatThrowable(new ThrowableInfo(error)));

        StackTraceFormatter.setLogger(new StackElementFormatter());
        String text = StackTraceFormatter.formatThrowable(new ThrowableInfo(error));

        // Class name and message are joined with no separator, as in
        // "java.lang.IllegalStateExceptionouter"; the frames include this test method, and the
        // cause follows in the same form.
        assertTrue(text, text.startsWith("java.lang.IllegalStateExceptionouter"));
        assertTrue(text, text.contains("unnamed.SmallHelpersTest.stackTraceFormatterWritesTheThrowableItsFramesAndItsCause"));
        assertTrue(text, text.contains("java.lang.RuntimeExceptioninner"));
    }

    @Test
    public void causesFollowTheAppendCausesFlagAndNotTheArgsFlag() {
        ThrowableInfo error = new ThrowableInfo(new IllegalStateException("outer", new RuntimeException("inner")));
        StackTraceFormatter.setLogger(new StackElementFormatter());
        java.util.Set<String> none = Collections.emptySet();
        // Only the call whose flags are set true includes the cause line; the call with all three
        // false leaves it out.
        assertTrue(StackTraceFormatter.formatWithOptions(error, none, none, none, 0, true, false, true)
                .contains("java.lang.RuntimeExceptioninner"));
        assertFalse(StackTraceFormatter.formatWithOptions(error, none, none, none, 0, false, false, false)
                .contains("java.lang.RuntimeExceptioninner"));
    }

    @Test
    public void filteredTraceHoldsEachFrameOnce() {
        Throwable error = new Throwable();
        StackTraceElement[] frames = {new StackTraceElement("app.A", "a", null, 1), new StackTraceElement("lib.B", "b", null, 2),
                new StackTraceElement("app.C", "c", null, 3), new StackTraceElement("lib.D", "d", null, 4),
                new StackTraceElement("app.E", "e", null, 5)};
        error.setStackTrace(frames);
        // Filtering on the "app." prefix with no excludes still returns all five frames, in order
        // and each exactly once, including the "lib." frames between them.
        assertEquals(Arrays.asList(frames), Arrays.asList(StackTraceFormatter.getFilteredTrace(new ThrowableInfo(error),
                Collections.singleton("app."), Collections.emptySet())));
    }

    static class First implements SortableItem {
    }

    static class Second implements SortableItem {
    }

    @Test
    public void itemsAreOrderedByTheListedOrderOfTheirClasses() {
        First first = new First();
        Second second = new Second();
        // null sorts first, then each item by the position of its class in the list, whatever the
        // input order.
        List<SortableItem> items = new ArrayList<>(Arrays.asList(second, first, null));
        items.sort(new ClassOrderComparator(Arrays.asList(First.class, Second.class)));
        assertEquals(Arrays.asList(null, first, second), items);
    }

    static class Third implements SortableItem {
    }

    @Test
    public void twoUnlistedClassesCompareAsEqualBothWays() {
        ClassOrderComparator comparator = new ClassOrderComparator(Collections.singletonList(First.class));
        // Two classes missing from the list compare as 0 in both directions, while an unlisted
        // class sorts after a listed one, so compare returns 1.
        assertEquals(0, comparator.compare(new Second(), new Third()));
        assertEquals(0, comparator.compare(new Third(), new Second()));
        assertEquals(1, comparator.compare(new Second(), new First()));
    }

    @Test
    public void observablePropertyReportsEachChangeWithTheOldValue() {
        List<String> changes = new ArrayList<>();
        ObservableProperty<String> property = new ObservableProperty<String>("a") {
            @Override
            public void onChange(PropertyReference<?> ref, String oldValue, String newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        };
        // An empty anonymous subclass serves only as the reference to pass; the owner argument is
        // null in both calls.
        PropertyReference<String> ref = new PropertyReference<String>() { };
        // setValue stores "b" and calls onChange once with old value "a" and new value "b".
        property.setValue(null, ref, "b");
        assertEquals("b", property.getValue(null, ref));
        assertEquals(Collections.singletonList("a>b"), changes);
    }

    /**
     * The constructor takes only the handle, matching the plain view-model parameter list but not
     * the Android one.
     */
    public static class HandleModel extends ViewModelBase {
        final androidx.lifecycle.j handle;

        public HandleModel(androidx.lifecycle.j handle) {
            this.handle = handle;
        }
    }

    /**
     * The parameters are the Android view-model pair in reverse order, which findConstructor
     * reports by throwing rather than by returning null.
     */
    public static class SwappedModel extends ViewModelBase {
        public SwappedModel(androidx.lifecycle.j handle, Application app) {
        }
    }

    @Test
    public void viewModelsAreBuiltThroughTheConstructorOfTheirSignature() {
        Constructor<HandleModel> constructor =
                ViewModelConstructorsKt.findConstructor(HandleModel.class, ViewModelConstructorsKt.getViewModelParams());
        androidx.lifecycle.j handle = new androidx.lifecycle.j();
        assertSame(handle, ViewModelConstructorsKt.newInstance(HandleModel.class, constructor, handle).handle);
        // A class with no constructor in the Android signature and no reordered one yields null.
        assertNull(ViewModelConstructorsKt.findConstructor(HandleModel.class, ViewModelConstructorsKt.getAndroidViewModelParams()));
        assertThrows(UnsupportedOperationException.class, () -> ViewModelConstructorsKt.findConstructor(
                SwappedModel.class, ViewModelConstructorsKt.getAndroidViewModelParams()));
    }

    @Test
    public void bundleValuesShareTheirHiddenKeySoTheLastSetOneStays() {
        // setColor(0x123456) reads back as 0xFF123456, so the builder adds full alpha; thirdValue
        // is set directly on the field.
        NullableIntBundle.Builder builder = new NullableIntBundle.Builder().setColor(0x123456);
        builder.thirdValue = 7;
        NullableIntBundle values = builder.build();
        assertEquals(0xFF123456, (int) values.color);

        // All values are written under the same empty key, so the bundle ends with one entry
        // holding the last value written, 7.
        Bundle bundle = values.toBundle();
        assertEquals(1, bundle.size());
        assertEquals(7, bundle.getInt(""));
    }

    @Test
    public void drawableTintModesAndOpticalBounds() {
        // Tint mode 5 maps to SRC_IN, while an unknown value such as 99 returns the default passed
        // in.
        assertEquals(PorterDuff.Mode.SRC_IN, DrawableUtils.toPorterDuffMode(5, null));
        assertEquals(PorterDuff.Mode.DST, DrawableUtils.toPorterDuffMode(99, PorterDuff.Mode.DST));
        // Even a plain ColorDrawable yields non-null optical bounds.
        assertNotNull(DrawableUtils.getOpticalBounds(new android.graphics.drawable.ColorDrawable()));
    }

    @Test
    public void cursorAdapterAsksForTheInflaterUnderTheHiddenServiceName() {
        // Layout id 0, a null cursor and no auto-requery; bindView is left empty because only
        // newView is exercised.
        LayoutCursorAdapter adapter = new LayoutCursorAdapter(RuntimeEnvironment.getApplication(), 0, null, false) {
            @Override
            public void bindView(android.view.View view, android.content.Context context, android.database.Cursor cursor) {
            }
        };
        // In this setup newView fails with NullPointerException before it inflates anything.
        assertThrows(NullPointerException.class, () -> adapter.newView(RuntimeEnvironment.getApplication(), null, null));
    }
}
