/*
 * Turns touch input on the city view into camera control: drags pan the camera and can end in a
 * sliding glide, pinches zoom, twists rotate, and taps on drop items catch them. The manipulator
 * switches between a waiting state and a camera-moving state. A drag past the move threshold moves
 * from waiting to moving, and the glide or a new touch returns to waiting. The gesture listeners
 * share the mutipleTouching timer with both states: each scale or rotate callback sets it to 0.1
 * seconds, which mutes single-finger panning. updateInternal counts that timer down.
 */
package com.brarotra.fantasyland.manipulation.city;

import android.annotation.SuppressLint;
import android.view.ScaleGestureDetector;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.DropItem;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.items.civilians.CivilianManager;
import com.brarotra.fantasyland.manipulation.MyCamera;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.mani.StateManipulator;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.RotateGestureDetector;

public class CityManipulator extends StateManipulator {

	/**
	 * Static, so every instance shares one camera; begin installs it as the graphics camera.
	 */
	public static final MyCamera camera = new MyCamera(35.0f, 0.5f, 1000f);
	protected City city;

	// Remaining time during which single-finger camera dragging is suppressed after a multi-touch gesture.
	private float mutipleTouching;

	protected WaitingState waitingState = new WaitingState();
	protected MoveCameraState moveCameraState = new MoveCameraState();

	public CityManipulator(City city) {
		this.city = city;

		addEventType(EventType.Cancel);
		// Every manipulator starts idle, waiting for a drag or tap.
		changeState(waitingState);
	}

	@SuppressLint("NewApi")
	@Override
	public void begin() {
		super.begin();

		GraphicsManager.instance.setCamera(camera);
		// Civilians for this city are started here and stopped again in finish.
		CivilianManager.instance.begin(city);

		GameManager.instance.addScaleGesture(scaleListener);
		GameManager.instance.addRotateGesture(rotateListener);
	}

	@Override
	public void finish() {
		super.finish();

		CivilianManager.instance.finish();

		// Teardown clears the main activity's detectors rather than removing the listeners added
		// in begin.
		GameManager.instance.getMainActivity().setScaleGestureDetector(null);
		GameManager.instance.getMainActivity().setRotateGestureDetector(null);
	}

	public City getCity() {
		return city;
	}

	@Override
	protected void handleEventInternal(AbstractEvent e) {
		switch (e.getType()) {
		case Cancel: {
			// Cancel restores the scene; all other events go to the base handler.
			GameManager.instance.restoreScene();
		}
			break;
		default: {
			super.handleEventInternal(e);
		}
			break;
		}
	}

