/*
 * Implements each ActivityLifecycleCallbacks method by passing its Activity to
 * Preconditions.checkNotNull with a message from StringDecoder._se_v1. No state is kept, so
 * callback order does not matter.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

/** Lifecycle callbacks that only check that their arguments are non-null. */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    // The message is decoded and interned on every call, even when the check passes, because Java
    // evaluates arguments first. The bundle stays unchecked, since Android passes null when there
    // is no saved state.
    Preconditions.checkNotNull(activity, StringDecoder._se_v1("").intern());
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    Preconditions.checkNotNull(activity, StringDecoder._se_v1("").intern());
  }

  @Override
  public void onActivityPaused(Activity activity) {
    Preconditions.checkNotNull(activity, StringDecoder._se_v1("").intern());
  }

  @Override
  public void onActivityResumed(Activity activity) {
    Preconditions.checkNotNull(activity, StringDecoder._se_v1("").intern());
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    Preconditions.checkNotNull(activity, StringDecoder._se_v1("").intern());
    // Unlike onActivityCreated, the bundle is checked here too, because Android supplies one for
    // the activity to write into.
    Preconditions.checkNotNull(bundle, StringDecoder._se_v1("").intern());
  }

  @Override
  public void onActivityStarted(Activity activity) {
    Preconditions.checkNotNull(activity, StringDecoder._se_v1("").intern());
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Preconditions.checkNotNull(activity, StringDecoder._se_v1("").intern());
  }
}
