/*
 * Phone-binding form that acts as BindPhoneView for its own BindPhonePresenter. It forwards
 * loading, error, session and validation events to a host BindPhoneHostView set through
 * setWidgetView. initViews must run before bindListeners and initState, since both use the buttons
 * and fields it finds. Typing is filtered to digits, and the submit button stays disabled until a
 * code request succeeds. The code button swaps between a countdown label and a resend label.
 */
package com.app.userwidget.bindphone;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.app.activity.presenter.BasePresenter;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.base.res.R;

public class UserBindPhoneWidget extends BaseWidget implements TextWatcher, OnClickListener, BindPhoneView {

    private BindPhonePresenter presenter;
    private BindPhoneHostView view;

    private EditText phoneEdit;
    private EditText verificationEdit;
    private Button getCodeButton;
    private Button submitButton;

    public UserBindPhoneWidget(Context context) {
        super(context);
    }

    public UserBindPhoneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserBindPhoneWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // Built lazily. onClick reads the field directly, so this must have been called before any
        // button is clicked.
        if (presenter == null)
            presenter = new BindPhonePresenter(this);
        return presenter;
    }

    @Override
    protected void initState() {
        // Submit stays off until enableSubmit runs after a successful code request.
        submitButton.setEnabled(false);
        phoneEdit.addTextChangedListener(this);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.user_center_update_mobileauth);
        phoneEdit = (EditText) findViewById(R.id.edittext_user_mobileauth_phone);
        verificationEdit = (EditText) findViewById(R.id.edittext_user_mobileauth_verification);
        getCodeButton = (Button) findViewById(R.id.btn_user_mobileauth_get_verification_num);
        submitButton = (Button) findViewById(R.id.btn_user_mobileauth_center);
    }

    @Override
    public void setWidgetView(BaseView view) {
        // The host must implement BindPhoneHostView, or the cast throws ClassCastException.
        this.view = (BindPhoneHostView) view;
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
    public void showErrorMessage(String msg) {
        view.showErrorMessage(msg);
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
        // Read once for both buttons. The code request validates the number, while binding sends
        // it as typed.
        String userPhone = phoneEdit.getText().toString();
        if (v.getId() == R.id.btn_user_mobileauth_get_verification_num) {
            presenter.requestCode(userPhone);
            return;
        }

        if (v.getId() == R.id.btn_user_mobileauth_center) {
            // An empty code is rejected here, before any request is made.
            if (verificationEdit.getText().toString().equals("") || verificationEdit.getText().toString() == null) {
                showErrorMessage(getResString(R.string.no_verification_code_user_bindphone));
                return;
            }

            presenter.bindPhone(userPhone, verificationEdit.getText().toString());
            return;
        }

    }

    @Override
    public void onPhoneValidated(boolean valid) {
        view.onPhoneValidated(valid);
    }

    @Override
    public void showCountdown(int seconds) {
        // -2 is the value the presenter's handler sends; it makes the button clickable again with
        // the resend label. Any other value makes it unclickable and shows the number followed by
        // the seconds suffix.
        if (seconds == -2) {
            getCodeButton.setClickable(true);
            getCodeButton.setText(getResources().getString(R.string.string_user_bind_phone_widget_reverification));
        } else {
            getCodeButton.setClickable(false);
            getCodeButton.setText(seconds + getResString(R.string.seconed));
        }
    }

    @Override
    public void enableSubmit() {
        submitButton.setEnabled(true);
    }

    public void afterTextChanged(Editable s) {
        // Drops a trailing non-digit while the text is 1 to 11 characters long, so 138a becomes
        // 138. The delete fires this callback again, which rechecks the new last character. Text
        // of 12 or more characters is not filtered.
        if (s.length() < 12 && s.length() > 0 && !isDigit(s.charAt(s.length() - 1)))
            s.delete(s.length() - 1, s.length());
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private boolean isDigit(char s) {
        // 48 to 57 are the ASCII codes of 0 to 9.
        if (s > 47 && s < 58)
            return true;
        return false;
    }

    @Override
    public void showSuccessMessage(String msg) {
        view.showSuccessMessage(msg);
    }

}
