/*
 * Exercises the process-wide ScheduleManager under Robolectric. Tasks go into its task queue, the
 * receiver's dispatcher thread picks them up when due and runs them itself or on a worker
 * depending on isAsync, and the scheduler then marks them finished. A periodic task re-arms its
 * own delay inside run. A failing task has its exception kept in error, and submitted jobs are
 * offered to registered TaskHandlers. The scheduler and its handler map are shared across tests
 * and threads, so tests poll for completion and remove the handlers they add.
 */
package com.igexin.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.base.common.util.ScheduleManager;
import com.igexin.base.core.alarm.task.Job;
import com.igexin.base.core.alarm.task.TaskHandler;
import com.igexin.push.codec.message.ClientStatusPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    /**
     * Every test class in the process sees this same instance, so handlers, queued tasks and the
     * receiver's enabled flag left by one test are visible to the next.
     */
    private final ScheduleManager scheduler = ScheduleManager.getInstance();

    @Test
    public void theAppStartRegistersTheReceiverAndStartsTheDispatcher() {
        // Nothing in this test sets the receiver or dispatcher up, so the assertions depend on the
        // scheduler being ready as soon as it is first obtained.
        assertTrue(scheduler.receiver.initialized);
        assertTrue(scheduler.receiver.dispatcher.isAlive());
        assertTrue(scheduler.taskFactory instanceof com.igexin.push.codec.MessageHandler);
    }

    /** A task that records the threads and times it ran on; periodic runs ask for the next one. */
    private static final class RecordingTask extends AlarmTask {
        /**
         * Copy-on-write lists, because run appends on the dispatcher or a worker thread while the
         * test thread reads them.
         */
        final List<Long> runs = new CopyOnWriteArrayList<>();
        final List<String> threads = new CopyOnWriteArrayList<>();
        final CountDownLatch done;
        final boolean async;
        /**
         * Number of further runs to ask for: with repeats = 2, run sees 2, then 1, then 0, so the
         * task runs three times in all.
         */
        int repeats;

        RecordingTask(int count, boolean async) {
            super(-7);
            this.done = new CountDownLatch(count);
            this.async = async;
        }

        @Override
        public void run() {
            runs.add(System.currentTimeMillis());
            threads.add(Thread.currentThread().getName());
            // Post-decrement tests the old value, so the first two of three runs set periodic and
            // the third, seeing 0, clears it.
            if (repeats-- > 0) {
                periodic = true;
                // This 20 ms delay is what the periodic test's gaps of at least 15 ms measure.
                setDelay(20, TimeUnit.MILLISECONDS);
            } else {
                periodic = false;
            }
            // Counted down last so a waiting test finds runs and threads already filled in;
            // finished is set by the scheduler later, hence awaitFinished.
            done.countDown();
        }

        @Override
        public boolean isAsync() {
            return async;
        }
    }

    /** The scheduler marks a task finished after its run returns, on its own thread. */
    private static void awaitFinished(AlarmTask task) throws InterruptedException {
        // Up to 250 polls of 20 ms, about 5 s, before the assertion fails.
        for (int i = 0; i < 250 && !task.finished; i++) {
            Thread.sleep(20);
        }
        assertTrue(task.finished);
    }

    /** Registration only tries the dispatcher's lock, so it is retried while a job is being handed out. */
    public static void register(TaskHandler handler) throws InterruptedException {
        // addHandler also returns false for an id already registered, as the job test shows, so
        // for a duplicate this loop just gives up after about 5 s instead of failing.
        for (int i = 0; i < 250 && !ScheduleManager.getInstance().addHandler(handler); i++) {
            Thread.sleep(20);
        }
    }

    /** Handlers stay in the process-wide scheduler, so a test takes its own out again. */
    public static void unregister(long... ids) {
        AlarmReceiver receiver = ScheduleManager.getInstance().receiver;
        // Removal happens under the receiver's stateLock, and unlock sits in finally so a failing
        // remove cannot leave the lock held for later tests.
        receiver.stateLock.lock();
        try {
            for (long id : ids) {
                receiver.taskMap.remove(id);
            }
        } finally {
            receiver.stateLock.unlock();
        }
    }

    @Test
    public void delayedTaskRunsOnTheDispatcherOnceItIsDue() throws Exception {
        RecordingTask task = new RecordingTask(1, false);
        long start = System.currentTimeMillis();
        task.setDelay(150, TimeUnit.MILLISECONDS);
        assertTrue(scheduler.schedule(task, false, false));
        assertTrue(task.done.await(5, TimeUnit.SECONDS));
        // 140 rather than 150 leaves about 10 ms of slack for clock granularity.
        assertTrue(task.runs.get(0) - start >= 140);
        // A task that is not async runs on the dispatcher thread itself.
        assertSame(scheduler.receiver.dispatcher.getName(), task.threads.get(0));
        awaitFinished(task);
        // Once finished, a non-periodic task is gone from the queue.
        assertFalse(scheduler.taskQueue.tasks.contains(task));
    }

    @Test
    public void periodicTaskIsQueuedAgainForItsNextTimeUntilItStopsAsking() throws Exception {
        // The same scenario runs for a synchronous and an async task, so re-queuing is checked
        // from both the dispatcher and a worker.
        for (boolean async : new boolean[] {false, true}) {
            RecordingTask task = new RecordingTask(3, async);
            task.repeats = 2;
            scheduler.schedule(task, false, false);
            assertTrue(task.done.await(5, TimeUnit.SECONDS));
            awaitFinished(task);
            assertEquals(3, task.runs.size());
            assertTrue(task.runs.get(1) - task.runs.get(0) >= 15);
            assertTrue(task.runs.get(2) - task.runs.get(1) >= 15);
        }
    }

    @Test
    public void asyncTaskRunsOnAWorkerAndRunNowRunsOnTheCaller() throws Exception {
        RecordingTask async = new RecordingTask(1, true);
        scheduler.schedule(async, false, false);
        assertTrue(async.done.await(5, TimeUnit.SECONDS));
        assertFalse(async.threads.get(0).equals(scheduler.receiver.dispatcher.getName()));

        RecordingTask now = new RecordingTask(1, false);
        // Unlike schedule, execute runs the task on the calling thread and has set finished by the
        // time it returns.
        assertTrue(scheduler.execute(now));
        assertEquals(Thread.currentThread().getName(), now.threads.get(0));
        assertTrue(now.finished);
    }

    @Test
    public void failedTaskIsCompletedInsteadOfBeingQueuedAgain() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger runs = new java.util.concurrent.atomic.AtomicInteger();
        AlarmTask failing = new AlarmTask(-8) {
            @Override
            public void run() {
                runs.incrementAndGet();
                throw new IllegalStateException("broken");
            }
        };
        scheduler.schedule(failing, false, false);
        awaitFinished(failing);
        assertTrue(failing.error instanceof IllegalStateException);
        // Waits 100 ms after completion so that a re-queued run would have had time to raise the
        // counter above 1.
        Thread.sleep(100);
        assertEquals(1, runs.get());
    }

    @Test
    public void cancelledTasksOfATypeNeverRun() throws Exception {
        RecordingTask task = new RecordingTask(1, false);
        // The 1 s delay keeps the task in the queue long enough for containsType and cancelAll to
        // find it.
        task.setDelay(1000, TimeUnit.MILLISECONDS);
        scheduler.schedule(task, false, false);
        assertTrue(scheduler.taskQueue.containsType(RecordingTask.class));
        scheduler.taskQueue.cancelAll(RecordingTask.class);
        assertFalse(scheduler.taskQueue.containsType(RecordingTask.class));
        // 1200 ms waits past the task's original due time.
        assertFalse(task.done.await(1200, TimeUnit.MILLISECONDS));
        // A cancelled task cannot be scheduled again.
        assertFalse(scheduler.schedule(task, false, false));
    }

    @Test
    public void submittedJobGoesToTheHandlerThatAcceptsIt() throws Exception {
        final CountDownLatch handled = new CountDownLatch(1);
        final List<Job> seen = new CopyOnWriteArrayList<>();
        TaskHandler refusing = new TaskHandler() {
            @Override
            public long getId() {
                return 11L;
            }

            @Override
            public boolean handle(Job job) {
                return false;
            }
        };
        TaskHandler accepting = new TaskHandler() {
            @Override
            public long getId() {
                return 12L;
            }

            @Override
            public boolean handle(Job job) {
                seen.add(job);
                handled.countDown();
                return true;
            }
        };
        register(refusing);
        register(accepting);
        try {
            // A second add of an id already in the map is refused.
            assertFalse(scheduler.addHandler(accepting));
            ClientStatusPacket packet = new ClientStatusPacket();
            assertTrue(scheduler.submit(packet));
            scheduler.wakeUp();
            assertTrue(handled.await(5, TimeUnit.SECONDS));
            // The accepting handler receives the very packet object that was submitted.
            assertSame(packet, seen.get(0));
            assertFalse(scheduler.submit((Job) null));
        } finally {
            // The ids are removed in finally even if an assertion fails, so 11 and 12 do not
            // linger in the shared scheduler.
            unregister(11L, 12L);
        }
    }

    @Test
    public void screenOnIntentEnablesAlarmsWithTheHiddenActionName() {
        AlarmReceiver receiver = scheduler.receiver;
        // Starts from disabled so the assertion shows that onReceive switched it on.
        receiver.enabled = false;
        // each action name is hidden (""), so the empty action is the first branch's
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        assertTrue(receiver.enabled);
        assertNull(receiver.alarmManager);
    }
}
