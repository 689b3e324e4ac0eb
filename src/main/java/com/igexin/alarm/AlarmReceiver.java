/*
 * Schedules and runs AlarmTask objects. Tasks go into a TaskQueue ordered by this class's compare.
 * One DispatchThread polls that queue, runs synchronous tasks itself and hands asynchronous ones
 * to a TaskPool of worker threads, which it creates on first use. Broadcasts registered in
 * initialize toggle the enabled flag, interrupt the dispatcher or reschedule the connection, while
 * scheduleAlarm and scheduleCheckAlarm arm AlarmManager wake-ups through two PendingIntents.
 * Failed jobs enter pendingQueue through handleFailure or directly from the dispatcher, and
 * recoverFailedTasks later offers them to the TaskHandlers kept in taskMap under stateLock.
 * initialize must run before any alarm is scheduled, because it creates the AlarmManager and both
 * PendingIntents and starts the dispatcher.
 */
package com.igexin.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.alarm.task.Job;
import com.igexin.base.core.alarm.task.TaskCallback;
import com.igexin.base.core.alarm.task.TaskHandler;
import com.igexin.base.core.alarm.task.TaskListener;
import com.igexin.net.log.LogUtil;
import com.igexin.base.core.net.BaseTask;
import com.igexin.net.socket.ConnectionManager;
import com.igexin.push.codec.message.AckPacket;
import com.igexin.push.codec.message.PushCommand;
import com.igexin.push.codec.message.StatusPacket;
import com.igexin.push.codec.packet.PushRequest;
import com.igexin.push.codec.packet.PushResponse;
import com.igexin.push.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves both as the broadcast receiver and as the Comparator given to its own TaskQueue, so
 * compare below decides the order of queued tasks.
 */
public class AlarmReceiver extends BroadcastReceiver implements Comparator {

    public static final String EMPTY_E = "";
    public static final String EMPTY_F = "";
    public static final String EMPTY_G = "";
    public static final String EMPTY_H = "";
    public static final byte STATE_CANCELLED = -1;
    public static final byte STATE_READY = 0;
    public static final byte STATE_RUNNING = 1;
    public static final byte STATE_DONE = 2;
    public static final byte STATE_FAILED = -128;
    public static final byte MASK_DEFAULT = 7;
    public static final String TAG = AlarmReceiver.class.getName();
    /**
     * Two seconds, that is 2000 ms. scheduleAlarm and scheduleCheckAlarm use it as the delay when
     * they are given a negative trigger time.
     */
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(2);
    /**
     * Holds jobs diverted after failure until recoverFailedTasks drains them. handleFailure can
     * hold it and recoverFailedTasks releases it after a StatusPacket.
     */
    public final JobQueue pendingQueue = new JobQueue();
    public final DispatchThread dispatcher = new DispatchThread();
    /**
     * Handlers keyed by their getId(), read and written only while stateLock is held. addHandler
     * refuses a second handler with an id already present.
     */
    public final HashMap<Long, TaskHandler> taskMap = new HashMap<>(7);
    /**
     * Shared by every submitter and by the dispatch thread. onReceive reads its nextAlarmTime to
     * re-arm the wake-up alarm.
     */
    public final TaskQueue<AlarmTask> taskQueue = new TaskQueue<>(this, this);
    public final ReentrantLock stateLock = new ReentrantLock();
    /**
     * Volatile because initialize and onReceive write it while scheduleAlarm reads it, possibly on
     * another thread. scheduleAlarm does nothing while it is false.
     */
    public volatile boolean enabled;
    /**
     * Makes initialize run its body once. A second call returns at once, which also keeps the
     * dispatcher from being started twice.
     */
    public boolean initialized = false;
    public AlarmManager alarmManager;
    public String intentAction;
    public PowerManager powerManager;
    public Intent alarmIntent;
    public PendingIntent alarmPendingIntent;
    public Intent checkIntent;
    public PendingIntent checkPendingIntent;
    public volatile long lastAlarmTime;

    public AlarmReceiver() {
        // Publishes this instance in the static AlarmTask.alarmReceiver field, so each new
        // receiver replaces the previous value.
        AlarmTask.alarmReceiver = this;
    }

