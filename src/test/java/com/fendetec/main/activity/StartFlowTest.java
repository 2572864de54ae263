package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.model.protocol.GreetP;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;
import com.fendetec.main.process.AppStartProcess;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String startedClass() {
        return waitForStarted().getComponent().getClassName();
    }

    @Test
    public void manPicksSixPairsThenHomeAndNextLoginGoesHome() {
        loginAs("1001");
        new AppStartProcess().start();
        assertEquals(PKManActivity.class.getName(), startedClass());
        PKManActivity pk = start(PKManActivity.class);
        waitFor(() -> !text(pk, R.id.txt_welcome_pk_user1).isEmpty());
        assertEquals(pk.getString(R.string.pk_today_recommend), text(pk, R.id.txt_flop));
        for (int pair = 1; pair <= 6; pair++) {
            assertEquals("每日推荐(" + pair + "/6)", pk.getTitle().toString());
            String shown = text(pk, R.id.txt_welcome_pk_user1);
            click(pk, R.id.btn_welcome_pk_user1);
            int picked = pair;
            waitFor(() -> picked == 6 ? pk.isFinishing() : !shown.equals(text(pk, R.id.txt_welcome_pk_user1)));
        }
        assertEquals(MainActivity.class.getName(), startedClass());
        waitFor(() -> stub.user("1001").greeted.size() == 6);
        assertTrue(AppController.getInstance().hasRecommend());
        // the same day the process goes straight home
        new AppStartProcess().start();
        assertEquals(MainActivity.class.getName(), startedClass());
    }

    /** A finger's tap: unlike performClick it is refused by a view that is not clickable. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass (the server answers on its own threads), running the main looper meanwhile. */
    private static void waitRealTime(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aSecondQuickTapOnTheSameManGreetsOnceAndKeepsTheNextPair() {
        loginAs("1001");
        new AppStartProcess().start();
        waitForStarted();
        PKManActivity pk = start(PKManActivity.class);
        waitFor(() -> !text(pk, R.id.txt_welcome_pk_user1).isEmpty());
        tap(pk.findViewById(R.id.btn_welcome_pk_user1));
        tap(pk.findViewById(R.id.btn_welcome_pk_user1));
        waitRealTime(600);
        assertEquals("每日推荐(2/6)", pk.getTitle().toString());
    }

    @Test
    public void backLeavesTheManRecommendation() {
        loginAs("1001");
        new AppStartProcess().start();
        waitForStarted();
        PKManActivity pk = start(PKManActivity.class);
        pk.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(stub.user("1001").greeted.isEmpty());
    }

    @Test
    public void womanSendsHeartsToSixMen() {
        loginAs("1013");
        new AppStartProcess().start();
        assertEquals(PKWomanActivity.class.getName(), startedClass());
        PKWomanActivity pk = start(PKWomanActivity.class);
        waitFor(() -> pk.findViewById(R.id.imgview_avatar_6).getTag() != null);
        click(pk, R.id.btn_welcome_woman_pk_skip);
        for (int i = 0; i < 30 && !pk.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(MainActivity.class.getName(), startedClass());
        waitFor(() -> stub.user("1013").greeted.size() == 6);
    }

    @Test
    public void heartsTappedTwiceSubmitOnce() {
        loginAs("1013");
        new AppStartProcess().start();
        waitForStarted();
        PKWomanActivity pk = start(PKWomanActivity.class);
        waitFor(() -> pk.findViewById(R.id.imgview_avatar_6).getTag() != null);
        click(pk, R.id.btn_welcome_woman_pk_skip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(pk, R.id.btn_welcome_woman_pk_skip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), startedClass());
        waitFor(() -> stub.user("1013").greeted.size() == 6);
        waitRealTime(500);
        for (String man : stub.user("1013").greeted) {
            assertEquals(1, stub.user(man).pushes.size());
        }
    }

    @Test
    public void womanSkipLeavesWithoutGreeting() {
        loginAs("1013");
        new AppStartProcess().start();
        waitForStarted();
        PKWomanActivity pk = start(PKWomanActivity.class);
        click(pk, R.id.txt_welcome_woman_pk_skip);
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(stub.user("1013").greeted.isEmpty());
    }

    @Test
    public void homeOpensEachScreen() {
        loginAs("1001");
        MainActivity main = start(MainActivity.class);
        int[] buttons = { R.id.btn_main_search, R.id.btn_main_online, R.id.btn_main_nearby, R.id.btn_main_shake, R.id.btn_main_me };
        Class<?>[] screens = { SouyuanActivity.class, OnlineActivity.class, NearbyActivity.class, ShakeActivity.class, UserCenterActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i].getName(), startedClass());
        }
    }

    @Test
    public void greetWaitsAsAPushDialogOnTheHomeScreen() {
        loginAs("1013");
        GreetP[] greet = new GreetP[1];
        ApiFactory.getDataService().greet("1001", null, result -> greet[0] = result);
        waitFor(() -> greet[0] != null);
        loginAs("1001");
        start(MainActivity.class);
        assertEquals(PushDialogActivity.class.getName(), startedClass());
        PushDialogActivity dialog = start(PushDialogActivity.class);
        assertEquals("李娜向你打招呼", text(dialog, R.id.tableview_title));
        dialog.findViewById(R.id.close).performClick();
        assertTrue(dialog.isFinishing());
        // nothing more waits: resuming home opens nothing
        start(MainActivity.class);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
