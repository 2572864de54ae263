package com.fendetec.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.model.bean.LoginB;
import com.app.model.protocol.UserDetailP;
import com.app.util.SettingsManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Starts the stand-in server on a free port and points the app's server_url at it. */
public abstract class AppTest {
    protected StubServer stub;
    protected String serverUrl;

    @Before
    public void startStub() throws Exception {
        // Every test gets a new server built from the same seed file, so server-side changes never
        // carry over from one test to the next.
        stub = new StubServer("stubs/stub/seed.json");
        AppController.getInstance().init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port. The returned base URL is kept so tests that
        // point elsewhere can restore it.
        serverUrl = stub.start(0);
        SettingsManager.getInstance().setServerUrl(serverUrl);
    }

    @After
    public void stopStub() {
        // The server is stopped after each test so its port is released.
        stub.stop();
    }

    /** An address of this machine where nothing listens: every request fails as with no network. */
    protected static String unreachable() throws Exception {
        // The socket binds a free port and is closed on return, so nothing is listening at the
        // address given back.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from a background thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 seconds. After that, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the tasks posted to the main looper, which is where the callbacks for
            // replies from the background thread run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the background thread time to deliver before the next
                // check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle also runs work posted after the condition became true, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through DataService as the program does after the login screen, without the screen. */
    protected static UserDetailP loginAs(String uid) {
        LoginB login = new LoginB();
        login.userName = uid;
        // All seeded accounts used by these tests log in with this password.
        login.password = "123456";
        login.savePassword = true;
        // A one-element array lets the lambda hand the result back.
        UserDetailP[] result = new UserDetailP[1];
        ApiFactory.getDataService().login(login, user -> result[0] = user);
        waitFor(() -> result[0] != null);
        // The login is saved the way the program does after a login, which makes this user the
        // current one.
        ApiFactory.getDataService().saveUser(result[0], login);
        return result[0];
    }

    /** The page the stand-in serves at this address. */
    protected static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The body is read as UTF-8.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return controller.setup().get();
    }

    /** Waits for the next activity started from anywhere in the app and returns its intent. */
    protected static Intent waitForStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The intent is peeked and then taken, so it is consumed. The next call waits for a newer
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared. An earlier toast with the same text does not satisfy
        // the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so an unwired view fails
        // here.
        assertTrue(v.performClick());
    }
}
