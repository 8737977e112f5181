/*
 * A singleton texture loader installed into GraphicsManager. initiate registers generators keyed
 * by resource ID and then installs itself. texImage2D asks a registered generator first, then
 * tries the resource stream as ETC1, and finally falls back to the superclass loader. The two
 * constants are IDs under which generated textures are registered.
 */
package com.brarotra.fantasyland.ui.textures;

import android.util.SparseArray;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;

public class MyTexImage2D extends GraphicsManager.TexImage2D
{
	public static final int systemTextsResId = 0x20000000;
	public static final int nameTextsResId = 0x20000001;

	public interface TextureGenerator
	{
		public int texImage2D();
	}

	public static final MyTexImage2D instance = new MyTexImage2D();
	private SparseArray<TextureGenerator> generators;

	private MyTexImage2D()
	{
		generators = new SparseArray<TextureGenerator>();
	}

	public void initiate()
	{
		// GraphicsManager does not use this loader until setTexImage2D below has run.
		addGenerator(R.drawable.altas3, new Altas3Texture());
		addGenerator(systemTextsResId, new SystemTextsTexture());
		addGenerator(nameTextsResId, new NamesTexture(nameTextsResId, 512, 512));
		GraphicsManager.instance.setTexImage2D(this);
	}

	@Override
	public int texImage2D(int resId)
	{
		TextureGenerator generator = generators.get(resId);
		if (generator != null)
			return generator.texImage2D();

		int ret = -1;
		InputStream input = null;
		input = ResourceManager.instance.getInputStream(resId);
		if (input != null)
		{
			// The return inside try still passes through finally, so the stream is closed on
			// success and on IOException alike.
			try
			{
				ret = texImage2DETC1(input);
				return ret;
			}
			catch (IOException e)
			{
				//	not ETC1 data, fall back to the default loader
			}
			finally
			{
				if (input != null)
				{
					try
					{
						input.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// Reached when there is no stream or the ETC1 read threw.
		return super.texImage2D(resId);
	}

	public void addGenerator(int resId, TextureGenerator generator)
	{
		generators.put(resId, generator);
	}

	public void removeGenerator(int resId)
	{
		generators.remove(resId);
	}

	/**
	 * Returns null for an unregistered ID; a generator of another type under this ID makes the
	 * cast throw ClassCastException.
	 */
	public NamesTexture getNameTexture(int resId)
	{
		TextureGenerator generator = generators.get(resId);
		return generator != null ? (NamesTexture)generator : null;
	}
}
