/*
 * Shows and edits the current player's profile (name, email, address, signature, head icon and
 * hero rank), all read from DataManager's user account. onCreate binds the views and wires up the
 * icon, password and channel-gift dialogs, the account reset flow and the refer-code invite. It
 * then fills the fields through refreshUserInfo, which runs again whenever a refresh message
 * arrives. The icon picker reports back through setHeadIconIndex, and the hide-address box writes
 * straight into the account's draft info. On back, the three does*Change checks compare the screen
 * with the account, and any difference is saved with updateAccount before the activity closes.
 */
package com.brarotra.fantasyland.activities.userinfo;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.tips.TipsManager;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class UserInfoActivity extends BasicLayoutActivity implements IHeadIconChange {
    private TextView name_text, mail_text, address, hero_text;
    private ImageView head_image;
    private EditText sign_text;
    private CheckBox hideDetailedAddress;
    /**
     * Holds the icon currently chosen on this screen, not just the starting one. It begins as the
     * account's icon and setHeadIconIndex replaces it on each pick, so doesIconChange compares the
     * pick against the stored account value.
     */
    private int initialIconIndex;
    /**
     * Hide-address flag as last loaded by refreshUserInfo. The checkbox listener edits the draft
     * info directly, so this field is the only record of the earlier value.
     */
    private boolean initialHideAddressFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initiateLayout(R.layout.userinfo_view, R.string.user_info);

        name_text = (TextView) findViewById(R.id.name_text);
        mail_text = (TextView) findViewById(R.id.mail_text);
        address = (TextView) findViewById(R.id.city_text);
        head_image = (ImageView) findViewById(R.id.head_image);
        sign_text = (EditText) findViewById(R.id.sign_text);
        hideDetailedAddress = (CheckBox) findViewById(R.id.hidecity_box);

        initialIconIndex = DataManager.instance.getUserAccount().getIconIndex();
        setHeadIconIndex(initialIconIndex);

        hero_text = (TextView) findViewById(R.id.hero_text);
        hero_text.setText(HeroRanksUtility.getRankName(DataManager.instance.getArmyData().getHeroLevel()));

        head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently chosen icon to the selection dialog, so it opens on the
                // latest pick rather than the account's saved icon.
                HandlerActivity.putExtra("icon", initialIconIndex);
                // head icon selection dialog
                HandlerActivity.showSafeDialog(413);
            }
        });

        // Only registered accounts can change their password; for others the button is removed
        // from the layout.
        if (DataManager.instance.isRegistered()) {
            findViewById(R.id.pwd_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // change password dialog
                    HandlerActivity.showSafeDialog(414);
                }
            });
        } else
            findViewById(R.id.pwd_button).setVisibility(View.GONE);

        // Reset is offered only while the main city level is at most ParamsConfig.reset_max_level;
        // above that the button is hidden.
        if (DataManager.instance.getMainCityLevel() <= ParamsConfig.reset_max_level) {
            findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An alliance leader is stopped here with a notice before any dialog is built.
                    if (DataManager.instance.getOwnData().getUserAccount().getAlliancePosition() == AllianceMemberType.Leader) {
                        DialogUtils.notifyDailog(R.string.alli_lead_reset);
                        return;
                    }

                    final CloseButtonDialog dialog = new CloseButtonDialog(UserInfoActivity.this, R.layout.dialog_reset_game);
                    dialog.showTitle(R.string.warning);

                    EditText passwordView = (EditText) dialog.findViewById(R.id.password);
                    // Registered players must type their password to confirm the reset, while
                    // unregistered ones confirm with the button alone.
                    if (DataManager.instance.isRegistered()) {
                        passwordView.setVisibility(View.VISIBLE);
                    } else
                        passwordView.setVisibility(View.GONE);

                    dialog.showBottomButton(R.drawable.button_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DataManager.instance.isRegistered()) {
                                EditText passwordView = (EditText) dialog.findViewById(R.id.password);
                                String password = passwordView.getText().toString();
                                // Empty input is rejected first, and then the typed text must
                                // match the locally stored password; either failure shows a toast
                                // and leaves the dialog open.
                                if (password == null || "".equals(password)) {
                                    MyUIUtility.showToast(R.string.password_empty, true);
                                    return;
                                }
                                if (!password.equals(LocalUserStorage.instance.getPassword())) {
                                    MyUIUtility.showToast(R.string.password_different2, true);
                                    return;
                                }
                            }
                            // The request sends the stored key and password, not the typed text.
                            // On success, local storages are cleared and the stored user is reset
                            // before the data manager logs out to the main menu.
                            MyAsyncHttpRequest.resetAccount(UserInfoActivity.this, LocalUserStorage.instance.getKey(), LocalUserStorage.instance.getPassword(), new MyAsyncHttpRequest.Callback() {
                                @Override
                                public void onSuccessResponse(JSONObject json) {
                                    LocalStorages.instance.clear();
                                    LocalUserStorage.instance.reset();
                                    DataManager.instance.logoutToMainMenu();
                                }
                            }).progressStart();
                        }
                    });
                    dialog.setContentWidthRate(0.6f);
                    dialog.show();
                }
            });
        } else {
            findViewById(R.id.reset).setVisibility(View.GONE);
        }

        hideDetailedAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserAccount userAccount = DataManager.instance.getUserAccount();
                // Writes the choice into the account's draft info at once and redraws the address
                // from it; the change is only sent to the server from onBackPressed.
                userAccount.getDraftInfo().hideDetailedAddress(isChecked);
                address.setText(userAccount.getDraftInfo().getAddressReaderable());
            }
        });

        sign_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on the signature ends the current tip and then detaches this
                // listener, so later taps do nothing extra.
                TipsManager.instance.finish();
                sign_text.setOnClickListener(null);
            }
        });

        String referCode = DataManager.instance.getReferCode();
        // The refer row appears only when the data manager has a refer code. The button shows the
        // code, and confirming its dialog shares it through SocialUtility.invite.
        if (referCode != null) {
            Button referButton = (Button) findViewById(R.id.refer_button);
            referButton.setText(referCode);
            referButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog referDialog = DialogUtils.createConfirmDialog(
                            UIUtility.getString(R.string.refer_code_title, DataManager.instance.getReferCode()),
                            UIUtility.getString(R.string.refer_code_message),
                            new Runnable() {
                                @Override
                                public void run() {
                                    SocialUtility.invite();
                                }
                            });
                    referDialog.getPositiveButton().setText(R.string.publish_refer_code);
                    referDialog.show();
                }
            });
            findViewById(R.id.refer_row).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.refer_row).setVisibility(View.GONE);
        }

        Button channelGiftButton = (Button) findViewById(R.id.rewards);
        channelGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // channel gift dialog
                HandlerActivity.showSafeDialog(390);
            }
        });
        channelGiftButton.setVisibility(DataManager.instance.isChannelGiftEnabled() ? View.VISIBLE : View.GONE);

        // Runs after every listener is attached. If the stored flag is true, setChecked in
        // refreshUserInfo fires the hide-address listener, which writes the same value back and
        // redraws the address.
        refreshUserInfo();
    }

    @Override
    public void setHeadIconIndex(int iconIndex) {
        // Called with each pick from the icon dialog. It only records and displays the choice; the
        // account's stored icon stays untouched until onBackPressed copies it in.
        initialIconIndex = iconIndex;
        UserIconUtility.prepareUserIcon(head_image, iconIndex, false, DataManager.instance.getUserAccount().isVip());
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only MyProtocal.message_refresh is acted on here; every message has already been passed
        // to the superclass.
        switch (msg.what) {
            // user info changed
            case MyProtocal.message_refresh:
                refreshUserInfo();
                break;
            default:
                break;
        }
    }

    private void refreshUserInfo() {
        UserAccount userAccount = DataManager.instance.getUserAccount();
        if (userAccount != null) {
            name_text.setText(userAccount.getName());
            mail_text.setText(userAccount.getEmail());
            address.setText(userAccount.getDraftInfo().getAddressReaderable());
            sign_text.setText(userAccount.getSign());
            // Records the loaded flag before setting the box, so later toggles can be measured
            // against it.
            initialHideAddressFlag = userAccount.getDraftInfo().hideDetailedAddress();
            hideDetailedAddress.setChecked(initialHideAddressFlag);
        }
    }

    public View getSignView() {
        return sign_text;
    }

    @Override
    public void onBackPressed() {
        // Any of the three differences triggers a save. The chosen icon and trimmed signature are
        // copied into the account, and the draft info already holds the address flag. The activity
        // closes only from the success callback of updateAccount; with no change it closes at
        // once.
        if (doesIconChange() || doesSignChange() || doesHideAddressFlagChange()) {
            DataManager.instance.getUserAccount().setIconIndex(initialIconIndex);
            DataManager.instance.getUserAccount().setSign(MyUIUtility.getTrimString(sign_text));

            MyAsyncHttpRequest.updateAccount(this, new MyAsyncHttpRequest.Callback() {
                @Override
                public void onSuccessResponse(JSONObject json) {
                    UserInfoActivity.this.finish();
                }
            }).progressStart();
        } else {
            finish();
        }
    }

    private boolean doesIconChange() {
        return initialIconIndex != DataManager.instance.getUserAccount().getIconIndex();
    }

    private boolean doesSignChange() {
        String sign = MyUIUtility.getTrimString(sign_text);
        String initialSign = DataManager.instance.getUserAccount().getSign();
        // Null and empty count as the same. For example, a null stored sign against an empty box
        // compares "" with "", which is no change, while stored "hi" against box "hey" is a
        // change.
        if (sign == null) sign = "";
        if (initialSign == null) initialSign = "";
        return !sign.equals(initialSign);
    }

    private boolean doesHideAddressFlagChange() {
        // Boolean XOR is true only when the two values differ: true^false reports a change,
        // true^true does not.
        return initialHideAddressFlag ^ DataManager.instance.getUserAccount().getDraftInfo().hideDetailedAddress();
    }
}
