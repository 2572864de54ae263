/*
 * Robolectric tests for the search list screen. The screen loads users of the other sex in pages
 * with ad rows mixed in, narrows them through a popup of spinners, and records greetings and
 * follows. Rows open details and ads open their link, and a panel shows when the server cannot be
 * reached. open() logs in, starts the screen and waits for the first page. It sets the activity
 * and adapter fields the other helpers read, so each test calls it first. users() counts only USER
 * items, so page sizes can be checked however many ads are present.
 */
package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.controller.LocalStore;
import com.app.model.form.ConcernForm;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.souyuan.SouyuanAdapter;
import com.app.controller.ApiFactory;
import com.app.util.SettingsManager;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SouyuanActivityTest extends AppTest {
    /**
     * Set by open() and shared by row(), users() and the tests.
     */
    private SouyuanActivity activity;
    private SouyuanAdapter adapter;

    private void open(String uid) {
        loginAs(uid);
        activity = start(SouyuanActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.prl_souyuan)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the
        // SouyuanAdapter the screen fills is taken from inside that wrapper.
        adapter = (SouyuanAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> adapter.getCount() > 0);
    }

    /**
     * Builds a new row view for the position with no recycled view or parent, so it shows the item
     * data at the time of the call.
     */
    private View row(int position) {
        return adapter.getView(position, null, null);
    }

    /**
     * Counts USER items and skips ADV ones. For example, one ad plus ten users gives 10.
     */
    private int users() {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItemData(i).infoType == UserSimpleB.SearchInfoType.USER ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listLoadsWomenForAManWithAdsAndPages() {
        open("1001");
        assertEquals("搜索条件：所有女生", ((TextView) activity.findViewById(R.id.txt_my_condition)).getText().toString());
        // Position 0 holds an ad, and position 2 holds 李娜, whose row view shows the same name.
        assertEquals(UserSimpleB.SearchInfoType.ADV, adapter.getItemData(0).infoType);
        assertEquals(10, users());
        UserSimpleB first = adapter.getItemData(2);
        assertEquals("李娜", first.getNickname());
        assertEquals("李娜", ((TextView) row(2).findViewById(R.id.txt_username)).getText().toString());
        assertTrue(activity.findViewById(R.id.widget_ad).getVisibility() == View.VISIBLE);
        // A second page adds two users, for 12, and refresh goes back to the first 10.
        adapter.loadMore();
        waitFor(() -> users() == 12);
        adapter.refresh();
        waitFor(() -> users() == 10);
        // a non-VIP gets the first pages only: the third opens the pay dialog
        adapter.loadMore();
        waitFor(() -> users() == 12);
        adapter.loadMore();
        // After a refresh, the third page request opens the pay dialog instead of loading users.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.nearby_pay_online),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void filtersNarrowTheSearchAndBackClosesThePopupFirst() {
        open("1013");
        assertEquals("搜索条件：所有男生", ((TextView) activity.findViewById(R.id.txt_my_condition)).getText().toString());
        // eleven men can use the app: the forbidden account is not listed
        adapter.loadMore();
        // Eleven men are listed once the second page is in.
        waitFor(() -> users() == 11);
        // its title-bar button is the search image, without the default word
        assertEquals("", ((TextView) activity.findViewById(R.id.btn_top_right)).getText().toString());
        click(activity, R.id.btn_top_right);
        // The popup is the application's latest popup window, and it must be showing after the
        // click.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((Spinner) popup.findViewById(R.id.spn_souyuan_age)).setSelection(2);
        // Age index 2 is the 23-27 range. Every item that is not an ad must fall inside it.
        waitFor(() -> users() > 0 && users() < 10);
        for (int i = 0; i < adapter.getCount(); i++) {
            int age = adapter.getItemData(i).getAge();
            assertTrue(adapter.getItemData(i).infoType == UserSimpleB.SearchInfoType.ADV || age >= 23 && age <= 27);
        }
        assertTrue(((TextView) activity.findViewById(R.id.txt_my_condition)).getText().toString().startsWith("搜索条件：23-27"));
        ((Spinner) popup.findViewById(R.id.spn_souyuan_province)).setSelection(5);
        // Province index 5 leaves no users at all.
        waitFor(() -> users() == 0);
        // back to any province: the age filter alone again
        ((Spinner) popup.findViewById(R.id.spn_souyuan_province)).setSelection(0);
        waitFor(() -> users() > 0);
        assertEquals("搜索条件：23-27的男生", ((TextView) activity.findViewById(R.id.txt_my_condition)).getText().toString());
        // Back while the popup shows only closes the popup, and the screen stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(activity.isFinishing());
        // the condition line opens the filters too
        click(activity, R.id.layout_condition);
        // The condition line reopens the filter popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void greetAndFollowAreRecordedAndShown() {
        open("1001");
        UserSimpleB user = adapter.getItemData(2);
        // Row 2 is a user. Its greet label changes at once, before the server replies.
        RelativeLayout greet = (RelativeLayout) row(2).findViewById(R.id.btn_greet);
        greet.performClick();
        assertEquals(activity.getString(R.string.souyuan_greeted), ((TextView) greet.getChildAt(0)).getText().toString());
        // The first greeting's toast adds a success suffix, and the second greeting shows the
        // plain message.
        waitForToast("已向" + user.getNickname() + "打招呼" + activity.getString(R.string.app_great_success_first));
        assertTrue(stub.user("1001").greeted.contains(user.getUid()));
        greet.performClick();
        waitForToast("已向" + user.getNickname() + "打招呼");
        RelativeLayout follow = (RelativeLayout) row(2).findViewById(R.id.btn_fource);
        follow.performClick();
        assertEquals(activity.getString(R.string.souyuan_fourced), ((TextView) follow.getChildAt(0)).getText().toString());
        // The follow label changes at once, and the follow reaches the server record later.
        waitFor(() -> stub.user("1001").follows.contains(user.getUid()));
        // a new list keeps the marks
        adapter.refresh();
        // After refresh the item is marked followed and its greet label still reads greeted.
        waitFor(() -> adapter.getItemData(2).isFollowed());
        assertTrue(((TextView) ((RelativeLayout) row(2).findViewById(R.id.btn_greet)).getChildAt(0)).getText().toString()
                .equals(activity.getString(R.string.souyuan_greeted)));
    }

    @Test
    public void rowOpensDetailsAndAdOpensItsLink() {
        open("1001");
        // Tapping a row passes a ConcernForm with that user's uid to details.
        row(2).findViewById(R.id.layout_souyuan_item_touch).performClick();
        Intent details = waitForStarted();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        String uid = adapter.getItemData(2).getUid();
        assertEquals(uid, ((ConcernForm) details.getSerializableExtra(LocalStore.FORM)).getUid());
        // Uploading the log sends the visit, which the server records as visite: followed by the
        // uid.
        ApiFactory.getDataService().uploadLog();
        waitFor(() -> stub.events().contains("visite:" + uid));
        // The ad row opens a view intent for the search ad page.
        row(0).findViewById(R.id.img_ad).performClick();
        Intent ad = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertTrue(ad.getDataString().endsWith("/page/ad/search"));
    }

    @Test
    public void noNetworkShowsThePanelAndReconnectRequestsAgain() throws Exception {
        open("1001");
        // The server address is switched to the one from unreachable(), so the refresh fails and
        // the error panel shows.
        SettingsManager.getInstance().setServerUrl(unreachable());
        adapter.refresh();
        View panel = activity.findViewById(R.id.network_error);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.net_unable_open_netsetting_onpage),
                ((TextView) panel.findViewById(R.id.btn_network_error)).getText().toString());
        // losing the network ends the loading state
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast is the no-network case, which
        // hides the wait spinner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> activity.findViewById(R.id.pgb_wait).getVisibility() == View.GONE);
        // Connected wifi is set before the server address is restored, so the next broadcast
        // counts as a reconnect.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // reconnecting hides the panel and searches again
        SettingsManager.getInstance().setServerUrl(serverUrl);
        // The data is cleared so that a non-zero count below can only come from a new search.
        adapter.clearData();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> panel.getVisibility() == View.GONE && adapter.getCount() > 0);
    }
}
