package com.example.hmo.bns;

import android.os.AsyncTask;
import android.os.Looper;

import com.example.hmo.bns.data.DAO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test as Android would on Robolectric, with the server stand-in of stubs/server
 * listening on 127.0.0.1 at the port the build sets, and DAO.root pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    protected static ShopServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = new ShopServer(port(), new File(System.getProperty("server.data", "stubs/server/shop.json")));
            server.start();
        }
        DAO.root = "http://127.0.0.1:" + port() + "/data/";
    }

    static int port() {
        return Integer.parseInt(System.getProperty("server.port", "8321"));
    }

    /** Lets background work and the main looper run until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }

    /** Waits until the background work of the tasks started so far is done, not running the main looper. */
    protected static void waitForTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown); // queued after those tasks
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("timed out waiting");
    }
}
