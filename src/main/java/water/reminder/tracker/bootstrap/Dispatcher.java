/*
 * Creates the app's shared worker pools and handlers once, from the main thread, and then posts
 * delayed jobs to the main looper. init checks the calling thread, installs the background pool as
 * TaskRunner's default executor, sizes a network pool from MemoryInfo.isLowMemory, and starts a
 * dedicated HandlerThread. postDelayed and removeCallbacks both go through mainHandler, so init
 * has to come first.
 */
package water.reminder.tracker.bootstrap;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class Dispatcher {

    private static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private static Handler mainHandler = null;
    private static HandlerThread handlerThread = null;
    private static Handler workerHandler = null;
    private static WorkerPool backgroundExecutor;
    private static WorkerPool networkExecutor;

    /**
     * init() must run first, because mainHandler stays null until then.
     */
    public static void postDelayed(Runnable job, int delay) {
        mainHandler.postDelayed(job, delay);
    }

    public static void removeCallbacks(Runnable job) {
        mainHandler.removeCallbacks(job);
    }

    public static void init() {
        Looper thisLooper = Looper.myLooper();
        // Looper.myLooper() is null on threads without a looper, and equals then returns false, so
        // such threads fail the check as well.
        boolean thisThreadIsUI = Looper.getMainLooper().equals(thisLooper);

        if (!thisThreadIsUI) {
            throw new IllegalStateException("ensureUiThread: thread check failed");
        } else {
            int cpuCores = 2;

            backgroundExecutor = new WorkerPool(new LinkedBlockingQueue(), cpuCores, 10, 2);
            TaskRunner.setDefaultExecutor(backgroundExecutor);

            // Na slabších zařízeních menší limit poolu
            int poolLimit = MemoryInfo.isLowMemory() ? 3 : 4;
            networkExecutor = new WorkerPool(new LinkedBlockingQueue(), cpuCores, poolLimit, 4);

            // The no-argument Handler binds to the current thread's looper, which the check above
            // guarantees is the main looper.
            mainHandler = new Handler();
            handlerThread = new HandlerThread("internal");
            handlerThread.setPriority(4);
            handlerThread.start();
            // getLooper waits until the thread is running and has a looper, so start must be
            // called before it.
            workerHandler = new Handler(handlerThread.getLooper());
         }
    }
}
