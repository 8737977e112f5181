/*
 * Singleton registry of atlas sub textures. initiate runs once and scans the fields starting with
 * "altas" in a given resource class. Each field whose name has an underscore becomes an
 * AltasResource keyed by the field value. Fields without an underscore are read as two-int size
 * arrays and stored in ResourceManager under the texture of the same name. pushAltasInfos then
 * flattens everything into int arrays for native code, and later lookups by id or name use the
 * SparseArray filled here.
 */
package com.brarotra.framework.graphics.altas;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.brarotra.framework.graphics.textures.TextureUtility;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.ndk.JNILibrary;

import java.lang.reflect.Field;

public class AltasTextureManager
{
    private static final AltasTextureManager instance = new AltasTextureManager();

    public static AltasTextureManager getInstance()
    {
        return instance;
    }

    /**
     * Kept for the name lookups made after initiate.
     */
    private Class<?> arrayClass;

    private SparseArray<AltasResource> subTextures = new SparseArray<AltasResource>();
    private CompactArray<AltasResource> ninePatches = new CompactArray<AltasResource>();

    private boolean isInitiated;

    private AltasTextureManager()
    {
    }

    public void initiate(Class<?> arrayClass)
    {
        // The flag is set even when arrayClass is null, so a later call with a real class is
        // ignored.
        if (!isInitiated)
        {
            this.arrayClass = arrayClass;
            if (arrayClass != null)
            {
                String currPrefix = null;
                int currAltasId = 0;

                // Retrieve fields from the resource class
                Field[] fields = IOUtility.getFieldsByPrefix(arrayClass, "altas");

                for (Field field : fields)
                {
                    try
                    {
                        String fieldName = field.getName();
                        // The fields are static, so the object argument is ignored and the value
                        // read is the field's resource id.
                        final int altasId = field.getInt(arrayClass);
                        final int index = fieldName.indexOf('_');
                        if (index > 0)
                        {
                            // The field is a sub texture
                            if (currPrefix == null || !fieldName.startsWith(currPrefix))
                            {
                                // The atlas texture id is looked up once per prefix and reused
                                // while consecutive fields share that prefix. The stored prefix
                                // ends with '_', so a name like "ab_x" does not match prefix "a_".
                                String prefix = fieldName.substring(0, index);
                                currAltasId = ResourceManager.instance.getTextureResourceIdByName(prefix);
                                currPrefix = prefix + '_';
                            }
                            // AltasResource reads the atlas size from ResourceManager when it is
                            // built, and the size branch below is what stores that size, so a size
                            // field only reaches sub textures handled after it.
                            AltasResource resource = new AltasResource(altasId, currAltasId);
                            subTextures.put(altasId, resource);

                            // If the sub texture is a nine patch, save it in an independent array.
                            if (resource.getNinePatchInfo() != null)
                            {
                                // Nine patches are kept apart only to build the separate native
                                // array.
                                ninePatches.add(resource);
                            }
                        }
                        else
                        {
                            // The field is a Vec2int describing whole texture size
                            int[] sizeArray = UIUtility.getIntArray(altasId);
                            if (sizeArray != null && sizeArray.length == 2)
                            {
                                ResourceManager.instance.setTextureSize(ResourceManager.instance.getTextureResourceIdByName(fieldName), new Point2(sizeArray[0], sizeArray[1]));
                            }
                        }
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            pushAltasInfos();
            isInitiated = true;
        }
    }

    /**
     * Resources added here reach native code only when pushAltasInfos runs again, and their
     * nine-patch data is not collected.
     */
    public void addAltasResource(AltasResource resource)
    {
        if (resource != null)
        {
            subTextures.put(resource.getSubResourceId(), resource);
        }
    }

    public AltasResource getAltasResource(Integer resourceId)
    {
        return subTextures.get(resourceId);
    }

    // Push sub texture and nine patch info into JNI.
    public void pushAltasInfos()
    {
        // An altas info has 6 digits
        int index = 0;
        // Six ints per sub texture (sub id, atlas id, left, top, width, height), then a trailing 0
        // that ends the list; two entries make 13 ints.
        int[] subTexInfo = new int[6 * subTextures.size() + 1];
        for (int i = 0; i < subTextures.size(); i++)
        {
            AltasResource info = subTextures.get(subTextures.keyAt(i));
            subTexInfo[index++] = info.getSubResourceId();
            subTexInfo[index++] = info.getAltasResourceId();
            subTexInfo[index++] = info.getLeft();
            subTexInfo[index++] = info.getTop();
            subTexInfo[index++] = info.getWidth();
            subTexInfo[index++] = info.getHeight();
        }
        subTexInfo[index++] = 0;
        JNILibrary.setTextureData(subTexInfo);

        // The digits of a nine patch is 3
        if (!ninePatches.isEmpty())
        {
            index = 0;
            // Three ints per nine patch (sub id and its two values) plus a trailing 0; nothing is
            // sent when there are none.
            int[] altasNinePatches = new int[3 * ninePatches.size() + 1];
            for (int i = 0; i < ninePatches.size(); i++)
            {
                AltasResource info = ninePatches.get(i);
                int[] ninePatch = info.getNinePatchInfo();
                altasNinePatches[index++] = info.getSubResourceId();
                altasNinePatches[index++] = ninePatch[0];
                altasNinePatches[index++] = ninePatch[1];
            }
            altasNinePatches[index++] = 0;
            JNILibrary.setNinePatchData(altasNinePatches);
        }
    }

    /**
     * Get a sub texture by its name.
     */
    public AltasResource getAltasResource(String name, boolean nameEquals)
    {
        // With nameEquals the id comes from an exact field name match, otherwise from a name that
        // contains the text; either id is then looked up in the registry.
        return (nameEquals ? getAltasResource(IOUtility.getResourceIdByName(arrayClass, name)) :
            getAltasResource(IOUtility.getResourceIdByContainName(arrayClass, name)));
    }

    public boolean isIdInside(int subResourceId)
    {
        return subTextures.get(subResourceId) != null;
    }

    public Bitmap getSubBitmap(int subResourceId)
    {
        AltasResource subRes = getAltasResource(subResourceId);
        // Returns null for an unregistered id; otherwise cuts the rectangle out of the atlas
        // bitmap.
        return (subRes != null) ? 
                TextureUtility.getChopedBitmap(subRes.getAltasResourceId(), subRes.getLeft(), subRes.getTop(), subRes.getWidth(), subRes.getHeight()) : null;
   
    }
}
