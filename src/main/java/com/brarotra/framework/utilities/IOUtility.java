/*
 * Static helpers in four groups. Buffer factories allocate direct NIO buffers in native byte order
 * and can fill them from Java arrays. Stream readers drain an InputStream into bytes or a string,
 * unzipping it first when the HTTP response is gzip-encoded. Reflection helpers look up the public
 * int fields of a resource class, mapping names to ids and back, through a per-class cache of weak
 * references. Save and load helpers try a file in the SDUtility game folder first and fall back to
 * app-private storage.
 */
package com.brarotra.framework.utilities;

import android.content.Context;

import com.brarotra.ndk.graphics.FloatArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

public class IOUtility
{
    /**
     * The weak references let the field arrays be collected; getFields fetches and caches them
     * again when a referent is gone.
     */
    private static HashMap<Class<?>, WeakReference<Field[]>> fieldsCache = new HashMap<Class<?>, WeakReference<Field[]>>();
    
    // ----------------------- [[ Create Buffer ]] --------------------------
    public static FloatArray createFloatArray(float[] floatData)
    {
        // Copies element by element through set, passing the value first and the index second.
        FloatArray floatArray = new FloatArray(floatData.length);

        for (int i = 0; i < floatData.length; i++)
            floatArray.set(floatData[i], i);

        return floatArray;
    }

    public static IntBuffer createIntBuffer(int length)
    {
        // The byte order must be set before asIntBuffer, because a view takes the order its
        // backing buffer has when the view is created. Native order lets native code read the ints
        // as they were written.
        ByteBuffer vbb = ByteBuffer.allocateDirect(length * 4); // one int = 4 bytes
        vbb.order(ByteOrder.nativeOrder());
        return vbb.asIntBuffer();
    }

    public static IntBuffer createIntBuffer(int[] intData)
    {
        IntBuffer buffer = createIntBuffer(intData.length);
        // put leaves the position at the end, so it is rewound for readers; capacity equals the
        // array length, so the buffer is full.
        buffer.put(intData);
        buffer.position(0);
        return buffer;
    }

    public static FloatBuffer createFloatBuffer(int length)
    {
        ByteBuffer vbb = ByteBuffer.allocateDirect(length * 4); // one float = 4 bytes
        vbb.order(ByteOrder.nativeOrder());
        return vbb.asFloatBuffer();
    }

    public static FloatBuffer createFloatBuffer(float[] floatData)
    {
        FloatBuffer buffer = createFloatBuffer(floatData.length);
        buffer.put(floatData);
        buffer.position(0);
        return buffer;
    }
    
    public static ShortBuffer createShortBuffer(int length)
    {
        ByteBuffer vbb = ByteBuffer.allocateDirect(length * 2); // one short = 2 bytes
        vbb.order(ByteOrder.nativeOrder());
        return vbb.asShortBuffer();
    }

    public static ShortBuffer createShortBuffer(short[] shortData)
    {
        ShortBuffer buffer = createShortBuffer(shortData.length);
        buffer.put(shortData);
        buffer.position(0);
        return buffer;
    }

    public static ByteBuffer createByteBuffer(int length)
    {
        ByteBuffer vbb = ByteBuffer.allocateDirect(length);
        vbb.order(ByteOrder.nativeOrder());
        return vbb;
    }

    public static ByteBuffer createByteBuffer(byte[] byteData)
    {
        ByteBuffer buffer = createByteBuffer(byteData.length);
        buffer.put(byteData);
        buffer.position(0);
        return buffer;
    }
    
