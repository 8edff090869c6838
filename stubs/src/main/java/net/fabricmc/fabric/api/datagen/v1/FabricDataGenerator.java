// Stand-in for the host: Fabric API's data generator; what a mod generates goes into its output folder.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

public class FabricDataGenerator {
    public final Path output;

    public FabricDataGenerator(Path output) {
        this.output = output;
    }
}
