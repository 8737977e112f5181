/*
 * Builds Spine skeletons for soldiers, traps and heroes, and creates Hero and Warrior battle
 * objects. Soldier skeletons are cached in a static SparseArray keyed by type, combined level and
 * side, and the cache lasts until clearSoliderSkeletonMap empties it. Looks are changed by
 * swapping bone attachments chosen by image name: "lv1" parts become the warrior's level, "mark1"
 * becomes "mark2" on the right side, and parts are matched to equip ids, then gem glows are
 * attached. Hero creation goes from city data to a HeroInfo to a Hero, with the tech segment
 * applied last.
 */
package com.brarotra.fantasyland.configs.war;

import android.util.SparseArray;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.GlowManager;
import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.spine.effect.GlowSprite;
import com.brarotra.framework.spine.effect.ShinningSpineEffect;

import java.util.ArrayList;
import java.util.List;

public class WarriorSkeletonHelper
{

	private static final String LevelImageString = "lv";
	private static final String Mark1_ImageString = "mark1";
	private static final String Mark2_ImageString = "mark2";
	private static final String DefaultString = "default";
	/**
	 * Every caller asking for the same key gets the same skeleton instance.
	 */
	private static SparseArray<SpineSkeleton> soliderSkeletonMap = new SparseArray<SpineSkeleton>();
	/**
	 * RGBA outline colour for soldiers with a magic level.
	 */
	private static final float[] MagicColor = new float[] { 110 / 255.0f, 20 / 255.0f, 80 / 255.0f, 0.5f };
	public static void clearSoliderSkeletonMap()
	{
		soliderSkeletonMap.clear();
	}

    // Level in the upper bits, type id in the low 8 bits; right-side skeletons use the negated key
    private static int getSkeletonKey(GlobalType type,int combinedLevel,boolean isLeft){
        // Example: combined level 3 with type id 12 gives 768 + 12 = 780 on the left and -780 on
        // the right.
        int key= (combinedLevel << 8) + type.getId();
        if (isLeft)
            return key;
        else
            return -key;
    }

	public static SpineSkeleton getSoliderSkeleton(GlobalType warriorType, int combinedLevel,boolean isLeft)
	{
        int key = getSkeletonKey(warriorType,combinedLevel,isLeft);
		// A cached skeleton is shared, not copied.
		SpineSkeleton result = soliderSkeletonMap.get(key);
		if (result == null)
		{
			result = createSoliderSkeleton(warriorType, isLeft,combinedLevel);
			soliderSkeletonMap.put(key, result);
		}
		return result;
	}

	public static SpineSkeleton createBattleTrapSkeleton(GlobalType trapType)
	{
		// The trap's id offset from frozentrap picks the attachment. Example: frozentrap itself
		// uses index 0, and the next id uses 1.
		int attachIndex = trapType.getId() - GlobalType.frozentrap.getId();
		SpineSkeleton skeleton = new SpineSkeleton(SpineSkeletonManager.instance.getSkeletonData(EffectSpineStringData.spine_effect_trap));
		skeleton.setOriginalScale(SpineSkeletonManager.SkeletonScale * 0.85f);
		skeleton.getSpineBone("look1").setAttachIndexForce(attachIndex);
		skeleton.getSpineBone("look2").setAttachIndexForce(attachIndex);
		return skeleton;
	}

