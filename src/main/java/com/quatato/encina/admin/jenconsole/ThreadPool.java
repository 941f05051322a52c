package com.quatato.encina.admin.jenconsole;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * A fixed number of worker threads taking work items, first in first out, from an
 * unbounded queue, so that work leaves the Swing thread.
 */
public class ThreadPool {

    /**
     * The queue is unbounded, so doWork never blocks the Swing thread; work waits here until a
     * worker takes it.
     */
    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();

    public ThreadPool(int nThreads) {
        for (int i = 0; i < nThreads; i++) {
            Thread t = new Thread("ThreadPool-" + i) {
                public void run() {
                    while (true) {
                        // take blocks an idle worker until work arrives. Items run in queue order,
                        // though with several workers they can finish in any order.
                        try {
                            ((Runnable) queue.take()).run();
                        } catch (Throwable e) {
                            // Every Throwable is caught so that one failing item cannot end its
                            // worker and shrink the pool.
                            JEnconsole.handleException(e);
                        }
                    }
                }
            };
            // Daemon workers do not keep the JVM alive once the other threads end.
            t.setDaemon(true);
            t.start();
        }
    }

    public void doWork(Runnable r) {
        queue.add(r);
    }

    public void doWork(Object target, Method m) {
        doWork(target, m, new Object[0]);
    }

    public void doWork(final Object target, final Method m, final Object[] args) {
        // This allows methods that are not public to be invoked from the pool.
        m.setAccessible(true);
        queue.add(new Runnable() {
            public void run() {
                try {
                    // With no arguments the method gets an empty array, as doWork(target, m)
                    // passes.
                    m.invoke(target, args);
                } catch (Exception e) {
                    // an InvocationTargetException is unwrapped by handleException
                    JEnconsole.handleException(e);
                }
            }
        });
    }
}
