/*
 * Adds countdown display and submit enabling to the host view contract.
 */
package com.app.userwidget.bindphone;

public interface BindPhoneView extends BindPhoneHostView {
    void showCountdown(int seconds);

    void enableSubmit();
}
