/*
 * Runs the login flow between a login view and the data service. login shows progress, keeps the
 * request and sends it, and the callback hands the UserDetailP result to handleLoginResult. On
 * success that method saves the user with the kept request, requests the chat service, uploads the
 * log and then launches the view's start process. The same presenter loads the current account and
 * the saved-account list into the view and deletes saved accounts. The view from the constructor
 * is dereferenced without checks.
 */
package com.app.login;

import android.text.TextUtils;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.StartProcess;
import com.app.model.bean.LoginB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.SoftVersionP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter extends BasePresenter {

  private LoginView view = null;
  /**
   * Kept from the last login call so a successful result can be saved with the credentials that
   * produced it; a second login before the first answer replaces it.
   */
  private LoginB loginRequest = null;
  DataService dataService = null;

  public LoginPresenter(LoginView view) {
    this.view = view;
    this.dataService = ApiFactory.getDataService();
  }

  @Override public void start() {

  }

  public void loadAccount() {
    view.setAccount(dataService.getCurrentUser());//设置帐号
  }

  public void login(LoginB request) {
    view.showProgress();
    loginRequest = request;
    dataService.login(request, new ResultCallback<UserDetailP>() {
      @Override public void onResult(UserDetailP obj) {
        handleLoginResult(obj);
      }
    });
  }

  private void handleLoginResult(UserDetailP user) {//登录结果处理
    // Only results passing checkResult are handled; other error codes fall through with no
    // feedback.
    if (checkResult(user, true)) {
      if (user.getError() == BaseProtocol.Error.ErrorNone.getValue()) {//验证成功
      	dataService.saveUser(user, loginRequest);//验证成功后保存相应用户
      	
        getAppController().requestChatService();//请求聊天服务
        dataService.uploadLog();//日志上传到服务器
        view.showMessage(user.getError_reason());
        onLoginSuccess();
      } else if (user.getError() == BaseProtocol.Error.ErrorGeneral.getValue()) {
        view.showMessage(user.getError_reason());
      } else if (user.getError() == BaseProtocol.Error.ErrorForbidden.getValue()) {
        // A forbidden result with a URL becomes a forced update dialog whose single link is that
        // URL and whose feature text is the error reason; the reason is shown as a message either
        // way.
        if (!TextUtils.isEmpty(user.getError_url())) {
          SoftVersionP version = new SoftVersionP();
          List<String> urls = new ArrayList<>();
          urls.add(user.getError_url());
          version.setSofts(urls);
          version.setFeature(user.getError_reason());
          version.setForce_update(true);
          version.setUpdate_directly(false);
          DialogHelper.getInstance().showUpdateDialog(getAppController(), version);
        }
        view.showMessage(user.getError_reason());
      }
    }
  }

  public void loadUserList() {
    List<UserDetailP> users = dataService.getSavedUsers();
    if (users != null) {
      view.showUserList(users);
    }
  }

  private void onLoginSuccess() {
    StartProcess process = view.getStartProcess();//从Activity中取出启动进程
    getAppController().setStartProcess(process);
    if (process != null) {
      process.start();
    }
  }

  @Override public BaseView getView() {
    return view;
  }

  public void deleteUser(UserDetailP user) {
    dataService.deleteUser(user);
  }


}
