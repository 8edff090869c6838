// Stand-in for the host: Minecraft's axis-aligned box, with the members the mod calls.
package net.minecraft;

public class class_238 {
    private final double minY, minZ, maxY, maxZ;

    public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minY = minY;
        this.minZ = minZ;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public double method_17940() {
        return maxY - minY;
    }

    public double method_17941() {
        return maxZ - minZ;
    }
}
