/*
 * Adds showing the fee guide to the ID-check view contract.
 */
package com.app.userwidget.idcard;

public interface CheckIdView extends CheckIdBaseView {
    void showFeeGuide();
    @Override
    void finish();
}
