/*
 * Orbits a 3D camera around a ground-level look-at point, described by a rotation about the
 * vertical axis, a distance and a vertical slope, and animates all of them at once. change clamps
 * and records the targets, update advances a 0-to-1 progress each frame and interpolates, and
 * updateEye rebuilds the eye position and model-view matrix. After each eye update the four screen
 * corners are projected onto the y = 0 ground plane into the static screenBoundary, which
 * isInScreen tests rectangles against, so every instance shares it. Several methods return scratch
 * vectors that the next call overwrites.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.graphics.Camera3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ray;

public class MyCamera extends Camera3D
{
	public static final float defaultChangeSpeed = 1.5f;
	public static final float defaultRotation = (float) (Math.PI / 4 * 3);
	public static final float farDistance = 42;
	public static final float nearDistance = 21;
	private static final float zoomInDistance = 7;
	public static final float normalY = 0.64f;
	public static final float topY = 5f;
	public static final float normalDistance = 29.399998f;
	public static Point2[] screenBoundary = new Point2[4];
	
	static
	{
		for (int i = 0; i < screenBoundary.length; ++i)
		{
			screenBoundary[i] = new Point2();
		}
	}

	public static boolean isInScreen(RectInt rect) { return rect != null && rect.intersect(screenBoundary); }
	private enum Status { Changing, Stay }

	private float changeSpeed;
	private float changeRate;

	private float initialRotation, targetRotation, currentRotation;
	private float initialDistance, targetDistance, currentDistance;
	private float initialY, targetY, currentY;
	private Vector3 currentDir, initialLookAt, targetLookAt, touchWorld, touchScreen;
	private Vector2 groundIntersect;
	private Vector3 v3, touchDirection;
	private ray touchRay;
	private Status status;
	/**
	 * Set to 2 whenever the eye moves and counted down once per update while at rest, so isMoved
	 * stays true for two idle updates after the last movement.
	 */
	private int moveCount;
	
	public MyCamera(float mFov, float mZnear, float mZfar)
	{
		super(mFov, mZnear, mZfar);
		touchDirection = new Vector3();
		touchRay = new ray();
		status = Status.Stay;
		currentDir = new Vector3();
		currentRotation = defaultRotation;
		currentDistance = normalDistance;
		currentY = normalY;
		initialLookAt = new Vector3();
		targetDistance = normalDistance;
		targetLookAt = new Vector3();
		touchScreen = new Vector3();
		touchWorld = new Vector3();
		groundIntersect = new Vector2();
		// up.Y stays at 2; updateDirection only rewrites the horizontal parts, pointing them
		// opposite the view direction.
		up.Y = 2;
		v3 = new Vector3();
	}
	
	public boolean isStay() { return status.equals(Status.Stay); }

	public void update(float deltaTime)
	{
		switch (status)
		{
		case Stay:
			if (moveCount > 0)
				--moveCount;
			break;

		case Changing:
			// Progress reaches 1 after 1/changeSpeed seconds; the final step copies the targets
			// exactly instead of interpolating.
			changeRate += deltaTime*changeSpeed;
			if (changeRate < 1)
			{
				currentDistance = initialDistance + changeRate*(targetDistance-initialDistance);
				currentRotation = initialRotation + changeRate*(targetRotation-initialRotation);
				currentY = initialY + changeRate*(targetY-initialY);
				updateDirection();
				Vector3.Lerp(initialLookAt, targetLookAt, changeRate, lookAt);
			}
			else
			{
				status = Status.Stay;
				currentDistance = targetDistance;
				currentRotation = targetRotation;
				currentY = targetY;
				updateDirection();
				lookAt.Set(targetLookAt);
			}
			updateEye();
		}
	}
	
	private void updateDirection()
	{
		// The horizontal parts form a unit vector before normalizing, so currentY acts as the
		// tangent of the elevation: normalY 0.64 gives about 33 degrees, topY 5 about 79.
		currentDir.X = (float) Math.cos(currentRotation);
		currentDir.Z = (float) Math.sin(currentRotation);
		up.X = -currentDir.X;
		up.Z = -currentDir.Z;
		currentDir.Y = currentY;
		currentDir.Normalize();
	}
	
	public void resetPosition(BasicData data)
	{
		resetPosition(data, false);
	}
	
	public void resetPosition(BasicData data, boolean changeDistance)
	{
		status = Status.Stay;
		float x = lookAt.X;
		float z = lookAt.Z;
		// Centers on the first castle, falling back to an alli_castle, and keeps the current
		// look-at when neither exists.
		BuildingData cd = data.getFirstBuilding(GlobalType.castle);
		if (cd == null) 
			cd = data.getFirstBuilding(GlobalType.alli_castle);
		if (cd != null)
		{
			x = cd.getPositionX();
			z = cd.getPositionY();
		}
		resetPosition(x, z, changeDistance);
	}
	
	public void resetPosition(float x, float z, boolean changeDistance)
	{
		change(changeDistance ? normalDistance : targetDistance, defaultRotation, normalY, x, z, defaultChangeSpeed);
	}
	
	public void constrainCurrent()
	{
		change(targetDistance, targetRotation, targetY, targetLookAt.X, targetLookAt.Z, defaultChangeSpeed);
	}
	
	public boolean isMoved()
	{
		return moveCount > 0;
	}

	public void zoomTo(float x, float z)
	{
		// Toggles between distances: from normal distance or farther it moves in to near distance,
		// otherwise back out to normal, centered on the given point.
		if (targetDistance >= normalDistance)
			changeDistanceLookAt(nearDistance, x, z, defaultChangeSpeed);
		else
			changeDistanceLookAt(normalDistance, x, z, defaultChangeSpeed);
	}
	
	public void zoomScale(float scale) 
	{ 
		// The distance is clamped to 21..42 before comparing, so scaling at a limit starts no
		// animation.
		float newDistance = Math.min(farDistance, Math.max(nearDistance, targetDistance*scale));
		if (newDistance != targetDistance)
			changeDistance(newDistance, 30.0f);
	}
		
	public void moveLookAt(float deltaX, float deltaZ) { setLookAt(lookAt.X+deltaX, lookAt.Z+deltaZ); }
	/**
	 * Sets start, target and current look-at together so an animation in progress does not pull
	 * the point back.
	 */
	public void setLookAt(float x, float z) { Vector3 v3 = constainLookAt(x, z); initialLookAt.X = targetLookAt.X = lookAt.X = v3.X; initialLookAt.Z = targetLookAt.Z = lookAt.Z = v3.Z; updateEye(); }
	
	public void changeToTopDownView() { change(Math.min(targetDistance, normalDistance), targetRotation, topY, targetLookAt.X, targetLookAt.Z, defaultChangeSpeed); }
	public void changeToNormalView() { change(targetDistance, targetRotation, normalY, targetLookAt.X, targetLookAt.Z, defaultChangeSpeed); }
	public void changeDistance(float dis, float speed) { change(dis, targetRotation, targetY, targetLookAt.X, targetLookAt.Z, speed); }
	public void changeLookAt(float x, float z, float speed) { change(targetDistance, targetRotation, targetY, x, z, speed); }
	public void changeDistanceDir(float dis, float speed) { change(dis, targetRotation, targetY, targetLookAt.X, targetLookAt.Z, speed); }
	public void changeDistanceLookAt(float dis, float x, float z, float speed) { change(dis, targetRotation, targetY, x, z, speed); }
	public void changeRotation(float rotation, float speed) { change(targetDistance, rotation, targetY, targetLookAt.X, targetLookAt.Z, speed); }
	public void rotate(float rotation, float speed) { changeRotation(targetRotation+rotation, speed); }
	
	public void setCurrent(float distance, float rotation, float y, float x, float z)
	{
		status = Status.Stay;
		currentDistance = initialDistance = targetDistance = distance;
		currentRotation = initialRotation = targetRotation = rotation;
		currentY = initialY = targetY = y;
		Vector3 v3 = constainLookAt(x, z);
		initialLookAt.X = targetLookAt.X = lookAt.X = v3.X;
		initialLookAt.Z = targetLookAt.Z = lookAt.Z = v3.Z;
		updateDirection();
		updateEye();
	}
	
	public void change(float distance, float rotation, float y, float x, float z, float speed)
	{
		Vector3 v3 = constainLookAt(x, z);
		initialDistance = currentDistance;
		initialRotation = currentRotation;
		initialY = currentY;
		initialLookAt.X = lookAt.X;
		initialLookAt.Z = lookAt.Z;
		targetDistance = Math.min(farDistance, Math.max(nearDistance, distance));
		targetY = y;
		targetLookAt.X = v3.X;
		targetLookAt.Z = v3.Z;
		targetRotation = MathUtils.constrain2Pi(rotation);
		// Shifts the start angle by whole turns so the camera takes the short way round. Example:
		// start 0.1, target 6.0; the gap 5.9 exceeds pi, so start becomes about 6.38 and the
		// camera turns back by 0.38.
		while (targetRotation-initialRotation > (float) Math.PI)
			initialRotation += (float) Math.PI*2;
		while (targetRotation-initialRotation < -(float) Math.PI)
			initialRotation -= (float) Math.PI*2;
		setChange(speed);
	}
	
	private Vector3 constainLookAt(float x, float z)
	{
		// The allowed look-at square grows as the camera comes closer: at distance 21 the radius
		// is about 1.18 times City.BoundaryRadius, at 42 about 0.84. It uses the current distance,
		// not the target, and returns the shared v3, so callers copy X and Z at once.
		float radius = City.BoundaryRadius * (float) Math.sqrt(normalDistance/currentDistance);
		x = MathUtils.constrainAbs(x, radius);
		z = MathUtils.constrainAbs(z, radius);
		v3.X = x;
		v3.Z = z;
		return v3;
	}
	
	public Vector2 getGroundIntersect(float x, float y)
	{
		screenToWorld(x, y);
		// Intersects the line from the eye through the unprojected point with the plane y = 0; the
		// Y field of the result holds the world Z coordinate. A point at the eye's height gives a
		// zero denominator.
		groundIntersect.X = (eye.X*touchWorld.Y-eye.Y*touchWorld.X)/(touchWorld.Y-eye.Y);
		groundIntersect.Y = (eye.Z*touchWorld.Y-eye.Y*touchWorld.Z)/(touchWorld.Y-eye.Y);
		return groundIntersect;
	}
	
	public Vector3 screenToWorld(float x, float y)
	{
		touchScreen.X = x;
		touchScreen.Y = y;
		// Unprojects at a fixed depth of 0.98 to get a second point on the touch line; the result
		// lands in the shared touchWorld.
		touchScreen.Z = 0.98f;
		screenToWorld(touchScreen, touchWorld);
		return touchWorld;
	}
	
	public Vector3 worldToScreen(Vector3 world)
	{
		// Writes into touchScreen, the buffer screenToWorld also uses, so the next conversion
		// overwrites the result.
		worldToScreen(world, touchScreen);
		return touchScreen;
	}
	
	public Vector3 getDir() { return currentDir; }
	public Vector3 getEye() { return eye; }
	
	public ray getTouchRay(float x, float y)
	{
		Vector3 v2 = screenToWorld(x, y);
		Vector3.Subtract(v2, eye, touchDirection);
		touchDirection.Normalize();
		touchRay.make_ray(eye.X, eye.Y, eye.Z, touchDirection.X, touchDirection.Y, touchDirection.Z);
		return touchRay;
	}
	
	private void setChange(float newSpeed)
	{
		status = Status.Changing;
		changeRate = 0.0f;
		changeSpeed = newSpeed;
	}
	
	private void updateEye()
	{
		// Re-clamps the look-at because the radius depends on currentDistance, which may have
		// changed since the point was set.
		Vector3 v3 = constainLookAt(lookAt.X, lookAt.Z);
		lookAt.X = v3.X;
		lookAt.Z = v3.Z;
		eye.X = lookAt.X + currentDistance * currentDir.X;
		eye.Y = lookAt.Y + currentDistance * currentDir.Y;
		eye.Z = lookAt.Z + currentDistance * currentDir.Z;
		updateModelViewMatrix();
		
		// Corners are projected after the eye and matrix are refreshed so they describe the new
		// view.
		setupBoundary(screenBoundary[0], 0, 0);
		setupBoundary(screenBoundary[1], viewportWidth, 0);
		setupBoundary(screenBoundary[2], viewportWidth, viewportHeight);
		setupBoundary(screenBoundary[3], 0, viewportHeight);
		
		int maxX = screenBoundary[0].X, minX = maxX;
		int maxY = screenBoundary[0].Y, minY = maxY;
		for (int i = 0; i < 4; ++i)
		{
			Point2 boundary = screenBoundary[i];
			if (boundary.X < minX) { minX = boundary.X; }
			else if (boundary.X > maxX) { maxX = boundary.X; }
			if (boundary.Y < minY) { minY = boundary.Y; }
			else if (boundary.Y > maxY) { maxY = boundary.Y; }
		}
		
		// Pushes each corner one unit away from the box center, outward from the truncated integer
		// corners.
		int midY = (minY + maxY) / 2;
		int midX = (minX + maxX) / 2;
		for (int i = 0; i < 4; ++i)
		{
			Point2 boundary = screenBoundary[i];
			if (boundary.X < midX) { boundary.X -= 1; }
			else { boundary.X += 1; }
			if (boundary.Y < midY) { boundary.Y -= 1; }
			else { boundary.Y += 1; }
		}
		
		moveCount = 2;
	}
	
	private void setupBoundary(Point2 boundary, float x, float y)
	{
		Vector2 intersect = getGroundIntersect(x, y);
		// The cast truncates toward zero, so a corner at -3.7 becomes -3.
		boundary.X = (int) (intersect.X / 1.0f);
		boundary.Y = (int) (intersect.Y / 1.0f);
	}
}
