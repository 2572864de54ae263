/*
 * ID-card verification form that acts as CheckIdView for its own CheckIdPresenter. It sends the
 * typed number and name on submit and opens the product page when the pay button is tapped.
 * Loading, error, session, empty-field and finish events go to a host CheckIdBaseView set through
 * setWidgetView. The fee guide is handled here by swapping the submit panel for the pay panel. The
 * presenter is created lazily by getPresenter.
 */
package com.app.userwidget.idcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.activity.presenter.BasePresenter;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.base.res.R;

public class UserCheckIdWidget extends BaseWidget implements OnClickListener, CheckIdView {

    private CheckIdPresenter presenter;
    private CheckIdBaseView view;

    private LinearLayout payLayout;
    private LinearLayout postLayout;
    private EditText idNumberEdit;
    private EditText nameEdit;
    private Button submitButton;
    private Button payButton;

    public UserCheckIdWidget(Context context) {
        super(context);
    }

    public UserCheckIdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCheckIdWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindListeners() {
        submitButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // onClick reads the field directly, so this must have run before any click.
        if (presenter == null)
            presenter = new CheckIdPresenter(this);
        return presenter;
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.user_center_idcard_auth);
        payLayout = (LinearLayout) findViewById(R.id.layout_user_center_idcard_pay);
        postLayout = (LinearLayout) findViewById(R.id.user_center_idcard_post_layout);
        idNumberEdit = (EditText) findViewById(R.id.edittext_user_center_idcard_number);
        nameEdit = (EditText) findViewById(R.id.edittxt_user_center_idcard_name);
        submitButton = (Button) findViewById(R.id.btn_user_center_idcard_submit);
        payButton = (Button) findViewById(R.id.btn_user_center_idcard_pay);
    }

    @Override
    public void setWidgetView(BaseView iview) {
        // The host must implement CheckIdBaseView, or the cast throws ClassCastException.
        // showFeeGuide is not forwarded to it.
        view = (CheckIdBaseView) iview;
    }


    @Override
    public void onSessionExpired() {
        view.onSessionExpired();

    }

    @Override
    public void onNetworkError() {
        view.onNetworkError();
    }

    @Override
    public void showErrorMessage(String arg0) {
        view.showErrorMessage(arg0);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_user_center_idcard_submit) {
            // The number comes first and the name second, matching submitIdCard's parameter order.
            presenter.submitIdCard(idNumberEdit.getText().toString(), nameEdit.getText().toString());
            return;
        }

        if (v.getId() == R.id.btn_user_center_idcard_pay) {
            openProducts(presenter.getSid());
            return;
        }
    }

    @Override
    public void showFeeGuide() {
        // The pay panel replaces the submit panel; nothing here switches them back.
        payLayout.setVisibility(View.VISIBLE);
        postLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNameEmpty() {
        view.showNameEmpty();
    }

    @Override
    public void showIdEmpty() {
        view.showIdEmpty();
    }

    public void openProducts(String sid) {
        // The sid is appended as-is to a relative path, and the local store opens the resulting
        // URL.
        presenter.getAppController().getLocalStore().openUrl("/m/products?fee_type=money&sid=" + sid);
    }


    @Override
    public void finish() {
        view.finish();
    }

}
