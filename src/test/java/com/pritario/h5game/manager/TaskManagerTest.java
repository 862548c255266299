/*
 * Checks two TaskManager rules under Robolectric, where the test thread is the main looper's
 * thread. executeMainThread runs a task inline when it is called on main, but only queues the task
 * when it is called from another thread. executeWithCallback hands the callback either the task's
 * return value or the exception it threw. Queued work runs only when the test idles the main
 * looper.
 */
package com.pritario.h5game.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The threading rules that LoginXJ's calls into the page and the SDK rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void mainThreadTaskRunsAtOnceOnMainAndIsPostedFromAnother() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // The test thread is main, so the task has already run when the call returns.
        TaskManager.executeMainThread(() -> ran.set(true));
        assertTrue(ran.get());

        AtomicReference<Thread> runner = new AtomicReference<>();
        Thread other = new Thread(() -> TaskManager.executeMainThread(() -> runner.set(Thread.currentThread())));
        other.start();
        other.join();
        // The other thread has finished, yet the task has not run, because it was posted to main
        // instead of running on the calling thread.
        assertEquals(null, runner.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), runner.get());
    }

    @Test
    public void executeWithCallbackGivesResultOrErrorOnMain() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        TaskManager.Callback<String> callback = new TaskManager.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                outcome.set(result);
            }

            @Override
            public void onError(Exception e) {
                outcome.set(e);
            }
        };

        TaskManager.executeWithCallback(() -> "done", callback);
        assertEquals("done", await(outcome));

        IllegalStateException failure = new IllegalStateException("boom");
        // Cleared so that await waits for the error and does not return the earlier "done".
        outcome.set(null);
        TaskManager.executeWithCallback(() -> {
            throw failure;
        }, callback);
        assertEquals(failure, await(outcome));
    }

    /** Runs the main looper until the callback has been called there. */
    private static Object await(AtomicReference<Object> outcome) throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about five seconds in all, and idles the main
        // looper each round so that a callback queued there can run.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(outcome.get() == null);
        return outcome.get();
    }
}
