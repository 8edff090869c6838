/*
 * Attaches rotation from ClientPhysicsManager to dropped items as they are drawn. After each
 * render-state update, the entity's id and tickDelta are stored on the state and the entity's
 * physics is ticked. At the head of method_3996, the id is used to look up a rotation state, and
 * either a resting or a lerped tumbling rotation is applied around a pivot. Inside method_3996,
 * the y of every method_46416 call is lowered and every method_22907 call is dropped. The two
 * unique fields link the head hook, the redirects and the return hook within one method_3996 call.
 */
package com.alralor.drop.mixin.client;

import com.alralor.drop.physics.ClientPhysicsManager;
import com.alralor.drop.physics.PhysicsRenderStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10039;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.joml.Quaternionfc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_916.class)
public class ItemEntityRendererMixin {

    /**
     * Set after every head call, even without a rotation state, so the return hook always closes
     * the method_22903 opened there.
     */
    @Unique
    private boolean physicsDrop$pushed = false;

    /**
     * The state of the method_3996 call in progress, saved because the translate redirect receives
     * only the matrices and coordinates.
     */
    @Unique
    private class_10039 physicsDrop$currentState;

    @Inject(
        method = "method_62470",
        at = @At("TAIL")
    )
    private void physicsDrop$onUpdateRenderState(class_1542 entity, class_10039 state,
                                                 float tickDelta, CallbackInfo ci) {
        // This cast throws ClassCastException unless the state's class implements
        // PhysicsRenderStateAccess.
        PhysicsRenderStateAccess access = (PhysicsRenderStateAccess) state;
        access.physicsDrop$setEntityId(entity.method_5628());
        // The tickDelta is stored because method_3996 takes no tick delta parameter, yet the head
        // hook needs one for interpolation.
        access.physicsDrop$setTickDelta(tickDelta);

        // The physics tick runs after the id and tickDelta are stored, so the state always carries
        // this frame's values.
        ClientPhysicsManager.tickEntity(entity);
    }

    @Inject(
        method = "method_3996",
        at = @At("HEAD")
    )
    private void physicsDrop$beforeRender(class_10039 state, class_4587 matrices,
                                          class_11659 queue, class_12075 cameraState, CallbackInfo ci) {
        physicsDrop$currentState = state;

        // This is opened unconditionally and closed by physicsDrop$afterRender.
        matrices.method_22903();

        PhysicsRenderStateAccess access = (PhysicsRenderStateAccess) state;
        int entityId = access.physicsDrop$getEntityId();
        float tickDelta = access.physicsDrop$getTickDelta();

        // A null result skips every extra rotation, but the redirects below still lower the model
        // and drop its spin.
        ClientPhysicsManager.PhysicsRotationState rotState =
            ClientPhysicsManager.get(entityId);

        if (rotState != null) {
            class_238 modelBox = state.field_55310.method_72173();
            // Only a method_17941 strictly above 0.0625 counts as a block: 0.25 does, but 0.0625
            // does not.
            boolean isBlockItem = modelBox.method_17941() > 0.0625;

            if (rotState.settled) {

                if (isBlockItem) {
                    // Translating up, rotating and translating back pivots the yaw about half the
                    // model height, so a height of 0.5 pivots at 0.25.
                    float halfHeight = (float)(modelBox.method_17940() * 0.5);
                    matrices.method_46416(0.0f, halfHeight, 0.0f);
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(rotState.restingYaw));
                    matrices.method_46416(0.0f, -halfHeight, 0.0f);
                } else {
                    // Flat items lie on the ground: rotate by the resting yaw, then tip over onto their side
                    matrices.method_46416(0.0f, 0.03f, 0.0f);
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(rotState.restingYaw));
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
                    // This undoes the 0.03 lift, so the net effect is only the two rotations
                    // pivoted 0.03 above the origin.
                    matrices.method_46416(0.0f, -0.03f, 0.0f);
                }
            } else {

                // The angles are interpolated with the tickDelta stored during the state update.
                float rotX = rotState.getLerpedRotX(tickDelta);
                float rotY = rotState.getLerpedRotY(tickDelta);
                float rotZ = rotState.getLerpedRotZ(tickDelta);

                // Tumble around the model's vertical centre
                float halfHeight = isBlockItem
                    ? (float)(modelBox.method_17940() * 0.5)
                    : 0.25f;

                // Flat items pivot at a fixed 0.25 instead of using their box; rotations apply in
                // X, Y, Z order.
                matrices.method_46416(0.0f, halfHeight, 0.0f);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(rotX));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(rotY));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(rotZ));
                matrices.method_46416(0.0f, -halfHeight, 0.0f);
            }
        }

        physicsDrop$pushed = true;
    }

    // Undoes the vanilla bobbing offset so the item rests on the ground
    @Redirect(
        method = "method_3996",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_4587;method_46416(FFF)V"
        )
    )
    private void physicsDrop$redirectTranslate(class_4587 matrices, float x, float y, float z) {
        // sin(field_53328 / 10 + field_53435) * 0.1 + 0.1 gives an offset between 0 and 0.2; for
        // example, a sine of 0 gives 0.1.
        float bobOffset = class_3532.method_15374(
            physicsDrop$currentState.field_53328 / 10.0f + physicsDrop$currentState.field_53435
        ) * 0.1f + 0.1f;

        // For example, y = 0.35 with an offset of 0.1 becomes 0.35 - 0.1 - 0.0625 = 0.1875.
        matrices.method_46416(x, y - bobOffset - 0.0625f, z);
    }

    // Suppresses the vanilla idle spin
    @Redirect(
        method = "method_3996",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_4587;method_22907(Lorg/joml/Quaternionfc;)V"
        )
    )
    private void physicsDrop$cancelSpin(class_4587 matrices, Quaternionfc rotation) {

    }

    @Inject(
        method = "method_3996",
        at = @At("RETURN")
    )
    private void physicsDrop$afterRender(class_10039 state, class_4587 matrices,
                                         class_11659 queue, class_12075 cameraState, CallbackInfo ci) {
        // Clearing the flag after method_22909 makes a second return hook without a new head call
        // pop nothing.
        if (physicsDrop$pushed) {
            matrices.method_22909();
            physicsDrop$pushed = false;
        }
    }
}
