package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.controller.LocalStore;
import com.app.model.form.ConcernForm;
import com.app.util.SettingsManager;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest extends AppTest {

    private DetailsActivity open(String viewer, String uid) {
        loginAs(viewer);
        ConcernForm form = new ConcernForm();
        form.setUid(uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra(LocalStore.FORM, form);
        DetailsActivity activity = start(DetailsActivity.class, intent);
        waitFor(() -> activity.getTitle().length() > 0 && !text(activity, R.id.tv_details_nickName).isEmpty());
        return activity;
    }

    private static String text(DetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoadsWithTheViewersRightsAndRecordsTheVisit() {
        DetailsActivity activity = open("1001", "1013");
        assertEquals("李娜", activity.getTitle().toString());
        assertTrue(text(activity, R.id.tv_details_age).startsWith(stub.user("1013").age + "岁  158cm  "));
        assertEquals(activity.getString(R.string.details_widget_user_hidden).replaceAll("<[^>]*>", ""), text(activity, R.id.txt_qq));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_details_photos).getVisibility());
        assertTrue(stub.user("1013").visitors.contains("1001"));
        // a viewer without rights gets the upgrade dialog and page
        activity.findViewById(R.id.imgBtn_online_status).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertTrue(waitForStarted().getDataString().endsWith("/page/upgrade"));
        activity.findViewById(R.id.layout_qq).performClick();
        assertTrue(waitForStarted().getDataString().endsWith("/page/upgrade"));
    }

    @Test
    public void vipSeesOnlineStateAndSecretContacts() {
        stub.setVip("1001", true);
        DetailsActivity activity = open("1001", "1013");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_online_status).getVisibility());
        assertEquals(activity.getString(R.string.details_widget_user_online), text(activity, R.id.btn_online_status));
        assertEquals(activity.getString(R.string.details_widget_user_secret), text(activity, R.id.txt_qq));
    }

    @Test
    public void likeGreetBlacklistAndReportAreRecorded() {
        DetailsActivity activity = open("1001", "1013");
        click(activity, R.id.btn_details_love);
        assertEquals(activity.getString(R.string.details_already_like), text(activity, R.id.btn_details_love));
        assertFalse(activity.findViewById(R.id.btn_details_love).isEnabled());
        click(activity, R.id.btn_details_ring);
        waitFor(() -> text(activity, R.id.btn_details_ring).equals(activity.getString(R.string.ring_already)));
        click(activity, R.id.tv_userdetails_black);
        click(activity, R.id.tv_userdetails_report);
        waitFor(() -> stub.user("1001").reported.contains("1013"));
        assertTrue(stub.user("1001").likes.contains("1013"));
        assertTrue(stub.user("1001").greeted.contains("1013"));
        assertTrue(stub.user("1001").blacklist.contains("1013"));
        assertEquals(activity.getString(R.string.details_widget_hasblack), text(activity, R.id.tv_userdetails_black));
    }

    @Test
    public void callRequestThenAgreedCallWithItsWarning() {
        DetailsActivity activity = open("1001", "1013");
        Button invite = (Button) activity.findViewById(R.id.btn_still_invite);
        invite.performClick();
        assertFalse(invite.isEnabled());
        waitFor(() -> "wait_agree".equals(stub.user("1001").calls.get("1013")));
        stub.user("1001").calls.put("1013", "agree");
        click(activity, R.id.btn_details_next);
        waitFor(() -> !activity.getTitle().toString().equals("李娜"));
        assertEquals("王芳", activity.getTitle().toString());
        activity.getIntent().putExtra(LocalStore.FORM, activity.getParamForm());
        activity.refreshData();
        waitFor(() -> invite.getText().toString().equals("申请通话"));
        ConcernForm back = new ConcernForm();
        back.setUid("1013");
        DetailsActivity again = start(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra(LocalStore.FORM, back));
        Button agree = (Button) again.findViewById(R.id.btn_still_invite);
        waitFor(() -> agree.getText().toString().equals("同意"));
        agree.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.txtView_call_no_more).performClick();
        warning.findViewById(R.id.txtView_call_soon).performClick();
        waitForToast("正在呼叫李娜");
        assertTrue(SettingsManager.getInstance().getBoolean("call_warn_no_more"));
        assertEquals("wait_call", stub.user("1001").calls.get("1013"));
    }

    @Test
    public void chatAndAvatarOpenTheirScreens() {
        DetailsActivity activity = open("1001", "1013");
        click(activity, R.id.btn_details_giftshop);
        assertTrue(waitForStarted().getDataString().endsWith("/page/chat?uid=1013"));
        click(activity, R.id.img_details_avatar);
        Intent details = waitForStarted();
        assertEquals("1013", ((ConcernForm) details.getSerializableExtra(LocalStore.FORM)).getUid());
    }
}
