/*
 * Starts the mod's entrypoints as fabric.mod.json lists them and checks what each one leaves
 * behind. The common entrypoint logs its banner. The client entrypoint logs, and a client tick
 * without a world clears the rotation states. The data generation entrypoint writes no file. Each
 * example mixin is merged once into its target without changing how that target behaves.
 * Host.entrypoints reads the fabric.mod.json that Host.load parsed, and these tests never call
 * load, so they depend on Host having run as the Java agent first.
 */
package com.alralor.drop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.alralor.drop.physics.ClientPhysicsManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.standin.Host;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** The mod's entrypoints as fabric.mod.json names them, and the example mixins. */
class StartTest {
    /**
     * A Runnable that may throw checked exceptions, so that reflective entrypoint creation can run
     * inside logOf.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Swaps System.err for an autoflushing PrintStream over a byte buffer, runs the action and
     * returns everything it wrote, decoded with the default charset. The finally puts the old
     * stream back even when the action throws, so later tests do not write into a dead buffer.
     * Nothing written to System.out is captured.
     */
    static String logOf(Action action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    @Test
    void commonStartLogs() throws Exception {
        String log = logOf(() -> Host.entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize));
        // The whole log is the failure message, so a miss shows what was printed instead.
        assertTrue(log.contains("Physics Drop loaded - realistic item physics enabled!"), log);
    }

    @Test
    void clientStartClearsRotationStatesOnlyWithoutWorld() throws Exception {
        String log = logOf(() -> Host.entrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient));
        assertTrue(log.contains("Physics Drop client initialized"), log);
        MinecraftServer server = new MinecraftServer();
        server.method_3735();
        // The client is handed the server's world as its current one, field_1687.
        class_310 client = new class_310(server);
        client.field_1687 = server.world;
        // Entities here are numbered from 1 upward by class_1297, so id -1 cannot collide with an
        // entity created by another test.
        ClientPhysicsManager.getOrCreate(-1);
        // A tick with a world present must keep the state; only the tick after the world is set to
        // null may drop it.
        client.tick();
        assertNotNull(ClientPhysicsManager.get(-1));
        client.field_1687 = null;
        client.tick();
        assertNull(ClientPhysicsManager.get(-1));
    }

    @Test
    void dataGenerationGeneratesNothing(@TempDir Path output) throws Exception {
        for (DataGeneratorEntrypoint entrypoint : Host.entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
            entrypoint.onInitializeDataGenerator(new FabricDataGenerator(output));
        }
        // Files.list sees only the top level, which is enough here: a subfolder made by an
        // entrypoint would still count as one entry.
        try (var files = Files.list(output)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void exampleMixinsApplyAndLeaveTheirMethodsAsTheyWere() {
        // Exactly one method merged from each example mixin shows that the transformer ran on both
        // targets.
        assertEquals(1, merged(MinecraftServer.class, "com.alralor.drop.mixin.ExampleMixin"));
        assertEquals(1, merged(class_310.class, "com.alralor.drop.mixin.client.ExampleClientMixin"));
        MinecraftServer server = new MinecraftServer();
        // The merged code must not change behaviour: the server still builds its world, and
        // method_1514 still leaves field_1687 null.
        server.method_3735();
        assertNotNull(server.world);
        class_310 client = new class_310(server);
        client.method_1514();
        assertNull(client.field_1687);
    }

    /**
     * Counts the target's declared methods whose MixinMerged annotation names the mixin class. A
     * target the transformer never touched gives 0, and inherited methods are not looked at.
     */
    static long merged(Class<?> target, String mixin) {
        return Arrays.stream(target.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                .filter(m -> m != null && m.mixin().equals(mixin)).count();
    }
}
