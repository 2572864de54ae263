/*
 * Validates an ID-card number and name, then asks the data service to authenticate them. It maps
 * the server's answer onto CheckIdView: success shows the server's message and closes the view,
 * and a fee-guide error shows the payment panel. Any other error shows the error text. It also
 * exposes the session id of the user record read at construction.
 */
package com.app.userwidget.idcard;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckIdPresenter extends BasePresenter {


    private CheckIdView view;
    private DataService dataManager;
    private UserDetailP userDetail;

    public CheckIdPresenter(CheckIdView iview) {
        view = iview;
        dataManager = ApiFactory.getDataService();
        userDetail = dataManager.getCurrentUser();
    }


    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void start() {

    }

    /**
     * idName carries the ID number and userName the person's name; the widget passes them in that
     * order.
     */
    public void submitIdCard(String idName, String userName) {
        // The name is checked before the number, so with both empty only showNameEmpty fires.
        if (validateInput(userName, idName)) {
            if (isValidIdNumber(idName)) {
                view.showLoading();
                dataManager.authIdCard(idName, userName, new ResultCallback<GeneralResultP>() {
                    @Override
                    public void onResult(GeneralResultP arg0) {
                        view.hideLoading();
                        if (checkResult(arg0, false)) {
                            if (arg0.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
                                // On success, the server's reason text is shown as a message
                                // before the view closes.
                                view.showErrorMessage(arg0.getError_reason());
                                view.finish();
                            } else if (arg0.getError() == BaseProtocol.Error.ErrorFeeGuide.getValue()) {
                                view.showFeeGuide();
                            } else {
                                view.showErrorMessage(arg0.getError_reason());
                            }
                        }
                    }
                });
            } else {
                // A number in the wrong format reuses the empty-ID message.
                view.showIdEmpty();
            }
        }
    }

    private boolean validateInput(String userName, String idName) {
        boolean valid = false;
        if (userName.equals(""))
            view.showNameEmpty();
        else if (idName.equals(""))
            view.showIdEmpty();
        else
            valid = true;

        return valid;
    }

    public boolean isValidIdNumber(String idNum) {
        // 18 characters (17 digits plus a digit or X) or 15 digits; matches() takes the whole
        // text, so nothing may stand around them.
        String regExp = "([0-9]{17}([0-9]|X))|([0-9]{15})";
        // For example, 17 digits followed by X pass, while a lowercase x or 16 digits fail.
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(idNum);
        return matcher.matches();
    }


    public String getSid() {
        return userDetail.getSid();
    }

}