	public static SpineSkeleton createSoliderSkeleton(GlobalType warriorType,boolean isLeft, int combinedLevel)
	{
		SpineSkeleton skeleton;
		if (warriorType.isTrap())
			skeleton = createBattleTrapSkeleton(warriorType);
		else
		{
			skeleton = new SpineSkeleton(SpineSkeletonManager.instance.getSkeletonData(warriorType));
			SpineBone[] drawBones = skeleton.normalDrawBones;
			// WarriorInfo splits the combined level into a warrior level and a magic level.
			int warriorLevel = WarriorInfo.getWarriorLevel(combinedLevel);
			int magicLevel = WarriorInfo.getMagicLevel(combinedLevel);
			// Level 0 keeps the default "lv1" art. Level n selects "lv(n+1)", so level 2 turns
			// "arm_lv1" into "arm_lv3".
			if (warriorLevel > 0)
			{
				String lvStr = LevelImageString + (warriorLevel + 1);
				for (SpineBone bone : drawBones)
				{
					// Only the first attachment's image name is inspected.
					String imageName = bone.boneData.attachments[0].imageName;
					if (imageName.contains(LevelImageString))
					{
						String LevelName = imageName.replace("lv1", lvStr);
						bone.setAttachDataByImageName(LevelName);
					}

				}
			}

			// Bosses never get the magic outline.
			if (magicLevel > 0&&!GlobalType.isBoss(warriorType.getId()))
			{
				ShinningSpineEffect outlineEffect = new ShinningSpineEffect();	
				final int maxLevel = 8;
				if(magicLevel>maxLevel)
					magicLevel=maxLevel;
				// Example: magic level 4 gives a max scale of 0.35 and a flashing speed of 0.6;
				// levels 8 and above give 0.4 and 0.8.
				float maxScale = 0.3f+0.1f*magicLevel/maxLevel;
				float flashingSpeed = 0.4f+0.4f*magicLevel/maxLevel;
				outlineEffect.setColor(MagicColor[0], MagicColor[1], MagicColor[2], MagicColor[3]);
				outlineEffect.setFlashingSpeed(flashingSpeed);
				outlineEffect.setMaxScale(maxScale);
				skeleton.setEffect(outlineEffect);
			}

			// Right-side soldiers show the "mark2" images.
			if (!isLeft)
			{
				changeSkeletonMark(skeleton);
			}

			// Captain and dololo art face the other way, so their flip is inverted.
			if(isSkeletonFipped(warriorType))
			{
				skeleton.flipX(isLeft);
			}
			else
			{
				skeleton.flipX(!isLeft);
			}
			if (warriorType == GlobalType.dololo)
				skeleton.setOriginalScale(SpineSkeletonManager.SkeletonScale * 0.8f);
			else
				skeleton.setOriginalScale(SpineSkeletonManager.SkeletonScale);
		}
		return skeleton;
	}

	private static boolean isSkeletonFipped(GlobalType warriorType)
	{
		return warriorType.equals(GlobalType.captain)||warriorType.equals(GlobalType.dololo);
	}

	public static void changeSkeletonMark(SpineSkeleton skeleton)
	{
		// Swaps every "mark1" part among the normal draw bones for its "mark2" counterpart.
		for (SpineBone bone : skeleton.normalDrawBones)
		{
			String imageName = bone.boneData.attachments[0].imageName;
			if (imageName.contains(Mark1_ImageString))
			{
				String markName = imageName.replace(Mark1_ImageString, Mark2_ImageString);
				bone.setAttachDataByImageName(markName);
			}

		}
	}

	/**
	 * Instance method that takes the first city whose army hero matches and returns null when no
	 * city does.
	 */
	public SpineSkeleton createSelfHeroModel(GlobalType heroType)
	{
		SpineSkeleton skeleton = null;
		for (int i = 0; i < DataManager.instance.getCityCount(); i++)
		{
			CityData city = DataManager.instance.getCityData(i);
			if (city.getArmyData().getHeroType() == heroType)
			{
				// The player's own hero is built for the left side.
				skeleton = createHeroSkeleton(city, true);
				break;
			}

		}
		return skeleton;
	}

	public static SpineSkeleton createHeroSkeleton(CityData cityData, boolean isSelf)
	{
		GlobalType heroType = cityData.getArmyData().getHeroType();
		Integer[] equips = cityData.getFinanceData().getActiveEquipTypes();
		Integer[] gems = cityData.getFinanceData().getActiveGems();
		return createHeroSkeleton(heroType, isSelf, equips, gems);
	}

	public static SpineSkeleton createHeroSkeleton(GlobalType heroType, boolean isLeft)
	{
		return createHeroSkeleton(heroType, isLeft, null, null);
	}

