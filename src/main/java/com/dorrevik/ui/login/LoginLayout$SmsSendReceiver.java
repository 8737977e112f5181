/*
 * Handles the SMS-send broadcast for quick registration. On success it closes the dialog, shows a
 * registration-success message, fills the login form with the layout's stored user name and
 * password, and then passes that user to LoginLayout.access$300. Any other result shows the SMS
 * error warning.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrevik.util.MessageUtil;
import com.dorrevik.util.StringResources;

/**
 * receiver for SMS_SEND_ACTION
 */
public class LoginLayout$SmsSendReceiver extends BroadcastReceiver {
    final LoginLayout layout;

    public LoginLayout$SmsSendReceiver(LoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(LoginLayout.SMS_SEND_ACTION)) {
            try {
                // Only Activity.RESULT_OK counts as sent; every other result code takes the error
                // branch.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        layout.dismissDialog();
                        MessageUtil.show(layout.activity, layout.activity.getString(StringResources.dcn_register_success));
                        String tag = LoginLayout.TAG;
                        new StringBuilder("mUser = ").append(layout.user.toString());
                        // 自动填充登陆界面
                        layout.usernameView.setText(layout.user.userName);
                        layout.passwordView.setText(layout.user.password);
                        LoginLayout.access$300(layout, layout.user);
                        break;
                    default:
                        layout.showError(context.getString(StringResources.dcn_quick_register_sms_error_warning));
                        break;
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

}
