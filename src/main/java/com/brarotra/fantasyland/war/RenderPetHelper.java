/*
 * Keeps a static registry of battle pets for the two sides of a war scene and builds their Spine
 * skeletons. createRenderablePet reuses a pet already listed for the same type and side. Otherwise
 * it builds a leveled skeleton, claims a free slot in leftPos or rightPos, positions the skeleton
 * and adds the pet to petList. OnWarStart and OnWarEnd switch every listed pet to its fight, win
 * or lose state, and clear frees a side's slots and hands its pets to
 * RecycleItemRenderManager.removeButtomItem. The remaining methods map pet ids to localized
 * strings.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.List;

public class RenderPetHelper
{
    public final static String Play_AnimStr = "play";
    public final static String Lose_AnimStr = "lose";
    public final static String Wait_AnimStr = "wait";
    public final static String Win_AnimStr = "win";

    /**
     * The vertical position shared by every pet is WarManager.ArmyTopPos plus 0.35 of a grid cell.
     */
    public final static float PetPosY = WarManager.ArmyTopPos + 0.35f * WarManager.GridSize;

    private final static int MaxLevel = 3;

    /**
     * These are slot flags for each side: index i is true while a pet holds slot i.
     * createRenderablePet sets them, and only clear resets them.
     */
    private static boolean[] leftPos = new boolean[2];
    private static boolean[] rightPos = new boolean[2];

    /**
     * All the static methods share this list, and getPetList returns the live list rather than a
     * copy.
     */
    private static List<RenderablePet> petList = new ArrayList<RenderablePet>();

    public static List<RenderablePet> getPetList()
    {
        return petList;
    }

    public static void clear()
    {
        clear(false);
        clear(true);
    }

    /**
     * Slots are reset first. The loop then advances i only when it keeps a pet, so the element
     * shifted into index i after a removal is still checked. For example, clearing the left side
     * of [L, L, R] removes at i=0 twice, keeps R, and ends at i=1.
     */
    public static void clear(boolean isLeft)
    {
        for (int i = 0; i < 2; i++)
        {
            if (isLeft)
            {
                leftPos[i] = false;
            }
            else
            {
                rightPos[i] = false;
            }
        }

        int i = 0;
        while (i < petList.size())
        {
            RenderablePet pet = petList.get(i);
            if (pet.isLeft() == isLeft)
            {
                RecycleItemRenderManager.instance.removeButtomItem(pet);
                petList.remove(pet);
            }
            else
            {
                i++;
            }
        }
    }

    public static void OnWarStart()
    {
        for (int i = 0; i < petList.size(); i++)
        {
            petList.get(i).toFightState();
        }
    }

    /**
     * There is no draw case: pets on the winning side get the win state and all others get the
     * lose state.
     */
    public static void OnWarEnd(boolean isLeftWin)
    {
        for (int i = 0; i < petList.size(); i++)
        {
            RenderablePet pet = petList.get(i);
            if (pet.isLeft() == isLeftWin)
            {
                pet.toWinState();
            }
            else
            {
                pet.toLoseState();
            }
        }
    }

    /**
     * Pets are tested in list order and the first hit wins. Returns null when no pet is hit.
     */
    public static RenderablePet hitTestPet(float x, float y)
    {
        RenderablePet pet;
        for (int i = 0; i < petList.size(); i++)
        {
            pet = petList.get(i);
            if (pet.hitTest(x, y))
            {
                return pet;
            }
        }

        return null;
    }

    /**
     * createRenderablePet reuses any match found here, so each type and side pair should appear at
     * most once in the list.
     */
    public static RenderablePet findMyRenderPet(int petType, boolean isLeft)
    {
        RenderablePet pet;
        for (int i = 0; i < petList.size(); i++)
        {
            pet = petList.get(i);
            if (pet.getPetType() == petType && pet.isLeft() == isLeft)
            {
                return pet;
            }
        }

        return null;
    }

    public static SpineSkeleton createPetSkeleton(GlobalType petType, int petLevel)
    {
        // Level tiers come from tens: level 0-9 gives 0, 15 gives 1, 27 gives 2, and 30 or above
        // is capped at MaxLevel, 3.
        int skeletonLevel = petLevel / 10;
        if (skeletonLevel >= MaxLevel)
        {
            skeletonLevel = MaxLevel;
        }

        SpineSkeleton skeleton = new SpineSkeleton(SpineSkeletonManager.instance.getSkeletonData(petType));
        skeleton.setOriginalScale(SpineSkeletonManager.SkeletonScale * 0.6f);
        SpineBone[] drawBones = skeleton.allDrawBones;
        for (SpineBone bone : drawBones)
        {
            // Leveled bones: choose the attachment whose trailing digit matches the skeleton level
            if (bone.boneData.attachments[0].imageName.endsWith("1"))
            {
                for (int attachIndex = 0; attachIndex < bone.boneData.attachments.length; attachIndex++)
                {
                    String attachName = bone.boneData.attachments[attachIndex].imageName;
                    // A trailing character of '2' gives 2. A non-digit ending gives a value
                    // outside 0-9, which never equals a tier.
                    int data = attachName.charAt(attachName.length() - 1) - '0';
                    if (data == skeletonLevel)
                    {
                        // If several attachments end in the same digit, the last one scanned stays
                        // selected.
                        bone.setAttachIndexForce(attachIndex);
                    }
                }
            }
        }

        switch (petType)
        {
            case pet_sparta_1:
            {
                // The tier is capped at MaxLevel (3), so this test passes for every sparta pet and
                // bone18 is always hidden.
                if (skeletonLevel < 4)
                {
                    skeleton.findBone("bone18").setAcitve(false);
                }
                break;
            }

            case pet_witch_1:
            {
                // Only tier 1, meaning levels 10 through 19, hides these two bones.
                if (skeletonLevel == 1)
                {
                    skeleton.findBone("bone6").setAcitve(false);
                    skeleton.findBone("bone7").setAcitve(false);
                }
                break;
            }

            default:
                break;
        }

        return skeleton;
    }

    /**
     * Returns null without building anything for type 0 or in war view mode. A reused pet keeps
     * its original level, and petLevel is ignored.
     */
    public static RenderablePet createRenderablePet(int petType, int petLevel, boolean isLeft)
    {
        if (petType == 0 || GameManager.instance.isWarViewMode())
        {
            return null;
        }

        RenderablePet result = findMyRenderPet(petType, isLeft);
        if (result == null)
        {
            SpineSkeleton skeleton = createPetSkeleton(GlobalType.get(petType), petLevel);
            // Right-side pets are mirrored so that they face the left side.
            skeleton.flipX(!isLeft);

            boolean[] sidePosArray;
            // If both slots are already taken, the loop claims nothing and the pet falls back to
            // slot 0's position.
            int offsetIndex = 0;
            if (isLeft)
            {
                sidePosArray = leftPos;
            }
            else
            {
                sidePosArray = rightPos;
            }
            for (int i = 0; i < sidePosArray.length; i++)
            {
                if (!sidePosArray[i])
                {
                    sidePosArray[i] = true;
                    offsetIndex = i;
                    break;
                }
            }
            skeleton.setPosition(getPetPosX(isLeft, offsetIndex), PetPosY);

            result = new RenderablePet(skeleton, petType, petLevel, isLeft);
            petList.add(result);
        }

        return result;
    }

    /**
     * Slot 0 sits 1.2 grid cells from screen centre and slot 1 sits 3.2 cells from it. The left
     * side subtracts this offset and the right side adds it.
     */
    private static float getPetPosX(boolean isLeft, int petIndex)
    {
        return isLeft ?
                WarManager.screenWidth / 2 - (1.2f * WarManager.GridSize + petIndex * 2 * WarManager.GridSize) :
                WarManager.screenWidth / 2 + (1.2f * WarManager.GridSize + petIndex * 2 * WarManager.GridSize);
    }

    /**
     * Returns null for unknown ids and for types with no string mapped here.
     */
    public static String getPetName(int petId)
    {
        GlobalType t = GlobalType.get(petId);
        int resId = 0;
        if (t != null)
        {
            switch (t)
            {
                case pet_orc_1:
                    resId = R.string.pet_160;
                    break;

                case pet_sparta_1:
                    resId = R.string.pet_161;
                    break;

                case pet_witch_1:
                    resId = R.string.pet_162;
                    break;

                default:
                    break;
            }
        }

        return resId != 0 ? UIUtility.getString(resId) : null;
    }

    public static String getPetIntro(int petId)
    {
        GlobalType t = GlobalType.get(petId);
        int resId = 0;
        if (t != null)
        {
            switch (t)
            {
                case pet_orc_1:
                    resId = R.string.pet_160_intro;
                    break;

                case pet_sparta_1:
                    resId = R.string.pet_161_intro;
                    break;

                case pet_witch_1:
                    resId = R.string.pet_162_intro;
                    break;

                default:
                    break;
            }
        }

        return resId != 0 ? UIUtility.getString(resId) : null;
    }

    /**
     * Maps each pet to the same string resources as getPetName, so it returns the same text.
     */
    public static String getPetInfo(int petId)
    {
        GlobalType t = GlobalType.get(petId);
        int resId = 0;
        if (t != null)
        {
            switch (t)
            {
                case pet_orc_1:
                    resId = R.string.pet_160;
                    break;

                case pet_sparta_1:
                    resId = R.string.pet_161;
                    break;

                case pet_witch_1:
                    resId = R.string.pet_162;
                    break;

                default:
                    break;
            }
        }

        return resId != 0 ? UIUtility.getString(resId) : null;
    }
}
