/*
 * Checks how ProfileTask.doExecute turns a response code into a task completion. Code 0 completes
 * the task with no exception. A non-zero code such as 907135000 fails the completion with an
 * ApiException that carries that code. Each case uses a fresh TaskCompletion.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TaskCompletion;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    @Test
    public void successCompletesWithoutResultAndFailureCarriesTheCode() {
        PushClient client = new PushClient(RuntimeEnvironment.getApplication());
        ProfileTask task = new ProfileTask("push.profile", "push/profile", "token");
        TaskCompletion<Void> ok = new TaskCompletion<>();
        task.doExecute(client, new ResponseErrorCode(0, "ok"), "push.profile", ok);
        assertTrue(ok.isComplete());
        // Success leaves no exception; the Void result itself is not checked.
        assertNull(ok.getException());

        TaskCompletion<Void> failed = new TaskCompletion<>();
        task.doExecute(client, new ResponseErrorCode(907135000, "bad profile"), "push.profile", failed);
        // The failure's exception is cast to ApiException, and its status code equals the
        // response's code.
        assertEquals(907135000, ((ApiException) failed.getException()).getStatusCode());
    }
}
