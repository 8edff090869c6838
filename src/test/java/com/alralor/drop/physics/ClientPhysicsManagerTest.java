/*
 * Renders stub items through the item renderer class_916 and reads the rotation state that
 * ClientPhysicsManager keeps for each entity id, checking the pose each model was drawn with.
 * While an item moves, its state tumbles. After landing it settles at a resting yaw, flat models
 * laid 90 degrees over, and the drawn pose stops changing. tickAndRender follows one client frame
 * in order: tick, fill the render state at delta 0.5, then draw, and it checks that the matrix
 * stack is left balanced. Other tests call tickEntity directly to check the once-per-age update,
 * the settle speed, the angular velocity clamp and repeatable starting values.
 */
package com.alralor.drop.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alralor.drop.physics.ClientPhysicsManager.PhysicsRotationState;

import net.minecraft.class_10039;
import net.minecraft.class_11659;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** Items rendered as the client renders them, with the renderer and render state mixins applied. */
class ClientPhysicsManagerTest {
    /**
     * A full unit cube model; FLAT is 1/16 thick along z and is the shape that settles laid over.
     */
    static final class_238 BLOCK = new class_238(0, 0, 0, 1, 1, 1);
    static final class_238 FLAT = new class_238(0, 0, 0, 1, 1, 0.0625);

    final class_916 renderer = new class_916();

    class_1542 thrown(class_238 model) {
        class_1542 item = new class_1542(new class_1937(), 0, 1.5, 0, model);
        // A speed of 0.1 on each axis keeps the item moving, so the first frames tumble.
        item.method_18800(0.1, 0.1, 0.1);
        return item;
    }

    /** Ticks the item, renders it at tick delta 0.5 and returns the pose its model was drawn with. */
    Matrix4f tickAndRender(class_1542 item) {
        item.method_5773();
        class_10039 state = new class_10039();
        // The render state is filled at tick delta 0.5, halfway between the previous and the
        // current tick.
        renderer.method_62470(item, state, 0.5f);
        class_4587 matrices = new class_4587();
        class_11659 queue = new class_11659();
        renderer.method_3996(state, matrices, queue, null);
        // With every push popped only the base pose is left to pop.
        matrices.method_22909();
        assertNull(matrices.pose());
        // The queue records each model's pose in draw order; the item draws one model, so it is
        // taken first.
        return queue.drawn.get(0);
    }

    PhysicsRotationState settle(class_1542 item) {
        for (int tick = 0; tick < 100; tick++) {
            tickAndRender(item);
            // States are keyed by entity id, and the object returned is updated in place by later
            // frames, which the tests below rely on.
            PhysicsRotationState state = ClientPhysicsManager.get(item.method_5628());
            if (state.settled) {
                return state;
            }
        }
        throw new AssertionError("not settled in 100 ticks");
    }

    @Test
    void itemTumblesWhileMovingAndSettlesOnLanding() {
        class_1542 item = thrown(FLAT);
        tickAndRender(item);
        PhysicsRotationState state = ClientPhysicsManager.get(item.method_5628());
        // The value is copied because the next frame updates state in place.
        float rotX = state.rotX;
        tickAndRender(item);
        assertNotEquals(rotX, state.rotX);
        settle(item);
        // A flat model settles laid over, with rotX exactly 90 and rotY snapped to its resting
        // yaw.
        assertEquals(90f, state.rotX);
        assertEquals(state.restingYaw, state.rotY);
        Matrix4f pose = tickAndRender(item);
        // A push after settling must not move the drawn pose, compared within 1e-6.
        item.method_18800(0.1, 0, 0);
        assertTrue(pose.equals(tickAndRender(item), 1e-6f));
    }