	public static SpineSkeleton createHeroSkeleton(GlobalType heroType, boolean isLeft, Integer[] equips, Integer[] gems)
	{
		// Heroes flip only when on the right and are drawn at 1.15 times the base scale, with no
		// per-type flip exception.
		SpineSkeleton skeleton = new SpineSkeleton(SpineSkeletonManager.instance.getSkeletonData(heroType));
		if (!isLeft)
			skeleton.flipX(true);
		skeleton.setOriginalScale(SpineSkeletonManager.SkeletonScale * 1.15f);
		return initHeroSkeleton(skeleton, equips, gems);
	}

	public static SpineSkeleton initHeroSkeleton(SpineSkeleton skeleton, CityData cityData)
	{
		Integer[] equips = cityData.getFinanceData().getActiveEquipTypes();
		Integer[] gems = cityData.getFinanceData().getActiveGems();
		return initHeroSkeleton(skeleton, equips, gems);
	}

	public static SpineSkeleton initHeroSkeleton(SpineSkeleton skeleton, Integer[] equips, Integer[] gems)
	{
		// With no equips, gems are skipped as well.
		if (equips == null)
			return skeleton;
		for (int equipID : equips)
		{
			// Equips go first because switchHeroEquip clears the glow on every bone, and the gem
			// loop below then adds glows back.
			switchHeroEquip(equipID, skeleton);
		}

		if (gems != null)
		{
			// gems holds (equipId, gemId) pairs
			int size = gems.length / 2;
			// An odd trailing entry is ignored; a length of 5 yields 2 pairs.
			for (int i = 0; i < size; i++)
			{
				int equipId = gems[i * 2];
				int gemId = gems[i * 2 + 1];
				attachGemGlow(skeleton, equipId, gemId);
			}
		}
		return skeleton;
	}

	public static List<SpineBone> getBoneByEquipID(SpineSkeleton skeleton, int equipID)
	{
		SpineBone[] drawBones = skeleton.normalDrawBones;
		List<SpineBone> result = new ArrayList<SpineBone>();
		// Bones are matched by the item's UI type name as a substring of their first image name.
		String equipName = ItemMiscConfigManager.instance.getHeroConfig(equipID).getItemUIType().toString();
		for (SpineBone bone : drawBones)
		{
			if (bone.boneData.attachments[0].imageName.contains(equipName))
				result.add(bone);
		}
		return result;
	}

	public static void attachGemGlow(SpineSkeleton skeleton, int equipID, int gemID)
	{
		List<SpineBone> boneList = getBoneByEquipID(skeleton, equipID);
		for (SpineBone bone : boneList)
		{
			// The glow is built from the bone's current render resource and the gem id.
			GlowSprite glowSprite = GlowManager.instance.createGlowSprite(bone.getRenderItem().resID, gemID);
			bone.setGlowSprite(glowSprite);
		}
	}