    /**
     * Orders tasks by earlier executeTime first, then by higher priority, then by earlier
     * enqueueTime, and finally by the difference of their hash codes. For example, two tasks both
     * due at 1000 with priorities 5 and 0 return -1, so the priority-5 task comes first.
     */
    private static int compareTasks(final AlarmTask first, final AlarmTask second) {
        final long firstTime = first.executeTime;
        final long secondTime = second.executeTime;
        if (firstTime < secondTime) {
            return -1;
        }
        if (firstTime > secondTime) {
            return 1;
        }
        if (first.priority > second.priority) {
            return -1;
        }
        if (first.priority < second.priority) {
            return 1;
        }
        final long firstStamp = first.enqueueTime;
        final long secondStamp = second.enqueueTime;
        if (firstStamp < secondStamp) {
            return -1;
        }
        if (firstStamp > secondStamp) {
            return 1;
        }
        return first.hashCode() - second.hashCode();
    }

    /**
     * Cancels the main wake-up alarm. It does nothing when no PendingIntent was created, and it
     * swallows any Throwable from AlarmManager.
     */
    private void cancelAlarm() {
        try {
            if (this.alarmPendingIntent != null) {
                this.alarmManager.cancel(this.alarmPendingIntent);
            }
        } catch (final Throwable t) {
        }
    }

    /**
     * Converts the amount to milliseconds before storing it in the dispatcher, so 3 SECONDS
     * becomes 3000.
     */
    private void setTimeout(final int amount, final java.util.concurrent.TimeUnit t) {
        this.dispatcher.lastTimeout = java.util.concurrent.TimeUnit.MILLISECONDS.convert(amount, t);
    }

