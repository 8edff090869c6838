// Stand-in for the host: Minecraft's render command queue; it keeps the pose each model was drawn with.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_11659 {
    public final List<Matrix4f> drawn = new ArrayList<>();
}
