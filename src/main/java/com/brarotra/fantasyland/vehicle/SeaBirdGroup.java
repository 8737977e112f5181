/*
 * Animates a flock of bird sprites. One leading bird circles a fixed center point, and every other
 * bird chases random points near the leader. The constructor builds the leader first and hands it
 * to each follower. render advances each bird's movement controller by the frame time and then
 * draws its sprite.
 */
package com.brarotra.fantasyland.vehicle;

import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class SeaBirdGroup
{

    private static final float BirdSize = 32 * MapConfig.MapScale;

    /**
     * All distances and speeds scale from UnitSize. With MapScale 1, followers wander within 192
     * units of the leader at speeds between 48 and 288, starting at 4.8, and the leader circles at
     * radius 384.
     */
    private static final float UnitSize = 96 * MapConfig.MapScale;
    private static final float WanderRadius = UnitSize * 2;
    private static final float Speed = UnitSize * 0.05f;
    private static final float MaxSpeed = UnitSize * 3;
    private static final float MinSpeed = UnitSize * 0.5f;
    private static final float SurroundRadius = UnitSize * 4;

    /**
     * RotateSpeed is the followers' fixed turn step in radians per time unit; SurroundRotateSpeed
     * is the leader's angular speed around the center.
     */
    private static final float RotateSpeed = 6.2f;
    private static final float SurroundRotateSpeed = 0.13f;

    private float centerX;
    private float centerY;

    private Bird[] birds;

    public SeaBirdGroup(float centerX, float centerY, int birdCount)
    {
        // The center must be stored before the leader is built, because LeadingBird's constructor
        // reads centerX and centerY from this instance.
        this.centerX = centerX;
        this.centerY = centerY;

        // birdCount must be at least 1, as slot 0 always receives the leader.
        birds = new Bird[birdCount];
        LeadingBird leadingBird = new LeadingBird();
        birds[0] = leadingBird;
        for (int i = 1; i < birds.length; i++)
            birds[i] = new FollowBird(leadingBird);
    }

    public void render(GL10 gl, float deltaTime)
    {
        for (Bird bird : birds)
            bird.render(gl, deltaTime);
    }

    private abstract class Bird extends VehicleController.Vehicle
    {
        protected Sprite2D sprite;

        public Bird()
        {
            sprite = new Sprite2D();
            sprite.setTexId(R.array.altas10_score_icon);
            sprite.setWidthConstrainProportion(BirdSize);
        }
    }

    private class FollowBird extends Bird
    {
        public FollowBird(VehicleController.Vehicle leader)
        {
            super();

            WanderWithTargetController controller = new WanderWithTargetController(this, leader);
            // Speed is passed both as the starting speed and as the acceleration, so a follower
            // gains or loses 4.8 × MapScale of speed per time unit.
            controller.initData(WanderRadius, Speed, MaxSpeed, MinSpeed, Speed, RotateSpeed);
            moveController = controller;
            // start() picks the first target around the leader's current position, which the
            // leader's own controller already set when it was started.
            moveController.start();

            // Followers are placed on top of the leader and spread out as each chases its own
            // random target.
            setPosition(leader.getX(), leader.getY());
        }

        @Override
        public void render(GL10 gl, float deltaTime)
        {
            // Moving before copying position and angle means the sprite draws this frame's state
            // rather than the previous one.
            moveController.updateMove(deltaTime);
            sprite.setPosition(getX(), getY());
            sprite.setAngle(getAngle());
            sprite.render(deltaTime);
        }
    }

    private class LeadingBird extends Bird
    {
        public LeadingBird()
        {
            super();

            VehicleController.SurroundController controller = new VehicleController.SurroundController(this);
            // initData must run before start, because start places the bird on the circle from the
            // stored center, radius and angle.
            controller.initData(SurroundRadius, SurroundRotateSpeed, centerX, centerY);
            controller.start();
            moveController = controller;
        }

        @Override
        public void render(GL10 gl, float deltaTime)
        {
            moveController.updateMove(deltaTime);
            sprite.setPosition(getX(), getY());
            sprite.render(deltaTime);
        }
    }
}
