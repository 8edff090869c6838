// Stand-in for the host: Minecraft's entity, with the members the mod calls and a position.
package net.minecraft;

public abstract class class_1297 {
    private static int nextId;

    private final int id = ++nextId;
    public double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    public boolean field_5992;
    public boolean field_5976;
    public boolean field_6007;
    public int field_6012;
    public final class_5819 field_5974 = new class_5819();

    /**
     * This stub discards the type and the world, while Minecraft's entity stores both.
     */
    public class_1297(class_1299<?> type, class_1937 world) {
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public int method_5628() {
        return id;
    }

    public void method_5773() {
        field_6012++;
    }
}
