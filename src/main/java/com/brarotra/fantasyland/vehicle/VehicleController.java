/*
 * Provides movement for sprite vehicles: a Vehicle holds one MoveController, which is started once
 * and then driven each frame through updateMove with the elapsed time. WanderController steers
 * toward a target point by turning at a fixed rate and adjusting its speed, and asks its subclass
 * for a new target when it arrives or has chased too long. SurroundController instead sets its
 * vehicle's position directly on a circle whose angle advances at a constant rate.
 */
package com.brarotra.fantasyland.vehicle;

import com.brarotra.framework.Skeleton.AbstractMovable2D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

public class VehicleController
{
    public abstract static class Vehicle extends AbstractMovable2D
    {
        protected MoveController moveController;

        /**
         * Returns the position field itself rather than a copy.
         */
        public Vector2 getPosition()
        {
            return position;
        }
    }

    public abstract static class MoveController
    {
        protected Vehicle vehicle;

        public MoveController(Vehicle vehicle)
        {
            this.vehicle = vehicle;
        }

        public abstract void start();

        /**
         * Called once per frame with the elapsed time; start() must have been called first so the
         * controller's state is set.
         */
        protected abstract void updateMove(float deltaTime);
    }

    public abstract static class WanderController extends MoveController
    {
        public Vector2 targetPos = new Vector2();
        protected float selfAngle;
        protected float targetAngle;

        protected float speed;
        protected float maxSpeed;
        protected float minSpeed;
        protected float accelerate;
        protected float rotateSpeed;

        /**
         * maxStuckTime bounds how long one target may be chased; stuckTime counts the time since
         * the last target was picked and is reset by generateTargetPosition.
         */
        protected float maxStuckTime;
        protected float stuckTime;

        public WanderController(Vehicle vehicle)
        {
            super(vehicle);
        }

        private boolean isCloseEnough(float distance)
        {
            // The arrival tolerance is a fixed 10 units and is not scaled with the map.
            return distance <= 10;
        }

        @Override
        protected void updateMove(float deltaTime)
        {
            float distance = Vector2.substract(targetPos, vehicle.getPosition()).getLength();
            // On a frame that picks a new target, the vehicle neither turns nor moves.
            stuckTime += deltaTime;
            // reached target, or the sprite is stuck at somewhere for a period
            // of time
            if (stuckTime >= maxStuckTime || isCloseEnough(distance))
                generateTargetPosition();

            else
            {
                UpdateTargetAngle();

                // set self angle
                float angleDelta = targetAngle - selfAngle;
                // Turning is a fixed step in the direction of the difference. At 6.2 rad per time
                // unit and a 0.016 frame, that is about 0.099 rad, so a smaller remaining
                // difference is overshot.
                selfAngle += Math.signum(angleDelta) * rotateSpeed * deltaTime;
                vehicle.setAngle(selfAngle);

                // set self position
                vehicle.setX((float) (vehicle.getX() + speed * Math.cos(selfAngle) * deltaTime));
                vehicle.setY((float) (vehicle.getY() + speed * Math.sin(selfAngle) * deltaTime));

                // speed up when roughly facing the target (within a quarter pi), slow down otherwise
                if (Math.abs(angleDelta) < MathUtils.PIOver4)
                {
                    // Only the sign of accelerate flips here; its magnitude stays as set when the
                    // controller was initialised.
                    if (accelerate < 0)
                        accelerate *= -1;
                }
                else
                {
                    if (accelerate > 0)
                        accelerate *= -1;
                }
                // Speed is clamped to the range from minSpeed to maxSpeed after each change.
                speed += accelerate * deltaTime;
                if (speed > maxSpeed)
                    speed = maxSpeed;
                else if (speed < minSpeed)
                    speed = minSpeed;
            }
        }

        /**
         * Moves targetAngle or selfAngle by 2π so their difference takes the shorter way round.
         * With target 0.1 and self 6.1, the raw gap is 6.0, but target + 2π is only 0.283 away.
         * targetAngle becomes about 6.383, and the vehicle turns positively by 0.283 instead of
         * negatively by 6.0.
         */
        private void UpdateTargetAngle()
        {
            Vector2 deltaVec2 = Vector2.substract(targetPos, vehicle.getPosition());
            // When the vehicle sits exactly on the target, the direction is undefined, so the
            // previous targetAngle is kept.
            if (deltaVec2.isZero())
                return;

            targetAngle = deltaVec2.getAngle();
            selfAngle = MathUtils.constrain2Pi(selfAngle);
            float angleDiff = Math.abs(targetAngle - selfAngle);
            if (angleDiff > Math.abs(targetAngle + 6.283185307179586 - selfAngle))
                targetAngle += 6.283185307179586;
            else if (angleDiff > Math.abs(targetAngle - (selfAngle + 6.283185307179586)))
                selfAngle += 6.283185307179586;
        }

        protected abstract void generateTargetPosition();
    }

    public static class SurroundController extends MoveController
    {
        private float wanderRadius;
        private float rotateSpeed;

        private float x;
        private float y;

        private float angle;

        public SurroundController(Vehicle vehicle)
        {
            super(vehicle);
        }

        public void initData(float wanderRadius, float angleSpeed, float centerX, float centerY)
        {
            this.wanderRadius = wanderRadius;
            x = centerX;
            y = centerY;
            // The start angle lies within π/8 of π/2, and the direction of travel is chosen at
            // random, so several circling vehicles do not move in lockstep.
            angle = MathUtils.PIOver2 + MathUtils.random(-MathUtils.PIOver8, MathUtils.PIOver8);
            rotateSpeed = !MathUtils.randomBoolean() ? -angleSpeed : angleSpeed;
        }

        @Override
        public void start()
        {
            // Passing zero places the vehicle on the circle at its start angle without advancing
            // it.
            updateMove(0);
        }

        @Override
        protected void updateMove(float deltaTime)
        {
            // Position comes from the angle alone, so the vehicle is set on the circle whatever
            // its previous position; its heading is left unchanged.
            angle += rotateSpeed * deltaTime;
            angle = MathUtils.constrain2Pi(angle);

            vehicle.setX((float) (x + wanderRadius * Math.cos(angle)));
            vehicle.setY((float) (y + wanderRadius * Math.sin(angle)));
        }
    }

}
