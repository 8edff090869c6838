/*
 * Keeps one rotation state per entity id in a concurrent map and advances it from an entity's
 * motion. Each tick an item gains angular velocity that tumbles it in the air, spins it on wall
 * hits, kicks it on bounces, and snaps it flat once it lands slowly. Callers advance a state with
 * tickEntity and read it with get or getOrCreate, lerping between the previous and current angles
 * by a tick delta. States persist until clear empties the whole map. Each state is seeded from its
 * id, so one id always starts with the same biases and angles.
 */
package com.alralor.drop.physics;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1542;
import net.minecraft.class_243;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public class ClientPhysicsManager {

    private static final Map<Integer, PhysicsRotationState> ROTATION_STATES = new ConcurrentHashMap<>();

    private static final float AIR_ANGULAR_DECAY = 0.99f;
    private static final float MAX_ANGULAR_VELOCITY = 55.0f;
    private static final float BOUNCE_ANGULAR_KICK = 28.0f;

    public static PhysicsRotationState getOrCreate(int entityId) {
        // computeIfAbsent passes the id to the constructor, so a new state's random values depend
        // on the id alone.
        return ROTATION_STATES.computeIfAbsent(entityId, PhysicsRotationState::new);
    }

    /**
     * Returns null for an id never created through getOrCreate or removed by clear.
     */
    public static PhysicsRotationState get(int entityId) {
        return ROTATION_STATES.get(entityId);
    }

    public static void tickEntity(class_1542 entity) {
        int entityId = entity.method_5628();
        PhysicsRotationState state = getOrCreate(entityId);

        // Update at most once per entity age tick
        int currentAge = entity.field_6012;
        // Repeat calls within one age tick return early; lastUpdateAge starts at -1 so age 0 is
        // processed. If an id's age is lower than the stored one, updates wait until the age
        // passes it.
        if (state.lastUpdateAge >= currentAge) {
            return;
        }
        state.lastUpdateAge = currentAge;

        class_243 velocity = entity.method_18798();
        double speed = velocity.method_1033();
        boolean onGround = entity.method_24828();
        boolean vertCollision = entity.field_5992;
        boolean horizCollision = entity.field_5976;

        // Always save previous rotation for interpolation
        state.prevRotX = state.rotX;
        state.prevRotY = state.rotY;
        state.prevRotZ = state.rotZ;

        // === SETTLED: item is lying flat on the ground — keep locked until it leaves it ===
        if (state.settled && (onGround || vertCollision)) {
            return; // rotX stays at 90, rotY locked to resting direction
        }

        // === LANDING: item hits ground, lock into flat resting pose ===
        if ((onGround || vertCollision) && speed < 0.05) {
            // A slow grounded item, below 0.05 total speed, loses all spin and takes 90 on X and
            // its seeded restingYaw on Y; the previous angles are set too, so the pose does not
            // lerp in from the tumble angle.
            state.angVelX = 0;
            state.angVelY = 0;
            state.angVelZ = 0;
            state.rotX = 90f;
            state.rotY = state.restingYaw;
            state.rotZ = 0f;
            state.prevRotX = state.rotX;
            state.prevRotY = state.rotY;
            state.prevRotZ = state.rotZ;
            state.settled = true;
            return;
        }

        // === WALL BOUNCE: horizontal collision, spin around vertical axis ===
        if (horizCollision && speed > 0.01) {
            // Wall hits add yaw spin in proportion to speed: at speed 0.2 with bias 1 they add 1.6
            // per tick, while the X and Z spins lose 30%.
            state.angVelY += (float)(speed * 8.0) * state.spinBiasY;
            state.angVelX *= 0.7f;
            state.angVelZ *= 0.7f;
        }

        // === AIRBORNE: continue tumbling ===
        state.settled = false;

        // Velocity coupling
        state.angVelX += (float)(velocity.field_1350 * 12.0) * state.spinBiasX;
        // Horizontal motion spins the item about the crossing horizontal axis: Z velocity feeds X
        // spin and negated X velocity feeds Z spin, at 12 per unit times that axis bias.
        state.angVelZ += (float)(-velocity.field_1352 * 12.0) * state.spinBiasZ;
        state.angVelY += (float)(speed * 4.0) * state.spinBiasY;

        // Falling: tumble
        if (velocity.field_1351 < -0.02) {
            // Falling faster than 0.02 adds extra tumble on X and Z; a fall speed of 0.3 adds 1.5
            // times each bias.
            state.angVelX += (float)(Math.abs(velocity.field_1351) * 5.0) * state.spinBiasX;
            state.angVelZ += (float)(Math.abs(velocity.field_1351) * 5.0) * state.spinBiasZ;
        }

        // Bounce: velocity flipped from negative to positive Y
        if (velocity.field_1351 > 0.04 && state.wasNegativeY) {
            // A bounce is an upward speed above 0.04 right after a tick moving down faster than
            // 0.04; rising at 0.2 adds 5.6 times the X bias and 3.92 times the Z bias.
            state.angVelX += (float)(velocity.field_1351 * BOUNCE_ANGULAR_KICK) * state.spinBiasX;
            state.angVelZ += (float)(velocity.field_1351 * BOUNCE_ANGULAR_KICK * 0.7) * state.spinBiasZ;
        }
        // Set after the kick check, so that check sees the previous tick's value; speeds between
        // -0.04 and 0 clear it.
        state.wasNegativeY = velocity.field_1351 < -0.04;

        // Air drag
        state.angVelX *= AIR_ANGULAR_DECAY;
        // Spin keeps 99% per tick, so with no new input it halves in about 69 ticks.
        state.angVelY *= AIR_ANGULAR_DECAY;
        state.angVelZ *= AIR_ANGULAR_DECAY;

        // Clamp
        state.angVelX = class_3532.method_15363(state.angVelX, -MAX_ANGULAR_VELOCITY, MAX_ANGULAR_VELOCITY);
        // Yaw spin is capped at 44 per tick, X and Z at 55.
        state.angVelY = class_3532.method_15363(state.angVelY, -MAX_ANGULAR_VELOCITY * 0.8f, MAX_ANGULAR_VELOCITY * 0.8f);
        state.angVelZ = class_3532.method_15363(state.angVelZ, -MAX_ANGULAR_VELOCITY, MAX_ANGULAR_VELOCITY);

        // Apply rotation
        state.rotX += state.angVelX;
        // Angles are not wrapped to 0-360, so previous and current differ by exactly the applied
        // spin and the lerp stays continuous.
        state.rotY += state.angVelY;
        state.rotZ += state.angVelZ;
    }

    public static void clear() {
        ROTATION_STATES.clear();
    }

    @Environment(EnvType.CLIENT)
    public static class PhysicsRotationState {
        public float rotX, rotY, rotZ;
        public float prevRotX, prevRotY, prevRotZ;
        public float angVelX, angVelY, angVelZ;
        public float spinBiasX, spinBiasY, spinBiasZ;
        public float restingYaw;
        public boolean wasNegativeY;
        public boolean settled = false;
        public int lastUpdateAge = -1;

        public PhysicsRotationState(int entityId) {
            // Seeding with id*31+7 makes every value below repeat for a given id; id 1 always uses
            // seed 38.
            Random rand = new Random(entityId * 31L + 7L);
            // Strongly biased spin: mostly one-directional tumbling
            spinBiasX = (rand.nextFloat() - 0.3f) * 2f;
            spinBiasY = (rand.nextFloat() - 0.3f) * 1.5f;
            spinBiasZ = (rand.nextFloat() - 0.3f) * 2f;
            // Resting yaw: 0-360 for horizontal facing direction
            restingYaw = rand.nextFloat() * 360f;
            rotX = rand.nextFloat() * 360f;
            rotY = rand.nextFloat() * 360f;
            rotZ = rand.nextFloat() * 360f;
            prevRotX = rotX;
            prevRotY = rotY;
            prevRotZ = rotZ;
            // Starting spins lie in [-10, 10) on X and Z and in [-6, 6) on Y.
            angVelX = (rand.nextFloat() - 0.5f) * 20f;
            angVelY = (rand.nextFloat() - 0.5f) * 12f;
            angVelZ = (rand.nextFloat() - 0.5f) * 20f;
        }

        /**
         * Meant to be called per frame with a tick delta, smoothing between the last two tick
         * angles.
         */
        public float getLerpedRotX(float tickDelta) {
            return class_3532.method_16439(tickDelta, prevRotX, rotX);
        }

        public float getLerpedRotY(float tickDelta) {
            return class_3532.method_16439(tickDelta, prevRotY, rotY);
        }

        public float getLerpedRotZ(float tickDelta) {
            return class_3532.method_16439(tickDelta, prevRotZ, rotZ);
        }
    }
}
