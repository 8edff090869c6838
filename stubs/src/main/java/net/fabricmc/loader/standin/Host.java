// Stand-in for the host: the part of Fabric Loader that starts the mod, and the game's start.
// It reads fabric.mod.json from the class path, boots Mixin with the configs it names on the client side,
// hands the game's classes to Mixin as they load, and creates the mod's entrypoints. Run as
//   java -jar <this jar> [--datagen] <mod jar> [block|flat:VX,VY,VZ ...]
// it adds the mod jar to the class path, runs the main and client entrypoints and then plays the
// world with the thrown items (or, with --datagen, runs the fabric-datagen entrypoints instead).
package net.fabricmc.loader.standin;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Host {
    private static Instrumentation instrumentation;
    private static JsonObject mod;

    private Host() {
    }

    /** As -javaagent: the mod is on the class path already, so it is loaded before any game class. */
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        instrumentation = inst;
        load();
    }

    /** Under java -jar: the mod jar comes to main. */
    public static void agentmain(String args, Instrumentation inst) {
        instrumentation = inst;
    }

    public static void main(String[] args) throws Exception {
        boolean datagen = args.length > 0 && args[0].equals("--datagen");
        int jar = datagen ? 1 : 0;
        if (args.length <= jar) {
            System.err.println("usage: java -jar <stand-in jar> [--datagen] <mod jar> [block|flat:VX,VY,VZ ...]");
            System.exit(2);
        }
        instrumentation.appendToSystemClassLoaderSearch(new JarFile(args[jar]));
        load();
        if (datagen) {
            FabricDataGenerator generator = new FabricDataGenerator(Files.createTempDirectory("datagen"));
            for (DataGeneratorEntrypoint entrypoint : entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
                entrypoint.onInitializeDataGenerator(generator);
            }
            try (Stream<Path> files = Files.walk(generator.output)) {
                System.out.println("Data generation wrote " + files.filter(Files::isRegularFile).count()
                        + " files to " + generator.output);
            }
            return;
        }
        for (ModInitializer entrypoint : entrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        for (ClientModInitializer entrypoint : entrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        MinecraftServer server = new MinecraftServer();
        server.method_3735();
        for (int i = jar + 1; i < args.length; i++) {
            String[] kind = args[i].split(":");
            String[] v = kind[1].split(",");
            double thickness = kind[0].equals("block") ? 1.0 : 1.0 / 16;
            class_1542 item = new class_1542(server.world, 0, 1.5, 0,
                    new class_238(-0.5, 0, -thickness / 2, 0.5, 1, thickness / 2));
            item.method_18800(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
            server.world.items.add(item);
        }
        new class_310(server).method_1514();
    }

    private static void load() throws ReflectiveOperationException {
        mod = new JsonParser().parse(new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !name.startsWith("net/minecraft/")) {
                    return null;
                }
                String className = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable t) {
                    t.printStackTrace();
                    // The JVM ignores a transformer's exception and loads the class as it was: fail the load instead.
                    return new byte[1];
                }
            }
        });
    }

    /** Creates the entrypoints that fabric.mod.json names under the key. */
    public static <T> List<T> entrypoints(String key, Class<T> type) throws ReflectiveOperationException {
        List<T> entrypoints = new ArrayList<>();
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
        }
        return entrypoints;
    }
}