    ////////////////////////////////// [[ InputStream ]] ///////////////////////////////////////
    public static boolean isGZipStream(HttpEntity entity)
    {
        // True only when a Content-Encoding header exists and its value contains gzip; a missing
        // header counts as plain.
        if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue() != null && entity.getContentEncoding().getValue().contains("gzip"))
            return true;
        return false;
    }
    
    public static boolean isGZipStream(HttpURLConnection conn)
    {
        String contentType = conn.getContentEncoding();
        // contentType holds the Content-Encoding value here; null means the response is not
        // compressed.
        return contentType == null ? false : contentType.contains("gzip");
    }

    public static byte[] convertStreamToBytes(InputStream is, boolean gzip, String url) throws IOException
    {
        byte[] bytes = null;
        // A null stream gives null rather than an empty array.
        if (is != null)
        {
            if (gzip)
                is = new GZIPInputStream(is);

            ByteArrayOutputStream oas = new ByteArrayOutputStream();
            try
            {
                copyStream(is, oas);
                bytes = oas.toByteArray();
            }
            finally
            {
                // Both streams are closed even when the copy throws, and the IOException still
                // reaches the caller. Closing the gzip wrapper also closes the stream it wraps.
                is.close();
                oas.close();
            }
        } 

        return bytes;
    }

    public static String convertStreamToString(InputStream is, boolean gzip, String url) throws IOException
    {
        String string = null;
        if (is != null)
        {
            if (gzip)
                is = new GZIPInputStream(is);

            ByteArrayOutputStream oas = new ByteArrayOutputStream();
            try
            {
                copyStream(is, oas);
                // Decodes with the platform default charset.
                string = oas.toString();
            }
            finally
            {
                is.close();
                oas.close();
            }
        } 

        return string;
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        while (true)
        {
            // read may return fewer than 1024 bytes, so only count bytes are written; -1 marks the
            // end of the stream. Neither stream is closed here.
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }
    
    //////////////////////////////// [[ Resource ]] ///////////////////////////////////////
    public static Integer getResourceIdByContainName(Class<?> resouceClass, String name)
    {
        try
        {
            Field[] fields = getFields(resouceClass);
            if (fields != null)
            {
                for (Field field : fields)
                {
                    // Substring match, so the first field whose name contains name wins.
                    // Class.getFields returns fields in no particular order, so overlapping names
                    // such as bg_main and title_bg can match either.
                    if (field.getName().contains(name))
                    {
                        // The field is static, so getInt ignores its object argument. A field that
                        // is not an int throws, which ends the search with -1.
                        return field.getInt(resouceClass);
                    }
                }
            }
        }
        catch (SecurityException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }

        // -1 is returned both when no field matches and when reflection fails.
        return -1;
    }
    
    public static Integer getResourceIdByName(Class<?> resouceClass, String name)
    {
        try
        {
            Field[] fields = getFields(resouceClass);
            if (fields != null)
            {
                for (Field field : fields)
                {
                    // Exact name match; otherwise the same as getResourceIdByContainName.
                    if (field.getName().equals(name))
                    {
                        return field.getInt(resouceClass);
                    }
                }
            }
        }
        catch (SecurityException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }

        return -1;
    }

    public static String getResourceNameById(Class<?> resClass, int id)
    {
        Field[] fields = getFields(resClass);
        for (Field field : fields)
        {
            // The try sits inside the loop, so a field that cannot be read as an int is skipped
            // and the search continues. Returns null when no field holds id.
            try
            {
                if (field.getInt(resClass) == id)
                    return field.getName();
            }
            catch (IllegalArgumentException e)
            {
            }
            catch (SecurityException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
        }
        return null;
    }

    public static Integer getFieldInt(Class<?> resClass, Field field)
    {
        try
        {
            // On failure this returns null, not -1 as the name lookups do.
            return field.getInt(resClass);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public static Integer[] getResourceIdsByPrefix(Class<?> resClass, String prefix)
    {
        return getResourceIds(resClass, getFieldsByPrefix(resClass, prefix));
    }

    public static Integer[] getResourceIds(Class<?> resClass, Field[] fields)
    {
        Integer[] ids = new Integer[fields.length];
        // One try covers the whole loop, so after the first failure the remaining entries stay
        // null. The array length always equals fields.length.
        try
        {
            for (int i = 0; i < ids.length; i++)
                ids[i] = fields[i].getInt(resClass);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return ids;
    }

    public static Integer[] getResourceIDs(Class<?> resClass)
    {
        Field[] fields = getFields(resClass);
        return getResourceIds(resClass, fields);
    }

    public static String[] getNames(Field[] fields)
    {
        String[] names = new String[fields.length];
        try
        {
            for (int i = 0; i < names.length; ++i)
                names[i] = fields[i].getName();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return names;
    }

    public static String[] getResourceNamesByPrefix(Class<?> resClass, String prefix)
    {
        return getNames(getFieldsByPrefix(resClass, prefix));
    }

    public static Field[] getFieldsByPrefix(Class<?> resClass, String prefix)
    {
        Field[] fields = getFields(resClass);
        ArrayList<Field> results = new ArrayList<Field>();
        for (int i = 0; i < fields.length; i++)
        {
            // indexOf == 0 means the name starts with prefix, so an empty prefix matches every
            // field.
            if (fields[i].getName().indexOf(prefix) == 0)
                results.add(fields[i]);
        }
        Field[] outputs = new Field[results.size()];
        results.toArray(outputs);
        return outputs;
    }

    //////////////////////////////// Save and Load ///////////////////////////////////////
    public static long getFileModifiedTime(Context context, String fileName)
    {
        File file = null;
        // The game folder path and fileName are joined with no separator added. Without an SD card
        // the app's private file of that name is used. lastModified gives 0 for a missing file.
        if (SDUtility.isSDPresent())
            file = new File(SDUtility.getGameFolder() + fileName);
        else
            file = context.getFileStreamPath(fileName);

        return file == null ? 0 : file.lastModified();
    }

    /**
     * These static synchronized methods share the IOUtility class lock, so load, save, delete and
     * lookup run one at a time.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Serializable> T loadFromSDOrContext(String fileName, boolean needEncrypt)
    {
        // The SD copy is tried first, and a null result triggers the load from context storage.
        // Because the cast is unchecked, an object of another type fails only where the caller
        // uses the result as T.
        T mapData = (T)SDUtility.loadObject(SDUtility.getGameFolder() + fileName, needEncrypt);
        if (mapData == null)
            mapData = (T)SDUtility.loadObjectInContext(fileName, needEncrypt);
        return mapData;
    }

    public static synchronized <T extends Serializable> void saveToSDOrContext(T mapData, String fileName, boolean needEncrypt)
    {
        boolean saveInSD = SDUtility.saveObject(SDUtility.getGameFolder() + fileName, mapData, needEncrypt);
        // Falls back to context storage only when the SD save reports failure.
        if (!saveInSD)
            SDUtility.saveObjectInContext(fileName, mapData, needEncrypt);
    }

    public static synchronized void deleteFileInSDOrContext(String fileName)
    {
        // Both locations are checked, since a save may have written to either.
        File file = new File(SDUtility.getGameFolder() + fileName);
        if (file.exists())
            file.delete();

        file = SDUtility.getContextFile(fileName);
        if (file != null && file.exists())
            file.delete();
    }

    public static synchronized File getFileInSDOrContext(String fileName)
    {
        // The SD copy takes precedence; the result is null when neither location has the file.
        File file = new File(SDUtility.getGameFolder() + fileName);
        if (!file.exists())
        {
            file = SDUtility.getContextFile(fileName);
            if (file == null || !file.exists())
                file = null;
        }
        return file;
    }
    

    private static Field[] getFields(Class<?> resClass)
    {
        Field[] fields= null;
        // A cached reference whose array was collected returns null from get, which leads to a
        // fresh getFields call.
        WeakReference<Field[]> fieldsRef = fieldsCache.get(resClass);
        if (fieldsRef != null)
            fields = fieldsRef.get();
        if (fields == null)
        {
            // Class.getFields includes inherited public fields and returns an empty array, not
            // null, when there are none.
            fields = resClass.getFields();
            fieldsCache.put(resClass, new WeakReference<Field[]>(fields));
        }
        return fields;
    }
}
