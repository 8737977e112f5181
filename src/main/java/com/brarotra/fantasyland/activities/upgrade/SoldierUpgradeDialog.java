/*
 * Shows a confirm dialog for one soldier upgrade, fed by the product config that
 * SoldierUpgradeActivity stores under "sol_u_info". onStart consumes that extra. It builds an HTML
 * title from the current level to the next level or reborn form, shows the from and to icons and
 * the ability differences, and shows the price. On confirm, the extra resource cost is checked,
 * the purchase runs, and on success the server is asked to produce one of the product at the
 * activity's building. The activity is closed when the server call completes. The host activity
 * must be a SoldierUpgradeActivity, because the confirm handler casts to it.
 */
package com.brarotra.fantasyland.activities.upgrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.localassets.LocalAssetsManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class SoldierUpgradeDialog extends CloseButtonDialog
{
    private ImageView iconFromView;
    private ImageView iconToView;
    private TextView descriptionView;
    private PriceLayout priceView;

    /**
     * Set on every onStart, before the confirm button can be pressed.
     */
    private UpgradeConfig.ProductConfig upgradeConfig;

    public SoldierUpgradeDialog(final HandlerActivity context)
    {
        super(context, R.layout.soldier_upgrade_dialog);
        showBottomButton(R.drawable.button_confirm, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Captured as a final local so the nested purchase and server callbacks can finish
                // the same activity later.
                final SoldierUpgradeActivity soldierUpgradeActivity = ((SoldierUpgradeActivity) getActivity());
                int[] exCost = upgradeConfig.cost.extra;
                // A null or empty extra cost counts as no extra requirement; otherwise every
                // listed resource must be on hand.
                if (exCost == null || exCost.length == 0 || DataManager.instance.hasEnoughResource(exCost))
                {
                    PurchaseDialogHelper.purchase(upgradeConfig.cost, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Runs only after the purchase succeeds; it produces a count of 1 of
                            // the target type at the building's key.
                            DataManager.instance.serverProduceBuilding(soldierUpgradeActivity.getBuilding().getKey(), upgradeConfig.type, 1, new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    soldierUpgradeActivity.finish();
                                }

                            });
                        }
                    }, null);
                    // The dialog closes right after the purchase starts, without waiting for its
                    // result.
                    SoldierUpgradeDialog.this.dismiss();
                }
                else
                {
                    MyUIUtility.showToast(UIUtility.getString(R.string.upgrade_miss_prop), true);
                }
            }
        });

        iconFromView = (ImageView) findViewById(R.id.icon_from);
        iconToView = (ImageView) findViewById(R.id.icon_to);
        descriptionView = (TextView) findViewById(R.id.description);
        priceView = (PriceLayout) findViewById(R.id.price_panel);
        setContentWidthRate(0.75f);
    }

    @Override
    public void onStart()
    {
        // The extra is removed as it is read, so each stored product is shown once.
        upgradeConfig = (UpgradeConfig.ProductConfig) getAndRemoveSerializableExtra("sol_u_info");
        boolean reborn = upgradeConfig.type.isRebornSoldier();
        // The config is taken for the original soldier type, so the title and the "from" icon
        // always show the base soldier, even for a reborn target.
        ItemConfig config = ItemConfigs.instance.getItemConfig(upgradeConfig.type.getOriginalSoldierType());
        int soldierLevel = DataManager.instance.getArmyData().getSoldierLevel(config.type);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(config.getName());
        strBuilder.append("  ");
        // Opens a font span that is closed after the target text.
        strBuilder.append(MyUIUtility.fontDarkPurpleColor());
        // Example: a stored level of 2 formats level_short with 3 here and, when not reborn, with
        // 4 after the arrow.
        strBuilder.append(UIUtility.getString(R.string.level_short, Integer.toString(soldierLevel + 1)));
        strBuilder.append("&rarr;");
        if (reborn)
            strBuilder.append(ItemConfigs.getSoldierName(upgradeConfig.type, 0));
        else
            strBuilder.append(UIUtility.getString(R.string.level_short, Integer.toString(soldierLevel + 2)));
        strBuilder.append("</font>");

        Warrior warrior = WarriorSkeletonHelper.createMyWarrior(config.type);
        GlobalType nextWarriorType = reborn ? upgradeConfig.type : config.type;
        // A reborn target is shown at level 0 of its reborn type; otherwise the same type is shown
        // one level up.
        int nextLevel = reborn ? 0 : soldierLevel + 1;
        Warrior nextLevelWarrior = WarriorSkeletonHelper.createWarrior(nextWarriorType, nextLevel);

        iconToView.setImageBitmap(LocalAssetsManager.getSoldierBitmap(nextWarriorType, nextLevel));
        iconFromView.setImageBitmap(config.getIcon());

        // Only the abilities that differ between the current and next warriors are listed.
        String description = WarriorTextManager.instance.getAbilityInfoOnlyDifferentNewLine(warrior, nextLevelWarrior);

        showTitle(UIUtility.fromHtml(strBuilder.toString()));
        descriptionView.setText(UIUtility.fromHtml(description));
        priceView.show(upgradeConfig.cost);
        // The views are filled before the base onStart runs.
        super.onStart();
    }
}
