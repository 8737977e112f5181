/*
 * Texture and buffer names share this one counter, from 1, unlike a real context, which names each
 * kind separately.
 */
package stubs.gl;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Stands in for the device's OpenGL ES 1.x context (GL10, GL11 and GL11Ext), which Robolectric
 * does not give. It draws nothing: calls return zero, glGet* fill zeros, glGenTextures and
 * glGenBuffers hand out increasing names, glGetString gives a short string.
 */
public final class StubGL
{
	private StubGL()
	{
	}

	public static GL10 create()
	{
		AtomicInteger names = new AtomicInteger();
		return (GL10) Proxy.newProxyInstance(StubGL.class.getClassLoader(), new Class<?>[] { GL.class, GL10.class, GL11.class, GL11Ext.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGetString"))
						return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : "stubs.gl";
					if (name.equals("glGenTextures") || name.equals("glGenBuffers"))
					{
						for (int i = 0; i < (Integer) args[0]; i++)
						{
							if (args[1] instanceof int[])
								((int[]) args[1])[(Integer) args[2] + i] = names.incrementAndGet();
							else
								((IntBuffer) args[1]).put(i, names.incrementAndGet());
						}
					}
					else if (name.startsWith("glGet"))
					{
						// arrays come with their offset after them
						for (int i = 0; i + 1 < args.length; i++)
						{
							// Zeros the array from the offset to its end, where a real glGet
							// writes only the values its pname has.
							if (args[i] instanceof int[])
								Arrays.fill((int[]) args[i], (Integer) args[i + 1], ((int[]) args[i]).length, 0);
							else if (args[i] instanceof float[])
								Arrays.fill((float[]) args[i], (Integer) args[i + 1], ((float[]) args[i]).length, 0);
							else if (args[i] instanceof boolean[])
								Arrays.fill((boolean[]) args[i], (Integer) args[i + 1], ((boolean[]) args[i]).length, false);
						}
					}
					else if (name.equals("equals"))
						return proxy == args[0];
					else if (name.equals("hashCode"))
						return System.identityHashCode(proxy);
					else if (name.equals("toString"))
						return "StubGL";

					Class<?> type = method.getReturnType();
					if (type == int.class)
						return 0;
					if (type == boolean.class)
						return false;
					if (type == float.class)
						return 0f;
					return null;
				});
	}
}
