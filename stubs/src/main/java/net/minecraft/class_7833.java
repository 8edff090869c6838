// Stand-in for the host: Minecraft's rotation axes.
package net.minecraft;

import org.joml.Quaternionf;

/**
 * Has only positive axes; Minecraft's version also offers negative ones.
 */
public class class_7833 {
    public static final class_7833 field_40714 = new class_7833(1, 0, 0);
    public static final class_7833 field_40716 = new class_7833(0, 1, 0);
    public static final class_7833 field_40718 = new class_7833(0, 0, 1);

    private final float x, y, z;

    private class_7833(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Quaternionf rotationDegrees(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), x, y, z);
    }
}
