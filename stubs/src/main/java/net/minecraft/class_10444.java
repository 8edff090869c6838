// Stand-in for the host: Minecraft's item model render state; only the model's box is kept.
package net.minecraft;

public class class_10444 {
    class_238 box;

    public class_238 method_72173() {
        return box;
    }
}
