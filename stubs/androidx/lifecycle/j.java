package androidx.lifecycle;

/** Stand-in for the AndroidX lifecycle class under its shrunk name (the saved-state handle a view model receives). */
public final class j {
}
