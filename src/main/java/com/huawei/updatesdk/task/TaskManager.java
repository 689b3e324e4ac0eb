/*
 * Starts server request tasks on the shared worker pool and keeps a registry of other async tasks.
 * newTask builds and runs a request task right away, while addTask prunes tasks that are done or
 * cancelled before it records the new one.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.service.request.ServerRequest;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.net.request.task.AppRequest;
import com.huawei.updatesdk.net.request.task.ServerRequestTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskManager {

    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<>();

    /**
     * The returned task is already submitted, and it is not added to the tasks list.
     */
    public static ServerRequestTask newTask(ServerRequest request, AppRequest.ResponseCallback callback) {
        ServerRequestTask task = new ServerRequestTask(request, callback);
        executeTask(task, request);
        return task;
    }

    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask task) {
        if (task == null) {
            return;
        }

        // drop finished or cancelled tasks before adding the new one
        for (AsyncTask t : tasks) {
            // The copy-on-write list iterates over a snapshot, so removing entries inside this
            // loop does not disturb the iteration.
            if (t != null && (t.getStatus() == AsyncTask.Status.FINISHED || t.isCancelled())) {
                tasks.remove(t);
            }
        }
        tasks.add(task);
    }

    private static void executeTask(ServerRequestTask task, ServerRequest request) {
        ThreadPoolExecutor workerPool = ThreadPools.workerPool;
        // Logs the pool's active thread count and total scheduled task count before submission.
        UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + workerPool.getActiveCount() + StringDecoder.decode("").intern() + workerPool.getTaskCount());
        task.executeWith(workerPool);
    }
}
