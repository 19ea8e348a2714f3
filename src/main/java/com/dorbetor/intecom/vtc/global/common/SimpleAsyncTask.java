/*
 * Provides a base for background tasks, with result, progress and cancel callbacks that subclasses
 * override. All instances share static executors: a thread pool, and a serial executor that feeds
 * it one runnable at a time. The default executor is the serial one. A main-thread handler routes
 * messages by what: code 1 finishes a task with its result, and code 2 delivers progress values.
 * finishTask picks the cancelled or normal callback, then marks the task FINISHED.
 */
package com.dorbetor.intecom.vtc.global.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Delay load data in the background with Async Task
 * @param <Params> param type
 * @param <Progress> progress type
 * @param <Result> result type
 */
public abstract class SimpleAsyncTask<Params, Progress, Result> {

    private final static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Thread names get an increasing number starting at 1, shared across the whole pool.
            return new Thread(r, "ImageChooserAsync #" + count.getAndIncrement());
        }
    };


    // BlockingQueue for storing request
    private final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    // Parallel Executor
    public static final Executor threadPoolExecutor;

    // Serial Executor
    public static final Executor serialExecutor = new SerialExecutor();

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class.
     * Loading it on a thread without a Looper makes construction throw.
     */
    private static final InternalHandler internalHandler = new InternalHandler();

    //Default is serial Executor
    private static volatile Executor defaultExecutor = serialExecutor;


    // Create new threadPool Executor
    static {
        // With 5 core threads, a queue of 10 and a maximum of 128, 20 quick submissions run as
        // follows: 5 run at once, the next 10 wait in the queue, and 5 extra threads start. Once
        // 128 threads are busy and the queue is full, further tasks are rejected. Extra threads
        // die after 1 idle second.
        threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);

    }

    /*
   *  Status of Async Task
   */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /*
    *  Class for storing request and data
    */
    private static class AsyncTaskResult<Data> {
        SimpleAsyncTask task;
        Data[] data;
    }

    private volatile Status status;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    protected void onPostExecute(Result result) {

    }

    protected void onProgressUpdate(Progress... values) {

    }

    /**
     * By default this delegates to onCancelled, so a subclass may override either one.
     */
    protected void onCancelledWithResult(Result result) {
        onCancelled();
    }

    protected void onCancelled() {

    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private static class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable activeRunnable;

        @Override
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    // The finally block chains to the next queued runnable even if this one
                    // throws, so one failure does not stall the serial queue.
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // The chain is only started when nothing is active; otherwise the finally block of the
            // running task picks up the new entry.
            if (activeRunnable == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // activeRunnable is reset to null once the queue is empty, which lets the next execute
            // call restart the chain.
            if ((this.activeRunnable = tasks.poll()) != null) {
                SimpleAsyncTask.threadPoolExecutor.execute(activeRunnable);
            }
        }
    }

    private void finishTask(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        }
        else {
            onPostExecute(result);
        }
        // FINISHED is set only after the callback returns, so isCancelled and status must be read
        // in that order by callers.
        status = Status.FINISHED;
    }



    private static class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {


                case 1:
                    result.task.finishTask(result.data[0]);
                    break;
                case 2:
                    // The cast to Object[] passes the array as the varargs itself, not as a single
                    // element.
                    result.task.onProgressUpdate((Object[])result.data);
                    break;
            }
        }
    }

}
