/*
 * Robolectric tests for the account settings screens: identity check, phone binding, account and
 * password change, and message switches. Each test logs in a known account with loginAs and drives
 * a screen with type and click. It then checks the toasts or started screens that follow and the
 * server record read through stub.user. Checks made on the device are asserted at once, while
 * server replies are polled with waitFor or waitForToast.
 */
package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.app.controller.ApiFactory;
import com.app.util.SettingsManager;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Fills the name and ID number fields and submits. Empty strings exercise each field's own
     * check.
     */
    private static void checkId(Activity activity, String name, String number) {
        type(activity, R.id.edittxt_user_center_idcard_name, name);
        type(activity, R.id.edittext_user_center_idcard_number, number);
        click(activity, R.id.btn_user_center_idcard_submit);
    }

    @Test
    public void identityCheckValidatesThenAsksAnUnpaidUserToPay() throws Exception {
        // The session id is kept so the pay link can be checked against it later.
        String sid = loginAs("1001").getSid();
        // the user center saves the user it loads from the server; the session stays with it
        stub.user("1001").visitors.add("1013");
        UserCenterActivity center = start(UserCenterActivity.class);
        waitFor(() -> ((TextView) center.findViewById(R.id.txtView_usermain_lookme_num)).getText().toString().equals("1"));
        UserCheckIdActivity activity = start(UserCheckIdActivity.class);
        // Validation order is empty name, then empty number, then a number that is not a full ID.
        checkId(activity, "", "110101199003074514");
        assertEquals(activity.getString(R.string.check_id_name_empty), ShadowToast.getTextOfLatestToast());
        checkId(activity, "张伟", "");
        assertEquals(activity.getString(R.string.check_id_number_empty), ShadowToast.getTextOfLatestToast());
        // Toasts are reset so the next assertion must see a new toast, not the one left over from
        // the empty-number case.
        ShadowToast.reset();
        checkId(activity, "张伟", "12345");
        // A five-digit number gets the same message as an empty one.
        assertEquals(activity.getString(R.string.check_id_number_empty), ShadowToast.getTextOfLatestToast());
        // A well-formed number from an unpaid user shows the pay panel, and the check is not
        // saved.
        checkId(activity, "张伟", "110101199003074514");
        waitFor(() -> activity.findViewById(R.id.layout_user_center_idcard_pay).getVisibility() == View.VISIBLE);
        assertFalse(stub.user("1001").idcard_auth);
        click(activity, R.id.btn_user_center_idcard_pay);
        String page = waitForStarted().getDataString();
        // The pay link ends with the money-fee products page and the saved session id. Fetching it
        // shows the unpaid state.
        assertTrue(page, page.endsWith("/m/products?fee_type=money&sid=" + sid));
        assertTrue(fetch(page).contains("未付费"));
    }

    @Test
    public void identityCheckOfAPaidUserIsKeptAndCloses() {
        // 1001 is made VIP before login, and an ID ending in X is accepted.
        stub.setVip("1001", true);
        loginAs("1001");
        UserCheckIdActivity activity = start(UserCheckIdActivity.class);
        checkId(activity, "张伟", "11010119900307451X");
        waitForToast("身份认证成功");
        assertTrue(activity.isFinishing());
        assertTrue(stub.user("1001").idcard_auth);
    }

    @Test
    public void phoneIsBoundWithTheCodeTheServerSent() {
        loginAs("1001");
        UserBindPhoneActivity activity = start(UserBindPhoneActivity.class);
        EditText phone = (EditText) activity.findViewById(R.id.edittext_user_mobileauth_phone);
        // The field drops the letter and keeps ten digits, which is too short. The code request is
        // refused, and the confirm button stays disabled.
        phone.setText("1380013800a");
        assertEquals("1380013800", phone.getText().toString());
        click(activity, R.id.btn_user_mobileauth_get_verification_num);
        assertEquals(activity.getString(R.string.string_user_phone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.btn_user_mobileauth_center).isEnabled());
        // Eleven digits pass, and confirm becomes enabled once the server has sent a code.
        phone.setText("13800138000");
        click(activity, R.id.btn_user_mobileauth_get_verification_num);
        waitFor(() -> activity.findViewById(R.id.btn_user_mobileauth_center).isEnabled());
        // The sent code is read from the stub so the next step can type a code that surely differs
        // from it.
        String code = stub.lastCode("13800138000");
        click(activity, R.id.btn_user_mobileauth_center);
        // Confirm with no code typed is refused on the device.
        assertEquals(activity.getString(R.string.no_verification_code_user_bindphone), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edittext_user_mobileauth_verification, code.equals("000000") ? "111111" : "000000");
        click(activity, R.id.btn_user_mobileauth_center);
        waitForToast("验证码错误");
        type(activity, R.id.edittext_user_mobileauth_verification, code);
        click(activity, R.id.btn_user_mobileauth_center);
        waitForToast("手机绑定成功");
        assertTrue(activity.isFinishing());
        assertEquals("13800138000", stub.user("1001").mobile);
        assertEquals("13800138000", ApiFactory.getDataService().getCurrentUser().getMobile());
    }

    @Test
    public void accountShowsThePhoneRowAndChangesThePassword() {
        stub.user("1001").mobile = "13800138000";
        loginAs("1001");
        UserAccountActivity activity = start(UserAccountActivity.class);
        assertEquals("1001", ((TextView) activity.findViewById(R.id.txt_account_uid)).getText().toString());
        // The phone row opens the bind screen.
        click(activity, R.id.layout_account_mobile);
        assertEquals(UserBindPhoneActivity.class.getName(), waitForStarted().getComponent().getClassName());
        type(activity, R.id.edt_old_password, "wrong1");
        type(activity, R.id.edt_new_password, "newpass");
        click(activity, R.id.btn_change_password);
        waitForToast("原密码错误");
        // 123456 is accepted as 1001's current password, so the change goes through.
        type(activity, R.id.edt_old_password, "123456");
        click(activity, R.id.btn_change_password);
        waitForToast("密码已修改");
        assertEquals("newpass", stub.user("1001").password);
        // the remembered password is the new one at the next start
        LoginActivity login = start(LoginActivity.class);
        assertEquals("newpass", ((TextView) login.findViewById(R.id.edtTxt_password)).getText().toString());
    }

    @Test
    public void messageSwitchesAreSavedWhenTheScreenCloses() {
        loginAs("1001");
        // The screen is built with an ActivityController so its lifecycle can be driven to
        // destroy. The switches are checked as saved only after that.
        ActivityController<SettingMessageActivity> first = Robolectric.buildActivity(SettingMessageActivity.class).setup();
        CompoundButton sound = (CompoundButton) first.get().findViewById(R.id.settingmessage_switchbutton_sounds);
        // Sound starts off. One switch is toggled by a click and the other is set directly, so
        // both ways of changing a switch must be saved.
        assertFalse(sound.isChecked());
        sound.performClick();
        ((CompoundButton) first.get().findViewById(R.id.settingmessage_switchbutton_shok)).setChecked(true);
        // The top-right button here opens the account screen.
        click(first.get(), R.id.btn_top_right);
        assertEquals(UserAccountActivity.class.getName(), waitForStarted().getComponent().getClassName());
        first.pause().stop().destroy();
        // After destroy, the SettingsManager keys sound and vibrate both read true.
        assertTrue(SettingsManager.getInstance().getBoolean("sound"));
        assertTrue(SettingsManager.getInstance().getBoolean("vibrate"));
    }
}
