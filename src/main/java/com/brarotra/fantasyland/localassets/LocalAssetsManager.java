/*
 * Keeps generated soldier logo images on external storage in step with a configured version
 * number. prepare loads a serialized version record from the game folder, has it regenerate the
 * logos through SoldierLogos when its stored number is below ParamsConfig.ver_soldier_logo, and
 * writes it back. getSoldierBitmap reads a logo file and, if the file is missing, resets the
 * stored number to 0 so the next prepare regenerates everything. Without external storage, prepare
 * only posts a warning dialog.
 */
package com.brarotra.fantasyland.localassets;

import android.graphics.Bitmap;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.utilities.SDUtility;

import java.io.File;
import java.io.Serializable;

public class LocalAssetsManager
{
    /**
     * Root of the local asset tree: the version record sits directly in it, and SoldierLogos
     * builds its image folder under it.
     */
    public static final String rootFolder = SDUtility.getGameFolder() + "asserts/";

    /**
     * Runs load, process and save in that order, so the saved record reflects any regeneration
     * that just succeeded. Any exception is printed and swallowed, so callers never see a failure.
     */
    public void prepare(HandlerActivity activity)
    {
        try
        {
            if(SDUtility.isSDPresent())
            {
                AssertsVersion version = AssertsVersion.load();
                version.process();
                version.save();
            }
            else
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DialogUtils.notifyDailog(R.string.warning, R.string.no_sd_resource_warning);
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored PNG for this type and level, or the default no-texture drawable when the
     * file is absent. getFileName ignores level for monsters, so every monster level maps to one
     * file.
     */
    public static Bitmap getSoldierBitmap(GlobalType type, int level)
    {
        Bitmap ret;
        String fileName = SoldierLogos.getFileName(type, level);
        if (new File(fileName).exists())
            ret = ResourceManager.instance.getBitmap(fileName);
        else
        {
            // Missing logo: force regeneration on the next prepare.
            AssertsVersion version = AssertsVersion.load();
            version.soldierLogo = 0;
            // Saving at once persists the reset, and the next prepare regenerates as long as
            // ParamsConfig.ver_soldier_logo is above 0.
            version.save();
            ret = ResourceManager.instance.getBitmap(R.drawable.default_no_texture);
        }

        return ret;
    }

    /**
     * Serialized record of which logo version is on disk. When loadObject returns null, load falls
     * back to a fresh instance with soldierLogo 0.
     */
    private static class AssertsVersion implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public int soldierLogo;

        public void process()
        {
            // Stored 3 with configured 3 skips the work; stored 0 with configured 3 regenerates.
            if (soldierLogo >= ParamsConfig.ver_soldier_logo)
                return;

            // The number only advances when generation reports success, so a failed run keeps the
            // old value and is retried on the next prepare.
            if (SoldierLogos.generate(GlobalType.getAvailableSoldiers()))
                soldierLogo = ParamsConfig.ver_soldier_logo;
        }

        public void save()
        {
            String fileName = getConfigFileName();
            SDUtility.saveObject(fileName, this, true);
        }

        public static AssertsVersion load()
        {
            AssertsVersion ret = (AssertsVersion) SDUtility.loadObject(getConfigFileName(), true);
            if (null == ret)
                ret = new AssertsVersion();
            return ret;
        }

        private static String getConfigFileName()
        {
            return rootFolder + "version";
        }
    }
}
