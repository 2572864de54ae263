/*
 * Robolectric tests that drive sign-up end to end: the register form, the question screen, the
 * avatar step and a later login. Each test checks both the screens that get started and the
 * account record the test server holds, read through stub.user. Most tests begin with
 * registered(), which submits the form through register() and waits for the question screen, so
 * the new account is the current user of ApiFactory.getDataService(). A started screen does not
 * run by itself, so a test that needs it opens it with start(). Work that finishes in the
 * background is polled with waitFor.
 */
package com.fendetec.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.controller.LocalStore;
import com.app.model.form.ConcernForm;
import com.app.model.protocol.UserDetailP;
import com.fendetec.main.AppTest;
import com.fendetec.main.R;
import com.app.souyuan.SouyuanAdapter;
import com.fendetec.main.process.AppStartProcess;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest extends AppTest {

    /**
     * Opens a fresh register screen, picks the gender radio button, types age, nickname and
     * password, and presses submit. It returns without waiting, so each caller waits for the
     * progress dialog, the notice or the next started screen.
     */
    private RegisterActivity register(boolean man, String age, String nickname, String password) {
        RegisterActivity activity = start(RegisterActivity.class);
        ((RadioButton) activity.findViewById(man ? R.id.rb_register_man : R.id.rb_register_woman)).setChecked(true);
        type(activity, R.id.edt_register_age, age);
        type(activity, R.id.edt_register_nickname, nickname);
        type(activity, R.id.edt_register_password, password);
        click(activity, R.id.btn_register_submit);
        return activity;
    }

    /**
     * Message of the most recent alert dialog. It fails if no alert dialog has been shown yet, so
     * the first wait in badFieldsShowTheServerReason checks for null before calling it.
     */
    private static String notice() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registerSavesTheAccountAndOpensTheQuestions() {
        register(true, "25", "新人", "secret1");
        // The progress dialog shows as soon as the form is submitted. The success notice names the
        // uid the server assigned, which is read back from the current user.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(RegAnswerActivity.class.getName(), waitForStarted().getComponent().getClassName());
        UserDetailP me = ApiFactory.getDataService().getCurrentUser();
        assertEquals("注册成功，你的帐号是" + me.getUid(), notice());
        assertEquals("新人", stub.user(me.getUid()).nickname);
        // After sign-up, the controller's start process is an AppStartProcess, which
        // skipGoesOnWithoutUploading later runs by hand.
        assertTrue(AppController.getInstance().getStartProcess() instanceof AppStartProcess);
    }

    @Test
    public void badFieldsShowTheServerReason() {
        register(true, "25", "", "secret1");
        // the progress dialog is an alert dialog too: wait for the notice itself
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && notice().equals("请填写昵称"));
        // Age 12 is refused. Only the word for age is matched, so the rest of the server's wording
        // can vary.
        register(true, "12", "新人", "secret1");
        waitFor(() -> notice().contains("年龄"));
        // A three-character password fails the six-character minimum.
        register(false, "30", "新人", "123");
        waitFor(() -> notice().equals("密码至少6位"));
        // None of the three refused attempts leaves a logged-in account behind.
        assertNull(ApiFactory.getDataService().getCurrentUser());
    }

    @Test
    public void titleTextOpensLoginAndBackLeaves() {
        RegisterActivity activity = start(RegisterActivity.class);
        // The top-right title button opens login and finishes the register screen. A second
        // register screen is used for the back key because the first is already finishing.
        click(activity, R.id.btn_top_right);
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        RegisterActivity again = start(RegisterActivity.class);
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    /**
     * Registers a 24-year-old woman with password secret1 and waits for the question screen.
     * skipGoesOnWithoutUploading logs in again with that same password.
     */
    private void registered() {
        register(false, "24", "新人", "secret1");
        assertEquals(RegAnswerActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void questionsAreAnsweredOneByOneThenTheAvatarStep() {
        registered();
        RegAnswerActivity activity = start(RegAnswerActivity.class);
        RadioGroup choices = (RadioGroup) activity.findViewById(R.id.rg_choices);
        // Three rounds. Each one waits until the question text and its choices have loaded, checks
        // the second choice (index 1), and presses next.
        for (int i = 0; i < 3; i++) {
            TextView question = (TextView) activity.findViewById(R.id.txt_question);
            waitFor(() -> choices.getChildCount() > 0 && !question.getText().toString().isEmpty());
            String shown = question.getText().toString();
            ((RadioButton) choices.getChildAt(1)).setChecked(true);
            click(activity, R.id.btn_answer_next);
            // No new question follows the third answer, so only the first two rounds wait for the
            // text to change. The last press leads to the avatar screen instead.
            if (i < 2) {
                waitFor(() -> !shown.equals(question.getText().toString()));
            }
        }
        assertEquals(UploadavatarActivity.class.getName(), waitForStarted().getComponent().getClassName());
        String uid = ApiFactory.getDataService().getCurrentUser().getUid();
        assertEquals(3, stub.user(uid).answers.size());
        // The first stored answer pairs question q1 with choice index 1, matching getChildAt(1)
        // above.
        assertEquals("q1:1", stub.user(uid).answers.get(0));
    }

    @Test
    public void backSkipsTheQuestions() {
        registered();
        RegAnswerActivity activity = start(RegAnswerActivity.class);
        // Back on the question screen goes straight to the avatar step and stores no answers.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(UploadavatarActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(stub.user(ApiFactory.getDataService().getCurrentUser().getUid()).answers.isEmpty());
    }

    /** Every text the view and its children show. */
    private static String shown(View view) {
        // A TextView, which includes buttons and edit fields, ends the recursion. Each text gets a
        // trailing "|" so neighbouring texts cannot run together into a false match.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // The loop condition also tests for ViewGroup, so a plain View that is not a TextView
        // yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void aRegisteredAccountShowsNoNullToOthers() {
        registered();
        String uid = ApiFactory.getDataService().getCurrentUser().getUid();
        // Logging in as 1001 makes the test see the new account as another user would.
        loginAs("1001");
        SouyuanActivity search = start(SouyuanActivity.class);
        SouyuanAdapter adapter = (SouyuanAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) search
                .findViewById(R.id.prl_souyuan)).getRefreshableView().getAdapter()).getWrappedAdapter();
        waitFor(() -> adapter.getCount() > 0);
        // Loads one more page, then waits until the last item is the new account.
        adapter.loadMore();
        waitFor(() -> uid.equals(adapter.getItemData(adapter.getCount() - 1).getUid()));
        // The row is built with no recycled view and no parent. The row text is the assertion
        // message, so a failure shows what was rendered.
        String row = shown(adapter.getView(adapter.getCount() - 1, null, null));
        assertTrue(row, row.contains("内心独白:") && !row.contains("null"));
        // Details opens with a ConcernForm holding only the uid under LocalStore.FORM, the same
        // extra a search row sends.
        ConcernForm form = new ConcernForm();
        form.setUid(uid);
        DetailsActivity details = start(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra(LocalStore.FORM, form));
        // Waiting for the nickname makes sure the profile has loaded before the page is searched
        // for null.
        waitFor(() -> shown(details.getWindow().getDecorView()).contains("新人"));
        String page = shown(details.getWindow().getDecorView());
        assertFalse(page, page.contains("null"));
    }

    /** Answers the camera with a photo written where it asked, runs the crop screen and hands its result back. */
    private void photoTaken(UploadavatarActivity activity, int button) throws Exception {
        click(activity, button);
        ShadowActivity shadow = shadowOf(activity);
        // The button must have started the camera for a result. Its EXTRA_OUTPUT uri names the
        // file where the upload screen looks for the photo.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40x30 bitmap saved as JPEG at quality 90 gives the crop screen a real image file to
        // read.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(output.getPath()));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera result carries no data intent because the photo is read back from the file.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the exact intent the upload screen sent and run through
        // setup. It must finish with RESULT_OK, and its result intent is handed back to the upload
        // screen.
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
    }

    @Test
    public void takenPhotoIsCroppedUploadedAndTheProcessGoesOn() throws Exception {
        registered();
        // The questions are skipped with back, and that start is awaited before the avatar screen
        // is opened.
        start(RegAnswerActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForStarted();
        UploadavatarActivity activity = start(UploadavatarActivity.class);
        photoTaken(activity, R.id.btn_take_selfie);
        String uid = ApiFactory.getDataService().getCurrentUser().getUid();
        TextView message = (TextView) activity.findViewById(R.id.txt_upload_message);
        // The message text changes only after the upload, and the server record's avatar_auth then
        // reads 2.
        waitFor(() -> "头像已上传，等待审核".equals(message.getText().toString()));
        assertEquals(2, stub.user(uid).avatar_auth);
        assertEquals(PKWomanActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void skipGoesOnWithoutUploading() {
        registered();
        // Running the stored start process by hand for the new account leads to the avatar step.
        AppStartProcess process = (AppStartProcess) AppController.getInstance().getStartProcess();
        process.start();
        assertEquals(UploadavatarActivity.class.getName(), waitForStarted().getComponent().getClassName());
        UploadavatarActivity activity = start(UploadavatarActivity.class);
        // Top-right on the avatar screen skips the upload: the next screen opens and no avatar is
        // stored.
        click(activity, R.id.btn_top_right);
        assertEquals(PKWomanActivity.class.getName(), waitForStarted().getComponent().getClassName());
        String uid = ApiFactory.getDataService().getCurrentUser().getUid();
        assertNull(stub.user(uid).avatar);
        // a later login of the new account no longer goes through the registration steps
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edtTxt_username, uid);
        type(login, R.id.edtTxt_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals(PKWomanActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void photoUploadedFromTheCreditScreenGoesBackToItsNewStar() throws Exception {
        loginAs("1015");
        // Account 1015, with recommendations marked done, starts on the main screen.
        AppController.getInstance().setRecommendDone();
        new AppStartProcess().start();
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // The credit screen is kept in an ActivityController so it can be paused during the upload
        // and resumed afterwards. It shows one star before the photo and two after.
        ActivityController<NewCreditActivity> credit = Robolectric.buildActivity(NewCreditActivity.class).setup();
        TextView stars = (TextView) credit.get().findViewById(R.id.txt_star_level);
        waitFor(() -> stars.getText().toString().equals("信用星级：1 星"));
        click(credit.get(), R.id.layout_upload);
        assertEquals(UploadavatarActivity.class.getName(), waitForStarted().getComponent().getClassName());
        credit.pause();
        UploadavatarActivity upload = start(UploadavatarActivity.class);
        photoTaken(upload, R.id.btn_take_photo);
        // The upload screen finishes itself once the cropped photo is uploaded.
        waitFor(upload::isFinishing);
        // nothing opens after the crop screen: the upload screen goes back
        assertEquals(CropActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // The photo taken from the credit screen goes into the albums, one entry.
        assertEquals(1, stub.user("1015").albums.size());
        // Resuming the credit screen reloads its star level, which now reads two stars.
        credit.resume();
        waitFor(() -> stars.getText().toString().equals("信用星级：2 星"));
    }
}
