/*
 * Walks every R.array field whose name starts with altas and sorts each one by its name. A name
 * without an underscore is an atlas size array, which is compared with the texture size of the
 * drawable of the same name. A name with an underscore is a sub-texture, loaded as an
 * AltasResource against the drawable named by the part before its first underscore. Each
 * sub-texture must have a positive size and end inside its atlas, and it must have nine-patch data
 * exactly when its name ends in _9.
 */
package com.brarotra.framework.graphics.altas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The atlas arrays of R.array, read as AltasTextureManager reads them: a size array per atlas that
// matches its texture, and per sub-texture a rectangle (plus two nine-patch values) inside it.
@RunWith(RobolectricTestRunner.class)
public class AltasResourceTest
{
    @Test
    public void everySubTextureLiesInsideItsAtlasTexture() throws Exception
    {
        // UIUtility is pointed at an activity that is only built, not set up, before its array and
        // texture reads are used.
        UIUtility.setActivity(Robolectric.buildActivity(Activity.class).get(), false);

        int subTextures = 0;
        for (Field field : IOUtility.getFieldsByPrefix(R.array.class, "altas"))
        {
            String name = field.getName();
            // altas0 has no underscore and is read as a size array; a sub-texture name has its
            // atlas drawable named by the text before its first underscore.
            int index = name.indexOf('_');
            if (index < 0)
            {
                Point2 size = ResourceManager.instance.getTextureSize(IOUtility.getResourceIdByName(R.drawable.class, name));
                // The size array must hold exactly the texture's width and then its height.
                assertArrayEquals(name, new int[] { size.X, size.Y }, UIUtility.getIntArray(field.getInt(null)));
                continue;
            }
            int altasId = IOUtility.getResourceIdByName(R.drawable.class, name.substring(0, index));
            AltasResource resource = new AltasResource(field.getInt(null), altasId);
            assertTrue(name, resource.getWidth() > 0 && resource.getHeight() > 0);
            // Right and bottom may equal the whole size, so a sub-texture can touch the atlas
            // edge.
            assertTrue(name, resource.getRight() <= resource.getWholeWidth() && resource.getBottom() <= resource.getWholeHeight());
            assertEquals(name, name.endsWith("_9"), resource.getNinePatchInfo() != null);
            subTextures++;
        }
        // Keeps the test from passing with nothing checked if the prefix matched only size arrays
        // or nothing at all.
        assertTrue(subTextures > 0);
    }
}
