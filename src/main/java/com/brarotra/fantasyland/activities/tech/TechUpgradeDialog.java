/*
 * Dialog that shows what the next level of a tech does and what it costs, and lets the player buy
 * it. onStart reads the tech type from the "te_upg" extra and looks up the tech's current level.
 * It takes the next product config from the tech lab's grade at that level, and the current one
 * from the grade below. It then renders the title, description, effect and price. The confirm
 * button, wired in the constructor, uses the techNext set by the latest onStart: it runs the
 * purchase, asks the server to produce that tech at the activity's building, and closes the
 * activity when that completes.
 */
package com.brarotra.fantasyland.activities.tech;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TechUpgradeDialog extends CloseButtonDialog {

    private ImageView iconView;
    private TextView descriptionView;
    private TextView effectView;
    private PriceLayout priceView;

    /**
     * Must be set by onStart before the confirm button can act; the click handler reads it for the
     * cost and the product type.
     */
    private UpgradeConfig.ProductConfig techNext;

    public TechUpgradeDialog(HandlerActivity context) {
        super(context, R.layout.tech_upgrade_dialog);

        showBottomButton(R.drawable.button_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes the dialog is hosted by a TechActivity.
                final TechActivity activity = (TechActivity) getActivity();
                PurchaseDialogHelper.purchase(techNext.cost, new Runnable() {
                    @Override
                    public void run() {
                        // Produces one unit of the tech at the current building, then closes the
                        // whole tech activity once the server call completes.
                        DataManager.instance.serverProduceBuilding(activity.getBuilding().getKey(), techNext.type, 1, new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
                    }
                }, null);

                // The dialog dismisses right after the purchase is started, without waiting for
                // its result.
                TechUpgradeDialog.this.dismiss();
            }
        });

        iconView = (ImageView) findViewById(R.id.icon);
        descriptionView = (TextView) findViewById(R.id.description);
        effectView = (TextView) findViewById(R.id.effect);
        priceView = (PriceLayout) findViewById(R.id.price_panel);

        setContentWidthRate(0.7f);
    }

    @Override
    public void onStart() {
        // The extra is removed as it is read, defaulting to 0 when absent.
        GlobalType techType = GlobalType.get(getAndRemoveIntExtra("te_upg", 0));
        ItemConfig techInfo = ItemConfigs.instance.getItemConfig(techType);
        int currentLevel = DataManager.instance.getTechData().getTechLevel(techType);
        ItemConfig buildingInfo = ItemConfigs.instance.getItemConfig(GlobalType.tech_lab);
        // The grade index equals the current level. For example, at level 2 grade 2 gives the next
        // product and grade 1 gives the current one.
        techNext = buildingInfo.getGradeConfig(currentLevel).getProduct(techType);

        UpgradeConfig.ProductConfig techNow = null;
        // At level 0 there is no current product, so techNow stays null when the effect strings
        // are built.
        if (currentLevel > 0)
            techNow = buildingInfo.getGradeConfig(currentLevel - 1).getProduct(techType);

        String[] names = UIUtility.getStringArray(techInfo.stringsId);

        // The title is the tech name followed by the current and next level, inside the dark
        // purple font tag; fromHtml renders the &nbsp; and &rarr; entities.
        String title = names[0] + "&nbsp;"
                + MyUIUtility.fontDarkPurpleColor() + UIUtility.getString(R.string.level_short, Integer.toString(currentLevel))
                + "&rarr;" + UIUtility.getString(R.string.level_short, Integer.toString(currentLevel + 1)) + "</font>";
        // The second name string is used as a format that is filled with the current effect.
        String description = UIUtility.getString(names[1], TechActivity.getTechEffectString(techType, techNow));

        String effect = UIUtility.getString(R.string.upgrade_effect) + "&nbsp;"
                + MyUIUtility.fontDarkPurpleColor() + "+" + TechActivity.getTechEffectString(techType, techNow)
                + "&rarr;" + "+" + TechActivity.getTechEffectString(techType, techNext) + "</font>";

        iconView.setImageBitmap(techInfo.getIcon());
        descriptionView.setText(UIUtility.fromHtml(description));
        effectView.setText(UIUtility.fromHtml(effect));

        priceView.show(techNext.cost);

        showTitle(UIUtility.fromHtml(title));
        // The superclass start runs only after all views are filled.
        super.onStart();
    }
}
