package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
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
        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(stub.user(user(adapter, i).getUid()).online);
            assertEquals(0, stub.user(user(adapter, i).getUid()).sex);
        }
        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.btn_row_greet).performClick();
        waitForToast("已向" + user(adapter, 0).getNickname() + "打招呼" + activity.getString(R.string.app_great_success_first));
        row.performClick();
        Intent details = waitForStarted();
        assertEquals(user(adapter, 0).getUid(), ((ConcernForm) details.getSerializableExtra(LocalStore.FORM)).getUid());
        assertTrue(EventUtil.takeEvents().contains("visite:" + user(adapter, 0).getUid()));
    }

    @Test
    public void onlineWithoutNetworkShowsThePanel() throws Exception {
        loginAs("1001");
        SettingsManager.getInstance().setServerUrl(unreachable());
        OnlineActivity activity = start(OnlineActivity.class);
        waitFor(() -> activity.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_network_error).performClick();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, waitForStarted().getAction());
    }

    @Test
    public void nearbySortsByDistanceFromTheDevice() {
        loginAs("1001");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.95);
        here.setLongitude(116.47);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        NearbyActivity activity = start(NearbyActivity.class);
        UserRowAdapter adapter = rows(activity);
        waitFor(() -> adapter.getCount() == 12);
        double last = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            double km = Double.parseDouble(user(adapter, i).getDistance().replace("km", ""));
            assertTrue(km >= last);
            last = km;
        }
        assertTrue(((TextView) adapter.getView(0, null, null).findViewById(R.id.txt_row_info)).getText().toString()
                .endsWith(user(adapter, 0).getDistance()));
        adapter.getView(1, null, null).findViewById(R.id.btn_row_greet).performClick();
        waitFor(() -> stub.user("1001").greeted.contains(user(adapter, 1).getUid()));
        click(activity, R.id.btn_top_right);
        waitFor(() -> adapter.getCount() == 12);
    }

    @Test
    public void shakePastTheThresholdFindsSomeone() {
        loginAs("1013");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start(ShakeActivity.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, 2f, 9.8f }).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 18f, 9f, 9.8f }).build());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String found = ShadowToast.getTextOfLatestToast().replace("摇到了：", "");
        assertEquals(1, ShadowToast.shownToastCount());
        boolean man = false;
        for (String uid : new String[] { "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011", "1012" }) {
            man |= stub.user(uid).nickname.equals(found);
        }
        assertTrue(found, man);
    }

    @Test
    public void myFollowsArePagedToTheLast() {
        loginAs("1001");
        GeneralResultP[] done = new GeneralResultP[1];
        ApiFactory.getDataService().follow("1015", result -> done[0] = result);
        waitFor(() -> done[0] != null);
        MyConcernedActivity activity = start(MyConcernedActivity.class);
        UserRowAdapter adapter = rows(activity);
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("1015", user(adapter, 0).getUid());
        assertEquals(View.GONE, adapter.getView(0, null, null).findViewById(R.id.btn_row_greet).getVisibility());
        ((com.app.message.MessageWidget) activity.findViewById(R.id.widget_message)).loadMore();
        waitForToast(activity.getString(R.string.message_last));
        assertEquals(1, adapter.getCount());
    }
}
