/*
 * Builds one player's row on the pre-battle board. The row holds a 9-slice background, the avatar,
 * one scaled hero skeleton per hero, the score digits, and the player and alliance names cut from
 * the shared names texture. The nested MPlayerInfoData turns the server's army JSON into two
 * player lists, left then right, and HeroData reads each hero's type, equips and gem pairs. The
 * constructor sets isLeft before initData, so every X from MPvpUserBoardHelper is mirrored for the
 * right side. showPlay walks modelNodes, so it only works after initData has filled them.
 */
package com.brarotra.fantasyland.ui.mpvpui;

import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.NumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.SpriteRects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPlayerInfoBoard extends SpriteUI
{
    /**
     * RGB components already scaled to the 0..1 range; the alpha of 1 is supplied at each setColor
     * call.
     */
    private static final float[] LeftNameColor = { 255f/255f, 64f/255f, 64f/255f };
    private static final float[] RightNameColor = { 66f/255f, 218f/255f, 255f/255f };
    private static final float[] AlliNameColor = { 227f/255f, 191f/255f, 68f/255f };

    /**
     * Chooses the mirror sign for every helper X position and picks red or blue for the user name.
     * It must be set before initData runs.
     */
    private boolean isLeft = true;
    /**
     * One node per hero, in heroDataList order. getModelX only has slots for index 0 and 1, so a
     * player is expected to bring one or two heroes.
     */
    private SpineSkeletonNode[] modelNodes;
    private NamesTexture namesTexture;

    public MPlayerInfoBoard(boolean isLeft, MPlayerInfoData infoData)
    {
        this.isLeft = isLeft;
        // Fetched before initiate and initData because initName reads it. When it is null, both
        // name sprites are skipped.
        namesTexture = MyTexImage2D.instance.getNameTexture(MyTexImage2D.nameTextsResId);

        initiate(R.array.altas12_info_item_back_9, MPvpUserBoardHelper.BoardWidth, MPvpUserBoardHelper.BoardHeight);
        initData(infoData);
    }

    public void initData(MPlayerInfoData infoData) {
        initAvatar(infoData.avatarIndex);

        // The array is sized before the loop because initModelNode stores each node by its index.
        modelNodes = new SpineSkeletonNode[infoData.heroDataList.size()];
        for (int i = 0; i < infoData.heroDataList.size(); ++i) {
            initModelNode(infoData.heroDataList.get(i), i);
        }
        // A lone hero is moved from its two-slot position to the single slot. For the left side, x
        // changes from -0.05 BoardWidth to +0.05 BoardWidth. With zero heroes, this branch and the
        // loop are both skipped.
        if (infoData.heroDataList.size() == 1) {
            modelNodes[0].setPosition(MPvpUserBoardHelper.getModelSingleX(isLeft), 1.1f * MPvpUserBoardHelper.NumberHeight);
        }

        initScoreUI(infoData.score);
        initName(infoData.name, true);
        initName(infoData.alliName, false);
    }

    /**
     * Replaces each hero's looping "stand" animation with a freshly created looping "play"
     * animation, reset before it is attached. MPvpPlayerBoardsLayer calls this when the layer
     * opens.
     */
    public void showPlay() {
        for (int i = 0; i < modelNodes.length; ++i) {
            SpineAnimation animation = modelNodes[i].getSkeleton().createAnimation("play");
            animation.setLoop(true);
            animation.reset(true);
            modelNodes[i].setAnimation(animation);
        }
    }

    private void initModelNode(HeroData heroData, int index) {
        // equips and gems stay null when the hero JSON had no "equips" or "gem" key, and they are
        // passed on as-is.
        SpineSkeleton skeleton = WarriorSkeletonHelper.createHeroSkeleton(heroData.heroType, isLeft, heroData.equips, heroData.gems);
        // Witch skeletons get the bones that disableWitchVoilenceSpBones handles switched off.
        if (heroData.heroType == GlobalType.hero_witch) {
            WarriorSkeletonHelper.disableWitchVoilenceSpBones(skeleton);
        }

        SpineAnimation animation = skeleton.createAnimation("stand");
        animation.setLoop(true);

        modelNodes[index] = new SpineSkeletonNode(skeleton, animation);
        modelNodes[index].setPosition(MPvpUserBoardHelper.getModelX(index, isLeft), 1.1f * MPvpUserBoardHelper.NumberHeight);
        // Inserted at child index 0. The models therefore sit ahead of the avatar, which was added
        // earlier, and ahead of the score and names, which are appended later.
        addChild(0, modelNodes[index]);
        modelNodes[index].setScale(0.525f);
    }

    private void initAvatar(int headIndex) {
        SpriteUI userAvatar = new SpriteUI();
        userAvatar.initiateByHeight(UserIconUtility.getDrawableUserHead(headIndex), MPvpUserBoardHelper.AvatarHeight);
        userAvatar.setPosition(MPvpUserBoardHelper.getHeadX(isLeft), 0);
        // The right-side avatar is flipped horizontally so that it mirrors the left side.
        if (!isLeft) {
            userAvatar.getTexture().setMappingType(SpriteRects.InverseX);
        }
        addChild(userAvatar);
    }

    private void initName(String name, boolean isUserName) {
        if (namesTexture != null) {
            // When prepare returns null, no name sprite is added and the row shows no text for
            // that name.
            NamesTexture.NameTexture nameTexture = namesTexture.prepare(name, false);
            if (nameTexture != null) {
                SpriteUI nameUI = new SpriteUI();
                nameUI.setTexId(MyTexImage2D.nameTextsResId);
                nameUI.getTexture().setTexCoords(nameTexture.getAltasLeft(), nameTexture.getAltasTop(), nameTexture.getAltasRight(), nameTexture.getAltasBottom());
                // Width follows the glyph strip's aspect ratio at a fixed FontHeight. A rate of 4
                // gives a sprite 4 FontHeight wide and 1 FontHeight tall.
                nameUI.setSize(nameTexture.getWidthHeightRate() * MPvpUserBoardHelper.FontHeight, MPvpUserBoardHelper.FontHeight);
                if (isUserName) {
                    // The user name is red on the left and blue on the right. The alliance name is
                    // gold on both sides, and the two names use different Y positions.
                    float[] color = isLeft ? LeftNameColor : RightNameColor;
                    nameUI.setColor(color[0], color[1], color[2], 1f);
                }
                else {
                    nameUI.setColor(AlliNameColor[0], AlliNameColor[1], AlliNameColor[2], 1f);
                }
                nameUI.setPosition(MPvpUserBoardHelper.getTextX(isLeft), isUserName ? MPvpUserBoardHelper.Name_Y : MPvpUserBoardHelper.AlliName_Y);
                addChild(nameUI);
            }
        }
    }

    private void initScoreUI(int score) {
        NumberUI numberUI = new NumberUI();
        int numberHeight = (int)MPvpUserBoardHelper.NumberHeight;
        // Digit width is 0.8 of the height, and the margin is 0.8 of the width, each truncated to
        // int. For example, NumberHeight 40 gives width 32 and margin 25, since 25.6 is truncated.
        int numberWidth = (int)(numberHeight * 0.8f);
        int numberMargin = (int)(numberWidth * 0.8f);
        NumberText text;
        // Both variants are given the capacity 10. The side picks the alignment to match the
        // mirrored Score_X.
        if (isLeft)
            text = new LeftAlignedNumberText(10);
        else
            text = new RightAlignedNumberText(10);
        text.initiate(CityUI.smallFont.getTextBuilder(), numberWidth, numberHeight, numberMargin);
        numberUI.setTexture(text);
        numberUI.setPosition(MPvpUserBoardHelper.getScoreX(isLeft), -MPvpUserBoardHelper.NumberHeight * 0.3f);
        addChild(numberUI);
        numberUI.setNumber(score);
    }

    /**
     * Hero settings passed to WarriorSkeletonHelper. The fake data leaves equips and gems null.
     */
    private static class HeroData {
        public GlobalType heroType;
        public Integer[] equips;
        public Integer[] gems;

        public static HeroData fromJson(JSONObject jo) throws JSONException {
            HeroData heroData = new HeroData();
            // A missing "type" falls back to GlobalType code 150.
            heroData.heroType = GlobalType.get(jo.optInt("type", 150));
            if (jo.has("equips")) {
                heroData.equips = ServerUtility.loadIntArray(jo.getJSONArray("equips"));
            }
            // "gem" is an array of pairs flattened into one array. For example, [[3,7],[5,9]]
            // becomes [3,7,5,9] with length 2n. Only the first two entries of each inner array are
            // read.
            if (jo.has("gem")) {
                JSONArray gemJoArray = jo.getJSONArray("gem");
                heroData.gems = new Integer[gemJoArray.length() * 2];
                int gemIndex = 0;
                for (int i = 0; i < gemJoArray.length(); ++i) {
                    JSONArray equipGemJoArray = gemJoArray.getJSONArray(i);
                    heroData.gems[gemIndex++] = equipGemJoArray.getInt(0);
                    heroData.gems[gemIndex++] = equipGemJoArray.getInt(1);
                }
            }
            return heroData;
        }
    }

    /**
     * Per-player data. Because fromJson uses optString, a missing name or alliance name becomes an
     * empty string.
     */
    public static class MPlayerInfoData {
        public String name;
        public String alliName;
        public int avatarIndex = 0;
        public int score = 0;
        public List<HeroData> heroDataList = new ArrayList<HeroData>();

        /**
         * Returns [attackers, defenders], with "attackUser" first and "de_user" second. Any
         * exception, such as a missing array or a player without "hero", is printed and null is
         * returned, so callers must handle null.
         */
        public static List<List<MPlayerInfoData>> getInfoDatas(JSONObject armyJo) {
            List<List<MPlayerInfoData>> list = null;
            try {
                List<MPlayerInfoData> leftList = getInfoDataList(armyJo.getJSONArray("attackUser"));
                List<MPlayerInfoData> rightList = getInfoDataList(armyJo.getJSONArray("de_user"));
                list = new ArrayList<List<MPlayerInfoData>>();
                list.add(leftList);
                list.add(rightList);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return list;
        }

        /**
         * Builds the same two-list shape from placeholder players: five per side, each with two
         * orc heroes.
         */
        public static List<List<MPlayerInfoData>> getFakeInfoDatas() {
            List<List<MPlayerInfoData>> list = null;
            try {
                List<MPlayerInfoData> leftList = getFakeInfoDataList();
                List<MPlayerInfoData> rightList = getFakeInfoDataList();
                list = new ArrayList<List<MPlayerInfoData>>();
                list.add(leftList);
                list.add(rightList);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return list;
        }

        private static List<MPlayerInfoData> getInfoDataList(JSONArray joArray) throws JSONException {
            List<MPlayerInfoData> infoList = new ArrayList<MPlayerInfoData>();
            for (int i = 0; i < joArray.length(); ++i) {
                infoList.add(fromJson(joArray.getJSONObject(i)));
            }
            return infoList;
        }

        private static List<MPlayerInfoData> getFakeInfoDataList() {
            List<MPlayerInfoData> infoList = new ArrayList<MPlayerInfoData>();
            for (int i = 0; i < 5; ++i) {
                infoList.add(fakeData());
            }
            return infoList;
        }

        private static MPlayerInfoData fromJson(JSONObject jo) throws JSONException {
            MPlayerInfoData result = new MPlayerInfoData();
            result.name = jo.optString("name");
            result.alliName = jo.optString("alli_nm");
            result.avatarIndex = jo.optInt("icon", 0);
            result.score = jo.optInt("score", 0);

            // Unlike the other keys, "hero" is required. getJSONArray throws, and that aborts
            // getInfoDatas.
            JSONArray heroArray = jo.getJSONArray("hero");
            for (int i = 0; i < heroArray.length(); ++i) {
                result.heroDataList.add(HeroData.fromJson(heroArray.getJSONObject(i)));
            }
            return result;
        }

        private static MPlayerInfoData fakeData() {
            MPlayerInfoData result = new MPlayerInfoData();
            result.name = "123123";
            result.alliName = "123123";
            result.avatarIndex = 0;
            result.score = 1432;

            for (int i = 0; i < 2; ++i) {
                HeroData heroData = new HeroData();
                heroData.heroType = GlobalType.hero_orc;
                result.heroDataList.add(heroData);
            }
            return result;
        }
    }
}
