// Stand-in for the host: Minecraft's dropped item renderer. Render bobs the model up and down and spins it
// about Y as the game does, then draws it into the queue with the current pose.
package net.minecraft;

import org.joml.Matrix4f;

public class class_916 {
    public void method_62470(class_1542 entity, class_10039 state, float tickDelta) {
        state.field_53328 = entity.field_6012 + tickDelta;
        state.field_53435 = entity.bobOffset;
        state.field_55310.box = entity.model;
    }

    public void method_3996(class_10039 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        matrices.method_22903();
        float bob = class_3532.method_15374(state.field_53328 / 10.0f + state.field_53435) * 0.1f + 0.1f;
        matrices.method_46416(0.0f, bob + 0.0625f, 0.0f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees((float) Math.toDegrees(state.field_53328 / 20.0f + state.field_53435)));
        queue.drawn.add(new Matrix4f(matrices.pose()));
        matrices.method_22909();
    }
}
