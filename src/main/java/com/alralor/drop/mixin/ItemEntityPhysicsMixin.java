/*
 * Adds bounce physics to class_1542 entities by wrapping each call of method_5773 with a head hook
 * and a return hook. On its first call only, the head hook boosts a nonzero starting velocity
 * sideways and upward with small random jitter. On every call it snapshots the velocity and
 * whether the entity was falling or already in contact. The return hook compares the post-tick
 * state with that snapshot: newly gained vertical contact while falling gives a decaying upward
 * bounce, horizontal contact reverses any axis the tick zeroed, and once MAX_BOUNCES is reached a
 * grounded entity's velocity is zeroed. The per-instance fields are the only state linking the two
 * hooks.
 */
package com.alralor.drop.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class ItemEntityPhysicsMixin extends class_1297 {

    @Unique private static final double BOUNCE_RESTITUTION = 0.4;
    @Unique private static final double BOUNCE_ENERGY_DECAY = 0.55;
    @Unique private static final int MAX_BOUNCES = 5;
    @Unique private static final double MIN_BOUNCE_VELOCITY = 0.05;
    @Unique private static final double BOUNCE_SCATTER = 0.06;
    @Unique private static final double BOUNCE_HORIZONTAL_DAMPING = 0.6;
    @Unique private static final double HORIZONTAL_RESTITUTION = 0.3;
    @Unique private static final double MIN_HORIZONTAL_SPEED = 0.02;
    @Unique private static final double THROW_VELOCITY_BOOST = 1.25;
    @Unique private static final double THROW_ARC_BOOST = 0.12;
    @Unique private static final double THROW_RANDOMNESS = 0.03;

    /**
     * Set true on the first head hook even when the velocity is too small to boost, so the throw
     * boost can happen at most once per entity instance.
     */
    @Unique private boolean physicsDrop$initialized = false;
    /**
     * Counts vertical bounces only; horizontal reversals never increment it, but both bounce
     * branches stop once it reaches MAX_BOUNCES.
     */
    @Unique private int physicsDrop$bounceCount = 0;
    /**
     * Velocity captured before the tick; the return hook reads it to recover the speed the entity
     * had before the tick's collision changed it.
     */
    @Unique private class_243 physicsDrop$prevVelocity = class_243.field_1353;
    @Unique private boolean physicsDrop$wasFalling = false;
    @Unique private boolean physicsDrop$wasOnGround = false;

    protected ItemEntityPhysicsMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void physicsDrop$beforeTick(CallbackInfo ci) {
        if (!physicsDrop$initialized) {
            class_243 vel = this.method_18798();
            // A starting velocity whose method_1027 is 0.001 or less gets no boost; with zero
            // jitter, (0.1, 0.2, 0) becomes (0.125, 0.32, 0).
            if (vel.method_1027() > 0.001) {
                // Subtracting 0.5 centres the jitter on zero, so the throw can drift to either
                // side on X and Z.
                double rx = (this.field_5974.method_43058() - 0.5) * THROW_RANDOMNESS;
                double rz = (this.field_5974.method_43058() - 0.5) * THROW_RANDOMNESS;

                this.method_18800(
                        vel.field_1352 * THROW_VELOCITY_BOOST + rx,
                        vel.field_1351 + THROW_ARC_BOOST,
                        vel.field_1350 * THROW_VELOCITY_BOOST + rz
                );
            }
            physicsDrop$initialized = true;
        }

        physicsDrop$prevVelocity = this.method_18798();
        // Falling means moving down faster than MIN_BOUNCE_VELOCITY: -0.08 qualifies, -0.03 does
        // not, so slow settling never counts as an impact.
        physicsDrop$wasFalling = physicsDrop$prevVelocity.field_1351 < -MIN_BOUNCE_VELOCITY;
        // Either flag counts as already in contact, so the vertical bounce only fires on a tick
        // where contact is newly gained.
        physicsDrop$wasOnGround = this.method_24828() || this.field_5992;
    }

    @Inject(method = "method_5773", at = @At("RETURN"))
    private void physicsDrop$afterTick(CallbackInfo ci) {
        class_243 currentVel = this.method_18798();

        // Item is resting on ground - stop it
        if (this.method_24828() && physicsDrop$bounceCount >= MAX_BOUNCES) {
            // Only after the bounce budget is spent does a grounded entity get its motion zeroed;
            // field_6007 is set true alongside each velocity change in this hook.
            if (currentVel.method_1027() > 0) {
                this.method_18799(class_243.field_1353);
                this.field_6007 = true;
            }
            return;
        }

        // === VERTICAL BOUNCE ===
        if (this.field_5992 && !physicsDrop$wasOnGround && physicsDrop$wasFalling && physicsDrop$bounceCount < MAX_BOUNCES) {
            // Taken from the snapshot rather than currentVel, so this is the downward speed before
            // the tick's collision.
            double impactSpeed = Math.abs(physicsDrop$prevVelocity.field_1351);

            // Each bounce keeps 40% of impact speed times 0.55 per earlier bounce; an impact of
            // 0.5 gives 0.2 on the first bounce, 0.11 on the second and about 0.06 on the third.
            double bouncePower = impactSpeed * BOUNCE_RESTITUTION * Math.pow(BOUNCE_ENERGY_DECAY, physicsDrop$bounceCount);

            // Below 0.012 the bounce is skipped without advancing the counter, and control falls
            // through to the horizontal check.
            if (bouncePower > 0.012) {
                // Scatter width shrinks with each bounce: 0.06, 0.03, then 0.02 for counts 0, 1
                // and 2.
                double scatter = BOUNCE_SCATTER / (physicsDrop$bounceCount + 1);
                double scatterX = (this.field_5974.method_43058() - 0.5) * scatter;
                double scatterZ = (this.field_5974.method_43058() - 0.5) * scatter;

                this.method_18800(
                        currentVel.field_1352 * BOUNCE_HORIZONTAL_DAMPING + scatterX,
                        bouncePower,
                        currentVel.field_1350 * BOUNCE_HORIZONTAL_DAMPING + scatterZ
                );
                // The early return skips the horizontal branch, so at most one kind of bounce is
                // applied per tick.
                this.method_24830(false);
                this.field_6007 = true;
                physicsDrop$bounceCount++;
                return;
            }
        }

        // === HORIZONTAL BOUNCE ===
        if (this.field_5976 && physicsDrop$bounceCount < MAX_BOUNCES) {
            double prevHorizSpeed = Math.sqrt(
                    physicsDrop$prevVelocity.field_1352 * physicsDrop$prevVelocity.field_1352 +
                            physicsDrop$prevVelocity.field_1350 * physicsDrop$prevVelocity.field_1350
            );

            // A reversal needs a pre-tick horizontal speed above 0.02, which keeps nearly still
            // items from jittering against walls.
            if (prevHorizSpeed > MIN_HORIZONTAL_SPEED) {
                double newVx = currentVel.field_1352;
                double newVz = currentVel.field_1350;

                // An axis counts as blocked when the tick left it near zero although it was moving
                // before; it reverses at 30% of its old speed, so a prior X of 0.2 becomes -0.06.
                if (Math.abs(currentVel.field_1352) < 0.001 && Math.abs(physicsDrop$prevVelocity.field_1352) > MIN_HORIZONTAL_SPEED) {
                    newVx = -physicsDrop$prevVelocity.field_1352 * HORIZONTAL_RESTITUTION;
                }
                if (Math.abs(currentVel.field_1350) < 0.001 && Math.abs(physicsDrop$prevVelocity.field_1350) > MIN_HORIZONTAL_SPEED) {
                    newVz = -physicsDrop$prevVelocity.field_1350 * HORIZONTAL_RESTITUTION;
                }

                // Velocity is only rewritten if some axis was reversed, and the vertical part is
                // kept as the tick left it.
                if (newVx != currentVel.field_1352 || newVz != currentVel.field_1350) {
                    this.method_18800(newVx, currentVel.field_1351, newVz);
                    this.field_6007 = true;
                }
            }
        }
    }
}
