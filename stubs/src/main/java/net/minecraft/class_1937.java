// Stand-in for the host: Minecraft's world, here a flat ground at y = 0 and one wall, the plane x = 2,
// solid on its far side, and the dropped items in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    public static final double GROUND_Y = 0.0;
    public static final double WALL_X = 2.0;

    public final List<class_1542> items = new ArrayList<>();
}
