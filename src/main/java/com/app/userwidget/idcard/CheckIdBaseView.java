/*
 * View contract reporting a missing name or ID number, and closing the screen.
 */
package com.app.userwidget.idcard;

import com.app.ui.BaseView;

public interface CheckIdBaseView extends BaseView{
    void showNameEmpty();
    void finish();
    void showIdEmpty();
}
