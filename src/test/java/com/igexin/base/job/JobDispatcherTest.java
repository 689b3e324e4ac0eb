/*
 * Checks that JobDispatcher.scheduleJob refuses, returning false, each of three inputs: an intent
 * naming the push service, an action-only intent and a null context.
 */
package com.igexin.base.job;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobDispatcherTest {
    @Test
    public void componentIntentStopsAtTheHiddenWrapperClassName() {
        Application app = RuntimeEnvironment.getApplication();
        JobDispatcher dispatcher = JobDispatcher.getInstance();
        // the scheduler service and the intent wrapper class are hidden names (""), so the job is not enqueued
        assertFalse(dispatcher.scheduleJob(app, new Intent(app, PushService.class)));
        // An intent with only an action and no component is refused as well.
        assertFalse(dispatcher.scheduleJob(app, new Intent("no.component")));
        assertFalse(dispatcher.scheduleJob(null, new Intent(app, PushService.class)));
    }
}
