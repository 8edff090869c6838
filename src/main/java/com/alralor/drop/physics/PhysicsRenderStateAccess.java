/*
 * Accessor contract for keeping an entity id and a tick delta on a render state;
 * ItemEntityRenderStateMixin implements it on class_10039.
 */
package com.alralor.drop.physics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface PhysicsRenderStateAccess {
    int physicsDrop$getEntityId();
    void physicsDrop$setEntityId(int id);
    float physicsDrop$getTickDelta();
    void physicsDrop$setTickDelta(float delta);
}
