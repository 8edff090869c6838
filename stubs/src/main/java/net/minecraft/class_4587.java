// Stand-in for the host: Minecraft's matrix stack on a JOML matrix.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/**
 * Each level holds only a pose matrix, while Minecraft's stack entries also carry a normal matrix.
 */
public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_22903() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void method_22907(Quaternionfc rotation) {
        stack.peek().rotate(rotation);
    }

    /** The current pose. */
    public Matrix4f pose() {
        return stack.peek();
    }
}
