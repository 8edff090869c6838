// Stand-in for the host: Minecraft's camera render state.
package net.minecraft;

public class class_12075 {
}
