/*
 * Drives stub dropped items tick by tick and checks the motion the physics mixin adds on top of
 * the stub's own tick. The stub tick subtracts gravity 0.04, stops the item at the ground y = 0
 * and at the wall, then multiplies by drag 0.98 and, on the ground, by friction 0.6. thrown builds
 * a fresh item, moving builds one already past its first tick, and land forces a landing from the
 * air and reads back the vertical speed. Expected values are the stub's arithmetic with the
 * mixin's factors folded in: a first-tick boost, ground bounces of 0.4 times the landing speed
 * that shrink by 0.55 per bounce, a wall rebound of 0.3, and rest after five bounces.
 */
package com.alralor.drop.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

/** Dropped items ticked as the server ticks them, with ItemEntityPhysicsMixin applied. */
class ItemEntityPhysicsMixinTest {
    static final double DRAG = 0.98;
    /**
     * JUnit makes a new instance for each test method, so each test gets its own world. The world
     * only holds the item here, since the ground and the wall are fixed constants.
     */
    final class_1937 world = new class_1937();

    class_1542 thrown(double vx, double vy, double vz) {
        // Starts 1.5 above the ground with a unit cube model, high enough that the first tick does
        // not land at the speeds these tests use.
        class_1542 item = new class_1542(world, 0, 1.5, 0, new class_238(0, 0, 0, 1, 1, 1));
        item.method_18800(vx, vy, vz);
        return item;
    }

    /** An item past its first tick, placed at x, y with the velocity given. */
    class_1542 moving(double x, double y, double vx, double vy, double vz) {
        class_1542 item = thrown(0, 0, 0);
        // One tick uses up the first-tick boost, so later ticks show only bounce and wall
        // behaviour. The position and velocity are then overwritten.
        item.method_5773();
        item.x = x;
        item.y = y;
        item.method_18800(vx, vy, vz);
        return item;
    }

    /** Lands the item, falling from the air at the speed given, and returns its vertical speed after the tick. */
    static double land(class_1542 item, double speed) {
        // At 0.01, any downward speed lands this tick, because the stub adds gravity 0.04 before
        // checking y + vy < 0.
        item.y = 0.01;
        // Both flags are cleared so the item counts as airborne before this tick, whatever the
        // previous call left.
        item.field_5992 = false;
        item.method_24830(false);
        item.method_18800(0, -speed, 0);
        item.method_5773();
        // field_1351 is the second component passed to method_18800, the vertical one.
        return item.method_18798().field_1351;
    }

    @Test
    void throwBoostsTheFirstTickOfAMovingItem() {
        class_1542 item = thrown(0.2, 0, 0);
        item.method_5773();
        class_243 v = item.method_18798();
        // A speed of 0.2 comes out near 0.25 before drag; the tolerance leaves room for a spread
        // of 0.015.
        assertEquals(0.25 * DRAG, v.field_1352, 0.015 * DRAG);
        // The vertical speed is exact: 0.12 added, gravity 0.04 taken off and drag applied gives
        // 0.08 * 0.98 = 0.0784.
        assertEquals((0.12 - 0.04) * DRAG, v.field_1351, 1e-9);

        class_1542 still = thrown(0, 0, 0);
        still.method_5773();
        // With no speed there is no boost, only gravity and drag: -0.0392.
        assertEquals(-0.04 * DRAG, still.method_18798().field_1351, 1e-9);
    }

    @Test
    void boostNeedsSpeedAboveThresholdAndComesOnce() {
        class_1542 slow = thrown(0.03, 0, 0);
        slow.method_5773();
        // A speed of 0.03 is below the threshold, so only drag acts: 0.0294.
        assertEquals(0.03 * DRAG, slow.method_18798().field_1352, 1e-9);

        class_1542 item = thrown(0.2, 0, 0);
        item.method_5773();
        double vx = item.method_18798().field_1352;
        item.method_5773();
        // The second tick applies drag alone, so the boost comes only once.
        assertEquals(vx * DRAG, item.method_18798().field_1352, 1e-9);
    }

    @Test
    void groundBouncesDecayWithScatterAndDamping() {
        // From y 0.2, 0.2 - 0.5 - 0.04 goes below 0, so this tick lands.
        class_1542 item = moving(0, 0.2, 1, -0.5, 0);
        item.method_5773();
        class_243 v = item.method_18798();
        // The bounce is 0.4 of the 0.5 landing speed: exactly 0.2.
        assertEquals(0.2, v.field_1351, 1e-9);
        // A horizontal speed of 1 ends near 0.98 * 0.6 * 0.6 = 0.353, with the 0.03 tolerance
        // covering scatter.
        assertEquals(DRAG * 0.6 * 0.6, v.field_1352, 0.03);
        // After a bounce the item is airborne again, with field_6007 set.
        assertFalse(item.method_24828());
        assertTrue(item.field_6007);
        // The second bounce from the same landing speed is 0.55 of the first: 0.11.
        assertEquals(0.2 * 0.55, land(item, 0.5), 1e-9);
    }

    @Test
    void wallSendsTheStoppedAxisBack() {
        // The wall edge for this item is 2 - 0.125 = 1.875, and 1.8 + 0.2 crosses it. The stub
        // zeroes vx, and the mixin sends back 0.3 of the speed before the hit: -0.06.
        class_1542 item = moving(1.8, 1, 0.2, 0, 0.1);
        item.method_5773();
        assertTrue(item.field_5976);
        assertEquals(-0.2 * 0.3, item.method_18798().field_1352, 1e-9);
        // At y 1 the item is in the air, so z only gets drag.
        assertEquals(0.1 * DRAG, item.method_18798().field_1350, 1e-9);
    }

    @Test
    void wallReflectsOnlyAnAxisThatWasFastAndIsStopped() {
        // 1.87 + 0.015 still crosses 1.875, but 0.015 is too slow to reflect, so vx stays at the
        // stub's 0.
        class_1542 slow = moving(1.87, 1, 0.015, 0, 0.1);
        slow.method_5773();
        assertTrue(slow.field_5976);
        assertEquals(0, slow.method_18798().field_1352);
    }

    @Test
    void landingOnTheWallTickBouncesWithoutTheWallCheck() {
        // This tick both lands and hits the wall: the bounce wins, and vx is left near 0 instead
        // of being reflected.
        class_1542 item = moving(1.8, 0.2, 0.2, -0.5, 0);
        item.method_5773();
        assertTrue(item.field_5976);
        assertEquals(0.2, item.method_18798().field_1351, 1e-9);
        assertEquals(0, item.method_18798().field_1352, 0.03);
    }

    @Test
    void itemRestsAfterFiveBouncesAndWeakBouncesDoNotCount() {
        // The item starts at rest at y 1; each land call lifts it and drops it again.
        class_1542 item = moving(0, 1, 0, 0, 0);
        assertEquals(0.2, land(item, 0.5), 1e-9);
        assertEquals(0.11, land(item, 0.5), 1e-9);
        // At the third bounce 0.06 * 0.4 * 0.55^2 is too weak: no bounce, not counted.
        assertEquals(0, land(item, 0.06));
        // These are bounces three to five; only their sign is checked.
        assertTrue(land(item, 0.5) > 0);
        assertTrue(land(item, 0.5) > 0);
        assertTrue(land(item, 0.5) > 0);
        // Five bounces done: the next landing stops the item.
        assertEquals(0, land(item, 0.5));
        // Once the item is at rest, a velocity set on it is gone after one tick.
        item.method_18800(0.1, 0, 0.1);
        item.method_5773();
        assertEquals(0, item.method_18798().method_1027());
    }
}
