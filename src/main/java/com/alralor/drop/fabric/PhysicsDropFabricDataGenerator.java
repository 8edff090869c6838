/*
 * Fabric's data generation entry point; its hook receives the generator but creates no packs or
 * providers, so it contributes no generated data.
 */
package com.alralor.drop.fabric;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * Data generator entry point for Fabric.
 */
@SuppressWarnings("unused")
public class PhysicsDropFabricDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
    }
}
