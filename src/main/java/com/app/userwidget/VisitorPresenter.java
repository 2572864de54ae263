/*
 * Holds the signed-in user's detail record and fills it either from the local store or from the
 * network. It serves the visitor list to VisitorPhotoAdapter through count, item and VIP queries.
 * The network load strips the user's own entries from the visitor list, shows the result and
 * writes it back to local storage. It also uploads a new avatar and routes the server's verdict to
 * UserMainView. Methods that read VIP status or totals assume one of the two load methods has
 * already set userDetail.
 */
package com.app.userwidget;

import android.content.res.Resources;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.LocalStore;
import com.app.controller.ResultCallback;
import com.app.model.net.HttpProgress;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GuestB;
import com.app.ui.BaseView;

/**
 * 用户详情presenter
 */
public class VisitorPresenter extends BasePresenter {

    private UserMainView view = null;
    private DataService dataManager = null;
    private UserDetailP userDetail;

    public VisitorPresenter(UserMainView view, Resources res) {
        this.view = view;
        dataManager = ApiFactory.getDataService();
    }

    /**
     * 本地加载
     */
    public void loadLocalDetail() {
        // Shows the cached user at once, without a network round trip.
        userDetail = dataManager.getCurrentUser();
        view.showUserDetail(userDetail);
    }

    /**
     * 网络加载
     */
    public void loadRemoteDetail() {
        view.showLoading();
        dataManager.loadUserDetail("", new ResultCallback<UserDetailP>() {
            @Override
            public void onResult(UserDetailP result) {
                view.hideLoading();//加载完成关闭loading框
                // Loading is hidden before checkResult so the dialog also closes on failures; only
                // a passing result replaces userDetail.
                if (checkResult(result, false)) {
                    // After the result is stored, own visits are removed by walking the list
                    // backwards, so each remove shifts only entries already checked. For example,
                    // removing index 3 of 5 leaves indices 0 to 2 in place for the next steps.
                    userDetail = result;
                    //隐藏来自自己
                    if (userDetail.getVisitors() != null)
                        for (int i = userDetail.getVisitors().size() - 1; i >= 0; i--)
                            if (userDetail.getVisitors().get(i).getUid().equals(userDetail.getUid()))
                                userDetail.getVisitors().remove(i);

                    view.showUserDetail(userDetail);
                    dataManager.saveCurrentUser(userDetail);
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public LocalStore getLocalStore() {
        return getAppController().getLocalStore();
    }

    public void onAvatarClick() {
        if (userDetail.isVip())
            view.onLookMeClick();
        else
            view.showBuyVipDialog();
    }

    public int getTotalVisitors() {
        // Reports the server's total count rather than the list size, but yields 0 when no visitor
        // list came back.
        return userDetail.getVisitors() != null ? userDetail.getTotal_visitors() : 0;
    }

    @Override
    public void start() {

    }

    public void uploadAvatar(String absPath, HttpProgress progressListener) {
        dataManager.uploadAvatar(absPath, new ResultCallback<AvatarUploadResultP>() {
            @Override
            public void onResult(AvatarUploadResultP result) {
                // The upload time is stamped on the cached user before the result is checked, so
                // it is set even when the request fails.
                dataManager.getCurrentUser().setLastUploadAvatarTime(System.currentTimeMillis());
                if (checkResult(result, false)) {
                    // With no error, the avatar's review state picks the message: waiting or
                    // rejected. Any other state shows nothing.
                    if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
                        if (result.getAvatar_auth() == UserDetailP.AVATAR_AUTH.AvatarWait.getValue()) {
                            view.onAvatarUploadWait(result.getError_reason());
                        } else if (result.getAvatar_auth() == UserDetailP.AVATAR_AUTH.AvatarFail.getValue()) {
                            view.onAvatarUploadFail(result.getError_reason());
                        }
                    } else {
                        view.showErrorMessage(result.getError_reason());
                    }
                }
            }
        }, progressListener);
    }

    public int getVisitorCount() {
        int visitorCount = 0;
        if (userDetail != null && userDetail.getVisitors() != null)
            visitorCount = userDetail.getVisitors().size();

        return visitorCount;
    }

    public boolean isVipUser() {
        return userDetail.isVip();
    }

    public GuestB getVisitor(int position) {
        GuestB guest = null;

        // Missing data or an out-of-range position gives null, which VisitorPhotoAdapter answers
        // by returning the recycled view unchanged.
        if (userDetail != null && userDetail.getVisitors() != null && position < userDetail.getVisitors().size())
            guest = userDetail.getVisitors().get(position);

        return guest;
    }
}
