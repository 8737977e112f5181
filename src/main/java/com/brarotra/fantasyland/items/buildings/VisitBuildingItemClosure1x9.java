/*
 * Callback that shows the confirm_to_withdraw_help dialog and only then calls
 * DataManager.serverWithdrawHelpLayout with the target user's key.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x9 implements Callback {
    final VisitBuildingItemClosure outer;
    private final UserAccount targetUser;

    VisitBuildingItemClosure1x9(VisitBuildingItemClosure closure, UserAccount userAccount) {
        outer = closure;
        targetUser = userAccount;
    }

    public void excute(UI ui) {
        // The server call sits inside the runnable, so it happens only when the dialog runs it;
        // excute itself changes nothing.
        DialogUtils.postConfirmDialog(R.string.confirm_to_withdraw_help, new Runnable() {
            public void run() {
                DataManager.instance.serverWithdrawHelpLayout(targetUser.getKey());
            }
        });
    }
}
