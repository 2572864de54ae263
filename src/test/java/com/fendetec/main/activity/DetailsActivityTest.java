/*
 * Robolectric tests of DetailsActivity against the stub server. open logs in as a viewer, starts
 * the screen with a ConcernForm for the other user's uid and waits for the reply to fill the title
 * and nickname. Each test then clicks and checks what the screen shows and what the stub recorded
 * for the users. They cover the profile and rights, liking, greeting, blacklisting and reporting,
 * actions before any user is loaded, the call request in both directions, and the chat and avatar
 * links.
 */
package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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

    /**
     * Login comes first so the details request is made as the viewer; both title and nickname are
     * awaited because they are filled from a reply that arrives on a background thread.
     */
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
        // The age comes from the stub's seed for user 1013, so the test fixes only what follows
        // it: the age suffix, two spaces, the height, two spaces.
        assertTrue(text(activity, R.id.tv_details_age).startsWith(stub.user("1013").age + "岁  158cm  "));
        // The expected text is the hidden-contact resource with everything between < and >
        // removed, since the view's text carries no tags.
        assertEquals(activity.getString(R.string.details_widget_user_hidden).replaceAll("<[^>]*>", ""), text(activity, R.id.txt_qq));
        int[] ids = { R.id.txt_blood, R.id.txt_weight, R.id.txt_othersincome, R.id.txt_age_dwell, R.id.txt_age_height,
                R.id.txt_income, R.id.txt_age_range, R.id.txt_education };
        // Each field is followed by |, so the order of ids must match the expected string, and an
        // empty field would show as two bars in a row.
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(text(activity, id)).append('|');
        }
        assertEquals("A|46kg|2000以下|北京 朝阳|170-185|2000以下|20-26|本科以上|", shown.toString());
        // her photos show, loaded from the server
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_details_photos).getVisibility());
        GridView album = (GridView) activity.findViewById(R.id.gv_album);
        // The stub serves two photos for this user, so the album adapter has two items.
        assertEquals(2, album.getAdapter().getCount());
        // getView with no view to reuse builds a fresh row, whose photo loads in the background;
        // the poll below ends once its bitmap is 24 pixels wide.
        ImageView photo = (ImageView) album.getAdapter().getView(0, null, album).findViewById(R.id.img_album);
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 24);
        // The visit is recorded on the server side, in the viewed user's visitors.
        assertTrue(stub.user("1013").visitors.contains("1001"));
        // a viewer without rights gets the upgrade dialog and page
        activity.findViewById(R.id.imgBtn_online_status).performClick();
        // Button -1 is AlertDialog.BUTTON_POSITIVE; accepting the upgrade dialog starts an intent
        // for the upgrade page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertTrue(waitForStarted().getDataString().endsWith("/page/upgrade"));
        // Tapping the contact row without rights goes straight to the upgrade page, with no dialog
        // to accept first.
        activity.findViewById(R.id.layout_qq).performClick();
        assertTrue(waitForStarted().getDataString().endsWith("/page/upgrade"));
    }

    @Test
    public void vipSeesOnlineStateAndSecretContacts() {
        // VIP is set in the stub before opening, so the first profile reply already carries the
        // viewer's rights.
        stub.setVip("1001", true);
        DetailsActivity activity = open("1001", "1013");
        // With rights, the online state shows as a text button instead of the image button that a
        // viewer without rights taps.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_online_status).getVisibility());
        assertEquals(activity.getString(R.string.details_widget_user_online), text(activity, R.id.btn_online_status));
        assertEquals(activity.getString(R.string.details_widget_user_secret), text(activity, R.id.txt_qq));
    }

    @Test
    public void likeGreetBlacklistAndReportAreRecorded() {
        DetailsActivity activity = open("1001", "1013");
        Button ring = (Button) activity.findViewById(R.id.btn_details_ring);
        // Before any greeting, the ring button has white text on the main colour; the cast assumes
        // its background is a plain colour drawable.
        assertEquals(Color.WHITE, ring.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.mainColor), ((ColorDrawable) ring.getBackground()).getColor());
        // The like shows on the screen at once: the text and the disabled state are checked right
        // after the click, without waiting.
        click(activity, R.id.btn_details_love);
        assertEquals(activity.getString(R.string.details_already_like), text(activity, R.id.btn_details_love));
        assertFalse(activity.findViewById(R.id.btn_details_love).isEnabled());
        click(activity, R.id.btn_details_ring);
        // The ring text changes only once the greet reply arrives, so it is polled.
        waitFor(() -> text(activity, R.id.btn_details_ring).equals(activity.getString(R.string.ring_already)));
        click(activity, R.id.tv_userdetails_black);
        click(activity, R.id.tv_userdetails_report);
        // The wait ends on the report, the last of the four actions sent; the asserts after it
        // read what the stub recorded for the other three.
        waitFor(() -> stub.user("1001").reported.contains("1013"));
        assertTrue(stub.user("1001").likes.contains("1013"));
        assertTrue(stub.user("1001").greeted.contains("1013"));
        assertTrue(stub.user("1001").blacklist.contains("1013"));
        assertEquals(activity.getString(R.string.details_widget_hasblack), text(activity, R.id.tv_userdetails_black));
    }

    @Test
    public void actionsDoNothingUntilAUserIsLoaded() throws Exception {
        loginAs("1001");
        // The viewer logs in while the server is reachable; the URL is then pointed at a closed
        // port, so loading the profile fails with the network error toast.
        SettingsManager.getInstance().setServerUrl(unreachable());
        ConcernForm form = new ConcernForm();
        form.setUid("1013");
        DetailsActivity activity = start(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra(LocalStore.FORM, form));
        waitForToast(activity.getString(R.string.net_error));
        // With no user loaded, these five clicks must be dropped; the empty likes and calls
        // checked at the end show that none of them was kept and sent later.
        for (int id : new int[] { R.id.btn_details_love, R.id.btn_details_ring, R.id.tv_userdetails_black,
                R.id.tv_userdetails_report, R.id.btn_still_invite }) {
            activity.findViewById(id).performClick();
        }
        SettingsManager.getInstance().setServerUrl(serverUrl);
        // With the server back, refreshData loads the profile again, and only the ring click made
        // after that reaches the stub, as a greeting.
        activity.refreshData();
        waitFor(() -> text(activity, R.id.tv_details_nickName).length() > 0);
        click(activity, R.id.btn_details_ring);
        waitFor(() -> stub.user("1001").greeted.contains("1013"));
        assertTrue(stub.user("1001").likes.isEmpty() && stub.user("1001").calls.isEmpty());
    }

    @Test
    public void callRequestReachesTheOtherWhoAgreesAndBothCanCall() {
        // Flow: the viewer asks for a call and the stub records wait_agree under his calls for
        // her; she opens his details, agrees and calls; the stub then holds wait_call in her calls
        // for him, and his details offer the call.
        DetailsActivity activity = open("1001", "1013");
        Button invite = (Button) activity.findViewById(R.id.btn_still_invite);
        invite.performClick();
        // The invite button is disabled as soon as it is clicked, before any reply.
        assertFalse(invite.isEnabled());
        waitFor(() -> "wait_agree".equals(stub.user("1001").calls.get("1013")));
        click(activity, R.id.btn_details_next);
        // The next button loads another user; the poll ends when the title changes.
        waitFor(() -> !activity.getTitle().toString().equals("李娜"));
        assertEquals("王芳", activity.getTitle().toString());
        // Puts the form of the user now shown into the intent before refreshing; that user has no
        // call pending, so the button ends on the plain request-call text.
        activity.getIntent().putExtra(LocalStore.FORM, activity.getParamForm());
        activity.refreshData();
        waitFor(() -> invite.getText().toString().equals("申请通话"));
        // she, asked, agrees from his details and calls
        DetailsActivity asked = open("1013", "1001");
        Button agree = (Button) asked.findViewById(R.id.btn_still_invite);
        // On his details, seen by the user who was asked, the same button reads agree.
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // Ticking don't-warn-again before calling stores call_warn_no_more as true in the
        // settings.
        warning.findViewById(R.id.txtView_call_no_more).performClick();
        warning.findViewById(R.id.txtView_call_soon).performClick();
        waitForToast("正在呼叫张伟");
        assertTrue(SettingsManager.getInstance().getBoolean("call_warn_no_more"));
        // after her agreement he can call too
        waitFor(() -> "wait_call".equals(stub.user("1013").calls.get("1001")));
        DetailsActivity caller = open("1001", "1013");
        assertEquals("通话", ((Button) caller.findViewById(R.id.btn_still_invite)).getText().toString());
    }

    @Test
    public void chatAndAvatarOpenTheirScreens() {
        DetailsActivity activity = open("1001", "1013");
        click(activity, R.id.btn_details_giftshop);
        // The chat button opens the chat page for this uid, and the avatar opens details again
        // with the same uid in its form.
        assertTrue(waitForStarted().getDataString().endsWith("/page/chat?uid=1013"));
        click(activity, R.id.img_details_avatar);
        Intent details = waitForStarted();
        assertEquals("1013", ((ConcernForm) details.getSerializableExtra(LocalStore.FORM)).getUid());
    }
}
