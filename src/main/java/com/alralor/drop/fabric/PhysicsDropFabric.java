/*
 * Delegates Fabric's common startup to PhysicsDrop.init, keeping this loader hook free of its own
 * setup logic.
 */
package com.alralor.drop.fabric;

import com.alralor.drop.PhysicsDrop;

import net.fabricmc.api.ModInitializer;

/**
 * Fabric entry point for Physics Drop.
 */
@SuppressWarnings("unused")
public class PhysicsDropFabric implements ModInitializer {
    @Override
    @SuppressWarnings("null")
    public void onInitialize() {
        PhysicsDrop.init();
    }
}
