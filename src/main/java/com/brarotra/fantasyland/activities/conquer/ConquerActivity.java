/*
 * Lists players this city can attack and starts the attack flow from them. The activity shows two
 * lists, one of random players fetched from the server and cached per city, and one of the user's
 * rivals, both pruned by filterEnemies. Tapping a row calls tryToConquer or tryToRevenge. Those
 * static methods check territory, ongoing conquests, available army and jail space, and may ask
 * for confirmation or an attack type. If needed they load all city data, then switch to
 * WarSetLayoutScene. The level-range helpers decide which opponent levels inConquerRange accepts.
 */
package com.brarotra.fantasyland.activities.conquer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.PropItemConfig;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.cache.ConquerListCache;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.war.WarAttackTypeDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConquerActivity extends BasicLayoutActivity
{
    private ListView listRandom;
    private ItemsAdapter adapterRandom;

    private ListView listEnemy;
    private ItemsAdapter adapterEnemy;

    /**
     * When ConquerListCache.get() returns null, a new cache is created for this call.
     */
    private static ConquerListCache getCache()
    {
        ConquerListCache cache = ConquerListCache.get();
        if (cache == null)
            cache = new ConquerListCache();

        return cache;
    }

    /**
     * Random-player lists are kept separately for each city, keyed by the current city key.
     */
    private static ConquerListCache.SubCache getSubCache()
    {
        return getCache().get(DataManager.instance.getCityKey());
    }

    private static UserAccount[] getRandomUsers()
    {
        return getSubCache().randomUsers;
    }

    private static void setRandomUsers(UserAccount[] randomUsers)
    {
        getSubCache().randomUsers = randomUsers;
    }

    /**
     * Returns true only when otherLevel lies between the bottom and top limits for the player's
     * highest city level. Below the bottom it shows rival_protection, above the top
     * rival_low_protection, and it returns false in both cases.
     */
    public static boolean inConquerRange(int otherLevel)
    {
        int myLevel = DataManager.instance.getMaxCityLevel();
        boolean ranged = false;
        if (getBottomConquerLevel(myLevel) > otherLevel)
            DialogUtils.notifyDailog(R.string.rival_protection);
        else if (getTopConquerLevel(myLevel) < otherLevel)
            DialogUtils.notifyDailog(R.string.rival_low_protection);
        else
            ranged = true;
        return ranged;
    }

    /**
     * The range above one's own level starts at attack_protect_level. Past attack_leveltop it
     * grows by one, plus one more per full attack_levelgap, and it is capped at attack_levelgap.
     * With protect 5, leveltop 20 and gap 10, level 35 gives 5 + 15/10 + 1 = 7, so the top is 42.
     */
    private static int getTopConquerLevel(int level)
    {
        int canAttackRange = ParamsConfig.attack_protect_level;
        if (level > ParamsConfig.attack_leveltop)
            canAttackRange += (level - ParamsConfig.attack_leveltop) / ParamsConfig.attack_levelgap + 1;
        return level + Math.min(ParamsConfig.attack_levelgap, canAttackRange);
    }

    /**
     * Same as the top limit but without the extra one. With the same settings, level 35 gives 5 +
     * 1 = 6, so the bottom is 29, and the range reaches one level further up than down until the
     * cap.
     */
    private static int getBottomConquerLevel(int level)
    {
        int canAttackRange = ParamsConfig.attack_protect_level;
        if (level > ParamsConfig.attack_leveltop)
            canAttackRange += (level - ParamsConfig.attack_leveltop) / ParamsConfig.attack_levelgap;
        return level - Math.min(ParamsConfig.attack_levelgap, canAttackRange);
    }

    public static void tryToRevenge(final String targetUserKey, String jailKey, final Class<?> activityClassRestored, final Class<?> sceneRestored)
    {
        // Revenge is a conquer with "-1" as the help target key.
        tryToConquer(targetUserKey, "-1", jailKey, activityClassRestored, sceneRestored);
    }

    /**
     * Checks run in order, and the first failure stops the flow: the target is already a territory
     * (dialog 33), it is already being conquered (dialog 29), or checkNoAvaiableArmy reports no
     * usable army. Verified friends go straight to the FightWithFriend layout without a jail
     * check.
     */
    public static void tryToConquer(final String targetUserKey, final String helpTargetKey, String jailKey_, final Class<?> activityClassRestored, final Class<?> sceneRestored)
    {
        final String jailKey = jailKey_;

        if (DataManager.instance.hasTerritory(targetUserKey))
        {
            HandlerActivity.showSafeDialog(33);
            return;
        }

        if (DataManager.instance.isLeadConquering(targetUserKey))
        {
            HandlerActivity.showSafeDialog(29);
            return;
        }

        if (DialogUtils.checkNoAvaiableArmy(DataManager.instance.getMainCityArmyData(), ArmyData.HeroInType.Both))
            return;

        if (DataManager.instance.isVerifiedFriend(targetUserKey))
            prepareChangeToConquerScene(PrepareLayoutData.LayoutType.FightWithFriend, targetUserKey, helpTargetKey, jailKey, activityClassRestored, sceneRestored);
        else
        {
            // Other targets need an empty jail; when none matches, dialog 18 is shown and nothing
            // else happens.
            jailKey_ = verifyJailKey(jailKey_);
            if (jailKey_ == null)
                HandlerActivity.showSafeDialog(18);
            else
            {
                final String newJailKey = jailKey_;
                // While the NoWar prop is on, army setup runs only from the confirm dialog's
                // Runnable after the attack_lose_nowar warning.
                if (DataManager.instance.getMainCity().getPropStateData().isPropStateOn(PropItemConfig.PropEffectType.NoWar))
                {
                    DialogUtils.postConfirmDialog(R.string.warning, R.string.attack_lose_nowar, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setupArmyToConquer(targetUserKey, helpTargetKey, newJailKey, activityClassRestored, sceneRestored);
                        }
                    });
                }
                else
                    setupArmyToConquer(targetUserKey, helpTargetKey, newJailKey, activityClassRestored, sceneRestored);
            }
        }
    }

    /**
     * Picks the jail for captives. It returns null when there is no empty jail. A given key is
     * kept only if it names an empty jail; otherwise the result is null. With no key, the first
     * empty jail is used. Example: with empty jails A and B, key "C" gives null and null gives A.
     */
    private static String verifyJailKey(String jailkey)
    {
        String newJailKey = jailkey;
        final List<BuildingData> availJails = DataManager.instance.getMainCity().getEmptyJails();
        if (availJails.isEmpty())
            newJailKey = null;
        else if (newJailKey != null)
        {
            newJailKey = null;
            for (BuildingData jail : availJails)
            {
                if (jail.getKey().equals(jailkey))
                {
                    newJailKey = jailkey;
                    break;
                }
            }
        }
        else
            newJailKey = availJails.get(0).getKey();

        return newJailKey;
    }

    /**
     * The dialog takes two Runnables. The first sends the army alone. The second sends it with
     * friend help, unless checkHelpAttackLowLevel returns true for the player's highest city
     * level.
     */
    private static void setupArmyToConquer(final String targetUserKey, final String helpTargetKey, final String jailKey, final Class<?> activityClassRestored, final Class<?> sceneRestored)
    {
        WarAttackTypeDialog.ShowAttackTypeDialog(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        prepareChangeToConquerScene(PrepareLayoutData.LayoutType.SendArmyLayout, targetUserKey, helpTargetKey, jailKey, activityClassRestored, sceneRestored);
                    }
                }, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!DialogUtils.checkHelpAttackLowLevel(DataManager.instance.getMaxCityLevel(), true))
                            prepareChangeToConquerScene(PrepareLayoutData.LayoutType.SendArmyLayoutWithFriend, targetUserKey, helpTargetKey, jailKey, activityClassRestored, sceneRestored);
                    }
                });
    }

    /**
     * Goes back to the main activity first, then posts the scene change. The restore class and
     * scene are handed to WarSetLayoutScene, presumably so it can reopen them.
     */
    private static void changeToConquerScene(PrepareLayoutData.LayoutType layoutType, String targetUserKey, String helpTargetKey, String jailKey, final Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        MyUIUtility.backToMainActivity();
        PrepareLayoutData.AttackLayoutData infoData = new PrepareLayoutData.AttackLayoutData(layoutType, targetUserKey, helpTargetKey, jailKey, null);
        EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData, activityClassRestored, sceneRestored)));
    }

    /**
     * Without full city data, the scene changes only inside the server request's success callback;
     * otherwise it changes at once.
     */
    public static void prepareChangeToConquerScene(final PrepareLayoutData.LayoutType layoutType, final String targetUserKey, final String helpTargetKey, final String jailKey,
                                                   final Class<?> activityClassRestored, final Class<?> sceneRestored)
    {
        if (!DataManager.instance.hasAllCityData()) {
            DataManager.instance.serverGetAllCities(new MyAsyncHttpRequest.Callback() {
                @Override
                public void onSuccessResponse(JSONObject response) {
                    ConquerActivity.changeToConquerScene(layoutType, targetUserKey, helpTargetKey, jailKey, activityClassRestored, sceneRestored);
                }
            });
        } else {
            changeToConquerScene(layoutType, targetUserKey, helpTargetKey, jailKey, activityClassRestored, sceneRestored);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The screen title is the name of the cage item config.
        initiateLayout(R.layout.conquer_list, ItemConfigs.instance.getItemConfig(GlobalType.cage).getName());
        listRandom = (ListView) findViewById(R.id.list_random);
        listEnemy = (ListView) findViewById(R.id.list_enemey);
        findViewById(R.id.refresh_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                refresh();
            }
        });

        adapterRandom = new ItemsAdapter(this);
        listRandom.setAdapter(adapterRandom);

        adapterEnemy = new ItemsAdapter(this);
        listEnemy.setAdapter(adapterEnemy);

        // Cached random players and current rivals are shown first; the server is asked only when
        // the cache holds no random players.
        filterRandomUsers(getRandomUsers());
        filterEnemyUsers(DataManager.instance.getRivals());

        UserAccount[] users = getRandomUsers();
        if (users == null || users.length == 0)
            refresh();
    }

    private void refresh()
    {
        // On success, the returned "users" list replaces the cached one through filterRandomUsers,
        // and the cache is marked modified.
        MyAsyncHttpRequest.conquerRandomGet(this, new MyAsyncHttpRequest.Callback(){
            @Override
            public void onSuccessResponse(JSONObject response)
            {
                filterRandomUsers(UserAccount.getUsers(response, "users"));
                getCache().modify();
            }
        }).progressStart();
    }

    private void filterRandomUsers(UserAccount[] users)
    {
        // A null list leaves both the cache and the adapter unchanged.
        if (users == null)
            return;

        users = filterEnemies(users);
        // The cache stores this same array, so the shuffle below reorders the cached copy too.
        setRandomUsers(users);

        // Each slot is swapped with the slot at MathUtils.randomInt(users.length), so every visit
        // to the screen lists the cached players in a new order.
        for (int i = 0; i < users.length; ++i)
        {
            int j = MathUtils.randomInt(users.length);
            if (i != j)
            {
                UserAccount saved = users[i];
                users[i] = users[j];
                users[j] = saved;
            }
        }
        adapterRandom.setData(users);
        adapterRandom.notifyDataSetChanged();
    }

    private void filterEnemyUsers(UserAccount[] enemies)
    {
        if (enemies == null)
            return;

        enemies = filterEnemies(enemies);

        adapterEnemy.setData(enemies);
        adapterEnemy.notifyDataSetChanged();
    }


    /**
     * Returns a new array holding, in their original order, only the users that pass every check
     * below; a null input gives null.
     */
    private static UserAccount[] filterEnemies(UserAccount[] users)
    {
        if (users == null)
            return null;

        ArrayList<UserAccount> list = new ArrayList<UserAccount>();
        String myUserKey = DataManager.instance.getUserKey();
        ArmyData armyData = DataManager.instance.getArmyData();
        for (int i = 0; i < users.length; ++i)
        {
            UserAccount user = users[i];

            String otherUserkey = user.getKey();

            // not consider my self
            if (otherUserkey.equals(myUserKey))
                continue;

            // cannot conquer land captured already
            if (armyData.getTerritory(otherUserkey) != null)
                continue;

            // cannot conquer territory been conquered currently
            if (armyData.isLeadConquering(otherUserkey))
                continue;

            // cannot conquer friend
            if (user.isVerifiedFriend())
                continue;

            list.add(user);
        }

        // The array is sized to the kept count, so toArray fills it instead of allocating another
        // one.
        UserAccount[] enemies = new UserAccount[list.size()];
        list.toArray(enemies);

        return enemies;
    }

    private class ItemsAdapter extends BaseAdapter
    {
        private UserAccount[] users;

        /**
         * One listener serves every row of an adapter. It tells the lists apart by comparing its
         * adapter with the two fields. Random players are conquered with the user's own key as the
         * help target, and rivals get revenge.
         */
        private View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ConquerItem item = (ConquerItem) v;
                String targetKey = item.getData().getKey();
                // A null jail key here lets verifyJailKey pick the first empty jail.
                String jailKey = getAndRemoveStringExtra("jail_k");
                if (ItemsAdapter.this == adapterRandom)
                    tryToConquer(targetKey, DataManager.instance.getUserKey(), jailKey, ConquerActivity.class, null);
                else if (ItemsAdapter.this == adapterEnemy)
                    tryToRevenge(targetKey, jailKey, ConquerActivity.class, null);
            }
        };

        private Context context;

        public ItemsAdapter(Context context)
        {
            this.context = context;
        }

        public void setData(UserAccount[] randomUsers)
        {
            users = randomUsers;
        }

        @Override
        public int getCount()
        {
            return users == null ? 0 : users.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ConquerItem item = (ConquerItem) convertView;
            // The background and click listener are set only on newly made rows; recycled rows
            // already carry them.
            if (convertView == null)
            {
                item = new ConquerItem(context);
                item.setBackgroundResource(R.drawable.button_board);
                item.setOnClickListener(listener);
            }

            // Distance is the journey time between this player and the current user's account.
            item.setData(users[position], null,
                    getDistance(users[position].getJourneyTime(DataManager.instance.getUserAccount())));

            return item;
        }

        /**
         * Milliseconds become whole seconds by scaling by 0.001 and truncating, so 90500 ms shows
         * as 90 seconds, formatted after the distance label.
         */
        private String getDistance(long journeyTimeMiliSeconds)
        {
            return context.getResources().getText(R.string.distance) + " "
                    + MyUIUtility.toHourMinSecString((int) (journeyTimeMiliSeconds * 0.001f));
        }
    }
}
