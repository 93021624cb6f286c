/*
 * Holds the static executors used for background work, plus a cancelled flag and status for each
 * task. The static initializer builds three executors that share one thread factory: a pool of 5
 * to 128 threads, a single-thread executor and a two-thread fixed pool. defaultExecutor starts as
 * the single-thread executor until Dispatcher.init replaces it. InternalHandler receives messages
 * carrying a TaskHolder and, for what == 1, marks that task FINISHED.
 */
package water.reminder.tracker.bootstrap;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskRunner<Params, Progress, Result> {

    public static final class State {
        public static final int PENDING  = 1;
        public static final int FINISHED = 3;
        public static final int RUNNING  = 2;
        /**
         * Lists the states in lifecycle order: pending (1), running (2), finished (3).
         */
        private static final int[] ALL = new int[] { PENDING, RUNNING, FINISHED };
    }

    /**
     * Volatile, so an executor set on the main thread is seen by worker threads.
     */
    private static volatile Executor defaultExecutor;

    public static void setDefaultExecutor(Executor executor){
        defaultExecutor = executor;
    }

    /**
     * Created during class initialization with the no-argument Handler constructor, so it binds to
     * the looper of the thread that first loads TaskRunner; Dispatcher.init does this from the
     * main thread.
     */
    private static final class InternalHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            TaskHolder result = (TaskHolder) msg.obj;
            if (msg.what == 1)
            {
                result.task.cancelled.get();
                result.task.status = TaskRunner.State.FINISHED;
            }
        }
    }

    private static final InternalHandler internalHandler = new InternalHandler();

    public static final Executor threadPoolExecutor;
    public static final Executor singleThreadExecutor;
    public static final Executor fixedThreadPool;

    /**
     * Capacity 10. The pool adds threads beyond its 5 core threads only when this queue is full.
     * Once 128 threads are busy and the queue is full, DiscardOldestPolicy drops the oldest queued
     * job to make room.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(10);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // All three executors share one counter, starting at 1, so thread names stay unique
            // across them.
            return new Thread(runnable, "AsyncTask #" + count.getAndIncrement());
        }
    };

    static {
        threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        singleThreadExecutor = Executors.newSingleThreadExecutor(threadFactory);
        fixedThreadPool = Executors.newFixedThreadPool(2, threadFactory);
        defaultExecutor = singleThreadExecutor;
    }

    static final class TaskHolder<Data> {
        TaskRunner task;
    }

    private AtomicBoolean cancelled;
    /**
     * Holds one of the State constants.
     */
    private volatile int status;


}
