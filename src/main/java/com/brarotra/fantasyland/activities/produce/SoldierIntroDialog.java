/*
 * Shows an introduction for one soldier type, passed in through HandlerActivity extras rather than
 * constructor arguments. The constructor only looks up the views; each onStart reads the type and
 * fills a stats table from a freshly created warrior, an optional intro picture, a description
 * with ability text rendered as HTML, and restraint icons. A second extra decides whether an
 * unlock title or no title is shown.
 */
package com.brarotra.fantasyland.activities.produce;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.RestrainsInfoDialog;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.controls.RestrainItem;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.war.WarriorDataTableLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class SoldierIntroDialog extends CloseButtonDialog
{
    private WarriorDataTableLayout warriorInfo;
    private ImageView warriorImage;
    private TextView warriorIntro;
    private RestrainItem restrainView;

    public SoldierIntroDialog(HandlerActivity context)
    {
        super(context, R.layout.soldier_intro);

        warriorInfo = (WarriorDataTableLayout) findViewById(R.id.warrior_table);
        warriorImage = (ImageView) findViewById(R.id.warrior_image);
        warriorIntro = (TextView) findViewById(R.id.intro);
        restrainView = (RestrainItem) findViewById(R.id.restrain_info);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The type is read in onStart, so each time the dialog is shown it takes the extra set
        // just before; when it is absent, the fields keep their previous content.
        GlobalType soldierType = (GlobalType) HandlerActivity.getAndRemoveExtra("type");
        if (soldierType != null)
        {
            Warrior warrior = WarriorSkeletonHelper.createMyWarrior(soldierType);
            warriorInfo.setWarrior(warrior);

            // The picture is looked up by a name built from the original soldier type's id, not
            // the type's own id.
            int warrImageId = ResourceManager.instance.getTextureResourceIdByName("intro_soldier" + soldierType.getOriginalSoldierType().getId());
            int defaultId = ResourceManager.instance.getDefaultTextureID();
            // The picture is shown only if a real texture id came back and its file exists;
            // otherwise the view is made invisible but keeps its space.
            if (warrImageId != defaultId && ResourceManager.instance.isFileExist(warrImageId))
            {
                warriorImage.setImageBitmap(ResourceManager.instance.getBitmap(warrImageId));
                warriorImage.setVisibility(View.VISIBLE);
            }
            else
            {
                warriorImage.setVisibility(View.INVISIBLE);
            }

            StringBuilder strIntro = new StringBuilder();
            strIntro.append(ResourceManager.instance.getString(ResourceManager.instance.getStringResourceIdByName("soldier_" + soldierType.getId())));
            strIntro.append("<br/>");
            String info = WarriorTextManager.instance.getAbilityInfo(warrior);
            // Ability text is appended only when longer than one character.
            if (info != null && info.length() > 1)
                strIntro.append(info);

            warriorIntro.setText(UIUtility.fromHtml(strIntro.toString()));

            Bitmap[][] restrainBitmaps = RestrainsInfoDialog.getSoldiersBitmap(soldierType);
            if (restrainBitmaps != null)
            {
                restrainView.setData(restrainBitmaps);
                restrainView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Without restraint data the view is removed from the layout entirely.
                restrainView.setVisibility(View.GONE);
            }
        }

        // A missing "open" extra counts as false, so the title is hidden by default.
        boolean openNew = HandlerActivity.getAndRemoveBooleanExtra("open", false);
        // The unlock title is shown only when the soldier type was supplied.
        if (openNew && soldierType != null)
            showTitle(UIUtility.getString(R.string.unlock_soldier, ItemConfigs.instance.getName(soldierType.getId())));
        else
            hideTitle();
    }
}
