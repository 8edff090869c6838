/*
 * Client entry point that registers an end-of-client-tick callback emptying every rotation state
 * in ClientPhysicsManager on each tick where the client's field_1687 is null, then logs that the
 * client side is ready.
 */
package com.alralor.drop;

import com.alralor.drop.physics.ClientPhysicsManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

@Environment(EnvType.CLIENT)
public class PhysicsDropClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Clean up rotation states while no world is loaded
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (client.field_1687 == null) {
				ClientPhysicsManager.clear();
			}
		});

		PhysicsDrop.LOGGER.info("Physics Drop client initialized");
	}
}
