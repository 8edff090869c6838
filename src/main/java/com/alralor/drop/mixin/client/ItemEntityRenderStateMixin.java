/*
 * Adds two fields to class_10039 and implements PhysicsRenderStateAccess over them, so code
 * holding such a render state can cast it to that interface to store and read an entity id and a
 * tick delta. The accessors are plain loads and stores with no checks.
 */
package com.alralor.drop.mixin.client;

import com.alralor.drop.physics.PhysicsRenderStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10039;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Environment(EnvType.CLIENT)
@Mixin(class_10039.class)
public class ItemEntityRenderStateMixin implements PhysicsRenderStateAccess {

    /**
     * Both fields default to zero, so a read before any setter runs gives id 0 and delta 0.
     */
    @Unique private int physicsDrop$entityId;

    @Unique private float physicsDrop$tickDelta;

    @Override
    public int physicsDrop$getEntityId() {
        return physicsDrop$entityId;
    }

    @Override
    public void physicsDrop$setEntityId(int id) {
        this.physicsDrop$entityId = id;
    }

    @Override
    public float physicsDrop$getTickDelta() {
        return physicsDrop$tickDelta;
    }

    @Override
    public void physicsDrop$setTickDelta(float delta) {
        this.physicsDrop$tickDelta = delta;
    }
}
