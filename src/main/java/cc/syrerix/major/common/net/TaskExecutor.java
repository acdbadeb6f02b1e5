/*
 * Runs tasks on one lazily created, process-wide thread pool shared by every caller of execute.
 */
package cc.syrerix.major.common.net;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor{

    private static volatile ExecutorService executor = null;

    private static Executor getExecutor() {
        if(executor == null) {
            synchronized (TaskExecutor.class) {
                if(executor == null){
                    // With a SynchronousQueue nothing waits in line: each task takes an idle
                    // thread or a new one, up to 300, and beyond that execute throws
                    // RejectedExecutionException; threads above 5 end after 10 idle seconds.
                    executor = new ThreadPoolExecutor(5, 300, 10, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>());
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable){
        getExecutor().execute(runnable);
    }
}
