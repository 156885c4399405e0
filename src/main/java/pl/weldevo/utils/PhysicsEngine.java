/*
 * Moves a value toward a target with a critically damped spring, capped by a maximum speed. The
 * spring velocity is one static field shared by every call, so calls for different values mix
 * their motion.
 */
package pl.weldevo.utils;

public class PhysicsEngine {
    private static float referencedVelocity = 0;

    public static float smoothMove(float currentPos, float targetPos, float smoothTime, float maxSpeed, float delta) {
        // Keeps omega finite when smoothTime is zero or negative.
        smoothTime = Math.max(.0001f, smoothTime);

        // Critically damped spring; exp approximates e^(-omega * delta)
        float omega = 2f / smoothTime;
        float x = omega * delta;
        float exp = 1f / (1f + x + 0.48f * x * x + 0.235f * x * x * x);

        float change = currentPos - targetPos;
        float originalTo = targetPos;

        // Clamping the offset caps speed; e.g. smoothTime 0.5 and maxSpeed 4 keep it within ±2.
        float maxChange = smoothTime * maxSpeed;
        if (change <= -maxChange) {
            change = -maxChange;
        } else if (change >= maxChange) {
            change = maxChange;
        }
        targetPos = currentPos - change;

        float temp = (referencedVelocity + omega * change) * delta;
        referencedVelocity = (referencedVelocity - omega * temp) * exp;

        float output = targetPos + (change + temp) * exp;

        // Prevent overshooting the target
        boolean overshot = originalTo - currentPos > 0.0f == output > originalTo;
        if (overshot) {
            output = originalTo;
            // Output now equals originalTo, so velocity becomes zero.
            referencedVelocity = (output - originalTo) / delta;
        }

        return output;
    }

}
