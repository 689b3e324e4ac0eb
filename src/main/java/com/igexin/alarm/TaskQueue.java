package com.igexin.alarm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler's queue: poll() blocks until the first task (by the comparator: execute time, priority, enqueue
 * time) is due, and sets the receiver's wake-up alarm for it meanwhile. It returns null when the waiting thread is
 * interrupted, so that the dispatcher can hand on pending jobs.
 */
public final class TaskQueue<T extends AlarmTask> {
    public final List<T> tasks = new ArrayList<>();
    public final AtomicInteger sequence = new AtomicInteger();
    public final AtomicLong nextAlarmTime = new AtomicLong(-1L);
    private final Comparator<Object> comparator;
    private final AlarmReceiver receiver;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    @SuppressWarnings("unchecked")
    public TaskQueue(Comparator comparator, AlarmReceiver receiver) {
        this.comparator = comparator;
        this.receiver = receiver;
    }

    public boolean add(T task) {
        lock.lock();
        try {
            if (!tasks.contains(task)) {
                task.enqueueTime = System.nanoTime();
                tasks.add(task);
            }
            changed.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    public boolean offer(T task) {
        return add(task);
    }

    /** Wakes poll() to look at the tasks again (a queued task's time was changed). */
    void touch() {
        lock.lock();
        try {
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public T poll() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (true) {
                T first = null;
                for (T task : tasks) {
                    if (first == null || comparator.compare(task, first) < 0) {
                        first = task;
                    }
                }
                if (first == null) {
                    changed.await();
                    continue;
                }
                long wait = first.executeTime - System.currentTimeMillis();
                if (wait <= 0L) {
                    tasks.remove(first);
                    return first;
                }
                if (nextAlarmTime.getAndSet(first.executeTime) != first.executeTime && receiver != null) {
                    receiver.scheduleAlarm(first.executeTime);
                }
                changed.await(wait, TimeUnit.MILLISECONDS);
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean containsType(Class<?> type) {
        lock.lock();
        try {
            for (T task : tasks) {
                if (type.isInstance(task)) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /** Cancels and drops each queued task of the given type. */
    public void cancelAll(Class<?> type) {
        lock.lock();
        try {
            Iterator<T> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                T task = iterator.next();
                if (type.isInstance(task)) {
                    task.cancel();
                    iterator.remove();
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
