// Stand-in for the host: Minecraft's client. Running it plays the server's world for a number of ticks,
// rendering every dropped item after each tick and printing what was drawn, then leaves the world.
package net.minecraft;

import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_310 {
    private static final int TICKS = 100;
    private static final float TICK_DELTA = 0.5f;

    private final MinecraftServer server;
    private final class_916 renderer = new class_916();
    private final class_11659 queue = new class_11659();
    public class_1937 field_1687;

    public class_310(MinecraftServer server) {
        this.server = server;
    }

    public void method_1514() {
        field_1687 = server.world;
        for (int tick = 1; tick <= TICKS; tick++) {
            server.tick();
            tick();
            for (class_1542 item : field_1687.items) {
                render(tick, item);
            }
        }
        field_1687 = null;
        tick();
    }

    /** The client's tick; it ends by firing END_CLIENT_TICK. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.handlers().forEach(handler -> handler.onEndTick(this));
    }

    private void render(int tick, class_1542 item) {
        class_10039 state = new class_10039();
        renderer.method_62470(item, state, TICK_DELTA);
        renderer.method_3996(state, new class_4587(), queue, new class_12075());
        Matrix4f pose = queue.drawn.get(queue.drawn.size() - 1);
        Vector3f at = pose.getTranslation(new Vector3f());
        Vector3f angles = pose.getEulerAnglesYXZ(new Vector3f()).mul((float) Math.toDegrees(1));
        class_243 v = item.method_18798();
        System.out.printf(Locale.ROOT, "tick %3d item %d pos %6.3f %6.3f %6.3f vel %6.3f %6.3f %6.3f ground %-5b"
                + " | drawn at %6.3f %6.3f %6.3f angles x %6.1f y %6.1f z %6.1f%n", tick, item.method_5628(),
                item.x, item.y, item.z, v.field_1352, v.field_1351, v.field_1350, item.method_24828(),
                at.x, at.y, at.z, angles.x, angles.y, angles.z);
    }
}
