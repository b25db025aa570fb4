/*
 * Gives process-wide access, through a lazily created singleton, to the loopers of three named
 * HandlerThreads, a main-thread post helper and a lazily built thread pool. Each thread and the
 * pool are created on first use and kept in fields, so later calls with the same key reuse them.
 * Pool threads come from NamedThreadFactory, which makes non-daemon threads at minimum priority.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.util.TextHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class EventBus {
    public static volatile EventBus instance;
    public HandlerThread requestThread = null;
    public HandlerThread bgThread = null;
    public HandlerThread tempThread = null;
    public ExecutorService executorService;
    public Handler handler;
    public Handler mainHandler;

    public static EventBus getInstance() {
        // Double-checked locking: the volatile field makes the fully constructed instance visible
        // to threads that skip the lock.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    // 0: main looper, 1: background thread, 2: request thread, anything else: temp thread
    public Looper getLooper(int i) {
        if (i == 0) {
            return Looper.getMainLooper();
        }
        if (i == 1) {
            // Each HandlerThread is started before getLooper is called, since getLooper waits for
            // a started thread to prepare its looper. For example, getLooper(5) starts or reuses
            // the temp thread.
            if (this.bgThread == null) {
                this.bgThread = new HandlerThread("YSDK_BG");
                this.bgThread.start();
            }
            return this.bgThread.getLooper();
        } else if (i == 2) {
            if (this.requestThread == null) {
                this.requestThread = new HandlerThread("YSDK_REQUEST");
                this.requestThread.start();
            }
            return this.requestThread.getLooper();
        } else {
            if (this.tempThread == null) {
                this.tempThread = new HandlerThread("YSDK_TEMP");
                this.tempThread.start();
            }
            return this.tempThread.getLooper();
        }
    }

    public void post(Runnable runnable) {
        try {
            // A new Handler bound to the main looper is made on each call, so the runnable runs on
            // the main thread whatever thread calls post.
            new Handler(Looper.getMainLooper()).post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute(Runnable runnable) {
        // The pool is built on the first execute: three fixed threads, or an unbounded cached pool
        // if building the fixed pool throws.
        if (this.executorService == null) {
            try {
                this.executorService = Executors.newFixedThreadPool(3, new NamedThreadFactory());
            } catch (Throwable t) {
                this.executorService = Executors.newCachedThreadPool(new NamedThreadFactory());
            }
        }
        try {
            // Submission failures are printed and the runnable does not run. The returned Future
            // is discarded, so exceptions thrown by the runnable itself are held there and not
            // reported here.
            this.executorService.submit(runnable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final ThreadGroup group;
        public final String namePrefix;
        public final AtomicInteger poolNumber = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            // New threads join the security manager's thread group when one is installed, and
            // otherwise the group of the thread creating the factory.
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = TextHelper.newBuilder("YSDK_TEMP_THREADS- pool-").append(this.poolNumber.getAndIncrement()).toString();
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 lets the VM choose. Each name is the prefix followed by this
            // factory's thread counter, which starts at 1.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 1) {
                thread.setPriority(1);
            }
            return thread;
        }
    }
}
