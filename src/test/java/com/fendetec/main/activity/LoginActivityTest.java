/*
 * Robolectric tests of LoginActivity against the stub server. The login helper starts the screen,
 * types the uid and password, sets the remember-password and auto-login boxes and taps login. Each
 * test then checks toasts, started intents and what DataService keeps afterward. They cover a
 * successful login that starts the start process, local checks on empty fields, server refusals,
 * kept passwords and accounts, auto login, and the links to the password and register pages.
 */
package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.model.protocol.UserDetailP;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;
import com.fendetec.main.process.AppStartProcess;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private LoginActivity login(String uid, String password, boolean remember, boolean auto) {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.edtTxt_username, uid);
        type(activity, R.id.edtTxt_password, password);
        ((CheckBox) activity.findViewById(R.id.chb_rememberPassword)).setChecked(remember);
        ((CheckBox) activity.findViewById(R.id.chb_autoLogin)).setChecked(auto);
        click(activity, R.id.btn_login);
        return activity;
    }

    @Test
    public void loginSavesAccountAndStartsTheProcess() {
        LoginActivity activity = login("1001", "123456", true, false);
        Intent next = waitForStarted();
        // Account 1001 is not registered in this run and has no recommendation yet, so
        // AppStartProcess sends it to the PK screen for its sex, which for this account is the
        // man's screen.
        assertEquals(PKManActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppController.getInstance().getStartProcess() instanceof AppStartProcess);
        assertTrue(AppController.getInstance().isChatRequested());
        assertEquals("1001", ApiFactory.getDataService().getCurrentUser().getUid());
        assertEquals("123456", ApiFactory.getDataService().getSavedUsers().get(0).getPassword());
        // The start process finishes the screen that was in front, which is this login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirErrorAndSendNothing() {
        // The uid is checked before the password, each with its own toast; with either one empty
        // no request is sent, so no user is set and nothing is started.
        LoginActivity activity = login("", "123456", false, false);
        assertEquals(activity.getString(R.string.login_err_uid), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edtTxt_username, "1001");
        type(activity, R.id.edtTxt_password, "");
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.login_err_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(ApiFactory.getDataService().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServerReason() {
        login("1001", "wrong", true, false);
        // The refusal reason is shown exactly as the server sends it.
        waitForToast("帐号或密码错误");
        assertNull(ApiFactory.getDataService().getCurrentUser());
    }

    @Test
    public void forbiddenAccountShowsTheReasonAndItsPage() {
        login("1012", "123456", true, false);
        waitForToast("帐号已被禁用");
        // A forbidden account gets the reason both as a toast and as a dialog whose positive
        // button opens the forbidden page with ACTION_VIEW; no user is kept.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帐号已被禁用", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent page = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/page/forbidden"));
        assertNull(ApiFactory.getDataService().getCurrentUser());
    }

    @Test
    public void passwordIsKeptOnlyWhenRemembered() {
        // Without remember, the account is still saved, but with an empty-string password.
        login("1001", "123456", false, false);
        waitForStarted();
        assertEquals("", ApiFactory.getDataService().getSavedUsers().get(0).getPassword());
    }

    @Test
    public void savedAccountsArePickedAndDeleted() {
        login("1013", "123456", true, false);
        waitForStarted();
        login("1001", "123456", true, false);
        waitForStarted();
        // After two logins, a new start fills in the last account, and the drop list shows both
        // saved accounts with the most recent first: row 1 is the earlier account, 1013.
        LoginActivity activity = start(LoginActivity.class);
        // the last account is filled in at start
        assertEquals("1001", ((EditText) activity.findViewById(R.id.edtTxt_username)).getText().toString());
        click(activity, R.id.imgBtn_login_username_drop);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview_userlogin_users);
        assertEquals(2, list.getAdapter().getCount());
        // picking the second account fills the fields and closes the list
        View row = list.getAdapter().getView(1, null, list);
        // Picking a row's uid fills both fields from the saved account and closes the popup.
        row.findViewById(R.id.txt_login_user_list_uid).performClick();
        assertEquals("1013", ((EditText) activity.findViewById(R.id.edtTxt_username)).getText().toString());
        assertEquals("123456", ((EditText) activity.findViewById(R.id.edtTxt_password)).getText().toString());
        assertFalse(popup.isShowing());
        // deleting one removes it from the list and from the saved accounts
        click(activity, R.id.imgBtn_login_username_drop);
        // The list from the first popup is reused; deleting row 0, account 1001, leaves only 1013,
        // both in the list and in DataService.
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.imgView_login_user_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        List<UserDetailP> saved = ApiFactory.getDataService().getSavedUsers();
        assertEquals(1, saved.size());
        assertEquals("1013", saved.get(0).getUid());
    }

    @Test
    public void autoLoginLogsInAtTheNextStart() {
        login("1013", "123456", true, true);
        waitForStarted();
        // With remember and auto login both set, the next start logs in without a tap and, since
        // 1013 is a woman's account, goes to the woman's PK screen.
        start(LoginActivity.class);
        Intent next = waitForStarted();
        assertEquals(PKWomanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void autoLoginIsKeptOnlyWithTheRememberedPassword() {
        // Auto login without a remembered password is not kept: at the next start the box is clear
        // and DataService reports it off.
        login("1013", "123456", false, true);
        waitForStarted();
        LoginActivity activity = start(LoginActivity.class);
        assertFalse(((CheckBox) activity.findViewById(R.id.chb_autoLogin)).isChecked());
        assertFalse(ApiFactory.getDataService().isAutoLogin());
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheirPages() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        click(activity, R.id.txt_login_forgotpassword);
        Intent page = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/page/find_password"));
        // a page that is not a pay page claims nothing about payment
        assertEquals("<html><body>/page/find_password</body></html>", fetch(page.getDataString()));
        click(activity, R.id.btn_register);
        assertEquals(RegisterActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }
}
