/*
 * Gates entry to the three adventure modes and runs the single-hero adventure as a 2D scene with a
 * horizontal scrolling background. A caller uses tryStartAdventure, which runs
 * checkAdventureEnabled first. On success it posts a ChangeSceneEvent for this scene,
 * Adventure2Scene or Adventure3Scene, depending on the mode. The scene's own start and finish show
 * and hide its background, and start also installs the adventure manipulator. The class also
 * formats the remaining free fight count for display.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.AdventureManipulator;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.adventure.ScrollBackgroundH;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class AdventureScene extends TwoDimensionScene
{
    /**
     * Runs every check for the mode rather than stopping at the first failure, so a player who is
     * both under level and missing the resource sees two dialogs. Any failing check makes the
     * result false. Modes not listed pass with true.
     */
    private static boolean checkAdventureEnabled(AdventureData.AdventureMode advMode)
    {
        boolean ret = true;
        switch (advMode)
        {
        case SingleHero:
            if (DataManager.instance.getLevel() < ParamsConfig.instance_open_level)
            {
                // The required level is shown as the configured threshold plus one, so a threshold
                // of 9 is displayed as 10. The second argument is the mode's display name.
                DialogUtils.postNotifyDailog(UIUtility.getString(R.string.adventure_disabled, "" + (ParamsConfig.instance_open_level + 1), UIUtility
                        .getString(R.string.altas3_adven_h1)));
                ret = false;
            }

            // Each mode checks for its own drawable file: altas0 here, a0 and t0 below.
            if (!ResourceManager.instance.isFileExist(R.drawable.altas0))
            {
                DialogUtils.postNotifyDailog(UIUtility.getString(R.string.adventure_miss_resource));
                ret = false;
            }
            break;

        case DoubleHero:
            // A current adventure level of -1 for this mode blocks entry to the double-hero mode.
            if (DataManager.instance.getCurrentCityData().getAdventureData().getCurrentAdventureLevel(advMode) == -1)
            {
                DialogUtils.postNotifyDailog(UIUtility.getString(R.string.adventure_disabled2));
                ret = false;
            }

            if (!ResourceManager.instance.isFileExist(R.drawable.a0))
            {
                DialogUtils.postNotifyDailog(UIUtility.getString(R.string.adventure_miss_resource));
                ret = false;
            }
            break;

        case ProtectFlag:
            if (DataManager.instance.getLevel() < ParamsConfig.ins_prot_openlv)
            {
                DialogUtils.postNotifyDailog(UIUtility.getString(R.string.adventure_disabled, "" + (ParamsConfig.ins_prot_openlv + 1), UIUtility
                        .getString(R.string.altas3_adven_h3)));
                ret = false;
            }

            if (!ResourceManager.instance.isFileExist(R.drawable.t0))
            {
                DialogUtils.postNotifyDailog(UIUtility.getString(R.string.adventure_miss_resource));
                ret = false;
            }
            break;

        default:
            break;
        }

        return ret;
    }

    /**
     * Shows the enabled check's dialogs and does nothing more when it fails. Otherwise it maps the
     * mode to its scene class through an event, so the actual scene change happens wherever
     * ChangeSceneEvent is handled.
     */
    public static void tryStartAdventure(AdventureData.AdventureMode advMode)
    {
        if (!checkAdventureEnabled(advMode))
            return;

        switch (advMode)
        {
        case SingleHero:
            EventManager.instance.postEvent(new ChangeSceneEvent(AdventureScene.class));
            break;

        case DoubleHero:
            EventManager.instance.postEvent(new ChangeSceneEvent(Adventure2Scene.class));
            break;

        case ProtectFlag:
            EventManager.instance.postEvent(new ChangeSceneEvent(Adventure3Scene.class));
            break;

        default:
            break;
        }
    }

    /**
     * The number left is the mode's free count minus today's fights, clamped at zero. For example,
     * 3 free with 5 fought gives 0, not -2. The number is wrapped in dark red markup, put into the
     * resId format string and parsed with fromHtml, so the format string may carry its own markup.
     */
    public static CharSequence generateFightCountString(int resId, AdventureData.AdventureMode mode)
    {
        int count = AdventureLevelConfig.instance.getFreeCount(mode) - DataManager.instance.getCurrentCityData().getTodayFightCount(mode);
        if (count < 0)
            count = 0;
        return UIUtility.fromHtml(UIUtility.getString(resId, MyUIUtility.wrapDarkRedColor(Integer.toString(count))));
    }

    public AdventureScene()
    {
        this(null, null);
    }

    public AdventureScene(Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
    }

    private ScrollBackgroundH sb;

    @Override
    public void startInternal()
    {
        super.startInternal();

        // Lazily created on the first start and reused when the scene starts again.
        if (sb == null)
            sb = new ScrollBackgroundH();

        sb.setVisible(true);
        // The manipulator gets the same background instance, so it can scroll what this scene
        // shows.
        GameManager.instance.setMode(GameManager.Mode.Adventure, new AdventureManipulator(sb));

    }

    @Override
    protected void finishInternal()
    {
        super.finishInternal();
        sb.setVisible(false);
    }
}
