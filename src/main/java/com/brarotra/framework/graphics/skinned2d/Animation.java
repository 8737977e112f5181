/*
 * Holds one named animation of a SkinnedModel2D as an array of JointFrames read from XML.
 * loadFrames fills the array, and getCopy clones it for another model. setScale and mirror apply a
 * change to every frame in place.
 */
package com.brarotra.framework.graphics.skinned2d;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Named keyframe sequence of one model: each JointFrame holds every joint's length and angle at a
 * time; the last frame's time is the duration.
 */
public class Animation
{
	private final SkinnedModel2D model;
	private String name;
	private JointFrame[] frames;
	
	public Animation(SkinnedModel2D model)
	{
		this.model = model;
	}
	
	/**
	 * Reads an element of the form
	 * &lt;Animation Name="walk" Count="2"&gt; &lt;Frame Time="0"&gt; &lt;Joint Length="10" Angle="0.5"/&gt; ...
	 * &lt;/Frame&gt; ... &lt;/Animation&gt;, with one Joint per model joint in id order and frames in
	 * ascending time, up to and including its end tag. The model's joints must be loaded already.
	 */
	public void loadFrames(XmlResourceParser xmlParser) throws XmlPullParserException, IOException
	{
		name = LevelScriptReader.getString(xmlParser, "Name");
		// Count sizes the array up front. More Frame elements than Count cause a throw, and fewer
		// leave null slots at the end.
		frames = new JointFrame[LevelScriptReader.getInt(xmlParser, "Count", 0)];
		int i = 0;
		// nextTag returns START_TAG for each Frame and END_TAG at the Animation's end tag, which
		// ends the loop.
		while (xmlParser.nextTag() == XmlPullParser.START_TAG)
		{
			JointFrame frame = model.createJointFrame();
			frame.time = LevelScriptReader.getFloat(xmlParser, "Time", 0.0f);
			int j = 0;
			while (xmlParser.nextTag() == XmlPullParser.START_TAG)
			{
				// Joint k fills slots 2k and 2k + 1 with its length and angle, so two joints use
				// four floats.
				frame.jointPositions[j++] = LevelScriptReader.getFloat(xmlParser, "Length", 0.0f);
				frame.jointPositions[j++] = LevelScriptReader.getFloat(xmlParser, "Angle", 0.0f);
				// Skips the Joint's end tag.
				xmlParser.nextTag();
			}
			frames[i++] = frame;
		}
	}
	
	public JointFrame[] getFrames()
	{
		return frames;
	}
	
	public SkinnedModel2D getModel()
	{
		return model;
	}
	
	public float getDuration()
	{
		// This needs at least one frame and a non-null last slot.
		return frames[frames.length - 1].time;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Copies the frames for another model with the same joints.
	 */
	public Animation getCopy(SkinnedModel2D model)
	{
		Animation animation = new Animation(model);
		animation.name = name;
		animation.frames = new JointFrame[frames.length];
		for (int i = 0; i < frames.length; i++)
			animation.frames[i] = frames[i].getCopy();
		return animation;
	}
	
	public void setScale(float scale)
	{
		for (JointFrame frame : frames)
			frame.setScale(scale);
	}
	
	void mirror(SkinnedModel2D.MirrorType type)
	{
		for (JointFrame frame : frames)
			frame.mirror(type);
	}
}