	public static void switchHeroEquip(int equipID, SpineSkeleton skeleton)
	{
		// Ids that are not equips leave the skeleton unchanged.
		if (GlobalType.isEquip(equipID))
		{
			HeroItemConfig itemConfig = WarConfigsManager.instance.getHeroItemConfig(equipID);
			ItemMisc.HeroItemUIType itemUIType = itemConfig.getUiType();
			SpineBone[] drawBones = skeleton.allDrawBones;
			String equipStr = itemUIType.toString();
			String replaceStr = "_" + equipID;
			String idStr = String.valueOf(equipID);
			for (SpineBone bone : drawBones)
			{
				String imageName = bone.boneData.attachments[0].imageName;
				// Clears the glow on all bones, whether or not they belong to this equip.
				bone.setGlowSprite(null);
				boolean find = false;
				// First pass: any attachment whose image name contains the id's digits is selected
				// and locked so later changes skip it.
				for (int attachIndex = 0; attachIndex < bone.boneData.attachments.length; attachIndex++)
				{
					if (bone.boneData.attachments[attachIndex].imageName.contains(idStr))
					{
						bone.setAttachDataByIndex(attachIndex);
						bone.setAttachChangeAble(false);
						bone.setAcitve(true);
						bone.setVisible(true);
						find = true;
						break;
					}
				}
				// Fallback for bones of this UI type: keep the name from its first underscore,
				// append "_" and the id, and look that image up in the atlas.
				if (!find)
					if (imageName.contains(equipStr))
					{
						String newImageName = imageName.substring(imageName.indexOf('_')) + replaceStr;
						AltasResource altasTexture = AltasTextureManager.getInstance().getAltasResource(newImageName, false);
						if (altasTexture != null)
						{
							bone.setAttachDataByResID(altasTexture.getSubResourceId());
							bone.setAcitve(true);
							bone.setVisible(true);
						}
						else
						{
							// If no such image exists, "default" bones return to attachment 0 and
							// all other bones are hidden with index -1.
							if (bone.boneData.name.contains(DefaultString))
							{
								bone.setAttachDataByIndex(0);
								bone.setAcitve(true);
								bone.setVisible(true);
							}
							else
							{
								bone.setAttachDataByIndex(-1);
								bone.setAcitve(false);
								bone.setVisible(false);
							}
						}
					}
			}
		}
	}
	
	public static SpineBone[] disableWitchVoilenceSpBones(SpineSkeleton skeleton)
	{
		// Deactivates the eight bones "sp_voilence_1" to "sp_voilence_8" and returns them so the
		// caller can toggle them later. Each of these bones must exist in the skeleton.
		SpineBone[] result = new SpineBone[8];
		for(int i=0;i<8;i++)
		{
			result[i] = skeleton.findBone("sp_voilence_"+(i+1));
			result[i].setAcitve(false);
		}
		return result;
	}

	public static Hero createHero(CityData cityData)
	{
		GlobalType heroType = cityData.getArmyData().getHeroType();
		Integer[] genius = cityData.getArmyData().getHeroGenius();
		Integer[] equips = cityData.getFinanceData().getActiveEquipTypes();
		Integer[] gems = cityData.getFinanceData().getActiveGems();
		Integer[] spells = cityData.getFinanceData().getActiveSkillTypes();
		int medalLevel = cityData.getArmyData().getHeroMedalLevel();
		int petType = cityData.getPetType();
		int petLevel = cityData.getPetLevel();
		return createHero(heroType, cityData.getTechSegment(), genius, equips, gems, spells, medalLevel, petType, petLevel);
	}

	public static Hero createHero(GlobalType heroType, ArmyInfo.TechSegment tech, Integer[] genius, Integer[] equips, Integer[] gems, Integer[] spells, int medalLevel, int petType, int petLevel)
	{
		HeroInfo info = new HeroInfo(heroType.getId(), 0);
		info.setGenius(genius);
		info.setEquipTypes(equips);
		info.setGemTypes(gems);
		info.setSpellTypes(spells);
		// The medal ability comes from the hero id and the medal level.
		info.setMedalAbility(BattleConfigManager.instance.getMedalAbility(heroType.getId(), medalLevel));
		info.setPet(petType, petLevel);
		return createHero(info, tech);
	}

	public static Hero createHero(HeroInfo heroInfo, ArmyInfo.TechSegment tech)
	{
		Hero hero = new Hero(0, heroInfo, null);
		// The tech segment is optional; null leaves the hero unmodified.
		if (tech != null)
			tech.affect(hero);
		return hero;
	}

	public static Warrior createMyWarrior(GlobalType soldierType)
	{
		// Uses the player's current level for this soldier type.
		int warriorLevel = DataManager.instance.getArmyData().getSoldierLevel(soldierType);
		return createWarrior(soldierType, warriorLevel);
	}

	public static Warrior createWarrior(GlobalType soldierType, int level)
	{
		WarriorInfo info = WarriorInfo.create(soldierType.getId(), level);
		Warrior warrior = new Warrior(0, info, null);
		// Always applies the player's own tech segment, whatever level was passed in.
		DataManager.instance.getTechSegment().affect(warrior);

		return warrior;
	}
}
