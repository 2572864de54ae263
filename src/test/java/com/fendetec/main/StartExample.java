/*
 * Starts the stub server from the seed file, points the app at it and takes LoginActivity through
 * its lifecycle. It then prints the title and, walking the window's view tree depth first, the
 * text of each visible text view. It asserts nothing, so it fails only on an exception.
 */
package com.fendetec.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.util.SettingsManager;
import com.fendetec.main.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * The README's start: runs the stand-in server, then LoginActivity under Robolectric (the host
 * here), and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer stub = new StubServer("stubs/stub/seed.json");
        AppController.getInstance().init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; the returned URL is set before the activity is
        // built so that its requests reach the stub.
        SettingsManager.getInstance().setServerUrl(stub.start(0));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
        stub.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            // An empty text prints the hint in brackets instead, so an empty field with hint X
            // prints [X]; buttons and edit fields are text views and print the same way.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
