/*
 * Builds the atlas3 texture with localized labels drawn on it. The constructor pairs R.array
 * fields and R.string fields that share the "altas3_" prefix and an identical name, mapping each
 * atlas region to its string. texImage2D loads the atlas bitmap and makes it mutable if needed. It
 * then draws each label centered in its region, using a font size chosen by region and shrunk
 * until the text fits. Finally it uploads the bitmap to the bound GL texture and returns the size
 * from GraphicsManager.TexImage2D.
 */
package com.brarotra.fantasyland.ui.textures;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Altas3Texture implements MyTexImage2D.TextureGenerator
{
	private static final int SmallFontSize = 19;
	private static final int MiddleFontSize = 23;
	private static final int BigFontSize = 30;
	private static final int TextColor = 0xff492825;
	private static final int defaultTextColor = 0xff492825;

	private HashMap<AltasResource, String> texts;

	public Altas3Texture()
	{
		if (texts == null)
		{
			texts = new HashMap<AltasResource, String>();
			String prefix = "altas3_";
			Class<?> clazz = R.array.class;
			Field[] fields = IOUtility.getFieldsByPrefix(clazz, prefix);
			String[] names = IOUtility.getNames(fields);

			clazz = R.string.class;
			Field[] textFields = IOUtility.getFieldsByPrefix(clazz, prefix);
			String[] textNames = IOUtility.getNames(textFields);

			// An array field with no string field of the same name gets no label.
			for (int i = 0; i < fields.length; i++)
			{
				String name = names[i];
				int index = indexOf(name, textNames);
				if (index >= 0)
				{
					String s = UIUtility.getString(IOUtility.getFieldInt(R.string.class, textFields[index]));
					AltasResource altasResource = AltasTextureManager.getInstance().getAltasResource(IOUtility.getFieldInt(R.array.class, fields[i]));
					texts.put(altasResource, s);
				}
			}
		}
	}

	@Override
	public int texImage2D()
	{
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(SmallFontSize);

		int resId = R.drawable.altas3;
		Bitmap bitmap = ResourceManager.instance.getBitmap(resId);
		if (!bitmap.isMutable())
			bitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
		final int size = GraphicsManager.TexImage2D.getSize(bitmap.getWidth(), bitmap.getHeight());
		Canvas canvas = new Canvas(bitmap);
		for (Map.Entry<AltasResource, String> entry : texts.entrySet())
		{
			AltasResource altas = entry.getKey();
			String text = entry.getValue();
			// The two army buttons get the big font. The listed buttons get size 19 with the
			// baseline 16% of the height above the bottom. Every other region gets 23 at 12%.
			switch(altas.getSubResourceId())
			{
			case R.array.altas3_armygo:
			case R.array.altas3_setarmy:
				textPaint.setColor(TextColor);
				drawLargeText(textPaint, canvas, altas, text, BigFontSize);
				break;
			case R.array.altas3_btn_castle:
			case R.array.altas3_armyview:
			case R.array.altas3_btn_fort:
			case R.array.altas3_btn_mirror:
			case R.array.altas3_btn_autoarmy:
			case R.array.altas3_btn_cleararmy:
			case R.array.altas3_save_formation:
			case R.array.altas3_btn_loadarmy:
			case R.array.altas3_confirmattack:
			case R.array.altas3_cancelattack:
			case R.array.altas3_btn_guide:
				textPaint.setColor(TextColor);
				drawSmallText(textPaint, canvas, altas, text, SmallFontSize, 0.16f);
				break;
			default:
			{
				textPaint.setColor(TextColor);
				drawSmallText(textPaint, canvas, altas, text, MiddleFontSize, 0.12f);
				break;
			}
			}
		}

		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
		return size;
	}

	private void drawLargeText(Paint textPaint, Canvas canvas, AltasResource altas, String text, int fontSize)
	{
		textPaint.setTextSize(fontSize);
		float textWidth = textPaint.measureText(text);
		// Shrinks by 2 until the text fits 90% of the region width; a region 100 wide allows 90
		// px.
		while (textWidth > altas.getWidth() * 0.9f)
		{
            fontSize -= 2;
            textPaint.setTextSize(fontSize);
            textWidth = textPaint.measureText(text);
		}
		float paddingTop = altas.getHeight() * 0.26f;
		float textLeft = altas.getLeft() + (altas.getWidth() - textWidth) * 0.5f;
        // Ascent is negative, so subtracting it puts the glyph tops 26% of the height below the
        // region top rather than the baseline.
        float textTop = altas.getTop() - textPaint.ascent() + paddingTop;
        canvas.drawText(text, textLeft, textTop, textPaint);
	}

	private void drawSmallText(Paint textPaint, Canvas canvas, AltasResource altas, String text, int fontSize, float heightRate)
	{
		textPaint.setTextSize(fontSize);
		float textWidth = textPaint.measureText(text);
		float padding = altas.getWidth() * 0.12f;
		// The limit is 88% of the width: a region 150 wide allows 132 px, shrinking by 1 each
		// pass.
		while (textWidth > altas.getWidth() - padding)
		{
            fontSize -= 1;
            textPaint.setTextSize(fontSize);
            textWidth = textPaint.measureText(text);
		}
		float textLeft = altas.getLeft() + (altas.getWidth() - textWidth) * 0.5f;
		// With height 50 and rate 0.16, the baseline sits 8 px above the region bottom.
		float textTop = altas.getBottom() - altas.getHeight() * heightRate;
		canvas.drawText(text, textLeft, textTop, textPaint);
	}

	private int indexOf(String string, String[] strings)
	{
		int index = 0;
		for (String s : strings)
		{
			if (s.equals(string))
				return index;

			index++;
		}

		return -1;
	}
}
