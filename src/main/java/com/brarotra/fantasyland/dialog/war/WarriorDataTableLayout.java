/*
 * Fills an inflated warrior statistics table, laid out vertically inside this layout, from a
 * single Warrior. Both constructors inflate the table and cache its text views. setWarrior then
 * picks either the hero rows or the soldier rows and fills the rows both share, using three helper
 * formatters. The attack and armor helpers build HTML that can carry inline icon images, which
 * UIUtility.fromHtml turns into styled text.
 */
package com.brarotra.fantasyland.dialog.war;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.castle.RestrainsInfoDialog;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.warriors.ArmorType;
import com.brarotra.fantasyland.battle.warriors.AttackType;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class WarriorDataTableLayout extends LinearLayout {
    private TextView warrior_name;

    private TextView life_text;

    private TextView attack_text;
    private TextView attackvalue_text;
    private TextView attack_range_text;

    private TextView armor_text;
    private TextView armorvalue_text;

    private TextView medal_level;

    /**
     * Icon size for inline images, converted from 16dp to pixels once per instance.
     */
    private final int iconWidth = UIUtility.dipToPx(16.0f);

    public WarriorDataTableLayout(Context context) {
        super(context);
        initiate(context);
    }

    public WarriorDataTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Inflating into this must come before the findViewById lookups, because the cached views only
     * exist once the table is attached as children.
     */
    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.warriordata_table, this);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(false);

        warrior_name = (TextView) findViewById(R.id.warrior_name);

        life_text = (TextView) findViewById(R.id.life_text);

        attack_text = (TextView) findViewById(R.id.attack_text);
        attackvalue_text = (TextView) findViewById(R.id.attackvalue_text);

        attack_range_text = (TextView) findViewById(R.id.attack_range_text);

        armor_text = (TextView) findViewById(R.id.armor_text);
        armorvalue_text = (TextView) findViewById(R.id.armorvalue_text);

        medal_level = (TextView) findViewById(R.id.medal_level);
    }

    /**
     * A height of 0 with weight 1 makes the scroll view take up whatever vertical space the other
     * rows leave.
     */
    public void setScrollViewFillParent() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
        findViewById(R.id.scrollview).setLayoutParams(params);
    }

    /**
     * Heroes show a medal row and hide the data row. Soldiers hide the medal row and show the data
     * row only when they have skill text. Life, attack, armor and range are filled the same way in
     * both cases.
     */
    public void setWarrior(Warrior warrior) {
        int warriorID = warrior.getType();
        final GlobalType warriorType = GlobalType.get(warriorID);
        if (warriorType.isHero()) {
            warrior_name.setText(ItemConfigs.instance.getName(warriorID));
            findViewById(R.id.medal_row).setVisibility(View.VISIBLE);
            // This cast assumes a hero GlobalType always belongs to a Hero instance; any other
            // warrior class would throw ClassCastException here.
            Hero hero = (Hero) warrior;
            int medalLevel = BattleConfigManager.instance.getHeroMedalLevel(hero.getType(), hero.getMedalInfo());
            // -1 means no medal level applies
            if (medalLevel != -1)
                medal_level.setText(UIUtility.getString(R.string.level_short, String.valueOf(medalLevel + 1)));
            else
                medal_level.setText(R.string.farlevel_warrior);
            findViewById(R.id.data_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.medal_row).setVisibility(View.GONE);
            int level = warrior.getWarriorLevel();
            warrior_name.setText(UIUtility.fromHtml(ItemConfigs.getSoldierName(GlobalType.get(warriorID), level)));
            StringBuilder strBuilder = new StringBuilder();
            // The skill text is appended into the builder, so an empty builder after this call
            // means there is nothing to show and the row is hidden.
            WarriorTextManager.instance.appendWarriorSkill(warrior, strBuilder, false, false);
            if (strBuilder.length() > 0) {
                findViewById(R.id.data_row).setVisibility(View.VISIBLE);
                TextView skill = (TextView) findViewById(R.id.data_text);
                skill.setText(UIUtility.fromHtml(strBuilder.toString()));
            } else
                findViewById(R.id.data_row).setVisibility(View.GONE);
        }

        attack_text.setText(UIUtility.fromHtml(getAttackTypeString(warrior)));
        armor_text.setText(UIUtility.fromHtml(getArmorTypeString(warrior)));

        // The cast truncates the hit points toward zero, so 12.9 shows as 12.
        life_text.setText(String.valueOf((int) warrior.getHp()));

        attackvalue_text.setText(getAttackValueString(warrior));
        // Formats the armor with one decimal in the default locale, so 3.14 becomes "3.1".
        armorvalue_text.setText(String.format("%.1f", warrior.getArmor()));

        // Range is stored as a grid offset and shown with one added, so an attackRangeXInGrid of 2
        // displays as "3.0".
        attack_range_text.setText(String.valueOf(warrior.getConfig().attackRangeXInGrid + 1.0f));
    }

    /**
     * Priests and shamans show the name of their support skill instead of an attack type. Every
     * other type shows its attack type name, followed by an icon when one is mapped.
     */
    private String getAttackTypeString(Warrior warrior) {
        final GlobalType warriorType = GlobalType.get(warrior.getType());
        String string = null;
        switch (warriorType) {
            case priest:
            case priest2:
                string = UIUtility.getString(R.string.skill_addHp);
                break;
            case shaman:
            case shaman2:
                string = UIUtility.getString(R.string.skill_addSpeed);
                break;
            default:
                final AttackType attackType = warrior.getAttackType();
                string = UIUtility.getString(WarriorTextManager.instance.getAttackTypeStrID(attackType));
                int resId = RestrainsInfoDialog.getAttackResId(attackType);
                // A non-positive resource id means the attack type has no icon, so only the name
                // is shown.
                if (resId > 0)
                    string += MyUIUtility.wrapImage(resId, iconWidth);
                break;
        }

        return string;
    }

    private String getArmorTypeString(Warrior warrior) {
        final ArmorType armorType = warrior.getArmorType();
        String name = UIUtility.getString(WarriorTextManager.instance.getArmorTypeStrID(armorType));
        int resId = RestrainsInfoDialog.getArmorResId(armorType);
        if (resId > 0)
            name += MyUIUtility.wrapImage(resId, iconWidth);
        return name;
    }

    /**
     * A shaman's attack value is a fraction shown as a percentage, so 0.15 becomes "15.0%"; %%
     * prints a literal percent sign.
     */
    private String getAttackValueString(Warrior warrior) {
        final GlobalType warriorType = GlobalType.get(warrior.getType());
        String s = null;
        switch (warriorType) {
            case shaman:
            case shaman2:
                s = String.format("%.1f%%", warrior.getAttack() * 100);
                break;
            default:
                s = String.format("%.1f", warrior.getAttack());
                break;
        }

        return s;
    }
}
