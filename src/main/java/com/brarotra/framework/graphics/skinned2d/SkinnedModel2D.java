/*
 * Builds a 2D skeletal model from an XML resource, poses it, renders it and bakes it into a
 * bitmap. Joints form a parent/child tree, image nodes attach textures to joints, animations hold
 * joint frames, and physics entries link pairs of image nodes. loadFromXml passes each known
 * top-level section to its loader in document order. The Joints section must come before Images,
 * and Images before Physics, because later loaders look up earlier arrays. Posing always moves the
 * root joint at index 0 and then updates joints, then image nodes.
 */
package com.brarotra.framework.graphics.skinned2d;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SkinnedModel2D
{
	public enum MirrorType
	{
		X,
		Y
	}
	
	/**
	 * Scratch vector shared by every instance; setPosition overwrites it on each call.
	 */
	private static Vector2 v = new Vector2();

	/**
	 * Indexed by joint id, with index 0 as the root; package-private so other classes in this
	 * package can reach it.
	 */
	Joint[] joints;
	ImageNode[] imageNodes;
	private Animation[] animations;
	private PhysicsJointInfo[] physicsJointInfos;
	
	private Effect effect;
	
	// Cache variable
	private Vector3[] nodesPositions;

	/**
	 * Parse or IO errors are only printed, and the model is still scaled and returned.
	 */
	public static SkinnedModel2D loadFromXml(int resourceId, float scale) 
	{
		SkinnedModel2D model = new SkinnedModel2D();
		XmlResourceParser parser = UIUtility.getResources().getXml(resourceId);
		try
		{
			while (LevelScriptReader.moveToStartTag(parser))
			{
				String name = parser.getName();
				// Tags other than these four are skipped; each loader reads that section's child
				// elements.
				if (name.equals("Joints"))
					model.loadJoints(parser);
				else if (name.equals("Images"))
					model.loadImageNodes(parser);
				else if (name.equals("Animations"))
					model.loadAnimations(parser);
				else if (name.equals("Physics"))
					model.loadPhysicsInfo(parser);
			}
			parser.close();	
		} 
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		model.setScale(scale);
		return model;
	}

	// -----------------------------Load Data From Xml----------------------------------------------------

	// Load joint data
	private void loadJoints(XmlResourceParser xmlParser) throws XmlPullParserException, IOException
	{
		// Count sizes the array and each Id is used as the index. A parent is read from
		// joints[parentId] while the array is filling, so it must appear before its children; a
		// negative ParentId marks a root. Example: Id 3 with ParentId 1 sets joints[3].parent to
		// joints[1].
		int jointCount = LevelScriptReader.getInt(xmlParser, "Count", 0);
		this.joints = new Joint[jointCount];
		Joint joint;
		while (xmlParser.nextTag() == XmlPullParser.START_TAG)
		{
			joint = new Joint();
			joint.id = LevelScriptReader.getInt(xmlParser, "Id", 0);
			joint.name = "J" + joint.id;
			joint.fixedInAnimation = LevelScriptReader.getBoolean(xmlParser, "FixedInAni");
			
			int parentId = LevelScriptReader.getInt(xmlParser, "ParentId", 0);
			if (parentId >= 0)
				joint.parent = joints[parentId];

			joints[joint.id] = joint;

			// Moves past the element's end tag, so the loop's nextTag lands on the next sibling or
			// on the section's end tag.
			xmlParser.nextTag();
		}
		
		// Children are found only among later indices, which matches the parent-first rule above;
		// a joint without children keeps children null.
		ArrayList<Joint> childrenJoints = new ArrayList<Joint>();
		for (int i = 0; i < jointCount; i++)
		{
			joint = joints[i];
			childrenJoints.clear();
			for (int j = i + 1; j < jointCount; j++)
			{	
				Joint cjoint = joints[j];
				if (cjoint.parent == joint)
					childrenJoints.add(cjoint);
			}	
			if (childrenJoints.size() > 0)
			{
				joint.children = new Joint[childrenJoints.size()];	
				childrenJoints.toArray(joint.children);
			}
		}
	}

	// Load information of images
	private void loadImageNodes(XmlResourceParser xmlParser) throws XmlPullParserException, IOException
	{
		int length = LevelScriptReader.getInt(xmlParser, "Count", 0);
		this.imageNodes = new ImageNode[length];
		ImageNode imageNode;
		int i = 0;
		while (xmlParser.nextTag() == XmlPullParser.START_TAG)
		{
			imageNode = new ImageNode();
			imageNode.name = LevelScriptReader.getString(xmlParser, "Name");
			float length2 = LevelScriptReader.getFloat(xmlParser, "Length", 0.0f);
			float angle = LevelScriptReader.getFloat(xmlParser, "Angle", 0.0f);
			float spriteAngle = LevelScriptReader.getFloat(xmlParser, "SAngle", 0.0f);
			imageNode.setLengthAngle(length2, angle, spriteAngle);
			int jointId = LevelScriptReader.getInt(xmlParser, "Joint", 0);
			// The Joint attribute is an index into joints, so the Joints section must already be
			// loaded.
			imageNode.bindingJoint = joints[jointId];
			String pic = LevelScriptReader.getString(xmlParser, "Pic");
			imageNode.textureName = pic;
			// The texture is resolved by name through ResourceManager, and the node keeps both the
			// name and the resource id.
			int resourceId = ResourceManager.instance.getTextureResourceIdByName(pic);
			imageNode.setResId(resourceId);
			imageNodes[i++] = imageNode;

			xmlParser.nextTag();
		}
	}

	// Load animations
	private void loadAnimations(XmlResourceParser xmlParser) throws XmlPullParserException, IOException
	{
		int length = LevelScriptReader.getInt(xmlParser, "Count", 0);
		this.animations = new Animation[length];
		Animation animation;
		int i = 0;
		// The loop calls no nextTag itself, so loadFrames has to leave the parser past each
		// animation's end tag.
		while (xmlParser.nextTag() == XmlPullParser.START_TAG)
		{
			animation = new Animation(this);
			animation.loadFrames(xmlParser);
			this.animations[i++] = animation;
		}
		
		// Poses the joints with the first frame of the first animation, so at least one animation
		// with one frame is required.
		this.animations[0].getFrames()[0].play(joints);
	}
	
	// Load physics joint info connecting two ImageNodes
	private void loadPhysicsInfo(XmlResourceParser xmlParser) throws XmlPullParserException, IOException
	{
		int length = LevelScriptReader.getInt(xmlParser, "Count", 0);
		physicsJointInfos = new PhysicsJointInfo[length];
		int i = 0;
		while (xmlParser.nextTag() == XmlPullParser.START_TAG)
		{
			PhysicsJointInfo pj = new PhysicsJointInfo();
			String node0Name = LevelScriptReader.getString(xmlParser, "Body0");
			String node1Name = LevelScriptReader.getString(xmlParser, "Body1");
			// getImageByName returns null for an unknown name, so the Images section must be
			// loaded before this one.
			pj.node0 = getImageByName(node0Name);
			pj.node1 = getImageByName(node1Name);
			pj.lowerAngle = LevelScriptReader.getFloat(xmlParser, "Lower", 0.0f);
			pj.upperAngle = LevelScriptReader.getFloat(xmlParser, "Upper", 0.0f);
			pj.offsetX0 = LevelScriptReader.getFloat(xmlParser, "X0", 0.0f);
			pj.offsetY0 = LevelScriptReader.getFloat(xmlParser, "Y0", 0.0f);
			pj.offsetX1 = LevelScriptReader.getFloat(xmlParser, "X1", 0.0f);
			pj.offsetY1 = LevelScriptReader.getFloat(xmlParser, "Y1", 0.0f);
			physicsJointInfos[i++] = pj;
			
			xmlParser.nextTag();
		}
	}
	
	/**
	 * Compares by identity, not equals, and returns -1 when the object is absent.
	 */
	private static <T> int getItemIndex(T[] array, T obj)
	{
		for (int i = 0 ; i < array.length; i++)
			if (obj == array[i])
				return i;

		return -1;
	}
	
	/**
	 * Rebuilds each part from this model, remapping every cross-reference by its index in the
	 * source array. The effect is shared by reference rather than copied.
	 */
	public SkinnedModel2D getCopy()
	{
		SkinnedModel2D model = new SkinnedModel2D();
		// The order matters: loadImageNodes reads model.joints, and loadPhysicsInfo reads
		// model.imageNodes.
		model.loadJoints(this.joints);
		model.loadImageNodes(this.imageNodes, this.joints);
		model.loadAnimations(this.animations, model);
		model.loadPhysicsInfo(physicsJointInfos, this.imageNodes);
		model.effect = this.effect;
		
		return model;
	}
	
	public int getWholeBitmapId()
	{
		// Finds the atlas through the first image node's texture only.
		AltasResource altasResource = AltasTextureManager.getInstance().getAltasResource(imageNodes[0].getResId());
        return altasResource.getAltasResourceId();
	}
	
	public Bitmap loadWholeBitmap()
	{
		return ResourceManager.instance.getBitmap(getWholeBitmapId());
	}
	
	/**
	 * Resets the pose to origin (0,0) with angle 0, then shifts it so the boundary's top-left
	 * lands at the canvas origin. Example: a boundary left of -12.5 and width 40.2 moves the root
	 * 12.5 to the right and gives a bitmap width of 41. The model stays in that shifted pose
	 * afterwards.
	 */
	public Bitmap createBitmap(Bitmap wholeBitmap, boolean willChop)
	{
		setOri(0, 0, 0, true);
		Rect boundary = getBoundary();
		moveOri(-boundary.left, -boundary.top, 0, true);
		
		int bitmapWidth = (int)Math.ceil(boundary.width);
		int bitmapHeight = (int)Math.ceil(boundary.height);
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		for (ImageNode imageNode : imageNodes)
			imageNode.renderToBitmap(canvas, paint, wholeBitmap);
		
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		
		// Scans whole columns from the left and from the right, then rows over columns left to
		// right-1, taking the first non-transparent pixel from each side. Setting i or j past the
		// range ends the outer loop.
		if (willChop)
		{
			// Cut useless transparent area
			boolean canChop = false;
			for (int i = 0; i < bitmapWidth; i++)
			{
				for (int j = 0; j < bitmapHeight; j++)
				{
					int pixel = bitmap.getPixel(i, j);
					// Only the exact value Color.TRANSPARENT counts as empty, so any partly
					// transparent pixel is kept.
					if (pixel == Color.TRANSPARENT)
						canChop = true;
					else
					{
						left = i;
						i = bitmapWidth;
						break;
					}
				}
			}
			for (int i = bitmapWidth - 1; i >= left; i--)
			{
				for (int j = 0; j < bitmapHeight; j++)
				{
					int pixel = bitmap.getPixel(i, j);
					if (pixel == Color.TRANSPARENT)
						canChop = true;
					else
					{
						right = i;
						i = 0;
						break;
					}
				}
			}
			
			for (int j = 0; j < bitmapHeight; j++)
			{
				for (int i = left; i < right; i++)
				{
					int pixel = bitmap.getPixel(i, j);
					if (pixel == Color.TRANSPARENT)
						canChop = true;
					else
					{
						top = j;
						j = bitmapHeight;
						break;
					}
				}
			}
			
			for (int j = bitmapHeight - 1; j >= top; j--)
			{
				for (int i = left; i < right; i++)
				{
					int pixel = bitmap.getPixel(i, j);				
					if (pixel == Color.TRANSPARENT)						
						canChop = true;
					else
					{
						bottom = j;
						j = 0;
						break;
					}
				}
			}
			
			// The crop is inclusive, hence the +1. If every pixel is transparent, all four bounds
			// stay 0 and the result is the 1x1 pixel at the origin.
			if (canChop)
				bitmap = Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
		}
		
		return bitmap;
	}
	
	public void mirrorX()
	{
		mirror(MirrorType.X);
	}

	public void mirrorY()
	{
		mirror(MirrorType.Y);
	}

	// Getters
	public Joint[] getJoints()
	{
		return joints;
	}

	public ImageNode[] getImageNodes()
	{
		return imageNodes;
	}

	/**
	 * Starts from ±Integer.MAX_VALUE as floats and widens to the union of the node bounds. The one
	 * Rect is reused for each node and then overwritten with the union.
	 */
	public Rect getBoundary()
	{
		float left = Integer.MAX_VALUE; 
		float top = Integer.MAX_VALUE;
		float right = - Integer.MAX_VALUE;
		float bottom = - Integer.MAX_VALUE;
		Rect boundary = new Rect();
		for (ImageNode imageNode : imageNodes)
		{
			imageNode.getBoundingRect(boundary);
			left = Math.min(left, boundary.left);
			top = Math.min(top, boundary.top);
			right = Math.max(right, boundary.getRight());
			bottom = Math.max(bottom, boundary.getBottom());
		}
		
		boundary.setLeftRight(left, right);
		boundary.setTopBottom(top, bottom);
		return boundary;
	}

	// load data
	private void loadJoints(Joint[] srcJoints)
	{
		// Makes two passes because copied joints still point at source objects: first copy every
		// joint, then relink children and parents by their index in srcJoints.
		int jointCount = srcJoints.length;
		this.joints = new Joint[jointCount];
		for (int i = 0; i < jointCount; i++)
			joints[i] = srcJoints[i].getCopy();
		for (int i = 0; i < jointCount; i++)
		{
			Joint srcJoint = srcJoints[i];
			Joint dstJoint = joints[i];
			if (srcJoint.children != null)
			{
				dstJoint.children = new Joint[srcJoint.children.length];
				for (int j = 0; j < srcJoint.children.length; j++)
				{
					int index = getItemIndex(srcJoints, srcJoint.children[j]);
					dstJoint.children[j] = joints[index];
					joints[index].parent = dstJoint;
				}
			}
		}
	}

	private void loadImageNodes(ImageNode[] srcNodes, Joint[] srcJoints)
	{
		imageNodes = new ImageNode[srcNodes.length];

		for (int i = 0; i < imageNodes.length; i++)
		{
			imageNodes[i] = srcNodes[i].getCopy();
			if (srcNodes[i].bindingJoint != null)
				imageNodes[i].bindingJoint = joints[getItemIndex(srcJoints, srcNodes[i].bindingJoint)];	
		}
	}
	
	private void loadAnimations(Animation[] srcAnis, SkinnedModel2D model)
	{
		this.animations = new Animation[srcAnis.length];

		for (int i = 0; i < srcAnis.length; i++)
			this.animations[i] = srcAnis[i].getCopy(model);
		
		this.animations[0].getFrames()[0].play(joints);
	}
	
	private void loadPhysicsInfo(PhysicsJointInfo[] infos, ImageNode[] srcNode)
	{
		if (infos != null)
		{
			this.physicsJointInfos = new PhysicsJointInfo[infos.length];
			for (int i = 0; i < infos.length; i++)
			{
				this.physicsJointInfos[i] = PhysicsJointInfo.cloneWithoutImageNode(infos[i]);
				// A null endpoint stays null; any other endpoint maps to the copied node at the
				// same index in srcNode.
				this.physicsJointInfos[i].node0 = infos[i].node0 == null ? null : imageNodes[getItemIndex(srcNode, infos[i].node0)];
				this.physicsJointInfos[i].node1 = infos[i].node1 == null ? null : imageNodes[getItemIndex(srcNode, infos[i].node1)];
			}
		}
	}

	/**
	 * Scales animations and image nodes alike; getScale reads the result back from the first node
	 * only.
	 */
	public void setScale(float scale)
	{
		for (Animation animation : animations)
			animation.setScale(scale);
        for (ImageNode imageNode : imageNodes)
        	imageNode.setScale(scale);
	}
	
	public float getScale()
	{
		return imageNodes[0].getScale();
	}
	
	public void restoreModelImage()
	{
		for (ImageNode node : imageNodes)
			node.restoreNodeImage();
	}

	/**
	 * Array order puts every parent before its children, given the parent-first rule enforced when
	 * loading.
	 */
	void updateJoints()
	{
		for (Joint joint : joints)
			joint.update();
	}

	void updateImageNodes()
	{
		for (ImageNode imageNode : imageNodes)
			imageNode.update();
	}

	/**
	 * Moves the whole model so that the given node ends at (posX, posY) with angle posAngle. It
	 * rotates the node-to-root vector by the change in angle and places the root at the target
	 * plus that vector. Example: root (10,0), node (4,0), target (20,3), angle unchanged: v is
	 * (6,0), so the root moves to (26,3).
	 */
	public void setPosition(ImageNode node, float posX, float posY, float posAngle, boolean willUpdate)
	{
		Joint root = joints[0];
		v.X = root.startAbsolute.X - node.positionAbsolute.X;
		v.Y = root.startAbsolute.Y - node.positionAbsolute.Y;
		v.RotateVector(posAngle - node.angleAbsolute);
		root.startAbsolute.X = v.X + posX;
		root.startAbsolute.Y = v.Y + posY;
		root.setStartAngle(root.startAngle + posAngle - node.angleAbsolute);
		
		if (willUpdate)
		{
			updateJoints();
			updateImageNodes();
		}
	}

	public void setOri(float px, float py, float angle, boolean willUpdate)
	{
		joints[0].startAbsolute.set(px, py);
		joints[0].setStartAngle(angle);
		if (willUpdate)
		{
			updateJoints();
			updateImageNodes();
		}
	}
	
	public Vector2 getOri()
	{
		return joints[0].startAbsolute;
	}
	
	/**
	 * getOri returns the live root vector, so its values are read before setOri changes it.
	 */
	public void moveOri(float x, float y, float angle, boolean willUpdate)
	{
		Vector2 oldOri = getOri();
		float oldAngle = getOriAngle();	
		setOri(oldOri.X + x, oldOri.Y + y, oldAngle + angle, willUpdate);
	}

	public float getOriAngle()
	{
		return joints[0].startAngle;
	}

	public Joint getRoot()
	{
		return joints[0];
	}

	/**
	 * Returns null when no name matches, and createAnimationPlayer passes that null on.
	 */
	public Animation getAnimationByName(String aniName)
	{
		for (Animation ani : animations)
			if (ani.getName().equals(aniName))
				return ani;

		return null;
	}
	
	public Animation getAnimationByIndex(int index)
	{
		return animations[index];
	}

	public ImageNode getImageByName(String nodeName)
	{
		for (ImageNode node : imageNodes)
			if (node.name.equals(nodeName))
				return node;

		return null;
	}
	
	public ImageNode getImage(int index)
	{
		return imageNodes[index];
	}
	
	public int getImageIndexByName(String nodeName)
	{
		for (int i = 0; i < imageNodes.length; ++i)
			if (imageNodes[i].name.equals(nodeName))
				return i;
		
		return -1;
	}
	
	public Joint getJointByName(String jointName)
	{
		for (Joint joint : joints)
			if (joint.name.equals(jointName))
				return joint;

		return null;
	}

	public AnimationPlayer createAnimationPlayer(String aniName)
	{
		return new AnimationPlayer(getAnimationByName(aniName));
	}
	
	public PhysicsJointInfo[] getPhysicsJointInfos()
	{
		return physicsJointInfos;
	}

	public void setEffect(Effect effect)
	{
		this.effect = effect;
	}
	
	/**
	 * When an effect is set, it replaces the per-node rendering, and clip is not passed to it.
	 */
	public void render(float clip)
	{
		if (effect == null)
		{
			for (ImageNode imageNode : imageNodes)
				imageNode.render(clip);
		}
		else
			effect.render(this);
	}

	public void setColor(float r, float g, float b, float a)
	{
		for (ImageNode imageNode : imageNodes)
			imageNode.setColor(r, g, b, a);
	}
	
	/**
	 * Applies a to all four channels, so 0.5 gives (0.5, 0.5, 0.5, 0.5) and darkens the color
	 * along with the alpha.
	 */
	public void setColor(float a)
	{
		setColor(a, a, a, a);
	}
	
	/**
	 * The returned array is the cached one, so each recordNodesPosition call overwrites earlier
	 * results.
	 */
	public Vector3[] getNodesPositions()
	{
		if (nodesPositions == null)
		{
			nodesPositions = new Vector3[imageNodes.length];
			for (int i = 0; i < nodesPositions.length; i++)
				nodesPositions[i] = new Vector3();
		}
		
		return nodesPositions;
	}
	
	public Vector3[] recordNodesPosition()
	{
		getNodesPositions();
		for (int i = 0; i < imageNodes.length; i++)
			imageNodes[i].getSpritePosition(nodesPositions[i]);
		
		return nodesPositions;
	}
	
	/**
	 * Writes two floats per joint, length at 2j and angle at 2j+1 (joint 3 uses 6 and 7), so
	 * fadeFrame should come from createJointFrame. With recorded positions, it clears
	 * flagUpdatedByNode, drives the joints from each node's stored X, Y and Z, and then recovers
	 * length and angle. Without them, it copies the joints' current values.
	 */
	public void castFadeFrame(JointFrame fadeFrame, Vector3[] previousNodePositions)
	{
		if (previousNodePositions != null)
		{
			for (Joint joint : joints)
				joint.flagUpdatedByNode = false;
			
			for (int j = 0; j < imageNodes.length; j++)
			{
				Vector3 position = previousNodePositions[j];
				imageNodes[j].updateJoint(position.X, position.Y, position.Z);
			}			
			
			for (int j = 0; j < joints.length; j++)
			{
				Joint joint = joints[j];
				joint.revertLengthAngle();
				fadeFrame.jointPositions[j * 2] = joint.length;
				fadeFrame.jointPositions[j * 2 + 1] = joint.angle;
			}
		}
		else
			for (int j = 0; j < joints.length ; j++)
			{
				Joint joint = joints[j];
				fadeFrame.jointPositions[j * 2] = joint.length;
				fadeFrame.jointPositions[j * 2 + 1] = joint.angle;
			}
	}
	
	public ImageNode[] getImages()
	{
		return imageNodes;
	}
	
	/**
	 * Holds two floats per joint, in the layout castFadeFrame fills.
	 */
	public JointFrame createJointFrame()
	{
		JointFrame jointFrame = new JointFrame();
		jointFrame.jointPositions = new float[joints.length * 2];
		return jointFrame;
	}

	public Animation[] getAnimations()
	{
		return animations;
	}
	
	// Mirror on X or Y axis
	private void mirror(MirrorType type)
	{
		for (Animation animation : animations)
			animation.mirror(type);
	
		for (ImageNode node : imageNodes)
			node.mirror(type);
	}
}
