/*
 * Renders a PNG logo for every soldier type and level from its Spine skeleton and writes them into
 * the images folder under LocalAssetsManager.rootFolder. generate first clears that folder, then
 * shows a progress dialog for the whole run and hides it in finally. getFileName gives both the
 * write path used here and the read path used by LocalAssetsManager.getSoldierBitmap, so the two
 * always agree on naming.
 */
package com.brarotra.fantasyland.localassets;

import android.graphics.Bitmap;

import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.dialog.MyProgressDialogSwither;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;

import java.io.File;

public class SoldierLogos
{
    /**
     * Returns true only if every rendered logo was saved and no exception occurred. A failed save
     * returns false at once, leaving the folder partly filled, and the finally block still hides
     * the dialog.
     */
    static boolean generate(GlobalType[] types)
    {
        boolean ret = true;

        emptyFolder();
        if (!SDUtility.isSDPresent())
            return false;

        // wholeBitmapId and wholeBitmap carry the last loaded whole bitmap across loop iterations;
        // an id of 0 starts with nothing loaded.
        int wholeBitmapId = 0;
        Bitmap wholeBitmap = null;

        MyProgressDialogSwither progressDialogSwither = new MyProgressDialogSwither(UIUtility.getString(R.string.generate_local_resource));
        progressDialogSwither.show();
        try
        {
            for (GlobalType type : types)
            {
                // Monsters get a single image at level 0. Other types get one image per level from
                // 0 to getMaxLevel minus 1, so a max level of 3 gives levels 0, 1 and 2.
                int maxLevel = type.isMonster() ? 1 : WarConfigsManager.instance.getMaxLevel(type.getId());
                for (int level = 0; level < maxLevel; ++level)
                {
                    SpineSkeleton skeleton = WarriorSkeletonHelper.createSoliderSkeleton(type, true, level);
                    int currentId = SpineHelper.getWholeBitmapId(skeleton);
                    // Skeletons whose whole-bitmap resource is absent are skipped without
                    // affecting the return value. A later getSoldierBitmap call for them falls
                    // back to the default texture and resets the stored version.
                    if (ResourceManager.instance.isFileExist(currentId))
                    {
                        boolean shoudSave;

                        // Reload the whole bitmap only when the skeleton uses a different one.
                        if (currentId != wholeBitmapId)
                        {
                            if (wholeBitmap != null)
                                wholeBitmap = null;
                            wholeBitmap = SpineHelper.loadWholeBitmap(skeleton);
                            wholeBitmapId = currentId;
                        }

                        Bitmap bitmap = SpineHelper.createBitmap(skeleton, wholeBitmap, true);
                        shoudSave = SDUtility.saveAsPng(bitmap, getFileName(type, level));

                        if (!shoudSave)
                            return false;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = false;
        }
        finally
        {
            progressDialogSwither.hide();
        }

        return ret;
    }

    /**
     * The path is folder, then type.toString(), then the level (forced to 0 for monsters), then
     * .png. A non-monster type whose toString is X at level 2 gives images/X2.png under
     * rootFolder.
     */
    static String getFileName(GlobalType type, int level)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getFolder());
        sb.append(type.toString());
        sb.append(type.isMonster() ? 0 : level);
        sb.append(".png");
        return sb.toString();
    }

    private static String getFolder()
    {
        return LocalAssetsManager.rootFolder + "images/";
    }

    /**
     * Deletes the files directly inside the images folder and ignores the result of each delete. A
     * missing folder makes listFiles return null, so nothing happens.
     */
    private static void emptyFolder()
    {
        File folder = new File(getFolder());
        File[] files = folder.listFiles();
        if (files == null || files.length <= 0)
            return;

        for (int i = 0; i < files.length; ++i)
            files[i].delete();
    }
}
