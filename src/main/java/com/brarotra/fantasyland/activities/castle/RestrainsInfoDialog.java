/*
 * Builds a dialog that shows which soldier types counter which, plus how attack and armor types
 * relate. The static soldiers table holds rows of three type groups around one key type;
 * getNaturalEnemy looks up a row by its key and returns one of the outer groups, while
 * getSoldiersBitmap turns rows into bitmap groups through getSoldiersBitmaps, loading every
 * soldier at level 0. The constructor fills the ten bottom RestrainItem views with the soldier
 * rows in table order, fills the three top views with attack/armor icon triples, then shows the
 * title.
 */
package com.brarotra.fantasyland.activities.castle;

import android.graphics.Bitmap;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.warriors.ArmorType;
import com.brarotra.fantasyland.battle.warriors.AttackType;
import com.brarotra.fantasyland.controls.RestrainItem;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.localassets.LocalAssetsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

public class RestrainsInfoDialog extends CloseButtonDialog
{
	// Each row: { types returned for s2t, key soldier type, types returned otherwise }
	private static GlobalType[][][] soldiers = {
			{ { GlobalType.wolf_rider, GlobalType.knight },
					{ GlobalType.footman }, new GlobalType[] { } },
			{ { GlobalType.archer, GlobalType.robot },
					{ GlobalType.troll }, new GlobalType[] { } },
			{ { GlobalType.troll, GlobalType.robot },
					{ GlobalType.archer }, { GlobalType.prophet } },
			{ { GlobalType.knight },
					{ GlobalType.ninja }, { GlobalType.footman } },
			{ { GlobalType.archer, GlobalType.troll },
					{ GlobalType.prophet }, { GlobalType.knight, GlobalType.robot } },
			{ { GlobalType.archangel, GlobalType.prophet },
					{ GlobalType.knight }, { GlobalType.footman, GlobalType.ninja } },
			{ { GlobalType.glaivethrower, GlobalType.archer },
					{ GlobalType.wolf_rider }, { GlobalType.footman, GlobalType.archangel } },
			{ { GlobalType.wolf_rider, GlobalType.knight },
					{ GlobalType.glaivethrower }, { GlobalType.shaman, GlobalType.priest } },
			{ { GlobalType.wolf_rider, GlobalType.footman },
					{ GlobalType.archangel }, { GlobalType.knight, GlobalType.robot } },
			{ { GlobalType.archangel, GlobalType.prophet },
					{ GlobalType.robot }, { GlobalType.wolf_rider, GlobalType.archer } } };

	/**
	 * Scans rows in order and matches the key with ==, so the first row wins; for archer it
	 * returns {troll, robot} when s2t is true and {prophet} otherwise. For footman with s2t false
	 * it returns an empty array, not null; null only means no row has that key. The returned array
	 * is the table's own, so writing into it changes the table.
	 */
	public static GlobalType[] getNaturalEnemy(GlobalType sourceType, boolean s2t)
	{
		for (GlobalType[][] warriorTypes : soldiers)
		{
			if (warriorTypes[1][0] == sourceType)
				return s2t ? warriorTypes[0] : warriorTypes[2];
		}
		return null;
	}

	/**
	 * Result index i always matches row i of soldiers, which the constructor relies on to pair
	 * rows with bottom0..bottom9.
	 */
	public static Bitmap[][][] getSoldiersBitmap()
	{
		Bitmap[][][] bitmaps = new Bitmap[soldiers.length][][];
		for (int i = 0; i < soldiers.length; i++)
			bitmaps[i] = getSoldiersBitmaps(soldiers[i]);
		return bitmaps;
	}

	public static Bitmap[][] getSoldiersBitmap(GlobalType soldierType)
	{
		// Unlike getNaturalEnemy, the type is first reduced with getOriginalSoldierType, so the
		// key is matched after that conversion; null is returned when no row matches.
		soldierType = soldierType.getOriginalSoldierType();
		for (int i = 0; i < soldiers.length; i++)
		{
			GlobalType[][] item = soldiers[i];
			if (item[1][0].equals(soldierType))
				return getSoldiersBitmaps(item);
		}
		return null;
	}

