// Stand-in for the host: Minecraft's item entity render state.
package net.minecraft;

public class class_10039 {
    /** The entity's age plus the tick delta. */
    public float field_53328;
    /** The per-entity offset of the bob and the idle spin. */
    public float field_53435;
    public final class_10444 field_55310 = new class_10444();
}
