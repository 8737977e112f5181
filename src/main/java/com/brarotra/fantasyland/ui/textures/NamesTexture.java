/*
 * A dynamic atlas of text labels. prepare gives each new name the next cell in a column-by-column
 * layout, caches it by string, and evicts the oldest name once the cell limit is reached. Each new
 * name also unloads the texture under resId. texImage2D draws all cached names onto a fresh
 * transparent bitmap and uploads it. NameTexture fits a name into a cell and reports its rectangle
 * as normalized texture coordinates.
 */
package com.brarotra.fantasyland.ui.textures;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.TextureManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NamesTexture implements MyTexImage2D.TextureGenerator
{
	private final int width;
	private final int height;
	private final int defaultFontSize = 14;
	private final int defaultMaxTextCount = 6;
	private final int unitWidth = 84;
	private final int unitHeight = 16;
	private int resId;
	private Paint paint;
	private int left;
	private int top;
	private int columnWidth;

	private Map<String, NameTexture> textures = new HashMap<String, NameTexture>();
	private List<String> fifoList = new LinkedList<String>();
	private final int maxCount;

	public NamesTexture(int resId, int width, int height)
	{
		this.width = width;
		this.height = height;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		this.resId = resId;

		// Registers the bitmap dimensions for this generated ID with ResourceManager.
		ResourceManager.instance.setTextureSize(resId, new Point2(width, height));
		// For 512×512 this is 32 rows by 6 columns (512/84), so 192 names.
		maxCount = (height/unitHeight) * (width/unitWidth);
	}

	public int getResId()
	{
		return resId;
	}

	public NameTexture prepare(String name, boolean sizeToContent)
	{
		NameTexture nameTexture = null;
		if (name != null)
		{
			nameTexture = textures.get(name);
			if (nameTexture == null)
			{
				// The first-in name is dropped from both the map and the list. Later draws skip it
				// because texImage2D draws only map entries.
				if (fifoList.size() >= maxCount)
				{
					String firtName = fifoList.remove(0);
					textures.remove(firtName);
				}

				// The new entry takes the cell at the current cursor.
				nameTexture = new NameTexture(name, left, top, sizeToContent);
				int nameWidth = nameTexture.getContentWidth();
				textures.put(name, nameTexture);
				fifoList.add(name);

				// The cursor goes down one row; past the bottom it moves right by the widest name's
				// width in the column and wraps to the left edge when the next column would not fit.
				columnWidth = Math.max(columnWidth, nameWidth);
				top += unitHeight;
				if (top + unitHeight > height)
				{
					left += columnWidth;
					top = 0;
					if (left + columnWidth > width)
						left = 0;
					columnWidth = 0;
				}
				// Dropping the loaded texture keeps the uploaded image from going stale after this
				// name is added.
				unloadTexture();
			}
		}

		return nameTexture;
	}

	@Override
	public int texImage2D()
	{
		Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		// Color 0 is fully transparent, so only glyph pixels are opaque.
		canvas.drawColor(0);
		if (!textures.isEmpty())
		{
			Collection<NameTexture> col = textures.values();
			for (NameTexture t : col)
			{
				t.draw(canvas);
			}
		}
		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
		return GraphicsManager.TexImage2D.getSize(bitmap.getWidth(), bitmap.getHeight());
	}

	private void unloadTexture()
	{
		TextureManager.instance.unloadTexture(resId);
	}

	public class NameTexture
	{
		public String name;
		public int fontSize;
		private RectInt boundary;
		private int fontY;

		public NameTexture(String name, int left, int top)
		{
			this(name, left, top, false);
		}

		public NameTexture(String name, int left, int top, boolean sizeToContent)
		{
			boundary = new RectInt();
			this.name = name;
			this.fontSize = defaultFontSize;
			measure(left, top, sizeToContent);
		}

		public int getContentWidth()
		{
			// Never less than unitWidth, so a column is at least one cell wide.
			return boundary.width >= unitWidth ? boundary.width : unitWidth;
		}

		private void measure(int left, int top, boolean sizeToContent)
		{
			paint.setTextSize(fontSize);
			float width = paint.measureText(name);
			if (!sizeToContent)
			{
				// Names longer than 6 characters lose one character per pass, as the last two are
				// replaced by '.'. Shorter ones instead drop the font by 2, until the text fits 84
				// px. sizeToContent skips this and keeps the full width.
				while (width > unitWidth)
				{
					if (name.length() > defaultMaxTextCount)
						name = name.substring(0, name.length() - 2) + ".";
					else
					{
						fontSize -= 2;
						paint.setTextSize(fontSize);
					}

					width = paint.measureText(name);
				}
			}

			boundary.left = left;
			boundary.top = top;
			boundary.width = (int) width;
			boundary.height = (int) UIUtility.getFontHeight(paint);
			// Subtracting the negative ascent makes the glyph tops line up with the cell top.
			fontY = (int) (top - paint.ascent());
		}

		public void draw(Canvas canvas)
		{
			paint.setTextSize(fontSize);
			canvas.drawText(name, boundary.left, fontY, paint);
		}

		public float getAltasLeft()
		{
			// The left and top edges move in half a pixel and the right and bottom edges in one
			// pixel, then each is divided by the atlas size; left 84 on 512 gives 84.5/512, about
			// 0.165.
			return (boundary.left + 0.5f)/width;
		}

		public float getAltasTop()
		{
			return (boundary.top + 0.5f)/height;
		}

		public float getAltasRight()
		{
			return (float)(boundary.left + boundary.width - 1)/width;
		}

		public float getAltasBottom()
		{
			return (float)(boundary.top + boundary.height - 1)/height;
		}

		public float getWidthHeightRate()
		{
			return  (float)boundary.width/boundary.height;
		}

		public int getHeight()
		{
			return boundary.height;
		}
	}
}