	/**
	 * Any attack type not listed yields 0 rather than a drawable id; a null type throws from the
	 * switch.
	 */
	public static int getAttackResId(AttackType type)
	{
		int resId = 0;
		switch (type)
		{
		case normal:
			resId = R.drawable.attack_normal;
			break;
		case sting:
			resId = R.drawable.attack_sting;
			break;
		case magic:
			resId = R.drawable.attack_magic;
			break;
		}
		return resId;
	}

	/**
	 * Armor type none maps to the cloth drawable; unlisted types yield 0.
	 */
	public static int getArmorResId(ArmorType type)
	{
		int resId = 0;
		switch (type)
		{
		case none:
			resId = R.drawable.armor_cloth;
			break;
		case light:
			resId = R.drawable.armor_light;
			break;
		case heavy:
			resId = R.drawable.armor_heavy;
			break;
		}
		return resId;
	}

	public RestrainsInfoDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_restrains);

		int[] armorAttackIds = { R.id.top0, R.id.top1, R.id.top2 };
		// The loop below indexes these ids by table row, so soldiers must not have more rows than
		// there are ids here.
		int[] soldierItemsIds = { R.id.bottom0, R.id.bottom1, R.id.bottom2, R.id.bottom3, R.id.bottom4, R.id.bottom5, R.id.bottom6, R.id.bottom7, R.id.bottom8, R.id.bottom9 };
		Bitmap[][][] soldiersBitmaps = getSoldiersBitmap();
		int i = 0;
		for (i = 0; i < soldiersBitmaps.length; i++)
			setItem(soldierItemsIds[i], soldiersBitmaps[i]);

		// Each row is an attack icon, an armor icon and another attack icon, e.g. the first row is
		// normal, light, sting; rows go to top0, top1, top2 in order.
		Bitmap[][] attackArmorBitmaps = { { getBitmap(getAttackResId(AttackType.normal)), getBitmap(getArmorResId(ArmorType.light)), getBitmap(getAttackResId(AttackType.sting)) },
				{ getBitmap(getAttackResId(AttackType.magic)), getBitmap(getArmorResId(ArmorType.heavy)), getBitmap(getAttackResId(AttackType.normal)) },
				{ getBitmap(getAttackResId(AttackType.sting)), getBitmap(getArmorResId(ArmorType.none)), getBitmap(getAttackResId(AttackType.magic)) } };

		for (i = 0; i < armorAttackIds.length; i++)
			setItem(armorAttackIds[i], attackArmorBitmaps[i]);

		showTitle(R.string.armorattack_title);
	}

	private Bitmap getBitmap(int resId)
	{
		return ResourceManager.instance.getBitmap(resId);
	}

	/**
	 * Overload for a soldier row, whose groups each hold several bitmaps; the cast requires the
	 * layout view to be a RestrainItem, and only views passed here are made visible.
	 */
	private void setItem(int id, Bitmap[][] data)
	{
		RestrainItem item = (RestrainItem) findViewById(id);
		item.setData(data);
		item.setVisibility(View.VISIBLE);
	}

	/**
	 * Overload for one flat attack/armor triple; same cast and visibility rule as above.
	 */
	private void setItem(int id, Bitmap[] data)
	{
		RestrainItem item = (RestrainItem) findViewById(id);
		item.setData(data);
		item.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the group shape of the row, so an empty group becomes an empty bitmap array rather
	 * than null.
	 */
	private static Bitmap[][] getSoldiersBitmaps(GlobalType[][] types)
	{
		Bitmap[][] bitmaps = new Bitmap[types.length][];
		for (int i = 0; i < types.length; i++)
		{
			GlobalType[] subTypes = types[i];
			Bitmap[] subBitmaps = new Bitmap[subTypes.length];
			for (int j = 0; j < subTypes.length; j++)
				subBitmaps[j] = LocalAssetsManager.getSoldierBitmap(subTypes[j], 0);
			bitmaps[i] = subBitmaps;
		}
		return bitmaps;
	}
}
