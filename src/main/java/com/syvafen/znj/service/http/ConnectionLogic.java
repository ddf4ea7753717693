package com.syvafen.znj.service.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP连接管理：用线程池在后台执行 {@link ConnectionTask}
 */
public class ConnectionLogic {
    /** 同时进行的连接数 */
    private static final int MAX_THREAD = 5;

    private static ConnectionLogic instance;

    private final ExecutorService executor;

    private ConnectionLogic() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(MAX_THREAD, MAX_THREAD, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ConnectionLogic-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static synchronized ConnectionLogic getInstance() {
        if (instance == null) {
            instance = new ConnectionLogic();
        }
        return instance;
    }

    /**
     * 发送请求(异步)
     *
     * @param task 连接任务
     */
    public void sendRequest(ConnectionTask task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
