/*
 * Drives phone binding. It checks the number's format locally, asks the data service to send a
 * verification code, then submits the number and code together. On success it stores the new
 * mobile on the cached user record. Results come back through ResultCallback and are pushed to
 * BindPhoneView; one second after a code is sent, a Handler message tells the view to restore its
 * resend button.
 */
package com.app.userwidget.bindphone;

import android.os.Handler;
import android.os.Message;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

public class BindPhonePresenter extends BasePresenter {


    private BindPhoneView view;
    private DataService dataManager;
    private UserDetailP userDetail;

    int countdownSeconds = 120;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the presenter, which
     * must have a Looper. Every message just asks the view to show the resend state (-2).
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showCountdown(-2);
        }
    };


    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
        dataManager = ApiFactory.getDataService();
        // Fetched once here; bindPhone later updates and saves this same object.
        userDetail = dataManager.getCurrentUser();

    }


    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void start() {

    }

    public void requestCode(String phone) {
        if (isValidPhone(phone)) {
            view.showLoading();
            dataManager.sendVerificationCode(phone, new ResultCallback<GeneralResultP>() {
                @Override
                public void onResult(GeneralResultP result) {
                    view.hideLoading();
                    if (checkResult(result, false)) {
                        if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
                            // The message is delayed by 1000 ms and then restores the resend
                            // button via showCountdown(-2).
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);
                            view.onPhoneValidated(true);
                            view.enableSubmit();
                        } else {
                            view.showErrorMessage(result.getError_reason());
                        }
                    }
                }
            });
        } else {
            view.onPhoneValidated(false);
        }
    }

    public void bindPhone(final String phoneNum, String verificationNum) {
        view.showLoading();
        dataManager.bindPhone(phoneNum, verificationNum, new ResultCallback<GeneralResultP>() {
            @Override
            public void onResult(GeneralResultP result) {
                view.hideLoading();
                if (checkResult(result, false)) {
                    if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
                        userDetail.setMobile(phoneNum);
                        dataManager.saveCurrentUser(userDetail);
                        view.showSuccessMessage(result.getError_reason());
                    } else {
                        view.showErrorMessage(result.getError_reason());
                    }
                }
            }
        });
    }

    public boolean isValidPhone(String userPhone) {
        // Accepts exactly 11 digits, or 7 or 8 digits optionally prefixed by a 3- or 4-digit area
        // code and a dash. Either of the latter forms may end with a dash and 1 to 4 extension
        // digits. For example, 010-12345678-12 matches and 12345 does not.
        String phonePattern = "(\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$";
        return userPhone.matches(phonePattern);
    }

}
