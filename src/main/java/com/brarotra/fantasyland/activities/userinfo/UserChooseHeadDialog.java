/*
 * Lets the user pick a head icon from a gallery and reports the choice when the dialog closes.
 * Each onStart refreshes the VIP flag and preselects the index passed under the "icon" extra,
 * defaulting to 0. Tapping an icon that UserIconUtility marks as VIP-only, without VIP, shows a
 * toast. Any other tap selects the icon and dismisses. The dismiss listener passes the selected
 * index to the context, which must implement IHeadIconChange. Because this runs on every dismiss,
 * closing the dialog any other way also reports the current selection.
 */
package com.brarotra.fantasyland.activities.userinfo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class UserChooseHeadDialog extends CloseButtonDialog
{
    private Gallery gallery;
    /**
     * Refreshed in onStart; the click and dismiss checks both read it.
     */
    private boolean vip;

    public UserChooseHeadDialog(final HandlerActivity context)
    {
        super(context, R.layout.userheadchoose_view);
        showTitle(R.string.user_head);
        setUserHeadGallery(new UserHeadAdapter(context));
        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // A negative position means nothing is selected, so no change is reported.
                int index = gallery.getSelectedItemPosition();
                if (index < 0)
                    return;
                // Repeats the VIP check because the selection set from the extra or by scrolling
                // can land on a VIP-only icon.
                if (!vip && UserIconUtility.isVipIcon(index))
                    MyUIUtility.showToast(UIUtility.getString(R.string.vip_only_avatar), false, 0.1f, false);
                else
                    ((IHeadIconChange) context).setHeadIconIndex(index);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        vip = DataManager.instance.getUserAccount().isVip();
        // The extra is removed when read, so a later onStart without it falls back to index 0.
        int iconIndex = HandlerActivity.getAndRemoveIntExtra("icon", 0);
        gallery.setSelection(iconIndex);
    }

    private void setUserHeadGallery(BaseAdapter galleryAdapter)
    {
        // The dialog's content view is itself the gallery.
        gallery = (Gallery) getContentView();
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                if (!vip && UserIconUtility.isVipIcon(position))
                    MyUIUtility.showToast(UIUtility.getString(R.string.vip_only_avatar), false, 0.1f, false);
                else
                {
                    gallery.setSelection(position);
                    dismiss();
                }
            }
        });
    }
}
