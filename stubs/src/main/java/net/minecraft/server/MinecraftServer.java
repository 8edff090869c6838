// Stand-in for the host: Minecraft's server, which loads the world and ticks its dropped items.
package net.minecraft.server;

import net.minecraft.class_1542;
import net.minecraft.class_1937;

public class MinecraftServer {
    public class_1937 world;

    public void method_3735() {
        world = new class_1937();
    }

    public void tick() {
        for (class_1542 item : world.items) {
            item.method_5773();
        }
    }
}
