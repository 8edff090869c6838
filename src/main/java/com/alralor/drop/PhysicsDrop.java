/*
 * Mod entry point whose common initialization calls a static setup routine that currently only
 * writes a load message through the shared logger.
 */
package com.alralor.drop;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhysicsDrop implements ModInitializer {
	public static final String MOD_ID = "physics-drop";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		init();
	}

	/**
	 * Common setup, shared by both main entrypoints.
	 */
	public static void init() {
		LOGGER.info("Physics Drop loaded - realistic item physics enabled!");
	}
}