    /**
     * When DeviceUtil.isAlarmDisabled() is true, the whole setup block is skipped, which leaves
     * alarmManager, powerManager and both PendingIntents null and enabled false. The dispatcher is
     * still started in that case.
     */
    public final void initialize(Context context) {
        if (!this.initialized) {
            if (!DeviceUtil.isAlarmDisabled()) {
                this.powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
                this.enabled = true;
                this.alarmManager = (AlarmManager) context.getSystemService(StringDecoder._se_v1("").intern());
                String alarmActionPrefix;
                // Each registerReceiver call adds one filter for this receiver, and onReceive
                // tells the actions apart. The first prefix is kept in alarmActionPrefix so that
                // alarmIntent below broadcasts exactly the action registered here, with the
                // package name appended.
                context.registerReceiver(this,
                        new IntentFilter(new StringBuilder(alarmActionPrefix = StringDecoder._se_v1("")
                                .intern()).append(context.getPackageName()).toString()));
                context.registerReceiver(this,
                        new IntentFilter(new StringBuilder(StringDecoder._se_v1("")
                                .intern()).append(context.getPackageName()).toString()));
                context.registerReceiver(this,
                        new IntentFilter(StringDecoder._se_v1("")
                                .intern()));
                context.registerReceiver(this,
                        new IntentFilter(StringDecoder._se_v1("")
                                .intern()));
                // The package-specific check action. checkIntent broadcasts it, and onReceive
                // matches it to reschedule the connection.
                this.intentAction = new StringBuilder(StringDecoder._se_v1("")
                        .intern()).append(context.getPackageName()).toString();
                context.registerReceiver(this, new IntentFilter(this.intentAction));
                this.alarmIntent = new Intent(new StringBuilder(alarmActionPrefix).append(context.getPackageName()).toString());
                // The two PendingIntents use request codes hashCode() and hashCode()+2, so they
                // stay distinct and can be cancelled on their own. FLAG_UPDATE_CURRENT reuses an
                // existing PendingIntent with the same code and replaces its extras.
                this.alarmPendingIntent = PendingIntent.getBroadcast(context, hashCode(), this.alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
                this.checkIntent = new Intent(this.intentAction);
                this.checkPendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, this.checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
            }
            // Thread.start throws if it is called twice, and the initialized guard prevents that.
            this.dispatcher.start();
            try {
                // Gives the new dispatch thread a chance to run before initialization returns. Any
                // failure of the hint is ignored.
                Thread.yield();
            } catch (Throwable ignored) {
            }
            this.initialized = true;
        }
    }

    // Negative job types are alarm tasks; they are completed once a handler accepts them.
    private static boolean runJob(Job job, TaskHandler handler) {
        // Job types are split into ranges. A negative type other than MIN_VALUE is cast to
        // AlarmTask. A type from zero up to, but not including, MAX_VALUE goes straight to the
        // handler. MIN_VALUE and MAX_VALUE are never handled and return false.
        int jobType = job.getJobType();
        boolean handled = false;
        if (jobType > Integer.MIN_VALUE && jobType < 0) {
            AlarmTask task = (AlarmTask) job;
            // A failed alarm task is not offered to the handler, so for example type -3 with
            // failed set returns false. recoverFailedTasks then completes the task itself.
            if (!task.failed) {
                handled = handler.handle(job);
            }
            if (handled) {
                task.complete();
            }
            return handled;
        }
        if (jobType >= 0 && jobType < Integer.MAX_VALUE) {
            return handler.handle(job);
        }
        return false;
    }

    /**
     * Overwrites the task's type, status, attachment, listener, delay in milliseconds and
     * callback, then returns submitTask's result. A finished or cancelled task is still rejected
     * there, even though its fields have already been changed.
     */
    private boolean scheduleTask(AlarmTask task, boolean urgent, int taskType, long delay, byte status,
            Object attachment, TaskListener listener, int callbackType, TaskCallback callback) {
        task.taskType = taskType;
        task.setStatus(status);
        task.attachment = attachment;
        task.listener = listener;
        task.setDelay(delay, TimeUnit.MILLISECONDS);
        task.setCallback(callbackType, callback);
        return submitTask(task, urgent);
    }

    /**
     * Uses tryLock, so it returns false at once when another thread holds stateLock, for example
     * during recoverFailedTasks, rather than waiting. It also returns false for a duplicate id or
     * when an exception is thrown, so callers must treat false as "not added".
     */
    public final boolean addHandler(TaskHandler handler) {
        ReentrantLock lock = this.stateLock;
        if (lock.tryLock()) {
            try {
                if (this.taskMap.containsKey(handler.getId())) {
                    return false;
                }

                this.taskMap.put(handler.getId(), handler);
                return true;
            } catch (Throwable t) {
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                        .intern()).append(t.toString()).toString());
                return false;
            } finally {
                lock.unlock();
            }
        } else {
            return false;
        }
    }

    /**
     * Cancels the check alarm armed by scheduleCheckAlarm. It does nothing when that PendingIntent
     * was never created and swallows any failure.
     */
    public final void cancelCheck() {
        try {
            if (this.checkPendingIntent != null) {
                this.alarmManager.cancel(this.checkPendingIntent);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Empties the queue's backing collection directly and returns true whenever the queue exists.
     */
    private boolean clearTasks() {
        if (this.taskQueue != null) {
            this.taskQueue.tasks.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing while enabled is false. RTC_WAKEUP counts triggerTime in wall-clock
     * milliseconds and wakes the device when it fires.
     */
    @TargetApi(19)
    public final void scheduleAlarm(long triggerTime) {
        if (this.enabled) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                            .format(new Date(triggerTime))).toString());
            // A negative time means "soon". For example, a call with -1 at a current time of 10000
            // fires at 12000.
            if (triggerTime < 0L) {
                triggerTime = System.currentTimeMillis() + TIMEOUT_MILLIS;
            }

            try {
                // The PendingIntent is null when alarms are disabled, so no alarm is set then.
                if (this.alarmPendingIntent != null) {
                    try {
                        // setExact needs API 19. If it throws anything, the code falls back to the
                        // inexact set with the same time.
                        this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, this.alarmPendingIntent);
                    } catch (Throwable t) {
                        this.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, this.alarmPendingIntent);
                    }
                }
            } catch (Throwable t) {
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                        .intern()).append(t.toString()).toString());
            }

        }
    }

    /**
     * Gated by DeviceUtil.isAlarmDisabled() instead of by enabled, so it still arms the check
     * alarm after onReceive has cleared enabled.
     */
    @TargetApi(19)
    public final void scheduleCheckAlarm(long triggerTime) {
        if (!DeviceUtil.isAlarmDisabled()) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                            .format(new Date(triggerTime))).toString());
            if (triggerTime < 0L) {
                triggerTime = System.currentTimeMillis() + TIMEOUT_MILLIS;
            }

            // Only an Exception from setExact triggers the fallback to set. Any other Throwable is
            // swallowed by the outer catch without setting an alarm.
            try {
                try {
                    this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, this.checkPendingIntent);
                } catch (Exception e) {
                    this.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, this.checkPendingIntent);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Finished or cancelled tasks are rejected with false. Otherwise the priority is computed
     * before the task is added, because compare reads it when ordering tasks due at the same time.
     */
    public final boolean submitTask(AlarmTask task, boolean urgent) {
        if (!task.finished && !task.cancelled) {
            TaskQueue<AlarmTask> queue = this.taskQueue;
            int priority = 0;
            // An urgent BaseTask carrying a PushCommand gets Integer.MAX_VALUE and so outranks
            // every other task due at the same time. Other urgent tasks get the next value of the
            // queue's sequence, so a later urgent task outranks an earlier one: with priorities 1
            // and 2, the task with 2 sorts first. Non-urgent tasks get 0.
            if (task instanceof BaseTask && ((BaseTask) task).payload instanceof PushCommand) {
                if (urgent) {
                    priority = Integer.MAX_VALUE;
                }
            } else if (urgent) {
                priority = queue.sequence.incrementAndGet();
            }

            task.priority = priority;
            return queue.add(task);
        } else {
            return false;
        }
    }

    /**
     * Adds through the queue's offer rather than add, and returns false if there is no queue.
     */
    private boolean offerTask(AlarmTask task) {
        return this.taskQueue != null && this.taskQueue.offer(task);
    }

    private boolean hasTasksOf(Class<?> type) {
        return this.taskQueue != null && this.taskQueue.containsType(type);
    }

    /**
     * Sets the dispatcher's interrupt flag unless it is already set. Any interruptible wait the
     * dispatcher is in then ends early. onReceive and the failure paths rely on this to stir the
     * dispatch loop.
     */
    public final void interruptDispatcher() {
        if (this.dispatcher != null && !this.dispatcher.isInterrupted()) {
            this.dispatcher.interrupt();
        }
    }

    /**
     * Suspended tasks are refused with false. When runNow is set without urgent, the task runs
     * synchronously on the caller's thread. In every other case it is queued, urgent only if both
     * flags are set, so runNow=false with urgent=true queues it as non-urgent.
     */
    public final boolean runOrSubmit(AlarmTask task, boolean runNow, boolean urgent) {
        if (task.suspended) {
            return false;
        } else if (runNow && !urgent) {
            // prepare runs before execute, in the same order the dispatcher uses.
            task.prepare();

            try {
                task.execute();
                task.afterExecute();
            } catch (Exception e) {
                // The task is marked failed before the finally block, so complete is skipped.
                // handleFailure puts it into pendingQueue unless it is ignored, and the interrupt
                // prompts the dispatcher to recover it.
                task.failed = true;
                task.error = e;
                task.cleanUp();
                task.handleError();
                this.handleFailure(task);
                this.interruptDispatcher();
                return false;
            } finally {
                if (!task.failed) {
                    task.complete();
                }

            }

            return true;
        } else {
            return this.submitTask(task, urgent && runNow);
        }
    }

    /**
     * Drains pendingQueue one job at a time. Each job is marked processed and, while stateLock is
     * held, offered either to the handler whose id it carries or, when that id is 0, to each
     * handler in turn until one accepts. The dispatcher calls this after every synchronous task
     * and whenever a poll yields nothing.
     */
    public final void recoverFailedTasks() {
        while (!this.pendingQueue.isEmpty()) {
            Job job = this.pendingQueue.poll();
            // Another thread may empty the queue between isEmpty and poll, so a null result ends
            // the drain.
            if (job == null) {
                return;
            }

            job.setProcessed(true);
            ReentrantLock lock = this.stateLock;
            // Unlike addHandler this uses a blocking lock and waits for stateLock, so a job is
            // never skipped merely because of contention.
            lock.lock();
            boolean handled = false;
            try {
                if (!this.taskMap.isEmpty()) {
                    long handlerId = job.getHandlerId();
                    // An id of 0 means any handler may take the job. HashMap iteration order is
                    // unspecified, so which handler is asked first is not fixed.
                    if (handlerId == 0L) {
                        Iterator<TaskHandler> iterator = this.taskMap.values().iterator();
                        while (iterator.hasNext()) {
                            handled = runJob(job, iterator.next());
                            if (handled) {
                                break;
                            }
                        }
                    } else {
                        TaskHandler handler = this.taskMap.get(handlerId);
                        if (handler != null) {
                            handled = runJob(job, handler);
                        }
                    }
                }
            } catch (Throwable t) {
                // If logging the failure itself throws, the unaccepted alarm task is completed and
                // the lock released before the error is rethrown, so stateLock is not left held.
                try {
                    LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                            .intern()).append(t.toString()).toString());
                } catch (Throwable logError) {
                    if (!handled) {
                        int jobType = job.getJobType();
                        if (jobType > Integer.MIN_VALUE && jobType < 0) {
                            ((AlarmTask) job).complete();
                        }
                    }
                    lock.unlock();
                    throw logError;
                }
            }

            // Tasks no handler accepted are completed here
            if (!handled) {
                int jobType = job.getJobType();
                if (jobType > Integer.MIN_VALUE && jobType < 0) {
                    ((AlarmTask) job).complete();
                }
            }
            lock.unlock();
            // A StatusPacket releases the hold that handleFailure places on pendingQueue for a
            // PushRequest or PushResponse.
            if (job instanceof StatusPacket) {
                this.pendingQueue.release();
                LogUtil.logFormat(StringDecoder._se_v1("")
                        .intern(), new Object[0]);
            }
        }
    }

    /**
     * Returns false for null or for an ignored Job, and throws ClassCastException for anything
     * that is not a Job. Otherwise it clears the processed flag, queues the job for
     * recoverFailedTasks and returns true.
     */
    public final boolean handleFailure(Object obj) {
        if (obj == null) {
            return false;
        } else {
            obj.hashCode();
            try {
                if (obj instanceof AckPacket) {
                    obj.hashCode();
                }
            } catch (Exception ignored) {
            }

            obj.hashCode();

            LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(obj.getClass().getName()).append(StringDecoder._se_v1("").intern())
                    .append(obj.hashCode()).toString());
            if (obj instanceof Job) {
                Job job = (Job) obj;
                if (job.isIgnored()) {
                    return false;
                } else {
                    job.setProcessed(false);
                    // Request and response packets put pendingQueue on hold before they are added.
                    // A later StatusPacket passing through recoverFailedTasks releases that hold.
                    if (obj instanceof PushRequest || obj instanceof PushResponse) {
                        this.pendingQueue.hold();
                        LogUtil.logFormat(StringDecoder._se_v1("")
                                .intern(), new Object[0]);
                    }
                    this.pendingQueue.add(job);

                    return true;
                }
            } else {
                throw new ClassCastException(StringDecoder._se_v1("")
                        .intern());
            }
        }
    }

    /**
     * Both arguments must be AlarmTask instances, or the casts throw ClassCastException. Due time
     * decides first, so 5000 against 6000 returns -1 whatever the priorities. At equal times the
     * higher priority comes first, then the earlier enqueueTime, and the hash-code difference
     * breaks any remaining tie.
     */
    @Override
    public int compare(Object o1, Object o2) {
        AlarmTask first = (AlarmTask) o1;
        AlarmTask second = (AlarmTask) o2;
        long firstTime = first.executeTime;
        long secondTime = second.executeTime;
        if (firstTime < secondTime) {
            return -1;
        } else if (firstTime > secondTime) {
            return 1;
        } else if (first.priority > second.priority) {
            return -1;
        } else if (first.priority < second.priority) {
            return 1;
        } else {
            long firstStamp = first.enqueueTime;
            long secondStamp = second.enqueueTime;
            if (firstStamp < secondStamp) {
                return -1;
            } else {
                return firstStamp > secondStamp ? 1 : first.hashCode() - second.hashCode();
            }
        }
    }

    /**
     * Branches on the intent action.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The first branch re-enables alarms and re-arms the wake-up only when the queue reports a
        // positive next alarm time.
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            this.enabled = true;
            LogUtil.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            if (this.taskQueue.nextAlarmTime.get() > 0L) {
                this.scheduleAlarm(this.taskQueue.nextAlarmTime.get());
            }

        } else if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            // Clearing enabled makes later scheduleAlarm calls do nothing. An alarm that is
            // already armed is not cancelled here.
            this.enabled = false;
            LogUtil.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);

        } else if (intent.getAction().startsWith(StringDecoder._se_v1("").intern())
                || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(this.enabled).toString());
            this.interruptDispatcher();

        } else if (this.intentAction.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance();

            Log.i(TAG, new StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(calendar.getTime().toLocaleString()).toString());
            LogUtil.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            try {
                LogUtil.log(StringDecoder._se_v1("").intern());
                ConnectionManager.getInstance().reschedule();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A worker pool fed through a SynchronousQueue handoff, with no core workers, no effective
     * limit on worker count and a 60-second keep-alive. It also has group affinity: a task with a
     * nonzero groupId goes to the worker registered for that group, through the worker's own
     * queue, so tasks of one group run in order on one thread. activeCount and workersById change
     * only while stateLock is held.
     */
    public final class TaskPool {
        /**
         * An offer here succeeds only when a worker is already waiting in take or poll. Otherwise
         * the task has to start a new thread.
         */
        public final BlockingQueue<AlarmTask> handoffQueue = new SynchronousQueue<>();
        public final ReentrantLock stateLock = new ReentrantLock();
        public final HashMap<Integer, Worker> workersById = new HashMap<>();
        public volatile long keepAliveNanos = java.util.concurrent.TimeUnit.SECONDS.toNanos(60L);
        /**
         * Counts worker threads that have been created and not yet released. It is changed under
         * stateLock and is volatile so that unlocked reads in dispatch and takeTask see the latest
         * value.
         */
        public volatile int activeCount;
        public volatile int coreWorkers = 0;
        public ThreadFactory threadFactory = new WorkerThreadFactory();
        public volatile int maxWorkers = Integer.MAX_VALUE;

        /**
         * Tries, in order: the worker that owns the task's group, a new core worker, an idle
         * worker through the handoff queue, and finally a new thread up to maxWorkers.
         */
        private void dispatch(AlarmTask task) {
            Worker worker;
            if (task.groupId != 0) {
                ReentrantLock lock = this.stateLock;
                lock.lock();

                try {
                    worker = this.workersById.get(task.groupId);
                    if (worker != null) {
                        // The local queue is unbounded, so the offer succeeds. Because it is made
                        // under stateLock, it cannot race with pollTask unregistering the worker.
                        worker.localQueue.offer(task);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }

            // With coreWorkers at 0 this never starts a thread unless coreWorkers is raised.
            if (this.activeCount < this.coreWorkers && this.startWorker(task)) {
                return;
            }

            if (this.handoffQueue.offer(task)) {
                if (this.activeCount == 0) {
                    this.ensureWorker();
                }
            } else {
                this.queueOrStart(task);
            }
        }

        /**
         * Same path as dispatch except that groupId is ignored, so the task never goes to a group
         * worker.
         */
        private void dispatchQuick(AlarmTask task) {
            if (this.activeCount < this.coreWorkers && this.startWorker(task)) {
                return;
            }
            if (this.handoffQueue.offer(task)) {
                if (this.activeCount == 0) {
                    this.ensureWorker();
                }
            } else {
                this.queueOrStart(task);
            }
        }

        /**
         * Every caller holds stateLock. The worker is registered under the task's group before its
         * thread starts, and activeCount grows only when the factory returns a thread.
         */
        private Thread createWorker(AlarmTask task) {
            Worker worker = new Worker(task);
            if (task != null) {
                int groupId = task.groupId;
                if (groupId != 0) {
                    this.workersById.put(groupId, worker);
                }
            }

            Thread thread = this.threadFactory.newThread(worker);
            if (thread != null) {
                ++this.activeCount;
            }

            return thread;
        }

        /**
         * Creates the thread while holding the lock but starts it after unlocking, so Thread.start
         * never runs under stateLock. It returns false when maxWorkers is reached or the factory
         * gives no thread.
         */
        public final boolean queueOrStart(AlarmTask task) {
            ReentrantLock lock = this.stateLock;
            lock.lock();
            Thread thread;
            try {
                if (this.activeCount >= this.maxWorkers) {
                    return false;
                }

                thread = this.createWorker(task);
            } finally {
                lock.unlock();
            }

            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * Same as queueOrStart, but limited by coreWorkers, so with the default of 0 it always
         * returns false.
         */
        public final boolean startWorker(AlarmTask task) {
            ReentrantLock lock = this.stateLock;
            lock.lock();
            Thread thread;
            try {
                if (this.activeCount >= this.coreWorkers) {
                    return false;
                }
                thread = this.createWorker(task);
            } finally {
                lock.unlock();
            }

            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * Starts one worker with no task only when fewer than max(coreWorkers, 1) are active and a
         * task is still waiting in the handoff queue. With coreWorkers at 0, that means only when
         * no worker is active at all.
         */
        public final void ensureWorker() {
            ReentrantLock lock = this.stateLock;
            lock.lock();
            Thread thread;
            try {
                if (this.activeCount >= Math.max(this.coreWorkers, 1)) {
                    thread = null;
                } else if (this.handoffQueue.isEmpty()) {
                    thread = null;
                } else {
                    thread = this.createWorker(null);
                }
            } finally {
                lock.unlock();
            }

            if (thread != null) {
                thread.start();
            }
        }

        /**
         * Called each time a worker's run loop ends. When this was the last worker and work
         * remains in the handoff queue, a replacement is started. It returns true only when no
         * replacement was started and the worker's local queue still holds tasks; run then loops
         * again with the group mapping kept. Otherwise the group entry is removed and false is
         * returned.
         */
        public final boolean releaseWorker(Worker worker) {
            ReentrantLock lock = this.stateLock;
            lock.lock();

            try {
                --this.activeCount;
                if (this.activeCount == 0 && !this.handoffQueue.isEmpty()) {
                    Thread thread = this.createWorker(null);
                    if (thread != null) {
                        thread.start();
                    }
                } else if (!worker.localQueue.isEmpty()) {
                    return true;
                }
                this.workersById.remove(worker.groupId);
            } finally {
                lock.unlock();
            }

            return false;
        }

        /**
         * When more workers are active than coreWorkers, it waits at most keepAliveNanos and
         * returns null if the queue is still empty, which lets an idle worker exit after 60
         * seconds. Otherwise it blocks until a task arrives. Interrupts are swallowed and the wait
         * is retried.
         */
        public final AlarmTask takeTask() {
            while (true) {
                try {
                    AlarmTask task;
                    if (this.activeCount > this.coreWorkers) {
                        task = this.handoffQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }

                        if (this.handoffQueue.isEmpty()) {
                            return null;
                        }

                        continue;
                    }

                    task = this.handoffQueue.take();
                    return task;
                } catch (InterruptedException ignored) {
                }
            }
        }

        /**
         * Runs its first task, then tasks from its group's local queue, then tasks from the shared
         * handoff queue. It stops when both sources time out empty.
         */
        public final class Worker implements Runnable {
            public final BlockingQueue<AlarmTask> localQueue;
            public volatile boolean running;
            /**
             * 0 means no group. A worker adopts the groupId of the first grouped task it runs.
             */
            public volatile int groupId;
            public AlarmTask nextTask;
            public AlarmTask currentTask;

            public Worker(AlarmTask task) {
                this.nextTask = task;
                this.localQueue = new LinkedBlockingQueue<>();
            }

            /**
             * Discards any tasks still in the local queue and forgets the last task that ran.
             */
            private void clearState() {
                this.localQueue.clear();
                this.currentTask = null;
            }

            /**
             * Runs one task with the same failure and requeue handling as the loop in run. The
             * loop body executes once.
             */
            private void runTask(AlarmTask task) {
                if (this.groupId == 0) {
                    this.groupId = task.groupId;
                }

                boolean repeat = true;

                while (repeat) {
                    try {
                        task.execute();
                        task.afterExecute();
                    } catch (Exception e) {
                        LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                                .intern()).append(e.toString()).toString());
                        task.failed = true;
                        task.error = e;
                        task.handleError();
                        task.cleanUp();
                        AlarmReceiver.this.handleFailure(task);
                        AlarmReceiver.this.interruptDispatcher();
                    } finally {
                        if (!task.failed) {
                            task.complete();
                        }

                        // Periodic tasks with a next execution time are queued again for it
                        if (!task.cancelled && !task.finished && task.periodic && task.executeTime != 0L) {
                            AlarmReceiver.this.taskQueue.add(task);
                        }
                    }
                    task = null;
                    repeat = false;
                }

            }

            /**
             * Only a grouped worker waits on its local queue. After a timeout, emptiness is
             * checked again while holding stateLock, because dispatch offers under the same lock,
             * so no task can arrive after the worker unregisters. The groupId is then reset to 0
             * and the worker falls back to the shared queue.
             */
            private AlarmTask pollTask() {
                while (this.groupId != 0) {
                    try {
                        AlarmTask task = this.localQueue.poll(TaskPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }

                        if (this.localQueue.isEmpty()) {
                            ReentrantLock lock = TaskPool.this.stateLock;
                            lock.lock();

                            try {
                                if (!this.localQueue.isEmpty()) {
                                    continue;
                                }

                                TaskPool.this.workersById.remove(this.groupId);
                                this.groupId = 0;
                            } finally {
                                lock.unlock();
                            }

                            return null;
                        }
                    } catch (InterruptedException ignored) {
                    }
                }

                return null;
            }

            @Override
            public final void run() {
                boolean retry = true;

                while (retry) {
                    try {
                        try {
                            AlarmTask task = this.nextTask;
                            this.nextTask = null;

                            while (true) {
                                if (task == null) {
                                    task = this.pollTask();
                                    if (task == null) {
                                        task = TaskPool.this.takeTask();
                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }

                                // A task without a group leaves groupId at 0, so the worker keeps
                                // taking tasks from the shared queue.
                                this.currentTask = null;
                                if (this.groupId == 0) {
                                    this.groupId = task.groupId;
                                }

                                AlarmTask current = task;
                                boolean repeat = true;

                                while (repeat) {
                                    try {
                                        current.execute();
                                        current.afterExecute();
                                    } catch (Exception e) {
                                        LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                                                .intern()).append(e.toString()).toString());
                                        current.failed = true;
                                        current.error = e;
                                        current.handleError();
                                        current.cleanUp();
                                        AlarmReceiver.this.handleFailure(current);
                                        AlarmReceiver.this.interruptDispatcher();
                                    } finally {
                                        if (!current.failed) {
                                            current.complete();
                                        }

                                        // Only a periodic task that is still live and has a next
                                        // executeTime goes back to the main queue. One-shot tasks
                                        // are not requeued.
                                        if (!current.cancelled && !current.finished && current.periodic && current.executeTime != 0L) {
                                            AlarmReceiver.this.taskQueue.add(current);
                                        }
                                    }
                                    repeat = false;
                                    current = null;
                                }

                                // currentTask holds the last finished task until the next one
                                // starts.
                                this.currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                                    .intern()).append(e.toString()).toString());
                        }
                    } catch (Throwable t) {
                        // On any escaping Throwable the worker is released first, so activeCount
                        // stays accurate, and the Throwable is then rethrown to end the thread.
                        if (!TaskPool.this.releaseWorker(this)) {
                            this.clearState();
                        }
                        throw t;
                    }

                    // Keeps the worker running only while releaseWorker reports that its local
                    // queue still has tasks.
                    retry = TaskPool.this.releaseWorker(this);
                    if (!retry) {
                        this.clearState();
                    }
                }

            }
        }

        /**
         * Names each worker thread with a fixed prefix followed by a counter that starts at 1 and
         * increases with every thread created.
         */
        public final class WorkerThreadFactory implements ThreadFactory {
            public final AtomicInteger threadCounter;

            public WorkerThreadFactory() {
                this.threadCounter = new AtomicInteger(0);
            }

            @Override
            public final Thread newThread(Runnable runnable) {
                return new Thread(runnable, new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(this.threadCounter.incrementAndGet()).toString());
            }
        }
    }

    /**
     * One loop that fetches a task on one pass and runs it on the next. Clearing running stops the
     * loop, after which every queued task is discarded.
     */
    public final class DispatchThread extends Thread {
        public volatile boolean running = true;
        /**
         * Created on the first asynchronous task. Only this thread reads or writes it.
         */
        public TaskPool pool;
        public long lastTimeout;
        public long lastStart;

        public DispatchThread() {
            this.setName(StringDecoder._se_v1("")
                    .intern());
        }

        private static void idle() {
        }

        @Override
        public final void run() {
            // Raises the dispatcher to foreground priority so queued alarm work is not starved.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            TaskQueue<AlarmTask> queue = AlarmReceiver.this.taskQueue;
            AlarmTask task = null;
            // Set after a task was fetched; the next pass prepares and runs it
            boolean ready = false;
            while (running) {
                if (ready) {
                    ready = false;
                    try {
                        task.prepare();
                        task.hashCode();
                        // An asynchronous task is prepared here but run by the pool, so the
                        // dispatcher does not wait for it.
                        if (task.isAsync()) {
                            if (this.pool == null) {
                                this.pool = new TaskPool();
                            }

                            this.pool.dispatch(task);
                            task = null;
                            continue;
                        }
                        // A periodic task without an execute time is logged and dropped without
                        // being run or requeued.
                        if (task.periodic && task.executeTime == 0L) {
                            LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                                    .intern()).append(task)
                                    .append(StringDecoder._se_v1("")
                                            .intern()).toString());
                            continue;
                        }
                    } catch (Exception e) {
                        LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                                .intern()).append(e.toString()).toString());
                        continue;
                    }

                    try {
                        task.execute();
                        task.afterExecute();
                    } catch (Exception e) {
                        LogUtil.log(new StringBuilder(StringDecoder._se_v1("")
                                .intern()).append(e.toString()).toString());
                        task.failed = true;
                        task.error = e;
                        task.handleError();
                        task.cleanUp();
                        // Unlike runOrSubmit, the failed task is added to pendingQueue directly,
                        // without the ignored check or the hold applied by handleFailure.
                        // recoverFailedTasks in the finally block then offers it to the handlers
                        // at once.
                        AlarmReceiver.this.pendingQueue.add(task);
                    } finally {
                        AlarmReceiver.this.recoverFailedTasks();
                        if (!task.failed) {
                            task.complete();
                        }

                        // Every task that is neither cancelled nor finished is requeued, not only
                        // periodic ones. Its priority is reset to 0, so an urgent boost lasts for
                        // one run.
                        if (!task.cancelled && !task.finished) {
                            task.priority = 0;
                            queue.add(task);
                        }
                    }
                    task = null;
                }

                try {
                    // Any exception from poll is ignored, and the pass continues as if no task was
                    // available.
                    task = queue.poll();
                } catch (Exception ignored) {
                }

                if (task == null) {
                    // An idle pass drains pending failures before polling again.
                    AlarmReceiver.this.recoverFailedTasks();
                    continue;
                }

                // Cancelled or suspended tasks are dropped here and are not requeued.
                if (!task.cancelled && !task.suspended) {
                    ready = true;
                } else {
                    task = null;
                }
            }
            // Once running is cleared, tasks still queued are discarded instead of run.
            queue.tasks.clear();
        }
    }
}