	@Override
	protected void updateInternal(float elapsedTime) {
		super.updateInternal(elapsedTime);

		camera.update(elapsedTime);

		if (mutipleTouching > 0f) {
			mutipleTouching -= elapsedTime;
		}
	}

	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		// Pinches whose finger span is at or below this threshold do not zoom.
		float spanThreshold = UIUtility.getDisplayHeight(0.3f);

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The inverse scale factor is passed, so a factor of 1.25 becomes a zoomScale of 0.8.
			if (detector.getCurrentSpan() > spanThreshold && TutorialManager.instance.isStopped())
				camera.zoomScale(1 / detector.getScaleFactor());
			// Panning is muted even when the zoom was skipped because of the tutorial or a small
			// span.
			mutipleTouching = 0.1f;
			return true;
		}
	};

	private final RotateGestureDetector.OnRotationGestureListener rotateListener = new RotateGestureDetector.OnRotationGestureListener() {
		private float accumulatedAngle;
		private boolean startRotate;

		@Override
		public boolean onRotation(RotateGestureDetector rotationDetector) {
			if (TutorialManager.instance.isStopped()) {
				// Rotation only starts once the accumulated angle passes a small threshold.
				if (!startRotate) {
					accumulatedAngle += rotationDetector.getAngle();
					// For example, angles of 0.1 and 0.15 add up to 0.25, which passes 0.2, so
					// rotation starts on the next callback. Angles gathered before that are not
					// applied to the camera.
					if (Math.abs(accumulatedAngle) > 0.2f)
						startRotate = true;
				} else
					camera.rotate(rotationDetector.getAngle(), 100.0f);
			}

			mutipleTouching = 0.1f;
			return true;
		}

		@Override
		public void onFinished(RotateGestureDetector rotationDetector) {
			// Resetting here makes each new twist pass the threshold again.
			accumulatedAngle = 0.0f;
			startRotate = false;
		}
	};

	/**
	 * Records the captured building and takes the last touch position and time from the base state
	 * as the gesture's starting point.
	 */
	protected abstract class ItemState extends ActionState {
		protected BuildingItem capturedItem;
		protected float startX;
		protected float startY;
		protected long startTimeStamp;

		public void begin(BuildingItem item) {
			this.capturedItem = item;
			this.startX = previousX;
			this.startY = previousY;
			this.startTimeStamp = previousTimeStamp;

			begin();
		}
	}

	/**
	 * Swaps the state directly instead of calling changeState so that the item can be handed to
	 * the new state's begin.
	 */
	protected void changeToItemState(BuildingItem item, ItemState nextState) {
		if (currentState != null)
			currentState.finish();
		currentState = nextState;
		if (currentState != null)
			nextState.begin(item);
	}

	protected class WaitingState extends ActionState {
		private float startX;
		private float startY;

		@Override
		public void begin() {

		}

		@Override
		public void touchDown(float x, float y, long timeStamp) {
			startX = x;
			startY = y;
		}

		@Override
		public void touchMove(float x, float y, long timeStamp) {
			// Move events that do not change position are ignored.
			if (x != previousX || y != previousY) {
				if (mutipleTouching <= 0f) {
					// The squared distance from the touch-down point is compared with the base
					// moveThreshold.
					if (MathUtils.lengthSquare(x - startX, y - startY) > moveThreshold) {
						changeState(moveCameraState);
					}
				}
			}
		}

		@Override
		public void singleTap(float x, float y) {
			Item item = city.tryGetItem(x, y);
			if (item != null && item instanceof DropItem) {
				DropItem dropItem = (DropItem) item;
				city.catchDrop(dropItem);
			}
		}
	}

	protected class MoveCameraState extends ActionState {

		private float slipTime = 2.0f;
		private float aX;
		private float aZ;
		private float speedX;
		private float speedZ;

		@Override
		public void begin() {
			// A slipTime of zero keeps update idle until touchUp starts a glide.
			slipTime = 0f;
			speedX = speedZ = 0f;
		}

		@Override
		public void touchMove(float x, float y, long timeStamp) {
			if (mutipleTouching <= 0f) {
				calSpeed(x, y, timeStamp);
			}
		}

		@Override
		public void touchUp(float x, float y, long timeStamp) {
			if (mutipleTouching <= 0f) {
				calSpeed(x, y, timeStamp);

				// A fling faster than 10 starts a 0.9-second glide with a deceleration sized to
				// reach zero in that time; for example, speedX 90 gives aX -100.
				if (MathUtils.length(speedX, speedZ) > 10f) {
					slipTime = 0.9f;
					aX = -speedX / slipTime;
					aZ = -speedZ / slipTime;
				} else
					changeState(waitingState);
			}
		}

		@Override
		public void touchDown(float x, float y, long timeStamp) {
			changeState(waitingState);
		}

		@Override
		public void update(float elapsedTime) {
			if (slipTime > 0f) {
				if (mutipleTouching <= 0f) {
					slipTime -= elapsedTime;
					// Damping is applied once per frame, so how fast the glide fades depends on
					// the frame rate.
					final float damping = 0.96f;
					speedX *= damping;
					speedZ *= damping;
					float previousSpeedX = speedX;
					float previousSpeedZ = speedZ;
					speedX += aX * elapsedTime;
					speedZ += aZ * elapsedTime;
					// A sign change means the deceleration overshot zero, so that axis stops.
					if (speedX * previousSpeedX < 0f) {
						speedX = 0f;
						aX = 0f;
					}
					if (speedZ * previousSpeedZ < 0f) {
						speedZ = 0f;
						aZ = 0f;
					}

					// A squared speed below 2 ends the glide and returns to waiting.
					if (speedX * speedX + speedZ * speedZ > 2f) {
						float t2 = elapsedTime * elapsedTime;
						// The camera position advances by v·t + ½·a·t².
						camera.setLookAt(camera.getLookAt().X + speedX * elapsedTime + aX * 0.5f * t2,
								camera.getLookAt().Z + speedZ * elapsedTime + aZ * 0.5f * t2);
					} else
						changeState(waitingState);
				}
			}
		}

		// Moves the camera with the drag and estimates a smoothed, capped ground speed for the slide afterwards.
		private void calSpeed(float x, float y, long timeStamp) {
			if (x != previousX || y != previousY) {
				if (timeStamp > previousTimeStamp) {
					// Milliseconds are converted to seconds, and the extra factor of 1.5 lowers
					// the estimated speed by a third.
					float elapsedTime = 0.001f * (timeStamp - previousTimeStamp) * 1.5f;
					// The finger offset is applied in reverse from the screen center, and the
					// ground point there becomes the new look-at, so the world follows the finger.
					Vector2 groundIntersect = camera.getGroundIntersect(screenCenterX + previousX - x, screenCenterY
							+ previousY - y);
					// Each axis averages the old speed with the new one; for example, an old speed
					// of 0 and a 0.6 move over 0.03 gives 10.
					speedX = speedX * 0.5f + (groundIntersect.X - camera.getLookAt().X) * 0.5f / elapsedTime;
					speedZ = speedZ * 0.5f + (groundIntersect.Y - camera.getLookAt().Z) * 0.5f / elapsedTime;

					float speed = MathUtils.length(speedX, speedZ);
					// Speeds are capped at 200; a speed of 250 is scaled by 0.8.
					if (speed > 200f) {
						float rate = 200f / speed;
						speedX *= rate;
						speedZ *= rate;
					}

					camera.setLookAt(groundIntersect.X, groundIntersect.Y);
				}
			}
		}
	}
}
