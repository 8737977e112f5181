/*
 * Makes a vehicle wander around another vehicle by picking target points at random within a radius
 * of that vehicle's current position. It then lets WanderController steer toward them.
 */
package com.brarotra.fantasyland.vehicle;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

public class WanderWithTargetController extends VehicleController.WanderController
{
    private float radius;

    protected VehicleController.Vehicle targetVehicle;

    public WanderWithTargetController(VehicleController.Vehicle vehicle, VehicleController.Vehicle targetVehicle)
    {
        super(vehicle);
        this.targetVehicle = targetVehicle;
    }

    public void initData(float wanderRadius, float initSpeed, float maxSpeed, float minSpeed, float accelerate,
            float rotateSpeed)
    {
        radius = wanderRadius;
        speed = initSpeed;
        this.maxSpeed = maxSpeed;
        this.minSpeed = minSpeed;
        this.accelerate = accelerate;
        this.rotateSpeed = rotateSpeed;
    }

    @Override
    public void start()
    {
        // The fixed 0.5 limit forces a new target at least every 0.5 time units, even if the
        // current one is not reached.
        maxStuckTime = 0.5f;
        // initData must run before start, since the target is drawn using radius.
        generateTargetPosition();
        selfAngle = vehicle.getAngle();
    }

    @Override
    protected void generateTargetPosition()
    {
        Vector2 randomCircle = MathUtils.getRandomUnitCircle(radius);
        // The target is taken from where the other vehicle is now, so a moving leader is followed
        // one target at a time.
        targetPos.X = targetVehicle.getX() + randomCircle.X;
        targetPos.Y = targetVehicle.getY() + randomCircle.Y;
        stuckTime = 0;
    }
}
