package water.reminder.tracker.bootstrap;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool over the given queue, with idle threads above the core size kept alive for the given
 * number of seconds.
 */
final class WorkerPool extends ThreadPoolExecutor {

    WorkerPool(BlockingQueue<Runnable> queue, int corePoolSize, int maximumPoolSize, int keepAliveSeconds) {
        super(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, queue);
    }
}
