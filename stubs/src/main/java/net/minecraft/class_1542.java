// Stand-in for the host: Minecraft's dropped item entity. Its tick ages it, applies gravity, moves it
// against the world's ground and wall (the blocked axis zeroed, the collision flags set), then applies
// drag, and ground friction while on the ground.
package net.minecraft;

public class class_1542 extends class_1297 {
    private static final double GRAVITY = 0.04;
    private static final double DRAG = 0.98;
    private static final double GROUND_FRICTION = 0.6;
    private static final double HALF_WIDTH = 0.125;

    public final class_238 model;
    public final float bobOffset = field_5974.nextFloat() * (float) (Math.PI * 2);

    public class_1542(class_1937 world, double x, double y, double z, class_238 model) {
        super(new class_1299<class_1542>(), world);
        this.x = x;
        this.y = y;
        this.z = z;
        this.model = model;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 v = method_18798();
        double vx = v.field_1352, vy = v.field_1351 - GRAVITY, vz = v.field_1350;

        field_5992 = y + vy < class_1937.GROUND_Y;
        if (field_5992) {
            y = class_1937.GROUND_Y;
            vy = 0;
        } else {
            y += vy;
        }
        method_24830(field_5992);

        double edge = class_1937.WALL_X - HALF_WIDTH;
        field_5976 = x <= edge && x + vx > edge;
        if (field_5976) {
            x = edge;
            vx = 0;
        } else {
            x += vx;
        }
        z += vz;

        double friction = method_24828() ? DRAG * GROUND_FRICTION : DRAG;
        method_18800(vx * friction, vy * DRAG, vz * friction);
    }
}
