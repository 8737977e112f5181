/*
 * Represents one ship on the alliance sea-battle map and draws it, backed by a LogicUnit that
 * supplies state, route progress and identity. initiate must run first, because nearly every
 * method reads data, which stays null until then. Each frame the map calls updateBeforeRender to
 * decide visibility, then renderInternal, which fades the ship near the ends of a route, draws the
 * skeleton and name, and reports status changes to subclasses through changeStatus. march and
 * occupy move the ship between connections and building nodes, always detaching it from the old
 * place first. check handles a player's request to inspect the ship.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.ship;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.Connection;
import com.brarotra.fantasyland.war.alliance.battlesea.SeaWarEffect;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNodeHelper;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaRenderSortAble;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ShipUnit extends SeaRenderSortAble
{
    /**
     * Half the drawn size: initShip makes the ship a square of 2 * UnitSize. Moving ships also use
     * it as their sort offset in getTileOrder.
     */
    public static final float UnitSize = 64 * MapConfig.MapScale;
    protected static final float[] PlayerNameColor = new float[]{1, 1, 0};
    /**
     * Sort offset used only for the player's own ship while it is crashed or hovering, in place of
     * the 10 * UnitSize used for other ships.
     */
    private static final int MyShipOrder = 10000;

    // Basic properties
    protected SeawarConfig.ShipConfig shipConfig;
    /**
     * Assigned only in initiate. Most accessors below simply forward to it.
     */
    protected LogicUnit data;
    /**
     * Only one of node and connection is set after march or occupy, because both first call
     * removeFromNodeAndConnection.
     */
    protected SeaBuildingNode node;
    protected Connection connection;

    // Display
    protected SeaShipSkeleton shipSkeleton;
    protected SpriteUI nameSprite = new SpriteUI();

    // Utils properties
    private float previousLeftRate;
    /**
     * Position at which the heading was last recomputed. The next heading is measured from this
     * point.
     */
    private float preX;
    private float preY;
    /**
     * Starts as Unknown, so the first visible render with any real status calls changeStatus.
     */
    private UnitData.Status previousStatus = UnitData.Status.Unknown;

    public ShipUnit(AlliBattleSeaMap map)
    {
        super(map);
        nameSprite.setTexId(MyTexImage2D.nameTextsResId);
    }

    /**
     * The skeleton and name are built before shipConfig is looked up, and they read only data. The
     * view radius is viewRange tiles of 64 scaled units, so viewRange 3 gives 192 *
     * MapConfig.MapScale.
     */
    public void initiate(LogicUnit unitData)
    {
        data = unitData;
        initShip();
        initName();

        shipConfig = SeawarConfig.instance.getShipConfig(getData().getType());
        viewSize = shipConfig.viewRange * 64 * MapConfig.MapScale;
        // A crashed friendly ship keeps half that radius and switches its eye shot on at once,
        // without waiting for march to do it.
        if (isCrashed() && isFriendSide())
        {
            viewSize *= 0.5f;
            activeEyeShot(true);
        }
    }

    /**
     * The 2 * UnitSize square is the ship's bounds for rendering and sorting.
     */
    protected void initShip()
    {
        shipSkeleton = new SeaShipSkeleton(this);
        setSize(UnitSize * 2, UnitSize * 2);
    }

    /**
     * If the ship has no name or the names texture is unavailable, the sprite keeps no texture
     * coordinates. Width follows the atlas aspect ratio: a rate of 4 with the player height of 32
     * * MapScale gives a width of 128 * MapScale.
     */
    protected void initName()
    {
        if (data.getName() != null)
        {
            NamesTexture namesTexture = MyTexImage2D.instance.getNameTexture(MyTexImage2D.nameTextsResId);
            if (namesTexture == null)
            {
                return;
            }

            NamesTexture.NameTexture nameTexture = namesTexture.prepare(data.getName(), false);
            if (nameTexture != null)
            {
                nameSprite.getTexture().setTexCoords(nameTexture.getAltasLeft(), nameTexture.getAltasTop(), nameTexture.getAltasRight(), nameTexture.getAltasBottom());
                if (isPlayer())
                {
                    // The player's own name is drawn larger, at half of UnitSize, and in
                    // PlayerNameColor. Other names use 0.3 of UnitSize and the sprite's existing
                    // color.
                    float height = UnitSize * 0.5f;
                    nameSprite.setSize(nameTexture.getWidthHeightRate() * height, height);
                    nameSprite.setColor(PlayerNameColor[0], PlayerNameColor[1], PlayerNameColor[2], 1);
                } else
                {
                    float height = UnitSize * 0.3f;
                    nameSprite.setSize(nameTexture.getWidthHeightRate() * height, height);
                }
            }
        }
    }

    public MyShipUnit caneMoveTo()
    {
        return seaMap.caneMoveToShipUnit(this);
    }

    /**
     * Four cases. A friendly mine ship shows a toast with its name. Any other friendly ship sends
     * a spy request straight away. An enemy mine ship shows a fixed toast. Any other enemy ship
     * first asks the user to confirm spending a PropDetect item.
     */
    public void check()
    {
        if (isFriendSide())
        {
            if (data.getType() == GlobalType.mineShip.getId())
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyUIUtility.showToast(UIUtility.getString(R.string.seawar_check_ms_self, data.getName()), true);
                    }
                });
            } else
            {
                AlliBattleManager.instance.getRemoteServer().spyUnit(data.getUserKey(), data.getIndex());
            }
        }
        else
        {
            if (data.getType() == GlobalType.mineShip.getId())
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyUIUtility.showToast(R.string.seawar_check_ms_enemy, true);
                    }
                });
            }
            else
            {
                // Built once so both the spy prompt and the purchase prompt show the same item
                // image and name.
                String info = MyUIUtility.wrapRewardImage(GlobalType.PropDetect.getId()) + MyUIUtility.wrapEarthColor(ItemConfigs.instance.getName(GlobalType.PropDetect.getId()));
                DialogUtils.postConfirmDialog(UIUtility.getString(R.string.notify), UIUtility.getString(R.string.alli_spy_notify, info), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Ownership is checked only after the user confirms, so it reflects the
                        // inventory at that moment. No item leads to the store offer instead of a
                        // request.
                        PropItem propItem = DataManager.instance.getMainCity().getFinanceData().getPropItemByItemType(GlobalType.PropDetect.getId());
                        if (propItem != null)
                        {
                            // Confirm to use property
                            AlliBattleManager.instance.getRemoteServer().spyUnit(data.getUserKey(), data.getIndex());
                        }
                        else
                        {
                            // Confirm to go to store
                            DialogUtils.postConfirmDialog(UIUtility.getString(R.string.property_buy_confirm, info), new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    StoreScene storeScene = new StoreScene(StoreLayout.Tab.PropTab);
                                    // Restore info is pushed before the scene change is posted, so
                                    // the store can later return to AlliBattleScene.
                                    RestorableScene.pushRestoreInfo(null, AlliBattleScene.class);
                                    EventManager.instance.postEvent(new ChangeSceneEvent(storeScene));
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Defending ships are never drawn, friendly ships always are, and only enemy ships use the
     * superclass visibility test.
     */
    @Override
    protected void updateBeforeRender(float timeElapsed)
    {
        if (isDefending())
        {
            isInViewRange = false;
        }
        else if (isFriendSide())
        {
            isInViewRange = true;
        }
        else
        {
            super.updateBeforeRender(timeElapsed);
        }
    }

    @Override
    protected void renderInternal(GL10 gl, float elapsedTime)
    {
        if (isInViewRange)
        {
            // No fade when hovering or crashed; otherwise fade near both ends of the route
            UnitData.Status curStatus = data.getStatus();
            // Hovering and crashed ships draw at full size. Marching ships scale linearly within
            // the first and last tenth of the route: left 0.05 gives 0.5, left 0.95 gives 0.5, and
            // the ends give 0.
            switch (curStatus)
            {
                case Hover:
                case Crashed:
                    setFadeData(1);
                    break;
                default:
                    float left = data.getLeftRate();
                    if (data.getLeftRate() < 0.1f)
                    {
                        setFadeData(10 * left);
                    } else if (left > 0.9f)
                    {
                        setFadeData(10 * (1 - left));
                    } else
                    {
                        setFadeData(1);
                    }
                    break;
            }

            // Render ships
            shipSkeleton.render(gl, elapsedTime);

            // Compared only while the ship is visible, so a change that happens while hidden is
            // reported once the ship shows again, against the last status seen.
            if (!curStatus.equals(previousStatus))
            {
                changeStatus(previousStatus, curStatus);
                previousStatus = curStatus;
            }

            // Render name
            nameSprite.setPosition(getX(), getY() + height * 0.3f);
            nameSprite.render(gl, elapsedTime);
        }
    }

    public float getTimeLeft()
    {
        return data.getTimeLeft();
    }

    public void restoreLeftRate()
    {
        data.restoreLeftRate();
    }

    public float getLeftRate()
    {
        return data.getLeftRate();
    }

    public float getHoverLeftRate()
    {
        return data.getHoverLeftRate();
    }

    public float getSpeed()
    {
        return data.getSpeed();
    }

    /**
     * The heading is recomputed only after progress has moved more than 0.01 since the last
     * update. It is taken from the stored point to (x, y) and wrapped by MathUtils.constrain2Pi.
     * Smaller steps keep the old angle and the old reference point.
     */
    public void updateAngle(float x, float y, float leftRate)
    {
        if (Math.abs(leftRate - previousLeftRate) > 0.01f)
        {
            float angle = MathUtils.constrain2Pi((float) Math.atan2(y - preY, x - preX));
            setAngle(angle);
            preX = x;
            preY = y;
            previousLeftRate = leftRate;
        }
    }

    public boolean isFriendSide()
    {
        return data.isFriendSide();
    }

    public int getArmyIndex()
    {
        return data.getArmyIndex();
    }

    public boolean isSameDirection()
    {
        return data.isSameDirection();
    }

    public String getUserKey()
    {
        return data.getUserKey();
    }

    public int getIndex()
    {
        return data.getIndex();
    }

    public boolean isTheUnit(String userKey, int unitIndex)
    {
        return data.isTheUnit(userKey, unitIndex);
    }

    public int getNodeId()
    {
        return data.getNodeId();
    }

    public int getTargetNodeId()
    {
        return data.getTargetNodeId();
    }

    public BattleLayout getBattleLayout()
    {
        return data.getBattleLayout();
    }

    public List<NodeBuffData> getBuffs()
    {
        return data.getBuffs();
    }

    /**
     * previousStatus is set here so that renderInternal does not call changeStatus again when data
     * reports Marching. The position is passed on to Connection.addUnit unchanged.
     */
    public void march(Connection connection, int position)
    {
        previousStatus = UnitData.Status.Marching;

        // Remove from node and connection first
        removeFromNodeAndConnection();

        this.connection = connection;
        connection.addUnit(this, position);

        if (isFriendSide())
        {
            activeEyeShot(true);
        }
    }

    /**
     * Mirrors march. Friendly ships switch their eye shot off on arrival.
     */
    public void occupy(SeaBuildingNode node)
    {
        previousStatus = UnitData.Status.Defending;

        // Remove from node and connection first
        removeFromNodeAndConnection();

        this.node = node;
        node.addUnit(this);

        if (isFriendSide())
        {
            activeEyeShot(false);
        }

        // The occupy effect plays only if the ship is currently visible and the node type allows
        // it.
        if (isInViewRange && SeaBuildingNodeHelper.showOccupyEffect(node.getConfig().type))
        {
            SeaWarEffect.startNodeOccupyEffect(this.node.getX(), this.node.getY());
        }
    }

    /**
     * Safe to call repeatedly: each link is cleared after removal, so a second call does nothing.
     */
    public void removeFromNodeAndConnection()
    {
        if (node != null)
        {
            node.removeUnit(this);
            node = null;
        }

        if (connection != null)
        {
            connection.removeUnit(this);
            connection = null;
        }
    }

    /**
     * Detaches the ship from its node or connection before leaving the render list, so neither
     * keeps a reference to it.
     */
    public void removeFromMap()
    {
        // Remove unit from its node and connection
        removeFromNodeAndConnection();

        // Remove from seamap
        seaMap.removeRenderSortAble(this);
    }

    public LogicUnit getData()
    {
        return data;
    }

    public SeaBuildingNode getNode()
    {
        return node;
    }

    public Connection getConnection()
    {
        return connection;
    }

    public boolean isDefending()
    {
        return data.isDefending();
    }

    public boolean isHover()
    {
        return data.isHover();
    }

    public boolean isMarching()
    {
        return data.isMarching();
    }

    public boolean isCrashed()
    {
        return data.isCrashed();
    }

    public boolean isPlayer()
    {
        return data.isPlayer();
    }

    public boolean hasBuff(BuffType buffType)
    {
        return data.hasBuff(buffType);
    }

    public int getPVPLevel()
    {
        return data.getPVPLevel();
    }

    /**
     * Empty hook for subclasses, called only from renderInternal with the last seen status and the
     * new one.
     */
    protected void changeStatus(UnitData.Status oldStatus, UnitData.Status newStatus)
    {
    }

    /**
     * Boss, protection and mine ships are never scaled or faded. For the player's ship, each color
     * channel and the alpha are multiplied by the fade, so a fade of 0.5 turns yellow into (0.5,
     * 0.5, 0).
     */
    protected void setFadeData(float fadeScale)
    {
        if (isBossProtShip() || isMineShip())
            return;

        nameSprite.setScale(fadeScale);
        shipSkeleton.setScale(fadeScale);

        if (isPlayer())
        {
            nameSprite.setColor(PlayerNameColor[0] * fadeScale, PlayerNameColor[1] * fadeScale, PlayerNameColor[2] * fadeScale, fadeScale);
        }
        else
        {
            nameSprite.setColor(fadeScale);
        }

        shipSkeleton.setColor(fadeScale);
    }

    public boolean isBossProtShip()
    {
        return data.getType() == GlobalType.protShip.getId() || data.getType() == GlobalType.bossShip.getId();
    }

    public boolean isMineShip()
    {
        return data.getType() == GlobalType.mineShip.getId();
    }

    /**
     * A moving ship sorts at y + UnitSize. A crashed or hovering ship sorts at y + 10 * UnitSize,
     * or y + 10000 for the player's own. For example, an idle enemy at y 100 gets 100 + 10 *
     * UnitSize, while the player's gets 10100.
     */
    @Override
    public int getTileOrder()
    {
        if (isPlayer())
        {
            return (!isCrashed() && !isHover()) ? (int) (getY() + UnitSize) : (int) (getY() + MyShipOrder);
        }

        return  (!isCrashed() && !isHover()) ? (int) (getY() + UnitSize) : (int) (getY() + 10 * UnitSize);
    }

    /**
     * Shrinks in inverse proportion to distance: a distance of 4 gives 0.2 and 8 gives 0.1.
     */
    public float getBoundaryRadius(float distance)
    {
        return 0.8f / distance;
    }
}