    @Test
    void drawnPoseOfSettledAndTumblingItems() {
        class_1542 block = thrown(BLOCK);
        PhysicsRotationState state = settle(block);
        // A settled block is only turned by its resting yaw, about a pivot 0.5 up (half its unit
        // height), with no field_40714 turn.
        Matrix4f expected = new Matrix4f().translate(0, 0.5f, 0)
                .rotate(class_7833.field_40716.rotationDegrees(state.restingYaw)).translate(0, -0.5f, 0);
        assertTrue(expected.equals(tickAndRender(block), 1e-5f));

        class_1542 flat = thrown(FLAT);
        state = settle(flat);
        // The flat model is turned about a pivot 0.03 up, first by the yaw and then by 90 degrees
        // about field_40714, which lays it over.
        expected = new Matrix4f().translate(0, 0.03f, 0).rotate(class_7833.field_40716.rotationDegrees(state.restingYaw))
                .rotate(class_7833.field_40714.rotationDegrees(90)).translate(0, -0.03f, 0);
        assertTrue(expected.equals(tickAndRender(flat), 1e-5f));

        class_1542 tumbling = thrown(BLOCK);
        tickAndRender(tumbling);
        Matrix4f drawn = tickAndRender(tumbling);
        // The state is read after drawing, so the expected matrix uses the same lerped angles at
        // delta 0.5 as the drawn one.
        state = ClientPhysicsManager.get(tumbling.method_5628());
        expected = new Matrix4f().translate(0, 0.5f, 0)
                .rotate(class_7833.field_40714.rotationDegrees(state.getLerpedRotX(0.5f)))
                .rotate(class_7833.field_40716.rotationDegrees(state.getLerpedRotY(0.5f)))
                .rotate(class_7833.field_40718.rotationDegrees(state.getLerpedRotZ(0.5f))).translate(0, -0.5f, 0);
        // Tumbling turns X, then Y, then Z about the centre; the looser 1e-4 allows for three
        // chained float rotations.
        assertTrue(expected.equals(drawn, 1e-4f));
    }

    @Test
    void renderBalancesPushAndPopWithoutRotationState() {
        // An empty render state, with no rotation state behind it, must still leave pushes and
        // pops matched, so only the base pose is left to pop.
        class_10039 state = new class_10039();
        class_4587 matrices = new class_4587();
        renderer.method_3996(state, matrices, new class_11659(), null);
        matrices.method_22909();
        assertNull(matrices.pose());
    }

    @Test
    void stateUpdatesOncePerAgeAndSettlesOnlyWhenSlow() {
        class_1542 item = thrown(BLOCK);
        // At age 1, a second tickEntity call at the same age must leave the previous and current
        // rotations as they were.
        item.field_6012 = 1;
        ClientPhysicsManager.tickEntity(item);
        PhysicsRotationState state = ClientPhysicsManager.get(item.method_5628());
        float prevRotX = state.prevRotX, rotX = state.rotX;
        ClientPhysicsManager.tickEntity(item);
        assertEquals(prevRotX, state.prevRotX);
        assertEquals(rotX, state.rotX);

        // On the ground the state stays unsettled at speed 0.06 and settles at 0.04, so the settle
        // speed lies between the two. The age is raised each time so that the update runs.
        item.method_24830(true);
        item.method_18800(0.06, 0, 0);
        item.field_6012 = 2;
        ClientPhysicsManager.tickEntity(item);
        assertFalse(state.settled);
        item.method_18800(0.04, 0, 0);
        item.field_6012 = 3;
        ClientPhysicsManager.tickEntity(item);
        assertTrue(state.settled);
    }

    @Test
    void angularVelocityIsClamped() {
        class_1542 item = thrown(BLOCK);
        item.method_18800(0, 0, 0);
        // getOrCreate makes the state first, so tickEntity finds these speeds instead of starting
        // fresh.
        PhysicsRotationState state = ClientPhysicsManager.getOrCreate(item.method_5628());
        state.angVelX = 1000;
        state.angVelY = 1000;
        state.angVelZ = -1000;
        ClientPhysicsManager.tickEntity(item);
        // X and Z are held to 55 and Y to 44, keeping their sign.
        assertEquals(55f, state.angVelX);
        assertEquals(44f, state.angVelY);
        assertEquals(-55f, state.angVelZ);
    }

    @Test
    void sameIdStartsTheSameAfterClear() {
        // No entity uses id -2. clear drops the stored state, so the second call builds a new
        // object.
        PhysicsRotationState first = ClientPhysicsManager.getOrCreate(-2);
        ClientPhysicsManager.clear();
        PhysicsRotationState second = ClientPhysicsManager.getOrCreate(-2);
        assertNotEquals(first, second);
        // The starting yaw, rotation and spin come out the same for the same id after clear.
        assertEquals(first.restingYaw, second.restingYaw);
        assertEquals(first.rotX, second.rotX);
        assertEquals(first.angVelZ, second.angVelZ);
    }
}
