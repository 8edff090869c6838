package com.alralor.drop.fabric;

import com.alralor.drop.PhysicsDrop;
import com.alralor.drop.physics.ClientPhysicsManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Fabric client entry point for Physics Drop.
 */
@SuppressWarnings("unused")
public class PhysicsDropFabricClient implements ClientModInitializer {
    @Override
    @SuppressWarnings("null")
    public void onInitializeClient() {
        // Check at the end of every client tick whether the world is gone
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A null level means no world is loaded; clear() then runs on every tick spent outside
            // a world, not once per disconnect.
            if (client.field_1687 == null) {
                // Clear physics data when leaving world
                ClientPhysicsManager.clear();
            }
        });

        PhysicsDrop.LOGGER.info("Physics Drop client initialized");
    }
}
