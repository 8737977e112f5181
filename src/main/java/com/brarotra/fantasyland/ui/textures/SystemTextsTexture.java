/*
 * Renders a fixed set of bold UI labels into one 512 by 512 texture atlas and uploads it when
 * asked as a texture generator. The constructor builds one spec per string resource at size 32,
 * gives each the same bold typeface, and passes them with the resource id from MyTexImage2D to
 * SystemTextsAltas. texImage2D then uploads that atlas and reports the texture's size.
 */
package com.brarotra.fantasyland.ui.textures;

import android.graphics.Typeface;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.systext.SysTextSpec;
import com.brarotra.framework.ui.systext.SystemTextsAltas;

public class SystemTextsTexture implements MyTexImage2D.TextureGenerator
{
	/**
	 * Both dimensions go to the atlas and to the size returned by texImage2D, so they must change
	 * together or the reported size will not match the upload.
	 */
	private static final int systemTextsWidth = 512;
	private static final int systemTextsHeight = 512;
	private SystemTextsAltas sytemTextsAltas;
	
	public SystemTextsTexture()
	{
		if (sytemTextsAltas == null)
		{
			int textSize = 32;
			Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			// Every spec shares textSize 32; only the first entry passes a third argument that
			// differs from the rest.
			SysTextSpec[] sysTextSpecs = new SysTextSpec[] 
			{
				new SysTextSpec(R.string.systext_level, textSize, -735997),
				new SysTextSpec(R.string.systext_ability, textSize, -1),
				new SysTextSpec(R.string.systext_buy, textSize, -1),
				new SysTextSpec(R.string.systext_charge, textSize, -1),
				new SysTextSpec(R.string.systext_equipment, textSize, -1),
				new SysTextSpec(R.string.systext_fix, textSize, -1),
				new SysTextSpec(R.string.systext_inventory, textSize, -1),
				new SysTextSpec(R.string.systext_sell, textSize, -1),
				new SysTextSpec(R.string.systext_shop, textSize, -1),
				new SysTextSpec(R.string.systext_patch, textSize, -1),
				new SysTextSpec(R.string.systext_prop, textSize, -1),
				new SysTextSpec(R.string.systext_use, textSize, -1),
				new SysTextSpec(R.string.systext_give, textSize, -1),
				new SysTextSpec(R.string.systext_disable, textSize, -1),
				new SysTextSpec(R.string.systext_active, textSize, -1),
				new SysTextSpec(R.string.systext_continue_use, textSize, -1),
				new SysTextSpec(R.string.systext_combine, textSize, -1),
				new SysTextSpec(R.string.systext_decompose, textSize, -1),
				new SysTextSpec(R.string.gem_exchange, textSize, -1),
				new SysTextSpec(R.string.systext_gem, textSize, -1),
				new SysTextSpec(R.string.systext_jewelon, textSize, -1),
				new SysTextSpec(R.string.systext_jeweloff, textSize, -1),
				new SysTextSpec(R.string.altas3_building_update, textSize, -1),
				new SysTextSpec(R.string.systext_equip_upgrade, textSize, -1),
				new SysTextSpec(R.string.systext_equip_return, textSize, -1),
				new SysTextSpec(R.string.systext_protect, textSize, -1),
				new SysTextSpec(R.string.systext_cancel_protect, textSize, -1),
				new SysTextSpec(R.string.reborn, textSize, -1),
			};
			// The typeface is set on each spec before the atlas is built from them, so every label
			// is drawn bold.
			int length = sysTextSpecs.length;
			for (int i = 0; i < length; i++)
			{
				SysTextSpec spec = sysTextSpecs[i];
				spec.setTypeface(typeface);
			}
			sytemTextsAltas = new SystemTextsAltas(sysTextSpecs, MyTexImage2D.systemTextsResId, systemTextsWidth, systemTextsHeight);
		}
	}

	@Override
	public int texImage2D() 
	{
		// The atlas is assigned only in the constructor, so this relies on construction having
		// completed; the returned figure is computed by GraphicsManager for 512 by 512, not read
		// from the atlas.
		sytemTextsAltas.texImage2D();
		return GraphicsManager.TexImage2D.getSize(systemTextsWidth, systemTextsHeight);
	}
}
