/*
 * Robolectric tests of the people lists against the stub server: online, nearby, shake and
 * followed users. rows digs the UserRowAdapter out of the pull-to-refresh list, and locate sets
 * the last known position of the two location providers. Each test waits for the list or a toast
 * to fill, then checks the rows against the stub's records and what greeting, refreshing and
 * paging send.
 */
package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.ApiFactory;
import com.app.controller.LocalStore;
import com.app.model.form.ConcernForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.UserRowAdapter;
import com.app.util.EventUtil;
import com.app.util.SettingsManager;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest extends AppTest {

    private static UserRowAdapter rows(android.app.Activity activity) {
        // The pull-to-refresh list wraps its adapter to add header and footer views, so the row
        // adapter is unwrapped from the HeaderViewListAdapter.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.prl_users)).getRefreshableView();
        return (UserRowAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static UserSimpleB user(UserRowAdapter adapter, int i) {
        return (UserSimpleB) adapter.getItem(i);
    }

    @Test
    public void onlineListsOnlineWomenGreetsAndOpensDetails() {
        loginAs("1001");
        OnlineActivity activity = start(OnlineActivity.class);
        UserRowAdapter adapter = rows(activity);
        waitFor(() -> adapter.getCount() > 0);
        // Every row is checked against the stub: the user is online and has sex 0, while the
        // viewer 1001 has sex 1.
        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(stub.user(user(adapter, i).getUid()).online);
            assertEquals(0, stub.user(user(adapter, i).getUid()).sex);
        }
        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.btn_row_greet).performClick();
        // The greet toast joins the fixed prefix, the nickname, the fixed phrase and the
        // first-greet success resource.
        waitForToast("已向" + user(adapter, 0).getNickname() + "打招呼" + activity.getString(R.string.app_great_success_first));
        // Clicking the row itself opens details for that uid and logs a visite event carrying it.
        row.performClick();
        Intent details = waitForStarted();
        assertEquals(user(adapter, 0).getUid(), ((ConcernForm) details.getSerializableExtra(LocalStore.FORM)).getUid());
        assertTrue(EventUtil.takeEvents().contains("visite:" + user(adapter, 0).getUid()));
    }

    @Test
    public void onlineWithoutNetworkShowsThePanel() throws Exception {
        loginAs("1001");
        // A closed port makes the list request fail; the error panel's button opens the wireless
        // settings.
        SettingsManager.getInstance().setServerUrl(unreachable());
        OnlineActivity activity = start(OnlineActivity.class);
        waitFor(() -> activity.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_network_error).performClick();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, waitForStarted().getAction());
    }

    /** Puts the device at the given place as seen by one location provider, or by none. */
    private static void locate(String provider, double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(provider);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The named provider gets the place and the other is cleared; any provider other than GPS
        // puts the place on the network provider, so locate(NETWORK_PROVIDER, …) leaves GPS null.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, provider.equals(LocationManager.GPS_PROVIDER) ? here : null);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, provider.equals(LocationManager.GPS_PROVIDER) ? null : here);
    }

    @Test
    public void nearbySortsByDistanceFromTheDevice() {
        loginAs("1001");
        locate(LocationManager.GPS_PROVIDER, 39.95, 116.47);
        NearbyActivity activity = start(NearbyActivity.class);
        UserRowAdapter adapter = rows(activity);
        // Twelve rows are listed, the nearest first at 8.2 km; the loop checks that the distances
        // never decrease.
        waitFor(() -> adapter.getCount() == 12);
        assertEquals("李娜 8.2km", user(adapter, 0).getNickname() + " " + user(adapter, 0).getDistance());
        double last = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Distances come as text such as 8.2km; dropping km leaves a number to compare.
            double km = Double.parseDouble(user(adapter, i).getDistance().replace("km", ""));
            assertTrue(km >= last);
            last = km;
        }
        assertTrue(((TextView) adapter.getView(0, null, null).findViewById(R.id.txt_row_info)).getText().toString()
                .endsWith(user(adapter, 0).getDistance()));
        // Greeting from the second row records that row's uid as greeted in the stub.
        adapter.getView(1, null, null).findViewById(R.id.btn_row_greet).performClick();
        waitFor(() -> stub.user("1001").greeted.contains(user(adapter, 1).getUid()));
        // pulling the list scans again from where the device is now
        locate(LocationManager.NETWORK_PROVIDER, 39.79, 116.543);
        View list = activity.findViewById(R.id.prl_users);
        // A drag from y 10 to 610 in 50-pixel steps, one down event then twelve moves, followed by
        // an up at 610, pulls the list down 600 pixels to refresh it.
        for (int y = 10; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 610, 0));
        // The refresh reads the network position that was just set, so the first row becomes a
        // user at 0.0 km.
        waitFor(() -> "孙悦 0.0km".equals(user(adapter, 0).getNickname() + " " + user(adapter, 0).getDistance()));
        // and so does the title bar's button, which reads 刷新
        Button refresh = (Button) activity.findViewById(R.id.btn_top_right);
        assertEquals(activity.getString(R.string.refresh), refresh.getText().toString());
        // Back at the first position, the title button reloads the list and the first row returns
        // to the nearest user from before.
        locate(LocationManager.GPS_PROVIDER, 39.95, 116.47);
        refresh.performClick();
        waitFor(() -> "李娜".equals(user(adapter, 0).getNickname()));
    }

    @Test
    public void shakePastTheThresholdFindsSomeoneNearTheNetworkLocation() throws Exception {
        loginAs("1013");
        // Only the network provider has a position here, so the shake search has to work without
        // GPS.
        locate(LocationManager.NETWORK_PROVIDER, 39.95, 116.47);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start(ShakeActivity.class);
        // The first reading sets a resting value; the second differs enough on x and y to count as
        // a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, 2f, 9.8f }).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 18f, 9f, 9.8f }).build());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String found = ShadowToast.getTextOfLatestToast().replace("摇到了：", "");
        // Exactly one toast is shown, and its name without the prefix must be the nickname of one
        // of the users 1001 to 1012.
        assertEquals(1, ShadowToast.shownToastCount());
        boolean man = false;
        for (String uid : new String[] { "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011", "1012" }) {
            man |= stub.user(uid).nickname.equals(found);
        }
        assertTrue(found, man);
        // The stub stores the searcher's latitude as sent, which is the network position.
        assertEquals(39.95, stub.user("1013").lat, 1e-9);
        // both location providers are read, so the app asks for the fine location too
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // The manifest must request fine location.
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void myFollowsArePagedToTheLastAndRefreshed() {
        loginAs("1001");
        // Eleven follows, 1013 to 1023, each awaited before the next so the stub keeps them in
        // order.
        for (int uid = 1013; uid <= 1023; uid++) {
            GeneralResultP[] done = new GeneralResultP[1];
            ApiFactory.getDataService().follow(String.valueOf(uid), result -> done[0] = result);
            waitFor(() -> done[0] != null);
        }
        MyConcernedActivity activity = start(MyConcernedActivity.class);
        UserRowAdapter adapter = rows(activity);
        // The first page holds ten rows, starting with the first follow, and followed rows hide
        // the greet button.
        waitFor(() -> adapter.getCount() == 10);
        assertEquals("1013", user(adapter, 0).getUid());
        assertEquals(View.GONE, adapter.getView(0, null, null).findViewById(R.id.btn_row_greet).getVisibility());
        com.app.message.MessageWidget widget = (com.app.message.MessageWidget) activity.findViewById(R.id.widget_message);
        widget.loadMore();
        waitFor(() -> adapter.getCount() == 11);
        // A second loadMore, past the eleventh row, shows the last-page toast and adds nothing.
        widget.loadMore();
        waitForToast(activity.getString(R.string.message_last));
        assertEquals(11, adapter.getCount());
        Button refresh = (Button) activity.findViewById(R.id.btn_top_right);
        assertEquals(activity.getString(R.string.refresh), refresh.getText().toString());
        refresh.performClick();
        // Refresh reloads from the first page, so the list goes back to ten rows.
        waitFor(() -> adapter.getCount() == 10);
    }
}
