/*
 * Base class for the Robolectric tests. Before each test it makes sure one AppBaseServer is
 * running and puts its address in the smartanju.baseUrl system property. The static helpers start
 * activities, type into and click views, and pump the main looper so that asynchronous answers and
 * dialogs can arrive before assertions run.
 */
package com.prilenor.smartanju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.prilenor.smartanju.units.PreferenceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import appbase.AppBaseServer;

/** Starts the backend stand-in once and points HttpHelper at it; helpers that drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static AppBaseServer server;
    static int port;

    @Before
    public void startBackend() throws Exception {
        // The static fields keep one server for all later tests in the JVM, so the codes and
        // records it holds carry over between tests; each test here uses its own phone number.
        if (server == null) {
            server = new AppBaseServer();
            // Port 0 lets the system pick a free port. The port it returns is kept so the server
            // can be restarted on the same address the app was given.
            port = server.start(0);
            System.setProperty("smartanju.baseUrl", "http://127.0.0.1:" + port + "/kaiming/");
        }
    }

    /** Runs body with the backend unreachable. */
    static void withoutBackend(Runnable body) throws Exception {
        // The finally block restarts the server on the same port even when body throws, so later
        // tests still find it.
        server.stop();
        try {
            body.run();
        } finally {
            server.start(port);
        }
    }

    /** Runs body with a backend that answers every request with HTTP 500 and no body. */
    static void withFailingBackend(Runnable body) throws Exception {
        server.stop();
        // A bare HttpServer takes over the freed port, so requests to the app's base URL now get
        // 500 answers.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", ex -> {
            // A length of -1 sends the 500 status with no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            body.run();
        } finally {
            failing.stop(0);
            server.start(port);
        }
    }

    /** Lets the main looper run until done holds, for network answers to arrive. */
    static void await(BooleanSupplier done) {
        // Waits at most 500 rounds of 10 ms, about five seconds, checking the condition before
        // each idle. It never fails on a timeout, so the assertion after it is what reports a
        // missed answer. The last idle runs any work still queued.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // peek waits without consuming the Intent; getNextStartedActivity then removes it, so a
        // later call only sees newer starts.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static PreferenceUtils prefs() {
        // Opens the same "userInfo" store in every call; QRTest fills it before starting
        // QRActivity.
        return new PreferenceUtils(RuntimeEnvironment.getApplication(), "userInfo");
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The message of the next AppCompat alert dialog, once it is shown. */
    static String alert() {
        // Only AppCompat alerts count here. Resetting afterwards makes the next call wait for a
        // newly shown dialog instead of returning this one again.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        ShadowDialog.reset();
        return ((TextView) message).getText().toString();
    }
}
