/*
 * Loads a one-bone skeleton from JSON with SkeletonReader, builds a SpineSkeleton from it, and
 * applies the animation's only timeline at chosen times, reading the bone's x after each. The
 * three times fall in three segments, one for each kind of curve.
 */
package com.brarotra.framework.spine;

import static org.junit.Assert.assertEquals;

import com.brarotra.framework.spine.data.SkeletonData;
import com.brarotra.framework.spine.data.SkeletonReader;
import com.brarotra.framework.spine.data.animation.TimeLine;

import org.json.JSONObject;
import org.junit.Test;

// A key's curve eases the segment up to the next key: "stepped" holds the key's value, four
// numbers give the cubic Bezier from (0, 0) to (1, 1), no curve is linear.
public class CurveTimelineTest {
    @Test
    public void translateKeysEaseAsTheirCurvesSay() throws Exception {
        // One bone moved along x: 0 at time 0 (stepped), 10 at time 1 (CSS "ease"), 20 at time 2,
        // 30 at time 3.
        JSONObject skeletonJo = new JSONObject("{"
                + "\"Bones\": [[\"root\", -1, 0, 0, 1, 1, 0, \"\", [], 0, 0]],"
                + "\"Anims\": [[\"move\", [[0, [[\"tras\", [[0, 0, 0, \"stepped\"], [1, 10, 0, \"0.25,0.1,0.25,1\"], [2, 20, 0], [3, 30, 0]]]]]]]],"
                + "\"Order\": []}");
        SkeletonData data = SkeletonReader.loadSkeletonData(skeletonJo);
        SpineSkeleton skeleton = new SpineSkeleton(data);
        // The first timeline of "move" is the bone's only translate timeline, and it moves
        // skeleton.bones[0].
        TimeLine timeLine = data.animationDatas.get("move").timeLines[0];
        SpineBone bone = skeleton.bones[0];

        // At 0.9 the first segment is still stepped, so x stays at the first key's 0 rather than
        // the 9 a linear segment would give.
        timeLine.update(skeleton, 0, 0.9f, 1, false);
        assertEquals(0f, bone.x, 1e-4f);

        // The "ease" curve is at 0.8024 halfway through.
        timeLine.update(skeleton, 0, 1.5f, 1, false);
        // Halfway from 10 to 20 the eased fraction gives 10 + 10 × 0.8024 = 18.024, where a linear
        // segment would give 15.
        assertEquals(18.024f, bone.x, 0.01f);

        timeLine.update(skeleton, 0, 2.25f, 1, false);
        // The third segment has no curve, so a quarter of the way from 20 to 30 is 22.5.
        assertEquals(22.5f, bone.x, 1e-3f);
    }
}
