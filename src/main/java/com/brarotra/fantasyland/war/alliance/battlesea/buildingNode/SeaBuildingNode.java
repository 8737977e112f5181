/*
 * Base for each building on the alliance sea-battle map: it places a looping building skeleton at
 * its configured coordinates, builds an optional name label and attaches a SeaBuildingAttachUI for
 * its overlays. The constructor ends by calling the overridable inititate, so subclass overrides
 * run before any subclass constructor body. Ships enter and leave through addUnit and removeUnit,
 * which keep a player counter, the ship arrow and the army badge in step and refresh the eye shot
 * from ownership. renderInternal draws it each frame, and the view range decides whether the full
 * overlays or only the message icon appear. A separate command list drives the message icon, and
 * the fight, check and spy actions post dialogs or server requests.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaRenderSortAble;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

import javax.microedition.khronos.opengles.GL10;

public abstract class SeaBuildingNode extends SeaRenderSortAble {

    public NodeConfig getConfig() {
        return config;
    }

    /**
     * Ships currently on this node; its size is the count the army badge shows.
     */
    protected CompactArray<ShipUnit> units = new CompactArray<>();

    protected LogicNode data;
    protected NodeConfig config;
    protected AlliBattleSeaMap seaMap;

    /**
     * 64 scaled by MapScale; at MapScale 1 the radius is 64 and the node is 128 by 128.
     */
    public static final float radius = 64 * MapConfig.MapScale;

    public static final float HitDistance = radius;

    /**
     * Added to the Y position in getTileOrder.
     */
    private static final int BuildingOrder = 5000;
    protected static final String BuildingBone = "base_mark";
    protected static final String FlagBoneStr = "flag_bone";
    protected static final String UIBoneStr = "ui_bone";

    protected SpineSkeleton buildSkeleton;
    protected SpineAnimation buildingAnim;
    protected SpineBone buildBone;
    /**
     * Written only through setCaptured in this class.
     */
    protected boolean isCaptured;

    protected SeaBuildingAttachUI attachSkeletonUI;

    public SeaBuildingNode(AlliBattleSeaMap seaMap, LogicNode data) {
        super(seaMap);
        this.data = data;
        this.config = data.getConfig();
        this.seaMap = seaMap;
        // View range in map units: a configured range of 3 at MapScale 1 gives 192.
        viewSize = MapConfig.MapScale * 64 * SeawarConfig.instance.getBuildingViewRange(config.type);
        // Runs last, after data, config and seaMap are set; a subclass constructor such as the
        // boss's continues only after inititate has finished.
        inititate();
    }

    protected void inititate() {
        // The node is a square two radii wide, placed at the configured coordinates.
        setSize(2 * radius, 2 * radius);
        setPosition(config.x, config.y);

        buildSkeleton = SeaBuildingNodeHelper.getBuildingSkeleton(config.type);
        buildingAnim = buildSkeleton.createDefaultAnimation();
        buildingAnim.setLoop(true);
        buildingAnim.play();
        // The skeleton is positioned and its transform updated before any bone world coordinates
        // are read by the overlays or the name label.
        buildSkeleton.setPosition(getX(), getY());
        buildSkeleton.updateTransform();
        
        attachSkeletonUI = new SeaBuildingAttachUI(this);
        // Only node types whose side changes once occupied get the flag effect; others keep a null
        // occupy animation.
        if (SeaBuildingNodeHelper.isSideChangeOnceOccpyed(config.type)) {
            attachSkeletonUI.initFlagSkeleton(buildSkeleton.getSpineBone(FlagBoneStr));
        }
        attachSkeletonUI.initArmyCountSkeleton(buildSkeleton.getSpineBone(UIBoneStr));
        buildBone = buildSkeleton.getSpineBone(BuildingBone);
        attachSkeletonUI.initMessageUI();
        
        // Eye shot and army count come last because they read ownership and units; the unit list
        // is still empty here, so the badge starts hidden.
        initNameSprite();
        updateEyeShot();
        attachSkeletonUI.updateArmyCount();
    }

    protected SpriteUI nameItemUI;
    protected SpineBone nameBone;
    protected SpineBone uiBone;

    protected void initNameSprite() {
        // An ID of -1 means no label: nameItemUI stays null and renderInternal skips it.
        int nameStringID = SeaBuildingNodeHelper.getNodeNameByType(data.getType());
        if (nameStringID != -1) {

            NamesTexture namesTexture = MyTexImage2D.instance.getNameTexture(MyTexImage2D.nameTextsResId);
            if (namesTexture != null) {
                NamesTexture.NameTexture nameTexture = namesTexture.prepare(UIUtility.getString(nameStringID), false);
                if (nameTexture != null) {
                    nameItemUI = new SpriteUI();
                    nameItemUI.setTexId(R.array.altas12_info_item_back_9);

                    // Sizes scale with the radius: at radius 64 the name is 19.2 high, digits 17
                    // by 13 with a margin of 10, and the background 30.72 high.
                    float nameHeight = 0.3f * radius;
                    int numberHeight = (int) (0.9f * nameHeight);
                    int numberWidth = (int) (numberHeight * 0.8f);
                    int numberMargin = (int) (numberWidth * 0.8f);
                    float itemHeight = 1.6f * nameHeight;

                    SpriteUI nameSprite = new SpriteUI();
                    nameSprite.setTexId(MyTexImage2D.nameTextsResId);
                    nameSprite.getTexture().setTexCoords(nameTexture.getAltasLeft(), nameTexture.getAltasTop(), nameTexture.getAltasRight(), nameTexture.getAltasBottom());
                    // The name keeps the texture's width-to-height ratio at a height of 0.3
                    // radius.
                    nameSprite.setSize(0.3f * radius * nameTexture.getWidthHeightRate(), 0.3f * radius);

                    nameItemUI.addChild(nameSprite);

                    // An index of -1 means no number; otherwise a two-digit number sits right of
                    // the name's centre, slightly lower, and the name shifts left to make room.
                    if (data.getNodeTypeIndex() != -1) {
                        NumberUI numberUI = new NumberUI();
                        LeftAlignedNumberText number = new LeftAlignedNumberText(2);
                        number.initiate(CityUI.EquipFont.getTextBuilder(), numberWidth, numberHeight, numberMargin);

                        numberUI.setTexture(number);
                        numberUI.setPosition(nameSprite.getWidth() / 2, -numberHeight * 0.62f);
                        numberUI.setNumber(data.getNodeTypeIndex());

                        nameItemUI.addChild(numberUI);

                        nameSprite.setPosition(-0.15f * nameSprite.getWidth(), 0);
                        nameItemUI.setSize(1.6f * nameSprite.getWidth() + numberMargin * 2 + nameItemUI.getWidth(), itemHeight);
                    } else {
                        nameItemUI.setSize(nameSprite.getWidth() * 1.6f, itemHeight);
                    }

                    // The label's left edge and top come from the world position of the skeleton's
                    // text bone.
                    SpineBone nameBone = buildSkeleton.getSpineBone("text");
                    nameItemUI.setX(nameBone.getWorldX());
                    nameItemUI.setTop(nameBone.getWorldY());
                }
            }
        }
    }

    @Override
    public void renderInternal(GL10 gl, float elapsedTime) {
        // Out of view range the building animation gets zero elapsed time, so it pauses and
        // resumes where it stopped.
        buildingAnim.update(isInViewRange ? elapsedTime : 0);
        // The base updateBuildingSkeleton is empty, so this call only matters in subclasses that
        // override it.
        if (SeaBuildingNodeHelper.isSideChangeOnceOccpyed(config.type)) {
            updateBuildingSkeleton();
        }
        buildSkeleton.render(gl, elapsedTime);
        
        if (nameItemUI != null) {
            nameItemUI.render(gl, elapsedTime);
        }
        
        // In view range every overlay is drawn; out of range only the message icon is drawn, and
        // only while a command exists.
        if (isInViewRange) {
            attachSkeletonUI.render(gl, elapsedTime);
        } else if (hasCommand()) {
            attachSkeletonUI.renderMessageIcon(gl, elapsedTime);
        }
    }

    @Override
    public int getTileOrder() {
        // E.g. a Y of 320.7 gives an order of 5320.
        return (int) (BuildingOrder + position.Y);
    }

    public void setCaptured(boolean isCaptured) {
        this.isCaptured = isCaptured;
    }

    /**
     * Refreshes the building skeleton and eye shot once the node's status has changed.
     */
    public void onStatusChange() {
        updateBuildingSkeleton();
        updateEyeShot();
    }

    public int getId() {
        return config.id;
    }

    public void addUnit(ShipUnit unit) {
        // Duplicates are ignored; a new unit is snapped to the node centre.
        if (!units.contains(unit)) {
            units.add(unit);
            unit.setPosition(getX(), getY());
            if (unit.isPlayer()) {
                selfCount++;
                // A unit whose isPlayer is true is cast to MyShipUnit, and its arrow is handed to
                // the overlay.
                MyShipUnit msUnit = (MyShipUnit) unit;
                attachSkeletonUI.showMyUnitArrow(msUnit.getShipArrow());
            }
            updateEyeShot();
            attachSkeletonUI.updateArmyCount();
        }
    }
    
    protected void updateBuildingSkeleton() {

    }
    
    /**
     * Where the eye shot can change, it is on exactly when the node is ours; the player's home is
     * never touched here.
     */
    protected void updateEyeShot() {
        if (isEyeShotChangeable()) {
            if (isOurs()) {
                activeEyeShot(true);
            } else {
                activeEyeShot(false);
            }
        }
    }

    public void removeUnit(ShipUnit unit) {
        // Nothing happens unless the unit was in the list, so selfCount cannot be decremented by a
        // unit that was never added.
        if (units.remove(unit)) {
            if (unit.isPlayer()) {
                selfCount--;
                attachSkeletonUI.showMyUnitArrow(null);
            }
            updateEyeShot();
            attachSkeletonUI.updateArmyCount();
        }
    }

    /**
     * False only for the player's own home, whose eye shot is set at setup.
     */
    protected boolean isEyeShotChangeable() {
        NodeConfig config = getConfig();
        if (!config.isSelfHome()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the player's ship is on this node. The start button is enabled only if
     * its action points reach the configured cost, e.g. a cost of 5 with 3 points disables it and
     * shows the cost in dark red.
     */
    public void fightMonster() {
        final MyShipUnit selfUnit = getSelfUnit();
        if (selfUnit != null) {
            final int points = SeawarConfig.instance.getAdvPoint();
            boolean canFight = selfUnit.getData().getActionPoints() >= points;

            ItemConfig rewardConfig = ItemConfigs.instance.getItemConfig(GlobalType.m_crystal);
            ItemConfig apConfig = ItemConfigs.instance.getItemConfig(GlobalType.ap);

            String text = " " + points + apConfig.getName();
            if (!canFight) {
                text = MyUIUtility.wrapDarkRedColor(text);
            }

            DialogUtils.postConfirmDialog(UIUtility.getString(R.string.monster_fight_title),
                    UIUtility.getString(R.string.monster_fight_content, rewardConfig.getName(), text),
                    R.string.start_fight, canFight, new Runnable() {

                        @Override
                        public void run() {
                            // Sent only on confirmation, with the user key of the player's ship on
                            // this node.
                            AlliBattleManager.instance.getRemoteServer().fightMonster(selfUnit.getUserKey());
                        }
                    }, null);
        }
    }

    /**
     * On our own nodes the spy request is sent straight away, with no prop dialog.
     */
    public void check() {
        if (isOurs()) {
            AlliBattleManager.instance.getRemoteServer().spyNode(config.id);
        }
    }

    /**
     * Asks for confirmation naming the detect prop; on confirmation it sends the spy request if
     * the prop is in the city's inventory, otherwise it offers the store's prop tab.
     */
    public void spy() {
        final String propName = MyUIUtility.wrapRewardImage(GlobalType.PropDetect.getId())
                + MyUIUtility.wrapEarthColor(ItemConfigs.instance.getName(GlobalType.PropDetect.getId()));
        DialogUtils.postConfirmDialog(UIUtility.getString(R.string.notify),
                UIUtility.getString(R.string.alli_spy_notify, propName), new Runnable() {

                    @Override
                    public void run() {
                        PropItem item = DataManager.instance.getMainCity().getFinanceData().getPropItemByItemType(GlobalType.PropDetect.getId());
                        if (item != null) {
                            AlliBattleManager.instance.getRemoteServer().spyNode(config.id);
                        } else {
                            DialogUtils.postConfirmDialog(UIUtility.getString(R.string.property_buy_confirm, propName), new Runnable() {
                                @Override
                                public void run() {
                                    StoreScene storeScene = new StoreScene(StoreLayout.Tab.PropTab);
                                    // Restore info naming AlliBattleScene is pushed before the
                                    // scene change event is posted.
                                    RestorableScene.pushRestoreInfo(null, AlliBattleScene.class);
                                    EventManager.instance.postEvent(new ChangeSceneEvent(storeScene));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Number of player ships on the node, raised in addUnit and lowered in removeUnit; isPlayerIn
     * tests it.
     */
    private int selfCount;

    /**
     * Returns the first player unit in list order, or null when none is present.
     */
    public MyShipUnit getSelfUnit() {
        for (int i = 0, count = units.size(); i < count; i++) {
            ShipUnit unit = units.get(i);
            if (unit.isPlayer()) {
                return (MyShipUnit) unit;
            }
        }
        return null;
    }

    public boolean isOurs() {
        return data.isOurs();
    }

    public boolean isPlayerIn() {
        return selfCount > 0;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public boolean isFighting() {
        return data.isFighting();
    }

    public boolean isResourceNode() {
        return data.isResourceNode();
    }

    /**
     * Null when the node type cannot be visited; otherwise the map decides.
     */
    public MyShipUnit caneMoveTo() {
        return SeaBuildingNodeHelper.isNodeAbleVisit(config.type) ? seaMap.caneMoveToNode(getId()) : null;
    }

    public int getOccupiedIndex() {
        return data.getOccupiedIndex();
    }

    /**
     * addCommand does not check for duplicates, and hasCommand only tests whether the list is
     * empty.
     */
    private CompactArray<SeaData.Command> commands = new CompactArray<>();

    public void addCommand(SeaData.Command command) {
        commands.add(command);
    }

    public void removeCommand(SeaData.Command command) {
        commands.remove(command);
    }

    public boolean hasCommand() {
        return !commands.isEmpty();
    }

    public CompactArray<SeaData.Command> getCommands() {
        return commands;
    }

    /**
     * A command matches only if both its user key and its node ID match this node; a null userKey
     * matches nothing.
     */
    public SeaData.Command getCommand(String userKey) {
        for (int i = 0, count = commands.size(); i < count; i++) {
            SeaData.Command command = commands.get(i);
            if (command.userKey.equals(userKey) && command.nodeId == getId()) {
                return command;
            }
        }

        return null;
    }

    public SeaBuildingNode[] getConnectedNodes() {
        return seaMap.getConnectedNodes(config.id);
    }

    public int getUnitCount() {
        return units.size();
    }

    public AlliBattleSeaMap getSeaMap() {
        return seaMap;
    }
}
