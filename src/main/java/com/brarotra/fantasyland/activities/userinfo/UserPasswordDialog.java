/*
 * Changes the password from a dialog. The confirm button checks the old password against the
 * locally stored one and validates the new one with UserRegisterActivity.verifyPassword, then
 * sends the change with the user key. Only a successful response applies the new password to the
 * account, shows a toast and dismisses the dialog.
 */
package com.brarotra.fantasyland.activities.userinfo;

import android.view.View;
import android.widget.EditText;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONObject;

public class UserPasswordDialog extends CloseButtonDialog {

    private EditText oldpwd_text, newpwd_text;

    public UserPasswordDialog(final HandlerActivity activity) {
        super(activity, R.layout.userpwd_view);

        showTitle(R.string.change_password);
        oldpwd_text = (EditText) findViewById(R.id.oldpwd_text);
        newpwd_text = (EditText) findViewById(R.id.newpwd_text);

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check has already shown its own toast, so the click simply ends here.
                if (!checkPassWordChange()) return;
                final String password = newpwd_text.getText().toString();
                MyAsyncHttpRequest.changePassword(getActivity(), DataManager.instance.getUserKey(), password, new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject json) {
                        DataManager.instance.getUserAccount().modify(password);
                        MyUIUtility.showToast(R.string.change_password_done, true);
                        UserPasswordDialog.this.dismiss();
                    }
                }).progressStart();
            }
        });
    }

    private boolean checkPassWordChange() {
        String oldPwd = oldpwd_text.getText().toString();
        // The old password is compared only against the value in LocalUserStorage; a mismatch
        // stops before the new password is looked at.
        if (!oldPwd.equals(LocalUserStorage.instance.getPassword())) {
            MyUIUtility.showToast(R.string.error_password_fail, true);
            return false;
        }

        String newPwd = newpwd_text.getText().toString();
        return UserRegisterActivity.verifyPassword(newPwd);
    }

    /**
     * Clears both fields so no typed password is left in them.
     */
    public void resetData() {
        oldpwd_text.setText("");
        newpwd_text.setText("");
    }
}
