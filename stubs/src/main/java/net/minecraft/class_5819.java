// Stand-in for the host: Minecraft's random source, with the member the mod calls.
package net.minecraft;

import java.util.Random;

public class class_5819 extends Random {
    public double method_43058() {
        return nextDouble();
    }
}
