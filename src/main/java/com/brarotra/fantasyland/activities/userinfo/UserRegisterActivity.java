/*
 * Validates name, password, email, refer code and the EULA box in that order, stopping at the
 * first failure with a toast. It then sends the registration with the locally stored key, and on
 * success the data manager logs in with the new password and the screen closes. The static
 * verifyPassword is shared with UserPasswordDialog.
 */
package com.brarotra.fantasyland.activities.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONObject;

public class UserRegisterActivity extends BasicLayoutActivity {

    /**
     * Minimum lengths checked before submitting; for example, a five-character password fails the
     * first test in verifyPassword.
     */
    public static final int min_password_length = 6;
    public static final int min_name_length = 4;
    public static final int min_email_length = 6;

    protected EditText name_text, mail_text, pwd_text, refer_text;
    private CheckBox eulaCheck;
    private TextView eulaText;
    private String accountExtData;
    private int accountType;

    /**
     * Length is checked before characters, so a short password reports only that it is too short.
     * The toast is shown here before returning false, so callers can just return.
     */
    public static boolean verifyPassword(String password) {
        if (password == null || password.length() < min_password_length) {
            MyUIUtility.showToast(R.string.password_tooshort, true);
            return false;
        }

        if (!ServerUtility.isValidPasswordChars(password)) {
            MyUIUtility.showToast(R.string.password_illegal, true);
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initiateLayout(R.layout.user_register_view, R.string.register);

        name_text = (EditText) findViewById(R.id.name_text);
        mail_text = (EditText) findViewById(R.id.mail_text);

        eulaCheck = (CheckBox) findViewById(R.id.eulabox);
        eulaText = (TextView) findViewById(R.id.eulaText);
        // Tapping the EULA text only shows its content; agreement still requires the checkbox.
        eulaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.postConfirmDialog(R.string.eula_title, R.string.eula_content, null);
            }
        });

        pwd_text = (EditText) findViewById(R.id.pwd_text);
        refer_text = (EditText) findViewById(R.id.refer_text);
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = MyUIUtility.getTrimString(name_text);
                // The name must be non-null and at least four characters long, and then pass
                // ServerUtility.checkInvalidChar, which the code treats as true for an acceptable
                // name.
                if (username == null || username.length() < min_name_length) {
                    MyUIUtility.showToast(R.string.username_tooshort, true);
                    return;
                }
                if (!ServerUtility.checkInvalidChar(username)) {
                    MyUIUtility.showToast(R.string.error_illegal_user_name, true);
                    return;
                }

                final String password = pwd_text.getText().toString();
                if (!verifyPassword(password)) return;

                String email = MyUIUtility.getTrimString(mail_text);
                // The email must reach six characters before the format check runs.
                if (email == null || email.length() < min_email_length) {
                    MyUIUtility.showToast(R.string.email_empty, true);
                    return;
                }
                if (!ServerUtility.checkEmail(email)) {
                    MyUIUtility.showToast(R.string.error_email_not_available, true);
                    return;
                }

                String referCode = MyUIUtility.getTrimString(refer_text);
                // The refer code is optional and null passes; only the player's own refer code is
                // rejected.
                if (referCode != null && referCode.equals(DataManager.instance.getReferCode())) {
                    MyUIUtility.showToast(R.string.error_cannot_use_self_refer, true);
                    return;
                }

                if (!eulaCheck.isChecked()) {
                    MyUIUtility.showToast(R.string.error_eula_needed, true);
                    return;
                }

                String key = LocalUserStorage.instance.getKey();
                // The password was captured as final so the success callback can log in with it.
                MyAsyncHttpRequest.register(UserRegisterActivity.this, key, username, password, email, referCode, accountType, accountExtData, new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject json) {
                        DataManager.instance.login(password);
                        UserRegisterActivity.this.finish();
                    }
                }).progressStart();
            }
        });
    }
}
