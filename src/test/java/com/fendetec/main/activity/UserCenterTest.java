package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.controller.LocalStore;
import com.app.model.form.ConcernForm;
import com.app.userwidget.VisitorPhotoAdapter;
import com.app.userwidget.VisitorPresenter;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTest {

    private void visitedBySevenWomen() {
        for (int uid = 1013; uid < 1020; uid++) {
            stub.user("1001").visitors.add(String.valueOf(uid));
        }
        stub.user("1001").visitors.addFirst("1001");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userCenterShowsTheUserAndFiveVisitorsForANonVip() {
        visitedBySevenWomen();
        loginAs("1001");
        UserCenterActivity activity = start(UserCenterActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.gridview_usercenter_guest);
        waitFor(() -> text(activity, R.id.txtView_usermain_lookme_num).equals("8") && grid.getAdapter().getCount() == 5);
        assertEquals("昵称： 张伟", text(activity, R.id.usercenter_textview_nickname));
        assertEquals("最近访客(8)", text(activity, R.id.usercenter_textview_visitors));
        for (int id : new int[] { R.id.txtView_usermain_ilike_num, R.id.txtView_usermain_likeme_num, R.id.txtView_usermain_lookme_num }) {
            assertTrue(activity.findViewById(id).getWidth() > 0);
        }
        // the user's own visit is dropped from the grid
        assertEquals("1013", grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_details_photos_photo).getTag());
        View more = grid.getAdapter().getView(4, null, grid);
        assertEquals(View.VISIBLE, more.findViewById(R.id.txt_user_photo_more).getVisibility());
        more.findViewById(R.id.img_details_photos_photo).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.widget_user_main_buy_vip_title), ((TextView) buy.findViewById(R.id.txt_dialog_buy_vip_title)).getText());
    }

    @Test
    public void nobodyLookedAtMeShowsNoVisitors() {
        // before any detail has loaded the grid has no cells
        assertEquals(0, new VisitorPhotoAdapter(RuntimeEnvironment.getApplication(), new VisitorPresenter(null, null), null).getCount());
        // the server leaves out an empty visitor list
        loginAs("1001");
        UserCenterActivity activity = start(UserCenterActivity.class);
        waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_user_main_no_guest).getVisibility());
        assertEquals("最近访客(0)", text(activity, R.id.usercenter_textview_visitors));
    }

    @Test
    public void eachRowOpensItsRoute() {
        loginAs("1001");
        UserCenterActivity activity = start(UserCenterActivity.class);
        int[] ids = { R.id.buttonsetting, R.id.imageview_usercenter_medal_credit, R.id.imageview_medal_mobile,
                R.id.imageview_medal_idcard, R.id.layout_usermain_ilike, R.id.layout_usermain_lookme };
        Class<?>[] screens = { SettingMessageActivity.class, NewCreditActivity.class, UserBindPhoneActivity.class,
                UserCheckIdActivity.class, MyConcernedActivity.class, LookedActivity.class };
        for (int i = 0; i < ids.length; i++) {
            click(activity, ids[i]);
            assertEquals(screens[i].getName(), waitForStarted().getComponent().getClassName());
        }
        click(activity, R.id.buttoninformation);
        assertTrue(waitForStarted().getDataString().endsWith("/page/information"));
    }

    @Test
    public void avatarTapPicksAnImageAndUploadsIt() throws Exception {
        loginAs("1001");
        UserCenterActivity activity = start(UserCenterActivity.class);
        click(activity, R.id.usercenter_imageview_avatar);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
        waitForToast("头像已上传，等待审核");
        assertEquals(2, stub.user("1001").avatar_auth);
    }

    private static ListView visitorList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.prl_lookme)).getRefreshableView();
    }

    @Test
    public void vipPagesThroughVisitorsAndOpensOne() {
        for (int uid = 1013; uid <= 1024; uid++) {
            stub.user("1001").visitors.add(String.valueOf(uid));
        }
        stub.setVip("1001", true);
        loginAs("1001");
        LookedActivity activity = start(LookedActivity.class);
        ListView list = visitorList(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
        com.app.lookedmewidget.VisitorAdapter adapter = (com.app.lookedmewidget.VisitorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        adapter.loadMore();
        waitFor(() -> adapter.getCount() == 12);
        adapter.loadMore();
        waitForToast(activity.getString(R.string.txt_nodate_more));
        adapter.refresh();
        waitFor(() -> adapter.getCount() == 10);
        adapter.getView(0, null, list).performClick();
        assertEquals(DetailsActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void nonVipSeesFollowedUsersAndTheJoinVipPrompt() throws Exception {
        stub.user("1001").visitors.add("1013");
        stub.user("1001").follows.add("1014");
        loginAs("1001");
        LookedActivity activity = start(LookedActivity.class);
        waitFor(() -> activity.findViewById(R.id.btn_join_vip).getVisibility() == View.VISIBLE);
        GridView followed = (GridView) activity.findViewById(R.id.gridview_concerned);
        assertEquals(1, followed.getAdapter().getCount());
        View row = followed.getAdapter().getView(0, null, followed);
        assertEquals("王芳", ((TextView) row.findViewById(R.id.txt_concerned_nickname)).getText());
        row.performClick();
        assertEquals("1014", ((ConcernForm) waitForStarted().getSerializableExtra(LocalStore.FORM)).getUid());
        click(activity, R.id.btn_join_vip);
        String page = waitForStarted().getDataString();
        assertTrue(page.endsWith("/page/buy_vip"));
        assertTrue(fetch(page).contains("未付费"));
    }

    @Test
    public void vipWhomNobodyLookedAtIsToldSoWithoutANetworkError() {
        stub.setVip("1001", true);
        loginAs("1001");
        LookedActivity activity = start(LookedActivity.class);
        TextView none = (TextView) activity.findViewById(R.id.txt_no_vip);
        waitFor(() -> none.getText().toString().equals(activity.getString(R.string.txt_no_man_looked_you)));
        assertEquals(View.VISIBLE, none.getVisibility());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static int resource(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void creditCountsStarsAndRowsOpenTheirSteps() {
        stub.user("1001").mobile = "13800000000";
        loginAs("1001");
        NewCreditActivity activity = start(NewCreditActivity.class);
        waitFor(() -> text(activity, R.id.txt_star_level).length() > 0);
        // profile complete and mobile bound: two stars earned of five
        assertEquals("信用星级：2 星", text(activity, R.id.txt_star_level));
        LinearLayout stars = (LinearLayout) activity.findViewById(R.id.layout_honest_star);
        int earned = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            earned += resource(((ImageView) stars.getChildAt(i)).getDrawable()) == R.drawable.total_star ? 1 : 0;
        }
        assertEquals(2, earned);
        // a done row shows its star with nothing drawn over it; both id-card stars show
        ImageView done = (ImageView) activity.findViewById(R.id.iv_credit_complete);
        assertEquals(R.drawable.star, resource(done.getBackground()));
        assertNull(done.getDrawable());
        View idcard = activity.findViewById(R.id.iv_credit_idcard), idcard2 = activity.findViewById(R.id.iv_credit_idcard2);
        assertTrue(idcard2.getWidth() > 0 && idcard2.getRight() <= idcard.getLeft());
        // the user center's medal tells the same count
        ImageView medal = (ImageView) start(UserCenterActivity.class).findViewById(R.id.imageview_usercenter_medal_credit);
        waitFor(() -> resource(medal.getDrawable()) == R.drawable.honest_2);
        click(activity, R.id.layout_idcard);
        assertEquals(UserCheckIdActivity.class.getName(), waitForStarted().getComponent().getClassName());
        click(activity, R.id.layout_moblie);
        assertEquals(UserBindPhoneActivity.class.getName(), waitForStarted().getComponent().getClassName());
        click(activity, R.id.layout_upload);
        assertEquals(UploadavatarActivity.class.getName(), waitForStarted().getComponent().getClassName());
        click(activity, R.id.layout_complete);
        assertTrue(waitForStarted().getDataString().endsWith("/page/information"));
    }

    @Test
    public void anExpiredSessionIsToldAndNothingShows() {
        loginAs("1001");
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("sid", "expired").commit();
        NewCreditActivity activity = start(NewCreditActivity.class);
        waitForToast(activity.getString(R.string.session_expired));
        assertEquals("", text(activity, R.id.txt_star_level));
    }
}
