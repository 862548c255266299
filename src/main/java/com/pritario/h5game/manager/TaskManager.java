/*
 * Holds one static set of executors shared across the app. A single daemon thread runs IO work one
 * task at a time in submission order, a cached pool runs short jobs, a two-thread pool runs
 * delayed and repeating work, and a Handler posts to the main looper. Executor submissions are
 * wrapped so a rejected task is logged instead of thrown. executeWithCallback joins them by
 * running work on the short-task pool and delivering its outcome on the main thread.
 */
package com.pritario.h5game.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 统一的任务管理器
 * 提供统一的线程池管理
 */
public class TaskManager {
    
    private static final String TAG = "TaskManager";
    
    // IO任务线程池（单线程）
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "IO-Thread");
        t.setDaemon(true); // 设置为守护线程
        return t;
    });
    
    // 短时任务线程池
    private static final ExecutorService SHORT_TASK_EXECUTOR = Executors.newCachedThreadPool(r -> {
        // A cached pool reuses idle threads and creates new ones without an upper bound, so many
        // simultaneous short tasks can each get their own thread.
        Thread t = new Thread(r, "ShortTask-Thread");
        t.setDaemon(true); // 设置为守护线程
        return t;
    });
    
    // 定时任务线程池
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "Scheduled-Thread");
        t.setDaemon(true); // 设置为守护线程
        return t;
    });
    
    // 主线程Handler
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    
    /**
     * 在IO线程执行任务
     */
    public static void executeIO(Runnable task) {
        try {
            IO_EXECUTOR.execute(task);
        } catch (Exception e) {
            Log.e(TAG, "Failed to execute IO task", e);
        }
    }
    
    /**
     * 在短时任务线程执行任务 - 用于一般后台操作
     */
    public static void executeShortTask(Runnable task) {
        try {
            SHORT_TASK_EXECUTOR.execute(task);
        } catch (Exception e) {
            Log.e(TAG, "Failed to execute short task", e);
        }
    }
    
    /**
     * 在主线程执行任务
     */
    public static void executeMainThread(Runnable task) {
        // Runs the task inline when already on the main thread, so it finishes before this method
        // returns; from any other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
    
    /**
     * 在主线程延迟执行任务
     */
    public static void executeMainThreadDelayed(Runnable task, long delayMs) {
        // Unlike executeMainThread this always posts, even from the main thread, so a delay of 0
        // still defers the task.
        MAIN_HANDLER.postDelayed(task, delayMs);
    }
    
    /**
     * 延迟执行任务（使用定时线程池）
     */
    public static void scheduleTask(Runnable task, long delay, TimeUnit unit) {
        try {
            SCHEDULED_EXECUTOR.schedule(task, delay, unit);
        } catch (Exception e) {
            Log.e(TAG, "Failed to schedule task", e);
        }
    }
    
    /**
     * 定期执行任务
     */
    public static void schedulePeriodicTask(Runnable task, long initialDelay, long period, TimeUnit unit) {
        try {
            // At a fixed rate, a run that throws silently cancels all later runs, and a run longer
            // than the period delays the next one rather than overlapping it.
            SCHEDULED_EXECUTOR.scheduleAtFixedRate(task, initialDelay, period, unit);
        } catch (Exception e) {
            Log.e(TAG, "Failed to schedule periodic task", e);
        }
    }
    
    /**
     * 移除主线程任务
     */
    public static void removeMainThreadCallbacks(Runnable task) {
        MAIN_HANDLER.removeCallbacks(task);
    }
    
    /**
     * 移除主线程指定token的任务
     */
    public static void removeMainThreadCallbacksWithToken(Object token) {
        MAIN_HANDLER.removeCallbacksAndMessages(token);
    }
    
    /**
     * 带回调的任务执行
     */
    public static <T> void executeWithCallback(BackgroundTask<T> backgroundTask, Callback<T> callback) {
        executeShortTask(() -> {
            try {
                T result = backgroundTask.execute();
                // Both outcomes are handed to the main thread, so onSuccess and onError can touch
                // views and never run on the worker thread.
                executeMainThread(() -> callback.onSuccess(result));
            } catch (Exception e) {
                Log.e(TAG, "Background task failed", e);
                executeMainThread(() -> callback.onError(e));
            }
        });
    }
    
    /**
     * 关闭所有线程池
     * 注意：这是静态单例管理器，关闭后将无法继续使用
     */
    public static void shutdown() {
        Log.i(TAG, "Shutting down task managers...");
        
        // 关闭IO线程池
        IO_EXECUTOR.shutdown();
        try {
            // Each pool gets up to one second to finish queued work before shutdownNow interrupts
            // it, so this can block for about three seconds. Afterwards every submission is
            // rejected and only logged.
            if (!IO_EXECUTOR.awaitTermination(1, TimeUnit.SECONDS)) {
                IO_EXECUTOR.shutdownNow();
            }
        } catch (InterruptedException e) {
            IO_EXECUTOR.shutdownNow();
            // Restores the interrupt flag that the InterruptedException cleared, so callers can
            // still see it.
            Thread.currentThread().interrupt();
        }
        
        // 关闭短时任务线程池
        SHORT_TASK_EXECUTOR.shutdown();
        try {
            if (!SHORT_TASK_EXECUTOR.awaitTermination(1, TimeUnit.SECONDS)) {
                SHORT_TASK_EXECUTOR.shutdownNow();
            }
        } catch (InterruptedException e) {
            SHORT_TASK_EXECUTOR.shutdownNow();
            Thread.currentThread().interrupt();
        }
        
        // 关闭定时任务线程池
        SCHEDULED_EXECUTOR.shutdown();
        try {
            if (!SCHEDULED_EXECUTOR.awaitTermination(1, TimeUnit.SECONDS)) {
                SCHEDULED_EXECUTOR.shutdownNow();
            }
        } catch (InterruptedException e) {
            SCHEDULED_EXECUTOR.shutdownNow();
            Thread.currentThread().interrupt();
        }
        
        Log.i(TAG, "Task managers shutdown completed");
    }
    
    /**
     * 后台任务接口
     */
    public interface BackgroundTask<T> {
        T execute() throws Exception;
    }
    
    /**
     * 回调接口
     */
    public interface Callback<T> {
        void onSuccess(T result);
        void onError(Exception e);
    }
}
