/*
 * Parses a skeleton JSON object into SkeletonData: the "Bones" array into BoneData, "Anims" into
 * AnimationData time lines, and the optional "Order", "Sp" and "Shadow" entries into index fields.
 * Bones and frames are positional JSON arrays, so each field is read by its index. Values are
 * converted while loading: translation y is negated, and angles in degrees have their sign flipped
 * before they become radians. Animations are read after bones because attachment time lines look
 * up BoneData by index.
 */
package com.brarotra.framework.spine.data;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Matrix2x3;
import com.brarotra.framework.spine.data.animation.AnimationData;
import com.brarotra.framework.spine.data.animation.AttachmentTimeLine;
import com.brarotra.framework.spine.data.animation.ColorTimeLine;
import com.brarotra.framework.spine.data.animation.CurveTimeline;
import com.brarotra.framework.spine.data.animation.DrawOrderTimeline;
import com.brarotra.framework.spine.data.animation.RotateTimeLine;
import com.brarotra.framework.spine.data.animation.ScaleTimeLine;
import com.brarotra.framework.spine.data.animation.TimeLine;
import com.brarotra.framework.spine.data.animation.TranslateTimeLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkeletonReader
{
	/**
	 * Type tags that pick which time line a bone animation entry is parsed into; any other tag is
	 * skipped.
	 */
	private static final String TranslateStr = "tras";
	private static final String ScaleStr = "scl";
	private static final String ColorStr = "colr";
	private static final String AttachStr = "att";
	private static final String RotateStr = "rot";
	
	public static SkeletonData loadSkeletonData(JSONObject skeletonJo)
	{
		SkeletonData result = new SkeletonData();
		// Any JSONException throws away the partial result and returns null; other runtime
		// exceptions, such as a malformed number or curve string, propagate.
		try
		{
			JSONArray boneJsonArray = skeletonJo.getJSONArray("Bones");
			loadSkeletonInternal(boneJsonArray, result);

			JSONArray animaJSONArray = skeletonJo.getJSONArray("Anims");
			loadAniamtionInternal(animaJSONArray, result);
			
			// Order, Sp and Shadow are optional; without Order, drawOrders stays null, and
			// SpineSkeleton's constructor reads it.
			loadDrawOrder(skeletonJo, result);
			loadSpArray(skeletonJo, result);
			result.shadowIndex = skeletonJo.optInt("Shadow", -1);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	/**
	 * A non-empty string needs at least eight hex digits, read as four two-digit bytes in written
	 * order and scaled to 0..1; e.g. "ff000080" gives {1, 0, 0, 0.502}. An empty string gives all
	 * ones.
	 */
	private static float[] parseColor(String colorStr) throws JSONException
	{
		float[] result = new float[] { 1, 1, 1, 1 };
		if (!colorStr.equals(""))
		{
			for (int i = 0; i < 4; ++i)
			{
				String byteStr = colorStr.subSequence(i * 2, i * 2 + 2).toString();
				result[i] = Integer.parseInt(byteStr, 16) / 255f;
			}
		}
		
		return result;
	}
	
	/**
	 * Negates before converting, so a source angle of 90 degrees becomes -pi/2 before
	 * MathUtils.constrainPi runs.
	 */
	private static float parseAngleToRadians(float angle)
	{
		return MathUtils.constrainPi(MathUtils.degToRad(-angle));
	}
	
	/**
	 * Builds the boxed array DrawOrderTimeline takes; on a JSONException it logs and returns null
	 * instead of failing the load.
	 */
	private static Integer[] parseIntegerArray(JSONArray ja)
	{
		try
		{
			int count = ja.length();
			Integer[] integers = new Integer[count];
			for (int i = 0; i < count; i++)
				integers[i] = ja.getInt(i);
			return integers;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	private static BoneData.AttachmentData[] parseAttachmentDatas(JSONArray attachesArray) throws JSONException
	{
		// An empty list gives null rather than a zero-length array.
		if (attachesArray == null || attachesArray.length() <= 0)
			return null;
		
		BoneData.AttachmentData[] datas = new BoneData.AttachmentData[attachesArray.length()];
		int attachCount = attachesArray.length();
		for (int i = 0; i < attachCount; i++)
		{
			JSONArray attachJArray = attachesArray.getJSONArray(i);
			BoneData.AttachmentData attachData = new BoneData.AttachmentData();
			datas[i] = attachData;
			
			// Each attachment is [imageName, x, y, scaleX, scaleY, angleDegrees], and y and the
			// angle are converted the same way as bone values.
			attachData.imageName = attachJArray.getString(0);
			float x = (float)attachJArray.getDouble(1);
			float y = -(float)attachJArray.getDouble(2);
			float scaleX = (float)attachJArray.getDouble(3);
			float scaleY = (float)attachJArray.getDouble(4);
			float radians = parseAngleToRadians((float)attachJArray.getDouble(5));
			Matrix2x3.create(x, y, scaleX, scaleY, radians, attachData.matrix);
		}
		
		return datas;
	}
	
	private static void loadSkeletonInternal(JSONArray boneJsonArray, SkeletonData skeletonData) throws JSONException
	{
		int boneCount = boneJsonArray.length();
		skeletonData.boneDatas = new BoneData[boneCount];
		
		for (int i = 0; i < boneCount; i++)
		{
			// Each bone is [name, parentIndex, x, y, scaleX, scaleY, angleDegrees, colorHex,
			// attachments, scaleFlag, rotateFlag].
			JSONArray boneJArray = boneJsonArray.getJSONArray(i);
			BoneData boneData = new BoneData();
			skeletonData.boneDatas[i] = boneData;
			
			boneData.name = boneJArray.getString(0);
			int parentBoneIndex = boneJArray.getInt(1);
			// -1 marks a root; the parent slot is filled only when its index is below i, so
			// parents must come before children.
			if (parentBoneIndex != -1)
				boneData.parentData = skeletonData.boneDatas[parentBoneIndex];
			
			boneData.x = (float)boneJArray.getDouble(2);
			boneData.y = -(float)boneJArray.getDouble(3);
			boneData.scaleX = (float)boneJArray.getDouble(4);
			boneData.scaleY = (float)boneJArray.getDouble(5);
			boneData.rotation = parseAngleToRadians((float)boneJArray.getDouble(6));
			boneData.color = parseColor(boneJArray.getString(7));
			boneData.attachments = parseAttachmentDatas(boneJArray.getJSONArray(8));
			// A flag of 0 means the bone inherits from its parent; any other value turns
			// inheritance off.
			boneData.scaleWithParent = boneJArray.getInt(9) == 0;
			boneData.rotateWithParent = boneJArray.getInt(10) == 0;
		}
	}
	
	private static void loadAniamtionInternal(JSONArray animationJsonArray, SkeletonData skeletonData) throws JSONException
	{
		int animationCount = animationJsonArray.length();
		// A later animation with a duplicate name overwrites the earlier map entry.
		skeletonData.animationDatas = new HashMap<String, AnimationData>();
		for (int i = 0; i < animationCount; i++)
		{
			JSONArray animJArray = animationJsonArray.getJSONArray(i);
			String animName = animJArray.getString(0);
			
			AnimationData animData = new AnimationData();
			List<Integer> activeBoneIndexList = new ArrayList<Integer>();
			skeletonData.animationDatas.put(animName, animData);
			
			List<TimeLine> timeLineList = new ArrayList<TimeLine>();
			JSONArray animBonesArray = animJArray.getJSONArray(1);
			int boneAnimCount = animBonesArray.length();
			for (int j = 0; j < boneAnimCount; j++)
			{
				// Each bone entry is [boneIndex, [[typeTag, frames], ...]].
				JSONArray boneAnimArray = animBonesArray.getJSONArray(j);
				int boneIndex = boneAnimArray.getInt(0);
				// Added once per entry, so a bone listed in two entries appears twice in
				// activeBoneIndexArray.
				activeBoneIndexList.add(boneIndex);
				
				JSONArray timeJArray = boneAnimArray.getJSONArray(1);
				int timeJCount = timeJArray.length();
				for (int k = 0; k < timeJCount; k++)
				{
					TimeLine timeLine = null;
					JSONArray timeFrameArray = timeJArray.getJSONArray(k);
					String animationNameType = timeFrameArray.getString(0);
					JSONArray frameDataArray = timeFrameArray.getJSONArray(1);
					if (animationNameType.equals(RotateStr))
					{
						timeLine = loadRotateTimeLine(boneIndex, frameDataArray);
					}
					else if (animationNameType.equals(TranslateStr))
					{
						timeLine = loadTranslateScaleTimeLine(boneIndex, frameDataArray, false);
					}
					else if (animationNameType.equals(ScaleStr))
					{
						timeLine = loadTranslateScaleTimeLine(boneIndex, frameDataArray, true);
					}
					else if (animationNameType.equals(ColorStr))
					{
						timeLine = loadColorTimeLine(boneIndex, frameDataArray);
					}
					else if (animationNameType.equals(AttachStr))
					{
						timeLine = loadAttachMentTimeLine(boneIndex, skeletonData.boneDatas[boneIndex], frameDataArray);
					}
					
					if (timeLine != null)
					{
						// Duration is the longest bone time line; the draw order time line added
						// below does not extend it.
						if (timeLine.getDuration() > animData.duration)
							animData.duration = timeLine.getDuration();
						timeLineList.add(timeLine);
					}
				}
			}
			
			// An optional third element holds draw order key frames.
			if (animJArray.length() > 2)
			{
				JSONArray drawOrderArray = animJArray.getJSONArray(2);
				if (drawOrderArray.length() > 0)
					timeLineList.add(loadDrawOrderTimeLine(drawOrderArray));
			}
			
			// With no bone entries, activeBoneIndexArray is left unassigned;
			// SpineSkeleton.enableSpBones skips a null array.
			if (activeBoneIndexList.size() > 0)
			{
				animData.activeBoneIndexArray = new int[activeBoneIndexList.size()];
				int index = 0;
				for (Integer data : activeBoneIndexList)
					animData.activeBoneIndexArray[index++] = data;
			}
			
			animData.timeLines = new TimeLine[timeLineList.size()];
			timeLineList.toArray(animData.timeLines);
		}
	}
	
	private static TimeLine loadDrawOrderTimeLine(JSONArray timeLineArray) throws JSONException
	{
		int count = timeLineArray.length();
		DrawOrderTimeline drawOrderTimeLine = new DrawOrderTimeline(count);
		for (int i = 0; i < count; ++i)
		{
			JSONArray frameJArray = timeLineArray.getJSONArray(i);
			// Each frame is [time, [boneIndex, ...]]; a bad index list becomes null here instead
			// of stopping the load.
			drawOrderTimeLine.setKeyFrame(i, (float)frameJArray.getDouble(0), parseIntegerArray(frameJArray.getJSONArray(1)));
		}
		
		return drawOrderTimeLine;
	}
	
	private static TimeLine loadRotateTimeLine(int boneIndex, JSONArray timeLineArray) throws JSONException
	{
		int count = timeLineArray.length();
		RotateTimeLine timeline = new RotateTimeLine(count);
		timeline.boneIndex = boneIndex;
		for (int i = 0; i < count; ++i)
		{
			JSONArray frameJArray = timeLineArray.getJSONArray(i);
			// Frame layout: [time, angleDegrees, optional curve].
			timeline.setKeyFrame(i, (float)frameJArray.getDouble(0), parseAngleToRadians((float)frameJArray.getDouble(1)));
			if (frameJArray.length() > 2)
				readCurve(frameJArray.getString(2), i, timeline);
		}
		
		return timeline;
	}
	
	private static TimeLine loadTranslateScaleTimeLine(int boneIndex, JSONArray timeLineArray, boolean isScale) throws JSONException
	{
		int count = timeLineArray.length();
		
		TranslateTimeLine timeline;
		if (isScale)
			timeline = new ScaleTimeLine(count);
		else
			timeline = new TranslateTimeLine(count);
		timeline.boneIndex = boneIndex;
		for (int i = 0; i < count; ++i)
		{
			JSONArray frameJArray = timeLineArray.getJSONArray(i);
			// Frame layout: [time, x, y, optional curve]; only translation negates y, so the
			// translate frame [0.5, 10, 20] is stored as (0.5, 10, -20), while a scale frame keeps
			// 20.
			float dataY = (float)frameJArray.getDouble(2);
			float time = (float)frameJArray.getDouble(0);
			float x = (float)frameJArray.getDouble(1);
			if (!isScale)
				dataY = -dataY;
			timeline.setKeyFrame(i, time, x, dataY);
			if (frameJArray.length() > 3)
				readCurve(frameJArray.getString(3), i, timeline);
		}
		
		return timeline;
	}
	
	private static TimeLine loadColorTimeLine(int boneIndex, JSONArray timeLineArray) throws JSONException
	{
		int count = timeLineArray.length();
		ColorTimeLine timeline = new ColorTimeLine(count);
		timeline.boneIndex = boneIndex;
		for (int i = 0; i < count; ++i)
		{
			JSONArray frameJArray = timeLineArray.getJSONArray(i);
			// Frame layout: [time, colorHex, optional curve].
			timeline.setKeyFrame(i, (float)frameJArray.getDouble(0), parseColor(frameJArray.getString(1)));
			if (frameJArray.length() > 2)
				readCurve(frameJArray.getString(2), i, timeline);
		}
		
		return timeline;
	}
	
	private static TimeLine loadAttachMentTimeLine(int boneIndex, BoneData boneData, JSONArray timeLineArray) throws JSONException
	{
		int count = timeLineArray.length();
		AttachmentTimeLine timeline = new AttachmentTimeLine(count);
		timeline.boneIndex = boneIndex;
		for (int i = 0; i < count; ++i)
		{
			JSONArray frameJArray = timeLineArray.getJSONArray(i);
			// Frame layout: [time, int]; attachment frames have no curve.
			timeline.setKeyFrame(i, 
								 (float)frameJArray.getDouble(0), 
								 frameJArray.getInt(1));
		}
		
		return timeline;
	}
	
	private static void readCurve(String string, int frameIndex, CurveTimeline timeLine)
	{
		// The string is either "stepped" or four comma-separated floats; e.g. "0.25,0,0.75,1"
		// calls setCurve(frameIndex, 0.25, 0, 0.75, 1). Fewer than four values throw
		// ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
		if (string.equals("stepped"))
			timeLine.setStepped(frameIndex);
		else
		{
			String[] strArray = string.split(",");
			timeLine.setCurve(frameIndex, Float.parseFloat(strArray[0]), Float.parseFloat(strArray[1]), Float.parseFloat(strArray[2]), Float.parseFloat(strArray[3]));
		}
	}
	
	private static void loadDrawOrder(JSONObject jo, SkeletonData skeletonData) throws JSONException
	{
		if (jo.has("Order"))
			skeletonData.drawOrders = loadIntArray(jo.getJSONArray("Order"));
	}
	
	private static void loadSpArray(JSONObject jo, SkeletonData skeletonData) throws JSONException
	{
		if (jo.has("Sp"))
			skeletonData.spBoneArray = loadIntArray(jo.getJSONArray("Sp"));
	}
	
	/**
	 * Primitive counterpart of parseIntegerArray, except that a JSONException propagates to
	 * loadSkeletonData and fails the whole load.
	 */
	private static int[] loadIntArray(JSONArray intJoArray) throws JSONException
	{
		int count = intJoArray.length();
		int[] result = new int[count];
		for (int i = 0; i < count; i++)
			result[i] = intJoArray.getInt(i);
		return result;
	}
}
