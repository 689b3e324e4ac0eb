/*
 * Keeps one process-wide socket connection with its connect, read and write workers, plus two task
 * stores: a ready queue fed by enqueue under lock, and a list of delayed tasks kept sorted by due
 * time under LOCK. onSocketConnected builds a reader and a writer on the socket's streams and
 * starts both on the ScheduleManager. Worker outcomes come back through listeners that post
 * handler messages or call requestCheck, whose flag stays set until resetScheduled clears it. The
 * writer hands delayed tasks to scheduleTask, an alarm drives runDueTasks, and clearQueues
 * completes and drops whatever is still queued.
 */
package com.igexin.net.socket;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.alarm.AlarmReceiver;
import com.igexin.alarm.AlarmTask;
import com.igexin.net.PacketCodec;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.net.log.LogUtil;
import com.igexin.net.socket.listener.ReaderListener;
import com.igexin.net.socket.listener.SocketListener;
import com.igexin.net.socket.listener.TaskListener;
import com.igexin.push.codec.SessionState;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreController;
import com.igexin.push.util.DeviceUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {

    /**
     * Guards delayedTasks and nextWakeTime in scheduleTask, runDueTasks and clearQueues; it is a
     * separate monitor from both lock and the instance's synchronized methods.
     */
    public static final Object LOCK = new Object();
    private final static String EMPTY_STRING = "";

    /**
     * Set by requestCheck and cleared only by resetScheduled; while it is true, further check
     * requests post nothing.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);

    /**
     * Null until a connection is made; clearConnections nulls the socket and all three workers
     * once isFinished sees every worker done.
     */
    public Socket socket;
    public ConnectTask connectThread;
    public PacketReader readThread;
    public PacketWriter writeThread;

    /**
     * Set by tryClear so teardown runs once; postPauseDone clears it again.
     */
    public boolean closing;
    /**
     * Wait in milliseconds before the next delayed task; scheduleTask sets it from the head task,
     * and runDueTasks only ever lowers it.
     */
    public long nextWakeTime;
    /**
     * Kept sorted by taskComparator, so index 0 is the task due soonest.
     */
    public final List<AlarmTask> delayedTasks = new ArrayList<>();
    public ConcurrentLinkedQueue<AlarmTask> readyTasks = new ConcurrentLinkedQueue<>();
    /**
     * enqueue signals condition under this lock so that threads awaiting it wake when a ready task
     * arrives.
     */
    public Lock lock = new ReentrantLock();
    public Condition condition = lock.newCondition();
    final Handler handler = CoreController.Holder.getInstance().handler;
    private PacketCodec codec;
    /**
     * Orders tasks ascending by startTime + delay with nulls last; a task started at 1000 with
     * delay 5 (1005) sorts before one started at 900 with delay 200 (1100).
     */
    public final Comparator<AlarmTask> taskComparator = new Comparator<AlarmTask>() {
        @Override
        public int compare(AlarmTask first, AlarmTask second) {
            if(first == null) {
                return 1;
            }
            if(second == null) {
                return -1;
            }
            return Long.compare(first.delay + first.startTime, second.delay + second.startTime);
        }

    };

    public static final class Holder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        private Holder() {
        }

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }

    public static ConnectionManager getInstance() {
        return Holder.getInstance();
    }

    private ConnectionManager() {
    }

    /**
     * Lock failures are swallowed, and the unlock is guarded because ReentrantLock.unlock throws
     * when the lock is not held.
     */
    public final void enqueue(AlarmTask task) {
        try {
            this.lock.lock();
            this.readyTasks.offer(task);
            this.condition.signalAll();
        } catch (Exception e) {
        } finally {
            try {
                this.lock.unlock();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stores the codec for future workers and also swaps it into any running reader and writer, so
     * the current connection uses it too.
     */
    public final void setCodec(PacketCodec codec) {
        this.codec = codec;
        if (this.readThread != null) {
            this.readThread.codec = codec;
        }
        if (this.writeThread != null) {
            this.writeThread.serializer = codec;
        }
    }

    /**
     * Logs, then requests a check, which posts nothing if one is already pending.
     */
    public final synchronized void reschedule() {
        LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern());
        this.requestCheck();
    }

    public final synchronized void rescheduleAgain() {
        LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern());
        this.requestCheck();
    }

    public final synchronized void postPendingMessage() {
        this.handler.sendEmptyMessage(HandlerMessage.PENDING - 1);
    }

    /**
     * Clearing closing lets a later tryClear run its reset again.
     */
    public final synchronized void postPauseDone() {
        this.handler.sendEmptyMessage(HandlerMessage.PAUSE_DONE - 1);
        this.closing = false;
    }

    private static void reset() {
        // The singleton lookup's result is discarded; only the PushController call carries the
        // request.
        CoreController.Holder.getInstance();
        PushController.startTaskByType(HandlerMessage.CHECK);
    }

    // Posts the check message only once until resetScheduled() clears the flag.
    void requestCheck() {
        // getAndSet tests and sets in one atomic step, so two racing callers post only one
        // message.
        if(!scheduled.getAndSet(true)) {
            handler.sendEmptyMessage(HandlerMessage.CHECK - 1);
        }
    }

    /**
     * A task with no delay or no trigger is completed at once rather than queued.
     */
    private void scheduleTask(AlarmTask task) {
        if(task.delay > 0 && task.trigger != null) {
            task.startTime = System.currentTimeMillis();
            synchronized(LOCK) {
                this.delayedTasks.add(task);
                Collections.sort(this.delayedTasks, this.taskComparator);
                // Delay is taken as seconds: a head task with delay 30 gives nextWakeTime 30000.
                nextWakeTime = TimeUnit.SECONDS.toMillis(this.delayedTasks.get(0).delay);
                // An alarm is set only when this task is the sole entry, at its start time plus
                // nextWakeTime plus AlarmReceiver.TIMEOUT_MILLIS.
                if (nextWakeTime > 0 && this.delayedTasks.size() == 1) {
                    LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + task.toString() + StringDecoder._se_v1(EMPTY_STRING).intern() + task.owner.getClass().getName() + EMPTY_STRING + (nextWakeTime + AlarmReceiver.TIMEOUT_MILLIS));
                    ScheduleManager.getInstance().setAlarm(nextWakeTime + task.startTime + AlarmReceiver.TIMEOUT_MILLIS);
                }
                this.delayedTasks.size();
            }
        } else {
            task.complete();
        }
    }

    /**
     * Completes queued tasks, then resets at once if no worker exists or all have finished;
     * otherwise closeAll asks the workers to stop.
     */
    private void tryClose() {
        this.clearQueues();
        if ((this.connectThread == null && this.writeThread == null && this.readThread == null) || isFinished()) {
            this.resetScheduled();
        }else{
            this.closeAll();
        }
    }

    private void startConnect() {
        boolean socketOpen = isSocketOpen();
        // Nothing new is started while a socket is open or a ConnectTask is still held.
        if (socketOpen || this.connectThread != null) {
            LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + socketOpen + StringDecoder._se_v1(EMPTY_STRING).intern() + this.connectThread);
        }else {
            LogUtil.log(StringDecoder._se_v1(EMPTY_STRING).intern(), new Object[0]);
            connectThread = new ConnectTask(new ConnectionListener(this));
            ScheduleManager.getInstance().startTask(connectThread, true);
        }
    }

    /**
     * A socket arriving after the connect task was cancelled is ignored; any failure while
     * building the workers, such as an IOException from a stream getter, requests a check instead
     * of propagating.
     */
    public final void onSocketConnected(Socket connected) {
        try {
            if (connectThread.isCancelled()) {
                return;
            }
            socket = connected;
            startReader(connected);
            startWriter(connected);
        } catch (Exception e) {
            LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + e.toString());
            requestCheck();
            return;
        }
    }

    private void startReader(Socket connected) throws IOException {
        PacketInput in = new PacketInput(connected.getInputStream());
        this.readThread = new PacketReader(in, this.codec);
        // A clean reader end posts FINISHED - 1 to the handler; errors either trigger a session
        // reconnect or request a check.
        this.readThread.listener = new ReaderListener() {

            @Override
            public final void onReady() {
                handler.sendEmptyMessage(HandlerMessage.FINISHED - 1);
            }

            @Override
            public final void onClosed() {
            }

            @Override
            public final void onError(Exception e) {
                LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + e.toString());
                // Only a message equal to one specific text leads to reconnect; a null or any
                // other message takes the check path.
                if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1(EMPTY_STRING).intern())) {
                    SessionState.Holder.getInstance().reconnect();
                } else {
                    requestCheck();
                }
            }
        };
        ScheduleManager.getInstance().startTask(readThread, true);
    }

    private void startWriter(Socket connected) throws IOException {
        PacketOutput out = new PacketOutput(connected.getOutputStream());
        this.writeThread = new PacketWriter(out, this.codec);
        this.writeThread.listener = new TaskListener() {

            @Override
            public final void onReady() {
                handler.sendEmptyMessage(HandlerMessage.FINISHED - 1);
            }

            @Override
            public final void onTask(AlarmTask task) {
                // With timers disabled the task is neither queued nor completed here.
                if (!DeviceUtil.isTimerDisabled()) {
                    scheduleTask(task);
                }
            }

            @Override
            public final void onError(Exception e) {
                LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + e.toString());
                requestCheck();
            }
        };
        ScheduleManager.getInstance().startTask(writeThread, true);
    }

    /**
     * Detaches the streams from the workers and forgets the workers and socket; the socket is not
     * closed here.
     */
    private void clearConnections() {
        if (this.writeThread != null) {
            this.writeThread.output = null;
            this.writeThread = null;
        }

        if (this.readThread != null) {
            this.readThread.input = null;
            this.readThread = null;
        }

        this.connectThread = null;
        this.socket = null;
    }

    /**
     * Resets only on the first call after every worker has finished; closing blocks repeats until
     * postPauseDone.
     */
    private void tryClear() {
        if (this.isFinished() && !this.closing) {
            this.resetScheduled();
            this.closing = true;
        }
    }

    /**
     * from is used only in the debug log; nothing runs while timers are disabled.
     */
    public final void runDueTasks( String from) {
        if(DeviceUtil.isTimerDisabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + from + StringDecoder._se_v1(EMPTY_STRING).intern());

            boolean ranAny = false;

            // Completes the first due task; otherwise keeps the shortest remaining wait.
            Iterator<AlarmTask> it = delayedTasks.iterator();
            while (it.hasNext()) {
                AlarmTask task = it.next();
                if (task.trigger.isDue(now, task)) {
                    task.complete();
                    task.trigger.reset();
                    it.remove();
                    ranAny = true;
                    break;
                } else {
                    long sleepTime = task.trigger.remaining(now, task);
                    if (this.nextWakeTime < 0 || this.nextWakeTime > sleepTime) {
                        this.nextWakeTime = sleepTime;
                    }
                }
            }
            // The existing alarm is always cancelled; a new one is set below only when no due task
            // ran.
            ScheduleManager.getInstance().cancelAlarm();
            if (ranAny) {
                LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern());
                // After running a due task, a check is requested instead of setting a new alarm.
                this.reschedule();
            }else{
                if (!this.delayedTasks.isEmpty()) {
                    // With nothing due, the head task is still completed, executed and removed.
                    AlarmTask next = this.delayedTasks.get(0);
                    next.complete();
                    ScheduleManager.getInstance().execute(next);
                    this.delayedTasks.remove(next);
                    LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + next.toString() + StringDecoder._se_v1(EMPTY_STRING).intern() + next.owner.getClass().getSimpleName());
                }
                int remaining = delayedTasks.size();
                LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + remaining);
                // A new alarm is set at now + nextWakeTime + TIMEOUT_MILLIS only if tasks remain
                // and the wait is positive.
                if (remaining > 0 && this.nextWakeTime > 0L) {
                    LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + this.nextWakeTime);
                    ScheduleManager.getInstance().setAlarm(now +this.nextWakeTime + AlarmReceiver.TIMEOUT_MILLIS);
                }
            }
        }
    }

    private boolean isSocketOpen() {
        return this.socket != null && !this.socket.isClosed();
    }

    /**
     * Reopens requestCheck and asks PushController to start the RESET task.
     */
    public final void resetScheduled() {
        scheduled.set(false);
        CoreController.Holder.getInstance();
        PushController.startTaskByType(HandlerMessage.RESET);
    }

    /**
     * Workers are only asked to stop, not nulled; isFinished clears them once all report finished.
     */
    public final void closeAll() {
        LogUtil.log(StringDecoder._se_v1(EMPTY_STRING).intern(), new Object[0]);
        if (this.connectThread != null) {
            this.connectThread.stop();
        }
        if (this.writeThread != null) {
            this.writeThread.stop();
        }
        if (this.readThread != null) {
            this.readThread.stop();
        }
    if(socket!=null){
            // Closing the socket makes a read blocked on its stream throw, which lets the reader
            // loop end; close errors are ignored.
            try {
                if (!socket.isClosed()) {
                    this.socket.close();

                }
            }catch (Exception e ){

            }

        }
    }

    /**
     * True when every worker is absent or finished; in that case it also calls clearConnections,
     * so a true result leaves the socket and workers null.
     */
    public final boolean isFinished() {
        if (this.connectThread == null || this.connectThread.finished) {
            if (this.readThread == null || this.readThread.finished) {
                if (this.writeThread == null || this.writeThread.finished) {
                    this.clearConnections();
                    return true;
                }
            }
        }
            return false;
    }

    public final void clearQueues() {
        // Delayed tasks and the alarm are handled only while timers are enabled; ready tasks are
        // completed and cleared either way.
        if (!DeviceUtil.isTimerDisabled()) {
            ScheduleManager.getInstance().cancelAlarm();
            LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern());
            synchronized (LOCK) {
                if (!delayedTasks.isEmpty()) {
                    for (AlarmTask task : delayedTasks) {
                        task.complete();
                    }
                    delayedTasks.clear();
                }
            }
        }

        if (!readyTasks.isEmpty()) {
            for (AlarmTask task : this.readyTasks) {
                task.complete();
            }

            readyTasks.clear();
        }
    }
}
